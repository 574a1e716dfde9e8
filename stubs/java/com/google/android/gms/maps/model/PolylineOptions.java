// Stand-in for the Google Maps PolylineOptions (Play Services, not served here): a plain value; the stand-in map keeps no line points.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    private int color = 0xff000000;
    private float width = 10;

    public PolylineOptions add(LatLng point) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
