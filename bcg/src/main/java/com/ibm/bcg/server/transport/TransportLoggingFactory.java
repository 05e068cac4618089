package com.ibm.bcg.server.transport;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.ediint.ASLogger;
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
 * Factory which returns the process that logs a document in the transport layer. The choice rests
 * on the from packaging (AS, ebMS: inbound documents only) and, for ebMS, the from protocol. Each call builds a new instance.
 */
public class TransportLoggingFactory implements BusinessProcessFactory {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	// source Class name for logging
	private static final String sourceClass = TransportLoggingFactory.class.getName();

	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Constructor; loads the router properties and logs the creation.
	 */
	public TransportLoggingFactory() {
		final String sourceMethod = "TransportLoggingFactory";
		try {
			// Called only so the router properties are loaded; any exception is printed, so
			// construction always completes.
			RouterProperty vp = RouterProperty.getInstance();
			vp = null;
			m_logger.debug(sourceClass, sourceMethod, "TransportLoggingFactory()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Construct an Instance for the transport logging process, chosen by the from packaging and from protocol.
	 * When an exception happens, the error message is attached to the document and null is returned.
	 * @param vcDoc The business document to be logged.
	 */
	public BusinessProcess getInstance(BusinessDocument vcDoc) {
		final String sourceMethod = "getInstance";
		m_logger.debug(sourceClass, sourceMethod, "getInstance()");
		if (vcDoc == null)
			return null;

		Message msg = null;
		Message[] msgArray = new Message[1];
		String thisClassName = this.getClass().getName();

		String frPackaging = vcDoc.getValue("FromPackagingName");
		String toPackaging = vcDoc.getValue("ToPackagingName");
		String frProtocol = vcDoc.getValue("FromProtocolName");
		try {
			m_logger.debug(sourceClass, sourceMethod, "frPackaging=" + frPackaging + "; toPackaging=" + toPackaging);
			// The "AS" match is exact and case-sensitive, while the names below ignore case. A
			// null frPackaging fails every test and falls through to NullPackaging.
			// Only an inbound document is logged here as AS or ebMS: an outbound one (made from its
			// inbound one, ORIGINAL_VCDOC) was logged by the AS packaging that made it, or as ebMS with it.
			if (vcDoc.getTempObject("ORIGINAL_VCDOC") == null && "AS".equals(frPackaging)) {
				m_logger.debug(sourceClass, sourceMethod, "AS1/AS2 Packaging");
				return new ASLogger();
			} //end as1/as2
			// These classes are loaded by name at run time. A missing class or a failed
			// construction ends in the catch with event 031 and a null result.
			if (vcDoc.getTempObject("ORIGINAL_VCDOC") == null && "ebMS".equalsIgnoreCase(frPackaging)) {
				m_logger.debug(sourceClass, sourceMethod, "EBMS Packaging");
				String className = "com.ibm.bcg.server.EBMSLogging";
				return (BusinessProcess) Class.forName(className).newInstance();
			} //end EBMS
			else if ("Backend Integration".equalsIgnoreCase(frPackaging) && "ebMS".equalsIgnoreCase(frProtocol)) {
				// Both "Backend Integration" and "N/A" packaging with an ebMS from protocol get
				// the same outbound logging class.
				m_logger.debug(sourceClass, sourceMethod, "Backend Packainging");
				String className = "com.ibm.bcg.server.EBMSOutboundLogging";
				m_logger.debug(sourceClass, sourceMethod, "EBMSOutBoundLogging returned");
				return (BusinessProcess) Class.forName(className).newInstance();
			} //end EBMS
			else if ("N/A".equalsIgnoreCase(frPackaging) && "ebMS".equalsIgnoreCase(frProtocol)) {
				m_logger.debug(sourceClass, sourceMethod, "Backend Packainging");
				String className = "com.ibm.bcg.server.EBMSOutboundLogging";
				m_logger.debug(sourceClass, sourceMethod, "EBMSOutBoundLogging returned");
				return (BusinessProcess) Class.forName(className).newInstance();
			} //end EBMS
			else {
				return new NullPackaging();
			}
		} catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod, "Exception=" + e.getMessage());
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
			// Logged on every call. msg is non-null only after a failure, and only then are
			// messages attached to the document.
			m_logger.debug(sourceClass, sourceMethod, "finally msg = " + msg);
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
		return getInstance((BusinessDocument) bDoc);
	}

	/**
	 * This overload also passes on only the document; the context plays no part.
	 */
	public BusinessProcessInterface getBusinessProcess(Context context, BusinessDocumentInterface bDoc) {
		return getInstance((BusinessDocument) bDoc);
	}

	public void returnBusinessProcess(BusinessProcessInterface bp) {
		returnInstance((BusinessProcess) bp, true);
	}

}
