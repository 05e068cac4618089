/*
 * Builds and sends RosettaNet Receipt Acknowledgement signals for received business documents.
 * getPipMsgFromBusinessDocument copies the document's values into an RNPipMsg, deriving the ack
 * expiry time, the supply-chain codes and the sync flag along the way. processRecAck takes such a
 * message, builds an RNIF 1.1 ack or, for any other version, a shorter ack, then assembles routing
 * headers with buildHeaders and passes bytes and headers through sendToDPI to
 * DocumentProcessingImpl. Within processRecAck, getProperties must run first to fill rnInfo, and
 * getAction must run before the role and header choices because it sets the shared firstMessage
 * flag they read.
 */
package com.ibm.bcg.rosettanet;

import com.ibm.bcg.delivery.RNStateInfo;
import com.ibm.bcg.rosettanet.data.RNReceiptAckRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNReceiptAckRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNSignalInf;
import com.ibm.bcg.rosettanet.pipInfo.RNAction;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.rosettanet.pkg.RNOMimeParser;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.RNEInfo;
import com.ibm.bcg.server.RNPipMsg;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.DocumentProcessingImpl;

import java.io.File;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

public class RN11Acknowledgement implements RNAcknowledgement {
	/**
	 * Main error code carried by every BcgException thrown here; the second code (240504, 240505
	 * or 240506) tells which step failed.
	 */
	public static final String RSE_ERROR_CODE = "240500";
	private static final String sourceClass = RN11Acknowledgement.class.getName();
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	/**
	 * Router property keys read by getProperties into rnInfo; the signal directory becomes the
	 * DAELocation header in sendToDPI.
	 */
	public static final String RNE_PERSIST_PATH = "bcg.vms_inbound_directory.signal";
	public static final String RNE_DOCS_DIR = "bcg.server.docsPath";
	public static final String RNE_0A1_FR_CONTACT_NAME = "bcg.0A1.fromContactName";
	public static final String RNE_0A1_FR_EMAIL_ADDR = "bcg.0A1.fromEMailAddr";
	public static final String RNE_0A1_FR_PHONE_NBR = "bcg.0A1.fromPhoneNbr";
	public static final String RNE_0A1_FR_FAX_NBR = "bcg.0A1.fromFaxNbr";

	/**
	 * Quoted letters are literal, so an instant is written as e.g. 20040305T043000.000Z with no
	 * separators.
	 */
	public static final String DATE_TIME_STAMP_FORMAT = "yyyyMMdd'T'HHmmss.SSS'Z'";
	/**
	 * Replaced on each processRecAck call by getProperties, so property changes show up on the
	 * next ack.
	 */
	private RNEInfo rnInfo;
	/**
	 * Instance state set by getAction on every call: true when the initiating partner is the
	 * sender of the acknowledged document.
	 */
	private boolean firstMessage = true;
	String DAELocation = "DAELocation";
	private RNAction requestAction = null;


	public RN11Acknowledgement() {
	}

	/**
	 * Reads only header values and temp values from vcDoc and writes back only the two
	 * supply-chain codes. FromProtocolName must be present, because it is compared before any null
	 * check.
	 */
	public RNPipMsg getPipMsgFromBusinessDocument(BusinessDocument vcDoc, RNStateInfo info) {
		String sourceMethod = "getPipMsgFromBusinessDocument";
		RNPipMsg pipMsg = new RNPipMsg();
		pipMsg.rnStateActionCd	= "RA";
		pipMsg.initBusinessId		= vcDoc.getValue("InitiatingPartnerBusinessId");
		pipMsg.processInstanceId	= info.processInstanceId;
		pipMsg.activityId			= vcDoc.getParentID();	
		pipMsg.vuid					= vcDoc.getVUID();
		pipMsg.protocolName			= vcDoc.getValue("FromProtocolName");	
		pipMsg.protocolVer			= vcDoc.getValue("FromProtocolVersion");	
		pipMsg.processCd			= vcDoc.getValue("FromProcessCode");
		pipMsg.processVer			= vcDoc.getValue("FromProcessVersion");
		pipMsg.nextActionCd			= null;
		pipMsg.msgSentStatusCd		= info.msgSentStatusCd;
		pipMsg.currentPipStatusCd	= info.currentPipStatusCd;
		// A non-numeric ChannelId throws NumberFormatException here, outside any try.
		pipMsg.orgChannelId		= (vcDoc.getValue("ChannelId") == null) ? -1 : Integer.parseInt(vcDoc.getValue("ChannelId"));
		pipMsg.destName 		= vcDoc.getValue("ReceiverDestinationType");
		
		try{
			pipMsg.createDate			= new Timestamp(Calendar.getInstance().getTimeInMillis());
		}catch(IllegalArgumentException iae){
				iae.printStackTrace();
		}	
		pipMsg.attemptCount			= 1;
		// From and to are crossed on purpose in the code's data flow: the ack's from side takes
		// the document's To classification and vice versa.
		pipMsg.frGblPartnerClassCd=vcDoc.getValue("ToGlobalPartnerClassificationCode");
		pipMsg.toGblPartnerClassCd=vcDoc.getValue("FromGlobalPartnerClassificationCode");
		pipMsg.msgDigest=vcDoc.getTempValue("DigitalSignature");
		pipMsg.msgDigestAlgoCd=vcDoc.getTempValue("DigSigAlgorithmName");		
		pipMsg.tranInstanceId		= vcDoc.getValue("TransactionInstanceId");
		pipMsg.actionInstanceId 	= vcDoc.getValue("ActSigTrackInstanceId");
    	// Both fields hold the same value; buildHeaders reads actionInstanceId for RNIF 1.1 and
    	// msgTrackingInstanceId otherwise, so either path yields the incoming
    	// ActSigTrackInstanceId.
    	pipMsg.msgTrackingInstanceId = vcDoc.getValue("ActSigTrackInstanceId");
    	pipMsg.gblUsageCd			= vcDoc.getValue("GlobalUsageCode");
    	pipMsg.actionVer			= vcDoc.getValue("FRbcg.ro.rnif.MSGSTANDARD_VER");
    	pipMsg.gblBusActionCd 		= vcDoc.getValue("GlobalBusinessActionCode");
		pipMsg.fromBusId 	= vcDoc.getValue("FromPartnerBusinessId");
		pipMsg.toBusId		= vcDoc.getValue("ToPartnerBusinessId");
		pipMsg.activityName = vcDoc.getValue("ActivityName");
		pipMsg.msgDateTime	 = vcDoc.getValue("ReceivedDocumentTimestamp");

		String frProtocol = vcDoc.getValue("FromProtocolName");
		String timeToAck = null;

		//ackExpiryTime is the current time plus timeToAck.
		//Depending on the from protocol, timeToAck is taken from
		//FRTimeToAcknowledge or TOTimeToAcknowledge.
		//Time is given in minutes.
		//The result is stored as a string of the milliseconds.

		if (frProtocol.equalsIgnoreCase("RosettaNet"))
			timeToAck = vcDoc.getValue("FRTimeToAcknowledge");
		else
			timeToAck = vcDoc.getValue("TOTimeToAcknowledge");

		logger.debug(sourceClass,sourceMethod,"The timeToAck from vcDoc:"+timeToAck);

		// setting the time by adding the timeToAck value (in minutes) to
		// the current time.

		try{
			Date date = new Date();
			Calendar cal = new GregorianCalendar();
			cal.setTime(date);
			// Example: timeToAck "120" adds 7,200,000 ms to now. A null or non-numeric value
			// throws, the catch below logs it, and ackExpiryTime stays unset.
			cal.add(Calendar.MINUTE, new Integer(timeToAck).intValue());
			pipMsg.ackExpiryTime = (new Long(cal.getTimeInMillis())).toString();
			logger.debug(sourceClass,sourceMethod,"The ackExpiryTime is : "+pipMsg.ackExpiryTime);
		}
		catch(Exception e){
			logger.debug(sourceClass,sourceMethod,"Some Exception occured in setting the ackExpiryTime\nThe exception is \n"+e.getMessage());
		}
		
		//==============ADD FOR RNSC=====================//
		if(vcDoc.getValue("ToSupplyChainCd") == null){
			// Fallback order: each side first uses its own global supply-chain code, then borrows
			// the other side's. If only FRGlobalSupplyChainCode is known, both sides end up with
			// it. The results are written back into vcDoc.
			vcDoc.setValue("ToSupplyChainCd",
					vcDoc.getValue("TOGlobalSupplyChainCode"));
		}
    	if(vcDoc.getValue("FromSupplyChainCd") == null){
    		vcDoc.setValue("FromSupplyChainCd",
					vcDoc.getValue("FRGlobalSupplyChainCode"));
    	}
		if(vcDoc.getValue("ToSupplyChainCd") == null){
			vcDoc.setValue("ToSupplyChainCd",
					vcDoc.getValue("FromSupplyChainCd"));
		}
		if(vcDoc.getValue("FromSupplyChainCd") == null){
			vcDoc.setValue("FromSupplyChainCd",
					vcDoc.getValue("ToSupplyChainCd"));
		}
		pipMsg.frSupplyChainCd	 = vcDoc.getValue("FromSupplyChainCd");
		//=========================================//
		pipMsg.toSupplyChainCd	= vcDoc.getValue("ToSupplyChainCd");
		
		pipMsg.docId = vcDoc.getValue("DocumentId");
		pipMsg.docTimestamp = vcDoc.getValue("DocumentDateTimestamp");
		pipMsg.reqRNProtocolVer = vcDoc.getValue("FromProtocolVersion");
		pipMsg.frPartnerType = vcDoc.getValue("FrPartnerType");
		pipMsg.toPartnerType = vcDoc.getValue("ToPartnerType");

		pipMsg.raStatusCd = info.raStatusCd;
		pipMsg.toProtocolName = vcDoc.getValue("ToProtocolName");
		pipMsg.toProtocolVer = vcDoc.getValue("ToProtocolVersion");
		pipMsg.toProcessCd = vcDoc.getValue("ToProcessCode");
		pipMsg.toProcessVer = vcDoc.getValue("ToProcessVersion");
		pipMsg.destType	= vcDoc.getValue("DestinationType");
		pipMsg.dupProcessInstanceId = null;
		pipMsg.frPackaging = vcDoc.getValue("FromPackagingName");
		pipMsg.frPackagingVer = vcDoc.getValue("FromPackagingVersion");
		pipMsg.toPackaging = vcDoc.getValue("ToPackagingName");
		pipMsg.toPackagingVer = vcDoc.getValue("ToPackagingVersion");

		//The sync flag is set when a responseURL is present.
		//Otherwise the SyncResponse value decides, and if that is
		//absent, the TOSyncSupported value decides.
		String responseURL=vcDoc.getValue("ResponseURL");
		String replyToMessageId=vcDoc.getValue("ReplyToMessageId");
		// Boolean.valueOf is true only for "true" in any case, so "Y" or "1" count as false when
		// SyncResponse is present.
		boolean syncResp = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
		// The literal string "null" is treated the same as a missing URL.
		if(responseURL!=null && !responseURL.equalsIgnoreCase("null")){
			//if responseURL is present then this need to be a syncResponse.
			pipMsg.syncFlg = 1;
		}else{
			if (vcDoc.getValue("SyncResponse")!=null)
				pipMsg.syncFlg = syncResp ? 1 : 0;
			else{
				String toSyncSupported = vcDoc.getValue("TOSyncSupported");
				if (toSyncSupported!=null && toSyncSupported.equalsIgnoreCase("Y")){
					pipMsg.syncFlg = 1;
				}else
					pipMsg.syncFlg = 0;
			}
		}
		pipMsg.responseURL = vcDoc.getValue("ResponseURL");
		pipMsg.replyToMsgId = vcDoc.getValue("ReplyToMessageId");
		// processRecAck sends an empty body when this is null or "N" and the exchange is
		// synchronous.
		pipMsg.syncAckReqFlg = vcDoc.getValue("FRSyncAckRequired");
		
		//Check For Encryption Required or Not 
		if (vcDoc.getValue("DocEncryptedCd")!= null) {
			try {
				pipMsg.reqEncryptionCd = Integer.parseInt(vcDoc.getValue("DocEncryptedCd"), 10);	
			} catch (final NumberFormatException nfe) {
				//keep the default encryption code
			}
		}
		pipMsg.reqEncryptionAlgo = vcDoc.getValue("DocEncryptAlgorithmName");
		
		// Nulling these makes buildHeaders skip their five optional headers; a null
		// dupProcessInstanceId also makes ProcessId the plain processInstanceId.
		pipMsg.senderLocationId = null;
		pipMsg.receiverLocationId = null;
		pipMsg.PipPayloadRefId = null;
		pipMsg.ActMsgStandardText = null;
		pipMsg.ActStandardVersionId = null;
		
		// Same parse as orgChannelId; -1 marks "no channel", and buildHeaders then omits the
		// ChannelId header.
		String cId =vcDoc.getValue("ChannelId");
		if(cId == null)
			pipMsg.channelId = -1;
		else
			pipMsg.channelId = Integer.parseInt(cId);
		
		return pipMsg;
	}

	/**
	 * Throws BcgException 240505 if building the ack or its headers fails, 240506 if the send
	 * throws, and 240504 if the send returns non-zero. It returns normally only when
	 * DocumentProcessingImpl reports 0.
	 */
	public void processRecAck(RNPipMsg pipMsg) throws Exception,BcgException {
		String sourceMethod = "processRecAck";
		// Must precede the ack building, which reads contact data from rnInfo, and sendToDPI,
		// which reads persistPath.
		getProperties();
		// An empty code matches neither "RESP" nor "REQ" in buildHeaders, so the IRT instance id
		// and IRTGlobalBusinessActionCode headers are always added for an ack.
		pipMsg.nextActionCd = "";
		
		RNSignalInf data = null;
	    HashMap hdrs = new HashMap();
		byte[] sc = null;

		String signalCode="Receipt Acknowledge";
		String globalAdminAuthCode = null;

		// ChannelId is buildHeaders' alone: none for a signal to RNSC, which is routed by its values.
		hdrs.put("ReceiverDestinationType",pipMsg.destName);
		hdrs.put("isAcknowledgement","true");

		boolean fromIsSponsor;
		// Partner type "1" marks the sponsor; frPartnerType must be non-null.
		if(pipMsg.frPartnerType.compareTo("1") == 0) {
			fromIsSponsor = true;
		} else {
			fromIsSponsor = false;
		}
		debug(sourceMethod,"fromIsSponser :"+fromIsSponsor);
		String vuidStr;
		try {
			data = null;
			VUID vuid = new VUID();
			vuidStr=vuid.getMessageID();

			// Also sets firstMessage, which the class-code choice and the trading-partner check
			// below depend on, so it must run before them.
			RNAction action = getAction(pipMsg);
    		if(action == null) {
    			String err = "Unable to process Receipt Ack message: could not find action " + pipMsg.gblBusActionCd + " for PIP " + pipMsg.processCd;
	    		throw new Exception(err);
	    	}
	    	debug(sourceMethod,"Got Action");

    		// Only the exact string "1.1" selects the full RNIF 1.1 data; every other version,
    		// including null-free variants like "1.10", takes the 2.0 branch.
    		if(pipMsg.reqRNProtocolVer.compareTo("1.1") == 0) {
    			debug(sourceMethod,"Identified version as RNIF1.1");
	    		data = new RNReceiptAckRNIF11Data();
	    		((RNReceiptAckRNIF11Data)data).frRole_contactName = rnInfo.fromContactName;
	    		((RNReceiptAckRNIF11Data)data).frRole_emailAddr = rnInfo.fromEMailAddr;
	    		((RNReceiptAckRNIF11Data)data).frRole_telephoneNbr = rnInfo.fromPhoneNbr;
	    		((RNReceiptAckRNIF11Data)data).frRole_gblPartnerRoleClassCd = action.toRole;
	    		
	    		// When this side initiated, the class codes are swapped back to the ack's
	    		// direction; otherwise they keep the pipMsg orientation.
	    		if(firstMessage) {
	    			((RNReceiptAckRNIF11Data)data).frRole_gblPartnerClassCd = pipMsg.toGblPartnerClassCd;
					((RNReceiptAckRNIF11Data)data).toRole_gblPartnerClassCd = pipMsg.frGblPartnerClassCd;
	    		} else {
	    			((RNReceiptAckRNIF11Data)data).frRole_gblPartnerClassCd = pipMsg.frGblPartnerClassCd;
	    			((RNReceiptAckRNIF11Data)data).toRole_gblPartnerClassCd = pipMsg.toGblPartnerClassCd;
	    		}
	    		
	    		// Business ids and supply chains follow the sponsor: the sponsor is always on the
	    		// ack's from side.
	    		if(fromIsSponsor) {
	    			((RNReceiptAckRNIF11Data)data).frRole_gblBusId = pipMsg.fromBusId;
	    			((RNReceiptAckRNIF11Data)data).frRole_gblSupplyChainCd = pipMsg.frSupplyChainCd;
	    			((RNReceiptAckRNIF11Data)data).toRole_gblBusId = pipMsg.toBusId;
	    			((RNReceiptAckRNIF11Data)data).toRole_gblSupplyChainCd = pipMsg.toSupplyChainCd;
	    		} else {
	    			((RNReceiptAckRNIF11Data)data).frRole_gblBusId = pipMsg.toBusId;
	    			((RNReceiptAckRNIF11Data)data).frRole_gblSupplyChainCd = pipMsg.toSupplyChainCd;
	    			((RNReceiptAckRNIF11Data)data).toRole_gblBusId = pipMsg.fromBusId;
	    			((RNReceiptAckRNIF11Data)data).toRole_gblSupplyChainCd = pipMsg.frSupplyChainCd;
	    		}

	    		((RNReceiptAckRNIF11Data)data).gblDigestAlgCd = pipMsg.msgDigestAlgoCd;
	    		((RNReceiptAckRNIF11Data)data).origMsgDigest = pipMsg.msgDigest;

	    		debug(sourceMethod,"Acknowledgement data"+((RNReceiptAckRNIF11Data)data).toString());

	    		// A timestamp without '-' is taken as already in the compact format; null or
	    		// dashed values are converted, null giving the current time.
	    		if(pipMsg.docTimestamp != null && -1 == pipMsg.docTimestamp.indexOf('-')) {
	    			((RNReceiptAckRNIF11Data)data).recDocDateTime = pipMsg.docTimestamp;
	    		} else {
	    			((RNReceiptAckRNIF11Data)data).recDocDateTime = convertToDTDdateTimeFormat(pipMsg.docTimestamp); //time format X->DTD
	    		}
	    		/*recDocDateTime is then set to the DTD version of the message's create time*/

	    		((RNReceiptAckRNIF11Data)data).recDocDateTime= convertToCoordinatedUniversalTime(pipMsg.createDate);

	    		// Example: a document without DocumentId gets "not supplied" as the received
	    		// document id.
	    		if(pipMsg.docId == null) {
	    			((RNReceiptAckRNIF11Data)data).recDocId = "not supplied";
	    		} else {
	    			((RNReceiptAckRNIF11Data)data).recDocId = pipMsg.docId;
	    		}

	    		((RNReceiptAckRNIF11Data)data).thisMsgDateTime = RNCore.getGMTDateTimeStamp();
	    		((RNReceiptAckRNIF11Data)data).thisMsgId = vuidStr;
	    		((RNReceiptAckRNIF11Data)data).toRole_gblPartnerRoleClassCd = action.fromRole;
	    		if(action.globalAdministeringAuthorityCode != null) {
					globalAdminAuthCode = action.globalAdministeringAuthorityCode;
	    		}
    		} else {
    			// The signal code spelling differs from the RNIF 1.1 one above; it is sent as the
    			// GlobalBusinessSignalCode header.
    			signalCode = "Receipt Acknowledgment";
    			data = new RNReceiptAckRNIF20Data();
	    		((RNReceiptAckRNIF20Data)data).origMsgDigest = pipMsg.msgDigest;
	    	}

		    RNReceiptAck rnRA = new RNReceiptAck(pipMsg.reqRNProtocolVer, rnInfo.docsDir, true);

		    debug(sourceMethod,"Going to create Receipt Ack");

		    rnRA.createReceiptAck(data);

	    	sc = rnRA.getXMLByteArray(null);

		    boolean tpInitPip = getTradingPartnerInitPip(pipMsg);
		    String gblBusActionCd = pipMsg.gblBusActionCd;
		    // When the PIP was started by a trading partner and this side did not initiate, with
		    // no RA status yet, the IRT action code becomes the PIP's first action. This throws if
		    // the PIP has no actions.
		    if(tpInitPip && !firstMessage && pipMsg.raStatusCd==null) {
		    	RNPIP rnPip = RNInfo.getPIP(pipMsg.processCd, pipMsg.processVer);
		    	Vector actionList = rnPip.actionList;
		    	RNAction action_t = (RNAction)actionList.elementAt(0);
		    	gblBusActionCd = action_t.name;
		    }
		    debug(sourceMethod,"Got Trading Partner Initiated PIP tpInitPip:"+tpInitPip);
	    	// Sender and receiver headers follow the same sponsor rule as the RNIF 1.1 role ids.
	    	if(fromIsSponsor) {
	    		// putAll replaces any earlier keys, so values from buildHeaders win over the two
	    		// puts made before the try.
	    		hdrs.putAll(buildHeaders(pipMsg,vuidStr,pipMsg.fromBusId,pipMsg.toBusId,gblBusActionCd));
	    	} else {
	    		hdrs.putAll(buildHeaders(pipMsg,vuidStr,pipMsg.toBusId,pipMsg.fromBusId,gblBusActionCd));
	    	}
	    	hdrs.put("InitiatingPartnerBusinessId",pipMsg.initBusinessId);
	    	hdrs.put("x-VC-vc-generated-doctype","RNSignal");
	    	hdrs.put("GlobalBusinessSignalCode",signalCode);
	    	
	    	String fail_expired_signals = "false";
	    	try{
	    		// A failed lookup keeps "false", so the expiry header is added only when the
	    		// property reads "true".
	    		fail_expired_signals = RouterProperty.getInstance().getPropWithDefault("bcg.fail.expired_signals","false");
	    	}catch(Exception e1){
	    		debug(sourceMethod,"Exception in getting fail_expire_signals property ");
	    	}
	    	if(fail_expired_signals.equalsIgnoreCase("true")){
	    		hdrs.put("x-AckExpiryTime",pipMsg.ackExpiryTime);
				debug(sourceMethod,"processRecAck() pipMsg.ackExpiryTime = "+pipMsg.ackExpiryTime);
	    	}
			if (pipMsg.msgDigest != null) {
				hdrs.put("DocSignedFlg", "Y");
			}
			
			// Only a non-default encryption code is forwarded as a header.
			if(pipMsg.reqEncryptionCd != RNOMimeParser.ENCRYPTED_NONE) {
				hdrs.put("DocEncryptedCd", Integer.toString(pipMsg.reqEncryptionCd));
			}
			hdrs.put("InboundEncoding","utf-8");
			debug(sourceMethod,"Building headers done!");

		    if( globalAdminAuthCode != null) {
		    	hdrs.put("GlobalAdministeringAuthorityCode",globalAdminAuthCode);
		    }

		} catch(Exception e) {
			// vuidStr and sc are definitely assigned after this try because the catch always
			// throws.
			throw new BcgException("Error creating receipt acknowledgement", pipMsg.processInstanceId + "|" + e.getMessage(), RSE_ERROR_CODE, "240505", e);
		}
		int returnValue = 0;
	    try {
		    //a synchronous exchange without a required ack sends an empty body
		    if(pipMsg.syncFlg == 1 && (pipMsg.syncAckReqFlg == null || pipMsg.syncAckReqFlg.compareToIgnoreCase("N") == 0))
		    {
		    	String empty="";
		    	returnValue = sendToDPI(vuidStr,empty.getBytes(),null,hdrs);
		    }
		    else
		    {
		        returnValue = sendToDPI(vuidStr,sc,null,hdrs);
		    }
	    } catch(Exception e) {
	    	throw new BcgException("Error writing receipt acknowledgement to disk", pipMsg.processInstanceId + "|" + e.getMessage(), RSE_ERROR_CODE, "240506", e);
	    }
	    // DocumentProcessingImpl signals success with 0; any other number becomes error 240504
	    // carrying that number.
	    if(returnValue == 0) {
			return;
	    }

		throw new BcgException("Error writing receipt acknowledgement to disk", pipMsg.processInstanceId + "|" + " returnValue from DPI: " + returnValue, RSE_ERROR_CODE, "240504");
	}

	/**
	 * Creates a fresh RouterProperty and RNEInfo each time; missing keys stay null except docsDir,
	 * which falls back to the working directory. The boolean result is always true.
	 */
	private boolean getProperties() {
		String sourceMethod = "getProperties";
		m_logger.debug(sourceClass,sourceMethod,"Entering getProperties()");


		RouterProperty vcp = new RouterProperty();
		rnInfo = new RNEInfo();

		rnInfo.persistPath = vcp.getPropertyValue(RNE_PERSIST_PATH);
		rnInfo.docsDir = vcp.getPropertyValue(RNE_DOCS_DIR);
		if(rnInfo.docsDir == null) {
			rnInfo.docsDir = "./";
		}

		rnInfo.fromContactName = vcp.getPropertyValue(RNE_0A1_FR_CONTACT_NAME);
		rnInfo.fromEMailAddr = vcp.getPropertyValue(RNE_0A1_FR_EMAIL_ADDR);
		rnInfo.fromPhoneNbr = vcp.getPropertyValue(RNE_0A1_FR_PHONE_NBR);
		rnInfo.fromFaxNbr = vcp.getPropertyValue(RNE_0A1_FR_FAX_NBR);

		return true;
	}

	/**
	 * Parses the first 19 characters as yyyy-MM-dd'T'HH:mm:ss in the default time zone, then
	 * applies an offset when at least two characters follow. Example: "2004-03-05T10:00:00+05:30"
	 * has length 25; char 19 is '+', so sign -1, hour "05", minute "30", shifting by -330 minutes
	 * to 04:30. A trailing "Z" alone (length 20) skips the shift. Any parse failure yields the
	 * current time.
	 */
	private String convertToDTDdateTimeFormat(String pipXSDTime) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_STAMP_FORMAT);
		Date dt = null;
		if (pipXSDTime != null) {
			int length = pipXSDTime.length();
			int endOfTime = 19;
			try {
				dt = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"))
				.parse(pipXSDTime.substring(0, endOfTime));
				// check for time zone
				if (endOfTime < (length - 1)) {
					char tType = pipXSDTime.charAt(endOfTime);
					// Any character other than '+' is treated as a negative offset, which is added
					// back.
					int sign = (tType == '+') ? -1 : 1;
					int hour = Integer.parseInt(pipXSDTime.substring(
							endOfTime + 1, endOfTime + 3));
					// Reads from index 23 to the end, skipping the ':' at index 22, so extra
					// trailing characters make the parse fail.
					int minute = Integer.parseInt(pipXSDTime
							.substring(endOfTime + 4));
					dt = new Date(dt.getTime() + sign * (hour * 60 + minute)
							* 60000);
				}
			} catch (Exception e) {
				dt = new Date(); // getting date failed, use the current date
				// time.
			}
		} else {
			dt = new Date(); // no time given, use the current time.
		}
		// Formatted in the default time zone despite the literal Z suffix, unlike
		// convertToCoordinatedUniversalTime.
		return sdf.format(dt);
	}

	/**
	 * Formats the instant in UTC. Example: a Timestamp of 0 ms gives 19700101T000000.000Z. A null
	 * argument throws before the try.
	 */
	private String convertToCoordinatedUniversalTime(Timestamp documentReceivedTime) {
		String sourceMethod = "convertToCoordinatedUniversalTime";

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_STAMP_FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		long epochTimePassed= documentReceivedTime.getTime();
		Date date = null;
		String timeInDTDFormat= null;
		try{
			date = new Date(epochTimePassed);
			//format the date in dtd format
			timeInDTDFormat = sdf.format(date);
		} catch(Exception ex){
			timeInDTDFormat = sdf.format(new Date());
		}
		
		return timeInDTDFormat;
	}

	private boolean getTradingPartnerInitPip(RNPipMsg pipMsg) {
		String sourceMethod = "getTradingPartnerInitPip";
		/*
		 The PIP is trading partner initiated unless the initiating
		 side (from partner if initBusId == fromBusId, else to partner)
		 has partner type "1".
		*/

		boolean tpInit;

		// initBusinessId, fromBusId and the partner types must be non-null, since compareTo is
		// called on them.
		if(pipMsg.initBusinessId.compareTo(pipMsg.fromBusId) == 0) {
			if(pipMsg.frPartnerType.compareTo("1") == 0) {
				tpInit = false;
			} else {
				tpInit = true;
			}
		} else {
			if(pipMsg.toPartnerType.compareTo("1") == 0) {
				tpInit = false;
			} else {
				tpInit = true;
			}
		}
		return tpInit;
	}

	/**
	 * Returns a new map; the caller merges it over its own headers. Sender and receiver ids are
	 * passed in already oriented by the sponsor rule.
	 */
	private HashMap buildHeaders(RNPipMsg pipMsg,String vuidStr,String fromBusId, 
			String toBusId,String gblBusActionCd) {
		String sourceMethod = "buildHeaders";
		HashMap hdrs = new HashMap(10);

		// For a non-RosettaNet from protocol the aux headers describe the from side; for
		// RosettaNet they describe the to side. ChannelId is added only when that protocol is not
		// RNSC and a channel exists.
		if(pipMsg.protocolName.compareTo("RosettaNet") != 0) {
			hdrs.put("x-aux-protocol", pipMsg.protocolName);
			hdrs.put("x-aux-protocol-version", pipMsg.protocolVer);
			hdrs.put("x-aux-process-type", pipMsg.processCd);
			hdrs.put("x-aux-process-version", pipMsg.processVer);
			hdrs.put("x-aux-packaging",pipMsg.frPackaging);
			hdrs.put("x-aux-packaging-version",pipMsg.frPackagingVer);
			if(pipMsg.protocolName.compareTo("RNSC")!= 0 && pipMsg.channelId != -1) {
				hdrs.put("ChannelId",Integer.toString(pipMsg.channelId));
			}
		} else {
			hdrs.put("x-aux-protocol", pipMsg.toProtocolName);
			hdrs.put("x-aux-protocol-version", pipMsg.toProtocolVer);
			hdrs.put("x-aux-process-type", pipMsg.toProcessCd);
			hdrs.put("x-aux-process-version", pipMsg.toProcessVer);
			hdrs.put("x-aux-packaging",pipMsg.toPackaging);
			hdrs.put("x-aux-packaging-version",pipMsg.toPackagingVer);
			if(pipMsg.toProtocolName.compareTo("RNSC")!= 0 && pipMsg.channelId != -1) {
				hdrs.put("ChannelId",Integer.toString(pipMsg.channelId));
			}
		}

		hdrs.put("x-aux-sender-id", fromBusId);
		hdrs.put("x-aux-receiver-id", toBusId);
		hdrs.put("x-aux-system-msg-id", vuidStr);

		if (pipMsg.senderLocationId != null) {
			hdrs.put("x-aux-rnif-receiver-location-id", pipMsg.senderLocationId);
		}

		if (pipMsg.receiverLocationId != null) {
			hdrs.put("x-aux-rnif-sender-location-id", pipMsg.receiverLocationId);
		}

		if (pipMsg.PipPayloadRefId != null) {
			hdrs.put("DBPIPPAYLOADBINDINGID", pipMsg.PipPayloadRefId);
		}

		if (pipMsg.ActMsgStandardText != null) {
			hdrs.put("DBACT_MSGSTANDARD_TEXT", pipMsg.ActMsgStandardText);
		}

		if (pipMsg.ActStandardVersionId != null) {
			hdrs.put("DBACT_STANDARD_VERSIONID", pipMsg.ActStandardVersionId);
		}

		// A duplicate id takes over ProcessId while the real id is kept in a separate state
		// header.
		if (pipMsg.dupProcessInstanceId != null) {
			hdrs.put("ProcessId", pipMsg.dupProcessInstanceId);
			hdrs.put("x-VC-state-temp-process-instance-id", pipMsg.processInstanceId); //to record the original process id
		} else {
			hdrs.put("ProcessId", pipMsg.processInstanceId);
		}
		
		hdrs.put("TransactionInstanceId", pipMsg.tranInstanceId);

		// Both branches key on nextActionCd, which must be non-null; processRecAck sets it to ""
		// before calling.
		if(pipMsg.reqRNProtocolVer.compareTo("1.1") == 0) {
			if (pipMsg.nextActionCd.equals("RESP")) {
				if (pipMsg.reqActionInstanceId != null) {
					hdrs.put("IRTInstanceId",pipMsg.reqActionInstanceId);
				}
			} else if (!pipMsg.nextActionCd.equals("REQ")) {
				if (pipMsg.actionInstanceId != null) {
					hdrs.put("IRTInstanceId",pipMsg.actionInstanceId);
				}
			}
		} else {
			if (pipMsg.nextActionCd.equals("RESP")
				&& pipMsg.processCd.compareToIgnoreCase("0A1") != 0) {
				//rnif 2.0 use request msgid
					if (pipMsg.reqMsgTrackingInstanceId != null)
						hdrs.put("IRTInstanceId",pipMsg.reqMsgTrackingInstanceId);

			} else if (!pipMsg.nextActionCd.equals("REQ")) {
				if (pipMsg.msgTrackingInstanceId != null)
					hdrs.put("IRTInstanceId",pipMsg.msgTrackingInstanceId);
			}
		}

		if( !pipMsg.nextActionCd.equals("REQ")){
			if(gblBusActionCd != null) {
				hdrs.put("IRTGlobalBusinessActionCode", gblBusActionCd);
			}
		}

		hdrs.put("ActSigTrackInstanceId", vuidStr);
		hdrs.put("MsgId", pipMsg.docId);
		hdrs.put("GlobalUsageCode", pipMsg.gblUsageCd);
		hdrs.put("AttemptCount",Integer.toString(pipMsg.attemptCount));
		hdrs.put("ActivityName",pipMsg.activityName);
		hdrs.put("x-VC-bcg-generated","true");
		// This is the value that survives in processRecAck's merged headers.
		hdrs.put("ReceiverDestinationType",pipMsg.destType);

		// Both values are copied even when null; HashMap accepts null values.
		if ( pipMsg.syncFlg == 1 ) {
			hdrs.put("ReplyToMessageId",pipMsg.replyToMsgId);
			hdrs.put("ResponseURL",pipMsg.responseURL);
		}
		if (pipMsg.msgDigestAlgoCd != null){
			hdrs.put("RequestDigSigAlgorithmName",pipMsg.msgDigestAlgoCd);
		}
		if (pipMsg.reqEncryptionAlgo != null){
			hdrs.put("ReqDocEncryptAlgorithmName",pipMsg.reqEncryptionAlgo);
		}

		return hdrs;
	}
	
	/**
	 * Adds routing headers directly into the caller's bcgHDR. contentBytes must be non-null, and
	 * persistPath must be set, because new File(null) throws NullPointerException.
	 */
	private int sendToDPI(String vuidStr, byte[] contentBytes,HashMap transportHDR,HashMap bcgHDR) throws Exception {
		String sourceMethod = "sendToDPI (byte[],HashMap,HashMap)";

	    File daeLocation = null;

	    // The local host address is used for both fromIP and receiverIP.
	    String ip = InetAddress.getLocalHost().getHostAddress();

	    DocumentProcessingImpl docProcessor = new DocumentProcessingImpl();
	    int returnValue = 0;

	    int fileSize = contentBytes.length;
	    int headerSize = 0; 

	    if(vuidStr != null) {
	    	bcgHDR.put("VUID", vuidStr); 
	    }
	    if(ip != null) {
	    	bcgHDR.put("fromIP", ip);
	    }
	    if(ip != null) {
	    	bcgHDR.put("receiverIP", ip);
	    }
	    String timestamp = String.valueOf(new Date().getTime());
	    if(timestamp != null) {
	    	bcgHDR.put("timestamp", timestamp);
	    }
	    bcgHDR.put("ContentType", "application/xml");
	    daeLocation = new File(rnInfo.persistPath);
	    bcgHDR.put(DAELocation, daeLocation.getAbsolutePath());
	    // headerSize stays 0, so MsgLengthIncHeaders equals content-length. An empty body gets
	    // neither header.
	    if(fileSize>0) {
	    	bcgHDR.put("content-length", String.valueOf(fileSize));
	    	bcgHDR.put("MsgLengthIncHeaders", String.valueOf(fileSize + headerSize));
	    }

	    returnValue = docProcessor.process(contentBytes, transportHDR, bcgHDR);
	    
	    return returnValue;
	}

/**
 * Looks up the PIP by the message's RN process code and version, sets firstMessage from whether
 * the initiator is the sender, and scans actions in list order. It returns the first whose name
 * equals gblBusActionCd, or null when none match.
 */
private RNAction getAction(RNPipMsg pipMsg) {
		String sourceMethod = "getAction";
		RNAction action =null;
	    RNPIP rnPip = RNInfo.getPIP(pipMsg.getRNProcessCd(), pipMsg.getRNProcessVer());
	    Vector actionList = rnPip.actionList;

	    if(pipMsg.initBusinessId.compareTo(pipMsg.fromBusId) == 0) {
	    	firstMessage = true;
	    } else {
	    	firstMessage = false;
	    }

		for(int i=0; i<actionList.size(); i++) {
	  		action = (RNAction)actionList.elementAt(i);
	  		// The first action of the list is remembered in requestAction before any name test.
	  		if(i==0) {
	  			requestAction = action;
	  		}

	  		if(action.name.compareTo(pipMsg.gblBusActionCd) == 0) {
	  			return action;
	  		}
		}

		return null;
	}
	
	/**
	 * Logging helpers that tag each message with this class name and the caller's method name.
	 */
	protected void debug(String sourceMethod, String msg) {
		logger.debug(sourceClass, sourceMethod, msg);
	}
	
	protected void info(String sourceMethod, String msg) {
		logger.info(sourceClass, sourceMethod, msg);
	}
	
	protected void warn(String sourceMethod, String msg) {
		logger.warning(sourceClass, sourceMethod, msg);
	}
	protected void error(String sourceMethod, String msg) {
		logger.error(sourceClass, sourceMethod, msg);
	}
}
