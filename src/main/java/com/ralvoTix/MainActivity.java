package com.ralvoTix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

/**
 * Hosts the five map tabs; the shown tab's options menu is the activity's.
 */
public class MainActivity extends FragmentActivity {

    // Units converts temperatures only when this is 1 (degF).
    public int userunits = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTabHost tabHost = new FragmentTabHost(this);
        tabHost.setup(this, getSupportFragmentManager(), View.generateViewId());
        tabHost.addTab(tabHost.newTabSpec("radar").setIndicator("Radar"), FragmentTab1.class, null);
        tabHost.addTab(tabHost.newTabSpec("rivers").setIndicator("Rivers"), FragmentTab2.class, null);
        tabHost.addTab(tabHost.newTabSpec("stations").setIndicator("Stations"), FragmentTab3.class, null);
        tabHost.addTab(tabHost.newTabSpec("satellite").setIndicator("Satellite"), FragmentTab4.class, null);
        tabHost.addTab(tabHost.newTabSpec("usradar").setIndicator("US Radar"), FragmentTab5.class, null);
        setContentView(tabHost);
    }
}
