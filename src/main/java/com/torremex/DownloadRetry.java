package com.torremex;

import com.torvirex.gnutella.Downloader;

/**
 * Every thirty seconds, resumes the downloads that wait to retry after all their hosts failed.
 */
public class DownloadRetry implements Runnable
{
	public void run()
	{
		try
		{
			while( true )
			{
				Thread.sleep( 30000 );
				
				for( Object o : TransferUpdate.downloads() )
				{
					Downloader d = (Downloader)o;
					
					if( d.getState() == Downloader.WAITING_FOR_RETRY )
					{
						d.resume();
					}
				}
			}
		}
		catch( InterruptedException e )
		{
		}
	}
}
