package com.ibm.bcg.ediint;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.ediint.doc.ASDocBean;
import com.ibm.bcg.ediint.exception.ASDocAuthenticationError;
import com.ibm.bcg.ediint.exception.ASDocAuthenticationWarning;
import com.ibm.bcg.ediint.exception.ASDocDecryptionError;
import com.ibm.bcg.ediint.exception.ASDocException;
import com.ibm.bcg.ediint.exception.ASDocInsufficientSecurityError;
import com.ibm.bcg.ediint.exception.ASDocIntegrityCheckError;
import com.ibm.bcg.ediint.exception.ASDocUnexpectedProcessingError;
import com.ibm.bcg.ediint.exception.ASDocUnsupportedFormatFailure;
import com.ibm.bcg.ediint.exception.ASDocUnsupportedMicAlgFailure;
import com.ibm.bcg.ediint.sequence.ASSequence;
import com.ibm.bcg.ediint.sequence.ASSequenceData;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.DocumentState;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.stateeng.StateHdrData;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.ediint.ASValidation;
import com.ibm.bcg.validation.ediint.db.ASDetData;
import com.ibm.bcg.validation.ediint.db.ASHdrData;
import com.ibm.bcg.validation.ediint.db.ASMsgDBLog;
import com.ibm.bcg.validation.ediint.db.ASStateData;
import com.ibm.bcg.validation.ediint.db.ASStateLog;
import com.ibm.bcg.validation.ediint.sequence.ASSeqValidationHandler;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

/**
 * Logs the state of an AS document or MDN into the database
 * and triggers MDN generation when one was requested.
 * Runs as a business process in the AS flow.
 */
public class ASLogger implements BusinessProcess
{

/** This content string is used to insert copyright info into
 *  the shippable object.
 */public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";


  /**
   * Property name for the ediint module's property giving
   * the amount of time to wait in retrys.
   */
  protected static final String RETRY_WAIT = "bcg.ediint.retryWaitTmMS";
  /**
   * Default retry wait time to use in case RETRY_WAIT
   * is missing or messed up
   */
  protected static final long   DEFL_RETRY_WAIT = 5000;

  /**
   * Default digest algorithm to use in case FRASMessageDigestAlgorithm
   * is missing
   */
  protected static final String DEFL_DIGEST_ALG = "sha1";

  private static final String sourceClass = ASLogger.class.getName();
  private static BCGLogger  m_logger = LoggerFactory.getLoggerInstance(sourceClass);


  private String thisClassName = null;

  protected long m_retryWait = 0;
  private ASSeqValidationHandler m_asSeqHandler =  null;


  /** Digest algorithm taken from the TPA */
  protected String m_digestAlg = DEFL_DIGEST_ALG;
  /** If non-repudiation of origin is required */
  protected boolean m_signed = false;
  protected boolean m_encrypted = false;

  protected int m_maxRetryCount = 3;
  protected int m_timeToAck = 30;

  private static final String ASDOCOBJ = "ASDocObject";

  /**
   * Built by log() and read by process() for MDN generation, then reset to null after a successful
   * run. Being instance state, it ties an instance to one document at a time.
   */
  private ASMsgDBLog asMsgLog = null;
  
  /**
   * ASLogger constructor; reads the retry wait time from the bcg properties.
   */
  public ASLogger()
  {
    String sourceMethod = new String("ASLogger");
    thisClassName = this.getClass().getName();
    m_asSeqHandler = new ASSeqValidationHandler();
    try
    {
      RouterProperty vcProps = RouterProperty.getInstance();
      String timeStr = vcProps.getProp(RETRY_WAIT);
      if( timeStr != null )
        timeStr = timeStr.trim();

      // A missing or blank property gives the 5000 ms default; a non-numeric value also falls back
      // to it below.
      if( timeStr == null ||
          timeStr.length() == 0 )
      {
        m_retryWait = DEFL_RETRY_WAIT;
        m_logger.debug(sourceClass,sourceMethod,"bcg.ediint.retryWaitTmMS is not in the bcg properties file");
      }
      else
      {
        m_retryWait = Long.parseLong(timeStr);
      }
      vcProps = null;
    }
    catch( NumberFormatException nfe )
    {
      m_retryWait = DEFL_RETRY_WAIT;
      m_logger.error(sourceClass,sourceMethod,"bcg.ediint.retryWaitTmMS is not a long"+
        " value in the bcg properties file.  Using default value.",nfe);
    }
    catch( Exception ioe )
    {
      // Keep on.  We have a default value for retry
      m_logger.error(sourceClass,sourceMethod,"Got exception getting the bcg properties."+
        "  Using default values.",ioe);
    }
    m_logger.debug(sourceClass,sourceMethod, "m_retryWait = " + m_retryWait);
  }

  public boolean reset()
  {

    return true;
  }

  public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)
  {

    String sourceMethod = "process";

   // A null document is returned as null; nothing is logged.
   if(null==vcDoc){
      return null;
    }

    Vector msgVec = new Vector();
    DocumentState docState = vcDoc.getState();
    Message msg = null;
    Connection cn = transConn;

    try
    {
       vcDoc = log(vcDoc,msgVec, cn);
       String isMDNRequested = vcDoc.getValue("MDNRequiredFlag");
       boolean generated = false;
       if("true".equalsIgnoreCase(isMDNRequested))
       {
         if(asMsgLog != null)
         {
           ASMDNUtility asMDNUtil = new ASMDNUtility(asMsgLog,vcDoc);
           generated = asMDNUtil.generateMDN();
           m_logger.debug(sourceClass, sourceMethod, "MDN Generated = " + generated);
         }
         // This covers both a failed generation and a missing log. Message 240040 is added with
         // state In Process, so the document itself does not fail.
         if(generated == false)
         {
           Message newMessage = new Message("240040",
             "In Process", "Error");
           msgVec.add(newMessage);
         }
       }
    }
    catch (Exception e)
    {
      // These defaults, event 412 with fault type 3, apply to any other exception. The
      // MDN-specific exceptions thrown in log() map to 416 and 422 with fault type 1.
      String evcd = "412";
      String faultType = "3";
      String args = null;
      if(e instanceof BcgException)
      {
        BcgException be = (BcgException) e;
        args = be.getArgs();
      }
      else
      {
        args = e.toString();
      }

      if(e instanceof ASMdnDigestException)
      {
        evcd = "416";
        faultType = "1";
      }
      else if(e instanceof ASMdnNotFoundException)
      {
        evcd = "422";
        faultType = "1";
      }
      msg = Util.logError(vcDoc,EventUtil.genEventCd(evcd),"Failed",thisClassName,args,faultType,e);
      msgVec.add(msg);

      // The failure is also written to the AS state, keyed by InitASMessageID. If that write
      // fails, a second 412 event is added, and the document is still returned Failed.
      ASStateLog asStateLog = new ASStateLog(m_retryWait);
      asStateLog.procInstanceId = vcDoc.getValue("InitASMessageID");
      asStateLog.initBusId      = vcDoc.getValue("PackageInitPartnerBusinessId");
      asStateLog.errorReasonTxt = new String("Unpackaging failed:"+e.toString());
      asStateLog.updatePgrmName = ASLogger.class.getName();
      asStateLog.restartFlg     = (vcDoc.isRestarted() ? 1 : 0);
      try
      {
        asStateLog.log(cn);
      }
      catch(Exception e2)
      {
        m_logger.error(sourceClass,sourceMethod,"Exception: Unable to update AS state"+DebugMgr.getStackTrace(e2));
        BcgException be = new BcgException("AS state log failed: "+e2.toString(),
                                             (String) null,
                                             (String) null,
                                             "240020");
        msg = Util.logError(vcDoc,
                            EventUtil.genEventCd("412"),
                            "Failed",
                            thisClassName,
                            be.getArgs(),
                            "3",
                            be);
        msgVec.add(msg);
      }
      docState.setCurrentState("Failed");
      m_logger.error(sourceClass,sourceMethod,"Exception: "+DebugMgr.getStackTrace(e));
      // The finally block still runs on this return, so the events gathered so far are attached to
      // the document.
      return vcDoc;
    }
    finally
    {
      // This runs on every path, so messages are attached and the temporary bean and the log bean
      // are cleared even after a failure.
      vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));
      
      vcDoc.setTempObject(ASDOCOBJ, null);
      asMsgLog = null;
    }

    return vcDoc;
  }


  /**
   * If an exception was recorded but no error string was set,
   * a generic error is used as disposition info for the negative MDN.
   */
  private void setDispositionInfoForNegativeMDN(
    ASDocBean asDoc)
  {
    String sourceMethod = "setDispositionInfoForNegativeMDN";
    String errorString = asDoc.m_errorString;
    if(errorString == null && asDoc.m_exception != null)
    {
      m_logger.debug(sourceClass,sourceMethod,"Exception is not null and setting error string for -ve MDN");
      asDoc.m_errorString = "processed/Error: unexpected-processing-error";
    }
  } // setDispositionInfoForNegativeMDN()

  /**
   * Logs the AS document or MDN state into the database.
   * @param msgVec - vector of messages, to add in messages if any.
   * @param cn - connection to be used
   */
  private BusinessDocument log(BusinessDocument vcDoc, Vector msgVec, Connection cn) throws Exception
  {

    String sourceMethod = "log";
    DocumentState docState = vcDoc.getState();
    Message msg = null;
    String nextDocState = "Sent";  

    // A synchronous response with empty content is not processed.
    boolean isSyncASResp = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
    if(isSyncASResp)
    {
      File contentFile = vcDoc.getLocation();
      // Returning here means nothing is written to the database and MDNRequiredFlag is not set by
      // this call.
      if(contentFile.length() == 0)
      {
        return vcDoc;
      }
    }

    ASDocBean asDoc = (ASDocBean) vcDoc.getTempObject(ASDOCOBJ);
	
    if(asDoc == null){
    	m_logger.debug(sourceClass,sourceMethod,"Received ASDocTemp object from unpackaging step is null. MDN will not be generated");
    	// process() catches this, raises event 412 and fails the document.
    	throw new BcgException(null,"AS logging exception. MDN will not be generated.",null,null);
    }

    m_logger.debug(sourceClass, sourceMethod,
        "Before.Received temp ASDoc object from " +
        "MimeParsing/Unpackaging steps = " +
        asDoc);
    // Cleared as soon as it is read. process() also clears it in its finally block, which covers
    // the early returns.
    vcDoc.setTempObject(ASDOCOBJ, null);
    m_logger.debug(sourceClass,sourceMethod,"After Received temp ASDoc object from MimeParsing/Unpackaging steps = "+asDoc);
    setDispositionInfoForNegativeMDN(asDoc);

    // The error text from earlier steps is set aside and m_errorString is cleared. Below, a
    // non-null m_errorString means an error found in this step; the set-aside text is used only
    // when this step adds none.
    String dispositionInfoForMDN = asDoc.m_errorString;
    asDoc.m_errorString = null;

    if(!asDoc.isMDN)
    {
      getTpaValues(vcDoc);
      //Making the necessary checks
      if(m_signed && !asDoc.isSigned)
      {
        // Because of the else-if, only the missing signature is reported when the document is
        // neither signed nor encrypted as required.
        ASDocInsufficientSecurityError ae = new ASDocInsufficientSecurityError(
          "AS message not signed",(String) null, (String) null, "240005");
        asDoc.m_errorString = ae.getDispositionType()
          + ae.getDispositionText()+", not signed";
        asDoc.m_exception = ae;
      }
      else if(m_encrypted && !asDoc.isEncrypted)
      {
        ASDocInsufficientSecurityError ae = new ASDocInsufficientSecurityError(
          "AS message not encrypted",(String) null, (String) null, "240006");
        asDoc.m_errorString = ae.getDispositionType()
          + ae.getDispositionText()+", not encrypted";
        asDoc.m_exception = ae;
      }
    } // End of if(!asDoc.isMDN)
    else if( (asDoc.isMDN) && (!asDoc.isFromSponsor) ) // Receipt MDN
    {
       // Check whether the signed MDN requeted in TPA
       boolean expectedSignedMDN = getBooleanValue(vcDoc, "ASMDNSigned");
       if(expectedSignedMDN)
       {
        // Check actually received MDN is signed
        boolean gotSignedMDN = asDoc.m_isMdnSigned;
        if(!gotSignedMDN)
        {
          // We received an unsigned MDN where we had expected signed MDN

          msg = Util.logError(vcDoc,
              EventUtil.genEventCd("425"),
              "In Process", thisClassName, null, "1");
          msgVec.add(msg);
        } // recieved unsigned MDN
       } // signed MDN was requested
    } // MDN Receipt checks




    StateHdrData stHdrData = new StateHdrData();
    ASHdrData    asHdrData = new ASHdrData();
    ASDetData    asDetData = new ASDetData();


    stHdrData.setWorkType("AS");

    /********************** STATE HEADER ***************************/
    stHdrData.setAutoPopulateTPA(false);
    stHdrData.setUpdateProgramName(ASLogger.class.getName());
    stHdrData.setRestart(vcDoc.isRestarted());
    stHdrData.setMaxRetryCnt(m_maxRetryCount);
    stHdrData.setTimeToAck(m_timeToAck);

    if( asDoc.isFromSponsor ) // receipt MDN sent
      stHdrData.setStateStatusCode(3);
    else if( asDoc.isMDN ) // MDN receive
      stHdrData.setStateStatusCode(0);
    else
      stHdrData.setStateStatusCode(1);

    String chnlIdStr = vcDoc.getValue("ChannelId");
    if(chnlIdStr != null)
    {
       // A non-numeric ChannelId throws NumberFormatException, which fails the document in
       // process().
       stHdrData.setChannelId(Integer.parseInt(chnlIdStr));
    }
    stHdrData.setDebug((vcDoc.isRestarted() ? 1 : 0));
    String destinationId = vcDoc.getValue("DestinationType");

    if(destinationId!= null)
      stHdrData.setDestName(destinationId);

    /********************** AS DETAIL ***************************/
    if( asDoc.m_as2Version != null )
      asDetData.m_packagingVersion    = asDoc.m_as2Version;
    else if( asDoc.m_as3Version != null )
      asDetData.m_packagingVersion    = asDoc.m_as3Version;
    asDetData.m_packagingName         = "AS"+asDoc.m_asVersion;
    asDetData.m_frBusinessId          = asDoc.m_asFrom;
    asDetData.m_toBusinessId          = asDoc.m_asTo;
    asDetData.m_messageId             = asDoc.m_messageId;
    asDetData.m_inboundVuid           = vcDoc.getVUID();

    /********************** AS HEADER ***************************/

    if( asDoc.isMDN  )
    {
      if( asDoc.isFromSponsor )
      {
        stHdrData.setExpectAck(false);
        stHdrData.setAckRcv(false);
        stHdrData.setAckSent(true);
        stHdrData.setCurrentState("AS2");
      } // inline receipt MDN sent
      else
      {/* Its either a inline non receipt mdn, or Async non-receipt case.
          Both are same cases from stHdrData perspective. */
        stHdrData.setExpectAck(false);
        stHdrData.setAckRcv(true);
        stHdrData.setAckSent(false);
      }
      // The MDN is logged under the original message ID and in the original direction. Its AS-To,
      // the partner that sent the original document, is recorded as initiator and sender.
      stHdrData.setProcInstanceId(asDoc.m_originalMessageId);
      stHdrData.setInitBusId(asDoc.m_asTo);
      stHdrData.setFrBusId(asDoc.m_asTo);
      stHdrData.setToBusId(asDoc.m_asFrom);

      /********** AS DET *********/
      asDetData.m_msgDigest = asDoc.m_mic;

      /********** AS HDR **********/
      asHdrData.m_isMdnRequired = true;
      asHdrData.m_isMdnAsync = false;
      if (asDoc.m_isMdnSigned)
        asHdrData.m_isMdnSigned = true;
      asDetData.m_disposition = asDoc.m_disposition;
      if(asDoc.m_errorString !=null)
      {
        Exception e = asDoc.m_exception;
        if(null != e)
        {
          //Handling the exception here
          String evcd = "409";
          nextDocState = "Failed";
          String args = null;
          if(e instanceof BcgException) {
            BcgException be = (BcgException) e;
            args = be.getArgs();
          } else
          {
            args = e.toString();
          }
          if(e instanceof ASDocAuthenticationWarning)
          {
            evcd = "411";
          }
          else if(e instanceof ASDocAuthenticationError)
          {
            evcd = "411";
          }
          msg = Util.logError(vcDoc,EventUtil.genEventCd(evcd),
                              nextDocState,thisClassName,args,"1",e);
          msgVec.add(msg);
        }
      }
    } // if is MDN
    else 	// is not MDN:
    {

      stHdrData.setProcInstanceId(asDoc.m_messageId);
      stHdrData.setInitBusId(asDoc.m_asFrom);
      stHdrData.setFrBusId(asDoc.m_asFrom);
      stHdrData.setToBusId(asDoc.m_asTo);

      // Only ASDocException is caught here. Any other exception from processMdnOptions, such as a
      // parse failure, leaves log() and fails the document in process(). MDNRequiredFlag is set
      // only when processMdnOptions returns normally; after a caught failure this call does not
      // set it.
      try {
        // Process MDN options
        asDoc.m_isMdnRequested = (asDoc.m_dispositionNotificationTo != null);
        // AS3 MDNs are always asynchronous; AS1 and AS2 MDNs are asynchronous only when
        // Receipt-Delivery-Option is present. Whether an MDN is requested depends only on
        // Disposition-Notification-To.
        if (asDoc.isAS3){
          asDoc.m_isMdnAsync = true;
        } else {
           asDoc.m_isMdnAsync = (asDoc.m_receiptDeliveryOption !=null);
        }

       	processMdnOptions(asDoc);

        m_logger.debug(sourceClass,sourceMethod,
          "m_isMdnRequested=" + asDoc.m_isMdnRequested +
          ";m_isMdnSigned=" + asDoc.m_isMdnSigned +
          ";m_mdnMicAlg=" + asDoc.m_mdnMicAlg +
          ";m_isMdnAsync=" + asDoc.m_isMdnAsync);

        // Add Router property for MDN required flag.
        vcDoc.setValue("MDNRequiredFlag" , (asDoc.m_isMdnRequested)? "true" : "false");
      }
      catch (ASDocException ae)
      {
         m_logger.error(sourceClass,sourceMethod,"Exception: "+DebugMgr.getStackTrace(ae));
         asDoc.m_errorString = ae.getDispositionType() + ae.getDispositionText();
         asDoc.m_exception = ae;
      }



      // Set the Mic algorithm and protocol required for sending MDNs
      if (asDoc.m_mdnMicAlg != null) {
        // Set before the negative-MDN option below clears m_mdnMicAlg, so m_digestAlgorithm keeps
        // the negotiated algorithm even when the MDN goes unsigned.
        asDoc.m_digestAlgorithm = asDoc.m_mdnMicAlg;
        m_logger.debug(sourceClass,sourceMethod, "m_digestAlgorithm =" + asDoc.m_mdnMicAlg);
      }
      // "Document Failed but Process MDN" option: the MDN is sent unsigned
      boolean processNegativeMDN = "true".equals(vcDoc.getValue("Document Failed but Process MDN"));
      // The MDN is then recorded in asHdrData as unsigned, with no signing algorithm.
      if(processNegativeMDN){
        asDoc.m_isMdnSigned = false;
        asDoc.m_mdnMicAlg = null;
      }
      if( asDoc.isFromSponsor )
      { // inline blocked mdn
        stHdrData.setExpectAck(asDoc.m_isMdnRequested);
        stHdrData.setAckRcv(false);
        stHdrData.setAckSent(false);
      }
      else { // (non inline) async send.
        stHdrData.setExpectAck(asDoc.m_isMdnRequested);
        stHdrData.setAckRcv(false);
        stHdrData.setAckSent(false);
      }

      /********** AS HDR **********/
      asHdrData.m_isMdnRequired = asDoc.m_isMdnRequested;
      asHdrData.m_isMdnSigned = asDoc.m_isMdnSigned;
      asHdrData.m_isMdnAsync = asDoc.m_isMdnAsync;
      asHdrData.m_mdnSigAlgorithm = asDoc.m_mdnMicAlg;
      asHdrData.m_isCompressed = asDoc.isCompressed;


      // A synchronous AS2 MDN requires the response servlet URL.
      if(asDoc.m_asVersion == 2
          && asHdrData.m_isMdnRequired
          && !asHdrData.m_isMdnAsync)  //Synchrounous MDN
      {
        // Only a synchronous AS2 MDN needs a response URL. The partner profile value is preferred
        // over the "Response servlet URL for MDN" setting; with neither, the document fails with
        // 240021.
        String responseUrl = vcDoc.getValue("ResponseURL"); // get from partner profile.
        if( responseUrl == null )
        {
          responseUrl = vcDoc.getValue("Response servlet URL for MDN");
        }

        if( responseUrl == null )
        {
          throw new BcgException(
            "Response servlet URL is not set for synchronous MDN",(String) null, (String) null, "240021");
        }

        asDetData.m_reponseServletUrl =  responseUrl;


      }

      /** Target URL :
      *  1. Where to send MDN,in case of AS2 async Mdn
      *  2. Where to send normal AS documents all other cases
      */
      if(asDoc.m_asVersion == 2
          && asDoc.m_receiptDeliveryOption != null)
      {
        // An asynchronous AS2 MDN goes to Receipt-Delivery-Option, while AS1 and AS3 send it to
        // Disposition-Notification-To. A synchronous AS2 MDN gets no target URI here.
        asDetData.m_targetUri = asDoc.m_receiptDeliveryOption;
      }

      if(asDoc.m_asVersion == 1
          && asDoc.m_dispositionNotificationTo != null)
      {
        asDetData.m_targetUri = asDoc.m_dispositionNotificationTo;
      }
      
      if(asDoc.m_asVersion == 3
              && asDoc.m_dispositionNotificationTo != null)
          {
            asDetData.m_targetUri = asDoc.m_dispositionNotificationTo;
          }


      /********** AS DET *********/

      asDetData.m_msgDigest = asDoc.m_mic;

      // The disposition ends with exactly one of four texts: this step's error text, the text
      // carried from earlier steps, "processed", or "unexpected-processing-error" when the
      // document is already Failed. Example: "automatic-action/MDN-sent-automatically; processed".
      asDetData.m_disposition = "automatic-action/MDN-sent-automatically; ";
      if( asDoc.m_errorString != null )
      {
        asDetData.m_disposition += asDoc.m_errorString;

        Exception e = asDoc.m_exception;

        if(null != e)
        {
          //Handling the exception here
          String evcd = "409";
          // Any recorded exception, including an authentication warning, fails the document. Only
          // the event code varies with the exception type, and it stays 409 when no type matches.
          nextDocState = "Failed";
          String args = null;
          if(e instanceof BcgException) {
            BcgException be = (BcgException) e;
            args = be.getArgs();
          } else
          {
            args = e.toString();
          }
          if(e instanceof ASDocAuthenticationWarning)
          {
            evcd = "411";
          }
          else if(e instanceof ASDocAuthenticationError)
          {
            evcd = "411";
          }
          else if(e instanceof ASDocDecryptionError)
          {
            evcd = "417";
          }
          else if(e instanceof ASDocIntegrityCheckError)
          {
            evcd = "418";
          }
          else if(e instanceof ASDocUnexpectedProcessingError)
          {
            evcd = "421";
          }
          else if(e instanceof ASDocUnsupportedFormatFailure)
          {
            evcd = "419";
          }
          else if(e instanceof ASDocUnsupportedMicAlgFailure)
          {
            evcd = "420";
          }
          else if(e instanceof ASDocInsufficientSecurityError)
          {
            evcd = "424";
          }
          msg = Util.logError(vcDoc,EventUtil.genEventCd(evcd),
                              nextDocState,
                              thisClassName,args,"1",e);
          msgVec.add(msg);
        }
        // The state becomes Failed when an exception accompanies the error text, otherwise Sent.
        docState.setCurrentState(nextDocState);
      }
      else if(dispositionInfoForMDN != null)
      { //This means MDN is bad and we have got some info on it
        asDetData.m_disposition += dispositionInfoForMDN;
      }
      else
      {
        if( !docState.getCurrentState().equalsIgnoreCase("Failed") )
          asDetData.m_disposition += "processed";
        else
          asDetData.m_disposition += "unexpected-processing-error";
      }
    } // not MDN

    asMsgLog = new ASMsgDBLog(m_retryWait);
    asMsgLog.setStateHdrData(stHdrData);
    asMsgLog.setASHdrData(asHdrData);
    asMsgLog.setASDetData(asDetData);
    int returnCode = 0;
    returnCode = asMsgLog.log(cn);
    m_logger.debug(sourceClass, "log","Return value is: "+ returnCode+"isMdn value is:"+asDoc.isMDN);

    // Retry the db update of an MDN while it hits a lock timeout
    if(asDoc.isMDN)
    {
      // A return code of 4 is taken as a lock timeout, and the update is repeated every 10000 ms.
      // There is no retry limit, so the loop ends only when log returns another code or the thread
      // is interrupted. Only MDNs are retried; for a document the first return code stands.
      int iRetryCnt = 0;
      int LockTimeOutReturnCode = 4;
      int SleepOnTimeOut = 10000;
      while (returnCode == LockTimeOutReturnCode)
      {
        iRetryCnt++;
        m_logger.debug(sourceClass, "log","Attempting to retry db update for "+iRetryCnt+" time.");
        try
        {
          Thread.currentThread();
          Thread.sleep(SleepOnTimeOut);
          m_logger.debug(sourceClass, "log","Waking after sleep in locktimeout"+iRetryCnt);
        }
        catch(InterruptedException e)
        {
          // An interrupted sleep is logged, the interrupt status is kept and the retries end.
          m_logger.error(sourceClass,"log","Sleep interupted due to:"+e.getMessage());
          e.printStackTrace();
          Thread.currentThread().interrupt();
          throw e;
        }
        returnCode = asMsgLog.log(cn);//try and get the lock for sequence validation
        m_logger.debug(sourceClass,"log","Return value after retry is:"+returnCode);
      }
    }

    ASStateData stateData = asMsgLog.getStateData();

    if(stateData == null && asDoc.isMDN && !asDoc.isFromSponsor) // receipt MDN received
    {
      m_logger.error(sourceClass, sourceMethod, "The orginal AS document not found for this MDN");
      throw new ASMdnNotFoundException("The orginal AS document not found for this MDN",
        (String) null, (String) null, "240023");
    }

    //Now get hold of Sequence data for further validation on sequence

    ASSequenceData seqData = new ASSequenceData(stateData.m_currentState,
        stateData.m_maxRetryCnt,stateData.m_retryCnt,
        stateData.m_messageSentStatus,stateData.m_insertOrUpdate,
        asDoc.isMDN,asDoc.isFromSponsor);

    ASSequence.validate(seqData,m_asSeqHandler,asDoc.isFromSponsor,asDoc.isMDN);

    Vector tmpVec2 = null;

    //No need to perform sequence validation if a FAILED event was already raised,
    //as the document has failed.
    if(!isDocumnetFailedMsgGenerated(msgVec))
    {
      // Skipped when a message with final state Failed already exists; the document is then set
      // Failed below.
      ASValidation asValidtion = new ASValidation(vcDoc,seqData,cn,m_retryWait);
      tmpVec2 = asValidtion.handleSeqValidation();//perform sequence validation and copy the loggedMessages.

      if(asValidtion.isDuplicate())
      {//Change the disposition due to duplicate.
        // A duplicate replaces the disposition built above with a processed disposition carrying a
        // duplicate-document warning.
        asDetData.m_disposition = "automatic-action/MDN-sent-automatically; processed/Warning: duplicate-document";
      }

      if(tmpVec2.size() != 0)
      {
         msgVec.addAll(tmpVec2);
      }
    }
    else
      vcDoc.getState().setCurrentState("Failed");

    m_logger.debug(sourceClass, "log","VC DOC FAILED_PROCESS_MDN value +"+vcDoc.getValue("Document Failed but Process MDN"));
    
    // With "Document Failed but Process MDN" set, an inbound document is marked Failed and
    // returned here, so the MIC check and the ReportSyncStatus update are skipped. An MDN carries
    // on.
    if("true".equals(vcDoc.getValue("Document Failed but Process MDN")) && !asDoc.isMDN)
    { // processNegativeMDN flag is set and the document is not an MDN, so mark it failed
      m_logger.debug(sourceClass, "log","VC DOC value+",asDoc.m_exception);
      vcDoc.getState().setCurrentState("Failed");
      m_logger.debug(sourceClass, "log","source exception +",asDoc.m_exception);
      return vcDoc;
    }
    
     else if(!asDoc.isMDN && !asDoc.isFromSponsor)
       vcDoc.setValue("ReportSyncStatus","false");

    if( asDoc.isMDN && !asDoc.isFromSponsor ) // receipt MDN received
    {
      if(asDetData.m_msgDigest != null)
      {
       if(stateData == null)
       {
         m_logger.error(sourceClass, sourceMethod, "The orginal AS document not found for this MDN");
         throw new ASMdnNotFoundException("The orginal AS document not found for this MDN",
           (String) null, (String) null, "240023");
        }

        // If Mic matches log an Info message else fail with nonrepudiation exception
        if(ASUtil.micEquiv(asDetData.m_msgDigest, stateData.m_messageDigest))
        {
          m_logger.info(sourceClass,sourceMethod,"MDN MIC (digest) matches with that of the original message");
        }
       else
       {
          // raise nonrepudiation failure error unless the MDN is negative or unsigned
          if( !(isNegativeMDN(asDoc)) && asDoc.m_isMdnSigned)
          {
            // A MIC mismatch fails only a signed, positive MDN; for an unsigned or negative MDN
            // the mismatch is tolerated. ASMdnDigestException makes process() raise event 416.
            m_logger.error(sourceClass, sourceMethod, "Nonrepudiation failed." + " Expected:" +
              stateData.m_messageDigest + " got:" + asDetData.m_msgDigest);

            throw new ASMdnDigestException("Nonrepudiation failed." + " Expected:" +
              stateData.m_messageDigest + " got:" + asDetData.m_msgDigest,
              stateData.m_messageDigest + "|" +  asDetData.m_msgDigest,
              (String) null, "240022");
          }// end of test if negative MDN, then ignore

        }
      }
      else{
        //raise an exception - a signed MDN must include Received-content-MIC
          if(asDoc.m_isMdnRequested && asDoc.m_isMdnSigned)
            throw new ASMdnDigestException("Signed MDN must include 'Received-content-MIC', but not found; Nonrepudiation failed",
              (String) null, (String) null, "240024");
      }

      String currentState = vcDoc.getState().getCurrentState();
      // tmpVec2 is null when sequence validation was skipped; isSeqValidationErrorOccured then
      // returns false, and only the current state decides.
      if(currentState.equals("Failed") || isSeqValidationErrorOccured(tmpVec2))
        nextDocState = "Failed";

      docState.setCurrentState(nextDocState);

   } // receipt MDN received
     else if(asDoc.isMDN && asDoc.isFromSponsor) // receipt MDN sent
     {
    	vcDoc.setValue("WorkFlowDefinition", "NoWorkFlow");
    	// The sent receipt MDN bypasses workflow and goes to the recipient address after
    	// ASUtil.addMailTo.
    	vcDoc.setValue("OutboundURI", ASUtil.addMailTo(asDoc.m_recipientAddress));
    }

    tmpVec2 = null;
    asDoc = null;
    

    return vcDoc;
  }


  private boolean isSeqValidationErrorOccured(Vector tmpVec2)
  {
    String sourceMethod = "isSeqValidationErrorOccured";
    if(tmpVec2 != null)
    {
      for(int i=0; i< tmpVec2.size(); i++)
      {
        Message msg = (Message)tmpVec2.get(i);
        String messagecode = msg.getMessageCode();
        m_logger.debug(sourceClass,sourceMethod,"Message code ="+messagecode);
        // Only message code 230012 is treated as a sequence validation failure.
        if(messagecode.equalsIgnoreCase("230012")){
          m_logger.debug(sourceClass,sourceMethod,"Sequence validation error. Reset the MDN state to failed");
          return true;
        }
      }
    }
    m_logger.debug(sourceClass,sourceMethod,"No sequence validation error");
    return false;
  }

  private boolean isDocumnetFailedMsgGenerated(Vector tmpVec2)
  {
    String sourceMethod = "isDocumnetFailedMsgGenerated";
    if(tmpVec2 != null)
    {
      for(int i=0; i< tmpVec2.size(); i++)
      {
        Message msg = (Message)tmpVec2.get(i);
        String messagecode = msg.getMessageCode();
        m_logger.debug(sourceClass,sourceMethod,"Message code ="+messagecode);
        m_logger.debug(sourceClass,sourceMethod,"msg.getFinalState() ="+msg.getFinalState());
        // The match is case-insensitive, and the first message with final state Failed ends the
        // search.
        if(msg.getFinalState().equalsIgnoreCase("Failed")){
          m_logger.debug(sourceClass,sourceMethod,"Document has failed event so stop processing");
          return true;
        }
      }
    }
    m_logger.debug(sourceClass,sourceMethod,"Proceed for processing");
    return false;
  }

  /*
   * The MDN is negative if its disposition contains "processed/Error: "
   * after the start of the field. Else its a positive MDN.
   */
  private boolean isNegativeMDN(ASDocBean asDoc)
  {
    String sourceMethod = "isNegativeMDN";

    m_logger.debug(sourceClass,sourceMethod,"Entered");
    String disposition = asDoc.m_disposition;
    if(disposition != null )
    {
      // The index must be greater than 0. "automatic-action/MDN-sent-automatically;
      // processed/Error: ..." counts as negative, while a disposition that starts with
      // "processed/Error: " counts as positive.
      int startIndexForErrorString = disposition.indexOf("processed/Error: ");
      if(startIndexForErrorString >0 )
      {
        m_logger.debug(sourceClass,sourceMethod,"returning true");
        return true;
      }
      else
      {
        m_logger.debug(sourceClass,sourceMethod,"returning false");
        return false;
      }
    }
    else
    {
      m_logger.debug(sourceClass,sourceMethod,"disposition null , returning false");
      return false;
    }

  }

  /**
   * A missing or non-numeric retry count or time to acknowledge leaves the field at its previous
   * value, initially 3 and 30. These fields persist across documents on the same instance.
   */
  protected void getTpaValues(BusinessDocument vcDoc)
  {
    m_signed = getBooleanValue(vcDoc, "ASSigned");
    m_encrypted = getBooleanValue(vcDoc, "ASEncrypted");
    String val = vcDoc.getValue("FRASMessageDigestAlgorithm");
    if (val != null)
      m_digestAlg = val;
    val = vcDoc.getValue("FRRetryCount");
    if (val != null)
    {
      try{m_maxRetryCount = Integer.parseInt(val);}
      catch (Exception e){}
    }
    val = vcDoc.getValue("FRTimeToAcknowledge");
    if (val != null)
    {
      try{m_timeToAck = Integer.parseInt(val);}
      catch (Exception e){}
    }
  }

  /**
   * The attribute is read with an "FR" prefix. Only Y or N, in any case, are recognised; any other
   * or missing value gives false.
   */
  protected boolean getBooleanValue(BusinessDocument vcDoc, String attribute)
  {
    boolean result = false;
    String val = vcDoc.getValue("FR" + attribute);
    if (val != null)
    {
      if (val.equalsIgnoreCase("N"))
        result = false;
      else if (val.equalsIgnoreCase("Y"))
        result = true;
    }
    return result;
  }


  protected String getContentType(BusinessDocument vcDoc, byte[] content)
  {
    // Get ContentType from the From protocol name
    String fromProtocolName = vcDoc.getValue("FromProtocolName");
    return ASUtil.getContentType(fromProtocolName, content);
  }

   public BusinessDocumentInterface process(Context context,
                                            BusinessDocumentInterface bDoc)
   {
     // The transactional connection is taken from the context key "DBConnection".
     Connection connection = (Connection)context.getContext("DBConnection");
     return process((BusinessDocument) bDoc,connection);
  }


  /****************************************************************/
  /*                                                              */
  /*               ASMdnDigestException                    */
  /*                                                              */
  /****************************************************************/
  private class ASMdnDigestException extends BcgException
  {
    public ASMdnDigestException(String localizedText, String rawTxtKey,
                                   String msgCode, String categoryID)
    {
      super(localizedText, rawTxtKey, msgCode, categoryID);
    }
  }

  /****************************************************************/
  /*                                                              */
  /*               ASMdnNotFoundException                         */
  /*                                                              */
  /****************************************************************/
  private class ASMdnNotFoundException extends BcgException
  {
    public ASMdnNotFoundException(String localizedText, String rawTxtKey,
                                         String msgCode, String categoryID)
    {
      super(localizedText, rawTxtKey, msgCode, categoryID);
    }
  }

  /**
   * Process MDN options
   * @param asDoc document holding the MDN options
   * @throws Exception
   */
  private void processMdnOptions(ASDocBean asDoc)
    throws Exception
  {
    
    String sourceMethod = "processMdnOptions";

	// Without Disposition-Notification-Options the MDN is unsigned and m_mdnMicAlg is left as it
	// was.
	if (asDoc.m_dispositionNotificationOptions == null) {
      // If MDN options are not specified MDN can be sent unsigned
      asDoc.m_isMdnSigned = false;
      return;
    }

    m_logger.debug(sourceClass,sourceMethod,"processMdnOptions: m_dispositionNotificationOptions=" +
      asDoc.m_dispositionNotificationOptions);

    String param, attr;
    String protocol = null, micalg = null;

    // Parse
    param = asDoc.m_dispositionNotificationOptions.indexOf(";") < 0
      ? asDoc.m_dispositionNotificationOptions
      : getBefore(asDoc.m_dispositionNotificationOptions, ";");

    // The options are read as exactly two parameters, split at the first semicolon, each as
    // name=value in either order. For "signed-receipt-protocol=optional, pkcs7-signature;
    // signed-receipt-micalg=optional, sha1, md5" protocol becomes "optional, pkcs7-signature" and
    // micalg becomes "optional, sha1, md5". With no semicolon the whole text is the one parameter;
    // a parameter without an equals sign makes getBefore throw StringIndexOutOfBoundsException.
    attr = getBefore(param, "=");
    if (attr.equals("signed-receipt-protocol")) {
      protocol = getAfter(param, "=");
    }
    else if (attr.equals("signed-receipt-micalg")) {
      micalg = getAfter(param, "=");
    }

    param = getAfter(asDoc.m_dispositionNotificationOptions, ";");

    attr = getBefore(param, "=");
    if (attr.equals("signed-receipt-protocol")) {
      protocol = getAfter(param, "=");
    }
    else if (attr.equals("signed-receipt-micalg")) {
      micalg = getAfter(param, "=");
    }

    //
    // signed-receipt-protocol list the protocol that can be used for
    // MDNs generation.
    //
    String protocolValue = protocol == null ? "" : getAfter(protocol, ",");
    // The part after the first comma is the protocol name, so "optional, pkcs7-signature" gives
    // "pkcs7-signature". Any other name is rejected as an unsupported format and the MDN is marked
    // unsigned. If neither parameter named the protocol, protocol is still null here and getAfter
    // throws NullPointerException.
    m_logger.debug(sourceClass,sourceMethod,"protocolValue=" + protocolValue);
    if (!protocolValue.equals("pkcs7-signature"))
    {
      // Unsupported format
      asDoc.m_isMdnSigned = false;
      throw new ASDocUnsupportedFormatFailure("Unsupported format: " + protocolValue, protocolValue,
        (String) null, "240002");
    }

    // Parse MIC algorithm list
    String micalgValues = micalg == null ? "" : getAfter(micalg, ",");
    // The leading token before the first comma is dropped in the same way, leaving for example
    // "sha1, md5". The loop splits that into [sha1, md5]; the last entry is added after the loop.
    Vector micalgVector = new Vector();
    while (micalgValues.indexOf(",") > 0) {
      micalgVector.addElement(getBefore(micalgValues, ","));
      micalgValues = getAfter(micalgValues, ",");
    }
    micalgVector.addElement(micalgValues);

    // Normalize
    for (int i=0; i<micalgVector.size(); i++) {
      // Only exact lowercase "rsa-md5" and "rsa-sha1" are mapped. Other names pass through
      // unchanged and are ignored below unless they equal md5 or sha1 in any case.
      String alg = (String) micalgVector.elementAt(i);
      if (alg.equals("rsa-md5"))
        micalgVector.setElementAt("md5", i);
      if (alg.equals("rsa-sha1"))
        micalgVector.setElementAt("sha1", i);
    }
    // The scan below walks the list from last to first, so the earliest supported entry is written
    // last and wins. For [sha1, md5], md5 is set first, then replaced by sha1.
    asDoc.m_mdnMicAlg = null;

    // The first supported algorithm in the list is used
    for (int i=micalgVector.size()-1; i > -1; i--) {
      String alg = (String) micalgVector.elementAt(i);
      if (alg.equalsIgnoreCase("md5") ||
        alg.equalsIgnoreCase("sha1"))
      {
        asDoc.m_mdnMicAlg = alg;
      }
    }

    // With no md5 or sha1 in the list, the MDN is marked unsigned and an unsupported-MIC-algorithm
    // failure is thrown, which log() turns into disposition text.
    if (asDoc.m_mdnMicAlg == null) {
      // No MIC algorithm can be sent to MDNs
      asDoc.m_isMdnSigned = false;
      throw new ASDocUnsupportedMicAlgFailure("Unsupported algorithm: " + micalgValues,
        micalgValues, (String) null, "240003");
    }

    // Reached only when both the protocol and an algorithm were accepted.
    asDoc.m_isMdnSigned = true;


  }


  /**
   * Auxiliary Before. Returns head of given parameter up to delimiter.
   * @param parameter String to parse
   * @param separator delimiter
   * @thows Exception to be handled by caller
   */
  private String getBefore(
    String parameter,
    String separator) throws Exception
  {
    // A missing separator gives index -1, and substring(0, -1) throws
    // StringIndexOutOfBoundsException. The head is not trimmed.
    int comma = parameter.indexOf(separator);
    String before = parameter.substring(0, comma);
    return before;
  }

  /**
   * Auxiliary After. Returns tail of given parameter after delimiter.
   * @param parameter String to parse
   * @param separator delimiter
   * @thows Exception to be handled by caller
   */
  private String getAfter(String parameter, String separator) throws Exception
  {
    // A missing separator gives index -1, so the whole string is returned trimmed; getAfter("a=
    // b", "=") returns "b". A null parameter throws NullPointerException.
    int comma = parameter.indexOf(separator);
    String after = parameter.substring(comma + 1);
    after = after.trim();
    return after;
  }


}
