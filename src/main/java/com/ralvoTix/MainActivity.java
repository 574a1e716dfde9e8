package com.ralvoTix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

/**
 * Hosts the five map tabs; the shown tab's options menu is the activity's. Each tab's fragment is
 * added once, when its tab is first chosen, and is then hidden and shown again, so that it keeps
 * its view, its map and its loop while another tab is shown.
 */
public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

    /**
     * The three arrays run in parallel: index i is tab i's tag, title and fragment class, and is
     * the index that setCurrentTab and showTab use. Tags also name the fragments, so they must
     * stay distinct.
     */
    private static final String[] TAGS = {"radar", "rivers", "stations", "satellite", "usradar"};
    private static final String[] TITLES = {"Radar", "Rivers", "Stations", "Satellite", "US Radar"};
    private static final Class<?>[] TABS = {FragmentTab1.class, FragmentTab2.class,
            FragmentTab3.class, FragmentTab4.class, FragmentTab5.class};

    // Units converts temperatures only when this is 1 (degF).
    public int userunits = 1;

    /**
     * The fragments are added into this container by this id, so it must be set before the first
     * onTabChanged.
     */
    private int tabContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHost tabHost = new TabHost(this, null);
        tabHost.setId(android.R.id.tabhost);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabWidget = new TabWidget(this);
        tabWidget.setId(android.R.id.tabs);
        column.addView(tabWidget);
        // TabHost wants its own content frame; the fragments go into the container below it.
        FrameLayout tabContent = new FrameLayout(this);
        tabContent.setId(android.R.id.tabcontent);
        // TabHost needs a tabcontent child. At zero size, the tabs' own content views never take
        // up room.
        column.addView(tabContent, new LinearLayout.LayoutParams(0, 0));
        FrameLayout tabContainer = new FrameLayout(this);
        tabContainerId = View.generateViewId();
        tabContainer.setId(tabContainerId);
        // Height 0 with weight 1 gives the fragment container all the height left below the tab
        // bar.
        column.addView(tabContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tabHost.addView(column);
        setContentView(tabHost);
        // setup() looks up the tabs and tabcontent children by their ids, so the views must be
        // attached first.
        tabHost.setup();
        for (int i = 0; i < TAGS.length; i++) {
            // Each tab's own content is an empty View. What the user sees is the fragment.
            tabHost.addTab(tabHost.newTabSpec(TAGS[i]).setIndicator(TITLES[i])
                    .setContent(tag -> new View(this)));
        }
        // Setting the listener after the tabs are added keeps the first addTab from firing it. The
        // direct call below shows the first tab instead.
        tabHost.setOnTabChangedListener(this);
        onTabChanged(tabHost.getCurrentTabTag());
    }

    /** Shows the chosen tab's fragment, adding it the first time, and hides the others. */
    @Override
    public void onTabChanged(String tabId) {
        FragmentManager fragments = getSupportFragmentManager();
        FragmentTransaction transaction = fragments.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = fragments.findFragmentByTag(TAGS[i]);
            if (TAGS[i].equals(tabId)) {
                if (fragment == null) {
                    // The tab's tag is reused as the fragment tag, so later calls find this
                    // fragment instead of adding a second one.
                    transaction.add(tabContainerId, Fragment.instantiate(this, TABS[i].getName()), tabId);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                // Hidden, not removed, so its view and map outlive the switch.
                transaction.hide(fragment);
            }
        }
        transaction.commit();
        // Runs the transaction now, so the shown tab's fragment exists when this method returns.
        fragments.executePendingTransactions();
    }
}
