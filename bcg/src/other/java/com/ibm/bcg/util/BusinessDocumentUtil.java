package com.ibm.bcg.util;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Helpers that write activity and batch-status rows through DBManager statements. Each call gets
 * its own statement and closes it before returning.
 */
public class BusinessDocumentUtil {

  /**
   * This class contains methods which contain code for processing business documents. 
   * It contains methods for logging to DB, marking batch status etc.
   **/
  
  public static final String copyright =
      "Licensed Materials - " 
    + "Property of Example Corp , 5724-L68, 5724-L69. "
    + "(C) Copyright Example Corp. 2007 - All Rights Reserved. US Government Users " 
    + "Restricted Rights - Use, duplication or disclosure restricted by GSA "
    + "ADP Schedule Contract with Example Corp.";
  
  private static final String CATEGORY = BusinessDocumentUtil.class.getName();
  private static final String sourceClass = BusinessDocumentUtil.class.getName();
  private static final BCGLogger timing =
    LoggerFactory.getLoggerInstance(sourceClass);
  private boolean doLogToDB=true;
  VMSLog logger = new VMSLog(sourceClass);
  
  private static final int BATCH_STATUS_COMPLETE = 1;  
  
  
  /**
   * @param vcDoc - business document to be logged to db
   * @return int
   */
  public int logDirectToDB(BusinessDocument vcDoc)
  {
    String sourceMethod = "logDirectToDB";
    // log the doc to the Database table
    if (DebugLogger.isDebugEnabled(sourceClass))
    {
      DebugLogger.debug(sourceClass, "logDirectToDB", "Attempting to Log to DB, Doc: " + vcDoc);
    }
    long start =0, end;
    // start stays 0 unless timing is enabled here; the same check guards the elapsed-time report.
    if (timing.isLoggable(sourceClass, 4))
    {
      start = java.lang.System.currentTimeMillis();
    }

    Connection cn = null;
    CallableStatementWrapper st = null;
    ResultSet rs = null;

    int returnCode = 0;
    BatchDataAccess bda = new BatchDataAccess();
    // Batch recording is independent of the activity insert. Any exception here is only logged,
    // and the insert below still runs.
    try {
      //Record the batch transaction for batched documents.
      if(vcDoc.getValue("BCG_BATCHID")!=null) {
        logger.log("logDirectToDB", "Into inserting batch transaction");
        bda.InsertBatchTransaction(vcDoc);
      } 
    } catch(Exception ex) {
      logger.log("logDirectToDB", "Error in Batch Updation","Error" );
    } 
    
  // With doLogToDB false, no activity row is written and 0 is returned.
  if (!doLogToDB) {
    returnCode = 0;
  } else {
  try
   {
      try
      {
         // A failed first attempt gets one identical retry. If the retry throws, the outer catch
         // turns that into return code 1.
         st = DBManager.getStatement("LG_ACTIVITYI_RECEIVE",0, 0,4);
      }
      catch (Exception e)
      {
         st = DBManager.getStatement("LG_ACTIVITYI_RECEIVE",0, 0,4);
      }

      st.setString(1, vcDoc.getParentID());
      // ReceivedDocumentTimestamp is read as epoch milliseconds, so "1000" becomes one second past
      // the epoch. A non-numeric value throws and yields return code 1. If the value is absent,
      // the current time is used.
      st.setTimestamp(2, vcDoc.getValue("ReceivedDocumentTimestamp")!=null? new Timestamp(Long.parseLong(vcDoc.getValue("ReceivedDocumentTimestamp"))) :
        new Timestamp(System.currentTimeMillis()));
      
      // An absent sender address is written as "-" rather than SQL NULL.
      st.setString(3, (vcDoc.getValue("FromIPAddress")!=null)? vcDoc.getValue("FromIPAddress") : "-");
      
      // optional provider session id
      if ((vcDoc.getValue("x-aux-prov-session-id")!= null)) {
        // A non-numeric session id throws before execute and yields return code 1.
        int provId = Integer.parseInt(vcDoc.getValue("x-aux-prov-session-id"));
        st.setInt(4, provId);
      }
      else 
        st.setNull(4, Types.INTEGER);
      
      st.execute();
      // The procedure's code is passed back unchanged, except for 2, which is handled below.
      returnCode = st.getReturnCode();

      if (returnCode == 2)
      {
        // if the doc is already in the table and was restarted (e.g., recovery),
        // return 0 so that the rest of the logging will be attempted
        logger.log("logDirectToDB", "Doc already in table " + vcDoc.getVUID(), "Debug");
        // A restarted document maps to 0 so the caller continues logging. Otherwise 2 reports the
        // duplicate. Both early returns skip the timing log, but the finally block still closes
        // the statement.
        if (vcDoc.isRestarted())
          return 0;
        else
        {
          logger.log("logDirectToDB", "Doc already in table " + vcDoc.getVUID() + " but not restarted", "Error");
          return 2;
        }
      }

      logger.log("logDirectToDB", "inserted doc " + vcDoc.getVUID(), "Debug");
    }
    catch (Exception e)
    {
      logger.log("logDirectToDB", "Error in logDirectToDB()", "Error");
      logger.log("logDirectToDB", VMSLog.getStackTrace(e), "Error");
      returnCode = 1;
    }
    finally
    {
      // closeNoException keeps a close failure from replacing the return code.
      if (st != null)
        st.closeNoException();
    }
  }

    if (timing.isLoggable(sourceClass, 4))
    {
      end = java.lang.System.currentTimeMillis();
      timing.debug(sourceClass, "logDirectToDB", "logDirectToDB() time: " + (end-start) + " ms");
    }
    
    return returnCode;
  }

  /**
   * Method failParentAndChildDocuments.
   * @param busDoc
   * @param eventMsg
   * @return BusinessDocument
   * This method fails a parent & child documents with the given event message.
   */
  public BusinessDocument failParentAndChildDocuments(BusinessDocument busDoc, Message eventMsg) {
    // Works depth-first, so every descendant is marked Failed before its parent. A null busDoc
    // returns null. A null eventMsg only changes state.
    String sourceMethod = "failParentAndChildDocuments";  
    ArrayList childList = null;
    int childCount = 0;
    if (busDoc != null) {
      childList = busDoc.getChildBDOs();
      if (childList != null) {
        childCount = childList.size();
        for (int count = 0; count < childCount; count++) {
          BusinessDocument childNode = (BusinessDocument)childList.get(count);
          childNode = failParentAndChildDocuments(childNode, eventMsg);
          // The recursive call returns the object it was given, so the list entry keeps its
          // identity.
          childList.set(count, childNode);
        }//for
      }//if childList != null
      //Set the parent and child document state as failed
      DebugLogger.debug(sourceClass, sourceMethod, "Failing doc " + busDoc.getDocumentUUID());
      busDoc.getState().setCurrentState("Failed");
      //Add the failure message to the business document
      if (eventMsg != null) {
        // A new Message is built for each document so setDocumentValues fills it from that
        // document alone. eventMsg itself is only read.
        Message tempEventMsg = new Message(eventMsg.getMessageCode(), 
            eventMsg.getFinalState(), eventMsg.getType());
        tempEventMsg.setValue("MessageName", eventMsg.getValue("MessageName"));
        tempEventMsg.setDocumentValues(busDoc);
        // add the event message to the doc state
        busDoc.getState().addMessage(tempEventMsg);
      }//if eventMsg != null
    }//if busDoc != null
    return busDoc;
  }//failParentAndChildDocuments
  
  
  /**
   * @param doc - business document
   * This method marks the batch status of the document as complete.
   */
  public void markBatchStatusAsComplete(BusinessDocument doc) {
    // A null doc does nothing. Failures are logged and not rethrown, so callers cannot tell
    // success from failure.
    String sourceMethod = "markBatchStatusAsComplete";
    DebugLogger.debug(sourceClass, sourceMethod, ">>> markBatchStatusAsComplete ");
    String batchId = null;
    String vuId = null;
    if(doc!=null) {
      // A document without BCG_BATCHID passes a null batch id.
      batchId = doc.getValue("BCG_BATCHID");
      vuId = doc.getVUID();
      boolean failed = false;
      CallableStatementWrapper stUpdate = null;
      
      try { 
        stUpdate = DBManager.getStatement("CF_BATCHCONTENTSU", 1, 0, 5);
        int status = BATCH_STATUS_COMPLETE;
        stUpdate.setString(1, batchId);
        stUpdate.setString(2, vuId);
        // Only parameter 4, the status, carries a value; parameters 3 and 5 are sent as SQL NULL.
        stUpdate.setNull(3, Types.INTEGER); 
        stUpdate.setInt(4, status);
        stUpdate.setNull(5, Types.INTEGER);
     
        stUpdate.execute();
        DebugLogger.debug(sourceClass, sourceMethod, ">>> Updated the batch status as complete for VUID = " + vuId + " and batchId = " + batchId);
      } catch (Exception e) {
        failed = true; 
        DebugLogger.error(sourceClass, sourceMethod, ">>> Updated the batch status as complete for VUID = " + vuId + " and batchId = " + batchId, e);
        return;
      } finally {
        if (stUpdate != null) 
          stUpdate.closeNoException();
      }
    }
    return;
  }
    
}
