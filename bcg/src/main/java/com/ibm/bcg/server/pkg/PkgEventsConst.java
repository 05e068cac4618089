/*
 * Holds shared constants: a pipe separator and three-digit event codes for getting instances,
 * process entry and exit, and HPXML parsing outcomes. The codes are strings, so their leading
 * zeros are kept.
 */
package com.ibm.bcg.server.pkg;

public class PkgEventsConst {	

	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
	
	public final static String PIPE_STR = "|";
	public final static String GETINSTANCE_SUC = "030";
	public final static String PKG_GETINSTANCE_FAIL = "031";
	
	public final static String PROCESS_ENTRANCE = "032";
	public final static String PROCESS_EXIT = "033";
	
    public final static String HPXML_PARSING_SUC = "034";
    public final static String HPXML_PARSING_FAIL = "035";
    
    public final static String UNPKG_GETINSTANCE_FAIL = "036";

}
