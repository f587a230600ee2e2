// Stand-in for Phenotype's present Optional.
package com.google.android.gms.internal.measurement;

public final class f5_2 extends e5_2 {
    private final Object value;

    public f5_2(Object value) {
        this.value = value;
    }

    @Override
    public Object a() {
        return value;
    }

    @Override
    public boolean b() {
        return true;
    }
}
