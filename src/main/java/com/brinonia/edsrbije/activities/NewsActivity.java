/*
 * Builds a news screen with two lists: a horizontal strip that getTopNews fills once, and a
 * vertical list that getOtherNews fills in batches as the user scrolls. Both requests are posted
 * to one endpoint through a shared queue, with the stored secret sent as a cookie. Each answer
 * appends to its own list and notifies its adapter. The vertical list is paged through the load,
 * previousTotal and stop_loading fields: page advances by limit before each request, and a failed
 * request rolls it back so the same batch is requested again. The bottom bar opens other screens,
 * and the base context is wrapped in FixedDensityContextWrapper before the layout is built.
 */
package com.brinonia.edsrbije.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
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
import com.brinonia.edsrbije.adapters.LastOtherNewsAdapter;
import com.brinonia.edsrbije.adapters.TopLastNewsAdapter;
import com.brinonia.edsrbije.classes.FixedDensityContextWrapper;
import com.brinonia.edsrbije.classes.News;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity {
    ShimmerFrameLayout shimmerTopFrameLayout, shimmerOtherLayout;
    RecyclerView topNewsView, newsView;
    TopLastNewsAdapter topLastNewsAdapter;
    LastOtherNewsAdapter otherNewsAdapter;
    ArrayList<News> lastNews, otherNews;
    ProgressBar loading;
    /**
     * True while a batch of the vertical list is pending. The initializer below starts it as true,
     * so no scroll request is made before the first batch arrives.
     */
    private boolean load;
    /**
     * Offset of the next vertical batch. It starts at 3, the same count getTopNews asks for, and
     * rises by limit for each batch: 3, 8, 13.
     */
    int page = 3;
    /**
     * Batch size for the vertical list; a batch with fewer items than this ends paging.
     */
    int limit = 5;
    LinearLayoutManager layoutManager;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Item count of the vertical list when its last batch arrived; it starts at 0.
     */
    private int previousTotal;
    TextView titleNews;
    NestedScrollView scrollView;
    BottomNavigationView bottomBar;
    /**
     * Set after a short batch or an empty later batch and never reset, so the scroll listener
     * stops requesting for the rest of the screen's life.
     */
    boolean stop_loading = false;
    SharedPreferences loginScreen;
    /** One queue for the screen's requests, stopped in onDestroy. */
    RequestQueue queue;

    {
        load = true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the layout and resources loaded below are
        // read through the wrapper.
        super.attachBaseContext(new FixedDensityContextWrapper(newBase));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw behind the system bars. The listener below then pads the root view by
        // the bars' insets so content stays clear of them, and returns the insets so child views
        // still receive them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_news);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Assigned before either request because both getHeaders methods read the stored secret
        // from it.
        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);

        shimmerTopFrameLayout = findViewById(R.id.shimmerTopLayout);
        shimmerOtherLayout = findViewById(R.id.shimmerLayout);
        topNewsView = findViewById(R.id.topNewsView);
        titleNews = findViewById(R.id.titleNews);
        newsView = findViewById(R.id.newsView);
        scrollView = findViewById(R.id.scrollView);
        loading = findViewById(R.id.loading);
        bottomBar = findViewById(R.id.bottom_menu);

        // Marks the news item selected on the bottom bar before any data is requested.
        bottomMenu();

        // Both requests are sent before the lists and adapters are created. This works only
        // because Volley delivers answers later on the main thread, after onCreate has assigned
        // them.
        getTopNews();

        getOtherNews(page, limit);

        lastNews = new ArrayList<>();
        otherNews = new ArrayList<>();

        topLastNewsAdapter = new TopLastNewsAdapter(this, lastNews);
        // The top strip scrolls sideways; the vertical list uses the separate layoutManager field,
        // which the scroll listener reads.
        LinearLayoutManager topNewsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        topNewsView.setLayoutManager(topNewsLayoutManager);
        topNewsView.setAdapter(topLastNewsAdapter);

        otherNewsAdapter = new LastOtherNewsAdapter(this, otherNews);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        newsView.setLayoutManager(layoutManager);
        newsView.setAdapter(otherNewsAdapter);

        Animation horizontal = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        Animation vertical = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);

        // Both slide animations last 600 ms. The title and the vertical list share the same
        // Animation object.
        horizontal.setDuration(600);
        vertical.setDuration(600);

        topNewsView.setAnimation(horizontal);
        titleNews.setAnimation(vertical);
        newsView.setAnimation(vertical);

        // Runs on every scroll of the vertical list and starts the next batch when its last row is
        // visible and no batch is pending.
        newsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // After a short or empty page there is nothing more to load.
                if (stop_loading) return;

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // With 5 rows and previousTotal 0, the first batch clears load and raises
                // previousTotal to 5.
                if (load) {
                    if (totalItemCount > previousTotal) {
                        load = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Request the next page once the end of the list is visible
                if (!load && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    // The spinner shows while the page is fetched; its answer or failure hides it.
                    loading.setVisibility(View.VISIBLE);
                    // Advances the offset before the call, so the first scroll to the end moves it
                    // from 3 to 8.
                    page += limit;
                    getOtherNews(page, limit);
                    // Blocks further requests until the item count grows again or the request
                    // fails, so each page is asked for once.
                    load = true;
                }

            }
        });

    }

    /**
     * Requests the top items once for the horizontal strip; nothing in this class calls it again
     * or retries it.
     */
    public void getTopNews() {
        Map<String, Object> map = new HashMap<>();
        map.put("funkcija", "topVesti");

        Map<String, String> data = new HashMap<>();
        // The limit is sent as the string 3, whereas getOtherNews sends its values as integers.
        data.put("limit", "3");

        map.put("data", data);

        String url = "https://backend.example/api/gateway.php";

        // getTopNews runs first in onCreate, so this call usually creates the queue that
        // getOtherNews then reuses.
        if (queue == null) queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            shimmerTopFrameLayout.stopShimmer();
                            shimmerTopFrameLayout.setVisibility(View.GONE);
                            topNewsView.setVisibility(View.VISIBLE);
                            // A missing or mistyped key throws JSONException into the catch, which
                            // only logs it, so the strip stays as it was and no dialog appears.
                            boolean success = response.getBoolean("Success");
                            if (success == true) {
                                JSONArray jsonArray = response.getJSONArray("Data");
                                // An empty Data array leaves the strip empty but visible.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject news = jsonArray.getJSONObject(i);

                                        String ime = news.getString("ime");
                                        String datum = news.getString("datum");
                                        String slika = news.getString("slika");
                                        String slug = news.getString("slug");
                                        String prvi_deo = news.getString("prvideo");

                                        lastNews.add(new News(slika, ime, datum, slug, prvi_deo));

                                    }

                                    // The whole strip is redrawn, since lastNews is filled only
                                    // here and starts out empty.
                                    topLastNewsAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // On a Success of false, ErrorText from the Data object is shown
                                // in a dialog; a missing key throws into the catch instead.
                                JSONObject data = response.getJSONObject("Data");
                                data.getString("Error");
                                String error_text = data.getString("ErrorText");

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewsActivity.this);
                                alertDialog.setTitle("Дошло је до грешке");
                                alertDialog.setMessage(error_text);

                                alertDialog.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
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
                        // Unlike the vertical list, a failure here is not retried; the strip stays
                        // empty and visible.
                        Log.d("Error", error.toString());
                        shimmerTopFrameLayout.stopShimmer();
                        shimmerTopFrameLayout.setVisibility(View.GONE);
                        topNewsView.setVisibility(View.VISIBLE);
                        // A null button listener still closes the dialog when the button is
                        // tapped.
                        new AlertDialog.Builder(NewsActivity.this).setTitle("Дошло је до грешке").setMessage(error.toString()).setNegativeButton("Уреду", null).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    /**
     * Requests one batch of the vertical list starting at offset page. The callbacks read the page
     * and limit parameters, not the fields.
     */
    public void getOtherNews(int page, int limit) {
        Map<String, Object> map = new HashMap<>();
        map.put("funkcija", "topOstaleVesti");

        Map<String, Integer> data = new HashMap<>();
        data.put("page", page);
        data.put("limit", limit);

        map.put("data", data);

        String url = "https://backend.example/api/gateway.php";

        if (queue == null) queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            shimmerOtherLayout.stopShimmer();
                            shimmerOtherLayout.setVisibility(View.GONE);
                            // Every answer hides the spinner that the scroll listener showed for
                            // this batch.
                            loading.setVisibility(View.GONE);
                            newsView.setVisibility(View.VISIBLE);
                            boolean success = response.getBoolean("Success");
                            if (success == true) {
                                JSONArray jsonArray = response.getJSONArray("Data");
                                if (jsonArray.length() > 0) {

                                    // With limit 5, a batch of 2 items sets stop_loading, while a
                                    // full batch of 5 leaves paging on.
                                    if (jsonArray.length() < limit) {
                                        stop_loading = true;
                                        loading.setVisibility(View.GONE);
                                    }

                                    // start is the size before appending, so with 5 rows and 5 new
                                    // items the adapter is told of positions 5 to 9.
                                    int start = otherNews.size();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject news = jsonArray.getJSONObject(i);

                                        String ime = news.getString("ime");
                                        String datum = news.getString("datum");
                                        String slika = news.getString("slika");
                                        String slug = news.getString("slug");
                                        String prvi_deo = news.getString("prvideo");

                                        otherNews.add(new News(slika, ime, datum, slug, prvi_deo));

                                    }

                                    otherNewsAdapter.notifyItemRangeInserted(start, jsonArray.length());

                                } else if (jsonArray.length() == 0 && otherNews.isEmpty()) {

                                    // An empty first batch hides the list. load stays true and the
                                    // count never passes previousTotal 0, so the scroll listener
                                    // requests nothing more.
                                    newsView.setVisibility(View.GONE);

                                } else {
                                    // An empty batch after earlier items ends paging and hides the
                                    // spinner.
                                    stop_loading = true;
                                    loading.setVisibility(View.GONE);
                                }

                            } else {
                                // ErrorText from the Data object is shown in a dialog; a missing
                                // Error or ErrorText key throws into the catch, and no dialog
                                // appears.
                                JSONObject data = response.getJSONObject("Data");
                                data.getString("Error");
                                String error_text = data.getString("ErrorText");

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewsActivity.this);
                                alertDialog.setTitle("Дошло је до грешке");
                                alertDialog.setMessage(error_text);

                                alertDialog.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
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
                        Log.d("Error", error.toString());
                        shimmerOtherLayout.stopShimmer();
                        shimmerOtherLayout.setVisibility(View.GONE);
                        newsView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        // The next scroll to the end asks for this page again.
                        load = false;
                        // page here is the parameter, so a failed request for offset 8 sets the
                        // field back to 3, and the next scroll to the end adds 5 to ask for 8
                        // again.
                        NewsActivity.this.page = page - limit;
                        new AlertDialog.Builder(NewsActivity.this).setTitle("Дошло је до грешке").setMessage(error.toString()).setNegativeButton("Уреду", null).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Sends the stored secret as the PUBLIC cookie; if nothing is stored, the cookie
                // value is empty.
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatchers so pending requests are not processed after the
        // screen is gone.
        if (queue != null) queue.stop();
    }

    private void bottomMenu() {
        // Selecting the item before the listener is attached means this call triggers no
        // navigation.
        bottomBar.setSelectedItemId(R.id.news);

        bottomBar.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                // Each branch starts its screen with its own transition: dashboard slides in from
                // the left, and the others from the right. No finish call is made, so this screen
                // stays on the back stack.
                if (id == R.id.dashboard) {
                    NewsActivity.this.startActivity(new Intent(NewsActivity.this, DashboardActivity.class));
                    NewsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    return true;
                } else if (id == R.id.artical) {
                    NewsActivity.this.startActivity(new Intent(NewsActivity.this, ArticalActivity.class));
                    NewsActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    return true;
                } else if (id == R.id.news) {
                    // Choosing the current screen only keeps its item selected.
                    return true;
                } else if (id == R.id.profil) {
                    NewsActivity.this.startActivity(new Intent(NewsActivity.this, ProfileActivity.class));
                    NewsActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                // The profile branch also reaches this line, so the bar does not mark profile as
                // selected, whereas returning true marks the tapped item selected.
                return false;
            }
        });

    }

}
