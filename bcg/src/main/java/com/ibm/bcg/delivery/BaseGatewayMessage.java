/*
 * Carries one business document through outbound delivery on a gateway. preProcess checks that the
 * gateway still holds the message and that its file exists, routing the message to the resend
 * queue when the file is missing. After sending, the caller sets the delivery result, and
 * postProcess records sizes, logs Sent or Failed events, updates sponsor state, stores transport
 * headers, dequeues the message and schedules temp file cleanup. The no-argument postProcess wraps
 * the connection-taking variant in one transaction that is committed on success and rolled back on
 * any exception. A failed delivery on an auto config gateway with no user stop takes the gateway
 * offline and skips the remaining steps.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.resend.ResendDB;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DocumentStopUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.MessageStoreDbImpl;
import com.ibm.bcg.util.NonRepudiationDbImpl;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class BaseGatewayMessage implements GatewayMessage
{
    public static final String copyright =
        "Licensed Material - Property of Northwind , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Northwind Ltd. 2001,2006 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. " + "";

    private static final String sourceClass = BaseGatewayMessage.class.getName();

    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Null until setDeliveryResult is called; getDeliverySuccess treats null as failure, while
     * getDeliveryStatus requires it to be set.
     */
    protected DeliveryResult deliveryResult;

    protected Gateway gateway;

    protected BusinessDocument document;

    protected File file;

    /**
     * Retry counts are written to the document as DMTransportRetries and DMGatewayRetries, but
     * only on successful delivery.
     */
    protected int nTransportRetries;

    protected int nGatewayRetries;

    /**
     * Stays -1 unless setSendDuration is called, so a successful delivery without it logs
     * DMTransmissionDuration as "-1".
     */
    protected long sendDuration = -1;

    /**
     * Its length is added to the file size for MsgLengthIncHeaders; null counts as zero.
     */
    protected String headersStr = null;
    /**
     * Both stores are created lazily by writeHeadersFile on first use and then reused by this
     * instance.
     */
    protected NonRepudiationDbImpl nonrep;
    protected MessageStoreDbImpl msgStore;
    private DocumentStopUtil docStopUtil = new DocumentStopUtil();

    protected static String SponsorEventMsgClassName = null;
    static
    {
        try
        {
            // Read once at class load; any exception leaves the name null, which turns
            // updateSponsorState into a no-op.
            SponsorEventMsgClassName = RouterProperty.getInstance().getPropertyValue("bcg.delivery.sponsor.eventMsgClass");
        }
        catch (Exception e)
        {
            SponsorEventMsgClassName = null;
        }
        // Guarded because the static logger field may be null, in which case nothing is logged.
        if (logger != null)
        {
            logger.debug(sourceClass, sourceClass, "SponsorEventMsgClassName = " + SponsorEventMsgClassName);
        }
    }

    /**
     * Creates a gateway message for the given document on the given gateway.
     * 
     * @param gateway
     * @param document
     */
    public BaseGatewayMessage(Gateway gateway, BusinessDocument document) throws GatewayMessageException
    {
        // Nulls are rejected up front, so every other method can dereference gateway and document;
        // the message text then ends in "null".
        if (gateway == null)
        {
            throw new GatewayMessageException("Invalid gateway: " + gateway);
        }
        if (document == null)
        {
            throw new GatewayMessageException("Invalid document: " + document);
        }
        this.gateway = gateway;
        this.document = document;
    }

    public BusinessDocument getDocument()
    {
        return this.document;
    }

    public void enqueue() throws Exception
    {
        gateway.enqueue(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#preProcess()
     */
    public void preProcess() throws GatewayMessageException
    {
        String sourceMethod = "preProcess";

        String msg = null;
        // The gateway check runs first and throws without queuing for resend; only a missing
        // location or a missing file sends the message to the resend queue before the exception.
        if (!gateway.msgReadyToSend(this))
        {
            msg = "Message to POST '" + this.getId() + "' not found in gateway " + gateway.getGWNamePartnerAndId();

            BcgException bcge = new BcgException(msg, this.getId() + "|" + gateway.getGWNamePartnerAndId(), null, "250001");
            DbLogger.warn("preProcess", document, msg, bcge);
            throw new GatewayMessageException(msg);
        }

        File physicalMsgFile = document.getLocation();
        if (physicalMsgFile == null)
        {
            // physical location not set in the message
            msg = "Physical location missing in BusinessDocument '" + this.getId() + "'.";
            BcgException bcge = new BcgException(msg, this.getId(), null, "250002");
            DbLogger.error("preProcess", document, msg, bcge);
            gateway.enqueueResendQueue(this);
            throw new GatewayMessageException(msg);
        }

        // physical file does not exist
        if (!physicalMsgFile.exists())
        {
            msg = "Message file '" + physicalMsgFile.getPath() + "' does not exist";
            BcgException bcge = new BcgException(msg, physicalMsgFile.getPath(), null, "250003");
            DbLogger.error("preProcess", document, msg, bcge);
            gateway.enqueueResendQueue(this);
            throw new GatewayMessageException(msg);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#postProcess()
     */
    public void postProcess() throws GatewayMessageException, Exception
    {
        String sourceMethod = "postProcess";
        // Auto-commit is turned off so that the sponsor status update, which receives this
        // connection, is committed or rolled back as a unit.
        Connection conn = DBManager.getConnection();
        conn.setAutoCommit(false);
        try
        {
            postProcess(conn);
            conn.commit();
        }
        catch (Exception e)
        {
            // failures are rolled back and passed on to the caller
            try
            {
                // A rollback failure is only logged, and the original exception is still rethrown
                // to the caller.
                conn.rollback();
            }
            catch (Exception e1)
            {
                error(sourceMethod, VMSLog.getStackTrace(e1));
            }
            throw e;
        }
        finally
        {
            try
            {
                // Auto-commit is restored before closing; any failure here is logged so that it
                // does not replace the result of the try block.
                if (conn != null)
                {
                    conn.setAutoCommit(true);
                }
                if (conn != null)
                {
                    conn.close();
                }
            }
            catch (Exception e2)
            {
                error(sourceMethod, VMSLog.getStackTrace(e2));
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#postProcess(java.sql.Connection)
     */
    public void postProcess(Connection conn) throws GatewayMessageException, Exception
    {
        String sourceMethod = "postProcess";
        // getSize returns -1 when the file is missing. For example, a 1000-byte file with a
        // 200-character header string gives MsgLengthIncHeaders "1200" and content-length "1000",
        // while a missing file gives "199" and "-1".
        long messageSize = getSize();
        int hdrsLength = ((headersStr != null) ? headersStr.length() : 0);
        document.setValue("MsgLengthIncHeaders", "" + (messageSize + hdrsLength));
        if(logger().isLoggable(sourceClass,4))
        	debug(sourceMethod, "msgSize=" + messageSize + ", hdrsLength =" + hdrsLength);
        document.setValue("content-length", "" + messageSize);

        // Success is read before the stop check, and the stop check may replace the document field
        // with the document it returns.
        boolean success = getDeliverySuccess();
        document = docStopUtil.doStopProcessCheck(document);
        String strUserStopCheck = (String) document.getAttribute("UserStopAction");
        // Only a user stop value of exactly "y" exempts an auto config gateway; a null, "Y" or any
        // other value still turns the gateway offline.
        if (!success && gateway.isAutoConfig() && (strUserStopCheck == null || !strUserStopCheck.equals("y")))
        {
            String msg = null;
            try
            {
                msg = "Got fail response= " + getDeliveryResult().toString() + " on auto config gateway '" + gateway.getGWNamePartnerAndId()
                    + "'. Turning gateway offline!";
                warn(sourceMethod, msg);
                // The message is released instead of dequeued, and the early return below skips
                // delivery logging, sponsor update, header storage and temp file cleanup.
                this.gateway.release(this);
                this.turnGatewayOffline();
            }
            catch (Exception egw)
            {
                error(sourceMethod, "Error turning gateway offline: " + VMSLog.getStackTrace(egw));
            }
            return;
        }

        try
        {
            // A logging failure is reported but does not stop the sponsor update, header write,
            // dequeue and cleanup that follow.
            logDelivery();
        }
        catch (Exception e)
        {
            error(sourceMethod, "Error logging processed message delivery result for message '" + getId() + "' : " + VMSLog.getStackTrace(e));
        }
        updateSponsorState(conn);
        writeHeadersFile();

        this.gateway.dequeue(this);

        // Once processed destroy temp files.
        try
        {
            this.deleteTempFiles();
        }
        catch (IOException ioe)
        {
            // resent documents don't report this error
            boolean isResend = document.getValue("Resend") != null;
            if (!isResend)
                warn(sourceMethod, "Error marking temp file for deletion: " +
                        VMSLog.getStackTrace(ioe));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#onFailFirstSend(com.ibm.bcg.delivery.DeliveryResult)
     */
    public void onFailFirstSend(DeliveryResult response)
    {
        // Nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#getDeliverySuccess()
     */
    public boolean getDeliverySuccess()
    {
        return deliveryResult != null && deliveryResult.getDeliverySuccess();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#getDeliveryStatus()
     */
    public String getDeliveryStatus()
    {
        // Throws a NullPointerException if called before a delivery result has been set.
        return deliveryResult.getDeliveryStatus();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#getDeliveryResult()
     */
    public DeliveryResult getDeliveryResult()
    {
        return this.deliveryResult;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#setDeliveryResult(com.ibm.bcg.delivery.DeliveryResult)
     */
    public void setDeliveryResult(DeliveryResult deliveryResult)
    {
        this.deliveryResult = deliveryResult;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#getId()
     */
    public String getId()
    {
        return document.getVUID();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#getSize()
     */
    public long getSize()
    {
        // The document location must be non-null (preProcess enforces this); a file missing at
        // this point yields -1 instead of an exception.
        File file = document.getLocation();
        if (file.exists())
        {
            return file.length();
        }
        return -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#getText()
     */
    public InputStream getText()
    {
        // The base class provides no body stream; subclasses that have one override this.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#getHeaders()
     */
    public Hashtable getHeaders()
    {
        // The base class provides no headers; subclasses override this.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#getNumberTransportRetries()
     */
    public int getNumberTransportRetries()
    {
        return nTransportRetries;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#setNumberTransportRetries(int)
     */
    public void setNumberTransportRetries(int nTransportRetries)
    {
        this.nTransportRetries = nTransportRetries;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#getNumberGatewayRetries()
     */
    public int getNumberGatewayRetries()
    {
        return nGatewayRetries;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#setNumberGatewayRetries(int)
     */
    public void setNumberGatewayRetries(int nGatewayRetries)
    {
        this.nGatewayRetries = nGatewayRetries;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#setSendDuration(long)
     */
    public void setSendDuration(long sendDuration)
    {
        this.sendDuration = sendDuration;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.bcg.delivery.GatewayMessage#setDeliveryHeaders(java.util.HashMap)
     */
    public void setDeliveryHeaders(HashMap headers)
    {
        // Headers stored here on the document are what writeHeadersFile later persists.
        document.setTransportHeaders(headers);
    }

    /**
     * This method logs the document to the database and generates an appropriate processing
     * activity depending on whether the delivery was successful (250004) or not (250001). In the
     * failure case, it also logs the failure response.
     */
    protected void logDelivery() throws Exception
    {
        String sourceMethod = "logDelivery";
        document.setValue("DOC_DIRECTION", "Out");
        // The state is set before anything is logged, so deleteTempFiles later finds Sent or
        // Failed and runs its cleanup.
        document.getState().setCurrentState((getDeliverySuccess() ? "Sent" : "Failed"));
        long now = 0;
        if (getDeliverySuccess())
        {
            now = (new Date()).getTime();
            document.setValue("SentDocumentTimestamp", "" + now);
            // Example: ReceivedByDMtimestamp "1000" with the current time at 1500 gives
            // DMprocessingDuration "500"; a non-numeric value is skipped silently and no duration
            // is set.
            String recInDMStr = document.getValue("ReceivedByDMtimestamp");
            if (recInDMStr != null)
            {
                try
                {
                    long receivedInDM = Long.parseLong(recInDMStr);
                    long processingTimeInDM = now - receivedInDM;
                    document.setValue("DMprocessingDuration", "" + processingTimeInDM);
                }
                catch (NumberFormatException nfe)
                {
                }
            }

            document.setValue("DMTransmissionDuration", "" + this.sendDuration);
            document.setValue("DMTransportRetries", "" + this.nTransportRetries);
            document.setValue("DMGatewayRetries", "" + this.nGatewayRetries);

            gateway.incNSent();
        }
        else
            document.setValue("EventCode", "250001");

        debug(sourceMethod, "logging document to db");
        // On failure EventCode has already been set to 250001, so this document log carries the
        // failure code.
        DbLogger.log(sourceMethod, document);

        // Failure branch: marks FailureLocation "DM" in the resend tables, then logs the failure
        // event; exceptions here propagate to postProcess, which logs them.
        if (!getDeliverySuccess())
        {
            document.setValue("FailureLocation", "DM");
            ResendDB resendDB = new ResendDB();
            resendDB.updateFailedLocation(document);
            resendDB.updateActivityDetails(document);
            logResponse();
        }
        else
        { // Resend Changes, if the document delivery is successful, mark
          // "failureLocation" as "success".
             try
            {
                debug(sourceMethod, "logging success event to db");
                // The stop check is repeated after the send; a requested user stop ("y") can no
                // longer take effect, so event 210207 records that the document was already sent.
                document = docStopUtil.doStopProcessCheck(document);
                String strUserStopCheck = (String) document.getAttribute("UserStopAction");
                if (strUserStopCheck != null && strUserStopCheck.equals("y"))
                {
                    Message msgAlreadySent = Util.logInfo(document, "210207", "Sent",
                            BaseGatewayMessage.class.getName());
                    msgAlreadySent.setValue("MessageName", "Document failed to stop the processing.");
                    DbLogger.log(sourceMethod, msgAlreadySent);
                    debug(sourceMethod, "Failed to stop the processing of the document. And event 2102007 is logged");
                }
                // A success result implies a non-null delivery result, so its event args and
                // resource id can be read without a null check.
                Message msg =
                    Util.logInfo(document, "250004", "Sent", BaseGatewayMessage.class.getName(),
                            getDeliveryResult().getEventArgs(), (File) null);
                msg.setValue("ResourceId", getDeliveryResult().getResourceId());
                msg.setValue("PartnerId1", document.getValue("FromPartnerId"));
                msg.setValue("PartnerId2", document.getValue("ToPartnerId"));
                DbLogger.log(sourceMethod, msg);

                boolean isResend = document.getValue("Resend") != null;
                // A successful resend clears the earlier failure by setting FailureLocation to
                // "success" in the resend tables.
                if (isResend)
                { // set the Failure Location to Success
                    document.setValue("FailureLocation", "success");
                    ResendDB resendDB = new ResendDB();
                    resendDB.updateSuccess(document);
                }
            }
            catch (Exception e)
            {
                // Errors in success-event logging are logged and not rethrown, so postProcess
                // continues.
                error(sourceMethod, "Error logging success event for message '" + getId() + "' : " + VMSLog.getStackTrace(e));
            }
        }
    }

    /**
     * This method logs failure event in the database along with the failure response
     * (DeliveryResult) that contains the argument code and string.
     */
    protected void logResponse() throws Exception
    {
        String sourceMethod = "logResponse";
        // Checks again so that the method is harmless if called on success or before a result has
        // been set.
        if (getDeliveryResult() != null && !getDeliverySuccess())
        {
            debug(sourceMethod, "logging event to db");
            boolean bIsFailed = docStopUtil.isDocFailedByUser(document.getDocumentParentUUID());
            String strFailedEvent = (String) document.getAttribute("DMSender");
            // Event 210209 is added only when DMSender is "N" and the parent document was failed
            // by the user; the 250001 failure event below is logged in every case that passes the
            // guard.
            if (strFailedEvent != null && strFailedEvent.equals("N") && bIsFailed)
            {
                Message msgFailed = Util.logInfo(document, "210209", BaseGatewayMessage.class
                    .getName(), document.getDocumentUUID());
                msgFailed.setValue("MessageName", "Document failed as requested by user.");
                DbLogger.log(sourceMethod, msgFailed);
                debug(sourceMethod, "Document failed as requested by user. And event 210209 is logged");
            }
            Message msg =
                Util.logError(document, "250001", "Failed", BaseGatewayMessage.class.getName(),
                        getDeliveryResult().getEventArgs(), "2", (Exception) null);
            msg.setValue("ResourceId", getDeliveryResult().getResourceId());
            msg.setValue("PartnerId1", document.getValue("FromPartnerId"));
            msg.setValue("PartnerId2", document.getValue("ToPartnerId"));
            DbLogger.log(sourceMethod, msg);
        }
    }

    /**
     * Deletes the temp files. It also supports multiple documents generated as a result of pre-POST
     * interceptor, by obtaining the DeletableTempFileList value from the BusinessDocument. The
     * temp files are not deleted directly here; they are handed to the document's temp file
     * handling once the document is failed or sent.
     */
    protected void deleteTempFiles() throws IOException
    {
        // In both branches the cleanup runs only when the document state is Failed or Sent,
        // compared case-insensitively; any other state schedules nothing.
        ArrayList deletableTempList = (ArrayList) document.getObject("DeletableTempFileList");

        if (deletableTempList == null)
        {
            String docStatus = document.getDocumentState();
            if (docStatus.equalsIgnoreCase("Failed") || docStatus.equalsIgnoreCase("Sent"))
            {
                // The current location is queued as a temp file only when it differs from the
                // original file, so the original itself is not added here.
                if (document.getOriginalFile() != null && document.getOriginalFile().compareTo(document.getLocation()) != 0)
                    document.addTempFile(document.getLocation().getAbsolutePath()); // add current
                                                                                    // temp file being
                                                                                    // used
                document.deleteTempFiles();
            }
        }
        else
        {
            // Appends the document VUID to the list held on the document, so the list grows by one
            // entry on each call.
            deletableTempList.add(document.getVUID());
            String[] files = (String[]) deletableTempList.toArray(new String[] {});
            String docStatus = document.getDocumentState();
            if (docStatus.equalsIgnoreCase("Failed") || docStatus.equalsIgnoreCase("Sent"))
            {
                if (document.getOriginalFile() != null && document.getOriginalFile().compareTo(document.getLocation()) != 0)
                    document.addTempFile(document.getLocation().getAbsolutePath()); // add current
                                                                                    // temp file being
                                                                                    // used
                document.deleteTempFiles();
            }
        }
    }

    /**
     * Turns the auto config gateway offline after a failed delivery and logs the event.
     * 
     * @throws Exception
     */
    protected void turnGatewayOffline() throws Exception
    {
        String sourceMethod = "turnGatewayOffline";
        // Changes are made on a clone, so the live gateway keeps its online flag until the
        // database update and the event log have both succeeded.
        GatewayDB gwdb = new GatewayDB();
        Gateway gwCopy = (Gateway) gateway.clone();
        gwCopy.setOnlineFlagOnly(false);
        debug(sourceMethod, "turnGatewayOffline: calling updateGateway");
        debug(sourceMethod, "transportType = " + gwCopy.getTransportType());
        Integer trType = null;
        try
        {
            // A non-numeric transport id rethrows NumberFormatException; postProcess catches it,
            // logs it and leaves the gateway online.
            trType = new Integer(gwCopy.getTransportId());
            trType.intValue();
        }
        catch (NumberFormatException ne)
        {
            if (logger().isLoggable(sourceClass, 4))
                debug(sourceMethod, "turnGatewayOffline: Error converting transporttype. " + ne);
            throw ne;
        }
        int  transType = trType.intValue();
        // Ids above 14 are handled as custom transports, and their target URI is blanked in the
        // stored copy.
        if (transType > 14)
        {
            // if gw online with wrong trpt type, turnGatewayOffline will wipe the
            // gw target off.
            debug(sourceMethod, "turnGatewayOffline: Custom transport, changing gw targetURI from "
                + gwCopy.getTargetURI() + " to blank");
            gwCopy.setTargetURI("");
            debug(sourceMethod, "turnGatewayOffline: After changing gw targetURI = " + gwCopy.getTargetURI());
        }
        gwCopy = gwdb.updateGateway(gwCopy);
        debug(sourceMethod, "turnGatewayOffline: After calling updateGateway");
        // A partner id of zero or less is logged as null.
        Integer partnerId1 = (gwCopy.getPartnerId() > 0) ? new Integer(gwCopy.getPartnerId()) : null;
        DbLogger.warn("turnGatewayOffline", (BusinessDocument) null, "250010", gwCopy.getGWNamePartnerAndId(),
                partnerId1, (Integer) null, (Exception) null);
        // Only the in-memory gateway is flagged offline here; the stored record was updated above
        // from the clone.
        gateway.setOnline(false);
    }

    /**
     * Instantiates the configured class by reflection on every call, so it needs a public
     * no-argument constructor and must implement ISponsorEventMessage. Any Throwable is logged and
     * swallowed, so sponsor errors never fail delivery. The status update uses the caller's
     * transactional connection.
     */
    protected void updateSponsorState(Connection conn)
    {
        String sourceMethod = "updateSponsorState";
        // Save state for sponsor message.
        if (SponsorEventMsgClassName != null)
        {
            // Save the sponsor state in DM DB
            try
            {
                ISponsorEventMessage sponsorEventMsg =
                    (ISponsorEventMessage) Class.forName(SponsorEventMsgClassName).newInstance();
                sponsorEventMsg.setBusinessDocument(document);
                if (sponsorEventMsg.isSponsorEventMessage())
                {
                    sponsorEventMsg.setPostStatus(getDeliverySuccess());
                    GatewayDB gwDB = new GatewayDB();
                    gwDB.updateSponsorStatus(sponsorEventMsg, conn);
                }
            }
            catch (Throwable t)
            {
                if (logger != null)
                    logger.error(
                        sourceClass,
                        sourceMethod,
                        "updateSponsorState - Exception:" + VMSLog.getStackTrace(t));

            }
        }
    }

    protected void writeHeadersFile()
    {
        String sourceMethod = "writeHeadersFile";
        debug(sourceMethod, "Started writing headers");
        // Store the transport headers in the non-repudiation or message store.
        try
        {
            // With no transport headers nothing is stored.
            if (document != null && document.getTransportHeaders() != null)
            {
                if(logger().isLoggable(sourceClass,4))
                	debug(sourceMethod, "Header Map: " + document.getTransportHeaders());
                if (nonrep == null)
                {
                    nonrep = new NonRepudiationDbImpl();
                }

                if (msgStore == null)
                {
                    msgStore = new MessageStoreDbImpl();
                }

                String val = document.getValue("TONonRepudiationRequired");
                // Matches "y" or "YES" in any case, as the BPE does. Those headers go to the
                // non-repudiation store; all others go to the message store.
                boolean isNonRepOutboundDoc = "y".equalsIgnoreCase(val) || "YES".equalsIgnoreCase(val);
                if (isNonRepOutboundDoc)
                {
                    nonrep.updateHeaders(document);
                }

                else
                {
                    msgStore.updateHeaders(document);
                }

            }
        }
        catch (Exception enr)
        {
            // Storage errors are logged and not rethrown, so the dequeue and cleanup still run.
            error(sourceMethod, "Logging outbound headersStr failed: " + VMSLog.getStackTrace(enr));
        }
        debug(sourceMethod, "Write headers completed");
    }
    /**
     * The log helpers map numeric levels 4 debug, 3 info, 2 warning and 1 error, and each checks
     * isLoggable before building output.
     */
    protected void debug(String sourceMethod, String msg)
    {
        if (logger().isLoggable(sourceClass, 4))
            logger().debug(sourceClass, sourceMethod, msg);
    }

    protected void info(String sourceMethod, String msg)
    {
        if (logger().isLoggable(sourceClass, 3))
            logger().info(sourceClass, sourceMethod, msg);
    }

    protected void warn(String sourceMethod, String msg)
    {
        if (logger().isLoggable(sourceClass, 2))
            logger().warning(sourceClass, sourceMethod, msg);
    }

    protected void error(String sourceMethod, String msg)
    {
        if (logger().isLoggable(sourceClass, 1))
            logger().error(sourceClass, sourceMethod, msg);
    }

    /**
     * Every helper goes through this method, so a subclass can redirect all logging by overriding
     * it.
     */
    protected BCGLogger logger()
    {
        return logger;
    }

}
