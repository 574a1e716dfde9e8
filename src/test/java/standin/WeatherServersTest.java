package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WeatherServersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFolderIsListedInItsHostsFormAndOrder() throws IOException {
        File radar = new File(folder.getRoot(), "mrms.ncep.noaa.gov/L3/CREF");
        File satellite = new File(folder.getRoot(), "cdn.star.nesdis.noaa.gov/car/11");
        String[] names = {"b_0600.gz", "a_0700.gz", "c_0500.gz"};
        for (int file = 0; file < 3; file++) {
            write(new File(radar, names[file]), 1_800_000_000_000L + file * 60_000L);
            write(new File(satellite, names[file]), 1_800_000_000_000L + file * 60_000L);
        }
        WeatherServers.serve(folder.getRoot());

        String[] table = read("https://mrms.ncep.noaa.gov/L3/CREF/?C=M;O=D").split("\n");
        assertTrue(table[3].endsWith("Parent Directory</a></td><td>&nbsp;</td><td align=\"right\">  - </td></tr>"));
        String[] newestFirst = {"c_0500.gz", "a_0700.gz", "b_0600.gz"};
        for (int row = 0; row < 3; row++) {
            assertTrue(table[4 + row], table[4 + row].startsWith(
                    "<tr><td><a href=\"" + newestFirst[row] + "\">" + newestFirst[row] + "</a></td>"));
        }
        assertTrue(table[7].startsWith("</table>"));

        String[] list = read("https://cdn.star.nesdis.noaa.gov/car/11/?C=M;O=D").split("\n");
        assertTrue(list[0].endsWith("<a href=\"../\">../</a>"));
        String[] byName = {"a_0700.gz", "b_0600.gz", "c_0500.gz"};
        for (int line = 0; line < 3; line++) {
            assertTrue(list[1 + line], list[1 + line].startsWith("<a href=\"" + byName[line] + "\">" + byName[line] + "</a>"));
        }
        HttpURLConnection missing = (HttpURLConnection) new URL("https://mrms.ncep.noaa.gov/L3/CREF/none.gz").openConnection();
        assertEquals(404, missing.getResponseCode());
    }

    private static void write(File file, long modified) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        file.setLastModified(modified);
    }

    private static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
