/*
 * Shows a vertical list of media entries that are fetched in batches from one POST endpoint.
 * onCreate sets up the views and a scroll listener, then calls getAllMedia for offset 0. Each
 * answer appends its items to allMedia and tells the adapter which range was inserted. The scroll
 * listener and both response callbacks share the page, load, previousTotal and stop_loading
 * fields. load is cleared once the item count grows; a scroll to the end then requests the next
 * offset and sets load again. A failed request rolls page back and clears load, and a short or
 * empty batch sets stop_loading, after which the listener requests nothing more.
 */
package com.brinonia.edsrbije.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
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
import com.brinonia.edsrbije.adapters.MediaAdapter;
import com.brinonia.edsrbije.classes.Media;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaActivity extends AppCompatActivity {

    ShimmerFrameLayout shimmerMediaFrame;
    RecyclerView mediaView;
    MediaAdapter mediaAdapter;
    ArrayList<Media> allMedia;
    ProgressBar loading;
    /**
     * True while a batch is pending, meaning the list has not yet grown past previousTotal. The
     * instance initializer below starts it as true, so scroll events before the first answer never
     * start a request.
     */
    private boolean load;
    /**
     * Offset sent to the server. The first call sends 0 with a limit of 10; each later request
     * adds limit, so offsets run 0, 10, 20.
     */
    int page = 0;
    int limit = 10;
    LinearLayoutManager layoutManager;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Item count recorded when the last batch arrived. It starts at 0, so a first batch of 10 rows
     * moves it to 10 and clears load.
     */
    private int previousTotal;
    ImageButton back;
    /**
     * Set after a batch shorter than limit or an empty batch, and never reset in this class, so
     * the list stops growing for the rest of the screen's life.
     */
    boolean stop_loading = false;
    SharedPreferences loginScreen;
    /**
     * Created by the first getAllMedia call and reused by every later one; stopped in onDestroy.
     */
    RequestQueue queue;
    {
        load = true;
    }
    String url = "https://backend.example/api/gateway.php";
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        // Assigned before the first getAllMedia call because getHeaders reads the stored secret
        // from it when the request is sent.
        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);

        shimmerMediaFrame = findViewById(R.id.shimmerLayout);
        mediaView = findViewById(R.id.mediaView);
        loading = findViewById(R.id.loading);
        back = findViewById(R.id.back);

        getIntent().getStringExtra("URL");
        getIntent().getStringExtra("ACTIVITY");

        // The first batch is requested before allMedia and the adapter exist. This order works
        // only because Volley delivers the answer later on the main thread, after onCreate has
        // assigned them.
        getAllMedia(page,limit);

        allMedia = new ArrayList<>();

        mediaAdapter = new MediaAdapter(this,allMedia);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mediaView.setLayoutManager(layoutManager);
        mediaView.setAdapter(mediaAdapter);

        // Runs on every scroll event and starts the next batch when the last row is visible and no
        // batch is pending.
        mediaView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // After a short or empty page there is nothing more to load.
                if (stop_loading) return;

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Once the adapter holds more items than at the last batch, the pending batch
                // counts as answered: load is cleared and the new count is remembered.
                if (load) {
                    if (totalItemCount > previousTotal) {
                        load = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Request the next page once the end of the list is visible
                if (!load && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    // The sum reaches totalItemCount when the last item is on screen. For example,
                    // 5 children with the first at position 10 reach a total of 15.
                    // The spinner shows while the page is fetched; its answer or failure hides it.
                    loading.setVisibility(View.VISIBLE);
                    page +=limit;
                    getAllMedia(page,limit);
                    // Set after the call so later scroll events skip the request until the count
                    // passes previousTotal again or the request fails.
                    load = true;
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the on-screen button through the same back dispatcher that system back
                // handling uses.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so pending requests are not processed after the screen is
        // gone.
        if (queue != null) queue.stop();
    }

    /**
     * Posts {"funkcija":"sviMediji","data":{"page":0,"limit":10}} for the first call. All calls
     * share the screen's one request queue.
     */
    public void getAllMedia(int page, int limit) {
        // The inner map becomes a nested JSON object when JSONObject wraps the outer map.
        Map<String, Object> map = new HashMap<>();
        map.put("funkcija", "sviMediji");

        Map<String, Integer> data = new HashMap<>();
        data.put("page", page);
        data.put("limit", limit);

        map.put("data", data);

        // Only the first call creates the queue; later batches join the same one.
        if (queue == null) queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The first answer ends the shimmer placeholder and shows the list.
                            // Later answers repeat these calls with no further visible change,
                            // apart from hiding the spinner.
                            shimmerMediaFrame.stopShimmer();
                            shimmerMediaFrame.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            mediaView.setVisibility(View.VISIBLE);

                            // getBoolean and the getString calls below throw JSONException when a
                            // key is missing or has the wrong type. The catch then only logs it,
                            // so the list keeps what it had and no dialog appears.
                            boolean success = response.getBoolean("Success");
                            if (success == true) {
                                JSONArray jsonArray = response.getJSONArray("Data");
                                if (jsonArray.length() > 0) {

                                    // limit is the method parameter here, 10 for every batch.
                                    // Receiving 3 items records in stop_loading that no more are
                                    // expected.
                                    if (jsonArray.length() < limit) {
                                        stop_loading = true;
                                        loading.setVisibility(View.GONE);
                                    }

                                    // start is the size before appending, so only the new rows are
                                    // announced. With 10 rows and 10 new items, positions 10 to 19
                                    // are inserted.
                                    int start = allMedia.size();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject media = jsonArray.getJSONObject(i);

                                        String naslov = media.getString("naslov");
                                        String mediji = media.getString("mediji");
                                        String tip = media.getString("tip");
                                        String link = media.getString("link");
                                        String datum = media.getString("datum");

                                        allMedia.add(new Media(naslov,link,mediji,datum,tip));

                                    }

                                    mediaAdapter.notifyItemRangeInserted(start, allMedia.size() - start);

                                } else if (jsonArray.length() == 0 && allMedia.isEmpty()) {

                                    // An empty first answer hides the list entirely and ends
                                    // paging.
                                    mediaView.setVisibility(View.GONE);
                                    stop_loading = true;
                                    loading.setVisibility(View.GONE);

                                } else {
                                    // An empty answer after earlier batches keeps the list on
                                    // screen and only ends paging.
                                    stop_loading = true;
                                    loading.setVisibility(View.GONE);
                                }

                            } else {
                                // On a Success of false, Data is read as an object and its
                                // ErrorText is shown in a dialog. A missing Error or ErrorText key
                                // throws into the catch instead.
                                JSONObject data = response.getJSONObject("Data");
                                data.getString("Error");
                                String error_text = data.getString("ErrorText");

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MediaActivity.this);
                                alertDialog.setTitle("Došlo je do greške");
                                alertDialog.setMessage(error_text);

                                alertDialog.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                                    @Override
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error",error.toString());
                        shimmerMediaFrame.stopShimmer();
                        shimmerMediaFrame.setVisibility(View.GONE);
                        mediaView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        // The failed page is asked for again on the next scroll to the end.
                        MediaActivity.this.page = page - limit;
                        // Clearing load lets the next scroll to the end request again without
                        // waiting for the count to grow. Because page here is the parameter, a
                        // failed request for offset 20 sets the field to 10, and the next scroll
                        // adds 10 to ask for 20 again.
                        load = false;

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MediaActivity.this);
                        alertDialog.setTitle("Došlo je do greške");
                        alertDialog.setMessage(error.toString());
                        alertDialog.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers = new HashMap<>();
                // Sends the stored secret as the PUBLIC cookie; if nothing is stored, the cookie
                // value is empty.
                headers.put("cookie","PUBLIC="+loginScreen.getString("secret",""));
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }
    private int color(@ColorRes int res) {
        return ContextCompat.getColor(this, res);
    }
}
