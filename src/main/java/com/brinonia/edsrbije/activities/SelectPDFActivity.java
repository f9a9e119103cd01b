/*
 * Shows one PDF document fetched from a JSON gateway. onCreate sets up edge-to-edge padding and
 * the back button, then calls getPDFArtical with the "slug" and "page" extras of the launching
 * intent. The answer's "pdf" string is Base64-decoded and handed to PDFView. The loading panel
 * stays until the viewer reports the document as loaded, at which point the view is shown and the
 * system bar flags are set. The request queue is created on first use and stopped in onDestroy.
 */
package com.brinonia.edsrbije.activities;

import android.app.AlertDialog;
import android.content.Context;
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

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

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

public class SelectPDFActivity extends AppCompatActivity {

    PDFView pdfView;
    SharedPreferences loginScreen;
    ImageButton back;
    LinearLayout loading;
    /** One queue for the screen's requests, stopped in onDestroy. */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_select_pdf);
        // Pads the root view by the system bar insets so content is not drawn under the bars after
        // EdgeToEdge.enable; the insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        loginScreen = getSharedPreferences("loginScreen", Context.MODE_PRIVATE);

        pdfView = findViewById(R.id.pdfView);
        loading = findViewById(R.id.loading);
        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // A missing "page" extra gives 0, so the viewer opens at its first page.
        getPDFArtical(getIntent().getStringExtra("slug"), getIntent().getIntExtra("page", 0));
    }

    private int color(int id){
        return ContextCompat.getColor(this, id);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(SelectPDFActivity.this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Posts the slug under the function name "skiniPDF" and renders the returned document; page is
     * not sent to the server and only sets the viewer's starting page.
     */
    public void getPDFArtical(String slug, int page)
    {
        Map<String, Object> jsonValues = new HashMap<>();
        jsonValues.put("funkcija", "skiniPDF");
        Map<String, Object> data = new HashMap<>();
        data.put("slug", slug);
        jsonValues.put("data", data);

        if (queue == null) queue = Volley.newRequestQueue(this);
        JsonObjectRequest stringRequest = new JsonObjectRequest (Request.Method.POST, "https://portal-two.example/api/gateway.php", new JSONObject(jsonValues), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getBoolean("Success");
                    // "Data" is read before the success check, so both success and failure answers
                    // must carry a "Data" object.
                    JSONObject data = response.getJSONObject("Data");

                    if(success)
                    {
                        String pdf = data.getString("pdf");
                        Log.d("BASE64PDF", pdf);
                        // With no comma in the string, indexOf gives -1 and the substring starts
                        // at 0, so the whole string is decoded; a malformed payload makes
                        // Base64.decode throw IllegalArgumentException, which the catch below
                        // logs.
                        try {
                            // The payload may be a data URI; only the part after the comma is Base64
                            byte[] pdfBytes = Base64.decode(pdf.substring(pdf.indexOf(",") + 1), Base64.DEFAULT);

                            // Prikaz u PDFView-u
                            pdfView.fromBytes(pdfBytes)
                                    .defaultPage(page)
                                    .fitEachPage(true)
                                    .spacing(10)
                                    .onLoad(new OnLoadCompleteListener() { // Koristi OnLoadCompleteListener
                                        @Override
                                        public void loadComplete(int nbPages) {
                                            // Runs once the viewer has parsed the document;
                                            // nbPages is its page count.
                                            pdfView.setVisibility(View.VISIBLE);
                                            loading.setVisibility(View.GONE);

                                            // Both flags go in one call because each
                                            // setSystemUiVisibility call replaces the whole set of
                                            // flags rather than adding to it.
                                            getWindow().getDecorView().setSystemUiVisibility(
                                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                                        }
                                    })
                                    .load();
                        } catch (Exception e) {
                            Log.d("PDFERROR", e.getMessage());
                        }
                    }
                    else
                    {
                        // A failure answer holds an error object in "Data", and its "ErrorText" is
                        // shown in the dialog.
                        JSONObject errorData = response.getJSONObject("Data");
                        errorData.getString("Error");
                        String ErrorText      = errorData.getString("ErrorText");

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelectPDFActivity.this);
                        alertDialog.setTitle("Došlo je do greške");
                        alertDialog.setMessage(ErrorText);
                        alertDialog.setNegativeButton("Uredu",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());
                // On a network failure the loading panel is removed and Volley's error text is
                // shown in a dialog.
                loading.setVisibility(View.GONE);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelectPDFActivity.this);
                alertDialog.setTitle("Došlo je do greške");
                alertDialog.setMessage(error.toString());
                alertDialog.setNegativeButton("Uredu",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // Same cookie as the search screen: the stored "secret" preference under the name
                // PUBLIC, read when Volley sends the request.
                params.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return params;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen is destroyed; the null check guards
        // against a queue that was never created.
        if (queue != null) queue.stop();
    }
}
