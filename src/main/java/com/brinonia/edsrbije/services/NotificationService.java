/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification block into a system
 * notification whose tap opens an activity chosen by the data payload's "akcija" value.
 * onMessageReceived builds the target Intent, wraps it in a PendingIntent and posts the
 * notification on the "edsrbije" channel, which createNotificationChannel registers under the same
 * CHANNEL_ID. handleNotification offers a second route through NotificationUtils with a
 * WebViewActivity Intent, and handleForegroundNotification offers a dialog route; neither is
 * reached from onMessageReceived.
 */
package com.brinonia.edsrbije.services;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.activities.HomeActivity;
import com.brinonia.edsrbije.activities.SelectedPlannedActivity;
import com.brinonia.edsrbije.activities.WebViewActivity;
import com.brinonia.edsrbije.classes.Notification;
import com.brinonia.edsrbije.classes.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotificationService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        // Data-only messages have no notification block, so nothing is posted for them here. FCM
        // calls this method for notification messages only while the app is in the foreground; in
        // the background the system shows them itself.
        if (message.getNotification() != null) {
            RemoteMessage.Notification notification=message.getNotification();
            String title = notification.getTitle();
            String body = notification.getBody();
            Map<String, String> data = message.getData();
            String url = data.get("URL");
            Intent notificationIntent;
            String action = data.get("akcija");
            // A missing "akcija" key is handled like "home": the Intent opens HomeActivity. Any
            // other action opens the data payload's URL in WebViewActivity.
            if ( action!=null) {
                // With "notifikacija", SelectedPlannedActivity receives the "datum" and "opstina"
                // data values, each of them null if the payload lacks that key.
                if (action.equals("home")) {
                    notificationIntent = new Intent(this, HomeActivity.class);
                } else if (action.equals("notifikacija")) {
                    notificationIntent = new Intent(this, SelectedPlannedActivity.class);
                    notificationIntent.putExtra("datum", data.get("datum"));
                    notificationIntent.putExtra("opstina", data.get("opstina"));

                } else {
                    notificationIntent = new Intent(this, WebViewActivity.class);
                    notificationIntent.putExtra("URL", url);
                    notificationIntent.putExtra("TITLE", title);
                    notificationIntent.putExtra("ACTIVITY", "inapp");
                }
            }else{
                notificationIntent = new Intent(this, HomeActivity.class);
            }
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(HomeActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            // Every message uses request code 78, and FLAG_CANCEL_CURRENT cancels the previous
            // PendingIntent before a new one is made. As a result, only the newest notification
            // keeps a working tap target, and it carries the newest extras. FLAG_IMMUTABLE is
            // required when targeting Android 12 and later.
            PendingIntent pendingIntent=PendingIntent.getActivity(getApplicationContext(), 78, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The channel id must equal CHANNEL_ID. On Android 8 and later, a notification
                // posted to a channel that was never created is not shown. setPriority only
                // takes effect below Android 8.
                android.app.Notification systemNotification = new NotificationCompat.Builder(getBaseContext(), "edsrbije")
                        .setSmallIcon(R.drawable.eds_logo)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .addAction(R.drawable.ic_notification,"Погледај више",pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .build();
                // The fixed id 0 makes each new message replace the previous notification rather
                // than add another one.
                notificationManager.notify(0, systemNotification);

                Log.d("Notifikacija", title+" "+body+" "+url);
        }
    }

    private static String CHANNEL_ID = "edsrbije";
    private void createNotificationChannel() {

            CharSequence name = "Novosti";
            String description = "Kanal namenjen za informisanje korisnika prilikom izlaska novih informacija u okviru mobilne aplikacije ED Srbije";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // NotificationChannel exists only from Android 8 (API 26). Calling
            // createNotificationChannel again with the same id updates the name and description,
            // but the importance set on first creation or by the user stays. On those versions
            // this importance, not the builder's priority, decides how prominently the
            // notification appears.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);


    }

    /**
     * Builds a dialog with the given title and body; its OK button only dismisses it.
     */
    private void handleForegroundNotification(String title, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
        builder.setTitle(title);
        builder.setMessage(body);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only defers to the superclass; the refreshed registration token is not stored or sent
     * anywhere here.
     */
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);

    }

    /**
     * Copies title and body into the app's Notification model and hands it to NotificationUtils,
     * together with an Intent that opens a fixed page in WebViewActivity under the same title.
     */
    private void handleNotification(RemoteMessage.Notification notification) {
        String channelId = notification.getChannelId();
        String title = notification.getTitle();
        String body = notification.getBody();
        Notification notificationEdsRbije=new Notification();
        notificationEdsRbije.setTitle(title);
        notificationEdsRbije.setMessage(body);
        Intent intent=new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("URL","https://elektrodistribucija.rs/planirana-iskljucenja-beograd/Dan_1_Iskljucenja.htm");
        intent.putExtra("TITLE",title);
        NotificationUtils util=new NotificationUtils(getApplicationContext());
        util.displayNotification(notificationEdsRbije,intent);
    }
}
