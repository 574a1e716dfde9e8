// Stand-in for the Google Maps Marker (Play Services, not served here): a marker on the stand-in map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

/**
 * Keeps position, title, snippet and icon; unlike Google Maps, the anchor, alpha, flat and
 * rotation setters change nothing.
 */
public final class Marker extends Shape {
    private final GoogleMap owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    public Marker(List<Object> map, MarkerOptions options, GoogleMap owner) {
        super(map);
        this.owner = owner;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
    }

    public void setAlpha(float alpha) {
    }

    public void setFlat(boolean flat) {
    }

    public void setRotation(float rotation) {
    }

    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }
}
