// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no push service behind it. It has
// no instance-id source (b stays null), so callers fetch the token with a d.v_2 on executor h.
package com.google.firebase.messaging;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** Instance-id source; left null here. */
    public w4.a_2 b;

    /** One background daemon thread for token work. */
    public final Executor h = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "fcm-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance(h4.e_2 app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }
}
