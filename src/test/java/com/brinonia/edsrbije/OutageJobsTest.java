/*
 * Robolectric tests drive the outage and subscription screens end to end. They seed the
 * "loginScreen" preferences with a municipality, launch activities, and click cards and
 * bottom-sheet views. They then follow each started intent into the next activity and check the
 * lists, red row marking, error dialogs, stored preferences, Firebase topics and notification
 * channels that result. The helpers share the application, its preferences and its notification
 * manager through fields. Network outcomes are set per block with withGateway, and asynchronous
 * effects are polled with waitFor.
 */
package com.brinonia.edsrbije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinonia.edsrbije.activities.DashboardActivity;
import com.brinonia.edsrbije.activities.HomeActivity;
import com.brinonia.edsrbije.activities.NotificationActivity;
import com.brinonia.edsrbije.activities.PlannedActivity;
import com.brinonia.edsrbije.activities.PlansActivity;
import com.brinonia.edsrbije.activities.SelectedPlannedActivity;
import com.brinonia.edsrbije.activities.SubsribeActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OutageJobsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read and write the municipality keys opstina, opstinanaziv and opstinaslug here,
     * and the per-topic booleans edsrbije, novosti and sys.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("loginScreen", Context.MODE_PRIVATE);
    /**
     * Channels are looked up by topic name, so a channel's presence shows that its topic was set
     * up.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private void allowNotifications() {
        // Granting on the shadow application makes later permission checks pass; tests that skip
        // this run as if the user had denied notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private void subscribed(String name, String slug) {
        // A false "opstina" together with a name and slug is what storedSubscriptionDecidesTheView
        // shows as a chosen municipality; apply() updates the in-memory values at once, so the
        // activities launched next see them.
        prefs.edit().putBoolean("opstina", false).putString("opstinanaziv", name).putString("opstinaslug", slug).apply();
    }

    /** Clicks a view in the sheet that the card shows, and returns the intent that it starts. */
    private Intent fromSheet(Activity activity, int card, int view) {
        // The card click opens the sheet; the latest dialog is the one just shown, so the second
        // click lands inside it.
        activity.findViewById(card).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(view).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call on the
        // same activity returns the next one rather than this one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView view = activity.findViewById(id);
        // Waiting for the exact count, not just an adapter, keeps the test from reading a list
        // that is still filling or still showing an older page.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == rows);
        // RecyclerView creates its child rows during layout, so without this measure and layout at
        // 1000 by 1000, getChildCount would stay at zero.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        return view;
    }

    private boolean red(View row) {
        TextView name = row.findViewById(R.id.opstinaNaziv);
        // A row counts as red only when both hold: the hours label has a background and the name
        // is drawn in darkRed; either one alone returns false.
        return row.findViewById(R.id.satniceNaziv).getBackground() != null
                && name.getCurrentTextColor() == ContextCompat.getColor(app, R.color.darkRed);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog with a message, returns that message and forgets the dialog. */
    private static String dialogMessage() {
        // A one-element array lets the lambda hand the view back. The assignment inside the
        // condition keeps waiting while the dialog has no android.R.id.message view.
        TextView[] message = new TextView[1];
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && (message[0] = ShadowDialog.getLatestDialog().findViewById(android.R.id.message)) != null);
        // Resetting here means the next call waits for a newly shown dialog instead of returning
        // this message again.
        ShadowDialog.reset();
        return message[0].getText().toString();
    }

    private static void loaded(Activity activity, int shimmer, int list) {
        // Both checks together show that loading finished, which the error tests expect even when
        // the request failed.
        assertEquals(View.GONE, activity.findViewById(shimmer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(list).getVisibility());
    }

    @Test
    public void plannedOutagesForABranchAndADay() {
        // Storing this name makes exactly one of the Beograd rows below the subscriber's own.
        subscribed("НОВИ БЕОГРАД", "novi-beograd");
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        // The beograd entry in the planned-outages sheet leads to PlansActivity, which is then
        // started with that same intent.
        Intent plansIntent = fromSheet(dashboard, R.id.planiranaIskljucenjaCard, R.id.beograd);
        assertEquals(PlansActivity.class.getName(), plansIntent.getComponent().getClassName());
        PlansActivity plans = Robolectric.buildActivity(PlansActivity.class, plansIntent).setup().get();
        assertEquals("ДП Београд", text(plans, R.id.ogranakNaziv));
        plans.findViewById(R.id.sutra).performClick();
        // Clicking sutra starts the day list, and its intent carries the branch and day on to
        // PlannedActivity.
        Intent dayIntent = shadowOf(plans).getNextStartedActivity();
        PlannedActivity planned = Robolectric.buildActivity(PlannedActivity.class, dayIntent).setup().get();
        RecyclerView rows = list(planned, R.id.iskljucenjaView, 3);
        assertEquals("ДП Београд", text(planned, R.id.ogranakNaslov));
        // Each laid-out row must be red exactly when its municipality equals the stored name and
        // must have street text; the count proves that only one row matches.
        int marked = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            boolean mine = ((TextView) row.findViewById(R.id.opstinaNaziv)).getText().toString().equals("НОВИ БЕОГРАД");
            assertEquals(mine, red(row));
            if (mine) marked++;
            assertFalse(((TextView) row.findViewById(R.id.uliceTekst)).getText().toString().isEmpty());
        }
        assertEquals(1, marked);

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // HomeActivity's sheet passes the branch in the "OGRANAK" extra, and its notifikacije
        // entry opens the subscription screen.
        assertEquals("Beograd", fromSheet(home, R.id.planiranaIskljucenjaCard, R.id.beograd).getStringExtra("OGRANAK"));
        assertEquals(SubsribeActivity.class.getName(), fromSheet(home, R.id.planiranaIskljucenjaCard, R.id.notifikacije).getComponent().getClassName());

        Intent nis = fromSheet(dashboard, R.id.planiranaIskljucenjaCard, R.id.dpNis);
        PlansActivity nisPlans = Robolectric.buildActivity(PlansActivity.class, nis).setup().get();
        // For the Niš branch on the third day, the list stays hidden and noContent is shown
        // instead.
        nisPlans.findViewById(R.id.trecidani).performClick();
        PlannedActivity empty = Robolectric.buildActivity(PlannedActivity.class, shadowOf(nisPlans).getNextStartedActivity()).setup().get();
        waitFor(() -> empty.findViewById(R.id.noContent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.iskljucenjaView).getVisibility());
    }

    @Test
    public void outageListsReportANetworkError() {
        subscribed("НОВИ БЕОГРАД", "novi-beograd");
        // The intent is built by hand with the extras PlansActivity would send, so the day list
        // starts without clicking through.
        Intent day = new Intent(app, PlannedActivity.class).putExtra("ogranak", "Beograd").putExtra("ogranakNaziv", "ДП Београд").putExtra("datum", "2025-3-15");
        // With a null gateway, both the day list and the subscriber's own list show a
        // NoConnectionError dialog yet still leave the loading state.
        withGateway(null, () -> {
            PlannedActivity planned = Robolectric.buildActivity(PlannedActivity.class, day).setup().get();
            assertTrue(dialogMessage().contains("NoConnectionError"));
            loaded(planned, R.id.shimmerIskljucenjaLayout, R.id.iskljucenjaView);
            SelectedPlannedActivity mine = Robolectric.setupActivity(SelectedPlannedActivity.class);
            assertTrue(dialogMessage().contains("NoConnectionError"));
            loaded(mine, R.id.shimmerIskljucenjaLayout, R.id.iskljucenjaView);
        });
    }

    @Test
    public void subscribeToAMunicipality() {
        allowNotifications();
        // Unsubscribing first means the later wait can only pass because of the subscribe click.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("novi-beograd");
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        Intent intent = fromSheet(dashboard, R.id.planiranaIskljucenjaCard, R.id.notifikacije);
        assertEquals(SubsribeActivity.class.getName(), intent.getComponent().getClassName());
        SubsribeActivity screen = Robolectric.buildActivity(SubsribeActivity.class, intent).setup().get();
        // The first page holds 15 rows; scrolling far past the end asks for the next page, after
        // which the adapter holds 24.
        RecyclerView rows = list(screen, R.id.opstineView, 15);
        rows.scrollBy(0, 100000);
        list(screen, R.id.opstineView, 24);
        Set<String> names = new HashSet<>();
        // Each position is bound into a fresh holder, because only the rows on screen are
        // children; 24 distinct names show that the second page added no duplicates.
        for (int i = 0; i < 24; i++) {
            RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
            rows.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.titleOpstina)).getText().toString());
        }
        assertEquals(24, names.size());

        ((EditText) screen.findViewById(R.id.searchText)).setText("Novi Beo");
        // "Novi Beo" narrows the list to a single row, whose click opens the subscribe sheet.
        list(screen, R.id.opstineView, 1);
        rows.getChildAt(0).findViewById(R.id.opstinaLayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("НОВИ БЕОГРАД", ((TextView) sheet.findViewById(R.id.opstina)).getText().toString());
        // Subscribing must add the topic, create a channel named by the slug, store the slug with
        // opstina false, and finish the screen.
        sheet.findViewById(R.id.subsribe).performClick();
        waitFor(() -> FirebaseMessaging.getInstance().getSubscribedTopics().contains("novi-beograd"));
        assertNotNull(notifications.getNotificationChannel("novi-beograd"));
        assertFalse(prefs.getBoolean("opstina", true));
        assertEquals("novi-beograd", prefs.getString("opstinaslug", ""));
        assertTrue(screen.isFinishing());

        // The screen restarts itself; the new instance, now reading the stored values, shows the
        // chosen municipality.
        SubsribeActivity chosen = Robolectric.buildActivity(SubsribeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.odabranaOpstina).getVisibility());
        assertEquals("НОВИ БЕОГРАД", text(chosen, R.id.nazivOpstine));
        // Once a municipality is stored, the planned-outages sheet on both the dashboard and the
        // home screen offers to unsubscribe.
        for (Activity again : new Activity[]{Robolectric.setupActivity(DashboardActivity.class), Robolectric.setupActivity(HomeActivity.class)}) {
            again.findViewById(R.id.planiranaIskljucenjaCard).performClick();
            TextView card = ShadowDialog.getLatestDialog().findViewById(R.id.tekstPushNotifikacije);
            assertEquals("Одјавите се са обавештења", card.getText().toString());
        }
    }

    @Test
    public void municipalityListReportsRefusalsAndNetworkErrors() {
        allowNotifications();
        // A FAILURE gateway shows the fixed server-error text, and a null one shows the connection
        // error; in both cases the list leaves its loading state.
        withGateway(FAILURE, () -> {
            SubsribeActivity refused = Robolectric.setupActivity(SubsribeActivity.class);
            assertEquals("Грешка сервера.", dialogMessage());
            loaded(refused, R.id.shimmerOpstineLayout, R.id.opstineView);
        });
        withGateway(null, () -> {
            SubsribeActivity offline = Robolectric.setupActivity(SubsribeActivity.class);
            assertTrue(dialogMessage().contains("NoConnectionError"));
            loaded(offline, R.id.shimmerOpstineLayout, R.id.opstineView);
        });
        // A next page that fails is asked for again, from the same offset, on the next scroll.
        SubsribeActivity screen = Robolectric.setupActivity(SubsribeActivity.class);
        RecyclerView rows = list(screen, R.id.opstineView, 15);
        withGateway(null, () -> {
            rows.scrollBy(0, 100000);
            assertTrue(dialogMessage().contains("NoConnectionError"));
        });
        // Scrolling up a little moves away from the end before reaching it again; reaching 24
        // rows, as in the success case, shows that the failed page was not lost.
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        list(screen, R.id.opstineView, 24);
    }

    @Test
    public void notificationsAllowedLaterInSettingsSubscribeOnTheNextStart() {
        for (String topic : new String[]{"edsrbije", "novosti", "sys"}) FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        // The first start runs without the permission; the permission is then granted as if from
        // settings.
        Robolectric.setupActivity(DashboardActivity.class);
        allowNotifications();
        DashboardActivity next = Robolectric.setupActivity(DashboardActivity.class);
        // The second start asks for nothing, yet must still subscribe to all three general topics
        // and create their channels.
        assertNull(shadowOf(next).getLastRequestedPermission());
        waitFor(() -> FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(Set.of("edsrbije", "novosti", "sys")));
        for (String topic : new String[]{"edsrbije", "novosti", "sys"}) assertNotNull(notifications.getNotificationChannel(topic));
    }

    @Test
    public void unsubscribeRemovesTheMunicipality() {
        allowNotifications();
        // Preferences, topic and channel are all set up to look like a real earlier subscription
        // to zemun.
        subscribed("ЗЕМУН", "zemun");
        FirebaseMessaging.getInstance().subscribeToTopic("zemun");
        notifications.createNotificationChannel(new NotificationChannel("zemun", "Zemun", NotificationManager.IMPORTANCE_DEFAULT));
        SubsribeActivity screen = Robolectric.setupActivity(SubsribeActivity.class);
        // Unsubscribing must drop the topic and its channel, remove all three municipality keys
        // rather than reset them, and restart the subscription screen.
        screen.findViewById(R.id.odjava).performClick();
        waitFor(() -> !FirebaseMessaging.getInstance().getSubscribedTopics().contains("zemun"));
        assertNull(notifications.getNotificationChannel("zemun"));
        assertFalse(prefs.contains("opstina") || prefs.contains("opstinanaziv") || prefs.contains("opstinaslug"));
        assertEquals(SubsribeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tomorrowsOutagesForMyMunicipality() {
        subscribed("НОВИ БЕОГРАД", "novi-beograd");
        SelectedPlannedActivity screen = Robolectric.setupActivity(SelectedPlannedActivity.class);
        // With a stored municipality, the screen shows that municipality's one row, titled with
        // its name, marked red, with hours 08:00 - 13:00.
        RecyclerView rows = list(screen, R.id.iskljucenjaView, 1);
        assertEquals("НОВИ БЕОГРАД", text(screen, R.id.ogranakNaslov));
        assertTrue(red(rows.getChildAt(0)));
        assertEquals("08:00 - 13:00", ((TextView) rows.getChildAt(0).findViewById(R.id.satniceNaziv)).getText().toString());
    }

    @Test
    public void notificationPermission() {
        for (String topic : new String[]{"edsrbije", "novosti", "sys"}) FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        // With no permission granted, the dashboard requests POST_NOTIFICATIONS as the first
        // requested permission.
        String[] asked = shadowOf(dashboard).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked[0]);
        SubsribeActivity denied = Robolectric.setupActivity(SubsribeActivity.class);
        // Without the permission, the subscription screen shows the premission panel, and its
        // button opens this package's notification settings.
        assertEquals(View.VISIBLE, denied.findViewById(R.id.premission).getVisibility());
        denied.findViewById(R.id.premissionBtn).performClick();
        Intent settings = shadowOf(denied).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        allowNotifications();
        // The grant comes before the callback, so permission checks made during it pass; the
        // result is delivered by hand with request code 1.
        dashboard.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, each general topic is subscribed, has a channel and has its preference
        // stored as true.
        waitFor(() -> FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(Set.of("edsrbije", "novosti", "sys")));
        for (String topic : new String[]{"edsrbije", "novosti", "sys"}) {
            assertNotNull(notifications.getNotificationChannel(topic));
            assertTrue(prefs.getBoolean(topic, false));
        }
    }

    @Test
    public void toggleGeneralAndNewsNotifications() {
        NotificationActivity screen = Robolectric.setupActivity(NotificationActivity.class);
        ToggleButton general = screen.findViewById(R.id.osnovneToggle);
        ToggleButton news = screen.findViewById(R.id.novostiToggle);
        // Both switches start checked here; each click writes its preference and changes the
        // topic, and those effects are polled because they arrive later.
        assertTrue(general.isChecked() && news.isChecked());
        general.performClick();
        waitFor(() -> !prefs.getBoolean("edsrbije", true));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("edsrbije"));
        news.performClick();
        waitFor(() -> !prefs.getBoolean("novosti", true));
        // Turning news off and then on again must store true and resubscribe, not just leave the
        // topic alone.
        news.performClick();
        waitFor(() -> prefs.getBoolean("novosti", false));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("novosti"));

        // A reopened screen reads the stored preferences, so general stays off and news stays on.
        NotificationActivity reopened = Robolectric.setupActivity(NotificationActivity.class);
        assertFalse(((ToggleButton) reopened.findViewById(R.id.osnovneToggle)).isChecked());
        assertTrue(((ToggleButton) reopened.findViewById(R.id.novostiToggle)).isChecked());
    }

    @Test
    public void redMarkingFollowsTheStoredMunicipalityOnly() {
        subscribed("ЗВЕЗДАРА", "zvezdara");
        // Only "OGRANAK" is passed, matching what the dashboard sheet sends.
        PlansActivity plans = Robolectric.buildActivity(PlansActivity.class, new Intent(app, PlansActivity.class).putExtra("OGRANAK", "Beograd")).setup().get();
        plans.findViewById(R.id.sutra).performClick();
        PlannedActivity planned = Robolectric.buildActivity(PlannedActivity.class, shadowOf(plans).getNextStartedActivity()).setup().get();
        RecyclerView rows = list(planned, R.id.iskljucenjaView, 3);
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
        // With zvezdara stored, row 2 is red and row 0 is not.
        adapter.bindViewHolder(holder, 2);
        assertTrue(red(holder.itemView));
        adapter.bindViewHolder(holder, 0);
        assertFalse(red(holder.itemView));
        // Only the slug changes while the stored name stays ЗВЕЗДАРА; rebinding then marks row 0
        // and not row 2. So the marking follows the slug, and it is read again on each bind.
        prefs.edit().putString("opstinaslug", "novi-beograd").apply();
        adapter.bindViewHolder(holder, 0);
        assertTrue(red(holder.itemView));
        adapter.bindViewHolder(holder, 2);
        assertFalse(red(holder.itemView));
    }

    @Test
    public void searchBelowTwoCharactersSendsNothing() {
        allowNotifications();
        SubsribeActivity screen = Robolectric.setupActivity(SubsribeActivity.class);
        list(screen, R.id.opstineView, 15);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is captured, with autoflush, to count the search requests the screen
        // prints.
        System.setOut(new PrintStream(log, true));
        try {
            EditText search = screen.findViewById(R.id.searchText);
            // Neither "x" nor "З" has two characters, so only "Zv" may send a search; it narrows
            // the list to one row.
            search.setText("x");
            search.setText("З");
            search.setText("Zv");
            list(screen, R.id.opstineView, 1);
        } finally {
            // Restoring in finally keeps later tests printing to the real output even if the wait
            // above fails.
            System.setOut(out);
        }
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one equals
        // the number of occurrences; one request gives two pieces, so 1.
        assertEquals(1, log.toString().split("pretragaOpstine", -1).length - 1);
    }

    @Test
    public void storedSubscriptionDecidesTheView() {
        allowNotifications();
        SubsribeActivity none = Robolectric.setupActivity(SubsribeActivity.class);
        // With nothing stored, the chosen-municipality panel is hidden and search is offered.
        assertEquals(View.GONE, none.findViewById(R.id.odabranaOpstina).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.searchBar).getVisibility());
        subscribed("ЗЕМУН", "zemun");
        SubsribeActivity chosen = Robolectric.setupActivity(SubsribeActivity.class);
        // With a stored subscription, the panel shows the stored name, and both search and the
        // list are hidden.
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.odabranaOpstina).getVisibility());
        assertEquals("ЗЕМУН", text(chosen, R.id.nazivOpstine));
        assertEquals(View.GONE, chosen.findViewById(R.id.searchBar).getVisibility());
        assertEquals(View.GONE, chosen.findViewById(R.id.opstineView).getVisibility());
    }
}
