// Stand-in for the Google Maps map (Play Services, not served here). It draws nothing: it keeps the
// markers, ground overlays, circles, polygons and polylines added to it, so a run or a test can read
// what the map holds, and a tap on a marker (click) shows its info window as the real map does.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<Object> shapes = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private View infoWindow;

    GoogleMap() {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(shapes, options, this));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(new GroundOverlay(shapes, options));
    }

    /**
     * The options are dropped, so a circle keeps no centre or radius.
     */
    public Circle addCircle(CircleOptions options) {
        return add(new Circle(shapes));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(shapes, options));
    }

    /**
     * Options dropped here too: a polyline keeps no points.
     */
    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(shapes));
    }

    private <T> T add(T shape) {
        shapes.add(shape);
        return shape;
    }

    public void clear() {
        shapes.clear();
        infoWindow = null;
    }

    /** What the map holds now of one kind (Marker.class, GroundOverlay.class, ...), oldest first. */
    public <T> List<T> getAll(Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (Object shape : shapes) {
            if (kind.isInstance(shape)) {
                found.add(kind.cast(shape));
            }
        }
        return found;
    }

    /** A tap on the marker: its click listener runs and, unless that consumes it, the info window shows. */
    public void click(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /** Shows the marker's info window through the adapter, as Marker.showInfoWindow() does. */
    public void showInfoWindow(Marker marker) {
        // With no adapter none is kept; the real map draws its default window.
        infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null && infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
    }

    /** The info window shown now, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void moveCamera(CameraUpdate update) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * No permission check, unlike the real map's SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setContentDescription(String description) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * This and the listeners below are dropped.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
    }
}
