/*
 * Fetches one magazine issue as a PDF from a JSON gateway and shows it in a PDFView. onCreate
 * reads the slug and start page from the launching intent and passes them to getPDFArtical. That
 * method posts the request with a cookie built from the "loginScreen" preferences. A successful
 * reply is base64-decoded and loaded, and the loading view gives way to the PDF only when the
 * viewer reports the load complete. The request queue is created on first use and stopped in
 * onDestroy.
 */
package com.brinonia.edsrbije.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brinonia.edsrbije.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedArticalActivity extends AppCompatActivity{

    /**
     * Preferences file holding the "secret" value that the request sends as its PUBLIC cookie; it
     * is opened in onCreate before any request is built.
     */
    private SharedPreferences loginScreen;

    PDFView pdfView;

    ImageButton back;

    /**
     * Stays shown until the PDF finishes loading or a network error arrives; a failed decode, a
     * JSON error or an unsuccessful reply leaves it visible.
     */
    LinearLayout loading;
    /** One queue for the screen's requests, stopped in onDestroy. */
    RequestQueue requestQueue;

    private int color(int intColor) {
        return ContextCompat.getColor(this, intColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_artical);

        // setSystemUiVisibility replaces the whole flag set, so after the next call only the light
        // status bar flag is in effect; both flags are applied together once the PDF has loaded.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);

        pdfView = findViewById(R.id.pdfView);
        loading = findViewById(R.id.loading);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dispatcher, so any registered back callbacks run, the same path
                // the system back gesture takes.
                SelectedArticalActivity.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });

        String slug = getIntent().getStringExtra("slug");
        // Missing extras give a null slug and page 0; the page is handed unchanged to the viewer's
        // defaultPage.
        int page = getIntent().getIntExtra("page", 0);

        getPDFArtical(slug, page);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array comes back when the request is interrupted, so it counts as
        // denied, as does a refusal of the first permission; only the first entry is checked.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts {"funkcija":"skiniCasopis","data":{"slug":slug}} to the gateway. On Success it decodes
     * Data.pdf and opens it at page. Otherwise it shows Data.ErrorText in a dialog. A network error
     * ends the loading view and is shown in the same dialog.
     */
    public void getPDFArtical(String slug, int page){
        Map<String, Object> params = new HashMap<>();
        params.put("funkcija", "skiniCasopis");

        Map<String, String> data = new HashMap<>();
        data.put("slug", slug);

        params.put("data", data);

        JSONObject jsonObject = new JSONObject(params);

        // Created once and then reused, so repeated calls share the one queue that onDestroy
        // stops.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        String url = "https://magazine.example/api/gateway.php";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean success = response.getBoolean("Success");
                            // Read before the success check, so a reply without a Data object
                            // throws JSONException on either path; that is only printed, no dialog
                            // appears and the loading view stays.
                            JSONObject data = response.getJSONObject("Data");

                            if(success){
                                String pdfData = data.getString("pdf");

                                Log.d("BASE64PDF",pdfData);

                                byte[] pdfAsBytes = null;
                                try {
                                    String pdf = pdfData;
                                    // Strip a data-URI prefix such as "data:application/pdf;base64,"
                                    int commaIndex = pdf.indexOf(",");
                                    // With no comma indexOf returns -1 and substring(0) keeps the
                                    // whole string, so bare base64 also works; with the prefix
                                    // "data:application/pdf;base64," the comma is at index 27 and
                                    // decoding starts at 28.
                                    pdf = pdf.substring(commaIndex+1);

                                    // Malformed input throws IllegalArgumentException, which
                                    // the catch below only logs, so the loading view stays.
                                    pdfAsBytes = Base64.decode(pdf, Base64.DEFAULT);

                                    // The viewer stays hidden until loadComplete; fitEachPage
                                    // scales each page to the view and spacing puts 10 units
                                    // between pages.
                                    pdfView.fromBytes(pdfAsBytes)
                                            .defaultPage(page)
                                            .fitEachPage(true)
                                            .spacing(10)
                                            .onLoad(new OnLoadCompleteListener(){

                                                @Override
                                                public void loadComplete(int nbPages) {
                                                    pdfView.setVisibility(View.VISIBLE);
                                                    loading.setVisibility(View.GONE);
                                                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                                                }
                                            })
                                            .load();
                                } catch(Exception e){
                                    Log.d("PDFERROR", e.getMessage());
                                }

                            } else {
                                // Same Data object as above, here carrying Error and ErrorText;
                                // only ErrorText reaches the user, and the loading view is left
                                // showing behind the dialog.
                                JSONObject errorData = response.getJSONObject("Data");
                                String errorCode = errorData.getString("Error");
                                String errorText = errorData.getString("ErrorText");

                                AlertDialog.Builder builder = new AlertDialog.Builder(SelectedArticalActivity.this);
                                builder.setTitle("Došlo je do greške");
                                builder.setMessage(errorText);
                                builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog dialog = builder.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error", error.toString());
                        // Unlike the failure branch, a network error hides the loading view before
                        // the dialog is shown.
                        loading.setVisibility(View.GONE);

                        AlertDialog.Builder builder = new AlertDialog.Builder(SelectedArticalActivity.this);
                        builder.setTitle("Došlo je do greške");
                        builder.setMessage(error.toString());
                        builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
        ) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read each time Volley asks for headers, falling back to an empty string when
                // nothing is stored under "secret".
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secret",""));
                return headers;
            }
        };

        requestQueue.add(jsonRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so requests still waiting are not sent once the screen is
        // gone.
        if (requestQueue != null) requestQueue.stop();
    }
}
