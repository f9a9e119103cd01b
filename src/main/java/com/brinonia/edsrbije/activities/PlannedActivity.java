/*
 * Lists planned outages for one branch on one day. onCreate reads the branch code, its display
 * name and a yyyy-M-dd date from the intent, then shows the name and a reformatted date as
 * headings. It starts getPlanned and binds a PlannedAdapter to listPlanned. getPlanned posts a
 * JSON request to the gateway and, on reply, hides the shimmer and fills the shared list, shows
 * the empty view, or opens an error dialog.
 */
package com.brinonia.edsrbije.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlannedActivity extends AppCompatActivity {

    /**
     * This list is owned by the activity and shared with plannedAdapter; the response handler
     * appends to it and then notifies the adapter.
     */
    ArrayList<Planned> listPlanned;
    ImageButton back;
    LinearLayoutManager layoutManager;
    PlannedAdapter plannedAdapter;
    ShimmerFrameLayout plannedShimmer;
    RecyclerView plannedView;
    RelativeLayout noContent;
    TextView datumIskljucenja,ogranakNaslov;
    SharedPreferences loginScreen;
    RequestQueue requestQueue;
    /**
     * Every request from this screen is posted to this single endpoint, and the "funkcija" field
     * picks the operation.
     */
    String url = "https://portal.example/api/gateway.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planned);

        loginScreen = getSharedPreferences("loginScreen", Context.MODE_PRIVATE);
        // Extras as PlansActivity sends them; "datum" uses the yyyy-M-dd pattern parsed below and
        // is also forwarded unchanged to the request.
        String ogranak = getIntent().getStringExtra("ogranak");
        String ogranakNaziv = getIntent().getStringExtra("ogranakNaziv");
        String datum = getIntent().getStringExtra("datum");
        plannedShimmer = findViewById(R.id.shimmerIskljucenjaLayout);
        plannedView = findViewById(R.id.iskljucenjaView);
        noContent = findViewById(R.id.noContent);
        back = findViewById(R.id.back);
        datumIskljucenja = findViewById(R.id.datumIskljucenja);
        ogranakNaslov = findViewById(R.id.ogranakNaslov);

        listPlanned = new ArrayList<>();
        ogranakNaslov.setText(ogranakNaziv);

        // The incoming yyyy-M-dd text is parsed and reformatted as dd.M.yyyy before
        // DateTime.modifyDate builds the heading. Text that does not parse ends onCreate with an
        // unchecked exception.
        SimpleDateFormat datumOd = new SimpleDateFormat("yyyy-M-dd");
        try {
            Date datum2 = datumOd.parse(datum);
            SimpleDateFormat datumDo = new SimpleDateFormat("dd.M.yyyy");
            String danOd = datumDo.format(datum2);
            datumIskljucenja.setText("Планирана искључења за датум: " + new DateTime().modifyDate(danOd));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // Runs before the adapter is attached. Volley delivers its listeners on the main thread,
        // so the reply cannot be handled until onCreate has returned and the adapter exists.
        getPlanned(ogranak, datum);

        plannedAdapter = new PlannedAdapter(this, listPlanned);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        plannedView.setLayoutManager(layoutManager);
        plannedView.setAdapter(plannedAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only once getPlanned has run, so the null check covers a screen closed
        // before that.
        if (requestQueue != null) requestQueue.stop();
    }

    private int color(int resId) {
        return ContextCompat.getColor(this, resId);
    }

    /**
     * Sends {"funkcija":"iskljucenjaOpstina","data":{"ogranak":...,"datum":...}} and appends each
     * returned outage to listPlanned; nothing here clears the list first.
     */
    public void getPlanned(String ogranak, String datum) {
        Map<String, Object> params = new HashMap<>();
        params.put("funkcija", "iskljucenjaOpstina");

        Map<String, String> data = new HashMap<>();
        data.put("ogranak", ogranak);
        data.put("datum", datum);

        params.put("data", data);
        // JSONObject(Map) turns the nested data map into a nested JSON object, which gives the
        // body shape shown above.
        JSONObject jsonParams = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Whatever the outcome, the shimmer is stopped and the list is shown first;
                    // the empty-array branch below then swaps the list for noContent.
                    plannedShimmer.stopShimmer();
                    plannedShimmer.setVisibility(View.GONE);
                    plannedView.setVisibility(View.VISIBLE);
                    noContent.setVisibility(View.GONE);
                    // A missing "Success" key throws here and lands in the catch, which only
                    // prints the stack trace, leaving an empty list on screen.
                    boolean success = response.getBoolean("Success");
                    if (success) {
                        // On success "Data" is an array, on failure an error object
                        JSONArray data = response.getJSONArray("Data");
                        // An empty array hides the list and shows noContent instead of a blank
                        // RecyclerView.
                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                // Each element needs all four string fields. A missing one throws
                                // and ends the loop, so items added so far stay in the list but
                                // notifyDataSetChanged is not reached.
                                JSONObject iskljucenje = data.getJSONObject(i);
                                String opstina = iskljucenje.getString("opstina");
                                String satnica = iskljucenje.getString("satnica");
                                String ulice = iskljucenje.getString("ulice");
                                String slug = iskljucenje.getString("slug");
                                // The constructor order is (opstina, slug, satnica, ulice).
                                listPlanned.add(new Planned(opstina, slug, satnica, ulice));
                            }
                            plannedAdapter.notifyDataSetChanged();
                        } else {
                            plannedShimmer.setVisibility(View.GONE);
                            plannedView.setVisibility(View.GONE);
                            noContent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        JSONObject dataError = response.getJSONObject("Data");
                        // The value is not kept, but the call still throws if "Error" is absent,
                        // so both "Error" and "ErrorText" must be present for the dialog to
                        // appear.
                        dataError.getString("Error");
                        String errorText = dataError.getString("ErrorText");
                        AlertDialog.Builder builder = new AlertDialog.Builder(PlannedActivity.this);
                        builder.setTitle("Дошло је до грешке");
                        builder.setMessage(errorText);
                        builder.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport or HTTP failure leaves the same view state as a successful reply and
                // shows the VolleyError text in a dialog.
                Log.d("Error", error.toString());
                plannedShimmer.stopShimmer();
                plannedShimmer.setVisibility(View.GONE);
                plannedView.setVisibility(View.VISIBLE);
                noContent.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(PlannedActivity.this);
                builder.setTitle("Дошло је до грешке");
                builder.setMessage(error.toString());
                builder.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return headers;
            }
        };
        // One queue serves the screen and is stopped in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // Requests are queued here; the response or error listener then runs on the main thread.
        requestQueue.add(jsonObjectRequest);

    }
}
