/*
 * Root object for the user XML file: it holds the Vector of FTPUser records that the XML mapping
 * fills and that FTPUserXMLUtil reads back.
 */
package com.ibm.bcg.ftpserver.usermanager;

import java.util.Vector;

public class FTPUserCollection {
	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. " +
	"(C) Copyright Example Corp. 2008 - All Rights Reserved." +
	" US Government Users Restricted Rights - Use, duplication " +
	"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * The XML mapping names this field by the string "persistUsers", so renaming the field means
	 * changing that string too.
	 */
	private Vector persistUsers = new Vector();

	public FTPUserCollection() {

	}

	/**
	 * @return Returns the persistUsers.
	 */
	public Vector getPersistUsers() {
		return persistUsers;
	}

	/**
	 * @param persistUsers
	 *            The persistUsers to set.
	 */
	public void setPersistUsers(Vector persistUsers) {
		this.persistUsers = persistUsers;
	}
}
