/*
 * Drives the app's push and broadcast notification handling under Robolectric. Each test builds a
 * RemoteMessage or a broadcast, lets the app post a notification, and reads it back from the
 * shadow NotificationManager. It then starts the activity that the notification's tap intent names
 * and checks what that screen shows. push() and posted() share the application's one notification
 * list, and push() expects exactly one entry in it. So a test that pushes more than once must
 * cancel everything between pushes.
 */
package com.brinonia.edsrbije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brinonia.edsrbije.activities.HomeActivity;
import com.brinonia.edsrbije.activities.SelectedPlannedActivity;
import com.brinonia.edsrbije.activities.WebViewActivity;
import com.brinonia.edsrbije.classes.NotificationUtils;
import com.brinonia.edsrbije.services.NotificationBroadcastReceiver;
import com.brinonia.edsrbije.services.NotificationService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Plays the push host: hands NotificationService a RemoteMessage, then follows the posted notification's tap. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Asks the shadow NotificationManager again on each call, so the result always reflects
     * notifications posted or cancelled since the last call.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Hands the service a push with a notification payload and the given data; returns the posted notification. */
    private Notification push(String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.notification.title", "Искључење");
        bundle.putString("gcm.notification.body", "Сутра без струје");
        // Data comes as key, value pairs: push("akcija", "home") puts akcija=home. An odd count
        // would read past the end and throw.
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        // setupService creates the service. The test then calls onMessageReceived itself, standing
        // in for the push host.
        Robolectric.setupService(NotificationService.class).onMessageReceived(new RemoteMessage(bundle));
        assertEquals(1, posted().size());
        return posted().get(0);
    }

    private static Intent tap(Notification notification) {
        // Reads the Intent wrapped by the PendingIntent without sending it, so the test sees where
        // a tap would lead.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void outagePushOpensTomorrowsOutagesForMyMunicipality() {
        // commit() writes at once, unlike apply(), so the municipality is stored before the
        // service and the activity run.
        app.getSharedPreferences("loginScreen", Context.MODE_PRIVATE).edit().putString("opstinaslug", "novi-beograd").commit();
        Notification notification = push("akcija", "notifikacija", "opstina", "novi-beograd");
        assertEquals("edsrbije", notification.getChannelId());
        assertEquals("Искључење", shadowOf(notification).getContentTitle().toString());
        Intent intent = tap(notification);
        assertEquals(SelectedPlannedActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the tap intent, as if
        // the user had tapped the notification.
        Activity activity = Robolectric.buildActivity(SelectedPlannedActivity.class, intent).setup().get();
        TextView municipality = activity.findViewById(R.id.ogranakNaslov);
        // The header is checked through waitFor rather than asserted at once, since its text may
        // be set after setup returns.
        waitFor(() -> municipality.getText().length() > 0);
    }

    @Test
    public void pushWithUrlOpensTheWebPageWithItsTitle() {
        Intent intent = tap(push("akcija", "vest", "URL", "https://example.org/vest"));
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.org/vest", intent.getStringExtra("URL"));
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Искључење", ((TextView) activity.findViewById(R.id.nazivStranice)).getText().toString());
        assertEquals("https://example.org", ((TextView) activity.findViewById(R.id.urlStranice)).getText().toString());
    }

    @Test
    public void homePushOrPushWithoutActionOpensTheApp() {
        // Two cases: an explicit "home" action, and an empty array, for which push() adds only the
        // title and body.
        for (String[] data : new String[][]{{"akcija", "home"}, {}}) {
            Intent intent = tap(push(data));
            assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
            // No assertion here: this only checks that HomeActivity starts from the tap intent
            // without throwing.
            Robolectric.buildActivity(HomeActivity.class, intent).setup();
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }

    @Test
    public void dataOnlyPushPostsNothing() {
        // With no "gcm.notification." key, the RemoteMessage stub returns null from
        // getNotification(), so this is a data-only message.
        Bundle bundle = new Bundle();
        bundle.putString("akcija", "home");
        Robolectric.setupService(NotificationService.class).onMessageReceived(new RemoteMessage(bundle));
        assertTrue(posted().isEmpty());
    }

    @Test
    public void broadcastPostsOnEpsinfoAndOpensTheWebPage() {
        // The explicit component makes the broadcast go to NotificationBroadcastReceiver alone.
        Intent broadcast = new Intent(app, NotificationBroadcastReceiver.class)
                .putExtra("title", "Обавештење").putExtra("message", "Нова страница").putExtra("URL", "https://example.org/a");
        app.sendBroadcast(broadcast); // delivered to the receiver that the manifest registers
        waitFor(() -> !posted().isEmpty());
        Notification notification = posted().get(0);
        // Broadcasts are expected on the "epsinfo" channel, while pushes use "edsrbije".
        assertEquals("epsinfo", notification.getChannelId());
        assertEquals("Нова страница", shadowOf(notification).getContentText().toString());
        Intent intent = tap(notification);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Обавештење", ((TextView) activity.findViewById(R.id.nazivStranice)).getText().toString());
    }

    @Test
    public void notificationUtilsUrlAndActivityActionsLeadWhereTheySay() {
        // Fully qualified because android.app.Notification is already imported under the short
        // name.
        com.brinonia.edsrbije.classes.Notification n = new com.brinonia.edsrbije.classes.Notification();
        n.setTitle("Т");
        n.setMessage("П");
        n.setAction("url");
        n.setActionDestination("https://example.org/b");
        new NotificationUtils(app).displayNotification(n, new Intent(app, WebViewActivity.class));
        Intent view = tap(posted().get(0));
        // For the "url" action the tap is expected to be an ACTION_VIEW of the address, not the
        // WebViewActivity intent passed in.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/b", view.getDataString());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The previous notification was cancelled, so posted().get(0) below is the one posted
        // next.
        n.setAction("activity");
        n.setActionDestination("supportActivity");
        new NotificationUtils(app).displayNotification(n, new Intent(app, WebViewActivity.class));
        assertEquals(HomeActivity.class.getName(), tap(posted().get(0)).getComponent().getClassName());
    }
}
