/*
 * Program entry point and shutdown sequence. main saves args[0] as the bundle path, starts a
 * ReaderThread, makes the settings directory if it is missing, and starts the core with an
 * AqEventHandler. It then starts five daemon worker threads. killSelf turns event signalling off,
 * interrupts those workers, reverts the forced-IP settings, runs shutdown and exits. shutdown
 * persists state step by step and sends a shutdown marker event before most steps.
 */
package com.torremex;

import com.torvirex.gnutella.RouterService;
import com.torvirex.gnutella.Statistics;
import com.torvirex.gnutella.UrnCache;
import com.torvirex.gnutella.gui.DaapManager;
import com.torvirex.gnutella.settings.ConnectionSettings;
import com.torvirex.gnutella.settings.SettingsHandler;
import com.torvirex.gnutella.settings.SharingSettings;

import java.io.File;

import org.limewire.util.CommonUtils;

public class AqMain 
{
	public static String bundlePath;
	public static boolean coreHasStarted = false;
	
	public static Thread cThread;
	public static Thread tThread;
	public static Thread dThread;
	public static Thread gcThread;
	public static Thread dispatchThread;
		
	public static void main(String[] args)
	{
		// args[0] is required. With no arguments this throws ArrayIndexOutOfBoundsException.
		System.err.println( args[0] );
		
		bundlePath = args[0];
		
		// Started before the core and not marked daemon.
		Thread t = new Thread( new ReaderThread() );
		t.start();
		
		if( !CommonUtils.getUserSettingsDir().exists() )
		{
			CommonUtils.getUserSettingsDir().mkdirs();
		}
		
		new RouterService( new AqEventHandler() ).start();
		
		gcThread = new Thread( new TwoMinuteThread() );
		
		cThread = new Thread( new ConnectionUpdate() );
		tThread = new Thread( new TransferUpdate() );
		dThread = new Thread( new DownloadRetry() );
		dispatchThread = new Thread( new DispatchThread() );
		
		// Daemon threads, so they do not keep the JVM alive on their own.
		cThread.setDaemon( true );
		tThread.setDaemon( true );
		dThread.setDaemon( true );
		gcThread.setDaemon( true );
		dispatchThread.setDaemon( true );
		
		cThread.start();
		tThread.start();
		dThread.start();
		gcThread.start();
		dispatchThread.start();
		
		coreHasStarted = true;
	}
		
	public static String getBundlePath()
	{
		return bundlePath;
	}
	
	public static void cleanIncompleteDirectory() throws Exception
	{
		// Remove leftover preview files from the incomplete directory
		
		File inc = SharingSettings.INCOMPLETE_DIRECTORY.getValue();
		File[] incFiles = inc.listFiles();
		if(incFiles != null) 
		{
			for(int i = 0; i < incFiles.length; i++)
			{
				File currFile = incFiles[i];
				
				// Only names beginning "Preview-" are deleted, and the result of delete is
				// ignored.
				if(currFile.getName().startsWith("Preview-")) 
				{
					currFile.delete();
				}
			}
		}
	}
	
	public static void killSelf()
	{
		// Must come first. It suppresses normal events and lets the shutdown markers sent by
		// shutdown() through.
		AqEvent.shouldSignalEvents = false;
				
		if( cThread != null )
		{
			cThread.interrupt();
		}
		
		if( tThread != null )
		{
			tThread.interrupt();
		}
		
		if( dThread != null )
		{
			dThread.interrupt();
		}
		
		if( gcThread != null )
		{
			gcThread.interrupt();
		}
		
		if( dispatchThread != null )
		{
			dispatchThread.interrupt();
		}
		
		// Reverted before shutdown() calls SettingsHandler.save.
		ConnectionSettings.FORCE_IP_ADDRESS.revertToDefault();
		ConnectionSettings.FORCED_IP_ADDRESS_STRING.revertToDefault();
		
		shutdown();
		
		System.exit(0);
	}
	
	public static void shutdown()
	{
		// The first exception skips every later step and is printed. For example, a failed
		// settings save also skips the URN cache, the download snapshot and the cleanup.
		try
		{
			Statistics.instance().shutdown();
				
			DaapManager.instance().stop();
			
			AqEvent.signalEvent(AqEvent.kShutdownSettingsHandler);
			SettingsHandler.save();
			
			AqEvent.signalEvent(AqEvent.kShutdownURNCache);
			UrnCache.instance().persistCache();
			
			AqEvent.signalEvent(AqEvent.kShutdownDownloadsCache);
			RouterService.getDownloadManager().writeSnapshot();
			
			AqEvent.signalEvent(AqEvent.kShutdownCleanDirectory);
			cleanIncompleteDirectory();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}			
}
