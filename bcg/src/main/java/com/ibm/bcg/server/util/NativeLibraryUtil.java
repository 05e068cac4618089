/*
 * Loads a platform-specific native library when the class initializes, then exposes the MAC
 * address and process id that the library reports. The static block builds an os_arch key, and
 * getLibrary looks that key up in a classpath properties resource. The named library, or a
 * comma-separated fallback, is loaded, and then the native getmac and getpid are each called once
 * and cached. Any failure is only logged at debug level, which leaves mac null and pid 0.
 */
package com.ibm.bcg.server.util;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

public class NativeLibraryUtil {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
		+ "(C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with "
		+ "IBM Corp.";
	private static String osName = null;
	private static String osArch = null;
	/**
	 * Cached result of getmac; null means the library never loaded, and getMAC reports that as an
	 * exception.
	 */
	private static byte mac[]=null;
	/**
	 * Stays 0 when loading failed, and getPid returns it without any check.
	 */
	private static int pid = 0;
	private static String library = null;
	private static String nativeLibraryFileName = "/nativeLibraries.properties";	
	private static boolean unix = true;
	private static String workDir = null;
	private static String sourceClass = NativeLibraryUtil.class.getName();

	private static BCGLogger logger = 
		LoggerFactory.getLoggerInstance(sourceClass);
	
	private static native byte[] getmac();
	private static native int getpid();
	

	

	static 
	{
		try 
		{

			osName = System.getProperty("os.name");
			osArch = System.getProperty("os.arch");
			// Every Windows variant collapses to one name, so Windows 10 on amd64 looks up the key
			// Windows_amd64.
			if(osName.indexOf("Windows") > -1) 
			{
				osName = "Windows";
			}
			String os_arch = osName + "_" + osArch;
			logger.debug(sourceClass,"static","Platform:" +os_arch+"detected.");

				if(library == null)
				{
					library = getLibrary(os_arch);
				}
				if (library != null)
				{

					// the property may list a fallback library after a comma
					StringTokenizer tokens = new StringTokenizer(library, ",");
					try 
					{
						library = tokens.nextToken();    
						System.loadLibrary(library);
					}
					catch(UnsatisfiedLinkError excp)
					{
						// Only one fallback is tried. With the value libA,libB, a failure on libA
						// loads libB. A failure on libB, or on a single-entry value, goes to the
						// outer catch.
						if (tokens.hasMoreTokens())
						{
							library = tokens.nextToken();    
							System.loadLibrary(library);
						}
						else
							throw excp;
					}
					logger.debug(sourceClass,"static","Library " +library+" loaded successfully");
					mac = getmac();
					pid = getpid();
				}
		}
		catch(UnsatisfiedLinkError e){
			logger.debug(sourceClass, "static", "UnsatisfiedLinkError",e);	
		}
		catch(Exception e){
			logger.debug(sourceClass, "static", "exception in static block",e);	
		}




	}
	
	public static String getMAC() throws Exception {
		String macStr=null;
		if(mac==null) {
			throw new Exception("Native Library not found....");
		}

		macStr = hexDump(mac);
		
		return macStr;
	}
	
	public static int getPid() {
		return pid;
	}
	private static char hexchars[] =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 * Each byte becomes two uppercase hex digits with no separator. The masks make a negative byte
	 * such as 0xFF give F and F, so six bytes give a 12-character string.
	 */
	private static String hexDump (byte buf[])
	{
		StringBuffer sb = null;
		int j,length = 0;
		if (buf!=null)
			length = buf.length;
		sb = new StringBuffer (length);
		for (int i = 0; i < buf.length; i++)
		{
			j = (buf[i] >> 4) & 0x0F;
			sb.append (hexchars[j]);
			sb.append (hexchars[buf[i] & 0x0F]);
		}
		return sb.toString ();
	}

	private static String getLibrary(String os_arch)
	{
		String library=null;
		Properties prop = new Properties();
		FileInputStream fis = null;
		// Any exception, including the one from loading a missing resource, is logged as a warning
		// and yields null, which the static block treats as nothing to load.
		try (InputStream in = NativeLibraryUtil.class.getResourceAsStream(nativeLibraryFileName)) {
			logger.debug(sourceClass,"inputstream in NLU","inputstream:"+in);
			prop.load(in);
			library = prop.getProperty(os_arch);
			if (library!=null)
			{
				logger.debug(sourceClass,"getLibrary","library:"+library+"is present");
			}
			else
			{
				logger.warning(sourceClass,"getLibrary","libraryis not present");
			}
		}catch (Exception ex)
		{
			logger.warning(sourceClass,"static","exception in getLibrary",ex);
		}
	return library;
	}

	public static void main(String[] args) {
		new NativeLibraryUtil();

	}

}
