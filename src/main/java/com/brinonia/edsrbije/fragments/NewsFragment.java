/*
 * Shows a news screen with two lists fed by POST requests to one gateway: a horizontal row of top
 * items filled once, and a vertical list that grows page by page as the user scrolls. onCreateView
 * binds the views, queues both first requests, then builds the backing lists and adapters and
 * attaches a scroll listener. Each response callback hides its shimmer placeholder, parses the
 * "Data" array into News objects, appends them to its list and notifies its adapter, or shows a
 * dialog when the call fails. The fields page, load, previousTotal and stop_loading are shared
 * between the scroll listener and the paging callbacks, and together they decide when the next
 * page is requested.
 */
package com.brinonia.edsrbije.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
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
import com.brinonia.edsrbije.classes.News;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    /**
     * Read by each request's getHeaders to build its cookie header.
     */
    SharedPreferences loginScreen;
    TextView titleNews;
    /**
     * Placeholders shown until each list's first answer arrives; each request hides only its own
     * placeholder.
     */
    ShimmerFrameLayout shimmerTopFrameLayout, shimmerOtherLayout;
    RecyclerView topNewsView, newsView;
    NestedScrollView scrollView;
    ProgressBar loading;
    LinearLayoutManager layoutManager;

    TopLastNewsAdapter topLastNewsAdapter;
    LastOtherNewsAdapter otherNewsAdapter;

    /**
     * lastNews backs topLastNewsAdapter and otherNews backs otherNewsAdapter; the callbacks only
     * append to them and never clear them.
     */
    ArrayList<News> lastNews, otherNews;

    /**
     * Given to the constructor. The no-argument constructor, which the system uses when it
     * recreates the fragment, leaves it null, and onCreateView then takes the host.
     */
    Activity activity;

    /** One queue for the fragment's requests, stopped in onDestroy. */
    RequestQueue requestQueue;

    /**
     * Set by getOtherNews when a page comes back shorter than limit, or empty after earlier items.
     * Nothing in this class sets it back to false, so once set, no further page is requested while
     * this instance lives.
     */
    boolean stop_loading = false;

    /**
     * page is the value sent as "page"; each scroll step adds limit, so with limit 5 successive
     * requests send 3, 8, 13 and so on.
     */
    int page = 3, limit = 5;
    /**
     * previousTotal is the item count already seen and starts at 0, so the first page to arrive
     * (for example 5 items) clears load and records 5.
     */
    private int totalItemCount, firstVisibleItem, visibleItemCount, previousTotal;
    /**
     * True while waiting for the item count to grow past previousTotal. This keeps a second
     * request from being sent for the same end of the list. A failed request sets it back to false.
     */
    private boolean load = true;


    public NewsFragment() {
    }

    public NewsFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before anything below, since every later step uses activity as its Context for
        // preferences, adapters, the queue and dialogs.
        if (activity == null) activity = requireActivity();
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        loginScreen = activity.getSharedPreferences("loginScreen", Context.MODE_PRIVATE);
        shimmerTopFrameLayout = view.findViewById(R.id.shimmerTopLayout);
        shimmerOtherLayout = view.findViewById(R.id.shimmerLayout);
        topNewsView = view.findViewById(R.id.topNewsView);
        titleNews = view.findViewById(R.id.titleNews);
        newsView = view.findViewById(R.id.newsView);
        scrollView = view.findViewById(R.id.scrollView);
        loading = view.findViewById(R.id.loading);

        // The requests are queued before the lists exist. Volley delivers answers on the main
        // thread, so the callbacks that add to lastNews and otherNews run only after this method
        // has returned and the lists are built.
        getTopNews();
        getOtherNews(page, limit);

        lastNews = new ArrayList<>();
        otherNews = new ArrayList<>();

        topLastNewsAdapter = new TopLastNewsAdapter(activity, lastNews);
        topNewsView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topNewsView.setAdapter(topLastNewsAdapter);

        otherNewsAdapter = new LastOtherNewsAdapter(activity, otherNews);

        // Kept in a field because the scroll listener reads the item count and the first visible
        // position from it.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        newsView.setLayoutManager(layoutManager);
        newsView.setAdapter(otherNewsAdapter);

        Animation slideInRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        Animation slideInUp = AnimationUtils.loadAnimation(activity, R.anim.slide_in_up);

        // The same slideInUp object is given to both the title and the list, so they move
        // together.
        slideInRight.setDuration(600);
        slideInUp.setDuration(600);

        topNewsView.setAnimation(slideInRight);
        titleNews.setAnimation(slideInUp);
        newsView.setAnimation(slideInUp);

        // loads the next page once the end of the list is reached
        newsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // After a short or empty page there is nothing more to load.
                if (stop_loading) return;

                // Example: previousTotal 5 and 5 items on screen from position 0 gives 5 + 0 >= 5,
                // so the next page is requested.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // While waiting, a rise in the item count means the last page has been added, so
                // record the new count and allow the next request.
                if (load) {
                    if (totalItemCount > previousTotal) {
                        load = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Fires once the last item is on screen; for example, with 10 items, first visible
                // 6 and 4 children, 6 + 4 >= 10.
                if (!load && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    // The spinner shows while the page is fetched; its answer or failure hides it.
                    loading.setVisibility(View.VISIBLE);

                    // With page 3 and limit 5, the next request sends 8.
                    page = page + limit;
                    getOtherNews(page, limit);

                    // Set back to true so later scroll events send nothing until the new page
                    // raises the item count or the request fails.
                    load = true;
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that no further queued requests are sent after the
        // fragment is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Asks once for the top items with a fixed limit of "3" sent as a string, whereas getOtherNews
     * sends numbers; the body is {"funkcija": "topVesti", "data": {"limit": "3"}}.
     */
    public void getTopNews() {
        Map<String, Object> jsonValues = new HashMap<>();
        jsonValues.put("funkcija", "topVesti");
        Map<String, Object> data = new HashMap<>();
        data.put("limit", "3");
        jsonValues.put("data", data);

        // Created by whichever request runs first and then shared by both, so onDestroy has a
        // single queue to stop.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://api.example/api/gateway.php",
                new JSONObject(jsonValues),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The placeholder is removed before the Success flag is read, so it
                            // goes away for both success and error answers.
                            shimmerTopFrameLayout.stopShimmer();
                            shimmerTopFrameLayout.setVisibility(View.GONE);
                            topNewsView.setVisibility(View.VISIBLE);

                            boolean success = response.getBoolean("Success");

                            String name;
                            String date;
                            String imgUrl;
                            String slug;
                            String firstText;

                            if (success) {
                                JSONArray Data = response.getJSONArray("Data");
                                // An empty array leaves the row empty and shows no dialog.
                                if (Data.length() > 0) {
                                    for (int i = 0; i < Data.length(); i++) {
                                        JSONObject item = Data.getJSONObject(i);

                                        name = item.getString("ime");
                                        date = item.getString("datum");
                                        imgUrl = item.getString("slika");
                                        slug = item.getString("slug");
                                        firstText = item.getString("prvideo");

                                        lastNews.add(new News(imgUrl, name, date, slug, firstText));

                                    }
                                    // Called once after the loop rather than once per item.
                                    topLastNewsAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // On failure "Data" holds an object instead of an array, and only
                                // "ErrorText" reaches the dialog.
                                JSONObject error = response.getJSONObject("Data");
                                String errorTitle = error.getString("Error");
                                String errorMessage = error.getString("ErrorText");

                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("Дошло је до грешке");
                                builder.setMessage(errorMessage);
                                builder.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.show();
                            }
                        } catch (JSONException e) {
                            // A missing key or a wrong type stops parsing at that point and is
                            // only logged.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures land here; the placeholder is cleared as in
                // onResponse, and the error text is shown.
                Log.d("Error", error.toString());
                shimmerTopFrameLayout.stopShimmer();
                shimmerTopFrameLayout.setVisibility(View.GONE);
                topNewsView.setVisibility(View.VISIBLE);
                new AlertDialog.Builder(activity).setTitle("Дошло је до грешке").setMessage(error.toString()).setNegativeButton("Уреду", null).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return map;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Requests one page of the vertical list, with stranica and limit sent as numbers; the
     * callbacks use both values to decide whether more pages exist and where page goes back to.
     */
    public void getOtherNews(int stranica, int limit) {
        Map<String, Object> jsonValues = new HashMap<>();
        jsonValues.put("funkcija", "topOstaleVesti");
        Map<String, Object> data = new HashMap<>();
        data.put("page", stranica);
        data.put("limit", limit);
        jsonValues.put("data", data);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://api.example/api/gateway.php",
                new JSONObject(jsonValues),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            shimmerOtherLayout.stopShimmer();
                            shimmerOtherLayout.setVisibility(View.GONE);
                            // The bottom spinner shown by the scroll listener is hidden here as
                            // well.
                            loading.setVisibility(View.GONE);
                            newsView.setVisibility(View.VISIBLE);

                            boolean success = response.getBoolean("Success");

                            String name;
                            String date;
                            String imgUrl;
                            String slug;
                            String firstText;

                            if (success) {
                                JSONArray Data = response.getJSONArray("Data");
                                if (Data.length() > 0) {
                                    // A page shorter than limit is taken as the last one; for
                                    // example, 3 items for limit 5 sets stop_loading, and the 3
                                    // items are still added.
                                    if (Data.length() < limit) {
                                        stop_loading = true;
                                        loading.setVisibility(View.GONE);
                                    }

                                    // Position where the new rows begin; with 5 existing items and
                                    // 5 new ones, positions 5 to 9 are reported as inserted.
                                    int start = otherNews.size();
                                    for (int i = 0; i < Data.length(); i++) {
                                        JSONObject item = Data.getJSONObject(i);

                                        name = item.getString("ime");
                                        date = item.getString("datum");
                                        imgUrl = item.getString("slika");
                                        slug = item.getString("slug");
                                        firstText = item.getString("prvideo");

                                        otherNews.add(new News(imgUrl, name, date, slug, firstText));

                                    }
                                    otherNewsAdapter.notifyItemRangeInserted(start, Data.length());
                                } else if (Data.length() == 0 && otherNews.isEmpty()) {
                                    // An empty first page hides the list entirely.
                                    newsView.setVisibility(View.GONE);
                                } else {
                                    // An empty page after earlier items ends paging.
                                    stop_loading = true;
                                    loading.setVisibility(View.GONE);
                                }
                            } else {
                                JSONObject error = response.getJSONObject("Data");
                                String errorTitle = error.getString("Error");
                                String errorMessage = error.getString("ErrorText");

                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("Дошло је до грешке");
                                builder.setMessage(errorMessage);
                                builder.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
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
                Log.d("Error", error.toString());
                shimmerOtherLayout.stopShimmer();
                shimmerOtherLayout.setVisibility(View.GONE);
                newsView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                // The next scroll to the end asks for this page again.
                load = false;
                // For example, a failed page 8 with limit 5 sets page to 3, and the listener's
                // next step adds 5 to reach 8 again.
                page = stranica - limit;
                new AlertDialog.Builder(activity).setTitle("Дошло је до грешке").setMessage(error.toString()).setNegativeButton("Уреду", null).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return map;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

}
