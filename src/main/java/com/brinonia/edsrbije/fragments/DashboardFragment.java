/*
 * Builds the dashboard tab: it wires four service cards, two bottom sheets of branch choices, and
 * two lists filled from one JSON gateway over HTTP POST with Volley. onCreate creates the backing
 * lists and opens the preferences. onCreateView binds the views, starts the news request at once
 * and the issues request 500 ms later, then attaches click and touch listeners that start other
 * screens, passing an OGRANAK extra for a branch. Both requests share the request queue, the
 * preferences cookie and the shimmer-then-list pattern: each reply hides its shimmer, refills its
 * list in place and notifies its adapter, while failures show a dialog. The queue is stopped in
 * onDestroy.
 */
package com.brinonia.edsrbije.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import com.brinonia.edsrbije.activities.MediaActivity;
import com.brinonia.edsrbije.activities.PlansActivity;
import com.brinonia.edsrbije.activities.ReportFormActivity;
import com.brinonia.edsrbije.activities.SubsribeActivity;
import com.brinonia.edsrbije.activities.WebViewActivity;
import com.brinonia.edsrbije.adapters.ArticalTopAdapter;
import com.brinonia.edsrbije.adapters.TopNewsAdapter;
import com.brinonia.edsrbije.classes.Artical;
import com.brinonia.edsrbije.classes.News;
import com.brinonia.edsrbije.classes.SliderItem;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {
    /**
     * Both requests post to this single endpoint; the "funkcija" field of the JSON body picks
     * which list the gateway returns.
     */
    String url = "https://ecasopis.elektrodistribucija.rs/api/gateway.php";
    /**
     * Set by the one-argument constructor, or from the host at the top of onCreateView when the
     * system has recreated the fragment with the empty constructor. Adapters, layout managers,
     * bottom sheets, intents, the issues request queue and color() all use it.
     */
    Activity activity;
    /** One queue for the tab's requests, stopped in onDestroy. */
    RequestQueue queue;
    /**
     * Tapping this card shows btnContainer with a slide-in and attaches the web-view button's
     * listener.
     */
    MaterialCardView www;
    CardView cardTopNews;
    ArrayList<SliderItem> imageSliderItem;
    /**
     * Read for two keys: "opstina", which picks the look of the notifications card, and "secret",
     * which both request header overrides put into the cookie. It is assigned in onCreate and must
     * be set before either request builds its headers.
     */
    SharedPreferences loginScreen;

    RecyclerView newsView;
    /**
     * Wraps topArtical. It is created in onCreateView around the same list object, so refilling
     * the list in place followed by notifyDataSetChanged is enough to redraw.
     */
    ArticalTopAdapter topArticalAdapter;
    /**
     * Wraps otherNews in the same way as topArticalAdapter wraps topArtical.
     */
    TopNewsAdapter otherNewsAdapter;
    /**
     * Created once in onCreate and never replaced, so every adapter built over it keeps seeing its
     * current contents.
     */
    ArrayList<News> otherNews;
    ArrayList<Artical> topArtical;

    Button allMedia;
    RecyclerView mediaView;
    RecyclerView lastArticals;

    /**
     * Covers newsView until the news reply or error arrives. Either path stops it and swaps
     * visibility.
     */
    ShimmerFrameLayout shimmerFrameLayout;
    ShimmerFrameLayout shimmerTopFrameLayout;
    /**
     * Covers lastArticals until the issues request finishes, in the same way.
     */
    ShimmerFrameLayout shimmerLastArticals;

    /**
     * Reassigned with a freshly loaded animation on every tap of the www card.
     */
    Animation animation;

    HorizontalScrollView scrollView;
    TextView titleNews;

    ImageView imageLastArtical;

    MaterialCardView mediaBanner;

    /**
     * Hidden until the www card is tapped. It then stays visible, because the animation is filled
     * after.
     */
    FrameLayout btnContainer;

    /**
     * The four card and layout pairs below go together: the card takes the click, and the touch
     * listener dims the card and its inner layout together.
     */
    MaterialCardView planiranaIskljucenjaCard;
    MaterialCardView prijavaStanjaCard;
    MaterialCardView neovlascenaPotrosnjaCard;
    MaterialCardView prijavaKvarvaCard;
    RelativeLayout planiranaIskljucenja;
    RelativeLayout prijavaStanja;
    RelativeLayout neovlascenaPotrosnja;
    RelativeLayout prijavaKvarva;

    private static DashboardFragment instance;


    /**
     * Used when the system recreates the fragment. activity stays null until onCreateView fills it
     * from the host.
     */
    public DashboardFragment() {}

    public DashboardFragment(Activity act) {
        this.activity = act;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lists are created here, not in onCreateView, so a recreated view reuses the same
        // objects, and each reply clears them before refilling.
        super.onCreate(savedInstanceState);
        imageSliderItem = new ArrayList<>();
        otherNews = new ArrayList<>();
        topArtical = new ArrayList<>();

        // requireContext() throws if the fragment is not attached, but onCreate runs only after
        // attachment.
        Context applicationContext = requireContext().getApplicationContext();
        if (getActivity() != null) {
            // The application context is used so the preferences object does not hold on to the
            // host activity. The private file "loginScreen" is shared with whatever code writes
            // "opstina" and "secret".
            loginScreen = applicationContext.getSharedPreferences("loginScreen", Context.MODE_PRIVATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (activity == null) activity = requireActivity();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_dashboard, container, false);

        newsView = view.findViewById(R.id.newsView);
        mediaView = view.findViewById(R.id.mediaView);
        shimmerTopFrameLayout = view.findViewById(R.id.shimmerTopLayout);
        imageLastArtical = view.findViewById(R.id.imageLastArtical);
        www = view.findViewById(R.id.www);
        lastArticals = view.findViewById(R.id.lastArticals);
        mediaBanner = view.findViewById(R.id.mediaBanner);
        allMedia = view.findViewById(R.id.allMedia);
        shimmerLastArticals = view.findViewById(R.id.shimmerLastArticals);
        shimmerFrameLayout = view.findViewById(R.id.shimmerLayout);
        scrollView = view.findViewById(R.id.scrollView);
        btnContainer = view.findViewById(R.id.btnContainer);
        titleNews = view.findViewById(R.id.titleNews);

        prijavaStanja = view.findViewById(R.id.prijavaStanja);
        prijavaStanjaCard = view.findViewById(R.id.prijavaStanjaCard);

        planiranaIskljucenja = view.findViewById(R.id.planiranaIskljucenja);
        planiranaIskljucenjaCard = view.findViewById(R.id.planiranaIskljucenjaCard);

        prijavaKvarva = view.findViewById(R.id.prijavaKvarova);
        prijavaKvarvaCard = view.findViewById(R.id.prijavaKvarovaCard);

        neovlascenaPotrosnja = view.findViewById(R.id.neovlascenaPotrosnja);
        neovlascenaPotrosnjaCard = view.findViewById(R.id.neovlascenaPotrosnjaCard);

        // Each card loads its own Animation instance so each can carry its own duration. One
        // shared instance would take the last duration set.
        Animation prijavaStanjaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_entry);
        Animation planiranaIskljucenjaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_entry);
        Animation prijavaKvarvaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_entry);
        Animation neovlascenaPotrosnjaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_entry);
        Animation titleNewsAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);
        Animation newsViewAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);



        // The durations stagger the slide-ins: meter reading 400 ms, faults 600 ms, planned
        // outages 800 ms, unauthorized use 1000 ms, so the cards arrive one after another.
        prijavaStanjaAnimation.setDuration(400);
        planiranaIskljucenjaAnimation.setDuration(800);
        prijavaKvarvaAnimation.setDuration(600);
        neovlascenaPotrosnjaAnimation.setDuration(1000);
        titleNewsAnimation.setDuration(400);
        newsViewAnimation.setDuration(600);

        // setAnimation schedules each animation to start when its view is next drawn, not
        // immediately.
        prijavaStanja.setAnimation(prijavaStanjaAnimation);
        planiranaIskljucenja.setAnimation(planiranaIskljucenjaAnimation);
        prijavaKvarva.setAnimation(prijavaKvarvaAnimation);
        neovlascenaPotrosnja.setAnimation(neovlascenaPotrosnjaAnimation);

        titleNews.setAnimation(titleNewsAnimation);
        newsView.setAnimation(titleNewsAnimation);

        // The request is sent before otherNewsAdapter exists. Volley delivers replies on the main
        // thread, which is busy running this method, so the adapter is always set before
        // onResponse can touch it.
        getOtherNews();
        otherNewsAdapter = new TopNewsAdapter(activity, otherNews);
        topArticalAdapter = new ArticalTopAdapter(activity, topArtical);

        newsView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        newsView.setAdapter(otherNewsAdapter);

        // The no-argument Handler posts to the current thread's looper, here the main thread.
        // After 500 ms the adapter below is set, and the queue created by getOtherNews is reused.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getTopArtical();
            }
        }, 500);

        // Issues scroll sideways, while news scroll vertically.
        lastArticals.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        lastArticals.setAdapter(topArticalAdapter);

        // Meter reading bottom sheet: branch buttons open the report form
        BottomSheetDialog dialogStanja = new BottomSheetDialog(activity, R.style.BottomSheetDialogTheme);
        // The sheet content is inflated once per view creation and reused on every show, so the
        // branch listeners set below stay attached across openings.
        View bottomSheetStanja = LayoutInflater.from(activity).inflate(R.layout.bottom_stanja_dialog,
                view.findViewById(R.id.bottom_stanje_layout));

        // Looked up in the sheet view, not the fragment view, because these ids belong to the
        // sheet layout.
        ImageButton DPBeogradStanja = bottomSheetStanja.findViewById(R.id.dpBeogradStanja);
        ImageButton DPNoviSadStanja = bottomSheetStanja.findViewById(R.id.dpNoviSadStanja);
        ImageButton DPKraljevoStanja = bottomSheetStanja.findViewById(R.id.dpKraljevoStanja);
        ImageButton DPKragujevacStanja = bottomSheetStanja.findViewById(R.id.dpKragujevacStanja);
        ImageButton DPNisStanja = bottomSheetStanja.findViewById(R.id.dpNisStanja);
        MaterialCardView OGRANAK_BGD = bottomSheetStanja.findViewById(R.id.beogradStanja);
        MaterialCardView OGRANAK_NS = bottomSheetStanja.findViewById(R.id.novisadStanja);
        MaterialCardView OGRANAK_KV = bottomSheetStanja.findViewById(R.id.kraljevoStanja);
        MaterialCardView OGRANAK_KG = bottomSheetStanja.findViewById(R.id.kragujevacStanja);
        MaterialCardView OGRANAK_NIS = bottomSheetStanja.findViewById(R.id.nisStanja);

        // This card shows the sheet, whose branch buttons open the form with a branch code in
        // OGRANAK.
        prijavaStanjaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same content view is set again on every tap, and the dialog object is reused
                // rather than rebuilt.
                dialogStanja.setContentView(bottomSheetStanja);
                dialogStanja.show();
            }
        });
        // getActivity() is null once the fragment is detached, and requireActivity() would then
        // throw. The finishing check also skips starting a screen from a host that is closing.
        // ReportFormActivity takes short branch codes in OGRANAK: BGD, NS, KV, KG, NIS. Each
        // branch has an icon button and a card that send the same code.
        DPBeogradStanja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built before the attachment check; it is simply dropped when the
                // check fails.
                Intent switchActivityIntent = new Intent(activity, ReportFormActivity.class);
                switchActivityIntent.putExtra("OGRANAK", "BGD");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(switchActivityIntent);
                }
            }
        });
        // Same target and code as the Belgrade icon button above, so both controls act alike.
        OGRANAK_BGD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent switchActivityIntent = new Intent(activity, ReportFormActivity.class);
                switchActivityIntent.putExtra("OGRANAK", "BGD");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(switchActivityIntent);
                }
            }
        });
        // Novi Sad: icon button and card both send "NS".
        DPNoviSadStanja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent switchActivityIntent = new Intent(activity, ReportFormActivity.class);
                switchActivityIntent.putExtra("OGRANAK", "NS");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(switchActivityIntent);
                }
            }
        });
        OGRANAK_NS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent switchActivityIntent = new Intent(activity, ReportFormActivity.class);
                switchActivityIntent.putExtra("OGRANAK", "NS");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(switchActivityIntent);
                }
            }
        });
        // Kraljevo: icon button and card both send "KV".
        DPKraljevoStanja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent switchActivityIntent = new Intent(activity, ReportFormActivity.class);
                switchActivityIntent.putExtra("OGRANAK", "KV");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(switchActivityIntent);
                }
            }
        });
        OGRANAK_KV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent switchActivityIntent = new Intent(activity, ReportFormActivity.class);
                switchActivityIntent.putExtra("OGRANAK", "KV");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(switchActivityIntent);
                }
            }
        });
        // Kragujevac: icon button and card both send "KG".
        DPKragujevacStanja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent switchActivityIntent = new Intent(activity, ReportFormActivity.class);
                switchActivityIntent.putExtra("OGRANAK", "KG");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(switchActivityIntent);
                }
            }
        });
        OGRANAK_KG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent switchActivityIntent = new Intent(activity, ReportFormActivity.class);
                switchActivityIntent.putExtra("OGRANAK", "KG");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(switchActivityIntent);
                }
            }
        });
        // Niš: icon button and card both send "NIS".
        DPNisStanja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent switchActivityIntent = new Intent(activity, ReportFormActivity.class);
                switchActivityIntent.putExtra("OGRANAK", "NIS");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(switchActivityIntent);
                }
            }
        });
        OGRANAK_NIS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent switchActivityIntent = new Intent(activity, ReportFormActivity.class);
                switchActivityIntent.putExtra("OGRANAK", "NIS");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(switchActivityIntent);
                }
            }
        });

        // Planned outages bottom sheet: branch buttons open the plans screen
        BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.BottomSheetDialogTheme);
        // Inflated once, like the meter-reading sheet, and shown by the planned outages card.
        View bottomSheet = LayoutInflater.from(activity).inflate(R.layout.bottom_www_dialog,
                view.findViewById(R.id.bottom_www_layout));

        // The notifications card at the top of this sheet. Its colors and label depend on the
        // "opstina" preference.
        MaterialCardView notifikacije = bottomSheet.findViewById(R.id.notifikacije);
        RelativeLayout pushNotification = bottomSheet.findViewById(R.id.pushNotification);
        ImageButton notificationLogo = bottomSheet.findViewById(R.id.notificationLogo);

        ImageButton DPBeograd = bottomSheet.findViewById(R.id.dpBeograd);
        ImageButton DPNoviSad = bottomSheet.findViewById(R.id.dpNoviSad);
        ImageButton DPKraljevo = bottomSheet.findViewById(R.id.dpKraljevo);
        ImageButton DPKragujevac = bottomSheet.findViewById(R.id.dpKragujevac);
        ImageButton DPNis = bottomSheet.findViewById(R.id.dpNis);
        TextView pushNotificationText = bottomSheet.findViewById(R.id.tekstPushNotifikacije);
        MaterialCardView PLAN_BGD = bottomSheet.findViewById(R.id.beograd);
        MaterialCardView PLAN_NS = bottomSheet.findViewById(R.id.novisad);
        MaterialCardView PLAN_KV = bottomSheet.findViewById(R.id.kraljevo);
        MaterialCardView PLAN_KG = bottomSheet.findViewById(R.id.kragujevac);
        MaterialCardView PLAN_NIS = bottomSheet.findViewById(R.id.nis);

        // "opstina" defaults to true, so a missing key keeps the layout's default look. Only a
        // stored false switches the card to red colors, a red logo background and different label
        // text.
        if (!loginScreen.getBoolean("opstina", true)) {
            pushNotification.setBackgroundColor(color(R.color.red));
            notifikacije.setStrokeColor(color(R.color.darkRed));
            pushNotificationText.setTextColor(color(R.color.white));
            pushNotificationText.setText("Одјавите се са обавештења");
            notificationLogo.setBackgroundResource(R.drawable.background_red_button);
        }

        // Opens the subscription screen and then finishes the host activity, so going back does
        // not return to this dashboard. Unlike the branch buttons, this tap has no attachment
        // check.
        notifikacije.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SubsribeActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });

        // PlansActivity takes full branch names in OGRANAK ("Beograd", "Novi Sad", "Kraljevo",
        // "Kragujevac", "Nis"), unlike the short codes sent to ReportFormActivity. Each branch
        // again has a card and an icon button that send the same name.
        PLAN_BGD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, PlansActivity.class);
                redirectTo.putExtra("OGRANAK", "Beograd");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(redirectTo);
                }
            }
        });
        DPBeograd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, PlansActivity.class);
                redirectTo.putExtra("OGRANAK", "Beograd");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(redirectTo);
                }
            }
        });

        PLAN_NS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, PlansActivity.class);
                redirectTo.putExtra("OGRANAK", "Novi Sad");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(redirectTo);
                }
            }
        });
        DPNoviSad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, PlansActivity.class);
                redirectTo.putExtra("OGRANAK", "Novi Sad");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(redirectTo);
                }
            }
        });

        PLAN_KV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, PlansActivity.class);
                redirectTo.putExtra("OGRANAK", "Kraljevo");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(redirectTo);
                }
            }
        });
        DPKraljevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, PlansActivity.class);
                redirectTo.putExtra("OGRANAK", "Kraljevo");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(redirectTo);
                }
            }
        });

        PLAN_KG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, PlansActivity.class);
                redirectTo.putExtra("OGRANAK", "Kragujevac");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(redirectTo);
                }
            }
        });
        DPKragujevac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, PlansActivity.class);
                redirectTo.putExtra("OGRANAK", "Kragujevac");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(redirectTo);
                }
            }
        });

        PLAN_NIS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, PlansActivity.class);
                redirectTo.putExtra("OGRANAK", "Nis");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(redirectTo);
                }
            }
        });
        DPNis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, PlansActivity.class);
                redirectTo.putExtra("OGRANAK", "Nis");
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    requireActivity().startActivity(redirectTo);
                }
            }
        });


        // Each tap loads a new animation, makes btnContainer visible and starts the slide.
        // setFillAfter keeps the final frame, so the container does not snap back when the
        // animation ends.
        www.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_up);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setFillAfter(true);
                btnContainer.setVisibility(View.VISIBLE);
                btnContainer.setAnimation(animation);

                // Searched for under the tapped card v and its descendants, not under the fragment
                // view.
                Button btnWwww = v.findViewById(R.id.btnWwww);

                // Set again on every tap. setOnClickListener replaces the previous listener, so
                // repeated taps do not stack handlers.
                btnWwww.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // WebViewActivity reads three extras: the page to load (URL), "inapp"
                        // (ACTIVITY) and the toolbar title (TITLE).
                        Intent redirectToWebView = new Intent(activity, WebViewActivity.class);
                        redirectToWebView.putExtra("URL", "https://elektrodistribucija.rs");
                        redirectToWebView.putExtra("ACTIVITY", "inapp");
                        redirectToWebView.putExtra("TITLE", "Електродистрибуција");
                        startActivity(redirectToWebView);
                    }
                });
            }
        });

        // Shows the planned outages sheet, reusing the same dialog and content view on each tap.
        planiranaIskljucenjaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setContentView(bottomSheet);
                dialog.show();
            }
        });

        // The fault and unauthorized-use cards open web pages inside the app with the same three
        // extras, not native screens.
        prijavaKvarvaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, WebViewActivity.class);
                redirectTo.putExtra("URL", "https://elektrodistribucija.rs/Prijava_kvarova_na_mrezi/");
                redirectTo.putExtra("ACTIVITY", "inapp");
                redirectTo.putExtra("TITLE", "Пријава кварова на мрежи");
                startActivity(redirectTo);
            }
        });

        neovlascenaPotrosnjaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectTo = new Intent(activity, WebViewActivity.class);
                redirectTo.putExtra("URL", "https://elektrodistribucija.rs/prijava_neovlascene_potrosnje/");
                redirectTo.putExtra("ACTIVITY", "inapp");
                redirectTo.putExtra("TITLE", "Неовлашћена потрошња");
                startActivity(redirectTo);
            }
        });

        // The banner and the allMedia button both open the same media screen.
        mediaBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MediaActivity.class));
            }
        });

        allMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MediaActivity.class));
            }
        });

        // Touch listeners dim the cards while pressed and trigger the click on release
        www.setOnTouchListener(new View.OnTouchListener() {
            // Returning true on ACTION_DOWN is what makes the view keep receiving the later events
            // of the gesture. ACTION_UP then calls performClick, which runs the OnClickListener
            // set earlier. ACTION_CANCEL only restores the alpha, and other actions such as moves
            // return false.
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    www.animate().alpha(0.6f);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // performClick is called before alpha is restored. The click runs even if the
                    // finger slid off the card, because the position is not checked.
                    v.performClick();
                    www.animate().alpha(1);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    www.animate().alpha(1);
                    return true;
                }
                return false;
            }
        });

        // Same press-dim pattern for the media banner: 0.6 alpha while held, full alpha on release
        // or cancel.
        mediaBanner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    mediaBanner.animate().alpha(0.6f);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    mediaBanner.animate().alpha(1);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mediaBanner.animate().alpha(1);
                    return true;
                }
                return false;
            }
        });

        prijavaStanjaCard.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The service cards dim both the card and its inner RelativeLayout, which carries
                // its own entry animation, so the two fade as one.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    prijavaStanjaCard.animate().alpha(0.6f);
                    prijavaStanja.animate().alpha(0.6f);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    prijavaStanjaCard.animate().alpha(1);
                    prijavaStanja.animate().alpha(1);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    prijavaStanjaCard.animate().alpha(1);
                    prijavaStanja.animate().alpha(1);
                    return true;
                }
                return false;
            }
        });

        // Releasing here calls performClick, which opens the planned outages sheet.
        planiranaIskljucenjaCard.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    planiranaIskljucenjaCard.animate().alpha(0.6f);
                    planiranaIskljucenja.animate().alpha(0.6f);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    planiranaIskljucenjaCard.animate().alpha(1);
                    planiranaIskljucenja.animate().alpha(1);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    planiranaIskljucenjaCard.animate().alpha(1);
                    planiranaIskljucenja.animate().alpha(1);
                    return true;
                }
                return false;
            }
        });

        // Releasing here opens the fault report web page through the click listener.
        prijavaKvarvaCard.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    prijavaKvarvaCard.animate().alpha(0.6f);
                    prijavaKvarva.animate().alpha(0.6f);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    prijavaKvarvaCard.animate().alpha(1);
                    prijavaKvarva.animate().alpha(1);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    prijavaKvarvaCard.animate().alpha(1);
                    prijavaKvarva.animate().alpha(1);
                    return true;
                }
                return false;
            }
        });

        // Releasing here opens the unauthorized use web page through the click listener.
        neovlascenaPotrosnjaCard.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    neovlascenaPotrosnjaCard.animate().alpha(0.6f);
                    neovlascenaPotrosnja.animate().alpha(0.6f);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    neovlascenaPotrosnjaCard.animate().alpha(1);
                    neovlascenaPotrosnja.animate().alpha(1);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    neovlascenaPotrosnjaCard.animate().alpha(1);
                    neovlascenaPotrosnja.animate().alpha(1);
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Only delegates to the superclass. All view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Resolves a color resource against activity, so it can be used only after onCreateView has
     * set that field.
     */
    private int color(int color) {
        return ContextCompat.getColor(activity, color);
    }

    /**
     * Sends {"funkcija":"topOstaleVesti","data":{"page":"0","limit":"3"}}. The JSONObject map
     * constructor turns the nested map into a nested object, and the numbers go as strings.
     */
    public void getOtherNews() {
        Map<String, Object> postData = new HashMap<>();
        postData.put("funkcija", "topOstaleVesti");

        Map<String, String> data = new HashMap<>();
        data.put("page", "0");
        data.put("limit", "3");
        postData.put("data", data);

        // Whichever request runs first creates the shared queue; the other reuses it.
        if (queue == null) queue = Volley.newRequestQueue(getContext());

        // Volley calls the listener or the error listener on the main thread, so both can touch
        // views directly.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(postData),
                new Response.Listener<JSONObject>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The shimmer is hidden before parsing, so the list shows even if
                            // parsing later throws.
                            shimmerFrameLayout.stopShimmer();
                            shimmerFrameLayout.setVisibility(View.GONE);
                            newsView.setVisibility(View.VISIBLE);

                            // Both keys are required; a missing one throws JSONException into the
                            // catch below. "Data" is read as an array only once success is
                            // checked, since a failure's "Data" is an object.
                            boolean success = response.getBoolean("Success");
                            if (success) {
                                JSONArray arr = response.getJSONArray("Data");
                                // An empty array leaves the previous items and the adapter as they
                                // were.
                                if (arr.length() > 0) {
                                    // A recreated view asks again, so the reply replaces the list.
                                    otherNews.clear();
                                    // Each item must carry all five string keys. A missing key
                                    // throws out of the loop, keeping the items added so far but
                                    // skipping notifyDataSetChanged.
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject item = arr.getJSONObject(i);
                                        String ime = item.getString("ime");
                                        String datum = item.getString("datum");
                                        String slika = item.getString("slika");
                                        String slug = item.getString("slug");
                                        String prvideo = item.getString("prvideo");

                                        // The News constructor takes the image first, then title,
                                        // date, slug and preview, which differs from the order the
                                        // fields are read above.
                                        otherNews.add(new News(slika, ime, datum, slug, prvideo));
                                    }
                                    otherNewsAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A failure reply is expected to carry an object with Error and
                                // ErrorText. Error's value is not used, but getString throws when
                                // the key is absent, so such a reply ends in the catch with no
                                // dialog.
                                JSONObject data = response.getJSONObject("Data");
                                data.getString("Error");
                                String errorText = data.getString("ErrorText");

                                // Uses the host activity as the dialog context, because an
                                // application context cannot show a dialog window.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("Дошло је до грешке");
                                builder.setMessage(errorText);
                                builder.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } catch (JSONException e) {
                            // Parsing problems are only printed. The list is already visible,
                            // since the shimmer was hidden first.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end the shimmer and show the error.
                Log.d("Error", error.toString());
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                newsView.setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Дошло је до грешке");
                builder.setMessage(error.toString());
                builder.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("cookie", "PUBLIC="+loginScreen.getString("secret", ""));
                return headers;
            }
        };

        // Adding to the queue starts the request asynchronously, so the method returns before any
        // reply.
        queue.add(jsonRequest);
    }

    /**
     * Sends {"funkcija":"poslednjiBrojevi","data":{"limit":"5"}} to the same endpoint, with the
     * same cookie header and the same error handling as getOtherNews.
     */
    public void getTopArtical() {
        Map<String, Object> postData = new HashMap<>();
        postData.put("funkcija", "poslednjiBrojevi");

        Map<String, String> data = new HashMap<>();
        data.put("limit", "5");
        postData.put("data", data);

        // Uses activity as the context here, unlike getContext in getOtherNews. After the 500 ms
        // delay the queue usually already exists.
        if (queue == null) queue = Volley.newRequestQueue(activity);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(postData),
                new Response.Listener<JSONObject>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The issues shimmer is hidden before parsing, following the same order as the
                    // news reply.
                    shimmerLastArticals.stopShimmer();
                    shimmerLastArticals.setVisibility(View.GONE);
                    lastArticals.setVisibility(View.VISIBLE);

                    boolean success = response.getBoolean("Success");
                    if (success) {
                        JSONArray arr = response.getJSONArray("Data");
                        if (arr.length() > 0) {
                            // Clearing only after a non-empty array keeps old issues on screen
                            // when the reply has none.
                            topArtical.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject item = arr.getJSONObject(i);

                                // Each issue needs slug, broj and slika. A missing key throws and
                                // skips the adapter notification.
                                String slug = item.getString("slug");
                                String brojArtical = item.getString("broj");
                                String thumbImg = item.getString("slika");

                                // Only slug, number and image come from the reply. The second and
                                // third constructor arguments are passed as empty strings.
                                topArtical.add(new Artical(slug, "", "", brojArtical,
                                        thumbImg));
                            }
                            topArticalAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Same failure shape as the news reply: a missing Error or ErrorText key
                        // ends in the catch without a dialog.
                        JSONObject data = response.getJSONObject("Data");
                        data.getString("Error");
                        String errorText = data.getString("ErrorText");

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Došlo je do greške");
                        builder.setMessage(errorText);
                        builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } catch (JSONException e) {
                    // Printed only. The issues list is already visible at this point.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures end the issues shimmer and show the error.
                Log.d("Error", error.toString());
                // The error path hides the shimmer too, so a failed request does not leave it
                // running.
                shimmerLastArticals.stopShimmer();
                shimmerLastArticals.setVisibility(View.GONE);
                lastArticals.setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Došlo je do greške");
                builder.setMessage(error.toString());
                builder.setNegativeButton("Uredu", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Same cookie as the news request, read fresh from preferences each time the
                // headers are built.
                headers.put("cookie", "PUBLIC="+loginScreen.getString("secret", ""));
                return headers;
            }
        };

        queue.add(jsonRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }
}
