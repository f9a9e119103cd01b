/*
 * Posts the collected report as a JSON request and swaps the screen's loading view for a success
 * or error panel according to the reply. onCreate binds the views, loads the slide animation and
 * then calls sendRequest, so every field the reply callbacks touch is set before any reply can
 * arrive. sendRequest reads the report values from the launching Intent and two images from
 * ExtendedDataHolder, nests them under a data map beside a function name, and posts them with a
 * cookie header built from the loginScreen preferences. Both the close button and the back press
 * go to DashboardActivity and finish this screen.
 */
package com.brinonia.edsrbije.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.classes.ExtendedDataHolder;
import com.google.android.material.card.MaterialCardView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the last report step. It posts the collected readings as a ticket and then shows either
 * the success panel or the error panel with the server's refusal or the failed post's error.
 */
public class ReportStepTreeActivity extends AppCompatActivity {

    ImageView done, error, doneCircle, errorCircle;
    TextView textSuccess, textError, textErrorAPI;
    ConstraintLayout successLayout, errorLayout;
    Button reportAgain, closeBtnSuccess;
    LinearLayout loadingSuccess;
    String url = "https://gateway.example/apiv2/gateway.php";
    /**
     * Preferences named loginScreen; they are only read in getHeaders to build the cookie sent
     * with the post.
     */
    SharedPreferences loginScreen;
    /**
     * Image strings read from ExtendedDataHolder under PIC and PIC2; the second one is only put
     * into the body when TIP is DT.
     */
    String image;
    MaterialCardView prijavaProblema;
    String image2;

    /**
     * Holds the done icon's drawable under whichever animated class it turns out to be, so start
     * can be called on the matching type.
     */
    AnimatedVectorDrawableCompat avd;
    AnimatedVectorDrawable avd2;

    /**
     * One slide-in animation shared by every button revealed after the reply; loaded in onCreate
     * with its duration set to 400 ms.
     */
    Animation slideUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_report_step_tree);
        // Pads the root view by the system bar insets, because EdgeToEdge lets the content draw
        // behind those bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);

        loadingSuccess = findViewById(R.id.loadingSuccess);

        successLayout = findViewById(R.id.successLayout);
        errorLayout = findViewById(R.id.errorLayout);
        done = findViewById(R.id.done);
        error = findViewById(R.id.error);
        errorCircle = findViewById(R.id.errorCircle);
        doneCircle = findViewById(R.id.doneCircle);
        textSuccess = findViewById(R.id.textSuccess);
        textError = findViewById(R.id.textError);
        textErrorAPI = findViewById(R.id.textErrorAPI);
        closeBtnSuccess = findViewById(R.id.closeBtnSuccess);
        reportAgain = findViewById(R.id.reportAgain);
        prijavaProblema = findViewById(R.id.prijavaProblema);

        slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up);
        slideUp.setDuration(400);

        // Sent once per onCreate; the click handlers below are attached right after, before Volley
        // delivers the reply on the main thread.
        sendRequest();

        closeBtnSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReportStepTreeActivity.this, DashboardActivity.class));
                finish();
            }
        });

        reportAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the flow at step one with AGAIN set to "0"; this screen is finished so
                // back from step one does not land here.
                Intent intent = new Intent(ReportStepTreeActivity.this, ReportStepOneActivity.class);
                intent.putExtra("AGAIN", "0");
                startActivity(intent);
                finish();
            }
        });

        prijavaProblema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the problem screen without finishing, so back returns to this result
                // panel.
                Intent intent = new Intent(ReportStepTreeActivity.this, ReportProblemHomeActivity.class);
                startActivity(intent);
            }
        });

        // Back always goes to DashboardActivity, so the user never steps back into the earlier
        // report steps.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                startActivity(new Intent(ReportStepTreeActivity.this, DashboardActivity.class));
                finish();
            }
        });

    }

    private void sendRequest() {
        HashMap<String, Object> request = new HashMap<>();

        request.put("funkcija", "kreiranjeTiketa");

        HashMap<String, Object> data = new HashMap<>();

        ExtendedDataHolder holder = ExtendedDataHolder.getInstance();
        // The values are cast to String; anything else stored under these keys would throw
        // ClassCastException here.
        image = (String) holder.getExtra("PIC");
        image2 = (String) holder.getExtra("PIC2");

        data.put("imeprezime", getIntent().getStringExtra("IMEPREZIME"));
        data.put("dp", getIntent().getStringExtra("DP"));
        data.put("opstina", getIntent().getStringExtra("OPSTINA"));
        data.put("pod", getIntent().getStringExtra("POD"));
        data.put("gm", getIntent().getStringExtra("TIP"));
        data.put("tip", getIntent().getStringExtra("TIPBROJA"));
        data.put("datumcitanja", getIntent().getStringExtra("DATUM"));
        data.put("email", getIntent().getStringExtra("EMAIL"));
        data.put("telefon", getIntent().getStringExtra("PHONE"));
        data.put("photo", image);

        // Objects.equals lets a missing TIP extra fall to the else branch instead of throwing.
        // With DT, VISAT and NIZAT fill vt and nt and photo2 is added; otherwise TARIFA fills vt
        // and nt is the string "0".
        if(Objects.equals(getIntent().getStringExtra("TIP"), "DT")) {
            data.put("vt", getIntent().getStringExtra("VISAT"));
            data.put("nt", getIntent().getStringExtra("NIZAT"));
            data.put("photo2", image2);
        } else {
            data.put("vt", getIntent().getStringExtra("TARIFA"));
            data.put("nt", "0");
        }

        request.put("data", data);

        // A new request queue is created on every call to sendRequest.
        RequestQueue queue = Volley.newRequestQueue(this);
        // new JSONObject(request) turns the nested HashMaps into JSON, giving a body with funkcija
        // and a data object.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(request), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data;
                try {
                    // The reply must hold a Data object with a boolean Success; a missing key
                    // throws JSONException, and the catch only prints it, so the loading view
                    // stays on screen.
                    data = response.getJSONObject("Data");
                    if(data.getBoolean("Success")) {
                        loadingSuccess.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);
                        textSuccess.setVisibility(View.VISIBLE);
                        done.setVisibility(View.VISIBLE);
                        Drawable drawable = done.getDrawable();
                        doneCircle.setVisibility(View.VISIBLE);
                        // The drawable's class depends on how the vector was inflated, so both the
                        // compat and the platform type are checked; any other type is shown
                        // without animation.
                        if (drawable instanceof AnimatedVectorDrawableCompat) {
                            avd = (AnimatedVectorDrawableCompat) drawable;
                            avd.start();
                        } else if (drawable instanceof AnimatedVectorDrawable) {
                            avd2 = (AnimatedVectorDrawable) drawable;
                            avd2.start();
                        }
                        closeBtnSuccess.setVisibility(View.VISIBLE);
                        closeBtnSuccess.setAnimation(slideUp);
                        reportAgain.setVisibility(View.VISIBLE);
                        reportAgain.setAnimation(slideUp);
                    } else {
                        // A refusal must carry opis, whose text fills textErrorAPI; unlike the
                        // success branch, this one also reveals prijavaProblema.
                        String opis = data.getString("opis");
                        textErrorAPI.setText(opis);
                        loadingSuccess.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        textError.setVisibility(View.VISIBLE);
                        textErrorAPI.setVisibility(View.VISIBLE);
                        error.setVisibility(View.VISIBLE);
                        errorCircle.setVisibility(View.VISIBLE);
                        closeBtnSuccess.setVisibility(View.VISIBLE);
                        closeBtnSuccess.setAnimation(slideUp);
                        reportAgain.setVisibility(View.VISIBLE);
                        prijavaProblema.setVisibility(View.VISIBLE);
                        reportAgain.setAnimation(slideUp);
                        prijavaProblema.setAnimation(slideUp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());
                // The body is only logged when the failure carried an HTTP response; errors such
                // as a timeout bring no networkResponse.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        String responseData = new String(error.networkResponse.data, "UTF-8");
                        Log.e("ErrorOdgovor", responseData);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // A failed post shows the error panel as a refusal does, with the error as its text.
                textErrorAPI.setText(error.toString());
                loadingSuccess.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                textError.setVisibility(View.VISIBLE);
                textErrorAPI.setVisibility(View.VISIBLE);
                // Qualified with the activity because the callback's error parameter hides the
                // ImageView field of the same name.
                ReportStepTreeActivity.this.error.setVisibility(View.VISIBLE);
                errorCircle.setVisibility(View.VISIBLE);
                closeBtnSuccess.setVisibility(View.VISIBLE);
                closeBtnSuccess.setAnimation(slideUp);
                reportAgain.setVisibility(View.VISIBLE);
                prijavaProblema.setVisibility(View.VISIBLE);
                reportAgain.setAnimation(slideUp);
                prijavaProblema.setAnimation(slideUp);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Sends the stored secretReport value as the PUBLIC cookie; when nothing is stored
                // the cookie falls back to an empty value.
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secretReport", ""));
                return headers;
            }
        };
        // Adding to the queue starts the post; the reply or error reaches the listeners above.
        queue.add(jsonObjectRequest);
    }

}
