// Stand-in for Firebase's FirebaseApp: only the default app, a singleton with nothing in it.
package h4;

public final class e_2 {
    private static final e_2 DEFAULT = new e_2();

    private e_2() {
    }

    /** The default app. */
    public static e_2 b() {
        return DEFAULT;
    }
}
