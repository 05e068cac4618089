/*
 * Plain holder that pairs an activity name and database id with its RNPIP; toString prints only
 * the name and id.
 */
package com.ibm.bcg.rosettanet.pipInfo;

public class RNActivity {
	
	public static final String copyright = "Licensed Material - Property of Example Vendor "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Example Vendor Inc. 2001,2004 - All Rights Reserved."
		+ " The source code for this program is not published or other"
		+ "wisedivested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";	
	
	public String  name  = null;
	
	public Integer dbId = null;
	
	public RNPIP   pip   = null;
	
	public String toString() {
		return new String("ActitiyName=" + name + ", dbId=" + dbId);
	}
}
