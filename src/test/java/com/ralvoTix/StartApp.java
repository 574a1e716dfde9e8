/*
 * Runs the whole app over sample data in a temporary folder and prints, for each of the five tabs
 * in turn, what that tab's map and progress text hold after eight seconds. TABS, MAPS and PROGRESS
 * are parallel arrays indexed by the tab number, so any change must keep them the same length and
 * in the same order.
 */
package com.ralvoTix;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/**
 * The app's start: MainActivity under Robolectric, the stand-in weather servers serving stubs/data.
 * It shows each tab in turn, lets it work some seconds and prints what the tab shows. It asserts
 * nothing. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final String[] TABS = {"Radar", "Rivers", "Stations", "Satellite", "US Radar"};
    private static final int[] MAPS = {R.id.map1, R.id.map2, R.id.map3, R.id.map4, R.id.map5};
    /**
     * 0 marks a tab with no progress text to print.
     */
    private static final int[] PROGRESS = {R.id.txvRProgress, 0, 0, R.id.txvProgress, R.id.txvRProgress};

    @Rule
    public TemporaryFolder servers = new TemporaryFolder();

    @Test
    public void start() throws IOException {
        // The AppRun is built over the folder that todaysSampleData returns for the temporary
        // root.
        AppRun app = new AppRun(AppRun.todaysSampleData(servers.getRoot())).start();
        for (int tab = 0; tab < 5; tab++) {
            Fragment shown = app.showTab(tab);
            // 8000 ms of idling lets each tab fetch and draw before anything is printed.
            AppRun.idleFor(8000);
            System.out.println("\n== " + TABS[tab] + " tab (" + shown.getClass().getSimpleName() + ")");
            if (PROGRESS[tab] != 0) {
                TextView progress = shown.getView().findViewById(PROGRESS[tab]);
                // Any visibility other than VISIBLE, gone or invisible, prints as hidden.
                System.out.println("progress text: " + (progress.getVisibility() == View.VISIBLE
                        ? "\"" + progress.getText() + "\"" : "hidden, the frames are in"));
            }
            GoogleMap map = AppRun.map(shown, MAPS[tab]);
            System.out.println("map holds " + map.getAll(Marker.class).size() + " markers, "
                    + map.getAll(GroundOverlay.class).size() + " ground overlays, "
                    + map.getAll(Circle.class).size() + " circles, " + map.getAll(Polygon.class).size() + " polygons");
            for (Marker marker : map.getAll(Marker.class)) {
                // Markers without a title print their position. Each " \n" in a snippet becomes "
                // | ", keeping one marker per line.
                System.out.println("  marker " + (marker.getTitle() == null ? "at " + marker.getPosition()
                        : marker.getTitle() + ": " + marker.getSnippet().replace(" \n", " | ")));
            }
            for (GroundOverlay overlay : map.getAll(GroundOverlay.class)) {
                // Only the image file's name is printed, not its folder.
                System.out.println("  ground overlay " + new File(overlay.getImage().path).getName()
                        + ", transparency " + overlay.getTransparency());
            }
            for (Polygon polygon : map.getAll(Polygon.class)) {
                System.out.println("  polygon " + polygon.getPoints());
            }
        }
        app.finish();
    }
}
