/*
 * Records gateway events and business-document progress in the logging database by calling stored
 * procedures through CallableStatementWrapper statements obtained from DBManager. Each public log
 * overload gets a connection, turns auto-commit off, sends its input to private writers that share
 * that connection, and commits. On any exception it logs the error, rolls back, and rethrows an
 * SQLException; it then restores auto-commit and closes the connection. Messages pass through
 * processMessage to the event, validation, AS-failure and stack-trace writers. Business documents
 * are routed by their current state and by protocol and packaging values such as ebMS, RosettaNet,
 * AS and CIDX.
 */
package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.ediint.ASUtility;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.DocumentConst;
import com.ibm.bcg.server.EBMSErrorMessage;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.sponsor.EBMSSponsorStateLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Writes message and document events to the logging database.
 */
public class LogDB {
  public static final String copyright = "Licensed Material - Property of ExampleCo.  (C) Copyright ExampleCo - All Rights Reserved. ";

  /**
   * Class name used as the logger source in every level check; level 1 gates error entries and
   * level 4 gates debug entries and the printed procedure calls.
   */
  private static final String sourceClass = LogDB.class.getName();
  private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);

  /**
   * Prefix joined to a ResourceId to form the text id passed to the event and validation
   * procedures; the writers below spell the same prefix inline.
   */
  public static final String GLOBAL_TEXT = "global.text.";
  /**
   * Status value 1 marks a batch entry complete; markBatchStatusAsComplete binds the same value
   * from a local variable.
   */
  private static final int BATCH_STATUS_COMPLETE = 1;
  /**
   * Event code that logFailureEvent and logSyncReqRespLink give to the Message objects they build,
   * written there as a literal.
   */
  private static final String ERROR_CODE_ACTIVITY_FAILURE = "240701";
  /**
   * Name of the stored procedure that logebXML calls, written there as a literal.
   */
  private static final String EBMS_STOREPROC_I = "LG_B2BPROCESS_HDRI_AH1";

  /**
   * Log a Message to the Database.
   * @param msg Message Object to log.
   */
  public void log(Message msg) throws SQLException {
    // Delegates with a null source method, which the overload below replaces with "log" for its
    // log entries.
    log(null, msg);
  }

  /**
   * Writes one message in a single transaction: auto-commit off, every row of the event through
   * processMessage, then one commit. A message that is null, or whose message code is null or
   * blank, is not written; only an error entry is logged and no exception is thrown. Any failure
   * is logged, rolled back and rethrown as SQLException carrying the message text and the stack
   * trace. Auto-commit is restored and the connection closed in every case.
   */
  public void log(String sourceMethod, Message msg) throws SQLException {
    // A null caller name defaults to "log" so the error and debug entries still carry a method
    // name.
    if (sourceMethod == null) {
      sourceMethod = "log";
    }
    Connection conn = null;
  
    // Don't want to log if its still missing the event id
    if (msg != null && msg.getMessageCode() != null && msg.getMessageCode().trim().length() != 0) {
      try {
        // Auto-commit is turned off so the event row and any validation, AS and stack-trace rows
        // commit or roll back together at the single commit below.
        conn = getConnection();
        conn.setAutoCommit(false);

        if (msg == null) {
          throw new Exception("Error in logging a Message : Message is null");
        }

        processMessage(msg, conn);

        conn.commit();
      } catch (Exception e) {
        String errorMessage = e.getMessage();

        // An exception whose text contains the unique-constraint marker is only debug-logged; any
        // other is logged as an error when level 1 is loggable. Both cases still roll back and
        // rethrow.
        if (errorMessage != null && errorMessage.contains("ORA-00001: unique constraint")) {
          debug(sourceMethod, e.getMessage());
        } else {
          if (LOGGER.isLoggable(sourceClass, 1)) {
            error(sourceMethod,"LogDB::log - Database Error: " + e );
          }
        }
        try {
          // Undoes every row written since auto-commit was turned off. If this fails, including
          // when no connection was obtained and conn is null, the failure is only debug-logged, so
          // the caught exception is the one rethrown.
          conn.rollback();
        } catch (Exception e2) {
          debug(sourceMethod, e2.getMessage());
        }

        // The rethrown SQLException keeps the caught exception only as text: the message's string
        // form plus the stack trace that VMSLog formats.
        throw new SQLException("DB error logging BcgMessage = " + msg + ": " + VMSLog.getStackTrace(e));
      } finally {
        // Runs before close so the connection is handed back with auto-commit on;
        // resetConnToDefaults catches the exception a null connection causes.
        resetConnToDefaults(conn);
        if(conn != null)
          conn.close();
      }
    } else {
      // Messages without an event code end here with an error entry only; the caller sees no
      // exception.
      error(sourceMethod, "Not logging this event as it does not have a Event Code.");
    }
  }

  /**
   * Log a list of Messages to the Database.
   * @param msgList ArrayList Object of Messages to log.
   */
  public void log(ArrayList msgList) throws SQLException {
    // Delegates with a null source method; the overload below defaults it to "log".
    log(null, msgList);
  }

  /**
   * Writes each Message of the list on one connection and commits after every message. A null list
   * still goes through the catch, rollback and close path, and an element that is not a Message
   * fails on the cast. Logging, rollback and cleanup follow the single-message overload, but the
   * SQLException text does not include the message.
   */
  public void log(String sourceMethod, ArrayList msgList) throws SQLException {
    if (sourceMethod == null) {
      sourceMethod = "log";
    }
    Connection conn = null;
  
    try {
      conn = getConnection();
      conn.setAutoCommit(false);
      
      // Checked after the connection is opened, so a null list fails through the same catch,
      // rollback and close path as a database error.
      if (msgList == null) {
        throw new Exception("Error in logging a Message : Message is null");
      }
      
      Iterator msgIter = msgList.iterator();
      while (msgIter.hasNext()) {
      	Message msg = (Message)msgIter.next();  //get the next message and log it
        processMessage(msg, conn);
        // Committing inside the loop makes each message its own transaction. The rollback in the
        // catch therefore undoes only the rows of the message that failed, and every earlier
        // message stays committed.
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
   * Writes every row one message needs on the caller's connection without committing. Codes 230001
   * and 230002 go to logValidationEvent and every other code goes to logFullEvent. Code 240601
   * also updates the AS header, and a StackTrace value adds a stack-trace row. Any exception from
   * a writer propagates, so the caller rolls the whole message back. Example: a 240601 message
   * with a StackTrace produces a full event, then an AS header update, then a stack-trace row.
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
	
	  // Checked separately from the branch above because 240601 is not a validation code, so such
	  // a message always gets the full event as well.
	  if (isASProcessFailure) {
			  logASProcessFailureEvent(conn, msg);
		  }

	  //check if stack trace is available and log it
	  if (msg.getValue("StackTrace") != null) {
		  // The stack trace is stored under the message's EventId. If logFullEvent had to store
		  // the event under a regenerated id, this row still uses the id the message carries.
		  logStackTrace(conn, msg);
	  }
  }

  /**
   * Log a Business Document to the Database.
   * @param doc Business Document Object to log.
   */
  public void log(BusinessDocument doc) throws SQLException {
    // Delegates with a null source method; the overload below defaults it to "log".
    log(null, doc);
  }

  /**
   * Logs a business document according to its current state, committing between steps so later
   * rows can reference rows written before them. Received documents get activity header, AS
   * header, response link, detail and chain rows. In Process and WaitingToBeEnveloped documents
   * get their detail row. Sent and Failed documents get end state, summary and detail plus ebMS,
   * envelope, RosettaNet, CIDX and AS steps, and OutOfSequence documents get only the ebMS record.
   * A failure rolls back only work since the last commit and is rethrown as SQLException.
   */
  public void log(String sourceMethod, BusinessDocument doc) throws SQLException {
    if (sourceMethod == null) {
      sourceMethod = "log";
    }
    Connection conn = null;
    try {
      conn = getConnection(); 
      conn.setAutoCommit(false);
  
      // Checked after the connection is opened so a null document still passes through the catch,
      // rollback and close path, and the thrown text names the document as null.
      if (doc == null) {
        throw new Exception("Error in logging a Business Document : Business Document is null");
      }
      
      debug(sourceMethod, ">>>> logging document = " + doc.getVUID());
      //get the state of the Business Document.
      String state = doc.getState().getCurrentState();
      debug(sourceMethod, ">>>> document state = " + state);
      
      // Each state flag compares the exact state string; a null state sets none of them, and such
      // a document writes nothing.
      boolean isReceivedState = (state != null && state.equals("Received"));
      boolean isEndState = (state != null && (state.equals("Failed") || state.equals("Sent")));
      boolean isInProcess = (state != null && state.equals("In Process"));
      boolean isEnvWait = (state != null && state.equals("WaitingToBeEnveloped"));
      // A source document is one whose parent id equals its own VUID. Only a source document gets
      // the activity header and incoming AS row when Received. At end state a source document
      // updates the MDN state, while other documents take the outgoing AS path.
      boolean isSource =  (doc.getParentID() != null && doc.getParentID().equals(doc.getVUID()));
      boolean isOutOfSequence = (state != null && state.equals("OutOfSequence"));

      String toProtocol = doc.getValue("ToProtocolName");
      String fmProtocol = doc.getValue("FromProtocolName"); 
  
      String replyToVuid = doc.getValue("ReplyToMessageId");
      String replyToDocId = doc.getValue("ReplyToDocID");
      debug(sourceMethod, ">>> Log Document : fmProtocol=" + fmProtocol + ", toProtocol=" + toProtocol + ", replyToVuid=" + replyToVuid);

      // RosettaNet on either side enables the RosettaNet activity, VTP status and CIDX steps in
      // the end-state branch.
      boolean isRN = (toProtocol != null && toProtocol.equals("RosettaNet")) ||
      (fmProtocol != null && fmProtocol.equals("RosettaNet"));

      // A document from the Web Service protocol counts as a response when ReplyToMessageId is set
      // and differs from the document's parent id. Example: a parent P1 with ReplyToMessageId R7
      // is a response; ReplyToMessageId P1 is not.
      boolean isWSResponse = (fmProtocol != null && fmProtocol.equals("Web Service")) &&
      (replyToVuid != null && !replyToVuid.equals(doc.getParentID()));
        
      // A cXML document counts as a response on the same ReplyToMessageId test, or whenever
      // ReplyToDocID is set at all.
      boolean iscXMLResponse = (fmProtocol != null && fmProtocol.equals("cXML")) &&
        ((replyToVuid != null && !replyToVuid.equals(doc.getParentID())) || replyToDocId != null);
          
      // Unlike the other protocol tests, ebMS is matched ignoring case; the result decides whether
      // the ebMS record and the retry handling run.
      boolean isebXML = (toProtocol != null && toProtocol.equalsIgnoreCase("ebMS")) ||
                       (fmProtocol != null && fmProtocol.equalsIgnoreCase("ebMS"));
  

      // Any protocol counts as a custom response when ReplyToDocID is set and differs from the
      // parent id. It also counts when ReplyToMessageId differs from the parent id and the
      // document is neither a Web Service nor a cXML response. Example: a cXML document with
      // ReplyToMessageId R7 and parent P1 fails the second test, but a ReplyToDocID D1 still makes
      // it a custom response.
      boolean isCustomResponse = (replyToDocId != null && !replyToDocId.equals(doc.getParentID())) || 
           (replyToVuid != null && !replyToVuid.equals(doc.getParentID()) && !isWSResponse && !iscXMLResponse);

      if ( isReceivedState) {
          
        debug(sourceMethod,">>> doc in recieved State ");

        if (isSource) { 
          debug(sourceMethod,">>> doc in recieved State and isSource is true ");

          // logActivity writes only for the Received state, which holds on this path.
          logActivity(conn, doc);  
          
          String fromPkgName = doc.getValue("FromPackagingName");
          // Only the packaging name AS, in any case, adds the incoming AS header row; passing true
          // makes logAS take the From packaging name and version.
          boolean isFromAS = (fromPkgName != null && fromPkgName.equalsIgnoreCase("AS")); 
          if (isFromAS) {
            logAS(true, conn, doc); //log the activity for incoming AS info.
          }
        }
        // Each of the three response kinds links this document to its request, passing both the
        // reply-to VUID and the reply-to document id. The link call turns return codes 2 and 3
        // into a warning event instead of a failure.
        if ((isWSResponse || iscXMLResponse || isCustomResponse)) {
            debug(sourceMethod,"Set the Resp Link.");
            logSyncReqRespLink(conn, doc, replyToVuid, replyToDocId);
        }  
        debug(sourceMethod,">>> logging Activity Detail ");

        
        //need to commit the previous LogActivity and Log Sync Resp Link results so that
        //Activity Details data can reference the Activity Log data for foreign key constraints
        conn.commit();
        
        // logActivityDetail also fills missing MsgLengthIncHeaders and content-length values on
        // the document from the original file's length.
        logActivityDetail(conn, doc);
        
        // Commits the detail row on its own, so a failure in the activity chaining below rolls
        // back only the chain row.
        conn.commit();
          
        // BCG_PARENTINCLUSION names a parent activity; when present, LG_CHAINI links that activity
        // to this document's parent id.
        String docParentId = doc.getValue("BCG_PARENTINCLUSION");
    
        if (docParentId != null) {   
          debug(sourceMethod,">>> creating activity chaining docParentId = " + docParentId);
          createActivityChaining(conn, doc);
        }

        conn.commit();
        debug(sourceMethod," >>> isReceivedState committed");
        
      } else if(isInProcess || isEnvWait) {
    	  
        // The level check only avoids building the debug text; debug() checks the same level
        // again.
        if (LOGGER.isLoggable(sourceClass, 4)) { 
          debug(sourceMethod,">>> state = inProcess " + isInProcess + " isEnvWait = " + isEnvWait);
        }
        
		if (isebXML) {
			 debug(sourceClass, "Going to log ebXML message for in-process state");
			 // logebXML catches and logs its own exceptions and ignores non-zero return codes, so
			 // an ebMS failure never aborts this branch.
			 logebXML(conn, doc);
			 conn.commit(); // commit again to guarentee activity details record has 
			 				// the parent ID reference row written.
		 }		  
		  
        // For non-ebMS documents in these two states, the activity detail is the only row written.
        logActivityDetail(conn, doc);
        
        if (LOGGER.isLoggable(sourceClass, 4)) {
          debug(sourceMethod,">>> state =  isInProcess = " + isInProcess);
        }

        conn.commit();
        debug(sourceMethod," >>> isInProcess/isEnvWait committed");
      
      } else if (isEndState) {
          
            // ebMS end states write the ebMS record first, then end state, summary and detail.
            // After committing, they choose between a not-sent sponsor event and an
            // acknowledgment-state update. Non-ebMS documents take the shorter block after this
            // one.
            if (isebXML) {
                // failedinDM becomes true only for a Failed document bound to ebMS packaging whose
                // NextStatus is not already "Conversation Failed".
                boolean failedinDM = false;
                String toPackage = doc.getValue("ToPackagingName");
                // state is replaced by getDocumentState(). The Failed test here reads that value,
                // and for ebMS documents so does the outgoing AS Failed check further down.
                state = doc.getDocumentState();
                 // The business action code decides below whether the acknowledgment-state update
                 // applies.
                 String docType = doc.getValue("GlobalBusinessActionCode");
                //This message should be sent back only for the ebms package
                if (state.equalsIgnoreCase("Failed") && "ebMS".equalsIgnoreCase(toPackage)) {
                  String nextStatus = doc.getValue("NextStatus");
                  if (!("Conversation Failed".equalsIgnoreCase(nextStatus))) {
                    failedinDM = true;
                    debug(sourceClass,"failed dm value is  "+failedinDM);
                    // Set before logebXML so the ebMS record stores "Conversation Failed"; when
                    // this document object is logged again, the test above finds it set and leaves
                    // failedinDM false.
                    doc.setValue("NextStatus","Conversation Failed");
                  }
                } 
                debug(sourceClass,"Going to log ebXML message");
                logebXML(conn, doc);
                logActivityEndState(conn, doc);

                logLogSummary(conn, doc);
                logActivityDetail(conn, doc);              
                checkResendRollback(doc);
                // retrycount and TORetryCount are compared as strings. A missing TORetryCount
                // counts as "0", and a missing retrycount is set to "0" further down.
                String retryC = doc.getValue("retrycount");
                debug(sourceClass,"printing retry count "+retryC);                
                String toretryC = doc.getValue("TORetryCount"); 
                if (toretryC == null) {
                  toretryC = "0";
                  debug(sourceClass,"Setting the toretrycount to 0");
                }     
                debug(sourceClass,"printing to retry count "+toretryC);                
                // Only the text after the last period of the acknowledgment setting matters. A
                // suffix of NEVER in any case means no acknowledgment was requested, any other
                // suffix means one was, and a missing setting means none.
                String ackrequested = doc.getValue("TObcg.ro.ebxml.ACKREQUESTED"); 
                boolean isAckReq = false;
                debug(sourceClass,"ack requested "+ackrequested);                
                if (ackrequested != null) {
                    String dmack = ackrequested.substring(ackrequested.lastIndexOf('.')+1);
                    if (!"NEVER".equalsIgnoreCase(dmack)) {
                      isAckReq = true;
                    }
                }               
                // Commits the ebMS record, end state, summary and detail before the sponsor event
                // and the acknowledgment update; updateRMTables uses a connection of its own.
                conn.commit();
               
               
                debug(sourceClass,"Debugging...");
                //If the messages to be sent again is 0, then don't updated the ack status
                debug(sourceClass,"Changed for PMR 30336 and retry count is "+toretryC);
                String frPackaging = doc.getValue("FromPackagingName");
                String frProtocol = doc.getValue("FromProtocolName");
                // These branches only write debug entries; the retry decision is made by the test
                // below.
                if("0".equalsIgnoreCase(toretryC)) {                  
                  debug(sourceClass,"Max retry count is 0");
                } else {
                   debug(sourceClass,"Max retry count is not zero. Retry");
                 }
                debug(sourceClass,"failedinDM value  is "+failedinDM);
                if (retryC == null) {
                		retryC = "0";
                }
                // Logs a MSGNOTSENT sponsor event when failedinDM holds and retries are used up,
                // retries are off, or no acknowledgment was requested. Example: retrycount "3" and
                // TORetryCount "3" match, so the event is logged. retrycount "1" with TORetryCount
                // "3" and an acknowledgment requested does not take this branch.
                if (failedinDM && (retryC.equalsIgnoreCase(toretryC) || "0".equalsIgnoreCase(toretryC) || !isAckReq) ) {
                    generateXMLEvent(conn, doc,"MSGNOTSENT");
                    
              	} else if ((!"Acknowledgment".equalsIgnoreCase(docType) || "MessageError".equalsIgnoreCase(docType) || 
                        "Pong".equalsIgnoreCase(docType)) && 
                       "Backend Integration".equalsIgnoreCase(frPackaging) && "ebMS".equalsIgnoreCase(frProtocol) &&	isAckReq) { 
                	    // Reached for any action other than Acknowledgment (MessageError and Pong
                	    // already pass that test), when the document came from Backend Integration
                	    // packaging over ebMS and an acknowledgment was requested. The RM state
                	    // row then gets status 0.
                	    debug(sourceClass,"Delivery failure did not happen.");
                    	updateRMTables(doc,0);
                        conn.commit();                  
                        
                        //changed ack status to waiting
                        debug(sourceClass,"Changed ack status to WIATINg for ack");
                  		
              	}            
                
                
            }           
          
          // Non-ebMS end states write end state, summary and detail in that order, with no ebMS
          // record.
          if (!isebXML) {
            logActivityEndState(conn, doc);
            
            logLogSummary(conn, doc);
            logActivityDetail(conn, doc);
          }

        // Commits the end-state rows before the envelope, RosettaNet, CIDX and AS steps, so a
        // failure in those rolls back only the later rows.
        conn.commit();

        debug(sourceClass,"Checking to see if doc needs to be resent");
        // ebXML documents were already checked above, after their ebXML record.
        if (!isebXML) {
          // checkResendRollback may hand the document to Util.resendrolledbackdoc; it writes
          // nothing on conn.
          checkResendRollback(doc);
        }

        // A BCG_ENVELOPE_ACTIVITYID value marks a document included in an envelope;
        // createEnvelopeInclusion links that envelope activity to the document's parent id.
        boolean isEnveloped = doc.getValue("BCG_ENVELOPE_ACTIVITYID") != null;
        if (isEnveloped) {
          if (LOGGER.isLoggable(sourceClass, 4)) {
            debug(sourceMethod,">>> within end state =  isEnveloped " + isEnveloped);
          }

          createEnvelopeInclusion(conn, doc);
        }

        // RosettaNet documents get their RosettaNet activity row and, when the destination is a
        // VTP destination, a VTP status row.
        if (isRN) {
          logActivityRN(conn, doc);
          logVTPStatus(conn, doc);

          String globalAdministeringAuthCode = doc.getValue("GlobalAdministeringAuthorityCode");

          // CIDX request/response links are made only for RosettaNet documents whose administering
          // authority code is CIDX, matched in any case.
          if (globalAdministeringAuthCode != null && globalAdministeringAuthCode.equalsIgnoreCase("CIDX")) {        
            
            String docId = doc.getValue("DocumentId");
            String requestDocId = doc.getValue("RequestingDocumentId");
            doc.getValue("InitiatingPartnerBusinessId");
            String toBusinessId = doc.getValue("ToPartnerBusinessId");
            //only a response carries the requesting document id
            if (requestDocId != null) {
               // The receiving partner's business id is used to look up the request's activity;
               // logCIDXReqResp logs its own failures and returns without throwing.
               logCIDXReqResp(conn, doc, toBusinessId, docId, requestDocId);
            }
    
          }
        }

        if (LOGGER.isLoggable(sourceClass, 4)) {
          debug(sourceMethod,">>> state =  isEndState " + isEndState);
        }

        boolean isToAS = false;
        // Only non-source documents can be outgoing AS messages; source documents update the MDN
        // state instead when its key is 7 or 8.
        if (!isSource) {
          debug(sourceMethod,">>> within state =  isEndState " + isEndState + " isNotSource");

          String toPkgName = doc.getValue("ToPackagingName");
          isToAS = (toPkgName != null && toPkgName.equalsIgnoreCase("AS")); 
        
          if (isToAS) {
            //This is a special scenario where the MDN is asked to be sent back to the Initiator despite the
            //fact that there was a failure in the downstream.  In this case, we will mark the MDN as N and
            //send out the MDN back.
            if (state.equals("Failed")) {
               String noRetryVal = doc.getValue("NoASRetryifFailed");
               String mdnRequestedString = doc.getValue("TOASMDNRequested");
               boolean mdnRequested = true;
               if (mdnRequestedString!= null && "N".equalsIgnoreCase(mdnRequestedString)) {
                 mdnRequested = false;  
               }
               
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
                // MDN state keys 7 and 8 are written to the AS header through logASMDNState, which
                // logs and drops its own errors.
                if (doc.getValue("MDN_STATE_KEY").equalsIgnoreCase("7")|| 
                                doc.getValue("MDN_STATE_KEY").equalsIgnoreCase("8"))
                    logASMDNState(doc); 
                
            
            }
        }

        // Outgoing AS documents have their AS state set to 3 by ASUtility on the same connection,
        // inside the commit below.
        if (isToAS)
          ASUtility.updateASState(doc,conn, 3);

        conn.commit();
        
        debug(sourceMethod,">>> endState committed ");
      } else if (isOutOfSequence) {
        
        debug(sourceMethod,"Document is out of sequence: going to log it");
        // Out-of-sequence documents get only the ebMS record, which logebXML stores with state
        // flag 5.
        logebXML(conn, doc);
        
        conn.commit();
      }

  
    } catch (Exception e) {
      String errorMessage = e.getMessage();
      // Same handling as the message overloads: duplicate-key text is only debug-logged, anything
      // else is logged as an error; both roll back and rethrow.
      if (errorMessage != null && errorMessage.contains("ORA-00001: unique constraint")) {
        debug(sourceMethod, e.getMessage());
      } else {
        if (LOGGER.isLoggable(sourceClass, 1)) {
         error(sourceMethod,"LogDB::log - Database Error: " + e );
        }
      }
      
      try {
    	    // Only rows written since the last commit are undone; the steps committed earlier in
    	    // this call remain.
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
   * Passes the document to Util.resendrolledbackdoc only when its BPE_RESEND_BEHAVIOUR attribute
   * is "false" in any case. A missing, empty or other value does nothing. The attribute is cast to
   * String before the checks.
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

    /**
     * Stores the given event in the database through the stored procedure LG_EventI_AH2. If the event id
     * already exists, the event is stored again under a newly generated event id.
     *
     * @param conn The database connection
     * @param msg The message holding the event information.
     * @exception Exception
     */

    private void logFullEvent(Connection conn, Message msg) throws Exception
    {
        String sourceMethod = "logFullEvent";
        debug(sourceMethod, "\n<< logFullEvent() ");

        boolean failed = false;
        CallableStatementWrapper st = null;
        String rid = null;
        // ArgumentString is cleaned and cut to 1024 characters below, and the same cleaned value
        // is printed in the argument dump.
        String args = msg.getValue("ArgumentString");

        // Read only to print the driver version at debug level.
        DatabaseMetaData meta = conn.getMetaData();
        debug(sourceMethod, "Current JDBC driver: " + meta.getDriverVersion());

        try
        {
            String vuid;
            String oldvuid;
            // Binds sixteen values in the LG_EventI_AH2 order printed in the finally block. An
            // absent event id, source class or IP address is sent as "-", and an absent fault type
            // as 0.
            st = DBManager.getStatement("LG_EventI_AH2", 0, 0, 16, conn);
            st.setString(1, (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                    : "-");
            st.setString(2, msg.getMessageCode());
            // EventTimestamp holds epoch milliseconds; a non-numeric value throws
            // NumberFormatException and fails the call. Example: "0" binds the epoch instant.
            setTimestamp(st, 3, (msg.getValue("EventTimestamp") != null) ? new Timestamp(Long.parseLong(msg
                    .getValue("EventTimestamp")))
                    : null);
            setInt(st, 4, (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                    : "0");
            st.setString(5, (msg.getValue("SourceClass") != null) ? msg.getValue("SourceClass")
                    : "-");
            st.setString(6, (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                    : "-");
            st.setString(7, (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                    : "-");
            setInt(st, 8, msg.getValue("PartnerId1"));
            setInt(st, 9, msg.getValue("PartnerId2"));
            if (args != null) {
                // fixEmptyArgs widens each empty field between | separators so its position
                // survives, and the result is then cut to its first 1024 characters.
                args = fixEmptyArgs(args);
                if (args.length() > 1024) {
                    args = args.substring(0, 1024);
                }
            }
            st.setString(10, args);
            setInt(st, 11, msg.getValue("UserId"));
            st.setString(12, msg.getValue("BusinessId1"));
            st.setString(13, msg.getValue("BusinessId2"));
            // A ResourceId becomes a global.text. text id; without one the text id is bound as
            // VARCHAR NULL.
            rid = msg.getValue("ResourceId");
            if (rid == null) {
                st.setNull(14, Types.VARCHAR);
            } else {
                st.setString(14, "global.text." + rid);
            }
            st.setString(15, msg.getValue("ParentBusinessDocumentId"));
            st.setString(16, msg.getValue("BusinessDocumentId"));
            st.execute();
            debug(sourceMethod, "<< logged event");
            // Any non-zero code other than 2 fails the call; code 2 leads to a retry instead of an
            // error.
            if (st.getReturnCode() != 0) {
                if (st.getReturnCode() != 2) {
                    throw new SQLException(
                            "LG_Eventi_Ah2 failed with error = "
                            + st.getReturnCode());
                } else { // return code 2: the event id is already in use, retry with a new one
                    debug(sourceMethod, "Duplicate Key has been found");
                    // New event ids are drawn until one differs from the id just rejected. The
                    // overload below stores the event under that id and fails on any non-zero
                    // code, so at most one retry happens.
                    vuid = new VUID().getEventID();
                    oldvuid = (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                            : "-";
                    while(vuid.equals(oldvuid)) {
                        vuid = new VUID().getEventID();
                    }
                    logFullEvent(conn, vuid, msg);
                }
            }
        }
        catch (SQLIntegrityConstraintViolationException dke)
        {
            // A driver-level integrity violation gets the same treatment as return code 2: a fresh
            // event id that differs from the rejected one and a single retry through the overload.
            debug(sourceMethod, "DuplicateKeyException occured " + dke.getMessage());
            String vuid = new VUID().getEventID();
            String oldvuid = (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                    : "-";
            while (vuid.equals(oldvuid)) {
                vuid = new VUID().getEventID();
            }
            logFullEvent(conn, vuid, msg);

        }
        catch (Exception e)
        {
            // failed switches the argument dump below from debug to error output; the exception
            // then propagates unchanged.
            failed = true;
            throw e;
        }
        finally
        {
            try
            {
                // The argument list is built only on failure or at level 4, and
                // getDebugNamedProcCall prints it as a named PL/SQL call.
                if ((failed == true) ||
                        (LOGGER.isLoggable(sourceClass, 4))) {
                    List arglist = new Vector();
                    arglist.add(getDebugNamedStrArg("p_EVENTID      ", (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                            : "-"));
                    arglist.add(getDebugNamedIntArg("p_EVENTCD      ", msg.getMessageCode()));
                    arglist.add(getDebugNamedTSArg("p_EVENTTS      ", msg.getValue("EventTimestamp")));
                    arglist.add(getDebugNamedIntArg("p_FAULTTYPE    ", (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                            : "0"));
                    arglist.add(getDebugNamedStrArg("p_SOURCECLASS  ", (msg.getValue("SourceClass") != null) ? msg.getValue("SourceClass")
                            : "-"));
                    arglist.add(getDebugNamedStrArg("p_HOSTIPADDRESS", (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                            : "-"));
                    arglist.add(getDebugNamedStrArg("p_FRIPADDRESS  ", (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                            : "-"));
                    arglist.add(getDebugNamedIntArg("p_PARTNERID1   ", msg.getValue("PartnerId1")));
                    arglist.add(getDebugNamedIntArg("p_PARTNERID2   ", msg.getValue("PartnerId2")));
                    arglist.add(getDebugNamedStrArg("p_ARGS         ", args));
                    arglist.add(getDebugNamedIntArg("p_USERID       ", msg.getValue("UserId")));
                    arglist.add(getDebugNamedStrArg("P_BUSINESSID1  ", msg.getValue("BusinessId1")));
                    arglist.add(getDebugNamedStrArg("P_BUSINESSID2  ", msg.getValue("BusinessId2")));

                    arglist.add(getDebugNamedStrArg("P_TEXTID       ", msg.getValue("ResourceId") == null ? null : "global.text." + msg.getValue("ResourceId")));
                    arglist.add(getDebugNamedStrArg("P_ACTIVITYID   ", msg.getValue("ParentBusinessDocumentId")));
                    arglist.add(getDebugNamedStrArg("P_VUID         ", msg.getValue("BusinessDocumentId")));

                    getDebugNamedProcCall(4, "LG_EventI_AH2", arglist, failed);
                }
            }
            catch (Exception ex)
            {
                // An error while building the dump is logged and dropped, so it never replaces the
                // exception already propagating from the statement.
                LOGGER.error(sourceMethod, "Full Event Exception", ex);
            }

            try
            {
                // The statement is closed on success and failure alike; a close error is only
                // debug-logged.
                if (st != null) {
                    st.close();
                }
            }
            catch (SQLException ex)
            {
                debug(sourceMethod, ex.getMessage());
            }
        }
    }

    /**
     * Stores the given event in the database through the stored procedure LG_EventI_AH2, using the given
     * event id instead of the one held by the message.
     *
     * @param conn The database connection
     * @param vuid The event id to store the event under
     * @param msg The message holding the event information.
     * @exception Exception
     */
    private void logFullEvent(Connection conn, String vuid, Message msg) throws Exception {
        String sourceMethod = "logFullEvent";
        debug(sourceMethod, "\n<< logFullEvent() ");

        boolean failed = false;
        CallableStatementWrapper st = null;
        String rid = null;
        String args = msg.getValue("ArgumentString");

        DatabaseMetaData meta = conn.getMetaData();
        debug(sourceMethod, "Current JDBC driver: " + meta.getDriverVersion());

        try {
            // Binds the same sixteen values as the overload above, except that position 1 takes
            // the given vuid.
            st = DBManager.getStatement("LG_EventI_AH2", 0, 0, 16, conn);
            st.setString(1, vuid);
            st.setString(2, msg.getMessageCode());
            setTimestamp(st, 3, (msg.getValue("EventTimestamp") != null) ? new Timestamp(Long.parseLong(msg
                    .getValue("EventTimestamp")))
                    : null);
            setInt(st, 4, (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                    : "0");
            st.setString(5, (msg.getValue("SourceClass") != null) ? msg.getValue("SourceClass")
                    : "-");
            st.setString(6, (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                    : "-");
            st.setString(7, (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                    : "-");
            setInt(st, 8, msg.getValue("PartnerId1"));
            setInt(st, 9, msg.getValue("PartnerId2"));
            if (args != null) {
                args = fixEmptyArgs(args);
                if (args.length() > 1024) {
                    args = args.substring(0, 1024);
                }
            }
            st.setString(10, args);
            setInt(st, 11, msg.getValue("UserId"));
            st.setString(12, msg.getValue("BusinessId1"));
            st.setString(13, msg.getValue("BusinessId2"));
            rid = msg.getValue("ResourceId");
            if (rid == null) {
                st.setNull(14, Types.VARCHAR);
            } else {
                st.setString(14, "global.text." + rid);
            }
            st.setString(15, msg.getValue("ParentBusinessDocumentId"));
            st.setString(16, msg.getValue("BusinessDocumentId"));
            st.execute();
            debug(sourceMethod, "<< logged event");
            // Unlike the overload above, every non-zero code fails here, including 2, so a second
            // collision propagates to the caller.
            if (st.getReturnCode() != 0) {
                throw new SQLException("LG_Eventi_Ah2 failed with error = " + st.getReturnCode());
            }
        } catch (Exception e) {
            failed = true;
            throw e;
        } finally {
            try {
                if ((failed) || LOGGER.isLoggable(sourceClass, 4)) {
                    List arglist = new Vector();
                    arglist.add(getDebugNamedStrArg("p_EVENTID      ", vuid));
                    arglist.add(getDebugNamedIntArg("p_EVENTCD      ", msg.getMessageCode()));
                    arglist.add(getDebugNamedTSArg("p_EVENTTS      ", msg.getValue("EventTimestamp")));
                    arglist.add(getDebugNamedIntArg("p_FAULTTYPE    ", (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                            : "0"));
                    arglist.add(getDebugNamedStrArg("p_SOURCECLASS  ", (msg.getValue("SourceClass") != null) ? msg.getValue("SourceClass")
                            : "-"));
                    arglist.add(getDebugNamedStrArg("p_HOSTIPADDRESS", (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                            : "-"));
                    arglist.add(getDebugNamedStrArg("p_FRIPADDRESS  ", (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                            : "-"));
                    arglist.add(getDebugNamedIntArg("p_PARTNERID1   ", msg.getValue("PartnerId1")));
                    arglist.add(getDebugNamedIntArg("p_PARTNERID2   ", msg.getValue("PartnerId2")));
                    arglist.add(getDebugNamedStrArg("p_ARGS         ", args));
                    arglist.add(getDebugNamedIntArg("p_USERID       ", msg.getValue("UserId")));
                    arglist.add(getDebugNamedStrArg("P_BUSINESSID1  ", msg.getValue("BusinessId1")));
                    arglist.add(getDebugNamedStrArg("P_BUSINESSID2  ", msg.getValue("BusinessId2")));

                    arglist.add(getDebugNamedStrArg("P_TEXTID       ", msg.getValue("ResourceId") == null ? null : "global.text." + msg.getValue("ResourceId")));
                    arglist.add(getDebugNamedStrArg("P_ACTIVITYID   ", msg.getValue("ParentBusinessDocumentId")));
                    arglist.add(getDebugNamedStrArg("P_VUID         ", msg.getValue("BusinessDocumentId")));

                    getDebugNamedProcCall(4, "LG_EventI_AH2", arglist, failed);
                }
            } catch (Exception ex) {
                LOGGER.error(sourceMethod, "Full Event Exception", ex);
            }

            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                debug(sourceMethod, ex.getMessage());
            }
        }
    }

    /**
     * Stores the summary of the given event in the database through the stored procedure LG_EVENTSUMMARYI_AH1.
     *
     * @param conn The database connection
     * @param msg The message holding the event information.
     * @exception Exception
     */
    private void logEventSummary(Connection conn, Message msg) throws Exception
    {
        String sourceMethod = "logEventSummary";
        debug(sourceMethod, "\n<< logEventSummary() ");

        boolean failed = false;
        CallableStatementWrapper st = null;
        try
        {
            // Binds nine values in the LG_EVENTSUMMARYI_AH1 order shown in the finally block; here
            // the timestamp comes before the event code, unlike the full-event call.
            st = DBManager.getStatement("LG_EVENTSUMMARYI_AH1", 0, 0, 9, conn);
            st.setString(1, (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                    : "-");
            setTimestamp(st, 2, (msg.getValue("EventTimestamp") != null) ? new Timestamp(Long
                    .parseLong(msg.getValue("EventTimestamp"))) : null);
            st.setString(3, msg.getMessageCode());
            setInt(st, 4, (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                    : "0");
            st.setString(5, (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                    : "-");
            st.setString(6, (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                    : "-");
            setInt(st, 7, msg.getValue("PartnerId1"));
            setInt(st, 8, msg.getValue("PartnerId2"));
            setInt(st, 9, msg.getValue("UserId"));

            st.execute();
            debug(sourceMethod, "<< logged event summary");

            // Any non-zero return code fails the call and switches the argument dump to error
            // output.
            if (st.getReturnCode() != 0) {

                throw new SQLException("LG_EVENTSUMMARYI_AH1 failed with error = " + st.getReturnCode());
            }
        }
        catch (Exception e)
        {
            failed = true;
            throw e;
        }
        finally
        {
            try
            {
                if ((failed == true) ||
                        (LOGGER.isLoggable(sourceClass, 4))) {
                    List arglist = new Vector();
                    arglist.add(getDebugNamedStrArg("p_EVENTID      ", (msg.getValue("EventId") != null) ? msg.getValue("EventId")
                            : "-"));
                    arglist.add(getDebugNamedTSArg("p_EVENTTS      ", msg.getValue("EventTimestamp")));
                    arglist.add(getDebugNamedIntArg("p_EVENTCD      ", msg.getMessageCode()));
                    arglist.add(getDebugNamedIntArg("p_FAULTTYPE    ", (msg.getValue("FaultType") != null) ? msg.getValue("FaultType")
                            : "0"));
                    arglist.add(getDebugNamedStrArg("p_HOSTIPADDRESS", (msg.getValue("HostIPAddress") != null) ? msg.getValue("HostIPAddress")
                            : "-"));
                    arglist.add(getDebugNamedStrArg("p_FRIPADDRESS  ", (msg.getValue("FromIPAddress") != null) ? msg.getValue("FromIPAddress")
                            : "-"));
                    arglist.add(getDebugNamedIntArg("p_PARTNERID1   ", msg.getValue("PartnerId1")));
                    arglist.add(getDebugNamedIntArg("p_PARTNERID2   ", msg.getValue("PartnerId2")));
                    arglist.add(getDebugNamedIntArg("p_USERID       ", msg.getValue("UserId")));

                    getDebugNamedProcCall(4, "LG_EVENTSUMMARYI_AH1", arglist, failed);
                }
            }
            catch (Exception ex)
            {
                debug(sourceMethod, ex.toString());
            }

            try
            {
                if (st != null) {
                    st.close();
                }
            }
            catch (SQLException ex)
            {
                debug(sourceMethod, ex.getMessage());
            }
        }
    }

    /**
     * Links the event to its document in the database through the stored procedure LG_ACTIVITY_EVENTI.
     *
     * @param conn The database connection
     * @param msg The message holding the event information.
     * @exception Exception
     */
    private void logDocumentEvent(Connection conn, Message msg) throws Exception
    {
        String sourceMethod = "logDocumentEvent";
        debug(sourceMethod, "\nlogDocumentEvent()");

        boolean failed = false;
        CallableStatementWrapper st = null;
        try
        {
            // Binds parent document id, document id and event id without the "-" defaults that the
            // event writers use.
            st = DBManager.getStatement("LG_ACTIVITY_EVENTI", 0, 0, 3, conn);
            st.setString(1, msg.getValue("ParentBusinessDocumentId"));
            st.setString(2, msg.getValue("BusinessDocumentId"));
            st.setString(3, msg.getValue("EventId"));
            st.execute();
            debug(sourceMethod, "<< logged document event");

            // A non-zero return code fails the call; this writer prints no argument dump.
            if (st.getReturnCode() != 0) {
                throw new SQLException("LG_ACTIVITY_EVENTI failed with error = " + st.getReturnCode());
            }
        }
        catch (Exception e)
        {
            failed = true;
            throw e;
        }
        finally
        {
            try
            {
                if (st != null) {
                    st.close();
                }
            }
            catch (SQLException ex)
            {
                debug(sourceMethod, ex.getMessage());
            }
        }
    }

    /**
     * Writes one validation error row through LG_VALIDATIONI_ah1 from the message's
     * ArgumentString. The text is split into a sort sequence, field name, field value and error
     * text. It may hold one $value$ segment and |-separated fields, the first of which may carry a
     * ((n)) sequence number. Example: "((3))|Qty|$abc$|code" with ResourceId X gives sequence 3,
     * field Qty, value abc and error "global.text.X$abc". Without an ArgumentString the row gets
     * sequence 0 and empty field, value and error.
     */
    private void logValidationEvent(Connection conn, Message msg) throws Exception {
        String sourceMethod = "logValidationEvent";
        debug(sourceMethod, "\nlogValidationEvent()");
        boolean failed = false;
        CallableStatementWrapper st = null;
        int seqNum = 0;
        String fn = ""; // field name _xxx_
        String fv = ""; // field value $xxx$
        String er = ""; // error $$
        String newError="";
        String argStr = msg.getValue("ArgumentString");

        String[] args = new String[0];
        String argStr2 = null;
        try {
            if (argStr != null) {
                debug(sourceMethod, "\nargStr = "+argStr);
                //get the field value, store it and remove it
                int ixv1 = argStr.indexOf('$');
                int ixv2 = argStr.indexOf('$', ixv1+1);
                if (ixv1 >= 0 && ixv2 > ixv1) {
                    fv = argStr.substring(ixv1+1, ixv2);
                    argStr = argStr.substring(0, ixv1) + argStr.substring(ixv1+1,ixv2) + argStr.substring(ixv2+1);
                }
                debug(sourceMethod, "\nargStr no $ $ = "+argStr);
                // argStr2 keeps empty fields as blank tokens so the index-based split lines up;
                // argStr keeps the unwidened text for the substring searches below.
                argStr2 = fixEmptyArgs(argStr);
                debug(sourceMethod, "\nargStr2 = "+argStr2);
                
                // parse drops empty tokens, which is why fixEmptyArgs runs first. A text with no
                // tokens leaves args empty, and the args[0] read below then throws and fails the
                // call.
                args = parse(argStr2, "|");
                
                //get the sequence number and store it
                int ixp1 = -1;
                int ixp2 = -1;
                // A ((n)) marker in the first field gives the sequence number; a non-numeric n
                // keeps 0 and is only debug-logged. Example: "((12))" gives 12.
                try {
                    ixp1 = args[0].indexOf("((");
                    ixp2 = args[0].indexOf("))");
                    if (ixp1 >= 0 && ixp2 > ixp1) {
                        seqNum = Integer.parseInt(args[0].substring(ixp1+2, ixp2));
                    }
                }
                catch (NumberFormatException e) {
                    debug(sourceMethod, e.getMessage());
                }
                
                // i1 is the index of the first error field: 2 after a sequence marker, 1 without
                // one.
                int i1 = 2;
                if (ixp1 >= 0) {
                    //the field name is the second arg
                    fn = args[1];
                }
                else {
                    //(no sequence number) the field name is the first arg
                    fn = args[0];
                    i1 = 1;
                }
                
                //get the errorCode and store it in er
                String rid = msg.getValue("ResourceId");
                if (rid==null) {
                    rid = "";
                }
                else {
                    rid = "global.text." + rid;
                }
                
                // Joins the fields from i1 up to but not including the last one with |. Example:
                // [((1)), F, e1, e2, tail] gives "e1|e2"; [F, tail] gives an empty join.
                StringBuffer sb = new StringBuffer();
                int n = args.length;
                for (int i = i1; i < n-1 ; i++) {
                    sb.append(args[i]);
                    if (i < n-2) {
                        sb.append("|");
                    }
                }
                er = rid + "$" + sb.toString();
                
                //sometime, we get an error like
                //DTD element 'LocationCountry' (name space URI = '') of the received document has an invalid value 'Value 'Egypt"
                //where the field value after we strip off the $$ would be 'DTD element 'LocationCountry'...but is actually the
                //rest of the string(Value 'Egypt)
                //try to fix here
                if(argStr.indexOf("Value '") != -1) {
                    try {
                        int startPos = argStr.indexOf("Value '");
                        // Seven is the length of "Value '", so both the search for the closing
                        // quote and the value start right after the opening quote.
                        int endPos = argStr.indexOf("'", startPos+7);
                        
                        if(LOGGER.isLoggable(sourceClass, 4)){
                            debug(sourceMethod, "\n startPos = " + startPos + " endPos: " + endPos);
                        }
                        fv = argStr.substring(startPos+7, endPos);
                        fn = fn.substring(0,startPos);
                        //fix the error part, i.e strip the 'Value ' part
                        //get to next pipe and take the section and add it to the er
                        
                        int posOfPipe = argStr2.indexOf("|");
                        newError = argStr2.substring(startPos, posOfPipe);
                        newError = rid + "$" + newError;
                    } catch (IndexOutOfBoundsException ioobe) {
                        newError = er;
                        if(fv.length() == 0)
                            fv = "";
                    } finally {
                        debug(sourceMethod, "\nInside if condition newError = " + newError + "\tfv = " + fv + "\tfn = " + fn);
                    }
                } else if(argStr.indexOf("Invalid content") != -1){
                    //field value is the first quoted part, the error lies between the first and the last period
                    try {
                        // Positions found in argStr are applied to fn and argStr2 as they are. If
                        // any index is out of range, the catch falls back to the general error and
                        // keeps whatever value was already found.
                        int startPos = argStr.indexOf("'");
                        int endPos = argStr.indexOf("'", startPos+1);
                        fv = argStr.substring(startPos+1, endPos);
                        int posOfPeriod1 = argStr.indexOf('.');
                        int posOfPeriod2 = argStr2.lastIndexOf('.');
                        fn = fn.substring(0,posOfPeriod1);
                        newError = argStr2.substring(posOfPeriod1+1, posOfPeriod2);
                        newError = rid + "$" + newError;
                    } catch (IndexOutOfBoundsException ioobe) {
                        newError = er;
                        if(fv.length() == 0)
                            fv = "";
                    } finally {
                        debug(sourceMethod, "\nInside else-if condition newError = " + newError + "\tfv = " + fv + "\tfn = " + fn);
                    }
                } else {
                    // Texts with neither marker keep the general error built from the fields.
                    newError = er;
                    debug(sourceMethod, "\nInside else condition newError = " + newError + "\tfv = " + fv + "\tfn = " + fn);
                }
            }
            
            //create and execute the stored procedure
            st = DBManager.getStatement("LG_VALIDATIONI_ah1", 0, 0, 6, conn);
            st.setInt(1,seqNum);
            st.setString(2,msg.getValue("BusinessDocumentId"));
            st.setString(3,msg.getValue("ParentBusinessDocumentId"));
            st.setString(4,fn);
            st.setString(5,fv);
            st.setString(6,newError);
            st.execute();
            debug(sourceMethod, "<< logged Validation error");
            // Any non-zero return code fails the call, and the dump below is then printed at error
            // level.
            if (st.getReturnCode() != 0) {
                throw new SQLException("LG_VALIDATIONI_ah1 failed with error = "+st.getReturnCode());
            }
            
        } catch (Exception e) {
            failed = true;
            throw e;
        } finally {
            try {
                if (failed || LOGGER.isLoggable(sourceClass, 4)) {
                    List arglist = new Vector();
                    arglist.add(getDebugNamedIntArg("p_SORTSEQUENCE","" + seqNum));  
                    arglist.add(getDebugNamedStrArg("p_VUID        ",msg.getValue("BusinessDocumentId")));
                    arglist.add(getDebugNamedStrArg("p_ACTIVITYID  ",msg.getValue("ParentBusinessDocumentId")));
                    arglist.add(getDebugNamedStrArg("p_FIELD       ", fn));
                    arglist.add(getDebugNamedStrArg("p_VALUE       ", fv));
                    arglist.add(getDebugNamedStrArg("p_ERROR       ", newError));

                    getDebugNamedProcCall(4, "LG_VALIDATIONI_ah1", arglist, failed);
                }
            } catch (Exception ex) {
                debug(sourceClass, ex.toString());
            }
            try {
                if (st != null) st.close();
            } catch (SQLException ex) {
                debug(sourceClass, ex.getMessage());
            }   
        }
    }
    
    /**
     * Returns the text between the first pair of single quotes after the first "element" in an
     * error string, or "" when there is none, and also prints it to standard output. Example: "DTD
     * element 'LocationCountry' (name space" gives LocationCountry.
     */
    private static String getElementName(String error){
        int ind1 = error.indexOf("element");
        String elementName = "";
        if(ind1 > -1) {
            ind1+= "element".length();
            int elementstart = error.indexOf('\'',ind1);
            int elementEnd = error.indexOf('\'',elementstart+1);
            if(elementstart > -1 && elementEnd > elementstart) {
                elementName = error.substring(elementstart+1, elementEnd);
                System.out.println(elementName);
            }
        }
        
        return elementName;
    }
    
    
    /**
     * For a 240601 event, updates the AS header identified by InitBusinessId and InitASMessageId
     * through LG_AS_HDRU_AH1. It binds 1 third and 3 fourth, the place where logASMDNState puts
     * the MDN state key. The statement comes from the four-argument getStatement without conn.
     * Exceptions propagate to the caller's rollback, and the return code is not read.
     */
    private void logASProcessFailureEvent(Connection conn, Message msg) throws Exception {
        String sourceMethod = "logASProcessFailureEvent";
        debug(sourceMethod, "\nlogASProcessFailureEvent");
        boolean failed= false;
        CallableStatementWrapper st = null;
        try {
            st = DBManager.getStatement("LG_AS_HDRU_AH1",0,0,4);
            st.setString(1,msg.getValue("InitBusinessId"));
            st.setString(2,msg.getValue("InitASMessageId"));
            st.setInt(3,1);
            st.setInt(4,Integer.parseInt("3"));
            st.execute();
        } catch (Exception e) {
            failed = true;
            throw e;
        } finally{
            if (st != null) st.closeNoException();
        }
    }
    
    /**
     * Stores the message's StackTrace text under its EventId through LG_STACKTRACEI, passing it as
     * a character stream of the text's full length. A non-zero return code fails the call.
     */
    private void logStackTrace(Connection conn, Message msg) throws Exception {
        String sourceMethod = "logStackTrace";
        debug(sourceMethod, "\nlogStackTrace");
        boolean failed = false;
        CallableStatementWrapper st = null;
        try {
            String str = msg.getValue("StackTrace");
            st = DBManager.getStatement("LG_STACKTRACEI", 0, 0, 2, conn);
            st.setString(1,msg.getValue("EventId"));
            st.setCharacterStream(2,new StringReader(str), str.length());
            st.execute();
            debug(sourceMethod, "<< logged stack trace");
            
            if (st.getReturnCode() != 0) {
                throw new SQLException("LG_STACKTRACEI failed with error = "+st.getReturnCode());
            }
        } catch (Exception e) {
            failed = true;
            throw e;
        } finally {
            try {
                if (st != null) st.close();
            } catch (SQLException ex) {
                debug(sourceMethod, ex.getMessage());
            }
        }
    }
    
    /**
     * Writes the end-state summary row through LG_UNPROCESSED_ACTIVITYI with 39 values taken from
     * the document. The values are ids, protocols, processes, lengths, durations, timestamps,
     * transports and packaging, plus Received, Sent and Failed counters and the synchronous and
     * action flags. On failure it logs the error, records a 240701 failure event and rethrows.
     */
    private void logLogSummary(Connection conn, BusinessDocument doc) throws Exception {
    	String sourceMethod = "logLogSummary";
    	debug(sourceMethod, "\nlogLogSummary()");
    	boolean failed = false;
    	CallableStatementWrapper st = null;
    	String state = doc.getState().getCurrentState();
    	boolean isSync = false;
    	boolean isMDN = false;
    	boolean isSignal = false;
    	try {
    		st = DBManager.getStatement("LG_UNPROCESSED_ACTIVITYI", 0, 0, 39, conn);
    		
    		// GetSynchronousResponse is used first, and RequiredsyncReply only when it is absent.
    		// Either counts as synchronous for "yes" or "true" in any case, as does any
    		// ResponseURL or SyncRespToHub value.
    		String getSyncResp = doc.getValue("GetSynchronousResponse");
    		boolean isRespSync = false;
    		if (getSyncResp==null) {
    			getSyncResp = doc.getValue("RequiredsyncReply");
    		}
    		if (getSyncResp!=null) {
    			if ( getSyncResp.equalsIgnoreCase("yes") || getSyncResp.equalsIgnoreCase("true") ) {
    				isRespSync = true;
    			}
    		}
    		String respUrl = doc.getValue("ResponseURL");
    		String syncRespToHub = doc.getValue("SyncRespToHub");
    		isSync = (isRespSync || (respUrl != null) || (syncRespToHub != null));
    		String mdnStr = doc.getValue("DocIsMDN");
    		isMDN = (mdnStr != null && mdnStr.equalsIgnoreCase("true"));
    		String signal = doc.getValue("GlobalBusinessSignalCode");
    		// An MDN or any GlobalBusinessSignalCode makes the document a signal, which is sent as
    		// action flag 0; other documents get 1.
    		isSignal = (isMDN || (signal != null));
    		
    		st.setString(1,doc.getVUID());
    		// A missing received timestamp falls back to getReceivedDocTimeStamp, which uses the
    		// original file's modification time or the current time.
    		setTimestamp(st,2,doc.getValue("ReceivedDocumentTimestamp")!=null ? new Timestamp(Long.parseLong(doc.getValue("ReceivedDocumentTimestamp"))):getReceivedDocTimeStamp(doc));
    		setTimestamp(st,3,doc.getValue("SentDocumentTimestamp")!=null ? new Timestamp(Long.parseLong(doc.getValue("SentDocumentTimestamp"))):null);
    		st.setString(4,doc.getValue("InitiatingPartnerBusinessId")!=null ?  doc.getValue("InitiatingPartnerBusinessId"):"-");
    		st.setString(5,doc.getValue("FromPartnerBusinessId")!=null ? doc.getValue("FromPartnerBusinessId"):"-");
    		st.setString(6,doc.getValue("ToPartnerBusinessId")!=null ? doc.getValue("ToPartnerBusinessId"):"-");
    		st.setString(7,doc.getValue("FromProtocolName")!=null ? doc.getValue("FromProtocolName"):"-");
    		st.setString(8,doc.getValue("ToProtocolName")!=null ? doc.getValue("ToProtocolName"):"-");
    		st.setString(9,doc.getValue("FromProcessCode")!=null ? doc.getValue("FromProcessCode"):"-");
    		st.setString(10,doc.getValue("FromProcessVersion")!=null ? doc.getValue("FromProcessVersion"):"-");
    		st.setString(11,doc.getValue("ToProcessCode")!=null ? doc.getValue("ToProcessCode"):"-");
    		st.setString(12,doc.getValue("ToProcessVersion")!=null ? doc.getValue("ToProcessVersion"):"-");
    		st.setString(13,doc.getValue("PartnerFromIP")!=null ? doc.getValue("PartnerFromIP"):"-");
    		st.setString(14,doc.getValue("ChannelStatusName"));
    		// Exactly one of the three counters is 1 for Received, Sent or Failed; any other state
    		// sends three zeros.
    		st.setInt(15, (state != null && state.equals("Received") ? 1:0));
    		st.setInt(16, (state != null && state.equals("Sent") ? 1:0));
    		st.setInt(17, (state != null && state.equals("Failed") ? 1:0));
    		setInt(st,18,doc.getValue("EventCode"));
    		// Lengths are parsed as longs; setLong binds absent or non-numeric values as BIGINT
    		// NULL.
    		setLong(st,19,doc.getValue("MsgLengthIncHeaders"));
    		setLong(st,20,doc.getValue("content-length"));
    		st.setString(21,doc.getValue("FromProtocolVersion")!=null ? doc.getValue("FromProtocolVersion"):"-");
    		st.setString(22,doc.getValue("ToProtocolVersion")!=null ? doc.getValue("ToProtocolVersion"):"-");
    		st.setString(23,doc.getValue("DestinationType"));
    		
    		// Durations and retry counts go through setInt, so an absent or non-numeric value
    		// becomes INTEGER NULL instead of failing the call.
    		setInt(st,24,doc.getValue("DMprocessingDuration"));
    		setInt(st,25,doc.getValue("DMTransmissionDuration"));
    		setInt(st,26,doc.getValue("DMTransportRetries"));
    		setInt(st,27,doc.getValue("DMGatewayRetries"));
    		
    		setTimestamp(st,28,doc.getValue("P_PERSISTDOCTS")!=null ? new Timestamp(Long.parseLong(doc.getValue("P_PERSISTDOCTS"))):null);
    		setTimestamp(st,29,doc.getValue("P_PROCESSSTARTDOCTS")!=null ? new Timestamp(Long.parseLong(doc.getValue("P_PROCESSSTARTDOCTS"))):null);
    		setTimestamp(st,30,doc.getValue("P_PROCESSENDDOCTS")!=null ? new Timestamp(Long.parseLong(doc.getValue("P_PROCESSENDDOCTS"))):null);
    		
    		setInt(st,31, doc.getValue("x-aux-prov-session-id"));
    		st.setString(32, doc.getValue("FromTransportType"));
    		st.setString(33, doc.getValue("ToTransportType"));
    		st.setString(34, doc.getValue("FromPackagingName"));
    		st.setString(35, doc.getValue("FromPackagingVersion"));
    		st.setString(36, doc.getValue("ToPackagingName"));
    		st.setString(37, doc.getValue("ToPackagingVersion"));
    		st.setInt(38,(isSync ? 1:0));
    		st.setInt(39,(isSignal ? 0:1));
    		
    		st.execute();
    		debug(sourceMethod, "<< logged LogSummary");
    		if (st.getReturnCode() != 0) {
    			throw new SQLException("LG_UNPROCESSED_ACTIVITYI failed with error = "+st.getReturnCode());
    		}
    	} catch (Exception e) {
    		failed = true;
    		error(sourceMethod, "Error while trying to log summary. Exception is :  "+VMSLog.getStackTrace(e));
    		// Records a 240701 event carrying the exception text through log(String, Message),
    		// which obtains and commits its own connection through getConnection, before
    		// rethrowing.
    		logFailureEvent(doc, e);
    		throw e;
    	} finally {
    		try {
    			if (failed || LOGGER.isLoggable(sourceClass, 4)) {
    				List arglist = new Vector();
    				arglist.add(getDebugNamedStrArg("P_VUID                ", doc.getVUID()));  
    				arglist.add(getDebugNamedTSArg("P_RCVDOCTS            ",doc.getValue("ReceivedDocumentTimestamp")));
    				arglist.add(getDebugNamedTSArg("P_SNTDOCTS            ",doc.getValue("SentDocumentTimestamp")));
    				arglist.add(getDebugNamedStrArg("P_INITBUSINESSID      ",doc.getValue("InitiatingPartnerBusinessId")));
    				arglist.add(getDebugNamedStrArg("P_FRBUSINESSID        ",doc.getValue("FromPartnerBusinessId")));
    				arglist.add(getDebugNamedStrArg("P_TOBUSINESSID        ",doc.getValue("ToPartnerBusinessId")));
    				arglist.add(getDebugNamedStrArg("P_FRPROTOCOLNAME      ",doc.getValue("FromProtocolName")));
    				arglist.add(getDebugNamedStrArg("P_TOPROTOCOLNAME      ",doc.getValue("ToProtocolName")));
    				arglist.add(getDebugNamedStrArg("P_FRPROCESSCD         ",doc.getValue("FromProcessCode")));
    				arglist.add(getDebugNamedStrArg("P_FRPROCESSVER        ",doc.getValue("FromProcessVersion")));
    				arglist.add(getDebugNamedStrArg("P_TOPROCESSCD         ",doc.getValue("ToProcessCode")));
    				arglist.add(getDebugNamedStrArg("P_TOPROCESSVER        ",doc.getValue("ToProcessVersion")));
    				arglist.add(getDebugNamedStrArg("P_FRIPADDRESS         ",doc.getValue("PartnerFromIP")));
    				arglist.add(getDebugNamedStrArg("P_CHANNELSTATUSNAME   ",doc.getValue("ChannelStatusName")));
    				arglist.add(getDebugNamedIntArg("P_RCVDOCCNT           ", "" + (state != null && state.equals("Received") ? 1:0)));    				
    				arglist.add(getDebugNamedIntArg("P_SNTDOCCNT           ", "" + (state != null && state.equals("Sent") ? 1:0)));    												
    				arglist.add(getDebugNamedIntArg("P_FAILDOCCNT          ", "" + (state != null && state.equals("Failed") ? 1:0)));    																
    				arglist.add(getDebugNamedIntArg("P_EVENTCD             ", doc.getValue("EventCode")));
    				arglist.add(getDebugNamedLongArg("P_MSGRAWLENGTH        ", doc.getValue("MsgLengthIncHeaders")));
    				arglist.add(getDebugNamedLongArg("P_MSGCONTENTLENGTH    ", doc.getValue("content-length")));
    				arglist.add(getDebugNamedStrArg("P_FRPROTOCOLVER       ",doc.getValue("FromProtocolVersion")));
    				arglist.add(getDebugNamedStrArg("P_TOPROTOCOLVER       ",doc.getValue("ToProtocolVersion")));
    				arglist.add(getDebugNamedStrArg("p_DestName            ",doc.getValue("DestinationType")));
    				arglist.add(getDebugNamedIntArg("P_DMDURATION_MS       ",doc.getValue("DMprocessingDuration")));
    				arglist.add(getDebugNamedIntArg("P_TRANSPORTDURATION_MS",doc.getValue("DMTransmissionDuration")));
    				arglist.add(getDebugNamedIntArg("P_TRANSPORTATTEMPTCNT ",doc.getValue("DMTransportRetries")));
    				arglist.add(getDebugNamedIntArg("P_GATEWAYATTEMPTCNT   ",doc.getValue("DMGatewayRetries")));
    				arglist.add(getDebugNamedTSArg("P_PERSISTDOCTS        ", doc.getValue("P_PERSISTDOCTS")));
    				arglist.add(getDebugNamedTSArg("P_PROCESSSTARTDOCTS   ", doc.getValue("P_PROCESSSTARTDOCTS")));
    				arglist.add(getDebugNamedTSArg("P_PROCESSENDDOCTS     ", doc.getValue("P_PROCESSENDDOCTS")));
    				arglist.add(getDebugNamedIntArg("P_PROVSESSIONID       ", doc.getValue("x-aux-prov-session-id")));
    				arglist.add(getDebugNamedStrArg("P_FRTRANSPORTTYPE      ", doc.getValue("FromTransportType")));
    				arglist.add(getDebugNamedStrArg("P_TOTRANSPORTTYPE      ", doc.getValue("ToTransportType")));
    				arglist.add(getDebugNamedStrArg("P_FRPACKAGENAME", doc.getValue("FromPackagingName")));
    				arglist.add(getDebugNamedStrArg("P_FRPACKAGEVER ", doc.getValue("FromPackagingVersion")));
    				arglist.add(getDebugNamedStrArg("P_TOPACKAGENAME", doc.getValue("ToPackagingName")));
    				arglist.add(getDebugNamedStrArg("P_TOPACKAGEVER ", doc.getValue("ToPackagingVersion")));    			
    				arglist.add(getDebugNamedIntArg("p_SYNCHRONOUSFLG       ", (isSync ? "1":"0")));			
    				arglist.add(getDebugNamedIntArg("p_ActionFlg       ", (isSignal ? "0":"1")));			
    				getDebugNamedProcCall(4, "LG_UNPROCESSED_ACTIVITYI", arglist, failed);
    			}
    		} catch (Exception ex) {
    			debug(sourceMethod, ex.toString());
    		}
    		try {
    			if (st != null) st.close();
    		} catch (SQLException ex) {
    			debug(sourceMethod, ex.getMessage());
    		}   
    	}
    }

/**
 * 
 * <b>LogDB </b>
 * 
 * Logs message processing activity to the database by calling stored procedures.
 * 
 */
	/**
	 * <pre>
	 * Logs the activity of a document in the "Received" state through the
	 * LG_ACTIVITY_MERGE stored procedure. Documents in any other state are skipped.
	 * 
	 * The values passed to the procedure are read from the document's values.
	 * Missing business ids, protocol, process, document id and IP values are
	 * logged as "-". Missing message lengths are taken from the length of the
	 * original file and stored back on the document. The search fields
	 * SearchField1 to SearchField10 are passed as SQL NULL when absent.
	 * 
	 * A document counts as synchronous if GetSynchronousResponse (or
	 * RequiredsyncReply) is "yes" or "true", or if ResponseURL or SyncRespToHub
	 * is set. A document counts as a signal if it is an MDN or carries a
	 * GlobalBusinessSignalCode.
	 * 
	 * On failure, or when full debug logging is enabled, the procedure call and
	 * its arguments are written to the log.
	 * 
	 * @param conn - The connection used for the stored procedure call
	 * @param vcDoc - The document whose activity is logged
	 * @exception Exception
	 *  Any failure, including SQLException, is logged and rethrown.
	 * </pre>
	 */
	private void logActivity(Connection conn, BusinessDocument vcDoc) throws Exception {

		final String sourceMethod = "logActivity";

		// eventClass holds the current state name; it is also used for the received-count value in
		// the dump.
		String eventClass = vcDoc.getState().getCurrentState();

		//The activity index is only populated for events in the 'Received' state.
		if(	(eventClass != null) && eventClass.equals( "Received" ) )
		{					
			
			debug(sourceMethod,"\n"+sourceMethod+"()");  
			
			debug(sourceMethod,"state=" + eventClass);

			boolean failed = false;
			CallableStatementWrapper st = null;

			boolean isSync = false;
			boolean isMDN = false;
			boolean isSignal = false;

			try {

				// Binds sixty parameters: fifty fixed values followed by ten search fields.
				st = DBManager.getStatement("LG_ACTIVITY_MERGE",0,0,60,conn);

				/*
				 * We consider a doc sync if the doc is configured to expect a synchronous
				 * response or one of the following values is set: "ResponseURL",
				 * "SyncRespToHub".
				 */
				String getSyncResp = vcDoc.getValue("GetSynchronousResponse");

				/*
				 * Fall back to the older key if GetSynchronousResponse is not set.
				 */
				if(getSyncResp == null){
					getSyncResp = vcDoc.getValue("RequiredsyncReply");
				}

				boolean isRespSync = false;

				if(getSyncResp != null){
					if(getSyncResp.equalsIgnoreCase("yes") || getSyncResp.equalsIgnoreCase("true")){
						isRespSync = true;
					}
				}

				String respUrl = vcDoc.getValue("ResponseURL");

				String syncRespToHub = vcDoc.getValue("SyncRespToHub");

				isSync = (isRespSync || (respUrl != null) || (syncRespToHub != null));

				// Check if document is an MDN
				String mdnStr = vcDoc.getValue("DocIsMDN");
				isMDN = (mdnStr != null && mdnStr.equalsIgnoreCase("true"));

				String signal = vcDoc.getValue("GlobalBusinessSignalCode");

				isSignal = (isMDN || signal != null) ? true : false;

				// Position 1 is the parent id, shown as the activity id in the dump.
				st.setString(  1, vcDoc.getParentID() );
				st.setString(  2, vcDoc.getValue("InitiatingPartnerBusinessId") != null ? 
					vcDoc.getValue("InitiatingPartnerBusinessId") : "-" );
				st.setString(  3, vcDoc.getValue("FromPartnerBusinessId") != null ? 
					vcDoc.getValue("FromPartnerBusinessId") : "-" );
				st.setString(  4, vcDoc.getValue("ToPartnerBusinessId") != null ? 
					vcDoc.getValue("ToPartnerBusinessId") : "-" );

				// Partner ids go through setInt, so absent or non-numeric values become INTEGER
				// NULL rather than failing the call.
				setInt(st,  5, vcDoc.getValue("InitiatingPartnerId") );
				setInt(st,  6, vcDoc.getValue("FromPartnerId") );
				setInt(st,  7, vcDoc.getValue("ToPartnerId") );

				st.setString(  8,( vcDoc.getValue("InitiatingBusinessIdBody") != null ? 
					vcDoc.getValue("InitiatingBusinessIdBody") : "-" ) );
				st.setString(  9, vcDoc.getValue("FromBusinessIdBody") != null ? 
					vcDoc.getValue("FromBusinessIdBody") : "-" );
				st.setString( 10, vcDoc.getValue("ToBusinessIdBody") != null ? 
					vcDoc.getValue("ToBusinessIdBody") : "-" );

				setInt(st,  11, vcDoc.getValue("InitiatingPartnerIdBody") );
				setInt(st,  12, vcDoc.getValue("FromPartnerIdBody") );
				setInt(st,  13, vcDoc.getValue("ToPartnerIdBody") );

				st.setString( 14, vcDoc.getValue("FromProtocolName")   !=null?
					vcDoc.getValue("FromProtocolName"): "-");
				st.setString( 15, vcDoc.getValue("ToProtocolName")     !=null?
					vcDoc.getValue("ToProtocolName"): "-");
				st.setString( 16, vcDoc.getValue("FromProtocolVersion")!=null?
					vcDoc.getValue("FromProtocolVersion"): "-");
				st.setString( 17, vcDoc.getValue("ToProtocolVersion")  !=null?
					vcDoc.getValue("ToProtocolVersion") : "-");

				st.setString( 18, vcDoc.getValue("FromProcessCode") !=null?
					vcDoc.getValue("FromProcessCode") : "-");
				st.setString( 19, vcDoc.getValue("ToProcessCode")   !=null?
					vcDoc.getValue("ToProcessCode") : "-");
				st.setString( 20, vcDoc.getValue("FromProcessVersion") !=null?
					vcDoc.getValue("FromProcessVersion") : "-");
				st.setString( 21, vcDoc.getValue("ToProcessVersion")  !=null?
					vcDoc.getValue("ToProcessVersion") : "-");

				// A numeric received timestamp is used as is, a missing one falls back to the file
				// or current time, and a non-numeric one throws and fails the call.
				setTimestamp(st,22,vcDoc.getValue("ReceivedDocumentTimestamp") != null ?
					new Timestamp( Long.parseLong(vcDoc.getValue("ReceivedDocumentTimestamp")) ) :
					getReceivedDocTimeStamp(vcDoc));

				st.setString( 23, vcDoc.getValue("DocumentId") != null?
					vcDoc.getValue("DocumentId"): "-");
				st.setString( 24, vcDoc.getValue("DocumentDateTimestamp") != null?
					vcDoc.getValue("DocumentDateTimestamp"): "-");

				setInt(st,25,vcDoc.getValue("ChannelId") );

				st.setString(26,vcDoc.getValue("ChannelStatusName"));
				st.setString(27,vcDoc.getValue("PartnerFromIP") != null?
					vcDoc.getValue("PartnerFromIP") : "-");
				st.setString(28,vcDoc.getValue("DestinationType"));

				setTimestamp(st, 29, vcDoc.getValue("P_PERSISTDOCTS") != null ? new Timestamp(
					Long.parseLong( vcDoc.getValue("P_PERSISTDOCTS") )) : null);
				setTimestamp(st, 30, vcDoc.getValue("P_PROCESSSTARTDOCTS") != null ? new Timestamp(
					Long.parseLong( vcDoc.getValue("P_PROCESSSTARTDOCTS") )) : null);
				setTimestamp(st, 31, vcDoc.getValue("P_PROCESSENDDOCTS") != null ? new Timestamp(
					Long.parseLong( vcDoc.getValue("P_PROCESSENDDOCTS") )) : null);

				setInt(st, 32, vcDoc.getValue("x-aux-prov-session-id"));

				st.setString(33,vcDoc.getValue("ActivityTypeCode"));
				st.setString(34,vcDoc.getValue("FromPackagingName"));
				st.setString(35,vcDoc.getValue("ToPackagingName"));
				st.setString(36,vcDoc.getValue("FromPackagingVersion"));
				st.setString(37,vcDoc.getValue("ToPackagingVersion"));
				st.setString(38,vcDoc.getValue("FromPackagingCode"));
				st.setString(39,vcDoc.getValue("ToPackagingCode"));
				st.setString(40,vcDoc.getValue("FromContentCode"));
				st.setString(41,vcDoc.getValue("ToContentCode"));
				st.setString(42,vcDoc.getValue("FromTransportType"));
				st.setString(43,vcDoc.getValue("ToTransportType"));

				// Position 44 is always 1, the received-document count shown as P_RCVDOCCNT, since
				// only Received documents reach this code.
				st.setInt(44,1);
				setInt(st, 45,vcDoc.getValue("EventCode"));

				// The lengths stored back here are the values logActivityDetail and logLogSummary
				// bind later for the same document.
				if(vcDoc.getValue("MsgLengthIncHeaders") == null){
					vcDoc.setValue("MsgLengthIncHeaders",
						String.valueOf(vcDoc.getOriginalFile().length()));
				}

				if(vcDoc.getValue("content-length") == null){
					vcDoc.setValue("content-length",
						String.valueOf(vcDoc.getOriginalFile().length()));
				}

				setLong(st,46,vcDoc.getValue("MsgLengthIncHeaders"));
				setLong(st,47,vcDoc.getValue("content-length"));

				st.setInt(48, (isSync?1:0));
				
				//action flag: 0 for signals, 1 otherwise.
				st.setInt(49, (isSignal?0:1));

				/* Whether or not DA db logging is required. */
				st.setInt(50, 
					("1".equals(vcDoc.getValue("doDAEDbLog")))?1:0);

				/* Search Fields */
				int nullType = java.sql.Types.VARCHAR; //12;
				// iCount ends the loop at 60: SearchField1 binds position 51 and SearchField10
				// binds position 60.
				int iCount = 50;

				int startCount;
				int TOTAL_SERACH_FIELD = 10;
				startCount = 1;

				for (int i = startCount; i <= TOTAL_SERACH_FIELD; i++) {
						iCount++;
					String key = "SearchField" + i;
					String value = (vcDoc.getValue(key) != null ? vcDoc .getValue(key): null);
					if (value != null) {
						st.setString(iCount, value);
					} else {
						st.setNull(iCount, nullType);
					}
				}

				/* Debug */
				if (LOGGER.isLoggable(sourceClass, 4)) {
					debug(sourceMethod, " - Total parms count "
						+ iCount);
				}

				st.execute();

				debug(sourceMethod,"<< logged activity");

				// Any non-zero return code throws into the catch below, which logs it, records a
				// failure event and rethrows.
				if(st.getReturnCode() == 0)
				{
					/* Do Nothing, The execution was success. */
				}

				else{
					throw new SQLException("LG_ACTIVITYI failed with error = " + st.getReturnCode());
				}

			} catch (Exception e) {
				failed = true;	
				error(sourceMethod,"Error while trying to log activity."+" Exception is : " + " "+VMSLog.getStackTrace(e));
				// Records a 240701 event carrying the exception text, through a separate log call
				// that commits its own connection, before rethrowing.
				logFailureEvent(vcDoc, e);			
				throw e;
			}
			finally {

				try {

					if (failed || LOGGER.isLoggable(sourceClass, 4))
					{
						/* Only build the debug info string here if in debug mode or if we 
						 * failed to log.
						 */

						List arglist = new Vector();

						arglist.add(getDebugNamedStrArg("p_ACTIVITYID       ", vcDoc.getParentID()) );
						arglist.add(getDebugNamedStrArg("p_INITBUSINESSIDHDR", vcDoc.getValue("InitiatingPartnerBusinessId") ) );
						arglist.add(getDebugNamedStrArg("p_FRBUSINESSIDHDR  ", vcDoc.getValue("FromPartnerBusinessId")) );
						arglist.add(getDebugNamedStrArg("p_TOBUSINESSIDHDR  ", vcDoc.getValue("ToPartnerBusinessId")) );
						arglist.add(getDebugNamedIntArg("p_INITPARTNERIDHDR ", vcDoc.getValue("InitiatingPartnerId")) );
						arglist.add(getDebugNamedIntArg("p_FRPARTNERIDHDR   ", vcDoc.getValue("FromPartnerId")) );
						arglist.add(getDebugNamedIntArg("p_TOPARTNERIDHDR   ", vcDoc.getValue("ToPartnerId")) );
						arglist.add(getDebugNamedStrArg("p_INITBUSINESSIDBDY", vcDoc.getValue("InitiatingBusinessIdBody")) );
						arglist.add(getDebugNamedStrArg("p_FRBUSINESSIDBDY  ", vcDoc.getValue("FromBusinessIdBody")) );
						arglist.add(getDebugNamedStrArg("p_TOBUSINESSIDBDY  ", vcDoc.getValue("ToBusinessIdBody")) );
						arglist.add(getDebugNamedIntArg("p_INITPARTNERIDBDY ", vcDoc.getValue("InitiatingPartnerIdBody")) );
						arglist.add(getDebugNamedIntArg("p_FRPARTNERIDBDY   ", vcDoc.getValue("FromPartnerIdBody")) );
						arglist.add(getDebugNamedIntArg("p_TOPARTNERIDBDY   ", vcDoc.getValue("ToPartnerIdBody")) );

						arglist.add(getDebugNamedStrArg("p_FRPROTOCOLNAME   ", vcDoc.getValue("FromProtocolName")) );
						arglist.add(getDebugNamedStrArg("p_TOPROTOCOLNAME   ", vcDoc.getValue("ToProtocolName")) );
						arglist.add(getDebugNamedStrArg("p_FRPROTOCOLVER    ", vcDoc.getValue("FromProtocolVersion")) );
						arglist.add(getDebugNamedStrArg("p_TOPROTOCOLVER    ", vcDoc.getValue("ToProtocolVersion")) );

						arglist.add(getDebugNamedStrArg("p_FRPROCESSCD      ", vcDoc.getValue("FromProcessCode")) );
						arglist.add(getDebugNamedStrArg("p_TOPROCESSCD      ", vcDoc.getValue("ToProcessCode")) );
						arglist.add(getDebugNamedStrArg("p_FRPROCESSVER     ", vcDoc.getValue("FromProcessVersion")) );
						arglist.add(getDebugNamedStrArg("p_TOPROCESSVER     ", vcDoc.getValue("ToProcessVersion")) );

						arglist.add(getDebugNamedTSArg( "p_RCVDOCTS         ", vcDoc.getValue("ReceivedDocumentTimestamp")) );
						arglist.add(getDebugNamedStrArg( "p_DOCID            ", vcDoc.getValue("DocumentId")) );
						arglist.add(getDebugNamedStrArg( "p_DOCTS            ", vcDoc.getValue("DocumentDateTimestamp")) );

						/* channel debug */

						arglist.add(getDebugNamedIntArg( "p_CHANNELID        ", vcDoc.getValue("ChannelId")) );
						arglist.add(getDebugNamedStrArg( "p_CHANNELSTATUSName", vcDoc.getValue("ChannelStatusName")) );
						arglist.add(getDebugNamedStrArg( "p_FRIPADDRESS      ", vcDoc.getValue("PartnerFromIP")) );
						arglist.add(getDebugNamedStrArg( "p_DestTypeId       ", vcDoc.getValue("DestinationType")) );

						arglist.add(getDebugNamedTSArg( "p_PersistDocTS     ", vcDoc.getValue("P_PERSISTDOCTS")) );
						arglist.add(getDebugNamedTSArg( "p_ProcessStartDocTS", vcDoc.getValue("P_PROCESSSTARTDOCTS")) );
						arglist.add(getDebugNamedTSArg( "p_ProcessEndDocTS  ", vcDoc.getValue("P_PROCESSENDDOCTS")) );

						arglist.add(getDebugNamedIntArg("P_PROVSESSIONID    ", vcDoc.getValue("x-aux-prov-session-id")));

						arglist.add(getDebugNamedStrArg("P_ACTIVITYTYPECD   ", vcDoc.getValue("ActivityTypeCode")));
						arglist.add(getDebugNamedStrArg("P_FRPACKAGENAME    ", vcDoc.getValue("FromPackagingName")));
						arglist.add(getDebugNamedStrArg("P_TOPACKAGENAME    ", vcDoc.getValue("ToPackagingName")));
						arglist.add(getDebugNamedStrArg("P_FRPACKAGEVER     ", vcDoc.getValue("FromPackagingVersion")));
						arglist.add(getDebugNamedStrArg("P_TOPACKAGEVER     ", vcDoc.getValue("ToPackagingVersion")));
						arglist.add(getDebugNamedStrArg("P_FRPACKAGECD      ", vcDoc.getValue("FromPackagingCode")));
						arglist.add(getDebugNamedStrArg("P_TOPACKAGECD      ", vcDoc.getValue("ToPackagingCode")));
						arglist.add(getDebugNamedStrArg("P_FRCONTENTCD      ", vcDoc.getValue("FromContentCode")));
						arglist.add(getDebugNamedStrArg("P_TOCONTENTCD      ", vcDoc.getValue("ToContentCode")));

						/* FROM/TO transport type */
						arglist.add(getDebugNamedStrArg("P_FRTRANSPORTTYPE      ", vcDoc.getValue("FromTransportType")));
						arglist.add(getDebugNamedStrArg("P_TOTRANSPORTTYPE      ", vcDoc.getValue("ToTransportType")));

						arglist.add(getDebugNamedIntArg("P_RCVDOCCNT           ", eventClass!= null &&
							eventClass.equals( "Received" ) ? "1" : "0" ));

						arglist.add(getDebugNamedIntArg("P_EVENTCD             ", vcDoc.getValue("EventCode")));

						/* SUFFIX - Raw Msg Length */
						arglist.add(getDebugNamedLongArg("P_MSGRAWLENGTH        ", vcDoc.getValue("MsgLengthIncHeaders")));

						/* SUFFIX - Content Length */
						arglist.add(getDebugNamedLongArg("P_MSGCONTENTLENGTH    ", vcDoc.getValue("content-length")));

						/* SUFFIX - IS_SYNCHRONOUS */
						arglist.add(getDebugNamedIntArg("p_SYNCHRONOUSFLG       ", "" + (isSync?1:0)));
						arglist.add(getDebugNamedIntArg("p_ActionFlg       ", "" + (isSignal?0:1)));

						getDebugNamedProcCall( 4, 
							"LG_ACTIVITY_MERGE", arglist, failed);
					}
				} catch (Exception ex) {
					debug( sourceMethod, "" + ex);
				}

				try
				{
					if ( st != null ) st.close();	
				}
				catch (SQLException  ex) {
					debug( sourceMethod, ex.getMessage());
				}

			}
		}
	}

	/**
	 * Writes or updates the document's ebMS process record through LG_B2BPROCESS_HDRI_AH1 with 37
	 * values from the document. These include ids, the ebMS side's protocol and process,
	 * conversation sync mode, state, timestamps, the first error, roles, next status and response
	 * routing. It never throws: exceptions become error entries and every return code is only
	 * debug-logged, so callers continue either way.
	 */
	private void logebXML(Connection conn, BusinessDocument doc)
	{
		String sourceMethod = "logebXML";

		debug("logebXML", "Entering:");
		EBMSErrorMessage errMsg = null;
		int seqNum = -1;

		String action = doc.getValue("GlobalBusinessActionCode");
		CallableStatementWrapper st = null;

		String toProtocol = doc.getValue("ToProtocolName");
		// The To side's protocol and process values are logged when the document goes to ebMS;
		// otherwise the From side's values are logged.
		boolean toebXML = (toProtocol != null && toProtocol.equalsIgnoreCase("ebMS"));

		try
		{
			st = DBManager.getStatement("LG_B2BPROCESS_HDRI_AH1", 1, 0, 37, conn);


			st.setString(1, doc.getValue("ProcessId"));
			st.setString(2, doc.getValue("InitiatingPartnerBusinessId"));

			if (doc.getValue("CPAId") != null)
			{
				st.setString(3, doc.getValue("CPAId"));
			}
			else
			{
				st.setNull(3, Types.VARCHAR);
			}

			st.setString(4, doc.getValue("FromPartnerId"));
			st.setString(5, doc.getValue("ToPartnerId"));
			st.setString(6, doc.getValue("DestinationType"));

			if (!toebXML)
			{
				debug("logebXML", "FRProtocol is EBMS");
				st.setString(7, doc.getValue("FromProtocolName"));
				st.setString(8, doc.getValue("FromProtocolVersion"));
				st.setString(9, doc.getValue("FromProcessCode"));
				st.setString(10, doc.getValue("FromProcessVersion"));
			}
			else
			{
				debug("logebXML", "TOProtocol is EBMS");
				st.setString(7, doc.getValue("ToProtocolName"));
				st.setString(8, doc.getValue("ToProtocolVersion"));
				st.setString(9, doc.getValue("ToProcessCode"));
				st.setString(10, doc.getValue("ToProcessVersion"));
			}

			// Determine if the conversation is synchronous or not and log it accordingly
			String syncReply = doc.getValue("TObcg.ro.ebxml.SYNCREPLYMODE");
			debug("logebXML", "Sync Reply Mode is" + syncReply);

			int syncMode = 0;

			// The SYNCREPLYMODE text is searched for NONE, then ALWAYS, then PERMESSAGE, and the
			// first match decides: 0 asynchronous, 1 synchronous, 2 per message. A missing or
			// unmatched value logs 0.
			if (syncReply != null && syncReply.indexOf("NONE") != -1)
			{
				debug("logebXML", "Conversation is a asynchronous conversation");
				syncMode = 0;
			}
			else if (syncReply != null && syncReply.indexOf("ALWAYS") != -1)
			{
				debug("logebXML", "Conversation is a synchronous conversation");
				syncMode = 1;
			}
			else if (syncReply != null && syncReply.indexOf("PERMESSAGE") != -1)
			{
				debug("logebXML", "Conversation is a synchronous/asynchronous conversation");
				syncMode = 2;
			}
			else
			{
				debug("logebXML",
						"unable to determine synchronous status of the conversation: logging it as a asynchronous message");
			}
			// Update Synchronous Mode status attribute
			st.setInt(11, syncMode);

			String desc = null;

			// State flag and description: Failed 2, OutOfSequence 5, Sent 1, In Process 0, and any
			// other state NULL with "Indeterminate State". The value comes from getDocumentState,
			// not getState().getCurrentState().
			if (doc.getDocumentState().equals("Failed"))
			{
				st.setInt(12, 2);
				desc = "Document Failed";
			}
			else if (doc.getDocumentState().equals("OutOfSequence"))
			{
				st.setInt(12, 5);
				desc = "Document Out Of Sequence";
			}
			else if (doc.getDocumentState().equals("Sent"))
			{
				st.setInt(12, 1);
				desc = "Document Sent Successfully";
			}
			else if (doc.getDocumentState().equals("In Process"))
			{
				st.setInt(12, 0);
				desc = "Document In Process";
			}
			else
			// Indeterminate state
			{
				st.setNull(12, Types.INTEGER);
				desc = "Indeterminate State";
			}

			debug("logebXML", "Document State is " + desc);
			st.setString(13, desc);

			// Parent Document Id
			debug("logebXML", "Parent Id is" + doc.getParentID());
			st.setString(14, doc.getParentID());

			debug("logebXML", "VUID is" + doc.getVUID());
			st.setString(15, doc.getVUID());

			String activityName = doc.getValue("ActivityName");
			debug("logebXML", "Activity Name is " + activityName);
			if (activityName != null)
			{
				st.setString(16, doc.getValue("ActivityName"));
			}
			else
			{
				st.setNull(16, Types.VARCHAR);
			}

			if (action != null)
			{
				st.setString(17, action);
			}
			else
			{
				st.setNull(17, Types.VARCHAR);
			}

			debug("logebXML", "Action is " + action);

			String rcvdocTS = doc.getValue("ReceivedDocumentTimestamp");
			debug("logebXML", "Received Doc Time Stamp" + rcvdocTS);
			// A numeric received timestamp is used as is. An unparsable one is replaced by the
			// file or current time, which is written back to the document in milliseconds so later
			// writers bind the same value.
			if (rcvdocTS != null)
			{
				debug("logebXML", "RCVDOCTS is not null");
				try
				{
					st.setTimestamp(18, new Timestamp(Long.parseLong(rcvdocTS)));
				}
				catch (Exception e)
				// Catch any formatting exceptions
				{
					debug("logebXML",
							"Received Doc time stamp is in incorrect format, going to get it from document");
					Timestamp tss = getReceivedDocTimeStamp(doc);
					st.setTimestamp(18, tss);
					doc.setValue("ReceivedDocumentTimestamp", Long.toString(tss.getTime()));
				}
			}
			else
			{
				debug("logebXML", "RCVDOCTS is null");
				st.setTimestamp(18, getReceivedDocTimeStamp(doc));
			}

			// A missing, non-numeric or negative SequenceNumber binds NULL; only values of 0 and
			// above are stored.
			if (doc.getValue("SequenceNumber") != null)
			{
				try
				{
					seqNum = Integer.parseInt(doc.getValue("SequenceNumber"));
				}
				catch (Exception e)
				{
					error("logebXML", "Unable to parse the Sequence Number String");
					seqNum = -1;
				}
			}

			if (seqNum >= 0)
			{
				st.setInt(19, seqNum);
			}
			else
			{
				st.setNull(19, Types.INTEGER);
			}
			if (LOGGER.isLoggable(sourceClass, 4))
			{
				debug("logebXML", "Sequence Number " + seqNum);
			}

			String syncStatus = doc.getValue("SyncReply");
			debug("logebXML", "Sync Status is " + syncStatus);
			// Only the exact string "true" in SyncReply marks a synchronous acknowledgment;
			// anything else, including null, binds 0.
			if ("true".equals(syncStatus))
			{
				debug("logebXML", "Sychronous ack");
				st.setInt(20, 1);
			}
			else
			{
				debug("logebXML", "Asychronous ack");
				st.setInt(20, 0);
			}

			String content_type = doc.getContentType();
			debug("logebXML", "Content type is " + content_type);
			if (content_type != null)
			{
				st.setString(21, content_type);
			}
			else
			{
				st.setNull(21, Types.VARCHAR);
			}

			// Only the first EBMSErrorMessage in the document's error vector is logged; with no
			// vector, all four error columns are NULL.
			Vector errMsgVec = doc.getErrormessage();
			if (errMsgVec != null)
			{
				errMsg = (EBMSErrorMessage) errMsgVec.get(0);

			}

			if (errMsg != null)
			{
				if (errMsg.getErrorCode() != null)
				{
					st.setString(22, errMsg.getErrorCode());
				}
				else
				{
					st.setNull(22, Types.VARCHAR);
				}
				if (errMsg.getErrorSeverity() != null)
				{
					// A non-numeric error severity throws here, and the catch at the end then
					// skips the whole record.
					st.setInt(23, Integer.parseInt(errMsg.getErrorSeverity()));
				}
				else
				{
					st.setNull(23, Types.INTEGER);
				}
				if (errMsg.getErrorLocation() != null)
				{
					st.setString(24, errMsg.getErrorLocation());
				}
				else
				{
					st.setNull(24, Types.VARCHAR);
				}
				if (errMsg.getErrorDescription() != null)
				{
					st.setString(25, errMsg.getErrorDescription());
				}
				else
				{
					st.setNull(25, Types.VARCHAR);
				}
			}
			else
			{
				debug("logebXML", "No Error Object set on BDO");
				st.setNull(22, Types.VARCHAR);
				st.setNull(23, Types.INTEGER);
				st.setNull(24, Types.VARCHAR);
				st.setNull(25, Types.VARCHAR);
			}

			if (doc.getValue("RefToMessageId") != null)
			{
				st.setString(26, doc.getValue("RefToMessageId"));
				debug("logebXML", "Reference to Message Id is" + doc.getValue("RefToMessageId"));
			}
			else
			{
				st.setNull(26, Types.VARCHAR);
				debug("logebXML", "Reference to Message Id is null");
			}

			// Non Repudiation flag
			String nonRepRequired = doc.getValue("TONonRepudiationOfReceipt");
			// Non-repudiation is 1 only when TONonRepudiationOfReceipt is "y" in any case.
			if ("y".equalsIgnoreCase(nonRepRequired))
			{
				st.setInt(27, 1);
				debug("logebXML", "Non Rep for receipt is required");
			}
			else
			{
				st.setInt(27, 0);
				debug("logebXML", "Non Rep for receipt is not required");
			}
			// Time To Live
			Timestamp timeToLive = (Timestamp) doc.getObject("TimeToLiveTimeStamp");
			if (timeToLive != null)
			{
				debug("logebXML", "TimeToLive is not null");
				st.setTimestamp(28, timeToLive);
			}

			else
			{
				debug("logebXML", "TimeToLive is null");
				st.setNull(28, Types.TIMESTAMP);
			}

			String frRole = doc.getValue("FromRole");
			String toRole = doc.getValue("ToRole");

			debug("logebXML", "FR ROLE is " + frRole);
			debug("logebXML", "TO ROLE is " + toRole);

			if (frRole != null)
			{
				st.setString(29, frRole);
			}
			else
			{
				st.setNull(29, Types.VARCHAR);
			}

			if (toRole != null)
			{
				st.setString(30, toRole);
			}
			else
			{
				st.setNull(30, Types.VARCHAR);
			}

			// Next status
			String nextStatus = doc.getValue("NextStatus");
			debug("logebXML", "Next Status is" + nextStatus);
			if (nextStatus != null)
			{
				st.setString(31, nextStatus);
			}
			else
			{
				st.setNull(31, Types.VARCHAR);
			}
			// Pass the DocumentID
			st.setString(32, doc.getValue("DocumentId"));

			// Status ID
			String statusId = doc.getValue("statusID");
			if (statusId != null)
			{
				// A non-numeric statusID throws here, and the catch at the end then skips the
				// record.
				int stID = Integer.parseInt(statusId);
				st.setInt(33, stID);
			}
			else
			{
				st.setNull(33, Types.INTEGER);
			}

	        String messageStatus = null;
	        messageStatus = doc.getValue("messageStatus");

			// Message status text maps, in any case, UnAuthorized to 11, NotRecognized to 12,
			// Received to 13, Processed to 14 and Forwarded to 15. Any other text is stored as -1
			// and a missing one as NULL.
			int msgStatus = -1;
			// Message Status
	        if (messageStatus != null)
	        {
	            if (messageStatus.equalsIgnoreCase("UnAuthorized"))
					msgStatus = 11;
	            if (messageStatus.equalsIgnoreCase("NotRecognized"))
					msgStatus = 12;
	            if (messageStatus.equalsIgnoreCase("Received"))
					msgStatus = 13;
	            if (messageStatus.equalsIgnoreCase("Processed"))
					msgStatus = 14;
	            if (messageStatus.equalsIgnoreCase("Forwarded"))
					msgStatus = 15;

				debug("logebXML", "Message Status is " + msgStatus);
				st.setInt(34, msgStatus);
			}
			else
			{
				debug("logebXML", "Message Status is null");
				st.setNull(34, Types.INTEGER);
			}

            // Time To Preform
	        String timeToPerformStr = null;
	        timeToPerformStr = doc.getValue("TOTimeToPerform");
	        debug("logebXML", "TimeToPerform in LogDB = " + timeToPerformStr);

		    // A non-numeric TOTimeToPerform is stored as -1; a missing one is stored as NULL.
		    int timeToPerform = -1;
            if (timeToPerformStr != null)
            {
                try
                {
                    timeToPerform = Integer.parseInt(timeToPerformStr);
                }
                catch (NumberFormatException nex)
                {
                    timeToPerform = -1;
                }
                st.setInt(35, timeToPerform);
            }
            else
            {
                st.setNull(35, Types.INTEGER);
            }

	        String syncResponseMode = null;

	        syncResponseMode = doc.getValue("FRbcg.ro.ebxml.SYNCREPLYMODE");
	        debug("logebXML", "Sync Response Mode is " + syncResponseMode);

        // When the incoming reply mode is missing or contains MSHSIGNALSONLY, positions 36 and 37
        // are both NULL.
        if(syncResponseMode != null &&
                 ( syncResponseMode.indexOf("MSHSIGNALSONLY") == -1 ))
		{
            // If the Reply mode is not MSH Signals Only, then store the Response URL and the
            // Document UUID of the Current Message Id
            String respURL = doc.getValue("ResponseURL");
					if (respURL != null)
					{
						debug("logebXML", "Response URL is " + respURL);
				st.setString(36, respURL);
					}
					else
					{
				st.setNull(36, Types.VARCHAR);
					}

            // Get the Parent UUID from the document
            String parentUUID = doc.getDocumentParentUUID();

					if (parentUUID != null)
					{
						debug("logebXML", "ParentUUDI is " + parentUUID);
				st.setString(37, parentUUID);
					}
					else
					{
				st.setNull(37, Types.VARCHAR);
					}
				}
				else {
			st.setNull(36, Types.VARCHAR);
			st.setNull(37, Types.VARCHAR);
				}

			debug("logebXML", "All the values are set on Statement: before executing: Statement is " + st);
			// Execute the Statement
			st.execute();
			debug("logebXML", "After Executing");
			// Debug statements
			int returnCode = st.getReturnCode();
			// Return codes only choose the debug text; none of them stops the caller.
			switch (returnCode)
			{
				case 0:
					debug("logebXML", "Message logged/updated successfully in database: ReturnCode is" + returnCode);
					break;

				case 1:
					debug("logebXML",
							"Malformed value of some attributes: message not stored in the database: ReturnCode is"
									+ returnCode);
					break;

				case 2:
					debug("logebXML", "Trying to store a duplicate row in the DB table" + returnCode);
					break;

				case 3:
					debug("logebXML", "No Data Found: Return Code is " + returnCode);
					break;

				default:
					debug("logebXML", "Unknown Error from DB: ReturnCode is " + returnCode);
					break;
			}

			debug("logebXML", "Exiting:");
		}
		catch (Exception e)
		{
			// Exceptions end the method after an error entry instead of propagating, so the
			// caller's logging continues after a failed ebMS write.
			if (LOGGER.isLoggable(sourceClass, 1))
			{
				error("logebXML", "Exception occured while Inserting ebXMl tables" + e.fillInStackTrace());
			}				
			return;
		}
		finally
		{
			if (st != null)
			{
				st.closeNoException();
			}
		}
	}

/**
 * Performs logging functions to the database. The error conditions that may arise here are:
 * (a) duplicate key exception
 * (b) any other sql exception
 */
  private void logAS (boolean isFrom,
                      Connection conn,
                      BusinessDocument doc)
  throws Exception {

    final String sourceMethod = "logAS";
    debug(sourceMethod, "\nlogAS()");
    boolean failed = false;
    // The AS header needs both PackageInitPartnerBusinessId and InitASMessageID; without either
    // one, the method returns without writing.
    if ( (doc.getValue ("PackageInitPartnerBusinessId") == null) ||
        (doc.getValue ("InitASMessageID") == null)) {
      debug(sourceMethod, "Missing PackageInitPartnerBusinessId or " +
            doc.getValue ("InitASMessageID") + ". logAS skipped");
      return;
    }
    com.ibm.bcg.co.db.CallableStatementWrapper st = null;
    // Any Resend value marks a resent document, for which return code 2 and duplicate-key
    // exceptions are accepted quietly.
    boolean
      isResend = (doc.getValue ("Resend") != null);
    debug(sourceMethod, "isResend flag" + isResend);
    try {

        st = com.ibm.bcg.co.db.DBManager.getStatement ( "LG_AS_HDRI_ah1", 0, 1, 14, conn);

        String
          mrf = ( doc.getValue ("MDNRequiredFlag")),
          mdnKey = ( doc.getValue ("MDN_STATE_KEY"));

        // The MDN-required flag is 1 only when MDNRequiredFlag is "true" in any case.
        boolean
          mrfb = ( (mrf != null) && (mrf.equalsIgnoreCase ("true")));

        st.setString (1, doc.getValue ("PackageInitPartnerBusinessId"));
        st.setString (2, doc.getValue ("InitASMessageID"));
        st.setString (3, doc.getValue ("PackageFromPartnerBusinessId"));
        st.setString (4, doc.getValue ("PackageToPartnerBusinessId"));
        setTimestamp(st, 5,
                     (doc.getValue ("ReceivedDocumentTimestamp") != null) ?
                     new Timestamp (Long.parseLong (
                                                    doc.getValue ("ReceivedDocumentTimestamp"))) :
                     getReceivedDocTimeStamp (doc));
        // isFrom selects the From packaging name and version for incoming AS, and the To ones for
        // outgoing AS.
        st.setString (6, isFrom ? ( doc.getValue ("FromPackagingName")) :
                      ( doc.getValue ("ToPackagingName")));
        st.setString (7, isFrom ? ( doc.getValue ("FromPackagingVersion")) :
                      ( doc.getValue ("ToPackagingVersion")));
        st.setString (8, doc.getParentID());
        st.setString (9, doc.getVUID());
        st.setString (10, ( doc.getValue ("ASMessageId")));
        st.setString (11, ( doc.getValue ("DispositionText")));
        st.setString (12, ( doc.getValue ("MDN_URI")));
        st.setInt (13, mrfb ? 1 : 0);
        // A present MDN_STATE_KEY must be numeric; the failed outgoing path in log may have just
        // set it to "6".
        if (mdnKey != null) {
          st.setInt (14, Integer.parseInt (mdnKey));
        }
        else {
          st.setNull (14, Types.INTEGER);
        }

        // Parameter 1 is also registered as output. After execution it is read as the procedure's
        // error text, which is added to the exception message.
        st.registerOutParameter (1, Types.VARCHAR);

        st.execute();
        String errMsg = st.getString (1);
        // Return code 2 is ignored only for resends; any other non-zero code throws, with the
        // error text when one was returned.
        if (isResend && st.getReturnCode() == 2) {
             debug(sourceMethod, "Resend Scenario. DB return code =2 -Ignore");
        }
        else if (st.getReturnCode() != 0) {
          throw new SQLException ("LG_AS_HDRI_ah1 failed with error code = " +
                                  st.getReturnCode() +
                                  ( (errMsg != null) ? ". Error msg = " + errMsg : ""));
        }
        debug(sourceMethod, "<< logged mdn");

    }
	catch (SQLIntegrityConstraintViolationException dke) {
        // A duplicate-key exception is not treated as a failure: the method returns normally and,
        // for non-resends, notes at info level that the header was already logged.
        debug(sourceMethod, "DuplicateKeyException occurred " +dke.getMessage());
        if (!isResend)
        {
        	if (LOGGER.isLoggable (sourceClass, 3))
            	LOGGER.info(sourceClass, sourceMethod,
                    "Duplicate logging of AS headers. Original already logged.");
        }
        else
        {
      	  debug(sourceMethod, "Resend Scenario.");
        }

    }
    catch (Exception e){
        failed = true;
        error(sourceMethod, "Error while trying to log AS Activity. Exception is :  " + VMSLog.getStackTrace (e));
        logFailureEvent (doc, e);
        throw e;
    }
    finally {
      try {
          if (failed || LOGGER.isLoggable (sourceClass, 4)) {
        	  List arglist = new Vector();
        	  arglist.add(getDebugNamedStrArg("P_INITBUSINESSID    ", doc.getValue ("PackageInitPartnerBusinessId")));
        	  arglist.add(getDebugNamedStrArg("P_INITASMESSAGEID   ", doc.getValue ("InitASMessageID") ));
        	  arglist.add(getDebugNamedStrArg("P_FRBUSINESSID      ", doc.getValue ("PackageFromPartnerBusinessId")));
        	  arglist.add(getDebugNamedStrArg("P_TOBUSINESSID      ", doc.getValue ("PackageToPartnerBusinessId")) );
        	  arglist.add(getDebugNamedTSArg("P_RCVDOCTS          ", doc.getValue ("ReceivedDocumentTimestamp")));
        	  arglist.add(getDebugNamedStrArg("P_PACKAGENAME      ", isFrom ? ( doc.getValue ("FromPackagingName")) :
        			        ( doc.getValue ("ToPackagingName"))));
        	  arglist.add(getDebugNamedStrArg("P_PACKAGEVER       ", isFrom ? ( doc.getValue ("FromPackagingVersion")) :
        			        ( doc.getValue ("ToPackagingVersion"))));
        	  arglist.add(getDebugNamedStrArg("P_ACTIVITYID        ", doc.getParentID()));
        	  arglist.add(getDebugNamedStrArg("P_VUID              ", doc.getVUID()));
        	  arglist.add(getDebugNamedStrArg("P_ASMESSAGEID       ", ( doc.getValue ("ASMessageId"))));
        	  arglist.add(getDebugNamedStrArg("P_DISPTEXT          ", ( doc.getValue ("DispositionText"))));
        	  arglist.add(getDebugNamedStrArg("P_MDNURI            ", ( doc.getValue ("MDN_URI"))));

              String
              mrf1 = ( doc.getValue ("MDNRequiredFlag"));

              boolean
              mrfb1 = ( (mrf1 != null) && (mrf1.equalsIgnoreCase ("true")));

            arglist.add(getDebugNamedIntArg("P_MDNREQUIREDFLG    ", mrfb1 ? "" + 1 : "" + 0));
            arglist.add(getDebugNamedStrArg("P_MDNSTATEKEY            ",(doc.getValue ("MDN_STATE_KEY"))));

            // Style 5 adds the P_SQLERRM bind to the printed call.
            getDebugNamedProcCall(5, "LG_AS_HDRI_ah1", arglist, failed);
          }
      }
      catch (Exception ex) {
        debug(sourceMethod, ex.toString());
      }
      try {
        if (st != null) {
          st.close();
        }
      }
      catch (SQLException ex1) {
        debug(sourceMethod, ex1.getMessage());
      }
    }
  }



  /**
   * Writes the per-document activity detail row through LG_ACTIVITY_DTLI_ah1 with twelve values,
   * on the caller's connection and without committing. A unique-constraint error counts as already
   * logged and succeeds. Any other failure is logged, recorded as a 240701 event and rethrown.
   * After a successful insert, a web box document also has its LG_MBOX row tagged with the
   * activity id.
   */
  private void  logActivityDetail (Connection conn, BusinessDocument doc) throws Exception {
    final String sourceMethod = "logActivityDetail";
    debug(sourceMethod, "\nlogActivityDetail()");
    boolean failed = false, isSync = false;

    CallableStatementWrapper st = null;
    try {
    	st =	com.ibm.bcg.co.db.DBManager.getStatement (
                "LG_ACTIVITY_DTLI_ah1", 0, 0, 12, conn);
        String
            getSyncResp = doc.getValue ("GetSynchronousResponse"),
            respUrl = doc.getValue ("ResponseURL"),
            syncRespToHub = doc.getValue ("SyncRespToHub"),
            replyToMsgID = doc.getValue ("ReplyToMessageId");
        if (getSyncResp == null) {
          getSyncResp = doc.getValue ("RequiredsyncReply");
        }

        debug(sourceMethod, "isSync = (getSyncResp != null || respUrl != null || syncRespToHub != null) || replyToMsgID != null" + isSync);
        boolean isRespSync = false;
        if (getSyncResp != null &&
            (getSyncResp.equalsIgnoreCase ("yes") || getSyncResp.equalsIgnoreCase ("true"))) {
          isRespSync = true;
        }
        // The document is synchronous when GetSynchronousResponse (or RequiredsyncReply) is "yes"
        // or "true", or when ResponseURL or SyncRespToHub is set. ReplyToMessageId is read but
        // does not affect the flag.
        isSync = isRespSync || respUrl != null || syncRespToHub != null;

        st.setString (1, doc.getParentID()); //activityId
        st.setString (2, doc.getVUID()); //vuid
        // Header flag 1 marks the source document, whose parent id equals its VUID.
        st.setInt (3, (doc.getParentID() != null && doc.getParentID().equals (doc.getVUID())) ? 1 : 0);
        // Missing lengths are filled from the original file and stored on the document, so later
        // writers bind the same values.
        if ( ( doc.getValue ("MsgLengthIncHeaders")) == null) {
          doc.setValue ("MsgLengthIncHeaders",
                        String.valueOf (doc.getOriginalFile().length()));
        }
        if ( ( doc.getValue ("content-length")) == null) {
          doc.setValue ("content-length", String.valueOf (doc.getOriginalFile().length()));
        }
        setLong (st, 4, doc.getValue ("MsgLengthIncHeaders")); //msgLen
        setLong (st, 5, doc.getValue ("content-length")); //contentlen
        st.setString (6, doc.getValue ("DocTypeCode")); //documentTypeCode
        st.setInt (7, isSync ? 1 : 0); //synchFlg
        setInt (st, 8, doc.getValue("OutboundGatewayId"));
        // Direction defaults to "In"; only the exact value "Out" sends 1.
        String docDirection = doc.getValue("DOC_DIRECTION");
        if(docDirection == null)
        	docDirection = "In";
        st.setInt (9, (docDirection.equals("Out")?1:0));
        st.setString (10, doc.getValue ("x-aux-in-file-name"));
        // Source documents log their inbound encoding and derived documents their outbound
        // encoding.
        if(doc.getParentID() != null && doc.getParentID().equals(doc.getVUID()))
			st.setString (11, doc.getValue ("InboundEncoding"));
		else
			st.setString (11, doc.getValue ("OutboundEncoding"));
        // notTranslated repeats the source test: source documents read FRMsgStoreRequired and
        // others TOMsgStoreRequired, and an absent setting counts as yes.
        boolean notTranslated = doc.getVUID().equals(doc.getParentID());
        boolean msgStoreReqd = false;
        if (notTranslated) {
          msgStoreReqd = getMessageStoreConfig("FRMsgStoreRequired", doc);
        } else {
          msgStoreReqd = getMessageStoreConfig("TOMsgStoreRequired", doc);
        }
          if(msgStoreReqd)
            st.setInt (12, 1);
          else
            st.setInt (12, 0);
        try {
          st.execute();
          if (st.getReturnCode() != 0) {
            throw new SQLException ("LG_ACTIVITY_DTLI_ah1 failed with error = " +
                                    st.getReturnCode());
          }
          else {

            debug(sourceMethod, "<< logged activity detail");
            if(isWebBoxRequest(doc))
            insertActivityIDToWebBox(conn,doc);

          }
        }
        catch (Exception e){
          // A failure whose message mentions a unique constraint means the row exists; it is only
          // debug-logged, and the web box update is skipped.
          if (e.getMessage().indexOf ("unique constraint") >= 0) {
            debug(sourceMethod, "<< activity detail already logged");

          }
          else {
            throw e;
          }
        }
    }
    catch (Exception e) {

        failed = true;
        error(sourceMethod, "Error while trying to log Activity Details. Exception is :  " + VMSLog.getStackTrace (e));
        logFailureEvent (doc, e);
        throw e;
    }
    finally {
      try {
          if (failed || LOGGER.isLoggable (sourceClass, 4)) {
              List arglist = new Vector();
              arglist.add(getDebugNamedStrArg("P_ACTIVITYID      ", doc.getParentID()));
              arglist.add(getDebugNamedStrArg("P_VUID            ", doc.getVUID()));
              arglist.add(getDebugNamedIntArg("P_HDRFLG          ", (doc.getParentID() != null && doc.getParentID().equals (doc.getVUID())) ? "" + 1 : "" + 0 ));
              arglist.add(getDebugNamedLongArg("P_MSGRAWLENGTH    ", doc.getValue ("MsgLengthIncHeaders")));
              arglist.add(getDebugNamedLongArg("P_MSGCONTENTLENGTH", doc.getValue ("content-length")));
              arglist.add(getDebugNamedStrArg("P_DOCTYPECD       ", doc.getValue ("DocTypeCode")));
              arglist.add(getDebugNamedIntArg("p_SYNCHRONOUSFLG       ", isSync? ""+1 : ""+0));
              arglist.add(getDebugNamedIntArg("p_GATEWAYID", doc.getValue("OutboundGatewayId")));
              arglist.add(getDebugNamedIntArg("p_DOCUMENTDIRECTION", doc.getValue("DOC_DIRECTION")));

              getDebugNamedProcCall(4, "LG_ACTIVITY_DTLI_ah1", arglist, failed);
          }
      }
      catch (Exception ex) {
        debug(sourceMethod, ex.toString());
      }
      try {
          if (st != null) {
        	  st.close();
          }
      }
      catch (SQLException ex1) {
        debug(sourceMethod, ex1.getMessage());
      }
    }
  }

  /**
   * Tags the web box message record (LG_MBOX) of this document's message ID with the
   * document's activity ID.
   */
  private void insertActivityIDToWebBox(java.sql.Connection repConn, BusinessDocument doc){
    final String methodName = "insertActivityIDToWebBox";
    PreparedStatement ps = null;
    // Message-ID is read as a document attribute and cast to String.
    String messageID = (String) doc.getAttribute("Message-ID");
    debug(methodName, "Updating message state: " + messageID);
    try {
      // Runs on the caller's connection without committing, so the update commits or rolls back
      // with the caller's transaction.
      if (repConn != null) {
        if (DebugLogger.isDebugEnabled(sourceClass)) {
          debug(methodName, "Repository connection obtained");
        }
        //Prepare SQL statement.
        final String UPDATE_WEBBOX_ACTIVITYID = "update LG_MBOX SET ACTIVITYID=? where MESSAGEID=?";
        ps = repConn.prepareStatement(UPDATE_WEBBOX_ACTIVITYID);
        ps.setString(2,messageID);
        // The activity id written is the document's parent UUID.
        ps.setString(1,doc.getDocumentParentUUID());
        debug(methodName, "ActivityID " + doc.getDocumentParentUUID());
        ps.execute();
          debug(methodName ,"Update completed for message,removed connection closure: " + messageID);
      }
    }
    catch (SQLException e) {
		// SQL errors are logged and not rethrown, so the activity detail insert still counts as
		// successful.
		error(methodName, "SQL Exception" + e.fillInStackTrace());
    }finally{
 	   try {
 			if(ps!=null)
 				{
 				  ps.close();
 				  ps=null;
 				}
 		  } catch (SQLException e) {
 					//Do nothing
 			}

 	}
    debug(methodName, "Updated message :" + messageID);


  }

  /**
   * Returns true only when the x-aux-WebBoxDocument attribute is the string "true" in any case; a
   * missing attribute or a null document gives false.
   */
  private boolean isWebBoxRequest(BusinessDocument doc){
    boolean flag = false;
    flag = (doc!= null) ? Boolean.parseBoolean((String)doc.getAttribute("x-aux-WebBoxDocument")):false;
    return flag;
  }

	/**
	 * Writes the activity end state through LG_ACTIVITY_ENDSTATEI_AH1 with twelve values, then
	 * updates the LG_MBOX status for web box documents. For resent documents, return code 2 is
	 * accepted. Other failures are logged, recorded as a 240701 event and rethrown.
	 */
	private void logActivityEndState(Connection con, BusinessDocument vcDoc) throws Exception {
		final String sourceMethod = "logActivityEndState";
		debug(sourceMethod, "\nlogActivityEndState()");
		boolean failed = false;
		int locationID;
		CallableStatementWrapper st = null;
        String location;
        String state = vcDoc.getState().getCurrentState();
        try {
        	st = DBManager.getStatement("LG_ACTIVITY_ENDSTATEI_AH1", 0, 0, 12, con);
        	final String endStateTypeCode = vcDoc.getValue("EndStateTypeCode");
        	// A missing parent id is sent as "-".
        	st.setString(1, vcDoc.getParentID() != null ? vcDoc.getParentID() : "-");
        	setTimestamp(st, 2, vcDoc.getValue("SentDocumentTimestamp") != null ? new Timestamp(Long.parseLong(vcDoc.getValue("SentDocumentTimestamp"))) : null);
        	// end state flag: 1 = Sent, 2 = Failed, -1 = anything else
        	st.setInt(3, state != null ? (state.equals("Sent") ? 1 : (state.equals("Failed") ? 2 : -1)) : -1);
        	setInt(st, 4, vcDoc.getValue("DMprocessingDuration"));
        	setInt(st, 5, vcDoc.getValue("DMTransmissionDuration"));
        	setInt(st, 6, vcDoc.getValue("DMTransportRetries"));
        	setInt(st, 7, vcDoc.getValue("DMGatewayRetries"));
        	final Timestamp currentTs = new Timestamp(new Date().getTime());
        	// A missing received timestamp falls back to the file or current time; a non-numeric
        	// one throws and fails the call.
        	setTimestamp(st, 8, vcDoc.getValue("ReceivedDocumentTimestamp") != null ? new Timestamp(Long.parseLong(vcDoc.getValue("ReceivedDocumentTimestamp"))) : getReceivedDocTimeStamp(vcDoc));
        	st.setString(9, vcDoc.getValue("PartnerFromIP") != null ? vcDoc.getValue("PartnerFromIP") : "-");
        	setInt(st, 10, vcDoc.getValue("x-aux-prov-session-id"));
        	// End-state type: Transmitted 1, Processed 2, and anything else or missing -1.
        	st.setInt(11, endStateTypeCode != null ? (endStateTypeCode.equals("Transmitted") ? 1 : (endStateTypeCode.equals("Processed") ? 2 : -1)) : -1);
        	location = vcDoc.getValue("FailureLocation");
        	debug(sourceMethod, "Failure location "+location);
        	// Failure location: DAE 1, BPE 2, DM 3; a missing or other location binds NULL of type
        	// 4, which is Types.INTEGER.
        	locationID = location != null ? (location.equals("DAE") ? 1 : (location.equals("BPE") ? 2 : (location.equals("DM") ? 3 : -1))) : -1;
        	debug(sourceMethod, "Failure location ID "+locationID);
        	if (location != null && locationID > 0) st.setInt(12, locationID);
        	else st.setNull(12, 4);
	        st.execute();
	        debug(sourceMethod, "<< logged activity end state");
	        final boolean isResend = vcDoc.getValue("Resend") != null;
	        debug(sourceMethod, "isResend flag"+isResend);
	        if (isResend && st.getReturnCode() == 2) {
	        	debug(sourceMethod, "Resend Scenario. DB return code =2 -Ignore");
	        }
	        else if (st.getReturnCode() != 0) {
	        	throw new SQLException("LG_ACTIVITY_ENDSTATEI_AH1  failed with error = "+st.getReturnCode());
	        }
	        // The LG_MBOX status is updated only after the end-state call succeeded, or was
	        // accepted as a resend duplicate.
	        if(isWebBoxRequest(vcDoc)){
	            updateWebBoxState(con, vcDoc);
	        }


            }
        catch (Exception sle) {
        	failed = true;
        	error(sourceMethod, "Error while trying to log activity end state. Exception is :  "+VMSLog.getStackTrace(sle));
            this.logFailureEvent(vcDoc, sle);
            throw sle;
        }
	   finally{
	     	try {
	     		if (failed || LOGGER.isLoggable(LogDB.sourceClass, 4)) {
	        		List arglist = new Vector();
	        		arglist.add(getDebugNamedStrArg("P_ACTIVITYID         ", vcDoc.getParentID()));
	        		arglist.add(getDebugNamedTSArg("P_ENDSTATETS         ", vcDoc.getValue("SentDocumentTimestamp")));
	        		arglist.add(getDebugNamedIntArg("P_ENDSTATEFLG        ", ""+(state != null ? (state.equals("Sent") ? 1 : (state.equals("Failed") ? 2 : -1)) : -1)));
	        		arglist.add(getDebugNamedIntArg("P_DMDURATION         ", vcDoc.getValue("DMprocessingDuration")));
	        		arglist.add(getDebugNamedIntArg("P_TRANSPORTDURATION  ", vcDoc.getValue("DMTransmissionDuration")));
	        		arglist.add(getDebugNamedIntArg("P_TRANSPORTATTEMPTCNT", vcDoc.getValue("DMTransportRetries")));
	        		arglist.add(getDebugNamedIntArg("P_GATEWAYATTEMPTCNT  ", vcDoc.getValue("DMGatewayRetries")));
	        		arglist.add(getDebugNamedTSArg("P_RCVDOCTS           ", vcDoc.getValue("ReceivedDocumentTimestamp")));
	        		arglist.add(getDebugNamedStrArg("P_FRIPADDRESS        ", vcDoc.getValue("PartnerFromIP")));
	        		arglist.add(getDebugNamedIntArg("P_PROVSESSIONID      ", vcDoc.getValue("x-aux-prov-session-id")));
	        		final String endStateTypeCode = vcDoc.getValue("EndStateTypeCode");
	        		arglist.add(getDebugNamedIntArg("P_ENDSTATETYPECD     ", ""+(endStateTypeCode != null ? (endStateTypeCode.equals("Transmitted") ? 1 : (endStateTypeCode.equals("Processed") ? 2 : -1)) : -1)));
	        		arglist.add(getDebugNamedIntArg("P_FAILURELOCATION",vcDoc.getValue("FailureLocation")));
	        		getDebugNamedProcCall(4, "LG_ACTIVITY_ENDSTATEI_AH1", arglist, failed);
	        	}
	        } catch(Exception sle) {
	        	debug(sourceMethod, sle.toString());
	        }
	        try {
	        	if (st != null) {
	        		st.close();
	        	}
            }
           catch(SQLException se){
               debug(sourceMethod, se.getMessage());
           }
        }
    }

    /**
     * Sets the LG_MBOX status of the row for the document's Message-ID from its document state.
     * Sent, Failed and In Process map to the DocumentConst web box values, and a negative mapped
     * value is replaced by the in-progress value. Runs on the caller's connection without
     * committing, and SQL errors are only logged.
     */
    private void updateWebBoxState(Connection conn, BusinessDocument doc) {
        String methodName = "updateWebBoxState";
        PreparedStatement ps = null;
        String messageID =(String) doc.getAttribute("Message-ID");
        debug(methodName, "Updating message state: " + messageID);
        HashMap webBoxEndStateMap = new HashMap(3);
        webBoxEndStateMap.put("Sent", DocumentConst.WEB_BOX_SUCCESS);
        webBoxEndStateMap.put("Failed", DocumentConst.WEB_BOX_FAILURE);
        webBoxEndStateMap.put("In Process", DocumentConst.WEB_BOX_INPROGRESS);
        try {
            if (conn != null) {
                if (DebugLogger.isDebugEnabled(sourceClass)){
                    debug(methodName, "Repository connection obtained");
                }
                String UPDATE_WEBBOX_STATUS = "update LG_MBOX SET DOC_STATUS=? where MESSAGEID=?";
                ps = conn.prepareStatement(UPDATE_WEBBOX_STATUS);
                ps.setString(2, messageID);
                int state = ((Integer)webBoxEndStateMap.get(doc.getDocumentState())).intValue();
                debug(methodName, "State value from doc and map: " + doc.getDocumentState()+" & "+state);
                state = state >= 0 ? state : DocumentConst.WEB_BOX_INPROGRESS.intValue();
                debug(methodName, "Updating state value: " + state);
                ps.setInt(1, state);
                ps.execute();
                debug(methodName, "Update status completed for message,,removed connection closure: " + messageID);

            }
        } catch (SQLException e) {
            error(methodName, "SQL Exception" + e.fillInStackTrace());
        } finally{
        	if (ps != null) {
        		try {
        			ps.close();
        		} catch (SQLException e) {}
        	}
        }
        debug(methodName, "Updated message :" + messageID);
    }

    /**
     * Log RosettaNet activity
     */
    private void logActivityRN(Connection conn,                                                
                               BusinessDocument doc)
        throws Exception
	{

		String sourceMethod = "logActivityRN";
		String state = doc.getState().getCurrentState();
		// Documents with no state, or with a missing or blank ProcessId, are skipped without
		// writing anything.
		if (state == null)
            return;
		debug(sourceMethod, "\nlogRNActivity()");
        debug(sourceMethod, "process instance id=" + 
                doc.getValue("ProcessId"));
        if(doc.getValue("ProcessId") == null || 
                doc.getValue("ProcessId").trim().length() == 0)
            return;
        debug(sourceMethod, "state="+state);
        boolean isToRosettaNet = false;
        // Only the exact To protocol name RosettaNet makes the To side the RosettaNet side;
        // otherwise the From side is taken as RosettaNet.
        if ("RosettaNet".equals(doc.getValue("ToProtocolName"))) {
            isToRosettaNet = true;
        }
        boolean isSync = false;
        boolean failed = false;
        boolean isMDN = false;
        boolean isSignal = false;
		CallableStatementWrapper st = null;
	    try
		{
            st = DBManager.getStatement
                ("LG_ACTIVITY_RNHDRi_ah1", 0, 0, 58, conn);
            String getSyncResp = doc.getValue("GetSynchronousResponse");
            if(getSyncResp == null){
                getSyncResp = doc.getValue("RequiredsyncReply");
            }
						boolean isRespSync = false;
						if (getSyncResp != null && ( getSyncResp.equalsIgnoreCase("yes") || getSyncResp.equalsIgnoreCase("true") )) {
								isRespSync = true;
						}
            String respUrl = doc.getValue("ResponseURL");
            String syncRespToHub = doc.getValue("SyncRespToHub");
						isSync = isRespSync || respUrl != null || syncRespToHub != null;


            String mdnStr = doc.getValue("DocIsMDN");
            isMDN = (mdnStr != null) && mdnStr.equalsIgnoreCase("true");

            String signal = doc.getValue("GlobalBusinessSignalCode");
            if (isMDN || (signal != null))
               { isSignal = true; }


	        st.setString( 1,doc.getValue("InitiatingPartnerBusinessId"));
			st.setString( 2,doc.getValue("ProcessId"));
			st.setString( 3,doc.getValue("RefInitBusinessId"));
			st.setString( 4,doc.getValue("RefProcessId"));
			setInt( st, 5, doc.getValue("InitiatingPartnerId"));
			setInt( st, 6, doc.getValue("FromPartnerId"));
			setInt( st, 7, doc.getValue("ToPartnerId"));
			st.setString( 8, doc.getValue("InitBusinessIdType"));
	        // The protocol name is always RosettaNet; version and process come from the RosettaNet
	        // side chosen above.
	        st.setString( 9, "RosettaNet");

				if (isToRosettaNet) {
						st.setString(10, doc.getValue("ToProtocolVersion"));
						st.setString(11, doc.getValue("ToProcessCode"));
						st.setString(12, doc.getValue("ToProcessVersion"));
				} else {
						st.setString(10, doc.getValue("FromProtocolVersion") );
						st.setString(11, doc.getValue("FromProcessCode"));
						st.setString(12, doc.getValue("FromProcessVersion"));
				}
				setTimestamp( st, 13, doc.getValue("ReceivedDocumentTimestamp") != null ?
                                       new Timestamp(Long.parseLong(doc.getValue("ReceivedDocumentTimestamp"))) :
                                       getReceivedDocTimeStamp(doc) );
				setInt(st, 14, doc.getValue("StatusFlg") );
			st.setString( 15, doc.getParentID());
	        st.setString( 16, doc.getVUID());
			st.setString( 17, doc.getValue("ActSigTrackInstanceId"));
	        st.setString( 18, doc.getValue("TransactionInstanceId"));
	        st.setString( 19, doc.getValue("GlobalUsageCode"));
	        st.setString( 20, doc.getValue("MsgDateTime"));
	        st.setString( 21, doc.getValue("FromBusinessIdType"));
	        st.setString( 22, doc.getValue("ToBusinessIdType"));

		// Positions 23 and 24 carry the in-reply-to action and instance. Position 25 carries the
		// action code only when no signal code is present, and NULL otherwise.
		st.setString(23,doc.getValue("IRTGlobalBusinessActionCode"));
		st.setString(24,doc.getValue("IRTInstanceId"));
	// GlobalBusinessActionCode
		if (doc.getValue("GlobalBusinessSignalCode") == null)
			st.setString( 25, doc.getValue("GlobalBusinessActionCode"));
		else
			st.setString( 25, null);

	st.setString( 26, doc.getValue("SecureTransportRequired"));
			setInt( st, 27, doc.getValue("AttemptCount"));
	st.setString( 28, doc.getValue("FromService"));
	st.setString( 29, doc.getValue("ToService"));
	st.setString( 30, doc.getValue("GlobalDocFunctionCode"));
	st.setString( 31, doc.getValue("FromGlobalPartnerClassificationCode"));
					st.setString( 32, doc.getValue("ToGlobalPartnerClassificationCode"));
					st.setString( 33, doc.getValue("GlobalBusinessSignalCode"));
					st.setString( 34, doc.getValue("FromRole"));
					st.setString( 35, doc.getValue("ToRole"));
					st.setString( 36, doc.getValue("ActivityName"));
					st.setString( 37, doc.getValue("GlobalProcessCode"));
                    setInt(st, 38, doc.getValue("AttachmentNumber"));
                    st.setString( 39, doc.getValue("FromPartnerBusinessId"));
                    st.setString( 40, doc.getValue("ToPartnerBusinessId"));

                    // Positions 41 to 45 describe the other side: flag "FROM" with the From values
                    // when sending to RosettaNet, otherwise "TO" with the To values.
                    st.setString( 41, (isToRosettaNet ? "FROM" : "TO"));
                    st.setString( 42, (isToRosettaNet ? doc.getValue("FromProtocolName") : doc.getValue("ToProtocolName")));
                    st.setString( 43, (isToRosettaNet ? doc.getValue("FromProtocolVersion") : doc.getValue("ToProtocolVersion")));
                    st.setString( 44, (isToRosettaNet ? doc.getValue("FromProcessCode") : doc.getValue("ToProcessCode")));
                    st.setString( 45, (isToRosettaNet ? doc.getValue("FromProcessVersion") : doc.getValue("ToProcessVersion")));

					//pick up IP Address from RNIF Doc
					st.setString( 46, doc.getValue("PartnerFromIP"));

					st.setString( 47, doc.getValue("ChannelStatusName"));
                    st.setString( 48, doc.getValue("DestinationType"));
                    setTimestamp( st, 49, doc.getValue("SentDocumentTimestamp") != null ?
                                       new Timestamp(Long.parseLong(doc.getValue("SentDocumentTimestamp"))) : null );
                    setInt( st, 50, doc.getValue("x-aux-prov-session-id"));
                    st.setString( 51, doc.getValue("FromTransportType") );
                    st.setString( 52, doc.getValue("ToTransportType") );
                    st.setString( 53, doc.getValue("FromPackagingName") );
                    st.setString( 54, doc.getValue("FromPackagingVersion") );
                    st.setString( 55, doc.getValue("ToPackagingName") );
                    st.setString( 56, doc.getValue("ToPackagingVersion") );

		   // The synchronous and action flags follow the same rules as logActivity: synchronous
		   // for a yes/true response setting, a response URL or a hub setting, and action flag 0
		   // for MDNs and signals.
		   st.setInt( 57, isSync ? 1 : 0 );

		   // action flag: 0 for signals, 1 for actions
           st.setInt( 58, isSignal ? 0 : 1 );

			st.execute();
            debug(sourceMethod, "<< logged activity");
			if (st.getReturnCode() != 0)
			{
				 throw new SQLException("LG_ACTIVITY_RNHDRi_ah1 failed with error = " + st.getReturnCode());
			}
		}
		catch(Exception e)
		{
            failed = true;

            error(sourceMethod, "Error while trying to log RN activity. Exception is :  " +VMSLog.getStackTrace(e));
            logFailureEvent(doc, e);
            throw(e);
		}
		finally
        {
            try
            {
                if ( failed || LOGGER.isLoggable(sourceClass, 4) )
                {
                    List arglist = new Vector();
                    arglist.add(getDebugNamedStrArg("P_INITBUSINESSID       ", doc.getValue("InitiatingPartnerBusinessId")));
                    arglist.add(getDebugNamedStrArg("P_PROCESSINSTANCEID    ", doc.getValue("ProcessId")));
                    arglist.add(getDebugNamedStrArg("P_REF_INITBUSINESSID   ", doc.getValue("RefInitBusinessId")));
                    arglist.add(getDebugNamedStrArg("P_REF_PROCESSINSTANCEID", doc.getValue("RefProcessId")));
                    arglist.add(getDebugNamedIntArg("P_INITPARTNERID        ", doc.getValue("InitiatingPartnerId")));
                    arglist.add(getDebugNamedIntArg("P_FRPARTNERID          ", doc.getValue("FromPartnerId")));
                    arglist.add(getDebugNamedIntArg("P_TOPARTNERID          ", doc.getValue("ToPartnerId")));
                    arglist.add(getDebugNamedStrArg("P_INITBUSIDTYPE        ", doc.getValue("InitBusinessIdType")));
                    arglist.add(getDebugNamedStrArg("P_PROTOCOLNAME", "RosettaNet"));

                    if (isToRosettaNet) {
                        arglist.add(getDebugNamedStrArg("P_PROTOCOLVER", doc.getValue("ToProtocolVersion")));
                        arglist.add(getDebugNamedStrArg("P_PROCESSCD  ", doc.getValue("ToProcessCode")));
                        arglist.add(getDebugNamedStrArg("P_PROCESSVER ", doc.getValue("ToProcessVersion")));
                    } else {
                        arglist.add(getDebugNamedStrArg("P_PROTOCOLVER", doc.getValue("FromProtocolVersion")));
                        arglist.add(getDebugNamedStrArg("P_PROCESSCD  ", doc.getValue("FromProcessCode")));
                        arglist.add(getDebugNamedStrArg("P_PROCESSVER ", doc.getValue("FromProcessVersion")));
                    }
                    arglist.add(getDebugNamedTSArg("P_RCVDOCTS", doc.getValue("ReceivedDocumentTimestamp")));
                    arglist.add(getDebugNamedIntArg("P_STATUSFLG            ", doc.getValue("StatusFlg")));
                    arglist.add(getDebugNamedStrArg("P_ACTIVITYID           ", doc.getParentID()));
                    arglist.add(getDebugNamedStrArg("P_VUID                 ", doc.getVUID()));
                    arglist.add(getDebugNamedStrArg("P_ACTSIGTRACKINSTANCEID", doc.getValue("ActSigTrackInstanceId")));
                    arglist.add(getDebugNamedStrArg("P_TRANSACTIONINSTANCEID", doc.getValue("TransactionInstanceId")));
                    arglist.add(getDebugNamedStrArg("P_GLBUSAGECD           ", doc.getValue("GlobalUsageCode")));
                    arglist.add(getDebugNamedStrArg("P_MSGDATETIME          ", doc.getValue("MsgDateTime")));
                    arglist.add(getDebugNamedStrArg("P_FRBUSIDTYPE          ", doc.getValue("FromBusinessIdType")));
                    arglist.add(getDebugNamedStrArg("P_TOBUSIDTYPE          ", doc.getValue("ToBusinessIdType")));

                    arglist.add(getDebugNamedStrArg("P_IRTGLBBUSACTIONCD    ", doc.getValue("IRTGlobalBusinessActionCode")));
                    arglist.add( getDebugNamedStrArg("P_IRTINSTANCEID        ", doc.getValue("IRTInstanceId")));

                    if (doc.getValue("GlobalBusinessSignalCode") == null)
                        arglist.add(getDebugNamedStrArg("P_GLBBUSACTIONCD       ", doc.getValue("GlobalBusinessActionCode")));
                    else
                        arglist.add(getDebugNamedStrArg("P_GLBBUSACTIONCD       ", null));
                    arglist.add(getDebugNamedStrArg("P_SECURETRANSREQD      ", doc.getValue("SecureTransportRequired")));
                    arglist.add( getDebugNamedIntArg("P_ATTEMPTCNT           ", doc.getValue("AttemptCount")));
                    arglist.add(getDebugNamedStrArg("P_FRSERVICE            ", doc.getValue("FromService")));
                    arglist.add(getDebugNamedStrArg("P_TOSERVICE            ", doc.getValue("ToService")));
                    arglist.add(getDebugNamedStrArg("P_GLBDOCFUNCTIONCD     ", doc.getValue("GlobalDocFunctionCode")));
                    arglist.add(getDebugNamedStrArg("P_FRGLBPARTNERCLASSCD  ", doc.getValue("FromGlobalPartnerClassificationCode")));
                    arglist.add(getDebugNamedStrArg("P_TOGLBPARTNERCLASSCD  ", doc.getValue("ToGlobalPartnerClassificationCode")));
                    arglist.add(getDebugNamedStrArg("P_GLBBUSSIGNALCD       ", doc.getValue("GlobalBusinessSignalCode")));
                    arglist.add(getDebugNamedStrArg("P_FRROLE               ", doc.getValue("FromRole")));
                    arglist.add(getDebugNamedStrArg("P_TOROLE               ", doc.getValue("ToRole")));
                    arglist.add(getDebugNamedStrArg("P_ACTIVITYNAME         ", doc.getValue("ActivityName")));
                    arglist.add(getDebugNamedStrArg("P_GLBPROCESSCD         ", doc.getValue("GlobalProcessCode")));
                    arglist.add(getDebugNamedIntArg("P_ATTACHMENTNBR", doc.getValue("AttachmentNumber")));
                    arglist.add(getDebugNamedStrArg("P_FRBUSINESSID         ", doc.getValue("FromPartnerBusinessId")));
                    arglist.add(getDebugNamedStrArg("P_TOBUSINESSID         ", doc.getValue("ToPartnerBusinessId")));

                    arglist.add( getDebugNamedStrArg("P_OTHERSCRFLG          ", (isToRosettaNet ? "FROM" : "TO")));
                    arglist.add( getDebugNamedStrArg("P_OTHERPROTOCOLNAME    ", (isToRosettaNet ? doc.getValue("FromProtocolName") :  doc.getValue("ToProtocolName"))));
                    arglist.add( getDebugNamedStrArg("P_OTHERPROTOCOLVER     ", (isToRosettaNet ? doc.getValue("FromProtocolVersion") :  doc.getValue("ToProtocolVersion"))));
                    arglist.add( getDebugNamedStrArg("P_OTHERPROCESSCD       ", (isToRosettaNet ? doc.getValue("FromProcessCode") :  doc.getValue("ToProcessCode"))));
                    arglist.add( getDebugNamedStrArg("P_OTHERPROCESSVER      ", (isToRosettaNet ? doc.getValue("FromProcessVersion") :  doc.getValue("ToProcessVersion"))));

                    arglist.add(getDebugNamedStrArg("P_FRIPADDRESS          ", doc.getValue("PartnerFromIP")));
                    arglist.add(getDebugNamedStrArg("P_CHANNELSTATUSNAME    ", doc.getValue("ChannelStatusName")));
                    arglist.add(getDebugNamedStrArg("P_DESTTYPEID           ", doc.getValue("DestinationType")));
                    arglist.add(getDebugNamedTSArg("P_ENDSTATETS", doc.getValue("SentDocumentTimestamp")));

                    arglist.add(getDebugNamedIntArg("P_PROVSESSIONID", doc.getValue("x-aux-prov-session-id")));
                    arglist.add(getDebugNamedStrArg("P_FRTRANSPORTTYPE      ", doc.getValue("FromTransportType")));
                    arglist.add(getDebugNamedStrArg("P_TOTRANSPORTTYPE      ", doc.getValue("ToTransportType")));
                    arglist.add( getDebugNamedStrArg("P_FRPACKAGENAME", doc.getValue("FromPackagingName")));
                    arglist.add( getDebugNamedStrArg("P_FRPACKAGEVER ", doc.getValue("FromPackagingVersion")));
                    arglist.add( getDebugNamedStrArg("P_TOPACKAGENAME", doc.getValue("ToPackagingName")));
                    arglist.add( getDebugNamedStrArg("P_TOPACKAGEVER ", doc.getValue("ToPackagingVersion")));
                    arglist.add( getDebugNamedIntArg("p_SYNCHRONOUSFLG       ", "" + (isSync?1:0) ));
		    arglist.add( getDebugNamedIntArg("p_ActionFlg       ", "" + (isSignal?0:1) ));

                    getDebugNamedProcCall(4, "LG_ACTIVITY_RNHDRi_ah1", arglist, failed);
                }
            }
            catch(Exception e)
            {
                debug(sourceMethod, e.toString());
            }
            try
            {
                if(st != null) st.close();
            }
            catch(SQLException e)
            {
                debug(sourceMethod, e.getMessage());
            }
        }
	}

/**
 * Logs business document information to the database.
 */
    /**
     * logVTPStatus
	 *
	 * Uses the "LG_VTP_StatusI_ah1" stored procedure for logging.
	 *
	 * @param conn A JDBC connection
     */
    private void logVTPStatus(Connection conn, BusinessDocument doc) throws Exception {
        
        final String sourceMethod = "logVTPStatus";
        debug(sourceMethod, "\n>> logVTPStatus()");
        
        //
        // Check if the doc has a VTP destination
        //
        boolean isVtp = false;
        boolean failed = false;
        CallableStatementWrapper st = null;
        String state = doc.getState().getCurrentState();
        try {
            final String destinationType = doc.getValue("DestinationType");
            debug(sourceMethod, "destinationType = '"+destinationType+"'");
            // Without a DestinationType there is nothing to match, so no row is written.
            if(destinationType == null)
                return;

            //
            // retrieve all VTP configs
            //
            st = DBManager.getStatement("PR_RCVCONFIGS_AH5", 1, 0, 0, conn);
            // The configuration query takes no inputs and returns its rows as a result set; a
            // non-zero return code fails the call.
            st.execute();
            if(st.getReturnCode() != 0)
                throw new SQLException("PR_RCVCONFIGS_AH5 failed with error code = "+st.getReturnCode());
            //
            // screen results looking for this destinationType
            //
            ResultSet rset = st.getResultSet();
            // A destination is a VTP destination when column 2 of any configuration row equals
            // DestinationType, ignoring case; the first match ends the scan.
            if(rset != null) {
                while(rset.next()) {
                    if(rset.getString(2).equalsIgnoreCase(destinationType)) {
                        isVtp = true;
                        break;
                    }
                }
                // The result set and first statement are closed here because st is reused for the
                // insert, and the finally block closes only the statement st holds last.
                rset.close();
                st.close();
            }

            debug(sourceMethod, "isVtp = "+isVtp);
	    // Non-VTP destinations and signal documents, those with a GlobalBusinessSignalCode, write
	    // nothing.
	    if(!isVtp)
	        return;
	        
	    //
	    // Quit if this has a signal code
	    //
	    if(doc.getValue("GlobalBusinessSignalCode") != null)
        	return;

        	// Binds eight values: a NULL id, initiating business id, process id, respond status 0,
        	// both partner business ids, action code, and end-state flag Sent 1, Failed 2,
        	// otherwise -1.
        	st = DBManager.getStatement("LG_VTP_StatusI_ah1", 0, 0, 8, conn);
        	st.setNull(1, java.sql.Types.INTEGER);
        	st.setString(2, doc.getValue("InitiatingPartnerBusinessId"));
        	st.setString(3, doc.getValue("ProcessId"));
        	st.setInt(4, 0);
        	st.setString(5, doc.getValue("FromPartnerBusinessId"));
        	st.setString(6, doc.getValue("ToPartnerBusinessId"));
        	st.setString(7, doc.getValue("GlobalBusinessActionCode"));
        	if(state != null) {
        		st.setInt(8, state.equals("Sent") ?1 : (state.equals("Failed") ? 2 : -1));
        	} else
        		st.setInt(8, -1);
            st.execute();
            // Return code 2 is a duplicate and only noted at info level; any other non-zero code
            // fails the call.
            if(st.getReturnCode() == 2)
                LOGGER.info(sourceClass, sourceMethod, "Got duplicate in LG_VTP_StatusI_ah1");

            else if(st.getReturnCode() != 0)
                  throw new SQLException("LG_VTP_StatusI_ah1 failed with error = "+st.getReturnCode());
           debug(sourceMethod, "<< logVTPStatus");
        } catch(Exception e) {
            failed = true;
            // For Failed documents any error here is dropped without an error entry or rethrow;
            // the finally block still prints the argument dump at error level.
            final boolean isFailedState = (state != null && state.equals("Failed"));
            if(isFailedState)
                return;
        	error(sourceMethod, "Error while trying to log vtp status. Exception is :  " + VMSLog.getStackTrace(e));
        	logFailureEvent(doc, e);
        	throw e;
        } finally {
            try {
               if(failed || LOGGER.isLoggable(sourceClass, 4)) {
        			     List<String> arglist = new Vector<String>();

                 arglist.add(getDebugNamedStrArg ("P_CID              ", (String)null));
        			 arglist.add(getDebugNamedStrArg ("P_INITBUSINESSID   ", doc.getValue("InitiatingPartnerBusinessId")));
        			 arglist.add(getDebugNamedStrArg ("P_PROCESSINSTANCEID", doc.getValue("ProcessId")));
        			 arglist.add(getDebugNamedIntArg ("P_RESPONDSTATUSFLG ", "0"));
        			 arglist.add(getDebugNamedStrArg ("P_FRBUSINESSID  "    , doc.getValue("FromPartnerBusinessId")));
        			 arglist.add(getDebugNamedStrArg ("P_TOBUSINESSID  "    , doc.getValue("ToPartnerBusinessId")));
        			 arglist.add(getDebugNamedStrArg ("P_GLBBUSACTIONCD"   , doc.getValue("GlobalBusinessActionCode")));
        			 arglist.add(getDebugNamedIntArg ("P_ENDSTATEFLG"      , ""+(state != null ?(state.equals("Sent") ? 1 : (state.equals("Failed") ? 2 : -1)) : -1)));
        			 getDebugNamedProcCall(4, "LG_VTP_StatusI_ah1", arglist, failed);
                 }
              }
              catch(Exception e) {
	               debug(sourceMethod, e.toString());
              }
	          try {
	              if (st != null)
	                  st.close();
	          } catch (SQLException e) {
                debug(sourceMethod, e.getMessage());
              }
        }
    }
    

    /**
     * Log Request/Response links
     */
    private void logCIDXReqResp(Connection conn, BusinessDocument doc, String partnerId, String docID, String requestDocId) throws Exception {       
        
        final String sourceMethod = "logCIDXReqResp";
        debug(sourceMethod, "\n>> logCIDXReqResp");
        
        boolean failed = false;
        CallableStatementWrapper st = null;
        String reqActId = null;
        String resActId = null;
        
        try {
            //
            // Get the activity id
            //
            reqActId = getRequestActivityId(conn, partnerId, requestDocId);
            if(reqActId == null) {
            	debug(sourceMethod, " Request Activity ID is null");
            	return;
            }

            //
            // now insert the link
            // 
            st = DBManager.getStatement("LG_REQRESPI", 0, 0, 2, conn);
            // The response side of the link is this document's parent UUID.
            resActId = doc.getDocumentParentUUID();
            st.setString(1, reqActId);
            st.setString(2, resActId);
            debug(sourceMethod, "Creating a link for request "+reqActId+" and response "+resActId);

            st.execute();
            if(st.getReturnCode() != 0)
                throw new SQLException("LG_REQRESPI failed with error = "+st.getReturnCode());

            debug(sourceMethod, "<< logCIDXReqResp");
        } catch(Exception e) {
            failed = true;
            error(sourceMethod, "Error while trying to establish the Request Response Link for CIDX. Exception is :  " + VMSLog.getStackTrace(e));
        	logFailureEvent(doc, e);
            // Errors are logged and recorded as a failure event but not rethrown, so the end-state
            // logging continues to its commit.
            return;
        } finally {
            try {
               if(failed || LOGGER.isLoggable(sourceClass, 4)) {
        			List<String> arglist = new Vector<String>();
        			arglist.add(getDebugNamedStrArg ("P_VUID_REQ" ,  docID));
        			arglist.add(getDebugNamedStrArg ("P_VUID_RESP",  requestDocId));
        			getDebugNamedProcCall(2, "LG_REQRESPI", arglist, failed);
            	}
            }
            catch(Exception e) {
	               debug(sourceMethod, e.toString());
            }
            try {
                if (st != null)
                    st.close();
            } catch (SQLException e) {
                debug(sourceMethod, e.getMessage());
            }
        }
    }
    
	  /**
		*  Search the request activity id using partner id and CIDX Request document vuid
		*/
    private String getRequestActivityId(Connection conn, String initBusinessId, String requestDocId) throws Exception {
	         
    	final String sourceMethod = "getRequestActivityId";
        debug(sourceMethod, "\n>> getRequestActivityId");

        boolean failed = false;
        CallableStatementWrapper st = null;
	       ResultSet rset = null;
        String reqActId = null;
        
        try {
            //
            // Get the activity id
            //
        	st = DBManager.getStatement("LG_ACTIVITYS_DOCID", 0, 0, 2, conn);
        	// The request is looked up by its document id together with the business id passed in.
        	st.setString(1, requestDocId);
        	st.setString(2, initBusinessId);
			debug(sourceMethod, "Getting activity id using docid = "+requestDocId+" and init business id ="+initBusinessId);
        	st.execute();
        	if(st.getReturnCode() != 0)
        		throw new SQLException("LG_ACTIVITYS_DOCID failed with error = "+st.getReturnCode());

        	rset = st.getResultSet();
        	// Only the first row's ACTIVITYID is used; when there is no row the result stays null.
        	if (rset != null && rset.next())
			    reqActId = rset.getString("ACTIVITYID");
            debug(sourceMethod, "<< getRequestActivityId");
        } catch(Exception e) {
			failed = true;
            error(sourceMethod, "Error while trying to get activity id using  LG_ACTIVITYS_DOCID. Exception is :  " + VMSLog.getStackTrace(e));
            // On error the method logs and returns the value found so far, which is null, and the
            // caller treats that as no match.
            return reqActId;
        } finally {
            try {
               if(failed || LOGGER.isLoggable(sourceClass, 4)) {
        			List<String> arglist = new Vector<String>();

        			 arglist.add(getDebugNamedStrArg ("P_VUID_REQ",   requestDocId));
        			 arglist.add(getDebugNamedStrArg ("P_VUID_INITBUSID", initBusinessId));
        			 getDebugNamedProcCall(2, "LG_ACTIVITYS_DOCID", arglist, failed);
            	}
             }
             catch(Exception e) {
		            debug(sourceMethod, e.toString());
             }
             try {
             	if (rset != null)
             		rset.close();
             	if (st != null)	
	             	st.close();
             } catch (SQLException e) {
                debug(sourceMethod, e.getMessage());
             }
        }
        return reqActId;
    }

	/**
	 * Links a response document to its synchronous request through LG_SYNCH_REQ_RESPI_AH1. It
	 * binds the request VUID, the response's parent id, status 0, the request document id and the
	 * From partner id. Codes 2 and 3 add to the warning text: for 2 the event reads "Failure in
	 * establishing synchronous documents link. Duplicate Document Ids exists." Any code other than
	 * 1, 2 and 3 is treated as success.
	 */
	private void logSyncReqRespLink(Connection conn, BusinessDocument doc,
			String replyToVuid, String replyToDocId) throws Exception {
		String sourceMethod = "logSyncReqRespLink";
		debug(sourceMethod, "\n>> logSyncReqRespLink()");
		boolean failed = false;
		CallableStatementWrapper st = null;
		try {
			st = DBManager.getStatement("LG_SYNCH_REQ_RESPI_AH1", 0, 0, 5,
					conn);
			st.setString(1, replyToVuid); // P_VUID_REQ
			st.setString(2, doc.getParentID()); // P_VUID_RESP
			st.setInt(3, 0); // P_VUID_STATUS
			st.setString(4, replyToDocId); // P_DOCID_REQ
			setInt(st, 5, doc.getValue("FromPartnerId")); // p_FrPartnerID_req
			st.execute();
			debug(sourceMethod, " st.getReturnCode() = "
					+ st.getReturnCode());
			// Return code 1 is a failure; 2 and 3 only produce a warning event
			if (st.getReturnCode() == 1) {
				throw new SQLException(
						"LG_SYNCH_REQ_RESPI_AH1 failed with error = "
								+ st.getReturnCode());
			} else if (st.getReturnCode() == 2 || st.getReturnCode() == 3) {
				String warnMessage = "Failure in establishing synchronous documents link.";
				if (st.getReturnCode() == 2) {
					warnMessage += " Duplicate Document Ids exists.";
				}
				if (st.getReturnCode() == 3) {
					warnMessage += " Document Id does not exists.";
				}
				// The warning is written through log(Message), which obtains and commits its own
				// connection; a failure there is only logged and the method still returns
				// normally.
				Message newMessage = new Message("240701", "In Process",
						"Warning");
				newMessage.setDocumentValues(doc);
				newMessage.setValue("ArgumentString", warnMessage);
				try {
					this.log(newMessage);
				} catch (Exception e) {
					error(sourceMethod, "Error logging event:"
							+ warnMessage);
				}
				return;
			}
			debug(sourceMethod, "<< logSyncReqRespLink");
		} catch (Exception e) {
			failed = true;
			error(sourceMethod,
					"Error while trying to establish the Sync Request Response Link. Exception is :  "
							+ VMSLog.getStackTrace(e));
			logFailureEvent(doc, e);
			throw e;
		} finally {
			try {
				if (failed
						|| LOGGER.isLoggable(sourceClass, 4)) {
					List arglist = new Vector();
					arglist.add(getDebugNamedStrArg("P_VUID_REQ", replyToVuid));
					arglist.add(getDebugNamedStrArg("P_VUID_RESP", doc
							.getParentID()));
					arglist.add(getDebugNamedIntArg("P_VUID_STATUS", "0"));
					arglist.add(getDebugNamedStrArg("P_DOCID_REQ", replyToDocId));
					arglist.add(getDebugNamedStrArg("p_FrPartnerID_req", doc
							.getValue("FromPartnerId")));
					getDebugNamedProcCall(4,
							"LG_SYNCH_REQ_RESPI_AH1", arglist, failed);
				}
			} catch (Exception ex) {
				debug(sourceMethod, ex.toString());
			}
			try {
				if (st != null)
					st.close();
			} catch (SQLException ex) {
				debug(sourceMethod, ex.getMessage());
			}
		}
	}

	/**
	 * Links the parent activity named by BCG_PARENTINCLUSION to this document's parent id through
	 * LG_CHAINI. A missing id on either side fails before the call. A unique-constraint message
	 * means the chain already exists and is accepted. Other failures, including a non-zero return
	 * code, are logged, recorded as a 240701 event and rethrown.
	 */
	private void createActivityChaining(Connection conn, BusinessDocument doc)
			throws Exception {
		String sourceMethod = "createActivityChaining";
		debug(sourceMethod, " >>> createActivityChaining ");
		boolean failed = false;
		CallableStatementWrapper st = null;
		try {
			// Logic for insertion
			st = DBManager.getStatement("LG_CHAINI", 0, 0, 2, conn);
			String parentActivityID = doc.getValue("BCG_PARENTINCLUSION");
			String childActivityID = doc.getParentID();
			if (parentActivityID == null || childActivityID == null) {
				throw new Exception(
						"Error creating activity chain : parentID or documentID is null ");
			}
			st.setString(1, parentActivityID);
			st.setString(2, childActivityID);
			// The inner catch sees both driver exceptions and the return-code exception; only a
			// message that mentions a unique constraint is absorbed.
			try {

				st.execute();
				if (st.getReturnCode() != 0) {
					if (LOGGER.isLoggable(sourceClass, 1))
						error(sourceMethod, "LG_CHAINI failed with error = "
								+ st.getReturnCode());
					throw new SQLException("LG_CHAINI failed with error = "
							+ st.getReturnCode());
				}
				debug(sourceMethod,
						">>> Created an activity chain for the BDO with id = "
								+ childActivityID + " parentID = "
								+ parentActivityID);
			} catch (Exception e) {
				if (e.getMessage().indexOf("unique constraint") >= 0) {
					debug(sourceMethod, " >>>> Activity Chain already created ");
				} else {
					throw e;
				}
			}
		} catch (Exception e) {
			failed = true;
			error(sourceMethod,
					"Error while trying to create activity chain. Exception is :  "
							+ VMSLog.getStackTrace(e));
			logFailureEvent(doc, e);
			throw e;
		} finally {
			try {
				if (failed
						|| LOGGER.isLoggable(sourceClass, 4)) {
					List arglist = new Vector();
					arglist.add(getDebugNamedStrArg(
							"ParentActivityID",
							doc
									.getValue("BCG_PARENTINCLUSION")));
					arglist.add(getDebugNamedStrArg("ChildActivityID", doc
							.getParentID()));
					getDebugNamedProcCall(4,
							"LG_CHAINI", arglist, failed);
				}
			} catch (Exception ex) {
				debug(sourceMethod, ex.toString());
			}
			try {
				if (st != null)
					st.close();
			} catch (SQLException ex) {
				error(sourceMethod, ex.getMessage());
			}
		}
	}

	/**
	 * Links the envelope activity in BCG_ENVELOPE_ACTIVITYID to this document's parent id through
	 * LG_ENVELOPE_INCLUSIONI. Return code 0 means the link was created and 2 means it already
	 * existed. Any other code, or a missing id, is logged, recorded as a 240701 event and
	 * rethrown.
	 */
	private void createEnvelopeInclusion(Connection conn, BusinessDocument doc)
			throws Exception {
		String sourceMethod = "createEnvelopeInclusion";
		debug(sourceMethod, " >>> createEnvelopeInclusion ");
		boolean failed = false;
		CallableStatementWrapper st = null;
		try {
			// Logic for insertion
			st = DBManager.getStatement("LG_ENVELOPE_INCLUSIONI", 0, 0, 2,
					conn);
			String parentActivityID = doc
					.getValue("BCG_ENVELOPE_ACTIVITYID");
			String childActivityID = doc.getParentID();
			if (parentActivityID == null || childActivityID == null) {
				throw new Exception(
						"Error creating envelope inclusion : parentID or documentID is null ");
			}
			st.setString(1, parentActivityID);
			st.setString(2, childActivityID);

			st.execute();

			if (st.getReturnCode() == 2) {

				debug(sourceMethod, " >>> Envelope Inclusion entry already created ");

			}

			if (st.getReturnCode() == 0) {
				debug(sourceMethod,
						">>> Created an envelope inclusion for the BDO with id = "
								+ childActivityID + " parentID = "
								+ parentActivityID);
			}

			if ((st.getReturnCode() != 0) && (st.getReturnCode() != 2)) {
				if (LOGGER.isLoggable(sourceClass, 1))
					error(sourceMethod,
							"LG_ENVELOPE_INCLUSIONI failed with error = "
									+ st.getReturnCode());
				throw new SQLException(
						"LG_ENVELOPE_INCLUSIONI failed with error = "
								+ st.getReturnCode());
			}

		} catch (Exception e) {
			failed = true;
			error(sourceMethod,
					"Error while trying to log the envelope inclusion. Exception is :  "
							+ VMSLog.getStackTrace(e));
			logFailureEvent(doc, e);
			throw e;
		} finally {
			try {
				if (failed
						|| LOGGER.isLoggable(sourceClass, 4)) {
					List arglist = new Vector();
					arglist.add(getDebugNamedStrArg(
							"ParentActivityID",
							doc
									.getValue("BCG_ENVELOPE_ACTIVITYID")));
					arglist.add(getDebugNamedStrArg("ChildActivityID", doc
							.getParentID()));
					getDebugNamedProcCall(4,
							"LG_ENVELOPE_INCLUSIONI", arglist, failed);
				}
			} catch (Exception ex) {
				debug(sourceMethod, ex.toString());
			}
			try {
				if (st != null)
					st.close();
			} catch (SQLException ex) {
				error(sourceMethod, ex.getMessage());
			}
		}
	}

	/**
	 * Marks this document's batch entry complete in two calls. CF_BATCHCONTENTSS reads the entry's
	 * ORDERING and ROWTS for BCG_BATCHID and the VUID, and CF_BATCHCONTENTSU writes them back with
	 * status 1. A missing batch id or VUID, return code 3 or a missing result set returns without
	 * updating. An update error whose message contains one of two no-data texts is also ignored.
	 */
	private void markBatchStatusAsComplete(Connection conn, BusinessDocument doc)
			throws Exception {
		String sourceMethod = "markBatchStatusAsComplete";
		debug(sourceMethod, ">>> markBatchStatusAsComplete ");
		String batchId = doc.getValue("BCG_BATCHID");
		String vuId = doc.getVUID();

		CallableStatementWrapper st = null;
		int Ordering = -1;
		int RowTS = -1;
		try {

			// The lookup statement is obtained before the null check, so the finally block below
			// still closes it when the method returns early.
			st = DBManager.getStatement("CF_BATCHCONTENTSS", 1, 0, 2, conn);
			if (batchId == null || vuId == null) {
				error(sourceMethod, "CF_BATCHCONTENTSS failed. BatchID or VUID is null");
				return;
			}
			st.setString(1, batchId);
			st.setString(2, vuId);
			st.execute();
			debug(sourceMethod, "Return Code value is :" + st.getReturnCode());
			if (st.getReturnCode() == 3) {
				debug(sourceMethod, "Return Code 3: CF_BATCHCONTENTSS :No data found for VUID:" + vuId
						+ " and Batch Id:" + batchId);
				return;
			} else if (st.getReturnCode() == 0 || st.getReturnCode() == 3) {
				// Got OrderingVal
				ResultSet rset = st.getResultSet();
				if (rset != null) {
					if (rset.next()) {
						// With no row, Ordering and RowTS stay -1 and are sent to the update as
						// -1.
						Ordering = rset.getInt("ORDERING");
						RowTS = rset.getInt("ROWTS");
					}

				} else {
					debug(sourceMethod, "Checking Result Set: CF_BATCHCONTENTSS :No data found for VUID:" + vuId
							+ " and Batch Id:" + batchId);
					return;
				}
			} else {
				throw new SQLException("CF_BATCHCONTENTSS failed with error = " + st.getReturnCode());
			}
		} catch (SQLException ex) {
			error(sourceMethod,
					"Error while trying to mark batch status as complete. Exception is :  "
							+ VMSLog.getStackTrace(ex));
			logFailureEvent(doc, ex);
			throw ex;
		} finally {
			if (st != null)
				st.closeNoException();
		}
		// finished finding batch-specific information

		boolean failed = false;
		CallableStatementWrapper stUpdate = null;
		try {
			
			stUpdate = DBManager.getStatement("CF_BATCHCONTENTSU", 1, 0, 5, conn);
			int status = 1; // 1 is completed
			stUpdate.setString(1, batchId);
			stUpdate.setString(2, vuId);
			stUpdate.setInt(3, Ordering);
			stUpdate.setInt(4, status);
			stUpdate.setInt(5, RowTS);
			stUpdate.execute();

			debug(sourceMethod, ">>> Updated the batch status as complete for VUID = " + vuId
					+ " and batchId = " + batchId);
		} catch (Exception e) {
			String db2Message = "Zero rows were Updated / Deleted";
			String oracleMessage = "No Data Found";
			String expMessage = e.getMessage();
			// The two no-data texts are matched against the exception message ignoring case; a
			// match ends the method quietly.
			if (expMessage.toUpperCase().indexOf(db2Message.toUpperCase()) > 0
					|| expMessage.toUpperCase().indexOf(oracleMessage.toUpperCase()) > 0) {
				debug(sourceMethod,
						"Exception in Batch Status Update: No data found for VUID:" + vuId
								+ " and Batch Id:" + batchId);
				return;

			}
			failed = true;
			error(sourceMethod,
					"Error while trying to mark batch status as complete. Exception is :  "
							+ VMSLog.getStackTrace(e));
			logFailureEvent(doc, e);
			throw e;
		} finally {
			try {
				if (failed || LOGGER.isLoggable(sourceClass, 4)) {
					List arglist = new Vector();
					arglist.add(getDebugNamedStrArg("BatchID", doc
							.getValue("BCG_BATCHID")));
					arglist.add(getDebugNamedStrArg("VUID", doc.getVUID()));
					arglist.add(getDebugNamedIntArg("Ordering", "0"));
					arglist.add(getDebugNamedIntArg("Status", "1"));
					arglist.add(getDebugNamedIntArg("RowTs", "0"));
					getDebugNamedProcCall(4, "CF_BATCHCONTENTSU",
							arglist, failed);
				}
			} catch (Exception ex) {
				if (LOGGER.isLoggable(sourceClass, 1))
					error(sourceMethod, ex.toString());
			}
			try {
				if (stUpdate != null)
					stUpdate.close();
			} catch (SQLException ex) {
				error(sourceMethod, ex.getMessage());
			}
		}

	}

	/**
	 * Binds a string as INTEGER. Null gives INTEGER NULL, and a non-numeric value is logged as an
	 * error and also bound as NULL instead of failing the call. Example: "42" binds 42 and "4x"
	 * binds NULL.
	 */
	private void setInt(CallableStatementWrapper st, int index, String value)
			throws SQLException {
		String sourceMethod = "setInt";
		if (value == null) {
			st.setNull(index, Types.INTEGER);
		} else {

			try {
				st.setInt(index, Integer.parseInt(value));
			} catch (NumberFormatException ne) {
				error(sourceMethod, VMSLog.getStackTrace(ne));
				st.setNull(index, Types.INTEGER);
			}
		}
	}

	/**
	 * Same as setInt for BIGINT values such as message lengths: "1048576" binds that long, while
	 * null or non-numeric binds BIGINT NULL.
	 */
	private void setLong(CallableStatementWrapper st, int index, String value)
			throws SQLException {
		String sourceMethod = "setLong";
		if (value == null) {
			st.setNull(index, Types.BIGINT);
		} else {
			try {
				st.setLong(index, Long.parseLong(value));
			} catch (NumberFormatException ne) {
				error(sourceMethod, VMSLog.getStackTrace(ne));
				st.setNull(index, Types.BIGINT);
			}
		}
	}

	/**
	 * Binds a Timestamp with a Calendar in the JVM's default time zone, or TIMESTAMP NULL when the
	 * value is null.
	 */
	private void setTimestamp(CallableStatementWrapper st, int index, Timestamp value)
			throws SQLException {
		Calendar myCal = Calendar.getInstance(TimeZone.getDefault());
		if (value == null) {
			st.setNull(index, Types.TIMESTAMP);
		} else {
			st.setTimestamp(index, value, myCal);
		}
	}

	/**
	 * Renders a value for the argument dump as the parsed integer, or the word null when the value
	 * is absent or non-numeric; "007" prints as 7.
	 */
	private String getDebugIntArg(String value) {
		if (value == null) {
			return "null";
		} else {
			try {
				return "" + Integer.parseInt(value);
			} catch (NumberFormatException ne) {
				return "null";
			}
		}
	}

	/**
	 * Long counterpart of getDebugIntArg, used for message lengths.
	 */
	private String getDebugLongArg(String value) {
		if (value == null) {
			return "null";
		} else {
			try {
				return "" + Long.parseLong(value);
			} catch (NumberFormatException ne) {
				return "null";
			}
		}
	}

	/**
	 * Writes a debug entry only when level 4 is loggable for this class; callers build their text
	 * before this check.
	 */
	private void debug(String sourceMethod, String msg) {
		if (LOGGER.isLoggable(sourceClass, 4))
			LOGGER.debug(sourceClass, sourceMethod, msg);
	}

	/**
	 * Writes an error entry only when level 1 is loggable for this class.
	 */
	private void error(String sourceMethod, String msg) {
		if (LOGGER.isLoggable(sourceClass, 1))
			LOGGER.error(sourceClass, sourceMethod, msg);
	}

	/**
	 * Shows a value in single quotes for SQL display, or as the bare word null.
	 */
	private String getDebugStrArg(String value) {
		return value == null ? "null" : ("'" + value + "'");
	}

	/**
	 * Formats one named argument as name => 'value' or name => null; the padded names callers pass
	 * keep the arrows aligned.
	 */
	private String getDebugNamedStrArg(String par, String value) {
		return par + " => " + (value == null ? "null" : ("'" + value + "'"));
	}

	/**
	 * Named form of getDebugIntArg: name => 42, or name => null for absent or non-numeric values.
	 */
	private String getDebugNamedIntArg(String par, String value) {
		return par + " => " + getDebugIntArg(value);
	}

	/**
	 * Named form of getDebugLongArg, used for the length parameters.
	 */
	private String getDebugNamedLongArg(String par, String value) {
		return par + " => " + getDebugLongArg(value);
	}

	/**
	 * Shows an epoch-milliseconds string as a to_timestamp call on its Timestamp.toString form,
	 * which uses the default time zone. A non-numeric value throws, and the callers' try around
	 * the whole dump catches it.
	 */
	private String getDebugNamedTSArg(String par, String value) {
		return par
				+ " => "
				+ (value == null ? "null"
						: ("to_timestamp('"
								+ new Timestamp(Long.parseLong(value))
								+ "', 'YYYY-MM-DD hh24:mi:ssxFF')"));
	}

	/**
	 * 
	 * PLSQL TEST PROGRAMS VARIABLE v1 NUMBER; VARIABLE v2 NUMBER; VARIABLE v3
	 * NUMBER; EXECUTE LG_CLIENT_STARTUPI(:v1, :v2);
	 * 
	 */

	private void getDebugProcCall(int style, String procName, List arglist,
			boolean failed) {
		String sourceMethod = "getDebugProcCall";
		try {
			// Builds a positional PL/SQL block: bind-variable declarations, :v1 for the return
			// code, 0 for the debug flag, the cursor binds for the style, then the arguments in
			// list order.
			StringBuffer sb = new StringBuffer();
			sb.append("\nVariable v1 number;\n");
			sb.append("\nVariable v2 REFCURSOR;\n");
			if (style == 2)
				sb.append("\nVariable v3 REFCURSOR;\n");
			sb.append("BEGIN\n");
			sb.append(procName);
			sb.append(" (");
			sb.append(":v1"); // RETURNCD
			sb.append(", 0"); // DEBUGFLG

			if (style == 2)
				sb.append(", :v2");
			if (style == 3)
				sb
						.append(", :v2");

			if (style == 2)
				sb.append(", :v3");
			Iterator it = arglist.iterator();
			while (it.hasNext()) {
				sb.append(", ");
				String s = (String) it.next();
				sb.append(s);
			}
			if (style == 1)
				sb.append(", :v2);\n");
			if (style == 2)
				sb.append(" );\n");
			if (style == 3)
				sb.append(" );\n");
			sb.append("END;\n");
			if (failed)
				error(sourceMethod, sb.toString());
			else
				debug(sourceMethod, sb.toString());
		} catch (Exception ex) {
			debug(sourceMethod, ex.toString());
		}
	}

	/**
	 * 
	 * PLSQL TEST PROGRAMS VARIABLE P_RETURNCD NUMBER; VARIABLE RC1 REFCURSOR;
	 * VARIABLE RC2 REFCURSOR; VARIABLE P_SQLERRM REFCURSOR; BEGIN
	 * LG_CLIENT_STARTUPI (P_RETURNCD => :P_RETURNCD , DEBUGFLG => 0 ,
	 * RC1 =>:RC1 ); END;
	 * 
	 */
	// 1= standard proc call.
	// 2=special version with two RESULT sets.
	// 3=special version with 1 RESULT set that has NO value.
	// 4= special version with NO RESULT SET
	// 5=special version with RESULT set p_sqlerrnm.
	private void getDebugNamedProcCall(int style, String procName, List arglist,
			boolean failed) {
		String sourceMethod = "getDebugNamedProcCall";
		try {
			// Example for style 4 with one argument: "Variable P_RETURNCD number; BEGIN NAME
			// (P_RETURNCD => :P_RETURNCD, P_DEBUGFLG => 0, P_VUID => 'v1' ); END;". Style 1
			// declares RC1 and ends with RC1 => :RC1, styles 2 and 3 bind RC1 (and RC2 for 2)
			// right after the debug flag, and style 5 binds P_SQLERRM there.
			StringBuffer sb = new StringBuffer();
			sb.append("\nVariable P_RETURNCD number;\n");

			if ((style != 4) && (style != 5)) {
				sb.append("Variable RC1 REFCURSOR;\n");
			}

			if (style == 2)
				sb.append("Variable RC2 REFCURSOR;\n");

			if (style == 5) {
				sb.append("Variable P_SQLERRM REFCURSOR;\n");
			}

			sb.append("BEGIN\n");
			sb.append(procName);
			sb.append(" (P_RETURNCD => :P_RETURNCD,\n");
			sb.append("  P_DEBUGFLG => 0");

			if ((style == 2) || (style == 3))
				sb.append(",\n  RC1 => :RC1");
			if (style == 2)
				sb.append(",\n  RC2 => :RC2");
			if (style == 5)
				sb.append(",\n  P_SQLERRM => :P_SQLERRM");

			Iterator it = arglist.iterator();
			while (it.hasNext()) {
				sb.append(",\n  ");
				String s = (String) it.next();
				sb.append(s);
			}
			if (style == 1)
				sb.append(",\n  RC1 => :RC1);\n");
			else
				sb.append(" );\n");
			sb.append("END;\n");

			// The block is printed as an error entry for failed calls and otherwise as a debug
			// entry.
			if (failed)
				error(sourceMethod, sb.toString());
			else
				debug(sourceMethod, sb.toString());
		} catch (Exception ex) {
			debug(sourceMethod, ex.toString());
		}

	}

	/**
	 * This method returns a connection or fires an SQLException
	 * 
	 * @return Connection
	 */
	private Connection getConnection() throws SQLException {
		String sourceMethod = "getConnection";
		Connection conn;
		try {
			// Any exception from DBManager, and a null connection, are reported as an SQLException
			// that carries only the caught exception's text.
			conn = com.ibm.bcg.co.db.DBManager.getConnection();
			if (conn == null)
				throw new SQLException("null returned");
			return conn;
		} catch (Exception e) {
			debug(sourceMethod, "failed to get db connection because: "
					+ e.toString());
			throw new SQLException(e.toString());
		}
	}

	/**
	 * 
	 * @param conn
	 */
	private void resetConnToDefaults(Connection conn) {
		String sourceMethod = "resetConnToDefaults";
		try {
			// Called from the finally block of every log overload; a null connection or a failing
			// setAutoCommit is only debug-logged, so it never masks the exception being thrown.
			conn.setAutoCommit(true);
		} catch (Exception e) {
			debug(sourceMethod, "resetConnToDefaults error:" + e.toString());
			// ignore
		}
	}

	/**
	 * Splits on any character of sep with StringTokenizer, which skips empty fields: "a||b" gives
	 * [a, b]. Callers run fixEmptyArgs first so empty positions are kept.
	 */
	private String[] parse(String s, String sep) {
		StringTokenizer st = new StringTokenizer(s, sep);
		String[] result = new String[st.countTokens()];
		for (int i = 0; i < result.length; i++)
			result[i] = st.nextToken();
		return result;
	}

	/**
	 * Replaces the second | of each adjacent pair with " | " so a later split keeps the empty
	 * field as a blank token. Example: "a||b" becomes "a| | b", which splits to [a, " ", " b"].
	 * "a|||b" becomes "a| | |b", because the replaced token no longer equals the next |.
	 */
	private String fixEmptyArgs(String argsIn) {
		String separators = "|"; // the Msg Substitution char
		StringTokenizer tokens = new StringTokenizer(argsIn, separators, true); // intersperse
		// with
		// separators
		String prevToken = null;
		String t = null;
		StringBuffer elemList = new StringBuffer();
		while (tokens.hasMoreTokens()) {
			prevToken = t;
			t = tokens.nextToken();
			if (!t.equals(prevToken))
				elemList.append(t);
			else if (t.equals(prevToken) && separators.indexOf(t) != -1) {
				t = " " + separators + " ";
				elemList.append(t);
			}
		}
		return elemList.toString();
	}

	/**
	 * Records an exception as a 240701 Error event in the In Process state, carrying the
	 * document's values and the exception message as both StackTrace and ArgumentString. It is
	 * written through log(String, Message), which obtains and commits its own connection. A null
	 * message adds no stack-trace row. SQL failures are only logged, so the writer that called
	 * this still rethrows its own exception.
	 */
	private void logFailureEvent(BusinessDocument doc, Exception e) {
		String sourceMethod = "logFailureEvent";
		try {
			Message mess = new Message("240701", "In Process",
					"Error");
			mess.setDocumentValues(doc);
			mess.setValue("StackTrace", e.getMessage());
			mess.setValue("ArgumentString", e.getMessage());
			log("logFailureEvent", mess);
		} catch (SQLException ex) {
			error(sourceMethod,
					"Error while trying to log a failure event. Exception is :  "
							+ VMSLog.getStackTrace(e));
		}
	}

    /**
     * Uses the original file's last-modified time, or the current time when there is no document
     * or no file.
     */
    private Timestamp getReceivedDocTimeStamp(BusinessDocument vcDoc) {
        String sourceMethod = "getReceivedDocTimeStamp";

        debug(sourceMethod, "Calling getReceivedTimeStamp");
        if (vcDoc == null) {
            return new Timestamp(System.currentTimeMillis());
        }
        Timestamp ts = null;
        if (vcDoc.getOriginalFile() != null) {
            ts = new Timestamp(vcDoc.getOriginalFile().lastModified());
            debug(sourceMethod, "original File found : TimeStamp is" + ts.getTime());

        } else {
            ts = new Timestamp(System.currentTimeMillis());
            debug(sourceMethod, "original File not found : TimeStamp is" + ts.getTime());
        }

        debug(sourceMethod, "Exiting getReceivedTimeStamp");
        return ts;
    }

    /**
     * Logs an EBMSSponsorStateLog entry on the caller's connection for the given next action,
     * which log passes as MSGNOTSENT. The initiator and From business id are the document's To
     * partner, and the To business id is its From partner. The document id fills both document-id
     * fields and status is 1. A missing DestinationType sets destination and usage to Production.
     */
    private void generateXMLEvent(Connection conn, BusinessDocument vcDoc, String nextAction) throws BcgException, InstantiationException, IllegalAccessException, SQLException {
        String sourceMethod = "generateXMLEvent";

        LOGGER.entry(sourceClass, "generateXMLEvent", "--Entering generateXMLEvent in LogDB  --");
        //Constructing the EBMSSponsorStateLog based on the BusinessDocument Info.
        EBMSSponsorStateLog sponsor = new EBMSSponsorStateLog();
        sponsor.initDuns = vcDoc.getValue("ToPartnerBusinessId");
        sponsor.frBusinessId = vcDoc.getValue("ToPartnerBusinessId");
        sponsor.toBusinessId = vcDoc.getValue("FromPartnerBusinessId");

        sponsor.procInstId = vcDoc.getValue("ProcessId");
        sponsor.nextActCd = nextAction;
        sponsor.thisDocId = vcDoc.getValue("DocumentId");
        sponsor.systemMsgId = vcDoc.getValue("DocumentId");
        sponsor.statusCd = 1;
        sponsor.inboundVuid = vcDoc.getVUID();

        // Destination type defaults to Production when the document has none.
        String destType = vcDoc.getValue("DestinationType");
        if (destType == null) {
            sponsor.destType = "Production";
            sponsor.glbUsageCd = "Production";
        } else {
            sponsor.destType = destType;
            sponsor.glbUsageCd = destType;
        }

        // Persist the sponsor state log.
        sponsor.log(conn);
        LOGGER.exit(sourceClass, "generateXMLEvent", "--Exiting generateXMLEvent in LogDB--");
    }

    /**
     * Updates the RM state row for the document's ProcessId and DocumentId through
     * BP_RM_STATE_HDRU_AH1, on a connection it gets from DBManager and closes itself, outside the
     * caller's transaction. Of 29 values only the process id, document id (15) and status (23) are
     * set. The rest are NULL typed as VARCHAR (12), INTEGER (4) or TIMESTAMP (93). Any exception
     * is logged and marks the document Failed instead of propagating; a non-zero return code is
     * only debug-logged.
     */
    private void updateRMTables(BusinessDocument doc, int status) {
        String sourceMethod = "updateRMTables";
        Connection transConn = null;
        CallableStatementWrapper st = null;
        // Initialize the Connection.
        try {
            transConn = DBManager.getConnection();
            st = DBManager.getStatement("BP_RM_STATE_HDRU_AH1", 1, 0, 29, transConn);
            st.setString(1, doc.getValue("ProcessId"));
            st.setNull(2, 12);
            st.setNull(3, 12);
            st.setNull(4, 12);
            st.setNull(5, 12);
            st.setNull(6, 12);
            st.setNull(7, 12);
            st.setNull(8, 12);
            st.setNull(9, 12);
            st.setNull(10, 12);
            st.setNull(11, 12);
            st.setNull(12, 12);
            st.setNull(13, 12);
            st.setNull(14, 12);
            st.setString(15, doc.getValue("DocumentId"));
            st.setNull(16, 4);
            st.setNull(17, 93);
            st.setNull(18, 93);
            st.setNull(19, 4);
            st.setNull(20, 4);
            st.setNull(21, 4);
            st.setNull(22, 4);
            st.setInt(23, status);
            st.setNull(24, 4);
            st.setNull(25, 4);
            st.setNull(26, 93);
            st.setNull(27, 12);
            st.setNull(28, 12);
            st.setNull(29, 12);

            debug(sourceMethod, "going to execute the query");
            st.execute();
            st.getResultSet();
            int returnCode = st.getReturnCode();
            if (returnCode == 0) {
                debug(sourceMethod, "Successfully updated the DB tables");
            } else {
                debug(sourceMethod, "Unable to update the DB tables" + returnCode);
            }
        } catch (Exception e) {
            if (LOGGER.isLoggable(sourceClass, 1)) {
                error(sourceMethod, "Exception Occured while validating the message sequence" + e);
            }
            doc.setDocumentState("Failed");
        } finally {
            if (st != null)
                st.closeNoException();
            if (transConn != null) {
                try {
                    transConn.close();
                } catch (SQLException e) {
                    debug(sourceMethod, e.getMessage());
                }
            }
        }
        debug(sourceMethod, "Exiting");
    }

    /**
     * Reads the message store setting from the given document attribute.
     * Returns true when the attribute is absent.
     */
    private boolean getMessageStoreConfig(String msgStoreAttr, BusinessDocument doc) {
        String sourceMethod = "getMessageStoreConfig";

        // The defaults mean an absent attribute counts as yes. Only "yes" or "y" in any case keeps
        // message storing on; every other value, including an empty one, turns it off. Example:
        // "Y" gives true and "no" gives false.
        boolean isMsgStore = true;
        String valMsgStore = "y";
        DebugLogger.debug(sourceClass, sourceMethod, "Checking for msg store attribute:" + msgStoreAttr);
        if (doc.getValue(msgStoreAttr) != null) {
            // read the value for the given attribute
            valMsgStore = doc.getValue(msgStoreAttr);
        }
        if (valMsgStore != null) {
            DebugLogger.debug(sourceClass, sourceMethod, "value for msg store attribute on doc:" + valMsgStore);
            if (valMsgStore.equalsIgnoreCase("YES") || valMsgStore.equalsIgnoreCase("Y")) {
                valMsgStore = "y";
                DebugLogger.debug(sourceClass, sourceMethod, "Internal value set to yes:");

            } else {
                valMsgStore = "n";
                DebugLogger.debug(sourceClass, sourceMethod, "Internal value set to no:");
            }
            DebugLogger.debug(sourceClass, sourceMethod, "value set for message store attribute " + msgStoreAttr + "is:" + valMsgStore);
            isMsgStore = valMsgStore.equalsIgnoreCase("y");
            DebugLogger.debug(sourceClass, sourceMethod, "updated isMsgStore to: " + isMsgStore);
        }
        DebugLogger.debug(sourceClass, sourceMethod, "returning isMsgStore with value of : " + isMsgStore);
        return isMsgStore;
    }

    /**
     * This method updates the MDN state key of the AS message.
     * @param vcDoc
     */
    private void logASMDNState(BusinessDocument vcDoc) throws Exception {
        String sourceMethod = "logASMDNState";
        debug(sourceMethod, "\nlogASMDNState");
        boolean failed = false;
        CallableStatementWrapper st = null;
        // Sends MDN_STATE_KEY to the AS header identified by PackageInitPartnerBusinessId and
        // InitASMessageID, with 1 third; an absent key binds INTEGER NULL. The method takes no
        // connection, so the statement comes from the four-argument getStatement rather than the
        // end-state connection. Errors are logged and dropped.
        try {
            st = DBManager.getStatement("LG_AS_HDRU_AH1", 0, 0, 4);
            st.setString(1, vcDoc.getValue("PackageInitPartnerBusinessId"));
            st.setString(2, vcDoc.getValue("InitASMessageID"));
            st.setInt(3, 1);

            String mdnKey = vcDoc.getValue("MDN_STATE_KEY");
            if (mdnKey != null)
                st.setInt(4, Integer.parseInt(mdnKey));
            else
                st.setNull(4, 4);
            st.execute();
        } catch (Exception e) {
            failed = true;
            error(sourceMethod, "Error occurred while Updating the MDN State Key :" + e);
            return;
        } finally {
            if (st != null)
                st.closeNoException();
        }
    }

}
