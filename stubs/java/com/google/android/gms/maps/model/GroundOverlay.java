// Stand-in for the Google Maps GroundOverlay (Play Services, not served here): an image on the
// stand-in map.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Keeps only the image and transparency; unlike Google Maps, the overlay here has no position or
 * bounds.
 */
public final class GroundOverlay extends Shape {
    private final GroundOverlayOptions options;
    private float transparency;

    public GroundOverlay(List<Object> map, GroundOverlayOptions options) {
        super(map);
        this.options = options;
        transparency = options.getTransparency();
    }

    static float checkTransparency(float transparency) {
        if (transparency < 0 || transparency > 1) {
            throw new IllegalArgumentException("Transparency must be in the range [0..1]");
        }
        return transparency;
    }

    public BitmapDescriptor getImage() {
        return options.getImage();
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = checkTransparency(transparency);
    }
}
