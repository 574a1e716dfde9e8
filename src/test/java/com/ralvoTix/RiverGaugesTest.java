/*
 * Drives the Rivers tab against served hydrograph pages and checks the gauge markers, their icon
 * colours, the info window and the graph. Each page-serving test points an AppRun at the temporary
 * folder, writes a page for every gauge address, starts the app, opens tab 1, then polls the map
 * until the expected markers appear. hydrograph builds the tabular pages from the shared NEWEST
 * time, and the PuertoRicoTime rule sets the zone that the local-time checks expect. The last test
 * calls combineDateTime_Rivers directly.
 */
package com.ralvoTix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.Series;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** The Rivers tab: gauges with their level icons, the info window and the graph. */
@RunWith(RobolectricTestRunner.class)
public class RiverGaugesTest {
    /**
     * %s takes a gauge code exactly as written in GAGES, case included, so "COMp4" and "comp4" are
     * different addresses.
     */
    private static final String PAGE = "water.weather.gov/ahps2/hydrograph_to_xml.php?gage=%s&output=tabular";
    private static final String[] GAGES = {"horp4", "mayp4", "sebp4", "mocp4", "modp4", "arep4", "argp4",
            "utxp4", "baup4", "ciap4", "morp4", "vgbp4", "corp4", "toap4", "NASp4", "COMp4", "AIBp4", "RPOp4",
            "RPEp4", "PLOp4", "CAGp4", "GURp4", "SLNp4", "GUTp4", "PRTp4", "PCEp4", "COAp4"};
    /**
     * Seconds and nanoseconds from now() are kept, but the "MM/dd HH:mm" pattern drops them. The
     * value is fixed once for the class, so every page in a run shares the same newest hour.
     */
    private static final LocalDateTime NEWEST = LocalDateTime.now(ZoneOffset.UTC).withHour(6).withMinute(0);

    @Rule
    public TemporaryFolder servers = new TemporaryFolder();
    @Rule
    public AppRun.PuertoRicoTime puertoRicoTime = new AppRun.PuertoRicoTime();

    @Test
    public void gaugesGetTheirLevelIconsAndATapShowsTheReadings() throws IOException {
        AppRun app = new AppRun(servers.getRoot());
        for (String gage : GAGES) {
            // Every gauge first gets a page without a table. The later puts for the same addresses
            // come after it, so the test expects the last page written to be the one served.
            app.put(String.format(PAGE, gage), "<html><body>No observations.</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        // HORP4 limits {26, 22, 20, 16}, CORP4 {20, 18, 13, 8}, SEBP4 {19, 14, 11, 7}.
        app.put(String.format(PAGE, "horp4"), hydrograph(5.2, 5.1, 5.0, 4.9, 4.8, 4.7, 4.6, 4.5, 4.4, 4.3));
        // 14.5 ft lies between CORP4's limits of 13 and 18, which gives the orange icon.
        app.put(String.format(PAGE, "corp4"), hydrograph(14.5, 14.0, 13.5, 13.0, 12.5, 12.0, 11.5, 11.0, 10.5, 10.0));
        // SEBP4's newest level, 7.0, equals its lowest limit of 7.
        app.put(String.format(PAGE, "sebp4"), hydrograph(7.0, 6.9, 6.8, 6.7, 6.6, 6.5, 6.4, 6.3, 6.2, 6.1));
        // With a single level, Math.min pins every row to index 0, so all 24 rows read 9.0.
        app.put(String.format(PAGE, "COMp4"), hydrograph(9.0));
        Fragment tab = app.start().showTab(1);
        GoogleMap map = AppRun.map(tab, R.id.map2);
        GraphView graph = tab.getView().findViewById(R.id.graph2);
        assertEquals("Select Station from Map", graph.getTitle());

        // Polls for up to 10000 ms. The following idle second then checks that no late marker
        // arrives.
        AppRun.idleUntil("four gauges", () -> map.getAll(Marker.class).size() == 4, 10000);
        // The other gauges' pages hold no table, so they get no marker.
        AppRun.idleFor(1000);
        assertEquals(4, map.getAll(Marker.class).size());
        assertEquals(Color.rgb(0, 170, 0), AppRun.iconColour(AppRun.marker(map, "HORP4")));
        assertEquals(Color.rgb(255, 140, 0), AppRun.iconColour(AppRun.marker(map, "CORP4")));
        // A level right at the action threshold matches no level, so it keeps the no-data icon.
        assertEquals(Color.rgb(128, 128, 128), AppRun.iconColour(AppRun.marker(map, "SEBP4")));

        map.click(AppRun.marker(map, "CORP4"));
        View window = map.getInfoWindow();
        assertEquals("CORP4", ((TextView) window.findViewById(R.id.edtTitleR)).getText().toString());
        assertEquals("Actual: 14.50ft", ((TextView) window.findViewById(R.id.edtActual)).getText().toString());
        // For 14.50 ft, the bar's integer progress is 14.
        assertEquals(14, ((ProgressBar) window.findViewById(R.id.vertical_progressbar)).getProgress());

        assertEquals("Station: CORP4", graph.getTitle());
        List<Series> series = graph.getSeries();
        // Series 0 to 3 are the four limit lines, in the order 20, 18, 13, 8. Series 4 holds the
        // readings.
        assertEquals(5, series.size());
        double[] thresholds = new double[4];
        for (int line = 0; line < 4; line++) {
            thresholds[line] = first((LineGraphSeries<?>) series.get(line));
        }
        assertArrayEquals(new double[] {20, 18, 13, 8}, thresholds, 0);
        // Ten points on x from 0 to 9, oldest first: 10.0 at x 0 up to 14.5 at x 9, the reverse of
        // the page's newest-first rows.
        Iterator<?> readings = ((LineGraphSeries<?>) series.get(4)).getValues(0, 9);
        // Steps of 0.5 are exact in binary, so the loop ends exactly at 14.5 after ten readings.
        for (double level = 10.0; level <= 14.5; level += 0.5) {
            assertEquals(level, ((DataPoint) readings.next()).getY(), 0.0001);
        }
        // The newest reading, 06:00 UTC, is 02:00 in Puerto Rico; the oldest of the ten, 21:00.
        assertEquals("02:00", graph.getGridLabelRenderer().getLabelFormatter().formatLabel(9, true));
        assertEquals("17:00", graph.getGridLabelRenderer().getLabelFormatter().formatLabel(0, true));

        // COMP4 reads its own page, not CORP4's.
        assertTrue(AppRun.marker(map, "CORP4").getSnippet().contains("Height: 14.50ft"));
        assertTrue(AppRun.marker(map, "COMP4").getSnippet().contains("Height: 9.00ft"));
        map.click(AppRun.marker(map, "COMP4"));
        assertEquals("Station: COMP4", graph.getTitle());
        // Every COMP4 row reads 9.0, so any point of its readings series gives 9.0.
        assertEquals(9.0, first((LineGraphSeries<?>) graph.getSeries().get(4)), 0);
        app.finish();
    }

    @Test
    public void everyGaugeWithReadingsGetsItsMarkerWhateverTheOthersAnswer() throws IOException {
        AppRun app = new AppRun(servers.getRoot());
        for (String gage : GAGES) {
            app.put(String.format(PAGE, gage), "<html><body>No observations.</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        app.put(String.format(PAGE, "horp4"), hydrograph(5.0));
        app.put(String.format(PAGE, "modp4"), hydrograph(3.0));
        // COAP4's page is missing; PCEP4's long page has no table, PRTP4's a table of five rows.
        servers.getRoot().toPath().resolve(String.format(PAGE, "COAp4")).toFile().delete();
        // A 2000-character string of '\0' with each '\0' turned into a space.
        String padding = new String(new char[2000]).replace('\0', ' ');
        app.put(String.format(PAGE, "PCEp4"), ("<html><body>Temporarily unavailable." + padding + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
        String[] lines = new String(hydrograph(7.0), StandardCharsets.UTF_8).split("\n");
        app.put(String.format(PAGE, "PRTp4"), (String.join("\n", Arrays.copyOf(lines, 2 + 5))
                + "</table>" + padding + "</body></html>").getBytes(StandardCharsets.UTF_8));
        Fragment tab = app.start().showTab(1);
        GoogleMap map = AppRun.map(tab, R.id.map2);

        AppRun.idleUntil("HORP4 and MODP4", () -> map.getAll(Marker.class).size() == 2, 10000);
        assertTrue(AppRun.marker(map, "MODP4").getSnippet().contains("Height: 3.00ft"));
        assertTrue(AppRun.marker(map, "HORP4").getSnippet().contains("Height: 5.00ft"));
        AppRun.idleFor(1000);
        // A second later there are still exactly two markers, so the broken or missing pages added
        // none.
        assertEquals(2, map.getAll(Marker.class).size());
        app.finish();
    }

    @Test
    public void riverTimesTurnFromUtcToLocalDateAndTime() {
        // The converter appends the current year, so the expected strings are built from it too.
        String year = "" + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // Index 0 names the date's slot, with the time following it. 06:00 UTC is four hours back
        // at 02:00, on the same day.
        assertArrayEquals(new String[] {"12/12/" + year, "02:00"},
                new Units_Rivers().combineDateTime_Rivers(new String[] {"12/12", "06:00"}, 0));
        // With index 1 the date is read from slot 1. 03:00 UTC minus four hours is 23:00 on the
        // day before, shown as 11/12.
        assertArrayEquals(new String[] {"11/12/" + year, "23:00"},
                new Units_Rivers().combineDateTime_Rivers(new String[] {"x", "12/12", "03:00"}, 1));
    }

    private static double first(LineGraphSeries<?> line) {
        // Enough for the flat limit lines, and for COMP4, whose readings are all one level.
        return ((DataPoint) line.getValues(0, 9).next()).getY();
    }

    /** A tabular hydrograph page: the newest reading first, an hour apart, 24 rows. */
    private static byte[] hydrograph(double... levels) {
        DateTimeFormatter time = DateTimeFormatter.ofPattern("MM/dd HH:mm");
        StringBuilder page = new StringBuilder("<html><body><table>\n"
                + "<tr><td nowrap>Date(UTC)</td>  <td nowrap>Stage</td>  <td nowrap>Flow-|</td></tr>\n");
        // Always 24 rows, however many levels are given. An empty levels array makes the first
        // lookup levels[-1] and throws.
        for (int row = 0; row < 24; row++) {
            double level = levels[Math.min(row, levels.length - 1)];
            // The flow column is the level over ten; for example, 14.5 ft gives 1.45 kcfs.
            page.append(String.format("<tr><td nowrap>%s</td>  <td nowrap>%.2fft</td>  <td nowrap>%.2fkcfs</td></tr>\n",
                    NEWEST.minusHours(row).format(time), level, level / 10));
        }
        return page.append("</table></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }
}
