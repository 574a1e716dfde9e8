/*
 * Runs each test twice, once for the Radar tab and once for the US Radar tab, each described by a
 * Radar value. Frames are written as gzipped TIFFs into a folder the served directory answers,
 * with file times one minute apart. The tests tell frame sets apart by the width of the PNG the
 * app draws: 8 pixels for the first product and 16 for the other. They cover the five-frame loop
 * with the transparency bar and screen turns, switching product from the menu, one failed frame, a
 * listing that is too short, and an error page in place of a listing.
 */
package com.ralvoTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/** The Radar (Puerto Rico) and US Radar tabs: their frame loops, product menus and transparency bars. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RadarLoopTest {
    @Rule
    public TemporaryFolder servers = new TemporaryFolder();
    private final Radar radar;

    public RadarLoopTest(String name, Radar radar) {
        this.radar = radar;
    }

    /**
     * {0} puts the tab's name into each test's name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> radars() {
        // Each case gives the tab index, map id, frame prefix, listing folder and file-name
        // pattern, then the product item and the folder and pattern it switches to; %02d takes the
        // frame index as the minute.
        return Arrays.asList(new Object[][] {
                {"Radar", new Radar(0, R.id.map1, "radarimg", "mrms.ncep.noaa.gov/data/RIDGEII/L3/TJUA/CREF/",
                        "TJUA_CREF_20261212-06%02d00_L3.tif.gz", R.id.w_item0,
                        "mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/BDZD/", "TJUA_BDZD_20261212-06%02d00_L3.tif.gz")},
                {"US Radar", new Radar(4, R.id.map5, "USradarimg", "mrms.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_QCD/",
                        "CONUS_BREF_QCD_20261212-06%02d00_L2.tif.gz", R.id.w_item4,
                        "mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/CREF_QCD/", "CONUS_CREF_QCD_20261212-06%02d00_L2.tif.gz")}});
    }

    /**
     * Per-tab settings read by every test; productItem is the menu item that moves the loop to
     * productFolder.
     */
    static final class Radar {
        final int tab, mapId, productItem;
        final String frameFile, folder, names, productFolder, productNames;

        Radar(int tab, int mapId, String frameFile, String folder, String names, int productItem,
              String productFolder, String productNames) {
            this.tab = tab;
            this.mapId = mapId;
            this.frameFile = frameFile;
            this.folder = folder;
            this.names = names;
            this.productItem = productItem;
            this.productFolder = productFolder;
            this.productNames = productNames;
        }
    }

    @Test
    public void loopsItsFramesAndFollowsTheBarAndATurn() throws IOException {
        // Timer threads that are alive before the app starts, so the final check ignores threads
        // from elsewhere.
        Set<Thread> timers = AppRun.timers();
        AppRun app = new AppRun(servers.getRoot());
        // Exactly five frames, as many as the loop shows.
        putFrames(app, radar.folder, radar.names, 5, 8);
        Fragment tab = app.start().showTab(radar.tab);
        GoogleMap map = AppRun.map(tab, radar.mapId);

        // Waiting only for 8-pixel frames also waits for the first product, before the test checks
        // that indices 0 to 4 were all drawn.
        Set<String> shown = framesShown(map, radar, 8);
        for (int frame = 0; frame < 5; frame++) {
            assertTrue(shown.toString(), shown.contains(radar.frameFile + frame + ".PNG"));
        }
        // Once the frames loop, both the download bar and the progress text are gone.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.pgbRDownload).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.txvRProgress).getVisibility());
        // Tab 0 also draws one circle and a marker with a green icon; the US tab uses a terrain
        // map instead.
        if (radar.tab == 0) {
            assertEquals(1, map.getAll(Circle.class).size());
            assertEquals(Color.rgb(0, 200, 0), AppRun.iconColour(map.getAll(Marker.class).get(0)));
        } else {
            assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        }

        ((SeekBar) tab.getView().findViewById(R.id.transparencySeekBar)).setProgress(40);
        // The overlay on the map when the bar moves; its transparency changes in place to 40/100.
        GroundOverlay moved = map.getAll(GroundOverlay.class).get(0);
        assertEquals(0.4f, moved.getTransparency(), 0.0001f);
        // Waits until the loop swaps in another overlay, then checks that the new frame keeps the
        // bar's value.
        AppRun.idleUntil("the next frame", () -> !map.getAll(GroundOverlay.class).isEmpty()
                && map.getAll(GroundOverlay.class).get(0) != moved, 5000);
        assertEquals(0.4f, map.getAll(GroundOverlay.class).get(0).getTransparency(), 0.0001f);

        for (int orientation : AppRun.TURNS) {
            app.turnScreen(orientation);
            // The map is fetched again after each turn, since the turn may give the tab a new map;
            // five 8-pixel frames must still show on it.
            assertEquals(5, framesShown(AppRun.map(tab, radar.mapId), radar, 8).size());
        }
        app.finish();
        // Each turn's timer replaced the one before, and the last ended with the tab.
        AppRun.timersEnd(timers);
    }

    @Test
    public void productItemSwitchesTheLoop() throws IOException {
        AppRun app = new AppRun(servers.getRoot());
        // Six frames in each folder, one more than the loop shows, with the product's frames 16
        // pixels wide.
        putFrames(app, radar.folder, radar.names, 6, 8);
        putFrames(app, radar.productFolder, radar.productNames, 6, 16);
        Fragment tab = app.start().showTab(radar.tab);
        GoogleMap map = AppRun.map(tab, radar.mapId);
        // The first product must loop before the switch, so the 16-pixel frames seen afterwards
        // can only come from the menu item.
        framesShown(map, radar, 8);

        app.chooseMenuItem(radar.productItem);
        // Still five frames after the switch, even though six are listed.
        assertEquals(5, framesShown(map, radar, 16).size());
        app.finish();
    }

    @Test
    public void aFrameThatFailsLeavesTheOthersLooping() throws IOException {
        AppRun app = new AppRun(servers.getRoot());
        // Five good frames; the next line replaces file 4 with bytes that are not gzip while
        // keeping its time as the newest.
        putFrames(app, radar.folder, radar.names, 5, 8);
        // The newest frame, file 4, is not gzipped, so its download fails.
        app.put(radar.folder + String.format(radar.names, 4), new byte[] {1, 2, 3})
                .setLastModified(1_800_000_000_000L + 4 * 60_000L);
        Fragment tab = app.start().showTab(radar.tab);
        GoogleMap map = AppRun.map(tab, radar.mapId);

        // A count of 4 with every frame passing shows that the loop carries on with frames 0 to 3.
        Set<String> shown = AppRun.framesShown(map, radar.frameFile, frame -> true, 4);
        for (int frame = 0; frame < 4; frame++) {
            assertTrue(shown.toString(), shown.contains(radar.frameFile + frame + ".PNG"));
        }
        app.finish();
    }

    @Test
    public void shortListingShowsOfflineAndAnotherProductStillLoops() throws IOException {
        AppRun app = new AppRun(servers.getRoot());
        // Four frames, one short of the loop's five, make the app show the tab as offline.
        putFrames(app, radar.folder, radar.names, 4, 8);
        putFrames(app, radar.productFolder, radar.productNames, 6, 16);
        Fragment tab = app.start().showTab(radar.tab);
        GoogleMap map = AppRun.map(tab, radar.mapId);
        TextView progress = tab.getView().findViewById(R.id.txvRProgress);

        // stepUntil runs one task at a time, so the text is caught even if it lasts for only one
        // task.
        AppRun.stepUntil("the offline text", () -> "Radar Images Not Available".equals(progress.getText().toString()), 10000);
        assertEquals(Color.RED, ((ColorDrawable) progress.getBackground()).getColor());
        List<Marker> markers = map.getAll(Marker.class);
        assertEquals(1, markers.size());
        // The single marker turns red, and no overlay is drawn.
        assertEquals(Color.rgb(230, 0, 0), AppRun.iconColour(markers.get(0)));
        assertTrue(map.getAll(GroundOverlay.class).isEmpty());

        // The product folder has six frames, so switching to it starts a loop from the offline
        // state.
        app.chooseMenuItem(radar.productItem);
        assertEquals(5, framesShown(map, radar, 16).size());
        app.finish();
    }

    @Test
    public void errorPageForAListingShowsOffline() throws IOException {
        AppRun app = new AppRun(servers.getRoot());
        // The folder's name answers with a page that is no listing.
        app.put(radar.folder.substring(0, radar.folder.length() - 1),
                "<html><body><h1>Service Unavailable</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        Fragment tab = app.start().showTab(radar.tab);
        TextView progress = tab.getView().findViewById(R.id.txvRProgress);

        AppRun.stepUntil("the offline text", () -> "Radar Images Not Available".equals(progress.getText().toString()), 10000);
        // The map is fetched only now, and it must have no overlay.
        assertTrue(AppRun.map(tab, radar.mapId).getAll(GroundOverlay.class).isEmpty());
        app.finish();
    }

    /**
     * Counts a frame only when its PNG is size pixels wide, which tells the two products apart.
     */
    private static Set<String> framesShown(GoogleMap map, Radar radar, int size) {
        return AppRun.framesShown(map, radar.frameFile, frame -> width(frame) == size);
    }

    /**
     * Returns -1 where ImageIO finds no reader or the read fails, so such a file never matches a
     * size.
     */
    private static int width(File png) {
        try {
            BufferedImage image = ImageIO.read(png);
            return image == null ? -1 : image.getWidth();
        } catch (IOException e) {
            return -1;
        }
    }

    /** Writes count gzipped TIFF frames of size x size pixels, the newest last. */
    private static void putFrames(AppRun app, String folder, String names, int count, int size) throws IOException {
        // One black image of size by size pixels is encoded and gzipped once, and the same bytes
        // go into every frame.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        ImageIO.write(image, "tiff", tiff);
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(tiff.toByteArray());
        }
        // Each file's time is a fixed base plus one minute per index, so a higher index is a newer
        // frame.
        for (int frame = 0; frame < count; frame++) {
            app.put(folder + String.format(names, frame), gz.toByteArray())
                    .setLastModified(1_800_000_000_000L + frame * 60_000L);
        }
    }
}
