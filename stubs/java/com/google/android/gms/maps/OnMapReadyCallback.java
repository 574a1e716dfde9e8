// Stand-in for the Google Maps OnMapReadyCallback (Play Services, not served here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
