/*
 * Returns a client's transport types from the inherited transport-type manager, creating the
 * manager on first use and passing it to close after each call, whether the lookup returns or
 * throws.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.shared.ClientInfo;

import java.util.List;

public class TransportUI extends BaseUI {

	public static final String copyright = "Licensed Material - Property of IBM , "
		+ "5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with IBM Corp.";

	public List getTransportTypes(ClientInfo clientInfo) throws Exception {
		try {
			if (transportTypeMgmt == null)
				initTransportTypeMgmt();
			return transportTypeMgmt.findTransportTypes(clientInfo);
		}
		catch (Exception e) {
			throw e;   
		}
		finally {
			close(transportTypeMgmt);
		}
	}
	
}
