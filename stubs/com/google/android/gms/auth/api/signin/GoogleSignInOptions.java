// Stand-in for Google Sign-In's GoogleSignInOptions: no sign-in service; only the default
// options, the scope constants and the constructor that MainActivity.onCreate uses.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleSignInOptions {
    /** Email scope. */
    public static final Scope u = new Scope("email");
    /** OpenID scope (id token). */
    public static final Scope v = new Scope("openid");
    /** Games lite scope. */
    public static final Scope w = new Scope("https://www.googleapis.com/auth/games_lite");
    /** Games scope. */
    public static final Scope x = new Scope("https://www.googleapis.com/auth/games");
    private static final Scope PROFILE = new Scope("profile");

    /** The default sign-in options: id and profile. */
    public static final GoogleSignInOptions t = defaultOptions();

    /** Scopes. */
    public final ArrayList<Scope> k;
    /** Account. */
    public final Account l;
    /** Id token requested. */
    public final boolean m;
    /** Server auth code requested. */
    public final boolean n;
    /** Force code for refresh token. */
    public final boolean o;
    /** Server client id. */
    public final String p;
    /** Hosted domain. */
    public final String q;
    /** Extensions. */
    @SuppressWarnings("rawtypes")
    public final ArrayList r;
    /** Log session id. */
    public final String s;

    /** version is not kept: the stand-in has only one. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean m,
            boolean n, boolean o, String p, String q, Map map, String s) {
        this.k = new ArrayList<>(scopes);
        this.l = account;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
        this.r = map == null ? new ArrayList() : new ArrayList(map.values());
        this.s = s;
    }

    private static GoogleSignInOptions defaultOptions() {
        ArrayList<Scope> scopes = new ArrayList<>();
        scopes.add(v);
        scopes.add(PROFILE);
        return new GoogleSignInOptions(3, scopes, null, false, false, false, null, null, null, null);
    }

    /** The extensions keyed by their position in the list; null gives an empty map. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static HashMap v(List extensions) {
        HashMap map = new HashMap();
        if (extensions != null) {
            for (int n = 0; n < extensions.size(); n++) {
                map.put(n, extensions.get(n));
            }
        }
        return map;
    }
}
