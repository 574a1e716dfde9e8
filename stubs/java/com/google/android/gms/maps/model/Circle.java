// Stand-in for the Google Maps Circle (Play Services, not served here): a circle on the stand-in map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle extends Shape {

    public Circle(List<Object> map) {
        super(map);
    }
}
