package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.DocumentConst;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class LogDB {
	private static final String sourceClass = LogDB.class.getName();

	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(LogDB.sourceClass);

	/**
	 * Writes the document's end state through LG_ACTIVITY_ENDSTATEI_AH1, then updates the mailbox
	 * row for web box requests. Any failure is logged, reported as a failure event, and rethrown.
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
        	st.setString(1, vcDoc.getParentID() != null ? vcDoc.getParentID() : "-");
        	// Timestamps are read as epoch milliseconds. A non-numeric value throws
        	// NumberFormatException, which goes down the failure path.
        	setTimestamp(st, 2, vcDoc.getValue("SentDocumentTimestamp") != null ? new Timestamp(Long.parseLong(vcDoc.getValue("SentDocumentTimestamp"))) : null);
        	// end state flag: 1 = Sent, 2 = Failed, -1 = anything else
        	st.setInt(3, state != null ? (state.equals("Sent") ? 1 : (state.equals("Failed") ? 2 : -1)) : -1);
        	setInt(st, 4, vcDoc.getValue("DMprocessingDuration"));
        	setInt(st, 5, vcDoc.getValue("DMTransmissionDuration"));
        	setInt(st, 6, vcDoc.getValue("DMTransportRetries"));
        	setInt(st, 7, vcDoc.getValue("DMGatewayRetries"));
        	final Timestamp currentTs = new Timestamp(new Date().getTime());
        	// If the document has no received timestamp, it falls back to getReceivedDocTimeStamp.
        	setTimestamp(st, 8, vcDoc.getValue("ReceivedDocumentTimestamp") != null ? new Timestamp(Long.parseLong(vcDoc.getValue("ReceivedDocumentTimestamp"))) : getReceivedDocTimeStamp(vcDoc));
        	st.setString(9, vcDoc.getValue("PartnerFromIP") != null ? vcDoc.getValue("PartnerFromIP") : "-");
        	setInt(st, 10, vcDoc.getValue("x-aux-prov-session-id"));
        	st.setInt(11, endStateTypeCode != null ? (endStateTypeCode.equals("Transmitted") ? 1 : (endStateTypeCode.equals("Processed") ? 2 : -1)) : -1);
        	location = vcDoc.getValue("FailureLocation");
        	debug(sourceMethod, "Failure location "+location);
        	// DAE maps to 1, BPE to 2 and DM to 3. An unknown or absent location is stored as SQL
        	// NULL, where 4 is java.sql.Types.INTEGER.
        	locationID = location != null ? (location.equals("DAE") ? 1 : (location.equals("BPE") ? 2 : (location.equals("DM") ? 3 : -1))) : -1;
        	debug(sourceMethod, "Failure location ID "+locationID);
        	if (location != null && locationID > 0) st.setInt(12, locationID);
        	else st.setNull(12, 4);
	        st.execute();
	        debug(sourceMethod, "<< logged activity end state");
	        final boolean isResend = vcDoc.getValue("Resend") != null;
	        debug(sourceMethod, "isResend flag"+isResend);
	        // On a resend, return code 2 is tolerated and the flow continues; any other non-zero
	        // code throws, and the catch block records the failure.
	        if (isResend && st.getReturnCode() == 2) {
	        	debug(sourceMethod, "Resend Scenario. DB return code =2 -Ignore");
	        }
	        else if (st.getReturnCode() != 0) {
	        	throw new SQLException("LG_ACTIVITY_ENDSTATEI_AH1  failed with error = "+st.getReturnCode());
	        }
	        // This runs only after the procedure succeeded, and it uses the same connection.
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
	     		// The parameter dump runs on every failure, whatever the log level. On success it
	     		// runs only when level 4 is loggable.
	     		if (failed || LOGGER.isLoggable(LogDB.sourceClass, 4)) {
	        		List arglist = new Vector();
	        		arglist.add(getDebugStrArg2("P_ACTIVITYID         ", vcDoc.getParentID()));
	        		arglist.add(getDebugTSArg2("P_ENDSTATETS         ", vcDoc.getValue("SentDocumentTimestamp")));
	        		// This must map the state the same way as parameter 3, or the dump will not
	        		// match what was sent.
	        		arglist.add(getDebugIntArg2("P_ENDSTATEFLG        ", ""+(state != null ? (state.equals("Sent") ? 1 : (state.equals("Failed") ? 2 : -1)) : -1)));
	        		arglist.add(getDebugIntArg2("P_DMDURATION         ", vcDoc.getValue("DMprocessingDuration")));
	        		arglist.add(getDebugIntArg2("P_TRANSPORTDURATION  ", vcDoc.getValue("DMTransmissionDuration")));
	        		arglist.add(getDebugIntArg2("P_TRANSPORTATTEMPTCNT", vcDoc.getValue("DMTransportRetries")));
	        		arglist.add(getDebugIntArg2("P_GATEWAYATTEMPTCNT  ", vcDoc.getValue("DMGatewayRetries")));
	        		arglist.add(getDebugTSArg2("P_RCVDOCTS           ", vcDoc.getValue("ReceivedDocumentTimestamp")));
	        		arglist.add(getDebugStrArg2("P_FRIPADDRESS        ", vcDoc.getValue("PartnerFromIP")));
	        		arglist.add(getDebugIntArg2("P_PROVSESSIONID      ", vcDoc.getValue("x-aux-prov-session-id")));
	        		final String endStateTypeCode = vcDoc.getValue("EndStateTypeCode");
	        		arglist.add(getDebugIntArg2("P_ENDSTATETYPECD     ", ""+(endStateTypeCode != null ? (endStateTypeCode.equals("Transmitted") ? 1 : (endStateTypeCode.equals("Processed") ? 2 : -1)) : -1)));
	        		arglist.add(getDebugIntArg2("P_FAILURELOCATION",vcDoc.getValue("FailureLocation")));
	        		getDebugProcCall2(4, "LG_ACTIVITY_ENDSTATEI_AH1", arglist, failed);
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
     * Sets DOC_STATUS for the message from the document state. The connection belongs to the
     * caller and is not closed here.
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
                // A negative mapped value is replaced by the in-progress code.
                state = state >= 0 ? state : DocumentConst.WEB_BOX_INPROGRESS.intValue();
                debug(methodName, "Updating state value: " + state);
                ps.setInt(1, state);
                ps.execute();
                debug(methodName, "Update status completed for message,,removed connection closure: " + messageID);

            }
        } catch (SQLException e) {
            // SQL errors are only logged, so a failed mailbox update does not fail the end-state
            // logging.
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

}
