/*
 * Writes the outcome of a resend to the database through statements obtained from DBManager. Each
 * public method fetches a CallableStatementWrapper, binds its parameters by position, executes it,
 * and turns a return code of 0 into a success message. Any exception is logged and the method
 * returns its initial failure message, so callers get a status string rather than an exception.
 * When a statement was obtained, it is closed in a finally block. The private setInt, setTimestamp
 * and setString helpers turn missing or unparsable values into typed SQL NULLs.
 */
package com.ibm.bcg.resend;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Its only state is one VMSLog wrapping the class logger, so an instance can serve several calls
 * in turn.
 */
public class ResendDB {

	public static final String copyright = "Licensed Material - Property of ExampleVendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright ExampleVendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. "; 

	private VMSLog vmsLog = null;
    private Logger log = Logger.getLogger(getClass());

	public ResendDB() {
		super();
		vmsLog = new VMSLog(log);
	}

    /**
     * Records a failed end state for a document, taking timestamps, durations, retries and the
     * failure location from its values. A missing numeric value becomes NULL, a missing received
     * time becomes the current time, and a missing partner address becomes "-".
     */
    public String updateFailedLocation( BusinessDocument vcDoc) {
    	String status = "Unable to set Fail location status";
    	CallableStatementWrapper update = null;
        try {
            update =
                DBManager.getStatement(
                    "LG_ACTIVITY_ENDSTATEI_AH1",
                    0,
                    0, 12);

            update.setString(1, vcDoc.getParentID());
            // SentDocumentTimestamp is read as epoch milliseconds. A non-numeric value makes
            // Long.parseLong throw, which jumps to the catch and leaves the failure status.
            setTimestamp(
                update,
                2,
                vcDoc.getValue("SentDocumentTimestamp")
                    != null
                    ? new Timestamp(
                        Long.parseLong(
                            vcDoc.getValue(
                            		"SentDocumentTimestamp")))
                    : null);
            // Parameter 3 marks failure with 2, while updateSuccess binds 1 in the same position.
            int failureStateCode = 2;
            update.setInt(3, failureStateCode);
            String endStateTypeCode =
                vcDoc.getValue("EndStateTypeCode");
            setInt(update, 4, vcDoc.getValue("DMprocessingDuration"));
            setInt(update, 5, vcDoc.getValue("DMTransmissionDuration"));
            setInt(update, 6, vcDoc.getValue("DMTransportRetries"));
            setInt(update, 7, vcDoc.getValue("DMGatewayRetries"));
            
            // Parameter 8 uses this time as a fallback when the document has no received time.
            Timestamp tsNow = new Timestamp(new Date().getTime());
            setTimestamp(
                update,
                8,
                vcDoc.getValue("ReceivedDocumentTimestamp") != null
                    ? new Timestamp(
                        Long.parseLong(
                            vcDoc.getValue(
                            		"ReceivedDocumentTimestamp")))
                    : tsNow);

            update.setString(
                9,
                vcDoc.getValue(
                		"PartnerFromIP")
                    != null
                    ? vcDoc.getValue(
                    		"PartnerFromIP")
                    : "-");
            setInt(update, 10, vcDoc.getValue("x-aux-prov-session-id"));
            // Maps the end state type: "Transmitted" gives 1, "Processed" gives 2, and any other
            // value or null gives -1.
            update.setInt(
                11,
                endStateTypeCode != null
                    ? (endStateTypeCode.equals("Transmitted")
                        ? 1
                        : (endStateTypeCode.equals("Processed")
                            ? 2
                            : -1))
                    : -1);
            String location = vcDoc.getValue("FailureLocation");
            vmsLog.log("Failure location "+location, "Debug");
            // DAE=1, BPE=2, DM=3, anything else 0
            int locationID =
                location != null
                    ? (location.equals("DAE")
                        ? 1
                        : (location.equals("BPE")
                            ? 2
                            : (location.equals("DM")
                                ? 3
                                : 0)))
                    : 0;
            vmsLog.log("Failure location ID "+locationID, "Debug");
            // Only a null location is sent as NULL; a non-null but unknown name such as "XYZ" is
            // sent as 0.
            if (location != null) {

                update.setInt(12,locationID);
            } else {
                update.setNull(12, Types.INTEGER);
            }
            update.execute();
            // A nonzero return code leaves the failure message in status without raising an error.
            if(update.getReturnCode() == 0){
            	status = "Successfully set fail location status";
            	vmsLog.log(status, "Debug");
            	
            }
        } catch (Exception e) {
            vmsLog.log("Error setting fail status for doc: ", "Error");
        }
        finally{
        	// update stays null if getStatement threw, and this guard keeps the cleanup from
        	// dereferencing it.
        	if (update != null) {
			update.closeNoException();
	        }
        }
        return status;
    }
    
    /**
     * Records a successful end state using the same statement and parameter layout as the document
     * variant of updateFailedLocation. Parameter 3 is set to 1 and the location parameter is
     * always NULL.
     */
    public String updateSuccess( BusinessDocument vcDoc) {
    
    	String status = "Unable to set success status";
    	CallableStatementWrapper update = null;
        try {
            update =
                DBManager.getStatement(
                    "LG_ACTIVITY_ENDSTATEI_AH1",
                    0,
                    0, 12);

            update.setString(1, vcDoc.getParentID());
            setTimestamp(
                update,
                2,
                vcDoc.getValue("SentDocumentTimestamp")
                    != null
                    ? new Timestamp(
                        Long.parseLong(
                            vcDoc.getValue(
                            		"SentDocumentTimestamp")))
                    : null);
            int successStateCode = 1;
            update.setInt(3, 1);
            String endStateTypeCode =
                vcDoc.getValue("EndStateTypeCode");
            setInt(update, 4, vcDoc.getValue("DMprocessingDuration"));
            setInt(update, 5, vcDoc.getValue("DMTransmissionDuration"));
            setInt(update, 6, vcDoc.getValue("DMTransportRetries"));
            setInt(update, 7, vcDoc.getValue("DMGatewayRetries"));
            
            Timestamp tsNow = new Timestamp(new Date().getTime());
            setTimestamp(
                update,
                8,
                vcDoc.getValue("ReceivedDocumentTimestamp") != null
                    ? new Timestamp(
                        Long.parseLong(
                            vcDoc.getValue(
                            		"ReceivedDocumentTimestamp")))
                    : tsNow);

            update.setString(
                9,
                vcDoc.getValue(
                		"PartnerFromIP")
                    != null
                    ? vcDoc.getValue(
                    		"PartnerFromIP")
                    : "-");
            setInt(update, 10, vcDoc.getValue("x-aux-prov-session-id"));
            update.setInt(
                11,
                endStateTypeCode != null
                    ? (endStateTypeCode.equals("Transmitted")
                        ? 1
                        : (endStateTypeCode.equals("Processed")
                            ? 2
                            : -1))
                    : -1);
            vmsLog.log("Failure location  0--success", "Debug");
                // A success has no failure location, so parameter 12 is sent as NULL rather than
                // as 0.
                update.setNull(12, Types.INTEGER);
            update.execute();
            if(update.getReturnCode() == 0){
            	status = "Successfully set success  status";
            	vmsLog.log(status, "Debug");
            }
        } catch (Exception e) {
            vmsLog.log("Error setting success status for doc: ", "Error");
            vmsLog.log(VMSLog.getStackTrace(e), "Error");
        }
        finally{
        	if (update != null) {
			update.closeNoException();
	        }
        }
        return status;
    
    }
    
	/**
	 * Records a failure when only the document UUID and a location name are known. Durations,
	 * retries, session and end state type are bound as 0, the sent time is passed as null, the
	 * partner address as a VARCHAR NULL, and the received time as now.
	 */
	public String updateFailedLocation(
            String UUID,
            String failedLocation,
            int stateCode) {

    	String status = "Unable to set Fail location status";
    	CallableStatementWrapper update = null;
        try {
            update =
                DBManager.getStatement(
                    "LG_ACTIVITY_ENDSTATEI_AH1",
                    0,
                    0, 12);

            update.setString(1, UUID);
            update.setTimestamp(2,null);
            int failstatecode = 2;
            update.setInt(3, failstatecode);
            update.setInt(4, 0);
            update.setInt(5, 0);
            update.setInt(6, 0);
            update.setInt(7, 0);

            Timestamp tsNow = new Timestamp(new Date().getTime());
            update.setTimestamp(8, tsNow);

            update.setNull(9, Types.VARCHAR);
            update.setInt(10,0);
            update.setInt(11,0);

            // Unlike the document variant, an unrecognised non-null name maps to -1 here. For
            // example "BPE" gives 2 and "XYZ" gives -1, while a null name still becomes SQL NULL.
            int locationID =
                failedLocation != null
                    ? (failedLocation.equals("DAE")
                        ? 1
                        : (failedLocation.equals("BPE")
                            ? 2
                            : (failedLocation.equals("DM")
                                ? 3
                                : -1)))
                    : -1;
            vmsLog.log("Failure location ID "+locationID, "Debug");
            if (failedLocation != null) {

                update.setInt(12,locationID);
            } else {
                update.setNull(12, Types.INTEGER);
            }
                                
            update.execute();
            vmsLog.log("LG_ACTIVITY_ENDSTATEI return code  ="+update.getReturnCode());

            if(update.getReturnCode() == 0){
            	vmsLog.log(status, "Debug");
            	status = "Successfully set fail location status";
            }
        } catch (Exception e) {
            vmsLog.log("Error setting fail status for doc: ", "Error");
            vmsLog.log(VMSLog.getStackTrace(e), "Error");
        }
        finally{
        	if (update != null) {
			update.closeNoException();
	        }
        }
		return status;
	}

	/**
	 * Writes one activity detail row for the document: identity, lengths, type, sync flag,
	 * gateway, direction, filename and encoding. Whether the document is its own parent (parent ID
	 * equals VUID) decides both the flag in parameter 3 and which encoding goes into parameter 11.
	 */
	public String updateActivityDetails(BusinessDocument doc) {
		vmsLog.log("\nlogActivityDetail()");
		String status = "Unable to log to Activity details  -VUID,Document Direction";
		CallableStatementWrapper st = null;
		boolean isSync = false;

		try {

			st =
				DBManager.getStatement(
					"LG_ACTIVITY_DTLI_ah1",
											0,
											0,
											12);
			String getSyncResp = doc.getValue(
					"GetSynchronousResponse");
			String respUrl = doc.getValue(
					"ResponseURL");
			String syncRespToHub = doc.getValue("SyncRespToHub");
			// The document counts as synchronous when any one of the three values is present,
			// whatever its content.
			isSync =
				(getSyncResp != null || respUrl != null || syncRespToHub != null);
			vmsLog.log("Parent ID  ="+doc.getParentID(),"Debug");
			vmsLog.log("VUID  ="+doc.getVUID(), "Debug");
			vmsLog.log("DocumentConst.MSGRAWLENGTH ="+doc.getValue("MsgLengthIncHeaders"), "Debug");
			vmsLog.log("DocumentConst.MSGLENGTH ="+doc.getValue("content-length"), "Debug");
			vmsLog.log("DocumentConst.DocTYpeCD ="+doc.getValue("DocTypeCode"), "Debug");
			vmsLog.log("doc.getValue(DocumentConst.OUTBOUNDGATEWAYID) ="+doc.getValue("OutboundGatewayId"),	"Debug");

			st.setString(1, doc.getParentID());
			st.setString(2, doc.getVUID());
			// The flag is 1 only when the parent ID is non-null and equals the VUID. For example,
			// parent "A" with VUID "A" gives 1, and with VUID "B" gives 0.
			st.setInt(3,(doc.getParentID() != null && doc.getParentID().equals(doc.getVUID())) ? 1 : 0);
			setInt(st,4, doc.getValue("MsgLengthIncHeaders"));
			setInt(st,5, doc.getValue("content-length"));setString(
                st,
                6,
                doc.getValue("DocTypeCode"));
			st.setInt(7,isSync ? 1 : 0);
			setInt(st,8, doc.getValue("OutboundGatewayId"));
			// Direction is 1 only for the exact value "Out"; "In", any other text or a missing
			// value all give 0.
			if(doc.getValue("DOC_DIRECTION")!= null)
			{
				st.setInt(9, doc.getValue("DOC_DIRECTION").equals("Out") ?
					 1 : 0);
									}
			else
			{
				st.setInt(9,0);
			}
			setString(st, 10, doc.getValue("x-out-filename"));
			//showing original Encoding for In documents
			if(doc.getParentID() != null && doc.getParentID().equals(doc.getVUID())){
					// The inbound encoding is chosen by the same own-parent test as parameter 3;
					// every other document gets the outbound encoding.
					setString(st,11, doc.getValue("InboundEncoding"));
			}
			else{
					setString(st,11, doc.getValue("OutboundEncoding"));
			}
			st.setNull(12, Types.INTEGER); // the message store flag, which this update doesn't know
			st.execute();
			if(st.getReturnCode() == 0){
				status = "Successfully set VUID, Document Direction  status";
				vmsLog.log(status, "Debug");
			}
			vmsLog.log("st.getReturnCode() ="+st.getReturnCode(), "Debug");

		} catch (Exception e) {
			vmsLog.log("Error setting fail status for doc: ", "Error");
			e.printStackTrace(); 
		}
		finally{
			if (st != null) {
						st.closeNoException();;
			}
		}
		return  status;
	}

	/**
	 * Removes one entry from the resend table using the caller's connection. resendID must be a
	 * decimal integer string; null or non-numeric input makes Integer.parseInt throw, which is
	 * caught and returns the failure message.
	 */
	public String deleteResentDocument(String resendID,Connection connResend) {
		vmsLog.log("deleteResentDocument()", "Debug");
		vmsLog.log("Resend ID to be deleted "+resendID, "Debug");
		String status = "Unable to delete document";
		CallableStatementWrapper st = null;
		try {
			st =
				DBManager.getStatement(
						"LG_RESENDD",
											0,
											0,
											 1,
											 connResend);
			st.setInt(1, Integer.parseInt(resendID));
			st.execute();
			if(st.getReturnCode() == 0){
				status = "Successfully deleted VUID from the Resend table";
				vmsLog.log(status, "Debug");
			}
		} catch (Exception e) {
			vmsLog.log("Error deleting from Resend table ", "Error");
			vmsLog.log(VMSLog.getStackTrace(e), "Error");
		}
		finally{
			if (st != null) {
						st.closeNoException();;
			}
		}
		return  status;
	}
	/**
	 * Binds a numeric string as an int. Null text, non-numeric text such as "12a", or text beyond
	 * int range such as "3000000000" becomes an INTEGER NULL instead of failing the whole
	 * statement.
	 */
	private void setInt(CallableStatementWrapper st, int index, String value)
		throws SQLException {
		if (value == null) {
			st.setNull(index, Types.INTEGER);
			return;
		} else {
			try {
				st.setInt(index, Integer.parseInt(value));
			} catch (NumberFormatException ne) {
				st.setNull(index, Types.INTEGER);
			}
		}
	}

	/**
	 * A null value is bound with setNull and a TIMESTAMP type, because JDBC's setNull needs an SQL
	 * type.
	 */
	private void setTimestamp(CallableStatementWrapper st, int index, Timestamp value)
		throws SQLException {
		if (value == null) {
			st.setNull(index, Types.TIMESTAMP);
		} else {
			st.setTimestamp(index, value);
		}
	}

	/**
	 * Uses the same null handling as setTimestamp, with VARCHAR as the NULL type.
	 */
	private void setString(CallableStatementWrapper st, int index, String value)
		throws SQLException {
		if (value == null) {
			st.setNull(index, Types.VARCHAR);
		} else {
			st.setString(index, value);
		}
	}
}
