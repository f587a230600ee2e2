// Stand-in for Firebase Cloud Messaging's token fetch runnable: no push service, so the token is
// a random one made once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public final class FetchTokenRunnable implements Runnable {
    private static String token;

    private final FirebaseMessaging messaging;
    private final int kind;
    private final TaskCompletionSource<String> source;

    public FetchTokenRunnable(FirebaseMessaging messaging, int kind, TaskCompletionSource<String> source) {
        this.messaging = messaging;
        this.kind = kind;
        this.source = source;
    }

    private static synchronized String installToken() {
        if (token == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder text = new StringBuilder();
            for (int n = 0; n < 4; n++) {
                text.append(Long.toHexString(random.nextLong()));
            }
            token = text.toString();
        }
        return token;
    }

    @Override
    public void run() {
        source.setResult(installToken());
    }
}
