package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

/**
 * Logs business document information to the database.
 */
public class LogDB {
    
    //
    // Global Attributes
    //
    private static final String sourceClass = LogDB.class.getName();
    private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);
    
    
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
            // Documents without a destination type are never VTP, so nothing is logged.
            if(destinationType == null)
                return;

            //
            // retrieve all VTP configs
            //
            st = DBManager.getStatement("PR_RCVCONFIGS_AH5", 1, 0, 0, conn);
            st.execute();
            if(st.getReturnCode() != 0)
                throw new SQLException("PR_RCVCONFIGS_AH5 failed with error code = "+st.getReturnCode());
            //
            // screen results looking for this destinationType
            //
            ResultSet rset = st.getResultSet();
            if(rset != null) {
                // Stops at the first configuration whose second column matches the destination
                // type, ignoring case.
                while(rset.next()) {
                    if(rset.getString(2).equalsIgnoreCase(destinationType)) {
                        isVtp = true;
                        break;
                    }
                }
                rset.close();
                st.close();
            }

            debug(sourceMethod, "isVtp = "+isVtp);
	    if(!isVtp)
	        return;
	        
	    //
	    // Quit if this has a signal code
	    //
	    if(doc.getValue("GlobalBusinessSignalCode") != null)
        	return;

        	st = DBManager.getStatement("LG_VTP_StatusI_ah1", 0, 0, 8, conn);
        	// The first parameter is always bound as SQL NULL. The trace at line 117 shows it as
        	// P_CID.
        	st.setNull(1, java.sql.Types.INTEGER);
        	st.setString(2, doc.getValue("InitiatingPartnerBusinessId"));
        	st.setString(3, doc.getValue("ProcessId"));
        	// The respond status flag is always 0 for this insert.
        	st.setInt(4, 0);
        	st.setString(5, doc.getValue("FromPartnerBusinessId"));
        	st.setString(6, doc.getValue("ToPartnerBusinessId"));
        	st.setString(7, doc.getValue("GlobalBusinessActionCode"));
        	if(state != null) {
        		// End state flag: "Sent" maps to 1, "Failed" to 2, and any other or null state to
        		// -1. Line 124 repeats this mapping for the trace, so change both together.
        		st.setInt(8, state.equals("Sent") ?1 : (state.equals("Failed") ? 2 : -1));
        	} else
        		st.setInt(8, -1);
            st.execute();
            // Return code 2 means a duplicate row. It is logged at info level and not raised, so a
            // repeated status for the same document does not fail the caller.
            if(st.getReturnCode() == 2)
                LOGGER.info(sourceClass, sourceMethod, "Got duplicate in LG_VTP_StatusI_ah1");

            else if(st.getReturnCode() != 0)
                  throw new SQLException("LG_VTP_StatusI_ah1 failed with error = "+st.getReturnCode());
           debug(sourceMethod, "<< logVTPStatus");
        } catch(Exception e) {
            failed = true;
            // A document already in the "Failed" state swallows the error without logging it or
            // raising a failure event. The finally block still runs and traces the call, since
            // failed is set.
            final boolean isFailedState = (state != null && state.equals("Failed"));
            if(isFailedState)
                return;
        	error(sourceMethod, "Error while trying to log vtp status. Exception is :  " + VMSLog.getStackTrace(e));
        	logFailureEvent(doc, e);
        	throw e;
        } finally {
            try {
               // This also runs after the early returns above. It writes the parameter trace
               // whenever the call failed, or when the logger accepts level 4.
               if(failed || LOGGER.isLoggable(sourceClass, 4)) {
        			     List<String> arglist = new Vector<String>();

                 arglist.add(getDebugStrArg2 ("P_CID              ", (String)null));
        			 arglist.add(getDebugStrArg2 ("P_INITBUSINESSID   ", doc.getValue("InitiatingPartnerBusinessId")));
        			 arglist.add(getDebugStrArg2 ("P_PROCESSINSTANCEID", doc.getValue("ProcessId")));
        			 arglist.add(getDebugIntArg2 ("P_RESPONDSTATUSFLG ", "0"));
        			 arglist.add(getDebugStrArg2 ("P_FRBUSINESSID  "    , doc.getValue("FromPartnerBusinessId")));
        			 arglist.add(getDebugStrArg2 ("P_TOBUSINESSID  "    , doc.getValue("ToPartnerBusinessId")));
        			 arglist.add(getDebugStrArg2 ("P_GLBBUSACTIONCD"   , doc.getValue("GlobalBusinessActionCode")));
        			 arglist.add(getDebugIntArg2 ("P_ENDSTATEFLG"      , ""+(state != null ?(state.equals("Sent") ? 1 : (state.equals("Failed") ? 2 : -1)) : -1)));
        			 getDebugProcCall2(4, "LG_VTP_StatusI_ah1", arglist, failed);
                 }
              }
              catch(Exception e) {
	               debug(sourceMethod, e.toString());
              }
	          // The statement is closed last, so the trace above can still read the document
	          // values first.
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
            // With no matching request activity, no link row is inserted. This is not treated as
            // an error.
            if(reqActId == null) {
            	debug(sourceMethod, " Request Activity ID is null");
            	return;
            }

            //
            // now insert the link
            // 
            st = DBManager.getStatement("LG_REQRESPI", 0, 0, 2, conn);
            // The response side of the link is the document's parent UUID, not its own id.
            resActId = doc.getDocumentParentUUID();
            st.setString(1, reqActId);
            st.setString(2, resActId);
            debug(sourceMethod, "Creating a link for request "+reqActId+" and response "+resActId);

            st.execute();
            if(st.getReturnCode() != 0)
                throw new SQLException("LG_REQRESPI failed with error = "+st.getReturnCode());

            debug(sourceMethod, "<< logCIDXReqResp");
        } catch(Exception e) {
            // Errors are logged and raised as a failure event, but not rethrown, so a missing link
            // never stops the caller.
            failed = true;
            error(sourceMethod, "Error while trying to establish the Request Response Link for CIDX. Exception is :  " + VMSLog.getStackTrace(e));
        	logFailureEvent(doc, e);
            return;
        } finally {
            try {
               if(failed || LOGGER.isLoggable(sourceClass, 4)) {
        			List<String> arglist = new Vector<String>();
        			arglist.add(getDebugStrArg2 ("P_VUID_REQ" ,  docID));
        			arglist.add(getDebugStrArg2 ("P_VUID_RESP",  requestDocId));
        			getDebugProcCall2(2, "LG_REQRESPI", arglist, failed);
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
        	st.setString(1, requestDocId);
        	st.setString(2, initBusinessId);
			debug(sourceMethod, "Getting activity id using docid = "+requestDocId+" and init business id ="+initBusinessId);
        	st.execute();
        	if(st.getReturnCode() != 0)
        		throw new SQLException("LG_ACTIVITYS_DOCID failed with error = "+st.getReturnCode());

        	rset = st.getResultSet();
        	// Only the first row is used. The result is null when the procedure returns no rows.
        	if (rset != null && rset.next())
			    reqActId = rset.getString("ACTIVITYID");
            debug(sourceMethod, "<< getRequestActivityId");
        } catch(Exception e) {
			// Errors are logged here but give null to the caller, which then skips the link
			// insert.
			failed = true;
            error(sourceMethod, "Error while trying to get activity id using  LG_ACTIVITYS_DOCID. Exception is :  " + VMSLog.getStackTrace(e));
            return reqActId;
        } finally {
            try {
               if(failed || LOGGER.isLoggable(sourceClass, 4)) {
        			List<String> arglist = new Vector<String>();

        			 arglist.add(getDebugStrArg2 ("P_VUID_REQ",   requestDocId));
        			 arglist.add(getDebugStrArg2 ("P_VUID_INITBUSID", initBusinessId));
        			 getDebugProcCall2(2, "LG_ACTIVITYS_DOCID", arglist, failed);
            	}
             }
             catch(Exception e) {
		            debug(sourceMethod, e.toString());
             }
             try {
             	// The result set is closed before its statement.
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

}
