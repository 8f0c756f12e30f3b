/*
 * Receives the core's activity callbacks and forwards the relevant ones to AqEvent as output
 * lines, filtering some out first. It also owns the static state that AqEvent reads and writes.
 * That state is the parallel query-result vectors indexed by responseID, the host map, the list of
 * announced connections, and the two-way map between downloaders and string indices. Many
 * callbacks are empty or return fixed values.
 */
package com.torremex;

import com.torvirex.gnutella.ActivityCallback;
import com.torvirex.gnutella.Connection;
import com.torvirex.gnutella.Downloader;
import com.torvirex.gnutella.FileDesc;
import com.torvirex.gnutella.FileManagerEvent;
import com.torvirex.gnutella.GUID;
import com.torvirex.gnutella.ManagedConnection;
import com.torvirex.gnutella.RemoteFileDesc;
import com.torvirex.gnutella.Uploader;
import com.torvirex.gnutella.gui.DaapManager;
import com.torvirex.gnutella.search.HostData;
import com.torvirex.gnutella.security.User;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class AqEventHandler implements ActivityCallback
{
	/**
	 * responses, alts and queryGUIDs are appended together by AqEvent, so an index is shared
	 * across them. queries is searched with indexOf to fill the query index field.
	 */
	public static Vector responses = new Vector();
	public static Vector alts = new Vector();
	public static Vector queryGUIDs = new Vector();
	public static Vector queries = new Vector();
	
	/**
	 * Maps "ip:port" to the first client GUID seen for it.
	 */
	public static Map hosts = new HashMap();
	
	/**
	 * Holds only connections that passed connectionInitialized. connectionClosed emits an event
	 * only for these.
	 */
	public static Vector connections = new Vector();
	
	/**
	 * These two maps are kept as inverses: downloader to decimal index string, and back.
	 */
	public static Map downloadsToIndices = new HashMap();
	public static Map indicesToDownloads = new HashMap();
	
	/**
	 * Only ever incremented, so an index is never reused after removal.
	 */
	public static int currentDownloadIndex = 0;
	
	public void connectionInitializing( Connection c )
	{
		
	}
	
	public void connectionInitialized(Connection connection)
	{		
		ManagedConnection c = (ManagedConnection)connection;
					
		String agent = c.getUserAgent();
		
		// Temporary connections, addresses starting with "0" and connections without a user agent
		// are closed. They never enter connections, so their close sends nothing.
		if( c.isTempConnection() || c.getAddress().startsWith("0") || agent == null )
		{
			c.close();
			return;
		}
		
		connections.add( c );
		
		AqEvent.signalEvent(AqEvent.kLWEventConnectionInitialized, c);
	}
	
	public void connectionClosed(Connection connection)
	{
		if( connections.contains(connection) )
		{
			AqEvent.signalEvent(AqEvent.kLWEventConnectionClosed, connection);
			
			connections.remove(connection);
		}
	}
	
	public void handleQueryString( String s )
	{
	}
	
	public void handleQueryResult(RemoteFileDesc rfd, final HostData hd, final Set alts)
	{
		String fileName = rfd.getFileName();
		
		int size = rfd.getSize();
		
		if( hd.getIP().startsWith("0") )
		{
			return;
		}
		
		if( hd.getQuality() < 0 )
		{
			return;
		}
		
		// Results with size 0, or with one of these six exact sizes, are dropped.
		if( size == 0 || size == 107686 || size == 42874 || size == 107740 || size == 109300 || size == 42639 || size == 42461
			)
		{
			return;
		}
		
		// Also drops "._" names.
		if( fileName.startsWith( "._" ) || fileName.startsWith( "_" ) )
		{
			// Bad content type:
			
			return;
		}
		
		AqEvent.signalEvent(AqEvent.kLWEventQueryResult, rfd, hd, alts);
	}
	
	public void addDownload(final Downloader d) 
	{	
		// The first download gets "0", the next "1", and so on.
		String index = new StringBuffer().append("").append( currentDownloadIndex ).toString();
		
		currentDownloadIndex++;
		
		indicesToDownloads.put(index, d);
		
		downloadsToIndices.put(d,index);
		
		AqEvent.signalEvent( AqEvent.kLWEventAddDownload, d );
	}
	
	public void removeDownload(Downloader d)
	{
		// A final stats line goes out while the index is still mapped. The remove event then
		// clears the cached line, and only after that are the maps cleared.
		AqEvent.signalEvent( AqEvent.kLWEventUpdateDownloadStats, d );
		AqEvent.signalEvent( AqEvent.kLWEventRemoveDownload, d );
		
		String index = (String)downloadsToIndices.get(d);
		
		downloadsToIndices.remove(d);
		indicesToDownloads.remove(index);
	}
	
	public void downloadsComplete() 
	{
	}
	
	public void addUpload(final Uploader u) 
	{
		int state = u.getState();
		
		// Uploads already in one of these states are never announced.
		if( state == Uploader.LIMIT_REACHED || state == Uploader.COMPLETE || state == Uploader.FILE_NOT_FOUND )
		{
			return;
		}
		
		AqEvent.signalEvent( AqEvent.kLWEventAddUpload, u );
	}
	
	public void removeUpload(Uploader u) 
	{
		AqEvent.signalEvent(AqEvent.kLWEventRemoveUpload, u );
	}
	
	public void uploaderStateChanged(Uploader u) 
	{
		AqEvent.signalEvent(AqEvent.kLWEventUpdateUploadStats, u );
	}
	
	public void uploadsComplete()
	{
		
	}
		
	public void browseHostFailed(GUID guid)
	{
		System.err.println( new StringBuffer().append("browseHostFailed: ").append( guid ).toString() );
	}
	
	public void addSharedDirectory(File f, File adder){}
	
	public void addSharedFile( FileDesc fd, File directory )
	{
		
	}
	
	public void handleSharedFileUpdate( File f )
	{
		
	}
	
	public void clearSharedFiles()
	{
		
	}
	
	public void fileManagerLoaded()
	{
		
	}
		
	public void restoreApplication(){}
			
	public void showDownloads(){}
	
	public User getUserAuthenticationInfo(String d)
	{
		return null;
	}
		
	public void promptAboutCorruptDownload(final Downloader downloader)
	{
		// Discards on a new thread with true, so the caller does not wait.
		new Thread()
		{
			public void run()
			{
				downloader.discardCorruptDownload(true);
			}
		}.start();
	}
	
	public String getHostValue(String s)
	{
		return null;
	}
	
	public void indicateNewVersion() {}
	
	public boolean isQueryAlive(GUID guid)
	{
		// Always true, so no query is treated as finished.
		return true;		
	}
	
	public void componentLoading(String s)
	{
		System.err.println( s );
	}
	
	public void setAnnotateEnabled(boolean b)
	{
		DaapManager.instance().setAnnotateEnabled(b);
	}
	
    public void handleFileManagerEvent(FileManagerEvent fme)
    {
    	DaapManager.instance().handleFileManagerEvent(fme);
    }	
}
