package com.torvirex.gnutella.web;

import com.torvirex.gnutella.gui.mediators.TorrentMediator;
import com.torvirex.gnutella.gui.music.DMCACache;
import com.torvirex.gnutella.gui.music.DownloadConvertWorker;
import com.torvirex.gnutella.gui.ranking.GenreCache;
import com.torvirex.gnutella.gui.ranking.PopularityCache;
import com.torvirex.gnutella.gui.ranking.RankingCache;
import com.torvirex.gnutella.gui.ranking.UpgradeCache;
import com.torvirex.gnutella.gui.torrent.CategoryCache;
import com.torvirex.gnutella.gui.torrent.TorrentCache;
import com.torvirex.gnutella.gui.update.DataVersions;
import com.torvirex.gnutella.gui.watchtv.ChannelCache;
import com.torvirex.gnutella.gui.watchtv.CountryCache;
import com.torvirex.gnutella.gui.watchtv.TVGenreCache;
import com.torvirex.gnutella.gui.watchtv.TVVote;
import com.torvirex.gnutella.gui.watchtv.TemplateCache;

import java.util.List;
import java.util.Map;

/**
 * This class contains methods to access the web services.<br/>
 * There are methods for genre, popularity, ranking, channel, torrent
 * and version information, for votes and for file downloads.
 * 
 */
public interface IWebFacade {

	public GenreCache getGenreCache(String language);

	public PopularityCache getPopularityList(String language, String country, String type, String series, boolean includeAll);

	/**
	 * Two getChannelList overloads take reference and inputID in different positions, here fourth
	 * and sixth, in the shorter one second and third. All are Strings, so swapped arguments still
	 * compile and fail only at run time.
	 */
	public ChannelCache getChannelList(String language, String country, String localTuningID, String inputID, String formatID, String reference, boolean force);

	public ChannelCache getChannelList(String language, String reference, String inputID, boolean includeAll);

	public long getPopularityCacheTimeout();

	/**
	 * Downloads the file specified by the URL to the location specified in fileName.
	 * There are no additional parameters that will be passed to the URL
	 * 
	 * @param url the URL location for the file to be downloaded
	 * @param fileName the location to place the downloaded file
	 * @return returns true if the download was successful, false otherwise
	 */
	public boolean downloadFile(String url, String fileName);

	/**
	 * Downloads the file specified by the URL to the location specified in fileName.
	 * The page will receive the parameters listed in the query string.
	 * 
	 * @param url the URL location for the file to be downloaded
	 * @param fileName the location to place the downloaded file
	 * @param query the query string to pass to the URL when downloading the file
	 * @param files the numerically indexed list of parameters for sending a multipart.
	 * @return returns true if the download was successful, false otherwise
	 */
	public boolean downloadFile(String url, String fileName, String query, Map<String, String> files);

	public RankingCache getRankingCache(String language);

	public UpgradeCache getUpgradeCache(String language);

	public TVGenreCache getTVGenreCache(String language);

	public CountryCache getCountryCache(String language);

	public TemplateCache getTemplateCache(String language, String version, String region);

	public void voteOnChannel(String language, TVVote vote);

	public void submitRankingData(String language, String data);

	public List<String> getTVSubGenreList(String url);

	public List<String> getLocationCache(String url);

	/**
	 * Nothing is returned, so a caller gets no success result from this call, unlike the boolean
	 * downloadFile methods.
	 */
	public void sendVoteData(String uRLStr, Map<String, String> list);

	public CategoryCache getCategoryCache(String url);

	public DMCACache getDMCACache(String url);

	/**
	 * Of the two getTorrentCache overloads, the all-String one is chosen only when exactly three
	 * Strings are passed. An int literal in the second or third position selects this one.
	 */
	public TorrentCache getTorrentCache(String type, int page, int minQuality, String genre);

	public TorrentCache getTorrentCache(String keywords, String sorts, String filter);

	public DataVersions getDataVersions(String url);

	public void sendQualityVote(String uRLStr, String torrentHash, TorrentMediator.TorrentQuality pQuality);

	public String getParseEngineVersion(String language, String country, String applicationID, String versionNumber, String mode);

	/**
	 * The files map uses String keys, so the numerically indexed multipart parameters described
	 * for downloadFile must have their indexes given as strings.
	 */
	public String getURLResults(String uRLStr, String params, Map<String, String> files);

	/**
	 * Unlike downloadFile, this takes no query string, and the destination is named saveAs rather
	 * than fileName.
	 */
	public boolean downloadCancelableFile(String url, String saveAs, DownloadConvertWorker worker, Map<String, String> files);
	
}
