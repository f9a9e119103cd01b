/*
 * Drives the meter-reading flow end to end under Robolectric. Each test walks the screens as a
 * user would, from the dashboard card or from direct extras, through step one, step two's form and
 * photo sheets and the preview sheet. It then checks step three's post through the stored ticket,
 * the saved preferences or the dialogs shown. The private helpers pass control along through
 * shadows: each screen is built from the intent that the previous activity's shadow recorded, and
 * dialogs are read as ShadowDialog's latest. The main looper is idled after every click so posted
 * work runs before the next assertion, and asynchronous results are awaited with the inherited
 * waitFor.
 */
package com.brinonia.edsrbije;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.brinonia.edsrbije.activities.DashboardActivity;
import com.brinonia.edsrbije.activities.ReportProblemHomeActivity;
import com.brinonia.edsrbije.activities.ReportStepOneActivity;
import com.brinonia.edsrbije.activities.ReportStepTreeActivity;
import com.brinonia.edsrbije.activities.ReportStepTwoActivity;
import com.brinonia.edsrbije.classes.ImageUtil;
import com.brinonia.edsrbije.classes.Opstina;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.common.util.concurrent.ListenableFuture;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import gateway.GatewayServer;

/**
 * Every test builds fresh activities, and ticket() reads only the last stored ticket, so each
 * check sees the ticket that its own flow posted.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterReportJobsTest extends AppTest {

    // Job 1: a one-tariff reading, from the dashboard's card to the stored ticket
    @Test
    public void reportsOneTariffReading() throws Exception {
        // Step two asks for CAMERA once it has started. The assertion reads the shadow's last
        // permission request, so no other request may come in between.
        ReportStepTwoActivity two = stepTwo(fromDashboard(), "ЗЕМУН", "100000003");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(two).getLastRequestedPermission().requestedPermissions);
        // A one-tariff form takes its reading in tarifa. fill also picks today's date and sets the
        // e-mail that the ticket later carries.
        fill(two, "Петар Петровић", R.id.tarifa, "90000");
        pickPhoto(two, R.id.visaTarifaLayout, R.id.gallery);
        // finish runs the form checks. With every rule met it opens the preview bottom sheet
        // instead of the missing-fields alert.
        click(two, R.id.finish);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof BottomSheetDialog && preview.isShowing());
        assertEquals("90000", text(preview, R.id.vtPreview));
        // The sheet's own finish button confirms the entry, and the login preferences are read
        // only after this click.
        preview.findViewById(R.id.finish).performClick();
        SharedPreferences prefs = two.getSharedPreferences("loginScreen", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("snimljeno", false));
        assertEquals("Петар Петровић", prefs.getString("imeprezime", ""));
        // next builds step three from the intent that step two started, and step three sends the
        // ticket.
        ReportStepTreeActivity three = next(two, ReportStepTreeActivity.class);
        waitFor(() -> three.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);
        // Each key=value pair is compared with the last ticket that GatewayServer stored.
        // datumcitanja is today's ISO date, which matches the date that fill confirmed in the
        // picker.
        JSONObject ticket = ticket("imeprezime=Петар Петровић dp=BGD opstina=70033 pod=100000003 gm=JT tip=edbroj vt=90000 nt=0"
                + " email=pera@example.com telefon=- datumcitanja=" + LocalDate.now());
        // The photo travels as a data URI, and ImageUtil.convert must turn it back into a non-null
        // result, so a broken encoding fails here.
        assertTrue(ticket.getString("photo").startsWith("data:image"));
        assertNotNull(ImageUtil.convert(ticket.getString("photo")));
    }

    // Job 2: a two-tariff reading with two photos (metering-point code outside Belgrade)
    @Test
    public void reportsTwoTariffReading() throws Exception {
        // An empty intent carries no dashboard extras. With this twelve-digit code the ticket
        // shows dp=NS and a two-tariff meter.
        ReportStepTwoActivity two = stepTwo(new Intent(), "НОВИ САД", "802250000002");
        // A two-tariff form takes vt and nt instead of tarifa, and both are set before the check.
        fill(two, "Мила Милић", R.id.vt, "7100");
        set(two, R.id.nt, "3100");
        pickPhoto(two, R.id.visaTarifaLayout, R.id.gallery);
        // Each tariff has its own card and gallery button, and a two-tariff reading needs both
        // photos to pass.
        pickPhoto(two, R.id.nizaTarifaLayout, R.id.gallery2);
        assertTrue(previews(two));
        ShadowDialog.getLatestDialog().findViewById(R.id.finish).performClick();
        ReportStepTreeActivity three = next(two, ReportStepTreeActivity.class);
        waitFor(() -> three.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);
        // The number entered is a metering-point code, so tip is mernomesto. opstina=80225 matches
        // the code's first five digits.
        JSONObject ticket = ticket("dp=NS opstina=80225 pod=802250000002 gm=DT tip=mernomesto vt=7100 nt=3100");
        assertTrue(ticket.getString("photo").startsWith("data:image") && ticket.getString("photo2").startsWith("data:image"));
    }

    // Job 3: a refused ticket shows the refusal and the card to the help
    @Test
    public void refusedTicketShowsItsText() throws Exception {
        // With this code and a reading of 100 the gateway refuses the ticket, so step three shows
        // its error layout.
        ReportStepTwoActivity two = stepTwo(new Intent(), "НОВИ БЕОГРАД", "100000001");
        fill(two, "Петар Петровић", R.id.tarifa, "100");
        pickPhoto(two, R.id.visaTarifaLayout, R.id.gallery);
        assertTrue(previews(two));
        ShadowDialog.getLatestDialog().findViewById(R.id.finish).performClick();
        ReportStepTreeActivity three = next(two, ReportStepTreeActivity.class);
        waitFor(() -> three.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        // textErrorAPI carries the refusal text that the gateway returned.
        assertTrue(text(three, R.id.textErrorAPI).contains("мање од претходног"));
        // The help card on the error panel must start the help screen; next fails if any other
        // activity starts.
        click(three, R.id.prijavaProblema);
        next(three, ReportProblemHomeActivity.class);
    }

    // Job 3, no network: the failed ticket post shows the error panel with the error
    @Test
    public void failedTicketPostShowsTheError() {
        // With a null answer nothing reaches the gateway, so the post fails with a connection
        // error.
        withGateway(null, () -> {
            // Step three sends its post as soon as it is set up, even from an empty intent, so no
            // earlier steps are needed to reach the failure.
            ReportStepTreeActivity three = Robolectric.buildActivity(ReportStepTreeActivity.class, new Intent()).setup().get();
            waitFor(() -> three.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
            assertTrue(text(three, R.id.textErrorAPI).contains("NoConnectionError"));
            // reportAgain is shown on the error panel as well, so a new entry can start from here.
            assertEquals(View.VISIBLE, three.findViewById(R.id.reportAgain).getVisibility());
        });
    }

    // Job 4: "report another" starts clean; the dashboard's card prefills the remembered data
    @Test
    public void reportAnotherStartsCleanAndCardPrefills() {
        // Seeds the preferences that a save with the switch on writes; snimljeno marks them as
        // present.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginScreen", Context.MODE_PRIVATE).edit()
                .putBoolean("snimljeno", true).putString("imeprezime", "Петар Петровић")
                .putString("email", "pera@example.com").putString("phone", "0601234567").apply();
        // Step three is built only to reach its reportAgain button, so the wait is on that button
        // and not on a result layout.
        ReportStepTreeActivity three = Robolectric.buildActivity(ReportStepTreeActivity.class, new Intent()).setup().get();
        waitFor(() -> three.findViewById(R.id.reportAgain).getVisibility() == View.VISIBLE);
        click(three, R.id.reportAgain);
        Intent again = shadowOf(three).getNextStartedActivity();
        // AGAIN "0" is what reportAgain sends.
        assertEquals("0", again.getStringExtra("AGAIN"));
        // stepTwo only changes the intent's class, so the AGAIN extra reaches step one and then
        // step two.
        ReportStepTwoActivity clean = stepTwo(again, "ЗЕМУН", "100000003");
        assertFalse(((SwitchMaterial) clean.findViewById(R.id.brziUnos)).isChecked());
        assertEquals("", text(clean, R.id.fullname));
        // The dashboard route, unlike reportAgain's intent, finds the switch on and the form
        // filled from the same preferences.
        ReportStepTwoActivity prefilled = stepTwo(fromDashboard(), "ЗЕМУН", "100000003");
        assertTrue(((SwitchMaterial) prefilled.findViewById(R.id.brziUnos)).isChecked());
        assertEquals("Петар Петровић", text(prefilled, R.id.fullname));
        assertEquals("0601234567", text(prefilled, R.id.phone));
    }

    // Job 5: the help, from step two's card: each question opens its answer
    @Test
    public void helpQuestionsOpenTheirAnswers() {
        // stepTwoDirect skips step one: "JT" gives the one-tariff form and 6 is passed as
        // VELICINA.
        ReportStepTwoActivity two = stepTwoDirect("JT", 6);
        click(two, R.id.prijavaProblema);
        ReportProblemHomeActivity help = next(two, ReportProblemHomeActivity.class);
        // Each of the nine question cards must open a sheet whose title differs from the previous
        // one.
        int[] questions = {R.id.pitanje1, R.id.pitanje2, R.id.pitanje3, R.id.pitanje4, R.id.pitanje5,
                R.id.pitanje6, R.id.pitanje7, R.id.pitanje8, R.id.pitanje9};
        String previous = "";
        for (int id : questions) {
            click(help, id);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            String title = text(sheet, R.id.title);
            // An empty title fails, and so does a repeat of the previous card's title; only
            // neighbouring titles are compared.
            assertFalse(title.isEmpty() || title.equals(previous));
            previous = title;
            // cancel must close the sheet, and the next check proves it did so before the
            // following card is clicked.
            sheet.findViewById(R.id.cancel).performClick();
            assertFalse(sheet.isShowing());
        }
    }

    // Job 6: cancelling step two leads home
    @Test
    public void cancelLeadsHome() {
        ReportStepTwoActivity two = stepTwoDirect("JT", 6);
        // Back goes through the dispatcher, so the activity's own callback shows its confirm
        // dialog instead of finishing straight away.
        two.getOnBackPressedDispatcher().onBackPressed();
        // cancelButton in that dialog leaves the form: the dashboard is started and step two
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        assertTrue(two.isFinishing());
    }

    // Job 7: with CAMERA granted a camera card opens the camera sheet; CameraX starts, and this machine has no camera to bind
    @Test
    public void cameraCardOpensCameraSheet() {
        // CAMERA is granted before step two is built, so the camera path needs no permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ReportStepTwoActivity two = stepTwoDirect("DT", 6);
        // The low-tariff card opens the upload sheet, and camera2 is that sheet's camera button.
        click(two, R.id.nizaTarifaLayout);
        BottomSheetDialog upload = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        upload.findViewById(R.id.camera2).performClick();
        Dialog camera = ShadowDialog.getLatestDialog();
        assertFalse(upload.isShowing());
        assertTrue(camera.isShowing() && camera != upload);
        // Waiting for CameraX's provider future and then idling the main looper lets the callbacks
        // posted on its completion run before the capture click.
        ListenableFuture<ProcessCameraProvider> cameraX = ProcessCameraProvider.getInstance(two);
        waitFor(cameraX::isDone);
        shadowOf(Looper.getMainLooper()).idle();
        // No camera is bound, so capture yields no photo: the sheet stays open and its confirm
        // layout stays hidden.
        camera.findViewById(R.id.captureButton).performClick();
        assertTrue(camera.isShowing());
        assertEquals(View.GONE, camera.findViewById(R.id.confirmLayout).getVisibility());
    }

    // Rules: name over three characters, date set, reading within VELICINA, photos by type
    @Test
    public void validationRules() throws Exception {
        // With VELICINA 5, the reading 12345 passes and 123456 fails further down, so the limit
        // here is five digits.
        ReportStepTwoActivity jt = stepTwoDirect("JT", 5);
        // The three-letter name is the only rule broken, because the photo and the other fields
        // are all set.
        fill(jt, "Ана", R.id.tarifa, "12345");
        pickPhoto(jt, R.id.visaTarifaLayout, R.id.gallery);
        // previews dismisses the alert it finds, so the next check starts with no dialog on top.
        assertFalse(previews(jt));
        set(jt, R.id.fullname, "Анај");
        // A four-letter name, over three, now passes every rule.
        assertTrue(previews(jt));
        set(jt, R.id.tarifa, "123456");
        assertFalse(previews(jt));
        set(jt, R.id.tarifa, "");
        // An empty reading fails just as a reading that is too long does.
        assertFalse(previews(jt));

        // The form is complete apart from the photo, so the check fails and errorImage names the
        // missing picture.
        ReportStepTwoActivity noPhoto = stepTwoDirect("JT", 5);
        fill(noPhoto, "Анај", R.id.tarifa, "1");
        assertFalse(previews(noPhoto));
        assertEquals("Нисте унели слику стања бројила", text(noPhoto, R.id.errorImage));

        // A two-tariff form with only the high-tariff photo fails, and the second photo makes it
        // pass.
        ReportStepTwoActivity dt = stepTwoDirect("DT", 5);
        fill(dt, "Анај", R.id.vt, "1");
        set(dt, R.id.nt, "2");
        pickPhoto(dt, R.id.visaTarifaLayout, R.id.gallery);
        assertFalse(previews(dt));
        pickPhoto(dt, R.id.nizaTarifaLayout, R.id.gallery2);
        assertTrue(previews(dt));

        // the date: unset is refused; the picker offers this month up to today
        ReportStepTwoActivity noDate = stepTwoDirect("JT", 5);
        set(noDate, R.id.fullname, "Анај");
        set(noDate, R.id.tarifa, "1");
        // fill is not used here, so the date is the only field left unset.
        pickPhoto(noDate, R.id.visaTarifaLayout, R.id.gallery);
        assertFalse(previews(noDate));
        // The missing date brings the generic missing-fields alert, not a message about the date.
        assertEquals("Нису попуњена сва обавезна поља.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The picker is opened without picking anything, so its bounds can be read directly.
        click(noDate, R.id.datumLayout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(picker.getDatePicker().getMinDate());
        // %tF formats the minimum as yyyy-MM-dd to compare with LocalDate's ISO text; on any day
        // of a month it gives that month's first day.
        assertEquals(LocalDate.now().withDayOfMonth(1).toString(), String.format("%tF", min));
        // currentTimeMillis is taken after the picker was built, so a maximum set to that moment
        // or earlier passes.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
    }

    // Rule: with the switch off the entered data is not remembered
    @Test
    public void switchOffSavesNothing() throws Exception {
        // The rule needs the switch off when the form is sent, so the switch is expected to start
        // on, and the click below turns it off.
        ReportStepTwoActivity two = stepTwoDirect("JT", 6);
        fill(two, "Петар Петровић", R.id.tarifa, "1");
        pickPhoto(two, R.id.visaTarifaLayout, R.id.gallery);
        click(two, R.id.brziUnos);
        assertTrue(previews(two));
        ShadowDialog.getLatestDialog().findViewById(R.id.finish).performClick();
        // Step three still starts, so the switch changes only what is saved, not the flow.
        assertEquals(ReportStepTreeActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        // contains is used rather than getBoolean, because even a false snimljeno would mean
        // something had been written.
        assertFalse(two.getSharedPreferences("loginScreen", Context.MODE_PRIVATE).contains("snimljeno"));
    }


    /**
     * Clicks the reading card on a new dashboard and returns the intent it started; the class
     * check fails early if the card leads anywhere other than step one.
     */
    private static Intent fromDashboard() {
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        click(dashboard, R.id.prijavaStanjaCard);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ReportStepOneActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Step one as the user runs it: the municipality from its sheet, the number, then "next". */
    private static ReportStepTwoActivity stepTwo(Intent intent, String opstina, String pod) {
        // setClass keeps the given intent's extras, so the dashboard or reportAgain extras reach
        // step one.
        intent.setClass(RuntimeEnvironment.getApplication(), ReportStepOneActivity.class);
        ReportStepOneActivity one = Robolectric.buildActivity(ReportStepOneActivity.class, intent).setup().get();
        click(one, R.id.opstinaLayout);
        // The municipality list fills asynchronously, and the wait ends once the sheet's adapter
        // has any items.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Clicks every item whose name equals opstina, passing its position as the id as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Opstina) list.getAdapter().getItem(i)).getName().equals(opstina)) list.performItemClick(null, i, i);
        }
        set(one, R.id.pod, pod);
        // Clearing earlier starts makes the wait below see only the start that nextStep causes,
        // which arrives asynchronously.
        shadowOf(one).clearNextStartedActivities();
        click(one, R.id.nextStep);
        waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
        return next(one, ReportStepTwoActivity.class);
    }

    /** Step two with the extras that step one gives it. */
    private static ReportStepTwoActivity stepTwoDirect(String tip, int velicina) {
        // The extras that step one would pass. TIP selects the tariff form, VELICINA sets the
        // reading's digit limit as validationRules shows, and AGAIN is "1" rather than
        // reportAgain's "0".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportStepTwoActivity.class)
                .putExtra("DP", "BGD").putExtra("DPNAZIV", "Београд").putExtra("OPSTINA", "НОВИ БЕОГРАД")
                .putExtra("OPSTINAKOD", "70050").putExtra("POD", "100000001").putExtra("TIPBROJA", "edbroj")
                .putExtra("TIP", tip).putExtra("VELICINA", velicina).putExtra("AGAIN", "1");
        return Robolectric.buildActivity(ReportStepTwoActivity.class, intent).setup().get();
    }

    /** Name, today's date from the picker, one reading and the e-mail. */
    private static void fill(ReportStepTwoActivity two, String name, int readingId, String reading) {
        set(two, R.id.fullname, name);
        set(two, readingId, reading);
        set(two, R.id.email, "pera@example.com");
        // The picker opens on today, so its positive button sets today's date, which a ticket's
        // datumcitanja later matches.
        click(two, R.id.datumLayout);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the photo sheet and plays the gallery picker's part with an image written to a file. */
    private static void pickPhoto(ReportStepTwoActivity two, int tariffId, int galleryId) throws Exception {
        // The tariff card opens the upload sheet; its gallery button then starts ACTION_PICK for a
        // result.
        click(two, tariffId);
        ShadowDialog.getLatestDialog().findViewById(galleryId).performClick();
        Intent pick = shadowOf(two).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40x30 PNG in the cache directory gives the activity a file URI that it can
        // decode.
        File file = File.createTempFile("meter", ".png", two.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The success mark is looked up before the result arrives; gallery selects the high
        // tariff's mark, and any other button selects the low tariff's mark.
        View done = two.findViewById(galleryId == R.id.gallery ? R.id.visaUspesno : R.id.nizaUspesno);
        // receiveResult delivers the file as if the gallery had returned it. The image loads
        // asynchronously, hence the wait for the success mark.
        shadowOf(two).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> done.getVisibility() == View.VISIBLE);
    }

    /** Clicks "check" and tells whether the preview sheet opened (not the "fields missing" alert). */
    private static boolean previews(ReportStepTwoActivity two) {
        click(two, R.id.finish);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the preview is a BottomSheetDialog. Anything else, such as the missing-fields
        // alert, is dismissed so the later checks start clean.
        boolean preview = dialog instanceof BottomSheetDialog;
        if (!preview) dialog.dismiss();
        return preview;
    }

    /**
     * getNextStartedActivity consumes the recorded intent; its target is checked, then that
     * activity is built and fully set up.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The last stored ticket, checked against "key=value" pairs (a value may hold one space: the name). */
    private static JSONObject ticket(String fields) throws Exception {
        // GatewayServer keeps the posted tickets in order, and the last one is the ticket that
        // this test's step three sent.
        List<JSONObject> tickets = GatewayServer.tickets();
        JSONObject ticket = tickets.get(tickets.size() - 1);
        // The lookahead splits only at a space that comes before an ASCII word and '=', so
        // "imeprezime=Петар Петровић dp=BGD" yields "imeprezime=Петар Петровић" and "dp=BGD". Each
        // pair doubles as the failure message.
        for (String pair : fields.split(" (?=\\w+=)")) {
            assertEquals(pair, pair.substring(pair.indexOf('=') + 1), ticket.getString(pair.substring(0, pair.indexOf('='))));
        }
        return ticket;
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper after the click so the work it posted runs before the caller looks at
     * dialogs or started activities.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
