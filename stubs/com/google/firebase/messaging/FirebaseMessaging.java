// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no push service behind it. It has
// no instance-id source (instanceId stays null), so callers fetch the token with a
// FetchTokenRunnable on executor.
package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** Instance-id source; left null here. */
    public FirebaseInstanceIdInternal instanceId;

    /** One background daemon thread for token work. */
    public final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "fcm-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }
}
