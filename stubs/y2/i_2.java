// Stand-in for the Tasks API's Task: a result that completes once; completion listeners run on
// the main looper.
package y2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class i_2<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<d_2<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;

    i_2() {
    }

    /** Adds a completion listener; if the task is already complete it is posted at once. */
    public i_2<T> c(d_2<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        main.post(() -> listener.c(this));
        return this;
    }

    /** Whether the task completed; the stand-in's tasks never fail. */
    public synchronized boolean m() {
        return complete;
    }

    /** The failure: none, the stand-in's tasks never fail. */
    public Exception h() {
        return null;
    }

    /** The result, or null. */
    public synchronized T i() {
        return result;
    }

    void finish(T value) {
        List<d_2<T>> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (d_2<T> listener : waiting) {
            main.post(() -> listener.c(this));
        }
    }
}
