/*
 * Shows one news article: the title, date, lead text and image come in the launching intent and
 * are drawn at once, while four gateway requests fill in the rest. getSelectedNews sets the second
 * text, getOtherNews fills a list of other articles, getGallery appends images after the header
 * image in a three-column grid, and getTopMedia, posted 200 ms later, fills a media list. Every
 * request posts JSON with a "funkcija" name and a "data" map, sends the stored PUBLIC cookie and
 * shares one lazily created queue. The back button, a right swipe and system back all reach one
 * callback that opens the dashboard and finishes.
 */
package com.brinonia.edsrbije.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.adapters.GalleryAdapter;
import com.brinonia.edsrbije.adapters.LastOtherNewsAdapter;
import com.brinonia.edsrbije.adapters.MediaAdapter;
import com.brinonia.edsrbije.classes.Image;
import com.brinonia.edsrbije.classes.Media;
import com.brinonia.edsrbije.classes.News;
import com.brinonia.edsrbije.classes.OnSwipeTouchListener;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectedNewsActivity extends AppCompatActivity {

    /**
     * Backing list for otherNewsAdapter; getOtherNews appends to it and never clears it, so each
     * reply adds to what is already there.
     */
    ArrayList<News> otherNews;

    /**
     * Backing list for topMediaAdapter; whether it is empty decides if an empty reply hides the
     * media section.
     */
    ArrayList<Media> topMedia;

    /**
     * Starts with the header image from the intent, so that image is the first gallery cell;
     * getGallery appends the server's images after it.
     */
    ArrayList<Image> imageGallery;

    MediaAdapter topMediaAdapter;

    LastOtherNewsAdapter otherNewsAdapter;

    GalleryAdapter galleryAdapter;

    ImageView newsPicture;

    RecyclerView newsView, mediaView, galleryView;

    TextView title, dateNews, textFirst, textSecond, titleMedia, titleGallery;

    ImageButton back;
    GridLayoutManager layoutManager;
    /**
     * Placeholders for the other-news and media lists; each is stopped and hidden by the reply or
     * network error of its own request.
     */
    ShimmerFrameLayout shimmerFrameLayout, shimmerLayoutMedia;
    /**
     * Copied from the intent extras NAME, SLUG, DATE, FIRST and IMAGE in onCreate; getOtherNews
     * reads slug from this field rather than taking a parameter.
     */
    String name, slug, date, firstText, image;
    private SharedPreferences loginScreen;
    NestedScrollView scrollView;
    /** One queue for the screen's requests, stopped in onDestroy. */
    RequestQueue requestQueue;

    private int color(int intColor){
        return ContextCompat.getColor(this,intColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_news);

        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);

        newsPicture = findViewById(R.id.newsPicture);
        title = findViewById(R.id.titleNews);
        dateNews = findViewById(R.id.dateNews);
        textFirst = findViewById(R.id.textFirst);
        textSecond = findViewById(R.id.textSecond);
        shimmerFrameLayout = findViewById(R.id.shimmerLayout);
        shimmerLayoutMedia = findViewById(R.id.shimmerLayoutMedia);
        newsView = findViewById(R.id.newsView);
        mediaView = findViewById(R.id.mediaView);
        back = findViewById(R.id.back);
        galleryView = findViewById(R.id.galleryView);
        titleMedia = findViewById(R.id.titleMedia);
        titleGallery = findViewById(R.id.titleGallery);
        scrollView = findViewById(R.id.scrollView);

        name = getIntent().getStringExtra("NAME");
        slug = getIntent().getStringExtra("SLUG");
        date = getIntent().getStringExtra("DATE");
        firstText = getIntent().getStringExtra("FIRST");
        image = getIntent().getStringExtra("IMAGE");

        // These requests start before the lists and adapters below exist. Volley delivers replies
        // on the main thread, which cannot happen until onCreate returns, so the adapters are set
        // by the time a listener runs. getOtherNews also needs the slug field assigned above.
        getSelectedNews(slug);

        getOtherNews();

        getGallery(slug);

        // Starts transparent and fades in over 100 ms below, while Glide shows the logo
        // placeholder until the image arrives.
        newsPicture.setAlpha(0f);
        title.setText(name);
        dateNews.setText(date);
        textFirst.setText(firstText);
        // The listener takes the scroll view's touches, so a right swipe anywhere over the content
        // takes the same back path as the button.
        scrollView.setOnTouchListener(new OnSwipeTouchListener(SelectedNewsActivity.this){
            @Override
            public void onSwipeRight() {
                getOnBackPressedDispatcher().onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.eds_logo)
                .error(R.drawable.eds_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .dontTransform();

        // A failed load shows the logo through the error drawable, so the header never stays
        // blank.
        Glide.with(this)
                .load(image)
                .apply(requestOptions)
                .into(newsPicture);

        newsPicture.animate()
                .alpha(1f)
                .setDuration(100)
                .setInterpolator(new AccelerateInterpolator())
                .start();


        otherNews = new ArrayList<News>();
        topMedia = new ArrayList<Media>();

        otherNewsAdapter = new LastOtherNewsAdapter(this, otherNews);

        newsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        newsView.setAdapter(otherNewsAdapter);

        imageGallery = new ArrayList<Image>();
        imageGallery.add(new Image(image));

        galleryAdapter = new GalleryAdapter(this, imageGallery);

        // Three columns: the header image plus four server images makes five cells, laid out as a
        // row of three and a row of two.
        layoutManager = new GridLayoutManager(this, 3);
        galleryView.setLayoutManager(layoutManager);
        galleryView.setAdapter(galleryAdapter);

        Handler handler = new Handler();

        // Runs 200 ms later on this thread's Handler, after topMediaAdapter below has been
        // assigned, so the media request starts after the other three.
        handler.postDelayed(new Runnable() {
            public void run() {
                getTopMedia();
            }
        }, 200);

        topMediaAdapter = new MediaAdapter(this, topMedia);

        mediaView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mediaView.setAdapter(topMediaAdapter);

        // Goes through the dispatcher, so the callback registered below handles it instead of a
        // plain finish.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // This callback is enabled, so the button, a right swipe and system back all open
        // DashboardActivity and close this screen instead of the default back behaviour.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Uses a plain intent with no flags; the slide animation set here applies to all
                // three back paths, so the swipe handler's own call repeats it.
                startActivity(new Intent(SelectedNewsActivity.this, DashboardActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });

    }

    /**
     * Posts selektovanaVest for the given slug and, on success, fills textSecond from "drugideo";
     * a failure reply shows ErrorText in a dialog, and a network error is only logged.
     */
    public void getSelectedNews(String slug){
        Map<String, Object> params = new HashMap<>();
        params.put("funkcija", "selektovanaVest");

        Map<String, String> data = new HashMap<>();
        data.put("slug", slug);

        params.put("data", data);

        JSONObject jsonObject = new JSONObject(params);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        String url = "https://magazine.example/api/gateway.php";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean success = response.getBoolean("Success");
                            JSONObject data = response.getJSONObject("Data");

                            if(success){

                                // The value is discarded, but getString throws when "prvideo" is
                                // missing, so such a reply skips the second text and the exception
                                // is only printed.
                                data.getString("prvideo");
                                String secondText = data.getString("drugideo");

                                textSecond.setText(secondText);

                            } else {
                                // Data was read before the branch, so the error fields come from
                                // the same object; Error is read, but only ErrorText is shown.
                                String errorCode = data.getString("Error");
                                String errorText = data.getString("ErrorText");

                                AlertDialog.Builder builder = new AlertDialog.Builder(SelectedNewsActivity.this);
                                builder.setTitle("Дошло је до грешке");
                                builder.setMessage(errorText);
                                builder.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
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
                    // Only logs: the second text stays unset and no dialog appears, unlike in
                    // getOtherNews and getTopMedia.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        Log.d("Error", error.toString());
                    }
                }
        ) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secret",""));
                return headers;
            }
        };

        requestQueue.add(jsonRequest);

    }

    /**
     * Posts ostaleVesti with the slug field and a limit of "2" sent as a string, appends each
     * returned item to otherNews as a News and refreshes the list once.
     */
    public void getOtherNews(){
        Map<String, Object> params = new HashMap<>();
        params.put("funkcija", "ostaleVesti");

        Map<String, String> data = new HashMap<>();
        data.put("slug",slug);
        data.put("limit","2");

        params.put("data", data);

        JSONObject jsonObject = new JSONObject(params);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        String url = "https://magazine.example/api/gateway.php";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The shimmer stops before the reply is parsed, so any server reply
                            // ends it, including failures and malformed JSON. A network error ends
                            // it in the error listener.
                            shimmerFrameLayout.stopShimmer();
                            shimmerFrameLayout.setVisibility(View.GONE);
                            // The list becomes visible before Success is checked, so a failure
                            // reply shows it empty under the error dialog.
                            newsView.setVisibility(View.VISIBLE);
                            boolean success = response.getBoolean("Success");
                            if(success){
                                JSONArray data = response.getJSONArray("Data");
                                // An empty array leaves the adapter untouched, so newsView shows
                                // whatever it already held.
                                if(data.length() > 0){
                                    // Each item needs ime, datum, slika, slug and prvideo; a
                                    // missing key throws, so items already appended stay in
                                    // otherNews but the adapter is not notified.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.getJSONObject(i);

                                        String name = item.getString("ime");
                                        String date = item.getString("datum");
                                        String image = item.getString("slika");
                                        String slug = item.getString("slug");
                                        String first = item.getString("prvideo");

                                        otherNews.add(new News(image, name, date, slug, first));
                                    }

                                    // One full refresh after the loop is enough, since items are
                                    // only ever appended.
                                    otherNewsAdapter.notifyDataSetChanged();
                                }

                            } else {
                                JSONObject errorData = response.getJSONObject("Data");
                                String errorCode = errorData.getString("Error");
                                String errorText = errorData.getString("ErrorText");

                                AlertDialog.Builder builder = new AlertDialog.Builder(SelectedNewsActivity.this);
                                builder.setTitle("Дошло је до грешке");
                                builder.setMessage(errorText);
                                builder.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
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
                        // Handle error
                        Log.d("Error", error.toString());
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        newsView.setVisibility(View.VISIBLE);
                        // A null listener is enough here, because clicking an AlertDialog button
                        // dismisses the dialog.
                        new AlertDialog.Builder(SelectedNewsActivity.this).setTitle("Дошло је до грешке").setMessage(error.toString()).setNegativeButton("Уреду", null).show();
                    }
                }
        ) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secret",""));
                return headers;
            }
        };

        requestQueue.add(jsonRequest);

    }

    /**
     * Posts topMediji with a limit of "2" and no slug, so the media list does not depend on the
     * article; items are appended to topMedia and the adapter is refreshed.
     */
    public void getTopMedia(){
        Map<String, Object> params = new HashMap<>();
        params.put("funkcija", "topMediji");

        Map<String, String> data = new HashMap<>();
        data.put("limit","2");

        params.put("data", data);

        JSONObject jsonObject = new JSONObject(params);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        String url = "https://magazine.example/api/gateway.php";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // As in getOtherNews, the shimmer ends before parsing, so every server
                            // reply clears it.
                            shimmerLayoutMedia.stopShimmer();
                            shimmerLayoutMedia.setVisibility(View.GONE);
                            mediaView.setVisibility(View.VISIBLE);
                            boolean success = response.getBoolean("Success");
                            if(success){
                                JSONArray data = response.getJSONArray("Data");
                                if(data.length() > 0){
                                    // Same rule as in getOtherNews: a missing key ends the loop
                                    // before notifyDataSetChanged.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.getJSONObject(i);

                                        String title = item.getString("naslov");
                                        String media = item.getString("mediji");
                                        String link = item.getString("link");
                                        String type = item.getString("tip");
                                        String date = item.getString("datum");

                                        topMedia.add(new Media(title, link, media, date, type));
                                    }
                                    topMediaAdapter.notifyDataSetChanged();
                                } else if(data.length() == 0){
                                    if(topMedia.isEmpty()){
                                        mediaView.setVisibility(View.GONE);
                                        titleMedia.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                JSONObject errorData = response.getJSONObject("Data");
                                String errorCode = errorData.getString("Error");
                                String errorText = errorData.getString("ErrorText");

                                AlertDialog.Builder builder = new AlertDialog.Builder(SelectedNewsActivity.this);
                                builder.setTitle("Дошло је до грешке");
                                builder.setMessage(errorText);
                                builder.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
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
                        // Handle error
                        Log.d("Error", error.toString());
                        shimmerLayoutMedia.stopShimmer();
                        shimmerLayoutMedia.setVisibility(View.GONE);
                        // The list is made visible even with no items and the heading stays; only
                        // an empty successful reply hides them.
                        mediaView.setVisibility(View.VISIBLE);
                        new AlertDialog.Builder(SelectedNewsActivity.this).setTitle("Дошло је до грешке").setMessage(error.toString()).setNegativeButton("Уреду", null).show();
                    }
                }
        ) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secret",""));
                return headers;
            }
        };

        requestQueue.add(jsonRequest);

    }

    /**
     * Posts selektovanaVestSlike for the slug and appends each "putanja" path as an Image after
     * the header image; an empty array leaves the single header cell.
     */
    public void getGallery(String slug){
        Map<String, Object> params = new HashMap<>();
        params.put("funkcija", "selektovanaVestSlike");

        Map<String, String> data = new HashMap<>();
        data.put("slug",slug);

        params.put("data", data);

        JSONObject jsonObject = new JSONObject(params);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        String url = "https://magazine.example/api/gateway.php";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean success = response.getBoolean("Success");
                            if(success){
                                JSONArray data = response.getJSONArray("Data");
                                if(data.length() > 0){
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.getJSONObject(i);

                                        String path = item.getString("putanja");
                                        imageGallery.add(new Image(path));
                                    }
                                    galleryAdapter.notifyDataSetChanged();
                                }

                            } else {
                                JSONObject errorData = response.getJSONObject("Data");
                                String errorCode = errorData.getString("Error");
                                String errorText = errorData.getString("ErrorText");

                                AlertDialog.Builder builder = new AlertDialog.Builder(SelectedNewsActivity.this);
                                builder.setTitle("Дошло је до грешке");
                                builder.setMessage(errorText);
                                builder.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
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
                    // Only logs, so the gallery keeps just the header image and no dialog appears.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        Log.d("Error", error.toString());
                    }
                }
        ) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Same cookie header as the other requests, read from preferences each time Volley
                // builds the headers.
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secret",""));
                return headers;
            }
        };

        requestQueue.add(jsonRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the shared queue halts whichever of the four requests are still waiting.
        if (requestQueue != null) requestQueue.stop();
    }
}
