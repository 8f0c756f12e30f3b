// Stand-in for the video site the media tabs use, which cannot be had here: an HTTP server on a
// local port whose answers are computed from a folder of media files. A file is a video titled by
// its name without the ending; files in the folder's "flagged" subfolder need a sign-in, so their
// pages send the browser to the sign-in page. It serves:
//   /results?search_query=w   the videos whose titles hold every word, in file-name order (those
//                             of the flagged subfolder last), ten a page (&page=n), each with the
//                             number of times its media was served; &type=music keeps the sound
//                             files (.mp3, .m4a, .wav), &type=video the others
//   /movies, /hulu/movies, /hulu/tv ?search_query=w&page=n
//                             the movie listings of the three movie sources: the matching videos
//                             (all of them under .../all), downloadable from the first; on the
//                             others streamed, for rent or by subscription in turn
//   /hulu/rating?id=ID        a movie's content rating: R when its title holds (R)
//   /watch?v=ID               a video's page: title, length and the link to its media
//   /media/ID                 the media file
//   /thumb/ID.png             a frame of the video, made by ffmpeg
//   /signin                   the sign-in page (signing in is not rebuilt)
//   /discovery                "title<TAB>address" of each video's page, a line each
// Point the VIDEO_SITE_URL setting at http://127.0.0.1:<port>.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoSite extends ReplyServer {

    private final Map<String, Integer> LENGTHS = new ConcurrentHashMap<String, Integer>();
    private final Map<String, Integer> VIEWS = new ConcurrentHashMap<String, Integer>();

    public VideoSite(int port, File folder) throws IOException {
        super(port, folder);
    }

    /** Usage: VideoSite port folder */
    public static void main(String[] args) throws IOException {
        new VideoSite(Integer.parseInt(args[0]), new File(args[1])).start();
    }

    /** The videos: the files of the folder, then those of its flagged subfolder, in name order. */
    List<File> videos() {
        List<File> videos = new ArrayList<File>();
        for (File folder : new File[] {FOLDER, new File(FOLDER, "flagged")}) {
            File[] files = folder.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    if (f.isFile()) {
                        videos.add(f);
                    }
                }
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

    /** The video's length in seconds, as ffprobe reads it (once); 0 when it cannot. */
    int length(File video) {
        String key = video.getPath() + video.lastModified();
        if (!LENGTHS.containsKey(key)) {
            try {
                LENGTHS.put(key, (int) Math.round(Double.parseDouble(new String(run("ffprobe", "-v", "error", "-show_entries",
                    "format=duration", "-of", "csv=p=0", video.getPath()), StandardCharsets.US_ASCII).trim())));
            } catch (Exception e) {
                LENGTHS.put(key, 0);
            }
        }
        return LENGTHS.get(key);
    }

    /** What the command writes, or null when it fails. */
    private static byte[] run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).start();
        byte[] out = read(p.getInputStream());
        return p.waitFor() == 0 ? out : null;
    }

    private int views(File video) {
        Integer views = VIEWS.get(id(video));
        return views == null ? 0 : views;
    }

    private File video(String id) {
        for (File video : videos()) {
            if (id(video).equals(id)) {
                return video;
            }
        }
        return null;
    }

    /** The videos whose titles hold every word, of the type asked for, on that page (0: all). */
    private List<File> matching(String words, String type, int page) {
        List<File> found = new ArrayList<File>();
        for (File v : videos()) {
            String title = title(v).toLowerCase(Locale.US);
            boolean all = type.isEmpty() || type.equals("music") == v.getName().matches("(?i).*\\.(mp3|m4a|wav)");
            for (String word : words.toLowerCase(Locale.US).trim().split("\\s+")) {
                all &= title.contains(word);
            }
            if (all) {
                found.add(v);
            }
        }
        return page == 0 ? found : found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10));
    }

    private static String parameter(String query, String name) throws IOException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** A frame of the video of /thumb/ID.png, or null when there is no such video or frame. */
    private byte[] thumb(String path) {
        File video = video(path.substring(7).replaceFirst("\\.png$", ""));
        try {
            return video == null ? null : run("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1", "-f", "image2pipe",
                "-vcodec", "png", "pipe:1");
        } catch (Exception e) {
            return null;
        }
    }

    protected void answer(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String value = parameter(query, "search_query");
        if (value.isEmpty()) {
            value = parameter(query, "v") + parameter(query, "id");
        }
        int page = parameter(query, "page").isEmpty() ? 1 : Integer.parseInt(parameter(query, "page"));
        String type = parameter(query, "type");
        String site = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] png = path.startsWith("/thumb/") ? thumb(path) : null;
        File video = path.startsWith("/media/") ? video(path.substring(7)) : path.equals("/watch") || path.equals("/hulu/rating")
            ? video(value) : null;
        if (video != null && flagged(video)) {
            exchange.getResponseHeaders().set("Location", site + "/signin");
            send(exchange, 302, "text/html", new byte[0]);
        } else if (path.equals("/results")) {
            StringBuilder list = new StringBuilder("<html><body><h1>Videos</h1>");
            for (File v : matching(value, type, page)) {
                list.append("<div class=\"result\" data-id=\"").append(id(v)).append("\" data-length=\"").append(length(v))
                    .append("\" data-views=\"").append(views(v)).append("\"><img src=\"/thumb/")
                    .append(id(v)).append(".png\"> <a href=\"/watch?v=").append(id(v)).append("\">").append(html(title(v)))
                    .append("</a></div>\n");
            }
            send(exchange, 200, "text/html", list.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/(movies|hulu/movies|hulu/tv)(/all)?")) {
            StringBuilder list = new StringBuilder("<html><body><h1>Movies</h1>");
            String[] types = path.startsWith("/movies") ? new String[] {"DOWNLOAD"} : new String[] {"STREAM", "RENTAL", "SUBSCRIPTION"};
            int n = 0;
            for (File v : matching(path.endsWith("/all") ? "" : value, "", path.endsWith("/all") ? 0 : page)) {
                int length = length(v);
                list.append("<div class=\"movie\" data-id=\"").append(id(v)).append("\" data-type=\"").append(types[n++ % types.length])
                    .append("\" data-length=\"").append(length / 60).append(':').append(String.format("%02d", length % 60))
                    .append("\" data-date=\"").append(new java.sql.Date(v.lastModified())).append("\" data-watch=\"").append(site)
                    .append("/watch?v=").append(id(v)).append("\" data-image=\"").append(site).append("/thumb/").append(id(v))
                    .append(".png\" data-popup=\"0\">").append(html(title(v))).append("</div>\n");
            }
            send(exchange, 200, "text/html", list.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/hulu/rating") && video != null) {
            send(exchange, 200, "text/plain", (title(video).contains("(R)") ? "R" : "PG-13").getBytes(StandardCharsets.US_ASCII));
        } else if (path.equals("/watch") && video != null) {
            int length = length(video);
            String watch = "<html><head><title>" + html(title(video)) + "</title></head><body><h1>" + html(title(video))
                + "</h1><p class=\"length\" data-length=\"" + length + "\">" + length / 60 + ":" + String.format("%02d", length % 60)
                + "</p><a id=\"media\" href=\"/media/" + id(video) + "\">Play</a></body></html>";
            send(exchange, 200, "text/html", watch.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && video != null) {
            VIEWS.put(id(video), views(video) + 1);
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(video.toPath()));
        } else if (png != null) {
            send(exchange, 200, "image/png", png);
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
}
