/*
 * Holds the settings of a volume alert definition as public fields on top of AlertDef. It has no
 * behaviour of its own: other code reads and writes the fields directly, and the class can be
 * serialized.
 */
package com.ibm.bcg.alertEng;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Vector;

public class VolumeAlertDef extends AlertDef implements Serializable {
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
	private static final long serialVersionUID = 999999990011L;

	/**
	 * Codes for volumeType. The field is a plain int, so nothing here limits it to these three
	 * values.
	 */
	public static final int VOLUME_TYPE_EXPECTED = 1;
	public static final int VOLUME_TYPE_RANGE = 2;
	public static final int VOLUME_TYPE_ZERO = 3;

	/**
	 * Codes for frequencyType. RANGE is 2 and DAILY is 1, the reverse of their declaration order.
	 */
	public static final int FREQ_TYPE_RANGE = 2;
	public static final int FREQ_TYPE_DAILY = 1;
	
	public int volumeType;
	/**
	 * These are Integer rather than int, so each starts as null and may stay unset.
	 */
	public Integer expectedVolume;
	public Integer percentDeviation;
	public Integer rangeMin;
	public Integer rangeMax;	
	
	public int frequencyType;
	public String startTime;
	public String endTime;	
	public String processCd;
	/**
	 * Both are raw Vectors, so their element types are not checked here.
	 */
	public Vector daysOfWeek;
	public Vector daysOfMonth;
	public Timestamp lastEvalDate;
}
