// Stand-in for Phenotype's Optional: a value that may be absent.
package com.google.android.gms.internal.measurement;

public abstract class e5_2 {
    /** The value; throws if absent. */
    public abstract Object a();

    /** Whether a value is present. */
    public abstract boolean b();
}
