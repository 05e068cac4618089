/*
 * Holds the settings of one polling target in public fields with defaults. It treats targets as
 * equal when their id matches, and builds a multi-line text dump of the settings in which the
 * password is masked.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.util.CronSchedule;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class PollTarget {

	public static final String copyright =
		"Licensed Material - Property of Example Corp "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/**
	 * The id alone decides equality and the hash code, so two targets with different settings but
	 * the same id count as the same key in hashed collections.
	 */
	public int id;
	public String name;
	public String description;
	public String type;
	public String destination;
	public String user;
	public String password;
	public String location;
	public File locationFile = null;
	public String providerURL;
	public String providerPackage;
	public String jndiFactory;
	public String receiverFactory;
	public String fileExclusionList;

	public int port;
	public int workerThreadCount = 1;
	public int timeout;

	public boolean secureConnectionReq = false;
	public boolean enable = false;

	public int rowTS = -1;
	public Date createDate = null;

	public CronSchedule cronSchedule;

	public HashMap destList = new HashMap();

	public int pollInterval = 5; // default poll interval 
	public int fileUnchangeInterval = 3; // default time to token for file to stop changing
	
	/**
	 * compairs this class with another object and returns true
	 * if both are poll targets with the same id
	 * 
	 * @param obj - Object
	 * @return boolean
	 */
	@Override
	public boolean equals(Object obj) {

		// instanceof is false for null and for other types, so equals(null) returns false before
		// any cast happens.
		if (obj instanceof PollTarget) {

			PollTarget pt = (PollTarget) obj;

			return this.id == pt.id;

		} 
		return false;
		
	} /*end equals*/
	
	@Override
	public int hashCode() {
		// Returning the id keeps hashCode consistent with equals, since equal targets always share
		// the same id.
		return id;
	}
	
	
	@Override
	public String toString () {
		
		StringBuffer sb = new StringBuffer();
		
		// Each setting is written as name=value on its own line ending in a carriage return and
		// line feed.
		sb.append("PollTarget>id="+id+"\r\n");
		sb.append("name="+name+"\r\n");
		sb.append("description="+description+"\r\n");
		sb.append("type="+type+"\r\n");
		sb.append("destination="+destination+"\r\n");
		sb.append("user="+user+"\r\n");
		// An unset password prints as "null". Any other value is replaced by asterisks, so the
		// password text does not appear in the output.
		sb.append("password="+(password == null ? "null" : "********")+"\r\n");
		sb.append("location="+location+"\r\n");
		sb.append("providerURL="+providerURL+"\r\n");
		sb.append("providerPackage="+providerPackage+"\r\n");
		sb.append("jndiFactory="+jndiFactory+"\r\n");
		sb.append("receiverFactory="+receiverFactory+"\r\n");
		sb.append("port="+port+"\r\n");
		sb.append("timeout="+timeout+"\r\n");
		sb.append("workerThreadCount="+workerThreadCount+"\r\n");
		sb.append("enable="+enable+"\r\n");
		sb.append("fileExclusionList="+fileExclusionList+"\r\n");
		
		sb.append("rowTS="+rowTS+"\r\n");
		sb.append("createDate="+createDate+"\r\n");
		sb.append("cronSchedule="+cronSchedule+"\r\n");
		// The map prints through its own toString, listing its entries in braces.
		sb.append("destList="+destList+"\r\n");

		sb.append("pollInterval="+pollInterval+"\r\n");
		sb.append("fileUnchangeInterval="+fileUnchangeInterval+"\r\n");
		
		return sb.toString();
		
	}	/*end toString*/
	
}
