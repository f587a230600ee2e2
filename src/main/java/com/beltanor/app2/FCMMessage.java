package com.beltanor.app2;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.register.CheckLoginTask;

/**
 * Receives the push token from the messaging service and reports each new one to the server.
 */
public class FCMMessage extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        new Thread(new CheckLoginTask(this, token)).start();
    }
}
