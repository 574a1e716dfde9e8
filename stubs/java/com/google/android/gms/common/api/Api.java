// Stand-in for Play Services' Api (not served here): names an API for GoogleApiClient.Builder.
package com.google.android.gms.common.api;

public final class Api {
}
