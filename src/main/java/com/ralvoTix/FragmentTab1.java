/*
 * Shows a looping animation of five radar frames as a ground overlay on a Google Map, with a
 * transparency slider and a menu that switches the radar product. initialize waits on a background
 * thread for the map and then has readPage fetch a directory listing; the listing's first five
 * names go into readPage.pictArray and set pictNameDownloaded. displayImage's thread waits for
 * that flag, then starts five DownloadImage tasks that save gzip TIFFs and convert them to PNGs in
 * the app files directory. The fifth completed task sets imgArrayDownloaded, and the thread then
 * starts a Timer whose ticks run Timer_Tick on the UI thread to draw the PNG for intImgCounter.
 * The volatile flags, sd, the file names and the frame counters are shared by the UI thread, the
 * timer thread and the two polling threads, so sd must be set before any file path is built.
 */
package com.ralvoTix;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.beyka.tiffbitmapfactory.IProgressListener;
import org.beyka.tiffbitmapfactory.TiffConverter;
import org.xml.sax.InputSource;

public class FragmentTab1 extends Fragment implements GoogleMap.OnMarkerClickListener, View.OnClickListener, View.OnCreateContextMenuListener,
        SeekBar.OnSeekBarChangeListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Seek bar progress is divided by this to give overlay transparency, so progress 100 gives
     * 1.0, fully transparent, and 0 gives an opaque overlay.
     */
    private static final int TRANSPARENCY_MAX = 100;
    /**
     * Zoom level used by setUpMap when it moves the camera to PuertoRico1.
     */
    private static final int zoom1 = 7;
    /**
     * Argument key read in onViewCreated.
     */
    private static final String POSITION_KEY = "POSITION";
    private static String TAG = FragmentTab1.class
            .getSimpleName();
    /**
     * Set in onCreate and set to null in onDestroyView; the image download thread checks it before
     * it posts work to the UI thread.
     */
    private static FragmentTab1 tab1Fragment;
    /**
     * Volatile because initialize's background thread polls it every 100 ms until onMapReady
     * assigns it.
     */
    private volatile GoogleMap mMap1;
    private MarkerOptions radarCenter;
    /**
     * Centre of the radar overlay, the range circles and the centre marker. LatLng wraps
     * longitudes outside -180..180, so 293.9218 is stored as 293.9218 - 360 = -66.0782.
     */
    private static final LatLng prLatLng = new LatLng(18.1157, 293.9218);
    /**
     * Camera target used by setUpMap.
     */
    private static final LatLng PuertoRico1 = new LatLng(17.8, 294.4);
    /**
     * Wrapper returned from onCreateView; onConfigurationChanged empties it and adds a freshly
     * inflated layout, so the fragment's root view never changes.
     */
    private FrameLayout RadarFrameLayout;
    private AdView adView;
    private ProgressBar pgbRDownload;
    private TextView txvRProgress;
    private String tagState = "Events";
    private String selectedData = "temperature";
    /**
     * Five frame slots. Each slot is indexed by the file index passed to DownloadImage, not by the
     * order in which downloads finish.
     */
    private Bitmap[] radarImg = new Bitmap[5];
    /**
     * Assigned in initialize from the app files directory. Fields below that are built from it
     * before then get a null parent, so they hold only the bare name until they are reassigned.
     */
    private File sd;
    /**
     * Base name for frame files: slot 3, for example, is stored as radarimg3.TIF and converted to
     * radarimg3.PNG.
     */
    private String filename = "radarimg";
    private File dest = new File(sd, filename);
    private File destToMap = new File(sd, filename);
    private FileOutputStream storedbitmap = null;
    private PolylineOptions radarSweepOptions;
    private CircleOptions radarRangeOverlay, radarCenterOverlay;
    private GroundOverlay mGroundOverlay;
    /**
     * Counts completed downloads in DownloadImage.onPostExecute; it runs 0 to 4 and returns to 0
     * on the fifth completion.
     */
    private int imgIndex = 0;
    /**
     * Index of the frame that the next timer tick draws.
     */
    private int intImgCounter = 0;
    /**
     * End point of the sweep polyline; its longitude is wrapped the same way as prLatLng's.
     */
    private LatLng rangeLatLng = new LatLng(18.1, 291.628);
    /**
     * Listing page for the current product. Its first five parsed names become the frames, so the
     * order the server lists files in decides which frames are shown.
     */
    private String pathRadar = "https://mrms.ncep.noaa.gov/data/RIDGEII/L3/TJUA/CREF/?C=M;O=D";
    /**
     * Base path that each parsed file name is appended to when a frame is downloaded.
     */
    private String pathImgRadar = "https://mrms.ncep.noaa.gov/data/RIDGEII/L3/TJUA/CREF/";
    private BitmapFactory.Options bmOptions = null;
    /**
     * A single instance is reused for every product, so its pictArray and pictNameDownloaded are
     * shared with displayImage's polling thread.
     */
    private ReadWebpageAsyncTask readPage = new ReadWebpageAsyncTask();
    private Runnable myRunnable;
    // Shows the next downloaded radar frame on the map
    private Runnable Timer_Tick = new Runnable() {
        // With the timer at 600 ms, a full cycle is five drawn ticks plus one tick that only
        // resets the counter: six ticks, 3.6 s.
        @Override
        public void run() {
            // Once the counter reaches 5, this tick draws nothing and only restarts the loop at
            // frame 0.
            if (intImgCounter == 5) {
                intImgCounter = 0;
            } else {
                if (mMap1 != null) {
                    // Clearing removes every marker, circle and overlay, so the range circle and
                    // the centre marker are added again below on each frame; the my-location layer
                    // is turned on again only if the permission is held.
                    mMap1.clear();
                    if (ActivityCompat.checkSelfPermission(view1.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mMap1.setMyLocationEnabled(true);
                    }
                }
                m1UiSettings = mMap1.getUiSettings();
                radarCenter = new MarkerOptions()
                        .position(prLatLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(rCenter));
                // For example, counter 2 reads radarimg2.PNG from the files directory.
                destToMap = new File(sd, filename + intImgCounter + ".PNG");
                // An empty slot (a failed download, or one still running) skips the tick without
                // advancing the counter, so the same frame is tried again on the next tick.
                if (radarImg[intImgCounter] != null) {
                    // angleline moves 10 degrees on each tick that has a frame and wraps after
                    // passing 350: 340 becomes 350, 350 becomes 360, and 360 becomes 0.
                    if (angleline > 350) {
                        angleline = 0;
                    } else {
                        angleline = angleline + 10;
                    }
                    try {
                        // The counter only advances when the PNG exists and is readable, so a
                        // missing file holds the loop on that frame.
                        if (destToMap.exists() && destToMap.canRead()) {
                            pgbRDownload.setVisibility(View.GONE);
                            txvRProgress.setVisibility(View.GONE);
                            if (mGroundOverlay != null) {
                                mGroundOverlay.remove();
                            }
                            BitmapDescriptor radarImage = BitmapDescriptorFactory.fromPath(destToMap.getAbsolutePath());
                            // The overlay is a 700 km square centred on prLatLng. The seek bar
                            // progress is divided by TRANSPARENCY_MAX to give the 0..1
                            // transparency, so progress 50 gives 0.5.
                            mGroundOverlay = mMap1.addGroundOverlay(new GroundOverlayOptions()
                                    .image(radarImage).position(prLatLng, 700000f, 700000f)
                                    .transparency(mTransparencyBar.getProgress() / (float) TRANSPARENCY_MAX));
                            // Range circle of radius 251500 m around prLatLng, redrawn because
                            // clear removed it.
                            mMap1.addCircle(radarRangeOverlay);
                            // Anchor 0.5, 0.5 centres the scaled radar icon on prLatLng instead of
                            // hanging it from its bottom edge.
                            mMap1.addMarker(radarCenter).setAnchor(0.5f, 0.5f);
                            intImgCounter++;
                        }
                    } catch (Exception e) {
                        e.getCause();
                        // Any exception during drawing stops this Timer for good; frames only move
                        // again once postRadarImg or initialize creates a new Timer.
                        myTimer.cancel();
                        myTimer.purge();
                    }
                }
            }
        }
    };
    /**
     * Volatile because the fifth DownloadImage.onPostExecute sets it on the UI thread while
     * displayImage's thread polls it.
     */
    private volatile boolean imgArrayDownloaded = false;
    /**
     * Set to true by TimerMethod on every tick; postRadarImg and setUpMap read it to tell whether
     * the loop is active.
     */
    private boolean blnTimerRunning = false;
    private Thread downloadImageIndexThread;
    private Thread downloadImagesThread;
    private SupportMapFragment mapFrag1;
    private UiSettings m1UiSettings;
    private Timer myTimer;
    private int angle4;
    private Bitmap rCenter = null;
    private SeekBar mTransparencyBar;
    private View view1 = null;
    private ViewGroup mycontainer1 = null;
    private boolean radarOnline = true;
    private String deviceid;
    private int count = 0;
    private int Screen_Orientation;
    private int screenOrientation = 0;
    private int angleline = 0;
    private GoogleApiClient client;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentTab1() {
    }

    /**
     * Also stores the new instance in the static tab1Fragment field.
     */
    private static FragmentTab1 newInstance(Bundle extras) {
        tab1Fragment = new FragmentTab1();
        tab1Fragment.setArguments(extras);
        return tab1Fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empties whatever the superclass call put into the bundle, so this fragment saves no
        // state of its own.
        outState.clear();
    }

    // Called when screen orientation changes
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The map fragment is removed at once with commitNow, before the layout is inflated again,
        // so initialize's findFragmentById lookup finds the map from the new layout.
        getChildFragmentManager().beginTransaction().remove(mapFrag1).commitNow();
        LayoutInflater inflater = getLayoutInflater(null);
        // Only landscape and portrait add a new view below; any other orientation value leaves the
        // wrapper empty.
        RadarFrameLayout.removeAllViewsInLayout();
        Screen_Orientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view1 = null;
            view1 = inflater.inflate(R.layout.fragment_radar, null);
            RadarFrameLayout.addView(view1);
            try {
                // Runs the whole pipeline again: it clears the frames, replaces the timer, and
                // fetches the listing and all five images again.
                initialize();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Log.e(TAG, "Google Play Services Not Available");
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view1 = null;
            view1 = inflater.inflate(R.layout.fragment_radar, null);
            RadarFrameLayout.addView(view1);
            try {
                initialize();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Log.e(TAG, "Google Play Services Not Available");
            }
        }
        //****** LANDSCAPE & PORTRAIT MODE END

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        // Keeps a static reference to this fragment; displayImage's thread checks it before
        // posting to the UI thread.
        tab1Fragment = this;
        // Starts the mobile ads SDK before adView.loadAd runs in initialize.
        MobileAds.initialize(this.getContext(), "ca-app-pub-0000000000000000~0000000000");
        Log.d(tagState, "Executing onCreate() event");
    }


    //GET VIEW FROM FRAGMENT_RADAR
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view1 = null;
        // The inflated layout is placed inside this wrapper so onConfigurationChanged can swap it
        // without replacing the fragment's root view.
        RadarFrameLayout = new FrameLayout(getActivity());
        view1 = inflater.inflate(R.layout.fragment_radar, container, false);
        mycontainer1 = (ViewGroup) view1.getParent();
        RadarFrameLayout.addView(view1);

        return RadarFrameLayout;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets this fragment add the weather menu through onCreateOptionsMenu.
        setHasOptionsMenu(true);
        // Get arguments from bundle
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getInt(POSITION_KEY);
        }

        // Nothing is downloaded or drawn unless Play Services reports SUCCESS.
        if (checkPlayServices()) {
            try {
                initialize();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Log.e(TAG, "Google Play Services Not Available");
            }
        }

        client = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    /**
     * Returns true only when Play Services is available. A user-resolvable error shows the
     * platform's error dialog, and the method still returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(super.getActivity());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(super.getActivity(), result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(tagState, "Executing onStop() event");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (view1 != null)
            view1.destroyDrawingCache();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The frame timer and the download wait end with the view.
        if (myTimer != null) myTimer.cancel();
        if (downloadImagesThread != null) downloadImagesThread.interrupt();
        tab1Fragment = null;
        // Passes the end of the view on to the child map fragment as well.
        if (mapFrag1 != null) mapFrag1.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // This assignment also releases the polling loop in initialize's index thread.
        mMap1 = googleMap;
        mMap1.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // When frames and names are ready and the loop is running, setUpMap cancels the timer and
        // clears blnTimerRunning, so the call below starts a fresh 600 ms Timer.
        setUpMap();
        if (!blnTimerRunning)
            postRadarImg();
    }

    /**
     * Deletes radarimg0 to radarimg4, in both the .PNG and the .TIF form, from sd. It leaves
     * intImgCounter at 4, and displayImage's UI runnable sets it back to 0 before the loop
     * restarts.
     */
    private void fileCleaner() {
        for (int i = 0; i < 5; i++) {
            intImgCounter = i;

            destToMap = new File(sd, filename + intImgCounter + ".PNG");
            if (destToMap.isFile()) {
                destToMap.delete();
            }

            destToMap = new File(sd, filename + intImgCounter + ".TIF");
            if (destToMap.isFile()) {
                destToMap.delete();
            }
        }
    }

    //INITIALIZE THE MAP
    private void initialize() throws GooglePlayServicesNotAvailableException {
        // Must come first: fileCleaner, Timer_Tick and DownloadImage all build paths from sd.
        // requireNonNull throws if the fragment is not attached to a context.
        sd = Objects.requireNonNull(getContext()).getFilesDir();
        cleanImgArray();
        if (view1 != null) {//imports the google playServices map fragment 'map'
            MapsInitializer.initialize(view1.getContext());
            mapFrag1 = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map1);
            // onMapReady runs later on the main thread, once the map is ready.
            mapFrag1.getMapAsync(this);
        }
        // Old frame files are deleted before the new downloads; pullData below deletes them again.
        fileCleaner();

        pgbRDownload = (ProgressBar) view1.findViewById(R.id.pgbRDownload);
        pgbRDownload.setMax(100);
        txvRProgress = (TextView) view1.findViewById(R.id.txvRProgress);
        txvRProgress.setText("Initializing...");
        mTransparencyBar = (SeekBar) view1.findViewById(R.id.transparencySeekBar);
        //set progress state for transparency seekbar
        mTransparencyBar.setProgress(0);
        mTransparencyBar.setOnSeekBarChangeListener(this);
        bmOptions = new BitmapFactory.Options();
        // A sample size of 1 means decodes are not downsampled.
        bmOptions.inSampleSize = 1;
        imgArrayDownloaded = false;
        txvRProgress.setText("Connecting to Servers...");
        txvRProgress.setText("Receiving Image Index...");
        // Range ring of 251500 m plus a 5000 m centre ring. Colours are ARGB, so 0x1F0000FF is
        // blue at alpha 31 of 255.
        radarRangeOverlay = new CircleOptions().center(prLatLng)
                .radius(251500).fillColor(0x1F0000FF).strokeColor(0xFF0000FF).strokeWidth(1);
        radarCenterOverlay = new CircleOptions().center(prLatLng)
                .radius(5000).fillColor(0x110000FF).strokeColor(0xFF0000FF).strokeWidth(1);
        radarSweepOptions = new PolylineOptions()
                .add(prLatLng).add(rangeLatLng).color(0xFF0000FF).width(3);
        rCenter = BitmapFactory.decodeResource(getResources(), R.drawable.doppler_on_small);
        // ScaleBitmap at 0.2 shrinks the icon to one fifth; a 120 by 120 drawable becomes 24 by
        // 24.
        rCenter = ScaleBitmap(rCenter, 0.2f);
        // A cancelled Timer cannot take new tasks, so the old one is cancelled and a new one is
        // created. This keeps a repeated initialize, such as after an orientation change, from
        // leaving two timers ticking.
        if (myTimer != null) myTimer.cancel();
        myTimer = new Timer();
        blnTimerRunning = false;

        adView = (AdView) view1.findViewById(R.id.adware1layout);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Waits for onMapReady before fetching the listing, because parsing the listing adds a
        // marker to mMap1. An interrupt is only logged, and the wait goes on.
        myRunnable = new Runnable() {
            public void run() {
                while (mMap1 == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (view1 != null)
                    readPage.readWebpage(pathRadar);
            }
        };
        downloadImageIndexThread = new Thread(myRunnable);
        downloadImageIndexThread.start();
        // If the map already exists it is set up now; otherwise onMapReady sets it up.
        setUpMapIfNeeded();
        // Starts the image thread, which waits for the listing requested above before it downloads
        // anything.
        pullData(pathImgRadar);
    }

    //next section updates progress bar when downloading file.
    public void progressUpdate(Integer progress) {
        String[] count_dots = {"Receiving Image Index.", "Receiving Image Index..", "Receiving Image Index...", "Receiving Image Index...."};

        if (count == 4) count = 0;
        if (view1 != null) {
            pgbRDownload = (ProgressBar) view1.findViewById(R.id.pgbRDownload);
            pgbRDownload.setMax(100);
            txvRProgress = (TextView) view1.findViewById(R.id.txvRProgress);
            // If an earlier parse marked the radar offline, the text turns into a red notice in
            // place of the progress.
            if (radarOnline) {
                txvRProgress.setText(count_dots[count] + progress);
                pgbRDownload.setProgress(progress);
                count++;

            } else {
                txvRProgress.setText("Radar Images Not Available");
                txvRProgress.setBackgroundColor(Color.RED);
            }
        }
    }

    /**
     * Starts the repeating frame timer. A fresh Timer, replacing the old one, ticks every 600 ms;
     * if a timer is already marked running, another task is added to it at 300 ms.
     */
    private void postRadarImg() {
        if (!blnTimerRunning) {
            // Replaces the timer; the task below first runs at once and then every 600 ms on the
            // timer thread.
            myTimer.cancel();
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        TimerMethod();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }, 0, 600);
        } else if (blnTimerRunning) {
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        TimerMethod();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

            }, 0, 300);
        }
    }

    //ROTATE THE BITMAP
    private static Bitmap RotateBitmap(Bitmap source, float angle, int angleline) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angleline, source.getWidth() / 2, source.getHeight() / 2);
        matrix.postTranslate(source.getWidth() / 2, source.getHeight() / 2);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }//rotate bitmap method end

    private void TimerMethod() {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.
        //We call the method that will work with the UI
        //through the runOnUiThread method.
        this.getActivity().runOnUiThread(Timer_Tick);
        // Set after the UI work is posted, so from the first tick on postRadarImg and setUpMap
        // treat the loop as running.
        blnTimerRunning = true;
    }

    /**
     * An existing map only gets its hybrid type and setUpMap applied again; otherwise the map is
     * requested, and onMapReady does the setup.
     */
    private void setUpMapIfNeeded() {
        if (mMap1 == null) {
            // Try to obtain the map from the SupportMapFragment.
            mapFrag1 = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map1);
            mapFrag1.getMapAsync(this);

            if (mMap1 != null) {
                setUpMap();
            }
        } else if (mMap1 != null) {
            mMap1.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            setUpMap();
        }
    }

    //MAP OBJECTS END

    //This is where we initialize requested Radar type from image server and turnon TimeMethod/display method to loop

    private void setUpMap() {
        pgbRDownload = (ProgressBar) view1.findViewById(R.id.pgbRDownload);
        pgbRDownload.setMax(100);
        txvRProgress = (TextView) view1.findViewById(R.id.txvRProgress);
        mTransparencyBar = (SeekBar) view1.findViewById(R.id.transparencySeekBar);
        mMap1.moveCamera(CameraUpdateFactory.newLatLngZoom(PuertoRico1, zoom1));
        radarRangeOverlay = new CircleOptions().center(prLatLng)
                .radius(251500).fillColor(0x1F0000FF).strokeColor(0xFF0000FF).strokeWidth(1);
        radarCenterOverlay = new CircleOptions().center(prLatLng)
                .radius(5000).fillColor(0x110000FF).strokeColor(0xFF0000FF).strokeWidth(1);
        radarSweepOptions = new PolylineOptions()
                .add(prLatLng).add(rangeLatLng).color(0xFF0000FF).width(3);
        m1UiSettings = mMap1.getUiSettings();
        m1UiSettings.setZoomControlsEnabled(false);
        m1UiSettings.setCompassEnabled(true);
        if (ActivityCompat.checkSelfPermission(view1.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            m1UiSettings.setMyLocationButtonEnabled(true);
            mMap1.setMyLocationEnabled(true);
        }
        m1UiSettings.setScrollGesturesEnabled(true);
        m1UiSettings.setZoomGesturesEnabled(true);
        m1UiSettings.setTiltGesturesEnabled(true);
        m1UiSettings.setRotateGesturesEnabled(true);

        rCenter = BitmapFactory.decodeResource(getResources(), R.drawable.doppler_on_small);
        rCenter = ScaleBitmap(rCenter, 0.2f);
        // Acts only when all five frames and the listing names are ready. A running loop is
        // stopped and the map is cleared, with the offline icon and notice shown if the radar is
        // offline. A stopped loop gets one tick drawn at once.
        if ((imgArrayDownloaded) && (readPage.pictNameDownloaded)) {
            try {
                if (blnTimerRunning) {
                    myTimer.cancel();
                    myTimer.purge();
                    if (mMap1 != null) {
                        // Clear the map because we don't want duplicates of the markers.
                        mMap1.clear();
                        if (!radarOnline) {
                            rCenter = BitmapFactory.decodeResource(view1.getResources(), R.drawable.doppler_off_small);
                            rCenter = ScaleBitmap(rCenter, 0.2f);
                            radarCenter = new MarkerOptions()
                                    .position(prLatLng)
                                    .icon(BitmapDescriptorFactory.fromBitmap(rCenter));
                            mMap1.addMarker(radarCenter).setAnchor(0.5f, 0.5f);
                            txvRProgress = (TextView) view1.findViewById(R.id.txvRProgress);
                            txvRProgress.setVisibility(View.VISIBLE);
                            txvRProgress.setText("RADAR OFFLINE");
                            txvRProgress.setBackgroundColor(Color.RED);
                        }

                    }
                    // Marks the loop as stopped so that a following postRadarImg, as onMapReady
                    // does, builds a new Timer.
                    blnTimerRunning = false;
                } else {
                    // Draws one frame now; TimerMethod also sets blnTimerRunning.
                    TimerMethod();
                    mTransparencyBar.setOnSeekBarChangeListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //SECTION RESPONSIBLE FOR DOWNLOADING, AND DISPLAYING WEATHER IMAGE
    private void pullData(String path) {
        fileCleaner();
        displayImage(path);
    }

    /**
     * Empties all five frame slots and resets imgIndex so that it counts the next five downloads
     * from 0.
     */
    private void cleanImgArray() {
        imgArrayDownloaded = false;
        for (int i = 0; i < 5; i++) {
            // Resetting imgIndex matters because onPostExecute uses it to detect the fifth
            // completion.
            imgIndex = 0;
            radarImg[i] = null;
        }
    }

    /**
     * Downloads five frames in parallel. The names come from readPage.pictArray, so the index page
     * must be parsed first. The array is reset beforehand so that imgIndex counts from 0.
     */
    private void displayImage(final String ImgPath) {
        //set visibility of the progress bar to visible
        pgbRDownload.setVisibility(View.VISIBLE);
        txvRProgress.setVisibility(View.VISIBLE);
        cleanImgArray();
        // New task objects are made on each call, since an AsyncTask can be executed only once.
        final DownloadImage task1 = new DownloadImage();
        if (task1.getStatus() == AsyncTask.Status.RUNNING)
            task1.cancel(true);
        final DownloadImage task2 = new DownloadImage();
        if (task2.getStatus() == AsyncTask.Status.RUNNING)
            task2.cancel(true);
        final DownloadImage task3 = new DownloadImage();
        if (task3.getStatus() == AsyncTask.Status.RUNNING)
            task3.cancel(true);
        final DownloadImage task4 = new DownloadImage();
        if (task4.getStatus() == AsyncTask.Status.RUNNING)
            task4.cancel(true);
        final DownloadImage task5 = new DownloadImage();
        if (task5.getStatus() == AsyncTask.Status.RUNNING)
            task5.cancel(true);
        // This thread blocks, polling every 50 ms, until the index page is parsed. It then starts
        // the five tasks and polls again until all five have completed. The next call, or the
        // view's end, interrupts a thread that is still waiting, and it stops.
        if (downloadImagesThread != null) downloadImagesThread.interrupt();
        Thread t2 = new Thread() {
            public void run() {
                while (!readPage.pictNameDownloaded) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (readPage.pictNameDownloaded) {
                    pgbRDownload.setProgress(0);
                    // Each task gets a URL and a file index as strings. The first listed name is
                    // stored as index 4 and the fifth as index 0, so the loop plays pictArray[4]
                    // first and pictArray[0] last.
                    task1.execute(ImgPath + readPage.pictArray[0], "4");
                    pgbRDownload.setProgress(0);
                    task2.execute(ImgPath + readPage.pictArray[1], "3");
                    pgbRDownload.setProgress(0);
                    task3.execute(ImgPath + readPage.pictArray[2], "2");
                    pgbRDownload.setProgress(0);
                    task4.execute(ImgPath + readPage.pictArray[3], "1");
                    pgbRDownload.setProgress(0);
                    task5.execute(ImgPath + readPage.pictArray[4], "0");
                    pgbRDownload.setProgress(0);
                    // Names that fail to parse leave this thread waiting until the next
                    // displayImage call or onDestroyView interrupts it.
                    while (!imgArrayDownloaded) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // Skips the UI post once onDestroyView has set tab1Fragment to null.
                    if ((view1 != null) && (tab1Fragment != null)) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (imgArrayDownloaded) {
                                    // Starts playback at radarimg0, since fileCleaner left the
                                    // counter at 4.
                                    intImgCounter = 0;
                                    if (blnTimerRunning) {
                                        // Clearing the flag makes postRadarImg replace the timer
                                        // with a fresh 600 ms one, rather than adding a second
                                        // task to the running timer.
                                        blnTimerRunning = false;
                                    }
                                    postRadarImg();
                                }
                            }
                        });
                    }
                }
            }
        };
        downloadImagesThread = t2;
        t2.start();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Changes the current overlay at once; Timer_Tick reads the bar again for each new frame.
     * Progress 30 gives transparency 0.3.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mGroundOverlay != null) {
            mGroundOverlay.setTransparency(progress / (float) TRANSPARENCY_MAX);
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {

        // Returning false lets the map run its default marker handling: it moves the camera to the
        // marker and opens its info window.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }


    //SETTING UP MENU OPTIONS

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu with the activity's inflater rather than the one passed in.
        MenuInflater mi = getActivity().getMenuInflater();
        mi.inflate(R.menu.weather_menu, menu);
        super.onCreateOptionsMenu(menu, mi);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        return MenuChoice(item);
    }

    /**
     * Each product item sets the listing path and the image base path, calls readWebpage, then
     * calls pullData. readWebpage clears pictNameDownloaded before it returns, so the new polling
     * thread waits for the new listing instead of reusing the old names. Returning false lets
     * normal menu processing go on.
     */
    private boolean MenuChoice(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.w_item0:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "Digital-Differential-Reflectivity";
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/BDZD/?C=M;O=D";
                readPage.readWebpage(pathRadar);
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/BDZD/";
                pullData(pathImgRadar);
                break;
            case R.id.w_item1:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "Storm-Relative-Mean-Radial-Velocity";
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/BSRM/?C=M;O=D";
                readPage.readWebpage(pathRadar);
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/BSRM/";
                pullData(pathImgRadar);
                break;
            case R.id.w_item2:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "L3-Base-Velocity";
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/BVEL/?C=M;O=D";
                readPage.readWebpage(pathRadar);
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/BVEL/";
                pullData(pathImgRadar);
                break;
            case R.id.w_item3:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "Rainfall-Accumulation_One-Hour";
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/BOHP/?C=M;O=D";
                readPage.readWebpage(pathRadar);
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/BOHP/";
                pullData(pathImgRadar);
                break;
            case R.id.w_item4:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "composite-reflectivity";
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/CREF/?C=M;O=D";
                readPage.readWebpage(pathRadar);
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/CREF/";
                pullData(pathImgRadar);
                break;
            case R.id.w_item5:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "Digital-Differential-Reflectivity";
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/BDSA/?C=M;O=D";
                readPage.readWebpage(pathRadar);
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L3/TJUA/BDSA/";
                pullData(pathImgRadar);
                break;
            case R.id.w_item6:
                // Dialogs built with the current view's context.
                new AboutClass(view1.getContext()).show();
                break;
            case R.id.w_item7:
                new PolicyLicenses(view1.getContext()).show();
                break;
            default:
                // Any other item only changes the label; nothing is downloaded.
                selectedData = "base-reflectivity";
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    public void myAbout() {
        // Shows the about text in a dialog; the neutral button only closes it.
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(super.getActivity());
        dlgAlert.setMessage(R.string.strAbout);
        dlgAlert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //dismiss the dialog
            }
        });
        dlgAlert.show();
    }

    //SCALE BITMAP
    private static Bitmap ScaleBitmap(Bitmap bitmap, float scaleXY) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postScale(scaleXY, scaleXY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Replaces every pixel whose red, green and blue each fall inside their inclusive ranges,
     * ignoring alpha, and returns a new ARGB_8888 bitmap; null input gives null. With all three
     * ranges 0..10, pixel (5, 3, 8) is replaced and (5, 3, 11) is kept.
     */
    public static Bitmap repleceIntervalColor(Bitmap bitmap, int startRed, int endRed, int startGreen, int endGreen, int startBlue, int endBlue, int replaceWithIntColor) {
        if (bitmap != null) {
            int width = bitmap.getWidth();//getting row pixels
            int height = bitmap.getHeight();//getting column pixels
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);//putting pixels in array from bitmap
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are row-major: pixel (x, y) sits at y * width + x.
                    int index = y * width + x;
                    int redValue = Color.red(pixels[index]);
                    int greenValue = Color.green(pixels[index]);
                    int blueValue = Color.blue(pixels[index]);

                    if (redValue >= startRed && redValue <= endRed &&
                            greenValue >= startGreen && greenValue <= endGreen &&
                            blueValue >= startBlue && blueValue <= endBlue) {
                        pixels[index] = replaceWithIntColor;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);//returning bitmap to main method
            return bitmap;
        }
        return null;
    }

    //READS THE IMAGE INDEX LIST FROM THE SERVER AND STORES THE IMAGE FILE NAMES
    public class ReadWebpageAsyncTask {
        /**
         * Six slots; a successful parse fills indices 0 to 4.
         */
        public String[] pictArray = new String[6];
        /**
         * Volatile so threads polling it see the write made on the UI thread in onPostExecute.
         */
        public volatile boolean pictNameDownloaded = false;

        /**
         * The flag is cleared before the new request starts, so threads polling pictNameDownloaded
         * wait for this page rather than using names from the previous product. Each new page is
         * parsed, even after an earlier one showed the radar offline.
         */
        public void readWebpage(String path) {
            pictNameDownloaded = false;
            radarOnline = true;
            DownloadWebPageTask task = new DownloadWebPageTask();
            if (task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(true);
            // Parsing happens in onPostExecute on the UI thread, which sets pictNameDownloaded
            // only on success.
            task.execute(path);
        }

        //DOWNLOADS THE INDEX PAGE AND PARSES THE RADAR IMAGE NAMES
        public class DownloadWebPageTask extends AsyncTask<String, Integer, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            /**
             * Reads at most 16 lines, stopping early if the thread is interrupted. Lines are
             * joined without newlines, so the parser's split patterns must match across the joined
             * text. Any exception is logged, and whatever was read so far, possibly empty, is
             * returned.
             */
            protected String doInBackground(String... urls) {
                String response = "";
                try {
                    //define the URL we want to load data from
                    URL url = new URL(urls[0]);
                    //open a URL connection
                    HttpURLConnection urlConnection;

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.29 Safari/537.36");
                    urlConnection.connect();
                    InputStream inputStream;
                    inputStream = urlConnection.getInputStream();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
                    String line = "";
                    int i = 0;
                    while (((line = rd.readLine()) != null) && !Thread.interrupted() && i < 16) {
                        response += line;
                        i++;
                        // Progress is 9 times the count of whole 10000-character blocks read: 9 at
                        // 10000 characters, 27 at 30000.
                        publishProgress(9 * (response.length() / 10000));
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Runs on the UI thread and forwards to the fragment's progress display.
                progressUpdate(values[0]);
            }

            protected void onPostExecute(String result) {
                // An empty result means the download failed. An offline radar is not parsed again
                // until readWebpage sets radarOnline back to true.
                if ((result != "") && (radarOnline == true)) {
                    // Keeps what follows the parent directory row. If that marker is missing,
                    // indexing the split result throws, the radar is marked offline, and parsing
                    // goes on over the whole response.
                    String[] valueLine = result.split("Parent Directory</a></td><td>&nbsp;</td><td align=\"right\">  - </td></tr><tr><td><a");
                    String[] valueDisplay = new String[100];
                    try {
                        result = valueLine[1];
                    } catch (Exception e) {
                        radarOnline = false;
                    }
                    // Each table row boundary becomes ";", so splitting yields one string per row.
                    String lines[] = result.replace("</td></tr><tr><td><a", ";").split(";");
                    for (int i = 0; i < lines.length; i++) {
                        if (lines[i].contains("TJUA")) {
                            // The name is taken at a fixed offset: characters 7 through 41, 35
                            // characters, of each row that contains TJUA.
                            valueDisplay[i] = lines[i].substring(7, 42);
                        }
                    }
                    // Compacts out null and empty slots while keeping their order.
                    valueDisplay = new RemoveNullValue().main(valueDisplay);
                    // At least five names are needed. With seven names, pictArray[0..4] receives
                    // the first five.
                    if ((valueDisplay.length != 0) && (valueDisplay.length > 4)) {
                        for (int i = 1; i < 6; i++) {
                            pictArray[i - 1] = valueDisplay[i - 1];
                        }
                        radarOnline = true;
                        rCenter = BitmapFactory.decodeResource(view1.getResources(), R.drawable.doppler_on_small);
                        rCenter = ScaleBitmap(rCenter, 0.2f);
                        radarCenter = new MarkerOptions()
                                .position(prLatLng)
                                .icon(BitmapDescriptorFactory.fromBitmap(rCenter));
                        mMap1.addMarker(radarCenter).setAnchor(0.5f, 0.5f);
                        // Set last; writing a volatile field after pictArray is filled makes the
                        // names visible to the thread that sees this flag become true.
                        pictNameDownloaded = true;
                    } else {
                        radarOnline = false;
                        rCenter = BitmapFactory.decodeResource(view1.getResources(), R.drawable.doppler_off_small);
                        rCenter = ScaleBitmap(rCenter, 0.2f);
                        radarCenter = new MarkerOptions()
                                .position(prLatLng)
                                .icon(BitmapDescriptorFactory.fromBitmap(rCenter));
                        mMap1.addMarker(radarCenter).setAnchor(0.5f, 0.5f);
                        // Left false, so displayImage's thread keeps waiting until another listing
                        // parses or the thread is interrupted.
                        pictNameDownloaded = false;
                        txvRProgress.setText("Radar Images Not Available");
                        txvRProgress.setBackgroundColor(Color.RED);
                    }
                }
            }
        }

        /**
         * Returns a new array holding only the non-null, non-empty strings, in their original
         * order; an input with none of them gives an empty array.
         */
        public class RemoveNullValue {

            public String[] main(String[] tmp) {
                List<String> list = new ArrayList<String>();
                for (String s : tmp) {
                    if (s != null && s.length() > 0) {
                        list.add(s);
                    }
                }
                tmp = list.toArray(new String[list.size()]);

                return tmp;
            }
        }
    }

    /**
     * Downloads one frame. Arguments are the full URL and the file index 0 to 4, which names the
     * files and selects the radarImg slot.
     */
    private class DownloadImage extends AsyncTask<String, Integer, Bitmap> {
        //STORES INFORMATION FROM A SINGLE IMAGE
        private Bitmap bitmap = null;
        int intProgress = 0;
        /**
         * Stays -1 until doInBackground parses the index; onPostExecute uses it as the slot.
         */
        private int intFile = -1;


        //OVERRIDE METHODS FROM ASYNCTASK FOR BACKGROUND FILE DOWNLOAD
        @Override
        protected void onPreExecute() {
        }

        @Override //METHOD USED TO DOWNLOAD IMAGE FILE

        protected Bitmap doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            int result = -1;
            int i = 0;
            try {
                // A non-numeric index becomes -1 and is used in the file names as is.
                i = Integer.parseInt(urls[1]);
            } catch (NumberFormatException nfe) {
                Log.e("Could not parse to int", " " + nfe);
                i = -1;
            }
            intFile = i;
            dest = new File(sd, filename + i + ".TIF");
            try {
                //define the URL we want to load data from
                URL url = new URL(urls[0]);
                //open a URL connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.29 Safari/537.36");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                // The body is unpacked as gzip while it is copied, so the saved .TIF is the
                // decompressed data; a body that is not gzip raises an IOException, and the task
                // returns null.
                InputStream gzipStream = new GZIPInputStream(inputStream);
                InputSource file = new InputSource(gzipStream);
                // getByteStream returns the stream the InputSource wraps, so this only adds
                // buffering over the gzip stream.
                InputStream inputStreamTIF = new BufferedInputStream(file.getByteStream());
                OutputStream fos = new FileOutputStream(dest);
                // Each read copies up to 2 MB into the file.
                byte tmpBuffer[] = new byte[2 * 1024 * 1024];//INPUT BUFFER SIZE

                int nReadCnt = 0;

                while ((nReadCnt = inputStreamTIF.read(tmpBuffer)) != -1) {
                    fos.write(tmpBuffer, 0, nReadCnt);
                }
                fos.flush();
                fos.close();
                // The response code is read after the body is written; only 200 leads to
                // conversion and decoding.
                result = urlConnection.getResponseCode();

                inputStreamTIF.close();
                gzipStream.close();
                urlConnection.disconnect();

                if (result == 200) {
                    TiffConverter.ConverterOptions options = new TiffConverter.ConverterOptions();
                    options.throwExceptions = true;
                    // Gives the TIFF converter a 256 MB memory limit and reads the first image
                    // directory of the file.
                    options.availableMemory = 256 * 1024 * 1024;    //256 MB memory
                    options.readTiffDirectory = 0;
                    IProgressListener progressListener = new IProgressListener() {
                        public void reportProgress(long readPixels, long totalPixels) {
                            Log.v("Progress reporter", String.format("Processed %d pixels from %d", readPixels, totalPixels, (readPixels / totalPixels) * 100 + "%"));
                        }
                    };

                    // Writes sd/radarimgN.PNG, the file Timer_Tick later draws from.
                    TiffConverter.convertTiffPng(dest.getAbsolutePath(), sd + "/" + filename + i + ".PNG", options, progressListener);
                    FileInputStream streamIn;
                    try {
                        streamIn = new FileInputStream(new File(sd + "/" + filename + i + ".PNG"));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        streamIn = null;
                    }
                    bitmap = BitmapFactory.decodeStream(streamIn);
                    // Progress is (4 - index) * 25: index 4 reports 0, index 2 reports 50, and
                    // index 0 reports 100.
                    i = 4 - i;
                    i = i * 25;
                    publishProgress(i);
                    streamIn.close();
                    Thread.sleep(50);
                } else {
                    Log.e("Download failed,HTTP=" + result, " - " + urlConnection.getResponseMessage());
                }

            } catch (BufferOverflowException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                Log.e("Error", "" + e);
            }
            return bitmap;
        }//DOWNLOAD IMAGE METHOD END

        @Override
        protected void onProgressUpdate(Integer... values) {
            txvRProgress.setText("Downloading..." + values[0] + "%");
            pgbRDownload.setProgress(values[0]);
        }

        //FOR POST EXECUTE CHECK THE ALREADY DOWNLOADED IMAGES UNTIL ALL FIVE ARE DOWNLOADED
        @Override
        protected void onPostExecute(Bitmap result) {
            // intProgress is only assigned here. Each frame goes to the slot of its file index;
            // imgIndex counts the completions.
            intProgress = 100;
            // Completion order does not matter, and a null result still counts. For example, if
            // the tasks finish in index order 2, 0, 4, 1, 3, imgIndex goes 1, 2, 3, 4, and the
            // fifth completion returns it to 0 and sets imgArrayDownloaded.
            if (imgIndex == 0) {
                radarImg[intFile] = result;
                imgIndex = 1;
            } else if (imgIndex == 1) {
                radarImg[intFile] = result;
                imgIndex = 2;
            } else if (imgIndex == 2) {
                radarImg[intFile] = result;
                imgIndex = 3;
            } else if (imgIndex == 3) {
                radarImg[intFile] = result;
                imgIndex = 4;
            } else if (imgIndex == 4) {

                radarImg[intFile] = result;
                imgIndex = 0;
                imgArrayDownloaded = true;
            }
        }   //END IMAGE ASYNC TASK
    }//DOWNLOAD IMAGE CLASS END
}// END FRAGMENTTAB1 CLASS
