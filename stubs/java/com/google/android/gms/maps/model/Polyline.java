// Stand-in for the Google Maps Polyline (Play Services, not served here): a line on the stand-in map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline extends Shape {

    public Polyline(List<Object> map) {
        super(map);
    }

    public void setClickable(boolean clickable) {
    }
}
