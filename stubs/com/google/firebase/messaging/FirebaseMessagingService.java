// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain service that never
// receives anything; subclasses may override onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
