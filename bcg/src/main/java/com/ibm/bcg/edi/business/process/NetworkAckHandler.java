/*
 * Handles network acknowledgment documents in a business process flow. applies opens the BDO's
 * file as a WDIDataSrc and asks the acknowledgment processor whether it recognises the content.
 * process runs that processor over the same file, with a fresh WDIEvents on the thread context
 * collecting its events. With output, the BDO receives routing attributes built from the
 * acknowledgment's message properties, is marked Sent and gets one extra event picked by
 * acknowledgment type. init must run first, since it creates the BCGUtil that the other two
 * methods trace through.
 */
package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.impl.wdi.WDIDocument;
import com.ibm.edi.common.component.Terminal;
import com.ibm.edi.ibmvanackprocessor.IBMVanAckProcessor;

import java.io.File;

public class NetworkAckHandler implements BusinessProcessHandlerInterface{

	/**
	 * Stays null until init runs.
	 */
	BCGUtil bcgUtil = null;
	
	public static final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. 2005- All Rights Reserved.";

	public void init(Context context, Config config) {
		bcgUtil = new BCGUtil();
		bcgUtil.trace("Debug", null, "Inside NetAck init method");
	}

	public boolean applies(BusinessDocumentInterface bdo) {
		bcgUtil.trace("Debug", null, "Inside NetAck Applies Method");
        File f = bdo.getDocument();
        AbsDataSrc dataSrc = new WDIDataSrc(f);
        try {
            // The finally block closes the data source even if applies throws; a failure while
            // closing is only traced, so the answer from applies is still returned.
            return IBMVanAckProcessor.applies(dataSrc);
        } finally {
            try {
                dataSrc.close();
            } catch (Exception e) {
                bcgUtil.trace("Debug", null, "Exception occured" + e);
            }
        }
	}

	public BusinessDocumentInterface process(BusinessDocumentInterface bdo) {
		bcgUtil.trace("Debug", null, "Inside NetAck process Method");
		BusinessDocumentInterface busDoc = bdo;
		try {
			AbsGlobalContext context = AbsGlobalContext.getUniqueInstance();
			AbsThreadContext threadCtx = context.getThreadContext();
			// Events raised by the processor collect in this fresh WDIEvents and are read back
			// from the thread context below.
			threadCtx.setWdiEvents(new WDIEvents());
			IBMVanAckProcessor processor = new IBMVanAckProcessor();

			File f = busDoc.getDocument();

			AbsDataSrc dataSrc = new WDIDataSrc(f);
			AbsDocument absDoc = WDIDocument.getInstance();
			absDoc.setSrcDataSrc(dataSrc);
			// The source is closed once postContent returns, whether or not it threw, and before
			// either terminal is read.
			try {
				processor.getTerminal("input").postContent(absDoc);
			} finally {
				dataSrc.close();
			}
			Terminal errTerminal = processor.getTerminal("error");
			// Error content marks the BDO Failed but processing continues; if the output terminal
			// also holds a document, the state is later overwritten with Sent.
			if (errTerminal.extractContent() != null) {
				WDIEvents wdiEvents = threadCtx.getWdiEvents();
				busDoc.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents, busDoc));
				busDoc.setDocumentState("Failed");
			}

			absDoc = (AbsDocument) processor.getTerminal("output").extractContent();
			if (absDoc != null) {
				MsgProperties prop = absDoc.getMsgProperties();
				busDoc.setAttribute("MsgId", prop.getMsgProperty("MSGID"));
				// Combines account and user id with a dot; for example account A1 and user U2 give
				// A1.U2.
				busDoc.setAttribute("FromPartnerBusinessId", new StringBuffer(prop.getMsgProperty("SENDERACCOUNT")).append('.').append(prop.getMsgProperty("SENDERUSERID"))
						.toString());
				busDoc.setAttribute("user", prop.getMsgProperty("SENDERUSERID"));
				busDoc.setAttribute("ToPartnerBusinessId", prop.getMsgProperty("MSGRCVR"));
				// Protocol, process and packaging values are fixed constants, identical on the
				// From and To sides.
				busDoc.setAttribute("FromProtocolName", "IBMVANACKNOWLEDGMENT");
				busDoc.setAttribute("FromProtocolVersion", "1.0");
				busDoc.setAttribute("FromProcessCode", "ALL");
				busDoc.setAttribute("FromProcessVersion", "1.0");
				busDoc.setAttribute("FromPackagingCode", "None");
				busDoc.setAttribute("FromPackagingVersion", "N/A");
				busDoc.setAttribute("ToProtocolName", "IBMVANACKNOWLEDGMENT");
				busDoc.setAttribute("ToProtocolVersion", "1.0");
				busDoc.setAttribute("ToProcessCode", "ALL");
				busDoc.setAttribute("ToProcessVersion", "1.0");
				busDoc.setAttribute("ToPackagingCode", "None");
				busDoc.setAttribute("ToPackagingVersion", "N/A");
				busDoc.setDocumentState("Sent");
				WDIEvents wdiEvents = threadCtx.getWdiEvents();
				// The collected events are added before the type-specific event below.
				busDoc.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents, busDoc));
				EventInfo event = null;
				// ACKTYPE is checked against four values; a value matching none of them adds no
				// extra event.
				if (absDoc.getMsgProperty("ACKTYPE").equals("DELIVERY")) {
					// Eleven values, in the order the BCGEDIEM0125 event expects; the RECEIPT
					// event below uses the same list.
					String[] attributes = { absDoc.getMsgProperty("MSGID"), absDoc.getMsgProperty("SENDERACCOUNT"),
							absDoc.getMsgProperty("SENDERUSERID"), absDoc.getMsgProperty("MSGTYPE"), absDoc.getMsgProperty("MSGTEXT"), absDoc.getMsgProperty("MESSAGE NAME"),
							absDoc.getMsgProperty("MESSAGE CLASS"), absDoc.getMsgProperty("SEQUENCE NUMBER"), absDoc.getMsgProperty("DATE"), absDoc.getMsgProperty("TIME"),
							absDoc.getMsgProperty("MSGRCVR") };
					event = new EventInfo("BCGEDIEM0125", busDoc.getDocumentUUID(), attributes);
					busDoc.addEvents(new EventInfo[] { event });
				}
				if (absDoc.getMsgProperty("ACKTYPE").equals("RECEIPT")) {
					String[] attributes = { absDoc.getMsgProperty("MSGID"), absDoc.getMsgProperty("SENDERACCOUNT"),
							absDoc.getMsgProperty("SENDERUSERID"), absDoc.getMsgProperty("MSGTYPE"), absDoc.getMsgProperty("MSGTEXT"), absDoc.getMsgProperty("MESSAGE NAME"),
							absDoc.getMsgProperty("MESSAGE CLASS"), absDoc.getMsgProperty("SEQUENCE NUMBER"), absDoc.getMsgProperty("DATE"), absDoc.getMsgProperty("TIME"),
							absDoc.getMsgProperty("MSGRCVR") };
					event = new EventInfo("BCGEDIEM0126", busDoc.getDocumentUUID(), attributes);
					busDoc.addEvents(new EventInfo[] { event });
				}
				if (absDoc.getMsgProperty("ACKTYPE").equals("PURGE")) {
					// PURGE carries twelve values, with PURGETEXT inserted just before MSGRCVR.
					String[] attributes = { absDoc.getMsgProperty("MSGID"), absDoc.getMsgProperty("SENDERACCOUNT"),
							absDoc.getMsgProperty("SENDERUSERID"), absDoc.getMsgProperty("MSGTYPE"), absDoc.getMsgProperty("MSGTEXT"), absDoc.getMsgProperty("MESSAGE NAME"),
							absDoc.getMsgProperty("MESSAGE CLASS"), absDoc.getMsgProperty("SEQUENCE NUMBER"), absDoc.getMsgProperty("DATE"), absDoc.getMsgProperty("TIME"),
							absDoc.getMsgProperty("PURGETEXT"), absDoc.getMsgProperty("MSGRCVR") };
					event = new EventInfo("BCGEDIEM0127", busDoc.getDocumentUUID(), attributes);
					busDoc.addEvents(new EventInfo[] { event });
				}
				if (absDoc.getMsgProperty("ACKTYPE").equals("ERROR")) {
					String errDesc = absDoc.getMsgProperty("ERROR DESCRIPTION");
					String msgId = absDoc.getMsgProperty("MSGID");
					String severityCode = absDoc.getMsgProperty("SEVERITY CODE");
					// The ERROR event carries only the message id, error description and severity
					// code.
					String[] attributes = { absDoc.getMsgProperty("MSGID"), absDoc.getMsgProperty("ERROR DESCRIPTION"), absDoc.getMsgProperty("SEVERITY CODE") };
					event = new EventInfo("BCGEDIEM0128", busDoc.getDocumentUUID(), attributes);
					busDoc.addEvents(new EventInfo[] { event });
				}
			}
		} catch (Exception e) {
			// Any exception in process ends up here: a BCGEDICM0001 event with no parameters is
			// added and traced, and the BDO is returned with whatever state and attributes it had
			// reached.
			EventInfo event = new EventInfo("BCGEDICM0001", busDoc.getDocumentUUID(), null);
			busDoc.addEvents(new EventInfo[] { event });
			bcgUtil.trace("Debug", null, "Exception occured" + e);
		}
		return busDoc;
	}
}
