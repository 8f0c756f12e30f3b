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

	public GenreCache getGenreCache(String url);

	public PopularityCache getPopularityList(String url, String fileType, String genre, String timePeriod, boolean backOffFlag);

	public ChannelCache getChannelList(String url, String mode, String genre, String subGenre, String country, String location, boolean backOffFlag);

	public ChannelCache getChannelList(String url, String search, String type, boolean backOffFlag);

	public long getPopularityCacheTimeout();

	/**
	 * Downloads the file specified by the URL to the location specified in location.
	 * There are no additional parameters that will be passed to the URL
	 * 
	 * @param url the URL location for the file to be downloaded
	 * @param location the location to place the downloaded file
	 * @return returns true if the download was successful, false otherwise
	 */
	public boolean downloadFile(String url, String location);

	/**
	 * Downloads the file specified by the URL to the location specified in location.
	 * The request carries the given user agent and cookies.
	 * 
	 * @param url the URL location for the file to be downloaded
	 * @param location the location to place the downloaded file
	 * @param userAgent the User-Agent header to send, or null
	 * @param cookies the cookies to send, or null
	 * @return returns true if the download was successful, false otherwise
	 */
	public boolean downloadFile(String url, String location, String userAgent, Map<String, String> cookies);

	public RankingCache getRankingCache(String url);

	public UpgradeCache getUpgradeCache(String url);

	public TVGenreCache getTVGenreCache(String url);

	public CountryCache getCountryCache(String url);

	public TemplateCache getTemplateCache(String url, String channelType, String identifier);

	public void voteOnChannel(String url, TVVote vote);

	public void submitRankingData(String url, String data);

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
	public TorrentCache getTorrentCache(String url, int categoryID, int genreType, String timePeriod);

	public TorrentCache getTorrentCache(String url, String searchString, String timePeriod);

	public DataVersions getDataVersions(String url);

	public void sendQualityVote(String uRLStr, String torrentHash, TorrentMediator.TorrentQuality pQuality);

	public String getParseEngineVersion(String serverURL, String appName, String appVersion, String peVersion, String reason);

	public String getURLResults(String url, String userAgent, Map<String, String> cookies);

	public boolean downloadCancelableFile(String url, String location, DownloadConvertWorker downloadWorker, Map<String, String> cookies);
	
}
