// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging). The
// real service receives pushes through Google Play services, which these machines lack. Here a
// test or the start plays the push host and calls onMessageReceived with a RemoteMessage itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
