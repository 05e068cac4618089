/*
 * Loads a platform-specific native library once, during class initialization, and exposes the MAC
 * address bytes and process id that library reports. The static initializer builds an
 * "osName_osArch" key, looks it up in a classpath properties resource, and loads the named
 * library, falling back to a second comma-separated name if the first fails to link. On success it
 * caches the native results in static fields. On any failure it prints the stack trace, leaving
 * mac null and pid zero.
 */
package com.ibm.bcg.server.util;

import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

public class NativeLibraryUtil {
	
	public static final String copyright = 
		 "Licensed Materials - Property of Northwind , 5724-L68, 5724-L69. " +
		 "(C) Copyright Northwind Systems 2008 - All Rights Reserved. " +
		 "US Government Users Restricted Rights - Use, duplication or disclosure " +
		 "restricted by GSA ADP Schedule Contract with Northwind Systems.";



	private static String osName = null;
	private static String osArch = null;
	private static byte[] mac = null;
	private static int pid =0;
	private static String library = null;
	private static String nativeLibraryFileName = "/nativeLibraries.properties";
	
	static{
		try {
			osName = System.getProperty("os.name");
			osArch = System.getProperty("os.arch");
			if (osName.indexOf("Windows") > -1)
				osName = "Windows";

			// For example, os.name "Windows 7" with os.arch "x86" gives the key "Windows_x86",
			// since any Windows variant is collapsed first.
			String os_arch = osName+"_"+osArch;
			System.out.println("NativeLibraryUtil - osName : "+osName);
			System.out.println("NativeLibraryUtil - Platform detected : " + os_arch);

			if (library == null)
			library = getLibrary(os_arch);

			if (library != null) {
				// the entry may name a fallback library after a comma
				StringTokenizer tokens = new StringTokenizer(library,",");
				try{
					library = tokens.nextToken();
					System.loadLibrary(library);
				}catch (UnsatisfiedLinkError excp){
					// Without a second name, the original link error propagates to the outer
					// catch.
					if (tokens.hasMoreTokens())
						library = tokens.nextToken();
					else throw excp;
						
					System.loadLibrary(library);
				}

				// The native calls run only after a library has loaded.
				mac = getmac();
			    pid = getpid();
			}
			
		} 
		catch(UnsatisfiedLinkError e){
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}

	private static native int getpid();
	private static native byte[] getmac(); 
	
	public static String getMAC() throws Exception{
		// A null mac means the static initializer did not load a library.
		if (mac == null) throw new Exception("Native Library not found....");
		return hexDump(mac);
	}		
	
	public static int getPid(){
	 return pid;	
	}
	
    private static final char[] hexchars = {
		                                      '0', '1', '2', '3', '4', '5', '6', '7',
		   '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
		
	private static String hexDump(byte buf[])
	{ 
	     StringBuffer sb = null;
	     int length = 0;

       if(buf!=null)
	    length = buf.length;
        sb = new StringBuffer(length);		
	    for(int i = 0; i < buf.length; i++)
	    {
	         // Masking undoes sign extension: byte 0xAB (-85) shifts to -6, and & 0xf gives 10, so
	         // 'A'; the low nibble gives 'B'.
	         int j = buf[i] >> 4 & 0xf;
	         sb.append(hexchars[j]);
	         sb.append(hexchars[buf[i] & 0xf]);
	    }     	    
	    
	    return sb.toString();     
	}
	
	private static String getLibrary(String os_arch) throws Exception{
		String library = null;
		InputStream in = null;
		Properties prop = new Properties();
		
		try {
		
			in = NativeLibraryUtil.class.getResourceAsStream(nativeLibraryFileName);
			prop.load(in);
			in.close();

			library = prop.getProperty(os_arch);

			// A missing key becomes an exception that the static initializer catches and prints.
			if (library == null) throw new Exception("Native Library is not found");
		}
		catch (Exception ex){
			throw ex;
		}
		finally {
			if (in != null) in.close();
		}
		
		return library;
	}
	
	public NativeLibraryUtil(){}
	
	
	public static void main(String[] args) {
		// Creating an instance forces class initialization, so main only performs the load and
		// prints the platform lines.
		new NativeLibraryUtil();
		
	}

}
