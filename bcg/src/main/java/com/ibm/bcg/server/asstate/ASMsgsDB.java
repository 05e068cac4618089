package com.ibm.bcg.server.asstate;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.validation.ediint.db.ASStateLog;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Reads pending AS messages through a stored procedure. It keeps the connection from the last read
 * so that commitTran and rollbackTran act on that same transaction.
 */
public class ASMsgsDB {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  "
		+ "(C) Copyright IBM Corp. 2001,2004,2007 - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";

	/** Logger for this class and sub elements (sub objects) */
	private VMSLog vmsLog = null;
	/**
	 * Set only by getASMessages. Calling commitTran or rollbackTran before the first read throws
	 * NullPointerException.
	 */
	private Connection conn = null;
  private String stateInstanceName;

	public static final String ASStateEngineErrorEventCode = "240600";

	/**
	 * Constructor
	 * @param vmsLog
	 */

	public ASMsgsDB(VMSLog vmsLog, String stateInstanceName) {
		this.vmsLog = vmsLog;
		this.stateInstanceName = stateInstanceName;
	}

	/**
	 * Get available AS messages from BCG DB
	 * @param batchSize batch size passed to the stored procedure
	 * @return ASMsgsInfo contains the AS messages, as well as a collection of
	 *         messages to be logged for this processing
	 */
	public ASMsgsInfo getASMessages(Connection a_conn, int batchSize) {
		final String sourceMethod = "getASMessages";

		ASMessage asMsg = null; // an outgoing AS1/AS2 message
		ASMsgsInfo asMsgsInfo = new ASMsgsInfo(); // the object returned by this
																							// fn.
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		// Stored before the try block so that the catch block can roll back on this connection.
		conn = a_conn;

		try {

			st = DBManager
					.getStatement("BP_STATE_HDRU_AH1", 1, 1, 3, a_conn);

			/*
			IN
				IN batch size
				IN BusProcessName	= "AS"
				IN StateInstanceName  = <actual value of BCG main instance>
				OUT RETURN varchar()
			END
			*/
			st.registerOutParameter(1, java.sql.Types.VARCHAR);
			st.setInt(1, batchSize);
			st.setString(2, "AS");
			st.setString(3, stateInstanceName);
			st.execute();
			rs = st.getResultSet();

			// process each result row
			while ((rs != null) && rs.next()) {

				// One ASMessage is added per result row. When there are
				// no rows the result has no AS messages and hasASMsgs is false.
				asMsg = new ASMessage();

				// STATE HEADER DATA
				asMsg.m_stHdrData.setProcInstanceId(rs.getString("ProcessInstanceId"));

				asMsg.m_stHdrData.setInitBusId(rs.getString("InitBusinessId"));

				asMsg.m_stHdrData.setFrBusId(rs.getString("FrBusinessId"));

				asMsg.m_stHdrData.setToBusId(rs.getString("ToBusinessId"));

				// Under JDBC, getInt returns 0 for SQL NULL, so a null count reads as 0.
				asMsg.m_stHdrData.setRetryCnt(rs.getInt("RetryCnt"));

				asMsg.m_stHdrData.setErrorReason(rs.getString("ErrorReasonText"));

				asMsg.m_stHdrData.setDestName(rs.getString("DestName"));

				asMsg.m_stHdrData.setChannelId(rs.getInt("ChannelId"));

				// AS HDR DATA
				int intVal = rs.getInt("MDNRequiredFlg");
				// Only the value 1 means true. A value of 0, NULL (read as 0) or 2 all give false.
				asMsg.m_asHdrData.m_isMdnRequired = (intVal == 1) ? true : false;

				intVal = rs.getInt("MDNSigRequiredFlg");
				asMsg.m_asHdrData.m_isMdnSigned = (intVal == 1) ? true : false;

				intVal = rs.getInt("MDNAsynFlg");
				asMsg.m_asHdrData.m_isMdnAsync = (intVal == 1) ? true : false;

				asMsg.m_asHdrData.m_mdnSigAlgorithm = rs
						.getString("MDNSignatureAlgorithm");

				// AS DETAIL DATA
				asMsg.m_asDetData.m_packagingName = rs.getString("PackageName");

				asMsg.m_asDetData.m_packagingVersion = rs.getString("PackageVer");

				asMsg.m_asDetData.m_targetUri = rs.getString("TargetURL");

				asMsg.m_asDetData.m_msgDigest = rs.getString("MsgDigest");

				asMsg.m_asDetData.m_micAlgorithm = rs.getString("MsgDigestAlgorithm");

				asMsg.m_asDetData.m_disposition = rs.getString("DispositionStatusCd");

				asMsg.m_asDetData.m_inboundVuid = rs.getString("InboundVUID");
				 
        // The detail business ids come from their own columns, separate from the state-header
        // FrBusinessId and ToBusinessId set above.
        asMsg.m_asDetData.m_frBusinessId = rs.getString("DTL_FrBusinessId");
        asMsg.m_asDetData.m_toBusinessId = rs.getString("DTL_ToBusinessId");

      	asMsg.m_asDetData.m_reponseServletUrl = rs.getString("ResponseServletUri");

        asMsg.m_frPartnerType=rs.getString("FRPARTNEROWNERFLG");

        asMsg.m_conditionCode=rs.getString("ConditionCode");
				

				// add this outgoing AS message to the running list
				asMsgsInfo.addASMsg(asMsg);

			}

			// Returned even when it is empty. Callers must check hasASMsgs and getMessages rather
			// than expect an exception.
			return asMsgsInfo;

		} catch (Exception e) {

			// log error
			vmsLog.log(sourceMethod,
					"[ASMsgsDB] Error getting AS1/AS2 Messages", "Info");
			// Failures are reported, not thrown. The caller finds them as an event-code Message in
			// getMessages.
			vmsLog.log(sourceMethod, VMSLog.getStackTrace(e));

			// A failed rollback is only logged, so the method still returns normally.
			try{ conn.rollback(); } catch (Exception e1) { vmsLog.log(sourceMethod, "rollback exception: "+e1.getMessage());}

			Message newMessage = new Message(
					ASMsgsDB.ASStateEngineErrorEventCode, "Failed",
					"Error");
			// e.getMessage() may be null, in which case ArgumentString is set to null.
			newMessage.setValue("ArgumentString", e.getMessage());
			asMsgsInfo.addMessage(newMessage);

			return asMsgsInfo; // return it with the error message

		} finally {
			// This runs after either return. The result set is closed before its statement.
			try {
				if (rs != null) {
					rs.close();
				}
				if (st != null) {
					st.closeNoException();
				}
			} catch (Exception ex) {
				// log error
				vmsLog.log(sourceMethod, "db cleanup exception: " + ex.getMessage(), "Debug");
			}
		} // end try-catch-finally

	} // end of method


	/**
	 * Commit, using the internal connection
	 */
	public void commitTran() throws Exception {
		conn.commit();
	}

	/**
	 * Rollback, using the internal connection
	 */
	public void rollbackTran() throws Exception {
		conn.rollback();
	}

	/**
	 * Increment the attempt count of a message
	 * @return the SQL return code of the state log update
	 */
	public int incrementAttemptCount(Connection a_conn, String initDuns,
			String messageId,int newRetryCount) throws Exception {

		// Returns the sqlReturnCd of the log write. The count is stored exactly as passed in; the
		// increment is left to the caller.
		int returnCode = 0;
		final String sourceMethod = "incrementAttemptCount";

		vmsLog.log(sourceMethod, "incrementAttemptCount(" + initDuns + ", "
				+ messageId + ")", "Info");

		ASStateLog asStateLog = new ASStateLog();
		asStateLog.procInstanceId = messageId;
		asStateLog.initBusId = initDuns;
		asStateLog.retryCnt =newRetryCount;
		asStateLog.statusCd = 0;
		asStateLog.updatePgrmName = ASMsgsDB.class.getName();

		try {
			// This uses the connection argument, not the one remembered by getASMessages.
			asStateLog.log(a_conn,true);
			returnCode = asStateLog.sqlReturnCd;

		} catch (Exception e) {

			String err = "Error incrementing attempt count for message id: "
					+ messageId
					+ ", init business id: "
					+ initDuns;

			vmsLog.log(sourceMethod, "[ASMsgsDB] " + err, "Info");

			// Only the message text of the cause is kept; its type and stack trace are lost.
			throw new Exception(e.getMessage());
		}

		return returnCode;
	} // end of method




	/**
	 * Resets this object; currently does nothing
	 * @return always true
	 */
	public boolean reset() {

		return true;
	}

} // end of Class
