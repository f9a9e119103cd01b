/*
 * Lets the user pick an Opstine entry to follow for notifications, or shows the entry already
 * chosen with a way to drop it. onCreate first handles the notification permission and then
 * branches on stored preferences. With no choice saved, it fills a RecyclerView batch by batch
 * from a JSON POST gateway and lets the user search on the server. With a choice saved, it shows
 * that name and an unsubscribe button. getOpstine and filterOpstine share one lazily made Volley
 * queue, the cookie value from the "loginScreen" preferences, the adapter and the views. Fixed
 * topic subscriptions and their channels are set up at once on older Android versions, or after
 * the permission is granted, when the activity restarts itself.
 */
package com.brinonia.edsrbije.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.brinonia.edsrbije.adapters.OpstineAdapter;
import com.brinonia.edsrbije.classes.Opstine;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubsribeActivity extends AppCompatActivity {
    ProgressBar loading;
    /**
     * page is an offset sent to the server, not a page number. It grows by limit (15) on each
     * scroll-triggered load.
     */
    int page = 0,limit=15;
    /**
     * Set when the server returns fewer rows than the limit, or none at all.
     */
    boolean stop_loading = false;
    /**
     * True while a requested batch has not yet appeared in the adapter. It starts true because
     * onCreate issues the first request itself.
     */
    private boolean load = true;
    /**
     * previousTotal is the item count when the last batch arrived. The other three are refreshed
     * on each scroll event.
     */
    private int visibleItemCount,totalItemCount,previousTotal,firstVisibleItem;
    RelativeLayout noContent,uputstvoOsnovno,searchBar,odabranaOpstina,premission;
    ShimmerFrameLayout shimmerOpstineLayout;
    LinearLayoutManager layoutManager;
    RecyclerView opstineView;
    TextView nazivOpstine;
    EditText searchText;
    ImageView searchImg;
    NestedScrollView scrollView;
    /**
     * Every row loaded by paging, in server order. Search results are kept in separate lists and
     * never written here, so this list can be shown again when the search is cleared.
     */
    ArrayList<Opstine> listOpstine;
    OpstineAdapter opstineAdapter;
    ImageButton back;
    Button odjava,premissionBtn;
    String url = "https://ecasopis.elektrodistribucija.rs/api/gateway.php";
    /**
     * The "loginScreen" preferences hold the chosen entry under opstina, opstinanaziv and
     * opstinaslug, the topic flags, and the value sent as the PUBLIC cookie.
     */
    SharedPreferences loginScreen;
    /**
     * Created on first use by either request method and stopped in onDestroy. It stays null on
     * screens that never make a request.
     */
    RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsribe);

        // From Android 13 the notification permission is asked for at run time, and the channels
        // are made in onRequestPermissionsResult once it is granted. The request is asynchronous,
        // so checkPremissin below still sees the old state on first launch and shows the
        // permission panel until the restart. Earlier versions need no prompt, so the
        // subscriptions and channels are set up here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(SubsribeActivity.this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(SubsribeActivity.this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }
        else {
            createNotificationChannel();
            createNotificationChannel2();
        }

        loginScreen = getSharedPreferences("loginScreen",MODE_PRIVATE);

        back = findViewById(R.id.back);
        opstineView = findViewById(R.id.opstineView);
        loading  = findViewById(R.id.loading);
        shimmerOpstineLayout = findViewById(R.id.shimmerOpstineLayout);
        searchText = findViewById(R.id.searchText);
        scrollView = findViewById(R.id.scrollView);
        odabranaOpstina = findViewById(R.id.odabranaOpstina);
        uputstvoOsnovno = findViewById(R.id.uputstvoOsnovno);
        searchBar = findViewById(R.id.searchBar);
        nazivOpstine = findViewById(R.id.nazivOpstine);
        noContent = findViewById(R.id.noContent);
        odjava = findViewById(R.id.odjava);
        searchImg = findViewById(R.id.userLogo);
        premission = findViewById(R.id.premission);
        premissionBtn = findViewById(R.id.premissionBtn);

        // A missing "opstina" key reads as true, so a fresh install and a just-cleared choice both
        // take the list branch. Only a stored false shows the chosen entry.
        boolean get = loginScreen.getBoolean("opstina",true);
        String getNaziv = loginScreen.getString("opstinanaziv","");
        String getSlug = loginScreen.getString("opstinaslug","");

        if(checkPremissin()) {
            if (get){
                // The request is issued before listOpstine exists. Volley delivers responses on
                // the main thread after onCreate returns, so the list and adapter are set by the
                // time onResponse adds to them. Every load asks for 15 rows (the limit field).
                getOpstine(page, limit);
                listOpstine = new ArrayList<Opstine>();
                opstineAdapter = new OpstineAdapter(SubsribeActivity.this, listOpstine);
                layoutManager = new LinearLayoutManager(SubsribeActivity.this, LinearLayoutManager.VERTICAL, false);
                opstineView.setLayoutManager(layoutManager);
                opstineView.setAdapter(opstineAdapter);

                searchImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchText.requestFocus();
                        InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

                searchText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String searchTxt = s.toString().trim();
                        // Each edit that leaves two or more trimmed characters sends its own
                        // server search. A single character does nothing, and an empty field
                        // brings the paged list back.
                        if (searchTxt.length() >= 2) {
                            filterOpstine(searchTxt);
                        } else {
                            if (TextUtils.isEmpty(searchTxt)) {
                                shimmerOpstineLayout.startShimmer();
                                shimmerOpstineLayout.setVisibility(View.VISIBLE);
                                // After 700 ms of shimmer the adapter gets listOpstine back.
                                // Searches never alter that list, so all rows loaded so far return
                                // without a new request.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        noContent.setVisibility(View.GONE);
                                        opstineView.setVisibility(View.VISIBLE);
                                        shimmerOpstineLayout.setVisibility(View.GONE);
                                        shimmerOpstineLayout.stopShimmer();
                                        opstineAdapter.filterList(listOpstine);
                                    }
                                }, 700);
                            }
                        }
                    }
                });

                searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the keyboard's search action with at least two characters is
                        // handled and consumed. Other actions return false, so the default
                        // handling still runs.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().toString().length() >= 2) {
                            shimmerOpstineLayout.startShimmer();
                            shimmerOpstineLayout.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            final Animation in = new AlphaAnimation(0.0f, 1.0f);
                            in.setInterpolator(new DecelerateInterpolator());
                            in.setDuration(500);
                            final AnimationSet anim_set = new AnimationSet(false);
                            anim_set.addAnimation(in);

                            View view = getCurrentFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(SubsribeActivity.this.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                            // The text is trimmed before the search, so the length test above also
                            // counts spaces that are not sent.
                            String enteredText = searchText.getText().toString().trim();
                            if (!TextUtils.isEmpty(enteredText)) {
                                filterOpstine(enteredText);
                            }
                            return true;
                        }
                        return false;
                    }
                });

                opstineView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        visibleItemCount = recyclerView.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // When the item count first rises above previousTotal, the pending batch
                        // is taken as arrived and its size is recorded. Further scroll events then
                        // cannot fire a second request for the same batch.
                        if (load) {
                            if (totalItemCount > previousTotal) {
                                load = false;
                                previousTotal = totalItemCount;
                            }
                        }

                        // When the last visible row reaches the end of the list, the next batch is
                        // requested. Example: with 15 rows, first visible position 8 and 7 rows on
                        // screen, 8 + 7 = 15 >= 15, so a request goes out and load is set back to
                        // true.
                        if (!load && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            loading.setVisibility(View.GONE);
                            // Example: offset 0 becomes 15, then 30, with 15 rows asked for each
                            // time.
                            page = page + limit;
                            getOpstine(page, limit);
                            load = true;
                        }
                    }
                });
            }
            else{
                // Chosen-entry mode hides the list, search bar, loader and instructions, and shows
                // only the saved name and the unsubscribe button.
                shimmerOpstineLayout.stopShimmer();
                shimmerOpstineLayout.setVisibility(View.GONE);
                opstineView.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                uputstvoOsnovno.setVisibility(View.GONE);
                odabranaOpstina.setVisibility(View.VISIBLE);
                nazivOpstine.setText(getNaziv);
                odjava.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three keys are removed rather than set, so after the restart
                        // "opstina" reads as its default true and the list appears again.
                        SharedPreferences.Editor edit = loginScreen.edit();
                        edit.remove("opstina");
                        edit.remove("opstinanaziv");
                        edit.remove("opstinaslug");
                        edit.apply();
                        // The unsubscribe runs asynchronously and its result is only logged. The
                        // preferences are already cleared and the activity restarts whether or not
                        // it succeeds.
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(getSlug).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        String msg = "Unsubscribe failed";
                                        if (task.isSuccessful()) {
                                            msg = "Unsubscribed";
                                        }
                                        Log.d("Firebase", msg);
                                    }
                                });
                        // Along with the topic, the notification channel whose ID equals the saved
                        // slug is deleted.
                        SubsribeActivity.this.getSystemService(NotificationManager.class).deleteNotificationChannel(getSlug);

                        // Restarting this activity runs onCreate again, which now takes the list
                        // branch.
                        Intent i = new Intent(getApplicationContext(), SubsribeActivity.class);
                        startActivity(i);
                        finish();
                    }
                });
            }
        }
        else{
            // Without the permission only the panel with the settings button is visible. The list,
            // search and instructions stay hidden, and no request is made.
            premission.setVisibility(View.VISIBLE);
            uputstvoOsnovno.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            shimmerOpstineLayout.setVisibility(View.GONE);

            premissionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's notification settings and finishes this activity, so the
                    // permission is checked again the next time the activity is started.
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, SubsribeActivity.this.getPackageName());
                    startActivity(intent);
                    finish();
                }
            });
        }

        // The on-screen back button goes through the dispatcher, so it takes the same path as the
        // system back action.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // Back always opens DashboardActivity with a slide transition and closes this screen,
        // instead of returning to the previous one.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                startActivity(new Intent(SubsribeActivity.this, DashboardActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });
    }

    /**
     * Returns true only when POST_NOTIFICATIONS is currently granted. It reads the state and never
     * prompts.
     */
    public boolean checkPremissin(){
        boolean check = true;
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED){
            check = true;
        }
        else {
            check = false;
        }
        return check;
    }

    /**
     * Resolves a color resource ID to a packed color int through this activity's context.
     */
    private int color(int color){
        return ContextCompat.getColor(this, color);
    }

    /**
     * Asks the gateway for up to limit rows starting at offset page and appends them to
     * listOpstine. A reply shorter than limit, or an empty one, sets stop_loading. A reply with
     * Success false shows ErrorText in a dialog, and a network failure shows the error and moves
     * the offset back. The callbacks expect listOpstine, opstineAdapter and the views from
     * onCreate to be set.
     */
    public void getOpstine(int page,int limit){
        // The body sent is {"funkcija": "spisakOpstina", "data": {"page": offset, "limit":
        // count}}. It is built from maps and turned into JSON by the JSONObject constructor.
        Map<String,Object> body = new HashMap<>();
        body.put("funkcija","spisakOpstina");
        Map<String, Object> data = new HashMap<>();
        data.put("page",page);
        data.put("limit",limit);
        body.put("data",data);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST,url, new JSONObject(body), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // The shimmer stops before any parsing, so the placeholder goes away even if
                    // the reply later throws JSONException.
                    shimmerOpstineLayout.stopShimmer();
                    shimmerOpstineLayout.setVisibility(View.GONE);
                    opstineView.setVisibility(View.VISIBLE);

                    // A missing "Success" or "Data" key throws JSONException, which is only
                    // printed. Nothing is added and no dialog appears.
                    boolean success = response.getBoolean("Success");
                    if(success){
                        JSONArray data = response.getJSONArray("Data");
                        if(data.length()>0){
                            // This compares against the limit parameter, which hides the field.
                            // A reply shorter than 15 means no more rows.
                            if(data.length()<limit){
                                stop_loading = true;
                                loading.setVisibility(View.GONE);
                            }
                            // Each array element must carry kod, naziv and slug as strings. A
                            // missing field aborts the loop, and the rows already added stay in
                            // the list.
                            for (int i=0;i<data.length();i++){
                               JSONObject object = data.getJSONObject(i);
                                String kod = object.getString("kod");
                                String naziv = object.getString("naziv");
                                String slug = object.getString("slug");
                                listOpstine.add(new Opstine(kod,naziv,slug));
                            }
                            opstineAdapter.notifyItemChanged(listOpstine.size()-1);
                        }
                        else{
                            // An empty reply with nothing loaded yet hides the list. An empty
                            // later batch only ends paging and keeps the rows already shown.
                            if(data.length()==0 && listOpstine.isEmpty()){
                                opstineView.setVisibility(View.GONE);
                                stop_loading = true;
                                loading.setVisibility(View.GONE);
                            }
                            else{
                                stop_loading = true;
                                loading.setVisibility(View.GONE);
                            }
                        }
                    }
                    else{
                        // On failure "Data" is an object, not an array. The dialog shows its
                        // ErrorText under a fixed title.
                        JSONObject data1 = response.getJSONObject("Data");
                        String errTitle = data1.getString("Error");
                        String errBody = data1.getString("ErrorText");
                        AlertDialog.Builder errorAlert = new AlertDialog.Builder(SubsribeActivity.this);
                        errorAlert.setTitle("Дошло је до грешке");
                        errorAlert.setMessage(errBody);
                        errorAlert.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        errorAlert.show();
                    }

                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The views are reset as in the success path, so the loader and shimmer never stay
                // on after a failure.
                Log.d("Error",""+error);
                shimmerOpstineLayout.stopShimmer();
                shimmerOpstineLayout.setVisibility(View.GONE);
                opstineView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                // The next scroll asks for this page again.
                SubsribeActivity.this.page = page - limit;
                // With load false and the offset moved back, the next scroll that reaches the end
                // fires the same request again. Example: a failed request for offset 30 sets page
                // to 15, and the next trigger adds 15, giving 30 again.
                load = false;
                AlertDialog.Builder errorAlert = new AlertDialog.Builder(SubsribeActivity.this);
                errorAlert.setTitle("Дошло је до грешке");
                errorAlert.setMessage(error.toString());
                errorAlert.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                errorAlert.show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> header = new HashMap<String, String>();
                // Every request carries the stored "secret" value as the PUBLIC cookie. An empty
                // value is sent if none is stored.
                header.put("cookie","PUBLIC="+loginScreen.getString("secret",""));
                return header;
            }
        };
        // The queue is made on first use and shared with filterOpstine.
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(getRequest);
    }

    /**
     * Asks the server for entries matching searchText and shows them in place of the paged list.
     * listOpstine is left as it was, so clearing the search can restore it. An empty result shows
     * the noContent view. page and load are not touched, so paging resumes from where it was.
     */
    public void filterOpstine(String searchText) {
        Map<String, Object> body = new HashMap<>();
        body.put("funkcija", "pretragaOpstine");
        Map<String, Object> data = new HashMap<>();
        // The body has the same shape as in getOpstine: {"funkcija": "pretragaOpstine", "data":
        // {"tekst": text}}.
        data.put("tekst", searchText);
        body.put("data", data);

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(body), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A new list is built for each reply and handed to the adapter, so results
                    // never mix into listOpstine.
                    ArrayList<Opstine> filteredOpstine = new ArrayList<>();
                    shimmerOpstineLayout.stopShimmer();
                    shimmerOpstineLayout.setVisibility(View.GONE);
                    opstineView.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    noContent.setVisibility(View.GONE);
                    boolean success = response.getBoolean("Success");
                    if (success) {
                        JSONArray data = response.getJSONArray("Data");
                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                String kod = jsonObject.getString("kod");
                                String naziv = jsonObject.getString("naziv");
                                String slug = jsonObject.getString("slug");
                                filteredOpstine.add(new Opstine(kod,naziv,slug));
                            }
                            opstineAdapter.filterList(filteredOpstine);
                        } else {
                            // An empty result clears the adapter and swaps the list for the
                            // noContent view.
                            filteredOpstine.clear();
                            opstineAdapter.filterList(filteredOpstine);
                            opstineView.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            noContent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The error reply is handled the same way as in getOpstine, and only
                        // ErrorText is shown.
                        JSONObject data1 = response.getJSONObject("Data");
                        String errTitle = data1.getString("Error");
                        String errBody = data1.getString("ErrorText");
                        AlertDialog.Builder errorAlert = new AlertDialog.Builder(SubsribeActivity.this);
                        errorAlert.setTitle("Дошло је до грешке");
                        errorAlert.setMessage(errBody);
                        errorAlert.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        errorAlert.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the failure path in getOpstine, this one leaves page and load alone,
                // because search results do not page.
                Log.d("Error", "" + error);
                shimmerOpstineLayout.stopShimmer();
                shimmerOpstineLayout.setVisibility(View.GONE);
                opstineView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                AlertDialog.Builder errorAlert = new AlertDialog.Builder(SubsribeActivity.this);
                errorAlert.setTitle("Дошло је до грешке");
                errorAlert.setMessage(error.toString());
                errorAlert.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                errorAlert.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The cookie is built the same way as in getOpstine.
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return headers;
            }
        };
        // Reuses the queue that getOpstine may already have created.
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(getRequest);

    }

    /**
     * Subscribes the device to the "edsrbije" Firebase topic. Only when that succeeds does it
     * store a flag under the same key and create a channel with the same ID. A failed subscribe
     * writes and creates nothing.
     */
    private void createNotificationChannel() {

        FirebaseMessaging.getInstance().subscribeToTopic("edsrbije").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    SharedPreferences.Editor edit = loginScreen.edit();
                    edit.putBoolean("edsrbije",true);
                    edit.apply();

                    CharSequence name = "Osnovne";
                    String description = "Kanal namenjen za informisanje korisnika prilikom izlaska novih informacija u okviru mobilne aplikacije ED Srbije";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    String channelID = "edsrbije";
                    NotificationChannel channel = new NotificationChannel(channelID, name, importance);
                    channel.setDescription(description);
                    // Register the channel with the system. You can't change the importance
                    // or other notification behaviors after this.
                    NotificationManager notificationManager = SubsribeActivity.this.getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                }

            }
        });


    }

    /**
     * Follows the same steps as createNotificationChannel for the "novosti" topic, flag and
     * channel. The two subscriptions run independently, and either can fail alone.
     */
    private void createNotificationChannel2(){

        FirebaseMessaging.getInstance().subscribeToTopic("novosti").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    SharedPreferences.Editor edit = loginScreen.edit();
                    edit.putBoolean("novosti",true);
                    edit.apply();

                    CharSequence name = "Novosti";
                    String description = "Kanal namenjen za informisanje korisnika prilikom izlaska novih informacija u okviru mobilne aplikacije ED Srbije";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    String channelID = "novosti";
                    NotificationChannel channel = new NotificationChannel(channelID, name, importance);
                    channel.setDescription(description);
                    // Register the channel with the system. You can't change the importance
                    // or other notification behaviors after this.
                    NotificationManager notificationManager = SubsribeActivity.this.getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the chosen-entry and no-permission screens, where no request ever
        // creates the queue.
        if (queue != null) queue.stop();
    }

    /**
     * requestCode and grantResults are not read; the permission is checked directly. If it was
     * granted, the subscriptions and channels are set up and the activity restarts, so onCreate
     * takes the permitted branch. If it was denied, the permission panel that onCreate already
     * showed stays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(ContextCompat.checkSelfPermission(SubsribeActivity.this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
        {
            createNotificationChannel();
            createNotificationChannel2();
            // Finishing and then starting the same intent replaces this instance with a fresh one
            // that reads the new permission state.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }



}
