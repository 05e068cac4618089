package com.ibm.bcg.ftpserver.mgmt.command;

import com.ibm.bcg.ftpserver.mgmt.FTPManagementCommand;

/**
 * <code>AbstractFTPManagementCommand</code> This class is the abstract base of FTPManagementCommand implementations.
 * The derived classes implement the execute method, which performs an operation on the FTPServer and sets the result
 * on the response, so all the implementations behave as commands.
 * 
 */
public abstract class AbstractFTPManagementCommand implements FTPManagementCommand {

	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69."
			+ " (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
}
