/*
 * Turns a received Notification into a system notification. It optionally downloads an image,
 * picks what a tap opens, builds a text or big-picture layout and posts the result on a
 * high-importance channel. displayNotification runs these steps in order and calls
 * getBitmapFromUrl synchronously. That blocks the calling thread on network I/O, so it must run on
 * a thread where network access is allowed. activityMap limits which activities a notification can
 * open by key.
 */
package com.brinonia.edsrbije.classes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.activities.HomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NotificationUtils {
    private Context context;
    private static final String CHANNEL_ID = "epsinfo";
    private static final String CHANNEL_NAME = "EPS info";
    /**
     * Keys that a notification may name for the "activity" action. Only "supportActivity", mapped
     * to HomeActivity, is registered.
     */
    private Map<String, Class> activityMap = new HashMap<>();

    public NotificationUtils(Context context) {
        this.context = context;

        activityMap.put("supportActivity", HomeActivity.class);
    }

    public void displayNotification(Notification notification, Intent resultIntent) {
        String title = notification.getTitle();
        String message = notification.getMessage();
        String imageUrl = notification.getImage();
        String action = notification.getAction();
        String actionDestination = notification.getActionDestination();

        // A null imageUrl skips the download. A failed download also leaves bitmap null, and both
        // cases use the text layout below.
        Bitmap bitmap = imageUrl != null ? getBitmapFromUrl(imageUrl) : null;

        PendingIntent pendingIntent = null;

        // For "url", a tap opens actionDestination through ACTION_VIEW. For "activity", it opens
        // the mapped class, but only if the key is in activityMap. Anything else, including an
        // unknown key, falls back to the caller's resultIntent.
        if(action != null && action.equals("url")) {
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionDestination));
            pendingIntent = PendingIntent.getActivity(context, 0, urlIntent, PendingIntent.FLAG_IMMUTABLE);
        } else if(action != null && action.equals("activity") && activityMap.containsKey(actionDestination)) {
            Intent actionIntent = new Intent(context, activityMap.get(actionDestination));
            pendingIntent = PendingIntent.getActivity(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target back to the top,
            // clearing activities above it, instead of stacking a new one.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // With request code 0 and FLAG_UPDATE_CURRENT, a later notification with an equivalent
            // intent replaces the extras of the earlier pending intent.
            pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        android.app.Notification noti;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        // Without an image, BigTextStyle shows the full message when the notification is expanded.
        if(bitmap == null) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.addLine(message);
             noti = builder
                    .setTicker(title).setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSmallIcon(R.mipmap.ic_eds_srbije_round)
                    .setContentText(message)
                    .build();
        } else {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            // The summary line is plain text, so HTML in the message is converted and its tags
            // dropped here. The content text still uses the raw message.
            bigPictureStyle.setSummaryText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString());
            bigPictureStyle.bigPicture(bitmap);
            noti = builder
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setStyle(bigPictureStyle)
                    .setSmallIcon(R.mipmap.ic_eds_srbije_round)
                    .setContentText(message)
                    .build();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before notify on Android 8 and later. Registering the same ID on
        // each call does not create duplicates.
        notificationManager.createNotificationChannel(new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
        ));

        // Casting the current time in milliseconds to int gives a different ID per call, so each
        // notification is added instead of replacing an earlier one.
        notificationManager.notify((int) System.currentTimeMillis(), noti);
    }

    /**
     * Returns null on any IOException or when the stream is not a decodable image.
     * Try-with-resources closes the stream before the finally block disconnects.
     */
    private Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
