/*
 * Bundles the FTP server, its context and its configuration with a map of parsed command
 * arguments, for a management command to read. The service builds a new instance for each command.
 */
package com.ibm.bcg.ftpserver.mgmt;

import java.util.HashMap;

import org.apache.ftpserver.ConfigurableFtpServerContext;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.ftplet.Configuration;

public class FTPManagementServerRequest {

	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. "
			+ "(C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private FtpServer ftpServer = null;
	private ConfigurableFtpServerContext context = null;
	private Configuration config = null;
	private HashMap attrib = null;

	
	/**
	 * The argument map starts empty, with an initial capacity of 5, until the service calls
	 * setAttributes.
	 */
	FTPManagementServerRequest(FtpServer ftpServer, ConfigurableFtpServerContext context, Configuration config) {
		this.ftpServer = ftpServer;
		this.config = config;
		this.context = context;
		attrib = new HashMap(5);
	}
	public Configuration getConfig() {
		return config;
	}
	public ConfigurableFtpServerContext getContext() {
		return context;
	}
	public FtpServer getFtpServer() {
		return ftpServer;
	}

	/**
	 * Returns null when no argument with that name was parsed.
	 */
	public Object getAttribute(String key) {
		return attrib.get(key);
	}

	/**
	 * Replaces the whole map by reference, so the caller and this request share one map.
	 */
	public void setAttributes(HashMap map) {
		attrib = map;
	}
	
	public HashMap getAttributes() {
		return attrib;
	}
}
