/*
 * Wraps the VttMgmt bean for console use. Each public method obtains the bean through mgmt(),
 * which creates it lazily, makes one call, and then always calls close(vttMgmt) in a finally
 * block, even when the call throws. Exceptions are rethrown unchanged, without logging.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.vtt.ServiceHeader;
import com.ibm.bcg.consoleEJB.vtt.vttMgmtEJB.VttMgmt;
import com.ibm.bcg.shared.ClientInfo;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class VttUI extends BaseUI {
	public static final String copyright = "Licensed Material - Property of Examplesoft ,"
			+ " 5724-E75, 5724-E87. (C) Copyright Examplesoft Corp."
			+ " 2001,2003 - All Rights Reserved. US Government Users Restricted Rights -"
			+ " Use, duplication or disclosure restricted by GSA ADP Schedule"
			+ " Contract with Examplesoft Corp.";

	public static String SS_NAME = "$Workfile: VttUI.java $";

	public static String SS_AUTHOR = "$Author: Aroe $";

	public static String SS_DATE = "$Date: 11/04/03 5:07p $";

	public static String SS_VERSION = "$Revision: 6 $";

	public VttUI() {
	}

	public List getVttProcesses(ClientInfo clientInfo) throws Exception {
		try {
			// The return value is computed before the finally block runs, so close happens after
			// the EJB call but before the caller receives the list.
			return mgmt().findVttProcesses(clientInfo);
		} catch(Exception e) {
			throw e;
		} finally {
			this.close(vttMgmt);
		}
 	}

	public void deleteVttProcesses(ClientInfo clientInfo, String procIds) throws Exception {
		try {

			// procIds is a comma-separated list in which each entry holds three space-separated
			// tokens: an integer id and then two strings. For example, "12 A B,13 C D" deletes
			// (12, "A", "B") and then (13, "C", "D"). An empty string makes no calls.
			StringTokenizer tok = new StringTokenizer(procIds, ",");
			while(tok.hasMoreTokens()) {
				StringTokenizer tok2 = new StringTokenizer(tok.nextToken(), " ");
				// Deletes happen one entry at a time, so a malformed entry stops the loop after
				// earlier entries are already deleted. Fewer than three tokens throws
				// NoSuchElementException, and a non-integer first token throws
				// NumberFormatException. Tokens after the third are ignored.
				mgmt().deleteVttProcess(clientInfo, new Integer(tok2.nextToken()), tok2.nextToken(), tok2.nextToken());
			}

		} catch(Exception e) {
			throw e;
		} finally {
			this.close(vttMgmt);
 		}
	}

	public Map selectHubOwners(ClientInfo clientInfo) throws Exception {
		try {
			return mgmt().selectHubOwners(clientInfo);
		} catch(Exception e) {
			throw e;
		} finally {
			this.close(vttMgmt);
		}
	}

	public Map selectDestTypes(ClientInfo clientInfo) throws Exception {
		try {
			return mgmt().selectDestTypes(clientInfo);
		} catch(Exception e) {
			throw e;
		} finally {
			this.close(vttMgmt);
		}
	}

	public ServiceHeader buildServiceHeader(ClientInfo clientInfo, String dtdFile, boolean isReponse) throws Exception {
		try {
			return mgmt().buildServiceHeader(clientInfo, dtdFile, isReponse);
		} catch(Exception e) {
			throw e;
		} finally {
			this.close(vttMgmt);
		}
	}

	public void spoofRequestAck(ClientInfo inf, String initduns, String processInstanceId) throws Exception {
		try {
			mgmt().spoofRequestAck(inf, initduns, processInstanceId);
		} catch(Exception e) {
			throw e;
		} finally {
			this.close(vttMgmt);
		}
	}

	/**
	 * Returns the VTT management bean, initializing it first if needed.
	 */
	private VttMgmt mgmt() throws Exception
	{
		// vttMgmt is created on first use by initVttMgmt(), and later calls reuse it while it is
		// non-null.
		if (vttMgmt==null)
			initVttMgmt();
		return vttMgmt;
	}
}
