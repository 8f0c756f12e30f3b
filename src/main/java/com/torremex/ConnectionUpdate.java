package com.torremex;

/**
 * Every two seconds, sends the stats of each open connection, then kLWEventConnectionsUpdated.
 */
public class ConnectionUpdate implements Runnable
{
	public void run()
	{
		try
		{
			while( true )
			{
				Thread.sleep( 2000 );
				
				Object[] list = AqEventHandler.connections.toArray();
				
				for( int i = 0; i < list.length; i++ )
				{
					AqEvent.signalEvent( AqEvent.kLWEventUpdateConnectionStats, list[i] );
				}
				
				AqEvent.signalEvent( AqEvent.kLWEventConnectionsUpdated );
			}
		}
		catch( InterruptedException e )
		{
		}
	}
}
