/*
 * Constants shared by the envelope packaging code: message IDs for logged errors, the namespace
 * for each envelope version, the version strings that select among them, and a content-ID prefix.
 */
package com.ibm.bcg.eai;

// Constants used by an implementation of PackagingHandlerInterface
// to package or unpackage a business document.
public class EAIConst
{
	public static final String copyright = "Licensed Material - Property of " +
	"Northwind Labs , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
	"(C) Copyright Northwind Labs 2001,2004, 2007 - All Rights "+
	"Reserved. The source code for this program is not published or "+
	"otherwisedivested of its trade secrets, irrespective of what has "+
	"beendeposited with the U.S. Copyright Office. ";

	 // Message IDs
    public final static String EAIUNPKG_EXCEPT = "270000";  
	/**
	 * Message IDs are passed to the logger as plain strings; EAIPackaging.process logs failures
	 * under the same value as EAIPKG_EXCEPT, but as a literal rather than through this constant.
	 */
	public final static String UNPKGERR_MISSINGHDR = "270001";  
	public final static String EAIPKG_EXCEPT = "270002";  
	public final static String UNPKGERR_PARSE = "270003";  
    
  	/**
  	 * EAIPackaging picks one of these three namespaces for the envelope root element by comparing
  	 * the version string against DEFAULT_VERSION, DEFAULT_VERSION2 or DEFAULT_VERSION3.
  	 */
  	public static final String EAINSURI = 
  		"http://www.ibm.com/websphere/bcg/2003/v1.0/wbipackaging";
  	
    // v1.1 namespace
  	public static final String EAINSURIV11 = 
  		"http://www.ibm.com/websphere/bcg/2004/v1.1/wbipackaging";
  	
  	// v1.2 namespace
  	public static final String EAINSURIV12 = 
  		"http://www.ibm.com/websphere/bcg/2006/v1.2/wbipackaging";
  	
  	/**
  	 * Compared with exact string equality, so "1.0" matches but "1" or "1.00" does not.
  	 */
  	public static final String DEFAULT_VERSION = "1.0";
  	
  	public static final String DEFAULT_VERSION2 = "1.1";
  	
  	public static final String DEFAULT_VERSION3 = "1.2";

  	public static final String CID="cid:";

}
