package com.brinonia.edsrbije.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinonia.edsrbije.activities.WebViewActivity;
import com.brinonia.edsrbije.classes.Notification;
import com.brinonia.edsrbije.classes.NotificationUtils;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String notificationId = intent.getStringExtra("notificationId");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        Notification notification = new Notification();
        notification.setTitle(title);
        notification.setMessage(message);
        // The tap target is WebViewActivity with the broadcast's "URL" and the title. Title and
        // message are null when the sender omitted those extras, and they are passed on unchanged.
        Intent notificationIntent = new Intent(context, WebViewActivity.class);
        notificationIntent.putExtra("URL", intent.getStringExtra("URL"));
        notificationIntent.putExtra("TITLE", title);
        NotificationUtils notificationUtils = new NotificationUtils(context);
        notificationUtils.displayNotification(notification,notificationIntent);
    }
}
