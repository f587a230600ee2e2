// Stand-in for Phenotype's hermetic-overrides holder: the cached result of reading the file.
package com.google.android.gms.internal.measurement;

import java.util.Optional;

public final class HermeticOverridesCache {
    /** The cache: null until read, then empty or the HermeticOverrides read. */
    public static volatile Optional<?> overrides;

    private HermeticOverridesCache() {
    }
}
