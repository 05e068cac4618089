package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.rosettanet.pkg.RNOUnPackaging;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

/**
 * Factory which allocates the process used to unpackage an incoming business
 * document, based on the from and to protocol of the document.
 */
public class UnPackagingFactory implements BusinessProcessFactory {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	// source Class name for logging
	private static final String sourceClass = UnPackagingFactory.class.getName();

	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Constructor; loads the router properties and logs the creation.
	 */
	public UnPackagingFactory() {
		final String sourceMethod = "UnPackagingFactory";
		try {
			// Called only so the router properties are loaded; the reference is dropped at once.
			// Any exception is printed, not thrown, so construction always completes.
			RouterProperty vp = RouterProperty.getInstance();
			vp = null;
			m_logger.debug(sourceClass, sourceMethod, "UnPackagingFactory()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Construct an Instance for UnPackaging process in an END to END WorkFlow. When an exception happened in <CODE>getInstance</CODE>,
	 * the error message is attached to the document and null is returned.
	 *
	 * @param vcDoc The business document to be unpacked.
	 */
	public BusinessProcess getInstance(BusinessDocument vcDoc) {
		final String sourceMethod = "getInstance";
		m_logger.debug(sourceClass, sourceMethod, "getInstance()");
		// A null document yields null without logging an error or attaching a message.
		if (vcDoc == null)
			return null;

		Message msg = null;
		Message[] msgArray = new Message[1];
		String thisClassName = this.getClass().getName();

		String frProtocol = vcDoc.getValue("FromProtocolName");
		String toProtocol = vcDoc.getValue("ToProtocolName");
		String vcGenFlg = vcDoc.getValue("x-VC-bcg-generated");
		String vcDocType = vcDoc.getValue("x-VC-vc-generated-doctype");

		// Only the presence of x-VC-bcg-generated counts, not its value. The doc type match
		// ignores case, but the protocol names below must match "RosettaNet" exactly.
		try {
			// generated RosettaNet signals and 0A1 documents need no unpackaging
			if ((vcGenFlg != null) && (vcDocType != null) && (vcDocType.equalsIgnoreCase("RNSignal") || vcDocType.equalsIgnoreCase("RN0A1"))) {
				m_logger.debug(sourceClass, sourceMethod, "VC generated RosettaNet Signal/0A1 Unpackaging");
				return new NullUnPackaging();
			} else if (frProtocol.compareTo("RosettaNet") == 0) {
				// A missing FromProtocolName throws a NullPointerException. The catch turns that
				// into event 036 and a null result. The inbound fixed workflow unpackages before
				// the channel check sets ToProtocolName, so a missing one is not a pass-through.
				if ("RosettaNet".equals(toProtocol)) {
					m_logger.debug(sourceClass, sourceMethod, "RosettaNet Passthru UnPackaging");
					return new RNPassThruUnPackaging();
				} else {
					m_logger.debug(sourceClass, sourceMethod, "RosettaNet Unpackaging");
					return new RNOUnPackaging();
				}
			} else
				return new NullUnPackaging();
		} catch (Exception e) {
			m_logger.info(sourceClass, sourceMethod, "Exception=" + e.getMessage());
			// The exception is logged only at info level; the failure event reaches the document
			// through the finally block.
			msg = Util.logError(vcDoc, EventUtil.genEventCd("036"), "Failed", thisClassName, e.getMessage(), "3", e);
			return null;
		} finally {
			// msg is set only in the catch, so messages are attached only when choosing the
			// process failed. A successful call leaves the document's messages untouched.
			if (msg != null) {
				msgArray[0] = msg;
				vcDoc.setNewMessages(msgArray);
			}
		}
	} //getInstance

	/**
	 * Instances are not pooled, so nothing is done here.
	 * @param bp the process being returned.
	 * @param isValid whether the process is still usable.
	 */
	public void returnInstance(BusinessProcess bp, boolean isValid) {
		return;
	}

	/**
	 * Nothing to reset.
	 * @return always true.
	 */
	public boolean reset() {
		return true;
	}

	public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig, BusinessDocumentInterface bDoc) {
		// The context and workflow config play no part in the choice. Any document that is not a
		// BusinessDocument fails the cast with a ClassCastException.
		return getInstance((BusinessDocument) bDoc);
	}

	public void returnBusinessProcess(BusinessProcessInterface bp) {
		returnInstance((BusinessProcess) bp, true);
	}

}
