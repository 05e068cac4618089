package com.ibm.bcg.delivery;

import com.ibm.bcg.resend.ResendDB;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DocumentStopUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.MessageStoreDbImpl;
import com.ibm.bcg.util.NonRepudiationDbImpl;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SyncDMMessage {

	public static final String copyright = "Licensed Material - Property of Acme , 5724-E75,5724-E87,5724-L68,5724-L69.  "
			                                 + "(C) Copyright Acme Corp. 2001,2007 - All Rights Reserved. "
			                                 + "The source code for this program is not published or otherwise"
			                                 + "divested of its trade secrets, irrespective of what has been"
			                                 + "deposited with the U.S. Copyright Office. ";

    private static final String sourceClass = SyncDMMessage.class.getName();

    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * 	Delivery Result
     */
    protected DeliveryResult deliveryResult;
    protected BusinessDocument document;
    protected File file;
    
	private int hdrLength = 0;

    /** Send duration in milliseconds. */
    protected long sendDuration = -1L;
    
    protected NonRepudiationDbImpl nonrep;
    
    protected MessageStoreDbImpl msgStore;
    
    /**
     * DocStopUtil 
     */
    private DocumentStopUtil docStopUtil = new DocumentStopUtil();
    
    /**
     *   Class name of the sponsor event message 
     */
    protected static String SponsorEventMsgClassName = null;
    
    static {
        // Any lookup failure leaves the name null rather than failing class loading.
        try {
            SponsorEventMsgClassName =
            RouterProperty.getInstance().getPropertyValue(
                   "bcg.delivery.sponsor.eventMsgClass");
        } catch (Exception e) {
            SponsorEventMsgClassName = null;
        }
        if (logger != null) {
            logger.info(sourceClass, sourceClass,
                        "SponsorEventMsgClassName = " +
                        SponsorEventMsgClassName);
        }
    }
    
    public SyncDMMessage(BusinessDocument document) throws Exception {
        // A null document is rejected here, so the other methods dereference it without checks.
        if (document == null){
            throw new Exception("Invalid document: " + document);
        }
        this.document = document;
    }

    /**
     * get document Object
     */
    public BusinessDocument getDocument() {
		return document;
	}

	/**
     * Processing after delivery: logs the delivery result, stores the
     * headers and deletes the temporary files.
     */
    public void postProcess(){
        String sourceMethod = "postProcess";

        // Header length plus body length, e.g. 200 header bytes and a 1000-byte original file give
        // 1200; without an original file getSize() is -1 and 200 becomes 199.
        document.setValue("MsgLengthIncHeaders", "" +
                                (hdrLength + getSize()));
        debug(sourceMethod, "msgSize=" + getSize() +
                  ", hdrsLength =" + hdrLength);
        document.setValue("content-length", "" + getSize());
        // A logging failure is only reported, so the headers are still stored and the temp files
        // still handled.
        try {
            logDelivery();
        } catch (Exception e) {
            error(sourceMethod, "Error logging processed message delivery " +
                  "result for message '" + getId() + "' : " +
                  VMSLog.getStackTrace(e));
        }
        // Headers are stored before the temp files are cleared.
        writeHeadersFile();
        try {
			deleteTempFiles();
        } catch (IOException ioe) {
            /*
             * Only reported for documents that are not resends.
             */
			boolean isResend = document.getValue("Resend") != null;  
			if(!isResend) {   
                warn(sourceMethod,
                     "Error marking temp file for deletion: " +
                         DeliveryManager.getStackTrace(ioe));
			}  
        }
    }

    /**
     * Indicates if delivery succeeded or failed.
     * @return boolean indicating if delivery succeeded or failed
     */
    public boolean getDeliverySuccess(){
        // A missing result counts as a failed delivery.
        return deliveryResult != null && deliveryResult.getDeliverySuccess();
    }

    /**
     * Returns the delivery status for a non-sucessful delivery.
     * @return delivery status
     */
    public String getDeliveryStatus(){
        return deliveryResult.getDeliveryStatus();
    }
    
    /**
     * Gets the delivery result object associated with the attempt to deliver 
     * this message.
     */
    public DeliveryResult getDeliveryResult(){
        return deliveryResult;
    }
    
    public void setDeliveryResult(DeliveryResult deliveryResult){
        this.deliveryResult = deliveryResult;
    }

    /**
     * Get an identifier of this message.
     *
     * @return String Document UUID
     */
    public String getId() {
		return document.getVUID();
    }

    /** Gets size of this message, less headers, if available, -1 otherwise. */
    public long getSize(){
        // Size comes from the original file, not the current location.
        File file = document.getOriginalFile();
        if (file != null && file.exists()) {
            return file.length();
        }
        return -1L;
    }

    /** Sets generated delivery headers for this message. */
    public void setDeliveryHeaders(HashMap headers) {
        document.setTransportHeaders(headers);
    }

    /** Sets delivery header length  */
    public void setDeliveryHeaderLength(int hdrLength){
        this.hdrLength = hdrLength;
    }

    /**
     * Logs the delivery result of this message to the database.
     */
    protected void logDelivery() throws Exception {
        String sourceMethod = "logDelivery";
        document.setValue("DOC_DIRECTION", "Out");
        // The state is set before DbLogger.log so the logged record carries Sent or Failed.
        document.getState().setCurrentState(getDeliverySuccess() ? "Sent" : "Failed");

        boolean success = getDeliverySuccess();
        if (success) {
            long now = new Date().getTime();
            document.setValue("SentDocumentTimestamp", "" + now);
            String recInDMStr = document.getValue("ReceivedByDMtimestamp");
            if (recInDMStr != null) {
                try {
                    // Both timestamps are epoch milliseconds, e.g. received 1000 and now 1500 give
                    // a DMprocessingDuration of 500; an unparsable value leaves
                    // DMprocessingDuration unset.
                    long receivedInDM = Long.parseLong(recInDMStr);
                    long processingTimeInDM = now - receivedInDM;
                    document.setValue("DMprocessingDuration", "" + processingTimeInDM);
                } catch (NumberFormatException nfe) {
                    // receivedInDM is not a long; ignore
                }
            }
            
            // Stays -1 when the send duration was never set.
            document.setValue("DMTransmissionDuration", "" + sendDuration);
            document.setValue("DMTransportRetries", "0");
            document.setValue("DMGatewayRetries", "0");
        } else {
            // failure
            document.setValue("EventCode", "250001");
        }

        String toPartnerType = document.getValue("ToPartnerType");
        // Update the Sponsor status
        if (success ||
            (toPartnerType != null && 
             toPartnerType.equalsIgnoreCase("0"))) {
            updateSponsorState(success);
        }

        debug(sourceMethod, "logging document to db");
        DbLogger.log(sourceMethod, document);
        
        if (!success) {
        	// Update database to indicate last retry failed in DM
            document.setValue("FailureLocation", "DM");
            ResendDB resendDB = new ResendDB();
            resendDB.updateFailedLocation(document);
            resendDB.updateActivityDetails(document);
            logResponse(); 
        } else {
            try {
                debug(sourceMethod, "logging success event to db");
                // Add a check here for user stop. 
                document = 
                    docStopUtil.doStopProcessCheck(document);
                String strUserStopCheck =
                    (String)document.getAttribute("UserStopAction");
                // "y" means a stop was requested after the document was already sent, so event
                // 210207 is logged in addition to the normal 250004 success event.
                if (strUserStopCheck != null && 
                    strUserStopCheck.equals("y")) {
                    Message msgAlreadySent =
                        Util.logInfo(document, "210207",
                                     "Sent",
                                     BaseGatewayMessage.class.getName());
                    msgAlreadySent.setValue("MessageName",
                                            "Document failed to stop the " +
                                            "processing.");
                    DbLogger.log(sourceMethod, msgAlreadySent);
                    debug(sourceMethod, "Failed to stop the processing of " +
                                        "the document. And event " +
                                        "2102007 is logged");
                }
                Message msg = Util.logInfo(document, "250004", "Sent",
                                           SyncDMMessage.class.getName(),
                                           getDeliveryResult().getEventArgs(),
                                           (File) null);
                msg.setValue("ResourceId", getDeliveryResult().getResourceId());
                msg.setValue("PartnerId1", document.getValue("FromPartnerId"));
                msg.setValue("PartnerId2", document.getValue("ToPartnerId"));
                DbLogger.log(sourceMethod, msg);

				// A successful resend overwrites FailureLocation with "success" before the resend
				// record is updated.
				boolean isResend = document.getValue("Resend") != null;  
                if (isResend) {
                    document.setValue("FailureLocation", "success");
                    ResendDB resendDB = new ResendDB();
                    resendDB.updateSuccess(document);
                }
            } catch (Exception e) {
                error(sourceMethod, "Error logging success event for message '" +
                      getId() + "' : " + VMSLog.getStackTrace(e));
            }
        }
    }

    /**
     * Generates and Logs a delivery result message for the ack/failure of this
     * message.
     */
    protected void logResponse() throws Exception {
        String sourceMethod = "logResponse";
        // Acts only when a result exists and reports failure; with no result nothing is logged.
        if ((getDeliveryResult() != null) && !getDeliverySuccess()) {
            debug(sourceMethod, "logging event to db");
            // Log an extra event if the document was "failed by user"
            boolean bIsFailed = docStopUtil.isDocFailedByUser(document.getDocumentParentUUID());
            String strFailedEvent = (String)document.getAttribute("DMSender");
            // The extra 210209 event requires both DMSender "N" and the parent document being
            // failed by the user.
            if (strFailedEvent != null && 
                strFailedEvent.equals("N") && 
                bIsFailed) {
                Message msgFailed = Util.logInfo(document, "210209", SyncDMMessage.class.getName(),
                                                 document.getDocumentUUID());
                msgFailed.setValue("MessageName", "Document failed as requested by user.");
                DbLogger.log(sourceMethod, msgFailed);
                debug(sourceMethod, "Document failed as requested by user. And " +
                                    "event 210209 is logged");
            }
            Message msg = Util.logError(document, "250001", "Failed",
                                        SyncDMMessage.class.getName(),
                                        getDeliveryResult().getEventArgs(), "2",
                                        (Exception) null);
            msg.setValue("ResourceId", getDeliveryResult().getResourceId());
            msg.setValue("PartnerId1", document.getValue("FromPartnerId"));
            msg.setValue("PartnerId2", document.getValue("ToPartnerId"));
            DbLogger.log(sourceMethod, msg);
        }
    }
    
    /**
     * Deletes the temporary files of this document once it has been sent or
     * has failed.
     */
    protected void deleteTempFiles() throws IOException {
        ArrayList deletableTempList = (ArrayList)
                                      document.getObject("DeletableTempFileList");
        if (deletableTempList == null) {
            String docStatus = document.getDocumentState();
            // Nothing is cleared unless the state is Failed or Sent, compared case-insensitively.
            if (docStatus.equalsIgnoreCase("Failed") ||
                docStatus.equalsIgnoreCase("Sent")) {
                // Also delete the document location if it is 
                // not the same as the original file
                if (document.getOriginalFile() != null && 
                		document.getOriginalFile().compareTo(document.getLocation()) != 0) {                    
                	document.addTempFile(document.getLocation().getAbsolutePath());
                }
                document.deleteTempFiles();                    
            }
        } else {
            deletableTempList.add(document.getVUID());            
            String[] files = (String[])
            	deletableTempList.toArray(new String[0]);
            String docStatus = document.getDocumentState();            
            if (docStatus.equalsIgnoreCase("Failed") ||
                docStatus.equalsIgnoreCase("Sent")) {
                // Also delete the document location if it is 
                // not the same as the original file
                if (document.getOriginalFile() != null && 
                		document.getOriginalFile().compareTo(document.getLocation()) != 0) {                    
                	document.addTempFile(document.getLocation().getAbsolutePath());
                }
                document.deleteTempFiles();                    
            }
        }
    }

    /**
     * Stores the delivery headers in the non-repudiation store or the
     * message store.
     */
    protected void writeHeadersFile() {
        String sourceMethod = "writeHeadersFile";

        try {
            if (document.getTransportHeaders() != null) {
            	// Stores are created only when not already set, so an instance assigned to these
            	// protected fields is kept.
            	if(nonrep == null)
            		nonrep = new NonRepudiationDbImpl();
            	
            	if(msgStore == null)
            		msgStore = new MessageStoreDbImpl();

            	String val = document.getValue("TONonRepudiationRequired"); 
            	// Headers go to exactly one store: the non-repudiation store for "y" or "YES" in any
            	// case, otherwise the message store, including when the value is absent.
            	boolean isNonRepOutboundDoc = "y".equalsIgnoreCase(val) || "YES".equalsIgnoreCase(val);            	

            	if(isNonRepOutboundDoc)
            		nonrep.updateHeaders(document);
            	else
            		msgStore.updateHeaders(document);
            }
        }
        catch(Exception enr) {
            error(sourceMethod, "Logging outbound headersStr failed: " +
                  VMSLog.getStackTrace(enr));
        }
    }

    /**
     * Updates the status of this document for the sponsored account.
     * @param success Indicates if the document was delivered successfully.
     */
    protected void updateSponsorState(boolean success) {
        String sourceMethod = "updateSponsorState";
        // The class name is read once when the class loads; null, including a failed property
        // lookup, disables sponsor updates.
        if (SponsorEventMsgClassName != null) {
            try {
                // A fresh instance is made on each call; the named class must have a public no-arg
                // constructor and implement ISponsorEventMessage.
                ISponsorEventMessage sponsorEventMsg =
                (ISponsorEventMessage) Class.forName(SponsorEventMsgClassName).newInstance();
                sponsorEventMsg.setBusinessDocument(document);
                sponsorEventMsg.setPostStatus(getDeliverySuccess());
                GatewayDB gwDB = new GatewayDB();
                gwDB.updateSponsorStatus(sponsorEventMsg, null);
            } catch (Throwable t) {
                if (logger != null) {
                    logger.error(sourceClass, "updateSponsorState",
                                 "updateSponsorState - Exception:" +
                                 DeliveryManager.getStackTrace(t));
                }
            }
        }
    }
    
    /**
     * Writes a debugging message.
     * @param sourceMethod the method initiating the debugging action
     * @param msg the desription message
     */
    protected void debug(String sourceMethod, String msg){
        logger().debug(sourceClass, sourceMethod, msg);
    }
    
    /**
     * Writes an information message.
     * @param sourceMethod the method initiating the infromation action
     * @param msg the desription message
     */
    protected void info(String sourceMethod, String msg){
        logger().info(sourceClass, sourceMethod, msg);
    }

    /**
     * Writes a warning message.
     * @param sourceMethod the method initiating the warning action
     * @param msg Description message 
     */
    protected void warn(String sourceMethod, String msg){
        logger().warning(sourceClass, sourceMethod, msg);
    }

    /**
     * Writes a error message.
     * @param sourceMethod the method initiating the error action
     * @param msg Description message
     */
    protected void error(String sourceMethod, String msg){
        logger().error(sourceClass, sourceMethod, msg);
    }

    /**
     * Gets the logger for this class
     * @return BCGLogger
     */
    protected BCGLogger logger(){
        // Every logging helper goes through this method, so overriding it redirects all logging of
        // this class.
        return logger;
    }

}
