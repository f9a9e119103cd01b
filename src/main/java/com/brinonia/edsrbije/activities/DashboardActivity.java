/*
 * Builds the home screen: four service cards, a list of three news items and a horizontal strip of
 * five recent issues, plus a bottom menu and a bottom sheet of regional buttons. The news and
 * issue data come from one JSON endpoint. onCreate wires every view and listener and starts the
 * news request at once. It starts the issues request about 500 ms later, and both requests go
 * through one RequestQueue that is created lazily and stopped in onDestroy. Each response hides
 * its shimmer placeholder, appends the parsed items to the list its adapter was built over and
 * refreshes the adapter; both requests send a cookie built from the "secret" entry of the
 * "loginScreen" preferences. Notification topics are subscribed, and their channels created,
 * either from onCreate or, on Android 13 and newer, after the permission prompt from
 * onRequestPermissionsResult; each successful subscription stores a flag named after its topic in
 * the same preferences.
 */
package com.brinonia.edsrbije.activities;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.adapters.ArticalTopAdapter;
import com.brinonia.edsrbije.adapters.TopNewsAdapter;
import com.brinonia.edsrbije.classes.Artical;
import com.brinonia.edsrbije.classes.News;
import com.brinonia.edsrbije.classes.SliderItem;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are assigned in onCreate and then read by click, touch and response callbacks, which
 * the view system and Volley call on the main thread, so no field here is touched from two threads
 * at once.
 */
public class DashboardActivity extends AppCompatActivity {

    BottomNavigationView bottomBar;
    /**
     * Assigned in onCreate from the "loginScreen" file. It is read for the "opstina" flag and for
     * the request cookie, and the topic-subscription callbacks write to it, so it must be set
     * before any of those callbacks runs.
     */
    SharedPreferences loginScreen;
    /** One queue for the screen's requests, stopped in onDestroy. */
    RequestQueue requestQueue;
    RelativeLayout prijavaStanja, prijavaKvarva, planiranaIskljucenja, neovlascenaPotrosnja;
    MaterialCardView prijavaStanjaCard, prijavaKvarvaCard, planiranaIskljucenjaCard, neovlascenaPotrosnjaCard, www, mediaBanner;
    TextView titleNews;
    RecyclerView newsView, mediaView, lastArticals;
    HorizontalScrollView scrollView;
    ImageView imageLastArtical;
    /**
     * Stays hidden until the www card is tapped; then it is made visible and slid up.
     */
    FrameLayout btnContainer;
    Button allMedia;
    /**
     * Kept as a field but reloaded on every tap of the www card, so each tap starts a fresh
     * slide-up animation.
     */
    Animation animation;
    // Definisanje URL adrese za slanje zahteva
    String url = "https://magazine.portal.example/api/gateway.php";
    // Lista za držanje objekata tipa News i Artical
    ArrayList<News> otherNews;
    /**
     * Built over otherNews. Rows appear by appending to that list and then calling
     * notifyDataSetChanged.
     */
    TopNewsAdapter otherNewsAdapter;
    ArrayList<Artical> topArtical;
    /**
     * Built over topArtical and filled the same way, for the horizontal strip.
     */
    ArticalTopAdapter topArticalAdapter;
    ArrayList<SliderItem> imageSliderItem;
    /**
     * shimmerFrameLayout covers the news list and shimmerLastArticals covers the issues strip;
     * each is stopped and hidden on both the success and the error path of its request.
     */
    ShimmerFrameLayout shimmerFrameLayout, shimmerLastArticals, shimmerTopFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before any window, view or resource call below.
        super.onCreate(savedInstanceState);
        // Promena konfiguracije za skaliranje fonta
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Derives scaledDensity from the forced scale of 1, so it equals the screen density; for
        // example, a density of 2.75 gives a scaledDensity of 2.75. The value goes into this local
        // DisplayMetrics, which was filled from the default display.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // The cast truncates the horizontal dpi; for example, an xdpi of 403.41 becomes 403.
        configuration.densityDpi = (int) getResources().getDisplayMetrics().xdpi;

        // Edge-to-edge is turned on before the layout is set, so the window draws behind the
        // system bars and the insets listener below has to pad the root.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_dashboard);
        // Pads R.id.main by the system bar insets; for example, a 24 px status bar and a 48 px
        // navigation bar give 24 px of top padding and 48 px of bottom padding. Returning the
        // insets unchanged lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Provera da li aplikacija ima dozvolu za slanje obaveštenja na Android 13 ili novijim verzijama
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and newer, channels and topic subscriptions are created in
            // onRequestPermissionsResult once POST_NOTIFICATIONS is granted, or here when it was
            // allowed in the system settings and they were never made ("sys" is stored once made).
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                // The user's answer arrives asynchronously, after onCreate has returned. Request
                // code 1 is not checked in onRequestPermissionsResult, which reads the permission
                // again itself.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1);
            } else if (!getSharedPreferences("loginScreen", MODE_PRIVATE).contains("sys")) {
                // The subscription callbacks write through the loginScreen field, which is only
                // assigned further down. This works because the Task listeners run later on the
                // main thread, after onCreate has finished. Only the "sys" flag is tested here, so
                // this branch runs while that one flag is absent.
                createNotificationChannel();
                createNotificationChannel2();
                createNotificationChannel3();
            }
        } else {
            // Kreiranje kanala za obaveštenja za starije verzije Androida
            createNotificationChannel();
            // Below Android 13 no runtime permission is involved, so all three subscriptions are
            // started on every launch of this screen.
            createNotificationChannel2();
            createNotificationChannel3();
        }
        // Dobijanje shared preferencija za prijavu i čitanje vrednosti "opstina"
        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);
        // Defaults to true when the key was never written, so a fresh install shows the
        // notification card in its normal style.
        boolean opstina = loginScreen.getBoolean("opstina",true);
        // bottomSheetDialog za push obaveštenja
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        final View bottomLayout = LayoutInflater.from(this).inflate(
                R.layout.bottom_www_dialog, findViewById(R.id.bottom_www_layout)
        );
        // Dobijanje referenci na dugmad i kartice u bottomSheetDialog-u
        MaterialCardView pushNotification = bottomLayout.findViewById(R.id.notifikacije);
        RelativeLayout pushNotificationBackground = bottomLayout.findViewById(R.id.pushNotification);
        ImageButton pushNotificationLogo = bottomLayout.findViewById(R.id.notificationLogo), dpBeograd = bottomLayout.findViewById(R.id.dpBeograd), dpNoviSad = bottomLayout.findViewById(R.id.dpNoviSad);
        ImageButton dpKraljevo = bottomLayout.findViewById(R.id.dpKraljevo), dpKragujevac = bottomLayout.findViewById(R.id.dpKragujevac), dpNis = bottomLayout.findViewById(R.id.dpNis);
        TextView pushNotificationTekst = bottomLayout.findViewById(R.id.tekstPushNotifikacije);
        MaterialCardView beograd = bottomLayout.findViewById(R.id.beograd), novisad = bottomLayout.findViewById(R.id.novisad), kraljevo = bottomLayout.findViewById(R.id.kraljevo), kragujevac = bottomLayout.findViewById(R.id.kragujevac), nis = bottomLayout.findViewById(R.id.nis);
        // Ako "opstina" nije postavljena, kartica obaveštenja se prikazuje kao dugme za odjavu
        if(!opstina){
            pushNotificationBackground.setBackgroundColor(color(R.color.red));
            pushNotification.setStrokeColor(color(R.color.darkRed));
            pushNotificationTekst.setTextColor(color(R.color.white));
            pushNotificationTekst.setText("Одјавите се са обавештења");
            pushNotificationLogo.setBackgroundResource(R.drawable.background_red_button);
        }
        // onClickListener za otvaranje ekrana za obaveštenja
        pushNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dashboard finishes itself after launching the subscription screen, so going
                // back from there does not return to this instance.
                Intent subscribe = new Intent(DashboardActivity.this, SubsribeActivity.class);
                startActivity(subscribe);
                finish();
            }
        });
        // OnClickListeneri za kartice i dugmad u bottomSheetDialog-u
        beograd.setOnClickListener(view -> {
            Intent plans = new Intent(DashboardActivity.this, PlansActivity.class);
            plans.putExtra("OGRANAK","Beograd");
            startActivity(plans);
        });
        dpBeograd.setOnClickListener(view -> {
            Intent plans = new Intent(DashboardActivity.this, PlansActivity.class);
            plans.putExtra("OGRANAK","Beograd");
            startActivity(plans);
        });
        novisad.setOnClickListener(view -> {
            Intent plans = new Intent(DashboardActivity.this, PlansActivity.class);
            plans.putExtra("OGRANAK","Novi Sad");
            startActivity(plans);
        });
        dpNoviSad.setOnClickListener(view -> {
            Intent plans = new Intent(DashboardActivity.this, PlansActivity.class);
            plans.putExtra("OGRANAK","Novi Sad");
            startActivity(plans);
        });
        kraljevo.setOnClickListener(view -> {
            Intent plans = new Intent(DashboardActivity.this, PlansActivity.class);
            plans.putExtra("OGRANAK","Kraljevo");
            startActivity(plans);
        });
        dpKraljevo.setOnClickListener(view -> {
            Intent plans = new Intent(DashboardActivity.this, PlansActivity.class);
            plans.putExtra("OGRANAK","Kraljevo");
            startActivity(plans);
        });
        kragujevac.setOnClickListener(view -> {
            Intent plans = new Intent(DashboardActivity.this, PlansActivity.class);
            plans.putExtra("OGRANAK","Kragujevac");
            startActivity(plans);
        });
        dpKragujevac.setOnClickListener(view -> {
            Intent plans = new Intent(DashboardActivity.this, PlansActivity.class);
            plans.putExtra("OGRANAK","Kragujevac");
            startActivity(plans);
        });
        nis.setOnClickListener(view -> {
            Intent plans = new Intent(DashboardActivity.this, PlansActivity.class);
            plans.putExtra("OGRANAK","Nis");
            startActivity(plans);
        });
        dpNis.setOnClickListener(view -> {
            Intent plans = new Intent(DashboardActivity.this, PlansActivity.class);
            plans.putExtra("OGRANAK","Nis");
            startActivity(plans);
        });
        // Dobijanje referenci na elemente ekrana
        bottomBar = findViewById(R.id.bottom_menu);
        newsView = findViewById(R.id.newsView);
        mediaView = findViewById(R.id.mediaView);
        shimmerTopFrameLayout = findViewById(R.id.shimmerTopLayout);
        imageLastArtical = findViewById(R.id.imageLastArtical);
        www = findViewById(R.id.www);
        lastArticals = findViewById(R.id.lastArticals);
        mediaBanner = findViewById(R.id.mediaBanner);
        allMedia = findViewById(R.id.allMedia);
        shimmerLastArticals = findViewById(R.id.shimmerLastArticals);
        shimmerFrameLayout = findViewById(R.id.shimmerLayout);
        scrollView = findViewById(R.id.scrollView);
        btnContainer = findViewById(R.id.btnContainer);
        titleNews = findViewById(R.id.titleNews);
        prijavaStanja = findViewById(R.id.prijavaStanja);
        prijavaStanjaCard = findViewById(R.id.prijavaStanjaCard);
        planiranaIskljucenja = findViewById(R.id.planiranaIskljucenja);
        planiranaIskljucenjaCard = findViewById(R.id.planiranaIskljucenjaCard);
        prijavaKvarva = findViewById(R.id.prijavaKvarova);
        prijavaKvarvaCard = findViewById(R.id.prijavaKvarovaCard);
        neovlascenaPotrosnja = findViewById(R.id.neovlascenaPotrosnja);
        neovlascenaPotrosnjaCard = findViewById(R.id.neovlascenaPotrosnjaCard);
        // The three lists are created before the adapters are built over them and before either
        // request can deliver a response.
        imageSliderItem = new ArrayList<>();
        otherNews = new ArrayList<>();
        topArtical = new ArrayList<>();
        // Pozivanje metode za podešavanje bottomNavigation menija
        bottomMenu();
        // Kreiranje i postavljanje animacija za različite elemente na ekranu
        Animation prijavaStanjaAnimation;
        prijavaStanjaAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_entry);
        Animation planiranaIskljucenjaAnimation;
        planiranaIskljucenjaAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_entry);
        Animation prijavaKvarvaAnimation;
        prijavaKvarvaAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_entry);
        Animation neovlascenaPotrosnjaAnimation;
        neovlascenaPotrosnjaAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_entry);
        Animation animNaslov, newsViewAnimation;
        animNaslov = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        newsViewAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        // Postavljanje trajanja animacija
        prijavaStanjaAnimation.setDuration(400);
        planiranaIskljucenjaAnimation.setDuration(800);
        prijavaKvarvaAnimation.setDuration(600);
        neovlascenaPotrosnjaAnimation.setDuration(1000);
        animNaslov.setDuration(400);
        newsViewAnimation.setDuration(600);
        // Pokretanje animacija
        prijavaStanja.setAnimation(prijavaStanjaAnimation);
        planiranaIskljucenja.setAnimation(planiranaIskljucenjaAnimation);
        prijavaKvarva.setAnimation(prijavaKvarvaAnimation);
        neovlascenaPotrosnja.setAnimation(neovlascenaPotrosnjaAnimation);
        titleNews.setAnimation(animNaslov);
        // newsView gets the same Animation instance as the title, so both slide up together over
        // 400 ms.
        newsView.setAnimation(animNaslov);
        // Pozivanje metode za dobijanje ostalih vesti od servera
        getOtherNews();
        // Kreiranje adaptera za prikazivanje ostalih vesti
        otherNewsAdapter = new TopNewsAdapter(this, otherNews);
        topArticalAdapter = new ArticalTopAdapter(this, topArtical);
        // Postavljanje layout menadžera za RecyclerView za prikazivanje ostalih vesti i Postavljanje adaptera za RecyclerView za prikazivanje ostalih vesti
        newsView.setLayoutManager(new LinearLayoutManager(DashboardActivity.this, LinearLayoutManager.VERTICAL, false));
        newsView.setAdapter(otherNewsAdapter);
        // Postavljanje odloženog izvršavanja metode za dobijanje poslednjih članaka
        // Pokreni metodu nakon 500ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getTopArtical();
            }
        }, 500);
        // Postavljanje layout menadžera za RecyclerView za prikazivanje poslednjih članaka
        // Podesi layout menadžer za prikaz poslednjih članaka
        lastArticals.setLayoutManager(new LinearLayoutManager(DashboardActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // Postavljanje adaptera za RecyclerView za prikazivanje poslednjih članaka
        lastArticals.setAdapter(topArticalAdapter);
        // Postavljanje listenera za karticu prijave stanja
        prijavaStanjaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent reportState = new Intent(DashboardActivity.this, ReportStepOneActivity.class);
                // "AGAIN" is passed as the String "1", not as a number, so the receiving screen
                // has to read it with getStringExtra.
                reportState.putExtra("AGAIN", "1");
                startActivity(reportState);
                // Called right after startActivity so that the new screen slides in from the right
                // while this one slides out to the left.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
// Postavljanje listenera za karticu planiranih isključivanja
        planiranaIskljucenjaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the region sheet built at the top of onCreate; repeated taps reuse the
                // same dialog.
                bottomSheetDialog.setContentView(bottomLayout);
                bottomSheetDialog.show();
            }
        });
// Postavljanje listenera za karticu "www"
        www.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fillAfter keeps btnContainer at the animation's end position instead of snapping
                // back when the animation finishes.
                animation = AnimationUtils.loadAnimation(DashboardActivity.this, R.anim.slide_in_up);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setFillAfter(true);
                // Made visible before the animation is attached; nothing in this class hides it
                // again.
                btnContainer.setVisibility(View.VISIBLE);
                btnContainer.setAnimation(animation);
                // The button is looked up inside the tapped www card's own view tree. Its listener
                // is replaced on every tap, so only the latest handler stays set.
                Button btnWWW = view.findViewById(R.id.btnWwww);
                btnWWW.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the in-app WebViewActivity with three string extras: a page
                        // address under "URL", "inapp" under "ACTIVITY" and a title under "TITLE".
                        // The two web cards below use the same three keys.
                        Intent www = new Intent(DashboardActivity.this, WebViewActivity.class);
                        www.putExtra("URL", "https://www.portal.example");
                        www.putExtra("ACTIVITY", "inapp");
                        www.putExtra("TITLE", "Пример");
                        startActivity(www);
                    }
                });
            }
        });
// Postavljanje listenera za karticu prijave kvarova
        prijavaKvarvaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent prijavaKvarova = new Intent(DashboardActivity.this, WebViewActivity.class);
                prijavaKvarova.putExtra("URL", "https://www.portal.example/Prijava_kvarova_na_mrezi/");
                prijavaKvarova.putExtra("ACTIVITY", "inapp");
                prijavaKvarova.putExtra("TITLE", "Пријава кварова на мрежи");
                startActivity(prijavaKvarova);
            }
        });
// Postavljanje listenera za karticu neovlašćene potrošnje
        neovlascenaPotrosnjaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent neovlascenaPotrosnjaIntent = new Intent(DashboardActivity.this, WebViewActivity.class);
                neovlascenaPotrosnjaIntent.putExtra("URL", "https://www.portal.example/prijava_neovlascene_potrosnje/");
                neovlascenaPotrosnjaIntent.putExtra("ACTIVITY", "inapp");
                neovlascenaPotrosnjaIntent.putExtra("TITLE", "Неовлашћена потрошња");
                startActivity(neovlascenaPotrosnjaIntent);
            }
        });
// Postavljanje listenera za baner medija
        mediaBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner and the allMedia button both open MediaActivity without extras.
                Intent media = new Intent(DashboardActivity.this, MediaActivity.class);
                startActivity(media);
            }
        });
// Postavljanje listenera za dugme allMedia
        allMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent media = new Intent(DashboardActivity.this, MediaActivity.class);
                startActivity(media);
            }
        });
// Postavljanje onTouchListener-a za karticu "www"
        www.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The lift position is not checked, so lifting the finger anywhere fires the
                // click. MOVE and other actions fall to the final branch and return false.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    www.animate().alpha(0.6f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                    www.animate().alpha(1.0f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    www.animate().alpha(1.0f);
                    return true;
                } else {
                    return false;
                }
            }
        });
// Postavljanje onTouchListener-a za baner medija
        mediaBanner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mediaBanner.animate().alpha(0.6f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                    mediaBanner.animate().alpha(1.0f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    mediaBanner.animate().alpha(1.0f);
                    return true;
                } else {
                    return false;
                }
            }
        });
// Postavljanje onTouchListener-a za karticu prijave stanja
        prijavaStanjaCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    prijavaStanjaCard.animate().alpha(0.6f);
                    prijavaStanja.animate().alpha(0.6f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                    prijavaStanjaCard.animate().alpha(1.0f);
                    prijavaStanja.animate().alpha(1.0f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    prijavaStanjaCard.animate().alpha(1.0f);
                    prijavaStanja.animate().alpha(1.0f);
                    return true;
                } else {
                    return false;
                }
            }
        });
// Postavljanje onTouchListener-a za karticu planiranih isključivanja
        planiranaIskljucenjaCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    planiranaIskljucenjaCard.animate().alpha(0.6f);
                    planiranaIskljucenja.animate().alpha(0.6f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                    planiranaIskljucenjaCard.animate().alpha(1.0f);
                    planiranaIskljucenja.animate().alpha(1.0f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    planiranaIskljucenjaCard.animate().alpha(1.0f);
                    planiranaIskljucenja.animate().alpha(1.0f);
                    return true;
                } else {
                    return false;
                }
            }
        });
// Postavljanje onTouchListener-a za karticu prijave kvarova
        prijavaKvarvaCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    prijavaKvarvaCard.animate().alpha(0.6f);
                    prijavaKvarva.animate().alpha(0.6f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                    prijavaKvarvaCard.animate().alpha(1.0f);
                    prijavaKvarva.animate().alpha(1.0f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    prijavaKvarvaCard.animate().alpha(1.0f);
                    prijavaKvarva.animate().alpha(1.0f);
                    return true;
                } else {
                    return false;
                }
            }
        });
// Postavljanje onTouchListener-a za karticu neovlašćene potrošnje
        neovlascenaPotrosnjaCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    neovlascenaPotrosnjaCard.animate().alpha(0.6f);
                    neovlascenaPotrosnja.animate().alpha(0.6f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                    neovlascenaPotrosnjaCard.animate().alpha(1.0f);
                    neovlascenaPotrosnja.animate().alpha(1.0f);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    neovlascenaPotrosnjaCard.animate().alpha(1.0f);
                    neovlascenaPotrosnja.animate().alpha(1.0f);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Registered as enabled, so every back press on this screen is intercepted. Back never
        // finishes the activity; it shows the exit confirmation instead.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Prikazivanje dijaloga za potvrdu izlaska iz aplikacije
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DashboardActivity.this, R.style.CustomAlertDialog);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                // Reuses the bottom_no_connection layout and overwrites its title, text and button
                // label below.
                View dialogView = LayoutInflater.from(DashboardActivity.this).inflate(R.layout.bottom_no_connection, viewGroup, false);
                dialogBuilder.setView(dialogView);
                // Dobijanje referenci na komponente u dijalogu i postavljanje teksta
                TextView obavestenja = dialogView.findViewById(R.id.naslovObavestenja);
                TextView obavestenjeTekst = dialogView.findViewById(R.id.tekstObavestenja);
                Button access = dialogView.findViewById(R.id.accessButton);
                obavestenja.setText("Излазак из апликације");
                obavestenjeTekst.setText("Кликом на дугме испод затварате апликацију Пример");
                access.setText("Затвори");

                // Prikazivanje dijaloga
                dialogBuilder.create().show();
                // OnClickListener za zatvaranje aplikacije
                access.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Izlazimo
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });
            }
        });
    }

    // Metoda koja definiše stavke bottomNavigation menija i postavlja listenere na njih
    private void bottomMenu() {
        // Postavljanje početne stavke menija (Početna)
        bottomBar.setSelectedItemId(R.id.dashboard);
        // Postavljanje listenera za odabrane stavke u meniju
        bottomBar.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            // setSelectedItemId runs before this listener is registered, so highlighting the
            // dashboard item at startup triggers no navigation. Returning true marks the tapped
            // item as selected; returning false leaves the highlight where it was.
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.artical:
                        // Pokretanje aktivnosti za časopise
                        Intent artical = new Intent(DashboardActivity.this, ArticalActivity.class);
                        // Each target screen is started on top of the dashboard without finishing
                        // it, so going back from there returns here.
                        startActivity(artical);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        return true;
                    case R.id.dashboard:
                        // Već smo na početnoj aktivnosti za dashboard
                        return true;
                    case R.id.news:
                        // Pokretanje Aktivnosti za novosti
                        Intent news = new Intent(DashboardActivity.this, NewsActivity.class);
                        startActivity(news);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        return true;
                    case R.id.profil:
                        // Pokretanje Aktivnosti za profil; stavka se ne označava kao izabrana
                        Intent profile = new Intent(DashboardActivity.this, ProfileActivity.class);
                        startActivity(profile);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    default:
                        return false;
                }
            }
        });
    }
    // Pomoćna metoda za dobijanje kolora na osnovu resursa
    private int color(int res){
        // Resolves the color resource through ContextCompat with this activity's theme where the
        // platform supports themed colors. It is used only for the unsubscribe styling of the
        // notification card.
        return ContextCompat.getColor(this, res);
    }

    // Metoda za dobijanje ostalih vesti od servera
    public void getOtherNews(){
        // Kreiranje mape za podatke koji će biti poslati serveru
        Map<String, Object> mapOtherNews = new HashMap<>();
        // The resulting body is {"funkcija":"topOstaleVesti","data":{"page":"0","limit":"3"}}.
        // JSONObject turns the nested map into a nested object, and page and limit are sent as
        // strings.
        mapOtherNews.put("funkcija", "topOstaleVesti");
        Map<String, String> mapOtherNewsData = new HashMap<>();
        mapOtherNewsData.put("page", "0");
        mapOtherNewsData.put("limit", "3");
        mapOtherNews.put("data", mapOtherNewsData);
        // Kreiranje objekta JSONObject za slanje podataka serveru
        JSONObject otherNewsRequest = new JSONObject(mapOtherNews);
        // Kreiranje zahteva za dobijanje ostalih vesti od servera
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, otherNewsRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // U slučaju uspešnog odgovora, sakrivanje shimmer objekta i prikazivanje RecyclerView objekta za vesti
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    newsView.setVisibility(View.VISIBLE);
                    // Dobijanje podataka o uspehu i grešci iz odgovora
                    boolean success = response.getBoolean("Success");
                    if(success){
                        JSONArray data = response.getJSONArray("Data");
                        // Prolazak kroz sve JSONArray objekte i kreiranje odgovarajućih News objekata
                        if(data.length() > 0){
                            for(int i = 0; i < data.length(); i++){
                                JSONObject object = data.getJSONObject(i);
                                // Every key is required. A missing key throws at that item; items
                                // added before it stay in otherNews, but notifyDataSetChanged is
                                // not reached.
                                String title = object.getString("ime"), date = object.getString("datum"), picture = object.getString("slika");
                                String newsSlug = object.getString("slug"), video = object.getString("prvideo");
                                // Dodavanje kreiranog objekta u listu otherNews
                                otherNews.add(new News(picture, title, date, newsSlug, video));
                            }
                            // Osvežavanje prikaza RecyclerView-a nakon učitavanja podataka
                            otherNewsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Obrada odgovora u slučaju greške sa prikazivanjem obaveštenja
                        JSONObject object = response.getJSONObject("Data");
                        String error = object.getString("Error");
                        String errorText = object.getString("ErrorText");
                        AlertDialog.Builder kontaktDialog = new AlertDialog.Builder(DashboardActivity.this);
                        kontaktDialog.setTitle("Дошло је до грешке");
                        kontaktDialog.setMessage(errorText);
                        kontaktDialog.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        kontaktDialog.show();
                    }
                } catch (JSONException e){
                    // Rukovanje izuzetkom JSON parsiranja
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // U slučaju greške pri obavljanju zahteva
                Log.d("Error", error.toString());
                // Mirrors the success path, so the placeholder never keeps shimmering after a
                // network failure.
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                newsView.setVisibility(View.VISIBLE);
                AlertDialog.Builder kontaktDialog = new AlertDialog.Builder(DashboardActivity.this);
                kontaktDialog.setTitle("Дошло је до грешке");
                // Shows the VolleyError's toString, which starts with the error's class name and
                // not with text from the server.
                kontaktDialog.setMessage(error.toString());
                kontaktDialog.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                kontaktDialog.show();
            }
        }){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                // Volley asks for headers when it sends the request, so the "secret" preference is
                // read at that moment and not when the request is built. The cookie goes out as
                // PUBLIC= followed by that stored value.
                Map<String, String> headerList = new HashMap<String, String>();
                headerList.put("cookie", "PUBLIC="+loginScreen.getString("secret",""));
                return headerList;
            }
        };
        // Kreiranje reda zahteva i dodavanje zahteva u red
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Follows the same flow as getOtherNews, with "funkcija" set to "poslednjiBrojevi", a limit of
     * 5 and no page. Its results feed the horizontal strip; onCreate calls it once, through the
     * 500 ms delay.
     */
    public void getTopArtical(){
        Map<String, Object> mapArtical = new HashMap<>();
        mapArtical.put("funkcija", "poslednjiBrojevi");
        Map<String, String> mapArticalData = new HashMap<>();
        mapArticalData.put("limit", "5");
        mapArtical.put("data", mapArticalData);
        JSONObject topArticalRequest = new JSONObject(mapArtical);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, topArticalRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The strip's placeholder is swapped out before parsing, for the same reason
                    // as in getOtherNews.
                    shimmerLastArticals.stopShimmer();
                    shimmerLastArticals.setVisibility(View.GONE);
                    lastArticals.setVisibility(View.VISIBLE);
                    boolean success = response.getBoolean("Success");
                    if(success){
                        JSONArray data = response.getJSONArray("Data");
                        if(data.length() > 0){
                            for(int i = 0; i < data.length(); i++){
                                JSONObject object = data.getJSONObject(i);
                                // Only slug, broj and slika are read; a missing one throws, as in
                                // getOtherNews.
                                String slug = object.getString("slug"), number = object.getString("broj"), picture = object.getString("slika");
                                // The two empty strings fill the constructor's middle text
                                // arguments. Items are appended, so each call adds up to five more
                                // cards.
                                topArtical.add(new Artical(slug, "", "", number, picture));
                            }
                            topArticalAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A failed response carries its message under "Data" as an object with
                        // "ErrorText".
                        JSONObject object = response.getJSONObject("Data");
                        String error = object.getString("Error");
                        String errorText = object.getString("ErrorText");
                        AlertDialog.Builder kontaktDialog = new AlertDialog.Builder(DashboardActivity.this);
                        // This method's dialog texts use Latin script, while getOtherNews uses
                        // Cyrillic; keep that in mind when editing either set.
                        kontaktDialog.setTitle("Došlo je do greške");
                        kontaktDialog.setMessage(errorText);
                        kontaktDialog.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        kontaktDialog.show();
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());
                shimmerLastArticals.stopShimmer();
                shimmerLastArticals.setVisibility(View.GONE);
                lastArticals.setVisibility(View.VISIBLE);
                AlertDialog.Builder kontaktDialog = new AlertDialog.Builder(DashboardActivity.this);
                kontaktDialog.setTitle("Došlo je do greške");
                kontaktDialog.setMessage(error.toString());
                kontaktDialog.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                kontaktDialog.show();
            }
        }){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String, String> headerList = new HashMap<String, String>();
                headerList.put("cookie", "PUBLIC="+loginScreen.getString("secret",""));
                return headerList;
            }
        };
        // If getOtherNews already created the queue, this request joins it, and both are stopped
        // together in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(DashboardActivity.this);
        requestQueue.add(jsonObjectRequest);
    }

    // Funkcija za kreiranje kanala obaveštenja za edsrbije
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(){
        // The flag and the channel are created only after the topic subscription completes
        // successfully. On failure nothing is stored, and this method does not retry. The topic
        // name, the channel id and the preference key are all the same string.
        FirebaseMessaging.getInstance().subscribeToTopic("edsrbije")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()){
                            SharedPreferences.Editor edsrbijeSubscribe = loginScreen.edit();
                            edsrbijeSubscribe.putBoolean("edsrbije", true);
                            edsrbijeSubscribe.apply();
                            CharSequence name = "Osnovne";
                            String desc = "Kanal namenjen za informisanje korisnika prilikom izlaska novih informacija u okviru mobilne aplikacije Primer";
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel channel = new NotificationChannel("edsrbije", name, importance);
                            channel.setDescription(desc);
                            NotificationManager notificationManager = getSystemService(NotificationManager.class);
                            // Creating a channel whose id already exists keeps the existing
                            // channel and only updates its name and description, so repeating the
                            // call on each launch does not duplicate it.
                            notificationManager.createNotificationChannel(channel);
                        }
                    }
                });

    }

    // Funkcija za kreiranje kanala obaveštenja za novosti
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel2(){
        // Follows the same sequence for the "novosti" topic, flag and channel.
        FirebaseMessaging.getInstance().subscribeToTopic("novosti")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()){
                            SharedPreferences.Editor novostiSubscribe = loginScreen.edit();
                            novostiSubscribe.putBoolean("novosti", true);
                            novostiSubscribe.apply();
                            CharSequence name = "Novosti";
                            String desc = "Kanal namenjen za informisanje korisnika prilikom izlaska novih informacija u okviru mobilne aplikacije Primer";
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel channel = new NotificationChannel("novosti", name, importance);
                            channel.setDescription(desc);
                            NotificationManager notificationManager = getSystemService(NotificationManager.class);
                            notificationManager.createNotificationChannel(channel);
                        }
                    }
                });

    }

    // Funkcija za kreiranje kanala obaveštenja za sistem
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel3(){
        // A successful subscription here writes "sys", the key onCreate checks on Android 13 and
        // newer to decide whether the subscriptions still need to be made.
        FirebaseMessaging.getInstance().subscribeToTopic("sys")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()){
                            SharedPreferences.Editor sysSubscribe = loginScreen.edit();
                            sysSubscribe.putBoolean("sys", true);
                            sysSubscribe.apply();
                            CharSequence name = "Sistemske";
                            String desc = "Kanal namenjen za sistemske poruke u okviru mobilne aplikacije Primer";
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel channel = new NotificationChannel("sys", name, importance);
                            channel.setDescription(desc);
                            NotificationManager notificationManager = getSystemService(NotificationManager.class);
                            notificationManager.createNotificationChannel(channel);
                        }
                    }
                });

    }

    // Funkcija za kreiranje kanala obaveštenja za Test
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel4(){
        // Follows the same sequence for the "test" topic, with its own flag and channel.
        FirebaseMessaging.getInstance().subscribeToTopic("test")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()){
                            SharedPreferences.Editor testSubscribe = loginScreen.edit();
                            testSubscribe.putBoolean("test", true);
                            testSubscribe.apply();
                            CharSequence name = "Test";
                            String desc = "Kanal namenjen za test";
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel channel = new NotificationChannel("test", name, importance);
                            channel.setDescription(desc);
                            NotificationManager notificationManager = getSystemService(NotificationManager.class);
                            notificationManager.createNotificationChannel(channel);
                        }
                    }
                });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode and grantResults are not consulted; the permission is read again. Any result
        // callback that finds POST_NOTIFICATIONS granted starts the three subscriptions.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED){
            createNotificationChannel();
            createNotificationChannel2();
            createNotificationChannel3();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before either request method has created
        // the queue. Stopping the queue halts its dispatching, so queued requests are no longer
        // sent.
        if (requestQueue != null) requestQueue.stop();
    }
}
