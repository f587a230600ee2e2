// Stand-in for the Tasks API's OnCompleteListener.
package y2;

import androidx.annotation.NonNull;

public interface d_2<T> {
    void c(@NonNull i_2<T> task);
}
