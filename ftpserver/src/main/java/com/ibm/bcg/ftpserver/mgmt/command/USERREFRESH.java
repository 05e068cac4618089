package com.ibm.bcg.ftpserver.mgmt.command;

import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerRequest;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerResponse;
import com.ibm.bcg.ftpserver.usermanager.FTPServerUserManager;

import org.apache.ftpserver.ftplet.FtpException;

/**
 * <code>USERREFRESH</code> This class is an implementation of FTPManagementCommand. This class is meant for
 * refreshing the user cache.
 * 
 */
public class USERREFRESH extends AbstractFTPManagementCommand {

	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69."
			+ " (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * This method refreshes the user cache by reconfiguring the user manager.
	 */
	public void execute(FTPManagementServerRequest request, FTPManagementServerResponse response) throws FtpException {
		try {
			// The intermediate cast to Object skips the compile-time type check. A manager of
			// another type fails only at run time, with a ClassCastException caught below.
			FTPServerUserManager ftpUsrMgr = (FTPServerUserManager) (Object) request.getContext().getUserManager();
			ftpUsrMgr.configure();
			response.setResponse("0");
		} catch (Exception ex) {
			// A null context, a wrong manager type and a failing configure() all end here. Only
			// the message text is kept, not the cause, and no response is set.
			throw new FtpException("Unable to refresh user cache." + ex.getMessage());
		}
	}
}
