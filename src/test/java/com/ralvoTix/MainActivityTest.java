package com.ralvoTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder servers = new TemporaryFolder();

    @Test
    public void startsWithFiveTabsEachOpeningItsFragmentWithItsMap() {
        AppRun app = new AppRun(servers.getRoot()).start();
        Class<?>[] fragments = {FragmentTab1.class, FragmentTab2.class, FragmentTab3.class,
                FragmentTab4.class, FragmentTab5.class};
        int[] maps = {R.id.map1, R.id.map2, R.id.map3, R.id.map4, R.id.map5};
        for (int tab = 0; tab < 5; tab++) {
            Fragment shown = app.showTab(tab);
            assertEquals(fragments[tab], shown.getClass());
            assertNotNull(AppRun.map(shown, maps[tab]));
            assertTrue(shown.getView().findViewById(maps[tab]) != null);
        }
        app.finish();
    }
}
