package com.ibm.bcg.ftpserver.mgmt.command;

import com.ibm.bcg.ftpserver.mgmt.BCGSslConfigMgr;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerRequest;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerResponse;
import com.ibm.bcg.ftpserver.ssl.BCGSslImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.ftpserver.ftplet.FtpException;

/**
 * 
 * <code>SECURITYINFOREFRESH</code> The object of this class causes re-initialization of the SSL related configurations.
 * It refreshes the individual SSL Configuration objects held in the SSL instance pool.
 * 
 * 
 */
public class SECURITYINFOREFRESH extends AbstractFTPManagementCommand {

	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69."
			+ " (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	/**
	 * In this method Iterator is associated with SSLInstancePool and objects are cast as BCGSslImpl objects as refresh
	 * is defined on this class.
	 */
	public void execute(FTPManagementServerRequest request, FTPManagementServerResponse response) throws FtpException {
		// This command never sets a response value, whatever number of pool entries is refreshed,
		// including none.
		BCGSslConfigMgr configMgr = BCGSslConfigMgr.getInstance();
		Set sslObjSet = configMgr.getSSLInstancePool().entrySet();
		Iterator setIter = sslObjSet.iterator();
		BCGSslImpl bcgSslImpl = null;
		Object temp = null;
		while (setIter.hasNext()) {
			// Only the map values are used. Values that are not BCGSslImpl are skipped. An
			// exception from refresh ends the loop, and later entries are not refreshed.
			temp = ((Map.Entry) setIter.next()).getValue();
			if (temp instanceof BCGSslImpl) {
				bcgSslImpl = (BCGSslImpl) temp;
				bcgSslImpl.refresh();
			}
		}
	}
}
