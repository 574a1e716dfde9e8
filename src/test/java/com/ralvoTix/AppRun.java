package com.ralvoTix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TabHost;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Marker;

import org.junit.rules.ExternalResource;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import standin.WeatherServers;

/** MainActivity run under Robolectric, its requests answered by the stand-in weather servers. */
class AppRun {
    final File servers;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** Serves this folder, for files that put writes before start. */
    AppRun(File servers) {
        this.servers = servers;
        // Serving starts here, so files put before start() are answered from the first request.
        WeatherServers.serve(servers);
    }

    AppRun start() {
        // setup() runs create, start and resume, so the first tab's fragment is added before this
        // returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return this;
    }

    /** Shows tab N (0 to 4) and returns its fragment once it is on screen. */
    Fragment showTab(int tab) {
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(tab);
        String tag = tabs.getCurrentTabTag();
        // A fragment exists before it is resumed and has a view, so all four conditions are
        // checked.
        idleUntil("tab " + tag, () -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return shown != null && shown.isResumed() && !shown.isHidden() && shown.getView() != null;
        }, 5000);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The stand-in map that the fragment's map fragment (mapN) hands out; its view is in the fragment's. */
    static GoogleMap map(Fragment fragment, int mapId) {
        GoogleMap[] map = new GoogleMap[1];
        SupportMapFragment mapFragment = (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(mapId);
        // Checks that the map fragment's view is the one found under mapId inside the tab's
        // layout.
        assertSame(mapFragment.getView(), fragment.getView().findViewById(mapId));
        // The callback runs on the main looper, so the one-element array is filled only while
        // idling.
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        idleUntil("map", () -> map[0] != null, 2000);
        return map[0];
    }

    /** Runs the main looper, letting the app's threads and timers work, until done is true. */
    static void idleUntil(String what, BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling before the check lets tasks that are already posted count. done is therefore
            // tested at least once, even when millis is 0.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // The 20 ms pause lets background threads post their results to the main looper.
            sleep();
        }
    }

    /** Writes a file the stand-in servers answer for http(s)://host/path. */
    File put(String hostAndPath, byte[] content) throws IOException {
        File file = new File(servers, hostAndPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /** The options menu that the activity shows now (the shown tab's). */
    Menu menu() {
        // Each call builds a fresh menu, so the items are those of the tab shown at that moment.
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** Chooses an item of the options menu that the activity shows now (the shown tab's). */
    void chooseMenuItem(int itemId) {
        MenuItem item = menu().findItem(itemId);
        assertNotNull("menu item " + itemId, item);
        // Goes through the activity, so the item reaches the shown fragment the way a real tap
        // would.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    /** Lets the app work for a while. */
    static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The timeout is a second longer than the wait, so only the time check can end it.
        idleUntil("time to pass", () -> System.currentTimeMillis() >= end, millis + 1000);
    }

    /** Runs the main looper one task at a time, so that a state that lasts one task is seen. */
    static void stepUntil(String what, BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idle() would run through a state that lasts only one task. Running tasks one by one lets
        // done see it.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // With nothing queued, the loop sleeps so that background threads can post.
            if (looper.isIdle()) {
                sleep();
            } else {
                looper.runOneTask();
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The marker titled so on the map; fails where there is none. */
    static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getAll(Marker.class)) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** The colour at the middle of a marker's icon. */
    static int iconColour(Marker marker) {
        Bitmap icon = marker.getIcon().bitmap;
        // The centre pixel, for example (4, 4) on an 8×8 icon.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    /** The turns that the turn tests make: landscape, back to portrait, landscape again. */
    static final int[] TURNS = {Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT,
            Configuration.ORIENTATION_LANDSCAPE};

    /** Turns the screen to the orientation; the activity handles the change itself. */
    void turnScreen(int orientation) {
        // A copy of the current configuration, so the orientation is the only thing that differs.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = orientation;
        controller.configurationChange(turned);
    }

    /** Waits, task by task, until the loop has drawn five different frame files that pass frameIs. */
    static Set<String> framesShown(GoogleMap map, String prefix, Predicate<File> frameIs) {
        return framesShown(map, prefix, frameIs, 5);
    }

    /** Waits, task by task, until the loop has drawn count different frame files that pass frameIs. */
    static Set<String> framesShown(GoogleMap map, String prefix, Predicate<File> frameIs, int count) {
        // A set, so a frame drawn again on a later pass counts once.
        Set<String> shown = new HashSet<>();
        stepUntil(count + " frames in turn", () -> {
            for (GroundOverlay overlay : map.getAll(GroundOverlay.class)) {
                // The overlay's image path is the frame file that the app wrote.
                File frame = new File(overlay.getImage().path);
                if (frame.getName().startsWith(prefix) && frameIs.test(frame)) {
                    shown.add(frame.getName());
                }
            }
            return shown.size() == count;
        }, 20000);
        return shown;
    }

    /** Puerto Rico as the default time zone while a test runs, so that UTC times turn local. */
    static final class PuertoRicoTime extends ExternalResource {
        private TimeZone zone;

        @Override
        protected void before() {
            // Keeps the previous zone so that after() can restore it for the other tests.
            zone = TimeZone.getDefault();
            // Puerto Rico is UTC-4 all year. So 06:00 UTC reads as 02:00AM on the same date.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Puerto_Rico"));
        }

        @Override
        protected void after() {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * A copy of stubs/data with the stations' and gauges' readings moved to today (UTC): the app
     * reads only this year's station rows and this month's gauge rows.
     */
    static File todaysSampleData(File copy) throws IOException {
        // UTC, so the date written matches the UTC dates in the station and gauge rows.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        Path data = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(data)) {
            // The cast turns the stream into an Iterable for a plain loop, which lets IOException
            // propagate.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Resolving the relative path against copy keeps the folder layout of stubs/data.
                Path target = copy.toPath().resolve(data.relativize(file).toString());
                Files.createDirectories(target.getParent());
                byte[] content = Files.readAllBytes(file);
                // Only station text files and tabular gauge files carry dates. All other files are
                // copied byte for byte.
                if (file.toString().endsWith(".txt") || file.toString().contains("tabular")) {
                    // The trailing space in each pattern keeps the replacement to date fields.
                    // "yyyy MM dd " matches station rows and "MM/dd " matches gauge rows.
                    content = new String(content, StandardCharsets.UTF_8)
                            .replace("2026 12 12 ", today.format(DateTimeFormatter.ofPattern("yyyy MM dd ")))
                            .replace("12/12 ", today.format(DateTimeFormatter.ofPattern("MM/dd ")))
                            .getBytes(StandardCharsets.UTF_8);
                }
                Files.write(target, content);
            }
        }
        return copy;
    }

    void finish() {
        // Destroying the activity is what lets timersEnd see the app's timers stop.
        controller.pause().stop().destroy();
    }

    /** The timer threads (java.util.Timer's) alive now. */
    static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** Waits until no timer thread is alive but those of before: the app's timers ended with it. */
    static void timersEnd(Set<Thread> before) {
        // Only new timer threads that are still alive keep this waiting. Threads from before may
        // end or not.
        idleUntil("the app's timers to end", () -> before.containsAll(timers()), 5000);
    }
}
