/*
 * Checks the Satellite tab's frame loop by serving single-colour JPEG frames under band folders
 * and reading the ground overlays the tab draws on its map. putFrames writes the frames, and
 * framesShown waits until every overlay's middle pixel, rounded by colour, matches the expected
 * colour. Other checks cover the overlay size, the two polygons' corners, survival across screen
 * turns with the timer threads ending, the product menu switching to band 14, and the red "not
 * available" message for a short or broken listing.
 */
package com.ralvoTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/** The Satellite tab: its frame loop with the GOES polygon and the cone, and its product menu. */
@RunWith(RobolectricTestRunner.class)
public class SatelliteLoopTest {
    private static final String BAND_11 = "cdn.star.nesdis.noaa.gov/GOES16/ABI/SECTOR/car/11/";
    private static final String BAND_14 = "cdn.star.nesdis.noaa.gov/GOES16/ABI/SECTOR/taw/14/";
    /**
     * Compared only after colour() rounds each channel to 0 or 255.
     */
    private static final int BLUE = 0x0000ff, WHITE = 0xffffff, GREEN = 0x00ff00;

    @Rule
    public TemporaryFolder servers = new TemporaryFolder();

    @Test
    public void loopsItsFramesWithThePolygonAndTheConeAndAfterATurn() throws IOException {
        // A snapshot taken before the app starts, so timersEnd can tell which timer threads the
        // tab added.
        Set<Thread> timers = AppRun.timers();
        AppRun app = new AppRun(servers.getRoot());
        putFrames(app, BAND_11, "car-11", 7, BLUE);
        Fragment tab = app.start().showTab(3);
        GoogleMap map = AppRun.map(tab, R.id.map4);

        framesShown(map, BLUE);
        for (GroundOverlay overlay : map.getAll(GroundOverlay.class)) {
            BufferedImage frame = ImageIO.read(new File(overlay.getImage().path));
            // The overlay images come out at 934 x 980, not the 1000 x 1000 size served.
            assertEquals(934, frame.getWidth());
            assertEquals(980, frame.getHeight());
        }
        Set<LatLng> corners = new HashSet<>();
        for (Polygon polygon : map.getAll(Polygon.class)) {
            corners.addAll(polygon.getPoints());
        }
        // The two polygons' corners are merged into one set, so each expected corner may come from
        // either polygon.
        assertEquals(2, map.getAll(Polygon.class).size());
        assertTrue(corners.contains(new LatLng(34.8, -82.8)));
        assertTrue(corners.contains(new LatLng(22.0, -70.0)));

        for (int orientation : AppRun.TURNS) {
            app.turnScreen(orientation);
            // The map is looked up again after each turn, and the frames are checked on whatever
            // map the tab holds then.
            framesShown(AppRun.map(tab, R.id.map4), BLUE);
        }
        app.finish();
        // Each turn's timer replaced the one before, and the last ended with the tab.
        AppRun.timersEnd(timers);
    }

    @Test
    public void productItemFetchesThatProductsFrames() throws IOException {
        AppRun app = new AppRun(servers.getRoot());
        putFrames(app, BAND_11, "car-11", 7, BLUE);
        putFrames(app, BAND_14, "taw-14", 7, WHITE);
        Fragment tab = app.start().showTab(3);
        GoogleMap map = AppRun.map(tab, R.id.map4);
        framesShown(map, BLUE);

        // The first product item should load the band 14 frames, which are served in white.
        app.chooseMenuItem(R.id.w_item0);
        // Near-white turns holo_green_dark (#669900), opaque; its channels round to green.
        framesShown(map, GREEN);
        File frame = new File(map.getAll(GroundOverlay.class).get(0).getImage().path);
        // (467, 490) is the middle of a 934 x 980 frame. 0xff is the opaque alpha.
        assertEquals(0xff669900, ImageIO.read(frame).getRGB(467, 490));
        app.finish();
    }

    @Test
    public void unusableListingSaysImagesAreNotAvailable() throws IOException {
        AppRun app = new AppRun(servers.getRoot());
        // Only three frames are served, against seven in the tests where the loop shows.
        putFrames(app, BAND_11, "car-11", 3, BLUE);
        Fragment tab = app.start().showTab(3);
        TextView progress = tab.getView().findViewById(R.id.txvProgress);

        AppRun.idleUntil("the message", () -> "GOES Satelite Images Not Available".equals(progress.getText().toString()), 10000);
        assertEquals(Color.RED, ((ColorDrawable) progress.getBackground()).getColor());
        assertTrue(AppRun.map(tab, R.id.map4).getAll(GroundOverlay.class).isEmpty());
        app.finish();
    }

    @Test
    public void errorPageForAListingSaysImagesAreNotAvailable() throws IOException {
        AppRun app = new AppRun(servers.getRoot());
        // The folder's name answers with a page that is no listing.
        app.put(BAND_11.substring(0, BAND_11.length() - 1),
                "<html><body><h1>Service Unavailable</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        Fragment tab = app.start().showTab(3);
        TextView progress = tab.getView().findViewById(R.id.txvProgress);

        AppRun.idleUntil("the message", () -> "GOES Satelite Images Not Available".equals(progress.getText().toString()), 10000);
        app.finish();
    }

    private static void framesShown(GoogleMap map, int rgb) {
        AppRun.framesShown(map, "sateliteimg", frame -> colour(frame) == rgb);
    }

    /** The frame's middle colour, its channels rounded to 0 or 255 (JPEG shifts them a little). */
    private static int colour(File png) {
        try {
            BufferedImage image = ImageIO.read(png);
            // An unreadable file makes read return null, which counts as black.
            int rgb = image == null ? 0 : image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
            // Each channel becomes 255 if its top bit is set, otherwise 0. For example, 0x80 *
            // 0x1ff / 0x100 = 0xff. For red, the product overflows int to a negative value, but
            // dividing by 256 is exact and the mask still leaves 0xff0000. 0x669900 gives green
            // 0xff00 and nothing else, which is GREEN.
            return (rgb & 0x800000) * 0x1ff / 0x100 & 0xff0000 | (rgb & 0x8000) * 0x1ff / 0x100 & 0xff00
                    | (rgb & 0x80) * 0x1ff / 0x100 & 0xff;
        } catch (IOException e) {
            // -1 has all 32 bits set, so it never equals a 24-bit colour, and framesShown goes on
            // waiting.
            return -1;
        }
    }

    /** Writes count 1000 x 1000 JPEG frames of one colour, named as the product's are. */
    private static void putFrames(AppRun app, String folder, String product, int count, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 1000; y++) {
            for (int x = 0; x < 1000; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG is lossy, which is why colour() rounds the channels.
        ImageIO.write(image, "jpg", jpeg);
        for (int frame = 0; frame < count; frame++) {
            // Frame numbers 00 up to count - 1 go into each name. Every frame gets the same bytes.
            app.put(folder + String.format("2026346%02d00_GOES16-ABI-%s-1000x1000.jpg", frame, product), jpeg.toByteArray());
        }
    }
}
