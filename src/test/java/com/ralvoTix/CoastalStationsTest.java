/*
 * Runs the Stations tab against realtime text files written into the served folder. It checks each
 * station marker's snippet, the quantity item that relabels the markers, and the info window with
 * its badge, and it checks the Units conversions on their own. The Puerto Rico zone rule applies
 * to every test, so the 06:00 UTC observation in each file is expected to show as 02:00AM local
 * time. Each app test writes its files before start, waits for the markers and ends with finish.
 */
package com.ralvoTix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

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

/** The Stations tab: coastal station markers, the quantity menu and the info window. */
@RunWith(RobolectricTestRunner.class)
public class CoastalStationsTest {
    /**
     * Path under the served folder for one station's realtime text, filled in with the station id;
     * this host-and-path form is what AppRun.put expects.
     */
    private static final String TEXT = "www.ndbc.noaa.gov/data/realtime2/%s.txt";
    /**
     * The newest observation is at 06:00 UTC today, so its rows fall in the current year. Puerto
     * Rico is four hours behind, so it shows as 02:00AM on the same date.
     */
    private static final LocalDateTime NEWEST = LocalDateTime.now(ZoneOffset.UTC).withHour(6).withMinute(0);

    @Rule
    public TemporaryFolder servers = new TemporaryFolder();
    @Rule
    public AppRun.PuertoRicoTime puertoRicoTime = new AppRun.PuertoRicoTime();

    @Test
    public void stationsShowTemperatureInFahrenheitAndTheirNetworksBadge() throws IOException {
        AppRun app = new AppRun(servers.getRoot());
        app.put(String.format(TEXT, "42085"), realtime("90", "1015.2", "26.5"));
        app.put(String.format(TEXT, "AROP4"), realtime("180", "1014.0", "20.0"));
        app.put(String.format(TEXT, "41115"), realtime("MM", "1013.1", "MM"));
        // A station with no observation yet: its text is the two header lines alone.
        String[] lines = new String(realtime("0", "0", "0"), StandardCharsets.UTF_8).split("\n");
        // PTRP4 gets no marker, which is why the waits below expect three stations rather than
        // four.
        app.put(String.format(TEXT, "PTRP4"), (lines[0] + "\n" + lines[1] + "\n").getBytes(StandardCharsets.UTF_8));
        Fragment tab = app.start().showTab(2);
        GoogleMap map = AppRun.map(tab, R.id.map3);
        AppRun.idleUntil("three stations", () -> map.getAll(Marker.class).size() == 3, 10000);
        // Letting the app work another second and counting again shows that no fourth marker, such
        // as one for PTRP4, turns up late.
        AppRun.idleFor(1000);
        assertEquals(3, map.getAll(Marker.class).size());

        // Expected start of each snippet: the date as dd/MM/yyyy, then the time, each followed by
        // a space before its line break.
        String when = "Date: " + NEWEST.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " \nTime: 02:00AM \n";
        // 26.5 degC times 9/5 is 47.7, and adding 32 gives 79.7; the 20.0 on the next line gives
        // 68, with no decimal.
        assertEquals(when + "Temp: 79.7 degF", AppRun.marker(map, "42085").getSnippet());
        assertEquals(when + "Temp: 68 degF", AppRun.marker(map, "AROP4").getSnippet());
        // An air temperature of MM shows as No Data, while the date and time still come from the
        // row.
        assertEquals(when + "Temp: No Data", AppRun.marker(map, "41115").getSnippet());

        // Each station's info window carries its own badge colour, read from the middle pixel of
        // the badge.
        assertInfoWindow(map, "42085", Color.rgb(0, 60, 160));
        assertInfoWindow(map, "AROP4", Color.rgb(0, 150, 150));
        assertInfoWindow(map, "41115", Color.rgb(240, 120, 0));
        app.finish();
    }

    @Test
    public void quantityItemRelabelsTheStationsAndMissingValuesShowNoData() throws IOException {
        AppRun app = new AppRun(servers.getRoot());
        app.put(String.format(TEXT, "42085"), realtime("90", "1015.2", "26.5"));
        app.put(String.format(TEXT, "MGIP4"), realtime("45", "MM", "27.0"));
        Fragment tab = app.start().showTab(2);
        GoogleMap map = AppRun.map(tab, R.id.map3);
        AppRun.idleUntil("two stations", () -> map.getAll(Marker.class).size() == 2, 10000);
        // Kept so the test can show that the relabel draws a new icon and does not only change the
        // snippet.
        Bitmap temperatureLabel = AppRun.marker(map, "42085").getIcon().bitmap;

        // First item of the Stations menu, which is Pressure.
        app.chooseMenuItem(R.id.cn_item0);
        // The size check comes first, so marker, which throws on a missing title, is only called
        // once both markers are back.
        AppRun.idleUntil("pressure labels", () -> map.getAll(Marker.class).size() == 2
                && AppRun.marker(map, "42085").getSnippet().endsWith("Pres (hPa): 1015.2"), 10000);
        assertTrue(!AppRun.marker(map, "42085").getIcon().bitmap.sameAs(temperatureLabel));
        // MGIP4's pressure is MM, so its whole snippet, date and time included, is just No Data,
        // and so is its info window's text.
        assertEquals("No Data", AppRun.marker(map, "MGIP4").getSnippet());
        map.click(AppRun.marker(map, "MGIP4"));
        assertEquals("No Data", ((TextView) map.getInfoWindow().findViewById(R.id.edtSnipplet)).getText().toString());
        app.finish();
    }

    @Test
    public void unitsConvertTemperatureAndUtcTime() {
        Units units = new Units();
        assertEquals("68 degF", units.convTemp("20"));
        assertEquals("79.7 degF", units.convTemp("26.5"));
        assertEquals("No Data", units.convTemp("MM"));
        // The index says where year, month, day, hour and minute start; 06:00 UTC becomes 02:00AM
        // on the same day.
        assertArrayEquals(new String[] {"12/12/2026", "02:00AM"},
                units.combineDateTime(new String[] {"2026", "12", "12", "06", "00"}, 0));
        // With a leading #YY the fields start at index 1; 03:30 UTC minus four hours is 11:30PM on
        // the day before.
        assertArrayEquals(new String[] {"11/12/2026", "11:30PM"},
                units.combineDateTime(new String[] {"#YY", "2026", "12", "12", "03", "30"}, 1));
        assertThrows(NullPointerException.class,
                () -> units.combineDateTime(new String[] {"2026", "12", "12", "MM", "MM"}, 0));
    }

    /**
     * Clicks the marker so the map builds its info window, then checks the title, that the
     * window's text matches the snippet, and the colour at the middle of the badge.
     */
    private static void assertInfoWindow(GoogleMap map, String title, int badgeColour) {
        Marker marker = AppRun.marker(map, title);
        map.click(marker);
        View window = map.getInfoWindow();
        assertEquals(title, ((TextView) window.findViewById(R.id.edtTitle)).getText().toString());
        assertEquals(marker.getSnippet(), ((TextView) window.findViewById(R.id.edtSnipplet)).getText().toString());
        Bitmap badge = ((BitmapDrawable) ((ImageView) window.findViewById(R.id.badge)).getDrawable()).getBitmap();
        assertEquals(badgeColour, badge.getPixel(badge.getWidth() / 2, badge.getHeight() / 2));
    }

    /** NDBC realtime2 text: two header lines, then the newest observation and an older one. */
    private static byte[] realtime(String windDirection, String pressure, String airTemperature) {
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy MM dd HH mm");
        // After the time come WDIR at width 3, fixed wind and wave values, then PRES at width 6
        // and ATMP at width 5, in the order the header lines name them.
        String row = "%s %3s  5.1  6.2    MM    MM    MM  MM %6s %5s  27.1  22.0   MM   MM    MM\n";
        return ("#YY  MM DD hh mm WDIR WSPD GST  WVHT   DPD   APD MWD   PRES  ATMP  WTMP  DEWP  VIS PTDY  TIDE\n"
                + "#yr  mo dy hr mn degT m/s  m/s     m   sec   sec degT   hPa  degC  degC  degC  nmi  hPa    ft\n"
                + String.format(row, NEWEST.format(time), windDirection, pressure, airTemperature)
                + String.format(row, NEWEST.minusHours(1).format(time), windDirection, pressure, airTemperature))
                .getBytes(StandardCharsets.UTF_8);
    }
}
