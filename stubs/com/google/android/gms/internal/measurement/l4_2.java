// Stand-in for Phenotype's content-provider flag source: the resolver and the uri to query.
package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;
import android.net.Uri;

public class l4_2 {
    /** The projection: key and value columns. */
    public static final String[] i = {"key", "value"};

    public final ContentResolver a;
    public final Uri b;

    public l4_2(ContentResolver resolver, Uri uri) {
        this.a = resolver;
        this.b = uri;
    }
}
