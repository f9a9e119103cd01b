/*
 * Shows a screen with the latest item (cover image, title and three section titles) at the top and
 * a list of further items below it that grows in batches as the user scrolls. onCreateView binds
 * the views, starts both requests and wires the click and scroll listeners. getLastArtical fills
 * the top block and getOtherArtical appends to the list; both POST to the same gateway URL on one
 * shared Volley queue and send a cookie built from the loginScreen preferences. Each request hides
 * its shimmer placeholder once an answer or an error arrives and reports failures in an alert
 * dialog. The scroll listener reads and updates page, load, previousTotal and stop_loading to
 * decide when the next batch is fetched.
 */
package com.brinonia.edsrbije.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.bumptech.glide.Glide;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.activities.SelectedArticalActivity;
import com.brinonia.edsrbije.adapters.ArticalAdapter;
import com.brinonia.edsrbije.classes.Artical;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticalFragment extends Fragment {

    /**
     * Host used for inflating dialogs, starting SelectedArticalActivity, reading preferences and
     * creating the request queue; may come from the constructor or from requireActivity.
     */
    Activity activity;
    ImageView imageArticle;
    RecyclerView articalView;
    TextView titleArtical, titleOne, titleTwo, titleThree;
    MaterialCardView first, second, third;
    Button showLastArtical;
    TextView titleNews;
    /**
     * Slug of the top item, set by getLastArtical; every click listener sends it as the "slug"
     * extra, so clicks before that answer arrives send null.
     */
    String slugLastArtical;
    /**
     * Values sent as the "page" extra by the first and second section cards; each is one below the
     * number the server returned.
     */
    int stranicaPrvi, stranicaDrugi;
    ArrayList<Artical> otherArtical;
    ArticalAdapter otherArticalAdapter;
    SharedPreferences loginScreen;
    ShimmerFrameLayout shimmerLayout, shimmerTopLayout;
    /**
     * Set once a batch comes back shorter than limit or empty; the scroll listener then returns at
     * once and no further batches are requested.
     */
    boolean stop_loading = false;
    ProgressBar loading;
    LinearLayout lastArticalLayout;
    RequestQueue requestQueue;
    //Recycler view
    LinearLayoutManager layoutManager;
    /**
     * Snapshot values refreshed on each scroll event; previousTotal remembers the item count seen
     * when the last fetch was allowed.
     */
    private int visibleItemCount;
    private int firstVisibleItem;
    private int previousTotal = 0;
    private int totalItemCount;
    /**
     * page is the value sent for the next batch and grows by limit on each fetch, so the sequence
     * is 1, 6, 11, and so on with limit 5.
     */
    int page = 1, limit = 5;
    /**
     * True while a fetch is pending; cleared only when the adapter's item count rises above
     * previousTotal.
     */
    private boolean load = true;
    int stranicaTreci = 0;

    /**
     * Both requests go to this one endpoint and are told apart by the "funkcija" field in the JSON
     * body.
     */
    String url = "https://magazine.example/api/gateway.php";

    /**
     * onCreateView and both requests use this activity directly. A fragment that the system
     * recreates with the no-argument constructor takes its host in onCreateView.
     */
    public ArticalFragment(Activity activity) {this.activity = activity;}

    public ArticalFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) activity = requireActivity();
        ViewGroup linearLayout = (ViewGroup) inflater.inflate(R.layout.fragment_artical, container, false);

        // Holds the "secret" value that getHeaders reads for every request.
        loginScreen = activity.getSharedPreferences("loginScreen", Context.MODE_PRIVATE);

        imageArticle = linearLayout.findViewById(R.id.imageLastArtical);
        titleArtical = linearLayout.findViewById(R.id.titleArtical);
        titleOne = linearLayout.findViewById(R.id.titleOne);
        titleTwo = linearLayout.findViewById(R.id.titleTwo);
        titleThree = linearLayout.findViewById(R.id.titleThree);

        //Paragrafi artikla
        first = linearLayout.findViewById(R.id.titleFirst);
        second = linearLayout.findViewById(R.id.titleSecond);
        third = linearLayout.findViewById(R.id.titleThird);
        showLastArtical = linearLayout.findViewById(R.id.showLastArtical);

        //Ostali artikli
        titleNews = linearLayout.findViewById(R.id.titleNews);
        articalView = linearLayout.findViewById(R.id.articalView);
        shimmerLayout = linearLayout.findViewById(R.id.shimmerLayout);
        shimmerTopLayout = linearLayout.findViewById(R.id.shimmerLastLayout);
        loading = linearLayout.findViewById(R.id.loading);
        lastArticalLayout = linearLayout.findViewById(R.id.lastArticalLayout);

        // Both requests are queued before the list and adapter exist; Volley delivers answers on
        // the main thread, which is busy until this method returns, so otherArtical and
        // otherArticalAdapter are set by the time getOtherArtical's listener runs.
        getLastArtical();

        getOtherArtical(page, limit);

        // The adapter keeps this list; getOtherArtical appends to it and notifies the adapter of
        // just the inserted range.
        otherArtical = new ArrayList<>();
        otherArticalAdapter = new ArticalAdapter(activity, otherArtical);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        articalView.setLayoutManager(layoutManager);
        articalView.setAdapter(otherArticalAdapter);

        // The same sliderUp instance is set on both titleNews and articalView, so the two slide in
        // together.
        Animation sliderDown = AnimationUtils.loadAnimation(activity, R.anim.slide_in_down);
        Animation sliderUp = AnimationUtils.loadAnimation(activity, R.anim.slide_in_up);

        sliderDown.setDuration(700);
        sliderUp.setDuration(600);

        lastArticalLayout.setAnimation(sliderDown);
        titleNews.setAnimation(sliderUp);
        articalView.setAnimation(sliderUp);

        showLastArtical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main button always sends page 0, while the three cards send the stored
                // stranica values.
                Intent intent = new Intent(activity, SelectedArticalActivity.class);
                intent.putExtra("slug", slugLastArtical);
                intent.putExtra("page", 0);
                activity.startActivity(intent);
            }
        });

        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SelectedArticalActivity.class);
                intent.putExtra("slug", slugLastArtical);
                intent.putExtra("page", stranicaPrvi);
                activity.startActivity(intent);
            }
        });

        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SelectedArticalActivity.class);
                intent.putExtra("slug", slugLastArtical);
                intent.putExtra("page", stranicaDrugi);
                activity.startActivity(intent);
            }
        });

        third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SelectedArticalActivity.class);
                intent.putExtra("slug", slugLastArtical);
                intent.putExtra("page", stranicaTreci);
                activity.startActivity(intent);
            }
        });

        articalView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once stop_loading is set, no counts are read and no requests are made.
                if (stop_loading) return;

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Reopens loading only when the list has grown: with previousTotal 0 and a first
                // batch of 5 items, total 5 > 0 clears load and stores 5.
                if(load){
                    if(totalItemCount > previousTotal){
                        load = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Fetches when the last visible position reaches the end: first visible 1 plus 4
                // visible children gives 5 >= 5, so the next batch is asked for. Setting load back
                // to true then blocks repeat requests until the count grows past 5.
                if(!load && (visibleItemCount + firstVisibleItem) >= totalItemCount){
                    // The spinner shows while the page is fetched; its answer or failure hides it.
                    loading.setVisibility(View.VISIBLE);

                    page += limit;

                    getOtherArtical(page, limit);

                    load = true;
                }

            }
        });

        return linearLayout;
    }

    public void getLastArtical(){
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("funkcija", "poslednjiBroj");

        Map<String, Object> data = new HashMap<String, Object>();

        data.put("limit", "1");

        params.put("data", data);

        // Created lazily here and in getOtherArtical so that both methods share one queue, which
        // onDestroy stops.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The shimmer is hidden before parsing, so it goes away even
                                    // if a JSONException is thrown below.
                                    shimmerTopLayout.stopShimmer();
                                    shimmerTopLayout.setVisibility(View.GONE);

                                    lastArticalLayout.setVisibility(View.VISIBLE);

                                    // getBoolean throws JSONException when "Success" is absent;
                                    // the catch only prints it, so nothing is filled and no dialog
                                    // appears.
                                    boolean success = response.getBoolean("Success");
                                    String naslov = "";
                                    String slika = "";
                                    String slug = "";
                                    String prvinaslov = "";
                                    int prvastranica;
                                    String drugainaslov = "";
                                    int drugastranica;
                                    String trecinaslov = "";
                                    int trecastranica;
                                    String broj;

                                    if(success == true){
                                        JSONArray data = response.getJSONArray("Data");

                                        // Only the first element of Data is used; an empty array
                                        // makes getJSONObject(0) throw, which lands in the same
                                        // catch.
                                        JSONObject dataobj = data.getJSONObject(0);

                                        slug = dataobj.getString("slug");
                                        naslov = dataobj.getString("naziv");
                                        prvinaslov = dataobj.getString("prvinaslov");
                                        drugainaslov = dataobj.getString("druginaslov");
                                        trecinaslov = dataobj.getString("trecinaslov");
                                        prvastranica = dataobj.getInt("prvastranica");
                                        drugastranica = dataobj.getInt("drugastranica");
                                        trecastranica = dataobj.getInt("trecastranica");
                                        broj = dataobj.getString("broj");
                                        slika = dataobj.getString("slika");

                                        // The view starts transparent and fades to full opacity
                                        // over 100 ms while Glide loads, showing the logo
                                        // placeholder until the image arrives.
                                        imageArticle.setAlpha(0f);

                                        Glide.with(activity.getApplicationContext())
                                                .load(slika)
                                                .placeholder(R.drawable.eds_logo)
                                                .into(imageArticle);

                                        imageArticle.animate().alpha(1f).setDuration(100).setInterpolator(new AccelerateInterpolator()).start();

                                        titleArtical.setText(naslov);

                                        titleOne.setText(prvinaslov);
                                        titleTwo.setText(drugainaslov);
                                        titleThree.setText(trecinaslov);

                                        // Each server number is stored one lower, for example
                                        // prvastranica 12 is sent as page 11 when the first card
                                        // is clicked.
                                        stranicaPrvi = prvastranica - 1;
                                        stranicaDrugi = drugastranica - 1;
                                        stranicaTreci = trecastranica - 1;

                                        slugLastArtical = slug;
                                    } else {

                                        // On a failure answer Data is read as an object, not an
                                        // array; only ErrorText is shown to the user.
                                        JSONObject dataobj = response.getJSONObject("Data");
                                        String error = dataobj.getString("Error");
                                        String errorText = dataobj.getString("ErrorText");

                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                                        builder.setTitle("Došlo je do greške");
                                        builder.setMessage(errorText);

                                        builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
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
                        // A network error removes the shimmer as a response does and is shown in the
                        // same dialog as a failure answer.
                        Log.d("Error", error.toString());
                        shimmerTopLayout.stopShimmer();
                        shimmerTopLayout.setVisibility(View.GONE);
                        lastArticalLayout.setVisibility(View.VISIBLE);

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        builder.setTitle("Došlo je do greške");
                        builder.setMessage(error.toString());

                        builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });

                        builder.show();
                    }
                }){
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();

                        // Read when Volley builds the request headers, so the value stored at that
                        // moment is used; when the key is absent the default is used.
                        String secret = loginScreen.getString("secret", "");

                        headers.put("cookie", "PUBLIC="+secret);

                        return headers;
                    }
                };

        requestQueue.add(stringRequest);
    }

    /**
     * Requests one batch with the given page and limit and appends the returned items to
     * otherArtical; the answer also decides whether further batches are requested.
     */
    public void getOtherArtical(int page, int limit){
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("funkcija", "ostaliBrojevi");
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("page", page);
        data.put("limit", limit);

        params.put("data", data);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            // The scroll spinner is hidden on every answer, success or not.
                            loading.setVisibility(View.GONE);
                            articalView.setVisibility(View.VISIBLE);

                            boolean success = response.getBoolean("Success");

                            String naziv;
                            String slika;
                            String slug;
                            String broj;
                            String godina;

                            if(success == true){
                                JSONArray data = response.getJSONArray("Data");
                                if(data.length() > 0){
                                    // A short batch is taken as the last one: with limit 5, a
                                    // batch of 3 items is still added but stop_loading is set.
                                    if(data.length() < limit){
                                        stop_loading = true;
                                        loading.setVisibility(View.GONE);
                                    }

                                    // Records the list size before appending so the adapter is
                                    // told only about the new rows, for example 5 existing and 3
                                    // new gives an insert at 5 with count 3.
                                    int start = otherArtical.size();

                                    for(int i = 0; i < data.length(); i++){
                                        JSONObject dataobj = data.getJSONObject(i);

                                        // Each field is required; a missing key throws and aborts
                                        // the loop, leaving the items already added in the list
                                        // without an adapter notification.
                                        slug = dataobj.getString("slug");
                                        naziv = dataobj.getString("naziv");
                                        broj = dataobj.getString("broj");
                                        godina = dataobj.getString("godina");
                                        slika = dataobj.getString("slika");

                                        otherArtical.add(new  Artical(
                                                    slug,
                                                    naziv,
                                                    godina,
                                                    broj,
                                                    slika
                                            )
                                        );
                                    }
                                    otherArticalAdapter.notifyItemRangeInserted(start, otherArtical.size() - start);
                                } else if(data.length() == 0 && otherArtical.isEmpty()){

                                    articalView.setVisibility(View.GONE);

                                    stop_loading = true;
                                    loading.setVisibility(View.GONE);
                                } else {
                                    stop_loading = true;
                                    loading.setVisibility(View.GONE);
                                }
                            } else {

                                JSONObject dataobj = response.getJSONObject("Data");
                                String error = dataobj.getString("Error");
                                String errorText = dataobj.getString("ErrorText");

                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                                builder.setTitle("Došlo je do greške");
                                builder.setMessage(errorText);

                                builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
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
                // A failure removes the shimmer and the spinner and is shown in the same dialog as
                // a failure answer. page has already been advanced by the scroll listener, so that
                // batch is not requested again.
                Log.d("Error", error.toString());
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                articalView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle("Došlo je do greške");
                builder.setMessage(error.toString());

                builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                String secret = loginScreen.getString("secret", "");

                headers.put("cookie", "PUBLIC="+secret);

                return headers;
            }
        };

        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatchers when the fragment is destroyed, so queued requests
        // are not sent afterwards.
        if (requestQueue != null) requestQueue.stop();
    }
}
