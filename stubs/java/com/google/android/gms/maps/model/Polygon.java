// Stand-in for the Google Maps Polygon (Play Services, not served here): a polygon on the stand-in map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon extends Shape {
    private final PolygonOptions options;

    public Polygon(List<Object> map, PolygonOptions options) {
        super(map);
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public void setClickable(boolean clickable) {
    }
}
