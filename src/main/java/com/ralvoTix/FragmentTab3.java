/*
 * Shows a satellite map with one marker for each of 23 weather stations. Each marker is an arrow
 * turned by the station's latest wind direction, drawn under a label that holds the chosen
 * reading. onCreateView asks the child map fragment for its map, and onMapReady hands it to
 * initialize, which calls pullData. pullData clears the map and starts one background thread per
 * station through readBouy, which downloads the station's text file and posts the token scan back
 * to the main thread. There assignValue builds the icon with prepareAssignedValue, the popup text
 * with checkValidData, and the marker itself. The options menu changes the shared selectedData
 * field that both builders read, then fetches again.
 */
package com.ralvoTix;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * Acts as the map's marker, info-window and drag listener and as the seek bar's listener.
 * onMapReady registers all five map listeners, and CustomInfoWindowAdapter supplies the popup
 * views. The station data lives in parallel field groups (position, source file, icon, snippet and
 * marker handle per station) that assignValue ties together by station code.
 */
public class FragmentTab3 extends Fragment
        implements
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnInfoWindowLongClickListener,
        GoogleMap.OnInfoWindowCloseListener,
        GoogleMap.OnMarkerDragListener,
        SeekBar.OnSeekBarChangeListener,
        OnMapReadyCallback {

    /**
     * These five city positions and zoom3 are not among the points the camera is fitted to in
     * onMapReady.
     */
    private static final LatLng BRISBANE = new LatLng(-27.47093, 153.0235);
    private static final LatLng MELBOURNE = new LatLng(-37.81319, 144.96298);
    private static final LatLng SYDNEY = new LatLng(-33.87365, 151.20689);
    private static final int zoom3 = 7;
    private static final LatLng ADELAIDE = new LatLng(-34.92873, 138.59995);
    private static final LatLng PERTH = new LatLng(-31.952854, 115.857342);
    /**
     * Station positions. assignValue pairs each one with the station code that follows its first
     * letter, for example nMGIP4 with "MGIP4". The extreme points among all stations set the
     * camera bounds in onMapReady.
     */
    private static final LatLng n42085 = new LatLng(17.860, -66.524);
    private static final LatLng nMGIP4 = new LatLng(17.972, -67.047);
    private static final LatLng nPTRP4 = new LatLng(18.367, -67.251);
    private static final LatLng nSJNP4 = new LatLng(18.462, -66.117);
    private static final LatLng n41053 = new LatLng(18.476, -66.099);
    private static final LatLng nAUDP4 = new LatLng(18.458, -67.164);
    private static final LatLng nMISP4 = new LatLng(18.090, -67.939);
    private static final LatLng nLPRP4 = new LatLng(17.939, -67.052);
    private static final LatLng nPLSP4 = new LatLng(17.973, -66.762);
    private static final LatLng nJOQP4 = new LatLng(17.930, -66.211);
    private static final LatLng nESPP4 = new LatLng(18.094, -65.471);
    private static final LatLng n41056 = new LatLng(18.260, -65.458);
    private static final LatLng nCLBP4 = new LatLng(18.301, -65.302);
    private static final LatLng nCHAV3 = new LatLng(18.335, -64.920);
    private static final LatLng nLAMV3 = new LatLng(18.318, -64.724);

    private static String TAG = "FragmentTab3";
    private String strT3PulledData;
    private boolean stationOnline = true;

    private GraphView graph3;
    private LineGraphSeries<DataPoint> series6;
    /**
     * A UTC calendar that each fetch thread reads for the year. Tokens equal to that year mark
     * where an observation row starts in a station file.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    private Bitmap rotated_marker3;
    /**
     * Per-station marker icons. initialize points all of them at one shared no-data bitmap, and
     * assignValue replaces a station's icon once its data arrives.
     */
    private Bitmap rotated_42085 = null, rotated_MGIP4 = null, rotated_PTRP4 = null,
            rotated_SJNP4 = null, rotated_41053 = null, rotated_AUDP4 = null, rotated_MISP4 = null,
            rotated_LPRP4 = null, rotated_PLSP4 = null, rotated_JOQP4 = null, rotated_ESPP4 = null,
            rotated_41056 = null, rotated_CLBP4 = null, rotated_CHAV3 = null, rotated_LAMV3 = null;

    /**
     * Source file per station, each downloaded by readBouy on its own thread.
     */
    private final String path42085 = "https://www.ndbc.noaa.gov/data/realtime2/42085.txt";
    private final String pathMGIP4 = "https://www.ndbc.noaa.gov/data/realtime2/MGIP4.txt";
    private final String pathPTRP4 = "https://www.ndbc.noaa.gov/data/realtime2/PTRP4.txt";
    private final String pathSJNP4 = "https://www.ndbc.noaa.gov/data/realtime2/SJNP4.txt";
    private final String path41053 = "https://www.ndbc.noaa.gov/data/realtime2/41053.txt";
    private final String pathAUDP4 = "https://www.ndbc.noaa.gov/data/realtime2/AUDP4.txt";
    private final String pathMISP4 = "https://www.ndbc.noaa.gov/data/realtime2/MISP4.txt";
    private final String pathLPRP4 = "https://www.ndbc.noaa.gov/data/realtime2/LPRP4.txt";
    private final String pathPLSP4 = "https://www.ndbc.noaa.gov/data/realtime2/PLSP4.txt";
    private final String pathJOQP4 = "https://www.ndbc.noaa.gov/data/realtime2/JOQP4.txt";
    private final String pathESPP4 = "https://www.ndbc.noaa.gov/data/realtime2/ESPP4.txt";
    private final String path41056 = "https://www.ndbc.noaa.gov/data/realtime2/41056.txt";
    private final String pathCLBP4 = "https://www.ndbc.noaa.gov/data/realtime2/CLBP4.txt";
    private final String pathCHAV3 = "https://www.ndbc.noaa.gov/data/realtime2/CHAV3.txt";
    private final String pathLAMV3 = "https://www.ndbc.noaa.gov/data/realtime2/LAMV3.txt";
    /**
     * Info-window snippet per station, written by assignValue from checkValidData. It reads "No
     * Data" until then, and again whenever the text for the chosen reading holds "MM".
     */
    public String str42085 = "No Data", strMGIP4 = "No Data", strPTRP4 = "No Data", strSJNP4 = "No Data",
            str41053 = "No Data", strAUDP4 = "No Data", strMISP4 = "No Data", strLPRP4 = "No Data",
            strPLSP4 = "No Data", strJOQP4 = "No Data", strESPP4 = "No Data", str41056 = "No Data",
            strCLBP4 = "No Data", strCHAV3 = "No Data", strLAMV3 = "No Data";


    /**
     * Icons for the five stations whose popup shows the sisn badge. They are filled in the same
     * way as the first group.
     */
    public Bitmap rotated_AROP4 = null, rotated_MGZP4 = null, rotated_YABP4 = null,
            rotated_VQSP4 = null, rotated_FRDP4 = null;

    private final String pathAROP4 = "https://www.ndbc.noaa.gov/data/realtime2/AROP4.txt";
    private final String pathMGZP4 = "https://www.ndbc.noaa.gov/data/realtime2/MGZP4.txt";
    private final String pathYABP4 = "https://www.ndbc.noaa.gov/data/realtime2/YABP4.txt";
    private final String pathVQSP4 = "https://www.ndbc.noaa.gov/data/realtime2/VQSP4.txt";
    private final String pathFRDP4 = "https://www.ndbc.noaa.gov/data/realtime2/FRDP4.txt";
    /**
     * Snippets for the sisn-badge group, starting as "No Data" like the others.
     */
    public String strAROP4 = "No Data", strMGZP4 = "No Data", strYABP4 = "No Data",
            strVQSP4 = "No Data", strFRDP4 = "No Data";

    /**
     * Icon, source file and snippet fields for the three stations that share the caricoos badge.
     */
    public Bitmap rotated_41115 = null, rotated_41051 = null, rotated_41052 = null;
    private final String path41115 = "https://www.ndbc.noaa.gov/data/realtime2/41115.txt";
    private final String path41051 = "https://www.ndbc.noaa.gov/data/realtime2/41051.txt";
    private final String path41052 = "https://www.ndbc.noaa.gov/data/realtime2/41052.txt";
    public String str41115 = "No Data", str41051 = "No Data", str41052 = "No Data";

    /**
     * Positions of the three caricoos-badge stations. c41052 is one of the points the camera
     * bounds are built from.
     */
    private static final LatLng c41115 = new LatLng(18.376, -67.280);
    private static final LatLng c41051 = new LatLng(18.257, -65.004);
    private static final LatLng c41052 = new LatLng(18.251, -64.763);

    /**
     * Positions of the sisn-badge stations. sAROP4 lies furthest north of all 23 stations and sets
     * the top edge of the camera bounds.
     */
    private static final LatLng sAROP4 = new LatLng(18.4796, -66.7019);
    private static final LatLng sMGZP4 = new LatLng(18.2176, -67.1589);
    private static final LatLng sYABP4 = new LatLng(18.055, -65.833);
    private static final LatLng sVQSP4 = new LatLng(18.153, -65.444);
    private static final LatLng sFRDP4 = new LatLng(18.335, -65.631);

    private Marker mSydney;
    private Marker mBrisbane;
    private Marker mMelbourne;
    private Marker mPerth;
    private Marker mAdelaide;
    /**
     * Marker handles passed to addMarkersToMap, which removes the marker it is given, if there is
     * one, before adding the new one.
     */
    private Marker m42085;
    private Marker mMGIP4;
    private Marker mPTRP4;
    private Marker mSJNP4;
    private Marker m41053;
    private Marker mAUDP4;
    private Marker mMISP4;
    private Marker mLPRP4;
    private Marker mPLSP4;
    private Marker mJOQP4;
    private Marker mESPP4;
    private Marker m41056;
    private Marker mCLBP4;
    private Marker mCHAV3;
    private Marker mLAMV3;

    private Marker mAROP4;
    private Marker mMGZP4;
    private Marker mYABP4;
    private Marker mVQSP4;
    private Marker mFRDP4;

    private Marker m41115;
    private Marker m41051;
    private Marker m41052;

    /**
     * Markers that onToggleFlat flattens and onProgressChanged rotates.
     */
    private final List<Marker> mMarkerRainbow = new ArrayList<>();
    private CheckBox mFlatBox;
    /**
     * Set by onMarkerClick to whichever marker was clicked last.
     */
    private Marker mLastSelectedMarker;
    private SupportMapFragment mapFragment3;
    private GoogleMap mMap3;
    private final Random mRandom = new Random();
    /**
     * Wind direction in degrees, last read by prepareAssignedValue. initialize sets it to 0 for
     * the no-data icon.
     */
    private float angle3;
    private TextView mTopText;
    private SeekBar mRotationBar;
    private RadioGroup mOptions;
    /**
     * The inflated layout. It supplies the ad view in initialize, the context in onResume and the
     * context for the info-window views.
     */
    private View view3 = null;
    /**
     * Taken from view3 before view3 is added to NoaaFrameLayout, so it holds null.
     */
    private ViewGroup mycontainer3 = null;
    private int angle;
    private Units_Rivers unitr = new Units_Rivers();
    /**
     * Date and time pair from the last checkValidData call: index 0 is the date, index 1 the time.
     */
    private String[] localDate = null;

    private AdView adView;
    private FrameLayout NoaaFrameLayout;
    private String tagState = "Events";
    /**
     * Which reading the markers show: one of temperature, windSpeed, windGust, windDir or
     * pressure. It picks the label in prepareAssignedValue and the snippet line in checkValidData.
     */
    private String selectedData = "temperature";
    /**
     * Used for temperature conversion in labels and snippets and for assembling the date and time
     * of a row.
     */
    private Units unit= new Units();
    /**
     * Reused by writeOnBitmap to read the screen density each time it draws a label.
     */
    private DisplayMetrics screenMetrics= new DisplayMetrics();

    public FragmentTab3() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The mobile ads SDK is initialised here in onCreate, which runs before onCreateView and
        // so before initialize requests the banner.
        MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the framework does not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        this.setHasOptionsMenu(true);

        view3 = null;
        // The layout is wrapped in a new FrameLayout, and that wrapper is what the fragment
        // returns as its view.
        NoaaFrameLayout = new FrameLayout(getActivity());
        view3 = inflater.inflate(R.layout.fragment_noaa, container, false);
        // A view inflated with attachToRoot false has no parent yet, so this reads null.
        mycontainer3 = (ViewGroup) view3.getParent();
        NoaaFrameLayout.addView(view3);

        // The maps SDK is initialised before the map fragment is looked up. getMapAsync then calls
        // onMapReady on the main thread once the map exists.
        MapsInitializer.initialize(view3.getContext());
        mapFragment3 = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map3);
        mapFragment3.getMapAsync(this);

        return NoaaFrameLayout;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Sets every station to the shared no-data icon, loads the ad and starts the first fetch,
        // which clears the map first.
        mMap3 = googleMap;
        // initialize runs before the adapter and listeners below are set. The markers it leads to
        // are added by runnables posted to the main thread, which cannot run until this method
        // returns, so the adapter is already in place when they appear.
        initialize();
        mMap3.getUiSettings().setZoomControlsEnabled(false);
        // Popups for every marker come from CustomInfoWindowAdapter rather than the default
        // window.
        mMap3.setInfoWindowAdapter(new CustomInfoWindowAdapter());

        mMap3.setOnMarkerClickListener(this);
        mMap3.setOnInfoWindowClickListener(this);
        mMap3.setOnInfoWindowLongClickListener(this);
        mMap3.setOnInfoWindowCloseListener(this);
        mMap3.setOnMarkerDragListener(this);

        mMap3.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        // Override the default content description on the view, for accessibility mode.
        mMap3.setContentDescription("Map with lots of markers.");

        // The map's own view, watched so that the camera is fitted only after the view has a size.
        final View mapView3 = getChildFragmentManager().findFragmentById(R.id.map3).getView();

                    // A ViewTreeObserver that is no longer alive must not take listeners. In that
                    // case the camera keeps its default position.
                    if (mapView3.getViewTreeObserver().isAlive()) {
                        mapView3.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    // We check which build version we are using.
                                    @Override
                                    public void onGlobalLayout() {
                                        // MISP4 is the westmost station, LAMV3 the eastmost, AROP4
                                        // the northmost and 42085 the southmost. The bounds
                                        // therefore span latitudes 17.860 to 18.4796 and
                                        // longitudes -67.939 to -64.724, which covers every
                                        // station in assignValue.
                                        LatLngBounds bounds = new LatLngBounds.Builder()
                                            .include(nMISP4)
                                            .include(nLAMV3)
                                            .include(c41052)
                                            .include(sAROP4)
                                            .include(n41053)
                                            .include(n42085)
                                            .build();
                                        // The listener removes itself so the camera is fitted only
                                        // on the first layout. Below API 16 the removal method has
                                        // its older name.
                                        if (Build.VERSION.SDK_INT < 16) {
                                            mapView3.getViewTreeObserver()
                                                    .removeGlobalOnLayoutListener(this);
                                        } else {
                                            mapView3.getViewTreeObserver()
                                                    .removeOnGlobalLayoutListener(this);
                                        }

                                        // newLatLngBounds needs the map view to have a size, which
                                        // is why this runs inside the layout callback. The 50
                                        // pixels of padding keep the edge markers away from the
                                        // map border.
                                        mMap3.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

                                    }
                                });
                    }

    }

    /**
     * Adds a visible marker centred on its position (anchor 0.5, 0.5), with the station code as
     * title and the reading text as snippet. The title is what CustomInfoWindowAdapter uses to
     * choose the badge.
     */
    private void addMarkersToMap(Marker marker, LatLng LatLong, String Title, String Snippet,Bitmap Icon ) {
        if(marker != null)
        {
            // Removes the marker handed in, if any. Markers from earlier fetches are also cleared
            // by onResetMap at the start of pullData.
            marker.remove();
        }
        mMap3.addMarker(new MarkerOptions()
                .position(LatLong)
                .title(Title)
                .snippet(Snippet)
                .icon(BitmapDescriptorFactory.fromBitmap(Icon))
                .visible(true)
                .anchor(0.5f, 0.5f));
    }

    /**
     * Decodes the no-data drawable once, turns and scales it, and shares that single bitmap among
     * all 23 icon fields. It then loads the banner ad and starts the first fetch. It reads view3,
     * so it must run after onCreateView.
     */
    private void initialize(){

        angle3 = 0;
        // With angle3 at 0, the float RotateBitmap scales the image to 0.3 of its size and turns
        // it by -180 degrees, a half turn.
        rotated_42085 = RotateBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.nodata), angle3);
        rotated_MGIP4 = rotated_42085;
        rotated_PTRP4 = rotated_42085;
        rotated_SJNP4 = rotated_42085;
        rotated_41053 = rotated_42085;
        rotated_AUDP4 = rotated_42085;
        rotated_MISP4 = rotated_42085;
        rotated_LPRP4 = rotated_42085;
        rotated_PLSP4 = rotated_42085;
        rotated_JOQP4 = rotated_42085;
        rotated_ESPP4 = rotated_42085;
        rotated_41056 = rotated_42085;
        rotated_CLBP4 = rotated_42085;
        rotated_CHAV3 = rotated_42085;
        rotated_LAMV3 = rotated_42085;

        rotated_AROP4 = rotated_42085;
        rotated_MGZP4 = rotated_42085;
        rotated_YABP4 = rotated_42085;
        rotated_VQSP4 = rotated_42085;
        rotated_FRDP4 = rotated_42085;

        rotated_41115 = rotated_42085;
        rotated_41051 = rotated_42085;
        rotated_41052 = rotated_42085;

        // The banner view comes from the inflated layout and gets a default request.
        adView = (AdView) view3.findViewById(R.id.adware3layout);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

        pullData();
    }

    /**
     * Clears the map, then starts one download per station.
     */
    private void pullData() {

        // Clearing first means the fetches below start from an empty map. Markers then reappear
        // one at a time as each thread's result is posted, in no fixed order.
        onResetMap(view3);
        TimeZone tz = calendar.getTimeZone();

        try {
            // Each call returns as soon as it has started its thread, so all 23 downloads run at
            // the same time.
            readBouy(path42085, "42085");
            readBouy(pathMGIP4, "MGIP4");
            readBouy(pathPTRP4, "PTRP4");
            readBouy(pathSJNP4, "SJNP4");
            readBouy(path41053, "41053");
            readBouy(pathAUDP4, "AUDP4");
            readBouy(pathMISP4, "MISP4");
            readBouy(pathLPRP4, "LPRP4");
            readBouy(pathPLSP4, "PLSP4");
            readBouy(pathJOQP4, "JOQP4");
            readBouy(pathESPP4, "ESPP4");
            readBouy(path41056, "41056");
            readBouy(pathCLBP4, "CLBP4");
            readBouy(pathCHAV3, "CHAV3");
            readBouy(pathLAMV3, "LAMV3");

            readBouy(pathAROP4, "AROP4");
            readBouy(pathMGZP4, "MGZP4");
            readBouy(pathYABP4, "YABP4");
            readBouy(pathVQSP4, "VQSP4");
            readBouy(pathFRDP4, "FRDP4");

            readBouy(path41115, "41115");
            readBouy(path41051, "41051");
            readBouy(path41052, "41052");


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one station file on a new thread and hands the first matching observation row to
     * assignValue on the main thread. bouy is the station code that assignValue switches on.
     */
    public void readBouy(String strPath, final String bouy) throws IOException {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String strPath2 = strPath;
                // The year comes from the UTC calendar field, as text such as "2000". The scan
                // compares tokens against this string.
                final String strYear = "" + calendar.get(Calendar.YEAR);
                try {
                    URL url = new URL(strPath2);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Every request carries a browser-style User-Agent header and uses a plain
                    // GET.
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.29 Safari/537.36");
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    InputStream inputStream = urlConnection.getInputStream();
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    // One read may return less than the buffer holds, so reading goes on until the
                    // buffer is full or the file ends.
                    int filled = 0, count;
                    while (filled < buffer.length && (count = inputStream.read(buffer, filled, buffer.length - filled)) != -1) filled += count;
                    byteArrayOutputStream.write(buffer);

                    // Map markers may only be touched on the main thread, so the token scan and
                    // marker update are posted back to the UI thread. A fragment that has left its
                    // activity has no map to update.
                    final Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again here because the fragment can leave its activity
                            // between the post and the moment the runnable runs.
                            if (!isAdded()) return;
                            // Each run of whitespace becomes one separator, so columns and line
                            // breaks flatten into a single token array. A row's fields are then
                            // found by offset from its year token: +5 wind direction, +6 wind
                            // speed, +7 gust, +12 pressure and +13 the temperature field.
                            String[] ch = byteArrayOutputStream.toString().replaceAll("\\s+", ";").split(";");
                            // The first token equal to the current year starts the latest observation
                            // row; a row is read only where its 14 tokens are all there.
                            for (int i = 0; i < 100 && i + 13 < ch.length; i++) {
                                if (ch[i].equals(strYear)) {
                                    assignValue(bouy, ch, i );
                                    // Setting i to 100 ends the loop at the first match, so only
                                    // the newest row is used. With no match, the station gets no
                                    // marker on this fetch, since pullData has already cleared the
                                    // map.
                                    i = 100;
                                }
                            }
                            try {
                                // The stream is closed only after the scan has read its text.
                                byteArrayOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Disconnecting here is possible because the posted runnable reads only the
                    // byte stream, never the connection.
                    urlConnection.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        };
        thread.start();
    }

    /**
     * The station code picks which icon, snippet, handle and position fields to use. Each case
     * builds the icon, then the snippet, then the marker, in that order. A code with no case
     * changes nothing.
     */
    public void assignValue(String DBMetars, String[] ch, int i) {

        switch (DBMetars) {

            case "AROP4":
                rotated_AROP4 = prepareAssignedValue(DBMetars , selectedData, ch , i);
                strAROP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mAROP4, sAROP4, "AROP4", strAROP4, rotated_AROP4);

                break;
            case "MGZP4":
                rotated_MGZP4 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strMGZP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mMGZP4, sMGZP4, "MGZP4", strMGZP4, rotated_MGZP4);

                break;
            case "YABP4":
                rotated_YABP4 = prepareAssignedValue(DBMetars , selectedData, ch , i);
                strYABP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mYABP4, sYABP4, "YABP4", strYABP4, rotated_YABP4);

                break;
            case "VQSP4":
                rotated_VQSP4 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strVQSP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mVQSP4, sVQSP4, "VQSP4", strVQSP4, rotated_VQSP4);

                break;
            case "FRDP4":
                rotated_FRDP4 = prepareAssignedValue(DBMetars , selectedData, ch , i);
                strFRDP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mFRDP4, sFRDP4, "FRDP4", strFRDP4, rotated_FRDP4);
                break;

            // The cases from here on serve the stations in the first field group. Each follows the
            // same three steps as the cases above.
            case "MGIP4":
                rotated_MGIP4 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strMGIP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mMGIP4, nMGIP4, "MGIP4", strMGIP4, rotated_MGIP4);
                break;
            case "PTRP4":
                rotated_PTRP4 = prepareAssignedValue(DBMetars , selectedData, ch , i);
                strPTRP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mPTRP4, nPTRP4, "PTRP4", strPTRP4, rotated_PTRP4);
                break;
            case "SJNP4":
                rotated_SJNP4 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strSJNP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mSJNP4, nSJNP4, "SJNP4", strSJNP4, rotated_SJNP4);
                break;
            case "AUDP4":
                rotated_AUDP4 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strAUDP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mAUDP4, nAUDP4, "AUDP4", strAUDP4, rotated_AUDP4);
                break;
            case "MISP4":
                rotated_MISP4 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strMISP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mMISP4, nMISP4, "MISP4", strMISP4, rotated_MISP4);
                break;
            case "LPRP4":
                rotated_LPRP4 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strLPRP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mLPRP4, nLPRP4, "LPRP4", strLPRP4, rotated_LPRP4);
                break;
            case "PLSP4":
                rotated_PLSP4 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strPLSP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mPLSP4, nPLSP4, "PLSP4", strPLSP4, rotated_PLSP4);
                break;
            case "JOQP4":
                rotated_JOQP4 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strJOQP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mJOQP4, nJOQP4, "JOQP4", strJOQP4, rotated_JOQP4);
                break;
            case "ESPP4":
                rotated_ESPP4 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strESPP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mESPP4, nESPP4, "ESPP4", strESPP4, rotated_ESPP4);
                break;
            case "41053":
                rotated_41053 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                str41053 = checkValidData (ch, selectedData, i);
                addMarkersToMap(m41053, n41053, "41053", str41053, rotated_41053);
                break;
            case "42085":
                rotated_42085 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                str42085 = checkValidData (ch, selectedData, i);
                addMarkersToMap(m42085, n42085, "42085", str42085, rotated_42085);
                break;
            case "CLBP4":
                rotated_CLBP4 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strCLBP4 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mCLBP4, nCLBP4, "CLBP4", strCLBP4, rotated_CLBP4);
                break;
            case "CHAV3":
                rotated_CHAV3 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strCHAV3 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mCHAV3, nCHAV3, "CHAV3", strCHAV3, rotated_CHAV3);
                break;
            case "LAMV3":
                rotated_LAMV3 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                strLAMV3 = checkValidData (ch, selectedData, i);
                addMarkersToMap(mLAMV3, nLAMV3, "LAMV3", strLAMV3, rotated_LAMV3);
                break;
            case "41056":
                rotated_41056 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                str41056 = checkValidData (ch, selectedData, i);
                addMarkersToMap(m41056, n41056, "41056", str41056, rotated_41056);
                break;

            // The three caricoos-badge stations follow the same three steps.
            case "41115":
                rotated_41115 = prepareAssignedValue(DBMetars , selectedData, ch , i);
                str41115 = checkValidData (ch, selectedData, i);
                addMarkersToMap(m41115, c41115, "41115", str41115, rotated_41115);
                break;
            case "41051":
                rotated_41051 = prepareAssignedValue(DBMetars ,selectedData, ch , i);
                str41051 = checkValidData (ch, selectedData, i);
                addMarkersToMap(m41051, c41051, "41051", str41051, rotated_41051);
                break;
            case "41052":
                rotated_41052 = prepareAssignedValue(DBMetars , selectedData, ch , i);
                str41052 = checkValidData (ch, selectedData, i);
                addMarkersToMap(m41052, c41052, "41052", str41052, rotated_41052);
                break;
        }
    }

    /**
     * Builds a station's marker image: an arrow turned by the row's wind direction, with the
     * selectedData reading drawn as a label above it. It needs the 14 tokens starting at i, which
     * the scan in readBouy guarantees.
     */
    private Bitmap prepareAssignedValue(String DBMetars, String selectedData, String[] ch, int i) {
        Bitmap rotated_marker;
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.marker_b);
        Bitmap nodata = BitmapFactory.decodeResource(getResources(), R.drawable.nodata);

        // The token at offset 5 is the wind direction. It must be "MM" or a whole number, since
        // Integer.parseInt accepts nothing else; "MM" turns the arrow by 0.
        String s= ch[i+5];//WDIR
        if (s.equals("MM"))
        {
            angle3=Float.valueOf(0);
        }else {
            angle3=Float.valueOf(Integer.parseInt(ch[i+5]));
        }
        // For a direction of 270, the float RotateBitmap turns the scaled arrow by 270 - 180 = 90
        // degrees.
        rotated_marker = RotateBitmap(icon, angle3);

        Bitmap bmp;
        // A temperature label is built first. Each of the five selectedData cases below rebuilds
        // both the arrow and the label, so this version is returned only when selectedData holds
        // some other value.
        bmp= writeOnBitmap(unit.convTemp(ch[i+13]).replace(" degF","\u00B0F").replace("MM","No Data"));
        rotated_marker = combineImages(bmp, rotated_marker);

        switch (selectedData) {
            case "temperature":
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.marker_b);
                rotated_marker = RotateBitmap(icon, angle3);
                // The " degF" unit from convTemp becomes " °F". Converted text that comes out as
                // "MM °F" is replaced by "No Data".
                bmp= writeOnBitmap(unit.convTemp(ch[i+13]).replace(" degF"," \u00B0F").replace("MM \u00B0F","No Data"));
                rotated_marker = combineImages(bmp, rotated_marker);
                break;
            case "windSpeed":
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.marker_b);
                rotated_marker = RotateBitmap(icon, angle3);
                // Wind speed "5.1" gives "5.1 m/s". A missing "MM" gives "MM m/s", which becomes
                // "No Data".
                bmp= writeOnBitmap(ch[i+6].concat(" m/s").replace("MM m/s","No Data"));
                rotated_marker = combineImages(bmp, rotated_marker);
                break;
            case "windGust":
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.marker_b);
                rotated_marker = RotateBitmap(icon, angle3);
                bmp= writeOnBitmap(ch[i+7].concat(" m/s").replace("MM m/s","No Data"));//GST
                rotated_marker = combineImages(bmp, rotated_marker);
                break;
            case "windDir":
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.marker_b);
                rotated_marker = RotateBitmap(icon, angle3);
                // Direction "270" gives "270 °", while "MM" becomes "No Data". The arrow itself
                // was already turned by this same token.
                bmp= writeOnBitmap(ch[i+5].concat(" \u00B0").replace("MM \u00B0","No Data"));//WDIR
                rotated_marker = combineImages(bmp, rotated_marker);
                break;
            case "pressure":
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.marker_b);
                rotated_marker = RotateBitmap(icon, angle3);
                // The pressure token at offset 12 gets " hPa", for example "1013.2 hPa".
                bmp= writeOnBitmap(ch[i+12].concat(" hPa").replace("MM hPa","No Data"));//PRES
                rotated_marker = combineImages(bmp, rotated_marker);
                break;
        }

        return rotated_marker;
    }

    /**
     * Builds the three-line popup text (date, time and the selectedData reading) for the row at i.
     * Any other selectedData value returns an empty string.
     */
    private String checkValidData(String[] ch, String selectedData, int i) {
        String value="";
        switch (selectedData) {
            case "temperature":
                // combineDateTime reads the date and time columns from the row at i. Every case
                // stores its result in localDate before using it.
                localDate = unit.combineDateTime(ch, i);
                value = "Date: " + localDate[0] + " \nTime: " + localDate[1]  + " \nTemp: " + unit.convTemp(ch[i+13]);
                break;
            case "windSpeed":
                localDate = unit.combineDateTime(ch, i);
                value = "Date: " + localDate[0] + " \nTime: " + localDate[1]  + " \nWSPD (m/s): " + ch[i+6];
                break;
            case "windGust":
                localDate = unit.combineDateTime(ch, i);
                value = "Date: " + localDate[0] + " \nTime: " + localDate[1]  + " \nGST (m/s): " + ch[i+7];
                break;
            case "windDir":
                localDate = unit.combineDateTime(ch, i);
                value = "Date: " + localDate[0] + " \nTime: " + localDate[1]  + " \nWDir (deg): " + ch[i+5];
                break;
            case "pressure":
                localDate = unit.combineDateTime(ch, i);
                value = "Date: " + localDate[0] + " \nTime: " + localDate[1]  + " \nPres (hPa): " + ch[i+12];
                break;
        }
        // Missing values are reported as "MM".
        if (value.contains("MM")){
            // The test covers the whole text, date and time included, so any "MM" anywhere
            // replaces all three lines with "No Data".
            value = "No Data";
        }
        return value;
    }

    /**
     * Turns "dd/MM/yyyy HH:mm" text, read as UTC, into "HH:mm" in the device's default zone. For
     * example, UTC 14:30 shows as 10:30 on a device four hours behind UTC. Text that fails to
     * parse formats the current time, and null input returns null.
     */
    private String timeFormater(String refTime){
        SimpleDateFormat targetFormat2, targetFormat;
        Date d = new Date();
        String time = null;
        if (refTime != null) {

            targetFormat2 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            targetFormat = new SimpleDateFormat("HH:mm");
            targetFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                d = targetFormat2.parse(refTime);

            }catch (ParseException e) {
            }
            // targetFormat has no zone set, so it formats in the default zone, unlike the UTC
            // parser.
            time = targetFormat.format(d);
        }else {
            // With null input nothing is formatted, and time stays null.
            Calendar mydate = Calendar.getInstance();
            Date date = mydate.getTime();
        }
        return time;
    }

    /**
     * Picks a river-level icon by comparing a level string such as "13.2ft" against four
     * thresholds in descending order: [0] major, [1] moderate, [2] minor, [3] action. If the
     * fragment is not attached, it returns the no-data icon.
     */
    private Bitmap SelectWaterLevelIcon(double[] RiverElevation, String waterLevelALL) {
        Bitmap bmp;
        Bitmap icon;
        Bitmap defaultMark = BitmapFactory.decodeResource(getResources(), R.drawable.nodata);
        String waterLevelAlone;
        Double waterLvNum;

        // "13.2ft" becomes "13.2". Text that is still not a number makes parseDouble throw
        // NumberFormatException.
        waterLevelAlone=waterLevelALL.replace("ft","");
        waterLvNum=Double.parseDouble(waterLevelAlone);

        if(isAdded()) {
            // With thresholds {20, 15, 12, 10}, a level of 13 fails the tests against 20 and 15,
            // passes the test against 12 and gets the minor icon.
            if (waterLvNum > RiverElevation[0]) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.r_level_major);
                bmp = icon;
            } else if (waterLvNum > RiverElevation[1]) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.r_level_moderate);
                bmp = icon;
            } else if (waterLvNum > RiverElevation[2]) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.r_level_minor);
                bmp = icon;
            } else if (waterLvNum > RiverElevation[3]) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.r_level_action);
                bmp = icon;
            } else if (waterLvNum < RiverElevation[3]) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.r_level_low);
                bmp = icon;
            } else {
                bmp = defaultMark;
            }
        }
        else{
            bmp = defaultMark;
        }
        return bmp;
    }

    /**
     * Shows a short toast and returns false while onMapReady has not yet stored the map. Every map
     * action below checks this first.
     */
    private boolean checkReady() {
        if(mMap3 == null) {
            Toast.makeText(this.getContext(), R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Works like onResetMap: it stops with a toast if there is no map, and otherwise removes every
     * marker.
     */
    private void onClearMap(View view) {
        if (!checkReady()) {
            return;
        }
        mMap3.clear();
    }

    private void onResetMap(View view) {
        if (!checkReady()) {
            return;
        }
        // Clear the map because we don't want duplicates of the markers.
        mMap3.clear();
    }

    /**
     * Applies the checkbox state to each marker in mMarkerRainbow, so those markers lie flat on
     * the map or face the camera.
     */
    public void onToggleFlat(View view) {
        if (!checkReady()) {
            return;
        }
        boolean flat = mFlatBox.isChecked();
        for (Marker marker : mMarkerRainbow) {
            marker.setFlat(flat);
        }
    }

    /**
     * The seek bar value is used as a rotation in degrees for each marker in mMarkerRainbow.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!checkReady()) {
            return;
        }
        float rotation = seekBar.getProgress();
        for (Marker marker : mMarkerRainbow) {
            marker.setRotation(rotation);
        }
    }

    /**
     * Scales the source to 0.3 of its size, then turns it about its centre by angle - 180 degrees.
     * createBitmap sizes the output to hold the turned image, so width and height swap for quarter
     * turns.
     */
    private static Bitmap RotateBitmap(Bitmap source, float angle) {
        Bitmap bmp = ScaleBitmap(source,0.3F);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle-180, (bmp.getWidth()/2), (bmp.getHeight()/2));
        matrix.postTranslate((bmp.getWidth()/2), (bmp.getHeight()/2));

        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Both sides shrink by scaleFactor, so a 200x200 drawable becomes 60x60 at 0.3.
     */
    private static Bitmap ScaleBitmap(Bitmap source, float scaleFactor) {
        Matrix matrix = new Matrix();
        matrix.postTranslate((source.getWidth()/2), (source.getHeight()/2));
        matrix.postScale(scaleFactor,scaleFactor);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Clicking the Perth marker bounces it into place, and clicking the Adelaide marker gives it a
     * random colour and transparency. Every click is recorded in mLastSelectedMarker.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // This causes the marker at Perth to bounce into position when it is clicked.
        if (marker.equals(mPerth)) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final long duration = 1500;

            final Interpolator interpolator = new BounceInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // t falls from 1 to 0 over 1500 ms following the bounce curve. The vertical
                    // anchor 1 + 2t therefore starts at 3, drawing the marker two of its heights
                    // above its point, and settles at 1. Once t reaches 0, nothing more is posted.
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = Math.max(
                            1 - interpolator.getInterpolation((float) elapsed / duration), 0);
                    marker.setAnchor(0.5f, 1 + 2 * t);

                    if (t > 0.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    }
                }
            });
        } else if (marker.equals(mAdelaide)) {
            // This causes the marker at Adelaide to change color and alpha.
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(mRandom.nextFloat() * 360));
            // The hue is random in 0–360 and the alpha random in 0–1.
            marker.setAlpha(mRandom.nextFloat());
        }
        mLastSelectedMarker = marker;
        // We return false to indicate that we have not consumed the event and that we wish
        // for the default behavior to occur (which is for the camera to move such that the
        // marker is centered and for the marker's info window to open, if it has one).
        return false;
    }

    /**
     * Turns by angle + 180, which gives the same orientation as the float overload's angle - 180
     * because the two differ by 360. Scaling by 0.3 happens in the same matrix. A float argument,
     * such as angle3, resolves to the float overload.
     */
    public static Bitmap RotateBitmap(Bitmap source, int angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle+180, (source.getWidth()/2), (source.getHeight()/2));
        matrix.postTranslate((source.getWidth()/2), (source.getHeight()/2));
        matrix.postScale(0.3F,0.3F);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Draws the text in white, centred and slanted, on a filled rectangle in the data_label
     * colour. Both the rectangle and the font size grow with the screen density bucket. It calls
     * getActivity, so the fragment must still be attached.
     */
    private Bitmap writeOnBitmap(String text){
        Bitmap bmp=null;
        Paint paint = new Paint();
        Canvas canvas;
        int width = 42, height = 12;

        // screenMetrics is filled in again on every call, so a density change is picked up on the
        // next label.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);

        // Sizes by bucket: low 42x12 with text 7, medium 56x16 with text 10, high 112x32 with text
        // 20, xhigh 168x48 with text 30, xxhigh 224x64 with text 40. xxxhigh and any density that
        // matches no named bucket, such as 420 dpi, get 280x80 with text 50.
        switch(screenMetrics.densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                width = 42; height = 12;
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bmp);
                paint.setColor(getResources().getColor(R.color.data_label));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1f);
                canvas.drawPaint(paint);
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                paint.setTextSize(7);
                paint.setTextSkewX(-0.2F);
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                width = 56; height = 16;
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bmp);
                paint.setColor(getResources().getColor(R.color.data_label));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1f);
                canvas.drawPaint(paint);
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                paint.setTextSize(10);
                paint.setTextSkewX(-0.2F);
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                width = 112; height = 32;
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bmp);
                paint.setColor(getResources().getColor(R.color.data_label));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1f);
                canvas.drawPaint(paint);
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                paint.setTextSize(20);
                paint.setTextSkewX(-0.2F);
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                width = 168; height = 48;
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bmp);
                paint.setColor(getResources().getColor(R.color.data_label));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1f);
                canvas.drawPaint(paint);
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                paint.setTextSize(30);
                paint.setTextSkewX(-0.2F);
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                width = 224; height = 64;
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bmp);
                paint.setColor(getResources().getColor(R.color.data_label));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1f);
                canvas.drawPaint(paint);
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                paint.setTextSize(40);
                paint.setTextSkewX(-0.2F);
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
            default:
                width = 280; height = 80;
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bmp);
                paint.setColor(getResources().getColor(R.color.data_label));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1f);
                canvas.drawPaint(paint);
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                paint.setTextSize(50);
                paint.setTextSkewX(-0.2F);
                paint.setTextAlign(Paint.Align.CENTER);
                break;
        }

        // The text is centre-aligned, so x is the middle of the label. A baseline at height/1.6
        // sits at 50 of 80 pixels in the largest size.
        canvas.drawText(text, width/2f, height/1.6f,paint);

        return bmp;
    }

    /**
     * Stacks the label c above the marker s, with a 10-pixel gap between them. The result is as
     * wide as the wider of the two.
     */
    private Bitmap combineImages(Bitmap c, Bitmap s) {
        Bitmap cs = null;
        int width, height = 0;
        // Both branches compute the same height, label plus marker plus 10. For example, 80 + 60 +
        // 10 gives 150.
        if(c.getWidth() > s.getWidth()) {
            width = c.getWidth();
            height = c.getHeight() + s.getHeight() + 10;
        } else {
            width = s.getWidth();
            height = c.getHeight() + s.getHeight() + 10;
        }
        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(cs);
        // The marker is drawn 10 pixels below the label and centred under it. A 280x80 label with
        // a 60x60 marker gives a 280x150 image with the marker at (110, 90).
        comboImage.drawBitmap(s, c.getWidth() / 2 - s.getWidth() / 2, c.getHeight() + 10, null);
        comboImage.drawBitmap(c, 0f, 0f, null);
        return cs;
    }

    /**
     * Supplies the popup for every marker. A badge is chosen from the marker's title, and render
     * fills in the title and snippet.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * mycontainer3 is null, so each inflate returns its own unattached copy of the layout.
         * mWindow and mContents are therefore separate views.
         */
        private final View mWindow = View.inflate(view3.getContext(), R.layout.my_info_window3, mycontainer3);
        private final View mContents = View.inflate(view3.getContext(), R.layout.my_info_window3, mycontainer3);

        /**
         * Because a non-null view is returned, the map uses this view as the whole window, and
         * getInfoContents is not called.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            String s;
            int rid = R.drawable.caricoos;
            s = marker.getTitle();
            // Five station codes get the sisn badge and three get caricoos. The remaining codes,
            // and any other title, fall to the noaa default.
            switch (s) {
                case "AROP4":
                case "MGZP4":
                case "YABP4":
                case "VQSP4":
                case "FRDP4":
                    rid = R.drawable.sisn;
                    break;
                case "41115":
                case "41051":
                case "41052":
                    rid = R.drawable.caricoos;
                    break;

                case "MGIP4":
                case "PTRP4":
                case "SJNP4":
                case "41053":
                case "AUDP4":
                case "MISP4":
                case "LPRP4":
                case "PLSP4":
                case "JOQP4":
                case "ESPP4":
                case "42085":
                case "41056":
                case "CLBP4":
                case "CHAV3":
                case "LAMV3":
                default:
                    rid = R.drawable.noaa;
                    break;

            }
            render(marker, mWindow, rid);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            String s;
            int rid = R.drawable.caricoos;
            s = marker.getTitle();
            switch (s) {
                case "AROP4":
                case "MGZP4":
                case "YABP4":
                case "VQSP4":
                case "FRDP4":
                    rid = R.drawable.sisn;

                    break;
                case "41115":
                case "41051":
                case "41052":
                    rid = R.drawable.caricoos;

                    break;

                case "MGIP4":
                case "PTRP4":
                case "SJNP4":
                case "41053":
                case "AUDP4":
                case "MISP4":
                case "LPRP4":
                case "PLSP4":
                case "JOQP4":
                case "ESPP4":
                case "42085":
                case "41056":
                case "CLBP4":
                case "CHAV3":
                case "LAMV3":
                default:
                    rid = R.drawable.noaa;
                    break;

            }
            render(marker, mContents, rid);
            return mContents;
        }

        /**
         * Sets the badge image, shows the title in green, and shows the snippet in white, or "No
         * Data" when the snippet is short or missing.
         */
        private void render(Marker markerStation, View view, Integer rid) {
            int badge = rid;
            ((ImageView) view.findViewById(R.id.badge)).setImageResource(badge);

            String title = markerStation.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.edtTitle));
            if (title != null) {
                // Spannable string allows us to edit the formatting of the text.
                SpannableString titleText = new SpannableString(title);
                titleText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, titleText.length(), 0);
                titleUi.setText(titleText);
                titleUi.setBackgroundColor(Color.TRANSPARENT);
            } else {
                titleUi.setText("");
            }

            String snippet = markerStation.getSnippet();
            TextView snippetUi = ((TextView) view.findViewById(R.id.edtSnipplet));
            // The snippet "No Data" has 7 characters, so it takes the else branch, which shows the
            // same words. A longer snippet gets two spans, and the first ends at 30, so such a
            // snippet must be at least 30 characters long. Both spans are white.
            if (snippet != null && (snippet.length() > 12)) {
                SpannableString snippetText = new SpannableString(snippet);
                snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 30, 0);
                snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 30, snippet.length(), 0);
                snippetUi.setText(snippetText);
                snippetUi.setBackgroundColor(Color.TRANSPARENT);
            } else {
                snippetUi.setText("No Data");
                snippetUi.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
    /**
     * Registered in onMapReady. Clicks, long clicks and closes on a popup add nothing to the map's
     * default handling.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
    }

    /**
     * Drag events write their stage, and during a drag the position, into mTopText.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        mTopText.setText("onMarkerDragStart");
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        mTopText.setText("onMarkerDragEnd");
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        mTopText.setText("onMarkerDrag.  Current Position: " + marker.getPosition());
    }
    /**
     * The seek bar acts only through onProgressChanged, so the start and stop of a touch do
     * nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu comes from the activity's inflater rather than the one passed in.
        MenuInflater optionMenu = getActivity().getMenuInflater();
        optionMenu.inflate(R.menu.caricoos_menu, menu);
        super.onCreateOptionsMenu(menu, optionMenu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean itemClass = MenuChoice(item);
        return itemClass;
    }

    /**
     * Each data item sets selectedData and calls pullData, which clears the map and refetches
     * every station with the new label and snippet. Any other item resets the choice to
     * temperature without a refetch, so markers keep their current labels until the next fetch.
     */
    private boolean MenuChoice(MenuItem item){
        int id = item.getItemId();
        switch (id) {
            case R.id.cn_item0:
                selectedData="pressure";
                pullData();
                break;
            case R.id.cn_item1:
                selectedData="temperature";
                pullData();
                break;
            case R.id.cn_item2:
                selectedData="windSpeed";
                pullData();
                break;
            case R.id.cn_item3:
                selectedData="windGust";
                pullData();
                break;
            case R.id.cn_item4:
                selectedData="windDir";
                pullData();
                break;
            case R.id.cn_item5:
                // The About and policy items open their dialogs and leave selectedData and the map
                // unchanged.
                new AboutClass(getContext()).show();
                break;
            case R.id.cn_item6:
                new PolicyLicenses(getContext()).show();
                break;
            default:
                selectedData="temperature";
                super.onOptionsItemSelected(item);
                break;
        }
        // Returning false for every item lets normal menu processing go on after this handler.
        return false;
    }

    /*** About Screen
     * Shows the About alert dialog.
     */
    public void myAbout() {
        //show About dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(super.getActivity());
        // The dialog shows the strAbout string. The Ok button's empty handler leaves the dialog to
        // close on the click.
        builder.setMessage(R.string.strAbout);
        builder.setNeutralButton("Ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void onResume() {
        Log.d(tagState, "T2 Executing onResume() event");
        super.onResume();
        // Initialising again with view3's context relies on onCreateView having run before
        // onResume.
        MapsInitializer.initialize(view3.getContext());
    }

    @Override
    public void onStop(){
        super.onStop();
        Log.d(tagState, "T2 Executing onStop() event");
    }

    @Override
    public void onDetach(){
        Log.d(tagState, "T2 Executing onDetach() event");
        super.onDetach();
        if(view3!=null)
        {
            // Only the layout's drawing cache is released. The view itself is kept.
            view3.destroyDrawingCache();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The child map fragment is told its view is going as well.
        mapFragment3.onDestroyView();
    }

    @Override
    public void  onPause() {
        Log.d(tagState, "T2 Executing onPause() event");
        super.onPause();
    }
    private void calcDisplay(){
    }
}
