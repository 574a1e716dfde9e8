// Stand-in for the Google Maps CircleOptions (Play Services, not served here): a plain builder.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    /**
     * Every setting is dropped; the real builder keeps them.
     */
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
