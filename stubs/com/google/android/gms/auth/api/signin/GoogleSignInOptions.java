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
    public static final Scope SCOPE_EMAIL = new Scope("email");
    public static final Scope SCOPE_OPEN_ID = new Scope("openid");
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    private static final Scope PROFILE = new Scope("profile");

    /** The default sign-in options: id and profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = defaultOptions();

    private final ArrayList<Scope> scopes;
    private final Account account;
    private final boolean idTokenRequested;
    private final boolean serverAuthCodeRequested;
    private final boolean forceCodeForRefreshToken;
    private final String serverClientId;
    private final String hostedDomain;
    @SuppressWarnings("rawtypes")
    private final ArrayList extensions;
    private final String logSessionId;

    /** version is not kept: the stand-in has only one. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account,
            boolean idTokenRequested, boolean serverAuthCodeRequested,
            boolean forceCodeForRefreshToken, String serverClientId, String hostedDomain, Map map,
            String logSessionId) {
        this.scopes = new ArrayList<>(scopes);
        this.account = account;
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.extensions = map == null ? new ArrayList() : new ArrayList(map.values());
        this.logSessionId = logSessionId;
    }

    private static GoogleSignInOptions defaultOptions() {
        ArrayList<Scope> scopes = new ArrayList<>();
        scopes.add(SCOPE_OPEN_ID);
        scopes.add(PROFILE);
        return new GoogleSignInOptions(3, scopes, null, false, false, false, null, null, null, null);
    }

    /** The extensions keyed by their position in the list; null gives an empty map. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static HashMap extensionMap(List extensions) {
        // This stub keys extensions by list position, while the library keys each extension by its
        // own type.
        HashMap map = new HashMap();
        if (extensions != null) {
            for (int n = 0; n < extensions.size(); n++) {
                map.put(n, extensions.get(n));
            }
        }
        return map;
    }

    public ArrayList<Scope> getScopes() {
        return new ArrayList<>(scopes);
    }

    public Account getAccount() {
        return account;
    }

    public boolean isIdTokenRequested() {
        return idTokenRequested;
    }

    public boolean isServerAuthCodeRequested() {
        return serverAuthCodeRequested;
    }

    public boolean isForceCodeForRefreshToken() {
        return forceCodeForRefreshToken;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public String getHostedDomain() {
        return hostedDomain;
    }

    @SuppressWarnings("rawtypes")
    public ArrayList getExtensions() {
        return extensions;
    }

    public String getLogSessionId() {
        return logSessionId;
    }
}
