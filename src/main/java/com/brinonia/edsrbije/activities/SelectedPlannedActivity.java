/*
 * Shows tomorrow's planned outages for the municipality slug stored in the "loginScreen"
 * preferences. onCreate computes tomorrow's date twice: as yyyy-MM-dd, which is sent to the
 * server, and as dd.MM.yyyy, which goes into the header through DateTime.modifyDate.
 * getSelectedPlanned posts a JSON request through Volley and sends the stored secret as a cookie.
 * Its response listener fills listPlanned, the list the adapter also holds, and swaps the shimmer
 * placeholder for either the list or the empty-state layout. The on-screen back button and system
 * back share one callback, which returns to DashboardActivity.
 */
package com.brinonia.edsrbije.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.adapters.PlannedAdapter;
import com.brinonia.edsrbije.classes.DateTime;
import com.brinonia.edsrbije.classes.Planned;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectedPlannedActivity extends AppCompatActivity {
    /**
     * Single gateway endpoint; the operation is chosen by the "funkcija" field in the request
     * body, not by the path.
     */
    String url = "https://service.example/api/gateway.php";
    SharedPreferences loginScreen;
    LinearLayoutManager layoutManager;
    RecyclerView plannedView;
    TextView ogranakNaslov;
    PlannedAdapter plannedAdapter;
    /**
     * The same list object is passed to PlannedAdapter, so rows appended in onResponse show up
     * after notifyDataSetChanged without handing the adapter a new list.
     */
    ArrayList<Planned> listPlanned;
    ImageButton back;
    ShimmerFrameLayout plannedShimmer;
    RelativeLayout noContent;
    TextView datumIskljucenja;
    /**
     * Created lazily on the first getSelectedPlanned call and reused after that; onDestroy stops
     * it.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_planned);
        // The "loginScreen" preferences supply both the municipality slug read here and the secret
        // used in the request cookie.
        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);
        // An empty string is sent as-is when no slug has been stored.
        String userSlug = loginScreen.getString("opstinaslug", "");
        getIntent().getStringExtra("datum");
        getIntent().getStringExtra("opstina");
        plannedShimmer = findViewById(R.id.shimmerIskljucenjaLayout);
        plannedView = findViewById(R.id.iskljucenjaView);
        noContent = findViewById(R.id.noContent);
        back = findViewById(R.id.back);
        datumIskljucenja = findViewById(R.id.datumIskljucenja);
        ogranakNaslov = findViewById(R.id.ogranakNaslov);
        listPlanned = new ArrayList<>();
        // Adding one DAY_OF_YEAR rolls over month and year ends, so the last day of a year yields
        // the first day of the next.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String formattedDate = sdf.format(tomorrow);
        // Parsing the string that sdf itself just produced and reformatting it only changes the
        // order, e.g. "yyyy-MM-dd" text becomes "dd.MM.yyyy"; a ParseException is rethrown
        // unchecked.
        try {
            Date newDate = sdf.parse(formattedDate);
            SimpleDateFormat newFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            String formattedDatum = newFormat.format(newDate);
            datumIskljucenja.setText("Планирана искључења за датум: " + new DateTime().modifyDate(formattedDatum));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        // Safe to call before the adapter exists: Volley delivers responses on the main thread,
        // which is busy with onCreate, so plannedAdapter is assigned before onResponse can run.
        getSelectedPlanned(userSlug, formattedDate);
        plannedAdapter = new PlannedAdapter(this, listPlanned);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        plannedView.setLayoutManager(layoutManager);
        plannedView.setAdapter(plannedAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through the dispatcher makes the button run the same callback as the
                // system back gesture.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // Enabled from the start, so it takes every back press and replaces the default finish
        // with an explicit return to DashboardActivity with a slide animation.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent(SelectedPlannedActivity.this, DashboardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so queued requests are not processed after the activity is
        // gone.
        if (requestQueue != null) requestQueue.stop();
    }
    private int color(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }
    /**
     * Sends {"funkcija":"iskljucenjaOdabranaOpstina","data":{"opstina":upit,"datum":datum}} and
     * appends the returned rows to listPlanned without clearing it first.
     */
    public void getSelectedPlanned(String upit, String datum) {
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("funkcija", "iskljucenjaOdabranaOpstina");
        Map<String, Object> jsonData = new HashMap<String, Object>();
        jsonData.put("opstina", upit);
        jsonData.put("datum", datum);
        jsonParams.put("data", jsonData);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Whatever the outcome, the placeholder is hidden and the list shown
                            // first; later branches may still switch to the empty state.
                            plannedShimmer.stopShimmer();
                            plannedShimmer.setVisibility(View.GONE);
                            plannedView.setVisibility(View.VISIBLE);
                            noContent.setVisibility(View.GONE);
                            // getBoolean throws JSONException when "Success" is missing or not a
                            // boolean, which the catch below only logs.
                            Boolean success = response.getBoolean("Success");
                            if (success) {
                                // On success "Data" is an array; on failure it is an error object
                                JSONArray Data = response.getJSONArray("Data");
                                if (Data.length() > 0) {
                                    for (int i = 0; i < Data.length(); i++) {
                                        // getString throws if any of the four keys is missing, so
                                        // parsing stops at the first incomplete element.
                                        JSONObject dataObject = Data.getJSONObject(i);
                                        String opstina = dataObject.getString("opstina");
                                        String satnica = dataObject.getString("satnica");
                                        String ulice = dataObject.getString("ulice");
                                        String slug = dataObject.getString("slug");
                                        // Planned takes slug before satnica, an order that differs
                                        // from the order the fields are read above.
                                        listPlanned.add(new Planned(opstina, slug, satnica, ulice));
                                    }
                                    // The header title comes from the first row only.
                                    ogranakNaslov.setText(listPlanned.get(0).getOpstina());
                                    plannedAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty array counts as success, so the empty-state layout
                                    // replaces the list and no dialog is shown.
                                    plannedShimmer.setVisibility(View.GONE);
                                    plannedView.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // On failure the server's ErrorText is shown as the dialog
                                // message.
                                JSONObject dataObject = response.getJSONObject("Data");
                                dataObject.getString("Error");
                                String ErrorText = dataObject.getString("ErrorText");

                                // A single dismiss button is the dialog's only action; the screen
                                // stays as it is behind it.
                                AlertDialog.Builder alert = new AlertDialog.Builder(SelectedPlannedActivity.this);
                                alert.setTitle("Дошло је до грешке");
                                alert.setMessage(ErrorText);
                                alert.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                alert.show();
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors end the loading placeholder and are shown like a
                // refusal, with Volley's error text.
                Log.d("Error", error.toString());
                plannedShimmer.stopShimmer();
                plannedShimmer.setVisibility(View.GONE);
                plannedView.setVisibility(View.VISIBLE);
                noContent.setVisibility(View.GONE);
                AlertDialog.Builder alert = new AlertDialog.Builder(SelectedPlannedActivity.this);
                alert.setTitle("Дошло је до грешке");
                alert.setMessage(error.toString());
                alert.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alert.show();
            }
        }) {
            // Added to every attempt of this request, so the cookie carries the secret as stored
            // when the request is sent; it is "PUBLIC=" with nothing after it if none was saved.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return headers;
            }
        };
        requestQueue.add(jsonObjReq);
    }
}
