/*
 * Checks that a document carries seven transport headers, treating the literal text "null" as
 * missing. If any is missing, it records an error message on the document. Otherwise it labels the
 * document as Builder packaging, version 1.0, unless a from-packaging name is already set. The
 * document itself is returned either way; the context-based entry point only fetches the database
 * connection and delegates.
 */
package com.ibm.bcg.server.transport;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.Util;

import java.sql.Connection;
import java.util.Vector;

/**
 * Checks that the document carries all required transport headers and, if so,
 * marks it as Builder packaging when no from-packaging has been set yet.
 */
public class BuilderTransportUnPackaging implements BusinessProcess {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private static final String MODULE = BuilderTransportUnPackaging.class.getName();
	/**
	 * Event code given to Util.logError when one or more required headers are missing.
	 */
	private static final String ERR_UNPACKAGE = "210011";
	/**
	 * A header may hold this four-character string instead of being absent; the checks below treat
	 * it as absent.
	 */
	private static final String NULL = "null";

	/* Process the business document.
	 *
	 * @param vcDoc business business document being processed
	 */
	public BusinessDocument process(BusinessDocument vcDoc, java.sql.Connection transConn) {
		final String methodName = "process";
		if (vcDoc == null) {
			return null;
		}
		if (DebugLogger.isDebugEnabled(MODULE)) {
			DebugLogger.debug(MODULE, methodName, "BuilderTransportUnPackaging() - enter");
		}

		Vector msgVec = new Vector();
		try {
			String senderId = vcDoc.getValue("x-aux-sender-id");
			String receiverId = vcDoc.getValue("x-aux-receiver-id");
			String processCd = vcDoc.getValue("x-aux-process-type");
			String processVer = vcDoc.getValue("x-aux-process-version");
			String protocol = vcDoc.getValue("x-aux-protocol");
			String protocolVer = vcDoc.getValue("x-aux-protocol-version");
			String systemMsgId = vcDoc.getValue("x-aux-system-msg-id");

			// Each header equal to "null" is cleared to Java null, so that the single
			// missing-header test below covers both absent and literal-null values.
			if (senderId != null) {
				//remove null literal
				if (senderId.equals(NULL)) {
					senderId = null;
				}
			}
			if (receiverId != null) {
				//remove null literal
				if (receiverId.equals(NULL)) {
					receiverId = null;
				}
			}
			if (processCd != null) {
				//remove null literal
				if (processCd.equals(NULL)) {
					processCd = null;
				}
			}
			if (processVer != null) {
				//remove null literal
				if (processVer.equals(NULL)) {
					processVer = null;
				}
			}
			if (protocol != null) {
				//remove null literal
				if (protocol.equals(NULL)) {
					protocol = null;
				}
			}
			if (protocolVer != null) {
				//remove null literal
				if (protocolVer.equals(NULL)) {
					protocolVer = null;
				}
			}
			if (systemMsgId != null) {
				//remove null literal
				if (systemMsgId.equals(NULL)) {
					systemMsgId = null;
				}
			}
			// One missing header fails the check for the whole document. For example, if only
			// x-aux-system-msg-id holds "null", the report still lists all seven values, ending
			// with "x-aux-system-msg-id=null".
			if ((senderId == null) || (receiverId == null) || (processCd == null) || (processVer == null) || (protocol == null) || (protocolVer == null) || (systemMsgId == null)) {
				StringBuffer buff = new StringBuffer();
				buff.append("x-aux-sender-id" + "=" + senderId + "\n");
				buff.append("x-aux-receiver-id" + "=" + receiverId + "\n");
				buff.append("x-aux-protocol" + "=" + protocol + "\n");
				buff.append("x-aux-protocol-version" + "=" + protocolVer + "\n");
				buff.append("x-aux-process-type" + "=" + processCd + "\n");
				buff.append("x-aux-process-version" + "=" + processVer + "\n");
				buff.append("x-aux-system-msg-id" + "=" + systemMsgId);
				DebugLogger.error(MODULE, methodName, "Insufficient transport headers" + "=" + buff.toString());
				// The message is only collected here and is attached in the finally block; the
				// method still returns the document, not null.
				Message msg =
					Util.logError(
						vcDoc,
						BuilderTransportUnPackaging.ERR_UNPACKAGE,
						"Failed",
						BuilderTransportUnPackaging.MODULE,
						buff.toString(),
						"1");
				msgVec.add(msg);
			} else {
				String builderName = "Builder";
				String version = "1.0";
				// A from-packaging name set by an earlier step is kept, and the version is written
				// only together with the name, so the two are never mixed.
				if (vcDoc.getValue("FromPackagingName") == null) {
					if (DebugLogger.isInfoEnabled(MODULE)) {
						DebugLogger.info(MODULE, methodName, "Set FromPackagingName to " + builderName + " " + version);
					}
					vcDoc.setValue("FromPackagingName", builderName);
					vcDoc.setValue("FromPackagingVersion", version);
				} else {
					if (DebugLogger.isInfoEnabled(MODULE)) {
						DebugLogger.info(MODULE, methodName, "FromPackagingName already been set, name=" + vcDoc.getValue("FromPackagingName"));
					}
				}
			}
		} catch (Exception e) {
			// The exception is only logged and no error message is added, so the document goes on
			// with just the messages collected before the failure.
			DebugLogger.error(MODULE, methodName, "process()", e);
		} finally {
			// Runs on every path after the null check; when nothing failed it passes an empty
			// array.
			vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[] {
			}));
		}
		return vcDoc;
	}

	/**
	 * Nothing to reset.
	 *
	 * @return always true.
	 */
	public boolean reset() {
		return true;
	}

	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
		// The connection is read from the context key "DBConnection", so a value of any other type
		// fails this cast.
		Connection connection = (Connection) context.getContext("DBConnection");
		return process((BusinessDocument) bDoc, connection);
	}
}
