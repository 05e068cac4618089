/*
 * Builds a status event for one sponsor message from its state code, document id and global
 * message id, then renders it as XML from a template fetched through XSDCache. The constructor
 * maps the state to a status code and text and stamps a timestamp and event id. setBusinessIds,
 * setPartnerTypes and setSyncRouting then refine the event, and the direction-aware getters swap
 * the from and to ids depending on which side is the sponsor. getEventXML fills six nodes of the
 * parsed template DOM and returns the serialized bytes. The logger and class name are static, so
 * all instances share the ones set by the most recent constructor.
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

	// Copyright Notice
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	/**
	 * Assigned in the constructor rather than at class load, so DEBUG cannot log before the first
	 * instance exists.
	 */
	protected static String sourceClass = null ;
	protected static BCGLogger m_logger = null ;

	protected String RNState = null ;
	protected String RNDocId = null ;
	protected String systemGlobalMsgId = null ;
	protected String RNProcessId = null ;
	protected boolean goodRNState = false ;

	protected String statusCode = null ;
	protected String statusMessage = null ;
	protected String eventMsgId = null ;

	protected String businessObjId = null ;
	protected String globalMessageId = null ;
	protected String timeStamp = null ;
	protected String initBusinessId = null ;
	protected String fromBusinessId = null ;
	protected String toBusinessId = null ;
	protected String fromPartnerType = null ;
	protected String toPartnerType = null ;

	// Message Event Record fields from Template
	protected String docRootTag = null ;

	/**
	 * Reported only by toString and getDestination; setDestination replaces it without any check.
	 */
	protected String destinationType = "Production" ;
	protected String globalUsageCode = "Test" ;            // Test by default
	protected boolean syncRouting = false ;


	/**
	 * Maps a numeric level to a logger method: 5 and above is debug, 3 or 4 is info, 1 or 2 is
	 * error, and 0 or below is fatal. For example, the level 0 used in getEventXML's catch blocks
	 * logs as fatal.
	 */
	protected void DEBUG(String sourceMethod, String aMsg, int level) {
		if ( level>=5 )
			m_logger.debug( sourceClass, sourceMethod, aMsg); 
		else if (level>=3 )  
			m_logger.info( sourceClass, sourceMethod, aMsg); 
		else if ( level>=1 )  
			m_logger.error( sourceClass, sourceMethod, aMsg); 
		else  
			m_logger.fatal( sourceClass, sourceMethod, aMsg); 
	}



	public SponsorEventMessage(String RNState, String RNDocId, String systemGlobalMsgId) {

		String sourceMethod = "SponsorEventMessage";  // required • DO NOT Localize
		sourceClass = SponsorEventMessage.class.getName(); // required • DO NOT Localize
		m_logger = LoggerFactory.getLoggerInstance(sourceClass); // required 
		this.RNState = RNState ;
		this.RNDocId = RNDocId ;
		this.systemGlobalMsgId = systemGlobalMsgId ;
		// The message is only built when the logger reports level 4 as loggable; DEBUG then writes
		// it at debug level.
		if ( m_logger.isLoggable(SponsorEventMessage.class.getName(), 4) ) {
			DEBUG("SponsorEventMessage", "SponsorEventMessage - RNState = "+RNState+
							", RNDocId = "+ RNDocId + ", systemGlobalMsgId = "+systemGlobalMsgId, 5);
		}
		initialize() ;
	}

	/**
	 * Leaves goodRNState false when any input is null or the state is not one of the listed codes,
	 * and in that case sets no status, timestamp or event id. Example: "MSGFAILED" gives status
	 * code 900, "WAITACK" gives 902 with the same text as "ACKNOTOB", and "RAREC" gives 100. The
	 * method is protected, so a subclass override changes what the constructor produces.
	 */
	protected void initialize() {
		goodRNState = false ;
		if (RNState != null && RNDocId != null && systemGlobalMsgId != null) {
			if ( RNState.equals("RAREC") || RNState.equals("ACKOB")) {
				statusCode = "100" ;
				statusMessage = "This message was delivered to the partner and received Receipt Acknowledgement" ;
			} else if (RNState.equals("RAEREC") || RNState.equals("GEREC") || RNState.equals("MSGFAILED")) {
				statusCode = "900" ;
				statusMessage = "This message was delivered to the partner and received Exception" ;
			} else if (RNState.equals("0A1STARTED")) {
				statusCode = "900" ;
				statusMessage = "This message was failed to deliver to the partner and 0A1 has been initiated" ;
			} else if (RNState.equals("ACKNOTOB")) {
				statusCode = "902" ;
				statusMessage = "The Acknowledgement for the Message is not received and all the retries are finished" ;
			} else if (RNState.equals("MSGNOTSENT")) {
				statusCode = "903" ;
				statusMessage = "Document delivery failed: Unable to send the message to partner. Partner system is down" ;
			} else if (RNState.equals("WAITACK")) {
				statusCode = "902" ;
				statusMessage = "The Acknowledgement for the Message is not received and all the retries are finished" ;
			} else {           // other states produce no event
				return ;
			}
			
			// Reached only for a recognised state; each call draws a new timestamp and a new event
			// id.
			goodRNState = true ;	
			businessObjId = RNDocId ;
			timeStamp = SponsorEventUtil.getEventTimeStamp() ;
			globalMessageId = systemGlobalMsgId ;
			eventMsgId = (new VUID()).getEventID() ;
		}
	}
	
	
	/**
	 * A null initBusId falls back to fromBusId, so setBusinessIds(null, "A", "B") stores A as both
	 * initiator and sender.
	 */
	public void setBusinessIds(String initBusId, String fromBusId, String toBusId) {
		String sourceMethod = "setBusinessIds" ;        // required
		if ( m_logger.isLoggable(SponsorEventMessage.class.getName(), 4) ) {
			DEBUG("setBusinessIds", "setBusinessIds - initBusId = "+initBusId+
							", fromBusId = "+ fromBusId + ", toBusId = "+toBusId, 5);
		}
		this.fromBusinessId = fromBusId ;
		this.toBusinessId = toBusId ;  
		if (initBusId != null) 
			initBusinessId = initBusId ;
		else
			initBusinessId = fromBusinessId ;   // use from id by default
	}

	public void setPartnerTypes(String fromPartnerType, String toPartnerType) {
		String sourceMethod = "setPartnerTypes" ;        // required
		if ( m_logger.isLoggable(SponsorEventMessage.class.getName(), 4) ) {
			DEBUG("setPartnerTypes", "HPEventMessage.setPartnerTypes() - fromPartnerType="+fromPartnerType+", toPartnerType="+toPartnerType, 5);
		}
		this.fromPartnerType = fromPartnerType ;
		this.toPartnerType = toPartnerType  ;              
	}

	public void setRNProcessId(String processId) {
		RNProcessId = processId ;
	}

	/**
	 * Rewrites only the text, never the status code, and only for a recognised state. RAREC gets a
	 * delivered-successfully text and RAEREC or GEREC a failed-delivery text. ACKOB and MSGFAILED
	 * keep their constructor text even though they share those codes.
	 */
	public void setSyncRouting(boolean syncRouting) {
		this.syncRouting = syncRouting ;
		if ( syncRouting && goodRNState ) {
			if (RNState.equals("RAREC")) {
				statusMessage = "This message was delivered to the partner successfully" ;
			} else if (RNState.equals("RAEREC") || RNState.equals("GEREC")) {
				statusMessage = "This message was failed to delivery to the partner" ;
			}
		} 
	}


  /**
   * An unrecognised state prints the three inputs on one line. A recognised one prints the event
   * fields one per line, leaving out usage code, process id and sync flag.
   */
  public String toString() {
    StringBuffer strBuff = new StringBuffer() ;
    strBuff.append("SponsorEventMessage: ") ;
    if (! goodRNState) {
				strBuff.append("RNState = "+RNState) ;
				strBuff.append(", RNDocId = "+ RNDocId) ;
				strBuff.append(", systemGlobalMsgId = "+systemGlobalMsgId) ;
				strBuff.append("-- Invalid RNState") ;
    } else {
				strBuff.append("statusCode = "+statusCode+"\n") ;
				strBuff.append("statusMessage = "+statusMessage+"\n") ;
				strBuff.append("eventMsgId = "+ eventMsgId +"\n") ;
				strBuff.append("businessObjId = "+businessObjId+"\n") ;
				strBuff.append("globalMessageId = "+globalMessageId+"\n") ;
				strBuff.append("timeStamp = "+timeStamp+"\n") ;
				strBuff.append("initBusinessId = "+initBusinessId+"\n") ;
				strBuff.append("fromBusinessId = "+fromBusinessId+"\n") ;
				strBuff.append("toBusinessId = "+toBusinessId+"\n") ;
				strBuff.append("fromPartnerType = "+fromPartnerType+"\n") ;
				strBuff.append("toPartnerType = "+toPartnerType+"\n") ;
				strBuff.append("destinationType = "+destinationType+"\n") ;
		} 
    return strBuff.toString() ;
  }

  /**
   * Needs a recognised state and all three business ids, so setBusinessIds must have been called
   * with non-null from and to ids.
   */
  public boolean isValid() {
    if (goodRNState && (initBusinessId != null) && (fromBusinessId != null) && (toBusinessId != null) )
      return true ;
    return false ;
  }

	/**
	 * Returns the stored initiator id as set, without the sponsor-side swap that the getters below
	 * apply.
	 */
	public String getDbTableInitBusId() {
		return initBusinessId ;
	}

	/**
	 * Gives the same result as getFromBusinessId in every case: the to id when the sponsor is on
	 * the sender side, the from id otherwise.
	 */
	public String getInitBusinessId() {
		if (isFromPartnerSponsor())
			return toBusinessId ;
		else
			return fromBusinessId ;
	}

	public String getFromBusinessId() {
		if (isFromPartnerSponsor())
			return toBusinessId ;
		else
			return fromBusinessId ;
	}

	public String getToBusinessId() {
		if (isFromPartnerSponsor())
			return fromBusinessId ;
		else
			return toBusinessId ;
	}

	/**
	 * When fromPartnerType is set, the answer is true if the from id equals the initiator id
	 * ignoring case, or if the state is RAREC or 0A1STARTED. When only toPartnerType is set, the
	 * same test is inverted, and with neither set the answer is true. Example: from and init both
	 * "111111111" with fromPartnerType set gives true, so getFromBusinessId returns the to id.
	 * With a partner type set, fromBusinessId and RNState must be non-null or the test throws
	 * NullPointerException.
	 */
	public boolean isFromPartnerSponsor() {
		if (fromPartnerType != null) {
			if (fromBusinessId.equalsIgnoreCase(initBusinessId) || RNState.equals("RAREC") || RNState.equals("0A1STARTED"))
				return true ;
			else
				return  false ;
		} else if (toPartnerType != null) {
			if (fromBusinessId.equalsIgnoreCase(initBusinessId) || RNState.equals("RAREC") || RNState.equals("0A1STARTED"))
				return false ;
			else
				return  true ;
		} else		
			return true ;
	}	

	
	
	public String getProtocolName() {
		return "XMLEvent" ;
	}
	
	public String getProtocolVersion() {
		return "1.0" ;
	}
	
	public String getProcessName() {
		return "XMLEvent" ;
	}

	public String getProcessVersion() {
		return "1.0" ;
	}

	public String getEventMessageId() {
		return eventMsgId ;
	}
	
	public String getRNProcessId() {
		return RNProcessId ;
	}
	
	public String getBusinessDocId() {
		return RNDocId ;
	}
	
	/**
	 * Any value other than exactly "Test" or "Production", including null, is ignored and the
	 * previous code stays.
	 */
	public void setGlobalUsageCode(String usageCode) { 
		if ( usageCode != null && 
			  ( usageCode.equals("Test")|| usageCode.equals("Production") )
		) {
			globalUsageCode = usageCode ;
		}
	}
	
	public String getGlobalUsageCode() {
		return globalUsageCode ;
	}



	// By default, get template name according to pattern of "processName_processVersion", reset this method in child class for others
	protected String getTemplateFileName() {
		// With the default process name and version this yields "XMLEvent_1.0.xml"; a subclass
		// that overrides getProcessName or getProcessVersion changes which template is looked up.
		StringBuffer strBuff = new StringBuffer() ;
		strBuff.append(this.getProcessName()) ;
		strBuff.append("_") ;
		strBuff.append(this.getProcessVersion()) ;
		strBuff.append(".xml") ;
		return strBuff.toString() ;
	}

	/**
	 * A missing template raises BcgException with code 110303. Any other failure during parsing or
	 * filling is logged as fatal and wrapped in a BcgException with code 110304, while a
	 * BcgException is logged and rethrown unchanged. docRootTag is set here as a side effect, so
	 * getEventRootTag returns null until this method has run.
	 */
	public byte[] getEventXML() throws Exception {

		String sourceMethod = "getEventXML" ;   // required • DO NOT Localize

		try {
			String templateName = this.getTemplateFileName() ; 
			if ( m_logger.isLoggable(SponsorEventMessage.class.getName(), 4) ) {
					DEBUG("getEventXML", "getEventXML - templateName = "+templateName, 5);
			}

			// the node values are set under the namespace of the template's root element
			InputSource is = XSDCache.getInstance().getInputSource( templateName, " ");
			if ( is == null) {
				throw new BcgException("Unabled to get XMLEvent template from database, template name=" + templateName, templateName, null, "110303");
			}
			DOMParser dp = new DOMParser();
			// external entities and DTDs are not resolved
			dp.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dp.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dp.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dp.parse(is);
			Document templateDom = dp.getDocument();
			is = null;
			Element docElement = templateDom.getDocumentElement();
			docRootTag = docElement.getTagName() ;
			String namespace = docElement.getNamespaceURI() ;
			m_logger.debug(sourceClass, "getEventXML", "docRootTag="+docRootTag+", namespace="+namespace);

 			// Fields that were never set, such as all six for an unrecognised state, are passed
 			// here as null.
 			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace, "/StatusCode", statusCode);
			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace, "/StatusMessage", statusMessage);
 			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace, "/EventMessageID", eventMsgId);
 			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace, "/BusinessObjectID", businessObjId);
 			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace, "/GlobalMessageID", globalMessageId);
 			SponsorEventUtil.setXMLNamespaceNodeValue(templateDom, namespace, "/Timestamp", timeStamp);

			return SponsorEventUtil.domToXml(templateDom);

		} catch (BcgException bcge) {
			DEBUG("getEventXML", "getVCEventXML - Exception:" + DebugMgr.getStackTrace(bcge), 0);
			throw bcge;
		} catch (Exception e) {
			DEBUG("getEventXML", "getVCEventXML - Exception:" + DebugMgr.getStackTrace(e), 0);
			throw new BcgException("Exception:" + e.getMessage(), e.getMessage(), null, "110304");
		}
	}
	
	public String getTimeStamp() {
		return timeStamp ;
	}
	
	public String getEventRootTag() {
		return docRootTag ;
	}
	
	public String getEventStatusCode() {
		return statusCode ;
	}
	
	public String getDestination() {
		return destinationType ;
	}
	
	public void setDestination(String destType) {
		destinationType = destType ;
	}
	

	/**
	 * Test driver in which each flag consumes the following argument, so a flag given last throws
	 * ArrayIndexOutOfBoundsException, which the catch prints. If any of the three flags is
	 * missing, it prints usage and exits with status 0.
	 */
	public static void main (String [] args) {
		
		String rnState = null ;
		String rnDocId = null ;
		String sysMsgId = null ;
		
		try {
			RouterProperty.getInstance() ;
			for (int i=0; i<args.length; i++) {
				if ( args[i].equalsIgnoreCase("-rnState") ) {
					rnState = args[++i] ;
				} else if ( args[i].equalsIgnoreCase("-rnDocId") ) {
					rnDocId = args[++i] ;
				} else if ( args[i].equalsIgnoreCase("-sysMsgId") ) {
					sysMsgId = args[++i] ;
				} 
			}
			
			if ( rnState == null || rnDocId == null || sysMsgId == null ) {
				System.out.println("Usage: java com.ibm.bcg.server.sponsor.SponsorEventMessage {inputs}") ;
				System.out.println("\t-rnState\tRAREC, RAEREC, GEREC, 0A1STARTED") ;
				System.out.println("\t-rnDocId\tDocumentID") ;
				System.out.println("\t-sysMsgId\tSystem Global Message ID") ;
				System.exit(0) ;
			}
			
			SponsorEventMessage sponsorEventMsg = new SponsorEventMessage(rnState, rnDocId, sysMsgId) ;
			// No partner types are set, so isFromPartnerSponsor returns true and the
			// direction-aware getters swap from and to.
			sponsorEventMsg.setBusinessIds("111111111", "111111111", "222222222") ;
			System.out.println("-----------------------------------------------") ;
			System.out.println(sponsorEventMsg) ;
			System.out.println("-----------------------------------------------") ;
 			System.out.println(new String(sponsorEventMsg.getEventXML())) ;

		} catch (Exception e) {
				e.printStackTrace() ;
		}
		
	} 	


}
