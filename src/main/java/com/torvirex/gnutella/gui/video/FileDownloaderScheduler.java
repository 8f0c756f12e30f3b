package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.mediators.MediaMediator;
import com.torvirex.gnutella.gui.util.PrimeFactory;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Fetches the images of results, each on its own task of the executor, into the folder of fetched
 * images under its local name, where the result panels find them when they refresh.
 */
public class FileDownloaderScheduler implements Runnable {

    private ExecutorService _ExecutorService;
    private String _UserAgent;
    private Map<String, String> _CookieMap;
    private List<IVideoMediaDescriptor> _MovieList;

    public void Initialize(ExecutorService executorService, String userAgent, Map<String, String> cookieMap,
            List<IVideoMediaDescriptor> movieList) {
        _ExecutorService = executorService;
        _UserAgent = userAgent;
        _CookieMap = cookieMap;
        _MovieList = movieList;
    }

    public void run() {
        File folder = MediaMediator.instance().getVideoImageFolder();
        folder.mkdirs();
        for (final IVideoMediaDescriptor movie : _MovieList) {
            final File image = new File(folder, movie.getLocalImageName());
            if (!image.exists()) {
                _ExecutorService.execute(new Runnable() {
                    public void run() {
                        PrimeFactory.getWebFacade().downloadFile(movie.getImageURL(), image.getPath(), _UserAgent, _CookieMap);
                    }
                });
            }
        }
    }
}
