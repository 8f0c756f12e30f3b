package com.torremex;

import com.torvirex.gnutella.RouterService;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Every second, sends the stats of each download (unchanged ones are dropped by AqEvent), then
 * kLWEventDownloadsUpdated, then the stats of each upload, then kLWEventUploadsUpdated.
 */
public class TransferUpdate implements Runnable
{
	public void run()
	{
		try
		{
			while( true )
			{
				Thread.sleep( 1000 );
				
				for( Object d : downloads() )
				{
					AqEvent.signalEvent( AqEvent.kLWEventUpdateDownloadStats, d );
				}
				
				AqEvent.signalEvent( AqEvent.kLWEventDownloadsUpdated );
				
				for( Object u : RouterService.getUploads() )
				{
					AqEvent.signalEvent( AqEvent.kLWEventUpdateUploadStats, u );
				}
				
				AqEvent.signalEvent( AqEvent.kLWEventUploadsUpdated );
			}
		}
		catch( InterruptedException e )
		{
		}
	}
	
	/**
	 * A copy of the current downloads; copied again when another thread changed the table meanwhile.
	 */
	static List downloads()
	{
		while( true )
		{
			try
			{
				return new ArrayList( AqEventHandler.indicesToDownloads.values() );
			}
			catch( ConcurrentModificationException e )
			{
			}
		}
	}
}
