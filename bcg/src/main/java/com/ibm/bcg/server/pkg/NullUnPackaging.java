/*
 * Fills in partner business ids for a document that arrived without packaging. process looks up
 * the business id for the FromPartnerLogin value through a stored procedure and records it as both
 * the package sender and the initiator. It then sets the receiver from x-aux-receiver-id, or else
 * from the hub owner id read by a second procedure. A failed lookup or a caught exception attaches
 * one error Message to the document instead of throwing, and the same document is returned.
 */
package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class NullUnPackaging implements BusinessProcess {

	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2008 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private static String thisClassName = NullUnPackaging.class.getName();

	private final static String sourceClass = NullUnPackaging.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	protected ArrayList hubOwnerAltBusinessIds = null;

	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {

		String sourceMethod = "process";
		// setNewMessages takes an array, so this uses a one-element array. The lookup-failure
		// branch and the exception branch both fill the same slot.
		Message newMessage[] = new Message[1];
		try
		{
			String fromLogin = vcDoc.getValue("FromPartnerLogin");
			String senderId = null;

			// With no FromPartnerLogin, the document passes through unchanged and no message is
			// added.
			if (fromLogin != null) {

				senderId = lookUpBusinessId(fromLogin);

				if (senderId != null)
				{
					vcDoc.setValue("PackageFromPartnerBusinessId",  senderId);
					vcDoc.setValue("PackageInitPartnerBusinessId", senderId);

					// Set the receiver, falling back to the hub owner
					String receiverId  = vcDoc.getValue("x-aux-receiver-id");
					// An explicit receiver id takes precedence, and the hub owner is queried only
					// when it is absent. If the hub owner id is also null,
					// PackageToPartnerBusinessId stays unset.
					if(receiverId != null){
						vcDoc.setValue("PackageToPartnerBusinessId", receiverId);
					}else{
						// This call throws when its procedure returns a nonzero code. The
						// exception reaches the catch below, which adds an error message even
						// though the sender ids were already written.
						String hubOwnerBusId  = getHubOwnerBusIds();
						if(hubOwnerBusId != null){
							vcDoc.setValue("PackageToPartnerBusinessId", hubOwnerBusId);
						}
					}
				} else {
					// Unable to get business id, generate an error Message
					newMessage[0] = new Message("210066", "Failed",
							"Error");
					newMessage[0].setDocumentValues(vcDoc);
					newMessage[0].setValue("MessageName", "Business Id could not located for the Partner Name.");
					// The login is followed by three dash placeholders separated by pipes. For
					// example, login "partner1" gives "partner1|-|-|-".
					newMessage[0].setValue("ArgumentString", fromLogin + "|-|-|-");
					vcDoc.setNewMessages(newMessage);
				}

			}
		}

		catch (Exception ex)
		{
			m_logger.error(sourceClass, sourceMethod, "Exception=" + DebugMgr.getStackTrace(ex));
			newMessage[0] = new Message("210066", "Failed", "Error");
			newMessage[0].setDocumentValues(vcDoc);
			newMessage[0].setValue("MessageName",
					"Exception occurred while processing the doc. " + ex.getMessage());
			vcDoc.setNewMessages(newMessage);
		}

		return vcDoc;
	}

	public boolean reset() {
		return true;
	}

	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc)
	{
		Connection connection = (Connection)context.getContext("DBConnection");
		return process((BusinessDocument)bDoc, connection);
	}

	/**
	 * Calls PR_PARTNERS_LOGIN with the login as its input and returns BUSINESSID from the first
	 * row. It returns null when the procedure reports a nonzero code, returns no rows, or throws.
	 * Errors are logged, not rethrown, so the caller sees null for both not-found and failure.
	 */
	private String lookUpBusinessId(String partnerLogin)
	{
		String sourceMethod = "lookUpBusinessId";
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		String businessId = null;
		final String PROC_NAME = "PR_PARTNERS_LOGIN";

		try
		{
			st = DBManager.getStatement(PROC_NAME, 1, 0, 1);
			st.setString(1, partnerLogin);

			st.execute();
			int sqlStatus = st.getReturnCode();
			if (sqlStatus != 0)
			{
				throw new Exception("DB proc failed, error code=" + sqlStatus);
			}
			rs = st.getResultSet();
			if (rs != null && rs.next())
			{
				businessId = rs.getString("BUSINESSID");
			}

		}
		catch (Exception e)
		{
			m_logger.error(sourceClass, sourceMethod, "Exception="
					+ DebugMgr.getStackTrace(e));
		}
		finally
		{
			// The result set is closed before its statement. Close failures are swallowed so they
			// cannot replace the value being returned.
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception e)
			{}
			try
			{
				if (st != null)
					st.close();
			}
			catch (Exception e)
			{}
		}

		m_logger.info(sourceClass, sourceMethod, "The partner login = " + partnerLogin + ", businessId = " + businessId);

		return businessId;
	}

	/*
	 * Looks up the hub owner business id.
	 */
	protected String getHubOwnerBusIds() throws Exception{
		String sourceMethod = "getHubOwnerBusIds";

		CallableStatementWrapper st = null;
		ResultSet rset = null;
		try
		{
			// Failures here propagate to the caller, unlike in lookUpBusinessId: a nonzero return
			// code throws SQLException, and finally only closes resources. Only the first column
			// of the first row is returned, or null when there are no rows.
			st = DBManager.getStatement("PR_BUSIDENTIFIERS_HUBOWNER", 1, 0, 0);
			st.execute();
			if (st.getReturnCode() != 0)
			{
				throw new SQLException("PR_BUSIDENTIFIERS_PARTNERID2 failed with error = " + st.getReturnCode());
			}

			m_logger.info(sourceClass, sourceMethod, "PR_BUSIDENTIFIERS_PARTNERID2 Success.");
			rset = st.getResultSet();
			String bid = null;
			if (rset != null && rset.next())
			{
				bid = rset.getString(1); //BusinessId column
			}
			m_logger.info(sourceClass, sourceMethod, "Hubowner ID = " + bid);
			return bid;

		} finally
		{
			try
			{
				if (rset != null)
					rset.close();
			} catch (Exception ex1){}

			try
			{
				if (st != null)
					st.close();
			} catch (Exception ex2){}
		}


	}
}
