/*
 * Drives the home, profile, sign-in, settings and report-form screens under Robolectric against
 * GatewayServer, which serves the lists, issues sign-in codes and keeps the tickets it receives.
 * Taps go through click, which uses waitFor to wait until the activity's shadow records a started
 * intent. opens then checks the target class of that intent. tab and idle run the main looper so
 * that fragment commits and Volley answers land before a check. Report-form tests choose a
 * municipality with pick, enter fields with fill and read validation from field backgrounds with
 * assertRed, while sign-in state is read from the loginScreen preferences.
 */
package com.brinonia.edsrbije;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinonia.edsrbije.activities.AboutApp;
import com.brinonia.edsrbije.activities.ArticalActivity;
import com.brinonia.edsrbije.activities.DashboardActivity;
import com.brinonia.edsrbije.activities.HomeActivity;
import com.brinonia.edsrbije.activities.LoginActivity;
import com.brinonia.edsrbije.activities.NewsActivity;
import com.brinonia.edsrbije.activities.NotificationActivity;
import com.brinonia.edsrbije.activities.ProfileActivity;
import com.brinonia.edsrbije.activities.ReportFormActivity;
import com.brinonia.edsrbije.activities.SettingsActivity;
import com.brinonia.edsrbije.activities.VerificationActivity;
import com.brinonia.edsrbije.classes.Opstina;
import com.brinonia.edsrbije.fragments.ArticalFragment;
import com.brinonia.edsrbije.fragments.DashboardFragment;
import com.brinonia.edsrbije.fragments.NewsFragment;
import com.brinonia.edsrbije.fragments.ProfileFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

import gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTest {

    /**
     * On DashboardActivity each bottom-bar view starts a separate activity; on HomeActivity the
     * same ids swap the fragment held in homeLayout.
     */
    @Test
    public void bottomBarMovesBetweenScreensAndHomeTabs() {
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        // Each click takes one started intent off the dashboard's shadow, so the three checks see
        // the three starts in order.
        opens(NewsActivity.class, click(dashboard, R.id.news));
        opens(ArticalActivity.class, click(dashboard, R.id.artical));
        opens(ProfileActivity.class, click(dashboard, R.id.profil));
        // Intents are only recorded, not launched, so the profile screen has to be set up on its
        // own.
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        opens(DashboardActivity.class, click(profile, R.id.dashboard));

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // tab idles first, so each tap's fragment commit is applied before the lookup.
        assertTrue(tab(home) instanceof DashboardFragment);
        home.findViewById(R.id.news).performClick();
        assertTrue(tab(home) instanceof NewsFragment);
        home.findViewById(R.id.artical).performClick();
        assertTrue(tab(home) instanceof ArticalFragment);
        home.findViewById(R.id.profil).performClick();
        assertTrue(tab(home) instanceof ProfileFragment);
        home.findViewById(R.id.dashboard).performClick();
        assertTrue(tab(home) instanceof DashboardFragment);
    }

    @Test
    public void dashboardTabSurvivesRecreationAndAReattachedViewShowsEachItemOnce() {
        // Because of the recreate, the dashboard fragment checked here is the restored one, and it
        // must still load its lists.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
        RecyclerView news = home.findViewById(R.id.newsView), issues = home.findViewById(R.id.lastArticals);
        waitFor(() -> news.getAdapter().getItemCount() == 3 && issues.getAdapter().getItemCount() == 5);
        Fragment dashboard = (Fragment) tab(home);
        // Detach and attach rebuild the fragment's view on the same instance; the reload must
        // replace the items, so the counts stay 3 and 5 rather than growing to 6 and 10.
        home.getSupportFragmentManager().beginTransaction().detach(dashboard).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(dashboard).commitNow();
        // Both shimmers hiding marks the end of the reload that follows the reattach, so the
        // counts below are taken after it.
        waitFor(() -> home.findViewById(R.id.shimmerLayout).getVisibility() == View.GONE
                && home.findViewById(R.id.shimmerLastArticals).getVisibility() == View.GONE);
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.newsView)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.lastArticals)).getAdapter().getItemCount());
    }

    @Test
    public void profileCardsOpenTheirScreensAndShareTheInvite() {
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        opens(NotificationActivity.class, click(profile, R.id.notificationCard));
        opens(AboutApp.class, click(profile, R.id.aboutAppCard));
        // The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT.
        Intent chooser = click(profile, R.id.shareCard);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(profile.getString(R.string.inviteText) + "\n\nhttps://"));
        assertEquals("GridNews v1.4", ((TextView) profile.findViewById(R.id.appVersion)).getText().toString());

        // The system re-creates a fragment through its no-argument constructor.
        profile.getSupportFragmentManager().beginTransaction().replace(R.id.homeLayout, new ProfileFragment()).commitNow();
        // A fragment made by the no-argument constructor must wire up its cards too.
        opens(NotificationActivity.class, click(profile, R.id.notificationCard));
    }

    @Test
    public void signInWithTheMailedCode() {
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        // Before sign-in the www card leads to LoginActivity; after sign-in the same profile
        // instance sends it to SettingsActivity, so the state is read at tap time.
        opens(LoginActivity.class, click(profile, R.id.www));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.emailInput)).setText("ana@example.rs");
        // nextStep has the gateway issue a code and starts VerificationActivity with the typed
        // address as the email extra.
        Intent verify = click(login, R.id.nextStep);
        opens(VerificationActivity.class, verify);
        assertEquals("ana@example.rs", verify.getStringExtra("email"));
        // GatewayServer.lastCode returns the code it issued for that address, in place of reading
        // the mail.
        String code = GatewayServer.lastCode("ana@example.rs");
        assertEquals(6, code.length());

        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, verify).setup().get();
        ((EditText) verification.findViewById(R.id.pinView)).setText(code);
        // No button is tapped: a full code sets off the check, and started waits through the
        // gateway round trip until HomeActivity is started.
        opens(HomeActivity.class, started(verification));
        SharedPreferences prefs = prefs();
        // isLogin is false once signed in, and the true default makes a missing key fail; logout
        // below sets it to true again, and sign-in also stores a 32-character secret.
        assertFalse(prefs.getBoolean("isLogin", true));
        assertEquals(32, prefs.getString("secret", "").length());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(List.of("edsrbije", "vesti", "sys")));

        opens(SettingsActivity.class, click(profile, R.id.www));
    }

    @Test
    public void settingsToggleEnergyNotificationsAndLogOut() {
        // Each tap flips the preference after an asynchronous step, so waitFor polls the
        // preference before the title is read.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        TextView title = settings.findViewById(R.id.titleNotifikacija);
        assertEquals("Нотификације (укључене)", title.getText().toString());
        settings.findViewById(R.id.enotifikacija).performClick();
        waitFor(() -> !prefs().getBoolean("enotifikacija", true));
        assertEquals("Нотификације (искључене)", title.getText().toString());
        settings.findViewById(R.id.enotifikacija).performClick();
        waitFor(() -> prefs().getBoolean("enotifikacija", false));
        assertEquals("Нотификације (укључене)", title.getText().toString());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("energija"));

        // Logout starts LoginActivity, sets isLogin to true and finishes settings.
        opens(LoginActivity.class, click(settings, R.id.odjavaLayout));
        assertTrue(prefs().getBoolean("isLogin", false));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void reportFormFromHomeSendsTheTicket() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The card opens a dialog whose beogradStanja entry starts the form; that start is
        // recorded on home's shadow.
        home.findViewById(R.id.prijavaStanjaCard).performClick();
        Intent open = click(ShadowDialog.getLatestDialog().findViewById(R.id.beogradStanja), home);
        opens(ReportFormActivity.class, open);

        ReportFormActivity form = Robolectric.buildActivity(ReportFormActivity.class, open).setup().get();
        // The form requests CAMERA when it starts; the grant is then made on the application
        // shadow so that later checks find it.
        assertTrue(List.of(shadowOf(form).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(View.VISIBLE, form.findViewById(R.id.reportScreen).getVisibility());
        // Choosing a municipality loads its settlements into naseljeSpinner, three of them here.
        pick(form, "ЛАЗАРЕВАЦ");
        Spinner naselje = form.findViewById(R.id.naseljeSpinner);
        waitFor(() -> naselje.getAdapter().getCount() == 3);
        // fill skips null values, so the ED field stays empty; the measuring point gets 12 digits
        // and the meter gets 8.
        fill(form, "Ана Анић", "Колубарска 1", null, "700410000001", "12345678");
        ((Spinner) form.findViewById(R.id.tipBrojilaSpinner)).setSelection(1);
        idle();
        ((EditText) form.findViewById(R.id.tarifa)).setText("24000");
        ((EditText) form.findViewById(R.id.email)).setText("ana@example.rs");

        form.findViewById(R.id.visaTarifaLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries a 40 by 30 bitmap in the data extra, where ACTION_IMAGE_CAPTURE
        // returns its thumbnail; it becomes the ticket's non-empty photo.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));

        // The picker's positive button accepts the date it opened with; idle lets that choice
        // reach the form.
        form.findViewById(R.id.datumLayout).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // finish validates the fields and opens the preview dialog, which repeats the entered
        // values.
        form.findViewById(R.id.finish).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("700410000001", ((TextView) preview.findViewById(R.id.siframmPreview)).getText().toString());
        assertEquals("24000", ((TextView) preview.findViewById(R.id.vtPreview)).getText().toString());
        // The send button ignores taps within a second of the clock's start (double-tap guard).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        preview.findViewById(R.id.finish).performClick();
        waitFor(() -> preview.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);

        // GatewayServer.tickets keeps tickets in arrival order, so the last entry is the one just
        // sent.
        JSONObject ticket = GatewayServer.tickets().get(GatewayServer.tickets().size() - 1);
        // Municipality and settlement are sent as the codes from the gateway's lists, not as
        // names.
        assertEquals("70041", ticket.getString("opstina"));
        assertEquals("7004101", ticket.getString("naselje"));
        assertEquals("700410000001", ticket.getString("mernomesto"));
        // The ED field was never filled and is hidden for this municipality; the ticket carries
        // nine zeros for it.
        assertEquals("000000000", ticket.getString("edbroj"));
        assertEquals("JT", ticket.getString("gm"));
        assertEquals("24000", ticket.getString("vt"));
        assertFalse(ticket.getString("photo").isEmpty());
        opens(HomeActivity.class, click(preview.findViewById(R.id.closeBtnSuccess), form));
    }

    // A gallery pick without a file path is dropped; a failed two-tariff check does not block a one-tariff report;
    // a reply without Data.Success frees the send button
    @Test
    public void reportFormRecoversFromFailedPicksChecksAndReplies() {
        ReportFormActivity form = Robolectric.setupActivity(ReportFormActivity.class);
        pick(form, "ЛАЗАРЕВАЦ");
        Spinner naselje = form.findViewById(R.id.naseljeSpinner);
        waitFor(() -> naselje.getAdapter().getCount() == 3);
        fill(form, "Ана Анић", "Колубарска 1", null, "700410000001", "12345678");
        Spinner tip = form.findViewById(R.id.tipBrojilaSpinner);
        tip.setSelection(2);
        idle();
        form.findViewById(R.id.nizaTarifaLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery2).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        // The content URI has no file path, so the pick is dropped and the layout's alpha stays at
        // 1.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(1f, form.findViewById(R.id.nizaTarifaLayout).getAlpha(), 0);
        form.findViewById(R.id.finish).performClick();
        ShadowDialog.getLatestDialog().dismiss();

        // Switching to index 1 must still let the report go ahead, even though the photo for index
        // 2 failed.
        tip.setSelection(1);
        idle();
        ((EditText) form.findViewById(R.id.tarifa)).setText("24000");
        form.findViewById(R.id.visaTarifaLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        form.findViewById(R.id.datumLayout).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.finish).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        // Reaching the BottomSheetDialog preview shows that the failed photo left nothing blocking
        // this path.
        assertTrue(preview instanceof BottomSheetDialog);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every request now gets FAILURE, which lacks Data.Success; once the loading dialog
        // closes, the send view must be enabled again.
        withGateway(FAILURE, () -> {
            View send = preview.findViewById(R.id.finish);
            send.performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
            assertTrue(send.isEnabled());
        });
    }

    @Test
    public void backOnTheDashboardAsksAndYesClosesTheApp() {
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        // Back shows a confirm dialog instead of finishing the dashboard.
        dashboard.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(dashboard.isFinishing());
        TextView yes = ShadowDialog.getLatestDialog().findViewById(R.id.accessButton);
        assertEquals("Затвори", yes.getText().toString());
        // The button ends the process with System.exit(1): a security manager stops that exit here.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything so that the manager can be put back; checkExit turns
        // the exit into an exception carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            yes.performClick();
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Process.killProcess on the app's own pid ran before the exit, since the exception ends
        // the click handler at that point.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void formRulesForNumbersNameAddressAndMeter() {
        ReportFormActivity form = Robolectric.setupActivity(ReportFormActivity.class);
        // For this municipality the form asks for the ED number and hides the measuring point.
        pick(form, "ЗЕМУН");
        assertEquals(View.VISIBLE, form.findViewById(R.id.edbrojLayout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.mernomestoLayout).getVisibility());
        // Each value is just short of the passing set below: name and address gain a space and a
        // character, the ED number goes from 8 to 9 digits and the meter from 3 to 4.
        fill(form, "Ана", "Ул.", "12345678", null, "123");
        form.findViewById(R.id.finish).performClick();
        assertRed(form, true, R.id.fullnameLayout, R.id.adresaLayout, R.id.edbrojLayout, R.id.brojbrojilaLayout);
        assertRed(form, false, R.id.mernomestoLayout);
        fill(form, "Ана А", "Ул. 1", "123456789", null, "1234");
        form.findViewById(R.id.finish).performClick();
        assertRed(form, false, R.id.fullnameLayout, R.id.adresaLayout, R.id.edbrojLayout, R.id.brojbrojilaLayout, R.id.mernomestoLayout);

        for (String opstina : new String[] {"ЛАЗАРЕВАЦ", "НОВИ САД"}) {
            pick(form, opstina);
            assertEquals(View.VISIBLE, form.findViewById(R.id.mernomestoLayout).getVisibility());
            assertEquals(View.GONE, form.findViewById(R.id.edbrojLayout).getVisibility());
            // The cleared ED field is hidden, so it is not checked; 11 digits of measuring point
            // turn red, while the 12 entered next pass.
            fill(form, null, null, "", "12345678901", null);
            form.findViewById(R.id.finish).performClick();
            assertRed(form, true, R.id.mernomestoLayout);
            assertRed(form, false, R.id.edbrojLayout);
            fill(form, null, null, null, "123456789012", null);
            form.findViewById(R.id.finish).performClick();
            assertRed(form, false, R.id.mernomestoLayout);
        }
    }

    @Test
    public void aWrongVerificationCodeShowsItsDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class).putExtra("email", "mila@example.rs");
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        ((EditText) verification.findViewById(R.id.pinView)).setText("12345");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) verification.findViewById(R.id.pinView)).setText("123456");
        // A one-element array lets the lambda hand back the message view it found.
        TextView[] message = new TextView[1];
        waitFor(() -> (message[0] = ShadowDialog.getLatestDialog().findViewById(android.R.id.message)) != null
                && message[0].getText().length() > 0);
        assertEquals("Проверите исправност унетог кода.", message[0].getText().toString());
        // A refused code starts no activity and stores no secret.
        assertNull(shadowOf(verification).getNextStartedActivity());
        assertFalse(prefs().contains("secret"));
    }

    private static void opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginScreen", Context.MODE_PRIVATE);
    }

    private static Intent click(Activity activity, int id) {
        return click(activity.findViewById(id), activity);
    }

    /** Clicks the view and waits for the activity that it starts. */
    private static Intent click(View view, Activity activity) {
        view.performClick();
        return started(activity);
    }

    /**
     * Each poll takes the next started intent off the shadow's queue, so an intent is returned
     * only once; waitFor fails after ten seconds if no start comes.
     */
    private static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object tab(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.homeLayout);
    }

    /** Opens the municipality sheet and taps the named municipality once the list has loaded. */
    private static void pick(ReportFormActivity form, String name) {
        form.findViewById(R.id.opstinaLayout).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // All 24 municipalities must have loaded from the gateway before the list is searched for
        // the name.
        waitFor(() -> list.getAdapter().getCount() == 24);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Opstina) list.getAdapter().getItem(i)).getName().equals(name)) {
                // performItemClick needs only the position and id for the item-click listener, not
                // a row view.
                list.performItemClick(null, i, i);
                assertEquals(name, ((TextView) form.findViewById(R.id.opstinaNaziv)).getText().toString());
                return;
            }
        }
        fail(name);
    }

    private static void fill(ReportFormActivity form, String name, String address, String ed, String point, String meter) {
        int[] ids = {R.id.fullname, R.id.adresa, R.id.edbroj, R.id.mernomestno, R.id.brojbrojila};
        String[] values = {name, address, ed, point, meter};
        for (int i = 0; i < ids.length; i++) {
            // A null value skips a field, while an empty string clears it.
            if (values[i] != null) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static void assertRed(Activity activity, boolean red, int... ids) {
        for (int id : ids) {
            // The background's source resource id tells the red error drawable apart from others;
            // the view's entry name labels a failing check.
            int drawable = shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
            assertEquals(activity.getResources().getResourceEntryName(id), red,
                    drawable == R.drawable.background_red_bottom);
        }
    }
}
