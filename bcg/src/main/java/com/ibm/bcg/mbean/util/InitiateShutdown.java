/*
 * Command-line tool that triggers a shutdown by fetching the URL given as its first argument. It
 * exits with status 0 once the whole response is read and with -1 on any exception. The response
 * is only read into a buffer, never inspected.
 */
package com.ibm.bcg.mbean.util;

import java.io.InputStream;
import java.net.URL;

public class InitiateShutdown
{
	public static void main(String[] args)
	{
		InitiateShutdown in = new InitiateShutdown();
		// With no arguments, args[0] throws ArrayIndexOutOfBoundsException before any request is
		// made.
		if(in.shutdown(args[0]))
		{
			System.exit(0);
		}
		else
		{
			System.err.println("Error - unable to initiate shutdown.");
			System.exit(-1);
		}
	}
	
	private boolean shutdown(String urlString)
	{
		try
		{
			System.out.println("URL is: " + urlString);
			URL url = new URL(urlString);
			InputStream htmlStream = url.openStream();
			StringBuffer html = new StringBuffer();
			byte[] buf = new byte[1024];
			int i = 0;
			while((i = htmlStream.read(buf)) != -1)
			{
				html.append(new String(buf, 0, i));
			}
			htmlStream.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
