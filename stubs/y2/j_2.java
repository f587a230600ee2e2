// Stand-in for the Tasks API's TaskCompletionSource: owns a task and completes it.
package y2;

public class j_2<T> {
    public final i_2<T> a = new i_2<>();

    public j_2() {
    }

    /** Completes the task with a result. */
    public void b(T result) {
        a.finish(result);
    }
}
