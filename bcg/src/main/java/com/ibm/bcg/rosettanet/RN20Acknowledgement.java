/*
 * Builds and sends a RosettaNet receipt acknowledgement for an inbound message.
 * getPipMsgFromBusinessDocument copies routing, protocol, digest, sync and timing values from a
 * BusinessDocument and an RNStateInfo into an RNPipMsg. processRecAck then loads configuration
 * into rnInfo and finds the PIP action that matches the message. It fills RNIF 1.1 or 2.0 signal
 * data, renders it to XML through RNReceiptAck, merges headers and hands content and headers to
 * DocumentProcessingImpl. Instance fields link these steps: getProperties must fill rnInfo before
 * sendToDPI reads persistPath, and getAction sets firstMessage before the 1.1 branch and the
 * initiating-action check read it. Failures leave processRecAck as BcgException with
 * RSE_ERROR_CODE and a separate sub-code for each stage.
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
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

/* 
 * Builds a RosettaNet receipt acknowledgement signal for a received
 * message and hands it to the document processor for delivery.
 *
 * All errors are thrown out and handled by the caller.
 */

public class RN20Acknowledgement implements RNAcknowledgement {

   /**
    * Serves as the logger name and as the class argument of every log call; logger and m_logger
    * are both obtained with this name.
    */
   private static final String sourceClass =
      RN20Acknowledgement.class.getName();   private static final BCGLogger logger =
                  LoggerFactory.getLoggerInstance(sourceClass);



   /**
    * Error code for receipt acknowledgement failures
    */
   public static final String RSE_ERROR_CODE = "240500";

   // logger instance
   private static final BCGLogger m_logger =
      LoggerFactory.getLoggerInstance(sourceClass);

   /**
    * Property key; getProperties stores its value in rnInfo.persistPath, and sendToDPI turns that
    * path into an absolute path under the DAELocation header.
    */
   public static final String RNE_PERSIST_PATH =
      "bcg.vms_inbound_directory.signal";

   /**
    * Property key for rnInfo.docsDir, which is passed to the RNReceiptAck constructor; when the
    * property is absent the value falls back to "./".
    */
   public static final String RNE_DOCS_DIR =
      "bcg.server.docsPath";

   /**
    * The contact name, e-mail and phone read with these keys fill the from-role contact fields of
    * RNIF 1.1 acknowledgements.
    */
   public static final String RNE_0A1_FR_CONTACT_NAME =
      "bcg.0A1.fromContactName";

   public static final String RNE_0A1_FR_EMAIL_ADDR =
      "bcg.0A1.fromEMailAddr";

   public static final String RNE_0A1_FR_PHONE_NBR =
      "bcg.0A1.fromPhoneNbr";

   public static final String RNE_0A1_FR_FAX_NBR =
      "bcg.0A1.fromFaxNbr";

   // Date Time stamp format as prescribed by RNIF.
   public static final String DATE_TIME_STAMP_FORMAT = "yyyyMMdd'T'HHmmss.SSS'Z'";


   /**
    * Replaced with a fresh RNEInfo by every getProperties call, so its values reflect the
    * configuration at the start of the latest processRecAck.
    */
   private RNEInfo rnInfo;
   /**
    * Set by getAction to whether the initiating partner is the sender of the incoming message; it
    * chooses the order of partner class codes in 1.1 data and feeds the initiating-action check in
    * processRecAck.
    */
   private boolean firstMessage = true;
   
   /**
    * Header key under which sendToDPI stores the absolute persist directory path.
    */
   String DAELocation="DAELocation";

   /**
    * Holds the first action in the PIP's action list, assigned during the getAction loop.
    */
   private RNAction requestAction = null;
   
   /**
    * When non-null, sendToDPI copies this value into both the fromIP and receiverIP headers.
    */
   private Object ip;



  public RN20Acknowledgement() {
  }
  /**
   * Copies document attributes and the state values in info (process instance, sent status, PIP
   * status and RA status) into a new RNPipMsg. It also derives the acknowledgement expiry time and
   * the sync flag. Fields the acknowledgement does not take from the document, such as the next
   * action, transaction and action instance ids, are left null here.
   */
  public RNPipMsg getPipMsgFromBusinessDocument(
      BusinessDocument vcDoc,
      RNStateInfo info) {
   
	  	String sourceMethod = "getPipMsgFromBusinessDocument";
      RNPipMsg pipMsg = new RNPipMsg();
   	
	  	// A missing ChannelId gives -1 (all channels), as for channelId further down.
	  	pipMsg.orgChannelId = (vcDoc.getValue("ChannelId") == null) ? -1 : Integer.parseInt(vcDoc.getValue("ChannelId"));
      pipMsg.destName = vcDoc.getValue ("ReceiverDestinationType");
      // Marks the state action as a receipt acknowledgement; the value is fixed whatever the
      // document holds.
      pipMsg.rnStateActionCd = "RA";
      pipMsg.initBusinessId = vcDoc.getValue ("InitiatingPartnerBusinessId");
      pipMsg.processInstanceId = info.processInstanceId;
	  	pipMsg.activityId = vcDoc.getParentID ();
	  	pipMsg.vuid = vcDoc.getVUID ();
	  	pipMsg.protocolName = vcDoc.getValue ("FromProtocolName");
	  	pipMsg.protocolVer = vcDoc.getValue ("FromProtocolVersion");
	  	pipMsg.processCd = vcDoc.getValue ("FromProcessCode");
	  	pipMsg.processVer = vcDoc.getValue ("FromProcessVersion");
	  	
	  	// processRecAck replaces this null with an empty string before buildHeaders calls equals
	  	// on it.
	  	pipMsg.nextActionCd = null;   	
      pipMsg.msgSentStatusCd = info.msgSentStatusCd;
      pipMsg.currentPipStatusCd = info.currentPipStatusCd;
      
      try {
         // The creation time is later formatted in UTC as the received date-time of an RNIF 1.1
         // acknowledgement.
         pipMsg.createDate = new Timestamp(Calendar.getInstance().
            getTimeInMillis());
      }
      catch (IllegalArgumentException iae) {
         iae.printStackTrace();
      }

   
      // Passed on unchanged as the AttemptCount header "0".
      pipMsg.attemptCount = 0;
   	
   	 // Store the digest from the original message
      pipMsg.msgDigest = vcDoc.getTempValue ("DigitalSignature");
      // A non-null digest later makes processRecAck add DocSignedFlg "Y", and the algorithm is
      // forwarded as RequestDigSigAlgorithmName.
      pipMsg.msgDigestAlgoCd = vcDoc.getTempValue ("DigSigAlgorithmName");
      
	  	pipMsg.tranInstanceId = null;
      pipMsg.actionInstanceId = null;
      // For non-1.1 messages, buildHeaders uses this id as IRTInstanceId when the next action is
      // neither REQ nor RESP.
      pipMsg.msgTrackingInstanceId =
         vcDoc.getValue ("ActSigTrackInstanceId");
	   pipMsg.gblUsageCd = vcDoc.getValue ("GlobalUsageCode");
      pipMsg.actionVer =
         vcDoc.getValue ("FRbcg.ro.rnif.MSGSTANDARD_VER");
      pipMsg.gblBusActionCd =
         vcDoc.getValue ("GlobalBusinessActionCode");
      pipMsg.fromBusId = vcDoc.getValue ("FromPartnerBusinessId");
      pipMsg.toBusId = vcDoc.getValue ("ToPartnerBusinessId");
   	pipMsg.activityName = vcDoc.getValue ("ActivityName");
   	pipMsg.msgDateTime =
         vcDoc.getValue ("ReceivedDocumentTimestamp");
	  
	  //get the FromProtocolName setting for the timeToAck
      String frProtocol = vcDoc.getValue("FromProtocolName");
      String timeToAck = null;
      // if FromProtocolName is RN, get the FRTimeToAcknowledge,
      // for all others get the TOTimeToAcknowledge
      if (frProtocol.equalsIgnoreCase("RosettaNet")) {
          timeToAck =vcDoc.getValue("FRTimeToAcknowledge");
      }  
      else {
          timeToAck =vcDoc.getValue("TOTimeToAcknowledge");
      }
      // Convert the time to acknowledge (in minutes) into an expiry time in epoch milliseconds
      logger.debug(sourceClass,sourceMethod, "The timeToAck from vcDoc:"+timeToAck);
      // Adds the acknowledgement window in minutes to the current time; for example, timeToAck
      // "120" at epoch 1,000,000 ms gives "8200000". A null or non-numeric value makes the Integer
      // constructor throw; that is only logged, and ackExpiryTime keeps its earlier value.
      try {          
         java.util.Date date= new java.util.Date();
         java.util.Calendar cal = new GregorianCalendar();
         cal.setTime(date);
         cal.add(Calendar.MINUTE,new Integer(timeToAck).intValue());
         pipMsg.ackExpiryTime = new Long (cal.getTimeInMillis()).toString();
         logger.debug(sourceClass,sourceMethod, "The ackExpiryTime is : "+pipMsg.ackExpiryTime);
      } catch(Exception e) {
          logger.debug(sourceClass,sourceMethod,"Some Exception occured in setting the ackExpiryTime\n"+
                                       "The exception is "+"\n"+e.getMessage());
      }
      

	  pipMsg.frSupplyChainCd = vcDoc.getValue ("FromSupplyChainCd");
      pipMsg.toSupplyChainCd = vcDoc.getValue ("ToSupplyChainCd");
      pipMsg.docId = vcDoc.getValue ("DocumentId");
      pipMsg.docTimestamp = vcDoc.getValue ("DocumentDateTimestamp");
      // processRecAck and buildHeaders compare this version exactly with "1.1" to choose between
      // RNIF 1.1 and 2.0 handling.
      pipMsg.reqRNProtocolVer =
         vcDoc.getValue ("FromProtocolVersion");
      // getTradingPartnerInitPip reads these types; a value of "1" on the initiating side means
      // the PIP was not started by a trading partner.
      pipMsg.frPartnerType = vcDoc.getValue ("FrPartnerType");
      pipMsg.toPartnerType = vcDoc.getValue ("ToPartnerType");
      pipMsg.raStatusCd = info.raStatusCd;
      pipMsg.toProtocolName = vcDoc.getValue ("ToProtocolName");
      pipMsg.toProtocolVer = vcDoc.getValue ("ToProtocolVersion");
      pipMsg.toProcessCd = vcDoc.getValue ("ToProcessCode");
      pipMsg.toProcessVer = vcDoc.getValue ("ToProcessVersion");
      pipMsg.destType = vcDoc.getValue ("DestinationType");
      // Null makes buildHeaders send processInstanceId as ProcessId and omit the temporary process
      // instance header.
      pipMsg.dupProcessInstanceId = null;
      pipMsg.frPackaging = vcDoc.getValue ("FromPackagingName");
      pipMsg.frPackagingVer= vcDoc.getValue ("FromPackagingVersion");    
      pipMsg.toPackaging= vcDoc.getValue ("ToPackagingName");
      pipMsg.toPackagingVer= vcDoc.getValue ("ToPackagingVersion");
	  
	  //get the sync setting for this ack.
	  //first check to see if we are getting a response URL
      String responseURL = vcDoc.getValue("ResponseURL");
      String replyToMessageId = vcDoc.getValue("ReplyToMessageId");   
	  // Boolean.valueOf yields true only for "true" in any case; null or any other text yields
	  // false.
	  boolean syncResp = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();

	  // Now decide if its a sync ack or not, 
      // if we have a responseURL it is sync ack
      // else check what is the syncResponse value
      // if sync is null then look at the TOSyncSupported setting
      if ((responseURL != null) && (!responseURL.equalsIgnoreCase("null"))) {
          // this means that we have a responseURL to send signal back
          pipMsg.syncFlg = 1; // ack gets sent synchronously
      }
      else {
		  // The sync decision is made in this order: a response URL other than null or the text
		  // "null" wins, then an explicit SyncResponse, then TOSyncSupported. For example, no URL
		  // and SyncResponse "TRUE" gives 1; no URL, no SyncResponse and TOSyncSupported "y" also
		  // gives 1.
		  if (vcDoc.getValue("SyncResponse") != null) {
              // we didnt receive a response URL, but we received a sync value
              pipMsg.syncFlg = (syncResp ? 1 : 0);
          }
          else {
              // the ack is sent based on the TOSyncSupported setting
              String toSyncSupported = vcDoc.getValue("TOSyncSupported");
              if ((toSyncSupported != null) && (toSyncSupported.equalsIgnoreCase("Y"))) {
                  pipMsg.syncFlg =1;
              }
              else {
                  pipMsg.syncFlg = 0;
              }
          }	
      }
      
      // Stored even for asynchronous acknowledgements; buildHeaders forwards ResponseURL and
      // ReplyToMessageId only when syncFlg is 1.
      pipMsg.responseURL = vcDoc.getValue("ResponseURL");
      pipMsg.replyToMsgId = vcDoc.getValue("ReplyToMessageId");
	  // With syncFlg 1, a null or "N" value here makes processRecAck send empty content instead of
	  // the XML signal.
	  pipMsg.syncAckReqFlg = vcDoc.getValue("FRSyncAckRequired");
      // A null or non-numeric DocEncryptedCd makes parseInt throw; the trace is printed and
      // reqEncryptionCd keeps its earlier value.
      try {
         pipMsg.reqEncryptionCd =
            Integer.parseInt (vcDoc.getValue ("DocEncryptedCd"),
            10);
      }
      catch (NumberFormatException nfe) {
         nfe.printStackTrace();
      }
      pipMsg.reqEncryptionAlgo =
         vcDoc.getValue ("DocEncryptAlgorithmName");
         
      // buildHeaders swaps these two ids, because the acknowledgement travels in the reverse
      // direction.
      pipMsg.senderLocationId =
         vcDoc.getValue ("x-aux-rnif-sender-location-id");
      pipMsg.receiverLocationId =
         vcDoc.getValue ("x-aux-rnif-receiver-location-id");

      // Each of these three values, when non-null, is forwarded by buildHeaders under a
      // DB-prefixed header name.
      pipMsg.PipPayloadRefId = vcDoc.getValue("FRbcg.ro.rnif.PIPPAYLOADBINDINGID");
      pipMsg.ActMsgStandardText = vcDoc.getValue("FRbcg.ro.rnif.MSGSTANDARD");
      pipMsg.ActStandardVersionId = vcDoc.getValue("FRbcg.ro.rnif.MSGSTANDARD_VER");

   	// Gives the same result as orgChannelId above; a non-numeric value makes parseInt throw out of
   	// this method because no catch surrounds it.
   	String cId = vcDoc.getValue ("ChannelId");
      if (cId == null) {
         //default is all channels ID
         pipMsg.channelId = -1;
      }
      else {
         pipMsg.channelId = Integer.parseInt (cId);
      }
	  
	  return(pipMsg);
  }
  
	/**
	 * Builds the acknowledgement, fills its headers and sends it. Errors while building are
	 * wrapped as sub-code 240505, exceptions while sending as 240506, and a non-zero processor
	 * result as 240504.
	 */
	public void processRecAck(RNPipMsg pipMsg)
	throws Exception, BcgException {
		String sourceMethod = "processRecAck"; 
		debug(sourceMethod,"processRecAck() pipMsg="+pipMsg.toString()); 
      RNReceiptAck rnRA;
      // An empty next action makes buildHeaders treat the message as neither REQ nor RESP, so
      // IRTInstanceId and IRTGlobalBusinessActionCode come from this message's own ids and action
      // code.
      pipMsg.nextActionCd = "";
      RNSignalInf data;
      VUID vuid;
      String vuidStr;       
   
      HashMap hdrs = new HashMap();
      RNAction action;
      byte[] sc = null;
      // Never reassigned, so the swapped partner assignments and the buildHeaders call that sends
      // from toBusId are the branches that run.
      boolean fromIsSponsor = false;
      // The 1.1 spelling; the 2.0 branch changes it to "Receipt Acknowledgment" before it is sent
      // as GlobalBusinessSignalCode.
      String signalCode = "Receipt Acknowledge";
      // get properties
		getProperties ();
        // Only the 1.1 branch can set this, so the GlobalAdministeringAuthorityCode header is
        // added for 1.1 acknowledgements alone.
        String globalAdminAuthCode = null;
      // These entries are added before buildHeaders is merged in with putAll, so
      // ReceiverDestinationType can be overwritten by the value buildHeaders produces. ChannelId is
      // buildHeaders' alone: none for a signal to RNSC, which is routed by its values.
      hdrs.put("ReceiverDestinationType", pipMsg.destName);		   
      // Added before the putAll of buildHeaders, which puts no key of this name, so it always
      // reaches the processor.
      hdrs.put("isAcknowledgement", "true");
        
      /*
       * Build Ack
       */
      try {
         data = null;
         // The generated message id serves as this acknowledgement's id in the 1.1 data and in the
         // x-aux-system-msg-id, ActSigTrackInstanceId and VUID headers.
         vuid = new VUID ();
         vuidStr = vuid.getMessageID ();
         // Must run before the 1.1 branch, because it also sets firstMessage, which that branch
         // reads.
         action = getAction (pipMsg);
         if (action == null) {
            String err = "Unable to process Receipt Ack message: could not "
            + "find action " + pipMsg.gblBusActionCd + " for PIP "
            + pipMsg.processCd;
            throw new Exception (err);
         }
         // Only an exact "1.1" selects RNIF 1.1, and every other version falls to the 2.0 branch.
         // A null version throws here and is wrapped as 240505.
         if (pipMsg.reqRNProtocolVer.compareTo ("1.1") == 0) {
            // RNIF 1.1
            data = new RNReceiptAckRNIF11Data();

            
            ((RNReceiptAckRNIF11Data) 
               data).frRole_contactName = rnInfo.fromContactName;
            ((RNReceiptAckRNIF11Data) 
               data).frRole_emailAddr = rnInfo.fromEMailAddr;
            ((RNReceiptAckRNIF11Data) 
               data).frRole_telephoneNbr = rnInfo.fromPhoneNbr;
            ((RNReceiptAckRNIF11Data) data).frRole_gblPartnerRoleClassCd =
               action.toRole;

            // When the sender started the PIP, the acknowledgement's from-role takes the incoming
            // to-role class code and the reverse; otherwise the codes keep their order.
            if (firstMessage) {
               // we are receiving the first message, so
               // reverse the partner class codes
			   ((RNReceiptAckRNIF11Data) 
                  data).frRole_gblPartnerClassCd =
                     pipMsg.toGblPartnerClassCd;

			  ((RNReceiptAckRNIF11Data) 
                  data).toRole_gblPartnerClassCd =
                     pipMsg.frGblPartnerClassCd;
            }
            else {
               ((RNReceiptAckRNIF11Data) 
                  data).frRole_gblPartnerClassCd =
                     pipMsg.frGblPartnerClassCd;
               ((RNReceiptAckRNIF11Data)
                  data).toRole_gblPartnerClassCd =
                     pipMsg.toGblPartnerClassCd;
            }      	
            // if From is Sponsor, do not swap.
            if (fromIsSponsor) {
               ((RNReceiptAckRNIF11Data) 
                  data).frRole_gblBusId = pipMsg.fromBusId;
               ((RNReceiptAckRNIF11Data) 
                  data).frRole_gblSupplyChainCd = pipMsg.frSupplyChainCd;
               ((RNReceiptAckRNIF11Data) data).
                  toRole_gblBusId = pipMsg.toBusId;
               ((RNReceiptAckRNIF11Data) data).
                  toRole_gblSupplyChainCd = pipMsg.toSupplyChainCd;
            }
            else {
               ((RNReceiptAckRNIF11Data) 
                  data).frRole_gblBusId = pipMsg.toBusId;
               ((RNReceiptAckRNIF11Data) 
                  data).frRole_gblSupplyChainCd = pipMsg.toSupplyChainCd;
               ((RNReceiptAckRNIF11Data) 
                  data).toRole_gblBusId = pipMsg.fromBusId;
               ((RNReceiptAckRNIF11Data) 
                  data).toRole_gblSupplyChainCd = pipMsg.frSupplyChainCd;
            }

            // gblDigestAlgCd should be the algorithm used for the original messages
            // digest calculation. left as null if msg was not signed
            ((RNReceiptAckRNIF11Data) 
               data).gblDigestAlgCd = pipMsg.msgDigestAlgoCd;
            // Original message signature
            ((RNReceiptAckRNIF11Data) data).origMsgDigest = pipMsg.msgDigest;
            // Received document date.
		     //datatype mismatch - convert String to DateTime
            if (-1 == pipMsg.docTimestamp.indexOf('-')) {
               ((RNReceiptAckRNIF11Data) 
                  data).recDocDateTime = pipMsg.docTimestamp;
            }
            else {
               ((RNReceiptAckRNIF11Data) data).recDocDateTime = 
                  convertToDTDdateTimeFormat(pipMsg.docTimestamp);
            }
		
            // Make sure that the Ack is stamped with 
            // Coordinated Universal Time (UTC).
            ((RNReceiptAckRNIF11Data) 
               data).recDocDateTime = 
                  convertToCoordinatedUniversalTime(pipMsg.createDate);
		
            // The received document id is a mandatory element, so a placeholder text fills it when
            // the message carried none.
            if(pipMsg.docId==null)
               ((RNReceiptAckRNIF11Data) data).recDocId = "not supplied"; //it is mandatory element..so just supply "not supplied" 
            else
               ((RNReceiptAckRNIF11Data) data).recDocId = pipMsg.docId;

            // This message is being sent now.
            ((RNReceiptAckRNIF11Data) data).thisMsgDateTime =
               RNCore.getGMTDateTimeStamp();
            ((RNReceiptAckRNIF11Data) data).thisMsgId = vuidStr;
            ((RNReceiptAckRNIF11Data) data).toRole_gblPartnerRoleClassCd = 
               action.fromRole;           
            //check if we need to add a global admin authority id
            debug(sourceMethod,"Checking globalAdminAuthCode for  ack  " 
            		+ action.globalAdministeringAuthorityCode);
            // Copied only when present; the header is added after the headers are built.
            if (action.globalAdministeringAuthorityCode != null) {
        		//don't error, just read in the value
        		globalAdminAuthCode = action.globalAdministeringAuthorityCode;
            }
 
            // end of Rosetta Net 1.1 specific dtd tags
         } 
         else {
            // RNIF 2.0 data carries only the original digest; the partner and date fields of 1.1
            // are not set.
            signalCode = "Receipt Acknowledgment";
            debug(sourceMethod,"Identified as RNIF 2.0");
            data = new RNReceiptAckRNIF20Data();
            // Original message signature
            ((RNReceiptAckRNIF20Data) data).origMsgDigest = pipMsg.msgDigest;
            
         }
         debug(sourceMethod,"Going to Create RNReceiptAck Object! pipMsg.reqRNProtocolVer: "
        + pipMsg.reqRNProtocolVer +
        "rnInfo.docsDir :" + rnInfo.docsDir);    
         // The final true flag and the docs directory from configuration are passed to the signal
         // builder together with the requested version.
         rnRA = new RNReceiptAck
            (pipMsg.reqRNProtocolVer, rnInfo.docsDir, true);
         debug(sourceMethod,"Going to Create Receipt Acknowledgement!");
         rnRA.createReceiptAck (data);
         debug(sourceMethod,"Created Receipt Acknowledgement");
         try {
            // Any failure is rethrown with its message only, and the outer catch then wraps it as
            // 240505.
            sc = rnRA.getXMLByteArray (null);
         } 
         catch (Exception e) {
            debug(sourceMethod,"***Exception raised from getXMLByteArray is"+e.getMessage( ));
            throw new Exception(e.getMessage( ));
         }
         debug(sourceMethod,"Generated XML Byte Array");

         // Decodes the whole signal with the platform default charset solely for debug output.
         debug(sourceMethod,"sc="+new String(sc));
		
         boolean tpInitPip = getTradingPartnerInitPip(pipMsg);
         debug(sourceMethod,"Got Trading Partner Initiated PIP tpInitPip:" + tpInitPip);
         String gblBusActionCd = pipMsg.gblBusActionCd;
         // For a PIP started by a trading partner, where this is not the first message and no RA
         // status is recorded, the signal names the PIP's initiating action. It takes the first
         // entry of the action list instead of the code of the message being acknowledged.
         if (tpInitPip && firstMessage==false && pipMsg.raStatusCd==null) {
            /*
             * Make sure the signal refers to the
             * initiating action of the PIP
             */
            RNPIP rnPip = RNInfo.getPIP (pipMsg.processCd, pipMsg.processVer);
            Vector actionList = rnPip.actionList;
            RNAction action_t = (RNAction) actionList.elementAt (0);
            gblBusActionCd = action_t.name;
         }
         /*
         *  Send to data processor interface
         */         
         debug(sourceMethod,"Going to build headers!");         
         // Sender and receiver are passed reversed relative to the incoming message, because the
         // acknowledgement goes back to whoever sent it.
         if (fromIsSponsor) {
            hdrs.putAll (buildHeaders (pipMsg, vuidStr, pipMsg.fromBusId, pipMsg.toBusId,
               gblBusActionCd));
         }
         else {
            hdrs.putAll (buildHeaders (pipMsg, vuidStr, pipMsg.toBusId, pipMsg.fromBusId,
               gblBusActionCd));
         }
         debug(sourceMethod,"Build headers done!");         
         // Put after putAll, so this value is final; buildHeaders sets no key of this name.
         hdrs.put ("InitiatingPartnerBusinessId",pipMsg.initBusinessId);

	      hdrs.put ("x-VC-vc-generated-doctype", 
	         "RNSignal");
	   
	      hdrs.put ("GlobalBusinessSignalCode", signalCode);
        
      // the ack expiry time is only passed on when expired signals are to be failed
      String fail_expired_signals = "false";
      try {
         // The property defaults to "false", and a lookup failure also leaves the default in
         // place.
         fail_expired_signals = RouterProperty.getInstance().getPropWithDefault("bcg.fail.expired_signals", "false");
      }catch(Exception e1) {
         logger.debug(sourceClass,sourceMethod,"Exception in getting fail_expire_signals property ");
      }
      logger.debug(sourceClass,sourceMethod,"fail_expired_signals ="+fail_expired_signals);
      logger.debug(sourceClass,sourceMethod,"key = "+ "x-AckExpiryTime" + "value = "+ pipMsg.ackExpiryTime);
      // Matching ignores case; the expiry may be null if it could not be computed, and HashMap
      // stores the null value.
      if(fail_expired_signals.equalsIgnoreCase("true")){
           hdrs.put ("x-AckExpiryTime", pipMsg.ackExpiryTime);
           logger.debug(sourceClass,sourceMethod,"processRecAck() pipMsg.ackExpiryTime = " + pipMsg.ackExpiryTime);
      }
      
	  
	   if (pipMsg.msgDigest != null) {
	      hdrs.put ("DocSignedFlg", "Y");
	   }
	   // The encryption code of the request is forwarded only when it differs from
	   // RNOMimeParser.ENCRYPTED_NONE.
	   if (pipMsg.reqEncryptionCd != RNOMimeParser.ENCRYPTED_NONE) {
	      hdrs.put ("DocEncryptedCd",
	         Integer.toString (pipMsg.reqEncryptionCd));
	   }
      hdrs.put ("InboundEncoding", "utf-8");
	  
      if(globalAdminAuthCode !=null)
         hdrs.put("GlobalAdministeringAuthorityCode", globalAdminAuthCode);
	  
      } catch (Exception e) {
         // Any failure while building the signal or its headers, including a missing action,
         // becomes sub-code 240505 with the process instance id prefixed to the message.
         throw (new BcgException (
            "Error creating receipt acknowledgement",
            pipMsg.processInstanceId+"|"+e.getMessage(), 
            RN20Acknowledgement.RSE_ERROR_CODE, "240505", e));
      }
      // Send the message.
      int returnValue = 0;
      try {
		/* send empty content for a sync message that requires no sync ack */
		 if ((pipMsg.syncFlg == 1) && ((pipMsg.syncAckReqFlg == null) || (pipMsg.syncAckReqFlg.compareToIgnoreCase("N")==0))) {
			// A synchronous message that needs no sync acknowledgement gets zero-length content,
			// so sendToDPI omits the content-length headers.
			String empty = "";
               sc = empty.getBytes();
			returnValue = sendToDPI(vuidStr, sc, null, hdrs);
		 }
		 else {
		 	returnValue = sendToDPI(vuidStr, sc, null, hdrs);
		 }

      }
      catch (Exception e) {
         throw (new BcgException (
            "Error writing receipt acknowledgement to disk",
            pipMsg.processInstanceId+"|"+e.getMessage(), 
            RN20Acknowledgement.RSE_ERROR_CODE, "240506", e));
      }
      // Zero from the document processor means success; any other value becomes BcgException
      // sub-code 240504.
      if (returnValue == 0)
         return;
      else
         throw (new BcgException ("Error writing receipt acknowledgement to disk", 
            pipMsg.processInstanceId+"|"+" returnValue from DPI: "+returnValue, 
         RN20Acknowledgement.RSE_ERROR_CODE, "240504"));

	}
   /**
    *	Method for getting the bcg configuration properties that the RNE needs
    */
   private boolean
   getProperties () {
   	// Reads every configuration value the acknowledgement needs into a new RNEInfo.
   	String sourceMethod = "getProperties";

      m_logger.debug(sourceClass,sourceMethod,"Entering getProperties()");
      // A new RouterProperty is built on each call, unlike the getInstance lookup processRecAck
      // uses for the expired-signal flag.
      RouterProperty vcp = new RouterProperty ();

      rnInfo = new RNEInfo ();

   	rnInfo.persistPath = vcp.getPropertyValue (RNE_PERSIST_PATH);
	
      rnInfo.docsDir =  vcp.getPropertyValue (RNE_DOCS_DIR);
      // A missing docs path falls back to the current directory.
      if(rnInfo.docsDir==null)
         rnInfo.docsDir = "./";
	
   	rnInfo.fromContactName = 
         vcp.getPropertyValue (RNE_0A1_FR_CONTACT_NAME);
   	rnInfo.fromEMailAddr = vcp.getPropertyValue (RNE_0A1_FR_EMAIL_ADDR);
   	rnInfo.fromPhoneNbr = vcp.getPropertyValue (RNE_0A1_FR_PHONE_NBR);
   	rnInfo.fromFaxNbr = vcp.getPropertyValue (RNE_0A1_FR_FAX_NBR);
     	
   	// Returns true on every path, and processRecAck ignores the result.
   	return true;
   }
   
   /**
    * Turns an XSD date-time into the RNIF stamp format, shifting any trailing offset to UTC. For
    * example, "2001-10-20T10:30:00-08:00" parses 10:30, reads sign 1, hour 8 and minute 0, adds 8
    * hours and gives "20011020T183000.000Z". A plain "2001-10-20T10:30:00Z" has length 20, so no
    * shift is applied.
    */
   private String convertToDTDdateTimeFormat(String pipXSDTime) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_STAMP_FORMAT);
		Date dt=null;				
		//convert the pipDateTime: sample value ="2001-10-20T10:30:00.000-08:00"
		if (pipXSDTime != null) {
            // The first 19 characters are parsed in the JVM default time zone, and the result is
            // formatted in that zone as well, so the offset arithmetic alone moves the time.
            int length = pipXSDTime.length();
            // Parse raw local date, assume it has no TZ portion first, so timestamp is at local time
            int endOfTime = 19;
			try {
                // SimpleDateFormat is not thread-safe, so a new instance is created per call
                dt= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(pipXSDTime.substring(0, endOfTime));
                // There is more at the end of the xsddateTime we got, check to see if it is a tz adjustment
                if (endOfTime < length - 1) {
                    // A '+' offset is subtracted and any other character at position 19 adds the
                    // offset, so "+05:30" moves the time back 5 hours 30 minutes.
                    int sign = (pipXSDTime.charAt(endOfTime) == '+') ? -1 : 1;
                    int hour = Integer.parseInt(pipXSDTime.substring(endOfTime + 1, endOfTime + 1 + 2));
                    // The minutes are taken from position 23 to the end, so any text after the two
                    // minute digits makes parseInt fail.
                    int minute = Integer.parseInt(pipXSDTime.substring(endOfTime + 4)); // assumed to be at the end
                    dt = new Date(dt.getTime() +
                        sign * (hour * 60 + minute) * 60 * 1000); // adjust to UTC
                }
			}
			catch (Exception e) {
				// Any parse failure, including a string shorter than 19 characters, falls back to
				// the current time.
				dt = new Date();		
			}
			
		} else {
			dt=new Date();
		}
		
		
		// Formatted with sdf, which has no time zone set, so the literal Z follows a time in the
		// JVM default zone.
		return sdf.format(dt);
		
	}
   /**
	 * @param documentReceivedTime The UTC time when the document was received for processing
	 * @return in the form yyyyMMdd'T'HHmmss.SSS'Z'
	 * 
	 */
	 private String convertToCoordinatedUniversalTime(Timestamp documentReceivedTime)
	 {
		 String sourceMethod = "convertToCoordinatedUniversalTime";
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_STAMP_FORMAT); 
			// The UTC zone makes the literal Z in the pattern accurate, unlike the formatter in
			// convertToDTDdateTimeFormat.
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			// getTime is called before the try, so a null timestamp throws out of this method
			// instead of falling back to the current time.
			long epochTimePassed = documentReceivedTime.getTime();
			
			Date date = null;
			String timeInDTDFormat = null;
			
			try
			{
				date = new Date(epochTimePassed);	
				timeInDTDFormat = sdf.format(date);
				}
			catch(Exception ex) {
				// Falls back to the current time, formatted with the same UTC formatter.
				timeInDTDFormat = sdf.format(new Date());		
			}
			
			return timeInDTDFormat;
	 }	 	
	
	/**
	 * Picks the partner type of whichever side started the PIP; for example, initBusinessId equal
	 * to fromBusId with frPartnerType "1" returns false. Null ids or types throw
	 * NullPointerException.
	 */
	private boolean getTradingPartnerInitPip(RNPipMsg pipMsg) {
		String sourceMethod = "getTradingPartnerInitPip";
		/*
		 * If initiating business id matches the from
		 * business id, check the from partner type,
		 * otherwise the to partner type.
		 * If it is 1, return false, otherwise true
		 */
		boolean tpInit;
		if (pipMsg.initBusinessId.compareTo (pipMsg.fromBusId) == 0) {
			if (pipMsg.frPartnerType.compareTo ("1") == 0)
				tpInit = false;
			else
				tpInit = true;
		} else {
			if (pipMsg.toPartnerType.compareTo ("1") == 0)
				tpInit = false;
			else
				tpInit = true;
		}
		return tpInit;
	}
    
	/**
	 * Returns the routing and tracking headers for the acknowledgement, choosing the protocol
	 * block by protocolName and the IRT ids by version and next action.
	 */
	private HashMap buildHeaders (RNPipMsg pipMsg, String vuidStr, String fromBusId,
		String toBusId, String gblBusActionCd) {
		String sourceMethod = "buildHeaders";
		HashMap hdrs = new HashMap (10);
      // A message whose own protocol is not exactly "RosettaNet" is described by its from-side
      // protocol and packaging; a RosettaNet message uses the to-side values.
      if (pipMsg.protocolName.compareTo ("RosettaNet") != 0) {   
         hdrs.put ("x-aux-protocol", pipMsg.protocolName);
         hdrs.put ("x-aux-protocol-version", pipMsg.protocolVer);
         hdrs.put ("x-aux-process-type", pipMsg.processCd);
         hdrs.put ("x-aux-process-version", pipMsg.processVer);
         hdrs.put ("x-aux-packaging", pipMsg.frPackaging);
         hdrs.put ("x-aux-packaging-version", pipMsg.frPackagingVer);
         // ChannelId is left out for RNSC and when channelId is -1, the value used for all
         // channels.
         if((pipMsg.protocolName.compareTo ("RNSC") != 0) && (pipMsg.channelId != -1))
            hdrs.put ("ChannelId",
               Integer.toString (pipMsg.channelId));            
      }
      else {      
         hdrs.put ("x-aux-protocol", pipMsg.toProtocolName);
         hdrs.put ("x-aux-protocol-version", pipMsg.toProtocolVer);
         hdrs.put ("x-aux-process-type", pipMsg.toProcessCd);
         hdrs.put ("x-aux-process-version", pipMsg.toProcessVer);
      	hdrs.put ("x-aux-packaging", pipMsg.toPackaging);
      	hdrs.put ("x-aux-packaging-version", pipMsg.toPackagingVer);
         if((pipMsg.toProtocolName.compareTo ("RNSC") != 0) && (pipMsg.channelId != -1))
            hdrs.put ("ChannelId",
               Integer.toString (pipMsg.channelId));            
           
      }
      hdrs.put ("x-aux-sender-id", fromBusId);
      hdrs.put ("x-aux-receiver-id", toBusId);
		hdrs.put ("x-aux-system-msg-id", vuidStr);
      if(pipMsg.senderLocationId != null) {
         // The incoming sender location becomes the receiver location of the acknowledgement, and
         // the reverse.
         hdrs.put ("x-aux-rnif-receiver-location-id",pipMsg.senderLocationId);
      }
      if(pipMsg.receiverLocationId != null) {
         hdrs.put ("x-aux-rnif-sender-location-id",pipMsg.receiverLocationId);
      }	      
      if(pipMsg.PipPayloadRefId != null) {
        hdrs.put ("DBPIPPAYLOADBINDINGID",pipMsg.PipPayloadRefId);	      
      }
      if(pipMsg.ActMsgStandardText != null) {
        hdrs.put ("DBACT_MSGSTANDARD_TEXT",pipMsg.ActMsgStandardText);	      
      }
      if(pipMsg.ActStandardVersionId != null) {
        hdrs.put ("DBACT_STANDARD_VERSIONID",pipMsg.ActStandardVersionId);	      
      }

     // With a duplicate process instance id, ProcessId carries the duplicate and the original id
     // moves to a temporary header.
     if (pipMsg.dupProcessInstanceId != null) {
     	// If this flag is not null, then use this
      // new pip instance Id.  
        hdrs.put ("ProcessId", pipMsg.dupProcessInstanceId);
        hdrs.put ("x-VC-state-temp-process-instance-id", 
              				pipMsg.processInstanceId);
      }
      else {
		  hdrs.put ("ProcessId",
              pipMsg.processInstanceId);
	  }
      // getPipMsgFromBusinessDocument leaves tranInstanceId null, so this entry can hold null.
      hdrs.put ("TransactionInstanceId", pipMsg.tranInstanceId);
      
   	// IRTInstanceId selection: for 1.1, RESP uses reqActionInstanceId and any value other than REQ
   	// uses actionInstanceId. For 2.0, RESP outside PIP 0A1 uses reqMsgTrackingInstanceId and other
   	// non-REQ values use msgTrackingInstanceId. A null nextActionCd would throw here.
   	if (pipMsg.reqRNProtocolVer.compareTo("1.1") == 0) {
         if (pipMsg.nextActionCd.equals ("RESP")) {
            if (pipMsg.reqActionInstanceId != null)
               hdrs.put ("IRTInstanceId",
                  pipMsg.reqActionInstanceId);
         } 
         else {
            if (pipMsg.nextActionCd.equals ("REQ") == false) {
               if (pipMsg.actionInstanceId != null)
                  hdrs.put ("IRTInstanceId",
                     pipMsg.actionInstanceId);        
            }
         }      	
      }
      else {
         if ((pipMsg.nextActionCd.equals ("RESP") == true)
            && (pipMsg.processCd.compareToIgnoreCase("0A1") != 0))

         {
            if (pipMsg.reqMsgTrackingInstanceId != null)
               hdrs.put ("IRTInstanceId", 
                  pipMsg.reqMsgTrackingInstanceId);
         } 
         else {
            if (pipMsg.nextActionCd.equals ("REQ") == false) 
            {
               if (pipMsg.msgTrackingInstanceId != null)
                  hdrs.put ("IRTInstanceId",
                  pipMsg.msgTrackingInstanceId); 
            }  
         }
      }
   	
   	// The action code is omitted only for REQ; the empty code set by processRecAck always includes
   	// it when non-null.
   	if (pipMsg.nextActionCd.equals ("REQ") == false) {
   		if (gblBusActionCd != null)
               hdrs.put ("IRTGlobalBusinessActionCode", 
                  gblBusActionCd);
   	}
               
      hdrs.put ("ActSigTrackInstanceId", vuidStr);

      // MsgId carries the document id of the message being acknowledged, not the new message id.
      hdrs.put ("MsgId", pipMsg.docId);
      hdrs.put ("GlobalUsageCode", pipMsg.gblUsageCd);	   
	   hdrs.put ("AttemptCount", 
         Integer.toString (pipMsg.attemptCount));
	   hdrs.put ("ActivityName", pipMsg.activityName);
	   hdrs.put ("x-VC-bcg-generated", "true");
      // Overrides the destName entry, because processRecAck merges this map with putAll after its
      // own put.
      hdrs.put ("ReceiverDestinationType", pipMsg.destType);
      
      //these are used ONLY if sync flg is set
      if (pipMsg.syncFlg == 1) {
          hdrs.put("ReplyToMessageId", pipMsg.replyToMsgId);    
          hdrs.put("ResponseURL", pipMsg.responseURL);
      }	    
      
	  /*
	   * Pass on the digest algorithm of the request
	   */
	   
	   if (pipMsg.msgDigestAlgoCd != null) {
	      hdrs.put("RequestDigSigAlgorithmName", pipMsg.msgDigestAlgoCd);
	   }  
	   //same for encryption, use the req encr algo
	   if (pipMsg.reqEncryptionAlgo != null) {
	      hdrs.put("ReqDocEncryptAlgorithmName", pipMsg.reqEncryptionAlgo);
	   }
	   
		return hdrs;
	}


    
    
    
	/*
	 *  Send message to the document processor
	 */
	private int sendToDPI (String vuidStr, byte[] contentBytes, HashMap transportHDR, HashMap bcgHDR) throws Exception {
		// Adds transport and persistence headers to bcgHDR in place and passes it to a new
		// DocumentProcessingImpl.
		String sourceMethod = "sendToDPI (byte[],HashMap,HashMap)";
		DocumentProcessingImpl docProcessor = new DocumentProcessingImpl ();
		int returnValue = 0;
      // Zero for the empty synchronous content, in which case both length headers are skipped.
      int fileSize = contentBytes.length;
      // Kept at zero, so MsgLengthIncHeaders always equals the content length.
      int headerSize = 0;

		if (vuidStr != null)
			bcgHDR.put ("VUID",vuidStr);
		if (ip != null)
		   bcgHDR.put ("fromIP",ip);
		if (ip != null)
		   bcgHDR.put ("receiverIP",ip);
      // Current epoch milliseconds as a decimal string.
      String timestamp = String.valueOf((new Date()).getTime( ));
		if (timestamp != null) 
			bcgHDR.put("timestamp",timestamp);

      bcgHDR.put ("ContentType",
         "application/xml");
      // A null persistPath makes the File constructor throw NullPointerException, which
      // processRecAck wraps as 240506.
      File daeLocation = new File(rnInfo.persistPath);
      bcgHDR.put (DAELocation, daeLocation.getAbsolutePath());
      if (fileSize > 0) {         
         bcgHDR.put ("content-length", String.valueOf (fileSize));
         bcgHDR.put ("MsgLengthIncHeaders",String.valueOf(fileSize + headerSize));
      }
      // processRecAck passes null for the transport headers; the returned status goes back to
      // processRecAck, where zero means success.
      returnValue = docProcessor.process (contentBytes, transportHDR, bcgHDR);
		return returnValue;
	}	
    private RNAction getAction (RNPipMsg pipMsg) {
    	String  sourceMethod = "getAction";
        RNAction action = null;
        // A PIP that RNInfo cannot find returns null here and makes the next line throw;
        // processRecAck wraps that as 240505.
        RNPIP rnPip = RNInfo.getPIP (pipMsg.getRNProcessCd(),
            pipMsg.getRNProcessVer ());

        Vector actionList = rnPip.actionList;

        // firstMessage is true when the initiating partner sent this message, for example
        // initBusinessId "A" with fromBusId "A".
        if (pipMsg.initBusinessId.compareTo(pipMsg.fromBusId)==0) {
           firstMessage = true;
        }
        else {
           firstMessage = false;
        }

		    /*
            *  get the action cd - we need this to create the signal
            */
      
      for (int i=0; i<actionList.size(); i++) {
      		action = (RNAction) actionList.elementAt(i);
         //save the initiating action while we are at it
         if (i == 0) {
            // requestAction is overwritten on every call that finds a non-empty list, before any
            // name comparison.
            this.requestAction = action;
         }
         // Names must match exactly and in case; the first match in list order is returned.
         if (action.name.compareTo(pipMsg.gblBusActionCd) == 0) {
         	return action;
         }
      }
      // When no name matches, null is returned.
      return null;

    }

	/**
	 * Each of these helpers forwards to the shared logger with this class as the source.
	 */
	protected void debug(String sourceMethod, String msg) {
		logger.debug(sourceClass,sourceMethod,msg);
	}
	
	protected void info(String sourceMethod, String msg) {
		logger.info(sourceClass,sourceMethod,msg);
	}
	
	protected void warn(String sourceMethod, String msg) {
		logger.warning(sourceClass,sourceMethod,msg);
	}
	
	protected void error(String sourceMethod, String msg) {
		logger.error(sourceClass,sourceMethod,msg);
	}
}
