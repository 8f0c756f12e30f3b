package com.torremex;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the front end's commands from standard input, one line each, and queues them for the
 * DispatchThread. The end of input shuts the core down.
 */
public class ReaderThread implements Runnable
{
	public void run()
	{
		try
		{
			BufferedReader reader = new BufferedReader( new InputStreamReader( System.in, "UTF-8" ) );
			
			String line;
			
			while( null != ( line = reader.readLine() ) )
			{
				DispatchThread.commands.put( line );
			}
		}
		catch( Exception e )
		{
			System.err.println( e );
		}
		
		DispatchThread.shutdown();
	}
}
