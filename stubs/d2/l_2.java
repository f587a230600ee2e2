// Stand-in for Google Play services' Preconditions: only the null check.
package d2;

public final class l_2 {
    private l_2() {
    }

    public static <T> T h(T ref) {
        if (ref == null) {
            throw new NullPointerException("null reference");
        }
        return ref;
    }
}
