// Stand-in for the Google Maps GroundOverlayOptions (Play Services, not served here): a plain
// value that, like the real one, refuses a transparency outside 0..1.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    private BitmapDescriptor image;
    private float transparency;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    /**
     * Location, size and bounds are dropped, unlike the real builder.
     */
    public GroundOverlayOptions position(LatLng location, float width, float height) {
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = GroundOverlay.checkTransparency(transparency);
        return this;
    }

    public GroundOverlayOptions bearing(float bearing) {
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        return this;
    }

    public GroundOverlayOptions zIndex(float zIndex) {
        return this;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public float getTransparency() {
        return transparency;
    }
}
