/*
 * Fetches data from remote servers over HTTP, turns their pipe-delimited text replies into the
 * caches, lists and version records the GUI uses, sends votes and ranking data, and downloads
 * files to disk. Simple list getters call getServerResponse and cut out the text between the first
 * two "||" markers; the first "|" token is normally a check interval and the rest are entries.
 * Channel and torrent requests set form fields on an HTTPConnector and hand it to getChannelCache
 * or torrentCacheGet to execute and parse. Getters report failure by returning null, downloads
 * return false, and the send methods swallow every exception. The only state is the two constants,
 * so calls need no order.
 */
package com.torvirex.gnutella.web;

import com.torvirex.gnutella.gui.mediators.TorrentMediator;
import com.torvirex.gnutella.gui.music.DMCACache;
import com.torvirex.gnutella.gui.music.DownloadConvertWorker;
import com.torvirex.gnutella.gui.ranking.GenreCache;
import com.torvirex.gnutella.gui.ranking.PopularityCache;
import com.torvirex.gnutella.gui.ranking.PopularityFileDescriptor;
import com.torvirex.gnutella.gui.ranking.RankingCache;
import com.torvirex.gnutella.gui.ranking.RankingServerListResponse;
import com.torvirex.gnutella.gui.ranking.UpgradeCache;
import com.torvirex.gnutella.gui.torrent.CategoryCache;
import com.torvirex.gnutella.gui.torrent.TorrentCache;
import com.torvirex.gnutella.gui.torrent.TorrentFileDescriptor;
import com.torvirex.gnutella.gui.update.DataVersions;
import com.torvirex.gnutella.gui.watchtv.Channel;
import com.torvirex.gnutella.gui.watchtv.ChannelCache;
import com.torvirex.gnutella.gui.watchtv.CountryCache;
import com.torvirex.gnutella.gui.watchtv.TVGenreCache;
import com.torvirex.gnutella.gui.watchtv.TVVote;
import com.torvirex.gnutella.gui.watchtv.TemplateCache;
import com.torvirex.gnutella.http.HTTPConnector;
import com.torvirex.gnutella.util.URLDecoder;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebFacade implements IWebFacade
{
    /**
     * One day in milliseconds (1000 * 60 * 60 * 24 = 86,400,000), small enough for int arithmetic;
     * it is added to the current time as the expiry of every PopularityCache built here.
     */
    private static final long _PopularityCacheTimout = 1000 * 60 * 60 * 24;
	
    private static final Log LOG = LogFactory.getLog( WebFacade.class );
	
	
    /**
     * A null reply from getServerResponse makes indexOf throw, and the catch turns that into null.
     * A reply with no "||" marker also ends in null: indexOf gives -1, so substring(1) drops one
     * character and substring(0, -1) throws. Example: "x||3600|Rock|Jazz||y" is cut to
     * "3600|Rock|Jazz", giving an interval of 3600 and the genres Rock and Jazz.
     */
    @Override
    public GenreCache getGenreCache(String url) 
    {
		// connect to the appropriate url and get the results
		String response = null;
		
        try {
            response = getServerResponse(url);
			
            // keep only the content between the first two "||" markers
            int startIndex = response.indexOf("||");
            // The +2 skips the marker itself, so the second indexOf finds the closing "||" rather
            // than the opening one.
            response = response.substring(startIndex + 2);
            int endIndex = response.indexOf("||");
            response = response.substring(0, endIndex);
        
			// if we have a good reply...then parse
			String []genres = response.split("[|]");
			
			
            GenreCache gc = new GenreCache();
			// The flag routes the first token to the check interval and every later token to the
			// genre list.
			boolean found = false;
			for(String genre : genres)
			{
				if(found)
				{
					gc.addGenre(genre);
				}
				else
				{
					found = true;
					// A non-numeric first token throws NumberFormatException, so the whole cache
					// is discarded and null is returned.
					gc.setCheckInterval(Long.parseLong(genre));
				}					
			}
			
			return gc;
		
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends the file type, genre, time period and an IncludeAdult flag of "Y" or "N" as form
     * fields. The reply is either a 404 page (null), an "unchanged" marker, or "||"-framed entries
     * of eight "*"-separated fields.
     */
    @Override
    public PopularityCache getPopularityList(String url, String fileType, String genre, String timePeriod, boolean backOffFlag)
    {
        HTTPConnector conn = null;
		
        try {
            conn = new HTTPConnector(url);
            conn.setFormField("FileType", fileType);
            conn.setFormField("GenreType", genre);
            conn.setFormField("TimeType", timePeriod);
            // add the adult content flag
            if(backOffFlag)
            {
                conn.setFormField("IncludeAdult", "Y");
            }
            else
            {
                conn.setFormField("IncludeAdult", "N");
            }
			
            conn.executeConnection();
			
			String response = conn.getResponseData();
			
			// if the response was a 404 - return null so that the cache knows it did not recieve good information
			if(response.contains("404 Not Found"))
			{
				return null;	
			}
			
			// look for the return indicating nothing has changed
			if(response.contains("|||"))
			{
				// This check runs before the "||" parsing, so any reply containing three pipes in
				// a row yields an empty cache that still expires one day from now.
				return new PopularityCache(System.currentTimeMillis() + _PopularityCacheTimout);
			}
			
            int startIndex = response.indexOf("||");
            response = response.substring(startIndex + 2);
            int endIndex = response.indexOf("||");
            response = response.substring(0, endIndex);

            String []values = response.split("[|]");

            List<PopularityFileDescriptor> popList = new ArrayList<PopularityFileDescriptor>();
            
            for(String value : values)
            {
                // Entries have no per-entry try block, so a single entry with fewer than eight
                // fields throws ArrayIndexOutOfBoundsException and the whole list is lost.
                // Example: "Song*5*img.png*ok*12*High*x*Pop" gives name Song, rating 5, vote 12,
                // quality High and genre Pop, and "x" is skipped.
                String []fields = value.split("[*]");
                PopularityFileDescriptor temp = new PopularityFileDescriptor();
                temp.setName(fields[0]);
                temp.setRating(fields[1]);
                temp.setImageName(fields[2]);
                temp.setComments(fields[3]);
                // The vote must be a whole number; any other text throws NumberFormatException and
                // the method returns null.
                temp.setVote(new Long(fields[4]));
                temp.setQuality(fields[5]);
                // field 6 is not used here
                temp.setGenre(fields[7]);
                popList.add(temp);
            }
			
            PopularityCache p = new PopularityCache(System.currentTimeMillis() + _PopularityCacheTimout);
            p.setPopularitySortedList(popList);
			
            return p;
        } catch (Exception ex) {
            return null;
        }
    }
	
    @Override
    public long getPopularityCacheTimeout() {
		return _PopularityCacheTimout;
    }

    @Override
    public boolean downloadFile(String url, String location) {
		// Delegates with no user agent and no cookies, so neither header is set.
		return downloadFile(url, location, null, null);
    }
	
    @Override
    public boolean downloadFile(String url, String location, String userAgent, Map<String, String> cookies) {
        URLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
		
        boolean ret = false;
		// Bytes go to location + ".tmp" first, so an existing file at location stays in place
		// until the whole body has been read.
		String workingLocation = location + ".tmp";
		
        try {
            conn = (new URL(url)).openConnection();

			if(cookies != null)
			{
				// The map is flattened into one "name=value; name=value" header by
				// convertCookiesToHTTPString.
				conn.setRequestProperty("Cookie", convertCookiesToHTTPString(cookies));
			}
			// An empty user agent is treated like null and leaves the connection's default header
			// in place.
			if(userAgent != null && !userAgent.equals(""))
			{
				conn.setRequestProperty("User-Agent", userAgent);
			}
            in = conn.getInputStream();
            out = new BufferedOutputStream(new FileOutputStream(workingLocation));
			
            byte[] buffer = new byte[1024];
            int numRead;
			
            // read returns -1 only at end of stream; each pass writes exactly the numRead bytes
            // that were filled.
            while ((numRead = in.read(buffer)) != -1)
                out.write(buffer, 0, numRead);
				
            // Closing the BufferedOutputStream flushes its last buffered bytes into the temp file,
            // which has to happen before the file is renamed.
            in.close();
            out.close();
		
			// delete the old file
			File f = new File(location);
			// The results of delete and renameTo are not checked, so ret becomes true once the
			// copy loop finishes.
			f.delete();
			
			// rename the temp file to the new file
			File f2 = new File(workingLocation);
			f2.renameTo(new File(location));
			
            ret = true;
        }
		catch (Exception ex) {
            LOG.debug("Web File Download Failed", ex.fillInStackTrace());
            // On failure the streams may be open, half-open or never created; the helper closes
            // whichever are non-null. On success they were already closed above.
            close(in);
            close(out);
            ret = false;
        }

        return ret;
    }

    /**
     * Parsing is left to RankingServerListResponse. A cache is built only when it reports no
     * error, and every listed server URL is added in order. This method has no try block, so
     * runtime exceptions reach the caller.
     */
    @Override
    public RankingCache getRankingCache(String url) {
		RankingCache ret = null;
		String response = getServerResponse(url);
        RankingServerListResponse rank = 
			new RankingServerListResponse(response);
		
		if(rank != null && !rank.isError())
		{
			ret = new RankingCache();
			ret.setCheckInterval(rank.getInterval());
			
			for(String server : rank.getRankingServerList())
			{
				ret.addServerURL(server);
			}
		}
		
		return ret;
    }

    /**
     * Browse request: the mode, genre, sub-genre, country, location and adult flag go in as form
     * fields, and getChannelCache executes the request and parses the reply. Exceptions thrown
     * while building the connector make this return null.
     */
    @Override
    public ChannelCache getChannelList(String url, String mode, String genre, String subGenre, String country, String location, boolean backOffFlag) 
    {
        HTTPConnector conn = null;
		
        try {
            conn = new HTTPConnector(url);
            conn.setFormField("ModeType", mode);
            conn.setFormField("GenreType", genre);
            conn.setFormField("CountryType", country);
            conn.setFormField("SubGenreType", subGenre);
            conn.setFormField("LocationType", location);
            // add the adult content flag
            if(backOffFlag)
            {
                conn.setFormField("IncludeAdult", "Y");
            }
            else
            {
                conn.setFormField("IncludeAdult", "N");
            }
			
			
            return getChannelCache(conn);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Search request: the search text is URL-encoded as UTF-8 before it is set as a form field,
     * then parsing is shared with the browse variant through getChannelCache.
     */
    @Override
    public ChannelCache getChannelList(String url, String search, String type, boolean backOffFlag) {
        HTTPConnector conn = null;
		
        try {
            conn = new HTTPConnector(url);
            conn.setFormField("SearchText", URLEncoder.encode(search, "UTF-8"));
            conn.setFormField("ModeType", type);
			
            // add the adult content flag
            if(backOffFlag)
            {
                conn.setFormField("IncludeAdult", "Y");
            }
            else
            {
                conn.setFormField("IncludeAdult", "N");
            }
			
            return getChannelCache(conn);
        } catch (Exception ex) {
            return null;
        }
    }
	
    /**
     * Same framing as getGenreCache, but it counts tokens with an index instead of a flag. Token 0
     * is the check interval and the rest are upgrade messages.
     */
    @Override
	public UpgradeCache getUpgradeCache(String url)
	{
        try {
            String response = getServerResponse(url);
			
            // keep only the content between the first two "||" markers
            int startIndex = response.indexOf("||");
            response = response.substring(startIndex + 2);
            int endIndex = response.indexOf("||");
            response = response.substring(0, endIndex);
        
			// if we have a good reply...then parse
			String []genres = response.split("[|]");
			
			int i = 0;
            UpgradeCache uc = new UpgradeCache();
			for(String genre : genres)
			{
				if(i == 0)
				{
					uc.setCheckInterval(Long.parseLong(genre));
				}
				else
				{
					uc.addMessage(genre);
				}
				
				i++;
			}
			
			return uc;
        } catch (Exception ex) {
            return null;
        }
	}

    /**
     * Same parsing as getGenreCache, building a TVGenreCache: the first token is the interval and
     * the rest are genres.
     */
    @Override
	public TVGenreCache getTVGenreCache(String url)
	{
		// connect to the appropriate url and get the results
		String response = null;
		
        try {
            response = getServerResponse(url);
			
            // keep only the content between the first two "||" markers
            int startIndex = response.indexOf("||");
            response = response.substring(startIndex + 2);
            int endIndex = response.indexOf("||");
            response = response.substring(0, endIndex);
        
			// if we have a good reply...then parse
			String []genres = response.split("[|]");
			
			boolean found = false;
            TVGenreCache tc = new TVGenreCache();
			for(String genre : genres)
			{
				if(found)
				{
					tc.addGenre(genre);
				}
				else
				{
					found = true;
					tc.setCheckInterval(Long.parseLong(genre));
				}					
			}
			
			return tc;
        } catch (Exception ex) {
            return null;
        }		
	}
	
    /**
     * Unlike the cache getters, there is no interval token here, so every token becomes a list
     * entry. Example: "a||Drama|News||" gives [Drama, News]. An empty section gives a one-element
     * list holding "" because split returns the whole input when no delimiter is found.
     */
    @Override
	public List<String> getTVSubGenreList(String url)
	{
        try {
            String response = getServerResponse(url);
			
            // keep only the content between the first two "||" markers
            int startIndex = response.indexOf("||");
            response = response.substring(startIndex + 2);
            int endIndex = response.indexOf("||");
            response = response.substring(0, endIndex);
        
			// if we have a good reply...then parse
			String []subGenres = response.split("[|]");
			
            List<String> stc = new ArrayList<String>();			
			
			for(String genre : subGenres) {
                stc.add(genre);
            }
			
			return stc;
        } catch (Exception ex) {
            return null;
        }		
	}
	
    /**
     * Same parsing as getGenreCache, building a CountryCache: the first token is the interval and
     * the rest are country entries.
     */
    @Override
	public CountryCache getCountryCache(String url)
	{
		// connect to the appropriate url and get the results
		String response = null;
		
        try {
            response = getServerResponse(url);
			
            // keep only the content between the first two "||" markers
            int startIndex = response.indexOf("||");
            response = response.substring(startIndex + 2);
            int endIndex = response.indexOf("||");
            response = response.substring(0, endIndex);
        
			// if we have a good reply...then parse
			String []subGenres = response.split("[|]");
			
            CountryCache cc = new CountryCache();
			boolean found = false;
			for(String country : subGenres)
			{
				if(found)
				{
					cc.addCountry(country);
				}
				else
				{
					found = true;
					cc.setCheckInterval(Long.parseLong(country));
				}					
			}
			
			return cc;
		
        } catch (Exception ex) {
            return null;
        }
	}

    /**
     * Same parsing as getTVSubGenreList: every token between the markers becomes an entry, with no
     * interval token.
     */
    @Override
	public List<String> getLocationCache(String url)
	{
        try {
            String response = getServerResponse(url);
			
            // keep only the content between the first two "||" markers
            int startIndex = response.indexOf("||");
            response = response.substring(startIndex + 2);
            int endIndex = response.indexOf("||");
            response = response.substring(0, endIndex);
        
			// if we have a good reply...then parse
			String []subGenres = response.split("[|]");
			
            List<String> stc = new ArrayList<String>();			
			
			for(String genre : subGenres)
			{
                stc.add(genre);
            }
			
			return stc;
        } catch (Exception ex) {
            return null;
        }		

	}
	
    /**
     * The reply is a sequence of HTML templates, each introduced by a "name:" line and ending with
     * the first line that contains "</html>". Example: the lines "main:", "<html>", "</html>"
     * store "<html>\r\n</html>" under "main". A template that never reaches "</html>" is not
     * added.
     */
    @Override
	public TemplateCache getTemplateCache(String url, String channelType, String identifier)
	{
        HTTPConnector conn = null;
		
        try {
            conn = new HTTPConnector(url);
            conn.setFormField("ModeType", channelType);
            conn.setFormField("TemplateVersion", identifier);
			
            conn.executeConnection();
			
			String response = conn.getResponseData();
			
			// if the response was a 404 - return null so that the cache knows it did not recieve good information
			if(response.contains("404 Not Found"))
			{
				return null;
			}
			
			TemplateCache rc = new TemplateCache(channelType, identifier);
			
			// Splitting on either "\r" or "\n" turns each CRLF pair into a line followed by an
			// empty string.
			String []lines = response.split("[\r\n]");
			
            int startPos = 0;
            int phase = 0;
			StringBuffer currentTemplateString = new StringBuffer();
			// This placeholder is always overwritten before use, because phase 1 is only entered
			// after a name line has been read.
			String currentTemplateName = "0";
            int newID = -1;
			        
			for(String line : lines)
			{
				// Phase 0 looks for a name line, and phase 1 collects body lines until the closing
				// tag.
				switch(phase)
				{
					case 0:
					{
						startPos = line.indexOf(":");
						
						// Lines without a colon in phase 0 are skipped, so text between templates
						// is ignored.
						if(startPos == -1)
							break;
						
						// Only the text before the first colon is kept as the name; anything after
						// it on that line is dropped.
						currentTemplateName = line.substring(0, startPos);
						phase = 1;
					}
					break;
					
					case 1:
					{
                        // Lower-casing lets "</HTML>" and other case variants end a template too.
                        if(line.toLowerCase().contains("</html>"))
						{
							// append the </html> to signify the end of the file
							currentTemplateString.append(line);
							
							// save the template
							rc.addHTMLTemplate(currentTemplateName, currentTemplateString.toString());
							
							// reset the value
							currentTemplateString = new StringBuffer();
							
							phase = 0;
						}
						else
						{
                            // Every body line gets "\r\n" added, including the empty strings the
                            // split produced, so stored templates use CRLF line endings.
                            currentTemplateString.append(line + "\r\n");
                        }
					}
					break;
				}
			}
			
			return rc;
		
        } catch (Exception ex) {
            return null;
        }
	}
	
	
    /**
     * Sends the vote's ID, quality and rating as form fields. The response is never read, and any
     * failure is silently ignored.
     */
    @Override
	public void voteOnChannel(String url, TVVote vote)
	{
		try
		{
			HTTPConnector conn = new HTTPConnector(url);
			conn.setFormField("ID", vote.getID());
			conn.setFormField("Quality", vote.getQuality());
			conn.setFormField("Rating", vote.getRating());
			
			conn.executeConnection();
		
		} catch (MalformedURLException e) {
		} catch (IOException e1) {
		} catch (Exception e)
		{
		}
	}

    /**
     * Sends the caller's pre-formatted text as the single "Data" form field. The result is not
     * reported back.
     */
    @Override
	public void submitRankingData(String url, String output)
	{
		try
		{
			HTTPConnector conn = new HTTPConnector(url);
			conn.setFormField("Data", output);
			
			conn.executeConnection();
		
		} catch (MalformedURLException e) {
		} catch (IOException e1) {
		} catch (Exception e)
		{
		}
	}
    
    /**
     * Each map entry becomes one form field. A null map throws NullPointerException inside the try
     * and is swallowed like any other failure.
     */
    @Override
    public void sendVoteData(String urlPath, Map<String, String> attributeList)
    {
        try
        {
            HTTPConnector conn = new HTTPConnector(urlPath);
            
            for(String key : attributeList.keySet())
            {
                conn.setFormField(key, attributeList.get(key));
            }
            
            conn.executeConnection();

        } catch (MalformedURLException e) {
        } catch (IOException e1) {
        } catch (Exception e)
        {
        }        
    }
    
    /**
     * Same framing as getGenreCache. Right after the interval is parsed, a fixed "Top 200
     * Torrents" entry with id fields -1 is inserted, so it comes before every server-supplied
     * category.
     */
    @Override
    public CategoryCache getCategoryCache(String url)
    {
		// connect to the appropriate url and get the results
		String response = null;
		
        try {
            response = getServerResponse(url);
			
            // keep only the content between the first two "||" markers
            int startIndex = response.indexOf("||");
            response = response.substring(startIndex + 2);
            int endIndex = response.indexOf("||");
            response = response.substring(0, endIndex);
        
			// if we have a good reply...then parse
			String []categories = response.split("[|]");
			
			boolean found = false;
            CategoryCache cc = new CategoryCache();
			for(String category : categories)
			{
				if(found)
				{
					cc.addCategory(category);
				}
				else
				{
					found = true;
					cc.setCheckInterval(Long.parseLong(category));
					// Added inside the first-token branch, so it is added exactly once and only
					// when the interval parsed.
					cc.addCategory("-1\t-1\tTop 200 Torrents");
				}					
			}
			
			return cc;
		
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Unlike the other list getters, the reply is not cut at "||" markers; the whole body is split
     * on "|". The first token is the interval and the rest are phrases.
     */
    @Override
	public DMCACache getDMCACache(String url)
	{
		String response = null;
		
        try {
            response = getServerResponse(url);
			
			String []phrases = response.split("[|]");
			
			boolean found = false;
            DMCACache dc = new DMCACache();
			for(String phrase : phrases)
			{
				if(found)
				{
					dc.addPhrase(phrase);
				}
				else
				{
					found = true;
					dc.setCheckInterval(Long.parseLong(phrase));
				}					
			}
			
			return dc;
		
        } catch (Exception ex) {
            return null;
        }
	}
	
    /**
     * The integer ids become form text through string concatenation, for example 5 becomes "5".
     * torrentCacheGet later reads CategoryType back from the connector.
     */
    @Override
    public TorrentCache getTorrentCache(String url, int categoryID, int genreType, String timePeriod)
    {
        HTTPConnector conn = null;
		
        try {
            conn = new HTTPConnector(url);
            conn.setFormField("CategoryType", categoryID + "");
            conn.setFormField("GenreType", genreType + "");
            conn.setFormField("TimeType", timePeriod);
			
			// transform the response
 			return torrentCacheGet(conn);		
       } catch (Exception ex) {
            return null;
        }
    }

    /**
     * This search variant never sets CategoryType, so torrentCacheGet builds descriptors from the
     * row fields only. The time period goes in a field named "TimeCode".
     */
    @Override
    public TorrentCache getTorrentCache(String url, String searchString, String timePeriod)
    {
        HTTPConnector conn = null;
		
        try {
            conn = new HTTPConnector(url);
            conn.setFormField("SearchText", searchString);
            conn.setFormField("TimeCode", timePeriod);
			
			// transform the response
 			return torrentCacheGet(conn);		
       } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The reply is split on "|" without "||" framing. Tokens 0, 3, 4 and 5 are read, and 1 and 2
     * are ignored. Example: "3600|a|b|7|2|9" gives interval 3600, TV 7, radio 2 and games 9. Fewer
     * than six tokens, or non-numeric values, make this return null.
     */
    @Override
    public DataVersions getDataVersions(String url)
    {
        DataVersions ret = null;
        String response = null;
		
        try {
        	response = getServerResponse(url);
        	
            ret = new DataVersions();
        	
			// if we have a good reply...then parse
			String []versions = response.split("[|]");
        	
			ret.setCheckInterval(Long.parseLong(versions[0]));
			ret.setTV(Integer.parseInt(versions[3]));
			ret.setRadio(Integer.parseInt(versions[4]));
			ret.setGames(Integer.parseInt(versions[5]));			
        } catch (Exception ex) {
            ret = null;
        }
        
        return ret;
    }
    
    /**
     * Sends the identifier and the enum constant's toString text. Any failure is silently ignored.
     */
    @Override
    public void sendQualityVote(String url, String identifier, TorrentMediator.TorrentQuality quality) {
        try {
            HTTPConnector conn = new HTTPConnector(url);
            conn.setFormField("ID", identifier);
            conn.setFormField("Quality", quality.toString());

            conn.executeConnection();
        } catch (MalformedURLException e) {
        } catch (IOException e1) {
        } catch (Exception e) {
        }
    }

    /**
     * Reports the application name, its version, the current parse engine version and the call
     * reason. It returns a new version only when the reply's second "|" token is "hsp". Example:
     * "|ok|x" gives null, while "|hsp|1.2" gives "1.2" passed through URLDecoder.decode. A reply
     * with fewer tokens throws, which is caught, and null is returned.
     */
    @Override
    public String getParseEngineVersion(String serverURL, 
		String appName, String appVersion, String peVersion, String reason)
    {
        String ret = null;
        
        try 
        {
            HTTPConnector conn = new HTTPConnector(serverURL);
            conn.setFormField("AppName", appName);
            conn.setFormField("AppVersion", appVersion);
            conn.setFormField("PEVersion", peVersion);
            conn.setFormField("CallReason", reason);
			
            conn.executeConnection();
			
			String []returnedInfo = conn.getResponseData().split("[|]");
			
			String responseType = returnedInfo[1];
			
			// only an "hsp" response carries the version
			if(responseType.equals("hsp"))
			{
				// The third token is the value, decoded with the project's URLDecoder.
				ret = URLDecoder.decode(returnedInfo[2]);
			}
        } 
        catch (Exception e) 
        {
			ret = null;
		}
		
		return(ret);
    }
	
    /**
     * Uses an explicit GET and returns the raw response body without any parsing. The User-Agent
     * header is set even when the argument is null, and cookies are sent only when a map is given.
     */
    @Override
	public String getURLResults(String url, String userAgent, Map<String, String> cookies)
	{
		HTTPConnector conn = null;
		String ret = null;
		
		try
		{
			conn = new HTTPConnector(url, HTTPConnector.RequestType.GET);
			conn.setRequestProperty("User-Agent", userAgent);
			if(cookies != null)
			{
                conn.setRequestProperty("Cookie", convertCookiesToHTTPString(cookies));
			}

			conn.executeConnection();
			
			ret = conn.getResponseData();
		}
		catch(Exception e)
		{
			ret = null;					
		}
		
		return ret;
	}
    
    /**
     * Works like downloadFile, but it reports the total size and bytes per second to the worker
     * and checks the worker's stop flag on every loop pass. The cast to HttpURLConnection means a
     * non-HTTP URL throws ClassCastException, which is caught, and false is returned.
     */
    @Override
    public boolean downloadCancelableFile(String url, String location, DownloadConvertWorker downloadWorker, Map<String, String> cookies)
    {
        URLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;

        boolean ret = false;
        String workingLocation = location + ".tmp";

        try {
            conn = (new URL(url)).openConnection();

            if(cookies != null)
            {
                conn.setRequestProperty("Cookie", convertCookiesToHTTPString(cookies));
            }

            // tell the download worker the size
            downloadWorker.reportSize(((HttpURLConnection)conn).getContentLength());
            
            in = conn.getInputStream();
            out = new BufferedOutputStream(new FileOutputStream(workingLocation));

            byte[] buffer = new byte[1024];
            int numRead;

            // Both counters hold whole epoch seconds. While they are equal, reads add to the
            // current period; once currentSecond moves on, the next read reports the period and
            // starts a new one.
            long downloadCounter = System.currentTimeMillis() / 1000;
            long currentSecond = downloadCounter;
            
            // total reported by the time period
            int periodBytesCnt = 0;
            
            // The stop flag is checked after each read, so the chunk just read when stop is
            // requested is never written.
            while ((numRead = in.read(buffer)) != -1 && !downloadWorker.getShouldStop())
            {
                out.write(buffer, 0, numRead);
                
                // Example: two 1024-byte reads in second 100, then a third read after which the
                // clock shows 101. All three go into periodBytesCnt (3072), and currentSecond
                // becomes 101. The next read takes the else branch: it reports 3072 and starts the
                // new period with its own bytes.
                if(currentSecond == downloadCounter)
                {
                    periodBytesCnt += numRead;
                    currentSecond = System.currentTimeMillis() / 1000;
                }
                else
                {
                    // report the bytes/sec
                    downloadWorker.reportBytesPerSecond(periodBytesCnt);

                    periodBytesCnt = numRead;
                    // Setting downloadCounter to currentSecond makes the two equal again, so the
                    // following reads fall back into the counting branch.
                    downloadCounter = currentSecond;
                }
            }
                

            in.close();
            out.close();

            // A stopped download keeps the old file and drops the partial one.
            if(downloadWorker.getShouldStop())
            {
                // The partial temp file is deleted; the file at location is never touched on this
                // path.
                new File(workingLocation).delete();
                return false;
            }

                    // delete the old file
            File f = new File(location);
            // As in downloadFile, the results of delete and renameTo are not checked before ret is
            // set to true.
            f.delete();

            // rename the temp file to the new file
            File f2 = new File(workingLocation);
            f2.renameTo(new File(location));

            ret = true;
        }
        catch (Exception ex) {
            // Unlike downloadFile, failures here are not logged; the caller only sees false.
            close(in);
            close(out);
            ret = false;
        }

        return ret;       
    }

    /**
     * Closes a stream of a transfer that failed, if it was opened.
     */
    private void close(Closeable stream)
    {
        // The null check covers failures that happen before a stream is opened. A close that fails
        // is ignored, because the transfer has already failed.
        try
        {
            if(stream != null)
                stream.close();
        }
        catch(IOException e)
        {
        }
    }
    
    /**
     * Helper method which is used to assist the routines which
     * are get channel information in retrieval and if sucessful,
     * the generation of an associated channel cache.
     * 
     * @param postUrl
     * @return - the channel cache on sucess, null otherwise
     */
    private ChannelCache getChannelCache(HTTPConnector postUrl)
    {
        // retrieve and set the table version
        String templateVersion = "";
        // Both values come from the reply's first two "|" tokens. If the reply has fewer than two,
        // checkInterval stays "" and parsing it later makes the method return null.
        String checkInterval = "";
        
		try
		{
            postUrl.executeConnection();
			
			String response = postUrl.getResponseData();
			
			// if the response was a 404 - return null so that the cache knows it did not recieve good information
			if(response.contains("404 Not Found"))
			{
				return null;
			}
			
			// look for the return indicating nothing has changed
			if(response.contains("|||"))
			{
				// An "unchanged" reply gives an empty cache that expires immediately, unlike the
				// popularity list, which waits a full day.
				return new ChannelCache(System.currentTimeMillis());
			}
			
            // Token 1 is the template version and token 2 is the check interval in milliseconds.
            // Each later token is a tab-separated channel row with ten fields, the last being
            // "*"-separated "key=value" properties.
            String[] splitLines = response.split("[|]");
			
			List<Channel> responseList = new ArrayList<Channel>();

            int switchVar = 1;
			
            for(String arrLine : splitLines)
			{
                switch(switchVar)
                {
                    case 1:
                    {
                        templateVersion = arrLine;
                        switchVar++;
                    }
                    break;

                    case 2:
                    {
                        checkInterval = arrLine;
                        switchVar++;
                    }
                    break;

                    default:
                    {
                        // Each row has its own try block, so a malformed row is skipped and the
                        // other channels are still returned.
                        try
                        {
                            String[] splitFields = arrLine.split("[\t]");
                            Channel temp = new Channel();
                            temp.setID(Long.parseLong(splitFields[0]));
                            temp.setName(splitFields[1]);
                            temp.setImageName(splitFields[2]);
                            // Only the exact text "1" marks a channel as free; every other value
                            // means not free.
                            temp.setIsFree(splitFields[3].equals("1"));
                            temp.setTemplateID(Long.parseLong(splitFields[4]));
                            temp.setQualityScore(splitFields[5]);
                            temp.setVoteCount(Long.parseLong(splitFields[6]));
                            temp.setComment(splitFields[7]);
                            temp.setRating(splitFields[8]);
                            
                            String[] properties = splitFields[9].split("[*]");
                            
                            int equalPos = -1;
                            String currentEntry = null;
                            for (String aPropertyCombo : properties)
                            {
                                equalPos = aPropertyCombo.indexOf("=");
                                // A property without "=" gives indexOf -1, so substring(0, -1)
                                // throws and the whole row is dropped.
                                currentEntry = aPropertyCombo.substring( 0, equalPos );
                        
                                // lastIndexOf is never less than indexOf when "=" is present, so
                                // the first part is always true. The value is used only when text
                                // follows the first "=". Example: "hd=" gives an empty value, and
                                // "a=b=c" gives "b=c".
                                Boolean validValueEntry = ( ( aPropertyCombo.lastIndexOf( "=" ) > equalPos ) | ( aPropertyCombo.lastIndexOf( "=" ) == equalPos ) ) &
                                                          ( aPropertyCombo.length() > equalPos + 1 );
                        
                                temp.addProperty( currentEntry, validValueEntry ? aPropertyCombo.substring( equalPos + 1 ) : "" );
                            }

                            responseList.add(temp);
                        }
                        catch(Exception ex)
                        {

                        }
                    }
                    break;

                }
            }
			
            // The interval is added to the current time to give the expiry; a non-numeric interval
            // makes the whole method return null.
            ChannelCache cc = new ChannelCache(System.currentTimeMillis() + Long.parseLong(checkInterval));
			cc.setPopularitySortedList(responseList);
            cc.setTemplateVersionId(templateVersion);
			
			return cc;
		}
		catch(Exception ex)
		{
			return null;
		}
    }
    
    /**
     * converts the text response into a torrent cache
     * @param conn - the post connector
     * @return a cache holding the list of the torrents, null on failure
     */
    private TorrentCache torrentCacheGet(HTTPConnector conn)
    {
        // retrieve and set the table version
        String checkInterval = "";
        
		try
		{
            // The body is trimmed before the checks below, so leading or trailing whitespace does
            // not become part of the first or last token.
            conn.executeConnection();
            
            // clean the return 
            String response = conn.getResponseData().trim();
			
			// if the response was a 404 - return null so that the cache knows it did not recieve good information
			if(response.contains("404 Not Found"))
			{
				return null;
			}
			
			// look for the return indicating nothing has changed
			if(response.contains("|||"))
			{
				// As in getChannelCache, an "unchanged" reply gives an empty cache that expires
				// now.
				return new TorrentCache(System.currentTimeMillis());
			}
			
            // This reads back the form field set by the category variant of getTorrentCache. When
            // it is non-null, it is passed into each descriptor through the longer constructor.
            String categoryType = conn.getFormField("CategoryType");

            // Token 1 is the check interval. Every later token is a tab-separated row with eleven
            // fields: fields 4 and 8 must be longs, field 9 an int, and field 10 a "*"-separated
            // file list.
            String[] splitLines = response.split("[|]");
			
			List<TorrentFileDescriptor> responseList = new ArrayList<TorrentFileDescriptor>();

            int switchVar = 1;
			
            for(String arrLine : splitLines)
			{
                switch(switchVar)
                {
                    case 1:
                    {
                        checkInterval = arrLine;
                        switchVar++;
                    }
                    break;

                    default:
                    {
                        // A row with too few fields or bad numbers is skipped without affecting
                        // the other rows.
                        try
                        {
                            TorrentFileDescriptor temp = null;

                            String[] splitFields = arrLine.split("[\t]");
                            
                            if(categoryType == null)
                            {
                                temp = new TorrentFileDescriptor(splitFields[0], 
                                                                 splitFields[1], splitFields[2], 
                                                                 Long.parseLong(splitFields[4]), Long.parseLong(splitFields[8]), 
                                                                 splitFields[6], splitFields[5], splitFields[3], 
                                                                 splitFields[7], 								 
                                                                 Integer.parseInt(splitFields[9]));
                            }
                            else
                            {
                                temp = new TorrentFileDescriptor(splitFields[0], 
                                                                 splitFields[1], splitFields[2], categoryType,  
                                                                 Long.parseLong(splitFields[4]), Long.parseLong(splitFields[8]), 
                                                                 splitFields[6], splitFields[5], splitFields[3], 
                                                                 splitFields[7], 
                                                                 Integer.parseInt(splitFields[9]));
                            
                            }
                            
                            String[] files = splitFields[10].split("[*]");
                            
                            int equalPos = -1;
                            String currentEntry = null;
                            for (String aPropertyCombo : files)
                            {
                                equalPos = aPropertyCombo.indexOf("=");
                                currentEntry = aPropertyCombo.substring( 0, equalPos );
                        
                                Boolean validValueEntry = ( ( aPropertyCombo.lastIndexOf( "=" ) > equalPos ) | ( aPropertyCombo.lastIndexOf( "=" ) == equalPos ) ) &
                                                          ( aPropertyCombo.length() > equalPos + 1 );
                        
                                // The argument order is reversed relative to the text:
                                // "movie.avi=700" calls addFile("700", "movie.avi"). An entry with
                                // nothing after "=" passes "" first.
                                temp.addFile( validValueEntry ? aPropertyCombo.substring( equalPos + 1 ) : "", currentEntry);
                            }

                            responseList.add(temp);
                        }
                        catch(Exception ex)
                        {

                        }
                    }
                    break;

                }
            }
			
            // The interval is in milliseconds and sets how long this cache stays valid from now.
            TorrentCache cc = new TorrentCache(System.currentTimeMillis() + Long.parseLong(checkInterval));
			cc.setList(responseList);
			
			return cc;
		}
		catch(Exception ex)
		{
			return null;
		}
    }
    
    /**
     * makes a standard connection to the specified URL
     * @param urlString - the url String to be connected to
     * @return - the result of the connection, null on failure
     */
    private String getServerResponse(String urlString)
    {
		HTTPConnector conn = null;
		
		try
		{
			// Only a malformed URL or an I/O failure is turned into null here. Callers then
			// usually fail on the null and return null themselves.
			conn = new HTTPConnector(urlString);
		}
		catch (MalformedURLException e1)
		{
			return null;
		}
		
		try
		{
            conn.executeConnection();
		}
		catch (IOException e)
		{
			return null;
		}
		
		return conn.getResponseData();
	}
    
    /**
     * converts a map of cookies to the http string for a cookie request
     * @param cookies
     * @return the cookies as "name=value" pairs separated by "; "
     */
    private String convertCookiesToHTTPString(Map<String, String> cookies)
    {
        // Example: {a=1, b=2} first builds "a=1; b=2; ", then loses the trailing "; " to give
        // "a=1; b=2". Pairs follow the map's key iteration order, and an empty map gives "".
        StringBuilder sb = new StringBuilder();
        
        for(String key : cookies.keySet())
        {
            sb.append(key);
            sb.append("=");
            sb.append(cookies.get(key));
            // The separator is added after every pair, and the final one is removed below.
            sb.append("; ");
        }
        
        String ret = sb.toString();
        
        // drop the trailing separator
        if(ret.length() >= 2)
        {
            // The length check only skips the strip when the result is empty, which happens only
            // for an empty map; any pair adds at least "=; ".
            ret = ret.substring(0, ret.length() - 2);
        }
        
        return(ret);
    }
}
