// Stand-in for Firebase's instance-id source (FirebaseInstanceIdInternal): hands out the token task.
package com.google.firebase.iid.internal;

public interface FirebaseInstanceIdInternal {
    com.google.android.gms.tasks.Task<String> getTokenTask();
}
