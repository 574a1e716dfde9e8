// Stand-in for Play Services' ConnectionResult (not served here).
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
