// Stand-in for Google Play services' Scope: an OAuth scope string.
package com.google.android.gms.common.api;

public final class Scope {
    private final String scope;

    public Scope(String scope) {
        this.scope = scope;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Scope && scope.equals(((Scope) other).scope);
    }

    @Override
    public int hashCode() {
        return scope.hashCode();
    }
}
