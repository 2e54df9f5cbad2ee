package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server: the install packages the app downloads (/uploadfiles/.../x.apk, /apk/x.apk). Every .apk
 * path answers the same bytes the stand-in keeps (not a real package), with a Content-Length so the app can
 * show progress, and a "Range: bytes=N-" request gets the rest from N (206) so a paused download resumes. It sends
 * 8 KB every 30 ms, about a second for the whole package, as a network would, so a download can be paused midway.
 */
class DownloadApi {

    /** The package body: 256 KB. */
    static final byte[] APK = new byte[256 * 1024];

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 31 + (i >> 8));
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    static void register(StubServer server) {
        server.raw("/uploadfiles/", DownloadApi::send);
        server.raw("/apk/", DownloadApi::send);
    }

    private static void send(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith(".apk")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches() && Integer.parseInt(m.group(1)) < APK.length) {
            from = Integer.parseInt(m.group(1));
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, APK.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < APK.length; i += 8192) {
                out.write(APK, i, Math.min(8192, APK.length - i));
                out.flush();
                LockSupport.parkNanos(30000000L);
            }
        }
    }
}
