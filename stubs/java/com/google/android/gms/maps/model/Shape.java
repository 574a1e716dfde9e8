// Part of the stand-in for Google Maps (Play Services, not served here): what a marker, overlay,
// circle, polygon and polyline share on the stand-in map.
package com.google.android.gms.maps.model;

import java.util.List;

abstract class Shape {
    private final List<Object> map;

    Shape(List<Object> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public void setVisible(boolean visible) {
    }

    public void setZIndex(float zIndex) {
    }
}
