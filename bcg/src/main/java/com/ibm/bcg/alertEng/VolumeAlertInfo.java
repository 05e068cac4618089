/*
 * Adds an int count and a start and end Date to AlertInfo for volume alerts.
 */
package com.ibm.bcg.alertEng;

import java.io.Serializable;
import java.util.Date;

public class VolumeAlertInfo extends AlertInfo implements Serializable {
	public  static final String copyright = 
			"Licensed Material - Property of ExampleCo ,"
			+" 5724-E75,5724-E87,5724-L68,5724-L69.  (C) "
			+ "Copyright ExampleCo 2001,2004 - All Rights Reserved. The source "
			+ "code for this program is not published or otherwise"
			+"divested of its trade secrets, irrespective of what has been"
			+"deposited with the U.S. Copyright Office. ";
	
	
	/**
	 * serial version ID
	 */
	private static final long serialVersionUID = 999999990012L;

	
	public int actual;
	public Date startTS;
	public Date endTS;

	/**
	 * Passes the definition and creation time to AlertInfo. The three added fields keep their
	 * defaults (0 and null) until a caller sets them.
	 */
	public VolumeAlertInfo(VolumeAlertDef alertDef, Date createdTS) {
		super(alertDef, createdTS);
	}
}
