/*
 * Switches among the five tabs in a mixed order. On each return it checks that the same fragment
 * and map come back, that the other tabs stay hidden, that the tab's loop or markers show, and
 * that the menu belongs to the shown tab. It then turns the screen three times and checks that two
 * hidden looping tabs come back with their loops still drawing.
 */
package com.ralvoTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.Menu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final Class<?>[] FRAGMENTS = {FragmentTab1.class, FragmentTab2.class,
            FragmentTab3.class, FragmentTab4.class, FragmentTab5.class};
    private static final int[] MAPS = {R.id.map1, R.id.map2, R.id.map3, R.id.map4, R.id.map5};
    /**
     * File-name prefix of each tab's loop frames; null marks the tabs that show markers instead.
     */
    private static final String[] FRAMES = {"radarimg", null, null, "sateliteimg", "USradarimg"};
    // The first item of each tab's menu; Rivers has no menu.
    private static final String[] MENUS = {"Differential Reflectivity (BDZD)", null, "Pressure",
            "GOES-16 Band 14", "Base Reflectivity (BREF_QCD)"};

    @Rule
    public TemporaryFolder servers = new TemporaryFolder();

    @Test
    public void tabsComeBackAsTheyWereInAnyOrder() throws IOException {
        // The copied sample data has its readings moved to today, so the marker tabs have rows to
        // show.
        AppRun app = new AppRun(AppRun.todaysSampleData(servers.getRoot())).start();
        Fragment[] first = new Fragment[5];
        GoogleMap[] maps = new GoogleMap[5];
        // Tabs 0, 1 and 3 are each shown twice, each time after another tab, so their return is
        // tested.
        for (int tab : new int[] {0, 1, 0, 2, 1, 3, 4, 3}) {
            Fragment shown = app.showTab(tab);
            assertEquals(FRAGMENTS[tab], shown.getClass());
            assertTrue(shown.isVisible());
            GoogleMap map = AppRun.map(shown, MAPS[tab]);
            if (first[tab] == null) {
                first[tab] = shown;
                maps[tab] = map;
            } else {
                // Getting the same objects, not new ones, shows that the fragment was hidden and
                // not recreated.
                assertSame(first[tab], shown);
                assertSame(maps[tab], map);
            }
            for (Fragment other : first) {
                assertTrue(other == null || other == shown || other.isHidden());
            }
            if (FRAMES[tab] != null) {
                AppRun.framesShown(map, FRAMES[tab], frame -> true);
            } else {
                AppRun.idleUntil("markers", () -> !map.getAll(Marker.class).isEmpty(), 10000);
            }
            Menu menu = app.menu();
            // An empty menu counts as null, which matches the entry for Rivers.
            assertEquals(MENUS[tab], menu.size() == 0 ? null : menu.getItem(0).getTitle().toString());
        }
        // Hidden tabs turn with the screen too, and come back with their loops on their new maps.
        for (int orientation : AppRun.TURNS) {
            app.turnScreen(orientation);
        }
        // Tab 3 stays shown during the turns; tabs 0 and 4 were hidden the whole time and must
        // still loop afterwards.
        for (int tab : new int[] {0, 4}) {
            AppRun.framesShown(AppRun.map(app.showTab(tab), MAPS[tab]), FRAMES[tab], frame -> true);
        }
        app.finish();
    }
}
