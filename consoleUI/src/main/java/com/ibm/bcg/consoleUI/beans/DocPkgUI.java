/*
 * Looks up AS2 document packages, the documents inside them and the MDN state list by delegating
 * to the docPkgMgmt field inherited from BaseUI. Each method calls initDocPkgMgmt only when the
 * field is null and localizes the result with the caller's ClientInfo. Each then passes the field
 * to close in a finally block, so close runs after both success and failure. Errors are logged at
 * level 1 when VERBOSE is set and rethrown unchanged.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.docPackaging.DocPkgConstants;
import com.ibm.bcg.consoleEJB.docPackaging.DocPkgInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

public class DocPkgUI extends BaseUI implements DocPkgConstants {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public static String SS_NAME = "$Workfile: DocPkgUI.java $";
	public static String SS_AUTHOR = "$Author: Tlindqvist $";
	public static String SS_DATE = "$Date: 10/10/03 7:54p $";
	public static String SS_VERSION = "$Revision: 3 $";

	/**
	 * A single package is identified by the pair of AS2 message id and AS2 sender, both passed
	 * through as given.
	 */
	public DocPkgInfo getAS2DocDetail(ClientInfo initClientInfo,
			String inAS2Message, String inAS2Sender) throws Exception {
		try {
			if (docPkgMgmt == null) {
				initDocPkgMgmt();
			}
			DocPkgInfo docPkgInfo = docPkgMgmt.findAS2DocDetail(initClientInfo,
					inAS2Message, inAS2Sender);

			// Localization runs inside the try, so a failure there is logged and rethrown like a
			// lookup failure, and close still follows.
			localizeInfoDescription(initClientInfo, docPkgInfo);

			return docPkgInfo;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(getClass(), 1,
						"In getAS2DocDetail(): " + e);
			throw e;

		} finally {
			close(docPkgMgmt);
		}
	}

	/**
	 * The management layer applies paging according to pagingInfo; this method only localizes the
	 * ResultsList it gets back.
	 */
	public ResultsList getDocPkgs(ClientInfo initClientInfo,
			PagingInfo pagingInfo) throws Exception {
		try {
			if (docPkgMgmt == null) {
				initDocPkgMgmt();
			}
			ResultsList resultsList = docPkgMgmt.findDocPkgs(initClientInfo,
					pagingInfo);

			localizeInfoDescription(initClientInfo, resultsList);

			return resultsList;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(getClass(), 1,
						"In getAS2DocDetail(): " + e);
			throw e;

		} finally {
			close(docPkgMgmt);
		}
	}

	/**
	 * Uses the same message and sender pair as getAS2DocDetail, but returns the documents inside
	 * the package as a list.
	 */
	public List getPkgDocuments(ClientInfo initClientInfo, String inAS2Message,
			String inAS2Sender) throws Exception {
		try {
			if (docPkgMgmt == null) {
				initDocPkgMgmt();
			}
			List list = docPkgMgmt.findPkgDocuments(initClientInfo,
					inAS2Message, inAS2Sender);

			localizeInfoDescription(initClientInfo, list);

			return list;
		} catch (Exception e) {
			if (VERBOSE)
				logger.log(getClass(), 1,
						"In getAS2DocDetail(): " + e);
			throw e;

		} finally {
			close(docPkgMgmt);
		}

	}

	/**
	 * Takes no filter: the whole MDN state list from the management layer is localized and
	 * returned.
	 */
	public List selectMdnStateList(ClientInfo initClientInfo) throws Exception {
		try {
			if (docPkgMgmt == null) {
				initDocPkgMgmt();
			}

			List list = docPkgMgmt.selectMdnStateList(initClientInfo);

			localizeInfoDescription(initClientInfo, list);

			return list;

		} catch (Exception e) {
			if (VERBOSE)
				logger.log(getClass(), 1, "In selectMdnStateList(): " + e);
			throw e;

		} finally {
			close(docPkgMgmt);
		}
	}
}
