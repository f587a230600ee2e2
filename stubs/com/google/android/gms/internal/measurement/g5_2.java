// Stand-in for Phenotype's flag-override supplier: one value-producing call.
package com.google.android.gms.internal.measurement;

public interface g5_2 {
    Object zza();
}
