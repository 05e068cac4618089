package com.ibm.bcg.server.transport;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.ediint.ASPackager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.pkg.NullPackaging;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

/**
 * Factory which returns the process used to package a document in the server transport layer,
 * chosen by the to packaging of the document.
 */
public class TransportPackagingFactory implements BusinessProcessFactory {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	// source Class name for logging
	private static final String sourceClass = TransportPackagingFactory.class.getName();

	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Constructor; loads the router properties and logs the creation.
	 */
	public TransportPackagingFactory() {
		final String sourceMethod = "TransportPackagingFactory";
		try {

			// Called only so the router properties are loaded; any exception is printed, so
			// construction always completes.
			RouterProperty vp = RouterProperty.getInstance();
			vp = null;
			m_logger.debug(sourceClass, sourceMethod, "TransportPackagingFactory()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Construct an Instance for the packaging process in an END to END WorkFlow.
	 * When an exception happened in <CODE>getInstance</CODE>, the error message is attached to the document and null is returned.
	 *
	 * @param vcDoc The business document to be packaged.
	 */
	public BusinessProcess getInstance(BusinessDocument vcDoc) {
		final String sourceMethod = "getInstance";
		m_logger.debug(sourceClass, sourceMethod, "getInstance()");
		if (vcDoc == null)
			return null;

		Message msg = null;
		Message[] msgArray = new Message[1];
		String thisClassName = this.getClass().getName();

		// Only toPackaging decides the process. The from packaging appears only in the debug line,
		// and the version plays no part in the choice.
		String frPackaging = vcDoc.getValue("FromPackagingName");
		String toPackaging = vcDoc.getValue("ToPackagingName");
		String toVersion = vcDoc.getValue("ToPackagingVersion");

		try {
			m_logger.debug(sourceClass, sourceMethod, "frPackaging=" + frPackaging + "; toPackaging=" + toPackaging);
			// Exact, case-sensitive match on "AS". A missing or any other to packaging gets
			// NullPackaging.
			if (toPackaging != null && toPackaging.compareTo("AS") == 0) {
				m_logger.debug(sourceClass, sourceMethod, "AS1/AS2 Packaging");
				return new ASPackager();
			} //end as1/as2
			else {
				return new NullPackaging();
			}
		} catch (Exception e) {
			// The failure is logged at info level and reported to the document as event 031
			// through the finally block.
			m_logger.info(sourceClass, sourceMethod, "Exception=" + e.getMessage());
			msg =
				Util.logError(
					vcDoc,
					EventUtil.genEventCd("031"),
					"Failed",
					thisClassName,
					e.getMessage(),
					"3",
					e);
			return null;
		} finally {
			// Logged at info level on every call, including successful ones where msg is still
			// null.
			m_logger.info(sourceClass, sourceMethod, "finally msg = " + msg);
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

	/**
	 * The context and workflow config play no part in the choice. Any document that is not a
	 * BusinessDocument fails the cast.
	 */
	public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig, BusinessDocumentInterface bDoc) {
		return getInstance((BusinessDocument) bDoc);
	}

	public void returnBusinessProcess(BusinessProcessInterface bp) {
		returnInstance((BusinessProcess) bp, true);
	}

}
