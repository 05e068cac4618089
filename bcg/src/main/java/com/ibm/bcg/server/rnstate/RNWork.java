/*
 * Runs a polling worker that reads pending RosettaNet PIP state rows from the database and, for
 * each one, builds and sends an outgoing signal or resend through document processing. run() opens
 * one connection per round, fetches up to workSize PIP messages through RNMessages, and hands them
 * to processPipMsgs, which dispatches on the state action code to processException, processRetry,
 * process0A1 or the 0A1-disabled logging path. Each handler builds RN signal XML or reloads the
 * stored document, derives routing headers with buildHeaders, and passes both to
 * DocumentProcessingImpl through sendToDPI. The handlers share the connection field and commit or
 * roll back on it themselves. getAction must run before buildHeaders, because it sets the
 * firstMessage and requestAction fields that later steps read. Event Messages gathered in
 * RNMsgInfo during a round are logged once the round ends.
 */
package com.ibm.bcg.server.rnstate;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.rosettanet.RN0A1;
import com.ibm.bcg.rosettanet.RNCore;
import com.ibm.bcg.rosettanet.RNException;
import com.ibm.bcg.rosettanet.RNReceiptAck;
import com.ibm.bcg.rosettanet.RNReceiptAckExc;
import com.ibm.bcg.rosettanet.data.RN0A1Data;
import com.ibm.bcg.rosettanet.data.RNAcknowledgeExcData;
import com.ibm.bcg.rosettanet.data.RNExceptionRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNReceiptAckRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNReceiptAckRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNSignalInf;
import com.ibm.bcg.rosettanet.pipInfo.RNAction;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.rosettanet.pkg.RNOMimeParser;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.RNEInfo;
import com.ibm.bcg.server.RNMessages;
import com.ibm.bcg.server.RNMsgInfo;
import com.ibm.bcg.server.RNPipMsg;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.DocumentProcessingImpl;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;
import com.ibm.bcg.validation.validators.DateTimeStampValidator;

import commonj.work.Work;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

public class RNWork implements Work {
  public static final String copyright = "Licensed Material - Property"
      + " of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft "
      + "Corp. 2001,2004,2007 - All Rights Reserved. " +
      "The source code for this" +
      " program is not published or otherwise" +
      "divested of its trade secrets, irrespective" +
      " of what has been" +
      "deposited with the U.S. Copyright Office. ";

  /**
   * Event code reported for any failure in this worker, and the primary code passed into most
   * BcgExceptions thrown here.
   */
  public static final String RSE_ERROR_CODE = "240500";
  VMSLog vmsLog;
  /**
   * Filled with the executing thread's name at the start of run(), and used in the shutdown log
   * line.
   */
  String threadName;
  /**
   * Milliseconds to sleep after a round that found no PIP messages, and after a round that threw.
   */
  private int pollInterval;
  /**
   * Upper bound on the number of rows passed to RNMessages.getRNMessages per round.
   */
  private int workSize;
  /**
   * Volatile so that release(), called from another thread, is seen by the loop test in run().
   */
  private volatile boolean active = true;
  private RNMessages rnMessages = null;
  private String ip = null;
  private RNEInfo rnInfo = null;
  /**
   * Connection for the current round, opened and closed in run() and used by every handler for its
   * commit or rollback, so a handler's work is one transaction on it.
   */
  private Connection conn = null;
  byte[] temp_buf = new byte[4096];
  /**
   * Set by getAction: true when the PIP initiator is the sender of the message being handled.
   */
  private boolean firstMessage = true;
  private RouterProperty routerProperty = new RouterProperty();
  /**
   * First action of the PIP definition last looked up by getAction; processRetry uses its name as
   * the action code when resending a response.
   */
  private RNAction requestAction = null;
  private File bpeResendDir = null;
  /**
   * Header key under which sendToDPI stores the absolute persistence directory.
   */
  String DAELocation = "DAELocation";
  /**
   * SimpleDateFormat pattern for the compact DTD time: digits only, a literal T, milliseconds
   * after a dot and a literal Z suffix.
   */
  public static final String DATE_TIME_STAMP_FORMAT =
      "yyyyMMdd'T'HHmmss.SSS'Z'";

  public RNWork(int pollInterval, int workSize, VMSLog vmsLog,
                RNEInfo rnInfo) {
    String sourceMethod = "RNWork";

    // Nothing is checked here; a null vmsLog or rnInfo fails at the log call below.
    this.pollInterval = pollInterval;
    this.workSize = workSize;
    this.vmsLog = vmsLog;
    this.rnInfo = rnInfo;
    // RNMessages reads the PIP rows and updates attempt counts; it shares this worker's log.
    rnMessages = new RNMessages(vmsLog);

    // get local IP address
    try {
      // If the local host cannot be resolved, ip stays null and the fromIP and receiverIP headers
      // are simply left out later.
      ip = InetAddress.getLocalHost().getHostAddress();
    } catch (Exception e) {
    }

    vmsLog.log(sourceMethod, "pollInterval=" + pollInterval +
        "; workSize=" + workSize +
        "; persistPath=" + rnInfo.persistPath +
        "; docsDir=" + rnInfo.docsDir, "Debug");
  }

  /**
   * Only clears the flag; the loop notices it at the next test, so a round in progress finishes
   * and a sleeping worker can take up to one pollInterval to stop.
   */
  public void release() {
    active = false;
  }

  /**
   * Each round gets a connection, handles a batch, logs the queued events and closes the
   * connection; any exception ends the round, is logged and is followed by one poll-interval pause
   * before the loop continues.
   */
  public void run() {
    final String sourceMethod = "run";

    int numMsgs;
    RNMsgInfo msgInfo = null;
    threadName = Thread.currentThread().getName();

    vmsLog.log(sourceMethod, "run(): active=" + active, "Debug");

    while (active) {
      try {
        // A fresh connection per round, so a failed round cannot leave a broken connection in use.
        conn = DBManager.getConnection();
        try {
          // Auto-commit off lets each handler commit or roll back its own PIP work; if this fails
          // the round still goes ahead, with only a debug log.
          conn.setAutoCommit(false);
        } catch (Exception e) {
          vmsLog.log(sourceMethod, "setAutoCommit() error: " + e.getMessage(),
              "Debug");
        }
        // Returns the PIP rows plus a message list that processPipMsgs adds events to.
        msgInfo = rnMessages.getRNMessages(conn, workSize);
        numMsgs = 0;

        if (!msgInfo.hasPipMsgs()) {
          // With nothing to do the read transaction is still committed, so no locks stay open
          // while the worker sleeps.
          conn.commit();
        } else {
          numMsgs = processPipMsgs(msgInfo);
        }
        if (numMsgs > 0) {
          vmsLog.log(sourceMethod, "# pip msgs generated=" + numMsgs);
        }

        // send out any new ActionLog messages
        processNewMessages(msgInfo.getMessages());
        // Clears the list so the same events are not logged again in the next round.
        msgInfo.clearMessages();
        if (conn != null) {
          conn.close();
          conn = null;
        }

        // all done with this round of processing, sleep if we want to
        if (numMsgs == 0) {
          // Sleeps only when no PIP messages came back; a round that had work polls again at once.
          Thread.currentThread().sleep(pollInterval);
        }
      } catch (Exception e) {
        try {
          // The connection is closed here too, because the normal close above is skipped when an
          // exception is thrown.
          if (conn != null) {
            conn.close();
            conn = null;
          }
        } catch (Exception e1) {
        }
        vmsLog.log(sourceMethod, "RN worker thread exception", "Error");
        vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Error");
        try {
          // wait a poll interval before the next round
          Thread.sleep(pollInterval);
        } catch (Exception e2) {
        }
      }
    } // end while(active)

    vmsLog.log(sourceMethod, "Worker thread " + threadName + " stopped", "Info");
    try {
      // The worker closes the shared log when it stops, so nothing should log through it after
      // run() returns.
      vmsLog.close();
    } catch (Exception e) {}
  }

  /**
   * Dispatches each PIP message on rnStateActionCd and catches failures per message, turning them
   * into error events in msgInfo so one bad row does not stop the rest. Returns the number of rows
   * in the batch, not the number that succeeded.
   */
  public int processPipMsgs(RNMsgInfo msgInfo) {
    final String sourceMethod = "processPipMsgs";
    Vector pipMsgs = msgInfo.getPipMsgs();
    int numPips = pipMsgs.size();

    for (int i = 0; i < numPips; i++) {
      try {
        RNPipMsg pipMsg = (RNPipMsg) pipMsgs.elementAt(i);
        vmsLog.log(sourceMethod, "nextActionCd=" + pipMsg.nextActionCd +
            "; rnStateActionCd=" + pipMsg.rnStateActionCd, "Debug");
        // A plain receipt acknowledgement state causes no action at all.
        if (pipMsg.rnStateActionCd.compareTo("RA") == 0) {
          // do not process receipt acknowledgement
        } else if (pipMsg.rnStateActionCd.compareTo("RAE") == 0 ||
                   pipMsg.rnStateActionCd.compareTo("GE") == 0) {
          processException(pipMsg);
        }
        else if (pipMsg.rnStateActionCd.compareTo("REQ") == 0 || pipMsg.rnStateActionCd.compareTo("RESP") == 0) {
          processRetry(pipMsg);
        }
        else if (pipMsg.rnStateActionCd.compareTo("0A1") == 0) {
          // A flag of 1 means no 0A1 is sent for this partner: the PIP is moved to the 0A1 state
          // and an event 240509 is queued in its place.
          if (pipMsg.toBusId0A1FlgEnable == 1) {
            vmsLog.log(sourceMethod,
                       "0A1 should not be generated ... toBusId0A1FlgEnable =" +
                       pipMsg.toBusId0A1FlgEnable, "Debug");
            log0A1Started(pipMsg);
            log0A1DisabledEvent(pipMsg, msgInfo);
            vmsLog.log(sourceMethod,
                       "Message Logged for the PIP VUID = " + pipMsg.vuid,
                       "Debug");
          }
          else {
            process0A1(pipMsg, msgInfo);
          }
        }
        //hard coded pips, no else
      }
      catch (BcgException e) {
        vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Error");
        Message msg = new Message(RSE_ERROR_CODE,"Failed","Error");
        msg.setValue("ResourceId",e.getResourceId());
        if(e.getArgs()!=null)
          msg.setValue("ArgumentString",e.getArgs());
        // The stack trace is attached only when the BcgException wraps a cause.
        if(e.getException()!=null){
          StringWriter sWriter = new StringWriter();
          e.printStackTrace(new PrintWriter(sWriter));
          msg.setValue("StackTrace",sWriter.toString());
        }
        msgInfo.addMessage(msg);
      }
      catch (Exception e) {
        // Any other exception uses the generic code as its resource id and its message as the
        // argument text.
        Message msg = new Message(RSE_ERROR_CODE,"Failed","Error");
        msg.setValue("ResourceId",RSE_ERROR_CODE);
        if (e != null) {
          msg.setValue("ArgumentString",e.getMessage());
          StringWriter sWriter = new StringWriter();
          e.printStackTrace(new PrintWriter(sWriter));
          msg.setValue("StackTrace",sWriter.toString());
        }
        msgInfo.addMessage(msg);
      }
    }
    // Counts failed rows too, so run() does not sleep after a batch where every row failed.
    return pipMsgs.size();
  }

  /**
   * Builds a 0A1 failure notification for a failed PIP, writes the 0A1STARTED state row that links
   * the failed PIP to the new 0A1, and sends the signal. The pipMsg is rewritten in place to
   * describe the 0A1 process, so after the first try block its ids and codes no longer refer to
   * the original PIP.
   */
  private void process0A1(RNPipMsg pipMsg, RNMsgInfo msgInfo) throws Exception,
      BcgException {
    String sourceMethod = "process0A1";
    vmsLog.log(sourceMethod, "process0A1() pipMsg=" + pipMsg.toString(),
               "Debug");
    String refInitBusId, refProcessInstanceId, vuidStr;
    byte[] sc = null;
    HashMap hdrs = null;
    RN0A1Data data = new RN0A1Data();
    boolean fromIsSponsor;
    int returnValue;
    // Kept before processCd is overwritten with 0A1, for the event argument text at the end.
    String originalProcessCd=pipMsg.processCd;
    RNAction action0A1 = null;
    try {
      // get the action
      getAction(pipMsg);

      // initBusId, processId to be propagated through the exception.
      refInitBusId = pipMsg.initBusinessId;
      refProcessInstanceId = pipMsg.processInstanceId;
      vmsLog.log(sourceMethod, "refInitBusId=" + refInitBusId +
                 "; refProcessInstanceId=" + refProcessInstanceId);

      // generate new VUID
      VUID vuid = new VUID();
      // One new id serves as document id, process instance id, transaction id and header message
      // id of the 0A1.
      vuidStr = vuid.getMessageID();

      // The sender is treated as sponsor when it initiated the PIP, or when a response is due
      // after the request's receipt ack was already sent.
      if (pipMsg.fromBusId.equalsIgnoreCase(pipMsg.initBusinessId) ||
          (pipMsg.nextActionCd.equalsIgnoreCase("RESP") &&
           pipMsg.currentPipStatusCd.equalsIgnoreCase("RESP") &&
           pipMsg.raStatusCd.equalsIgnoreCase("REQACKSENT"))) {
        fromIsSponsor = true;
      } else {
        fromIsSponsor = false;
      }
      // set the rnAction
      pipMsg.rnStateActionCd = "0A1";


      // now build the 0A1 signal data
      RN0A1 rn0A1 = null;
      data.reasonText = pipMsg.errorReasonText;
      data.proc_gblProcessIndCode = pipMsg.getRNProcessCd();
      data.proc_instanceId = pipMsg.processInstanceId;
      data.proc_versionId = pipMsg.getRNProcessVer();
      data.act_gblBusActionCode = pipMsg.gblBusActionCd;
      data.act_versionId = pipMsg.actionVer;
      data.frRole_contactName = rnInfo.fromContactName;
      data.frRole_emailAddr = rnInfo.fromEMailAddr;
      data.frRole_telephoneNbr = rnInfo.fromPhoneNbr;
      // V02.00 uses the action standard version when there is one
      if (pipMsg.reqRNProtocolVer.equalsIgnoreCase("V02.00") &&
          pipMsg.ActStandardVersionId != null) {
          data.act_versionId = pipMsg.ActStandardVersionId;
      }
      data.act_descText = pipMsg.ActMsgStandardText;

      // When the initiator is the receiver, the partner class codes are crossed: the stored
      // from-class becomes the 0A1's to-class and the other way round. Each empty or null value
      // falls back to a router property.
      if (pipMsg.initBusinessId.compareTo(pipMsg.toBusId) == 0) {
        String temp = pipMsg.frGblPartnerClassCd;
        if (temp == null || temp.length() == 0)
          temp = routerProperty.getPropertyValue("bcg.pip.0A1.frGlbClassCD");
        data.toRole_gblPartnerClassCd = temp;
        temp = pipMsg.toGblPartnerClassCd;
        if (temp == null || temp.length() == 0)
          temp = routerProperty.getPropertyValue("bcg.pip.0A1.toGlbClassCD");
        data.frRole_gblPartnerClassCd = temp;
      }
      else {
        String temp = pipMsg.toGblPartnerClassCd;
        if (temp == null || temp.length() == 0)
          temp = routerProperty.getPropertyValue("bcg.pip.0A1.toGlbClassCD");
        data.toRole_gblPartnerClassCd = temp;
        temp = pipMsg.frGblPartnerClassCd;
        if (temp == null || temp.length() == 0)
          temp = routerProperty.getPropertyValue("bcg.pip.0A1.frGlbClassCD");
        data.frRole_gblPartnerClassCd = temp;
      }

      // The sponsor side always becomes the from role of the 0A1, and initBusinessId is reset to
      // that side so the new process is initiated by it.
      if (fromIsSponsor) {
        data.frRole_gblBusId = pipMsg.fromBusId;
        data.frRole_gblSupplyChainCd = pipMsg.frSupplyChainCd;
        data.toRole_gblBusId = pipMsg.toBusId;
        data.toRole_gblSupplyChainCd = pipMsg.toSupplyChainCd;
        pipMsg.initBusinessId = pipMsg.fromBusId;
      } else { // toBusId is sponsor
        data.frRole_gblBusId = pipMsg.toBusId;
        data.frRole_gblSupplyChainCd = pipMsg.toSupplyChainCd;
        data.toRole_gblBusId = pipMsg.fromBusId;
        data.toRole_gblSupplyChainCd = pipMsg.frSupplyChainCd;
        pipMsg.initBusinessId = pipMsg.toBusId;
      }
      // The 0A1 document is stamped with the current GMT time and its new id.
      data.thisDocDateTime = RNCore.getGMTDateTimeStamp();
      data.thisDocId = vuidStr;
      data.gblDocFunctionCode = "Request";

      // processCd, version and toProcessCd now name the 0A1, so buildHeaders emits 0A1 process
      // headers instead of the failed PIP's.
      pipMsg.processCd = "0A1";
      pipMsg.toProcessCd = pipMsg.processCd;
      // An RNIF 1.1 request gets a 0A1 built with template version 1.0; any other protocol version
      // gets V02.00.
      if (pipMsg.reqRNProtocolVer.compareTo("1.1") == 0) {
        rn0A1 = new RN0A1("1.0", rnInfo.docsDir,
                          String.valueOf(pipMsg.destType));
        data.act_instanceId = pipMsg.actionInstanceId;
        data.proc_gblProcessCode = pipMsg.gblBusActionCd;
        data.tran_gblTranCode = pipMsg.activityName;
        data.tran_instanceId = pipMsg.tranInstanceId;
        pipMsg.processVer = "1.0";
        pipMsg.toProcessVer = pipMsg.processVer;
        // Cleared after being copied into the data, so buildHeaders does not emit the old action
        // instance as IRTInstanceId.
        pipMsg.actionInstanceId = null;

        //read back the 0A1 PIP definition
        RNPIP rnPip = RNInfo.getPIP(pipMsg.processCd, pipMsg.processVer);
        //Take the first Action
        action0A1 = (RNAction) rnPip.actionList.elementAt(0);
        pipMsg.activityName = action0A1.transcation;
        data.frRole_gblPartnerRoleClassCd = action0A1.fromRole;
        data.toRole_gblPartnerRoleClassCd = action0A1.toRole;
      } else {
        rn0A1 = new RN0A1("V02.00", rnInfo.docsDir,
                          String.valueOf(pipMsg.destType));
        data.act_instanceId = pipMsg.msgTrackingInstanceId;
        data.frRole_faxNbr = rnInfo.fromFaxNbr;
        // Only a 25-character timestamp, a 19-character local time plus a +hh:mm or -hh:mm offset,
        // is converted; any other length is copied as it is.
        if (pipMsg.docTimestamp.length() != 25) {
          data.failedInitDocDateTime = pipMsg.docTimestamp;
        }
        else {
          data.failedInitDocDateTime = convertToDTDdateTimeFormat(pipMsg.
              docTimestamp);
        }
        data.failedInitDocId = pipMsg.docId;
        pipMsg.processVer = "V02.00";
        pipMsg.toProcessVer = pipMsg.processVer;
        // Cleared for the same reason as the action instance id in the 1.1 branch, so buildHeaders
        // sets no V02.00 IRTInstanceId.
        pipMsg.msgTrackingInstanceId = null;

        //read back the 0A1 PIP definition
        RNPIP rnPip = RNInfo.getPIP(pipMsg.processCd, pipMsg.processVer);
        //Take the first Action
        action0A1 = (RNAction) rnPip.actionList.elementAt(0);
        pipMsg.activityName = action0A1.transcation;
        data.frRole_gblPartnerRoleClassCd = action0A1.fromRole;
        data.toRole_gblPartnerRoleClassCd = action0A1.toRole;
      }
      rn0A1.create0A1(data);
      sc = rn0A1.getXMLByteArray();
      vmsLog.log(sourceMethod, "sc=" + new String(sc), "Debug");

      // The pipMsg now carries the new 0A1 ids, and its attempt count restarts at 1.
      pipMsg.docId = vuidStr;
      pipMsg.processInstanceId = vuidStr;
      pipMsg.tranInstanceId = vuidStr;
      pipMsg.gblBusActionCd = null;
      pipMsg.attemptCount = 1;
      // Channel id -1 makes buildHeaders leave out the ChannelId header.
      pipMsg.channelId = -1; // no channel for RSE RN 0A1 signals
      // gblBusActionCd was just set to null, so no IRTGlobalBusinessActionCode header is added.
      hdrs = buildHeaders(pipMsg, vuidStr, data.frRole_gblBusId,
                          data.toRole_gblBusId, pipMsg.gblBusActionCd);

      hdrs.put("InitiatingPartnerBusinessId", pipMsg.initBusinessId);
      String xprotocol = (String) hdrs.get("x-aux-protocol");

      // Overwrites the protocol headers buildHeaders derived from the pipMsg, so the 0A1 always
      // goes out as RNSC 1.0.
      hdrs.put("x-aux-protocol", "RNSC");
      hdrs.put("x-aux-protocol-version", "1.0");
      // These references let the receiving side tie the 0A1 to the failed process and to any
      // custom ids.
      if (refInitBusId != null) {
        hdrs.put("RefInitBusinessId", refInitBusId);
      }
      if (refProcessInstanceId != null) {
        hdrs.put("RefProcessId", refProcessInstanceId);
      }
      if (pipMsg.customMsg1Id != null) {
        hdrs.put("RefSystemId", pipMsg.customMsg1Id);
      }
      if (pipMsg.customMsg2Id != null) {
        hdrs.put("EventSystemId", pipMsg.customMsg2Id);
      }

      hdrs.put("x-VC-vc-generated-doctype", "RN0A1");
      // The GBAC header takes the 0A1 action name, since gblBusActionCd was cleared above.
      hdrs.put("GlobalBusinessActionCode", action0A1.name);
      hdrs.put("InboundEncoding", "utf-8");
    } catch (Exception e) {
      // Nothing has been written to the database yet at this point; the commit only closes the
      // open transaction before the failure is reported.
      conn.commit();
      vmsLog.log(sourceMethod, "Process 0A1 exception: " + e.getMessage(),
                 "Debug");
      throw new BcgException("Error creating a 0A1",
                             pipMsg.initBusinessId + "|" +
                             pipMsg.processInstanceId + "|" +
                             e.getMessage(), "240500", "240501", e);
    }

    try {
      // The state row is keyed by the failed PIP's ids and points to the new 0A1 ids; the sponsor
      // table is updated only when there is no event system id.
      RNStateLog rnStateLogger = new RNStateLog();
      rnStateLogger.initDuns = refInitBusId;
      rnStateLogger.procInstId = refProcessInstanceId;
      rnStateLogger.rnNextActCd = "0A1STARTED";
      rnStateLogger.pipState = "0A1";
      rnStateLogger.statusCd2 = 3;
      rnStateLogger.refInitBusId = pipMsg.initBusinessId;
      rnStateLogger.refProcessInstanceId = pipMsg.processInstanceId;
      rnStateLogger.updateSponsorTbl = (pipMsg.customMsg2Id == null);

      // Written inside the round's open transaction; it is committed or rolled back below,
      // depending on the send result.
      rnStateLogger.log(conn, false);

      // hand the 0A1 over to document processing
      returnValue = sendToDPI(vuidStr, sc, (HashMap) null, hdrs);
      vmsLog.log(sourceMethod, "Return Value From DPI:" + returnValue);

      // Queued as a warning event with code 240501, linking the 0A1 document to the parent
      // activity and naming the failed process and reason.
      Message msg = new Message("240501", "In Process", "Warning");
      msg.setValue("PartnerId1", pipMsg.frPartnerId);
      msg.setValue("PartnerId2", pipMsg.toPartnerId);
      msg.setValue("BusinessDocumentId", data.thisDocId);
      msg.setValue("ParentBusinessDocumentId", pipMsg.activityId);
      msg.setValue("ArgumentString","'" + originalProcessCd + "'|'" + refProcessInstanceId + "'|" + pipMsg.errorReasonText);
      msgInfo.addMessage(msg);
    } catch (Exception e) {
      // something went wrong, roll back the transaction and try again later
      vmsLog.log(sourceMethod,
                 "writeData()/0A1 log problem, rolling back the transaction ...",
                 "Debug");

      // Waits ten seconds, then rolls back the state row, so the PIP stays in its current state
      // for a later round.
      Thread.currentThread().sleep(10000);
      conn.rollback();
      throw new BcgException("Error writing 0A1 to disk",
                             pipMsg.initBusinessId + "|" +
                             pipMsg.processInstanceId + "|" +
                             e.getMessage(), RSE_ERROR_CODE, "240502", e);
    }
    // do final commit and exit
    if (returnValue == 0) {
      conn.commit();
    } else {
      conn.rollback();
      vmsLog.log(sourceMethod,
                 "sendToDPI() problem" +
                 ", rolling back the transaction. DPI return value: " +
                 returnValue, "Debug");
      // Any nonzero return undoes the state row and is reported with code 240504.
      throw new BcgException("Error writing exception to disk",
              pipMsg.processInstanceId + "|" + " returnValue from DPI: "
              + returnValue, "240500", "240504");
    }
  }

  /**
   * Resends the original document stored under the PIP's VUID, with fresh headers and an attempt
   * count one higher. The database attempt count is raised when building the resend fails and
   * after a successful commit, but not when the send itself fails.
   */
  private void processRetry(RNPipMsg pipMsg) throws Exception, BcgException {
    String sourceMethod = "processRetry";
    vmsLog.log(sourceMethod, "processRetry() pipMsg=" + pipMsg.toString(),
               "Debug");
    String vuidStr;
    HashMap hdrs = null;
    BusinessDocument businessDoc = null;

    File contentFile =null;
    File headerFile = null;
    int returnValue=0;
    try {
      vuidStr = pipMsg.vuid;
      // A retry needs the stored VUID to find the original document.
      if (vuidStr == null) {
        throw new Exception("PIP message retry with no VUID");
      }
      // get the RNAction for pipMsg
      RNAction action = getAction(pipMsg);
      if (action == null) {
        String err = "Unable to process Receipt Ack Exception message: could not find action " +
            pipMsg.gblBusActionCd + " for PIP " + pipMsg.processCd;
        vmsLog.log(sourceMethod, err, "Debug");
        throw new Exception(err);
      }
      String bpeMainDir = routerProperty.getPropertyValue("bcg.bpe_temp_directory.main");
      File bpeResendDir = new File(bpeMainDir, "Inbound/bpeResend");
      if(bpeResendDir!=null){
        vmsLog.log("Resend Dir:"+bpeResendDir.getAbsolutePath(),"Error");
      }
      else{
        vmsLog.log("Resend Dir is NULL...","Error");
      }
      // load the original business document
      businessDoc=BCGBDOMetaDataXML.deserializeFromDB(vuidStr);
      contentFile= businessDoc.getOriginalFile();
      // If the stored path is missing, numbered roots main.1, main.2 and so on are tried until a
      // property is absent, keeping the part of the path from Inbound on. For example a stored
      // path /a/Inbound/x with main.1 set to /b is looked for as /b/Inbound/x.
      if(!contentFile.exists()){
        vmsLog.log(sourceMethod, "Content File does not exists: Searching in remote location");
        int locCount = 1;
        String dataFolder = routerProperty.getProp("bcg.bpe_temp_directory.main." + locCount);
        while(dataFolder != null){
        vmsLog.log(sourceMethod, "Data Folder is "+dataFolder);
        int startindex=contentFile.getAbsolutePath().indexOf("Inbound");
        String restofLoc = contentFile.getAbsolutePath().substring(startindex);
        vmsLog.log(sourceMethod, "rest of location is "+restofLoc);
        contentFile = new File(dataFolder,restofLoc);
        vmsLog.log(sourceMethod, "Full path of orginal file "+contentFile);
        if(contentFile.exists()){
          vmsLog.log(sourceMethod, "found the orginal location "+contentFile);
          // The document is pointed at the found file; if no root has it, contentFile is left at
          // the last candidate tried.
          businessDoc.setOriginalFile(contentFile);
          break;
        }
      locCount = locCount + 1;
      dataFolder = routerProperty.getProp("bcg.bpe_temp_directory.main." + locCount);
      }
    }

      // increment the attempt count
      if (pipMsg.attemptCount < 0) {
        throw new Exception("Attempt count not set for PIP process " +
                            pipMsg.processInstanceId);
      }
      // For example VUID v1 with attemptCount 2 becomes attempt 3, and the header message id
      // becomes v1-3.
      pipMsg.attemptCount++;
      // generate the headers
      // if action is a Request then resend the 
      // message as a Request, else as a Response
      if (pipMsg.nextActionCd.equals("REQ")) {
        hdrs = buildHeaders(pipMsg, vuidStr + "-" + pipMsg.attemptCount,
                            pipMsg.fromBusId, pipMsg.toBusId,
                            pipMsg.gblBusActionCd);
      }
      else {
        hdrs = buildHeaders(pipMsg, vuidStr + "-" + pipMsg.attemptCount,
                            pipMsg.fromBusId, pipMsg.toBusId,requestAction.name);
      }

      hdrs.put("InitiatingPartnerBusinessId", pipMsg.initBusinessId);
      // For retry Logic to recognize a 0A1
      if (pipMsg.processCd.compareTo("0A1") == 0) {
          // Marker header that lets retry handling recognize a resent 0A1.
          hdrs.put("Retry0A1Started",pipMsg.processCd);
      }
      // Overrides the ActSigTrackInstanceId that buildHeaders set to the VUID-attempt id: V02.00
      // uses the message tracking id, otherwise the action instance id, falling back to the signal
      // instance id.
      if (pipMsg.reqRNProtocolVer.compareTo("V02.00") == 0) {
        hdrs.put("ActSigTrackInstanceId", pipMsg.msgTrackingInstanceId);
      }
      else if (pipMsg.actionInstanceId != null) {
        hdrs.put("ActSigTrackInstanceId", pipMsg.actionInstanceId);
      }
      else {
        hdrs.put("ActSigTrackInstanceId", pipMsg.signalInstanceId);
      }
     
      if((pipMsg.processCd != null) && 
         (pipMsg.processCd.equals("0A1"))){
        hdrs.put("x-VC-vc-generated-doctype", "RN0A1");
        hdrs.put("GlobalBusinessActionCode",pipMsg.gblBusActionCd);
      }


    } catch (Exception e) {
      // The transaction is committed and the attempt count still raised, so a document that cannot
      // even be prepared keeps moving toward its retry limit.
      conn.commit();
      vmsLog.log(sourceMethod, "Process Retry exception: " + e.getMessage(),
                 "Debug");
      rnMessages.incrementAttemptCount(pipMsg.initBusinessId,
                                       pipMsg.processInstanceId);
      throw new BcgException("Error creating retry",
                             pipMsg.processInstanceId + "|" + e.getMessage(),
                             RSE_ERROR_CODE, "240503", e);
    }

    // resend the original document
    try {
      long fileSize = 0, headerSize = 0;
      if (contentFile != null) {
        // Size comes from the file on disk; a missing or empty file adds no content-length header.
        fileSize = contentFile.length();
      }
      if (fileSize > 0) {
        hdrs.put("content-length", String.valueOf(fileSize));
      }

      if (ip != null) {
        hdrs.put("fromIP", ip);
      }
      if (ip != null) {
        hdrs.put("receiverIP", ip);
      }
      hdrs.put("ContentType", "application/xml");
      HashMap transportHdrs = null;
      if (businessDoc.getTransportHeaders() != null) {
        // The original transport headers are passed on unchanged when the stored document has any.
        transportHdrs = businessDoc.getTransportHeaders();
        vmsLog.log(sourceMethod,"Got the transport headers if any from the header file.");
      }
      // The file form of sendToDPI, which retries with a new VUID while processing reports a
      // duplicate.
      returnValue = sendToDPI(contentFile, transportHdrs, hdrs);
      vmsLog.log(sourceMethod, "Return Value from DPI:" + returnValue);
    } catch (Exception e) {
      // something went wrong, roll back the transaction and try again later
      conn.rollback();
      vmsLog.log(sourceMethod,
                 "sendToDPI() problem" +
                 ", rolling back the transaction. Exception=" + e.getMessage(),
                 "Debug");
      throw new BcgException("Error writing retry to disk",
                             pipMsg.processInstanceId + "|" + e.getMessage(),
                             RSE_ERROR_CODE, "240504", e);
    }
    // do final commit and exit
    if (returnValue == 0) {
      // The attempt count in the database is raised only after a successful hand-off and commit.
      conn.commit();
      rnMessages.incrementAttemptCount(pipMsg.initBusinessId,pipMsg.processInstanceId);
    } else {
      conn.rollback();
      vmsLog.log(sourceMethod,
                 "sendToDPI() problem" +
                 ", rolling back the transaction. return value =" +
                 returnValue, "Debug");
      throw new BcgException("Error writing retry to disk",
              pipMsg.processInstanceId + "|" + " returnValue from DPI: "
              + returnValue, RSE_ERROR_CODE,"240504");
    }
  }

  /**
   * Builds and sends a receipt acknowledgement for a received action, in RNIF 1.1 or V02.00 form,
   * then commits or rolls back on the send result like the other handlers.
   */
  private void processRecAck(RNPipMsg pipMsg) throws Exception, BcgException {
    String sourceMethod = "processRecAck";
    vmsLog.log(sourceMethod, "processRecAck() pipMsg=" + pipMsg.toString(),
               "Debug");
    String vuidStr;
    HashMap hdrs = null;
    byte[] sc = null;
    String frSignalCode = "Receipt Acknowledge";
    String globalAdminAuthCode = null ;
    boolean tpInitPip;

    boolean fromIsSponsor;
    // Partner type 1 marks the sponsor side.
    if(pipMsg.frPartnerType.compareTo("1") == 0) {
      vmsLog.log(sourceMethod, "From partner is sponsor", "Debug");
      fromIsSponsor = true;
    }
    else {
      vmsLog.log(sourceMethod, "To partner is sponsor", "Debug");
      fromIsSponsor = false;
    }

    try {
      RNSignalInf data = null;

      // generate new VUID
      VUID vuid = new VUID();
      vuidStr = vuid.getMessageID();

      // get the RNAction for pipMsg
      RNAction action = getAction(pipMsg);
      if (action == null) {
        String err = "Unable to process Receipt Ack message: could not find action " +
            pipMsg.gblBusActionCd + " for PIP " + pipMsg.processCd;
        vmsLog.log(sourceMethod, err, "Debug");
        throw new Exception(err);
      }
      // build the Receipt-Ack

      if (pipMsg.reqRNProtocolVer.compareTo("1.1") == 0) {
        data = new RNReceiptAckRNIF11Data();
        ( (RNReceiptAckRNIF11Data) data).frRole_contactName = rnInfo.
            fromContactName;
        ( (RNReceiptAckRNIF11Data) data).frRole_emailAddr = rnInfo.
            fromEMailAddr;
        ( (RNReceiptAckRNIF11Data) data).frRole_telephoneNbr = rnInfo.
            fromPhoneNbr;
        ( (RNReceiptAckRNIF11Data) data).frRole_gblPartnerRoleClassCd =
            action.toRole;

        // firstMessage, set by getAction, decides whether the partner class codes are swapped for
        // the reply direction.
        if (firstMessage) {
          ( (RNReceiptAckRNIF11Data) data).frRole_gblPartnerClassCd =
              pipMsg.toGblPartnerClassCd;
          ( (RNReceiptAckRNIF11Data) data).toRole_gblPartnerClassCd =
              pipMsg.frGblPartnerClassCd;
        } else {
          ( (RNReceiptAckRNIF11Data) data).frRole_gblPartnerClassCd =
              pipMsg.frGblPartnerClassCd;
          ( (RNReceiptAckRNIF11Data) data).toRole_gblPartnerClassCd =
              pipMsg.toGblPartnerClassCd;
        }

        if(fromIsSponsor) {
          ((RNReceiptAckRNIF11Data) data).frRole_gblBusId =
              pipMsg.fromBusId;
          ((RNReceiptAckRNIF11Data) data).frRole_gblSupplyChainCd =
              pipMsg.frSupplyChainCd;
          ((RNReceiptAckRNIF11Data) data).toRole_gblBusId = pipMsg.toBusId;
          ((RNReceiptAckRNIF11Data) data).toRole_gblSupplyChainCd =
              pipMsg.toSupplyChainCd;
        } else { // toBusId is sponsor
          ((RNReceiptAckRNIF11Data) data).frRole_gblBusId = pipMsg.toBusId;
          ((RNReceiptAckRNIF11Data) data).frRole_gblSupplyChainCd = pipMsg.
              toSupplyChainCd;
          ((RNReceiptAckRNIF11Data) data).toRole_gblBusId =
              pipMsg.fromBusId;
          ((RNReceiptAckRNIF11Data) data).toRole_gblSupplyChainCd = pipMsg.
              frSupplyChainCd;
        }

        ((RNReceiptAckRNIF11Data) data).gblDigestAlgCd = pipMsg.msgDigestAlgoCd;
        ((RNReceiptAckRNIF11Data) data).origMsgDigest = pipMsg.msgDigest;

        vmsLog.log(sourceMethod, "doc time stamp = "+pipMsg.docTimestamp);
        if(-1 == pipMsg.docTimestamp.indexOf('-')) {
          ( (RNReceiptAckRNIF11Data) data).recDocDateTime = pipMsg.docTimestamp;
        }
        else {
          ( (RNReceiptAckRNIF11Data) data).recDocDateTime =
          convertToDTDdateTimeFormat(pipMsg.docTimestamp);
        }
        ((RNReceiptAckRNIF11Data) data).recDocDateTime = convertToCoordinatedUniversalTime(pipMsg.createDate);

        // A missing document id is written as the literal text not supplied.
        if(pipMsg.docId == null) {
          ((RNReceiptAckRNIF11Data) data).recDocId = "not supplied";
        }
        else {
          ((RNReceiptAckRNIF11Data) data).recDocId = pipMsg.docId;
        }

        ((RNReceiptAckRNIF11Data) data).thisMsgDateTime = RNCore.
            getGMTDateTimeStamp();
        ((RNReceiptAckRNIF11Data) data).thisMsgId = vuidStr;
        ((RNReceiptAckRNIF11Data) data).toRole_gblPartnerRoleClassCd =
            action.fromRole;
        vmsLog.log(sourceMethod, "Checking globalAdminAuthCode for  ack  "+action.globalAdministeringAuthorityCode);
        // The authority code is kept for a header set after the common headers.
        if(action.globalAdministeringAuthorityCode != null) {
                        globalAdminAuthCode = action.globalAdministeringAuthorityCode;
                    }

      }
      else {
          //V02.00,
          frSignalCode = "Receipt Acknowledgment";
          data= new RNReceiptAckRNIF20Data();
          ((RNReceiptAckRNIF20Data)data).origMsgDigest = pipMsg.msgDigest;
      }

      vmsLog.log(sourceMethod,
                 "firstMessage=" + firstMessage + "; action=" +
                 action.toString(), "Debug");
      RNReceiptAck rnRA = new RNReceiptAck(pipMsg.reqRNProtocolVer,
                                           rnInfo.docsDir, true);
      rnRA.createReceiptAck(data);
      sc = rnRA.getXMLByteArray(null);
      vmsLog.log(sourceMethod, "sc=" + new String(sc), "Debug");
      
      tpInitPip = getTradingPartnerInitPip(pipMsg);
      // a trading partner initiated PIP acknowledged after the response
      // uses the GBAC of the first action
      String gblBusActionCd = pipMsg.gblBusActionCd;
      // Applies only to trading-partner-initiated PIPs that are not the first message and have no
      // receipt-ack status yet.
      if(tpInitPip == true && 
         firstMessage == false &&
         pipMsg.raStatusCd == null){
         RNPIP rnPip = RNInfo.getPIP(pipMsg.processCd, pipMsg.processVer);
         Vector actionList = rnPip.actionList;
         RNAction action_t = (RNAction)actionList.elementAt(0);
         vmsLog.log(sourceMethod,"Rec Ack processed after response, using GBAC="+action_t.name,"Debug");
         gblBusActionCd = action_t.name;
      }
      
      // The sponsor side is always passed as sender to buildHeaders.
      if (fromIsSponsor) {
        hdrs = buildHeaders(pipMsg, vuidStr, pipMsg.fromBusId,
                            pipMsg.toBusId, gblBusActionCd);
      } else {
        hdrs = buildHeaders(pipMsg, vuidStr, pipMsg.toBusId,
                            pipMsg.fromBusId,  gblBusActionCd);
      }

      hdrs.put("InitiatingPartnerBusinessId", pipMsg.initBusinessId);
      hdrs.put("x-VC-vc-generated-doctype", "RNSignal");
      hdrs.put("GlobalBusinessSignalCode", frSignalCode);

      if (pipMsg.msgDigest != null) {
        // Marks the reply as signed when the received message had a digest, and passes on its
        // encryption code.
        hdrs.put("DocSignedFlg", "Y");
      }
      if (pipMsg.reqEncryptionCd != RNOMimeParser.ENCRYPTED_NONE) {
        hdrs.put("DocEncryptedCd", Integer.toString(pipMsg.reqEncryptionCd));
      }
      hdrs.put("InboundEncoding", "utf-8");
      if (globalAdminAuthCode != null) {
                    vmsLog.log(sourceMethod,
                               "Setting globalAdminAuthCode for the ack as " +
                               globalAdminAuthCode);
                    hdrs.put("GlobalAdministeringAuthorityCode",
                             globalAdminAuthCode);
                }
    } catch (Exception e) {
      conn.commit();
      vmsLog.log(sourceMethod, "Receipt Acknowledgement exception: " +
                 e.getMessage(), "Debug");
      throw new BcgException("Error creating receipt acknowledgement",
                             pipMsg.processInstanceId + "|" + e.getMessage(),
                             RSE_ERROR_CODE, "240505", e);
    }

    int returnValue = 0;
    try {
      // A synchronous message with no synchronous ack requested is sent with an empty body, so no
      // content-length is set for it.
      if (pipMsg.syncFlg == 1 && (pipMsg.syncAckReqFlg == null ||
            pipMsg.syncAckReqFlg.compareToIgnoreCase("N") == 0)) {
        String empty = "";
        returnValue = sendToDPI(vuidStr, empty.getBytes(), (HashMap) null,
                      hdrs);
        vmsLog.log(sourceMethod, "Return Value from DPI:" + returnValue);
      }
      else {
        returnValue = sendToDPI(vuidStr, sc, (HashMap)null, hdrs);
        vmsLog.log(sourceMethod, "Return Value from DPI:" + returnValue);
      }
    } catch (Exception e) {
      // something went wrong, roll back the transaction and try again later
      conn.rollback();
      vmsLog.log(sourceMethod,
                 "sendToDPI() problem" +
                 ", rolling back the transaction. Exception=" + e.getMessage(),
                 "Debug");
      throw new BcgException("Error writing receipt acknowledgement to disk",
                             pipMsg.processInstanceId + "|" + e.getMessage(),
                             RSE_ERROR_CODE, "240506", e);
    }
    // do final commit and exit
    if (returnValue == 0) {
      conn.commit();
    } else {
      conn.rollback();
      vmsLog.log(sourceMethod,
                 "sendToDPI() problem" +
                 ", rolling back the transaction. DPI return value: " +
                 returnValue, "Debug");
      throw new BcgException("Error writing receipt acknowledgement to disk",
              pipMsg.processInstanceId + "|" + " returnValue from DPI: "
              + returnValue, RSE_ERROR_CODE,"240504");
    }
  }

  /**
   * Returns true when the partner on the initiator's side is not of type 1. For example, initiator
   * equal to fromBusId with frPartnerType 2 gives true; initiator equal to toBusId with
   * toPartnerType 1 gives false.
   */
  private boolean getTradingPartnerInitPip(RNPipMsg pipMsg) {
    boolean tpInit;
    String sourceMethod = "getTradingPartnerInitPip";

    if(pipMsg.initBusinessId.compareTo(pipMsg.fromBusId) == 0) {
      if(pipMsg.frPartnerType.compareTo("1") == 0) {
        tpInit = false;
      }
      else {
        tpInit = true;
      }
    }
    else {
      if(pipMsg.toPartnerType.compareTo("1") == 0) {
        tpInit = false;
      }
      else {
        tpInit = true;
      }
    }
    vmsLog.log(sourceMethod, "Trading Parnter initiated PIP="+tpInit, "Debug");
    return(tpInit);
  }

  /**
   * Builds a receipt-ack exception or general exception signal and sends it back from the receiver
   * to the sender of the failed message, then commits when document processing returns 0 and rolls
   * back otherwise. RNIF 1.1 builds RNAcknowledgeExcData; any other version builds
   * RNExceptionRNIF20Data.
   */
  private void processException(RNPipMsg pipMsg) throws Exception {
    String sourceMethod = "processException";
    vmsLog.log(sourceMethod, "processException() pipMsg=" + pipMsg.toString(),
               "Debug");
    String vuidStr, frSignalCode = "Exception";
    HashMap hdrs = null;
    byte[] sc = null;
    String globalAdminAuthCode=null ;

    try {
      RNSignalInf data = null;

      // generate new VUID
      VUID vuid = new VUID();
      vuidStr = vuid.getMessageID();

      // get the RNAction for pipMsg

      RNAction action = getAction(pipMsg);
      // Stops the exception when the PIP definition yields no action, and reports it as a build
      // failure.
      if (action == null) {
        String err = "Unable to process Receipt Ack Exception message: could not find action " +
            pipMsg.gblBusActionCd + " for PIP " + pipMsg.processCd;
        vmsLog.log(sourceMethod, err, "Debug");
        throw new Exception(err);
      }
      // In the 1.1 form the from role is the receiving side and the to role the original sender,
      // because the exception travels back.
      if (pipMsg.reqRNProtocolVer.compareTo("1.1") == 0) {
        data = new RNAcknowledgeExcData();
        ( (RNAcknowledgeExcData) data).frRole_contactName = rnInfo.
            fromContactName;
        ( (RNAcknowledgeExcData) data).frRole_emailAddr = rnInfo.
            fromEMailAddr;
        ( (RNAcknowledgeExcData) data).frRole_telephoneNbr = rnInfo.
            fromPhoneNbr;
        ( (RNAcknowledgeExcData) data).frRole_gblPartnerRoleClassCd =
            action.toRole;
        ( (RNAcknowledgeExcData) data).frRole_gblBusId =
            pipMsg.toBusId;
        ( (RNAcknowledgeExcData) data).frRole_gblSupplyChainCd = pipMsg.
            toSupplyChainCd;
        ( (RNAcknowledgeExcData) data).frRole_gblPartnerClassCd =
            pipMsg.toGblPartnerClassCd;
       ( (RNAcknowledgeExcData) data).reasonText = pipMsg.errorReasonText;
       // validate the document time stamp
       DateTimeStampValidator dtsv = new DateTimeStampValidator();
       // The validator returns null for a valid timestamp; an invalid one leaves the
       // offending-document time empty instead of failing the signal.
       com.ibm.bcg.server.event.EventDesc reason = dtsv.isValid(pipMsg.docTimestamp, false);
       if(reason == null) {
           vmsLog.log(sourceMethod, "doc time stamp = "+pipMsg.docTimestamp);
           // A timestamp without a dash is taken as already in DTD form; one with dashes is
           // converted from XSD form.
           if(-1 == pipMsg.docTimestamp.indexOf('-')) {
               ( (RNAcknowledgeExcData) data).offDocDateTime = pipMsg.docTimestamp;
           }
           else {
               ( (RNAcknowledgeExcData) data).offDocDateTime =
               convertToDTDdateTimeFormat(pipMsg.docTimestamp);
           }
       }
       else {
          ( (RNAcknowledgeExcData) data).offDocDateTime = null;
       }

       // An empty or null document id is sent as null.
       if(pipMsg.docId != null && pipMsg.docId.length() > 0) {
        ( (RNAcknowledgeExcData) data).offDocId = pipMsg.docId;
       }
       else {
           ( (RNAcknowledgeExcData) data).offDocId = null;
       }

       ( (RNAcknowledgeExcData) data).thisMsgDateTime = RNCore.
       getGMTDateTimeStamp();
       ( (RNAcknowledgeExcData) data).thisMsgId = vuidStr;
       ( (RNAcknowledgeExcData) data).toRole_gblPartnerRoleClassCd =
        action.fromRole;
       ( (RNAcknowledgeExcData) data).toRole_gblBusId = pipMsg.fromBusId;
       ( (RNAcknowledgeExcData) data).toRole_gblSupplyChainCd = pipMsg.
           frSupplyChainCd;
       ( (RNAcknowledgeExcData) data).toRole_gblPartnerClassCd = pipMsg.
           frGblPartnerClassCd;
       RNReceiptAckExc rnRAE = null;
       // The GE state code selects the general exception template and signal code; any other code
       // gets the receipt-ack exception ones.
       if (pipMsg.rnStateActionCd.compareTo("GE") == 0) {
         rnRAE = new RNReceiptAckExc(pipMsg.reqRNProtocolVer, rnInfo.
                                     docsDir, "GeneralExc");
         frSignalCode = "General Exception";
       } else {
         rnRAE = new RNReceiptAckExc(pipMsg.reqRNProtocolVer, rnInfo.
                                     docsDir, "RecAckExc");
         frSignalCode = "Receipt Acknowledgement Exception";
       }
       rnRAE.createReceiptAckExc(data);
       sc = rnRAE.getXMLByteArray(null);
       vmsLog.log(sourceMethod, "sc=" + new String(sc), "Debug");

       // Addressed from toBusId to fromBusId, the reverse of the failed message.
       hdrs = buildHeaders(pipMsg, vuidStr, pipMsg.toBusId, pipMsg.fromBusId,
                           pipMsg.gblBusActionCd);
       hdrs.put("InitiatingPartnerBusinessId", pipMsg.initBusinessId);
       hdrs.put("x-VC-vc-generated-doctype", "RNSignal");
       vmsLog.log(sourceMethod, "Checking globalAdminAuthCode for  ack  "+action.globalAdministeringAuthorityCode);
       if(action.globalAdministeringAuthorityCode != null) {
           globalAdminAuthCode = action.globalAdministeringAuthorityCode;
       }
       // The authority code header is added only in the 1.1 path.
       if(globalAdminAuthCode != null) {
         vmsLog.log(sourceMethod, "Setting globalAdminAuthCode for the ack as "+globalAdminAuthCode);
         hdrs.put("GlobalAdministeringAuthorityCode",globalAdminAuthCode);
      }

      }
      else { //V02.00,
          data = new RNExceptionRNIF20Data();
          ( (RNExceptionRNIF20Data) data).msgExceptionCd = pipMsg.errorCd;
          // The V02.00 type is chosen from nextActionCd, not from the state code the dispatcher
          // used.
          if(pipMsg.nextActionCd.compareTo("RAE") == 0) {
            ( (RNExceptionRNIF20Data) data).exceptionTypeCd = "Receipt Acknowledgment Exception";
          }
          else {
            ( (RNExceptionRNIF20Data) data).exceptionTypeCd = "General Exception";
          }
          ( (RNExceptionRNIF20Data) data).errorText = pipMsg.errorReasonText;
          // Read and validation errors on each message part map to that part's name; a manifest
          // error maps to ServiceHeader, and an unknown or null code leaves the component unset.
          if(pipMsg.errorCd != null){
            // map the error code to the offending message component
            if(pipMsg.errorCd.compareTo("UNP.PRMB.READERR") == 0 || pipMsg.errorCd.compareTo("UNP.PRMB.VALERR") == 0){
                ( (RNExceptionRNIF20Data) data).offMsgComponentCd = "Preamble";
            }
            else if(pipMsg.errorCd.compareTo("UNP.DHDR.READERR") == 0 || pipMsg.errorCd.compareTo("UNP.DHDR.VALERR") == 0){
              ((RNExceptionRNIF20Data) data).offMsgComponentCd = "DeliveryHeader";
            }
            else if(pipMsg.errorCd.compareTo("UNP.SHDR.READERR") == 0 || pipMsg.errorCd.compareTo("UNP.SHDR.VALERR") == 0){ //reads and validations
              ((RNExceptionRNIF20Data) data).offMsgComponentCd = "ServiceHeader";
            }
            else if(pipMsg.errorCd.compareTo("UNP.SCON.READERR") == 0 || pipMsg.errorCd.compareTo("UNP.SCON.VALERR") == 0){
              ((RNExceptionRNIF20Data) data).offMsgComponentCd = "ServiceContent";
            }
            else if(pipMsg.errorCd.compareTo("UNP.SHDR.MNFSTERR") == 0) {
              ((RNExceptionRNIF20Data) data).offMsgComponentCd = "ServiceHeader";
            }
          }
          // Create exception
          RNException rnExc = new RNException(pipMsg.reqRNProtocolVer,rnInfo.docsDir);
          rnExc.createException(data);
          sc = rnExc.getXMLByteArray(null);
          vmsLog.log(sourceMethod, "sc=" + new String(sc), "Debug");
          // Same reversed addressing as the 1.1 path.
          hdrs = buildHeaders(pipMsg, vuidStr, pipMsg.toBusId, pipMsg.fromBusId,
                           pipMsg.gblBusActionCd);
          hdrs.put("InitiatingPartnerBusinessId", pipMsg.initBusinessId);
          hdrs.put("x-VC-vc-generated-doctype", "RNSignal");
      }

      // Headers common to both versions are added after the version branch.
      hdrs.put("GlobalBusinessSignalCode", frSignalCode);
      if (pipMsg.msgDigest != null) {
        hdrs.put("DocSignedFlg", "Y");
      }
      if (pipMsg.reqEncryptionCd != RNOMimeParser.ENCRYPTED_NONE) {
        hdrs.put("DocEncryptedCd", Integer.toString(pipMsg.reqEncryptionCd));
      }
      hdrs.put("InboundEncoding", "utf-8");

      hdrs.put("x-VC-rnsignal-exception","Exception");
    } catch (Exception e) {
      // Nothing has been written yet; the commit closes the transaction before the failure is
      // reported with code 240507.
      conn.commit();
      vmsLog.log(sourceMethod, "Process Exception exception: " +
                 e.getMessage(), "Debug");
      vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Error");
      throw new BcgException("Error creating exception",
                             pipMsg.processInstanceId + "|" + e.getMessage(),
                             RSE_ERROR_CODE, "240507", e);
    }

    // send the exception signal
    int returnValue=0;
    try {
        // The byte form of sendToDPI makes a single hand-off with the given VUID.
        returnValue = sendToDPI(vuidStr, sc, (HashMap)null, hdrs);
        vmsLog.log(sourceMethod, "Return Value from DPI:" + returnValue);
    } catch (Exception e) {
      // something went wrong, roll back the transaction and try again later
      conn.rollback();
      vmsLog.log(sourceMethod,
                 "sendToDPI() problem" +
                 ", rolling back the transaction. Exception=" + e.getMessage(),
                 "Debug");
      throw new BcgException("Error writing exception to disk",
                             pipMsg.processInstanceId + "|" + e.getMessage(),
                             RSE_ERROR_CODE, "240508", e);
    }
    // do final commit and exit
    if (returnValue == 0) {
      conn.commit();
    } else {
      conn.rollback();
      vmsLog.log(sourceMethod,
                 "sendToDPI() problem" +
                 ", rolling back the transaction. DPI return value: " +
                 returnValue, "Debug");
      throw new BcgException("Error writing exception to disk",
              pipMsg.processInstanceId + "|" + " returnValue from DPI: "
              + returnValue, RSE_ERROR_CODE,"240504");
    }
  }

  /**
   * Looks up the PIP definition for the message's RN process code and version, remembers its first
   * action in requestAction, and sets firstMessage. Returns the action whose name equals
   * gblBusActionCd; when none matches it returns the last action in the list, and null only when
   * the list is empty.
   */
  private RNAction getAction(RNPipMsg pipMsg) {
    final String sourceMethod = "getAction";

    vmsLog.log(sourceMethod,
               "getAction()-gblBusActionCd=" + pipMsg.gblBusActionCd +
               ",processCode=" + pipMsg.getRNProcessCd() +
               ", processVer=" + pipMsg.getRNProcessVer(), "Info");

    RNAction action = null;
    RNPIP rnPip = RNInfo.getPIP(pipMsg.getRNProcessCd(),
                                pipMsg.getRNProcessVer());
    Vector actionList = rnPip.actionList;

    // firstMessage is set before the search, so callers see it whichever way the search ends.
    if (pipMsg.initBusinessId.compareTo(pipMsg.fromBusId) == 0) {
      firstMessage = true;
    } else {
      firstMessage = false;
    }

    for (int i = 0; i < actionList.size(); i++) {
      action = (RNAction) actionList.elementAt(i);
      // The first action of the definition is stored as requestAction.
      if (i == 0) {
        requestAction = action;
      }

      if (action.name.compareTo(pipMsg.gblBusActionCd) == 0) {
        vmsLog.log(sourceMethod, "Found action: " + action.toString(), "Debug");
        return action;
      }
    }
    vmsLog.log(sourceMethod, "firstMessage=" + firstMessage, "Debug");
    return action;
  }

  /**
   * Builds the routing and RN metadata headers for a generated message; sender, receiver, message
   * id and action code come from the caller, everything else from the pipMsg. Callers add or
   * overwrite headers afterwards.
   */
  private HashMap buildHeaders(RNPipMsg pipMsg, String vuidStr,
                               String fromBusId, String toBusId,
                               String gblBusActionCd) {
    String sourceMethod = "buildHeaders";

    HashMap hdrs = new HashMap(10);

    // For a non-RosettaNet source protocol, the source-side protocol, process and packaging values
    // are used; for RosettaNet, the target-side values.
    if(pipMsg.protocolName.compareTo("RosettaNet") != 0) {
      hdrs.put("x-aux-protocol", pipMsg.protocolName);
      hdrs.put("x-aux-protocol-version", pipMsg.protocolVer);
      hdrs.put("x-aux-process-type", pipMsg.processCd);
      hdrs.put("x-aux-process-version", pipMsg.processVer);
      hdrs.put("x-aux-packaging", pipMsg.frPackaging);
      hdrs.put("x-aux-packaging-version", pipMsg.frPackagingVer);
      // RNSC messages and channel id -1 get no ChannelId header.
      if(pipMsg.protocolName.compareTo("RNSC") != 0) {
        if (pipMsg.channelId != -1)
          hdrs.put("ChannelId", Integer.toString(pipMsg.channelId));
      }
    }
    else {
      hdrs.put("x-aux-protocol", pipMsg.toProtocolName);
      hdrs.put("x-aux-protocol-version", pipMsg.toProtocolVer);
      hdrs.put("x-aux-process-type", pipMsg.toProcessCd);
      hdrs.put("x-aux-process-version", pipMsg.toProcessVer);
      hdrs.put("x-aux-packaging", pipMsg.toPackaging);
      hdrs.put("x-aux-packaging-version", pipMsg.toPackagingVer);

    if(pipMsg.toProtocolName.compareTo("RNSC") != 0) {
      if (pipMsg.channelId != -1){
        hdrs.put("ChannelId", Integer.toString(pipMsg.channelId));
      }
    }
    }
    hdrs.put("x-aux-sender-id", fromBusId);
    hdrs.put("x-aux-receiver-id", toBusId);
    hdrs.put("x-aux-system-msg-id", vuidStr);

    vmsLog.log(sourceMethod, "pipMsg.msgSentStatusCd ="+pipMsg.msgSentStatusCd ,"Debug");
    vmsLog.log(sourceMethod, "pipMsg.senderLocationId ="+pipMsg.senderLocationId ,"Debug");
    vmsLog.log(sourceMethod, "pipMsg.receiverLocationId ="+pipMsg.receiverLocationId ,"Debug");
    // Location ids are set only when the sent status, PIP status and state code are all present.
    if (pipMsg.msgSentStatusCd != null && pipMsg.currentPipStatusCd!=null && pipMsg.rnStateActionCd!=null){
        // a receipt ack for a sent request swaps the sender and receiver location ids
        if (pipMsg.msgSentStatusCd.equalsIgnoreCase("REQSENT") && pipMsg.currentPipStatusCd.equalsIgnoreCase("REQ") && pipMsg.rnStateActionCd.equalsIgnoreCase("RA")){
            if (pipMsg.senderLocationId != null){
              hdrs.put("x-aux-rnif-receiver-location-id", pipMsg.senderLocationId);
            }
            if (pipMsg.receiverLocationId != null){
              hdrs.put("x-aux-rnif-sender-location-id", pipMsg.receiverLocationId);
            }
        }else{
            if(pipMsg.senderLocationId != null) {
                hdrs.put("x-aux-rnif-sender-location-id", pipMsg.senderLocationId);
            }
            if(pipMsg.receiverLocationId != null) {
                hdrs.put("x-aux-rnif-receiver-location-id", pipMsg.receiverLocationId);
            }
        }
    }   // End of if pipMsg.msgSentStatusCd != null

    if(pipMsg.PipPayloadRefId != null) {
      hdrs.put("DBPIPPAYLOADBINDINGID", pipMsg.PipPayloadRefId);
    }

    if(pipMsg.ActMsgStandardText != null) {
      hdrs.put("DBACT_MSGSTANDARD_TEXT", pipMsg.ActMsgStandardText);
    }

    if(pipMsg.ActStandardVersionId != null) {
      hdrs.put("DBACT_STANDARD_VERSIONID", pipMsg.ActStandardVersionId);
    }

    // a duplicate process instance id takes the place of the process id
    if (pipMsg.dupProcessInstanceId != null) {
      hdrs.put("ProcessId", pipMsg.dupProcessInstanceId);
      hdrs.put("x-VC-state-temp-process-instance-id", pipMsg.processInstanceId);
    }
    else {
    hdrs.put("ProcessId", pipMsg.processInstanceId);
    }
    hdrs.put("TransactionInstanceId", pipMsg.tranInstanceId);
    // IRTInstanceId names the message being replied to: for a response, the request's instance id;
    // for any state other than a request, the message's own id; a request gets none. The V02.00
    // response case also excludes 0A1.
    if (pipMsg.reqRNProtocolVer.compareTo("1.1") == 0){
        if(pipMsg.nextActionCd.equals("RESP")) {
            if(pipMsg.reqActionInstanceId != null) {
                hdrs.put("IRTInstanceId", pipMsg.reqActionInstanceId);
            }
        }
        else if(!pipMsg.nextActionCd.equals("REQ") && pipMsg.actionInstanceId != null) {
            hdrs.put("IRTInstanceId", pipMsg.actionInstanceId);
        }
    }
    else {
        if(pipMsg.nextActionCd.equals("RESP") &&
           pipMsg.processCd.compareToIgnoreCase("0A1") != 0) {
            if(pipMsg.reqMsgTrackingInstanceId != null) {
                hdrs.put("IRTInstanceId", pipMsg.reqMsgTrackingInstanceId);
            }
        }
        else if(!pipMsg.nextActionCd.equals("REQ") && pipMsg.msgTrackingInstanceId!= null) {
            hdrs.put("IRTInstanceId", pipMsg.msgTrackingInstanceId);
        }
    }

    // A request never carries an in-reply-to action code.
    if(!pipMsg.nextActionCd.equals("REQ") && gblBusActionCd != null) {
        hdrs.put("IRTGlobalBusinessActionCode", gblBusActionCd);
    }

    // Default tracking id equal to the message id; processRetry overwrites it.
    hdrs.put("ActSigTrackInstanceId", vuidStr);
    hdrs.put("MsgId", pipMsg.docId);
    hdrs.put("GlobalUsageCode",pipMsg.gblUsageCd);
    hdrs.put("AttemptCount", Integer.toString(pipMsg.attemptCount));
    hdrs.put("ActivityName", pipMsg.activityName);
    hdrs.put("x-VC-bcg-generated","true");
    hdrs.put("ReceiverDestinationType",pipMsg.destType);
    // Synchronous messages carry the reply target so the reply can go back on the original
    // exchange.
    if (pipMsg.syncFlg == 1) {
      hdrs.put("ReplyToMessageId", pipMsg.replyToMsgId);
      hdrs.put("ResponseURL", pipMsg.responseURL);
    }
    if (pipMsg.msgDigestAlgoCd != null) {
         hdrs.put("RequestDigSigAlgorithmName",pipMsg.msgDigestAlgoCd);
    }
    if (pipMsg.reqEncryptionAlgo != null) {
         hdrs.put("ReqDocEncryptAlgorithmName",pipMsg.reqEncryptionAlgo);
    }
    return hdrs;
  }

  private void writeData(String vuid, String rnifVer, byte[] data,
                         HashMap hdrs, InputStream[] is) throws Exception {
    String sourceMethod = "writeData";
    vmsLog.log(sourceMethod, "writeData(" + vuid + ", " + rnifVer +
               ", data.length=" + (data == null ? 0 : data.length) + ")",
               "Debug");
    try {
      String timestamp = String.valueOf(new Date().getTime());
      File routerDir = new File(rnInfo.persistPath);
      FileWriter fw = null;
      File metaFile;
      vmsLog.log(sourceMethod, "Write out the data file ...", "Debug");
      int fileSize = 0;
      int headerSize = 0;
      File outhdrfile = null;
      File outtmpfile = null;
      if (data != null) {
        outtmpfile = new File(routerDir.getPath() + "/" + vuid + ".tmp");
        Util.writeFile(outtmpfile, data);
        fileSize = data.length;
      }
      else {
        outtmpfile = new File(routerDir.getPath() + "/" + vuid + ".tmp");
        fileSize = (int) Util.copyFile( (FileInputStream) is[0],
                                       outtmpfile);
        if(is.length >= 3 && is[2] != null) {
            vmsLog.log(sourceMethod, "Write out the header file ...", "Debug");
            outhdrfile = new File(routerDir.getPath() + "/" + vuid + ".vhd");
            headerSize = (int)Util.copyFile((FileInputStream) is[2], outhdrfile);
        }
      }
      File routerfile = new File(routerDir.getPath() + "/" + vuid + ".vcm");
      if (!outtmpfile.renameTo(routerfile)) {
          throw new Exception (Thread.currentThread().getName() +
                               ":Unable to rename \"" + outtmpfile.getPath() +
                               "\" to \"" + routerfile.getPath() + "\"");
      }

      vmsLog.log(sourceMethod, "Data file written", "Debug");
      vmsLog.log(sourceMethod, "Write out the meta data file ...", "Debug");
      metaFile = new File(routerDir, vuid + ".tmp");
      Properties metaProps = new Properties();
      if (vuid != null) {
        metaProps.setProperty("VUID", vuid);
      }
      if (ip != null) {
        metaProps.setProperty("fromIP", ip);
      }
      if (ip != null) {
        metaProps.setProperty("receiverIP", ip);
      }
      if (timestamp != null) {
        metaProps.setProperty("timestamp", timestamp);
      }
      metaProps.setProperty("ContentType", "application/xml");
      if (fileSize > 0) {
        metaProps.setProperty("content-length", String.valueOf(fileSize));
        metaProps.setProperty("MsgLengthIncHeaders", String.valueOf(fileSize + headerSize));
      }
      if (hdrs != null) {
        Iterator keys = hdrs.keySet().iterator();
        String key, value;
        while (keys.hasNext()) {
          key = (String) keys.next();
          value = (String) hdrs.get(key);
          if (key != null && value != null) {
            metaProps.setProperty(key, value);
          }
        }
      }
      FileOutputStream fos = new FileOutputStream(metaFile);
      metaProps.store(fos, "Metadata");
      fos.close();

      if (!metaFile.renameTo(new File(routerDir.getPath() + "/" + vuid +
                                      ".vmd"))) {
        throw new Exception("Unable to rename \"" + metaFile.getPath() +
                            "\" to \"" + routerDir.getPath() + "/" + vuid +
                            ".vmd" + "\"");
      }
      vmsLog.log(sourceMethod, "Meta data file written", "Debug");

    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Hands each queued Message to vmsLog, which run() calls once per round with the round's
   * collected events.
   */
  private void processNewMessages(Vector msgs) {
    final String sourceMethod = "processNewMessages";

    if (msgs != null) {
      if (msgs.size() > 0)
        vmsLog.log(sourceMethod, "# messages to send=" + msgs.size(), "Debug");
      for (int m = 0; m < msgs.size(); m++) {
        vmsLog.log(sourceMethod, (Message) msgs.elementAt(m));
      }
    }
  }

  private File[] getAllFiles(File parentDir, String strVuid) {
    String metaDataFileName = strVuid + ".vmd";
    String headerFileName = strVuid + ".vhd";
    String contentFileName = strVuid;

    File metaDataFile = new File(parentDir, metaDataFileName);
    File headerFile = new File(parentDir, headerFileName);
    File contentFile = new File(parentDir, contentFileName);

    File[] allFiles = { contentFile, headerFile, metaDataFile };
    return allFiles;

  }

  /**
   * Hands a stored file to document processing, generating a fresh VUID and timestamp in bcgHDR
   * before each attempt and trying again while the result is DUPLICATE_VUID. The header map is
   * changed in place and the last result is returned.
   */
  private int sendToDPI(File contentFile, HashMap transportHDR, HashMap bcgHDR) throws Exception {
    final String sourceMethod = "sendToDPI(File, HashMap, HashMap)";
    vmsLog.log(sourceMethod, "entry.");

    DocumentProcessingImpl docProcessor = new DocumentProcessingImpl();
    int returnValue = DocumentProcessingImpl.DUPLICATE_VUID;

    File daeLocation = new File(rnInfo.persistPath);
    // The persistence directory from RNEInfo goes in as an absolute path under the DAELocation
    // key.
    bcgHDR.put(DAELocation, daeLocation.getAbsolutePath());

    // process again with a new id for as long as processing returns 2
    do {
      String vuidStr = new VUID().getMessageID();
      if (vuidStr != null) {
        bcgHDR.put("VUID", vuidStr);
      }
      String timestamp = String.valueOf(new Date().getTime());
      if (timestamp != null) {
        bcgHDR.put("timestamp", timestamp);
      }
      vmsLog.log(sourceMethod, "after generating id " + vuidStr);

      // Each loop pass reuses the same file and transport headers; only the VUID and timestamp
      // change.
      returnValue = docProcessor.process(contentFile, transportHDR,bcgHDR);
    }
    while (returnValue == DocumentProcessingImpl.DUPLICATE_VUID);

    vmsLog.log(sourceMethod, "exit.");
    return returnValue;
  }

  /**
   * Hands generated bytes to document processing once, after adding VUID, IP, timestamp, content
   * type and the persistence location to bcgHDR. With headerSize fixed at 0, MsgLengthIncHeaders
   * always equals content-length, and an empty body sets neither.
   */
  private int sendToDPI(String vuidStr, byte[] contentBytes, HashMap transportHDR, HashMap bcgHDR) throws Exception {
    final String sourceMethod = "sendToDPI (byte[],HashMap,HashMap)";
    vmsLog.log(sourceMethod, "entry");

    DocumentProcessingImpl docProcessor = new DocumentProcessingImpl();

    int returnValue = 0;

    // contentBytes must be non-null; an empty array is allowed, as used for the empty synchronous
    // receipt ack.
    int fileSize = contentBytes.length;
    int headerSize = 0;
    if (vuidStr != null) {
      bcgHDR.put("VUID", vuidStr);
    }
    if (ip != null) {
      bcgHDR.put("fromIP", ip);
    }
    if (ip != null) {
      bcgHDR.put("receiverIP", ip);
    }
    String timestamp = String.valueOf(new Date().getTime());
    if (timestamp != null) {
      bcgHDR.put("timestamp", timestamp);
    }
    bcgHDR.put("ContentType", "application/xml");
    File daeLocation = new File(rnInfo.persistPath);
    bcgHDR.put(DAELocation, daeLocation.getAbsolutePath());
    if (fileSize > 0) {
      bcgHDR.put("content-length", String.valueOf(fileSize));
      bcgHDR.put("MsgLengthIncHeaders", String.valueOf(fileSize + headerSize));
    }
    returnValue = docProcessor.process(contentBytes, transportHDR, bcgHDR);

    vmsLog.log(sourceMethod, "exit");
    return returnValue;
  }

  /* Converts an XSD date time with an optional zone offset into the
     RN DTD UTC date time format. */
  private String convertToDTDdateTimeFormat(String pipXSDTime) {
    SimpleDateFormat sdf = null;
    // Only the first 19 characters, yyyy-MM-ddTHH:mm:ss, are parsed; optional fractional digits
    // after a dot are skipped, and the rest is read as an offset. For +05:30 the sign is -1, hour
    // 5 and minute 30, so 19800000 ms are subtracted; for -08:00, 28800000 ms are added.
    String toyyyymmddThhmmss = "yyyy-MM-dd'T'HH:mm:ss";

    sdf = new SimpleDateFormat(DATE_TIME_STAMP_FORMAT);

    Date dt = null;
    if (pipXSDTime != null) {
      int length = pipXSDTime.length();
      // 19 is the length of yyyy-MM-ddTHH:mm:ss. Anything after it, apart from fractional
      // seconds, is read as an offset like +hh:mm.
      int endOfTime =
          19;
      try {
        SimpleDateFormat sdf1 = new SimpleDateFormat(toyyyymmddThhmmss);
        dt = sdf1.parse(pipXSDTime.substring(0, endOfTime));
        // skip fractional seconds, if any, before the offset
        if (endOfTime < length && pipXSDTime.charAt(endOfTime) == '.') {
          endOfTime++;
          while (endOfTime < length && Character.isDigit(pipXSDTime.charAt(endOfTime))) {
            endOfTime++;
          }
        }

        // adjust for the time zone offset
        if (endOfTime < length - 1) {
          int sign = (pipXSDTime.charAt(endOfTime) == '+' ? -1 : 1);
          int hour = Integer.parseInt(pipXSDTime.substring(endOfTime + 1,
                                                           endOfTime + 3));
          // The minutes run from four characters after the sign to the end of the string.
          int minute = Integer.parseInt(pipXSDTime.substring(endOfTime + 4));
          int millisec = ( (hour * 60) + minute) * 60 * 1000;
          dt = new Date(dt.getTime() + (sign * millisec));
        }
      } catch (Exception e) {
        // Any parse error, such as a string shorter than 19 characters, falls back to the current
        // time instead of failing the signal.
        dt = new Date();
      }

    } else {
      // A null input also yields the current time.
      dt = new Date();
    }
    return sdf.format(dt);
  }

  /**
   * Reports this work to the commonj work manager as not a daemon.
   */
  public boolean isDaemon() {
    return false;
  }

  /**
   * Moves the PIP to the 0A1STARTED state with status 3, referencing itself since no 0A1 is
   * created, and commits at once. A failed write is rolled back and logged as a warning instead of
   * being thrown, so the 240509 event is still queued afterwards.
   */
  private void log0A1Started(RNPipMsg pipMsg) throws Exception {
      String sourceMethod = "log0A1Started";
      vmsLog.log(sourceMethod, "entry", "Debug");
      RNStateLog rnStateLogger = new RNStateLog();
      rnStateLogger.initDuns = pipMsg.initBusinessId;
      rnStateLogger.procInstId= pipMsg.processInstanceId;
      rnStateLogger.rnNextActCd = "0A1STARTED";
      rnStateLogger.pipState = "0A1";
      rnStateLogger.statusCd2 = 3;
      rnStateLogger.refInitBusId = pipMsg.initBusinessId;
      rnStateLogger.refProcessInstanceId = pipMsg.processInstanceId;
      rnStateLogger.updateSponsorTbl = (pipMsg.customMsg2Id == null);
      try {
          rnStateLogger.log(conn, false);
          conn.commit();
          vmsLog.log(sourceMethod, "log0A1Started() Status changed for the pip successfully", "Debug");
      } catch (Exception exp) {
          conn.rollback();
          vmsLog.log(sourceMethod, "log0A1Started() Status unchanged for the pip "+VMSLog.getStackTrace(exp), "Warning");
      }

      vmsLog.log(sourceMethod, "exit", "Debug");
  }

  /**
   * Queues event 240509 with no document state or fault type, linking the PIP's VUID and parent
   * activity when present; the argument text is the receiving business id in single quotes.
   */
  private void log0A1DisabledEvent(RNPipMsg pipMsg, RNMsgInfo msgInfo) {
      final String sourceMethod = "log0A1DisabledEvent";
      final String eventCode = "240509";
      final String documentState = null;
      String sourceClassName = RNWork.class.getName();
      String faultType = null;

      vmsLog.log(sourceMethod, "entry", "Debug");

      Message msg = new Message(eventCode, documentState, faultType);

      String documentUUID = pipMsg.vuid;
      if (documentUUID != null) {
          msg.setValue("BusinessDocumentId", documentUUID);
      }
      String documentParentUUID = pipMsg.activityId;
      if (documentParentUUID!=null) {
          msg.setValue("ParentBusinessDocumentId", documentParentUUID);
      }
      msg.setValue("SourceClass", sourceClassName);
      msg.setValue("ArgumentString", "\'"+pipMsg.toBusId+"\'");

      msgInfo.addMessage(msg);
      vmsLog.log(sourceMethod, "exit", "Debug");
  }

    /*
     *  Formats the timestamp stored in the database in the
     *  RN DTD UTC date time format.
     */
    private String convertToCoordinatedUniversalTime(Timestamp documentReceivedTime) {
        // Formats the stored receive time in UTC with the DTD pattern; only the formatting is
        // guarded, so a null timestamp fails at getTime before the try block.
        final String sourceMethod = "convertToCoordinatedUniversalTime";
        vmsLog.log(sourceMethod, "entry", "Debug");
        SimpleDateFormat sdf = null;
        sdf = new SimpleDateFormat(DATE_TIME_STAMP_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        long epochTimePassed = documentReceivedTime.getTime();
        Date date = null;
        String timeInDTDFormat = null;
        try {
            date = new Date(epochTimePassed);
            vmsLog.log(sourceMethod, "Date to be changed "+date.toString(), "Debug");
            timeInDTDFormat = sdf.format(date);
        } catch (Exception ex) {
            vmsLog.log(sourceMethod, "Unable to format/parse the receipt date", "Debug");
            timeInDTDFormat = sdf.format(new Date());
        }
        return timeInDTDFormat;
    }
}
