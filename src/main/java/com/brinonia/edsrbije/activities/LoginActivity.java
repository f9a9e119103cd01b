/*
 * Handles one step of signing in. A tap on nextStep reads the address, covers the screen with a
 * loading dialog that cannot be cancelled, and posts the request. Either callback dismisses the
 * dialog first. On Success the verification screen opens and this one finishes; a failure answer
 * or a network error sends its message to showError.
 */
package com.brinonia.edsrbije.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brinonia.edsrbije.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen: asks the gateway ("posaljiKod") to e-mail a six-digit code to the entered
 * address, then opens VerificationActivity with that address in the "email" extra.
 */
public class LoginActivity extends AppCompatActivity {

    EditText emailInput;
    Button nextStep;
    static String API_GATEWAY = "https://gateway.example/api/gateway.php";
    /**
     * Set on each tap and dismissed by that request's callbacks. While it shows, the screen behind
     * it cannot be tapped, so a second request cannot start.
     */
    AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailInput = findViewById(R.id.emailInput);
        nextStep = findViewById(R.id.nextStep);

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so spaces typed around the address are neither sent nor passed to the
                // verification screen.
                String email = emailInput.getText().toString().trim();

                loadingDialog = new MaterialAlertDialogBuilder(LoginActivity.this)
                        .setView(getLayoutInflater().inflate(R.layout.loading_dialog, null))
                        .setCancelable(false)
                        .show();

                // Body shape: {"funkcija":"posaljiKod","data":{"email":"…"}}.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("funkcija", "posaljiKod");

                Map<String, String> data = new HashMap<String, String>();
                data.put("email", email);

                params.put("data", data);

                RequestQueue queue = Volley.newRequestQueue(LoginActivity.this);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API_GATEWAY, new JSONObject(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so the dialog closes even when reading the
                        // body throws.
                        loadingDialog.dismiss();
                        try {
                            // A body without a boolean Success throws here, and the catch only
                            // prints the trace, so the user sees no message.
                            if (response.getBoolean("Success")) {
                                Intent intent = new Intent(LoginActivity.this, VerificationActivity.class);
                                intent.putExtra("email", email);
                                startActivity(intent);
                                // Finishing removes this screen from the back stack, so back from
                                // the verification screen does not return here.
                                finish();
                            } else {
                                // A failure answer carries its message in Data.ErrorText.
                                showError(response.getJSONObject("Data").getString("ErrorText"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ErrorMAIL", error.toString());
                        loadingDialog.dismiss();
                        // The user sees the error's toString, which begins with the Volley error
                        // class name.
                        showError(error.toString());
                    }
                });

                queue.add(jsonObjectRequest);
            }
        });
    }

    /**
     * Builds a new dialog on each call; its only button closes it and does nothing else.
     */
    private void showError(String message) {
        new MaterialAlertDialogBuilder(LoginActivity.this)
                .setTitle("Дошло је до грешке")
                .setMessage(message)
                .setPositiveButton("Уреду", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
