package com.torvirex.gnutella.gui.mediators;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.mp3.MediaPlayerComponent;
import com.torvirex.gnutella.gui.music.DMCACache;
import com.torvirex.gnutella.gui.music.DownloadConvertWorker;
import com.torvirex.gnutella.gui.music.DownloadInfo;
import com.torvirex.gnutella.gui.music.DownloadVideoInfo;
import com.torvirex.gnutella.gui.music.IDiscoverySettings;
import com.torvirex.gnutella.gui.music.IParser;
import com.torvirex.gnutella.gui.music.IStatusDescriptor;
import com.torvirex.gnutella.gui.music.MusicMediaDescriptor;
import com.torvirex.gnutella.gui.music.MusicProxy;
import com.torvirex.gnutella.gui.music.RemoteMediaInfo;
import com.torvirex.gnutella.gui.music.StatusDescriptor;
import com.torvirex.gnutella.gui.music.StatusDescriptor.PlayStatus;
import com.torvirex.gnutella.gui.util.MP3RocketUtils;
import com.torvirex.gnutella.gui.util.PrimeFactory;
import com.torvirex.gnutella.gui.video.FileDownloaderScheduler;
import com.torvirex.gnutella.gui.video.IVideoMediaDescriptor;
import com.torvirex.gnutella.gui.video.ParseSiteWorker;
import com.torvirex.gnutella.gui.video.SearchController;
import com.torvirex.gnutella.gui.video.VideoMediaDescriptor;
import com.torvirex.gnutella.gui.video.VideoProxy;
import com.torvirex.gnutella.settings.FatboySettings;
import com.torvirex.gnutella.settings.SharingSettings;

import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.imageio.ImageIO;
import javax.sound.sampled.SourceDataLine;

import org.limewire.util.CommonUtils;

/**
 * Runs the media tabs' searches, previews and downloads against the video site that the
 * VIDEO_SITE_URL setting names. Previews are fetched to a Preview- file in the incomplete folder
 * and played through ffmpeg to the sound device; downloads are converted by ffmpeg.
 */
public class MediaMediator {

    /**
     * What the user chose to do with a result.
     */
    public enum DownloadChoice {
        WATCH, MP3, VIDEO
    }

    private static final MediaMediator INSTANCE = new MediaMediator();

    private static final String USER_AGENT = "FreeFox";

    private static final Pattern RESULT = Pattern.compile(
        "data-id=\"([^\"]+)\" data-length=\"(\\d+)\" data-views=\"(\\d+)\">.*?<a href=\"[^\"]*\">([^<]*)</a>");

    private static final Pattern REMOTE_ID = Pattern.compile("[?&]v=([^&#]+)");

    private static final Pattern TITLE = Pattern.compile("<h1>([^<]*)</h1>");

    private static final Pattern LENGTH = Pattern.compile("data-length=\"(\\d+)\"");

    private MusicProxy _MusicProxy;

    private VideoProxy _VideoProxy;

    /**
     * Whether the video tab's rows, rather than the music tab's, are the ones played.
     */
    private boolean _VideoActive = false;

    private final ExecutorService _Executor = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "video site");
            t.setDaemon(true);
            return t;
        }
    });

    private boolean _UseCookies = false;

    /**
     * The cookies of the site, sent when cookies are used.
     */
    private final Map<String, String> _Cookies = new HashMap<String, String>();

    private List<String> _DMCAPhrases;

    private final Map<StatusDescriptor, DownloadConvertWorker> _Downloads = new ConcurrentHashMap<StatusDescriptor, DownloadConvertWorker>();

    private volatile Player _Player;

    public static MediaMediator instance() {
        return INSTANCE;
    }

    public void setMusicProxy(MusicProxy proxy) {
        _MusicProxy = proxy;
    }

    public void setVideoProxy(VideoProxy proxy) {
        _VideoProxy = proxy;
    }

    public void setVideoActive(boolean videoActive) {
        _VideoActive = videoActive;
    }

    private static String site() {
        return FatboySettings.VIDEO_SITE_URL.getValue();
    }

    private static IDialogMediator dialogs() {
        return StoreMediator.instance().getDialogMediator();
    }

    private static String remoteID(String url) {
        Matcher m = REMOTE_ID.matcher(url);
        return m.find() ? m.group(1) : null;
    }

    private static String unescape(String html) {
        return html.replace("&lt;", "<").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /**
     * The page, or null when the site cannot be reached.
     */
    private String fetch(String url) {
        return PrimeFactory.getWebFacade().getURLResults(url, USER_AGENT, _UseCookies ? _Cookies : null);
    }

    public String getURLWatch(String remoteID) {
        return site() + "/watch?v=" + remoteID;
    }

    public String getURLMusicSearch(String searchText) {
        return site() + "/results?search_query=" + MP3RocketUtils.convertTextForSearchEngine(searchText);
    }

    /**
     * True for an address, false for search words.
     */
    public boolean determineURLOrSearchText(String text) {
        String t = text.trim().toLowerCase();
        return t.startsWith("http://") || t.startsWith("https://") || t.startsWith("www.");
    }

    public boolean determineRemoteIDExists(String url) {
        return remoteID(url) != null;
    }

    /**
     * The site's watch address of the video the address names.
     */
    public String formatURLYouTube(String url) {
        return getURLWatch(remoteID(url));
    }

    public boolean shouldShowDownloadButtons(String url) {
        return url != null && url.startsWith(site() + "/watch") && remoteID(url) != null;
    }

    public boolean isLoginURL(String url) {
        return url != null && url.startsWith(site() + "/signin");
    }

    public boolean getUseCookies() {
        return _UseCookies;
    }

    public void setUseCookies(boolean useCookies) {
        _UseCookies = useCookies;
    }

    /**
     * The title and length the video's page gives, or null when it gives none (the video needs a
     * sign-in, is unknown, or the site cannot be reached).
     */
    public RemoteMediaInfo getRemoteMediaInfo(String watchURL) {
        String page = fetch(watchURL);
        if (page == null || !page.contains("id=\"media\"")) {
            return null;
        }
        Matcher title = TITLE.matcher(page);
        Matcher length = LENGTH.matcher(page);
        return title.find() && length.find() ? new RemoteMediaInfo(remoteID(watchURL), unescape(title.group(1)), length.group(1)) : null;
    }

    /**
     * The video's id when its page asks the user to sign in, else null.
     */
    public String isURLFlagged(String url) {
        String page = fetch(url);
        return page != null && page.contains("id=\"signin\"") ? remoteID(url) : null;
    }

    /**
     * The videos whose titles hold the words, or null when the site cannot be reached.
     */
    public List<MusicMediaDescriptor> searchMusic(String searchText) {
        String page = fetch(getURLMusicSearch(searchText));
        if (page == null) {
            return null;
        }
        List<MusicMediaDescriptor> results = new ArrayList<MusicMediaDescriptor>();
        for (Matcher m = RESULT.matcher(page); m.find();) {
            String length = MP3RocketUtils.convertSecondsToTime(m.group(2));
            String title = unescape(m.group(4));
            results.add(new MusicMediaDescriptor(m.group(1), title, m.group(3), length, new String[] {title, length}));
        }
        return results;
    }

    /**
     * The text without the phrases of the DMCA list, which the ranking servers give.
     */
    public String removeDMCAPhrases(String text) {
        if (_DMCAPhrases == null) {
            DMCACache dmca = PrimeFactory.getWebFacade().getDMCACache(RankingMediator.instance().getNextRankingServer() + "data/ffdmca.php");
            _DMCAPhrases = dmca == null ? null : dmca.getList();
        }
        for (String phrase : _DMCAPhrases == null ? new ArrayList<String>() : _DMCAPhrases) {
            if (!phrase.trim().isEmpty()) {
                text = text.replaceAll("(?i)" + Pattern.quote(phrase.trim()), " ");
            }
        }
        return text.trim().replaceAll("\\s+", " ");
    }

    /**
     * The discovery tab's pages, which the site lists, or null when it lists none.
     */
    public IDiscoverySettings shouldShowDiscoveryTab() {
        String list = fetch(site() + "/discovery");
        final Map<String, String> links = new LinkedHashMap<String, String>();
        for (String line : list == null ? new String[0] : list.split("\n")) {
            String[] link = line.split("\t");
            if (link.length == 2) {
                links.put(link[0], link[1]);
            }
        }
        return links.isEmpty() ? null : new IDiscoverySettings() {
            public Map<String, String> getLinks() {
                return links;
            }
        };
    }

    public DownloadInfo showDownloadMP3Dialog(String name) {
        return dialogs().showDownloadMP3Dialog(name);
    }

    public DownloadVideoInfo showDownloadVideoDialog(String name) {
        return dialogs().showDownloadVideoDialog(name);
    }

    public void showMusicSettingsDialog() {
        dialogs().showMusicSettingsDialog();
    }

    /**
     * The video of the page and the MP3 download the user chose for it, or null.
     */
    public Object[] manageDownloadInfoMP3(String url) {
        return manageDownloadInfo(url, false);
    }

    /**
     * The video of the page and the video download the user chose for it, or null.
     */
    public Object[] manageDownloadInfoVideo(String url) {
        return manageDownloadInfo(url, true);
    }

    private Object[] manageDownloadInfo(String url, boolean video) {
        RemoteMediaInfo info = getRemoteMediaInfo(formatURLYouTube(url));
        if (info == null) {
            dialogs().showMayNeedToLoginDialog();
            return null;
        }
        DownloadInfo download = video ? showDownloadVideoDialog(info.getName()) : showDownloadMP3Dialog(info.getName());
        return download == null ? null : new Object[] {info, download};
    }

    /**
     * Downloads the row's video and converts it to MP3 at the MP3_USER_QUALITY bitrate.
     */
    public void downloadMP3(StatusDescriptor descriptor, DownloadInfo info) {
        download(descriptor, new File(info.getFolder(), info.getFilename() + ".mp3"),
            Arrays.asList("-vn", "-b:a", FatboySettings.MP3_USER_QUALITY.getValue().replace(" KB/s", "k")));
    }

    /**
     * Downloads the row's video and converts it to the format chosen, at the VIDEO_USER_SIZE and
     * VIDEO_USER_QUALITY settings.
     */
    public void downloadVideo(StatusDescriptor descriptor, DownloadVideoInfo info) {
        List<String> options = new ArrayList<String>();
        String size = FatboySettings.VIDEO_USER_SIZE.getValue();
        if (Arrays.asList(DownloadVideoInfo.SIZES).indexOf(size) > 0) {
            options.addAll(Arrays.asList("-s", size));
        }
        int quality = Arrays.asList(DownloadVideoInfo.QUALITIES).indexOf(FatboySettings.VIDEO_USER_QUALITY.getValue());
        if (quality > 0) {
            options.addAll(Arrays.asList("-b:v", 500 * quality + "k"));
        }
        download(descriptor, new File(info.getFolder(), info.getFilename() + info.getFormatExtension()), options);
    }

    private void download(StatusDescriptor descriptor, File target, List<String> options) {
        DownloadConvertWorker worker = new DownloadConvertWorker(descriptor, site() + "/media/" + descriptor.getRemoteID(), target,
            options, _UseCookies ? _Cookies : null);
        _Downloads.put(descriptor, worker);
        new Thread(worker, "download").start();
    }

    public void cancelDownloadMP3(StatusDescriptor descriptor) {
        DownloadConvertWorker worker = _Downloads.remove(descriptor);
        if (worker != null) {
            worker.stop();
        }
    }

    public String getURLSearch(String searchText) {
        return getURLMusicSearch(searchText);
    }

    /**
     * The site's listing of a source's movies.
     */
    private static String listing(IParser.SourceSite site) {
        return site() + (site == IParser.SourceSite.YOUTUBE ? "/movies" : site == IParser.SourceSite.HULUMOVIE ? "/hulu/movies" : "/hulu/tv");
    }

    public String getURLAllMovies(IParser.SourceSite site) {
        return listing(site) + "/all";
    }

    public String getURLMovieBrowserSearch(String searchText, IParser.SourceSite site) {
        return listing(site) + "?search_query=" + MP3RocketUtils.convertTextForSearchEngine(searchText);
    }

    public String getHuluContentRating(String remoteID) {
        String rating = fetch(site() + "/hulu/rating?id=" + remoteID);
        return rating == null ? "" : rating.trim();
    }

    /**
     * Whether the page gives its video's media to download.
     */
    public boolean isDownloadableMovieSource(String html, String url) {
        return html.contains("id=\"media\"");
    }

    public List<IVideoMediaDescriptor> searchVideo(String searchText, IDialogMediator.SearchTypes type) {
        return searchVideo(searchText, "1", type);
    }

    /**
     * A page of the videos (or, for a music search, the sound files) whose titles hold the words,
     * or null when the site cannot be reached; their images are fetched meanwhile.
     */
    public List<IVideoMediaDescriptor> searchVideo(String searchText, String page, IDialogMediator.SearchTypes type) {
        String results = fetch(getURLMusicSearch(searchText) + "&page=" + page + "&type=" + type.name().toLowerCase());
        if (results == null) {
            return null;
        }
        List<IVideoMediaDescriptor> videos = new ArrayList<IVideoMediaDescriptor>();
        for (Matcher m = RESULT.matcher(results); m.find();) {
            videos.add(new VideoMediaDescriptor(IParser.SourceSite.YOUTUBE, IVideoMediaDescriptor.Type.DOWNLOAD, m.group(1),
                unescape(m.group(4)), MP3RocketUtils.convertSecondsToTime(m.group(2)), "", getURLWatch(m.group(1)),
                site() + "/thumb/" + m.group(1) + ".png", false));
        }
        FileDownloaderScheduler images = PrimeFactory.getFileDownloaderScheduler();
        images.Initialize(_Executor, USER_AGENT, _UseCookies ? _Cookies : null, videos);
        _Executor.execute(images);
        return videos;
    }

    /**
     * Asks each source for a page of its movies matching the words, each on a task of its own;
     * the results reach the search tab as they come.
     */
    public void searchMovies(String searchText, String page, EnumSet<IParser.SourceSite> sites, SearchController controller,
            boolean freeTVMovies) {
        for (IParser.SourceSite site : sites) {
            parseSite(site, controller, getURLMovieBrowserSearch(searchText, site) + "&page=" + page, false, freeTVMovies);
        }
    }

    /**
     * Asks each source for its listing of all movies, each on a task of its own.
     */
    public void queueAllMoviesDownloads(EnumSet<IParser.SourceSite> sites, SearchController controller) {
        for (IParser.SourceSite site : sites) {
            parseSite(site, controller, getURLAllMovies(site), true, false);
        }
    }

    private void parseSite(IParser.SourceSite site, SearchController controller, String url, boolean allMovies, boolean freeTV) {
        ParseSiteWorker worker = new ParseSiteWorker();
        worker.initialize(site, PrimeFactory.getParser(), controller, USER_AGENT, _Executor, _UseCookies ? _Cookies : null, url,
            allMovies, freeTV);
        _Executor.execute(worker);
    }

    /**
     * The results that can be had for free: streams and downloads.
     */
    public List<IVideoMediaDescriptor> selectFreeResults(List<IVideoMediaDescriptor> results) {
        List<IVideoMediaDescriptor> free = new ArrayList<IVideoMediaDescriptor>();
        for (IVideoMediaDescriptor result : results) {
            if (result.getType() == IVideoMediaDescriptor.Type.STREAM || result.getType() == IVideoMediaDescriptor.Type.DOWNLOAD) {
                free.add(result);
            }
        }
        return free;
    }

    public File getVideoImageFolder() {
        return new File(CommonUtils.getUserSettingsDir(), "images");
    }

    /**
     * The result's image once it was fetched, else null.
     */
    public Image getVideoImage(String localImageName) {
        try {
            return ImageIO.read(new File(getVideoImageFolder(), localImageName));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks whether to download the row's video as MP3 or as video, and under which name, and
     * starts it; returns the row, or null when the user cancelled.
     */
    public IStatusDescriptor downloadMP3OrVideo(StatusDescriptor descriptor) {
        return download(descriptor, dialogs().showDownloadChoiceDialog());
    }

    /**
     * Asks whether to watch the movie or download it; returns a row with an empty id to watch it,
     * the download's row, or null when the user cancelled.
     */
    public IStatusDescriptor watchOrDownloadMovie(StatusDescriptor descriptor) {
        DownloadChoice choice = dialogs().showMovieDownloadChoiceDialog();
        return choice == DownloadChoice.WATCH ? new StatusDescriptor("", descriptor.getName(), "0", "", null) : download(descriptor, choice);
    }

    private IStatusDescriptor download(StatusDescriptor descriptor, DownloadChoice choice) {
        if (choice == DownloadChoice.MP3) {
            DownloadInfo info = showDownloadMP3Dialog(descriptor.getName());
            if (info != null) {
                descriptor.setName(info.getFilename());
                descriptor.setType(".mp3");
                downloadMP3(descriptor, info);
                return descriptor;
            }
        } else if (choice == DownloadChoice.VIDEO) {
            DownloadVideoInfo info = showDownloadVideoDialog(descriptor.getName());
            if (info != null) {
                descriptor.setName(info.getFilename());
                descriptor.setType(info.getFormatExtension());
                downloadVideo(descriptor, info);
                return descriptor;
            }
        }
        return null;
    }

    /**
     * Starts playing the preview row's video in place of the one playing, or plays the row again.
     * Returns the row's video when it needs a sign-in, the row staying the preview until it is
     * cancelled; a video the site does not have ends the row.
     */
    public MusicMediaDescriptor previewMusic(StatusDescriptor descriptor) {
        Player player = _Player;
        if (player != null && player._Descriptor == descriptor) {
            player.cancel();
        } else {
            cancelPreview();
        }
        _Player = player = new Player(descriptor);
        RemoteMediaInfo info = getRemoteMediaInfo(getURLWatch(descriptor.getRemoteID()));
        if (info == null) {
            if (isURLFlagged(getURLWatch(descriptor.getRemoteID())) != null) {
                return new MusicMediaDescriptor(descriptor.getRemoteID(), descriptor.getName(), "0", "0", new String[] {"", ""});
            }
            cancelPreview();
            return null;
        }
        player._TotalFrames = Math.max(1, Integer.parseInt(info.getLength()) * 44100L);
        new Thread(player, "preview").start();
        return null;
    }

    /**
     * Stops the preview and ends its row.
     */
    public void cancelPreview() {
        Player player = _Player;
        _Player = null;
        if (player != null && player.cancel()) {
            setPlayStatus(player._Descriptor, PlayStatus.NONE);
        }
    }

    public void pauseOrResumeMedia() {
        Player player = _Player;
        if (player != null) {
            player.setPaused(!player._Paused);
        }
    }

    public void pauseAllPlayers() {
        Player player = _Player;
        if (player != null) {
            player.setPaused(true);
        }
    }

    /**
     * Plays the selected row: resumes its paused preview or plays it again, or opens its finished
     * download with the desktop's program.
     */
    public void playMedia() {
        StatusDescriptor selected = _VideoActive ? _VideoProxy.getCurrentSelection() : _MusicProxy.getCurrentSelection();
        Player player = _Player;
        if (selected == null) {
            return;
        }
        if (selected.getStatusType() == StatusDescriptor.StatusTypes.DOWNLOAD) {
            if (selected.isDownloadComplete()) {
                GUIMediator.open(selected.getFinalPathname());
            }
        } else if (player != null && player._Descriptor == selected && player._Paused) {
            player.setPaused(false);
        } else {
            previewMusic(selected);
        }
    }

    /**
     * Selects the row that many rows on: the next or previous finished download, or result to
     * preview.
     */
    public void selectNeighbour(int step) {
        if (_VideoActive) {
            _VideoProxy.selectNeighbour(step);
        } else if (_MusicProxy != null) {
            _MusicProxy.selectNeighbour(step);
        }
    }

    /**
     * Shows how much of the preview played, in its row and the player bar; false when no preview
     * plays.
     */
    public boolean pollPreviewProgress() {
        Player player = _Player;
        if (player == null || player._Paused || player._Frames == 0) {
            return false;
        }
        int progress = (int) Math.min(100, player._Frames * 100 / player._TotalFrames);
        player._Descriptor.setProgress(progress);
        MediaPlayerComponent.getInstance().setProgress(progress);
        return true;
    }

    /**
     * A row ends with NONE, which is also the status it starts with and so would not be reported:
     * then the music tab is told directly.
     */
    private void setPlayStatus(final StatusDescriptor descriptor, final PlayStatus status) {
        GUIMediator.safeInvokeLater(new Runnable() {
            public void run() {
                if (status == PlayStatus.NONE && descriptor.getPreviewPlayStatus() == PlayStatus.NONE) {
                    _MusicProxy.previewEnded(descriptor);
                } else {
                    descriptor.setPreviewPlayStatus(status);
                }
            }
        });
    }

    /**
     * Fetches a preview's video and plays its sound: 44.1 kHz 16-bit stereo from ffmpeg to the
     * sound device.
     */
    private class Player implements Runnable {

        private static final int FRAME = 4;

        private final StatusDescriptor _Descriptor;
        private volatile long _TotalFrames = 1;
        private volatile long _Frames;
        private volatile boolean _Paused;
        private volatile boolean _Cancelled;
        private volatile SourceDataLine _Line;
        private volatile Process _Decoder;

        Player(StatusDescriptor descriptor) {
            _Descriptor = descriptor;
        }

        public void run() {
            File file = new File(SharingSettings.INCOMPLETE_DIRECTORY.getValue(), "Preview-" + _Descriptor.getRemoteID());
            file.getParentFile().mkdirs();
            try {
                if (!PrimeFactory.getWebFacade().downloadFile(site() + "/media/" + _Descriptor.getRemoteID(), file.getPath(),
                        USER_AGENT, _UseCookies ? _Cookies : null) || _Cancelled) {
                    throw new IllegalStateException("not fetched");
                }
                AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
                _Line = AudioSystem.getSourceDataLine(format);
                _Line.open(format);
                _Line.start();
                _Decoder = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getPath(), "-f", "s16le", "-ac", "2", "-ar",
                    "44100", "pipe:1").start();
                InputStream pcm = _Decoder.getInputStream();
                byte[] buffer = new byte[44100 / 10 * FRAME];
                setPlayStatus(_Descriptor, PlayStatus.PLAYING);
                int n;
                while (!_Cancelled && (n = pcm.read(buffer)) > 0) {
                    synchronized (this) {
                        while (_Paused && !_Cancelled) {
                            wait();
                        }
                    }
                    _Line.write(buffer, 0, n - n % FRAME);
                    _Frames += n / FRAME;
                }
                if (!_Cancelled) {
                    _Line.drain();
                    setPlayStatus(_Descriptor, PlayStatus.COMPLETED);
                }
            } catch (Exception e) {
                if (cancel()) {
                    setPlayStatus(_Descriptor, PlayStatus.NONE);
                }
            } finally {
                close();
            }
        }

        synchronized void setPaused(boolean paused) {
            if (_Line == null || _Cancelled || paused == _Paused) {
                return;
            }
            _Paused = paused;
            if (paused) {
                _Line.stop();
            } else {
                _Line.start();
            }
            notifyAll();
            setPlayStatus(_Descriptor, paused ? PlayStatus.PAUSED : PlayStatus.PLAYING);
        }

        /**
         * True when this call cancelled it.
         */
        synchronized boolean cancel() {
            boolean cancelled = !_Cancelled;
            _Cancelled = true;
            notifyAll();
            close();
            return cancelled;
        }

        private void close() {
            if (_Decoder != null) {
                _Decoder.destroy();
            }
            if (_Line != null) {
                _Line.close();
            }
        }
    }
}
