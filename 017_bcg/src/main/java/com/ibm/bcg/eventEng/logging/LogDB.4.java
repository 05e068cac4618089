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
 * 
 * <b>LogDB </b>
 * 
 * Logs message processing activity to the database by calling stored procedures.
 * 
 */
public class LogDB {

	/* String constant for class */
	private static final String sourceClass = LogDB.class.getName();

	/* Logger Initialization */
	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);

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

		// A null state skips logging, as does any state other than "Received".
		String eventClass = vcDoc.getState().getCurrentState();

		//The activity index is only populated for events in the 'Received' state.
		if(	(eventClass != null) && eventClass.equals( "Received" ) )
		{					
			
			debug(sourceMethod,"\n"+sourceMethod+"()");  
			
			debug(sourceMethod,"state=" + eventClass);

			// These are declared outside the try so that finally can read them. If the failure
			// happens before they are computed, the dump shows sync 0 and action 1.
			boolean failed = false;
			// st stays null if getStatement throws, which is why close is guarded.
			CallableStatementWrapper st = null;

			boolean isSync = false;
			boolean isMDN = false;
			boolean isSignal = false;

			try {

				st = DBManager.getStatement("LG_ACTIVITY_MERGE",0,0,60,conn);

				/*
				 * We consider a doc sync if the doc is configured to expect a synchronous
				 * response or one of the following values is set: "ResponseURL",
				 * "SyncRespToHub".
				 */
				String getSyncResp = (String) vcDoc.getValue("GetSynchronousResponse");

				/*
				 * Fall back to the older key if GetSynchronousResponse is not set.
				 */
				if(getSyncResp == null){
					// RequiredsyncReply is consulted only when GetSynchronousResponse is absent,
					// so a present GetSynchronousResponse of "no" overrides it.
					getSyncResp = (String) vcDoc.getValue("RequiredsyncReply");
				}

				boolean isRespSync = false;

				if(getSyncResp != null){
					// Only "yes" or "true" count, in any case. Any other value, including "no",
					// leaves isRespSync false.
					if(getSyncResp.equalsIgnoreCase("yes") || getSyncResp.equalsIgnoreCase("true")){
						isRespSync = true;
					}
				}

				String respUrl = (String) vcDoc.getValue("ResponseURL");

				String syncRespToHub = (String) vcDoc.getValue("SyncRespToHub");

				// The mere presence of ResponseURL or SyncRespToHub makes the document sync,
				// whatever their value.
				isSync = (isRespSync || (respUrl != null) || (syncRespToHub != null));

				// Check if document is an MDN
				String mdnStr = (String) vcDoc.getValue("DocIsMDN");
				// DocIsMDN counts only when it equals "true", ignoring case.
				isMDN = (mdnStr != null && mdnStr.equalsIgnoreCase("true"));

				String signal = (String) vcDoc.getValue("GlobalBusinessSignalCode");

				// Any non-null GlobalBusinessSignalCode makes the document a signal, regardless of
				// its value.
				isSignal = (isMDN || signal != null) ? true : false;

				// Positions must match the parameter order of LG_ACTIVITY_MERGE, and shifting one
				// here shifts every later argument.
				st.setString(  1, vcDoc.getParentID() );
				st.setString(  2, vcDoc.getValue("InitiatingPartnerBusinessId") != null ? 
					(String) vcDoc.getValue("InitiatingPartnerBusinessId") : "-" );
				st.setString(  3, vcDoc.getValue("FromPartnerBusinessId") != null ? 
					(String) vcDoc.getValue("FromPartnerBusinessId") : "-" );
				st.setString(  4, vcDoc.getValue("ToPartnerBusinessId") != null ? 
					(String) vcDoc.getValue("ToPartnerBusinessId") : "-" );

				setInt(st,  5, (String) vcDoc.getValue("InitiatingPartnerId") );
				setInt(st,  6, (String) vcDoc.getValue("FromPartnerId") );
				setInt(st,  7, (String) vcDoc.getValue("ToPartnerId") );

				st.setString(  8,( vcDoc.getValue("InitiatingBusinessIdBody") != null ? 
					(String) vcDoc.getValue("InitiatingBusinessIdBody") : "-" ) );
				st.setString(  9, vcDoc.getValue("FromBusinessIdBody") != null ? 
					(String) vcDoc.getValue("FromBusinessIdBody") : "-" );
				st.setString( 10, vcDoc.getValue("ToBusinessIdBody") != null ? 
					(String) vcDoc.getValue("ToBusinessIdBody") : "-" );

				setInt(st,  11, (String) vcDoc.getValue("InitiatingPartnerIdBody") );
				setInt(st,  12, (String) vcDoc.getValue("FromPartnerIdBody") );
				setInt(st,  13, (String) vcDoc.getValue("ToPartnerIdBody") );

				st.setString( 14, vcDoc.getValue("FromProtocolName")   !=null?
					(String) vcDoc.getValue("FromProtocolName"): "-");
				st.setString( 15, vcDoc.getValue("ToProtocolName")     !=null?
					(String) vcDoc.getValue("ToProtocolName"): "-");
				st.setString( 16, vcDoc.getValue("FromProtocolVersion")!=null?
					(String) vcDoc.getValue("FromProtocolVersion"): "-");
				st.setString( 17, vcDoc.getValue("ToProtocolVersion")  !=null?
					(String) vcDoc.getValue("ToProtocolVersion") : "-");

				st.setString( 18, vcDoc.getValue("FromProcessCode") !=null?
					(String) vcDoc.getValue("FromProcessCode") : "-");
				st.setString( 19, vcDoc.getValue("ToProcessCode")   !=null?
					(String) vcDoc.getValue("ToProcessCode") : "-");
				st.setString( 20, vcDoc.getValue("FromProcessVersion") !=null?
					(String) vcDoc.getValue("FromProcessVersion") : "-");
				st.setString( 21, vcDoc.getValue("ToProcessVersion")  !=null?
					(String) vcDoc.getValue("ToProcessVersion") : "-");

				// ReceivedDocumentTimestamp is parsed as epoch milliseconds. A non-numeric value
				// throws NumberFormatException, which the catch below logs, reports through
				// logFailureEvent and rethrows. When the key is absent, getReceivedDocTimeStamp
				// supplies the value.
				setTimestamp(st,22,vcDoc.getValue("ReceivedDocumentTimestamp") != null ?
					new Timestamp( Long.parseLong((String) vcDoc.getValue("ReceivedDocumentTimestamp")) ) :
					getReceivedDocTimeStamp(vcDoc));

				st.setString( 23, vcDoc.getValue("DocumentId") != null?
					(String) vcDoc.getValue("DocumentId"): "-");
				st.setString( 24, vcDoc.getValue("DocumentDateTimestamp") != null?
					(String) vcDoc.getValue("DocumentDateTimestamp"): "-");

				setInt(st,25,(String) vcDoc.getValue("ChannelId") );

				// ChannelStatusName, DestinationType and parameters 33 to 43 have no "-" default
				// and are passed as read.
				st.setString(26,(String) vcDoc.getValue("ChannelStatusName"));
				st.setString(27,vcDoc.getValue("PartnerFromIP") != null?
					(String) vcDoc.getValue("PartnerFromIP") : "-");
				st.setString(28,(String) vcDoc.getValue("DestinationType"));

				// The three P_ timestamps are also epoch milliseconds. When a key is absent, null
				// is passed instead of a fallback.
				setTimestamp(st, 29, vcDoc.getValue("P_PERSISTDOCTS") != null ? new Timestamp(
					Long.parseLong( (String) vcDoc.getValue("P_PERSISTDOCTS") )) : null);
				setTimestamp(st, 30, vcDoc.getValue("P_PROCESSSTARTDOCTS") != null ? new Timestamp(
					Long.parseLong( (String) vcDoc.getValue("P_PROCESSSTARTDOCTS") )) : null);
				setTimestamp(st, 31, vcDoc.getValue("P_PROCESSENDDOCTS") != null ? new Timestamp(
					Long.parseLong( (String) vcDoc.getValue("P_PROCESSENDDOCTS") )) : null);

				setInt(st, 32, (String) vcDoc.getValue("x-aux-prov-session-id"));

				st.setString(33,(String) vcDoc.getValue("ActivityTypeCode"));
				st.setString(34,(String) vcDoc.getValue("FromPackagingName"));
				st.setString(35,(String) vcDoc.getValue("ToPackagingName"));
				st.setString(36,(String) vcDoc.getValue("FromPackagingVersion"));
				st.setString(37,(String) vcDoc.getValue("ToPackagingVersion"));
				st.setString(38,(String) vcDoc.getValue("FromPackagingCode"));
				st.setString(39,(String) vcDoc.getValue("ToPackagingCode"));
				st.setString(40,(String) vcDoc.getValue("FromContentCode"));
				st.setString(41,(String) vcDoc.getValue("ToContentCode"));
				st.setString(42,(String) vcDoc.getValue("FromTransportType"));
				st.setString(43,(String) vcDoc.getValue("ToTransportType"));

				// Parameter 44 is always 1 here, because this branch runs only for "Received". The
				// debug dump labels it P_RCVDOCCNT and computes the same 1.
				st.setInt(44,1);
				setInt(st, 45,(String) vcDoc.getValue("EventCode"));

				// The lengths are filled in before binding 46 and 47, so the call and the debug
				// dump in finally read the same values. They are stored on the document, so later
				// readers of vcDoc see them too. For example, a 2048-byte original file with no
				// MsgLengthIncHeaders gives "2048" for both keys.
				if(vcDoc.getValue("MsgLengthIncHeaders") == null){
					vcDoc.setValue("MsgLengthIncHeaders",
						String.valueOf(vcDoc.getOriginalFile().length()));
				}

				if(vcDoc.getValue("content-length") == null){
					vcDoc.setValue("content-length",
						String.valueOf(vcDoc.getOriginalFile().length()));
				}

				setLong(st,46,(String) vcDoc.getValue("MsgLengthIncHeaders"));
				setLong(st,47,(String) vcDoc.getValue("content-length"));

				st.setInt(48, (isSync?1:0));
				
				//action flag: 0 for signals, 1 otherwise.
				st.setInt(49, (isSignal?0:1));

				/* Whether or not DA db logging is required. */
				st.setInt(50, 
					("1".equals(vcDoc.getValue("doDAEDbLog")))?1:0);

				/* Search Fields */
				int nullType = java.sql.Types.VARCHAR; //12;
				// The 50 fixed parameters come first. iCount is incremented before each use, so
				// SearchField1 to SearchField10 bind to positions 51 to 60, and the "Total parms
				// count" debug line shows 60.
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
						// Absent search fields are bound as SQL NULL of type VARCHAR rather than
						// "-", unlike the header fields above.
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

				// A non-zero return code from the procedure is turned into an SQLException, so it
				// takes the same failure path as a driver error.
				if(st.getReturnCode() == 0)
				{
					/* Do Nothing, The execution was success. */
				}

				else{
					throw new SQLException("LG_ACTIVITYI failed with error = " + st.getReturnCode());
				}

			} catch (Exception e) {
				// The failed flag makes the finally block dump the call and its arguments even
				// when debug level 4 is off.
				failed = true;	
				error(sourceMethod,"Error while trying to log activity."+" Exception is : " + " "+VMSLog.getStackTrace(e));
				logFailureEvent(vcDoc, e);			
				throw e;
			}
			finally {

				// The dump and the close are in separate try blocks inside finally, so a failure
				// in either is only debug-logged and never replaces the exception being rethrown
				// from the catch block.
				try {

					if (failed || LOGGER.isLoggable(sourceClass, 4))
					{
						/* Only build the debug info string here if in debug mode or if we 
						 * failed to log.
						 */

						List arglist = new Vector();

						// The dump reads the raw document values, not the "-" substitutes or the
						// fallback received timestamp that were actually bound.
						arglist.add(getDebugStrArg2("p_ACTIVITYID       ", vcDoc.getParentID()) );
						arglist.add(getDebugStrArg2("p_INITBUSINESSIDHDR", (String) vcDoc.getValue("InitiatingPartnerBusinessId") ) );
						arglist.add(getDebugStrArg2("p_FRBUSINESSIDHDR  ", (String) vcDoc.getValue("FromPartnerBusinessId")) );
						arglist.add(getDebugStrArg2("p_TOBUSINESSIDHDR  ", (String) vcDoc.getValue("ToPartnerBusinessId")) );
						arglist.add(getDebugIntArg2("p_INITPARTNERIDHDR ", (String) vcDoc.getValue("InitiatingPartnerId")) );
						arglist.add(getDebugIntArg2("p_FRPARTNERIDHDR   ", (String) vcDoc.getValue("FromPartnerId")) );
						arglist.add(getDebugIntArg2("p_TOPARTNERIDHDR   ", (String) vcDoc.getValue("ToPartnerId")) );
						arglist.add(getDebugStrArg2("p_INITBUSINESSIDBDY", (String) vcDoc.getValue("InitiatingBusinessIdBody")) );
						arglist.add(getDebugStrArg2("p_FRBUSINESSIDBDY  ", (String) vcDoc.getValue("FromBusinessIdBody")) );
						arglist.add(getDebugStrArg2("p_TOBUSINESSIDBDY  ", (String) vcDoc.getValue("ToBusinessIdBody")) );
						arglist.add(getDebugIntArg2("p_INITPARTNERIDBDY ", (String) vcDoc.getValue("InitiatingPartnerIdBody")) );
						arglist.add(getDebugIntArg2("p_FRPARTNERIDBDY   ", (String) vcDoc.getValue("FromPartnerIdBody")) );
						arglist.add(getDebugIntArg2("p_TOPARTNERIDBDY   ", (String) vcDoc.getValue("ToPartnerIdBody")) );

						arglist.add(getDebugStrArg2("p_FRPROTOCOLNAME   ", (String) vcDoc.getValue("FromProtocolName")) );
						arglist.add(getDebugStrArg2("p_TOPROTOCOLNAME   ", (String) vcDoc.getValue("ToProtocolName")) );
						arglist.add(getDebugStrArg2("p_FRPROTOCOLVER    ", (String) vcDoc.getValue("FromProtocolVersion")) );
						arglist.add(getDebugStrArg2("p_TOPROTOCOLVER    ", (String) vcDoc.getValue("ToProtocolVersion")) );

						arglist.add(getDebugStrArg2("p_FRPROCESSCD      ", (String) vcDoc.getValue("FromProcessCode")) );
						arglist.add(getDebugStrArg2("p_TOPROCESSCD      ", (String) vcDoc.getValue("ToProcessCode")) );
						arglist.add(getDebugStrArg2("p_FRPROCESSVER     ", (String) vcDoc.getValue("FromProcessVersion")) );
						arglist.add(getDebugStrArg2("p_TOPROCESSVER     ", (String) vcDoc.getValue("ToProcessVersion")) );

						arglist.add(getDebugTSArg2( "p_RCVDOCTS         ", (String) vcDoc.getValue("ReceivedDocumentTimestamp")) );
						arglist.add(getDebugStrArg2( "p_DOCID            ", (String) vcDoc.getValue("DocumentId")) );
						arglist.add(getDebugStrArg2( "p_DOCTS            ", (String) vcDoc.getValue("DocumentDateTimestamp")) );

						/* channel debug */

						arglist.add(getDebugIntArg2( "p_CHANNELID        ", (String) vcDoc.getValue("ChannelId")) );
						arglist.add(getDebugStrArg2( "p_CHANNELSTATUSName", (String) vcDoc.getValue("ChannelStatusName")) );
						arglist.add(getDebugStrArg2( "p_FRIPADDRESS      ", (String) vcDoc.getValue("PartnerFromIP")) );
						arglist.add(getDebugStrArg2( "p_DestTypeId       ", (String) vcDoc.getValue("DestinationType")) );

						arglist.add(getDebugTSArg2( "p_PersistDocTS     ", (String) vcDoc.getValue("P_PERSISTDOCTS")) );
						arglist.add(getDebugTSArg2( "p_ProcessStartDocTS", (String) vcDoc.getValue("P_PROCESSSTARTDOCTS")) );
						arglist.add(getDebugTSArg2( "p_ProcessEndDocTS  ", (String) vcDoc.getValue("P_PROCESSENDDOCTS")) );

						arglist.add(getDebugIntArg2("P_PROVSESSIONID    ", (String) vcDoc.getValue("x-aux-prov-session-id")));

						arglist.add(getDebugStrArg2("P_ACTIVITYTYPECD   ", (String) vcDoc.getValue("ActivityTypeCode")));
						arglist.add(getDebugStrArg2("P_FRPACKAGENAME    ", (String) vcDoc.getValue("FromPackagingName")));
						arglist.add(getDebugStrArg2("P_TOPACKAGENAME    ", (String) vcDoc.getValue("ToPackagingName")));
						arglist.add(getDebugStrArg2("P_FRPACKAGEVER     ", (String) vcDoc.getValue("FromPackagingVersion")));
						arglist.add(getDebugStrArg2("P_TOPACKAGEVER     ", (String) vcDoc.getValue("ToPackagingVersion")));
						arglist.add(getDebugStrArg2("P_FRPACKAGECD      ", (String) vcDoc.getValue("FromPackagingCode")));
						arglist.add(getDebugStrArg2("P_TOPACKAGECD      ", (String) vcDoc.getValue("ToPackagingCode")));
						arglist.add(getDebugStrArg2("P_FRCONTENTCD      ", (String) vcDoc.getValue("FromContentCode")));
						arglist.add(getDebugStrArg2("P_TOCONTENTCD      ", (String) vcDoc.getValue("ToContentCode")));

						/* FROM/TO transport type */
						arglist.add(getDebugStrArg2("P_FRTRANSPORTTYPE      ", (String) vcDoc.getValue("FromTransportType")));
						arglist.add(getDebugStrArg2("P_TOTRANSPORTTYPE      ", (String) vcDoc.getValue("ToTransportType")));

						arglist.add(getDebugIntArg2("P_RCVDOCCNT           ", eventClass!= null &&
							eventClass.equals( "Received" ) ? "1" : "0" ));

						arglist.add(getDebugIntArg2("P_EVENTCD             ", (String) vcDoc.getValue("EventCode")));

						/* SUFFIX - Raw Msg Length */
						arglist.add(getDebugLongArg2("P_MSGRAWLENGTH        ", (String) vcDoc.getValue("MsgLengthIncHeaders")));

						/* SUFFIX - Content Length */
						arglist.add(getDebugLongArg2("P_MSGCONTENTLENGTH    ", (String) vcDoc.getValue("content-length")));

						/* SUFFIX - IS_SYNCHRONOUS */
						arglist.add(getDebugIntArg2("p_SYNCHRONOUSFLG       ", "" + (isSync?1:0)));
						// The dump ends at parameter 49, so doDAEDbLog and the search fields never
						// appear in it.
						arglist.add(getDebugIntArg2("p_ActionFlg       ", "" + (isSignal?0:1)));

						// Level 4 matches the isLoggable check above.
						getDebugProcCall2( 4, 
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
	
	
}
