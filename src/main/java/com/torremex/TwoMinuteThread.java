package com.torremex;

/**
 * Every two minutes, asks the JVM to collect garbage.
 */
public class TwoMinuteThread implements Runnable
{
	public void run()
	{
		try
		{
			while( true )
			{
				Thread.sleep( 120000 );
				
				System.gc();
			}
		}
		catch( InterruptedException e )
		{
		}
	}
}
