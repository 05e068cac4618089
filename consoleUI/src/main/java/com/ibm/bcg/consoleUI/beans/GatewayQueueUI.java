/*
 * Fetches gateway queue summaries and queued gateway documents, and removes a queued document,
 * through the gatewayMgmt service object. Each method creates gatewayMgmt when null, calls it once
 * and closes it in finally; the catch blocks rethrow without logging.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.GQPagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

public class GatewayQueueUI extends BaseUI {

	public static String SS_NAME = "$Workfile: GatewayQueueUI.java $";
	public static String SS_AUTHOR = "$Author: Jdoe $";
	public static String SS_DATE = "$Date: 10/10/03 7:54p $";
	public static String SS_VERSION = "$Revision: 3 $";

	public ResultsList getGatewayQueueSummary(ClientInfo clientInfo,
			GQPagingInfo pagingInfo) throws Exception {

		try {

			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}

			ResultsList ret = gatewayMgmt.findGatewaysQueued(clientInfo,
					pagingInfo);

			localizeInfoDescription(clientInfo, ret);

			return ret;

		} catch (Exception e) {
			throw e;
		} finally {

			close(gatewayMgmt);

		}
	}

	public ResultsList getGatewayDocuments(ClientInfo clientInfo,
			GQPagingInfo pagingInfo) throws Exception {

		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}

			ResultsList ret = gatewayMgmt.findGatewayDocuments(clientInfo,
					pagingInfo);

			localizeInfoDescription(clientInfo, ret);

			return ret;

		} catch (Exception e) {
			throw e;
		} finally {

			close(gatewayMgmt);

		}

	}

	/**
	 * Takes no ClientInfo and calls failDocument with the gateway id and vuid, so there is no
	 * result to localize.
	 */
	public void removeDocument(Integer gwId, String vuid) throws Exception {

		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}

			gatewayMgmt.failDocument(gwId, vuid);

		} catch (Exception e) {
			throw e;
		} finally {

			close(gatewayMgmt);

		}

	}

}
