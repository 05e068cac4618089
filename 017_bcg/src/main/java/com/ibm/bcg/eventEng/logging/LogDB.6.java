package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

/**
 * Performs logging functions to the database. The error conditions that may arise here are:
 * (a) duplicate key exception
 * (b) any other sql exception
 */
public class LogDB {

  private static final String sourceClass = LogDB.class.getName();

  private static final BCGLogger LOGGER =
      LoggerFactory.getLoggerInstance (sourceClass);



  /**
   * Writes the AS header row through LG_AS_HDRI_ah1. isFrom picks the From or To packaging name
   * and version. A duplicate key is logged and swallowed. Any other failure raises a failure event
   * and is rethrown.
   */
  private void logAS (boolean isFrom,
                      Connection conn,
                      BusinessDocument doc)
  throws Exception {

    final String sourceMethod = "logAS";
    debug(sourceMethod, "\nlogAS()");
    boolean failed = false;
    // Without both keys no row is written and the method returns quietly rather than failing.
    if ( (doc.getValue ("PackageInitPartnerBusinessId") == null) ||
        (doc.getValue ("InitASMessageID") == null)) {
      debug(sourceMethod, "Missing PackageInitPartnerBusinessId or " +
            doc.getValue ("InitASMessageID") + ". logAS skipped");
      return;
    }
    com.ibm.bcg.co.db.CallableStatementWrapper st = null;
    boolean
      isResend = (doc.getValue ("Resend") != null);
    debug(sourceMethod, "isResend flag" + isResend);
    try {

        st = com.ibm.bcg.co.db.DBManager.getStatement ( "LG_AS_HDRI_ah1", 0, 1, 14, conn);

        String
          mrf = ( (String) doc.getValue ("MDNRequiredFlag")),
          mdnKey = ( (String) doc.getValue ("MDN_STATE_KEY"));

        // Only "true" in any case sets the flag; null or any other text binds 0.
        boolean
          mrfb = ( (mrf != null) && (mrf.equalsIgnoreCase ("true")));

        st.setString (1, (String) doc.getValue ("PackageInitPartnerBusinessId"));
        st.setString (2, (String) doc.getValue ("InitASMessageID"));
        st.setString (3, (String) doc.getValue ("PackageFromPartnerBusinessId"));
        st.setString (4, (String) doc.getValue ("PackageToPartnerBusinessId"));
        // ReceivedDocumentTimestamp is read as epoch milliseconds, so "1000" binds one second past
        // the epoch. A non-numeric value throws NumberFormatException, which takes the generic
        // failure path.
        setTimestamp(st, 5,
                     (doc.getValue ("ReceivedDocumentTimestamp") != null) ?
                     new Timestamp (Long.parseLong ( (String)
                                                    doc.getValue ("ReceivedDocumentTimestamp"))) :
                     getReceivedDocTimeStamp (doc));
        st.setString (6, isFrom ? ( (String) doc.getValue ("FromPackagingName")) :
                      ( (String) doc.getValue ("ToPackagingName")));
        st.setString (7, isFrom ? ( (String) doc.getValue ("FromPackagingVersion")) :
                      ( (String) doc.getValue ("ToPackagingVersion")));
        st.setString (8, doc.getParentID());
        st.setString (9, doc.getVUID());
        st.setString (10, ( (String) doc.getValue ("ASMessageId")));
        st.setString (11, ( (String) doc.getValue ("DispositionText")));
        st.setString (12, ( (String) doc.getValue ("MDN_URI")));
        st.setInt (13, mrfb ? 1 : 0);
        if (mdnKey != null) {
          // A non-numeric MDN_STATE_KEY throws here. An absent key binds SQL NULL.
          st.setInt (14, Integer.parseInt (mdnKey));
        }
        else {
          st.setNull (14, Types.INTEGER);
        }

        // Parameter 1 is both an input and the output slot. After execute it holds the procedure's
        // error message.
        st.registerOutParameter (1, Types.VARCHAR);

        st.execute();
        String errMsg = st.getString (1);
        // On a resend, return code 2 is accepted. Any other non-zero code becomes an SQLException
        // carrying the message.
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
	catch (com.ibm.websphere.ce.cm.DuplicateKeyException dke) {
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
      // The parameter dump has its own try so that a failure here cannot hide the original
      // exception or skip closing the statement.
      try {
          // A failed call always dumps its parameters. A successful one dumps them only when level
          // 4 is loggable.
          if (failed || LOGGER.isLoggable (sourceClass, 4)) {
        	  List arglist = new Vector();
        	  arglist.add(getDebugStrArg2("P_INITBUSINESSID    ", (String) doc.getValue ("PackageInitPartnerBusinessId")));
        	  arglist.add(getDebugStrArg2("P_INITASMESSAGEID   ", (String) doc.getValue ("InitASMessageID") ));
        	  arglist.add(getDebugStrArg2("P_FRBUSINESSID      ", (String) doc.getValue ("PackageFromPartnerBusinessId")));
        	  arglist.add(getDebugStrArg2("P_TOBUSINESSID      ", (String) doc.getValue ("PackageToPartnerBusinessId")) );
        	  arglist.add(getDebugTSArg2("P_RCVDOCTS          ", doc.getValue ("ReceivedDocumentTimestamp")));
        	  arglist.add(getDebugStrArg2("P_PACKAGENAME      ", isFrom ? ( (String) doc.getValue ("FromPackagingName")) :
        			        ( (String) doc.getValue ("ToPackagingName"))));
        	  arglist.add(getDebugStrArg2("P_PACKAGEVER       ", isFrom ? ( (String) doc.getValue ("FromPackagingVersion")) :
        			        ( (String) doc.getValue ("ToPackagingVersion"))));
        	  arglist.add(getDebugStrArg2("P_ACTIVITYID        ", doc.getParentID()));
        	  arglist.add(getDebugStrArg2("P_VUID              ", doc.getVUID()));
        	  arglist.add(getDebugStrArg2("P_ASMESSAGEID       ", ( (String) doc.getValue ("ASMessageId"))));
        	  arglist.add(getDebugStrArg2("P_DISPTEXT          ", ( (String) doc.getValue ("DispositionText"))));
        	  arglist.add(getDebugStrArg2("P_MDNURI            ", ( (String) doc.getValue ("MDN_URI"))));

              String
              mrf1 = ( (String) doc.getValue ("MDNRequiredFlag"));

              boolean
              mrfb1 = ( (mrf1 != null) && (mrf1.equalsIgnoreCase ("true")));

            arglist.add(getDebugIntArg2("P_MDNREQUIREDFLG    ", mrfb1 ? "" + 1 : "" + 0));
            arglist.add(getDebugStrArg2("P_MDNSTATEKEY            ",((String) doc.getValue ("MDN_STATE_KEY"))));

            getDebugProcCall2(5, "LG_AS_HDRI_ah1", arglist, failed);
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
   * Writes the activity detail row through LG_ACTIVITY_DTLI_ah1. A unique-constraint error counts
   * as already logged. Other failures raise a failure event and are rethrown.
   */
  private void  logActivityDetail (Connection conn, BusinessDocument doc) throws Exception {
    final String sourceMethod = "logActivityDetail";
    debug(sourceMethod, "\nlogActivityDetail()");
    boolean failed = false, isSync = false;

    CallableStatementWrapper st = null;
    try {
    	st =	(CallableStatementWrapper) com.ibm.bcg.co.db.DBManager.getStatement (
                "LG_ACTIVITY_DTLI_ah1", 0, 0, 12, conn);
        String
            getSyncResp = (String) doc.getValue ("GetSynchronousResponse"),
            respUrl = (String) doc.getValue ("ResponseURL"),
            syncRespToHub = (String) doc.getValue ("SyncRespToHub"),
            replyToMsgID = (String) doc.getValue ("ReplyToMessageId");
        // RequiredsyncReply is used only when GetSynchronousResponse is absent.
        if (getSyncResp == null) {
          getSyncResp = (String) doc.getValue ("RequiredsyncReply");
        }

        debug(sourceMethod, "isSync = (getSyncResp != null || respUrl != null || syncRespToHub != null) || replyToMsgID != null" + isSync);
        boolean isRespSync = false;
        if (getSyncResp != null &&
            (getSyncResp.equalsIgnoreCase ("yes") || getSyncResp.equalsIgnoreCase ("true"))) {
          isRespSync = true;
        }
        // Synchronous if the reply flag is "yes" or "true" in any case, or if ResponseURL or
        // SyncRespToHub is present at all.
        isSync = isRespSync || respUrl != null || syncRespToHub != null;

        st.setString (1, doc.getParentID()); //activityId
        st.setString (2, doc.getVUID()); //vuid
        // A parent ID equal to the VUID marks the header-level record (1).
        st.setInt (3, (doc.getParentID() != null && doc.getParentID().equals (doc.getVUID())) ? 1 : 0);
        // Missing lengths default to the original file's length. They are stored back on the
        // document, so later readers see them too.
        if ( ( (String) doc.getValue ("MsgLengthIncHeaders")) == null) {
          doc.setValue ("MsgLengthIncHeaders",
                        String.valueOf (doc.getOriginalFile().length()));
        }
        if ( ( (String) doc.getValue ("content-length")) == null) {
          doc.setValue ("content-length", String.valueOf (doc.getOriginalFile().length()));
        }
        setLong (st, 4, (String) doc.getValue ("MsgLengthIncHeaders")); //msgLen
        setLong (st, 5, (String) doc.getValue ("content-length")); //contentlen
        st.setString (6, (String) doc.getValue ("DocTypeCode")); //documentTypeCode
        st.setInt (7, isSync ? 1 : 0); //synchFlg
        setInt (st, 8, (String) doc.getValue("OutboundGatewayId"));
        String docDirection = (String) doc.getValue("DOC_DIRECTION");
        // A missing direction counts as inbound. Only the exact, case-sensitive "Out" binds 1.
        if(docDirection == null)
        	docDirection = "In";
        st.setInt (9, (docDirection.equals("Out")?1:0));
        st.setString (10, doc.getValue ("x-aux-in-file-name"));
        // The record whose parent ID equals its VUID takes the inbound encoding. Every other
        // record takes the outbound one.
        if(doc.getParentID().equals(doc.getVUID()))
			st.setString (11, (String) doc.getValue ("InboundEncoding"));
		else
			st.setString (11, (String) doc.getValue ("OutboundEncoding"));
        boolean notTranslated = doc.getVUID().equals(doc.getParentID());
        boolean msgStoreReqd = false;
        // The same parent/VUID equality chooses between the FR and TO message-store settings.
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
            // The web box row is tagged only after a successful insert. The duplicate path below
            // skips it.
            if(isWebBoxRequest(doc))
            insertActivityIDToWebBox(conn,doc);

          }
        }
        catch (Exception e){
          // The exception thrown for a non-zero return code does not contain this text, so it is
          // rethrown.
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
          // A failed call always dumps its parameters. A successful one dumps them only when level
          // 4 is loggable.
          if (failed || LOGGER.isLoggable (sourceClass, 4)) {
              List arglist = new Vector();
              arglist.add(getDebugStrArg2("P_ACTIVITYID      ", doc.getParentID()));
              arglist.add(getDebugStrArg2("P_VUID            ", doc.getVUID()));
              arglist.add(getDebugIntArg2("P_HDRFLG          ", (doc.getParentID() != null && doc.getParentID().equals (doc.getVUID())) ? "" + 1 : "" + 0 ));
              arglist.add(getDebugLongArg2("P_MSGRAWLENGTH    ", (String) doc.getValue ("MsgLengthIncHeaders")));
              arglist.add(getDebugLongArg2("P_MSGCONTENTLENGTH", (String) doc.getValue ("content-length")));
              arglist.add(getDebugStrArg2("P_DOCTYPECD       ", (String) doc.getValue ("DocTypeCode")));
              arglist.add(getDebugIntArg2("p_SYNCHRONOUSFLG       ", isSync? ""+1 : ""+0));
              arglist.add(getDebugIntArg2("p_GATEWAYID", doc.getValue("OutboundGatewayId")));
              arglist.add(getDebugIntArg2("p_DOCUMENTDIRECTION", doc.getValue("DOC_DIRECTION")));

              getDebugProcCall2(4, "LG_ACTIVITY_DTLI_ah1", arglist, failed);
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
    // A null connection makes this a no-op. The connection is never closed here because the caller
    // owns it.
    final String methodName = "insertActivityIDToWebBox";
    PreparedStatement ps = null;
    String messageID = (String) doc.getAttribute("Message-ID");
    debug(methodName, "Updating message state: " + messageID);
    try {
      if (repConn != null) {
        if (DebugLogger.isDebugEnabled(sourceClass)) {
          debug(methodName, "Repository connection obtained");
        }
        //Prepare SQL statement.
        final String UPDATE_WEBBOX_ACTIVITYID = "update LG_MBOX SET ACTIVITYID=? where MESSAGEID=?";
        ps = repConn.prepareStatement(UPDATE_WEBBOX_ACTIVITYID);
        // Bind order does not matter. Parameter 1 is ACTIVITYID and parameter 2 is MESSAGEID.
        ps.setString(2,messageID);
        ps.setString(1,doc.getDocumentParentUUID());
        debug(methodName, "ActivityID " + doc.getDocumentParentUUID());
        ps.execute();
          debug(methodName ,"Update completed for message,removed connection closure: " + messageID);
      }
    }
    catch (SQLException e) {
		// SQL errors are logged and not thrown, so a failed web box update never fails activity
		// logging.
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

  private boolean isWebBoxRequest(BusinessDocument doc){
    boolean flag = false;
    // Only "true" in any case counts. A missing attribute or a null document gives false.
    flag = (doc!= null) ? Boolean.parseBoolean((String)doc.getAttribute("x-aux-WebBoxDocument")):false;
    return flag;
  }
};
