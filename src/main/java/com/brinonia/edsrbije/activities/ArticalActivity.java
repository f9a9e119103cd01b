/*
 * Screen that fetches the newest entry and a paged list of older entries from one JSON gateway and
 * shows them, with a bottom navigation bar and a search button. onCreate wires the views, starts
 * both requests at once, then attaches the click and scroll listeners. getLastArtical fills the
 * top card and stores its slug and three zero-based page numbers, which the card and heading
 * clicks pass to SelectedArticalActivity. getOtherArtical appends each page of results to the list
 * the adapter shows, and the scroll listener calls it again near the end of the list, guarded by
 * the load, previousTotal and stop_loading fields. Both requests share one lazily created Volley
 * queue, send the stored "secret" as a cookie, and the queue is stopped in onDestroy.
 */
package com.brinonia.edsrbije.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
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

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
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
import com.brinonia.edsrbije.adapters.ArticalAdapter;
import com.brinonia.edsrbije.classes.Artical;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticalActivity extends AppCompatActivity {

    BottomNavigationView bottomBar;

    /**
     * Read only for the "secret" value placed in the cookie header of every request; a missing
     * value falls back to the default given in getHeaders.
     */
    SharedPreferences loginScreen;

    ImageView imageArticle;
    TextView titleArtical;
    TextView titleOne;
    TextView titleTwo;
    TextView titleThree;
    MaterialCardView first;
    MaterialCardView second;
    MaterialCardView third;
    Button showLastArtical;
    TextView titleNews;
    RecyclerView articalView;
    LinearLayoutManager layoutManager;
    ArrayList<Artical> otherArtical ;
    ArticalAdapter otherArticalAdapter;
    ShimmerFrameLayout shimmerLayout;
    ShimmerFrameLayout shimmerTopLayout;
    ProgressBar loading;
    LinearLayout lastArticalLayout;
    RequestQueue queue;

    /**
     * Set only when the latest-entry response succeeds; the four click handlers read whatever it
     * holds at the moment of the click.
     */
    String slugLastArtical;
    int stranicaPrvi;
    int stranicaDrugi;

    /**
     * Item count recorded when the list last grew; starts at 0, so the first delivered page always
     * counts as growth.
     */
    private int previousTotal;
    /**
     * True while a page is awaited; the scroll listener clears it once the item count grows and
     * sets it again right after starting the next request, so at most one request is made per
     * growth of the list.
     */
    private boolean load=true;
    private int visibleItemCount, totalItemCount, firstVisibleItem;

    /**
     * Set when a page returns fewer than limit items or none; once true the scroll listener
     * returns at once and no further page is requested.
     */
    boolean stop_loading=false;
    /**
     * Sent as "page" and advanced by limit after each scroll-triggered request, so with limit 5
     * the requests carry 1, 6, 11 and so on.
     */
    int page=1;
    int stranicaTreci=0;
    int  limit=5;

    /**
     * Single endpoint for both requests; the "funkcija" field of the body selects which operation
     * the server runs.
     */
    String url="https://portal.example/api/gateway.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_artical);



        // With edge-to-edge drawing the root view is padded by all system bar insets so content is
        // not drawn under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.articalMain), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        bottomBar=findViewById(R.id.bottom_menu);
        loginScreen = getSharedPreferences("loginScreen", Context.MODE_PRIVATE);

        imageArticle=findViewById(R.id.imageLastArtical);
        titleArtical=findViewById(R.id.titleArtical);
        titleOne=findViewById(R.id.titleOne);
        titleTwo=findViewById(R.id.titleTwo);
        titleThree=findViewById(R.id.titleThree);
        first=findViewById(R.id.titleFirst);
        second=findViewById(R.id.titleSecond);
        third=findViewById(R.id.titleThird);
        showLastArtical=findViewById(R.id.showLastArtical);
        titleNews=findViewById(R.id.titleNews);
        articalView=findViewById(R.id.articalView);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        shimmerTopLayout = findViewById(R.id.shimmerLastLayout);
        loading=findViewById(R.id.loading);
        lastArticalLayout=findViewById(R.id.lastArticalLayout);




        // The bottom bar only takes side margins, since the root already pads the bottom;
        // returning CONSUMED keeps the bar's own children from applying the insets again.
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.rightMargin = systemBars.right;
            v.setLayoutParams(mlp);
            return WindowInsetsCompat.CONSUMED;
        });

        bottomMenu();

        // Both requests start before otherArtical and its adapter exist; Volley delivers responses
        // on the main thread, so the listeners run after onCreate returns and find the list and
        // adapter already assigned.
        getLastArtical();
        getOtherArtical(page,limit);
        otherArtical = new ArrayList<>();

        otherArticalAdapter = new ArticalAdapter(this, otherArtical);
        layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL, false);
        articalView.setLayoutManager(layoutManager);
        articalView.setAdapter(otherArticalAdapter);


        // The same bottom Animation object is set on titleNews and articalView so both slide in
        // together; setDuration overrides the length from the resource.
        Animation top_slide_in = AnimationUtils.loadAnimation(this,R.anim.slide_in_down);
        Animation bottom_slide_in = AnimationUtils.loadAnimation(this,R.anim.slide_in_up);
        top_slide_in.setDuration(700);
        bottom_slide_in.setDuration(600);
        lastArticalLayout.setAnimation(top_slide_in);
        titleNews.setAnimation(bottom_slide_in);
        articalView.setAnimation(bottom_slide_in);




        findViewById(R.id.search).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                startActivity(new Intent(ArticalActivity.this, SearchActivity.class));
            }
        });

        // Opens the latest entry from its first page, index 0.
        showLastArtical.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                Intent intent = new Intent(ArticalActivity.this, SelectedArticalActivity.class);
                intent.putExtra("slug",slugLastArtical);
                intent.putExtra("page", 0);
                startActivity(intent);
            }
        });

        // Each heading card opens the same entry at the zero-based page that getLastArtical stored
        // for that heading.
        first.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                Intent intent = new Intent(ArticalActivity.this, SelectedArticalActivity.class);
                intent.putExtra("slug",slugLastArtical);
                intent.putExtra("page", stranicaPrvi);
                startActivity(intent);
            }
        });




        second.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                Intent intent = new Intent(ArticalActivity.this, SelectedArticalActivity.class);
                intent.putExtra("slug",slugLastArtical);
                intent.putExtra("page", stranicaDrugi);
                startActivity(intent);
            }
        });


        third.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                Intent intent = new Intent(ArticalActivity.this, SelectedArticalActivity.class);
                intent.putExtra("slug",slugLastArtical);
                intent.putExtra("page", stranicaTreci);
                startActivity(intent);
            }
        });


        // Infinite scroll: when the last loaded item comes into view and the previous page has
        // arrived, the next page is requested.
        articalView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                if (stop_loading) return;

                visibleItemCount = recyclerView.getChildCount();

                totalItemCount = layoutManager.getItemCount();

                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (load) {



                    // Example: first page of 5 arrives, totalItemCount 5 > previousTotal 0, so
                    // load becomes false and previousTotal 5; until the count passes 5 again no
                    // new request can start.
                    if (totalItemCount > previousTotal) {

                        load = false;
                        previousTotal = totalItemCount;

                    }
                }
                // Example: 3 children visible from position 2 gives 2 + 3 = 5 >= 5 items, so the
                // end is reached and the next page is fetched.
                if (!load && (visibleItemCount + firstVisibleItem) >= totalItemCount) {


                    // The spinner shows while the page is fetched; its answer or failure hides it.
                    loading.setVisibility(View.VISIBLE);
                    // Advanced before the call so the request carries the new value, e.g. 1
                    // becomes 6 with limit 5.
                    page = page+limit;
                    getOtherArtical(page,limit);

                    // Blocks further requests until the adapter's item count grows past
                    // previousTotal.
                    load = true;

                }
            }
        });




    }


    /**
     * Requests the single newest entry and fills the top card with its image, title and three
     * headings, storing the slug and page numbers used by the click handlers.
     */
    public void getLastArtical(){


        // Body sent is {"funkcija":"poslednjiBroj","data":{"limit":"1"}}; here the limit is a
        // string, unlike the integers in getOtherArtical.
        Map<String, Object > stringMap = new HashMap<>();
        stringMap.put("funkcija","poslednjiBroj");
        Map<String , String > data = new HashMap<>();
        data.put("limit","1");
        stringMap.put("data",data);


        JsonObjectRequest jsonRequest = null;

        // Created on first use by whichever request method runs first, so both methods add to one
        // queue.
        if (queue == null) queue = Volley.newRequestQueue(this);


        jsonRequest = new JsonObjectRequest(Request.Method.POST, url,new JSONObject(stringMap),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {



                        try {

                            // The placeholder is removed and the card shown before parsing, so the
                            // card appears even if reading the JSON throws.
                            shimmerTopLayout.stopShimmer();
                            shimmerTopLayout.setVisibility(View.GONE);

                            lastArticalLayout.setVisibility(View.VISIBLE);

                            boolean success = response.getBoolean("Success");


                            if(success){

                                    JSONArray articalList =response.getJSONArray("Data");

                                    // Only the first element of the Data array is read, matching
                                    // the limit of 1 in the request.
                                    JSONObject oneArtical = articalList.getJSONObject(0);

                                    String slug = oneArtical.getString("slug");
                                    String naziv = oneArtical.getString("naziv");
                                    String prvinaslov = oneArtical.getString("prvinaslov");
                                    String druginaslov = oneArtical.getString("druginaslov");
                                    String trecinaslov = oneArtical.getString("trecinaslov");
                                    int prvastranica=oneArtical.getInt("prvastranica");
                                    int drugastranica=oneArtical.getInt("drugastranica");
                                    int trecastranica=oneArtical.getInt("trecastranica");
                                    String broj = oneArtical.getString("broj");
                                    String slika = oneArtical.getString("slika");



                                    // The image starts fully transparent and fades to opaque over
                                    // 100 ms while Glide loads it, showing the app logo as
                                    // placeholder.
                                    imageArticle.setAlpha(0f);
                                    Glide.with(getApplicationContext()).load(slika).placeholder(R.drawable.eds_logo).into(imageArticle);
                                    imageArticle.animate().alpha(1.0f).setDuration(100).setInterpolator(new AccelerateInterpolator()).start();
                                    titleArtical.setText(naziv);
                                    titleOne.setText(prvinaslov);
                                    titleTwo.setText(druginaslov);
                                    titleThree.setText(trecinaslov);
                                    // Server page numbers are turned into zero-based ones, e.g.
                                    // prvastranica 4 stores 3, which the first heading click sends
                                    // as "page".
                                    stranicaPrvi=prvastranica-1;
                                    stranicaDrugi=drugastranica-1;
                                    stranicaTreci=trecastranica-1;
                                    slugLastArtical=slug;



                            }


                            else{

                                // On a failure answer Data is an object rather than an array; only
                                // its ErrorText is shown to the user.
                                JSONObject err = response.getJSONObject("Data");
                                String error = err.getString("Error");
                                String errorText = err.getString("ErrorText");
                                AlertDialog.Builder builder = new AlertDialog.Builder(ArticalActivity.this);
                                builder.setTitle("Došlo je do greške");
                                builder.setMessage(errorText);

                                builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.show();

                            }
                        }

                        catch (JSONException e)
                        {
                            // Parse errors are only printed; the card stays visible with whatever
                            // the layout held, and the slug and page fields keep their earlier
                            // values.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener(){
            // A network error removes the placeholder just as a response does, so the card is
            // never left hidden.
            public void onErrorResponse(VolleyError error){

                Log.d("Error",error.toString());
                // A network error removes the placeholder as a response does and is shown in the
                // same dialog as a failure answer.
                shimmerTopLayout.stopShimmer();
                shimmerTopLayout.setVisibility(View.GONE);
                lastArticalLayout.setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(ArticalActivity.this);
                builder.setTitle("Došlo je do greške");
                builder.setMessage(error.toString());

                builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        }){

            @Override
            public Map<String,String> getHeaders() throws AuthFailureError{
                Map<String, String> params = new HashMap<>();
                // Sends the stored secret as a cookie named PUBLIC with every call of this
                // request.
                params.put("cookie", "PUBLIC=" + loginScreen.getString("secret",""));
                return params;
            }
        };

        queue.add(jsonRequest);
    }


    /**
     * Requests one page of older entries and appends it to otherArtical, notifying the adapter
     * only of the inserted range; also decides when paging stops.
     */
    public void getOtherArtical(int page,int limit){


        // Body sent is {"funkcija":"ostaliBrojevi","data":{"page":page,"limit":limit}} with
        // integer values.
        Map<String, Object > stringMap = new HashMap<>();
        stringMap.put("funkcija","ostaliBrojevi");
        Map<String , Integer > data = new HashMap<>();
        data.put("page",page);
        data.put("limit",limit);
        stringMap.put("data",data);

        JsonObjectRequest jsonRequest = null;

        if (queue == null) queue = Volley.newRequestQueue(this);


        jsonRequest = new JsonObjectRequest(Request.Method.POST, url,new JSONObject(stringMap),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Hides the list placeholder and the bottom spinner before parsing, so
                            // both go away even if the JSON cannot be read.
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            articalView.setVisibility(View.VISIBLE);


                            Boolean success = response.getBoolean("Success");


                            if(success){
                                JSONArray Data = response.getJSONArray("Data");


                                if (Data.length() > 0) {
                                    // A short page marks the end: with limit 5, a page of 3 items
                                    // sets stop_loading while the 3 items are still added below.
                                    if(Data.length()<limit){
                                        stop_loading=true;
                                        loading.setVisibility(View.GONE);
                                    }


                                    // Index of the first new row, e.g. 5 items already shown plus
                                    // 5 new gives notifyItemRangeInserted(5, 5).
                                    int start = otherArtical.size();
                                    for(int i=0;i<Data.length();i++){

                                        JSONObject oneArtical= Data.getJSONObject(i);

                                        String slug = oneArtical.getString("slug");
                                        String naziv = oneArtical.getString("naziv");
                                        String broj = oneArtical.getString("broj");
                                        String godina = oneArtical.getString("godina");
                                        String slika = oneArtical.getString("slika");

                                        // The constructor takes godina before broj, the reverse of
                                        // the order they are read here.
                                        otherArtical.add(new Artical(slug,naziv,godina,broj,slika));
                                    }
                                    otherArticalAdapter.notifyItemRangeInserted(start, otherArtical.size() - start);

                                }
                                else if(Data.length()==0 && otherArtical.isEmpty()){

                                    articalView.setVisibility(View.GONE);
                                    stop_loading=true;
                                    loading.setVisibility(View.GONE);


                                }
                                else{



                                    // An empty later page only ends paging; the rows already
                                    // loaded stay visible.
                                    stop_loading=true;
                                    loading.setVisibility(View.GONE);


                                }


                            }
                            else{
                                // Failure answers carry an object in Data; only ErrorText reaches
                                // the dialog and stop_loading is left as it was.
                                JSONObject err= response.getJSONObject("Data");
                                String error = err.getString("Error");
                                String errorText = err.getString("ErrorText");
                                AlertDialog.Builder builder = new AlertDialog.Builder(ArticalActivity.this);
                                builder.setTitle("Došlo je do greške");
                                builder.setMessage(errorText);

                                builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.show();

                            }
                        }

                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener(){
            // Network errors restore the list view and hide both loading indicators before showing
            // the error text in the same kind of dialog.
            public void onErrorResponse(VolleyError error){

                Log.d("Error",error.toString());
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                articalView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(ArticalActivity.this);
                builder.setTitle("Došlo je do greške");
                builder.setMessage(error.toString());

                builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        }){

            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Same cookie header as in getLastArtical, built from the stored secret.
                params.put("cookie", "PUBLIC=" + loginScreen.getString("secret",""));
                return params;
            }
        };

        queue.add(jsonRequest);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only once a request method ran; stopping it halts the queue's
        // dispatchers when the screen is destroyed.
        if (queue != null) queue.stop();
    }

    /**
     * Marks this screen's item in the bottom bar and starts the matching activity when another
     * item is chosen.
     */
    private void bottomMenu() {
        // Set before the listener is attached, so selecting this screen's item here does not
        // trigger any navigation.
        bottomBar.setSelectedItemId(R.id.artical);

        bottomBar.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()){
                    // Choosing this screen's own item does nothing but keep it selected.
                    case R.id.artical:
                        return true;
                    case R.id.news:
                        startActivity(new Intent(ArticalActivity.this, NewsActivity.class));
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                        return true;
                    case R.id.dashboard:
                        startActivity(new Intent(ArticalActivity.this, DashboardActivity.class));
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                        return true;

                    // The profile screen slides in from the opposite side to the news and
                    // dashboard screens.
                    case R.id.profil:
                        startActivity(new Intent(ArticalActivity.this, ProfileActivity.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                return false;
            }
        });
    }

}
