package com.ralvoTix;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appindexing.Action;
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
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.data.kml.KmlLayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides the lifecycle, the map reaches this object through getMapAsync(this) and the
 * transparency bar through setOnSeekBarChangeListener(this); of the other listener methods,
 * onClick reruns setUpMap and the marker, info window and touch-tracking ones do nothing or return
 * false.
 */
public class FragmentTab4 extends Fragment implements View.OnClickListener,
        GoogleMap.OnInfoWindowClickListener,
        SeekBar.OnSeekBarChangeListener,
        GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback,
        View.OnCreateContextMenuListener{

    private static String TAG = "FragmentTab4";
    /**
     * Static, so it is shared by every instance of this class and outlives any single view;
     * onCreate and newInstance both set it.
     */
    private static FragmentTab4 tab4Fragment;
    private static final String POSITION_KEY = "POSITION";
    private String tagStateS = "Events";

    /**
     * Root returned by onCreateView. onConfigurationChanged empties and refills it with a newly
     * inflated layout, so the fragment keeps the same root view while its content is rebuilt.
     */
    private FrameLayout SateliteFrameLayout;          // initialized Rotated Layout
    private int Screen_Orientation;

    /**
     * Divisor that turns the bar's 0..100 progress into GroundOverlay transparency 0.0..1.0;
     * progress 40 gives 0.4, and 0 leaves the frame fully opaque.
     */
    private final static int TRANSPARENCY_MAX = 100;  // seek bar max value 100

    // Puerto Rico Camera
    private static final float zoom4 = 3.8f;
    /**
     * Center of the satellite ground overlay. Timer_Tick passes it with a width of 3.53E6 m and a
     * height of 3.85E6 m, and a ground overlay is anchored at its center by default, so the frame
     * reaches about 1,765 km east and west and 1,925 km north and south of this point.
     */
    private static final LatLng SateliteImgLatLng =
            new LatLng(17.45, -66.1);  // satellite image
    /**
     * Longitude 360 - 66.0782 = 293.9218 degrees; LatLng wraps longitude into the range -180 to
     * 180, so this is stored as -66.0782. It is the center of both circles, the start of the sweep
     * line and the center marker's position.
     */
    private static final LatLng prLatLng =
            new LatLng(18.1157, (360 - 66.0782));
    /**
     * Camera target for setUpMap at zoom4 (3.8); 360 - 65.6 = 294.4 wraps to -65.6.
     */
    private static final LatLng PuertoRico4 =
            new LatLng(17.8, (360 - 65.6));  // Zoom 4

    /**
     * Key handed to readWebpage_satelite, which maps it to the file-name token and crop length
     * used when parsing the listing; the menu replaces it before each new listing read.
     */
    public String selectedSData = "14";
    /**
     * Five frame slots filled by DownloadImage.onPostExecute as downloads finish; Timer_Tick draws
     * a frame only when its slot is non-null, but the image it draws comes from the saved PNG
     * file, not from this array.
     */
    public Bitmap sateliteImg[] = new Bitmap[5];
    /**
     * Two slots filled alternately by DownloadOverlay.onPostExecute.
     */
    public Bitmap overlayImg[] = new Bitmap[2];
    public ProgressBar pgbDownload;
    public TextView txvProgress;
    /**
     * Stays null until initialize assigns getFilesDir(); the downloads, fileCleaner and Timer_Tick
     * build their paths from it after that.
     */
    private File
            sdS;         // app files directory
    private String deviceid;   // Device Id

    // imgArray
    private String filenameS = "sateliteimg";
    private String filenameO = "OverlayImg";

    /**
     * These initializers run while sdS is still null, and File with a null parent uses just the
     * child name; each field is reassigned from sdS before it is used for a frame: destS and destO
     * in the download tasks, the destTo fields in fileCleaner and Timer_Tick.
     */
    private File destS = new File(sdS, filenameS);
    private File destO = new File(sdS, filenameO);
    private File destToSMap = new File(sdS, filenameS);
    private File destToPMap = new File(sdS, filenameO);
    private File destToFMap = new File(sdS, filenameO);
    private File destToWMap = new File(sdS, filenameO);

    // Output stream
    private FileOutputStream storedSbitmap = null;
    /**
     * Each download task opens one of these streams in doInBackground and closes it in its finally
     * block.
     */
    private FileOutputStream storedObitmap = null;

    // Satelite Image index
    private int imgSIndex = 0;
    /**
     * imgSIndex and imgOIndex are the next slot the download callbacks write; imgSIndex runs 0 to
     * 4 and wraps to 0 when the fifth result sets imgSArrayDownloaded, and imgOIndex alternates
     * between 0 and 1.
     */
    private int imgOIndex = 0;
    /**
     * Index of the frame Timer_Tick draws next; 5 means rewind. fileCleaner leaves it at 4, and
     * displayImage's final step sets it back to 0 before the animation starts.
     */
    private int intImgSCounter = 0;

    private SeekBar mTransparencyBar; //image transparency

    // Satellite center and sweep overlays
    public MarkerOptions sateliteCenter;
    public CircleOptions sateliteCenterOverlay;
    public CircleOptions sateliteRangeOverlay;
    public PolylineOptions sateliteSweepOptions;
    /**
     * End point of the sweep polyline that starts at prLatLng; 360 - 68.372 wraps to -68.372.
     */
    private LatLng rangeLatLng = new LatLng(18.1, (360 - 68.372));

    /**
     * Directory listing URL read for frame names; pullData strips the ?C=M;O=D query to get the
     * folder that those names are appended to.
     */
    private String pathSatelite = "https://cdn.star.nesdis.noaa.gov/" +
            "GOES16/ABI/SECTOR/car/11/?C=M;O=D";
    private String pathImgSatelite = "https://cdn.star.nesdis.noaa.gov/" +
            "GOES16/ABI/SECTOR/car/11/";

    private String pathWarn  = "http://www.ssd.noaa.gov/goes/east/" +
            "tatl/over/WARN.GIF";
    private String pathPoints = "http://www.ssd.noaa.gov/goes/east/" +
            "tatl/over/POINTS.GIF";
    private String pathFront = "http://www.ssd.noaa.gov/goes/east/" +
            "tatl/over/FRONTS.GIF";

    private Thread downloadImageIndexThread;
    private Thread sImageIndex;
    private BitmapFactory.Options bmOptions = null;
    private GroundOverlay m4GroundOverlay1;
    private GroundOverlay m4GroundOverlay2;
    private GroundOverlay m4GroundOverlay3;
    private GroundOverlay m4GroundOverlay4;
    private KmlLayer polygonLayer;
    private SupportMapFragment mapFrag4;
    private UiSettings m4UiSettings;
    private Polygon spolygon;

    /**
     * Volatile because myRunnable polls it from a background thread while onMapReady assigns it on
     * the main thread; a cached read could keep that loop sleeping.
     */
    private volatile GoogleMap mMap4;
    /**
     * One listing reader for the fragment's lifetime; its name array and ready flag are read by
     * displayImage's worker.
     */
    private ReadWebpageAsyncTask_Satelite readPage = new ReadWebpageAsyncTask_Satelite();
    /**
     * Volatile since displayImage's worker polls it every 50 ms while DownloadImage.onPostExecute
     * sets it on the main thread.
     */
    public volatile boolean imgSArrayDownloaded = false;
    public boolean imgOArrayDownloaded = false;
    /**
     * Set true by TimerMethod; setUpMap reads it as a toggle, stopping the timer when true and
     * posting a tick when false.
     */
    private boolean blnSTimerRunning = false;
    public Bitmap sCenter = null;
    /**
     * Sweep angle in degrees, stepped by 10 on each tick with a frame: 340 goes to 350, then 360,
     * and 360 resets to 0 because it is above 350.
     */
    public int angleSline = 0;
    public int angle4;
    private View view4 = null;
    private ViewGroup mycontainer4 = null;
    /**
     * Set by the listing reader when fewer than six names are found; progressUpdate and setUpMap
     * then show a red message instead of progress.
     */
    private Boolean serverIssue = false;
    private TextView tvxFt4State;
    private AdView adView;
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private GoogleApiClient client;

    //TIMERS
    public Timer mySTimer;

    public FragmentTab4() {
        // Required empty public constructor
    }

    //*******************************************************************
    //********************    onSaveInstance     ************************
    //*******************************************************************
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Whatever super stored is wiped, so a recreated instance gets an empty bundle and
        // rebuilds its map, files and timers from scratch through onViewCreated.
        savedState.clear();
    }

    //*******************************************************************
    //********************    On Configuration   ************************
    //*******************************************************************
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Views are removed, and commitNow removes the child map fragment at once rather than
        // later, so the old map fragment is gone before the new layout is inflated and initialize
        // looks up R.id.map4.
        SateliteFrameLayout.removeAllViewsInLayout();
        getChildFragmentManager().beginTransaction().remove(mapFrag4).commitNow();
        Screen_Orientation = newConfig.orientation;

        // Both branches rebuild the same layout; a configuration whose orientation is neither,
        // such as undefined, leaves the frame empty because its views were already removed above.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            view4 = null;
            LayoutInflater layoutInflater = getLayoutInflater(null);
            view4 = layoutInflater.inflate(R.layout.fragment_satelite, null);
            SateliteFrameLayout.addView(view4);

            try {
                // initialize repeats the whole start sequence: a new map request, file cleanup, a
                // fresh timer, the download thread and pullData.
                initialize();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Log.e(TAG, "Google Play Services Not Available");
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            view4 = null;
            LayoutInflater layoutInflater = getLayoutInflater(null);
            view4 = layoutInflater.inflate(R.layout.fragment_satelite, null);
            SateliteFrameLayout.addView(view4);

            try {
                initialize();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Log.e(TAG, "Google Play Services Not Available");
            }

        }

    }

    //*******************************************************************
    //********************    onCreate           ************************
    //*******************************************************************
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retain off, the fragment instance is destroyed and recreated whenever its activity
        // is.
        setRetainInstance(false);
        tab4Fragment = this;
        Log.d(tagStateS, "Executing onCreate() event");
        // Ads are initialized here, before initialize loads the banner into adware4layout.
        MobileAds.initialize(this.getContext(),
                "ca-app-pub-0000000000000000~0000000000");
    }

    /**
     * setHasOptionsMenu enables the menu callbacks below. The App Indexing client is built after
     * initialize and connected in onStart, which the lifecycle calls after onViewCreated, so the
     * client exists by then.
     */
    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        setHasOptionsMenu(true);
        final Bundle args = getArguments();
        if (args != null) args.getInt(POSITION_KEY);

        // Without Play services the map, downloads and timer are never set up; only the error
        // dialog appears, and only for a resolvable error.
        if (checkPlayServices()) {

            try {
                initialize();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Log.e(TAG, "Google Play Services Not Available");
            }
        }

        // Client for the App Indexing API
        client = new GoogleApiClient.Builder(getActivity())
                .addApi(AppIndex.API).build();
    }

    //*******************************************************************
    //********************    Check Google Play Services  ***************
    //*******************************************************************
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(super.getActivity());
        // Any result but SUCCESS returns false; a user-resolvable one first shows the Play
        // services dialog with request code 9000, and any other fails without a dialog.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result))
                googleAPI.getErrorDialog(
                        super.getActivity(), result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            return false;
        }
        return true;
    }

    //*******************************************************************
    //********************    onStart            ************************
    //*******************************************************************
    @Override
    public void onStart() {
        super.onStart();
        // Connects the indexing client and starts a view action; onStop ends one and disconnects,
        // so start and end pair over the visible lifetime.
        client.connect();
                Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "GEOS Satelite View",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.ralvoTix/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    //*******************************************************************
    //********                        onStop                   **********
    //*******************************************************************
    @Override
    public void onStop() {
        super.onStop();
        Log.d(tagStateS, "Executing onStop() event");
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Satelite Map",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.ralvoTix/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Frees any drawing cache kept by the inflated layout.
        if (view4 != null) view4.destroyDrawingCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The frame timer and the download wait end with the view. The teardown is passed on to
        // the child map fragment where initialize set it.
        if (mySTimer != null) mySTimer.cancel();
        if (sImageIndex != null) sImageIndex.interrupt();
        tab4Fragment = null;
        if (mapFrag4 != null) mapFrag4.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private static FragmentTab4 newInstance(Bundle args) {
        tab4Fragment = new FragmentTab4();
        tab4Fragment.setArguments(args);
        return tab4Fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called on the main thread once the map exists. The assignment ends myRunnable's wait;
        // setUpMap then positions the camera and configures controls, and the timer starts here
        // only when no tick has been requested yet.
        mMap4 = googleMap;
        mMap4.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        setUpMap();
        if (!blnSTimerRunning) {
            // Before the downloads finish, ticks still run: each one clears the map and re-enables
            // the location layer, but draws nothing until a frame slot and its file exist.
            postRadarImg();
        }
    }

    //*******************************************************************
    //********                    onCreateView                 **********
    //*******************************************************************
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        view4 = null;
        // A bare FrameLayout wraps the inflated layout and is returned as the fragment's root, so
        // later rebuilds only swap its child.
        SateliteFrameLayout = new FrameLayout(getActivity());
        view4 = inflater.inflate(R.layout.fragment_satelite, container, false);
        mycontainer4 = (ViewGroup) view4.getParent();
        SateliteFrameLayout.addView(view4);
        return SateliteFrameLayout;
    }

    /**
     * Deletes sateliteimg0..4.PNG and OverlayImg0..2.PNG from sdS. The overlay names do not depend
     * on p, so they go on the first pass and later passes find nothing. Afterwards intImgSCounter
     * is 4 and the destTo fields keep the last names built.
     */
    private void fileCleaner(){
        for (int p=0; p<5; p++) {
            //-- Satellite Image
            intImgSCounter=p;
            destToSMap = new File(sdS, filenameS +  intImgSCounter + ".PNG");
            if (destToSMap.isFile()) { destToSMap.delete();  }

            //-- Border Image
            destToPMap = new File(sdS, filenameO + "0" + ".PNG");
            if (destToPMap.isFile()) { destToPMap.delete(); }

            destToFMap = new File(sdS, filenameO + "1" + ".PNG");
            if (destToFMap.isFile()) { destToFMap.delete(); }

            destToWMap = new File(sdS, filenameO + "2" + ".PNG");
            if (destToWMap.isFile()) { destToWMap.delete(); }
        }
    }

    //*******************************************************************
    //********                    Initialize                   **********
    //*******************************************************************
    private void initialize() throws GooglePlayServicesNotAvailableException {

        // sdS must be set first because fileCleaner and every download build their paths from it;
        // requireNonNull throws if the fragment has no context.
        sdS = Objects.requireNonNull(getContext()).getFilesDir();

        // Initialize arrays
        cleanImgArray();

        // Asynchronously load the map
        if (view4 != null) {

            // MapsInitializer prepares the maps classes before the child SupportMapFragment from
            // the inflated layout is asked for its map; onMapReady runs later on the main thread.
            MapsInitializer.initialize(view4.getContext());
            mapFrag4 = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map4);
            mapFrag4.getMapAsync(this);

        }

        // Old frames are deleted because Timer_Tick draws from the files, and a file left from an
        // earlier session would pass its exists check before this round's download replaced it.
        fileCleaner();

        // StatesName
        tvxFt4State = view4.findViewById(R.id.txvFt4State);

        pgbDownload = view4.findViewById(R.id.pgbDownload);
        // Range 0..100, shared by the listing reader (length/1000*9) and DownloadImage (index*25).
        pgbDownload.setMax(100);
        txvProgress = view4.findViewById(R.id.txvProgress);
        txvProgress.setText("Initializing...");

        mTransparencyBar = view4.findViewById(R.id.transparencySeekBar);
        // Starts at 0, so the first frames are fully opaque until the user moves the bar.
        mTransparencyBar.setProgress(0);
        mTransparencyBar.setOnSeekBarChangeListener(this);

        bmOptions = new BitmapFactory.Options();

        // Degree Calculations
        bmOptions.inSampleSize = 1;
        imgSArrayDownloaded = false;

        // Camera Location used to pull images from
        sateliteRangeOverlay = new CircleOptions()
                .center(prLatLng)
                .radius(251500)
                .fillColor(0x1F0000FF)
                .strokeColor(Color.BLUE)
                .strokeWidth(1);

        // Colors are ARGB: the range ring above fills blue at alpha 31/255 (about 12%), this
        // center dot at 17/255 (about 7%); radii are meters, 251,500 for the ring and 5,000 for
        // the dot.
        sateliteCenterOverlay = new CircleOptions()
                .center(prLatLng)
                .radius(5000)
                .fillColor(0x110000FF)
                .strokeColor(Color.BLUE)
                .strokeWidth(1);

        sateliteSweepOptions = new PolylineOptions()
                .add(prLatLng)
                .add(rangeLatLng)
                .color(Color.BLUE)
                .width(3);

        // Timers
        if (mySTimer != null) mySTimer.cancel();
        // The old timer is cancelled before being replaced, so a rerun of initialize after
        // rotation leaves no second timer ticking; the false flag lets onMapReady or postRadarImg
        // start a fresh schedule.
        mySTimer = new Timer(); // Radar Timer
        blnSTimerRunning = false;

        txvProgress.setText("Connecting to Servers...");

        adView = view4.findViewById(R.id.adware4layout);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // The listing read waits on this thread for the map, so it never starts before onMapReady
        // has run.
        downloadImageIndexThread = new Thread(myRunnable);
        downloadImageIndexThread.start();

        // Initialize map
        setUpMapIfNeeded();

        // pullData's worker only polls for the listing flag, so it can start here before
        // myRunnable has even begun the read.
        pullData();

    };

    //*******************************************************************
    //**********************    progressUpdate            ****************
    //*******************************************************************
    private int count = 0;
    /**
     * Called on the main thread from the listing task's progress and from its failure path. count
     * cycles the dot suffix: five calls show one, two, three, four and then one dot again, since 4
     * resets to 0 before indexing. Views are looked up again because a rotation may have replaced
     * view4.
     */
    public void progressUpdate(Integer value) {
        String[] projection = {"Receiving Image Index.",
                "Receiving Image Index..",
                "Receiving Image Index...",
                "Receiving Image Index...."};

        if (count==4 ) {
             count=0;
        }

        if (view4!=null) {
            pgbDownload = view4.findViewById(R.id.pgbDownload);
            pgbDownload.setMax(100);

            txvProgress = view4.findViewById(R.id.txvProgress);

            if (!serverIssue) {
                // Text is the label plus the raw value, for example Receiving Image Index..18;
                // while serverIssue is set, count does not advance.
                txvProgress.setText(projection[count] + value);
                pgbDownload.setProgress(value);
                count++;
            } else {
                txvProgress.setText("GOES Satelite Images Not Available");
                txvProgress.setBackgroundColor(Color.RED);
            }
        }

    }

    //*******************************************************************
    //**********************         Runnable             ***************
    //*******************************************************************
    private Runnable myRunnable = new Runnable() {
        public void run() {
            // ---------------------------------------------
            // wait until the map is ready
            // ---------------------------------------------

            while (mMap4 == null) {
                // Waits one second at a time until onMapReady sets the map.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // The interrupt is only printed and the loop keeps waiting, so interrupting
                    // this thread does not end it.
                    e.printStackTrace();
                }

            }

            if (view4 != null) {
                // readWebpage_satelite starts the listing AsyncTask from this background thread
                // with the current selectedSData; its results arrive later through
                // onProgressUpdate and onPostExecute.
                readPage.readWebpage_satelite(pathSatelite, selectedSData);  // selected satellite data
            }
        }
    };

    //*******************************************************************
    //**********************            postRadarImg      ***************
    //*******************************************************************
    private void postRadarImg() {

        // Frames advance every 600 ms on a new timer that replaces the old one. The second branch
        // adds a task at 300 ms to the same timer, making ticks more frequent.
        long delay = 600;

        if (!blnSTimerRunning) {
            // A cancelled Timer cannot take new tasks, since schedule then throws
            // IllegalStateException, so a new Timer is built.
            mySTimer.cancel();
            mySTimer = new Timer();

            mySTimer.schedule(new TimerTask() {
                public void run() {
                    try {
                        TimerMethod();
                    } catch (Exception e) {
                        // Exceptions are swallowed because one thrown out of a TimerTask ends the
                        // Timer's thread and every later tick with it.
                        e.getMessage();
                    }
                }
            }, 0, delay);

        } else if (blnSTimerRunning) {

            mySTimer.schedule(new TimerTask() {
                public void run() {
                    try {
                        TimerMethod();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }, 0, delay/2);
        }
    }

    //*******************************************************************
    //********************    rotate Bitmap               ***************
    //*******************************************************************
    private static Bitmap RotateBitmap(Bitmap bitmap, float degrees,
                                       int PivotPoint) {
        Matrix matrix = new Matrix();
        matrix.postRotate(PivotPoint, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    //*******************************************************************
    //********************    TimerMethod ****************************
    //*******************************************************************
    private void TimerMethod() {
        // Map calls must run on the UI thread, so each timer tick is posted there. The timer is
        // cancelled with the view, before the fragment is detached from its activity.
        this.getActivity().runOnUiThread(Timer_Tick);
        // Set after posting, so the flag means a tick has been requested, not that a frame has
        // been drawn.
        blnSTimerRunning = true;
    }

    //*******************************************************************
    //*********************    timer_Tick                    ************
    //*******************************************************************
    private Runnable Timer_Tick = new Runnable() {
        public void run() {

            // Frames 0..4 are drawn on successive ticks and the sixth tick only rewinds without
            // clearing, so each cycle ends with one tick on which the last frame stays on the map.
            if (intImgSCounter == 5) {
                intImgSCounter = 0;  // Rewind
            } else {
                if (mMap4 != null) {

                    // clear removes everything from the last tick, including the frame, polygon
                    // and KML layer, so each tick redraws the whole scene.
                    mMap4.clear();
                    // setMyLocationEnabled throws SecurityException without the location
                    // permission, so it is only called after this check, here and in setUpMap.
                    if (ActivityCompat.checkSelfPermission(view4.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        mMap4.setMyLocationEnabled(true);
                    }

                    // UI Settings
                    m4UiSettings = mMap4.getUiSettings();

                    sateliteCenter = new MarkerOptions()
                            .position(prLatLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(sCenter));

                    // Frame file for this tick; the three overlay paths are rebuilt too, but only
                    // destToSMap is read below.
                    destToSMap = new File(sdS, filenameS + intImgSCounter + ".PNG");
                    destToPMap = new File(sdS, filenameO + "0" + ".PNG");
                    destToWMap = new File(sdS, filenameO + "1" + ".PNG");
                    destToFMap = new File(sdS, filenameO + "2" + ".PNG");

                    // Slots fill as downloads finish, so this shows only that enough results have
                    // arrived; the file check below confirms this frame's own PNG. A failed
                    // download stores null, and then the counter never moves past that slot.
                    if (sateliteImg[intImgSCounter] != null) {

                        // set the sweep angle
                        if (angleSline > 350) angleSline = 0;
                        else angleSline = angleSline + 10;

                        try {

                            // Progress widgets are hidden once a frame file is readable, so they
                            // disappear with the first drawn frame.
                            if (destToSMap.exists() && destToSMap.canRead()) {
                                pgbDownload.setVisibility(View.GONE);
                                txvProgress.setVisibility(View.GONE);

                                // satellite image
                                if (m4GroundOverlay1 != null)
                                    m4GroundOverlay1.remove();

                                // The descriptor is read from the saved PNG, so the map shows the
                                // cropped, recolored file rather than the bitmap in sateliteImg.
                                BitmapDescriptor bitmapDes1 =
                                        BitmapDescriptorFactory.fromPath(destToSMap.getAbsolutePath());

                                // Transparency is read from the bar at draw time, for example
                                // progress 25 gives 0.25, so a bar change reaches every later
                                // frame.
                                m4GroundOverlay1 = mMap4.addGroundOverlay(
                                        new GroundOverlayOptions()
                                                .image(bitmapDes1)
                                                .position(SateliteImgLatLng, 3.53E6F,
                                                        3.85E6F)
                                                .transparency(mTransparencyBar.getProgress() / (float) TRANSPARENCY_MAX));

                                // Rectangle from latitude 0.2 to 34.8 and longitude -82.8 to
                                // -49.3, closed by repeating the first corner and redrawn each
                                // tick since clear removed it.
                                spolygon = mMap4.addPolygon(new PolygonOptions()
                                        .add(new LatLng(34.8, -82.8),
                                                new LatLng(34.8, -49.3),
                                                new LatLng(0.2, -49.3),
                                                new LatLng(0.2, -82.8),
                                                new LatLng(34.8, -82.8))
                                        .strokeColor(Color.BLUE)
                                        .fillColor(0x110000FF));

                                File test = new File("f:", "cone1.kmz");

                                // The KML layer from R.raw.cone7 is parsed again on every tick;
                                // any failure is caught here, so the frame still counts as drawn.
                                try {
                                    polygonLayer = new KmlLayer(mMap4,
                                            R.raw.cone7,
                                            view4.getContext().getApplicationContext());
                                    polygonLayer.addLayerToMap();
                                } catch (Exception e) {
                                    e.getCause();
                                }
                                // Advances only after the frame file was drawn; at 5 the next tick
                                // rewinds.
                                intImgSCounter += 1;
                            } // if file exist
                        } catch (Exception w) {
                            // A failure anywhere above is swallowed and the counter stays, so the
                            // same frame is tried again on the next tick.
                            w.getCause();
                        }

                    }  // Img  <> null
                }
            }
        }
    };

    /*********************************************************************
     * **********             setUpMapIfNeeded                 ***********
     * ********************************************************************
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap4 == null) {
            // With no map yet, the fragment is looked up and asked for its map again, on top of
            // the request made in initialize.
            mapFrag4 = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map4);
            mapFrag4.getMapAsync(this);
            if (mMap4 != null) {
                setUpMap();
            }
        } else if (mMap4 != null) {
            // Reached when a map from an earlier initialize is still held, as after a rotation,
            // since initialize does not reset mMap4; setup then runs at once.
            mMap4.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            setUpMap();
        }
    }

    //*******************************************************************
    //****************        Set Up Maps                  **************
    //*******************************************************************
    private void setUpMap() {

        //initialize
        pgbDownload =  view4.findViewById(R.id.pgbDownload);
        // Runs on the main thread from onMapReady, setUpMapIfNeeded, onClick and displayImage's
        // final step. Views are looked up again because view4 may be new after a rotation; the
        // camera is then moved to PuertoRico4 at zoom4, so each call resets any pan or zoom the
        // user made.
        pgbDownload.setMax(100);
        txvProgress = view4.findViewById(R.id.txvProgress);
        mTransparencyBar = view4.findViewById(R.id.transparencySeekBar);

        // Camera Location used to pull images from
        mMap4.moveCamera(CameraUpdateFactory.newLatLngZoom
                (PuertoRico4, zoom4));

        // Camera/ Ranging Sweep
        sateliteRangeOverlay = new CircleOptions()
                .center(prLatLng)
                .radius(251500)
                .fillColor(0x1F0000FF)
                .strokeColor(Color.BLUE)
                .strokeWidth(1);

        sateliteCenterOverlay = new CircleOptions()
                .center(prLatLng)
                .radius(5000)
                .fillColor(0x110000FF)
                .strokeColor(Color.BLUE)
                .strokeWidth(1);

        sateliteSweepOptions = new PolylineOptions()
                .add(prLatLng)
                .add(rangeLatLng)
                .color(Color.BLUE)
                .width(3);

        // Initialize the manager with the context and designated map
        m4UiSettings = mMap4.getUiSettings();
        // Disable(false) / Enable(true) zoom
        m4UiSettings.setZoomControlsEnabled(false);
        // Enable / Disable compass
        m4UiSettings.setCompassEnabled(true);
        // Enable / Disable Location Button
        if (ActivityCompat.checkSelfPermission(super.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The location button and layer are only turned on with fine location permission.
            m4UiSettings.setMyLocationButtonEnabled(true);
            mMap4.setMyLocationEnabled(true);
        }
        m4UiSettings.setScrollGesturesEnabled(true);
        m4UiSettings.setZoomGesturesEnabled(true);
        m4UiSettings.setTiltGesturesEnabled(true);
        m4UiSettings.setRotateGesturesEnabled(true);

        //Images
        sCenter = BitmapFactory.decodeResource(getResources(), R.drawable
                .doppler_on_small);

        // A factor of 0.2 shrinks each side to a fifth, for example a 200x200 icon to 40x40.
        sCenter = ScaleBitmap(sCenter, 0.2f);  // scale to 20%

        // The timer part runs only when all five frames and the name list are ready, so calls
        // before that only set the camera, controls and icon.
        if ((imgSArrayDownloaded) && readPage.pictNameDownloaded_Satelite) {

            /********************************************************
             ***********************  Timers  **********************
             ********************************************************/
            try {

                // Start and Stop Satelite Images
                if (blnSTimerRunning) {
                    // A running animation is stopped: cancel ends the timer, purge drops its
                    // cancelled tasks and the map is cleared. When displayImage's final step calls
                    // this, it then clears the flag, and postRadarImg starts a fresh 600 ms timer.
                    mySTimer.cancel();
                    mySTimer.purge();
                    // Satelite Camera and background
                    if (mMap4!=null) {
                        mMap4.clear();
                        if (serverIssue) {
                            txvProgress = view4.findViewById(R.id.txvProgress);
                            txvProgress.setVisibility(View.VISIBLE);
                            txvProgress.setText("SERVER OFFLINE");
                            txvProgress.setBackgroundColor(Color.RED);
                        }
                    }
                    blnSTimerRunning = false;
                } else {

                    // Not running: TimerMethod posts a single tick and sets the flag; a repeating
                    // schedule only comes from postRadarImg.
                    TimerMethod();
                    //Satelite Opacity
                    mTransparencyBar.setOnSeekBarChangeListener(this);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //*******************************************************************
    //**************                pullData             ****************
    //*******************************************************************
    private void pullData() {
        // Old frames are removed first so Timer_Tick cannot show them before the new downloads
        // write their files.
        fileCleaner();
        // The frames are fetched from the folder whose listing was read.
        pathImgSatelite = pathSatelite.replace("?C=M;O=D", "");
        // For a listing URL ending in car/11/?C=M;O=D the folder becomes one ending in car/11/; a
        // URL without the query, as for menu item 0, is used unchanged.
        displayImage();   // From Image Index
    }

    //*******************************************************************
    //**************** Clean : Arrays                     ***************
    //*******************************************************************
    private void cleanImgArray() {

        // Resets the ready flag, all five slots, and imgSIndex, so the next finished download goes
        // to slot 0.
        imgSArrayDownloaded = false;

        for (int i = 0; i < 5; i++) {
            imgSIndex = 0;
            sateliteImg[i] = null;
        }

    }

    //*******************************************************************
    //*****************    getting the images from web   ****************
    //*******************************************************************
    private void displayImage() {

        // Shown again for the new round; Timer_Tick hides them after the first frame is drawn.
        pgbDownload.setVisibility(View.VISIBLE);
        txvProgress.setVisibility(View.VISIBLE);

        cleanImgArray();  //initialize the Main Images

        // Instantiate our DownloadImage object that runs Async process
        final DownloadImage task1 = new DownloadImage();  // image 1
        final DownloadImage task2 = new DownloadImage();  // image 2
        final DownloadImage task3 = new DownloadImage();  // image 3
        final DownloadImage task4 = new DownloadImage();  // image 4
        final DownloadImage task5 = new DownloadImage();  // image 5

        if (task1.getStatus() == AsyncTask.Status.RUNNING)
            task1.cancel(true);

        if (task2.getStatus() == AsyncTask.Status.RUNNING)
            task2.cancel(true);

        if (task3.getStatus() == AsyncTask.Status.RUNNING)
            task3.cancel(true);

        if (task4.getStatus() == AsyncTask.Status.RUNNING)
            task4.cancel(true);

        if (task5.getStatus() == AsyncTask.Status.RUNNING)
            task5.cancel(true);

        // Only one waiting worker is kept: the earlier one is interrupted, which ends it if it is
        // still sleeping in either of its waits. Tasks it already started keep running.
        if (sImageIndex != null) sImageIndex.interrupt();
        sImageIndex = new Thread() {
            public void run() {

                // Polls every 50 ms with no timeout; if the listing fails, this thread waits until
                // the next call or the view's end interrupts it.
                while (!readPage.pictNameDownloaded_Satelite) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }

                if (readPage.pictNameDownloaded_Satelite) {

                    // pathImgSatelite is the main file path
                    // pictArray_Satelite is the appended images
                    pgbDownload.setProgress(0);
                    // Each name is joined to pathImgSatelite, and the index string names the saved
                    // file, sateliteimg0.PNG to sateliteimg4.PNG. AsyncTask.execute uses the
                    // default serial executor, so the five downloads run one after another in this
                    // order.
                    task1.execute(pathImgSatelite +
                            readPage.pictArray_Satelite[0], "0");
                    pgbDownload.setProgress(0);
                    task2.execute(pathImgSatelite +
                            readPage.pictArray_Satelite[1], "1");
                    pgbDownload.setProgress(0);
                    task3.execute(pathImgSatelite +
                            readPage.pictArray_Satelite[2], "2");
                    pgbDownload.setProgress(0);
                    task4.execute(pathImgSatelite +
                            readPage.pictArray_Satelite[3], "3");
                    pgbDownload.setProgress(0);
                    task5.execute(pathImgSatelite + readPage.pictArray_Satelite[4], "4");
                    pgbDownload.setProgress(0);
                    // Wait until all images are downloaded
                    while (!imgSArrayDownloaded) {
                        // The fifth onPostExecute sets the flag even when some downloads failed
                        // and stored null, so this wait ends once all five tasks have finished,
                        // not only when all succeeded.
                        try {
                            Thread.sleep(50);
                        } catch ( InterruptedException e) {
                            return;
                        }
                    }

                    if (view4!=null) {
                        // tab4Fragment is set in onCreate and cleared with the view, so a fragment
                        // whose view is gone never calls setUpMap here.
                        if (tab4Fragment!=null) {
                            // setUpMap touches the map and views, so it runs on the main thread.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    setUpMap();
                                    if ((imgSArrayDownloaded)) {
                                        // Restart order: setUpMap has either stopped a running
                                        // timer and cleared the flag, or posted one tick and set
                                        // it; the flag is then forced false, so postRadarImg
                                        // replaces the timer with a 600 ms schedule starting from
                                        // frame 0.
                                        intImgSCounter = 0;
                                        if (blnSTimerRunning)
                                            blnSTimerRunning = false;
                                        postRadarImg();
                                    }
                                }
                            });
                        }
                    }
                }
            }

        };

        sImageIndex.start();

    }

    @Override
    public void onClick(View v) {
        // Any click sent here reruns setUpMap; with all frames ready, it stops a running animation
        // and clears the map.
        setUpMap();
    }

    //*******************************************************************
    //********************    Menu                      ***********
    //*******************************************************************
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds R.menu.satelite_menu using the activity's inflater.
        MenuInflater options = getActivity().getMenuInflater();
        options.inflate(R.menu.satelite_menu, menu);
        super.onCreateOptionsMenu(menu, options);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuChoice always returns false, so the selection is never reported as consumed.
        return MenuChoice(item);
    }

    private boolean MenuChoice(MenuItem item) {

        // Each data item follows one order: show progress, set the key, delete old frames, start
        // the listing read, set pathSatelite, then pullData. readWebpage_satelite clears the
        // name-ready flag before pullData's worker starts, so the worker waits for the new listing
        // instead of reusing old names.
        switch (item.getItemId()) {

            //GOES16 band 14 image
            case R.id.w_item0:
                pgbDownload.setVisibility(View.VISIBLE);
                txvProgress.setVisibility(View.VISIBLE);
                txvProgress.setText("Connecting to Servers...");
                selectedSData = "14";
                fileCleaner();
                readPage.readWebpage_satelite(
                        "https://cdn.star.nesdis.noaa.gov/" +
                                "GOES16/ABI/SECTOR/" +
                                "taw/14/", selectedSData);
                pathSatelite = "https://cdn.star.nesdis.noaa.gov/GOES16/ABI/" +
                        "SECTOR/taw/14/";
                pullData();
                break;

            //GOES16 band 10 image
            case R.id.w_item1:
                pgbDownload.setVisibility(View.VISIBLE);
                txvProgress.setVisibility(View.VISIBLE);
                txvProgress.setText("Connecting to Servers...");
                selectedSData = "10";
                fileCleaner();
                readPage.readWebpage_satelite(
                        "https://cdn.star.nesdis.noaa.gov/GOES16/ABI/" +
                                "SECTOR/taw/10/?C=M;O=D", selectedSData);
                pathSatelite = "https://cdn.star.nesdis.noaa.gov/GOES16/" +
                        "ABI/SECTOR/taw/10/?C=M;O=D";
                pullData();
                break;

            //AVN Image
            case R.id.w_item2:
                pgbDownload.setVisibility(View.VISIBLE);
                txvProgress.setVisibility(View.VISIBLE);
                txvProgress.setText("Connecting to Servers...");
                // The AVN and JSL2 keys read the same listing folder and differ only in the token
                // searched, avn.jpg or jsl.jpg.
                selectedSData = "Infrared_AVN_Enhanced";
                fileCleaner();
                readPage.readWebpage_satelite(
                        "http://www.ssd.noaa.gov/goes/east/" +
                                "tatl/img/?C=M;O=D",selectedSData);
                pathSatelite="http://www.ssd.noaa.gov/goes/east/" +
                        "tatl/img/?C=M;O=D";
                pullData();
                break;

            //JSL2 Image
            case R.id.w_item3:
                pgbDownload.setVisibility(View.VISIBLE);
                txvProgress.setVisibility(View.VISIBLE);
                txvProgress.setText("Connecting to Servers...");
                selectedSData = "Infrared_JSL2_Enhanced";
                fileCleaner();
                readPage.readWebpage_satelite("http://www.ssd.noaa.gov/" +
                        "goes/east/tatl/img/?C=M;O=D",selectedSData);
                pathSatelite = "http://www.ssd.noaa.gov/goes/east/tatl/img/?C=M;O=D";
                pullData();
                break;

            //About
            case R.id.w_item4:
                new AboutClass(getContext()).show();
                break;
            case R.id.w_item5:  //Policy and licenses
                new PolicyLicenses(getContext()).show();
                break;

            default:
                // Unknown ids only change the key; no listing is read.
                selectedSData = "Infrared_JSL2_Enhanced";
        }

        return false;

    }

    public void myAbout(){
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(super.getActivity());
        dialog.setMessage(R.string.strAbout);
        // The listener is empty; the alert dialog dismisses itself when the button is pressed.
        dialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /** Called when the user clicks a marker. */
    public boolean onMarkerClick(final Marker marker) {
        // False lets the map apply its default marker behavior: move the camera to the marker and
        // open its info window.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    //*******************************************************************
    //***************   Satelite Opacity bar    *************************
    //*******************************************************************
    @Override
    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
        // 0 to 100 maps to 0.0 to 1.0 transparency, as in Timer_Tick.
        if (m4GroundOverlay1 != null) m4GroundOverlay1.setTransparency(progresValue / (float) TRANSPARENCY_MAX);
        if (m4GroundOverlay2 != null) m4GroundOverlay2.setTransparency(progresValue / (float) TRANSPARENCY_MAX);

    }

    //*******************************************************************
    //********************        InfoWindowAdapter       ***************
    //*******************************************************************
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Both views are inflated when the adapter is constructed, so view4 must already exist
         * then.
         */
        public final View mWindow = View.inflate(FragmentTab4.this.view4.getContext(), R.layout.my_info_window3, mycontainer4);
        public final View mContents = View.inflate(FragmentTab4.this.view4.getContext(), R.layout.my_info_window3, mycontainer4);

        /**
         * This returns a non-null view, so the map uses it as the whole window and does not ask
         * getInfoContents.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            render(marker, mContents);
            return mContents;
        }

        private void render(Marker marker, View view) {

            ImageView badge = view.findViewById(R.id.badge);
            badge.setImageResource(R.drawable.sisn);

            // Set the title and snippet strings
            String title = marker.getTitle();
            TextView titleUi = view.findViewById(R.id.edtTitle);
            // A null title clears the text; otherwise the whole title is drawn in red.
            if (title != null) {
                SpannableString titleText = new SpannableString(title);
                titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
                titleUi.setText(titleText);
            } else {
                titleUi.setText("");
            }

            String snippet = marker.getSnippet();
            TextView snippetUi = view.findViewById(R.id.edtSnipplet);
            // A null snippet, or one of 12 characters or fewer, leaves the text empty.
            if (snippet != null && snippet.length() > 12) {
                SpannableString snippetText = new SpannableString(snippet);
                snippetText.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, 30, 0);
                snippetText.setSpan(new ForegroundColorSpan(Color.BLUE), 30, snippet.length(), 0);
                snippetUi.setText(snippetText);
                // Color 0 is fully transparent, so the layout's background shows through.
                snippetUi.setBackgroundColor(0);

            } else {
                snippetUi.setText("");
            }

        }
    }

    //*******************************************************************
    //********************    Resize-  ScaleBitmap        ***************
    //*******************************************************************
    public static Bitmap ScaleBitmap(Bitmap src, float factor) {
        // Scales by factor on both axes. createBitmap sizes the result from the transformed bounds
        // and shifts it to them, so the translate does not change the output; factor 0.2 turns
        // 200x150 into 40x30.
        Matrix matrix = new Matrix();
        matrix.postTranslate(src.getWidth() / 2, src.getHeight() / 2);
        matrix.postScale(factor, factor);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
    }

    //*******************************************************************
    //******Match bitmap color and replace with transparency   **********
    //*******************************************************************
    public static Bitmap replaceIntervalColor(Bitmap src, int r_min, int r_max,
                                              int g_min, int g_max, int b_min, int b_max,
                                              int replaced) {
        // Null in, null out; otherwise the source is left unchanged and a new ARGB_8888 bitmap is
        // returned.
        if (src == null) {
            return null;
        }
        // Source image size
        int width = src.getWidth();
        int height = src.getHeight();
        // One int per pixel, row by row: a 934x980 bitmap needs 915,320 ints, about 3.7 MB.
        int[] pixels = new int[width * height];
        // Get the pixels of the original drawing
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        // Iterate pixels, find colors in the range, and replace
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Row-major index; with width 934, row 2, column 5 is 2*934+5 = 1873.
                int pixelIndex = i * width + j;
                // All three channel tests are inclusive, alpha is not checked, and a match is
                // replaced by the whole ARGB value, alpha included.
                if (Color.red(pixels[pixelIndex]) >= r_min
                        && Color.red(pixels[pixelIndex]) <= r_max
                        && Color.green(pixels[pixelIndex]) >= g_min
                        && Color.green(pixels[pixelIndex]) <= g_max
                        && Color.blue(pixels[pixelIndex]) >= b_min
                        && Color.blue(pixels[pixelIndex]) <= b_max) {
                    pixels[pixelIndex] = replaced;
                }
            }
        }
        // Create a drawing
        return Bitmap.createBitmap(pixels, width, height,
                Bitmap.Config.ARGB_8888);
    }

    //*******************************************************************
    //******************      Download the Map Image    *****************
    //*******************************************************************
    private class DownloadOverlay extends AsyncTask<String, Integer, Bitmap> {
        private Bitmap bitmapO = null;
        int intProgress = 0;

        @Override
        protected void onPreExecute() {}

        @Override
        protected Bitmap doInBackground(String... paramsO) {
            int itemp;
            try{
                // A non-numeric index is logged and becomes -1, giving the file name
                // OverlayImg-1.PNG.
                itemp = Integer.parseInt(paramsO[1]);
            }catch(NumberFormatException e){
                Log.e("Could not parse to int", " " + e);
                itemp = -1;
            }
            destO = new File(sdS, filenameO + itemp + ".PNG");
            try {
                URL url = new URL(paramsO[0]);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setDoInput(true);
                conn.connect();

                // For status 400 and above, HttpURLConnection.getInputStream throws, so such
                // failures are logged by the catch below rather than the else branch.
                InputStream in = conn.getInputStream();
                int Hresponse = conn.getResponseCode();
                if (Hresponse == 200) {
                    bitmapO = BitmapFactory.decodeStream(in);
                    publishProgress(itemp);// Update progress
                    Thread.sleep( 50);
                } else {
                    Log.e("Download failed,HTTP="+Hresponse," - "+
                            conn.getResponseMessage());
                }
                in.close();
                conn.disconnect();
            } catch (Exception e) {
                Log.e("Error", "" + e );
            }
            try {
                storedObitmap = new FileOutputStream(destO);
                // The crop takes a 1055x480 region from x=65, so the decoded image must be at
                // least 1120 pixels wide and 480 tall; a smaller or null bitmap throws and is
                // caught below, and the method then returns whatever bitmapO held.
                bitmapO = Bitmap.createBitmap(bitmapO,
                        65, 0, 1055, 480);  // crop off the legend

                bitmapO = replaceIntervalColor(bitmapO, 0, 10, 0, 10, 0,
                        10, android.R.color.transparent);

                if (destO.canWrite()) {
                    bitmapO.compress(Bitmap.CompressFormat.PNG, 100,
                            storedObitmap);
                }

            }catch (Exception w) {
                w.printStackTrace();
            } finally {
                try {
                    if (storedObitmap != null) {
                        storedObitmap.close();
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmapO;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the overlay index: 0 shows 100%, 1 shows 75%, 3 shows 25%.
            txvProgress.setText("Downloading..." + ((4- values[0]) * 25) +
                    "%");
            pgbDownload.setProgress((4- values[0]) * 25);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            intProgress = 100;
            // Results alternate between the two slots; the second one marks the pair complete.
            if (imgOIndex==0){
                overlayImg[0]=result;
                imgOIndex=1;
            } else if (imgOIndex==1) {
                overlayImg[1] = result;
                imgOIndex=0;
                imgOArrayDownloaded = true;
            }
        }
    }
    //--- this is the end of the download async thread ----------------------
    //******************************************************************
    //******************      Download the Map Image    *****************
    //******************************************************************
    private class DownloadImage extends AsyncTask<String, Integer, Bitmap> {
        private Bitmap bitmap = null;
        int intProgress = 0;

        @Override
        protected void onPreExecute() {}

        @Override
        protected Bitmap doInBackground(String... params) {
            int itemp;
            try{
                // A non-numeric index becomes -1, which names the file sateliteimg-1.PNG, a name
                // Timer_Tick never builds.
                itemp = Integer.parseInt(params[1]);
            }catch(NumberFormatException e){
                Log.e("Could not parse to int", " " + e);
                itemp = -1;
            }
            // destS is a field of the outer class, reassigned by every task.
            destS = new File(sdS, filenameS + itemp + ".PNG");
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setDoInput(true);
                conn.connect();

                InputStream in = conn.getInputStream();
                int Hresponse = conn.getResponseCode();
                if (Hresponse == 200) {
                    // decodeStream returns null when the body is not a decodable image; the crop
                    // below then throws, and the method returns null.
                    bitmap = BitmapFactory.decodeStream(in);
                    // publishProgress is delivered on the main thread, where onProgressUpdate
                    // turns the index into a percentage.
                    publishProgress(itemp);// Update progress
                    Thread.sleep( 50);
                } else {
                    Log.e("Download failed,HTTP="+Hresponse," - "+
                            conn.getResponseMessage());
                }
                in.close();
                conn.disconnect();
            } catch (Exception e) {
                Log.e("Error", "" + e );
            }
            try {
                storedSbitmap = new FileOutputStream(destS);
                // The 934x980 region starts at x=65, y=0, so the source must be at least 999
                // pixels wide and 980 tall; a 1000x1000 frame fits, with one column to spare on
                // the right and 20 rows below.
                bitmap = Bitmap.createBitmap(bitmap,
                        65,0, 934, 980);  // crop off the legend

                // Pixels whose red, green and blue all fall in the low range become transparent.
                bitmap = replaceIntervalColor(bitmap,0,130,0,125,0,
                        130, view4.getResources().getColor(android.R.color.transparent));
                // Pixels that are near white become android.R.color.holo_green_dark.
                bitmap = replaceIntervalColor(bitmap,200,255,220,255,
                        230,255, view4.getResources().getColor(android.R.color.holo_green_dark));


                // The FileOutputStream has just created the file, so canWrite normally holds; PNG
                // is lossless, and the quality value 100 is ignored for it.
                if (destS.canWrite()) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, storedSbitmap);
                }

            }catch (Exception w) {
                w.printStackTrace();
            } finally {
                try {
                    // The stream is closed even when cropping or compressing failed.
                    if (storedSbitmap != null) {
                        storedSbitmap.close();
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap, null on failure, is handed to onPostExecute on the main thread.
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the frame index: 0 shows 0%, 2 shows 50%, 4 shows 100%.
            txvProgress.setText("Downloading..." + (values[0] * 25) +
                    "%");
            pgbDownload.setProgress(values[0] * 25);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            intProgress = 100;
            // Results land in slots 0 to 4 in arrival order, which the serial executor makes match
            // the indexes given in displayImage. The fifth result wraps the index to 0 and sets
            // imgSArrayDownloaded, ending displayImage's wait.
            if (imgSIndex==0){
                sateliteImg[0]=result;
                imgSIndex=1;
            } else if (imgSIndex==1) {
                sateliteImg[1]=result;
                imgSIndex=2;
            }
            else if (imgSIndex==2) {
                sateliteImg[2]=result;
                imgSIndex=3;
            } else if (imgSIndex==3) {
                sateliteImg[3]=result;
                imgSIndex=4;
            } else if (imgSIndex==4) {
                sateliteImg[4]=result;
                imgSIndex=0;
                imgSArrayDownloaded = true;
            }
        }
    }
    //--- this is the end of the download async thread ------------------
    public class ReadWebpageAsyncTask_Satelite {

        /**
         * Token a listing piece must contain to count as a frame name, and the end index used to
         * cut the name out of that piece; both are set per data key in readWebpage_satelite.
         */
        private String string_to_find = null;
        /**
         * Only indexes 0 to 4 are written, in onPostExecute.
         */
        public String[] pictArray_Satelite = new String[6]; // images
        /**
         * Volatile since displayImage's worker polls it from its own thread.
         */
        public volatile boolean pictNameDownloaded_Satelite = false;  // check flag
        private int total_char_to_find = 0;

        /**
         * Picks the token and crop end for the key: 1000x1000.jpg with 44 for the band keys,
         * avn.jpg or jsl.jpg with 20 for the infrared ones; an unknown key keeps the previous
         * values. The ready flag is cleared before the task starts, so waiters cannot use the last
         * listing's names.
         */
        public void readWebpage_satelite(String urlS,String sData) {

            if (sData == "14"){
                string_to_find = "1000x1000.jpg";
                total_char_to_find = 44;
            } else  if (sData == "10"){
                string_to_find = "1000x1000.jpg";
                total_char_to_find = 44;
            } else  if (sData == "Infrared_AVN_Enhanced"){
                string_to_find = "avn.jpg";
                total_char_to_find = 20;
            } else  if (sData == "Infrared_JSL2_Enhanced"){
                string_to_find = "jsl.jpg";
                total_char_to_find = 20;
            }

            pictNameDownloaded_Satelite = false;
            DownloadWebPageTask_satelite
                    task = new DownloadWebPageTask_satelite();
            if (task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(true);
            task.execute(urlS);
        }

        private class RemoveNullValue {

            /**
             * Keeps the non-null, non-empty entries in their original order, so the caller's
             * never-written index 0 and unused tail are dropped.
             */
            private String[] main(String[] S) {

                List<String> SList = new ArrayList<>();

                for (String aS : S) {
                    if (aS != null && aS.length() > 0) {
                        SList.add(aS);
                    }
                }

                S = SList.toArray(new String[SList.size()]);
                return S;
            }
        }

        public class DownloadWebPageTask_satelite extends AsyncTask<String, Integer, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String...urls)  {

                // Starts empty and stays empty if the request fails before any line is read;
                // onPostExecute then does nothing, and the name-ready flag stays false.
                String response = "";
                try {
                    URL url = new URL(urls[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream in = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // Caps the read at 2900 lines; readLine drops line breaks, so the lines are
                    // joined with nothing between them.
                    int counter = 0; //  2900 lines

                    while((line = reader.readLine()) != null ) {

                        // cancel(true) interrupts the worker thread, and this check ends the read
                        // at the next line.
                        if( Thread.interrupted() || counter >= 2900 )
                            break;

                        response += line;
                        counter++;
                        // Integer division comes first: 5,500 characters give 5*9 = 45, and from
                        // 12,000 characters the value is 108 or more, which the progress bar
                        // clamps to its max of 100.
                        publishProgress(response.length()/1000 *9);
                    }
                    in.close();
                }
                catch (Exception e)
                {
                    // Errors are only printed; whatever was read so far is still returned.
                    e.printStackTrace();
                }
                return response;
            }

            //-- Satellite - Get the Progress of the readed Webpage and ---
            //--- Assigned the numerical value to the progress bar -------
            @Override
            public void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
                // Runs on the main thread, so progressUpdate can change the views.
                progressUpdate(progress[0]);
            }

            @Override
            protected void onPostExecute(String response) {

                //Declare arrays
                String[] arrayOfLines;
                String[] arrayOfLines2;
                String[] arrayOfLines3;

                if (response != "") {
                    // Split the directory listing into its links
                    arrayOfLines =
                            response.split(">../</a>");
                    // Matches are stored from index 1, since x is incremented before use; index 0
                    // stays null.
                    arrayOfLines2 = new String[2900];
                    // Each link starts with "<a href=", so replacing it with ";" and splitting
                    // gives one piece per link. Index 1 is the listing after the parent-directory
                    // link; on a page without that marker, such as a server's error page, the whole
                    // page is searched.
                    arrayOfLines3 = (arrayOfLines.length > 1 ? arrayOfLines[1] : response).replaceAll("<a href=", ";").split(";");

                    int x=0;
                    for(int j=0; j<arrayOfLines3.length; j++) {

                        if ((arrayOfLines3[j].contains(string_to_find))) {
                            x++;
                            // subSequence(1, total_char_to_find) skips the piece's first character
                            // and keeps the next total_char_to_find - 1: 43 for the band keys, 19
                            // for the infrared ones.
                            String string_to_crop = (String) arrayOfLines3[j].subSequence(1, total_char_to_find);
                            arrayOfLines2[x] = string_to_crop;
                        }
                    }
                    RemoveNullValue nullList = new RemoveNullValue();
                    String[] arrayOfLines4 = nullList.main(arrayOfLines2);

                    /*
                    Take five image names from the end of the list,
                    skipping the last entry.
                    */

                    if (arrayOfLines4.length >= 6) {
                        // With at least six names, slots 4 down to 0 take the entries just before
                        // the last one: for ten names, pictArray_Satelite[4] gets entry 8 and [0]
                        // gets entry 4, and entry 9 is skipped.
                        for (int i = 1; i < 6; i++){
                            pictArray_Satelite[5-i] =  arrayOfLines4[ (arrayOfLines4.length-1)-i];
                        }

                        // Set last, after all five names are stored, so a worker that sees true
                        // finds them all.
                        pictNameDownloaded_Satelite = true;

                    } else {
                        // Too few names: the flag stays false, serverIssue turns on, and
                        // progressUpdate(0) shows the red not-available message.
                        pictNameDownloaded_Satelite = false;  // download failed stop counting
                        serverIssue = true;
                        progressUpdate(0);
                    }
                }
            }
        }
    }
}
