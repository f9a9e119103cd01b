/*
 * Search screen that sends typed text to a JSON gateway and shows the matches in two sections,
 * news rows and article rows, each with its own list, shimmer placeholder and load-more button. A
 * keyboard search action resets the paging offsets, shows the shimmers and calls getSearchResult.
 * That call's response clears both lists, refills them and decides which sections, buttons and the
 * empty-state view stay visible. The load-more buttons then call getUpdateNews and
 * getUpdateArtical, which append further pages to the same lists using the offsets in loadNews and
 * loadArtical. All three requests share one lazily created Volley queue and send the same cookie
 * header.
 */
package com.brinonia.edsrbije.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.adapters.ArticalAdapter;
import com.brinonia.edsrbije.adapters.LastOtherNewsAdapter;
import com.brinonia.edsrbije.classes.Artical;
import com.brinonia.edsrbije.classes.News;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in onCreate and kept in fields so the network callbacks, which run
 * later on the main thread, can toggle their visibility.
 */
public class SearchActivity extends AppCompatActivity {

    EditText searchText;
    ImageButton back;
    ShimmerFrameLayout shimmerLayout, shimmerLayout2;
    RelativeLayout noContent, titleNews, titleArtical;
    RecyclerView newsView, articalView;
    LinearLayout searchBox;
    Button moreLoad, moreLoad2;
    ProgressBar progressBar, progressBar2;
    /**
     * Paging offsets sent by the load-more buttons. Each starts at 3 and grows by 3 after every
     * click; a new search sets both back to 3, and a failed load-more takes its offset back.
     */
    int loadNews = 3, loadArtical = 3;
    /**
     * Created by whichever of the three request methods runs first and stopped in onDestroy; it
     * stays null if no request was ever made.
     */
    RequestQueue queue;

    /**
     * Backing lists handed to the adapters in onCreate; the request callbacks change them in place
     * and then notify the adapter, so these same list objects are kept for the life of the screen.
     */
    ArrayList<News> listNews;
    ArrayList<Artical> listArtical;
    LastOtherNewsAdapter newsAdapter;
    ArticalAdapter articalAdapter;

    /**
     * Its "secret" entry is read into the cookie header of every request this screen sends.
     */
    SharedPreferences loginScreen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        Window window = getWindow();
        // The navigation bar starts white; getSearchResult later switches it between white and
        // black_overlay2 depending on how many rows arrived.
        window.setNavigationBarColor(color(R.color.white));
        // Together with the focus request on the search field below, this asks for the keyboard to
        // be shown as soon as the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        searchText = findViewById(R.id.searchText);
        back = findViewById(R.id.back);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        shimmerLayout2 = findViewById(R.id.shimmerLayout2);
        noContent = findViewById(R.id.noContent);
        titleNews = findViewById(R.id.titleNews);
        titleArtical = findViewById(R.id.titleArtical);
        newsView = findViewById(R.id.newsView);
        articalView = findViewById(R.id.articalView);
        searchBox = findViewById(R.id.searchBox);
        moreLoad = findViewById(R.id.moreLoad);
        moreLoad2 = findViewById(R.id.moreLoad2);
        progressBar = findViewById(R.id.loadNews);
        progressBar2 = findViewById(R.id.loadArtical);
        loginScreen = getSharedPreferences("loginScreen", Context.MODE_PRIVATE);

        searchText.requestFocus();

        listNews = new ArrayList<>();
        listArtical = new ArrayList<>();
        newsAdapter = new LastOtherNewsAdapter(this, listNews);
        newsView.setAdapter(newsAdapter);
        articalAdapter = new ArticalAdapter(this, listArtical);
        articalView.setAdapter(articalAdapter);

        // Only the keyboard's search action with at least 3 characters starts a search; returning
        // true then marks the action as handled, and false lets the default handling go on.
        searchText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Length is counted on the raw text, before trimming: "ab" (2) is ignored, while "
                // a" (3) passes here and reaches the trimmed check below as "a".
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        && v.getText().toString().length() >= 3) {

                    // The keyboard is closed through the window token of whichever view currently
                    // has focus.
                    View view = getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // The search box fades in only the first time it appears; later searches find
                    // it visible and skip the animation.
                    if(searchBox.getVisibility() == View.GONE)
                    {
                        Animation fadeIn = new AlphaAnimation(0, 1);
                        fadeIn.setInterpolator(new DecelerateInterpolator());
                        fadeIn.setDuration(500);

                        // With false the set does not impose its own interpolator, so the
                        // decelerate curve on fadeIn applies; setAnimation makes it play when the
                        // view is next drawn after becoming visible.
                        AnimationSet animation = new AnimationSet(false);
                        animation.addAnimation(fadeIn);
                        searchBox.setAnimation(animation);
                        searchBox.setVisibility(View.VISIBLE);
                    }

                    // Titles are switched back on here because an earlier empty answer may have
                    // hidden them; the lists stay hidden and the shimmers shown until the response
                    // decides what remains.
                    newsView.setVisibility(View.GONE);
                    articalView.setVisibility(View.GONE);
                    titleNews.setVisibility(View.VISIBLE);
                    titleArtical.setVisibility(View.VISIBLE);
                    shimmerLayout.setVisibility(View.VISIBLE);
                    shimmerLayout2.setVisibility(View.VISIBLE);

                    // The trimmed text is what the server receives, and both offsets go back to 3
                    // so load-more paging starts again for the new text.
                    String search = searchText.getText().toString().trim();
                    if (!TextUtils.isEmpty(search))
                    {
                        loadNews = 3;
                        loadArtical = 3;
                        getSearchResult(search);
                    }

                    return true;
                }
                return false;
            }
        });

        // Each click reads the field's current text, not the text of the last search, and sends
        // the current offset before adding 3. The error listener runs later, after this handler
        // returns, so its reset overrides the addition: offset 6 is sent, the field becomes 9, the
        // request fails, and the field goes back to 6.
        moreLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchTxt = searchText.getText().toString().trim();
                getUpdateNews(loadNews, searchTxt);
                loadNews += 3;
            }
        });
        // Same paging scheme as the news button, applied to the article list and loadArtical.
        moreLoad2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchTxt = searchText.getText().toString().trim();
                getUpdateArtical(loadArtical, searchTxt);
                loadArtical += 3;
            }
        });
        // Goes through the back dispatcher so any registered back callbacks run just as for the
        // system back action.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    private int color(int id){
        return ContextCompat.getColor(this, id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatchers when the screen is destroyed; the null check covers
        // a screen closed before any request was made.
        if (queue != null) queue.stop();
    }

    /**
     * Requests one more page of news rows matching text, starting at offset from, and appends them
     * to listNews without clearing it. The body looks like
     * {"funkcija":"ucitavanjeVesti","data":{"paging":6,"text":"..."}}. An empty page hides both
     * spinner and button, which ends news paging until the next search.
     */
    public void getUpdateNews(int from, String text)
    {
        Map<String, Object> jsonValues = new HashMap<>();
        jsonValues.put("funkcija", "ucitavanjeVesti");
        Map<String, Object> data = new HashMap<>();
        data.put("paging", from);
        data.put("text", text);
        jsonValues.put("data", data);

        // The button is hidden while the request runs, so a second click cannot start another page
        // until a response or a failed request brings the button back.
        progressBar.setVisibility(View.VISIBLE);
        moreLoad.setVisibility(View.GONE);
        // One request queue serves every call of the screen.
        if (queue == null) queue = Volley.newRequestQueue(this);
        // The nested maps become nested JSON objects in the POST body; the answer must be a JSON
        // object with a boolean "Success" and a "Data" field.
        JsonObjectRequest stringRequest = new JsonObjectRequest (Request.Method.POST, "https://portal-one.example/api/gateway.php", new JSONObject(jsonValues), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getBoolean("Success");

                    if(success)
                    {
                        // On success "Data" is an array of rows, and each row must carry every key
                        // read below, or JSONException ends the loop.
                        JSONArray data = response.getJSONArray("Data");
                        if(data.length() > 0)
                        {
                            progressBar.setVisibility(View.GONE);
                            for(int i = 0; i < data.length(); i++)
                            {
                                JSONObject oneData = data.getJSONObject(i);
                                String title = oneData.getString("ime");
                                String date = oneData.getString("datum");
                                oneData.getString("topime");
                                oneData.getString("opis");
                                oneData.getString("kratakopis");
                                String imageFile = oneData.getString("slika");

                                // The slug and short text let a tapped row open the news item.
                                listNews.add(new News(imageFile, title, date, oneData.getString("slug"), oneData.getString("kratakopis")));
                            }
                            // A single full refresh after the loop covers the whole batch of
                            // appended rows.
                            newsAdapter.notifyDataSetChanged();

                            // Of the answers, only a page that had rows brings the button back.
                            moreLoad.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            progressBar.setVisibility(View.GONE);
                            moreLoad.setVisibility(View.GONE);
                        }

                    }
                    else
                    {
                        // On failure "Data" is an object whose "ErrorText" becomes the dialog
                        // message.
                        JSONObject errorData = response.getJSONObject("Data");
                        errorData.getString("Error");
                        String ErrorText      = errorData.getString("ErrorText");

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchActivity.this);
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
                // The button comes back with the offset of the failed page, so a click asks for it
                // again.
                progressBar.setVisibility(View.GONE);
                moreLoad.setVisibility(View.VISIBLE);
                loadNews = from;

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchActivity.this);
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
                // The cookie header carries the stored "secret" preference under the name PUBLIC;
                // Volley asks for the headers when it sends the request, so the value used is the
                // one stored at that moment.
                params.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Article counterpart of getUpdateNews, with the same request shape, paging and button
     * handling under a different function name; rows become Artical objects built from the keys
     * read below and are appended to listArtical.
     */
    public void getUpdateArtical(int from, String text)
    {
        Map<String, Object> jsonValues = new HashMap<>();
        jsonValues.put("funkcija", "ucitavanjeEnergija");
        Map<String, Object> data = new HashMap<>();
        data.put("paging", from);
        data.put("text", text);
        jsonValues.put("data", data);

        progressBar2.setVisibility(View.VISIBLE);
        moreLoad2.setVisibility(View.GONE);
        if (queue == null) queue = Volley.newRequestQueue(this);
        JsonObjectRequest stringRequest = new JsonObjectRequest (Request.Method.POST, "https://portal-one.example/api/gateway.php", new JSONObject(jsonValues), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getBoolean("Success");
                    if(success)
                    {
                        JSONArray data = response.getJSONArray("Data");
                        if(data.length() > 0)
                        {
                            progressBar2.setVisibility(View.GONE);
                            for(int i = 0; i < data.length(); i++)
                            {
                                JSONObject oneData = data.getJSONObject(i);
                                // Artical takes slug, title, date, number and image in that order,
                                // which differs from the order the keys are read.
                                String slug = oneData.getString("key");
                                String title = oneData.getString("naziv");
                                String number = oneData.getString("broj");
                                String date = oneData.getString("datum");
                                String imageFile = oneData.getString("slika");

                                listArtical.add(new Artical(slug, title, date, number, imageFile));
                            }
                            articalAdapter.notifyDataSetChanged();

                            moreLoad2.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            moreLoad2.setVisibility(View.GONE);
                            progressBar2.setVisibility(View.GONE);
                        }

                    }
                    else
                    {
                        JSONObject errorData = response.getJSONObject("Data");
                        errorData.getString("Error");
                        String ErrorText      = errorData.getString("ErrorText");

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchActivity.this);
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
                progressBar2.setVisibility(View.GONE);
                moreLoad2.setVisibility(View.VISIBLE);
                // The failed page's offset is restored so the next click on moreLoad2 asks for
                // that page again.
                loadArtical = from;

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchActivity.this);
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
                params.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Runs a fresh search for the text with no paging value and replaces the contents of both
     * lists with the answer. Section visibility is decided from the two array lengths before any
     * row is parsed. Both adapters are notified after the try block, so even a parse error leaves
     * the cleared lists on screen.
     */
    public void getSearchResult(String search)
    {
        Map<String, Object> jsonValues = new HashMap<>();
        jsonValues.put("funkcija", "pretraga");
        Map<String, Object> data = new HashMap<>();
        data.put("text", search);
        jsonValues.put("data", data);

        if (queue == null) queue = Volley.newRequestQueue(this);
        JsonObjectRequest stringRequest = new JsonObjectRequest (Request.Method.POST, "https://portal-one.example/api/gateway.php", new JSONObject(jsonValues), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Lists are cleared only once an answer arrives, so a network failure leaves the
                // previous results in place.
                listNews.clear();
                listArtical.clear();
                shimmerLayout.setVisibility(View.GONE);
                shimmerLayout2.setVisibility(View.GONE);

                try {
                    boolean success = response.getBoolean("Success");
                    // On success "Data" must hold both the "vesti" and "energija" arrays. If either
                    // is missing, parsing stops with JSONException before any visibility is
                    // changed. A failure answer counts as two empty lists.
                    JSONObject data = response.getJSONObject("Data");
                    JSONArray vesti = success ? data.getJSONArray("vesti") : new JSONArray();
                    JSONArray energija = success ? data.getJSONArray("energija") : new JSONArray();

                    // A section with rows shows its list and its button; an empty section also
                    // hides its title, which onEditorAction turns back on for the next search.
                    if(vesti.length() > 0)
                    {
                        newsView.setVisibility(View.VISIBLE);
                        moreLoad.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        titleNews.setVisibility(View.GONE);
                        moreLoad.setVisibility(View.GONE);
                    }
                    if(energija.length() > 0)
                    {
                        articalView.setVisibility(View.VISIBLE);
                        moreLoad2.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        titleArtical.setVisibility(View.GONE);
                        moreLoad2.setVisibility(View.GONE);
                    }

                    // The empty-state view appears only when both arrays are empty and is hidden
                    // again by any later answer that has rows.
                    if(vesti.length() == 0 && energija.length() == 0) {
                        noContent.setVisibility(View.VISIBLE);
                        moreLoad.setVisibility(View.GONE);
                        moreLoad2.setVisibility(View.GONE);
                    } else {
                        noContent.setVisibility(View.GONE);
                    }

                    // The colour follows the total row count: 3 news rows and 2 article rows give
                    // 5, which is not above 5, so black_overlay2 is used; 4 and 2 give 6, so white
                    // is used.
                    if(vesti.length() + energija.length() > 5)
                        getWindow().setNavigationBarColor(color(R.color.white));
                    else
                        getWindow().setNavigationBarColor(color(R.color.black_overlay2));

                    // Rows are parsed only after the visibility has been set; they become visible
                    // once the adapters are notified after the try block.
                    if(success)
                    {
                        if(vesti.length() > 0)
                        {
                            for(int i = 0; i < vesti.length(); i++)
                            {
                                JSONObject oneData = vesti.getJSONObject(i);
                                String title = oneData.getString("ime");
                                String date = oneData.getString("datum");
                                oneData.getString("topime");
                                oneData.getString("opis");
                                oneData.getString("kratakopis");
                                String imageFile = oneData.getString("slika");

                                // News takes image, title, date, slug and short text in that
                                // order.
                                listNews.add(new News(imageFile, title, date, oneData.getString("slug"), oneData.getString("kratakopis")));
                            }
                        }

                        if(energija.length() > 0)
                        {
                            for(int i = 0; i < energija.length(); i++)
                            {
                                JSONObject oneData = energija.getJSONObject(i);
                                String slug = oneData.getString("key");
                                String title = oneData.getString("naziv");
                                String number = oneData.getString("broj");
                                String date = oneData.getString("datum");
                                String imageFile = oneData.getString("slika");

                                listArtical.add(new Artical(slug, title, date, number, imageFile));
                            }
                        }
                    }
                    else
                    {
                        // A failure answer shows its "ErrorText" in a dialog after both sections
                        // have already been set up as empty.
                        JSONObject errorData = response.getJSONObject("Data");
                        errorData.getString("Error");
                        String ErrorText      = errorData.getString("ErrorText");

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchActivity.this);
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
                // These calls run after every answer, including one that ended in JSONException,
                // so the adapters match the cleared or refilled lists.
                newsAdapter.notifyDataSetChanged();
                articalAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());
                // The shimmers give way to the lists, which keep the previous results.
                shimmerLayout.setVisibility(View.GONE);
                shimmerLayout2.setVisibility(View.GONE);
                newsView.setVisibility(View.VISIBLE);
                articalView.setVisibility(View.VISIBLE);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchActivity.this);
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
                params.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return params;
            }
        };
        queue.add(stringRequest);
    }
}
