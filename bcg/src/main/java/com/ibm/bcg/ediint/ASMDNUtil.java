/*
 * Builds an MDN (receipt) for one inbound EDIINT message, described by an ASMsgDBLog and a
 * BusinessDocument, and passes it to a pooled DocumentProcessingImpl. generateMDN picks the
 * persist directory from the sync or async flag, then calls processMDN. processMDN rejects
 * messages from the sponsor and messages that are themselves MDNs. It then derives the AS version,
 * builds a signed or unsigned ASDocMdn, and merges the headers from buildHeaders with the MDN's
 * own headers. sendToDPI adds transport details, including persistPath as DAELocation, so it
 * depends on generateMDN having set that field first. Every failure reaches the caller as false,
 * after logBcgException has recorded it.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.ediint.doc.ASDocBase;
import com.ibm.bcg.ediint.doc.ASDocMdn;
import com.ibm.bcg.ediint.doc.ASDocMdnSigned;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.DocumentProcessingImpl;
import com.ibm.bcg.util.PoolManager;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.ediint.db.ASMsgDBLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;

import javax.mail.Header;

/**
 * Inbound MDN generator. Generates a sync or async MDN for an inbound document and hands it to the document
 * processor.
 */
public class ASMDNUtil {

    /**
     * Property keys read by the two-argument constructor: directories for async (signal) and sync
     * MDNs, and the reporting user agent written into the MDN.
     */
    public static final String ASE_SIGNAL_PATH = "bcg.vms_inbound_directory.signal";
    public static final String ASE_SYNC_PATH = "bcg.vms_inbound_directory.synchronous";
    public static final String REPORTING_UA = "bcg.ediint.reportingUA";

    /**
     * Source of the AS header and detail data (flags, business IDs, digest, disposition) read
     * throughout generation.
     */
    ASMsgDBLog asMsgLog = null;
    BusinessDocument bdo = null;
    /**
     * Set by generateMDN to the signal or sync directory, then sent to the processor as
     * DAELocation.
     */
    private String persistPath = null;
    private String signalPath = null;
    private String syncPath = null;
    private String reportUA = null;
    /**
     * Stays null if the local host lookup fails, and then the fromIP and receiverIP headers are
     * left out.
     */
    private String ip = null;

    private static final String sourceClass = ASMDNUtil.class.getName();
    private static BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Leaves every field null. The directories, the user agent and the address are only read by
     * the constructor below.
     */
    public ASMDNUtil() {

    }

    public ASMDNUtil(ASMsgDBLog asMsgLog, BusinessDocument bdo) {
        this.asMsgLog = asMsgLog;
        this.bdo = bdo;

        RouterProperty vcp = new RouterProperty();
        signalPath = vcp.getPropertyValue(ASE_SIGNAL_PATH);
        syncPath = vcp.getPropertyValue(ASE_SYNC_PATH);
        // Falls back to a fixed default when the key is not set.
        reportUA = vcp.getPropWithDefault(REPORTING_UA, "WebSphere");

        // Any lookup failure is swallowed so construction still succeeds, with ip left null.
        try {
            this.ip = Util.getLocalHost().getHostAddress();
        } catch (Exception ex) {
        }
    }

    /**
     * generateMDN -- entry point for generating and processing MDN.
     * 
     * @return boolean -- true if success, false if failed
     */
    public boolean generateMDN() {
        boolean generated = false;
        final String sourceMethod = "generateMDN";

        try {
            // Async MDNs are persisted under the signal directory and synchronous ones under the
            // sync directory.
            if (asMsgLog.getAsHdrData().m_isMdnAsync) {
                persistPath = signalPath;
            } else {
                persistPath = syncPath;
            }
            logger.debug(
                    sourceClass,
                    sourceMethod,
                    "Generating MDN for docid = " + bdo.getDocumentUUID() + "async = "
                            + asMsgLog.getAsHdrData().m_isMdnAsync);
            // True only when the processor accepted the MDN, meaning sendToDPI returned 0.
            generated = processMDN();
        } catch (Exception ex) {
            // Every exception from processMDN, including its BcgExceptions with event codes, is
            // turned into a false result here.
            generated = false;
            // The inbound document's UUID identifies the event. No MDN message ID exists yet at
            // this level, so null is passed.
            logBcgException(String.valueOf(bdo.getDocumentUUID()), null, ex);
        }
        return generated;
    }

    /**
     * processMdn -- MDN generation and process.
     * 
     * @return boolean -- true if the MDN was handed over successfully
     */
    private boolean processMDN() throws Exception {

        boolean generated = false;
        final String sourceMethod = "processMdn";
        HashMap hdrs = null;
        byte[] content = null;
        Enumeration headers = null;

        // The two guards run before any generation work, and each throws a BcgException with its
        // own event code, which generateMDN logs.
        if (isFromSponsor()) {
            throw new BcgException("Trying to generate MDN for outbound doc", null, null, "240037");
        }

        if (isMdn()) {
            throw new BcgException("Trying to generate MDN for an MDN", null, null, "240038");
        }

        int returnValue;
        String vuidStr;

        // generate MDN
        try {
            // A fresh VUID names the MDN. generateMessageId turns it into vuid@hostname, for
            // example 123@gw1.
            VUID vuid = new VUID();
            vuidStr = vuid.getMessageID();
            String targetURI = asMsgLog.getAsDetData().m_targetUri;
            String mdnMessageId = ASUtil.generateMessageId(vuidStr);
            String disposition = asMsgLog.getAsDetData().m_disposition;

            // A null disposition, or the plain processed value, gets a warning suffix when the
            // stored error reason is non-empty. For example, the reason " bad seg " gives
            // "automatic-action/MDN-sent-automatically; processed/Warning: bad seg". Any other
            // disposition is kept as given.
            if (disposition == null
                    || disposition.equals("automatic-action/MDN-sent-automatically; processed")) {
                String error = asMsgLog.getStHdrData().getErrorReason();
                if (error != null && error.length() > 0) {
                    error = error.trim();
                    disposition = "automatic-action/MDN-sent-automatically; processed/Warning: "
                            + error;
                }
            }

            // generate the MDN
            int asVersion = 0;
            boolean isAS3 = false;

            // Check package version

            if (asMsgLog.getAsDetData().m_packagingName.equalsIgnoreCase("AS2")) {

                // An async AS2 MDN whose target is an SMTP address is built as version 1. For
                // example, mailto:a@b gives 1, while an http URL gives 2. A synchronous AS2 MDN is
                // always version 2.
                if (asMsgLog.getAsHdrData().m_isMdnAsync) {
                    boolean isAS1URI = ASUtil.isSmtpUri(targetURI);
                    if (isAS1URI) {
                        asVersion = 1;
                    } else {
                        asVersion = 2;
                    }
                } else {
                    asVersion = 2;
                }
            } else if (asMsgLog.getAsDetData().m_packagingName.equalsIgnoreCase("AS1")) {
                asVersion = 1;
            } else if (asMsgLog.getAsDetData().m_packagingName.equalsIgnoreCase("AS3")) {
                asVersion = 3;
                isAS3 = true;
            } else {
                // Thrown inside the surrounding try, so the caller sees it rewrapped with event
                // code 240040.
                throw new BcgException("Illegal package name.  It must be AS1 or AS2 or AS3: "
                        + asMsgLog.getAsDetData().m_packagingName,
                        asMsgLog.getAsDetData().m_packagingName, null, "240039");
            }

            // True for AS1 packaging and also for async AS2 sent to SMTP. buildHeaders uses it to
            // choose the header set.
            boolean isAS1 = (asVersion == 1);
            String mimeVersion = "1.0";
            String userAgent = reportUA;

            ASDocMdn asDocMdn = null;
            ASDocBase base;

            // An unsigned MDN is built unless the sender requested a signed one. In both branches
            // the to and from IDs are swapped.
            if (!asMsgLog.getAsHdrData().m_isMdnSigned) {
                // Reversely swap "from" and "to" business ID on MDN so the MDN can "go back" to the sender
                base = new ASDocMdn(asVersion, asMsgLog.getAsDetData().m_toBusinessId,
                        asMsgLog.getAsDetData().m_frBusinessId,
                        asMsgLog.getAsDetData().m_packagingVersion,
                        asMsgLog.getStHdrData().getProcInstanceId(),
                        asMsgLog.getAsDetData().m_msgDigest, mdnMessageId, mimeVersion, targetURI,
                        disposition, userAgent, asMsgLog.getAsHdrData().m_mdnSigAlgorithm);
            } else {
                // Stays 0 when the document carries no ChannelId. A non-numeric value throws, and
                // the outer catch reports it as 240040.
                int channelID = 0;
                String strChnId = bdo.getValue("ChannelId");
                String destType = bdo.getValue("ReceiverDestinationType");

                if (strChnId != null) {
                    channelID = Integer.parseInt(strChnId);
                }

                // Reversely swap "from" and "to" business ID on MDN so the MDN can "go back" to the sender
                base = new ASDocMdnSigned(asVersion, asMsgLog.getAsDetData().m_toBusinessId,
                        asMsgLog.getAsDetData().m_frBusinessId,
                        asMsgLog.getAsDetData().m_packagingVersion,
                        asMsgLog.getStHdrData().getProcInstanceId(),
                        asMsgLog.getAsDetData().m_msgDigest, mdnMessageId, mimeVersion, targetURI,
                        disposition, userAgent, asMsgLog.getAsHdrData().m_mdnSigAlgorithm,
                        channelID, destType);

            }

            // For AS3, add date to MDN
            if (isAS3) {
                ((ASDocMdn) base).m_date = new Date();
            }

            // If generation fails, the error is logged and an unsigned MDN with the same values,
            // and the AS3 date, is built instead. A failure of that second attempt propagates to
            // the outer catch.
            try {
                ((ASDocMdn) base).generate();
            } catch (Exception ex) {
                // Log the failure and fall back to an unsigned MDN
                logBcgException(vuidStr, mdnMessageId, ex);

                // Reversely swap "from" and "to" business ID on MDN so the MDN can "go back" to the sender
                base = new ASDocMdn(asVersion, asMsgLog.getAsDetData().m_toBusinessId,
                        asMsgLog.getAsDetData().m_frBusinessId,
                        asMsgLog.getAsDetData().m_packagingVersion,
                        asMsgLog.getStHdrData().getProcInstanceId(),
                        asMsgLog.getAsDetData().m_msgDigest, mdnMessageId, mimeVersion, targetURI,
                        disposition, userAgent, asMsgLog.getAsHdrData().m_mdnSigAlgorithm);

                // For AS3, add date to MDN
                if (isAS3) {
                    ((ASDocMdn) base).m_date = new Date();
                }
                ((ASDocMdn) base).generate();
            }

            // The generated body bytes. Their length drives the content-length headers below.
            content = ((ASDocMdn) base).generateContent(); // returns data value

            // build new headers
            hdrs = buildHeaders((ASDocMdn) base, isAS1, vuidStr,
                    asMsgLog.getAsDetData().m_toBusinessId, asMsgLog.getAsDetData().m_frBusinessId);

            // override headers by MDN headers
            headers = ((ASDocMdn) base).getAllHeaders();
            // The MDN's own headers overwrite same-named entries from buildHeaders. CR and LF
            // become spaces, so a folded value such as "a\r\n b" is kept on one line as "a   b".
            while (headers.hasMoreElements()) {
                Header header = (Header) headers.nextElement();
                String name = header.getName();
                String value = header.getValue();
                // Replace CR or LF by whitespace
                value = value.replace('\r', ' ');
                value = value.replace('\n', ' ');

                hdrs.put(name, value);
            }

            headers = ((ASDocMdn) base).getAllHeaders();
            returnValue = 0;

        } catch (Exception e) {
            // Any generation failure is logged with its stack and rethrown as event 240040, with
            // the original exception text as the argument.
            logger.error(sourceClass, sourceMethod,
                    "MDN generation exception: " + e.getMessage());
            logger.error(sourceClass, sourceMethod, DebugMgr.getStackTrace(e));
            throw new BcgException("MDN generation exception: " + e.toString(), e.toString(), null,
                    "240040");
        }

        // Processing this MDN
        try {
            // put in details
            if (ip != null) {
                // Both keys get this host's address, because the MDN originates here.
                hdrs.put("fromIP", ip);
            }
            if (ip != null) {
                hdrs.put("receiverIP", ip);
            }
            // Milliseconds since the epoch, as a decimal string.
            String timestamp = String.valueOf((new Date()).getTime());
            if (timestamp != null) {
                hdrs.put("timestamp", timestamp);
            }
            int fileSize = content.length;
            int headerSize = 0;
            // Empty content leaves both length headers unset. headerSize is 0, so 512 content
            // bytes give "512" for both.
            if (fileSize > 0) {
                hdrs.put("content-length", String.valueOf(fileSize));
                hdrs.put("MsgLengthIncHeaders", String.valueOf(fileSize + headerSize));
            }

            HashMap transportHDR = new HashMap();
            if (null != headers) {
                Header header = (Header) headers.nextElement();
                String key = header.getName();
                String value = header.getValue();
                // Replace CR or LF by whitespace
                value = value.replace('\r', ' ');
                value = value.replace('\n', ' ');

                transportHDR.put(key, value);
            }

            // send to dae
            returnValue = sendToDPI(vuidStr, content, new HashMap(), hdrs);
            // Errors from the processor are logged with their stack and rethrown to generateMDN,
            // which returns false.
            logger.debug(sourceClass, sourceMethod, "Return Value from DPI:" + returnValue);
        } catch (Exception e) {
            logger.error(
                    sourceClass,
                    sourceMethod,
                    "problem in introducing generated MDN..unable to write the "
                            + "MDN to queue.Exception=" + e.getMessage());
            logger.error(sourceClass, sourceMethod, DebugMgr.getStackTrace(e));
            throw e;
        }

        // A nonzero result is a processing failure, not an exception. It is logged and reported as
        // false.
        if (returnValue != 0) {
            // this is new problem in processing mdn and not an communication error.
            logger.error(sourceClass, sourceMethod,
                    "problem in introducing generated MDN..unable to " + "write the MDN to queue");
        } else {
            generated = true;
        }
        return generated;
    }

    // check if message is an MDN
    private boolean isMdn() {
        String sourceMethod = "isMdn";
        boolean isMdn;

        // A message counts as an MDN when its from business ID differs from the initiating
        // business ID, ignoring case. For example, init "123" and from "123" means it is not an
        // MDN. A null from ID throws.
        String initBusId = asMsgLog.getStHdrData().getInitBusId();
        String fromBusId = asMsgLog.getAsDetData().m_frBusinessId;

        if (fromBusId.equalsIgnoreCase(initBusId)) {
            logger.debug(sourceClass, sourceMethod, "Message is not an MDN");
            isMdn = false;
        } else {
            logger.debug(sourceClass, sourceMethod, "Message is an MDN");
            isMdn = true;
        }

        return isMdn;
    }

    // check if message is coming from sponsor
    private boolean isFromSponsor() {
        boolean isFromSponsor = true;
        String sourceMethod = "isFromSponsor";
        // Only the exact attribute value "1" marks the sender as the sponsor. A null value or any
        // other value yields false.
        String frPartnerType = (String) bdo.getAttribute("FrPartnerType");
        if (frPartnerType != null && frPartnerType.compareTo("1") == 0) {
            logger.debug(sourceClass, sourceMethod, "From partner is sponsor");
            isFromSponsor = true;
        } else {
            logger.debug(sourceClass, sourceMethod, "To partner is sponsor");
            isFromSponsor = false;
        }
        return isFromSponsor;
    }

    // put the error message into the error log
    private void logBcgException(String vuid, String mdnMessageID, Exception ex) {
        String sourceMethod = "logBcgException";
        // A BcgException produces a warning event only when it has an event code, and one without
        // a code is not logged here. Other exceptions go to the error log with their stack.
        if (ex instanceof BcgException) {
            BcgException be = (BcgException) ex;
            String thisClassName = com.ibm.bcg.ediint.ASMDNUtil.class.getName();
            VMSLog bcgLogger = new VMSLog(thisClassName);
            String eventCode = be.getEventCode();
            if (eventCode != null) {
                logger.debug(sourceClass, sourceMethod, "be.getEventCode()!= null");
                Message newMessage = new Message(eventCode, "In Process", "Warning");
                // BusinessId1 is the inbound receiver and BusinessId2 the inbound sender. The same
                // vuid fills both document ID fields.
                newMessage.setValue("BusinessId1", asMsgLog.getAsDetData().m_toBusinessId);
                newMessage.setValue("BusinessId2", asMsgLog.getAsDetData().m_frBusinessId);
                newMessage.setValue("BusinessDocumentId", vuid);
                newMessage.setValue("ParentBusinessDocumentId", vuid);
                String hostIP = null;
                try {
                    // Falls back to "Unknown Host" when the local address cannot be resolved.
                    hostIP = InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException uhe) {
                    hostIP = "Unknown Host";
                }
                newMessage.setValue("HostIPAddress", hostIP);
                newMessage.setValue("FaultType", "3");
                newMessage.setValue("ArgumentString", be.getArgs());
                newMessage.setValue("InitBusinessId", asMsgLog.getStHdrData().getInitBusId());
                newMessage.setValue("InitASMessageId", mdnMessageID);

                bcgLogger.log(sourceMethod, newMessage);
            }
        } else {
            logger.error(sourceClass, sourceMethod,
                    "MDN generation failed: " + ex.getMessage(), ex);
        }

    }

    /**
     * The caller passes the inbound to ID as fromBusId and the inbound from ID as toBusId,
     * matching the swap in the MDN itself.
     */
    private HashMap buildHeaders(ASDocMdn asDoc, boolean isAS1, String vuidStr, String fromBusId,
            String toBusId) {

        final String sourceMethod = "buildHeaders";
        HashMap hdrs = new HashMap(10);

        String strChnId = bdo.getValue("ChannelId");
        String destType = bdo.getValue("ReceiverDestinationType");

        // Marks the document as generated by the gateway and carries the channel and destination
        // type over from the inbound document, including null values.
        hdrs.put("x-VC-bcg-generated", "true");
        hdrs.put("ReceiverDestinationType", destType);
        hdrs.put("ChannelId", strChnId);
        // -1 means no certificate or key was chosen, and then the header is omitted.
        if (asDoc.m_signaturePublicCertId != -1) {
            hdrs.put("SigningPublicCertId",
                    Integer.toString(asDoc.m_signaturePublicCertId));
        }
        if (asDoc.m_signaturePrivateKeyId != -1) {
            hdrs.put("SigningPrivateKeyId",
                    Integer.toString(asDoc.m_signaturePrivateKeyId));
        }
        logger.debug(sourceClass, sourceMethod,
                "Mdn-to-cert>>> asDoc.m_signaturePublicCertId=" + asDoc.m_signaturePublicCertId
                        + "; asDoc.m_signaturePrivateKeyId=" + asDoc.m_signaturePrivateKeyId);

        // AS1-style MDNs carry packaging name and partner headers. All other MDNs get response
        // headers only when synchronous.
        if (isAS1) {
            hdrs.put("FromPackagingName", "AS");
            hdrs.put("PackageFromPartnerBusinessId", fromBusId);
            hdrs.put("PackageToPartnerBusinessId", toBusId);
        } else {
            // A synchronous MDN is tied to the inbound message by ReplyToMessageId and sent as the
            // response through the stored servlet URL with status 200.
            if (!asMsgLog.getAsHdrData().m_isMdnAsync) {
                hdrs.put("ReplyToMessageId", asMsgLog.getAsDetData().m_inboundVuid);
                hdrs.put("ResponseURL", asMsgLog.getAsDetData().m_reponseServletUrl);
                hdrs.put("SyncResponse", "true");
                hdrs.put("ResponseStatus", "200");
                hdrs.put("HeadersInData", "1");
            }

            // AS3: set the outbound file name for the MDN
            if (asMsgLog.getAsDetData().m_packagingName.equalsIgnoreCase("AS3")) {
                // Fixed file name prefix for the outbound AS3 MDN.
                hdrs.put("x-out-filename", "MDN_");
                logger.debug(sourceClass, sourceMethod, "Out file name set for MDN.");
            }
        }

        return hdrs;
    }

    // send contentBytes and content HDR map to DPI
    private int sendToDPI(String vuidStr, byte[] contentBytes, HashMap transportHDR, HashMap bcgHDR)
            throws Exception {

        final String sourceMethod = "sendToDPI (byte[],HashMap,HashMap)";
        logger.debug(sourceMethod, sourceClass, "entry");

        DocumentProcessingImpl dpi = null;
        // A pooled instance, which the finally block below returns even when process throws.
        dpi = PoolManager.getDPIInstance();
        int rtn;

        rtn = 0;
        int fileSize = contentBytes.length;
        int headerSize = 0;
        // Added only when an ID is given. processMDN always passes the VUID it generated.
        if (vuidStr != null) {
            bcgHDR.put("VUID", vuidStr);
        }

        if (this.ip != null) {
            bcgHDR.put("fromIP", this.ip);
        }
        if (this.ip != null) {
            bcgHDR.put("receiverIP", this.ip);
        }
        String timestamp = String.valueOf((new Date()).getTime());
        if (timestamp != null) {
            bcgHDR.put("timestamp", timestamp);
        }
        // Must already be set by generateMDN, otherwise DAELocation is null.
        bcgHDR.put("DAELocation", this.persistPath);
        if (fileSize > 0) {
            bcgHDR.put("content-length", String.valueOf(fileSize));
            bcgHDR.put("MsgLengthIncHeaders", String.valueOf(fileSize + headerSize));
        }
        try {
            // The processor's result is returned unchanged, and processMDN treats 0 as success.
            rtn = dpi.process(contentBytes, transportHDR, bcgHDR);
        } finally {
            PoolManager.returnDPIInstance(dpi);
        }
        logger.debug(sourceMethod, sourceClass, "exit");

        return rtn;
    }

}
