// Stand-in for Play Services' GooglePlayServicesNotAvailableException (not served here).
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
