/*
 * Handles a document selected for sponsor 0A1 handling. process looks up the routing rule for the
 * receiving partner's business id. When the rule's 0A1 flag column is nonzero, it writes a REQSENT
 * RosettaNet state log row on the caller's transaction connection and records a 0A1 alert. On
 * every path it builds a message list that starts with an entrance event, then holds the alert or
 * an error event, and ends with an exit event added in finally; the list is set on the document
 * before the document is returned. Exceptions are logged and turned into error messages instead of
 * propagating.
 */
package com.ibm.bcg.sponsor;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.sponsor.util.db.Sponsor0A1BusRoutingQuery;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Purpose    : BusinessProcess object that checks the 0A1 routing rule of the
 *              receiving partner and, if set, logs the RosettaNet state and
 *              raises the 0A1 alert.
 */
public class ToSponsorBusProcess implements BusinessProcess {
  public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
      + "(C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights "
      + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static final String sourceClass = ToSponsorBusProcess.class
      .getName();
  private static final BCGLogger m_logger = LoggerFactory
      .getLoggerInstance(sourceClass);

  public boolean reset() {
    return true;
  }


  public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
    final String sourceMethod = "process";
    if (null == vcDoc) {
      return null;
    }

    // Collects messages in order so that the finally block can attach them all at once.
    Vector msgVec = new Vector();
    Message msg = null;

    String thisClassName = this.getClass().getName();

    try {
      /* audit the Entrance of this process. */
      msg = Util.logInfo(vcDoc, SponsorEventsConst.PROCESS_ENTRANCE,
                         thisClassName,
                         thisClassName);
      msgVec.add(msg);

      //look up 0a1 re-route
      //check table to see if route is set.
      Sponsor0A1BusRoutingQuery busRoutingQuery = new Sponsor0A1BusRoutingQuery();
      // Called without a connection, so the lookup gets its own statement from DBManager rather
      // than using transConn.
      busRoutingQuery.query(vcDoc.getValue("ToPartnerBusinessId"));      
      // The query sets m_route0A1Flg false only when RN0A1FLG is nonzero; when RN0A1FLG is 0 or no
      // row is found, the flag stays true and nothing is logged or alerted.
      if(!busRoutingQuery.m_route0A1Flg){
        //if set, set rnstatelog. and alert.      
        RNStateLog rnStateLogger = new RNStateLog();      
        rnStateLogger.initDuns = vcDoc.getValue("InitiatingPartnerBusinessId");
        rnStateLogger.procInstId = vcDoc.getValue("ProcessId");
        rnStateLogger.msgSentState = "REQSENT";
        rnStateLogger.outboundVuid = vcDoc.getVUID();
        rnStateLogger.log(transConn, false);
        //send 0a1 alert msg        
        msg = Util.logInfo(vcDoc, SponsorEventsConst.ALERTABLE_0A1, "Sent",
            thisClassName, 
            "Received 0A1", vcDoc.getLocation());
        msgVec.add(msg);    
      }
      return (vcDoc);
    }
    catch (BcgException bcge) {
      // Reached before the alert is added, so the message list holds entrance, the DB_ERROR event
      // and exit.
      m_logger.error(sourceClass, sourceMethod, bcge.getMessage(), bcge);
      msg = Util.logError(vcDoc, SponsorEventsConst.DB_ERROR, "Failed",
                          thisClassName, bcge.getArgs(), "3", bcge);
      msgVec.add(msg);
      return (vcDoc);
    }
    catch (SQLException sqle) {
      m_logger.error(sourceClass, sourceMethod, sqle.getMessage(), sqle);
      msg = Util.logError(vcDoc, SponsorEventsConst.DB_ERROR, "Failed",
                          thisClassName, sqle.getMessage(), "3", sqle);
      msgVec.add(msg);
      return (vcDoc);
    }
    catch (Exception e) {
      m_logger.error(sourceClass, sourceMethod, e.getMessage(), e);
      msg = Util.logError(vcDoc, SponsorEventsConst.INTERNAL_ERR, "Failed",
                          thisClassName, e.getMessage(), "3", e);
      msgVec.add(msg);
      return (vcDoc);
    }
    finally {
      // Runs after any return or catch, so the exit event is always last in the list.
      msg = Util.logInfo(vcDoc, SponsorEventsConst.PROCESS_EXIT,
                         thisClassName,
                         thisClassName);

      msgVec.add(msg);

      Message[] msgArray = (Message[]) (msgVec.toArray(new Message[0]));
      vcDoc.setNewMessages(msgArray);

    }
    
  }

  /**
   * BCG DK entry point; runs the process with the context's DB connection.
   */
  public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc)
  {
    // Uses the Connection stored under the "DBConnection" context key as the transaction
    // connection for the state log.
    Connection connection  = (Connection)context.getContext("DBConnection");
    return process((BusinessDocument) bDoc, connection);
  }


}
