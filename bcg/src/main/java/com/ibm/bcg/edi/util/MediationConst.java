/*
 * Holds shared key strings, each built by appending a suffix to the common "bcg.edi" prefix.
 */
package com.ibm.bcg.edi.util;

public interface MediationConst {

	static final  String copyright = "Licensed Material - Property of Acme ,5724-L68,5724-L69"
		                       + "  (C) Copyright Acme Corp. 2005- All Rights Reserved. "
		                       + "US Government Users Restricted Rights - Use, duplication or "
		                       + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	/**
	 * Interface fields are implicitly public static final; this StringBuffer build yields
	 * "bcg.edi.ENCODING" at class initialization, not as a compile-time constant, so callers read
	 * it from this interface rather than inlining it.
	 */
	public static String ENCODING = new StringBuffer("bcg.edi").append(".ENCODING").toString();
	public static String METADICTIONARY = new StringBuffer("bcg.edi").append(".METADICTIONARY").toString();
	public static String METADOCUMENT = new StringBuffer("bcg.edi").append(".METADOCUMENT").toString();
	public static String METASYNTAX = new StringBuffer("bcg.edi").append(".METASYNTAX").toString();
	
}
