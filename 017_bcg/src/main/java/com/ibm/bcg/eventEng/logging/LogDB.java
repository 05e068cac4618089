package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.ediint.ASUtility;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Writes message and document events to the logging database.
 */
public class LogDB {
  public static final String copyright = "Licensed Material - Property of ExampleCo.  (C) Copyright ExampleCo - All Rights Reserved. ";

  private static final String sourceClass = LogDB.class.getName();
  private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);

  public static final String GLOBAL_TEXT = "global.text.";
  private static final int BATCH_STATUS_COMPLETE = 1;
  private static final String ERROR_CODE_ACTIVITY_FAILURE = "240701";
  private static final String EBMS_STOREPROC_I = "LG_B2BPROCESS_HDRI_AH1";



  /**
   * Log a Message to the Database.
   * @param msg Message Object to log.
   */
  public void log(Message msg) throws SQLException {
    log(null, msg);
  }

  /**
   * sourceMethod only tags the log output and defaults to "log". Each call opens its own
   * connection with auto-commit off and closes it in the finally block.
   */
  public void log(String sourceMethod, Message msg) throws SQLException {
    if (sourceMethod == null) {
      sourceMethod = "log";
    }
    Connection conn = null;
  
    // Don't want to log if its still missing the event id
    if (msg != null && msg.getMessageCode() != null && msg.getMessageCode().trim().length() != 0) {
      try {
        conn = getConnection();
        conn.setAutoCommit(false);

        if (msg == null) {
          throw new Exception("Error in logging a Message : Message is null");
        }

        processMessage(msg, conn);

        conn.commit();
      } catch (Exception e) {
        String errorMessage = e.getMessage();

        // Duplicate key errors are logged only at debug level, but they are still rolled back and
        // rethrown like any other failure.
        if (errorMessage != null && errorMessage.contains("ORA-00001: unique constraint")) {
          debug(sourceMethod, e.getMessage());
        } else {
          if (LOGGER.isLoggable(sourceClass, 1)) {
            error(sourceMethod,"LogDB::log - Database Error: " + e );
          }
        }
        // If getConnection failed, conn is still null and rollback throws a NullPointerException,
        // which this inner catch swallows so the SQLException below is still thrown.
        try {
          conn.rollback();
        } catch (Exception e2) {
          debug(sourceMethod, e2.getMessage());
        }


        // Every failure, including a null message or list, reaches the caller as an SQLException
        // whose text carries the original stack trace.
        throw new SQLException("DB error logging BcgMessage = " + msg + ": " + VMSLog.getStackTrace(e));
      } finally {
        resetConnToDefaults(conn);
        if(conn != null)
          conn.close();
      }
    } else {
      error(sourceMethod, "Not logging this event as it does not have a Event Code.");
    }
  }

  /**
   * Log a list of Messages to the Database.
   * @param msgList ArrayList Object of Messages to log.
   */
  public void log(ArrayList msgList) throws SQLException {
    log(null, msgList);
  }

  public void log(String sourceMethod, ArrayList msgList) throws SQLException {
    if (sourceMethod == null) {
      sourceMethod = "log";
    }
    Connection conn = null;
  
    try {
      conn = getConnection();
      conn.setAutoCommit(false);
      
      if (msgList == null) {
        throw new Exception("Error in logging a Message : Message is null");
      }
      
      Iterator msgIter = msgList.iterator();
      while (msgIter.hasNext()) {
      	Message msg = (Message)msgIter.next();  //get the next message and log it
        processMessage(msg, conn);
        // Each message is committed on its own, so when a later message fails, the rollback below
        // undoes only that message and the earlier ones stay stored.
        conn.commit();
      }
      

      
    } catch (Exception e) {
      String errorMessage = e.getMessage();
      if (errorMessage != null && errorMessage.contains("ORA-00001: unique constraint")) {
        debug(sourceMethod, e.getMessage());
      } else {
        if (LOGGER.isLoggable(sourceClass, 1)) {
         error(sourceMethod,"LogDB::log - Database Error: " + e );
        }
      }
      
      
      try {
          conn.rollback();
        } catch (Exception e2) {
          debug(sourceMethod, e2.getMessage());
        }
      
      throw new SQLException("DB error logging BcgMessage = " + VMSLog.getStackTrace(e));
    } finally {
      resetConnToDefaults(conn);
      if(conn != null)
        conn.close();
    } 
  }

  /**
   * Writes the rows for one message without committing; the caller owns the transaction. Codes
   * 230001 and 230002 get only a validation row, and every other code gets a full event row.
   */
  private void processMessage(Message msg, Connection conn) throws Exception {
	  //validation events are logged on their own, all others as a full event
	  boolean isValidationEvent = msg.getMessageCode() != null && 
		  (msg.getMessageCode().equals("230001") || 
		   msg.getMessageCode().equals("230002"));
	  boolean isASProcessFailure = msg.getMessageCode() != null &&
	         msg.getMessageCode().equals("240601");	  
	
	  //check which kind of event is to be logged
	  if (isValidationEvent) {
		  LogDB.this.logValidationEvent(conn, msg);
	  } else {
		  LogDB.this.logFullEvent(conn, msg);
	  }
	
	  // An AS process failure (240601) is logged in addition to its full event row, not instead of
	  // it.
	  if (isASProcessFailure) {
			  logASProcessFailureEvent(conn, msg);
		  }

	  //check if stack trace is available and log it
	  if (msg.getValue("StackTrace") != null) {
		  logStackTrace(conn, msg);
	  }
  }



  /**
   * Log a Business Document to the Database.
   * @param doc Business Document Object to log.
   */
  public void log(BusinessDocument doc) throws SQLException {
    log(null, doc);
  }

  /**
   * Writes the rows that match the document's current state, committing at several points so that
   * later rows can reference earlier ones through foreign keys.
   */
  public void log(String sourceMethod, BusinessDocument doc) throws SQLException {
    if (sourceMethod == null) {
      sourceMethod = "log";
    }
    Connection conn = null;
    try {
      conn = getConnection(); 
      conn.setAutoCommit(false);
  
      if (doc == null) {
        throw new Exception("Error in logging a Business Document : Business Document is null");
      }
      
      debug(sourceMethod, ">>>> logging document = " + doc.getVUID());
      //get the state of the Business Document.
      String state = doc.getState().getCurrentState();
      debug(sourceMethod, ">>>> document state = " + state);
      
      boolean isReceivedState = (state != null && state.equals("Received"));
      boolean isEndState = (state != null && (state.equals("Failed") || state.equals("Sent")));
      boolean isInProcess = (state != null && state.equals("In Process"));
      boolean isEnvWait = (state != null && state.equals("WaitingToBeEnveloped"));
      // A document is its own source when its parent ID equals its own VUID.
      boolean isSource =  (doc.getParentID() != null && doc.getParentID().equals(doc.getVUID()));
      boolean isOutOfSequence = (state != null && state.equals("OutOfSequence"));

      String toProtocol = (String)doc.getValue("ToProtocolName");
      String fmProtocol = (String)doc.getValue("FromProtocolName"); 
  
      String replyToVuid = (String)doc.getValue("ReplyToMessageId");
      String replyToDocId = (String)doc.getValue("ReplyToDocID");
      debug(sourceMethod, ">>> Log Document : fmProtocol=" + fmProtocol + ", toProtocol=" + toProtocol + ", replyToVuid=" + replyToVuid);

      boolean isRN = (toProtocol != null && toProtocol.equals("RosettaNet")) ||
      (fmProtocol != null && fmProtocol.equals("RosettaNet"));

      boolean isWSResponse = (fmProtocol != null && fmProtocol.equals("Web Service")) &&
      (replyToVuid != null && !replyToVuid.equals(doc.getParentID()));
        
      boolean iscXMLResponse = (fmProtocol != null && fmProtocol.equals("cXML")) &&
        ((replyToVuid != null && !replyToVuid.equals(doc.getParentID())) || replyToDocId != null);
          
      boolean isebXML = (toProtocol != null && toProtocol.equalsIgnoreCase("ebMS")) ||
                       (fmProtocol != null && fmProtocol.equalsIgnoreCase("ebMS"));
  

      // A reply doc ID that differs from the parent always counts, but a differing reply VUID
      // counts only when it is not already a Web Service or cXML response.
      boolean isCustomResponse = (replyToDocId != null && !replyToDocId.equals(doc.getParentID())) || 
           (replyToVuid != null && !replyToVuid.equals(doc.getParentID()) && !isWSResponse && !iscXMLResponse);

      if ( isReceivedState) {
          
        debug(sourceMethod,">>> doc in recieved State ");

        if (isSource) { 
          debug(sourceMethod,">>> doc in recieved State and isSource is true ");

          logActivity(conn, doc);  
          
          String fromPkgName = (String)doc.getValue("FromPackagingName");
          boolean isFromAS = (fromPkgName != null && fromPkgName.equalsIgnoreCase("AS")); 
          if (isFromAS) {
            logAS(true, conn, doc); //log the activity for incoming AS info.
          }
        }
        if ((isWSResponse || iscXMLResponse || isCustomResponse)) {
            debug(sourceMethod,"Set the Resp Link.");
            logSyncReqRespLink(conn, doc, replyToVuid, replyToDocId);
        }  
        debug(sourceMethod,">>> logging Activity Detail ");

        
        //need to commit the previous LogActivity and Log Sync Resp Link results so that
        //Activity Details data can reference the Activity Log data for foreign key constraints
        conn.commit();
        
        logActivityDetail(conn, doc);
        
        conn.commit();
          
        // Activity chaining is created only when BCG_PARENTINCLUSION is set.
        String docParentId = (String)doc.getValue("BCG_PARENTINCLUSION");
    
        if (docParentId != null) {   
          debug(sourceMethod,">>> creating activity chaining docParentId = " + docParentId);
          createActivityChaining(conn, doc);
        }

        conn.commit();
        debug(sourceMethod," >>> isReceivedState committed");
        
      } else if(isInProcess || isEnvWait) {
    	  
        if (LOGGER.isLoggable(sourceClass, 4)) { 
          debug(sourceMethod,">>> state = inProcess " + isInProcess + " isEnvWait = " + isEnvWait);
        }
        
		if (isebXML) {
			 debug(sourceClass, "Going to log ebXML message for in-process state");
			 logebXML(conn, doc);
			 conn.commit(); // commit again to guarentee activity details record has 
			 				// the parent ID reference row written.
		 }		  
		  
        logActivityDetail(conn, doc);
        
        if (LOGGER.isLoggable(sourceClass, 4)) {
          debug(sourceMethod,">>> state =  isInProcess = " + isInProcess);
        }

        conn.commit();
        debug(sourceMethod," >>> isInProcess/isEnvWait committed");
      
      } else if (isEndState) {
          
            if (isebXML) {
                boolean failedinDM = false;
                String toPackage = doc.getValue("ToPackagingName");
                // For ebXML documents the state is re-read here with getDocumentState, and this
                // value, not the current state read above, is what the Failed check for outgoing
                // AS further down compares.
                state = doc.getDocumentState();
                 String docType = (String)doc.getValue("GlobalBusinessActionCode");
                //This message should be sent back only for the ebms package
                if (state.equalsIgnoreCase("Failed") && "ebMS".equalsIgnoreCase(toPackage)) {
                  String nextStatus = (String)doc.getValue("NextStatus");
                  // NextStatus is set only once, so a document already marked "Conversation
                  // Failed" leaves failedinDM false and does not raise MSGNOTSENT again.
                  if (!("Conversation Failed".equalsIgnoreCase(nextStatus))) {
                    failedinDM = true;
                    debug(sourceClass,"failed dm value is  "+failedinDM);
                    doc.setValue("NextStatus","Conversation Failed");
                  }
                } 
                debug(sourceClass,"Going to log ebXML message");
                logebXML(conn, doc);
                logActivityEndState(conn, doc);

                logLogSummary(conn, doc);
                logActivityDetail(conn, doc);              
                checkResendRollback(doc);
                String retryC = (String)doc.getValue("retrycount");
                debug(sourceClass,"printing retry count "+retryC);                
                String toretryC = (String)doc.getValue("TORetryCount"); 
                // A missing TORetryCount is treated as "0", which means no retries.
                if (toretryC == null) {
                  toretryC = "0";
                  debug(sourceClass,"Setting the toretrycount to 0");
                }     
                debug(sourceClass,"printing to retry count "+toretryC);                
                String ackrequested = (String)doc.getValue("TObcg.ro.ebxml.ACKREQUESTED"); 
                boolean isAckReq = false;
                debug(sourceClass,"ack requested "+ackrequested);                
                if (ackrequested != null) {
                    // Takes the text after the last dot, so "a.b.NEVER" gives "NEVER"; with no
                    // dot, lastIndexOf gives -1 and the whole value is used. Any value other than
                    // NEVER counts as an ack request.
                    String dmack = ackrequested.substring(ackrequested.lastIndexOf('.')+1);
                    if (!"NEVER".equalsIgnoreCase(dmack)) {
                      isAckReq = true;
                    }
                }               
                conn.commit();
               
               
                debug(sourceClass,"Debugging...");
                //If the messages to be sent again is 0, then don't updated the ack status
                debug(sourceClass,"Changed for PMR 30336 and retry count is "+toretryC);
                String frPackaging = (String)doc.getValue("FromPackagingName");
                String frProtocol = (String)doc.getValue("FromProtocolName");
                if("0".equalsIgnoreCase(toretryC)) {                  
                  debug(sourceClass,"Max retry count is 0");
                } else {
                   debug(sourceClass,"Max retry count is not zero. Retry");
                 }
                debug(sourceClass,"failedinDM value  is "+failedinDM);
                if (retryC == null) {
                		retryC = "0";
                }
                // MSGNOTSENT is raised only when this call first marked the conversation failed
                // and either retrycount equals TORetryCount as a string, no retries are
                // configured, or no ack was requested. Retry counts are compared as text, so "03"
                // and "3" differ. The next branch holds for any doc type except Acknowledgment,
                // including a null type.
                if (failedinDM && (retryC.equalsIgnoreCase(toretryC) || "0".equalsIgnoreCase(toretryC) || !isAckReq) ) {
                    generateXMLEvent(conn, doc,"MSGNOTSENT");
                    
              	} else if ((!"Acknowledgment".equalsIgnoreCase(docType) || "MessageError".equalsIgnoreCase(docType) || 
                        "Pong".equalsIgnoreCase(docType)) && 
                       "Backend Integration".equalsIgnoreCase(frPackaging) && "ebMS".equalsIgnoreCase(frProtocol) &&	isAckReq) { 
                	    debug(sourceClass,"Delivery failure did not happen.");
                    	updateRMTables(doc,0);
                        conn.commit();                  
                        
                        //changed ack status to waiting
                        debug(sourceClass,"Changed ack status to WIATINg for ack");
                  		
              	}            
                
                
            }           
          
          // ebXML documents already wrote these same rows above, after their ebXML record.
          if (!isebXML) {
            logActivityEndState(conn, doc);
            
            logLogSummary(conn, doc);
            logActivityDetail(conn, doc);
          }

        // Commits the end-state rows first, so a failure in the resend, envelope, RosettaNet or AS
        // steps below rolls back only their own uncommitted work.
        conn.commit();

        debug(sourceClass,"Checking to see if doc needs to be resent");
        checkResendRollback(doc);

        // A document counts as enveloped when an envelope activity ID is set on it.
        boolean isEnveloped = doc.getValue("BCG_ENVELOPE_ACTIVITYID") != null;
        if (isEnveloped) {
          if (LOGGER.isLoggable(sourceClass, 4)) {
            debug(sourceMethod,">>> within end state =  isEnveloped " + isEnveloped);
          }

          createEnvelopeInclusion(conn, doc);
        }

        if (isRN) {
          logActivityRN(conn, doc);
          logVTPStatus(conn, doc);

          String globalAdministeringAuthCode = (String)doc.getValue("GlobalAdministeringAuthorityCode");

          if (globalAdministeringAuthCode != null && globalAdministeringAuthCode.equalsIgnoreCase("CIDX")) {        
            
            String docId = (String)doc.getValue("DocumentId");
            String requestDocId = (String)doc.getValue("RequestingDocumentId");
            doc.getValue("InitiatingPartnerBusinessId");
            String toBusinessId = (String)doc.getValue("ToPartnerBusinessId");
            //only a response carries the requesting document id
            if (requestDocId != null) {
               logCIDXReqResp(conn, doc, toBusinessId, docId, requestDocId);
            }
    
          }
        }

        if (LOGGER.isLoggable(sourceClass, 4)) {
          debug(sourceMethod,">>> state =  isEndState " + isEndState);
        }

        boolean isToAS = false;
        // Outgoing documents check for AS packaging, while source documents only record an MDN
        // state of 7 or 8.
        if (!isSource) {
          debug(sourceMethod,">>> within state =  isEndState " + isEndState + " isNotSource");

          String toPkgName = (String)doc.getValue("ToPackagingName");
          isToAS = (toPkgName != null && toPkgName.equalsIgnoreCase("AS")); 
        
          if (isToAS) {
            //This is a special scenario where the MDN is asked to be sent back to the Initiator despite the
            //fact that there was a failure in the downstream.  In this case, we will mark the MDN as N and
            //send out the MDN back.
            if (state.equals("Failed")) {
               String noRetryVal = (String)doc.getValue("NoASRetryifFailed");
               String mdnRequestedString = (String)doc.getValue("TOASMDNRequested");
               boolean mdnRequested = true;
               // An MDN counts as requested unless TOASMDNRequested is exactly "N" (any case); an
               // absent value means requested.
               if (mdnRequestedString!= null && "N".equalsIgnoreCase(mdnRequestedString)) {
                 mdnRequested = false;  
               }
               
               // The MDN flag is cleared only when NoASRetryifFailed is "true", so that the MDN
               // still goes back to the initiator.
               if (mdnRequested && (noRetryVal != null && noRetryVal.equalsIgnoreCase("true"))) {
                 debug(sourceMethod,">>> resetting the MDN required flag >>>>"); 
                 doc.setValue("TOASMDNRequested", "N");
                 doc.setValue("MDN_STATE_KEY", "6");
               }
            
            }
         
            //log the activity for outgoing AS info.
            logAS(false, conn, doc);
          } 
        } else {
          debug(sourceMethod," Log the updated MDN State");
            if (doc.getValue("MDN_STATE_KEY") != null)
            {
                if (doc.getValue("MDN_STATE_KEY").equalsIgnoreCase("7")|| 
                                doc.getValue("MDN_STATE_KEY").equalsIgnoreCase("8"))
                    logASMDNState(doc); 
                
            
            }
        }

        // Only outgoing AS documents update the AS state here.
        if (isToAS)
          ASUtility.updateASState(doc,conn, 3);

        conn.commit();
        
        debug(sourceMethod,">>> endState committed ");
      } else if (isOutOfSequence) {
        
        debug(sourceMethod,"Document is out of sequence: going to log it");
        logebXML(conn, doc);
        
        conn.commit();
      }

  
    } catch (Exception e) {
      String errorMessage = e.getMessage();
      if (errorMessage != null && errorMessage.contains("ORA-00001: unique constraint")) {
        debug(sourceMethod, e.getMessage());
      } else {
        if (LOGGER.isLoggable(sourceClass, 1)) {
         error(sourceMethod,"LogDB::log - Database Error: " + e );
        }
      }
      
      try {
    	    conn.rollback();
      } catch (Exception e2) {
      	debug(sourceMethod, e2.getMessage());
      }
      
      
      throw new SQLException("DB error logging BusinessDocument = " + doc + ": " + VMSLog.getStackTrace(e));
    } finally {
      resetConnToDefaults(conn);
      if(conn != null)
        conn.close();
    } 
  }
  
  /**
   * Resends only when BPE_RESEND_BEHAVIOUR equals "false", ignoring case; a null, empty or other
   * value does nothing.
   */
  private void checkResendRollback(BusinessDocument doc) {
    String sourceMethod = "checkResendRollback";
    String resendrollback = null;
    resendrollback = (String)doc.getAttribute("BPE_RESEND_BEHAVIOUR");
    debug(sourceMethod,"resendrollback "+resendrollback);                
    if(resendrollback != null ) {
      if(!"".equals(resendrollback)) {
        if("false".equalsIgnoreCase(resendrollback)) {
          Util.resendrolledbackdoc(doc);
          debug(sourceMethod,"Resend the docs");                
        }
      }
    }   
    
  }
  
}
