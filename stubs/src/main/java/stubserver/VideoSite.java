// Stand-in for the video site the media tabs use, which cannot be had here: an HTTP server on a
// local port whose answers are computed from a folder of media files. A file is a video titled by
// its name without the ending; files in the folder's "flagged" subfolder need a sign-in, so their
// pages send the browser to the sign-in page. It serves:
//   /                         the home page, linking every video
//   /results?search_query=w   the videos whose titles hold every word, most relevant first
//   /watch?v=ID               a video's page: title, length and the link to its media
//   /media/ID                 the media file
//   /thumb/ID.png             a blank thumbnail
//   /signin                   the sign-in page (signing in is not rebuilt)
//   /discovery                "title<TAB>address" of each video's page, a line each
// Point the VIDEO_SITE_URL setting at http://127.0.0.1:<port>.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class VideoSite {

    private final File FOLDER;
    private final HttpServer SERVER;

    public VideoSite(int port, File folder) throws IOException {
        FOLDER = folder;
        SERVER = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        SERVER.createContext("/", this::answer);
    }

    /** Usage: VideoSite port folder */
    public static void main(String[] args) throws IOException {
        new VideoSite(Integer.parseInt(args[0]), new File(args[1])).start();
    }

    public void start() {
        SERVER.start();
    }

    public void stop() {
        SERVER.stop(0);
    }

    public int getPort() {
        return SERVER.getAddress().getPort();
    }

    /** The videos: the files of the folder, then those of its flagged subfolder, in name order. */
    List<File> videos() {
        List<File> videos = new ArrayList<File>();
        for (File folder : new File[] {FOLDER, new File(FOLDER, "flagged")}) {
            File[] files = folder.listFiles(File::isFile);
            if (files != null) {
                Arrays.sort(files);
                videos.addAll(Arrays.asList(files));
            }
        }
        return videos;
    }

    /** A video's id: eleven letters and digits from the SHA-1 of its file name. */
    public static String id(File video) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(video.getName().getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 11; i++) {
                id.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(hash[i] & 63));
            }
            return id.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String title(File video) {
        String name = video.getName();
        return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private static boolean flagged(File video) {
        return video.getParentFile().getName().equals("flagged");
    }

    /** The video's length in seconds, as ffprobe reads it; 0 when it cannot. */
    static int length(File video) {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                video.getPath()).redirectErrorStream(true).start();
            String out = new String(read(probe.getInputStream()), StandardCharsets.US_ASCII).trim();
            return (int) Math.round(Double.parseDouble(out));
        } catch (Exception e) {
            return 0;
        }
    }

    private File video(String id) {
        for (File video : videos()) {
            if (id(video).equals(id)) {
                return video;
            }
        }
        return null;
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private void answer(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String value = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
        String site = "http://" + exchange.getRequestHeaders().getFirst("Host");
        File video = path.startsWith("/media/") ? video(path.substring(7)) : path.equals("/watch") ? video(value) : null;
        if (video != null && flagged(video)) {
            exchange.getResponseHeaders().set("Location", site + "/signin");
            send(exchange, 302, "text/html", new byte[0]);
        } else if (path.equals("/") || path.equals("/results")) {
            StringBuilder page = new StringBuilder("<html><body><h1>Videos</h1>");
            List<String> words = Arrays.asList(value.toLowerCase(Locale.US).trim().split("\\s+"));
            int rank = 0;
            for (File v : videos()) {
                String title = title(v);
                boolean all = true;
                for (String word : words) {
                    all &= title.toLowerCase(Locale.US).contains(word);
                }
                if (all) {
                    page.append("<div class=\"result\" data-id=\"").append(id(v)).append("\" data-length=\"").append(length(v))
                        .append("\" data-views=\"").append(Math.max(5, 100 - 5 * rank++)).append("\"><img src=\"/thumb/")
                        .append(id(v)).append(".png\"> <a href=\"/watch?v=").append(id(v)).append("\">").append(html(title))
                        .append("</a></div>\n");
                }
            }
            send(exchange, 200, "text/html", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/watch") && video != null) {
            int length = length(video);
            String page = "<html><head><title>" + html(title(video)) + "</title></head><body><h1>" + html(title(video))
                + "</h1><p class=\"length\" data-length=\"" + length + "\">" + length / 60 + ":" + String.format("%02d", length % 60)
                + "</p><a id=\"media\" href=\"/media/" + id(video) + "\">Play</a></body></html>";
            send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && video != null) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(video.toPath()));
        } else if (path.startsWith("/thumb/")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else if (path.equals("/signin")) {
            send(exchange, 200, "text/html", "<html><body><h1 id=\"signin\">Sign in</h1><p>Sign in to watch this video.</p></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/discovery")) {
            StringBuilder list = new StringBuilder();
            for (File v : videos()) {
                if (!flagged(v)) {
                    list.append(title(v)).append('\t').append(site).append("/watch?v=").append(id(v)).append('\n');
                }
            }
            send(exchange, 200, "text/plain", list.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/html", "404 Not Found".getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            data.write(buffer, 0, n);
        }
        return data.toByteArray();
    }
}
