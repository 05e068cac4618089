package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.EBMSErrorMessage;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

public class LogDB
{

	private static final String sourceClass = LogDB.class.getName();
	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Writes one header row for an ebMS document from its attributes and state. The row is written
	 * through the "LG_B2BPROCESS_HDRI_AH1" statement on the caller's connection. Errors are
	 * logged, never thrown.
	 */
	private void logebXML(Connection conn, BusinessDocument doc)
	{
		String sourceMethod = "logebXML";

		debug("logebXML", "Entering:");
		EBMSErrorMessage errMsg = null;
		// -1 marks "no sequence number" and is bound as NULL below.
		int seqNum = -1;

		String action = doc.getValue("GlobalBusinessActionCode");
		CallableStatementWrapper st = null;

		String toProtocol = doc.getValue("ToProtocolName");
		boolean toebXML = (toProtocol != null && toProtocol.equalsIgnoreCase("ebMS"));

		try
		{
			// Parameters 1 to 37 are each bound on every path below, either with a value or with
			// setNull. A new column needs a binding in every branch, or some paths leave it unset.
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

			// When the destination protocol is ebMS (any case), parameters 7 to 10 describe the To
			// side. Otherwise, including when ToProtocolName is absent, they describe the From
			// side.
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

			// The checks are substring matches in this order, so a value containing both NONE and
			// ALWAYS maps to 0. A null or unmatched value also maps to 0.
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

			// Matching is exact and case-sensitive. The codes are: Failed 2, OutOfSequence 5, Sent
			// 1, In Process 0, and anything else NULL. A null state throws here and ends in the
			// outer catch with no row written.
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
			if (rcvdocTS != null)
			{
				debug("logebXML", "RCVDOCTS is not null");
				try
				{
					// The value is read as epoch milliseconds, so "1000" becomes one second after
					// the epoch. If it does not parse, the fallback value is also written back to
					// the document, so later readers see milliseconds.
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

			// Zero is a valid sequence number. A negative, unparsable or absent value is stored as
			// NULL.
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
			// Only the exact lowercase string "true" marks a synchronous ack.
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

			Vector errMsgVec = doc.getErrormessage();
			if (errMsgVec != null)
			{
				// Only the first error message is logged. An empty vector makes get(0) throw,
				// which lands in the outer catch.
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
					// Severity must be a numeric string. Otherwise parseInt throws and no row is
					// written.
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
			// Only "y" or "Y" sets the flag. Null or any other value stores 0.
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
				// A non-numeric statusID throws and ends in the outer catch.
				int stID = Integer.parseInt(statusId);
				st.setInt(33, stID);
			}
			else
			{
				st.setNull(33, Types.INTEGER);
			}

	        String messageStatus = null;
	        messageStatus = doc.getValue("messageStatus");

			int msgStatus = -1;
			// Message Status
	        if (messageStatus != null)
	        {
	            // Codes 11 to 15 cover the known statuses. An unrecognised non-null status is
	            // stored as -1, whereas a null status is stored as NULL.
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
                // An unparsable TOTimeToPerform is stored as -1 rather than NULL.
                st.setInt(35, timeToPerform);
            }
            else
            {
                st.setNull(35, Types.INTEGER);
            }

	        String syncResponseMode = null;

	        syncResponseMode = doc.getValue("FRbcg.ro.ebxml.SYNCREPLYMODE");
	        debug("logebXML", "Sync Response Mode is " + syncResponseMode);

        // The response URL and parent UUID are stored only when the From reply mode is present and
        // is not MSHSIGNALSONLY. In every other case both are NULL.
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
			// The return code is only logged. A non-zero code does not raise anything, so the
			// caller cannot tell a rejected or duplicate row from a stored one.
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
			// Every failure, including parse errors above, is swallowed here. The method always
			// returns normally.
			if (LOGGER.isLoggable(sourceClass, 1))
			{
				error("logebXML", "Exception occured while Inserting ebXMl tables" + e.fillInStackTrace());
			}				
			return;
		}
		finally
		{
			// st is still null if getStatement threw, so close is guarded. It runs on both the
			// success and the failure path.
			if (st != null)
			{
				st.closeNoException();
			}
		}
	}

}
