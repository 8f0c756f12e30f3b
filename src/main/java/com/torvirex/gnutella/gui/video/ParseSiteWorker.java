/*
 * Fetches one page through the web facade and parses it into video descriptors, using either the
 * all-movies parse or the item parse. A non-empty result is passed to the file downloader
 * scheduler on the shared executor. The list, whether null, empty or filled, is then handed to the
 * SearchController on the Swing event thread. initialize must be called before run, because run
 * reads every field it sets.
 */
package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.music.IParser;
import com.torvirex.gnutella.gui.util.PrimeFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.swing.SwingUtilities;

public class ParseSiteWorker implements Runnable {

	private IParser.SourceSite _SourceSite;
	private IParser _Parser;
	private SearchController _SearchController;
	private List<IVideoMediaDescriptor> _MovieList = null;
	private String _UserAgent;
	ExecutorService _ExecutorService;
	 Map<String, String> _CookieMap;
	String _URL;
	private boolean _AllMovieMode = false;
	private boolean _FreeTVMovies = false;

	public void initialize( IParser.SourceSite sourceSite, IParser parser,
			SearchController searchController, String userAgent,
			ExecutorService executorService, Map<String, String> cookieMap,
			String URL, boolean allMovieMode, boolean freeTVMovies ) {

		_SourceSite = sourceSite;
		_Parser = parser;
		_SearchController = searchController;

		_UserAgent = userAgent;
		_ExecutorService = executorService;
		_CookieMap = cookieMap;
		_URL = URL;
		_AllMovieMode = allMovieMode;
		_FreeTVMovies = freeTVMovies;
	}

	@Override
	public void run() {

		String inputValue = PrimeFactory.getWebFacade().getURLResults( _URL,
				_UserAgent, _CookieMap );

		// A null fetch skips parsing, so _MovieList keeps its previous value, which is null for a
		// fresh worker.
		if ( inputValue != null ) {
			if ( _AllMovieMode ) {
				_MovieList = _Parser.parseAllMovies( inputValue, _SourceSite );
			} else {
				_MovieList = _Parser.parseMovieItems( inputValue, _SourceSite,
						_FreeTVMovies );
			}
		}

		// Downloads are scheduled only for a non-empty list. The scheduler runs on the same
		// executor and reuses the user agent and cookies from the fetch.
		if ( _MovieList != null && _MovieList.size() > 0 ) {

			FileDownloaderScheduler fileDownloaderScheduler = PrimeFactory
					.getFileDownloaderScheduler();

			fileDownloaderScheduler.Initialize( _ExecutorService, _UserAgent,
					_CookieMap, _MovieList );

			_ExecutorService.execute( fileDownloaderScheduler );

		}

		// Called in every case, so the controller gets a result even when the fetch or parse
		// produced nothing.
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {

				_SearchController.populateMovieResults( _MovieList,
						_SourceSite );

			}

		} );
	}
}
