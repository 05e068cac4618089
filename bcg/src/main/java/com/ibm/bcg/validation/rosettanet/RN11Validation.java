/*
 * Validates an inbound RosettaNet 1.1 business document as one business-process step, gathering
 * log messages in a vector that a finally block attaches to the document on every path past the
 * null check. An empty payload is handled as a synchronous receipt acknowledgement: it is logged
 * to the database, checked against the PIP sequence, and the state log is updated. A non-empty
 * payload needs the preamble, service header and state data already stored on the document as temp
 * objects. The header's action code picks an action or signal validator, which then runs header,
 * sequence and content checks in that order. Settings read once in the constructor decide signal
 * forwarding and how x-aux-production is written.
 */
package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.rosettanet.RNServiceHeader;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.sequence.RNPipSequence;
import com.ibm.bcg.rosettanet.sequence.RNSequenceData;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.db.RNEmptySyncSignalLog;
import com.ibm.bcg.validation.rosettanet.db.RNStateData;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;
import com.ibm.bcg.validation.rosettanet.sequence.RNSeqValidationHandler;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public class RN11Validation implements BusinessProcess {
  
  public static final String copyright = "Licensed Material - Property of Example Corp " +
             ", 5724-E75,5724-E87,5724-L68,5724-L69.  " +
             "(C) Copyright Example Corp. 2001,2007 - All Rights Reserved. " +
             "The source code for this program is not published or otherwise" +
             "divested of its trade secrets, irrespective of what has been" +
             "deposited with the U.S. Copyright Office. ";
  
	/**
	 * Property key whose value turns on signal forwarding, which is handed to every validator
	 * created in process.
	 */
	private static final String FORWARD_SIGNAL = "bcg.rosettanet.forwardSignal";
  private static final String RN_USAGE_CODE = "bcg.rosettanet.globalUsageCode";
  /**
   * Matched case-insensitively after trimming, so a property value of " literal " also turns on
   * literal mode.
   */
  private static final String RNUSAGECD_LITERAL = "Literal";

	private static final String GLBUSAGECD_BEG = "<GlobalUsageCode>";
	private static final String GLBUSAGECD_END = "</GlobalUsageCode>";
	private static final String RNPARTSOBJ = "RNPartsObject";
  private static final String sourceClass = RN11Validation.class.getName();
  private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

  /**
   * When true, x-aux-production gets the usage code unchanged; when false, it is reduced to "true"
   * or "false".
   */
  private boolean m_literalUsageCd = false;
  private boolean m_forwardSignal = false;

  /**
   * One handler is shared by every process call and is passed to both RNPipSequence.validate
   * overloads.
   */
  private RNSeqValidationHandler m_rnSeqHandler = null;
  
  /**
  * Constructor
  */
  public RN11Validation() {
    String sourceMethod = "RN11Validation";
    RouterProperty vcProps = null;
    /*
    * Get the forward signal and usage code settings from the BCG properties
    */
    try {
      vcProps = RouterProperty.getInstance();
      // Boolean.valueOf yields true only for the text "true" in any case, so a missing property
      // (null) or any other text gives false.
      m_forwardSignal = (Boolean.valueOf( vcProps.getProp (FORWARD_SIGNAL))).booleanValue();
      String usageCdMode = vcProps.getProp(RN_USAGE_CODE);
      if (usageCdMode == null || usageCdMode.length() == 0) {
        m_literalUsageCd = false;
        m_logger.debug(sourceClass, sourceMethod, RN_USAGE_CODE + " is not in the bcg properties file.  " +
                                                        "Default to non-literal usage of the x-aux-production header.");
      }
      else {
        // Example: "LITERAL" or "Literal " both give true; "Production" gives false.
        m_literalUsageCd = ((usageCdMode.trim()).equalsIgnoreCase(RNUSAGECD_LITERAL))? true : false;
      }
    }
    catch (Exception ioe) {
      //Default to false on any exception
      m_forwardSignal = false;
      m_literalUsageCd = false;
      StringBuffer dbgBuf = new StringBuffer("Got exception getting the bcg properties.");
      m_logger.error(sourceClass, sourceMethod, dbgBuf.toString(), ioe);
    }
    m_logger.debug(sourceClass, sourceMethod, "m_forwardSignal = " + m_forwardSignal);
    m_logger.debug(sourceClass, sourceMethod, "m_literalUsageCd = " + m_literalUsageCd);

    // Created outside the try block, so the handler exists even when reading the properties
    // failed.
    m_rnSeqHandler = new RNSeqValidationHandler();

  }// constructor

  /**
  * @see BusinessProcess#reset
  */
  public boolean reset() {
    // process only reads the instance fields and never writes them, so there is nothing to clear
    // between documents.
    return true;
  }

  /**
  * @see BusinessProcess#process
  *
  * @param vcDoc     object defined for input document
  * @param transConn object that points to the SQL connection
  *
  * @return the processed BusinessDocument, or null if vcDoc is null
  *
  * This method is the entry point to this RosettaNet validation process.
  */
  public BusinessDocument process( BusinessDocument vcDoc, Connection transConn)
	{
    String sourceMethod = "process";

    // Returns before the try block, so no start or end messages are attached to a null document.
    if ( null == vcDoc) {
		  return null;
	  }

    // Every message from every branch is added here; the finally block turns the vector into the
    // document's new messages.
    Vector msgVec = new Vector();
    Vector tmpVec = null;
    Message msg = null;
    String thisClassName = this.getClass().getName();
    try {
      msg = Util.logInfo( vcDoc, "230000", thisClassName, thisClassName);
      msgVec.add( msg);

      File preProcessFile = vcDoc.getLocation();
      m_logger.info(sourceClass, sourceMethod, "process(): preProcessFile = " + preProcessFile);
      // A null location ends processing with an error message; the document is returned unchanged
      // apart from its messages.
      if (preProcessFile == null) {
        msg = Util.logError( vcDoc, "230004", "Failed", thisClassName, null);
        msg.setValue("ResourceId", "300000");
        msgVec.add( msg);
        m_logger.debug( sourceClass, sourceMethod, " input file location is null.");
        return vcDoc;
      }

      // A zero-length payload is accepted only as a synchronous signal; for asynchronous traffic
      // it is an error.
      if (preProcessFile.length() == 0) {
        // Boolean.valueOf(null) is false, so a document with no SyncResponse value counts as
        // asynchronous and is rejected.
        boolean syncRNResp = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
        if (syncRNResp == false) {
          msg = Util.logError( vcDoc, "230004", "Failed", thisClassName, null);
          msg.setValue("ResourceId", "300013");
          msgVec.add( msg);
          m_logger.debug( sourceClass, sourceMethod, preProcessFile + " input file is empty.");
          return vcDoc;
        }

        //Handle the synchronous reponse signal cases

        //Set the global business signal code to Receipt Acknowledge
        vcDoc.setValue("GlobalBusinessSignalCode", "Receipt Acknowledge");

        //Clear the ResponseStatus value, since this is a receipt ack
        vcDoc.setValue("ResponseStatus", null);

        //Set the sync response property to send response to hub
        vcDoc.setValue("SyncRespToHub", Boolean.TRUE.toString());

        // SyncResponse is cleared only after it has been read above, so the later steps do not
        // treat this document as a sync request again.
        vcDoc.setValue("SyncResponse", null);

        //Fail if a sync ack is required, since none was received
        String syncAckReq = vcDoc.getValue("FRSyncAckRequired");
        m_logger.debug(sourceClass, sourceMethod, "FRSyncAckRequired = " + syncAckReq);
        // Only "Y", in any case, fails the document; null or any other value lets processing
        // continue.
        if (syncAckReq != null && 
            syncAckReq.equalsIgnoreCase("Y")) {
          msg = Util.logError(vcDoc, "240017",
                              "Failed", thisClassName, null, "1");
          msgVec.add(msg);
          m_logger.debug( sourceClass, sourceMethod, "RosettaNet business signal " +
                            "document sync ack required but did not get one.");
          return vcDoc;
        } 
        /*
        * Add this event in the message log DB
        */
        RNEmptySyncSignalLog emptySignalLog = null;
        try {
          emptySignalLog = new RNEmptySyncSignalLog();
          emptySignalLog.setBusinessDocument(vcDoc);
          // Any status other than 0 counts as failure; the error string and status code are joined
          // with "|" as the message arguments.
          int logStatus = emptySignalLog.log(transConn);
          if (logStatus != 0) {
            m_logger.error( sourceClass, sourceMethod, "Failed RN msg logging.  " +
                                                              "Log status cd = " + logStatus);
            msg = Util.logError( vcDoc, "230006", "Failed", thisClassName,
                     emptySignalLog.getErrorString() + "|" + String.valueOf(logStatus), "3");
            msg.setValue("ResourceId", "300001");
            msgVec.add( msg);
            return vcDoc;
          }
        }
        catch (Exception e) {
          // A BcgException supplies its own arguments and resource id; any other exception falls
          // back to its toString text and a fixed resource id.
          if (e instanceof BcgException) {
            BcgException bcgE = (BcgException)e;
            m_logger.error( sourceClass, sourceMethod,
              "Failed RosettaNet message log because " + bcgE.getMessage(), bcgE);
            msg  = Util.logError( vcDoc, "230006", "Failed",
                  thisClassName, bcgE.getArgs(), "3");
            msg.setValue("ResourceId", bcgE.getResourceId());
          }
          else {
            m_logger.error( sourceClass, sourceMethod, "Failed RosettaNet message log with exception.", e);
            msg  = Util.logError( vcDoc, "230006", "Failed",
                  thisClassName, e.toString(), "3");
            msg.setValue("ResourceId", "300002");
          }
          msgVec.add( msg);
          return vcDoc;
        }

        //Validate the receipt ack sequence

        RNStateData rnStateData = emptySignalLog.getStateData();
        // The state data comes from the empty-signal log written just above; the final true plays
        // the part that syncRequest plays for non-empty payloads.
        RNSequenceData seqData = new RNSequenceData(rnStateData.pipSt, 
                rnStateData.maxAttemptCnt, 
                rnStateData.calcAttemptCnt, rnStateData.msgSentSt, 
                rnStateData.receiptAckStatus, true);

        // The overload taking an int is used because there is no parsed service header for an
        // empty payload.
        RNPipSequence.validate(seqData, 32, m_rnSeqHandler);

        // On failure, errorReason only enriches the log line, while errorEventDesc, when present,
        // supplies both the message arguments and the resource id.
        if (seqData.isResultFailed()) {
          StringBuffer errBuf = new StringBuffer("RosettaNet business signal document failed sequence validation");
          if (seqData.errorReason != null) {
            errBuf.append(": ").append(seqData.errorReason);
          }
          m_logger.error(sourceClass, sourceMethod, errBuf.toString());
          msg  = Util.logError(vcDoc, "230009", "Failed", thisClassName, 
                  (seqData.errorEventDesc != null ? seqData.errorEventDesc.getPipedArgString() : null));
          msg.setValue("ResourceId", (seqData.errorEventDesc != null ? seqData.errorEventDesc.getTextId() : "300010"));
          msgVec.add( msg);
          return vcDoc;
        }

        // Update RN state and update source table if needed
        RNStateLog rnStateLogger = new RNStateLog();
        rnStateLogger.initDuns = vcDoc.getValue("InitiatingPartnerBusinessId");
        rnStateLogger.procInstId =  vcDoc.getValue("ProcessId");
        rnStateLogger.stateId = 0;
        rnStateLogger.rnNextActCd = "RAREC";
        rnStateLogger.pipState = "REQACK";
        rnStateLogger.updateSponsorTbl = true;
        rnStateLogger.inboundVuid = vcDoc.getVUID();
        rnStateLogger.restartFlg = vcDoc.isRestarted();
        rnStateLogger.receiptAckStatus = "RAREC";
       
        // Runs only after the log write and sequence check both succeeded, so a rejected signal
        // never reaches this state update.
        rnStateLogger.log(transConn, false);

        /*
        * Log the successful signal event
        */
        msg = Util.logInfo(vcDoc, "230011", "Sent", thisClassName, null, (File)null);
        // This success message is added before the finally block appends its closing message.
        msg.setValue("ResourceId", "300012");
        msgVec.add(msg);
        m_logger.debug(sourceClass, sourceMethod, "RosettaNet business signal " +
                                  "document got successful sequence validation.");

        return vcDoc;
      }

      /*
      * Since the message is not metadata content only, go on
      * for further validation
      */
      
      /*
      * Get RosettaNet service content
      */
      byte[] serviceContent = Util.readFile(preProcessFile);

      /*
      * Get RosettaNet preamble string
      */
      byte[] preambleStr = (byte[])vcDoc.getTempObject("RN_PRString");
      // Only presence is checked; the preamble bytes are not parsed anywhere in this class.
      if (preambleStr == null || preambleStr.length == 0) {
        msg = Util.logError( vcDoc, "230004", "Failed", thisClassName, (String)null);
        msg.setValue("ResourceId", "300014");
        msgVec.add( msg);
        m_logger.error( sourceClass, sourceMethod, " preamble string is empty.");
        return vcDoc;
      }

      /*
      * Get RosettaNet service header content
      *
      * Create the RosettaNet service header object.
      */
      byte[] serviceHdrStr = (byte[])vcDoc.getTempObject("RN_SHString");
      if (serviceHdrStr == null || serviceHdrStr.length == 0) {
        msg = Util.logError( vcDoc, "230004", "Failed", thisClassName, (String)null);
        msg.setValue("ResourceId", "300015");
        msgVec.add( msg);
        m_logger.error( sourceClass, sourceMethod, " service header string is empty.");
        return vcDoc;
      }

      // getSrvHdr adds its own error message on failure, so the caller only has to return.
      RNServiceHeaderRNIFDoc rnSHDoc = getSrvHdr(vcDoc, msgVec, serviceHdrStr);
      if (rnSHDoc == null) {
        return vcDoc;
      }

      // Unlike the empty-payload path, the state data here must already be on the document rather
      // than coming from a log write.
      RNStateData rnStateData = (RNStateData)vcDoc.getTempObject("RNStateDataObject");
      if (rnStateData == null) {
        m_logger.error(sourceClass, sourceMethod, "Failed to get state data object (null).");
        msg  = Util.logError( vcDoc, "230004", "Failed", thisClassName,
                     (thisClassName + " process()|RNStateData"));
        msg.setValue("ResourceId", "300003");
        msgVec.add( msg);
        return vcDoc;
      }
      m_logger.debug(sourceClass, sourceMethod, "state data: " + rnStateData.toString());

      // Determine if the endpoint is a signal service or action service and set
      // the error mechanism
      
      RN11DocValidationBase docRNValidation = null;
      // Action code 1 selects action validation; every other value is handled as a business
      // signal.
      if (rnSHDoc.getActionCode() == 1) {
        docRNValidation = new RN11ActionValidation();
      }
      else {
        docRNValidation = new RN11SignalValidation();
      }

      // These fields must be set before handleSHValidation, because the validator reads them
      // instead of taking parameters.
      docRNValidation.vcDoc = vcDoc;
      docRNValidation.srvcHdrDoc = rnSHDoc;
      docRNValidation.usageCd = vcDoc.getValue("GlobalUsageCode");
      docRNValidation.forwardSignal = m_forwardSignal;
      docRNValidation.sqlConn = transConn;
      docRNValidation.stateData = rnStateData;

      // A non-empty vector means the check failed; ReportSyncStatus is set to false and later
      // checks are skipped.
      tmpVec = docRNValidation.handleSHValidation();
      if (tmpVec.size() != 0) {
        msgVec.addAll( tmpVec);
        vcDoc.setValue( "ReportSyncStatus", Boolean.FALSE.toString());
        return vcDoc;
      }
      tmpVec = null;

      // Example: ResponseURL absent and SyncResponse "TRUE" gives true; both absent gives false.
      boolean syncRequest = vcDoc.getValue("ResponseURL") != null ||
                         Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue() == true;

      RNSequenceData seqData = new RNSequenceData(rnStateData.pipSt, 
              rnStateData.maxAttemptCnt, rnStateData.calcAttemptCnt, 
              rnStateData.msgSentSt, rnStateData.receiptAckStatus, syncRequest);
      
      // The result is kept inside seqData, which must be assigned to the validator before
      // handleSeqValidation reads it.
      RNPipSequence.validate(seqData, rnSHDoc, m_rnSeqHandler);

      docRNValidation.seqData = seqData;
      tmpVec = docRNValidation.handleSeqValidation();
      if (tmpVec.size() != 0) {
        msgVec.addAll(tmpVec);
        vcDoc.setValue("ReportSyncStatus", Boolean.FALSE.toString());
        return vcDoc;
      }
      tmpVec = null;


      docRNValidation.srvContent = serviceContent;
      tmpVec = docRNValidation.handleSCValidation();
      // Unlike the header and sequence checks, a content failure does not return, so the x-aux
      // values and sync flags below are still set.
      if (tmpVec.size() != 0) {
        msgVec.addAll( tmpVec);
        vcDoc.setValue( "ReportSyncStatus", Boolean.FALSE.toString());
      }
      tmpVec = null;

      // Set values in the message
      vcDoc.setValue("RNStateId", Integer.toString(rnStateData.dtlStateId));
      vcDoc.setValue("x-aux-payload-root-tag", docRNValidation.getDocRootTag());
      if (m_literalUsageCd) {
        vcDoc.setValue("x-aux-production", docRNValidation.usageCd);
      }
      else {
        // Example in non-literal mode: "production" gives "true"; "Test" gives "false".
        if ((docRNValidation.usageCd).equalsIgnoreCase("Production")) {
          vcDoc.setValue("x-aux-production", "true");
        }
        else {
          vcDoc.setValue("x-aux-production", "false");
        }
      }
      
      // Set synchronous response property to indicate the incoming message is an async response.
      // Since there is no synch response for an async rn msg response, must reset the rn response type.
      String rnRespType = vcDoc.getValue("x-rn-response-type");
      if (rnRespType != null && rnRespType.equalsIgnoreCase("sync")) {
        vcDoc.setValue("GetSynchronousResponse", Boolean.FALSE.toString());
      }

      // Must come before SyncResponse is cleared on the next line, or SyncRespToHub would always
      // be set to null.
      vcDoc.setValue("SyncRespToHub", vcDoc.getValue("SyncResponse"));

      vcDoc.setValue("SyncResponse", null);

      return vcDoc;
    }
    catch (SQLException sqle) {
      m_logger.error( sourceClass, sourceMethod, sqle.getMessage(),sqle);
      msg = Util.logError( vcDoc, "230006", "Failed",
                            thisClassName, sqle.getMessage(), "3", sqle);
      msgVec.add( msg);
      return vcDoc;
    }
    catch ( Exception e) {
      m_logger.error( sourceClass, sourceMethod, e.getMessage(), e);
      msg = Util.logError ( vcDoc, "230004", "Failed",
                            thisClassName, e.getMessage(), "3", e);
      msgVec.add( msg);
      return vcDoc;
    }
    finally {
      // Runs after every return inside the try block, including error returns, so the closing
      // message is always last in the list.
      msg = Util.logInfo ( vcDoc, "230003", thisClassName, thisClassName, (File)null);
      msgVec.add (msg);
      // Messages are attached here rather than in each branch, so early returns cannot skip them.
      vcDoc.setNewMessages((Message[])msgVec.toArray(new Message[0]));
    }
  }

  /**
  * Create the RosettaNet service header document from the service header
  * bytes. Returns null and adds an error message to msgVec on failure.
  */
  private RNServiceHeaderRNIFDoc getSrvHdr(BusinessDocument vcDoc, Vector msgVec,
    byte[] serviceHdrStr) {
    String sourceMethod = "getSrvHdr";

    Message msg = null;
    String thisClassName = this.getClass().getName();
    RNServiceHeaderRNIFDoc shDoc = null;
    RNServiceHeader rnSrvcHdr = null;
    
    try {
      rnSrvcHdr = new RNServiceHeader( "1.1");
      // The header bytes are decoded with the charset stored in SrvcHdrCharset; a false result
      // leaves shDoc null.
      if (rnSrvcHdr.createServiceHeader(serviceHdrStr, 
            vcDoc.getValue("SrvcHdrCharset")) == false) {
        m_logger.error( sourceClass, sourceMethod, "Failed to create service header (service header content is null).");
        msg  = Util.logError( vcDoc, "230004", "Failed", thisClassName,
                    (thisClassName + "|" + "service header"));
        msg.setValue("ResourceId", "300003");
        msgVec.add( msg);
      }
      else {
        shDoc = rnSrvcHdr.getValues(false);
      }
    }
    catch (Exception e) {
      m_logger.error( sourceClass, sourceMethod, "Exception encounter on service header creation: " + e.getMessage(), e);
      msg  = Util.logError( vcDoc, "230004", "Failed",
                      thisClassName, e.getMessage(), "3", e);
      msgVec.add( msg);
    }
    return shDoc;
  }
  
  @Override
  public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
    // Takes the connection from the context under "DBConnection"; the cast of bDoc throws
    // ClassCastException for any type other than BusinessDocument.
    Connection connection = (Connection) context.getContext("DBConnection");
    return (BusinessDocumentInterface) this.process((BusinessDocument) bDoc, connection);
  }

} // class
