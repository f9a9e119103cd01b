/*
 * Confirms a six-digit code sent to the email address passed in the launching Intent. A
 * TextWatcher on the PinView posts the email and code to the gateway once the text reaches six
 * characters, with a non-cancellable loading dialog shown until Volley answers. On a positive
 * verdict, the email and the returned secret are written to the "loginScreen" preferences, the app
 * subscribes to three messaging topics, and HomeActivity replaces this screen. Every other outcome
 * keeps the user here and shows a dialog. The request queue is created on the first submission and
 * stopped in onDestroy.
 */
package com.brinonia.edsrbije.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.chaos.view.PinView;
import com.brinonia.edsrbije.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivity extends AppCompatActivity {

    /**
     * Six-cell code input. Its whole text is read on every change and sent when it holds six
     * characters.
     */
    PinView verificationCode;
    /**
     * Read from the "email" Intent extra and null if that extra is absent. It is shown on screen,
     * sent with the code and saved after a successful check.
     */
    String email;
    TextView emailView;
    static String API_GATEWAY = "https://gateway.example/api/gateway.php";
    /**
     * Replaced on each submission. The response and error listeners dismiss whichever dialog this
     * field holds when they run.
     */
    AlertDialog loadingDialog;
    /**
     * Preferences file that receives the login state once the code is accepted.
     */
    SharedPreferences loginScreen;
    /**
     * Null until the first submission, then reused, so every later attempt goes through the same
     * queue.
     */
    RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        // Colors the navigation bar and requests dark status-bar icons through the
        // light-status-bar flag.
        getWindow().setNavigationBarColor(color(R.color.blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        verificationCode = findViewById(R.id.pinView);
        emailView = findViewById(R.id.emailView);

        email = getIntent().getStringExtra("email");
        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);

        emailView.setText(email);

        // Only onTextChanged does work. The other two callbacks are required by the interface and
        // left empty.
        verificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Reads the full current text rather than the changed slice, so pasting six digits
                // at once also triggers a submission.
                String kod = verificationCode.getText().toString();
                // Any edit that leaves exactly six characters sends a request. For example,
                // deleting the last digit and typing it again sends a second one.
                if (kod.length() == 6){

                    // Not cancellable, so the user cannot close the spinner while the request
                    // runs; only the listeners below dismiss it.
                    loadingDialog = new MaterialAlertDialogBuilder(VerificationActivity.this)
                            .setView(getLayoutInflater().inflate(R.layout.loading_dialog, null))
                            .setCancelable(false)
                            .show();

                    // The body becomes {"funkcija": "potvrdaIdentiteta", "data": {"email": ...,
                    // "code": ...}}. The nested map turns into a nested JSON object when
                    // JSONObject wraps params.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("funkcija", "potvrdaIdentiteta");

                    Map<String, String> data = new HashMap<String, String>();
                    data.put("email", email);
                    data.put("code", kod);

                    params.put("data", data);

                    if (queue == null) queue = Volley.newRequestQueue(VerificationActivity.this);
                    // The first listener handles any reply Volley parses as JSON. Network
                    // failures, HTTP error statuses and unparsable bodies go to the ErrorListener
                    // instead.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API_GATEWAY, new JSONObject(params), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // Dismissed before parsing so the spinner also closes on the
                            // JSONException path.
                            loadingDialog.dismiss();

                            try {

                                // The outer "Success" says whether the call was handled; the
                                // verdict on the code is the "Success" inside "Data". A missing
                                // key throws JSONException, which is printed and answered with
                                // the general error dialog.
                                boolean success = response.getBoolean("Success");
                                // "Data" is read before the outer flag is checked, so a reply
                                // without it lands in the catch block even when Success is false.
                                JSONObject data = response.getJSONObject("Data");

                                if (success) {

                                    // The inner flag is compared as a string. A JSON boolean true
                                    // also reads as "true" through getString, and any other value
                                    // shows the wrong-code dialog.
                                    String uspesnost = data.getString("Success");

                                    if (uspesnost.equals("true")) {

                                        // Read before anything is saved, so a reply lacking
                                        // "secret" throws and no preference is written.
                                        String secret = data.getString("secret");

                                        Intent i = new Intent(VerificationActivity.this, HomeActivity.class);

                                        // Stores isLogin as false, the verified email,
                                        // notifications switched on and the server-issued secret.
                                        // apply writes asynchronously.
                                        SharedPreferences.Editor editor = loginScreen.edit();
                                        editor.putBoolean("isLogin", false);
                                        editor.putString("email", email);
                                        editor.putBoolean("enotifikacija", true);
                                        editor.putString("secret", secret);
                                        editor.apply();

                                        // The three topic subscriptions run in parallel and only
                                        // log their outcome. HomeActivity starts without waiting
                                        // for them.
                                        FirebaseMessaging.getInstance().subscribeToTopic("edsrbije")
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        String msg = "Subscribed";
                                                        if (!task.isSuccessful()) {
                                                            msg = "Subscribe failed";
                                                        }
                                                        Log.d("Firebase", msg);
                                                    }
                                                });

                                        FirebaseMessaging.getInstance().subscribeToTopic("vesti")
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        String msg = "Subscribed";
                                                        if (!task.isSuccessful()) {
                                                            msg = "Subscribe failed";
                                                        }
                                                        Log.d("Firebase", msg);
                                                    }
                                                });

                                        FirebaseMessaging.getInstance().subscribeToTopic("sys")
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        String msg = "Subscribed";
                                                        if (!task.isSuccessful()) {
                                                            msg = "Subscribe failed";
                                                        }
                                                        Log.d("Firebase", msg);
                                                    }
                                                });

                                        startActivity(i);
                                        // Removes this screen from the back stack, so Back from
                                        // HomeActivity does not return to code entry.
                                        finish();

                                    } else {

                                        // Wrong code: the dialog appears and the PinView keeps its
                                        // six characters.
                                        new MaterialAlertDialogBuilder(VerificationActivity.this)
                                                .setTitle("Пријава није успешна")
                                                .setMessage("Проверите исправност унетог кода.")
                                                .setPositiveButton("Затвори", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }

                                } else {

                                    // A missing ErrorText key throws here, sending control to the
                                    // catch block, which shows the same general message.
                                    data.getString("ErrorText");

                                    new MaterialAlertDialogBuilder(VerificationActivity.this)
                                            .setTitle("Грешка")
                                            .setMessage("Дошло је до грешке, покушајте поново.")
                                            .setPositiveButton("Затвори", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();

                                }


                            } catch (JSONException e) {
                                // The trace is printed and the user sees a general dialog whose
                                // button only closes it.
                                e.printStackTrace();
                                new MaterialAlertDialogBuilder(VerificationActivity.this)
                                        .setTitle("Грешка")
                                        .setMessage("Дошло је до грешке, покушајте поново.")
                                        .setPositiveButton("Затвори", null)
                                        .show();
                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The raw VolleyError text is logged and also shown to the user as the
                            // dialog message.
                            Log.d("ErrorMAIL", error.toString());
                            loadingDialog.dismiss();

                            new MaterialAlertDialogBuilder(VerificationActivity.this)
                                    .setTitle("Дошло је до грешке")
                                    .setMessage(error.toString())
                                    .setPositiveButton("Уреду", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });

                    // Runs asynchronously. Volley delivers both listeners back on the main thread.
                    queue.add(jsonObjectRequest);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen closed before any code was submitted, when no queue
        // exists.
        if (queue != null) queue.stop();
    }

    /**
     * Resolves a color resource id to an ARGB int using this activity's theme.
     */
    private int color(int color) {
        return ContextCompat.getColor(this, color);
    }
}
