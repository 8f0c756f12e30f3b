/*
 * Turns core networking events into one text line each on standard output, with the event ID first
 * and the fields joined by kSep. signalEvent is the single entry point, and shouldSignalEvents
 * gates it: IDs below 90 pass only while it is true, and the shutdown IDs of 90 and above pass
 * only after it becomes false. The UTF-8 writer over System.out is created on first use; when it
 * is missing or a write fails, System.out.println is used instead. Query results are also appended
 * to AqEventHandler's shared vectors so the emitted responseID can find them again. Download stats
 * lines are compared with downloadStateCache so that an unchanged state is not sent twice.
 */
package com.torremex;

import com.ibm.icu.text.Normalizer;
import com.torvirex.gnutella.ConnectionManager;
import com.torvirex.gnutella.Endpoint;
import com.torvirex.gnutella.GUID;
import com.torvirex.gnutella.ManagedConnection;
import com.torvirex.gnutella.RemoteFileDesc;
import com.torvirex.gnutella.RouterService;
import com.torvirex.gnutella.Uploader;
import com.torvirex.gnutella.downloader.ManagedDownloader;
import com.torvirex.gnutella.search.HostData;
import com.torvirex.gnutella.xml.LimeXMLDocument;

import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AqEvent 
{
	/**
	 * Set to false by AqMain.killSelf. That flips which IDs signalEvent lets through.
	 */
	public static boolean shouldSignalEvents = true;
	
	/**
	 * Placed between the event ID and each field of every line.
	 */
	public static final String kSep = "<aq/>";
	
	/**
	 * Created on first use by signalEvent and then used as the lock around each write. It stays
	 * null if creation throws, and output then goes through System.out.println.
	 */
	public static OutputStreamWriter writer = null;
	
	/**
	 * Maps each downloader to the last stats line emitted for it. The remove-download event
	 * deletes its entry.
	 */
	public static Map downloadStateCache = new HashMap();
	
	/**
	 * Replaces every occurrence, rescanning from the start after each one. The replacement must
	 * not contain match, and match must not be empty, or the loop never ends. Example: ("a&amp;b",
	 * "&amp;", "") gives "ab".
	 */
	public static String replaceStringWithString(String theString, String match, String replacement)
	{
		int indexOfMatch = -1;
		String newString = theString;
		
		while( -1 < (indexOfMatch = newString.indexOf(match)) )
		{
			// The search restarts at index 0, so a match formed by joining the text around a
			// removal is also caught. For example, "&&amp;amp;" with "&amp;" and "" first gives
			// "&amp;", then "".
			newString = new StringBuffer().append(newString.substring(0, indexOfMatch)).append(replacement).append(newString.substring( indexOfMatch + match.length())).toString();
		}
		
		return newString;
	}
	
	/**
	 * Null passes through. The entity forms are replaced before the bare forms so "&apos;" becomes
	 * one quote rather than "&'". Example: "Rock &amp; Roll" gives "Rock  Roll".
	 */
	public static String correctedString(String theString)
	{
		if(theString == null) return null;
		
		theString = replaceStringWithString(theString, "&apos;", "'");
		theString = replaceStringWithString(theString, "apos;", "'");
		
		theString = replaceStringWithString(theString, "&amp;", "");
		// A leftover bare "amp;" is dropped as well, so "Rock amp; Roll" also gives "Rock  Roll".
		theString = replaceStringWithString(theString, "amp;", "");
		
		return theString;
	}
	
	/**
	 * These IDs become the first field of each line. They are not contiguous by group: connections
	 * use 1-3 and 14, uploads 6-8 and 12, downloads 9-11 and 13.
	 */
	public static final int kLWEventConnectionInitialized 		= 1;
	public static final int kLWEventConnectionClosed 			= 2;
	public static final int kLWEventUpdateConnectionStats 		= 3;
	public static final int kLWEventConnectionsUpdated 		= 14;
	
	public static final int kLWEventQueryResult 				= 5;	
	public static final int kLWEventAddUpload					= 6;
	public static final int kLWEventRemoveUpload				= 7;
	public static final int kLWEventUpdateUploadStats			= 8;
	public static final int kLWEventUploadsUpdated 			= 12;
	
	public static final int kLWEventAddDownload 				= 9;
	public static final int kLWEventRemoveDownload				= 10;
	public static final int kLWEventUpdateDownloadStats 		= 11;
	public static final int kLWEventDownloadsUpdated 			= 13;
	
	/**
	 * Shutdown progress markers. They reach the default case, so each is written as the bare ID
	 * when no arguments are given.
	 */
	public static final int kShutdownSettingsHandler 			= 90;
	public static final int kShutdownTigerTree 				= 91;
	public static final int kShutdownCreationTime 				= 92;
	public static final int kShutdownURNCache 					= 93;
	public static final int kShutdownDownloadsCache 			= 94;
	public static final int kShutdownDownloadsFile 			= 95;
	public static final int kShutdownCleanDirectory 			= 96;
	
	/**
	 * The overloads pad with nulls, and the default case skips null arguments, so signalEvent(91)
	 * writes just "91".
	 */
	public static void signalEvent( int eventID )
	{
		signalEvent( eventID, null, null, null );
	}
	
	public static void signalEvent( int eventID, Object arg1 )
	{
		signalEvent( eventID, arg1, null, null );
	}
	
	public static void signalEvent( int eventID, Object arg1, Object arg2 )
	{
		signalEvent( eventID, arg1, arg2, null );
	}
	
	/**
	 * arg1 to arg3 are cast to the type that matches the event ID without any check. A wrong type
	 * throws ClassCastException, and a null arg1 for a typed event throws NullPointerException.
	 */
	public static void signalEvent( int eventID, Object arg1, Object arg2, Object arg3 )
	{
		// With signalling on, ID 3 passes and ID 93 returns at the next check. After killSelf, ID
		// 3 returns here and ID 93 passes.
		if( !shouldSignalEvents && eventID < 90 ) 
		{
			return;
		}
		
		if( shouldSignalEvents && eventID >= 90 )
		{
			// Shutdown events are only sent once shutdown has begun
			
			return;
		}
		
		String signalStr = null;
		
		// First make sure we have a writer object:
		
		if( null == writer )
		{
			try
			{
				writer = new OutputStreamWriter( System.out, "UTF-8" );
			}
			catch( Exception e )
			{
				System.err.println( e );
			}
		}
		
		switch( eventID )
		{
			case kLWEventConnectionInitialized:
				{
					ManagedConnection c = (ManagedConnection)arg1;
					
					String agent = c.getUserAgent();
					
					String leafStr = "Ultrapeer";
					
					// The role is "Ultrapeer" if either supernode check is true. Otherwise it is
					// "Leaf" when isSupernodeClientConnection holds, and "Peer" if not.
					if( !c.isClientSupernodeConnection() && !c.isSupernodeConnection() )
					{
						if( c.isSupernodeClientConnection() )
						{
							leafStr = "Leaf";
						}
						else
						{
							leafStr = "Peer";
						}
					}
					
					if( null == agent )
					{
						agent = "";
					}
					
					// Fields are address, port, user agent (empty if null) and role.
					signalStr = new StringBuffer().append(eventID).append( kSep ).append( c.getAddress() ).append( kSep ).append( c.getPort() ).append( kSep ).append(agent).append( kSep ).append( leafStr ).toString();
				}
				break;			
			case kLWEventConnectionClosed:
				{
					ManagedConnection c = (ManagedConnection)arg1;
					
					signalStr = new StringBuffer().append(eventID).append( kSep ).append( c.getAddress() ).append( kSep ).append( c.getPort() ).toString();
				}
				break;
				
			case kLWEventUpdateConnectionStats:
				{
					ManagedConnection c = (ManagedConnection)arg1;
					
					ConnectionManager cm = RouterService.getConnectionManager();
					
					int numConnections = cm.getNumInitializedConnections()+cm.getNumInitializedClientConnections();
					
					// Shortfall between the target count and the initialized connections plus
					// client connections. It is clamped at 0, so a target of 32 with 35
					// initialized gives 0.
					int neededConnections = cm.getNumConnections() - numConnections;
					
					if( neededConnections < 0 )
					{
						neededConnections = 0;
					}
					
					int shareCount = c.getNumFiles();
					
					signalStr = new StringBuffer().append(eventID).append( kSep ).append( c.getAddress() ).append( kSep ).append( c.getPort() ).append( kSep ).append( shareCount ).append( kSep ).append( neededConnections ).toString();
				}
				break;			
			case kLWEventQueryResult:
				{
					RemoteFileDesc rfd = (RemoteFileDesc)arg1;
					HostData hd = (HostData)arg2;
					Set alts = (Set)arg3;
					
					int qualityOfService = hd.getQuality();
					
					// Negative quality is raised to 0. Quality 3 becomes 4 only when the speed is
					// above 2000 and was measured: speed 2500 measured gives 4, while 2500
					// unmeasured stays 3.
					if( qualityOfService < 0 )
					{
						qualityOfService = 0;
					}
					
					if( qualityOfService == 3 )
					{
						if( hd.getSpeed() > 2000 && hd.isMeasuredSpeed() )
						{
							// Promote fast hosts with a measured speed
							
							qualityOfService = 4;
						}
					}
										
					String guid = new GUID( hd.getMessageGUID() ).toString();
					
					// -1 when this GUID string is not in AqEventHandler.queries.
					int queryIndex = AqEventHandler.queries.indexOf(guid);
					
					// These three vectors are appended together, so one index refers to the same
					// result in each. responseID is that index.
					AqEventHandler.responses.add( rfd );
					AqEventHandler.alts.add( alts );
					AqEventHandler.queryGUIDs.add( new GUID( hd.getMessageGUID() ) );
					
					int responseID = AqEventHandler.responses.size()-1;
					
					int bitrate = 0;
					
					String artist = null;
					String album = null;
					String year = null;
					String title = null;
					
					LimeXMLDocument limeXmlDoc = rfd.getXMLDoc();
					
					if( null != limeXmlDoc )
					{
						String bitrateString = limeXmlDoc.getValue("audios__audio__bitrate__");
						
						if( null != bitrateString )
						{
							try
							{
								// A non-numeric bitrate becomes 0. Values above 1000 are also
								// zeroed further down.
								bitrate = new Integer(bitrateString).intValue();
							}
							catch( Exception e )
							{
								bitrate = 0;
							}
						}
						
						artist = limeXmlDoc.getValue("audios__audio__artist__");
						artist = correctedString(artist);
						album = limeXmlDoc.getValue("audios__audio__album__");
						album = correctedString(album);
						year = limeXmlDoc.getValue("audios__audio__year__");
						// Unlike artist, album and title, year is not passed through
						// correctedString.
						title = limeXmlDoc.getValue("audios__audio__title__");
						title = correctedString(title);
					}
					
					// Normalize:
					
					String fileName = rfd.getFileName();
					
					// Canonical composition with ICU, so decomposed accents become precomposed
					// characters.
					fileName = Normalizer.compose(fileName, false); 
					
					if( bitrate > 1000 )
					{
						bitrate = 0;
					}
					
					if( null == artist ){ artist = ""; }
					if( null == album ){ album = ""; }
					if( null == year ){ year = ""; }
					if( null == title ){ title = ""; }
					
					GUID g = new GUID( hd.getClientGUID() );
					
					int browseHostEnabled = hd.isBrowseHostEnabled() ? 1 : 0;
										
					// Keyed by "ip:port". Only the first client GUID seen for an address is kept.
					if( !AqEventHandler.hosts.containsKey( new StringBuffer().append( hd.getIP() ).append( ':' ).append( hd.getPort() ).toString() ) )
					{
						AqEventHandler.hosts.put( new StringBuffer().append( hd.getIP() ).append( ':' ).append( hd.getPort() ).toString(), g );
					}
					
					String sha1 = "";
					
					if( rfd.getSHA1Urn() != null )
					{
						sha1 = rfd.getSHA1Urn().toString();
					}

					// Field order: query index, IP, port, an empty field, quality, speed, file
					// index, size, file name, SHA-1 URN (empty if none), bitrate, responseID,
					// browse flag, artist, album, year, title, and the count of alternates.
					signalStr = new StringBuffer().append(eventID).append( kSep )
												  .append(queryIndex).append( kSep )
												  .append( hd.getIP() ).append( kSep )
												  .append( hd.getPort() ).append( kSep )
												  .append("").append( kSep )
												  .append( qualityOfService ).append( kSep )
												  .append( hd.getSpeed() ).append( kSep )
												  .append( rfd.getIndex() ).append( kSep )
												  .append( rfd.getSize() ).append( kSep )
												  .append( fileName ).append( kSep )
												  .append( sha1 ).append( kSep )
												  .append( bitrate ).append( kSep )
												  .append( responseID ).append( kSep )
												  .append( browseHostEnabled ).append( kSep )
												  .append( artist  ).append( kSep )
												  .append( album  ).append( kSep )
												  .append( year ).append( kSep )
												  .append( title ).append( kSep )
												  .append( alts.size() )
												  .toString();
				}
				break;				
			case kLWEventAddUpload:
				{
					Uploader u = (Uploader)arg1;
					
					String agent = u.getUserAgent();
					
					String path = "";
					
					if( null != u.getFileDesc() )
					{
						path = u.getFileDesc().getPath();					
					}
					
					if( null == agent )
					{
						agent = "";
					}
					
					signalStr = new StringBuffer().append(eventID).append( kSep )
												  .append( u.getHost() ).append( kSep )
												  .append( u.getIndex() ).append( kSep )
												  .append( u.getFileName() ).append( kSep )
												  .append( agent ).append( kSep )
												  .append( u.getState() ).append( kSep )
												  .append( u.getAmountRequested() ).append( kSep )
												  .append( path ).append( kSep )
												  .append( u.isBrowseHostEnabled() ? 1 : 0 ).append( kSep )
												  .append( u.getGnutellaPort() )
												  .toString();
				}
				break;
			case kLWEventRemoveUpload:
				{
					Uploader u = (Uploader)arg1;
					
					signalStr = new StringBuffer().append(eventID).append( kSep ).append( u.getHost() ).append(kSep).append( u.getIndex() ).append(kSep).append( u.getFileName() ).append(kSep).append( u.getState() ).toString();
				}
				break;				
			case kLWEventUpdateUploadStats:
				{
					Uploader u = (Uploader)arg1;
					
					float measuredBandwidth = 0;
					float averageBandwidth = 0;
					
					try
					{
						// Both bandwidths are scaled by 1024. If the first getter throws, both
						// stay 0; if only the second throws, the measured value is kept and the
						// average stays 0.
						measuredBandwidth = u.getMeasuredBandwidth()*1024;					
						averageBandwidth = u.getAverageBandwidth()*1024;
					}
					catch( Exception e )
					{
						
					}
					
					signalStr = new StringBuffer().append(eventID).append( kSep ).append( u.getHost() ).append(kSep).append( u.getIndex() ).append(kSep).append( u.getFileName() ).append(kSep).append( u.getState() ).append(kSep).append( u.getFileSize() ).append(kSep).append( u.getTotalAmountUploaded() ).append(kSep).append( measuredBandwidth ).append(kSep).append( averageBandwidth   ).toString();
				}
				break;				
			case kLWEventAddDownload:
				{
					ManagedDownloader d = (ManagedDownloader)arg1;
					
					// Filled by AqEventHandler.addDownload. An unknown downloader gets an empty
					// index field.
					String dIndex = (String)AqEventHandler.downloadsToIndices.get(d);
					
					if( dIndex == null )
					{
						dIndex = "";
					}
					
					signalStr = new StringBuffer().append(eventID).append( kSep ).append( dIndex ).append(kSep).append( d.getFileName() ).append(kSep).append( d.getState() ).append(kSep).append( d.getContentLength() ).append(kSep).append( d.getAmountReadDW() ).toString();
				}
				break;
				
			case kLWEventRemoveDownload:
				{
					ManagedDownloader d = (ManagedDownloader)arg1;
					
					String dIndex = (String)AqEventHandler.downloadsToIndices.get(d);
					
					if( dIndex == null )
					{
						dIndex = "";
					}
					
					signalStr = new StringBuffer().append(eventID).append( kSep ).append( dIndex ).toString();
					
					// Clear cached info:
					
					if( downloadStateCache.get(d) != null )
					{
						downloadStateCache.remove(d);
					}
				}
				break;
				
			case kLWEventUpdateDownloadStats:
				{
					ManagedDownloader d = (ManagedDownloader)arg1;
					
					String dIndex = (String)AqEventHandler.downloadsToIndices.get(d);
					
					if( dIndex == null )
					{
						dIndex = "";
					}
					
					String path = "";
					
					if( null != d.getDownloadFragment() )
					{
						path = d.getDownloadFragment().getAbsolutePath();					
					}
					
					float measuredBandwidth = 0;
					float averageBandwidth = 0;
					
					int queuePosition = 0;
					
					try
					{
						measuredBandwidth = d.getMeasuredBandwidth()*1024;					
						averageBandwidth = d.getAverageBandwidth()*1024;
					}
					catch( Exception e )
					{
						
					}
					
					// The queue position is read only in this state. Otherwise it is sent as 0.
					if( d.getState() == 10 ) // queued
					{
						queuePosition = d.getQueuePosition();
					}
					
					int contentLength = d.getContentLength();
					
					// A negative content length is reported as 1, for example -1 becomes 1.
					if( contentLength < 0 ) contentLength = 1;
					
					int readAmount = 0;
					
					// While hashing or saving, the amount read is reported as the full length.
					if( d.getState() == ManagedDownloader.HASHING || d.getState() == ManagedDownloader.SAVING )
					{
						// With a content length of 5000 in HASHING or SAVING, readAmount is 5000
						// whatever has actually been read.
						readAmount = contentLength;
					}
					else
					{
						readAmount = d.getAmountReadDW();
					}
					
					String hostlist = "";
					
					for( Iterator i = d.getHosts(); i.hasNext(); )
					{
						Endpoint e = (Endpoint)i.next();
						
						// Each host adds "address:port,", so the list keeps a trailing comma and
						// is empty when there are no hosts.
						hostlist = new StringBuffer().append(hostlist).append( e.getAddress() ).append( ":" ).append( e.getPort() ).append( "," ).toString();
					}
					
					signalStr = new StringBuffer().append(eventID).append( kSep )
												  .append( dIndex ).append( kSep )
												  .append( d.getState() ).append(kSep)
												  .append( contentLength ).append(kSep)
												  .append( readAmount ).append(kSep)
												  .append( measuredBandwidth ).append(kSep)
												  .append( averageBandwidth ).append(kSep)
												  .append( d.numberOfDownloaders() ).append(kSep)
												  .append( d.getBusyHostCount() ).append(kSep)
												  .append( d.numberOfFiles() ).append(kSep)
												  .append( d.getQueuedHostCount() ).append(kSep)
												  .append( path ).append( kSep )
												  .append( queuePosition  ).append( kSep )
												  .append( hostlist ).toString();
					
					// See if anything has changed.
					
					String cachedString = (String)downloadStateCache.get(d);
					
					// An identical repeat sets signalStr to null, so nothing is written. Any
					// change replaces the cached line.
					if( null != cachedString && cachedString.equals(signalStr) )
					{
						signalStr = null;
					}
					else
					{
						// Force cache string with new state:
						
						downloadStateCache.put(d, signalStr );
					}
				}
				break;
				
			default:
				{
					// Each non-null argument is appended by its toString after kSep.
					// signalEvent(91, null, "x") gives "91<aq/>x".
					String sep1 = (arg1 == null) ? "" : new StringBuffer().append(kSep).append(arg1).toString();
					
					String sep2 = (arg2 == null) ? "" : new StringBuffer().append(kSep).append(arg2).toString();
					
					String sep3 = (arg3 == null) ? "" : new StringBuffer().append(kSep).append(arg3).toString();
					
					signalStr = new StringBuffer().append(eventID).append(sep1).append(sep2).append(sep3).toString();

				}
				break;
		}
		
		if( null != signalStr )
		{
			boolean isSent = false;
			
			if( writer != null )
			{
				// Locking on writer keeps lines from different threads from interleaving. The
				// flush after each line pushes it out at once.
				synchronized( writer )
				{
					try
					{
						writer.write(signalStr);
						writer.write("\n");
						writer.flush();
						
						isSent = true;
					}
					catch( Exception e )
					{
						System.err.println( e );
						
						isSent = false;
					}
				}
			}
			
			if( isSent )
			{
				// All done!
			}
			else
			{
				// Buffer could not get flushed out, so just print it out
				
				synchronized( System.out )
				{
					// Reached when the writer was never created or the write threw.
					System.out.println( signalStr );
				}
			}
		}
		
	}	

}
