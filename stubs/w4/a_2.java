// Stand-in for Firebase's instance-id source (FirebaseInstanceIdInternal): hands out the token task.
package w4;

public interface a_2 {
    com.google.android.gms.tasks.Task<String> b();
}
