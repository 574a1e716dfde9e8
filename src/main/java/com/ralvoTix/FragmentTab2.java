/*
 * Shows river gauge stations on a satellite map. For each station, the latest height in a fetched
 * gauge table becomes a marker icon, and ten of its rows become a line graph. onMapReady runs
 * initialize, which sets up the graph and then calls pullData to start one fetch thread per
 * station. Each thread posts its page to the UI thread, which cuts it into ';'-separated rows and
 * passes them, with the station's key, to assignValue; that fills the station's icon, series,
 * labels and snippet and adds its marker. CustomInfoWindowAdapter reads those fields by marker
 * title, so keys must match across all these switches.
 */
package com.ralvoTix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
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
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
 * Serves as the map-ready callback passed to getMapAsync, and onMapReady registers it as the map's
 * marker-click, info-window and marker-drag listener. The SeekBar methods restyle the markers held
 * in mMarkerRainbow.
 */
public class FragmentTab2 extends Fragment implements
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnInfoWindowLongClickListener,
        GoogleMap.OnInfoWindowCloseListener,
        GoogleMap.OnMarkerDragListener,
        SeekBar.OnSeekBarChangeListener,
        OnMapReadyCallback{

    /**
     * Map handle, set in onMapReady and used by every marker add, clear and camera move;
     * checkReady treats null as a map that is not ready yet. Fetch results reach it only through
     * UI-thread posts, which run after onMapReady has set it.
     */
    private GoogleMap mMap2;
    private Marker mLastSelectedMarker;
    private TextView mTopText;
    private RadioGroup mOptions;
    private CheckBox mFlatBox;
    private SeekBar mRotationBar;

    private static final LatLng BRISBANE = new LatLng(-27.47093, 153.0235);
    private static final LatLng MELBOURNE = new LatLng(-37.81319, 144.96298);
    private static final LatLng SYDNEY = new LatLng(-33.87365, 151.20689);
    private static final LatLng ADELAIDE = new LatLng(-34.92873, 138.59995);
    private static final LatLng PERTH = new LatLng(-31.952854, 115.857342);

    /**
     * Position of each river station. The name prefix ties together one station's coordinate,
     * marker field, path, icon, limits, series, label array and snippet string, and also the
     * station key used by the switches in assignValue and the adapter; the BAUP4 group alone uses
     * the key MANP4.
     */
    private static final LatLng HORP4 = new LatLng(18.143333, -67.149167);
    private static final LatLng MAYP4 = new LatLng(18.16, -67.085556);
    private static final LatLng SEBP4 = new LatLng(18.284722, -67.051389);
    private static final LatLng MOCP4 = new LatLng(18.361667, -67.0925);
    private static final LatLng MODP4 = new LatLng(18.394444, -67.151111);

    private static final LatLng AREP4 = new LatLng(18.422778, -66.699444);
    private static final LatLng ARGP4 = new LatLng(18.335833, -66.667778);
    private static final LatLng UTXP4 = new LatLng(18.301944, -66.704167);
    private static final LatLng BAUP4 = new LatLng(18.236111, -66.455);
    private static final LatLng CIAP4 = new LatLng(18.323889, -66.46);

    private static final LatLng MORP4 = new LatLng(18.295833, -66.404722);
    private static final LatLng VGBP4 = new LatLng(18.448056, -66.374722);
    private static final LatLng CORP4 = new LatLng(18.353611, -66.335278);
    private static final LatLng TOAP4 = new LatLng(18.411389, -66.260833);
    private static final LatLng NASP4 = new LatLng(18.345833, -66.238056);

    private static final LatLng COMP4 = new LatLng(18.223056, -66.225);
    private static final LatLng AIBP4 = new LatLng(18.160278, -66.228889);
    private static final LatLng RPOP4 = new LatLng(18.409444, -66.069444);
    private static final LatLng RPEP4 = new LatLng(18.364167, -66.065556);
    private static final LatLng PLOP4 = new LatLng(18.330278, -66.016667);

    private static final LatLng CAGP4 = new LatLng(18.2425, -66.009444);
    private static final LatLng GURP4 = new LatLng(18.258333, -65.968056);
    private static final LatLng SLNP4 = new LatLng(18.185833, -65.961667);
    private static final LatLng GUTP4 = new LatLng(18.185833, -65.961667);

    private static final LatLng PRTP4 = new LatLng(18.1, -66.642778);
    private static final LatLng PCEP4 = new LatLng(18.116944, -66.604722);
    private static final LatLng COAP4 = new LatLng(18.083333, -66.354444);

    /**
     * Marker per station, handed to addMarkersToMap, which removes it from the map first when the
     * field is non-null and then adds a fresh marker.
     */
    private Marker mHORP4;
    private Marker mMAYP4;
    private Marker mSEBP4;
    private Marker mMOCP4;
    private Marker mMODP4;
    private Marker mAREP4;
    private Marker mARGP4;
    private Marker mUTXP4;
    private Marker mBAUP4;
    private Marker mCIAP4;
    private Marker mMORP4;
    private Marker mVGBP4;
    private Marker mCORP4;
    private Marker mTOAP4;
    private Marker mNASP4;
    private Marker mCOMP4;
    private Marker mAIBP4;
    private Marker mRPOP4;
    private Marker mRPEP4;
    private Marker mPLOP4;
    private Marker mCAGP4;
    private Marker mGURP4;
    private Marker mSLNP4;
    private Marker mGUTP4;
    private Marker mPRTP4;
    private Marker mPCEP4;
    private Marker mCOAP4;

    private Marker mBrisbane;
    private Marker mAdelaide;
    private Marker mMelbourne;
    private Marker mPerth;
    private Marker mSydney;

    private static String TAG = "FragmentTab2";
    /**
     * Child map fragment found in onCreateView; onDestroyView forwards its own call to it.
     */
    private SupportMapFragment mapFragment2;
    /**
     * UTC calendar created along with the fragment. Every fetch thread reads its month to decide
     * which table rows count as current, so the month used is the one at creation time until the
     * fragment is created again.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    private boolean stationOnline = true;
    /**
     * The single graph in the fragment layout, not in the info window. initialize gives it the
     * flat default series; render clears it and redraws it for whichever station's info window is
     * being built.
     */
    private GraphView graph2;

    /**
     * One series per station, created in assignValue by formatGraphInputData and picked by marker
     * title in the adapter. A station whose page has not parsed leaves its field null, and render
     * then updates the info-window text but leaves the graph as it was.
     */
    private LineGraphSeries<DataPoint> SEBP4_Series;
    private LineGraphSeries<DataPoint> CIAP4_Series;
    private LineGraphSeries<DataPoint> AIBP4_Series;
    private LineGraphSeries<DataPoint> MAYP4_Series;
    private LineGraphSeries<DataPoint> BAUP4_Series;
    private LineGraphSeries<DataPoint> RPOP4_Series;
    private LineGraphSeries<DataPoint> HORP4_Series;
    private LineGraphSeries<DataPoint> RPEP4_Series;
    private LineGraphSeries<DataPoint> PLOP4_Series;
    private LineGraphSeries<DataPoint> ARGP4_Series;
    private LineGraphSeries<DataPoint> COMP4_Series;
    private LineGraphSeries<DataPoint> CORP4_Series;
    private LineGraphSeries<DataPoint> MODP4_Series;
    private LineGraphSeries<DataPoint> CAGP4_Series;
    private LineGraphSeries<DataPoint> MOCP4_Series;
    private LineGraphSeries<DataPoint> SLNP4_Series;
    private LineGraphSeries<DataPoint> GUTP4_Series;
    private LineGraphSeries<DataPoint> GURP4_Series;
    private LineGraphSeries<DataPoint> VGBP4_Series;
    private LineGraphSeries<DataPoint> NASP4_Series;
    private LineGraphSeries<DataPoint> TOAP4_Series;
    private LineGraphSeries<DataPoint> AREP4_Series;
    private LineGraphSeries<DataPoint> UTXP4_Series;
    private LineGraphSeries<DataPoint> MORP4_Series;
    private LineGraphSeries<DataPoint> PRTP4_Series;
    private LineGraphSeries<DataPoint> PCEP4_Series;
    private LineGraphSeries<DataPoint> COAP4_Series;
    /**
     * Flat line at y=1 across x 0 to 9, shown before any station is chosen and for unknown titles.
     * calcDisplay sizes it for the screen density, and render copies its thickness and point
     * radius onto each station series, so it acts as the style template for every series drawn.
     */
    private LineGraphSeries<DataPoint> default_Series;
    /**
     * series holds the adapter's latest pick by title; series2 is rebuilt for each of the four
     * constant limit lines that render draws.
     */
    private LineGraphSeries<DataPoint> series;
    private LineGraphSeries<DataPoint> series2;

    /**
     * Page for each station, requested with tabular output and read whole by readStation. pullData
     * pairs each path with its station key; the BAUP4 path goes with the key MANP4.
     */
    private final String pathHORP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=horp4&output=tabular";
    private final String pathMAYP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=mayp4&output=tabular";
    private final String pathSEBP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=sebp4&output=tabular";
    private final String pathMOCP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=mocp4&output=tabular";
    private final String pathMODP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=modp4&output=tabular";
    private final String pathAREP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=arep4&output=tabular";
    private final String pathARGP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=argp4&output=tabular";
    private final String pathUTXP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=utxp4&output=tabular";
    private final String pathBAUP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=baup4&output=tabular";
    private final String pathCIAP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=ciap4&output=tabular";
    private final String pathMORP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=morp4&output=tabular";
    private final String pathVGBP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=vgbp4&output=tabular";
    private final String pathCORP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=corp4&output=tabular";
    private final String pathTOAP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=toap4&output=tabular";
    private final String pathNASP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=NASp4&output=tabular";
    private final String pathCOMP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=COMp4&output=tabular";
    private final String pathAIBP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=AIBp4&output=tabular";
    private final String pathRPOP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=RPOp4&output=tabular";
    private final String pathRPEP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=RPEp4&output=tabular";
    private final String pathPLOP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=PLOp4&output=tabular";
    private final String pathCAGP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=CAGp4&output=tabular";
    private final String pathGURP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=GURp4&output=tabular";
    private final String pathSLNP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=SLNp4&output=tabular";
    private final String pathGUTP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=GUTp4&output=tabular";
    private final String pathPRTP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=PRTp4&output=tabular";
    private final String pathPCEP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=PCEp4&output=tabular";
    private final String pathCOAP4 = "https://water.weather.gov/ahps2/hydrograph_to_xml.php?gage=COAp4&output=tabular";

    /**
     * Marker icon per station. initialize points all of them at one shared nodata Bitmap;
     * assignValue replaces a single station's field with a new Bitmap from prepareAssignedValue,
     * leaving the other fields on whatever they held.
     */
    private Bitmap rotated_HORP4 = null;
    private Bitmap rotated_MAYP4 = null;
    private Bitmap rotated_SEBP4 = null;
    private Bitmap rotated_MOCP4 = null;
    private Bitmap rotated_MODP4 = null;
    private Bitmap rotated_AREP4 = null;
    private Bitmap rotated_ARGP4 = null;
    private Bitmap rotated_UTXP4 = null;
    private Bitmap rotated_BAUP4 = null;
    private Bitmap rotated_CIAP4 = null;
    private Bitmap rotated_MORP4 = null;
    private Bitmap rotated_VGBP4 = null;
    private Bitmap rotated_CORP4 = null;
    private Bitmap rotated_TOAP4 = null;
    private Bitmap rotated_NASP4 = null;
    private Bitmap rotated_COMP4 = null;
    private Bitmap rotated_AIBP4 = null;
    private Bitmap rotated_RPOP4 = null;
    private Bitmap rotated_RPEP4 = null;
    private Bitmap rotated_PLOP4 = null;
    private Bitmap rotated_CAGP4 = null;
    private Bitmap rotated_GURP4 = null;
    private Bitmap rotated_SLNP4 = null;
    private Bitmap rotated_GUTP4 = null;
    private Bitmap rotated_PRTP4 = null;
    private Bitmap rotated_PCEP4 = null;
    private Bitmap rotated_COAP4 = null;

    /**
     * Four height thresholds per station, in descending order. SelectWaterLevelIcon maps a height
     * above [0], [1], [2] or [3] to the major, moderate, minor or action icon, and a height below
     * [3] to the low icon. render draws the four as pink, red, orange and yellow lines and uses
     * [0] as the graph's top. With HORP4's {26,22,20,16}, 21 ft falls in the minor band on a 0 to
     * 26 axis.
     */
    private final double[] limits_HORP4 = {26,22,20,16};
    private final double[] limits_MAYP4 = {16,13,10,6};
    private final double[] limits_SEBP4 = {19,14,11,7};
    private final double[] limits_MOCP4 = {29,27,24,17};
    private final double[] limits_MODP4 = {18,17,15,13};

    private final double[] limits_AREP4 = {17,13,11,8};
    private final double[] limits_ARGP4 = {295,295,295,295};
    private final double[] limits_UTXP4 = {18,16,14,10};
    private final double[] limits_BAUP4 = {22,18,14,11};
    private final double[] limits_CIAP4 = {16,12,10,8};

    private final double[] limits_MORP4 = {18,14,10,6};
    private final double[] limits_VGBP4 = {18,17,15,8};
    private final double[] limits_CORP4 = {20,18,13,8};
    private final double[] limits_TOAP4 = {23,19,16,8};
    private final double[] limits_NASP4 = {32,24,16,12};

    private final double[] limits_COMP4 = {18,13,11,8};
    private final double[] limits_AIBP4 = {30,29,20,15};
    private final double[] limits_RPOP4 = {19,17,15,9};
    private final double[] limits_RPEP4 = {15,13,11,8};
    private final double[] limits_PLOP4 = {140,138,136,134};

    private final double[] limits_CAGP4 = {23,19,16,9};
    private final double[] limits_GURP4 = {30,24,18,14};
    private final double[] limits_SLNP4 = {28,21,14,11};
    private final double[] limits_GUTP4 = {22,20,18,13};
    private final double[] limits_PRTP4 = {14,14,14,10};

    private final double[] limits_PCEP4 = {8,7,6,4};
    private final double[] limits_COAP4 = {14,12,10,8};

    private String[][] default_DATA = new String[10][6];
    private String[][] HORP4_DATA = new String[10][6];
    private String[][] MAYP4_DATA = new String[10][6];
    private String[][] SEBP4_DATA = new String[10][6];
    private String[][] MOCP4_DATA = new String[10][6];
    private String[][] MODP4_DATA = new String[10][6];
    private String[][] AREP4_DATA = new String[10][6];
    private String[][] ARGP4_DATA = new String[10][6];
    private String[][] UTXP4_DATA = new String[10][6];
    private String[][] BAUP4_DATA = new String[10][6];
    private String[][] CIAP4_DATA = new String[10][6];
    private String[][] MORP4_DATA = new String[10][6];
    private String[][] VGBP4_DATA = new String[10][6];
    private String[][] CORP4_DATA = new String[10][6];
    private String[][] TOAP4_DATA = new String[10][6];
    private String[][] NASP4_DATA = new String[10][6];
    private String[][] COMP4_DATA = new String[10][6];
    private String[][] AIBP4_DATA = new String[10][6];
    private String[][] RPOP4_DATA = new String[10][6];
    private String[][] RPEP4_DATA = new String[10][6];
    private String[][] PLOP4_DATA = new String[10][6];
    private String[][] CAGP4_DATA = new String[10][6];
    private String[][] GURP4_DATA = new String[10][6];
    private String[][] SLNP4_DATA = new String[10][6];
    private String[][] GUTP4_DATA = new String[10][6];
    private String[][] PRTP4_DATA = new String[10][6];
    private String[][] PCEP4_DATA = new String[10][6];
    private String[][] COAP4_DATA = new String[10][6];

    /**
     * Ten x-axis labels per station, filled in place by assignValue with local times and handed to
     * StaticLabelsFormatter by render. default_timeArray holds the hour labels 0:00 to 9:00 that
     * initialize writes.
     */
    private String[] default_timeArray = new String[10];
    private String[] HORP4_timeArray = new String[10];
    private String[] MAYP4_timeArray = new String[10];
    private String[] SEBP4_timeArray = new String[10];
    private String[] MOCP4_timeArray = new String[10];
    private String[] MODP4_timeArray = new String[10];
    private String[] AREP4_timeArray = new String[10];
    private String[] ARGP4_timeArray = new String[10];
    private String[] UTXP4_timeArray = new String[10];
    private String[] BAUP4_timeArray = new String[10];
    private String[] CIAP4_timeArray = new String[10];
    private String[] MORP4_timeArray = new String[10];
    private String[] VGBP4_timeArray = new String[10];
    private String[] CORP4_timeArray = new String[10];
    private String[] TOAP4_timeArray = new String[10];
    private String[] NASP4_timeArray = new String[10];
    private String[] COMP4_timeArray = new String[10];
    private String[] AIBP4_timeArray = new String[10];
    private String[] RPOP4_timeArray = new String[10];
    private String[] RPEP4_timeArray = new String[10];
    private String[] PLOP4_timeArray = new String[10];
    private String[] CAGP4_timeArray = new String[10];
    private String[] GURP4_timeArray = new String[10];
    private String[] SLNP4_timeArray = new String[10];
    private String[] GUTP4_timeArray = new String[10];
    private String[] PRTP4_timeArray = new String[10];
    private String[] PCEP4_timeArray = new String[10];
    private String[] COAP4_timeArray = new String[10];

    /**
     * Tag for every Log.d call in this class.
     */
    private String tagState = "Events";
    /**
     * Scratch angle written just before each RotateBitmap call: 0 for the nodata icon and 180 for
     * a water-level icon. RotateBitmap subtracts 180, so these become turns of -180 and 0 degrees.
     */
    private int angle;
    /**
     * Inflated fragment layout. The graph, the ad view and the info-window inflation are all
     * reached through it, and the fetch callbacks skip their UI work while it is null.
     */
    private View view2 = null;
    /**
     * Read in onCreateView before view2 is added to RiversFrameLayout. inflate was called with
     * attachToRoot false, so the parent is null at that point, and the info-window layouts are
     * later inflated with this null root.
     */
    private ViewGroup mycontainer2 = null;
    private AdView adView;
    /**
     * Markers that onToggleFlat and onProgressChanged restyle as a group.
     */
    private final List<Marker> mMarkerRainbow = new ArrayList<>();
    /**
     * Random source for the hue and alpha given to the Adelaide marker on each click.
     */
    private final Random mRandom = new Random();
    /**
     * Root view returned from onCreateView; it wraps the inflated layout.
     */
    private FrameLayout RiversFrameLayout;
    /**
     * Date helper. assignValue uses index 0 of its combineDateTime_Rivers result as the date and
     * index 1 as the time.
     */
    private Units_Rivers unitr = new Units_Rivers();
    /**
     * Most recent combineDateTime_Rivers result. Each station overwrites it as its page is
     * handled, so it holds only the last station's value.
     */
    private String[] localDate = null;
    /**
     * Reused by calcDisplay, which refills it from the default display on each call.
     */
    private DisplayMetrics screenMetrics = new DisplayMetrics();
    private MainActivity main = new MainActivity();
    private String deviceid;
    /**
     * Scratch text holding the Date, Time and Height lines for the station being handled;
     * assignValue appends that station's four limits to it to form the snippet.
     */
    private String strT2PulledData;
    /**
     * Snippet per station, "No Data" until its page parses. assignValue sets it to "Date: d
     * \nTime: t \nHeight: h: l0: l1: l2: l3", with the four limits written as doubles. render
     * later splits it on ": ", taking the height from index 3 and the limits from indexes 4 to 7.
     */
    private String strHORP4 = "No Data";
    private String strMAYP4 = "No Data";
    private String strSEBP4 = "No Data";
    private String strMOCP4 = "No Data";
    private String strMODP4 = "No Data";
    private String strAREP4 = "No Data";
    private String strARGP4 = "No Data";
    private String strUTXP4 = "No Data";
    private String strBAUP4 = "No Data";
    private String strCIAP4 = "No Data";
    private String strMORP4 = "No Data";
    private String strVGBP4 = "No Data";
    private String strCORP4 = "No Data";
    private String strTOAP4 = "No Data";
    private String strNASP4 = "No Data";
    private String strCOMP4 = "No Data";
    private String strAIBP4 = "No Data";
    private String strRPOP4 = "No Data";
    private String strRPEP4 = "No Data";
    private String strPLOP4 = "No Data";
    private String strCAGP4 = "No Data";
    private String strGURP4 = "No Data";
    private String strSLNP4 = "No Data";
    private String strGUTP4 = "No Data";
    private String strPRTP4 = "No Data";
    private String strPCEP4 = "No Data";
    private String strCOAP4 = "No Data";

    /**
     * Starts the Mobile Ads SDK when the fragment is created, before initialize loads a banner
     * into adView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(tagState, "T2 Executing onCreate() event");
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this.getContext(), "ca-app-pub-0000000000000000~0000000000");
    }

    /**
     * Builds the view hierarchy and asks for the map. The asynchronous callback onMapReady does
     * the rest of the setup, so nothing here touches markers or the graph.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(tagState, "T2 Executing onCreateView() event");
        view2 = null;
        // The returned root is a FrameLayout built in code that wraps the inflated layout.
        RiversFrameLayout = new FrameLayout(getActivity());
        view2 = inflater.inflate(R.layout.fragment_rivers, container, false);
        // The parent must be read before the addView below; after that call it would be
        // RiversFrameLayout rather than null.
        mycontainer2 = (ViewGroup)view2.getParent();
        RiversFrameLayout.addView(view2);

        // Readies the Maps classes, such as BitmapDescriptorFactory, that are needed before any
        // marker icon is built.
        MapsInitializer.initialize(view2.getContext());

        // The layout must declare a SupportMapFragment with id map2. It is a nested fragment, so
        // it is found through the child fragment manager; a missing id gives null here.
        mapFragment2 = ((SupportMapFragment) this.getChildFragmentManager()
                .findFragmentById(R.id.map2));

        // Keeps the map fragment instance across configuration changes.
        mapFragment2.setRetainInstance(true);
        // onMapReady arrives later on the main thread; until then mMap2 is null.
        mapFragment2.getMapAsync(this);
        return RiversFrameLayout;
    }

    /**
     * Runs once the map exists. It builds the icons, graph and fetches, configures the map, and
     * fits the camera to the stations once the map view has been laid out.
     */
    @Override
    public void onMapReady(GoogleMap Mmap)
    {
        Log.d(tagState, "T2 Executing onMapReady() event");

        //Create markers
        initialize();
        // Assigned after initialize even though pullData has already started the fetches. Each
        // fetch result is posted from its worker thread to the UI queue and runs only after this
        // method returns, so mMap2 is set before any call to addMarkersToMap.
        mMap2 = Mmap;

        // Hide the zoom controls.
        mMap2.getUiSettings().setZoomControlsEnabled(false);
        // Set custom info mWindow adapter
        mMap2.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        // Routes marker clicks, info-window events and drags to this fragment's callbacks.
        mMap2.setOnMarkerClickListener(this);
        mMap2.setOnInfoWindowClickListener(this);
        mMap2.setOnInfoWindowLongClickListener(this);
        mMap2.setOnInfoWindowCloseListener(this);
        mMap2.setOnMarkerDragListener(this);
        mMap2.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        Mmap.setContentDescription("Map with lots of markers.");

        // newLatLngBounds with padding needs the map view to have a size, so the camera move waits
        // for the first global layout pass.
        final View mapView2 = getChildFragmentManager().findFragmentById(R.id.map2).getView();
        if (mapView2.getViewTreeObserver().isAlive()) {
            mapView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // These six stations give the box its extremes: COAP4 the south edge, VGBP4
                    // the north, MODP4 the west and SLNP4 the east. Every other station's
                    // coordinate falls inside the box.
                    LatLngBounds bounds = new LatLngBounds.Builder()
                            .include(HORP4)
                            .include(GURP4)
                            .include(VGBP4)
                            .include(SLNP4)
                            .include(COAP4)
                            .include(MODP4)
                            .build();
                    // Before API 16 the listener is removed under its older method name. Removing
                    // it on the first pass stops later layouts from moving the camera back.
                    if (Build.VERSION.SDK_INT < 16) {
                        mapView2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Fits the box with 50 pixels of padding on each side.
                    mMap2.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                }
            });
        }
    }

    /**
     * Adds one station marker centred on its coordinate. The title is the station key that the
     * adapter switches on, and the snippet is the string that render splits, so both must keep
     * those formats. The icon is the Bitmap already rotated and scaled by RotateBitmap.
     */
    private void addMarkersToMap(Marker marker, LatLng LatLong, String Title, String Type, Bitmap rotated)
    {
        Log.d(tagState, "T2 Executing addMarkerstoMap() event");
        if (marker != null) marker.remove();
        mMap2.addMarker(new MarkerOptions()
        .position(LatLong)
        .title(Title)
        .snippet(Type)
        .icon(BitmapDescriptorFactory.fromBitmap(rotated))
        .visible(true)
        .anchor(0.5f, 0.5f));
    }

    /**
     * One-time setup called from onMapReady. It sets every icon to nodata, builds the default
     * graph and labels, sizes them for the screen and loads an ad. Only then does it start the
     * fetches, so the graph and icon defaults exist before any station result arrives.
     */
    private void initialize()
    {
        Log.d(tagState, "T2 Executing initialize() event");
        angle = 0; //00 degrees
        // angle 0 makes RotateBitmap turn the nodata image by -180 degrees and shrink it to 30
        // percent, so a 100x100 image becomes 30x30.
        rotated_HORP4 = RotateBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.nodata), angle);
        // Every other station icon shares this one Bitmap object. assignValue later reassigns
        // individual fields and does not change the shared Bitmap.
        rotated_MAYP4 = rotated_HORP4;
        rotated_SEBP4 = rotated_HORP4;
        rotated_MOCP4 = rotated_HORP4;
        rotated_MODP4 = rotated_HORP4;

        rotated_AREP4 = rotated_HORP4;
        rotated_ARGP4 = rotated_HORP4;
        rotated_UTXP4 = rotated_HORP4;
        rotated_BAUP4 = rotated_HORP4;
        rotated_CIAP4 = rotated_HORP4;

        rotated_MORP4 = rotated_HORP4;
        rotated_VGBP4 = rotated_HORP4;
        rotated_CORP4 = rotated_HORP4;
        rotated_TOAP4 = rotated_HORP4;
        rotated_NASP4 = rotated_HORP4;

        rotated_COMP4 = rotated_HORP4;
        rotated_AIBP4 = rotated_HORP4;
        rotated_RPOP4 = rotated_HORP4;
        rotated_RPEP4 = rotated_HORP4;
        rotated_PLOP4 = rotated_HORP4;

        rotated_CAGP4 = rotated_HORP4;
        rotated_GURP4 = rotated_HORP4;
        rotated_SLNP4 = rotated_HORP4;
        rotated_GUTP4 = rotated_HORP4;
        rotated_PRTP4 = rotated_HORP4;

        rotated_PCEP4 = rotated_HORP4;
        rotated_COAP4 = rotated_HORP4;

        // Looked up in the fragment layout; render looks it up again before each redraw.
        graph2 = (GraphView) view2.findViewById(R.id.graph2);
        // Ten points at y=1, for x 0 to 9, matching the ten labels below.
        default_Series = new LineGraphSeries<DataPoint>(new DataPoint[] {
                new DataPoint(0, 1),
                new DataPoint(1, 1),
                new DataPoint(2, 1),
                new DataPoint(3, 1),
                new DataPoint(4, 1),
                new DataPoint(5, 1),
                new DataPoint(6, 1),
                new DataPoint(7, 1),
                new DataPoint(8, 1),
                new DataPoint(9, 1),
        });

        // The hour labels 0:00 to 9:00 line up with the ten x positions of the default series.
        for(int i = 0; i < 10; i++) {
            default_timeArray[i] = i + ":00";
        }
        default_Series.setColor(Color.CYAN);
        default_Series.setDrawDataPoints(true);
        graph2.getViewport().calcCompleteRange();
        // StaticLabelsFormatter spreads the ten strings evenly across the x-axis in place of
        // numeric labels.
        StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graph2);
        staticLabelsFormatter.setHorizontalLabels(default_timeArray); // row labels
        graph2.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);//apply labels to graph
        //Apply series to graph
        graph2.addSeries(default_Series);
        // Fixed Y range of 0 to 30 for the default view; render later sets the top to the chosen
        // station's first limit.
        graph2.getViewport().setMaxY(30); //Manually set y bounds
        graph2.getViewport().setMinY(0);
        // Makes the 0 to 30 range hold instead of being fitted to the flat data.
        graph2.getViewport().setYAxisBoundsManual(true);
        graph2.setTitle("Select Station from Map");
        graph2.setTitleColor(Color.argb(255,233,87,00));

        default_Series.setDrawDataPoints(true);// draw data points as points and not as lines

        // Sizing runs after the series is added. calcDisplay sets the default series' radius and
        // thickness and the grid's label layout for the screen density.
        calcDisplay();

        // Banner view in the layout, loaded with a default request.
        adView = (AdView)view2.findViewById(R.id.adware2layout);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Starts the fetches last. The call returns at once, and results arrive later on the UI
        // thread.
        pullData();
    }

    /**
     * Scales title, label and series sizes to the screen's density bucket, read from the default
     * display; for example, 240 dpi selects DENSITY_HIGH with title size 20 and label size 15.
     * initialize calls it once, and render calls it again after each redraw, because render
     * installs a new label formatter.
     */
    private void calcDisplay() 
    {
        Log.d(tagState, "T2 Executing calcDisplay() event");
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(screenMetrics); 
        int density  = screenMetrics.densityDpi;
        switch (density) {
            // At 120 dpi every size is smallest: title 8, labels 6, line width 1, point radius 2.
            case DisplayMetrics.DENSITY_LOW: //120 ldpi
                graph2.setTitleTextSize(8);
                default_Series.setDataPointsRadius(2);
                default_Series.setThickness(1);
                graph2.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph2.getGridLabelRenderer().setLabelHorizontalHeight(15);
                graph2.getGridLabelRenderer().setPadding(5);
                graph2.getGridLabelRenderer().setNumHorizontalLabels(10);
                graph2.getGridLabelRenderer().setTextSize(6);
                graph2.getViewport().calcCompleteRange();
                graph2.getGridLabelRenderer().setHighlightZeroLines(false);
                break;
            case DisplayMetrics.DENSITY_MEDIUM: //160 mdpi
                graph2.setTitleTextSize(15);
                default_Series.setDataPointsRadius(2);
                default_Series.setThickness(2);
                graph2.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph2.getGridLabelRenderer().setLabelHorizontalHeight(30);
                graph2.getGridLabelRenderer().setPadding(5);
                graph2.getGridLabelRenderer().setNumHorizontalLabels(10);
                graph2.getGridLabelRenderer().setTextSize(10);
                graph2.getViewport().calcCompleteRange();
                graph2.getGridLabelRenderer().setHighlightZeroLines(false);
                break;
            case DisplayMetrics.DENSITY_HIGH:  //240 hdpi
                graph2.setTitleTextSize(20);
                default_Series.setDataPointsRadius(3);
                default_Series.setThickness(3);
                graph2.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph2.getGridLabelRenderer().setLabelHorizontalHeight(42);
                graph2.getGridLabelRenderer().setPadding(10);
                graph2.getGridLabelRenderer().setNumHorizontalLabels(10);
                graph2.getGridLabelRenderer().setTextSize(15);
                graph2.getViewport().calcCompleteRange();
                graph2.getGridLabelRenderer().setHighlightZeroLines(true);
                break;
            // This bucket leaves the point radius untouched, so the radius stays at the library
            // default or at the value from an earlier call.
            case DisplayMetrics.DENSITY_XHIGH: //320 xhdpi
                graph2.setTitleTextSize(30);
                default_Series.setThickness(4);
                graph2.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph2.getGridLabelRenderer().setLabelHorizontalHeight(50);
                graph2.getGridLabelRenderer().setPadding(15);
                graph2.getGridLabelRenderer().setNumHorizontalLabels(10);
                graph2.getGridLabelRenderer().setTextSize(20);
                graph2.getViewport().calcCompleteRange();
                graph2.getGridLabelRenderer().setHighlightZeroLines(true);
                break;
            // At 480 dpi the labels get 100 pixels of height, with title size 50 and point radius
            // 7.
            case DisplayMetrics.DENSITY_XXHIGH: //480 xxhdpi
                graph2.setTitleTextSize(50);
                default_Series.setDataPointsRadius(7);
                default_Series.setThickness(5);
                graph2.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph2.getGridLabelRenderer().setLabelHorizontalHeight(100);
                graph2.getGridLabelRenderer().setPadding(20);
                graph2.getGridLabelRenderer().setNumHorizontalLabels(10);
                graph2.getGridLabelRenderer().setTextSize(30);
                graph2.getViewport().calcCompleteRange();
                graph2.getGridLabelRenderer().setHighlightZeroLines(true);
                break;
            // default sits directly above the xxxhdpi case, so any density without its own case,
            // such as 213 or 400 dpi, falls through to the xxxhdpi sizes.
            default:
            case DisplayMetrics.DENSITY_XXXHIGH: //640 xxxhdpi
                graph2.setTitleTextSize(50);
                default_Series.setDataPointsRadius(9);
                default_Series.setThickness(5);
                graph2.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph2.getGridLabelRenderer().setLabelHorizontalHeight(100);
                graph2.getGridLabelRenderer().setPadding(30);
                graph2.getGridLabelRenderer().setNumHorizontalLabels(10);
                graph2.getGridLabelRenderer().setTextSize(30);
                graph2.getViewport().calcCompleteRange();
                graph2.getGridLabelRenderer().setHighlightZeroLines(true);
                break;
        }
    }

    /**
     * Starts one fetch per station, twenty-seven in all. Each readStation call returns as soon as
     * its thread starts, so the fetches overlap and their results reach assignValue in whatever
     * order they finish. Each call has its own try, so an exception from one cannot stop the later
     * calls.
     */
    private void pullData()
    {
        Log.d(tagState, "T2 Executing pullData() event");
        calendar.getTimeZone();
        try {
            readStation(pathHORP4, "HORP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathMAYP4, "MAYP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathSEBP4, "SEBP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathMOCP4, "MOCP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathMODP4, "MODP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathAREP4, "AREP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathARGP4, "ARGP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathUTXP4, "UTXP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The BAUP4 path is paired with the key MANP4. assignValue's MANP4 case fills the
            // BAUP4 fields and titles the marker MANP4, and both adapter switches map MANP4 back
            // to the BAUP4 series and labels.
            readStation(pathBAUP4, "MANP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathCIAP4, "CIAP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathMORP4, "MORP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathVGBP4, "VGBP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathCORP4, "CORP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathTOAP4, "TOAP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathNASP4, "NASP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathCOMP4, "COMP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathAIBP4, "AIBP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathRPOP4, "RPOP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathRPEP4, "RPEP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathPLOP4, "PLOP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathCAGP4, "CAGP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathGURP4, "GURP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathSLNP4, "SLNP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathGUTP4, "GUTP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathPRTP4, "PRTP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathPCEP4, "PCEP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            readStation(pathCOAP4, "COAP4", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one station page on a new thread, then parses it and updates the map on the UI
     * thread. Each fetch thread has its own stationOnline, so one station's failure hides no
     * other station.
     */
    private void readStation(final String strPath, final String station, final boolean online) throws IOException {
        Log.d(tagState, "T2 Executing readStation() event");
        this.stationOnline = online;
        new Thread() {
            private boolean stationOnline = online;

            @Override
            public void run() {
                URL url;
                HttpURLConnection urlConnection;
                InputStream inputStream;
                BufferedReader bufferedReader;
                String strLine;
                String result = "";
                // Month prefix used to find current rows. Calendar.MONTH counts from 0, so March
                // (2) becomes "3/".
                String strMonth = (calendar.get(java.util.Calendar.MONTH) + 1) + "/";

                try {
                    url = new URL(strPath);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.29 Safari/537.36");
                    urlConnection.connect();
                    // Sends the request. An error status makes getInputStream below throw an
                    // IOException, which marks the station offline.
                    urlConnection.getResponseCode();
                    inputStream = urlConnection.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    // Lines are appended with no separator, so line breaks vanish and a tag ending
                    // one line abuts the tag starting the next. The replace patterns in the UI
                    // callback match against this joined form.
                    while ((strLine = bufferedReader.readLine()) != null)
                    {
                        // An interrupted thread stops reading and keeps what it has; that partial
                        // text still goes through the length check below.
                        if (Thread.interrupted()) break;
                        result += strLine;
                    }
                    // Closed only on the success path. After a failure, result keeps whatever was
                    // read before it, or stays empty if nothing was read.
                    inputStream.close();
                    urlConnection.disconnect();
                }catch (MalformedURLException e) {
                    e.printStackTrace();
                    stationOnline = false;
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    stationOnline = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    stationOnline = false;
                }

                // Final copy of the page text, so the UI Runnable can capture it.
                final String data = TextUtils.concat(result).toString();

                // A fragment that was detached while the fetch ran has no activity, so the result
                // is dropped.
                if(getActivity() == null)
                    return;

                // isAdded is checked here on the worker thread. The Runnable checks it again
                // before calling assignValue, because the fragment can detach between the post and
                // the run.
                if (view2 != null && isAdded())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String linej;
                            // A page is parsed only when this thread still marks it online and its
                            // text is longer than 1900 characters. A failed fetch or a shorter
                            // page takes the else branch.
                            if(stationOnline == true && data.length() > 1900) {
                                // Limit -1 keeps trailing empty pieces. Index 1 is the text after
                                // the first "Flow" and before any second one, and only that piece
                                // is parsed.
                                String[] segmented_entireday_list = data.split("Flow", -1);
                                // A page without the table's header holds no readings.
                                if (segmented_entireday_list.length < 2) return;
                                // These replacements turn the table markup into plain separators:
                                // cells become ';'-separated fields and row breaks become "::".
                                // Order matters here. The pattern removed in the fourth step ends
                                // with the sixth step's row-break pattern, so the sixth must run
                                // later or a stray "-|" would remain. Spaces become ';' only in
                                // the last step, because the earlier patterns contain spaces.
                                segmented_entireday_list[1] = segmented_entireday_list[1].replaceAll(" <td nowrap>", "<td;nowrap>");
                                // Row-end tags are dropped.
                                segmented_entireday_list[1] = segmented_entireday_list[1].replaceAll("</tr>", "");
                                // A cell close followed by a space is dropped.
                                segmented_entireday_list[1] = segmented_entireday_list[1].replaceAll("</td> ", "");
                                // Where "-|" ends a cell, it is removed together with the row
                                // break after it, so that row's text runs straight into the next
                                // row.
                                segmented_entireday_list[1] = segmented_entireday_list[1].replaceAll("-\\|</td><tr><td nowrap>", "");
                                // The cell markers made in the first step become field separators.
                                segmented_entireday_list[1] = segmented_entireday_list[1].replaceAll("<td;nowrap>", ";");
                                // The remaining row breaks become "::", the separator split on
                                // below.
                                segmented_entireday_list[1] = segmented_entireday_list[1].replaceAll("</td><tr><td nowrap>", "::");
                                // Spaces become ';' last, so a cell holding two space-separated
                                // values yields two fields.
                                segmented_entireday_list[1] = segmented_entireday_list[1].replaceAll(" ", ";");
                                // Rows of the table, each a ';'-separated record.
                                String[] segmented_singleday_list = segmented_entireday_list[1].split("::");
                                // The graph needs ten rows; a shorter table is not shown.
                                if (segmented_singleday_list.length < 10) return;

                                stationOnline = true;
                                // Scans the first eight rows for the current month and takes the
                                // first match as the latest entry; setting j to 10 ends the loop
                                // after that single call. If none of the eight rows match, nothing
                                // is assigned and this station gets no marker.
                                for (int j = 0; j < 8; j++)
                                    if (segmented_singleday_list[j].contains(strMonth)) {
                                        linej = segmented_singleday_list[j];
                                        // Fields of the chosen row. assignValue reads the height,
                                        // with its "ft" suffix, at index 2.
                                        final String[] segmented_singleday_entry = linej.split(";");
                                        // assignValue decodes resources and adds markers, so it
                                        // runs only while the fragment is still attached.
                                        if (isAdded())
                                            assignValue(station, segmented_singleday_entry, segmented_singleday_list, j, stationOnline);
                                        j = 10;
                                    }
                            } else {
                                // With false, assignValue does nothing. A failed or short page
                                // therefore adds no marker and leaves the station's earlier fields
                                // as they were.
                                String[] TESTS_DATA = {"0", "0", "0", "0"};
                                String[] TEST0_DATA = {"0", "0", "0", "0"};
                                assignValue(station, TESTS_DATA, TEST0_DATA, 10, false);
                            }
                        }});
            }
        }.start();
    }

    /**
     * Chooses a station's marker icon from the height at data[2]. Without "ft" there, it returns
     * the nodata image turned by -180 degrees; otherwise SelectWaterLevelIcon picks the band
     * image, which stays unturned. RotateBitmap scales both to 30 percent. data must hold at least
     * three fields.
     */
    private Bitmap prepareAssignedValue(double[] ref, String[] data)
    {
        Log.d(tagState, "T2 Executing prepareAssignedValue() event");
        Bitmap rotated;
        BitmapFactory.decodeResource(getResources(),
                R.drawable.nodata);
        if(!data[2].contains("ft")) {
            // 0 makes RotateBitmap turn the nodata image by -180 degrees.
            angle = 0;//0 degrees
            rotated = RotateBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.nodata), angle);
        } else {
            // 180 cancels RotateBitmap's 180-degree offset, so the level icons keep their drawn
            // orientation.
            angle = 180;//180 degrees
            rotated = RotateBitmap(SelectWaterLevelIcon(ref, data[2]), angle);
        }
        return rotated;
    }

    /**
     * Builds a station's graph series from rows 0 to 9 in reverse, so row 9 lands at x=0 and row 0
     * at x=9. assignValue fills the time labels in the same reversed order, so each label sits
     * under its point. Field 2 of each row must parse as a number once "ft" is removed: "4.2ft"
     * plots 4.2, and anything else makes Double.parseDouble throw.
     */
    private LineGraphSeries<DataPoint> formatGraphInputData(String name, String[][] Station_Data, String[] segmented_singleday_list)
    {
        Log.d(tagState, "T2 Executing LineGraphSeries() event");
        LineGraphSeries<DataPoint> station_Series = new LineGraphSeries<DataPoint>(new DataPoint[] {
                new DataPoint(0, Double.parseDouble(Station_Data[9][2].replace("ft", ""))),
                new DataPoint(1, Double.parseDouble(Station_Data[8][2].replace("ft", ""))),
                new DataPoint(2, Double.parseDouble(Station_Data[7][2].replace("ft", ""))),
                new DataPoint(3, Double.parseDouble(Station_Data[6][2].replace("ft", ""))),
                new DataPoint(4, Double.parseDouble(Station_Data[5][2].replace("ft", ""))),
                new DataPoint(5, Double.parseDouble(Station_Data[4][2].replace("ft", ""))),
                new DataPoint(6, Double.parseDouble(Station_Data[3][2].replace("ft", ""))),
                new DataPoint(7, Double.parseDouble(Station_Data[2][2].replace("ft", ""))),
                new DataPoint(8, Double.parseDouble(Station_Data[1][2].replace("ft", ""))),
                new DataPoint(9, Double.parseDouble(Station_Data[0][2].replace("ft", ""))),});
        return station_Series;
    }

    /**
     * Runs on the UI thread for one parsed station. When stationOnline is true, the case for the
     * station key sets the station's icon, graph series, time labels and snippet, then adds its
     * marker; when it is false, nothing happens. The list must hold at least ten rows, each with
     * at least three fields. status (0) is the index of the date in the combineDateTime_Rivers
     * result.
     */
    private void assignValue(final String station, String[] segmented_singleday_entry, String[] segmented_singleday_list, int j, boolean stationOnline) {
        Log.d(tagState, "T2 Executing AssignValue() event");
        String linei;
        String[][] Station_DATA;
        String[] station_raw;
        LineGraphSeries<DataPoint> Station_Series;
        String[] station_timeArray;
        int status = 0;

        // Callers pass false for failed or short pages, which skips the whole switch.
        if (stationOnline == true) {
            switch (station) {
                // Each case runs the same steps with its own fields. With HORP4's limits
                // {26,22,20,16}, a height of "23.5ft" is above 22 but not above 26, so it gets the
                // moderate icon.
                case "HORP4":
                    rotated_HORP4 = prepareAssignedValue(limits_HORP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    // For each k from 9 down to 0, row k of Station_DATA becomes the split of list
                    // row k. This replaces the preallocated six-field rows with arrays of whatever
                    // length split returns.
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    HORP4_Series = Station_Series;
                    station_timeArray = HORP4_timeArray;
                    // status is 0, so localDate[0] is used as the date and localDate[1] as the
                    // time.
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    // Label i joins the date with row 9-i's time, the same reversal the series
                    // uses. timeFormater reads each pair as UTC and returns the local HH:mm.
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    // The limits are appended as doubles, for example ": 26.0: 22.0: 20.0: 16.0",
                    // and render parses them back with Double.parseDouble.
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strHORP4 = strT2PulledData + ": " + limits_HORP4[0] + ": " + limits_HORP4[1] + ": " + limits_HORP4[2] + ": " + limits_HORP4[3];
                    // The marker is titled with the key, so the adapter can find this station's
                    // series and labels.
                    addMarkersToMap(mHORP4, HORP4, "HORP4", strHORP4, rotated_HORP4);
                    break;
                case "MAYP4":
                    // With {16,13,10,6}, a height of 12 ft is above 10 but not above 13, which
                    // gives the minor icon and a graph topped at 16.
                    rotated_MAYP4 = prepareAssignedValue(limits_MAYP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    MAYP4_Series = Station_Series;
                    station_timeArray = MAYP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strMAYP4 = strT2PulledData + ": " + limits_MAYP4[0] + ": " + limits_MAYP4[1] + ": " + limits_MAYP4[2] + ": " + limits_MAYP4[3];
                    addMarkersToMap(mMAYP4, MAYP4, "MAYP4", strMAYP4, rotated_MAYP4);
                    break;
                case "SEBP4":
                    // With {19,14,11,7}, a height of 8 ft is above 7 only, which gives the action
                    // icon.
                    rotated_SEBP4 = prepareAssignedValue(limits_SEBP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    SEBP4_Series = Station_Series;
                    station_timeArray = SEBP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strSEBP4 = strT2PulledData + ": " + limits_SEBP4[0] + ": " + limits_SEBP4[1] + ": " + limits_SEBP4[2] + ": " + limits_SEBP4[3];
                    addMarkersToMap(mSEBP4, SEBP4, "SEBP4", strSEBP4, rotated_SEBP4);
                    break;
                case "MOCP4":
                    // With {29,27,24,17}, a height of 28 ft is above 27 but not above 29, which
                    // gives the moderate icon.
                    rotated_MOCP4 = prepareAssignedValue(limits_MOCP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    MOCP4_Series = Station_Series;
                    station_timeArray = MOCP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strMOCP4 = strT2PulledData + ": " + limits_MOCP4[0] + ": " + limits_MOCP4[1] + ": " + limits_MOCP4[2] + ": " + limits_MOCP4[3];
                    addMarkersToMap(mMOCP4, MOCP4, "MOCP4", strMOCP4, rotated_MOCP4);
                    break;
                case "MODP4":
                    // With {18,17,15,13}, a height of exactly 13 ft is neither above nor below 13,
                    // so it keeps the nodata icon.
                    rotated_MODP4 = prepareAssignedValue(limits_MODP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    MODP4_Series = Station_Series;
                    station_timeArray = MODP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strMODP4 = strT2PulledData + ": " + limits_MODP4[0] + ": " + limits_MODP4[1] + ": " + limits_MODP4[2] + ": " + limits_MODP4[3];
                    addMarkersToMap(mMODP4, MODP4, "MODP4", strMODP4, rotated_MODP4);
                    break;
                case "AREP4":
                    // With {17,13,11,8}, a height of 5 ft is below 8, which gives the low icon.
                    rotated_AREP4 = prepareAssignedValue(limits_AREP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    AREP4_Series = Station_Series;
                    station_timeArray = AREP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strAREP4 = strT2PulledData + ": " + limits_AREP4[0] + ": " + limits_AREP4[1] + ": " + limits_AREP4[2] + ": " + limits_AREP4[3];
                    addMarkersToMap(mAREP4, AREP4, "AREP4", strAREP4, rotated_AREP4);
                    break;
                case "ARGP4":
                    // All four limits are 295, so any height above 295 gets the major icon and any
                    // height below it gets the low icon; the moderate, minor and action bands
                    // cannot occur.
                    rotated_ARGP4 = prepareAssignedValue(limits_ARGP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    ARGP4_Series = Station_Series;
                    station_timeArray = ARGP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strARGP4 = strT2PulledData + ": " + limits_ARGP4[0] + ": " + limits_ARGP4[1] + ": " + limits_ARGP4[2] + ": " + limits_ARGP4[3];
                    addMarkersToMap(mARGP4, ARGP4, "ARGP4", strARGP4, rotated_ARGP4);
                    break;
                case "UTXP4":
                    // With {18,16,14,10}, a height of 19 ft is above 18, which gives the major
                    // icon.
                    rotated_UTXP4 = prepareAssignedValue(limits_UTXP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    UTXP4_Series = Station_Series;
                    station_timeArray = UTXP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strUTXP4 = strT2PulledData + ": " + limits_UTXP4[0] + ": " + limits_UTXP4[1] + ": " + limits_UTXP4[2] + ": " + limits_UTXP4[3];
                    addMarkersToMap(mUTXP4, UTXP4, "UTXP4", strUTXP4, rotated_UTXP4);
                    break;
                case "MANP4":
                    // The key MANP4 fills the BAUP4 fields with limits {22,18,14,11}; for example,
                    // 15 ft gives the minor icon.
                    rotated_BAUP4 = prepareAssignedValue(limits_BAUP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    BAUP4_Series = Station_Series;
                    station_timeArray = BAUP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strBAUP4 = strT2PulledData + ": " + limits_BAUP4[0] + ": " + limits_BAUP4[1] + ": " + limits_BAUP4[2] + ": " + limits_BAUP4[3];
                    addMarkersToMap(mBAUP4, BAUP4, "MANP4", strBAUP4, rotated_BAUP4);
                    break;
                case "CIAP4":
                    // With {16,12,10,8}, a height of 9 ft gives the action icon.
                    rotated_CIAP4 = prepareAssignedValue(limits_CIAP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    CIAP4_Series = Station_Series;
                    station_timeArray = CIAP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strCIAP4 = strT2PulledData + ": " + limits_CIAP4[0] + ": " + limits_CIAP4[1] + ": " + limits_CIAP4[2] + ": " + limits_CIAP4[3];
                    addMarkersToMap(mCIAP4, CIAP4, "CIAP4", strCIAP4, rotated_CIAP4);
                    break;
                case "MORP4":
                    // With {18,14,10,6}, a height of exactly 14 ft is not above 14 but is above
                    // 10, so it gives the minor icon.
                    rotated_MORP4 = prepareAssignedValue(limits_MORP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    MORP4_Series = Station_Series;
                    station_timeArray = MORP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strMORP4 = strT2PulledData + ": " + limits_MORP4[0] + ": " + limits_MORP4[1] + ": " + limits_MORP4[2] + ": " + limits_MORP4[3];
                    addMarkersToMap(mMORP4, MORP4, "MORP4", strMORP4, rotated_MORP4);
                    break;
                case "VGBP4":
                    // With {18,17,15,8}, a height of 17.5 ft gives the moderate icon.
                    rotated_VGBP4 = prepareAssignedValue(limits_VGBP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    VGBP4_Series = Station_Series;
                    station_timeArray = VGBP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strVGBP4 = strT2PulledData + ": " + limits_VGBP4[0] + ": " + limits_VGBP4[1] + ": " + limits_VGBP4[2] + ": " + limits_VGBP4[3];
                    addMarkersToMap(mVGBP4, VGBP4, "VGBP4", strVGBP4, rotated_VGBP4);
                    break;
                case "CORP4":
                    // With {20,18,13,8}, a height of 15 ft gives the minor icon.
                    rotated_CORP4 = prepareAssignedValue(limits_CORP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    CORP4_Series = Station_Series;
                    station_timeArray = CORP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strCORP4 = strT2PulledData + ": " + limits_CORP4[0] + ": " + limits_CORP4[1] + ": " + limits_CORP4[2] + ": " + limits_CORP4[3];
                    addMarkersToMap(mCORP4, CORP4, "CORP4", strCORP4, rotated_CORP4);
                    break;
                case "TOAP4":
                    // With {23,19,16,8}, a height of 20 ft gives the moderate icon.
                    rotated_TOAP4 = prepareAssignedValue(limits_TOAP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    TOAP4_Series = Station_Series;
                    station_timeArray = TOAP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strTOAP4 = strT2PulledData + ": " + limits_TOAP4[0] + ": " + limits_TOAP4[1] + ": " + limits_TOAP4[2] + ": " + limits_TOAP4[3];
                    addMarkersToMap(mTOAP4, TOAP4, "TOAP4", strTOAP4, rotated_TOAP4);
                    break;
                case "NASP4":
                    // With {32,24,16,12}, a height of 30 ft gives the moderate icon on a graph
                    // topped at 32.
                    rotated_NASP4 = prepareAssignedValue(limits_NASP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    NASP4_Series = Station_Series;
                    station_timeArray = NASP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strNASP4 = strT2PulledData + ": " + limits_NASP4[0] + ": " + limits_NASP4[1] + ": " + limits_NASP4[2] + ": " + limits_NASP4[3];
                    addMarkersToMap(mNASP4, NASP4, "NASP4", strNASP4, rotated_NASP4);
                    break;
                case "COMP4":
                    // With {18,13,11,8}, a height of 12 ft gives the minor icon.
                    rotated_COMP4 = prepareAssignedValue(limits_COMP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    COMP4_Series = Station_Series;
                    station_timeArray = COMP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strCOMP4 = strT2PulledData + ": " + limits_COMP4[0] + ": " + limits_COMP4[1] + ": " + limits_COMP4[2] + ": " + limits_COMP4[3];
                    addMarkersToMap(mCOMP4, COMP4, "COMP4", strCOMP4, rotated_COMP4);
                    break;
                case "AIBP4":
                    // With {30,29,20,15}, a height of 25 ft gives the minor icon.
                    rotated_AIBP4 = prepareAssignedValue(limits_AIBP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    AIBP4_Series = Station_Series;
                    station_timeArray = AIBP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strAIBP4 = strT2PulledData + ": " + limits_AIBP4[0] + ": " + limits_AIBP4[1] + ": " + limits_AIBP4[2] + ": " + limits_AIBP4[3];
                    addMarkersToMap(mAIBP4, AIBP4, "AIBP4", strAIBP4, rotated_AIBP4);
                    break;
                case "RPOP4":
                    // With {19,17,15,9}, a height of 10 ft gives the action icon.
                    rotated_RPOP4 = prepareAssignedValue(limits_RPOP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    RPOP4_Series = Station_Series;
                    station_timeArray = RPOP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strRPOP4 = strT2PulledData + ": " + limits_RPOP4[0] + ": " + limits_RPOP4[1] + ": " + limits_RPOP4[2] + ": " + limits_RPOP4[3];
                    addMarkersToMap(mRPOP4, RPOP4, "RPOP4", strRPOP4, rotated_RPOP4);
                    break;
                case "RPEP4":
                    // With {15,13,11,8}, a height of 14 ft gives the moderate icon.
                    rotated_RPEP4 = prepareAssignedValue(limits_RPEP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    RPEP4_Series = Station_Series;
                    station_timeArray = RPEP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strRPEP4 = strT2PulledData + ": " + limits_RPEP4[0] + ": " + limits_RPEP4[1] + ": " + limits_RPEP4[2] + ": " + limits_RPEP4[3];
                    addMarkersToMap(mRPEP4, RPEP4, "RPEP4", strRPEP4, rotated_RPEP4);
                    break;
                case "PLOP4":
                    // The limits run from 134 to 140, so a height of 135 gives the action icon,
                    // anything under 134 gives the low icon, and the graph's Y axis spans 0 to
                    // 140.
                    rotated_PLOP4 = prepareAssignedValue(limits_PLOP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    PLOP4_Series = Station_Series;
                    station_timeArray = PLOP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strPLOP4 = strT2PulledData + ": " + limits_PLOP4[0] + ": " + limits_PLOP4[1] + ": " + limits_PLOP4[2] + ": " + limits_PLOP4[3];
                    addMarkersToMap(mPLOP4, PLOP4, "PLOP4", strPLOP4, rotated_PLOP4);
                    break;
                case "CAGP4":
                    // With {23,19,16,9}, a height of 17 ft gives the minor icon.
                    rotated_CAGP4 = prepareAssignedValue(limits_CAGP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    CAGP4_Series = Station_Series;
                    station_timeArray = CAGP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strCAGP4 = strT2PulledData + ": " + limits_CAGP4[0] + ": " + limits_CAGP4[1] + ": " + limits_CAGP4[2] + ": " + limits_CAGP4[3];
                    addMarkersToMap(mCAGP4, CAGP4, "CAGP4", strCAGP4, rotated_CAGP4);
                    break;
                case "GURP4":
                    // With {30,24,18,14}, a height of 25 ft gives the moderate icon.
                    rotated_GURP4 = prepareAssignedValue(limits_GURP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    GURP4_Series = Station_Series;
                    station_timeArray = GURP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strGURP4 = strT2PulledData + ": " + limits_GURP4[0] + ": " + limits_GURP4[1] + ": " + limits_GURP4[2] + ": " + limits_GURP4[3];
                    addMarkersToMap(mGURP4, GURP4, "GURP4", strGURP4, rotated_GURP4);
                    break;
                case "SLNP4":
                    // With {28,21,14,11}, a height of 12 ft gives the action icon.
                    rotated_SLNP4 = prepareAssignedValue(limits_SLNP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    SLNP4_Series = Station_Series;
                    station_timeArray = SLNP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strSLNP4 = strT2PulledData + ": " + limits_SLNP4[0] + ": " + limits_SLNP4[1] + ": " + limits_SLNP4[2] + ": " + limits_SLNP4[3];
                    addMarkersToMap(mSLNP4, SLNP4, "SLNP4", strSLNP4, rotated_SLNP4);
                    break;
                case "GUTP4":
                    // With {22,20,18,13}, a height of 19 ft gives the minor icon.
                    rotated_GUTP4 = prepareAssignedValue(limits_GUTP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    GUTP4_Series = Station_Series;
                    station_timeArray = GUTP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strGUTP4 = strT2PulledData + ": " + limits_GUTP4[0] + ": " + limits_GUTP4[1] + ": " + limits_GUTP4[2] + ": " + limits_GUTP4[3];
                    addMarkersToMap(mGUTP4, GUTP4, "GUTP4", strGUTP4, rotated_GUTP4);
                    break;
                case "PRTP4":
                    // With {14,14,14,10}, a height above 14 gives the major icon and a height from
                    // just over 10 up to 14 gives the action icon; the moderate and minor bands
                    // cannot occur.
                    rotated_PRTP4 = prepareAssignedValue(limits_PRTP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    PRTP4_Series = Station_Series;
                    station_timeArray = PRTP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strPRTP4 = strT2PulledData + ": " + limits_PRTP4[0] + ": " + limits_PRTP4[1] + ": " + limits_PRTP4[2] + ": " + limits_PRTP4[3];
                    addMarkersToMap(mPRTP4, PRTP4, "PRTP4", strPRTP4, rotated_PRTP4);
                    break;
                case "PCEP4":
                    // With {8,7,6,4}, a height of 6.5 ft gives the minor icon on a graph topped at
                    // 8.
                    rotated_PCEP4 = prepareAssignedValue(limits_PCEP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    PCEP4_Series = Station_Series;
                    station_timeArray = PCEP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strPCEP4 = strT2PulledData + ": " + limits_PCEP4[0] + ": " + limits_PCEP4[1] + ": " + limits_PCEP4[2] + ": " + limits_PCEP4[3];
                    addMarkersToMap(mPCEP4, PCEP4, "PCEP4", strPCEP4, rotated_PCEP4);
                    break;
                case "COAP4":
                    // With {14,12,10,8}, a height of 13 ft gives the moderate icon.
                    rotated_COAP4 = prepareAssignedValue(limits_COAP4, segmented_singleday_entry);
                    Station_DATA = new String[10][6];
                    for (int i = 0; i < 10; i++) {
                        linei = segmented_singleday_list[9 - i];
                        Station_DATA[9 - i] = linei.split(";");
                    }
                    station_raw = segmented_singleday_list;
                    Station_Series = formatGraphInputData(station, Station_DATA, station_raw);
                    COAP4_Series = Station_Series;
                    station_timeArray = COAP4_timeArray;
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    for (int i = 0; i < 10; i++)
                        station_timeArray[i] = timeFormater(localDate[status] + " " + Station_DATA[9 - i][1]);
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strCOAP4 = strT2PulledData + ": " + limits_COAP4[0] + ": " + limits_COAP4[1] + ": " + limits_COAP4[2] + ": " + limits_COAP4[3];
                    addMarkersToMap(mCOAP4, COAP4, "COAP4", strCOAP4, rotated_COAP4);
                    break;
                // Any key without its own case resets default_Series to a fresh flat line at y=1
                // and rewrites default_timeArray as 0:00 to 9:00; it adds no marker.
                default://default for an unassigned station
                    default_Series = new LineGraphSeries<DataPoint>(new DataPoint[]
                            {
                                    new DataPoint(0, 1),
                                    new DataPoint(1, 1),
                                    new DataPoint(2, 1),
                                    new DataPoint(3, 1),
                                    new DataPoint(4, 1),
                                    new DataPoint(5, 1),
                                    new DataPoint(6, 1),
                                    new DataPoint(7, 1),
                                    new DataPoint(8, 1),
                                    new DataPoint(9, 1),
                            });
                    for (int i = 0; i < 10; i++) default_timeArray[i] = i + ":00";
                    localDate = unitr.combineDateTime_Rivers(segmented_singleday_entry, status);
                    strT2PulledData = "Date: " + localDate[status] + " \nTime: " + localDate[1] + " \nHeight: " + segmented_singleday_entry[2];
                    strCIAP4 = strT2PulledData + ": " + limits_CIAP4[0] + ": " + limits_CIAP4[1] + ": " + limits_CIAP4[2] + ": " + limits_CIAP4[3];
                    break;
            }
        }
    }

    /**
     * Turns "dd/MM/yyyy HH:mm", read as UTC, into local "HH:mm"; on a device four hours behind
     * UTC, a time of 14:30 comes out as "10:30". A null input returns null.
     */
    private String timeFormater(String strDateTime)
    {
        Log.d(tagState, "T2 Executing timeFormater() event");
        String TimeLocal = null;
        String Format = "dd/MM/yyyy HH:mm";
        String FormatLocal = "HH:mm";
        Date date = new Date();

        if(strDateTime!=null) {
            SimpleDateFormat dfDateTimeUTC = new SimpleDateFormat(Format);
            SimpleDateFormat dfDateTimeLocal = new SimpleDateFormat(FormatLocal);
            // Only the parser is set to UTC. The output formatter keeps the device's default zone,
            // and that is where the shift to local time happens.
            dfDateTimeUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                date = dfDateTimeUTC.parse(strDateTime);
            } catch (ParseException e){}
            TimeLocal = dfDateTimeLocal.format(date);
        }else{
            Calendar calendar = Calendar.getInstance();
            calendar.getTime(); //get current local time and date
        }
        return TimeLocal;
    }

    /**
     * Picks the icon for a height string such as "21ft" against ref. The highest threshold is
     * tested first, so the first band passed wins; with {26,22,20,16}, 21 gives minor. A height
     * without a number throws NumberFormatException, and a detached fragment always gets the
     * nodata image.
     */
    private Bitmap SelectWaterLevelIcon(double[] ref, String count)
    {
        Log.d(tagState, "T2 Executing SelectWaterLevelIcon() event");
        // The nodata image is the result unless one of the band tests below replaces it.
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.nodata);
        // The height must be a number once "ft" is removed; "21ft" becomes 21.0.
        Double temp = Double.parseDouble(count.replace("ft", ""));
        // Band images are chosen only while the fragment is attached.
        if(isAdded() == true) {
            if (temp > ref[0]) {
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.r_level_major);
            } else if (temp > ref[1]) {
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.r_level_moderate);
            } else if (temp > ref[2]) {
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.r_level_minor);
            } else if (temp > ref[3]) {
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.r_level_action);
            } else if (temp < ref[3]) {
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.r_level_low);
            }
        }
        return bit;
    }

    /**
     * Shows a short toast and returns false while the map is not ready yet.
     */
    private boolean checkReady() {
        Log.d(tagState, "T2 checkReady() event");
        if (mMap2 == null) {
            Toast.makeText(this.getContext(), R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Removes every marker from the map; the per-station fields keep their values.
     */
    private void onClearMap(View unusedView) {
        Log.d(tagState, "T2 Executing onClearMap() event");
        if (!checkReady()) {
            return;
        }
        mMap2.clear();
    }

    private void onResetMap(View unusedView) {
        Log.d(tagState, "T2 Executing onResetMap() event");
        if (!checkReady()) {
            return;
        }
        // Clear the map because we don't want duplicates of the markers.
        mMap2.clear();
        // The markers come back one by one as the new fetches finish; a station whose fetch fails
        // this time stays off the map.
        pullData();
    }

    /**
     * Flat markers lie against the map surface and rotate and tilt with it, instead of always
     * facing the screen.
     */
    private void onToggleFlat(View unusedView) {
        if (!checkReady()) {
            return;
        }
        boolean isChecked = mFlatBox.isChecked();
        for (Marker marker : mMarkerRainbow) {
            marker.setFlat(isChecked);
        }
    }

    /**
     * Callback listener for SeekBar. When the progress changes the markers are rotated
     * to the new value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d(tagState, "T2 Executing ProgressChanged() event");
        if (!checkReady()) {
            return;
        }
        // The progress value is used as degrees, so 90 turns each marker a quarter turn clockwise
        // about its anchor.
        float rotation = seekBar.getProgress();
        for (Marker marker : mMarkerRainbow) {
            marker.setRotation(rotation);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Do nothing.
    }

    /** Called when the user clicks a marker. */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // This causes the mMarker to bounce into position when it is clicked.
        Log.d(tagState, "T2 onMarkerClick() event");

        // The Perth marker bounces for 1500 ms. Every 16 ms, the vertical anchor is set to 1 plus
        // twice the remaining bounce: it starts at 3.0, which draws the icon two heights above its
        // point, and settles at 1.0 as the interpolator reaches 1.
        if (marker.equals(mPerth)) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final long duration = 1500;

            final Interpolator interpolator = new BounceInterpolator();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // elapsed/duration grows from 0 past 1. BounceInterpolator maps 1 to 1, so
                    // alpha reaches 0 at 1500 ms, and max keeps it from going negative afterwards.
                    float alpha = Math.max(1 - interpolator.getInterpolation((float) elapsed / duration), 0);
                    marker.setAnchor(0.5f, 1.0f + alpha * 2);
                    // Post again 16ms later.
                    if (alpha > 0.0) {
                        handler.postDelayed(this, 16);
                    }
                }
            });
        } else if (marker.equals(mAdelaide)){
            // random marker colour and transparency for Adelaide
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(mRandom.nextFloat() * 360));
            marker.setAlpha(mRandom.nextFloat());
        }
        mLastSelectedMarker = marker;
        return false;         // We return false to indicate that we have not consumed the event and that we wish
        // for the default behavior to occur (which is for the camera to move such that the
        // marker is centered and for the marker's info mWindow to open, if it has one).
    }

    /**
     * Returns a copy scaled by ratio with filtering on. The translation does not change the size,
     * so a 200x100 image at 0.5 becomes 100x50.
     */
    public static Bitmap ScaleBitmap(Bitmap source,float ratio) {
        Bitmap output = null;
        Matrix matrix = new Matrix();
        matrix.postTranslate(source.getWidth() / 2, source.getHeight() / 2);
        matrix.postScale(ratio, ratio);        //Do the scaling.
        output = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return output;
    }

    /**
     * Turns the image by angle minus 180 degrees about its centre and scales it to 30 percent. An
     * angle of 0 turns the image upside down and 180 leaves it upright; a 100x60 image becomes
     * 30x18 in both cases. The result is filtered.
     */
    public static Bitmap RotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle - 180, source.getWidth() / 2, source.getHeight() / 2);    //Rotate the bitmap,around itself's center.
        matrix.postTranslate(source.getWidth() / 2, source.getHeight() / 2);
        matrix.postScale(0.3f, 0.3f);                                                    //Scale it down a bit.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Log.d(tagState, "T2 Executing onInfoWindowClick() event");
    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {
        Log.d(tagState, "T2 Executing onInfoWindowLongClick() event");
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
        Log.d(tagState, "T2 Executing onInfoWindowClose() event");
    }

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
     * view2 must exist here. It is set in onCreateView, which runs before onResume.
     */
    @Override
    public void onResume() {
        Log.d(tagState, "T2 Executing onResume() event");
        super.onResume();

        MapsInitializer.initialize(view2.getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(tagState, "T2 Executing onStop() event");
    }

    /**
     * Frees view2's drawing cache when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        Log.d(tagState, "T2 Executing onDetach() event");
        super.onDetach();
        if(view2 != null) {
            view2.destroyDrawingCache();
        }
    }

    /**
     * Passes the view teardown on to the retained map fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapFragment2.onDestroyView();
    }

    @Override
    public void onPause() {
        Log.d(tagState, "T2 Executing onPause() event");
        super.onPause();
    }

    /** Demonstrates customizing the info mWindow and/or its contents. */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        //inflates the info window layout
        private final View mWindow = View.inflate(view2.getContext(), R.layout.my_info_window_rivers, mycontainer2);
        /**
         * Both layouts are inflated once, through view2's context, when onMapReady creates the
         * adapter, so view2 must exist by then. render fills mWindow in both callbacks.
         */
        private final View mContents = View.inflate(view2.getContext(), R.layout.my_info_window_rivers, mycontainer2);

        /**
         * Fills and returns mWindow for the marker. The switch maps the marker's title to that
         * station's series and labels and leaves the choice in the series field; unknown titles
         * fall back to the flat default series and hour labels. Because a view is returned, the
         * map uses it as the whole window.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            Log.d(tagState, "T2 Executing getInfoWindow() event");
            switch(marker.getTitle()){
                case "SEBP4":
                    series = SEBP4_Series;
                    render(marker, mWindow, series, SEBP4_timeArray);
                    break;
                case "CIAP4":
                    series = CIAP4_Series;
                    render(marker, mWindow, series, CIAP4_timeArray);
                    break;
                case "AIBP4":
                    series = AIBP4_Series;
                    render(marker, mWindow, series, AIBP4_timeArray);
                    break;
                case "MAYP4":
                    series = MAYP4_Series;
                    render(marker, mWindow, series, MAYP4_timeArray);
                    break;
                // MANP4 is the key under which assignValue stored the BAUP4 data.
                case "MANP4":
                    series = BAUP4_Series;
                    render(marker, mWindow, series, BAUP4_timeArray);
                    break;
                case "RPOP4":
                    series = RPOP4_Series;
                    render(marker, mWindow, series, RPOP4_timeArray);
                    break;
                case "HORP4":
                    series = HORP4_Series;
                    render(marker, mWindow, series, HORP4_timeArray);
                    break;
                case "RPEP4":
                    series = RPEP4_Series;
                    render(marker, mWindow, series, RPEP4_timeArray);
                    break;
                case "PLOP4":
                    series = PLOP4_Series;
                    render(marker, mWindow, series, PLOP4_timeArray);
                    break;
                case "ARGP4":
                    series = ARGP4_Series;
                    render(marker, mWindow, series, ARGP4_timeArray);
                    break;
                case "COMP4":
                    series = COMP4_Series;
                    render(marker, mWindow, series, COMP4_timeArray);
                    break;
                case "CORP4":
                    series = CORP4_Series;
                    render(marker, mWindow, series, CORP4_timeArray);
                    break;
                case "MODP4":
                    series = MODP4_Series;
                    render(marker, mWindow, series, MODP4_timeArray);
                    break;
                case "CAGP4":
                    series = CAGP4_Series;
                    render(marker, mWindow, series, CAGP4_timeArray);
                    break;
                case "MOCP4":
                    series = MOCP4_Series;
                    render(marker, mWindow, series, MOCP4_timeArray);
                    break;
                case "SLNP4":
                    series = SLNP4_Series;
                    render(marker, mWindow, series, SLNP4_timeArray);
                    break;
                case "GUTP4":
                    series = GUTP4_Series;
                    render(marker, mWindow, series, GUTP4_timeArray);
                    break;
                case "GURP4":
                    series = GURP4_Series;
                    render(marker, mWindow, series, GURP4_timeArray);
                    break;
                case "VGBP4":
                    series = VGBP4_Series;
                    render(marker, mWindow, series, VGBP4_timeArray);
                    break;
                case "NASP4":
                    series = NASP4_Series;
                    render(marker, mWindow, series, NASP4_timeArray);
                    break;
                case "TOAP4":
                    series = TOAP4_Series;
                    render(marker, mWindow, series, TOAP4_timeArray);
                    break;
                case "AREP4":
                    series = AREP4_Series;
                    render(marker, mWindow, series, AREP4_timeArray);
                    break;
                case "UTXP4":
                    series = UTXP4_Series;
                    render(marker, mWindow, series, UTXP4_timeArray);
                    break;
                case "MORP4":
                    series = MORP4_Series;
                    render(marker, mWindow, series, MORP4_timeArray);
                    break;
                case "PRTP4":
                    series = PRTP4_Series;
                    render(marker, mWindow, series, PRTP4_timeArray);
                    break;
                case "PCEP4":
                    series = PCEP4_Series;
                    render(marker, mWindow, series, PCEP4_timeArray);
                    break;
                case "COAP4":
                    series = COAP4_Series;
                    render(marker, mWindow, series, COAP4_timeArray);
                    break;
                // Titles that match no station key get the flat default series and the labels 0:00
                // to 9:00.
                default:
                    series = default_Series;
                    render(marker, mWindow, series, default_timeArray);
                    break;
            }
            return mWindow;
        }

        /**
         * Fills mWindow through the same switch as getInfoWindow, then returns mContents.
         */
        @Override
        public View getInfoContents(Marker marker) {
            Log.d(tagState, "T2 Executing getInfoContents() event");
            switch(marker.getTitle()){
                case "SEBP4":
                    series = SEBP4_Series;
                    render(marker, mWindow, series, SEBP4_timeArray);
                    break;
                case "CIAP4":
                    series = CIAP4_Series;
                    render(marker, mWindow, series, CIAP4_timeArray);
                    break;
                case "AIBP4":
                    series = AIBP4_Series;
                    render(marker, mWindow, series, AIBP4_timeArray);
                    break;
                case "MAYP4":
                    series = MAYP4_Series;
                    render(marker, mWindow, series, MAYP4_timeArray);
                    break;
                case "MANP4":
                    series = BAUP4_Series;
                    render(marker, mWindow, series, BAUP4_timeArray);
                    break;
                case "RPOP4":
                    series = RPOP4_Series;
                    render(marker, mWindow, series, RPOP4_timeArray);
                    break;
                case "HORP4":
                    series = HORP4_Series;
                    render(marker, mWindow, series, HORP4_timeArray);
                    break;
                case "RPEP4":
                    series = RPEP4_Series;
                    render(marker, mWindow, series, RPEP4_timeArray);
                    break;
                case "PLOP4":
                    series = PLOP4_Series;
                    render(marker, mWindow, series, PLOP4_timeArray);
                    break;
                case "ARGP4":
                    series = ARGP4_Series;
                    render(marker, mWindow, series, ARGP4_timeArray);
                    break;
                case "COMP4":
                    series = COMP4_Series;
                    render(marker, mWindow, series, COMP4_timeArray);
                    break;
                case "MODP4":
                    series = MODP4_Series;
                    render(marker, mWindow, series, MODP4_timeArray);
                    break;
                case "CAGP4":
                    series = CAGP4_Series;
                    render(marker, mWindow, series, CAGP4_timeArray);
                    break;
                case "MOCP4":
                    series = MOCP4_Series;
                    render(marker, mWindow, series, MOCP4_timeArray);
                    break;
                case "SLNP4":
                    series = SLNP4_Series;
                    render(marker, mWindow, series, SLNP4_timeArray);
                    break;
                case "GUTP4":
                    series = GUTP4_Series;
                    render(marker, mWindow, series, GUTP4_timeArray);
                    break;
                case "GURP4":
                    series = GURP4_Series;
                    render(marker, mWindow, series, GURP4_timeArray);
                    break;
                case "VGBP4":
                    series = VGBP4_Series;
                    render(marker, mWindow, series, VGBP4_timeArray);
                    break;
                case "NASP4":
                    series = NASP4_Series;
                    render(marker, mWindow, series, NASP4_timeArray);
                    break;
                case "TOAP4":
                    series = TOAP4_Series;
                    render(marker, mWindow, series, TOAP4_timeArray);
                    break;
                case "AREP4":
                    series = AREP4_Series;
                    render(marker, mWindow, series, AREP4_timeArray);
                    break;
                case "UTXP4":
                    series = UTXP4_Series;
                    render(marker, mWindow, series, UTXP4_timeArray);
                    break;
                case "MORP4":
                    series = MORP4_Series;
                    render(marker, mWindow, series, MORP4_timeArray);
                    break;
                case "PRTP4":
                    series = PRTP4_Series;
                    render(marker, mWindow, series, PRTP4_timeArray);
                    break;
                case "PCEP4":
                    series = PCEP4_Series;
                    render(marker, mWindow, series, PCEP4_timeArray);
                    break;
                case "COAP4":
                    series = COAP4_Series;
                    render(marker, mWindow, series, COAP4_timeArray);
                    break;
                default:
                    series = default_Series;
                    render(marker, mWindow, series, default_timeArray);
                    break;
            }
            return mContents;
        }

        /**
         * Fills the info window's title, height text and progress bar from the marker. When a
         * series exists, it also redraws the fragment's graph with the four limit lines and the
         * station's readings. The snippet must follow assignValue's format: split on ": ", it
         * gives the height at index 3 and the limits at indexes 4 to 7.
         */
        private void render(Marker marker, View view, LineGraphSeries<DataPoint> series, String[] array) {
            Log.d(tagState, "T2, Executing render");
            ProgressBar pb = (ProgressBar) (view.findViewById(R.id.vertical_progressbar));
            // The bar spans 0 to 35 for every station. ProgressBar clamps progress to its max, so
            // a height of 135 shows a full bar.
            pb.setMax(35);

            String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.edtTitleR));
            // A marker with no title gets an empty heading. Titles here come from the station key
            // passed to addMarkersToMap.
            if (title != null) {
                SpannableString titleText = new SpannableString(title);
                titleText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, titleText.length(), 0);
                titleUi.setText(titleText);
                titleUi.setBackgroundColor(Color.TRANSPARENT);
            } else {
                titleUi.setText("");
            }

            String snippet = marker.getSnippet();
            TextView snippetUi = ((TextView) view.findViewById(R.id.edtActual));
            // Snippets of 12 characters or fewer, such as "No Data", are not parsed. For "Date: d
            // \nTime: t \nHeight: 12.7ft: 26.0: 22.0: 20.0: 16.0", the split gives "12.7ft" at
            // index 3 and the four limits at indexes 4 to 7.
            if (snippet != null && snippet.length() > 12) {
                String[] segmented_singleday_entry = snippet.split(": ");
                // Parsing to float and casting to int drops the fraction, so "12.7ft" sets the bar
                // to 12.
                pb.setProgress((int) Float.parseFloat(segmented_singleday_entry[3].replace("ft", "")));
                SpannableString snippetText = new SpannableString("Actual: " + segmented_singleday_entry[3]);
                // "Actual: " is 8 characters long, so the height's length plus 8 covers the whole
                // text; for "12.7ft" that is 6 + 8 = 14.
                snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, segmented_singleday_entry[3].length() + 8, 0);
                snippetText.setSpan(new StyleSpan(Typeface.BOLD), 0, segmented_singleday_entry[3].length() + 8, 0);
                snippetUi.setText(snippetText);
                // Text size 9 is in scaled pixels, the TextView default unit.
                snippetUi.setTextSize(9);
                snippetUi.setBackgroundColor(Color.TRANSPARENT);

                // A null series leaves the graph showing whatever it last held.
                if(series != null) {
                    // Station series take the default series' thickness, which calcDisplay set for
                    // this screen.
                    series.setThickness(default_Series.getThickness()); //restore default line thickness
                    // This graph is in the fragment layout, not in the info window, so building a
                    // window redraws the graph on the main screen.
                    graph2 = (GraphView) view2.findViewById(R.id.graph2);
                    // Clearing first stops lines from earlier stations from piling up.
                    graph2.removeAllSeries();//Remove old series

                    //add level max
                    series2 = new LineGraphSeries<>(new DataPoint[]{ //Level Max
                            new DataPoint(0, Double.parseDouble(segmented_singleday_entry[4])),
                            new DataPoint(1, Double.parseDouble(segmented_singleday_entry[4])),
                            new DataPoint(2, Double.parseDouble(segmented_singleday_entry[4])),
                            new DataPoint(3, Double.parseDouble(segmented_singleday_entry[4])),
                            new DataPoint(4, Double.parseDouble(segmented_singleday_entry[4])),
                            new DataPoint(5, Double.parseDouble(segmented_singleday_entry[4])),
                            new DataPoint(6, Double.parseDouble(segmented_singleday_entry[4])),
                            new DataPoint(7, Double.parseDouble(segmented_singleday_entry[4])),
                            new DataPoint(8, Double.parseDouble(segmented_singleday_entry[4])),
                            new DataPoint(9, Double.parseDouble(segmented_singleday_entry[4])),
                    });
                    // A constant line at the first limit (index 4), drawn in pink; the same value
                    // becomes the graph's top below.
                    series2.setThickness(default_Series.getThickness());
                    series2.setColor(Color.rgb(199,21,133)); // pink
                    graph2.addSeries(series2);
                    //add level 1
                    series2 = new LineGraphSeries<>(new DataPoint[]{ //Level flood
                            new DataPoint(0, Double.parseDouble(segmented_singleday_entry[5])),
                            new DataPoint(1, Double.parseDouble(segmented_singleday_entry[5])),
                            new DataPoint(2, Double.parseDouble(segmented_singleday_entry[5])),
                            new DataPoint(3, Double.parseDouble(segmented_singleday_entry[5])),
                            new DataPoint(4, Double.parseDouble(segmented_singleday_entry[5])),
                            new DataPoint(5, Double.parseDouble(segmented_singleday_entry[5])),
                            new DataPoint(6, Double.parseDouble(segmented_singleday_entry[5])),
                            new DataPoint(7, Double.parseDouble(segmented_singleday_entry[5])),
                            new DataPoint(8, Double.parseDouble(segmented_singleday_entry[5])),
                            new DataPoint(9, Double.parseDouble(segmented_singleday_entry[5])),
                    });
                    // A constant line at the second limit (index 5), drawn in red.
                    series2.setThickness(default_Series.getThickness());
                    series2.setColor(Color.RED);
                    graph2.addSeries(series2);
                    //add level 2
                    series2 = new LineGraphSeries<>(new DataPoint[]{ //Level mod
                            new DataPoint(0, Double.parseDouble(segmented_singleday_entry[6])),
                            new DataPoint(1, Double.parseDouble(segmented_singleday_entry[6])),
                            new DataPoint(2, Double.parseDouble(segmented_singleday_entry[6])),
                            new DataPoint(3, Double.parseDouble(segmented_singleday_entry[6])),
                            new DataPoint(4, Double.parseDouble(segmented_singleday_entry[6])),
                            new DataPoint(5, Double.parseDouble(segmented_singleday_entry[6])),
                            new DataPoint(6, Double.parseDouble(segmented_singleday_entry[6])),
                            new DataPoint(7, Double.parseDouble(segmented_singleday_entry[6])),
                            new DataPoint(8, Double.parseDouble(segmented_singleday_entry[6])),
                            new DataPoint(9, Double.parseDouble(segmented_singleday_entry[6])),
                    });
                    // A constant line at the third limit (index 6), drawn in orange.
                    series2.setThickness(default_Series.getThickness());
                    series2.setColor(Color.rgb(255,165,0)); // orange
                    graph2.addSeries(series2);
                    //add level 3
                    series2 = new LineGraphSeries<>(new DataPoint[]{ //Level minor
                            new DataPoint(0, Double.parseDouble(segmented_singleday_entry[7])),
                            new DataPoint(1, Double.parseDouble(segmented_singleday_entry[7])),
                            new DataPoint(2, Double.parseDouble(segmented_singleday_entry[7])),
                            new DataPoint(3, Double.parseDouble(segmented_singleday_entry[7])),
                            new DataPoint(4, Double.parseDouble(segmented_singleday_entry[7])),
                            new DataPoint(5, Double.parseDouble(segmented_singleday_entry[7])),
                            new DataPoint(6, Double.parseDouble(segmented_singleday_entry[7])),
                            new DataPoint(7, Double.parseDouble(segmented_singleday_entry[7])),
                            new DataPoint(8, Double.parseDouble(segmented_singleday_entry[7])),
                            new DataPoint(9, Double.parseDouble(segmented_singleday_entry[7])),
                    });
                    // A constant line at the fourth limit (index 7), drawn in yellow. The readings
                    // series is added after this one, so it is drawn over all four lines.
                    series2.setThickness(default_Series.getThickness());
                    series2.setColor(Color.YELLOW);
                    graph2.addSeries(series2);
                    //Add series
                    graph2.addSeries(series);
                    // Tells the graph its series changed so that it recomputes, without keeping
                    // the old label sizes or viewport.
                    graph2.onDataChanged(false, false);
                    // The Y axis runs from 0 to the first limit; for HORP4 that is 0 to 26.
                    graph2.getViewport().setMaxY(Double.parseDouble(segmented_singleday_entry[4]));
                    graph2.getViewport().setMinY(0);
                    graph2.getViewport().setYAxisBoundsManual(true);
                    graph2.setTitle("Station: " + marker.getTitle());
                    graph2.setTitleColor(Color.BLUE);
                    series.setColor(Color.CYAN);
                    series.setDrawDataPoints(true);// draw data points
                    graph2.getViewport().calcCompleteRange();
                    // Replaces the label formatter with the station's ten local times.
                    StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graph2);
                    staticLabelsFormatter.setHorizontalLabels(array);// row labels
                    graph2.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);//apply labels to graph
                    graph2.getGridLabelRenderer().setHumanRounding(true);
                    // Sizes are reapplied for the screen after the redraw. The station series then
                    // takes the point radius that calcDisplay has just given the default series.
                    calcDisplay();
                    series.setDataPointsRadius(default_Series.getDataPointsRadius());
                }
            } else {
                // With no parsable snippet, the text reads No Data and the graph keeps its series,
                // though the sizes are still reapplied.
                snippetUi.setText("No Data");
                calcDisplay();
                series.setDataPointsRadius(default_Series.getDataPointsRadius());
            }
        }
    }
}
