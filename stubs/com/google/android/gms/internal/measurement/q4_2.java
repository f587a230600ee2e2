// Stand-in for Phenotype's hermetic-overrides holder: the cached result of reading the file.
package com.google.android.gms.internal.measurement;

public final class q4_2 {
    /** The cache: null until read, then d5_2.j or an f5_2 of n4_2. */
    public static volatile e5_2 a;

    private q4_2() {
    }
}
