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
import android.view.ContextMenu;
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

public class FragmentTab5 extends Fragment implements View.OnClickListener,
        GoogleMap.OnInfoWindowClickListener, SeekBar.OnSeekBarChangeListener
        , GoogleMap.OnMarkerClickListener, OnMapReadyCallback, View.OnCreateContextMenuListener {
    private String tagState = "Events";
    private static String TAG = "FragmentTab5";
    /**
     * Divisor that maps the transparency seek bar's progress onto the 0 to 1 range the overlay
     * expects.
     */
    private static final int TRANSPARENCY_MAX = 100;
    /**
     * Static handle that onCreate and newInstance set and onDestroyView clears; the download
     * thread in displayImage checks it before it posts an animation restart.
     */
    private static FragmentTab5 tab5Fragment = null;
    private static final String POSITION_KEY = "POSITION";
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private SupportMapFragment mapFrag5;
    /**
     * Volatile because myRunnable polls it from a background thread while onMapReady writes it on
     * the main thread.
     */
    private volatile GoogleMap mMap5;
    private UiSettings m5UiSettings;
    private String selectedData = "temperature";
    private FrameLayout RadarFrameLayout;
    /**
     * Five frame slots indexed by the file number 0 to 4 that each DownloadImage task receives;
     * Timer_Tick shows a frame only while its slot is non-null.
     */
    private Bitmap[] radarImg = new Bitmap[5];
    private int Screen_Orientation;
    /**
     * Base name of the cached frame files: frame k is stored in sd as filename + k + ".TIF" and
     * converted to filename + k + ".PNG".
     */
    private String filename = "USradarimg";
    private static final int zoom5 = 3;
    /**
     * Each DownloadImage task reassigns dest to its .TIF path before writing, and fileCleaner and
     * Timer_Tick reassign destToMap to the file they act on.
     */
    private File dest = new File(this.sd, filename);
    private File destToMap = new File(this.sd, filename);
    private int angle5;
    private FileOutputStream storedbitmap = null;
    private CircleOptions radarRangeOverlay, radarCenterOverlay;
    private Timer myTimer;
    /**
     * imgIndex counts finished image downloads; intImgCounter is the frame Timer_Tick shows next
     * and runs from 0 to 5.
     */
    private int imgIndex = 0, intImgCounter = 0;
    private MarkerOptions radarCenter;
    private PolylineOptions radarSweepOptions;
    /**
     * Far end of the sweep polyline whose other end is prLatLng.
     */
    private LatLng rangeLatLng = new LatLng(36.4757, 265.16218000000003);
    private static final LatLng PuertoRico5 = new LatLng(35.1157, 265.9218);
    /**
     * Shared anchor for the ground overlay, both circles and the radar centre marker.
     */
    private static final LatLng prLatLng = new LatLng(36.4757,265.1218);
    private GroundOverlay mGroundOverlay;
    private ProgressBar pgbRDownload;
    private TextView txvRProgress;
    private SeekBar mTransparencyBar;
    /**
     * pathRadar is the listing page that readPage parses for file names; pathImgRadar is the
     * directory prefix each file name is appended to for download.
     */
    private String pathRadar = "https://mrms.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_QCD/?C=M;O=D",
            pathImgRadar = "https://mrms.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_QCD/";
    private BitmapFactory.Options bmOptions = null;
    /**
     * Single listing reader shared by myRunnable, the menu and the download thread; its
     * pictNameDownloaded flag and pictArray are the hand-off from listing to downloads.
     */
    private ReadWebpageAsyncTask_US readPage = new ReadWebpageAsyncTask_US();
    /**
     * Volatile because DownloadImage.onPostExecute writes it on the main thread while
     * downloadImagesThread polls it.
     */
    private volatile boolean imgArrayDownloaded = false;
    /**
     * Set by the first tick in TimerMethod; postRadarImg uses it to choose between replacing the
     * timer and adding to it, and setUpMap uses it to decide whether to stop or start the
     * animation.
     */
    private boolean blnTimerRunning = false;
    private Bitmap rCenter = null;
    private Thread downloadImageIndexThread;
    private Thread downloadImagesThread;
    /**
     * Advanced by 10 per shown frame and reset after it passes 350, so it steps 0, 10, …, 350,
     * 360, then back to 0.
     */
    private int angleline = 0;
    private View view5 = null;
    private ViewGroup mycontainer5 = null;
    /**
     * Set by the listing parser; progressUpdate and setUpMap pick the online or offline text and
     * marker from it.
     */
    private boolean radarOnline = true;
    private String deviceid;
    private File sd;
    private AdView adView;
    private GoogleApiClient client;
    /**
     * count picks one of the four dotted progress texts and is wrapped to 0 when it reaches 4.
     */
    private int count = 0, screenOrientation = 0;

    /**
     * Builds a fragment with the given arguments and records it in the static tab5Fragment.
     */
    private static FragmentTab5 newInstance(Bundle args) {
        tab5Fragment = new FragmentTab5();
        tab5Fragment.setArguments(args);
        return tab5Fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything the superclass wrote, so a recreated fragment
        // receives an empty saved state.
        outState.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old layout and its map child fragment are removed before the layout is inflated
        // again, and commitNow runs the removal at once, so initialize finds the map fragment of
        // the new layout by R.id.map5.
        RadarFrameLayout.removeAllViewsInLayout();
        getChildFragmentManager().beginTransaction().remove(mapFrag5).commitNow();
        // Both orientation branches inflate the same layout and rerun initialize, which restarts
        // the listing fetch, the downloads and the animation; for any other orientation value the
        // frame stays empty.
        Screen_Orientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view5 = null;
            LayoutInflater inflater = getLayoutInflater(null);
            view5 = inflater.inflate(R.layout.fragment_radar2, null);
            RadarFrameLayout.addView(view5);
            try {
                initialize();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Log.e(TAG, "Google Play Services Not Available");
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view5 = null;
            LayoutInflater inflater = getLayoutInflater(null);
            view5 = inflater.inflate(R.layout.fragment_radar2, null);
            RadarFrameLayout.addView(view5);
            try {
                initialize();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Log.e(TAG, "Google Play Services Not Available");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retention off the fragment is rebuilt together with its activity instead of being
        // kept across it.
        setRetainInstance(false);
        tab5Fragment = this;
        // Initializes the ads library before initialize loads a banner into the adware5layout
        // view.
        MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");
        Log.d(tagState, "Executing onCreate() event");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view5 = null;
        // The inflated layout is wrapped in a FrameLayout created here and returned as the root,
        // so onConfigurationChanged can swap the inner layout while the root view stays the same.
        RadarFrameLayout = new FrameLayout(getActivity());
        view5 = inflater.inflate(R.layout.fragment_radar2, container, false);
        // With attachToRoot false the inflated view has no parent yet, so this stores null.
        mycontainer5 = (ViewGroup) view5.getParent();
        RadarFrameLayout.addView(view5);
        return RadarFrameLayout;
    }

    @Override
    public void onViewCreated(View view5, Bundle savedInstanceState) {
        super.onViewCreated(view5, savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            getArguments().getInt(POSITION_KEY);
        }
        // The map pipeline starts only when Play services report success; otherwise
        // checkPlayServices may have shown a dialog and nothing is downloaded.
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
     * Returns true only for ConnectionResult.SUCCESS; for a user-resolvable code it also shows the
     * library's error dialog, and it returns false for every failing code.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode =
                apiAvailability.isGooglePlayServicesAvailable(super.getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(super.getActivity(), resultCode,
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
        if (view5 != null) view5.destroyDrawingCache();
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
        // Interrupting ends the download thread, whose sleeps return on InterruptedException.
        if (downloadImagesThread != null) downloadImagesThread.interrupt();
        // Clearing the static handle stops a download thread that has already passed its wait from
        // posting an animation restart.
        tab5Fragment = null;
        // The map child fragment's view teardown is called directly on it.
        if (mapFrag5 != null) mapFrag5.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        mMap5 = mMap;
        mMap5.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        setUpMap();
        // postRadarImg runs here only before the first tick, and in that state it replaces the
        // timer with a 600 ms schedule.
        if (!blnTimerRunning) {
            postRadarImg();
        }

    }

    /**
     * Runs on downloadImageIndexThread: it waits for the map because the listing parser adds a
     * marker to mMap5, then starts the listing download; an interrupt during the wait is printed
     * and the loop keeps waiting.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // Wait until the map is ready before requesting the image index
            while (mMap5 == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            if (view5 != null) {
                readPage.readWebpage(pathRadar);
            }
        }
    };

    /**
     * Deletes the PNG and TIF of frames 0 to 4, since Timer_Tick shows a frame whenever its PNG
     * exists and stale files would otherwise appear. As a side effect it leaves intImgCounter at 4
     * and destToMap on filename + "4.TIF".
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

    private void initialize() throws GooglePlayServicesNotAvailableException {
        // sd must be set first because fileCleaner and the download tasks build their paths from
        // it; requireNonNull throws if the fragment has no context.
        sd = (Objects.requireNonNull(getContext())).getFilesDir();
        cleanImgArray();
        if (view5 != null) {
            MapsInitializer.initialize(view5.getContext());
            mapFrag5 = (SupportMapFragment) getChildFragmentManager().
                    findFragmentById(R.id.map5);
            // The map arrives later through onMapReady on the main thread.
            mapFrag5.getMapAsync(this);
        }
        fileCleaner();
        // The progress views must be looked up before pullData, because displayImage makes them
        // visible straight away.
        pgbRDownload = view5.findViewById(R.id.pgbRDownload);
        pgbRDownload.setMax(100);
        txvRProgress = view5.findViewById(R.id.txvRProgress);
        txvRProgress.setText("Initializing...");
        mTransparencyBar = view5.findViewById(R.id.transparencySeekBar);
        mTransparencyBar.setProgress(0);
        mTransparencyBar.setOnSeekBarChangeListener(this);
        bmOptions = new BitmapFactory.Options();
        bmOptions.inSampleSize = 1;
        imgArrayDownloaded = false;
        txvRProgress.setText("Connecting to Servers...");
        txvRProgress.setText("Receiving Image Index...");
        // The previous timer is cancelled and replaced, and blnTimerRunning is reset, so the next
        // postRadarImg takes its first-schedule path.
        if (myTimer != null) myTimer.cancel();
        myTimer = new Timer();
        blnTimerRunning = false;
        adView = view5.findViewById(R.id.adware5layout);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The listing fetch runs on its own thread because it waits for the map before calling
        // readPage.
        downloadImageIndexThread = new Thread(myRunnable);
        downloadImageIndexThread.start();
        // When the map is not ready yet this only requests it again; setUpMap then runs from
        // onMapReady.
        setUpMapIfNeeded();
        // Starts the image download pipeline, whose thread waits until the listing started above
        // has yielded file names.
        pullData(pathImgRadar);
    }

    /**
     * Called on the UI thread from the listing task's onProgressUpdate. The views are looked up
     * again from view5 because a configuration change may have replaced the layout. With count 0
     * and a value of 9 the text reads "Receiving Image Index.9".
     */
    public void progressUpdate(Integer progressValue) {
        final String strArray[] = {"Receiving Image Index.",
                "Receiving Image Index..",
                "Receiving Image Index...",
                "Receiving Image Index...."};
        // Wrapping before use keeps count between 0 and 3, the valid indexes of strArray.
        if (count == 4) count = 0;
        if (view5 != null) {
            pgbRDownload = view5.findViewById(R.id.pgbRDownload);
            pgbRDownload.setMax(100);
            txvRProgress = view5.findViewById(R.id.txvRProgress);
            if (radarOnline) {
                txvRProgress.setText(strArray[count] + progressValue);
                pgbRDownload.setProgress(progressValue);
                txvRProgress.setBackgroundColor(Color.RED);
                count++;
            } else {
                txvRProgress.setText("Radar Images Not Available");
                txvRProgress.setBackgroundColor(Color.RED);
            }
        }
    }

    /**
     * The first schedule ticks every 600 ms on a new Timer that replaces the old one. Once
     * TimerMethod has set blnTimerRunning, further tasks go onto the same Timer at 300 ms,
     * alongside the existing ones.
     */
    private void postRadarImg() {
        if (!blnTimerRunning) {
            // The old timer is cancelled first so two tick schedules never run side by side after
            // a restart.
            myTimer.cancel();
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        TimerMethod();
                    } catch (Exception e) {
                        // The exception is caught inside run because an exception escaping a
                        // TimerTask ends the Timer's thread and stops the animation.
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

    /**
     * Rotates the source by calculateAngle degrees about its centre, and createBitmap filters the
     * transformed result into a new bitmap.
     */
    private static Bitmap RotateBitmap(Bitmap source, float angle, int calculateAngle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(calculateAngle, source.getWidth() / 2, source.getHeight() / 2);
        matrix.postTranslate(source.getWidth() / 2, source.getHeight() / 2);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Runs on the Timer's thread and posts Timer_Tick to the UI thread, where map and view calls
     * must happen; if the fragment is detached, getActivity returns null and the catch in
     * postRadarImg absorbs the failure.
     */
    private void TimerMethod() {
        getActivity().runOnUiThread(Timer_Tick);
        blnTimerRunning = true;
    }

    /**
     * One tick per timer period: with intImgCounter from 0 to 4 it shows that frame and advances,
     * and at 5 it resets to 0 and shows nothing. A full loop is therefore six ticks, 3.6 s at 600
     * ms. If a frame's PNG is missing the counter does not advance, so the loop stays on that
     * frame.
     */
    private  Runnable Timer_Tick = new Runnable() {
        @Override
        public void run() {
            if (intImgCounter == 5) {
                intImgCounter = 0;
            } else {
                if (mMap5 != null) {
                    // Clearing removes every overlay and marker, including the centre marker and
                    // the previous radar frame.
                    mMap5.clear();

                    if (ActivityCompat.checkSelfPermission(view5.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mMap5.setMyLocationEnabled(true);

                    }
                }
                m5UiSettings = mMap5.getUiSettings();
                destToMap = new File(sd, filename + intImgCounter + ".PNG");
                // The frame is drawn only when both its downloaded bitmap slot and its PNG file on
                // disk are present.
                if (radarImg[intImgCounter] != null) {
                    if (angleline > 350) angleline = 0;
                    else angleline += 10;
                    try {
                        if (destToMap.exists() && destToMap.canRead()) {
                            pgbRDownload.setVisibility(View.GONE);
                            txvRProgress.setVisibility(View.GONE);
                            if (mGroundOverlay != null) mGroundOverlay.remove();
                            // The overlay image is read from the PNG file on disk, not from the
                            // bitmap kept in radarImg.
                            BitmapDescriptor radarGridMap = BitmapDescriptorFactory.fromPath(destToMap.getAbsolutePath());
                            mGroundOverlay = mMap5.addGroundOverlay(new
                                    GroundOverlayOptions()
                                    .image(radarGridMap)
                                    .position(prLatLng, 6305000f, 3910000f)
                                    .transparency(mTransparencyBar.getProgress() / (float) TRANSPARENCY_MAX));
                            intImgCounter++;
                        }
                    } catch (Exception e) {
                        Throwable cause = e.getCause();
                        // Any failure while drawing stops the animation until postRadarImg
                        // schedules a new timer.
                        myTimer.cancel();
                        myTimer.purge();
                    }
                }
            }
        }
    };

    /**
     * Without a map it only requests one asynchronously, so the inner check finds a map only if
     * onMapReady has already run; with a map it switches to the hybrid type and reapplies
     * setUpMap.
     */
    private void setUpMapIfNeeded() {
        if (mMap5 == null) {
            mapFrag5 = (SupportMapFragment) getChildFragmentManager().
                    findFragmentById(R.id.map5);
            mapFrag5.getMapAsync(this);
            if (mMap5 != null) {
                setUpMap();
            }
        } else if (mMap5 != null) {
            mMap5.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            setUpMap();
        }
    }

    private void setUpMap() {
        // Views are looked up from the current view5 so this also works after the layout has been
        // replaced.
        pgbRDownload = view5.findViewById(R.id.pgbRDownload);
        pgbRDownload.setMax(100);
        txvRProgress = view5.findViewById(R.id.txvRProgress);
        mTransparencyBar = view5.findViewById(R.id.transparencySeekBar);
        // Centres the camera on PuertoRico5 at zoom level 3.
        mMap5.moveCamera(CameraUpdateFactory.newLatLngZoom(PuertoRico5, zoom5));
        // The circle radii are in metres: 251,500 for the range ring and 5,000 for the centre dot.
        radarRangeOverlay = new CircleOptions()
                .center(prLatLng)
                .radius(251500)
                .fillColor(0x1f0000ff)
                .strokeColor(Color.BLUE)
                .strokeWidth(1);
        radarCenterOverlay = new CircleOptions()
                .center(prLatLng)
                .radius(5000)
                .fillColor(0x110000ff)
                .strokeColor(Color.BLUE)
                .strokeWidth(1);
        radarSweepOptions = new PolylineOptions()
                .add(prLatLng)
                .add(rangeLatLng)
                .color(Color.BLUE)
                .width(3);
        m5UiSettings = mMap5.getUiSettings();
        m5UiSettings.setZoomControlsEnabled(false);
        m5UiSettings.setCompassEnabled(true);
        if (ActivityCompat.checkSelfPermission(view5.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            m5UiSettings.setMyLocationButtonEnabled(true);
            mMap5.setMyLocationEnabled(true);
        }
        m5UiSettings.setScrollGesturesEnabled(true);
        m5UiSettings.setZoomGesturesEnabled(true);
        m5UiSettings.setTiltGesturesEnabled(true);
        m5UiSettings.setRotateGesturesEnabled(true);
        // The centre icon is scaled to 0.2 of its size, as the listing parser does for its own
        // marker.
        rCenter = BitmapFactory.decodeResource(getResources(), R.drawable.doppler_on_small);
        rCenter = ScaleBitmap(rCenter, 0.2f);
        // Acts only once both the listing and all five images are in: a running animation is
        // stopped and the map cleared, with an offline marker and text when radarOnline is false;
        // otherwise one tick is posted and blnTimerRunning becomes true.
        if (imgArrayDownloaded && readPage.pictNameDownloaded) {
            try {
                if (blnTimerRunning) {
                    myTimer.cancel();
                    myTimer.purge();
                    if (mMap5 != null) {
                        mMap5.clear();
                        if (!radarOnline) {
                            rCenter = BitmapFactory.decodeResource(view5.getResources(),
                                    R.drawable.doppler_off_small);
                            rCenter = ScaleBitmap(rCenter, 0.2f);
                            radarCenter = new MarkerOptions()
                                    .position(prLatLng)
                                    .icon(BitmapDescriptorFactory.fromBitmap(rCenter));
                            mMap5.addMarker(radarCenter).setAnchor(0.5f, 0.5f);
                            txvRProgress = view5.findViewById(R.id.txvRProgress);
                            txvRProgress.setVisibility(View.VISIBLE);
                            txvRProgress.setText("RADAR OFFLINE");
                            txvRProgress.setBackgroundColor(Color.RED);
                        }
                    }
                    blnTimerRunning = false;
                } else {
                    TimerMethod();
                    mTransparencyBar.setOnSeekBarChangeListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The argument is the image directory prefix, not the listing URL kept in the field of the
     * same name; cached frames are deleted before the new downloads start.
     */
    private void pullData(String pathRadar) {
        fileCleaner();
        displayImage(pathRadar);
    }

    /**
     * Resetting imgIndex makes it count the next five completions from the start.
     */
    private void cleanImgArray() {
        imgArrayDownloaded = false;
        for (int i = 0; i < 5; i++) {
            imgIndex = 0;
            radarImg[i] = null;
        }
    }

    /**
     * Starts one waiting thread per call; the thread launches five downloads once the listing is
     * parsed and restarts the animation when the fifth finishes.
     */
    private void displayImage(final String ImgPath) {
        pgbRDownload.setVisibility(View.VISIBLE);
        txvRProgress.setVisibility(View.VISIBLE);
        cleanImgArray();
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
        // Interrupting the previous waiter lets only the newest thread launch downloads and
        // restart the timer.
        if (downloadImagesThread != null) downloadImagesThread.interrupt();
        downloadImagesThread = new Thread() {
            @Override
            public void run() {
                // This background thread polls every 50 ms until the image index has been parsed.
                // If the listing reports the radar as offline, pictNameDownloaded stays false and
                // the loop keeps polling until the next call or the view's end interrupts it.
                while (!readPage.pictNameDownloaded) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                 }
                if (readPage.pictNameDownloaded) {
                    pgbRDownload.setProgress(0);
                    // The listing's first name is saved as file 4 and its fifth as file 0, so the
                    // animation, which plays files 0 to 4, shows the names in reverse listing
                    // order.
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
                    // Waits until the fifth DownloadImage completion sets imgArrayDownloaded.
                    while (!imgArrayDownloaded) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // tab5Fragment is set in onCreate and cleared with the view, so the animation
                    // restarts here only while the fragment has its view.
                    if (view5 != null && tab5Fragment != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (imgArrayDownloaded) {
                                    // Starting from frame 0 with the flag cleared makes
                                    // postRadarImg replace the timer with a fresh 600 ms schedule.
                                    intImgCounter = 0;
                                    if (blnTimerRunning) blnTimerRunning = false;
                                    postRadarImg();
                                }
                            }
                        });
                    }
                }
            }
        };
        downloadImagesThread.start();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Applies the new position at once; progress 25 gives a transparency of 0.25.
        if (mGroundOverlay != null)
            mGroundOverlay.setTransparency(progress / (float) TRANSPARENCY_MAX);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The supplied inflater is replaced with the activity's before the menu resource is
        // inflated.
        inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.usa_weather_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuChoice(item);
    }

    /**
     * Each data item calls readWebpage before pullData, so pictNameDownloaded is already false
     * when the new waiter starts and it cannot launch downloads with the previous listing's names.
     * Both path fields are updated so a later initialize, after a rotation for example, fetches
     * the same product.
     */
    private boolean MenuChoice(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.w_item0:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "base-reflectivity";
                readPage.readWebpage("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_QCD/?C=M;O=D");
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_QCD/?C=M;O=D";
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_QCD/";
                pullData("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_QCD/");
                break;
            case R.id.w_item1:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "storm-relative-motion";
                readPage.readWebpage("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_QCD/?C=M;O=D");
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_QCD/?C=M;O=D";
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_QCD/";
                pullData("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_QCD/");
                break;
            case R.id.w_item2:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "base-velocity";
                readPage.readWebpage("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_RAW/?C=M;O=D");
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_RAW/?C=M;O=D";
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_RAW/";
                pullData("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/BREF_RAW/");
                break;
            case R.id.w_item3:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "one-hour-precipitation";
                readPage.readWebpage("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/PCPN_TYP/?C=M;O=D");
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/PCPN_TYP/?C=M;O=D";
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/PCPN_TYP/";
                pullData("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/PCPN_TYP/");
                break;
            case R.id.w_item4:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "composite-reflectivity";
                readPage.readWebpage("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/CREF_QCD/?C=M;O=D");
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/CREF_QCD/?C=M;O=D";
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/CREF_QCD/";
                pullData("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/CREF_QCD/");
                break;
            case R.id.w_item5:
                pgbRDownload.setVisibility(View.VISIBLE);
                txvRProgress.setVisibility(View.VISIBLE);
                txvRProgress.setText("Connecting to Servers...");
                selectedData = "storm-total-precipitation";
                readPage.readWebpage("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/NEET_V18/?C=M;O=D");
                pathRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/NEET_V18/?C=M;O=D";
                pathImgRadar = "https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/NEET_V18/";
                pullData("https://mrmst.ncep.noaa.gov/data/RIDGEII/L2/CONUS/NEET_V18/");
                break;
            case R.id.w_item6:
                AboutClass m5AC = new AboutClass(view5.getContext());
                m5AC.show();
                break;
            case R.id.w_item7:
                PolicyLicenses pL5 = new PolicyLicenses(view5.getContext());
                pL5.show();
                break;

            default:
                selectedData = "base-reflectivity";
        }
        // Returning false for every item, handled or not, leaves the selection unconsumed for
        // other handlers.
        return false;
    }

    /**
     * Shows the strAbout text with a single OK button whose listener does nothing, so pressing it
     * just dismisses the dialog.
     */
    public void myAbout() {
        AlertDialog.Builder m5Dialog = new AlertDialog.Builder(super.getActivity());
        m5Dialog.setMessage(R.string.strAbout);
        m5Dialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        m5Dialog.show();
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning false leaves the map's default marker-click behaviour in place.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Returns a new bitmap scaled by scaleFactor in both directions; a 200×100 source at 0.2 gives
     * about 40×20.
     */
    private static Bitmap ScaleBitmap(Bitmap bitmap, float scaleFactor) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postScale(scaleFactor, scaleFactor);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Replaces every pixel whose red, green and blue each fall inside their inclusive ranges with
     * newColor and returns a new ARGB_8888 bitmap, leaving the input bitmap as it was; null input
     * is returned unchanged. With red 200–255, green 0–50 and blue 0–50, the pixel (220, 30, 10)
     * is replaced and (220, 60, 10) is kept because green exceeds 50.
     */
    public static Bitmap repleceIntervalColor(Bitmap bitmap, int thresholdR1, int thresholdR2, int thresholdG1, int thresholdG2, int thresholdB1, int thresholdB2, int newColor) {
        if (bitmap != null) {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, so the pixel at (x, y) sits at y * width + x.
                    int index = y * width + x;
                    if (Color.red(pixels[index]) >= thresholdR1 && Color.red(pixels[index]) <= thresholdR2
                            && Color.green(pixels[index]) >= thresholdG1 && Color.green(pixels[index]) <= thresholdG2
                            && Color.blue(pixels[index]) >= thresholdB1 && Color.blue(pixels[index]) <= thresholdB2) {
                        pixels[index] = newColor;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * Downloads and parses the image directory listing; pictNameDownloaded, polled by the download
     * thread, becomes true only after pictArray holds five names.
     */
    public class ReadWebpageAsyncTask_US {
        /**
         * pictArray has six slots, but the parser fills only the first five.
         */
        public volatile boolean pictNameDownloaded = false;
        public String[] pictArray = new String[6];

        public void readWebpage(String wURL) {
            // The flag is reset before the task starts so any waiter waits for this listing and
            // not for an earlier one.
            pictNameDownloaded = false;
            DownloadWebPageTask task = new DownloadWebPageTask();
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true); // cancel task if it's running and you create new task
            }
            task.execute(wURL);
        }

        public class DownloadWebPageTask extends AsyncTask<String, Integer, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... strURLs) {
                String strData = "";
                int down = 0;
                try {
                    URL url = new URL(strURLs[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) " +
                            "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.29 Safari/537.36");
                    conn.connect();
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String strLine = "";
                    // Only the first 15 lines of the listing are read
                    while ((strLine = reader.readLine()) != null) {
                        if (Thread.interrupted() || down >= 15) {
                            break;
                        }
                        down ++;
                        strData += strLine;
                        // Integer division makes the value step: 25,000 characters give (25000 /
                        // 10000) * 9 = 18, and anything below 10,000 gives 0.
                        int progress = (strData.length() / 10000) * 9;
                        publishProgress(progress);
                    }
                    inputStream.close();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return strData;
            }

            @Override
            public void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
                // Runs on the UI thread and hands the value to the fragment's progressUpdate.
                progressUpdate(progress[0]);
            }

            @Override
            protected void onPostExecute(String content) {
                String[] removeNullStrings;
                String startString;
                if (content != "") {
                    RemoveNullValue r = new RemoveNullValue();
                    // Splitting on the Parent Directory row leaves the file rows in the second
                    // element.
                    String[] prevPic = content.split("Parent Directory</a></td><td>&nbsp;</td>" +
                            "<td align=\"right\">  - </td></tr><tr><td><a");
                    String[] activeServers = new String[100];
                    // The text after the Parent Directory row is split into table rows by turning
                    // each row boundary into ';'. Without the marker, as on a server's error page,
                    // the whole page is searched.
                    startString = (prevPic.length > 1 ? prevPic[1] : content).replace("</td></tr><tr><td><a", ";");
                    String[] listRows = startString.split(";");
                    // Keep only the file names of CONUS images
                    for (int i = 0; i < listRows.length; i++) {
                        if (listRows[i].contains("CONUS")) {
                            // Takes the 40 characters at offsets 7 to 46 of each matching row as
                            // the file name; the index i keeps the row position, so rows without a
                            // match leave null gaps.
                            activeServers[i] = listRows[i].substring(7, 47);
                        }
                    }
                    // Compacts the names: matches in rows 0 and 2 give [a, null, b, …], which
                    // becomes [a, b].
                    removeNullStrings = r.main(activeServers);
                    // More than four names counts as the radar being online. The loop then copies
                    // the first five names into pictArray, in listing order.
                    if (removeNullStrings.length !=  0 && removeNullStrings.length > 4) {
                        for (int i = 1; i < 6; i++) {
                            pictArray[i - 1] = removeNullStrings[i-1];
                        }
                        radarOnline = true;
                        // The online icon marks the radar centre on the map, which myRunnable's
                        // wait guarantees exists before the listing is fetched.
                        rCenter = BitmapFactory.decodeResource(
                                view5.getResources(), R.drawable.doppler_on_small);
                        rCenter = ScaleBitmap(rCenter, 0.2f);
                        radarCenter = new MarkerOptions()
                                .position(prLatLng)
                                .icon(BitmapDescriptorFactory.fromBitmap(rCenter));
                        mMap5.addMarker(radarCenter).setAnchor(0.5f, 0.5f);
                        // The flag is set last, after pictArray is filled, so the polling thread
                        // sees complete names once it observes true.
                        pictNameDownloaded = true;

                    } else {
                        // With five or fewer names the radar counts as offline: an offline marker
                        // is added and the flag stays false.
                        radarOnline = false;
                        rCenter = BitmapFactory.decodeResource(view5.getResources(),
                                R.drawable.doppler_off_small);
                        rCenter = ScaleBitmap(rCenter, 0.2f);
                        radarCenter = new MarkerOptions()
                                .position(prLatLng)
                                .icon(BitmapDescriptorFactory.fromBitmap(rCenter));
                        mMap5.addMarker(radarCenter).setAnchor(0.5f, 0.5f);
                        pictNameDownloaded = false;
                        txvRProgress.setText("Radar Images Not Available");
                        txvRProgress.setBackgroundColor(Color.RED);
                    }
                }
            }
        }

        public class RemoveNullValue {
            /**
             * Returns a new array holding the non-null, non-empty strings in their original order;
             * {"a", null, "", "b"} gives {"a", "b"}.
             */
            public String[] main(String[] s) {
                List<String> stackOfString = new ArrayList<String>();
                for (String x : s) {
                    if (x != null && x.length() > 0) {
                        stackOfString.add(x); // add the value to result list
                    }
                }
                return stackOfString.toArray(new String[stackOfString.size()]);
            }
        }
    }

    /**
     * Takes two arguments, the image URL and its frame index as text, and saves, converts and
     * decodes that frame.
     */
    private class DownloadImage extends AsyncTask<String, Integer, Bitmap> {
        private Bitmap bitmap = null;
        int intProgress = 0;
        private int intFile = -1;

        @Override
        protected Bitmap doInBackground(String... strImg) {
            try {
                // If the index is not a number, intFile stays -1 and the file names carry -1.
                intFile = Integer.parseInt(strImg[1]);
            } catch (NumberFormatException e) {
                Log.e("Could not parse to int", " "+e);
            }
            dest = new File(sd, filename + intFile+".TIF");
            try {
                URL url = new URL(strImg[0]);
                HttpURLConnection connectionImg = (HttpURLConnection) url.openConnection();
                connectionImg.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) " +
                        "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.29 Safari/537.36");
                connectionImg.connect();
                InputStream inputDownload = connectionImg.getInputStream();
                // The response body is gzip-compressed and is written to the .TIF file
                // decompressed.
                GZIPInputStream inputStream = new GZIPInputStream(inputDownload);
                InputSource inputSource = new InputSource(inputStream);
                // The InputSource only wraps the gzip stream; getByteStream returns that same
                // stream.
                InputStream is = new BufferedInputStream(inputSource.getByteStream());
                OutputStream outputStream = new FileOutputStream(dest);
                // A 2 MiB buffer (1024 × 2048 bytes) is used for each read.
                byte[] buffer = new byte[1024*2048];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteCount);
                }
                outputStream.flush();
                outputStream.close();
                // The status is read only after the body has been saved; only HTTP_OK leads to
                // conversion and decoding.
                int statusCode = connectionImg.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    TiffConverter.ConverterOptions options = new TiffConverter.ConverterOptions();
                    // Conversion errors are thrown so they reach the catch clauses below instead
                    // of failing quietly.
                    options.throwExceptions = true;
                    // Memory allowed for the conversion is 128 MiB, and directory 0 selects the
                    // first image in the TIFF.
                    options.availableMemory = 1024 * 1024 * 128;
                    options.readTiffDirectory = 0;
                    IProgressListener progressListener = new IProgressListener() {
                        @Override
                        public void reportProgress(long current, long maxPixelValue) {
                            Log.v("Progress reporter", String.format("Processed %d pixels from %d", current, maxPixelValue));
                        }
                    };
                    // The PNG is written next to the TIF; Timer_Tick later loads this same path as
                    // the overlay.
                    TiffConverter.convertTiffPng(dest.getAbsolutePath(),
                            sd+"/"+filename+intFile+".PNG", options, progressListener);
                    FileInputStream streamIn;
                    try {
                        streamIn = new FileInputStream(new File(sd+"/"+filename+intFile+".PNG"));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        streamIn = null;
                    }
                    bitmap = BitmapFactory.decodeStream(streamIn);
                    // Reports the frame index so onProgressUpdate can move the bar.
                    publishProgress(intFile);
                    streamIn.close();
                    Thread.sleep(10);
                } else {
                    Log.e("Download failed,HTTP=" + statusCode,
                            " - "+ connectionImg.getResponseMessage());
                }
                is.close();
                inputStream.close();
                connectionImg.disconnect();
            } catch (BufferOverflowException ee) {
                ee.printStackTrace();
            }  catch (IOException e) {
                e.printStackTrace();
                // On an I/O failure the task yields null, which onPostExecute still stores and
                // counts.
                return null;
            } catch (Exception ex) {
                Log.e("Error",""+ex);
            }
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... progressIntImg) {
            // The percentage comes from the index of the frame that just finished: index 4 gives
            // 0%, 3 gives 25% and 0 gives 100%. Tasks finish in any order, so the bar follows the
            // latest index, not the number of completed tasks.
            txvRProgress.setText("Downloading..." + (4-(progressIntImg[0])) * 25 + "%");
            pgbRDownload.setProgress((4 - (progressIntImg[0])) * 25);
        }

        /**
         * Each result is stored in the slot of its file index. imgIndex counts the completions
         * from 0 to 4, and only the fifth completion sets imgArrayDownloaded, which releases the
         * thread waiting in displayImage.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            intProgress = 100;
            // A task that returned null still fills its slot and advances imgIndex, so five
            // completions always mark the array as downloaded, whatever their results.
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
        }
    }
}
