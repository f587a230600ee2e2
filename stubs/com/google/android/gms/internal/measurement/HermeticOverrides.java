// Stand-in for Phenotype's parsed hermetic overrides: the per-package map of flag maps.
package com.google.android.gms.internal.measurement;

import androidx.collection.SimpleArrayMap;

public final class HermeticOverrides {
    /** Package name to (flag name to value). */
    @SuppressWarnings("rawtypes")
    public final SimpleArrayMap map;

    @SuppressWarnings("rawtypes")
    public HermeticOverrides(SimpleArrayMap map) {
        this.map = map;
    }
}
