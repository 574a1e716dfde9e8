// Replacement for the weather servers the app reads, which can't be reached here: the radar
// (mrms and mrmst.ncep.noaa.gov), river (water.weather.gov), station (www.ndbc.noaa.gov) and
// satellite (cdn.star.nesdis.noaa.gov, www.ssd.noaa.gov) hosts. Runs and tests call serve(folder):
// every http and https URL is then answered from folder/HOST/PATH (a query, where there is one, is
// part of the file name), a missing file with 404 and a host without a folder as unknown. A folder
// (a URL ending in "/") answers with a listing of what it holds at that moment, in the form that
// host gives: Apache's table, newest first, for the radar hosts; a "../" link list by name for
// the others.
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public final class WeatherServers implements URLStreamHandlerFactory {
    // A system property, so that every class loader that runs the app sees the same folder.
    private static final String ROOT = "standin.weatherservers.root";

    /** Answers the app's http and https requests from this folder from now on. */
    public static void serve(File folder) {
        System.setProperty(ROOT, folder.getAbsolutePath());
        try {
            URL.setURLStreamHandlerFactory(new WeatherServers());
        } catch (Error alreadyServing) {
            // An earlier call in this JVM installed the handler; it reads the new folder.
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!protocol.equals("http") && !protocol.equals("https")) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new FolderConnection(url, new File(System.getProperty(ROOT)));
            }
        };
    }

    /** Apache's index table, newest first, its rows one a line after a four-line header. */
    static String apacheListing(String path, File[] files) {
        Arrays.sort(files, Comparator.comparingLong(File::lastModified)
                .thenComparing(File::getName).reversed());
        SimpleDateFormat modified = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        StringBuilder page = new StringBuilder("<html><head><title>Index of " + path
                + "</title></head><body><h1>Index of " + path + "</h1>\n<table>\n"
                + "<tr><th>Name</th><th>Last modified</th><th>Size</th></tr>\n"
                + "<tr><td><a href=\"../\">Parent Directory</a></td><td>&nbsp;</td><td align=\"right\">  - </td></tr>\n");
        for (File file : files) {
            page.append("<tr><td><a href=\"").append(file.getName()).append("\">").append(file.getName())
                    .append("</a></td><td align=\"right\">").append(modified.format(new Date(file.lastModified())))
                    .append("  </td><td align=\"right\">").append(file.length()).append("</td></tr>\n");
        }
        return page.append("</table>\n</body></html>\n").toString();
    }

    /** A "../" link list by name, one link a line, as a plain index page. */
    static String linkListing(String path, File[] files) {
        Arrays.sort(files, Comparator.comparing(File::getName));
        SimpleDateFormat modified = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        StringBuilder page = new StringBuilder("<html><head><title>Index of " + path
                + "</title></head><body><h1>Index of " + path + "</h1><hr><pre><a href=\"../\">../</a>\n");
        for (File file : files) {
            page.append("<a href=\"").append(file.getName()).append("\">").append(file.getName())
                    .append("</a>  ").append(modified.format(new Date(file.lastModified())))
                    .append("  ").append(file.length()).append('\n');
        }
        return page.append("</pre><hr></body></html>\n").toString();
    }

    private static final class FolderConnection extends HttpURLConnection {
        private final File root;
        private byte[] body;

        FolderConnection(URL url, File root) {
            super(url);
            this.root = root;
        }

        @Override
        public void connect() throws IOException {
            if (connected) {
                return;
            }
            File host = new File(root, url.getHost());
            if (!host.isDirectory()) {
                throw new UnknownHostException(url.getHost());
            }
            String path = url.getPath();
            File file = new File(host, path.endsWith("/") || url.getQuery() == null ? path : path + "?" + url.getQuery());
            // A folder asked for without its trailing slash gets 404 here; the real servers
            // redirect to the slashed URL.
            if (path.endsWith("/") && file.isDirectory()) {
                File[] files = file.listFiles(File::isFile);
                String page = url.getHost().endsWith(".ncep.noaa.gov")
                        ? apacheListing(path, files) : linkListing(path, files);
                body = page.getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
            // No response headers are set, so getContentType gives null and getContentLength -1;
            // the real hosts send a type.
            responseCode = body == null ? HTTP_NOT_FOUND : HTTP_OK;
            responseMessage = body == null ? "Not Found" : "OK";
            connected = true;
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        @Override
        public String getResponseMessage() throws IOException {
            connect();
            return responseMessage;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (body == null) {
                throw new FileNotFoundException(url.toString());
            }
            return new ByteArrayInputStream(body);
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
