// Stand-in for Play Services' Status (not served here).
package com.google.android.gms.common.api;

public final class Status {

    /**
     * Drops the code; the real Status keeps it.
     */
    public Status(int statusCode) {
    }
}
