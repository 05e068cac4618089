/*
 * Turns a message state code, document id and global message id into a status event and renders it
 * as XML from a stored template. The constructor stores the three inputs and calls initialize,
 * which maps the state to a status code and message, stamps the time and a new event id, and sets
 * goodRNState only for recognised states. Callers then supply business ids and partner types, and
 * isValid needs a recognised state plus all three ids. Partner types decide whether the from/to id
 * getters swap the stored ids, and getEventXML fills six template fields and serializes the
 * result.
 */
package com.ibm.bcg.server.sponsor;

import com.ibm.bcg.server.stateeng.sponsor.SponsorEventUtil;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.validation.xml.XSDCache;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class SponsorEventMessage {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	// Initialize Logger.
	protected static String sourceClass = null;
	/**
	 * Both statics are reassigned by every constructor call, so DEBUG and the isLoggable checks
	 * need at least one instance to have been built first.
	 */
	protected static BCGLogger m_logger;

	protected String RNState = null;
	protected String RNDocId = null;
	protected String systemGlobalMsgId = null;
	protected String RNProcessId = null;
	/**
	 * True only once initialize recognises RNState; toString, isValid and setSyncRouting all
	 * branch on it.
	 */
	protected boolean goodRNState = false;

	protected String statusCode = null;
	protected String statusMessage = null;
	protected String eventMsgId = null;
	protected String businessObjId = null;
	protected String globalMessageId = null;
	protected String timeStamp = null;
	protected String initBusinessId = null;
	protected String fromBusinessId = null;
	protected String toBusinessId = null;
	protected String fromPartnerType = null;
	protected String toPartnerType = null;

	protected String docRootTag = null;
	/**
	 * Shown by toString and getDestination but never written into the event XML.
	 */
	protected String destinationType = "Production";

	/**
	 * The setter keeps this as "Test" or "Production" only.
	 */
	protected String globalUsageCode = "Test";
	protected boolean syncRouting = false;

	/**
	 * Maps numeric levels to logger severities: 5 and up is debug, 3 to 4 is info, 1 to 2 is
	 * error, and 0 or below is fatal, so the failure paths in getEventXML, which pass 0, log as
	 * fatal.
	 */
	protected void DEBUG(String sourceMethod, String aMsg, int level) {
		if (level >= 5) {
			m_logger.debug(sourceClass, sourceMethod, aMsg);
		} else if (level >= 3) {
			m_logger.info(sourceClass, sourceMethod, aMsg);

		} else if (level >= 1) {
			m_logger.error(sourceClass, sourceMethod, aMsg);
		} else {
			m_logger.fatal(sourceClass, sourceMethod, aMsg);
		}
	}

	public SponsorEventMessage(String RNState, String RNDocId,
			String systemGlobalMsgId) {
		String sourceMethod = "SponsorEventMessage";
		sourceClass = SponsorEventMessage.class.getName();
		m_logger = LoggerFactory.getLoggerInstance(sourceClass);

		this.RNState = RNState;
		this.RNDocId = RNDocId;
		this.systemGlobalMsgId = systemGlobalMsgId;

		if (m_logger.isLoggable(sourceClass, 4))
		{
			DEBUG(sourceMethod, "SponsorEventMessage - RNState = " + RNState
					+ ", RNDocId = " + RNDocId + ", systemGlobalMsgId = "
					+ systemGlobalMsgId, 5);
		}

		// Runs after the three fields are assigned, because it reads them.
		initialize();
	}

	protected void initialize() {
		goodRNState = false;
		// If any input is null, the event stays invalid and statusCode and statusMessage stay
		// null.
		if (RNState == null || RNDocId == null || systemGlobalMsgId == null)
			return;
		// RAREC and ACKOB map to 100; RAEREC, GEREC, MSGFAILED and 0A1STARTED to 900; ACKNOTOB and
		// WAITACK to 902; MSGNOTSENT to 903. Any other state returns here with goodRNState false.
		if (RNState.equals("RAREC")
				|| RNState
						.equals("ACKOB"))
		{
			statusCode = "100";
			statusMessage = "This message was delivered to the partner and received Receipt Acknowledgement";
		} else if (RNState
				.equals("RAEREC")
				|| RNState
						.equals("GEREC")
				|| RNState
						.equals("MSGFAILED"))
		{
			statusCode = "900";
			statusMessage = "This message was delivered to the partner and received Exception";
		} else if (RNState
				.equals("0A1STARTED")) {
			statusCode = "900";
			statusMessage = "This message was failed to deliver to the partner and 0A1 has been initiated";
		} else if (RNState
				.equals("ACKNOTOB"))
		{
			statusCode = "902";
			statusMessage = "The Acknowledgement for the Message is not received and all the retries are finished";
		} else if (RNState
				.equals("MSGNOTSENT"))
		{
			statusCode = "903";
			statusMessage = "Document delivery failed: Unable to send the message to partner. Partner system is down";
		} else if (RNState.equals("WAITACK")) {
			statusCode = "902";
			statusMessage = "The Acknowledgement for the Message is not received and all the retries are finished";
		} else
			return;

		// The derived fields are set only for recognised states, and each call to initialize makes
		// a new event id.
		goodRNState = true;
		this.businessObjId = RNDocId;
		this.timeStamp = SponsorEventUtil.getEventTimeStamp();
		this.globalMessageId = systemGlobalMsgId;
		this.eventMsgId = new VUID().getEventID();
	}

	/**
	 * A null initBusId falls back to fromBusId, so ("null", "A", "B") in the sense of (null, "A",
	 * "B") gives init "A", from "A", to "B".
	 */
	public void setBusinessIds(String initBusId, String fromBusId, String toBusId) {
		String sourceMethod = "setBusinessIds";

		if (m_logger.isLoggable(sourceClass, 4))
		{
			DEBUG(sourceMethod, "setBusinessIds - initBusId = " + initBusId
					+ ", fromBusId = " + fromBusId + ", toBusId = " + toBusId,
					5);
		}

		this.fromBusinessId = fromBusId;
		this.toBusinessId = toBusId;
		if (initBusId != null)
			this.initBusinessId = initBusId;
		else
			this.initBusinessId = fromBusinessId;
	}

	public void setPartnerTypes(String fromPartnerType, String toPartnerType) {
		String sourceMethod = "setPartnerTypes";

		if (m_logger.isLoggable(sourceClass, 4))
		{
			DEBUG(sourceMethod, "HPEventMessage.setPartnerTypes() - fromPartnerType="
					+ fromPartnerType + ", toPartnerType=" + toPartnerType,
					5);
		}

		this.fromPartnerType = fromPartnerType;
		this.toPartnerType = toPartnerType;
	}

	public void setRNProcessId(String processId) {
		this.RNProcessId = processId;

	}

	/**
	 * Only rewrites the message for synchronous routing of a recognised state: RAREC gets a
	 * success text, RAEREC and GEREC a failure text, and status codes stay as they were. Calling
	 * it later with false does not bring back the earlier message.
	 */
	public void setSyncRouting(boolean syncRouting) {
		this.syncRouting = syncRouting;
		if (!syncRouting || !goodRNState)
			return;
		if (this.RNState
				.equals("RAREC"))
			statusMessage = "This message was delivered to the partner successfully";
		else if (this.RNState
				.equals("RAEREC")
				|| this.RNState
						.equals("GEREC"))
			statusMessage = "This message was failed to delivery to the partner";
	}

	@Override
	public String toString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("SponsorEventMessage: ");
		// For an unrecognised state only the raw constructor inputs are shown, since the derived
		// fields were never set.
		if (!goodRNState) {
			strBuff.append("RNState = " + RNState);
			strBuff.append(", RNDocId = " + RNDocId);
			strBuff.append(", systemGlobalMsgId = " + systemGlobalMsgId);
			strBuff.append("-- Invalid RNState");
			return strBuff.toString();
		}
		strBuff.append("statusCode = " + statusCode + "\n");
		strBuff.append("statusMessage = " + statusMessage + "\n");
		strBuff.append("eventMsgId = " + eventMsgId + "\n");
		strBuff.append("businessObjId = " + businessObjId + "\n");
		strBuff.append("globalMessageId = " + globalMessageId + "\n");
		strBuff.append("timeStamp = " + timeStamp + "\n");
		strBuff.append("initBusinessId = " + initBusinessId + "\n");
		strBuff.append("fromBusinessId = " + fromBusinessId + "\n");
		strBuff.append("toBusinessId = " + toBusinessId + "\n");
		strBuff.append("fromPartnerType = " + fromPartnerType + "\n");
		strBuff.append("toPartnerType = " + toPartnerType + "\n");
		strBuff.append("destinationType = " + destinationType + "\n");

		return strBuff.toString();
	}

	/**
	 * Needs the three ids set through setBusinessIds; a null initBusId there still passes when
	 * fromBusId is non-null.
	 */
	public boolean isValid() {
		if (goodRNState && initBusinessId != null && fromBusinessId != null
				&& toBusinessId != null)
			return true;
		else
			return false;
	}

	/**
	 * Returns the stored init id as is, without the sponsor-based choice that getInitBusinessId
	 * applies.
	 */
	public String getDbTableInitBusId() {
		return initBusinessId;
	}

	/**
	 * Does not read initBusinessId; it picks between the stored to and from ids by the sponsor
	 * test.
	 */
	public String getInitBusinessId() {
		if (isFromPartnerSponsor()) {
			return toBusinessId;
		} else {
			return fromBusinessId;
		}
	}

	public String getFromBusinessId() {
		if (isFromPartnerSponsor()) {
			return this.toBusinessId;
		} else {
			return this.fromBusinessId;
		}
	}

	public String getToBusinessId() {
		if (isFromPartnerSponsor()) {
			return this.fromBusinessId;
		} else {
			return this.toBusinessId;
		}
	}

	/**
	 * fromPartnerType decides when set: "1" gives true, anything else false. Otherwise
	 * toPartnerType "1" gives false and any other value true. With both null the result is true.
	 * For example, from null and to "1" give false, so the getters return the stored from and to
	 * ids unchanged.
	 */
	public boolean isFromPartnerSponsor() {
		if (fromPartnerType != null) {
			if (fromPartnerType.equalsIgnoreCase("1")) // 1 is sponsor
				return true;
			else
				return false;
		} else if (toPartnerType != null) {
			if (toPartnerType.equalsIgnoreCase("1")) // 1 is sponsor
				return false;
			else
				return true;
		} else
			return true;
	}

	/**
	 * These constant names and versions build the template name in getTemplateFileName.
	 */
	public String getProtocolName() {
		return "XMLEvent";
	}

	public String getProtocolVersion() {
		return "1.0";
	}

	public String getProcessName() {
		return "XMLEvent";
	}

	public String getProcessVersion() {
		return "1.0";
	}

	public String getEventMessageId() {
		return eventMsgId;
	}

	public String getRNProcessId() {
		return RNProcessId;
	}

	public String getBusinessDocId() {
		return RNDocId;
	}

	/**
	 * Null or any other value is ignored without error, leaving the previous code in place.
	 */
	public void setGlobalUsageCode(String usageCode) {
		if (usageCode != null
				&& (usageCode.equals("Test") || usageCode
						.equals("Production")))
			globalUsageCode = usageCode;

	}

	public String getGlobalUsageCode() {
		return globalUsageCode;
	}

	public byte[] getEventXML() throws Exception {
		String sourceMethod = "getEventXML";
		String templateName = null;
		InputSource inputSource = null;
		try {
			templateName = getTemplateFileName();

			if (m_logger.isLoggable(sourceClass, 4))
			{
				DEBUG(sourceMethod, "getEventXML - templateName = " + templateName,
						5);
			}

			// Looks up the template by name through the shared XSDCache. A null result becomes a
			// BcgException with code 110303.
			inputSource = XSDCache.getInstance().getInputSource(templateName,
					" ");
			if (inputSource == null) {
				throw new BcgException(
						"Unabled to get XMLEvent template from database, template name="
								+ templateName, templateName, null,
						"110303");
			}
			DOMParser parser = new DOMParser();
			// Do not resolve external entities in the template
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(inputSource);
			Document templateDom = parser.getDocument();
			inputSource = null;

			Element docElement = templateDom.getDocumentElement();
			// Stored for getEventRootTag, which returns null until this method has run.
			docRootTag = docElement.getTagName();
			String namespace = docElement.getNamespaceURI();
			m_logger.debug(sourceClass, "getEventXML", "docRootTag="
					+ docRootTag + ", namespace=" + namespace);

			// Each path is read against the template root in the root's namespace, and a field is
			// filled with whatever value the instance holds, including null for an unrecognised
			// state.
			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace,
					"/StatusCode", statusCode);
			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace,
					"/StatusMessage", statusMessage);

			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace,
					"/EventMessageID", eventMsgId);
			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace,
					"/BusinessObjectID", businessObjId);
			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace,
					"/GlobalMessageID", globalMessageId);
			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace,
					"/Timestamp", timeStamp);
			return SponsorEventUtil.domToXml(templateDom);

		} catch (BcgException bcge) {
			// A BcgException is logged as fatal and rethrown unchanged, keeping its own code.
			DEBUG(sourceMethod, "getVCEventXML - Exception:"
					+ DebugMgr.getStackTrace(bcge), 0);
			throw bcge;
		} catch (Exception e) {
			DEBUG(sourceMethod, "getVCEventXML - Exception:"
					+ DebugMgr.getStackTrace(e), 0);
			// Any other failure, such as a parse error, is wrapped with code 110304 and the
			// cause's message.
			throw new BcgException("Exception:" + e.getMessage(),
					e.getMessage(), null,
					"110304");
		}
	}

	/**
	 * With the constant process name and version this always gives "XMLEvent_1.0.xml".
	 */
	protected String getTemplateFileName() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(this.getProcessName());
		strBuff.append("_");
		strBuff.append(this.getProcessVersion());
		strBuff.append(".xml");
		return strBuff.toString();
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getEventRootTag() {
		return docRootTag;
	}

	public String getEventStatusCode() {
		return statusCode;
	}

	public String getDestination() {
		return destinationType;
	}

	public void setDestination(String destType) {
		destinationType = destType;
	}

	/**
	 * Command-line harness that builds one event from flags, prints its fields and prints its XML.
	 */
	public static void main(String[] args) {
		String rnState = null;
		String rnDocId = null;
		String sysMsgId = null;
		try {
			// Called before anything else, so its setup is in place before the event is built.
			RouterProperty.getInstance();

			for (int i = 0; i < args.length; i++) {
				// args[++i] consumes the value after each flag. A flag given last throws an index
				// exception, which the catch below prints.
				if (args[i].equalsIgnoreCase("-rnState"))
					rnState = args[++i];
				else if (args[i].equalsIgnoreCase("-rnDocId"))
					rnDocId = args[++i];
				else if (args[i].equalsIgnoreCase("-sysMsgId"))
					sysMsgId = args[++i];
			}

			// Any of the three flags missing prints usage and exits with status 0.
			if (rnState == null || rnDocId == null || sysMsgId == null) {
				System.out
						.println("Usage: java com.ibm.bcg.server.sponsor.SponsorEventMessage {inputs}");
				System.out.println("\t-rnState\tRAREC, RAEREC, GEREC, 0A1STARTED");
				System.out.println("\t-rnDocId\tDocumentID");
				System.out.println("\t-sysMsgId\tSystem Global Message ID");
				System.exit(0);
			}

			SponsorEventMessage sponsorEventMsg = new SponsorEventMessage(
					rnState, rnDocId, sysMsgId);

			// Fixed sample ids, and no partner types are set, so isFromPartnerSponsor returns true
			// here.
			sponsorEventMsg.setBusinessIds("111111111", "111111111", "222222222");

			System.out.println("-----------------------------------------------");
			System.out.println(sponsorEventMsg.toString());
			System.out.println("-----------------------------------------------");
			// The XML bytes are decoded with the platform default charset.
			System.out.println(new String(sponsorEventMsg.getEventXML()));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
