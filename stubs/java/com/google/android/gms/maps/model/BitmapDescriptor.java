// Stand-in for the Google Maps BitmapDescriptor (Play Services, not served here): a plain value
// holding the bitmap or the image file it was made from (neither for a default marker).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;
    public final String path;

    BitmapDescriptor(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }
}
