// Stand-in for Phenotype's absent Optional.
package com.google.android.gms.internal.measurement;

public final class d5_2 extends e5_2 {
    public static final d5_2 j = new d5_2();

    private d5_2() {
    }

    @Override
    public Object a() {
        throw new IllegalStateException("Optional.get() cannot be called on an absent value");
    }

    @Override
    public boolean b() {
        return false;
    }
}
