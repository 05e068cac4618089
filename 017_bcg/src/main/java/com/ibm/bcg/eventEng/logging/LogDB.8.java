package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

/**
 * Writes activity rows for business documents through the LG_ACTIVITY_RNHDRi_ah1 stored procedure.
 * A failure is logged, reported as a failure event and rethrown to the caller.
 */
public class LogDB
{
    private static final String sourceClass = LogDB.class.getName();
    private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);
    /**
     * Log RosettaNet activity
     */
    private void logActivityRN(Connection conn,                                                
                               BusinessDocument doc)
        throws Exception
	{

		String sourceMethod = "logActivityRN";
		// Nothing is logged for a document whose current state is null, or whose ProcessId is null
		// or blank. Both cases return quietly, before any statement is obtained.
		String state = doc.getState().getCurrentState();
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
        // Decides which side is RosettaNet. That side fills parameters 10-12, and the opposite
        // side fills 41-45.
        if (doc.getValue("ToProtocolName").equals("RosettaNet")) {
            isToRosettaNet = true;
        }
        boolean isSync = false;
        boolean failed = false;
        boolean isMDN = false;
        boolean isSignal = false;
		CallableStatementWrapper st = null;
	    try
		{
            // The procedure takes 58 parameters, and every index from 1 to 58 is bound below.
            // Adding one means changing this count and adding a matching entry, at the same
            // position, to the parameter dump in the finally block.
            st = DBManager.getStatement
                ("LG_ACTIVITY_RNHDRi_ah1", 0, 0, 58, conn);
            // RequiredsyncReply is read only when GetSynchronousResponse is absent. An empty
            // GetSynchronousResponse is not absent and wins.
            String getSyncResp = doc.getValue("GetSynchronousResponse");
            if(getSyncResp == null){
                getSyncResp = doc.getValue("RequiredsyncReply");
            }
						boolean isRespSync = false;
						// Only "yes" or "true" count, in any letter case. Any other value, such as
						// "no", "1" or "", leaves this false.
						if (getSyncResp != null && ( getSyncResp.equalsIgnoreCase("yes") || getSyncResp.equalsIgnoreCase("true") )) {
								isRespSync = true;
						}
            String respUrl = doc.getValue("ResponseURL");
            String syncRespToHub = doc.getValue("SyncRespToHub");
						// The mere presence of ResponseURL or SyncRespToHub makes the exchange
						// synchronous, even with an empty value.
						isSync = isRespSync || respUrl != null || syncRespToHub != null;


            String mdnStr = doc.getValue("DocIsMDN");
            isMDN = (mdnStr != null) && mdnStr.equalsIgnoreCase("true");

            String signal = doc.getValue("GlobalBusinessSignalCode");
            // An MDN counts as a signal even without a signal code. This drives the action flag at
            // parameter 58.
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
				// ReceivedDocumentTimestamp holds milliseconds since the epoch, so "1500" binds as
				// 1.5 seconds after it. A non-numeric value throws NumberFormatException, which
				// goes through the failure path below. When the property is absent,
				// getReceivedDocTimeStamp supplies the value.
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

		// From here on the parameter order must match the procedure signature exactly. A shift
		// silently stores values in the wrong columns.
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

                    // Tells the procedure whether parameters 42-45 describe the sending side
                    // ("FROM") or the receiving side ("TO"). "FROM" is used when the target is
                    // RosettaNet.
                    st.setString( 41, (isToRosettaNet ? "FROM" : "TO"));
                    st.setString( 42, (isToRosettaNet ? doc.getValue("FromProtocolName") : doc.getValue("ToProtocolName")));
                    st.setString( 43, (isToRosettaNet ? doc.getValue("FromProtocolVersion") : doc.getValue("ToProtocolVersion")));
                    st.setString( 44, (isToRosettaNet ? doc.getValue("FromProcessCode") : doc.getValue("ToProcessCode")));
                    st.setString( 45, (isToRosettaNet ? doc.getValue("FromProcessVersion") : doc.getValue("ToProcessVersion")));

					//pick up IP Address from RNIF Doc
					st.setString( 46, doc.getValue("PartnerFromIP"));

					st.setString( 47, doc.getValue("ChannelStatusName"));
                    st.setString( 48, doc.getValue("DestinationType"));
                    // Bound as null until the document has a sent timestamp. It uses the same
                    // millisecond format as parameter 13.
                    setTimestamp( st, 49, doc.getValue("SentDocumentTimestamp") != null ?
                                       new Timestamp(Long.parseLong(doc.getValue("SentDocumentTimestamp"))) : null );
                    setInt( st, 50, doc.getValue("x-aux-prov-session-id"));
                    st.setString( 51, doc.getValue("FromTransportType") );
                    st.setString( 52, doc.getValue("ToTransportType") );
                    st.setString( 53, doc.getValue("FromPackagingName") );
                    st.setString( 54, doc.getValue("FromPackagingVersion") );
                    st.setString( 55, doc.getValue("ToPackagingName") );
                    st.setString( 56, doc.getValue("ToPackagingVersion") );

		   // 1 when any of the synchronous indicators above was present.
		   st.setInt( 57, isSync ? 1 : 0 );

		   // action flag: 0 for signals, 1 for actions
           st.setInt( 58, isSignal ? 0 : 1 );

			// A non-zero procedure return code does not raise on its own. It is turned into an
			// SQLException so that it takes the same logging and failure-event path as a driver
			// error.
			st.execute();
            debug(sourceMethod, "<< logged activity");
			if (st.getReturnCode() != 0)
			{
				 throw new SQLException("LG_ACTIVITY_RNHDRi_ah1 failed with error = " + st.getReturnCode());
			}
		}
		catch(Exception e)
		{
            // Forces the parameter dump in the finally block even when level 4 logging is off, so
            // every failed insert leaves its inputs in the log.
            failed = true;

            error(sourceMethod, "Error while trying to log RN activity. Exception is :  " +VMSLog.getStackTrace(e));
            // The failure event is raised before rethrowing, and the original exception, not a
            // wrapper, reaches the caller.
            logFailureEvent(doc, e);
            throw(e);
		}
		finally
        {
            try
            {
                // Rebuilds the bound values in the same order as parameters 1-58 for the call
                // trace. Keep both lists in step.
                if ( failed || LOGGER.isLoggable(sourceClass, 4) )
                {
                    List arglist = new Vector();
                    arglist.add(getDebugStrArg2("P_INITBUSINESSID       ", doc.getValue("InitiatingPartnerBusinessId")));
                    arglist.add(getDebugStrArg2("P_PROCESSINSTANCEID    ", doc.getValue("ProcessId")));
                    arglist.add(getDebugStrArg2("P_REF_INITBUSINESSID   ", doc.getValue("RefInitBusinessId")));
                    arglist.add(getDebugStrArg2("P_REF_PROCESSINSTANCEID", doc.getValue("RefProcessId")));
                    arglist.add(getDebugIntArg2("P_INITPARTNERID        ", doc.getValue("InitiatingPartnerId")));
                    arglist.add(getDebugIntArg2("P_FRPARTNERID          ", doc.getValue("FromPartnerId")));
                    arglist.add(getDebugIntArg2("P_TOPARTNERID          ", doc.getValue("ToPartnerId")));
                    arglist.add(getDebugStrArg2("P_INITBUSIDTYPE        ", doc.getValue("InitBusinessIdType")));
                    arglist.add(getDebugStrArg2("P_PROTOCOLNAME", "RosettaNet"));

                    if (isToRosettaNet) {
                        arglist.add(getDebugStrArg2("P_PROTOCOLVER", doc.getValue("ToProtocolVersion")));
                        arglist.add(getDebugStrArg2("P_PROCESSCD  ", doc.getValue("ToProcessCode")));
                        arglist.add(getDebugStrArg2("P_PROCESSVER ", doc.getValue("ToProcessVersion")));
                    } else {
                        arglist.add(getDebugStrArg2("P_PROTOCOLVER", doc.getValue("FromProtocolVersion")));
                        arglist.add(getDebugStrArg2("P_PROCESSCD  ", doc.getValue("FromProcessCode")));
                        arglist.add(getDebugStrArg2("P_PROCESSVER ", doc.getValue("FromProcessVersion")));
                    }
                    // Shows the raw property. When it is absent, the trace does not show the value
                    // getReceivedDocTimeStamp supplied.
                    arglist.add(getDebugTSArg2("P_RCVDOCTS", doc.getValue("ReceivedDocumentTimestamp")));
                    arglist.add(getDebugIntArg2("P_STATUSFLG            ", doc.getValue("StatusFlg")));
                    arglist.add(getDebugStrArg2("P_ACTIVITYID           ", doc.getParentID()));
                    arglist.add(getDebugStrArg2("P_VUID                 ", doc.getVUID()));
                    arglist.add(getDebugStrArg2("P_ACTSIGTRACKINSTANCEID", doc.getValue("ActSigTrackInstanceId")));
                    arglist.add(getDebugStrArg2("P_TRANSACTIONINSTANCEID", doc.getValue("TransactionInstanceId")));
                    arglist.add(getDebugStrArg2("P_GLBUSAGECD           ", doc.getValue("GlobalUsageCode")));
                    arglist.add(getDebugStrArg2("P_MSGDATETIME          ", doc.getValue("MsgDateTime")));
                    arglist.add(getDebugStrArg2("P_FRBUSIDTYPE          ", doc.getValue("FromBusinessIdType")));
                    arglist.add(getDebugStrArg2("P_TOBUSIDTYPE          ", doc.getValue("ToBusinessIdType")));

                    arglist.add(getDebugStrArg2("P_IRTGLBBUSACTIONCD    ", doc.getValue("IRTGlobalBusinessActionCode")));
                    arglist.add( getDebugStrArg2("P_IRTINSTANCEID        ", doc.getValue("IRTInstanceId")));

                    // Mirrors parameter 25: the action code is blanked whenever a signal code is
                    // present.
                    if (doc.getValue("GlobalBusinessSignalCode") == null)
                        arglist.add(getDebugStrArg2("P_GLBBUSACTIONCD       ", doc.getValue("GlobalBusinessActionCode")));
                    else
                        arglist.add(getDebugStrArg2("P_GLBBUSACTIONCD       ", null));
                    arglist.add(getDebugStrArg2("P_SECURETRANSREQD      ", doc.getValue("SecureTransportRequired")));
                    arglist.add( getDebugIntArg2("P_ATTEMPTCNT           ", doc.getValue("AttemptCount")));
                    arglist.add(getDebugStrArg2("P_FRSERVICE            ", doc.getValue("FromService")));
                    arglist.add(getDebugStrArg2("P_TOSERVICE            ", doc.getValue("ToService")));
                    arglist.add(getDebugStrArg2("P_GLBDOCFUNCTIONCD     ", doc.getValue("GlobalDocFunctionCode")));
                    arglist.add(getDebugStrArg2("P_FRGLBPARTNERCLASSCD  ", doc.getValue("FromGlobalPartnerClassificationCode")));
                    arglist.add(getDebugStrArg2("P_TOGLBPARTNERCLASSCD  ", doc.getValue("ToGlobalPartnerClassificationCode")));
                    arglist.add(getDebugStrArg2("P_GLBBUSSIGNALCD       ", doc.getValue("GlobalBusinessSignalCode")));
                    arglist.add(getDebugStrArg2("P_FRROLE               ", doc.getValue("FromRole")));
                    arglist.add(getDebugStrArg2("P_TOROLE               ", doc.getValue("ToRole")));
                    arglist.add(getDebugStrArg2("P_ACTIVITYNAME         ", doc.getValue("ActivityName")));
                    arglist.add(getDebugStrArg2("P_GLBPROCESSCD         ", doc.getValue("GlobalProcessCode")));
                    arglist.add(getDebugIntArg2("P_ATTACHMENTNBR", doc.getValue("AttachmentNumber")));
                    arglist.add(getDebugStrArg2("P_FRBUSINESSID         ", doc.getValue("FromPartnerBusinessId")));
                    arglist.add(getDebugStrArg2("P_TOBUSINESSID         ", doc.getValue("ToPartnerBusinessId")));

                    arglist.add( getDebugStrArg2("P_OTHERSCRFLG          ", (isToRosettaNet ? "FROM" : "TO")));
                    arglist.add( getDebugStrArg2("P_OTHERPROTOCOLNAME    ", (isToRosettaNet ? doc.getValue("FromProtocolName") :  doc.getValue("ToProtocolName"))));
                    arglist.add( getDebugStrArg2("P_OTHERPROTOCOLVER     ", (isToRosettaNet ? doc.getValue("FromProtocolVersion") :  doc.getValue("ToProtocolVersion"))));
                    arglist.add( getDebugStrArg2("P_OTHERPROCESSCD       ", (isToRosettaNet ? doc.getValue("FromProcessCode") :  doc.getValue("ToProcessCode"))));
                    arglist.add( getDebugStrArg2("P_OTHERPROCESSVER      ", (isToRosettaNet ? doc.getValue("FromProcessVersion") :  doc.getValue("ToProcessVersion"))));

                    arglist.add(getDebugStrArg2("P_FRIPADDRESS          ", doc.getValue("PartnerFromIP")));
                    arglist.add(getDebugStrArg2("P_CHANNELSTATUSNAME    ", doc.getValue("ChannelStatusName")));
                    arglist.add(getDebugStrArg2("P_DESTTYPEID           ", doc.getValue("DestinationType")));
                    arglist.add(getDebugTSArg2("P_ENDSTATETS", doc.getValue("SentDocumentTimestamp")));

                    arglist.add(getDebugIntArg2("P_PROVSESSIONID", doc.getValue("x-aux-prov-session-id")));
                    arglist.add(getDebugStrArg2("P_FRTRANSPORTTYPE      ", doc.getValue("FromTransportType")));
                    arglist.add(getDebugStrArg2("P_TOTRANSPORTTYPE      ", doc.getValue("ToTransportType")));
                    arglist.add( getDebugStrArg2("P_FRPACKAGENAME", doc.getValue("FromPackagingName")));
                    arglist.add( getDebugStrArg2("P_FRPACKAGEVER ", doc.getValue("FromPackagingVersion")));
                    arglist.add( getDebugStrArg2("P_TOPACKAGENAME", doc.getValue("ToPackagingName")));
                    arglist.add( getDebugStrArg2("P_TOPACKAGEVER ", doc.getValue("ToPackagingVersion")));
                    // Recomputed from the same flags as parameters 57 and 58, so the trace agrees
                    // with what was bound.
                    arglist.add( getDebugIntArg2("p_SYNCHRONOUSFLG       ", "" + (isSync?1:0) ));
		    arglist.add( getDebugIntArg2("p_ActionFlg       ", "" + (isSignal?0:1) ));

                    getDebugProcCall2(4, "LG_ACTIVITY_RNHDRi_ah1", arglist, failed);
                }
            }
            catch(Exception e)
            {
                // Errors while building the trace are swallowed. This keeps them from replacing
                // the exception already being thrown.
                debug(sourceMethod, e.toString());
            }
            try
            {
                // The statement is closed on every path, including early failures after it was
                // obtained. A close error is only written at debug level.
                if(st != null) st.close();
            }
            catch(SQLException e)
            {
                debug(sourceMethod, e.getMessage());
            }
        }
	}
}
