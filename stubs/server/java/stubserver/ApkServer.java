/* Backend replacement (stubs/server): a stand-in for the app's server, which can't be had here.
 * The update's APK files (data/apk) on a port of their own, answered over a plain socket so that the length
 * header is spelt "Content-Length": the JDK's HttpServer writes "Content-length", and the app's downloader
 * (Aria) looks the length up by its exact name in the header map, which keeps the server's spelling on a JVM
 * (Android's HttpURLConnection ignores the case). A "Range: bytes=a-[b]" request gets that part (206), which
 * lets Aria download in its resumable way. */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ApkServer {

    private static final Pattern RANGE = Pattern.compile("(?i)range:\\s*bytes=(\\d+)-(\\d*)\\s*");
    private final ServerSocket socket;

    ApkServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "stubserver-apk");
        t.setDaemon(true);
        t.start();
    }

    String base() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket c = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
                String[] request = String.valueOf(in.readLine()).split(" ");
                Matcher range = null;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    Matcher m = RANGE.matcher(line);
                    if (m.matches()) range = m;
                }
                String path = request.length > 1 ? request[1].replaceFirst("[?#].*", "") : "";
                byte[] file = path.startsWith("/apk/") && !path.contains("..") ? Store.resourceBytes(path) : null;
                int from = 0;
                int to = file == null ? -1 : file.length - 1;
                if (file != null && range != null) {
                    from = Math.min(Integer.parseInt(range.group(1)), file.length);
                    if (!range.group(2).isEmpty()) to = Math.min(Integer.parseInt(range.group(2)), to);
                }
                String head = (file == null ? "HTTP/1.1 404 Not Found" : range != null ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK")
                        + "\r\nContent-Type: application/vnd.android.package-archive\r\nAccept-Ranges: bytes"
                        + (range != null && file != null ? "\r\nContent-Range: bytes " + from + "-" + to + "/" + file.length : "")
                        + "\r\nContent-Length: " + Math.max(0, to - from + 1) + "\r\nConnection: close\r\n\r\n";
                OutputStream out = c.getOutputStream();
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (file != null && !"HEAD".equals(request[0]) && to >= from) out.write(file, from, to - from + 1);
                out.flush();
            } catch (IOException e) {
                // closed by stop(), or the client went away
            }
        }
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
