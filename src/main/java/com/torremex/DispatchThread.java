package com.torremex;

import com.torvirex.gnutella.Downloader;
import com.torvirex.gnutella.GUID;
import com.torvirex.gnutella.RemoteFileDesc;
import com.torvirex.gnutella.RouterService;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the commands read by the ReaderThread in order. A command is one line, fields joined by
 * kSep like the events:
 * 
 *   query<aq/>text          search; the query's GUID goes into AqEventHandler.queries
 *   download<aq/>responseID download the result with that responseID
 *   cancel<aq/>index        stop the download with that index
 *   browse<aq/>ip<aq/>port  list all files of a host seen in results, as results of a new query
 *   connect<aq/>ip<aq/>port connect to a host
 *   shutdown                shut the core down
 */
public class DispatchThread implements Runnable
{
	public static BlockingQueue commands = new LinkedBlockingQueue();
	
	public void run()
	{
		try
		{
			while( true )
			{
				String command = (String)commands.take();
				
				try
				{
					dispatch( command.split( AqEvent.kSep, -1 ) );
				}
				catch( Exception e )
				{
					System.err.println( new StringBuffer().append("bad command: ").append( command ).toString() );
				}
			}
		}
		catch( InterruptedException e )
		{
		}
	}
	
	/**
	 * Shuts the core down. Synchronized, so that the end of input after a shutdown command waits
	 * here until the first shutdown ends the process: the shutdown runs once.
	 */
	static synchronized void shutdown()
	{
		AqMain.killSelf();
	}
	
	private static void dispatch( String[] f ) throws Exception
	{
		if( f[0].equals("query") )
		{
			// Read first, so that a query without words takes no index.
			String text = f[1];
			
			GUID guid = new GUID( GUID.makeGuid() );
			
			AqEventHandler.queries.add( guid.toString() );
			
			RouterService.query( guid.bytes(), text );
		}
		else if( f[0].equals("download") )
		{
			int responseID = Integer.parseInt( f[1] );
			
			RouterService.download( (RemoteFileDesc)AqEventHandler.responses.get( responseID ), (Set)AqEventHandler.alts.get( responseID ) );
		}
		else if( f[0].equals("cancel") )
		{
			Downloader d = (Downloader)AqEventHandler.indicesToDownloads.get( f[1] );
			
			if( d != null )
			{
				d.stop();
			}
		}
		else if( f[0].equals("browse") )
		{
			// Only hosts that sent results can be browsed.
			if( AqEventHandler.hosts.containsKey( new StringBuffer().append( f[1] ).append( ':' ).append( f[2] ).toString() ) )
			{
				GUID guid = new GUID( GUID.makeGuid() );
				
				AqEventHandler.queries.add( guid.toString() );
				
				RouterService.doAsynchronousBrowseHost( f[1], Integer.parseInt( f[2] ), guid );
			}
		}
		else if( f[0].equals("connect") )
		{
			RouterService.connectToHostAsynchronously( f[1], Integer.parseInt( f[2] ) );
		}
		else if( f[0].equals("shutdown") )
		{
			shutdown();
		}
		else
		{
			throw new IllegalArgumentException( f[0] );
		}
	}
}
