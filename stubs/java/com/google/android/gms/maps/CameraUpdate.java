// Stand-in for the Google Maps CameraUpdate (Play Services, not served here): the stand-in map has
// no camera to move.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
