// Stand-in for the parse engine the program loads (offered through META-INF/services), which
// cannot be had here: reads the movie listings of the stand-in video site, a
// <div class="movie" data-...>title</div> per movie.
package stubparser;

import com.torvirex.gnutella.gui.music.IParser;
import com.torvirex.gnutella.gui.video.IVideoMediaDescriptor;
import com.torvirex.gnutella.gui.video.VideoMediaDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseEngine implements IParser {

    private static final Pattern MOVIE = Pattern.compile("<div class=\"movie\" data-id=\"([^\"]*)\" data-type=\"([A-Z]+)\" "
        + "data-length=\"([^\"]*)\" data-date=\"([^\"]*)\" data-watch=\"([^\"]*)\" data-image=\"([^\"]*)\" data-popup=\"([01])\">([^<]*)</div>");

    public List<IVideoMediaDescriptor> parseAllMovies(String page, SourceSite site) {
        return parseMovieItems(page, site, false);
    }

    public List<IVideoMediaDescriptor> parseMovieItems(String page, SourceSite site, boolean freeTVMovies) {
        List<IVideoMediaDescriptor> movies = new ArrayList<IVideoMediaDescriptor>();
        for (Matcher m = MOVIE.matcher(page); m.find();) {
            IVideoMediaDescriptor.Type type = IVideoMediaDescriptor.Type.valueOf(m.group(2));
            if (!freeTVMovies || type == IVideoMediaDescriptor.Type.STREAM || type == IVideoMediaDescriptor.Type.DOWNLOAD) {
                movies.add(new VideoMediaDescriptor(site, type, m.group(1), m.group(8).replace("&lt;", "<").replace("&amp;", "&"),
                    m.group(3), m.group(4), m.group(5), m.group(6), m.group(7).equals("1")));
            }
        }
        return movies;
    }
}
