/*
 * Turns an inbound AS1, AS2 or AS3 business document into a parsed AS document, copies what the
 * parse finds onto the business document, and records failures as error events. process stores the
 * transaction connection in cn and calls unpackage, which reads headers to set the
 * isAS1/isAS2/isAS3 flags. For an AS3 document from a partner, unpackage also lifts the header
 * block out of the content file. It then runs ASMimeParser for validation and parsing, and
 * setASDocInfo writes partner IDs, message IDs, certificate IDs, the MDN channel and the MDN state
 * onto the document. The flags and cn are instance fields overwritten on each call, so helpers
 * that read them must run after unpackage has set them within the same call.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.ediint.doc.ASDocBase;
import com.ibm.bcg.ediint.exception.ASDocAuthenticationError;
import com.ibm.bcg.ediint.exception.ASDocAuthenticationWarning;
import com.ibm.bcg.ediint.exception.ASDocDecryptionError;
import com.ibm.bcg.ediint.exception.ASDocException;
import com.ibm.bcg.ediint.exception.ASDocInsufficientSecurityError;
import com.ibm.bcg.ediint.exception.ASDocIntegrityCheckError;
import com.ibm.bcg.ediint.exception.ASDocUnexpectedProcessingError;
import com.ibm.bcg.ediint.exception.ASDocUnsupportedFormatFailure;
import com.ibm.bcg.ediint.exception.ASDocUnsupportedMicAlgFailure;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.DocumentState;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.stateeng.StateHdrData;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.WBICSecurityManager;
import com.ibm.bcg.validation.ediint.db.ASGetChannelDB;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Business-process step with two process entry points; the Context overload only unwraps the
 * connection and delegates to the BusinessDocument overload.
 */
public class ASUnPackaging implements BusinessProcess {

    public static final String copyright = "Licensed Material - Property of Example Corp , " +
            "5724-E75,5724-E87,5724-L68,5724-L69.  " +
            "(C) Copyright Example Corp. 2001,2007,2008 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or disclosure " +
            "restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final String sourceClass = ASUnPackaging.class.getName();
    /**
     * One logger shared by all instances; every log call passes sourceClass plus the calling
     * method's name.
     */
    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
    /**
     * Router property key whose value becomes m_retryWait; the only reader shown is the
     * ASGetChannelDB lookup for inbound MDNs.
     */
    protected static final String RETRY_WAIT = "bcg.ediint.retryWaitTmMS";
    /**
     * Fallback used when the property is absent, blank, not a valid long, or the property lookup
     * throws.
     */
    protected static final long DEFL_RETRY_WAIT = 5000; // default
    private String thisClassName = null;
    /**
     * Set once in the constructor and never changed afterwards; passed to ASGetChannelDB in
     * setASDocInfo.
     */
    protected long m_retryWait = 0L;
    /**
     * Set on every unpackage call: AS1 is true only for an AS-labelled document without AS2-From.
     */
    private boolean isAS1 = false;
    /**
     * Set on every unpackage call from the presence of AS2-From; it can be true together with
     * isAS3, since that flag is derived separately.
     */
    private boolean isAS2 = false;
    /**
     * True whenever the document has any AS3 value, even an empty one; createASHeadersAsMime
     * checks it before the AS2 branch, while createASFile checks isAS2 first.
     */
    private boolean isAS3 = false;
    private File tmpFile = null;
    /**
     * Borrowed transaction connection, assigned by process before unpackage runs; setASDocInfo
     * uses it for the MDN channel select and nothing here closes it.
     */
    private Connection cn = null;
    /**
     * Temp-value key under which setASDocInfo stores the parsed ASDocBase on the business document
     * for later steps.
     */
    private static final String ASDOCOBJ = "ASDocObject";
    /**
     * Suffixes appended to the document VUID to name files in the InProcessDirectory: a VUID X
     * gives X.ascontent and X.as.
     */
    private static final String EXT_ASCONTENT = ".ascontent";
    private static final String EXT_AS = ".as";
    byte[] temp_buf = new byte[4096];

    public ASUnPackaging() {

        final String sourceMethod = "ASUnPackaging";

        thisClassName = getClass().getName();
        try {
            // get application properties
            RouterProperty vcProps = RouterProperty.getInstance();
            // A value such as " 7000 " is trimmed and parsed to 7000; a missing or all-blank value
            // takes the default with only a debug message.
            String timeStr = vcProps.getProp(RETRY_WAIT);
            if (timeStr != null) {
                timeStr = timeStr.trim();
            }
            if (timeStr != null && timeStr.length() != 0) {
               m_retryWait = Long.parseLong(timeStr);
            } else {
                m_retryWait = DEFL_RETRY_WAIT;
                m_logger.debug(sourceClass, sourceMethod, RETRY_WAIT 
                        + " is not in the bcg properties file");
            }
            vcProps = null;
        } catch (NumberFormatException nfe) {
            m_retryWait = DEFL_RETRY_WAIT;
            m_logger.error(sourceClass, sourceMethod, RETRY_WAIT
                    + " is not a long value in the bcg properties file.  "
                    + "Using default value.", nfe);
        } catch (Exception ioe) {
            m_retryWait = DEFL_RETRY_WAIT;
            m_logger.error(sourceClass, sourceMethod, "Got exception getting the bcg properties.  "
                    + "Using default values.", ioe);
        }
        m_logger.debug(sourceClass, sourceMethod, "m_retryWait = " + m_retryWait);

    }

    /**
     * Nothing is cleared here; each process call overwrites the flags and cn itself.
     */
    public boolean reset() {
        return true;
    }

    /**
     * Drains the stream into memory in chunks the size of available() and returns every byte read;
     * only the internal ByteArrayOutputStream is closed, so the caller still owns inputs.
     */
    private byte[] convertToByte(InputStream inputs) throws IOException {
        final String sourceMethod = "convertToByte";
        byte[] messageContent = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream(1024);
            int numRead;
            byte[] data = new byte[inputs.available()];
            
            while ((numRead = inputs.read(data)) > 0) {
                baos.write(data, 0, numRead);
            }
            messageContent = baos.toByteArray();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                    baos = null;
                }
            } catch (Exception expn) {
                m_logger.info(sourceClass, sourceMethod,
                        "Unable to close the bytearray stream in convertToByte method");
            }
        }
        return messageContent;
    }

    /**
     * Unpackages the incoming AS document and logs an error event if that fails.
     *
     * @param vcDoc BusinessDocument.
     *
     * @return BusinessDocument.
     */
    public BusinessDocument process(BusinessDocument vcDoc, Connection transactionConnection) {
        final String sourceMethod = "process";

        // A null document yields null with no event messages and without touching cn.
        if (null == vcDoc) {
            return null;
        }
        // Collects every event message raised during this call, both from logParserExceptionEvents
        // inside unpackage and from the catch below, so all of them reach the document together.
        Vector msgVec = new Vector();

        // Get the document state.
        DocumentState docState = vcDoc.getState();

        Message msg = null;

        // cn must be set before unpackage, because setASDocInfo uses it for the channel select of
        // an inbound MDN.
        cn = transactionConnection;
        try {
            // The inner catch takes every Throwable, including Errors, so unpackage failures never
            // escape process; the outer finally still attaches the messages if the catch block
            // itself throws.
            try {
                vcDoc = unpackage(vcDoc, msgVec);
            } catch (Throwable e) {
                // The default code 409 covers any failure not listed below, including a plain
                // BcgException such as the missing AS3-From error. The first matching instanceof
                // wins: a decryption error gives 417, insufficient security gives 424, and both
                // authentication warning and error give 411.
                String evcd = "409";
                String args = null;
                // BcgException supplies its own argument string; any other Throwable contributes
                // its toString text.
                if (e instanceof BcgException) {
                    BcgException be = (BcgException) e;
                    args = be.getArgs();
                } else {
                    args = e.toString();
                }
                if (e instanceof com.ibm.bcg.ediint.exception.ASDocAuthenticationWarning) {
                    evcd = "411";
                } else if (e instanceof com.ibm.bcg.ediint.exception.ASDocAuthenticationError) {
                    evcd = "411";
                } else if (e instanceof com.ibm.bcg.ediint.exception.ASDocDecryptionError) {
                    evcd = "417";
                } else if (e instanceof com.ibm.bcg.ediint.exception.ASDocIntegrityCheckError) {
                    evcd = "418";
                } else if (e instanceof com.ibm.bcg.ediint.exception.ASDocUnexpectedProcessingError) {
                    evcd = "421";
                } else if (e instanceof com.ibm.bcg.ediint.exception.ASDocUnsupportedFormatFailure) {
                    evcd = "419";
                } else if (e instanceof com.ibm.bcg.ediint.exception.ASDocUnsupportedMicAlgFailure) {
                    evcd = "420";
                } else if (e instanceof com.ibm.bcg.ediint.exception.ASDocInsufficientSecurityError) {
                    evcd = "424";
                }
                // A parser failure that carries its own event code gets two events: the one
                // logParserExceptionEvents already added and this mapped one.
                msg = Util.logError(vcDoc, EventUtil.genEventCd(evcd),
                        "Failed", thisClassName, args,
                        "3", e);
                msgVec.add(msg);
                // The document is marked Failed but still returned to the caller with its
                // messages, rather than the failure being thrown.
                docState.setCurrentState("Failed");
                m_logger.error(sourceClass, sourceMethod, "Exception: " + DebugMgr.getStackTrace(e));
            }
        } finally {
            // Runs on success and failure alike; on success the array holds only messages added
            // during unpackage, and may be empty.
            vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));
        }

        // lets return the bDoc object.
        return vcDoc;
    }

    private void handleEmptySyncResponse(BusinessDocument vcDoc) throws BcgException {
        String hdr = vcDoc.getValue("FromPackagingName");
        // The check applies only to documents already labelled AS; unpackage calls this before it
        // relabels other packagings as AS, so those are never checked.
        if (hdr != null && hdr.equalsIgnoreCase("AS")) {
            // Boolean.valueOf ignores case and returns false for null or any text other than
            // "true", so only an explicit true demands a synchronous acknowledgement.
            boolean syncASResp = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
            if (syncASResp) {
                // File.length returns 0 both for an empty file and for one that does not exist, so
                // either case raises the 240017 error.
                File contentFile = vcDoc.getLocation();
                /*
                 * Value of SYNC RESPONSE flag determines whether a synchronous MDN is expected,
                 * if a synchronous MDN is expected but we have not received the acknowledgement
                 * content, the sync response is invalid and flag this as an error
                 */
                if (contentFile.length() == 0) {
                    throw new BcgException("Synchronous acknowledgement is required but was not received in the sync response",
                            "Synchronous acknowledgement is required but was not received in the sync response",
                            "240017", null);
                }
            }
        }
    }

    /**
     * main logic of the class.
     */
    private BusinessDocument unpackage(BusinessDocument vcDoc, Vector msgVec) throws Throwable {

        final String sourceMethod = "unpackage";
        m_logger.debug(sourceClass, sourceMethod, "Entering unpackage()");

        // Any x-VC-bcg-generated value, even an empty string, marks the From side as the sponsor;
        // only absence means the To side.
        boolean isFromSponsor = false;

        // find out who is the sponsor - "From" or "To"
        String bcgGenerated = vcDoc.getValue("x-VC-bcg-generated");
        if (bcgGenerated != null) {
            m_logger.debug(sourceClass, sourceMethod, "From partner is sponsor");
            isFromSponsor = true;
        } else {
            m_logger.debug(sourceClass, sourceMethod, "To partner is sponsor");
            isFromSponsor = false;
        }

        // Read before the relabelling below, so it reflects the packaging name the document
        // arrived with.
        String hdr = vcDoc.getValue("FromPackagingName");
        m_logger.debug(sourceClass, sourceMethod, "FromPackagingName=" + hdr);

        // if AS1 / AS2, fromName is already converted to AS
        handleEmptySyncResponse(vcDoc);
        // With packaging AS, AS2-From decides between AS2 and AS1. For any other packaging the
        // name becomes AS, AS1 stays false, and AS2 depends on AS2-From, so such a document
        // without AS2-From has neither flag set.
        String from_hdr = null;
        if (hdr != null && hdr.equalsIgnoreCase("AS")) {
            from_hdr = vcDoc.getValue("AS2-From");
            if (from_hdr == null) {
                isAS1 = true;
                isAS2 = false;
            } else {
                isAS1 = false;
                isAS2 = true;
            }
        } else {
            isAS1 = false;
            vcDoc.setValue("FromPackagingName", "AS");
            from_hdr = vcDoc.getValue("AS2-From");
            isAS2 = (from_hdr != null);
        }
        // check for AS3
        String isAS3Str = vcDoc.getValue("AS3");
        isAS3 = (isAS3Str != null) ? true : false;
        // AS3 header handling runs only for partner-sent documents. setAS3Headers must come first
        // because it sets AS3-From and AS3-To for the validation and fills the transport map the
        // metadata update writes. The content copy runs last because it moves the document
        // location to the stripped file.
        if (isAS3 && !isFromSponsor) {
            setAS3Headers(vcDoc);//read AS3 headers from MIME file and set on the business document
            validateAS3BuisnessIDs(vcDoc);
            appendAS3HeadersToBDO(vcDoc);//write headers to BDO
            createAS3ContentFile(vcDoc);//remove headers from body 
        }

        // createASHeadersAsMime reads the flags just set, so it cannot move above the
        // classification; it hands the parser null if the MimeMessage could not be built.
        ASMimeParser mimeParser = new ASMimeParser(vcDoc.getDocument(),createASHeadersAsMime(vcDoc));
        mimeParser.setFromSponsor(isFromSponsor);

        //=== 1. Validate incoming AS document
        long before = System.currentTimeMillis();

        String asTo = null;
        String asFrom = null;
        // Branch order matters: a document with both AS2-From and an AS3 value takes the AS2 IDs
        // and ASVersion 2. With no flag set, both IDs stay null and ASVersion is left as it was.
        if (isAS1) {
            asTo = vcDoc.getValue("PackageToPartnerBusinessId");
            asFrom = vcDoc.getValue("PackageFromPartnerBusinessId");
            // An AS1 recipient without a stored business ID is resolved from the email in the To
            // header; the result can still be null when no mapping exists.
            if (asTo == null) { // get asTo email
                String toId = vcDoc.getValue("To");
                m_logger.debug(sourceClass, sourceMethod,
                        "asTo is not set. Try to get it from Email toId: " + toId);
                if (toId != null) {
                    asTo = getBusinessIdByEmail(toId);
                }
                m_logger.debug(sourceClass, sourceMethod, "asTo is not set. Got the from business ID : "
                        + asTo + " using email");
            }
            if (asFrom == null) { // get asFrom email
                String fromID = vcDoc.getValue("From");
                m_logger.debug(sourceClass, sourceMethod,
                        "asFrom is not set. Try to get it from Email fromID: " + fromID);
                if (fromID != null) {
                    asFrom = getBusinessIdByEmail(fromID);
                }
                m_logger.debug(sourceClass, sourceMethod, "asFrom is not set. Got the from business ID  "
                		+ asFrom + " using email");
            }
            // ASVersion is overwritten in each branch so later steps see the variant detected
            // here, not a value carried in from earlier steps.
            vcDoc.setAttribute("ASVersion", "1"); // reset version
        } else if (isAS2) {
            asTo = vcDoc.getValue("AS2-To");
            asFrom = vcDoc.getValue("AS2-From");
            vcDoc.setAttribute("ASVersion", "2"); // reset version

        } else if (isAS3) {
            asTo = vcDoc.getValue("AS3-To");
            asFrom = vcDoc.getValue("AS3-From");
            vcDoc.setAttribute("ASVersion", "3"); // reset version
        }
        // Receives whatever pair the branches above chose, including nulls when no ID could be
        // found.
        mimeParser.validatePartnerID(asFrom, asTo);

        // When initialization already recorded an exception, the full parse is skipped and only
        // headers are read, so the failure handling below still has partner IDs and message IDs to
        // copy.
        ASDocBase asDoc = mimeParser.initializeASDocBase(vcDoc);
        mimeParser.validateContentTypeHeader(vcDoc.getContentType());

        if (asDoc.m_exception == null) {
            // parse returns a new ASDocBase that replaces the initialized one; the original
            // inbound file is recorded on the parsed result.
            asDoc = mimeParser.parse(vcDoc, asFrom, asTo, true);
            asDoc.m_originalInboundFile = vcDoc.getOriginalFile();
        } else {
            asDoc.getHeaders(asFrom, asTo);
        }

        // document types 7 and 8 are MDNs
        boolean isMdn = asDoc.m_asDocType == 7
                || asDoc.m_asDocType == 8;

        //validate message ID
        if (!isMdn) {
            // Message-ID validation applies only to business messages; MDNs skip it here.
            m_logger.debug(sourceClass, sourceMethod, "vcDoc.getValue(ASCore.MESSAGE_ID)=" + vcDoc.getValue("Message-ID"));
            mimeParser.validateMessageID(vcDoc.getValue("Message-ID"));
        }

        // set filename
        if (asDoc.m_fileName != null) {
            // The parsed file name always becomes the outbound name, but fills the inbound-name
            // value only when no earlier step set it.
            m_logger.debug(sourceClass, sourceMethod, "Set the FileName : " + asDoc.m_fileName);
            vcDoc.setValue("x-out-filename", asDoc.m_fileName);
            if (vcDoc.getValue("x-aux-in-file-name") == null) {
                vcDoc.setValue("x-aux-in-file-name", asDoc.m_fileName);
            }
        }

        // A parser error string still lets the MDN be produced: for example ResponseURL=U becomes
        // "Response servlet URL for MDN"=U and ResponseURL is cleared.
        if (asDoc.m_errorString != null) {
            vcDoc.setValue("Document Failed but Process MDN", "true");
            // move the response URL to the response URL used for the MDN
            String responseURL = vcDoc.getValue("ResponseURL");
            if (responseURL != null) {
                vcDoc.setValue("Response servlet URL for MDN", responseURL);
                vcDoc.setValue("ResponseURL", null);
            }
        }

        // For an ASDocException, a wrapped BcgException cause is thrown, otherwise the
        // ASDocException itself. In both cases setASDocInfo runs first so the failed document
        // keeps its IDs. A stored exception of any other type is not thrown here and processing
        // continues.
        if (asDoc != null && asDoc.m_exception != null) {
            if (asDoc.m_exception instanceof ASDocException) {
                Throwable t = ((ASDocException) asDoc.m_exception).getException();
                if (t != null && t instanceof BcgException) {
                    BcgException be = (BcgException) t;
                    // setASDocInfo can itself throw, for example the 240019 channel error for an
                    // MDN, and that exception would then replace the parser's.
                    setASDocInfo(vcDoc, asDoc, msgVec);
                    logParserExceptionEvents(vcDoc, msgVec, be);
                    m_logger.debug(sourceClass, sourceMethod, "throw bcg exception");
                    throw be;
                } else {
                    BcgException be = (BcgException) asDoc.m_exception;
                    setASDocInfo(vcDoc, asDoc, msgVec);
                    logParserExceptionEvents(vcDoc, msgVec, be);
                    m_logger.debug(sourceClass, sourceMethod, "inside else throw bcg exception");
                    throw be;
                }
            } else if (asDoc.m_exception instanceof BcgException) {
                BcgException be = (BcgException) asDoc.m_exception;
                m_logger.debug(sourceClass, sourceMethod, "throw bcg exception.Event is logged in unpackage step.");
                setASDocInfo(vcDoc, asDoc, msgVec);
                throw be;
            }
        }

        m_logger.debug(sourceClass, sourceMethod, "JUST AFTER PARSE as doc is " + asDoc.m_messageId);

        if (asDoc == null) {
            if (mimeParser.m_exception != null) {
                throw mimeParser.m_exception;
            } else {
                throw new BcgException("MIME parsing failed", null, null,
                        "240018");
            }
        }
        mimeParser = null;
        long after = System.currentTimeMillis();
        // The elapsed time covers validation and parsing together, and is logged only when no
        // parser exception was thrown.
        m_logger.info(sourceClass, sourceMethod, "MIME parsing time(ms)=" + (after - before));

        //=== 2. Set the AS document information on the business document
        setASDocInfo(vcDoc, asDoc, msgVec);

        m_logger.info(sourceClass, sourceMethod, "returning from unpackage method");
        return vcDoc;
    }

    /**
     * Adds an event only when the exception carries its own event code; otherwise process's mapped
     * code is the only event for the failure.
     */
    private void logParserExceptionEvents(BusinessDocument vcDoc, Vector msgVec, BcgException be) {
        final String sourceMethod = "logParserExceptionEvents";
        if (be.getEventCode() != null) {
            m_logger.debug(sourceClass, sourceMethod, "be.getEventCode()!= null");
            Message msg = Util.logError(vcDoc, be.getEventCode(),
                    "Failed", thisClassName,
                    be.getArgs(), "3", be);
            msgVec.add(msg);
        }

    }

    /**
     * Creates ASFile from the incoming VC as document.
     */
    protected File createASFile(BusinessDocument vcDoc) throws Throwable {

        // Writes a header block followed by the raw document bytes into VUID.as inside the
        // InProcessDirectory, and returns that file.
        final String sourceMethod = "createASFile";
        File dataFile = vcDoc.getLocation();
        String filename = dataFile.getCanonicalPath();

        StringBuffer nameBuf = new StringBuffer(vcDoc.getVUID());
        nameBuf.append(EXT_AS);
        File asTmpFile = new File(
                (File) vcDoc.getObject("InProcessDirectory"), nameBuf.toString());

        m_logger.debug(sourceClass, sourceMethod, "filename=" + filename);
        ByteArrayOutputStream baos = null;
        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        byte[] b = new byte[2048]; // 2K buffer

        try {

            baos = new ByteArrayOutputStream(512);

            // write right header
            byte[] crlf = {13, 10};

            // AS1 gets no partner headers. Any non-AS1 document that is not AS2 gets the AS3
            // names, even when isAS3 is false; addNewHeader then skips names that have no value.
            if (!isAS1) {
                if (isAS2) {
                    addNewHeader(baos, vcDoc, "AS2-From");
                    addNewHeader(baos, vcDoc, "AS2-To");
                    addNewHeader(baos, vcDoc, "AS2-Version");
                } else {
                    addNewHeader(baos, vcDoc, "AS3-From");
                    addNewHeader(baos, vcDoc, "AS3-To");
                    addNewHeader(baos, vcDoc, "AS3-Version");
                }
            }

            // Add the headers common to AS1, AS2 and AS3
            addNewHeader(baos, vcDoc, "Message-ID");
            addNewHeader(baos, vcDoc, "Date");
            addNewHeader(baos, vcDoc, "From");
            addNewHeader(baos, vcDoc, "Subject");
            // Content-Type comes from getContentType rather than getValue, unlike the other
            // headers in this block.
            addContentType(baos, vcDoc);
            addNewHeader(baos, vcDoc, "Content-Transfer-Encoding");
            addNewHeader(baos, vcDoc, "Content-Disposition");
            addNewHeader(baos, vcDoc, "Disposition-Notification-To");
            addNewHeader(baos, vcDoc, "Disposition-Notification-Options");
            addNewHeader(baos, vcDoc, "Receipt-Delivery-Option");
            addNewHeader(baos, vcDoc, "Recipient-Address");
            addNewHeader(baos, vcDoc, "Content-Length");
           
            // The extra CRLF after the last header forms the blank line that MIME requires between
            // the headers and the body.
            baos.write(crlf);
            byte[] vcDocHeader = baos.toByteArray();
            int vcDHsize = vcDocHeader.length;
            m_logger.debug(sourceClass, sourceMethod, "The header length = " + vcDHsize);
            baos.close();

            bis = new BufferedInputStream(new FileInputStream(dataFile));
            raf = new RandomAccessFile(asTmpFile, "rw");

            // The header block goes at offset 0 and the content follows it in 2 KB chunks.
            raf.seek(0L);
            raf.write(vcDocHeader);

            int len = -1;
            while ((len = bis.read(b)) != -1) {
                raf.write(b, 0, len);
            }
        } catch (Exception ex) {
            m_logger.error(sourceClass, sourceMethod, "Exception : " + ex.getMessage());
            throw ex;
        } finally {
            try {
                baos.close();
                if (raf != null) {
                    raf.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                m_logger.debug(sourceClass, sourceMethod, "Unable to close files");
            }
        }

        return asTmpFile;

    } // end of createASFile()

    /**
     * Creates a MIME message holding the AS headers of the incoming VC as document.
     */
    protected MimeMessage createASHeadersAsMime(BusinessDocument vcDoc) throws Throwable {
        // Builds a headers-only MimeMessage with no Session, starting from a stream holding a
        // single CRLF, which parses as no headers and an empty body.
        final String sourceMethod = "createASHeadersAsMime";
        MimeMessage mimeMsg = null;
        try {
            byte[] crlf = {13, 10};
            mimeMsg = new MimeMessage(null, new ByteArrayInputStream(crlf));
            
            // AS3 takes precedence here, so a document flagged both AS2 and AS3 gets the AS3
            // names, the reverse of createASFile.
            if(isAS3){
                addNewMIMEHeader(mimeMsg, vcDoc, "AS3-From");
                addNewMIMEHeader(mimeMsg, vcDoc, "AS3-To");
                addNewMIMEHeader(mimeMsg, vcDoc, "AS3-Version");
            }else if (!isAS1) {
                addNewMIMEHeader(mimeMsg, vcDoc, "AS2-From");
                addNewMIMEHeader(mimeMsg, vcDoc, "AS2-To");
                addNewMIMEHeader(mimeMsg, vcDoc, "AS2-Version");
            }

            addNewMIMEHeader(mimeMsg, vcDoc, "Message-ID");
            addNewMIMEHeader(mimeMsg, vcDoc, "Date");
            addNewMIMEHeader(mimeMsg, vcDoc, "From");
            addNewMIMEHeader(mimeMsg, vcDoc, "Subject");
            mimeMsg.setHeader("Content-Type",vcDoc.getContentType());
            addNewMIMEHeader(mimeMsg, vcDoc, "Content-Transfer-Encoding");
            addNewMIMEHeader(mimeMsg, vcDoc, "Content-Disposition");
            addNewMIMEHeader(mimeMsg, vcDoc, "Disposition-Notification-To");
            addNewMIMEHeader(mimeMsg, vcDoc, "Disposition-Notification-Options");
            addNewMIMEHeader(mimeMsg, vcDoc, "Receipt-Delivery-Option");
            addNewMIMEHeader(mimeMsg, vcDoc, "Recipient-Address");
            addNewMIMEHeader(mimeMsg, vcDoc, "Content-Length");
        } catch (Exception ex) {
            m_logger.debug(sourceClass, sourceMethod, "Exception : " + ex.getMessage());
        }
        return mimeMsg;
    }

    /**
     * Example: Subject "Hi" writes the bytes "Subject: Hi" plus CRLF, encoded with the platform
     * default charset; a header without a value writes nothing.
     */
    protected void addNewHeader(ByteArrayOutputStream baos, BusinessDocument vcDoc, String headerName) throws Exception {

        String value = vcDoc.getValue(headerName);
        if (value != null) {
            byte[] crlf = {13, 10};
            String newHeader = headerName + ": " + value;
            baos.write(newHeader.getBytes());
            baos.write(crlf);
        }
    }
    
    /**
     * setHeader replaces any existing value of the same name, so each header appears at most once
     * in the message.
     */
    protected void addNewMIMEHeader(MimeMessage mimeMsg, BusinessDocument vcDoc, String headerName) throws Exception {

        String value = vcDoc.getValue(headerName);
        if (value != null) {
            mimeMsg.setHeader(headerName,value);
        }
    }

    /**
     * Same format as addNewHeader, but the value is taken from the document's content type.
     */
    protected void addContentType(ByteArrayOutputStream baos, BusinessDocument vcDoc) throws Exception {

        String contentType = vcDoc.getContentType();
        if (contentType != null) {
            byte[] crlf = {13, 10};
            String newHeader = "Content-Type: " + contentType;
            baos.write(newHeader.getBytes());
            baos.write(crlf);
        }
    }
    
    /**
     * set AS3 headers on the business document. AS3 headers will 
     * be present inside the content file start. This methods read the 
     * headers and set them on business document.
     * @param vcDoc
     * @throws IOException
     * @throws MessagingException
     */
    private void setAS3Headers(BusinessDocument vcDoc) throws IOException, MessagingException {
        // Reads the content file in 1 KB chunks until the buffered text contains a blank line,
        // then parses the text before it as MIME headers and copies them onto the document and its
        // transport-header map.
        final String sourceMethod = "setAS3Headers";
        m_logger.debug(sourceClass, sourceMethod, "inside setAS3Headers on business document");
        int position =-1; //the position to find where as3 headers end.
        byte fewBytes[] = new byte[1024];
        FileInputStream as3File = null;
        StringBuffer temp = new StringBuffer();
        byte mimeHeaders[] = null;
        int numRead;
        // Access MIME headers from the content file
        HashMap hashMap = vcDoc.getTransportHeaders();
        try {
        	as3File = new FileInputStream(vcDoc.getDocument());
            while ((numRead = as3File.read(fewBytes)) != -1) {
				temp.append(new String(fewBytes, 0, numRead));
				// The whole buffer is searched again from the start after each chunk, so a
				// separator split across two chunks is still found. CRLF CRLF is preferred and LF
				// LF is used only when it is absent.
				position = temp.toString().indexOf("\r\n\r\n", 0);
				if(position == -1)
                    position = temp.toString().indexOf("\n\n", 0);
				m_logger
				  .debug(sourceClass, sourceMethod, "position =" + position);
				if (position > -1) {
			        m_logger.debug(sourceClass, sourceMethod,
					"position of headers =" + position);
					break;
				}
            }
		    }catch(IOException ex){
		    m_logger.error(sourceClass, sourceMethod,
				"Unable to read the file for parsing for AS3", ex);
		    throw ex;
		    } finally {
		    if(as3File != null)  as3File.close(); 
		   }
	    m_logger.debug(sourceClass, sourceMethod, "position of headers =" + position);
	    String headers = null;
        // With no blank line anywhere in the file, no headers are parsed, but the flow values
        // below are still set.
        if (position > -1) {
            headers = temp.toString().substring(0,position);
			}
        if (headers != null) {
            mimeHeaders = headers.getBytes();
            // The header text is parsed by JavaMail so that each name/value pair can be
            // enumerated.
            MimeMessage mimeMsg = new MimeMessage(null,new ByteArrayInputStream(mimeHeaders));
            Enumeration enm = mimeMsg.getAllHeaders();
            while (enm.hasMoreElements()) {
                Header each = (Header) enm.nextElement();
                String key = each.getName();
                String value = each.getValue();
                m_logger.debug(sourceClass, sourceMethod, "Key = " + key);
                m_logger.debug(sourceClass, sourceMethod, "Value = " + value);
                // Content-Type sets the content type, Message-ID is stored under that exact
                // spelling whatever its case in the file, and other headers are stored under their
                // own trimmed names.
                if(key.equalsIgnoreCase("Content-Type")){
                   vcDoc.setContentType(value.trim());
                }else if (key.equalsIgnoreCase("Message-ID")){
                    vcDoc.setAttribute("Message-ID", value.trim());
                }else{
                   vcDoc.setAttribute(key.trim(),value.trim());
                }
                // Every header, Content-Type and Message-ID included, is also put into the
                // transport map, with CR and LF replaced there.
                setAS3HeadesToMap(hashMap, key.trim(), value.trim());
            }
            m_logger.debug(sourceClass, "setAS3Headers", "vcDoc after setting AS3 headers " + vcDoc);

        }
        //Flow specific headers
        vcDoc.setValue("FromPackagingName", "AS");
        String senderId = vcDoc.getValue("AS3-From");
        String receiverId = vcDoc.getValue("AS3-To");
        if (senderId != null) {
            vcDoc.setValue("FromPartnerBusinessId", senderId);
        }
        if (receiverId != null) {
            vcDoc.setValue("ToPartnerBusinessId", receiverId);
        }
        vcDoc.setAttribute("FtpFileLocation", null);
        // HashMap keys are case-sensitive, so only an entry keyed exactly content-length is
        // removed.
        hashMap.remove("content-length");
    }

    private void validateAS3BuisnessIDs(BusinessDocument vcDoc) throws BcgException{
        // Both headers are required and From is checked first, so a document missing both reports
        // AS3-From. These exceptions carry no event code, so process reports them as 409.
        final String sourceMethod = "validateAS3BuisnessIDs";
        
        //Flow specific headers
        String from = vcDoc.getValue("AS3-From");
        if(from == null){
            throw new BcgException(null, "inbound document is missing mandatory header AS3-From", null, null);
        }
        String to = vcDoc.getValue("AS3-To");
        if(to == null){
            throw new BcgException(null, "inbound document is missing mandatory header AS3-To", null, null);
        }
    }
    
    /**
     * Create a content file by removing AS3 headers from content file bytes. Business document
     * gets updated with the new content file.
     * @param vcDoc
     * @throws IOException
     */
    private void createAS3ContentFile(BusinessDocument vcDoc) throws IOException {
        final String sourceMethod = "createAS3ContentFile";
        m_logger.debug(sourceClass, sourceMethod, " inside create contentFile by removing  AS3 headers");
        File as3File = null;
        FileInputStream as3FileStream = null; 
        File contentFile = null;
        FileOutputStream contentFileStream = null;
        int numRead;
        byte[] data = new byte[4096];
        ByteArrayOutputStream headBuf = new ByteArrayOutputStream();
        
        IOException exp1 = null;
        IOException exp2 = null;
        
        boolean firstRead = true;
        try {
        	as3File = vcDoc.getDocument();
        	as3FileStream = new FileInputStream(as3File);
        	// The stripped copy sits next to the original with .vcm appended and overwrites any
        	// earlier file of that name.
        	contentFile = new File(as3File.getPath() + ".vcm");
        	contentFileStream = new FileOutputStream(contentFile, false);
        	while ((numRead = as3FileStream.read(data)) != -1) {
        		// firstRead stays true while no separator has been found, so chunks keep
        		// accumulating in headBuf; once it is found, the rest of that buffer is written
        		// and later chunks are copied unchanged.
        		if(firstRead){
        			headBuf.write(data, 0, numRead);
        			byte[] head = headBuf.toByteArray();
        			String temp = new String(head);
        			int sepLen = 4;
        			// The bytes read so far are searched for the blank line that ends the headers;
        			// nothing is written until it is found, and without one the whole file is
        			// copied. With CRLF CRLF found at offset 120 the copy starts at 124; with LF
        			// LF found at 120 it starts at 122.
        			int pos = temp.indexOf("\r\n\r\n");
        			if(pos == -1) {
                        pos = temp.indexOf("\n\n");
                        sepLen = 2;
        			}
        			if(pos == -1)
        				continue;
        			contentFileStream.write(head, pos+sepLen, head.length-(pos+sepLen)); // skip the header separator
        		}else{
        			m_logger.debug(sourceClass, sourceMethod, "numRead=" + numRead);
        			contentFileStream.write(data, 0, numRead);
                }
        	    firstRead = false;
        	}
        	// A file without any blank line is copied whole; an empty file leaves the loop
        	// unentered and produces an empty copy.
        	if(firstRead)
        		contentFileStream.write(headBuf.toByteArray());
        }finally {
            // Both streams are closed before either close failure is rethrown, and a failure
            // closing the input takes priority.
            exp1 = Util.closeInputStreamNoException(as3FileStream);
        	exp2 = Util.closeOutputStreamNoException(contentFileStream);
        	if(exp1 != null) throw exp1;
        	if(exp2 != null) throw exp2;
        }
        // Reached only when copying and closing succeed, so a failure leaves the location on the
        // original file.
        vcDoc.setLocation(contentFile);
    }
    
    /**
     * write headers to BDO from BDO transport hash headers map.
     * @param vcDoc
     * @throws BcgException
     */
    private void appendAS3HeadersToBDO(BusinessDocument vcDoc)
            throws BcgException {
        // Depends on setAS3Headers having already filled the transport map, which is why unpackage
        // calls it after that method.
        BCGBDOMetaDataXML.updateDocument(vcDoc);
    }
    
    /**
     * Example: the value "a\r\nb" is stored as "a  b", each CR and LF becoming one space, so one
     * value never spans lines.
     */
    private void setAS3HeadesToMap (HashMap hasMap,String key, String value){
          // replace carriage returns and line feeds with spaces.
          value = value.replace('\r', ' ');
          value = value.replace('\n', ' ');
          hasMap.put(key, value);
    }  

    /**
     * Constructs one instance to exercise property loading, then stops the security manager
     * polling so the process can exit; stopPolling runs even if construction logged an error.
     */
    public static void main(String[] args) throws Exception {
        final String sourceMethod = "main";

        try {
            new ASUnPackaging();
        } catch (Exception e) {
            m_logger.error(sourceClass, sourceMethod,
                    "Exception: " + DebugMgr.getStackTrace(e));
        }
        m_logger.debug(sourceClass, sourceMethod, "stopping thread");
        WBICSecurityManager.getInstance().stopPolling();
    }

    /**
     * Takes the connection from the context's DBConnection entry; bDoc must be a BusinessDocument
     * for the cast to succeed.
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
        Connection connection = (Connection) context.getContext("DBConnection");
        return process((BusinessDocument) bDoc, connection);
    }

    private void setASDocInfo(BusinessDocument vcDoc, ASDocBase asDoc, Vector msgVec) throws Throwable {
        final String sourceMethod = "setASDocInfo";
        m_logger.debug(sourceClass, sourceMethod, "Inside setASDocInfo");

        // Same rule as in unpackage: any x-VC-bcg-generated value makes the From side the sponsor.
        boolean isFromSponsor = false;
        // find out who is the sponsor - "From" or "To"
        String bcgGenerated = vcDoc.getValue("x-VC-bcg-generated");
        if (bcgGenerated != null) {
            m_logger.debug(sourceClass, sourceMethod, "From partner is sponsor");
            isFromSponsor = true;
        } else {
            m_logger.debug(sourceClass, sourceMethod, "To partner is sponsor");
            isFromSponsor = false;
        }

        m_logger.debug(sourceClass, sourceMethod, "asDoc.m_asDocType=" + asDoc.m_asDocType);
        String initDuns = null;
        // For an MDN the initiator is its To party and InitASMessageID is the message being
        // acknowledged; for a business message the initiator is its From party and the ID is its
        // own.
        boolean isMdn = asDoc.m_asDocType == 7 || asDoc.m_asDocType == 8;
        if (isMdn) {
            vcDoc.setValue("DocIsMDN", "true");
            initDuns = asDoc.m_asTo; // actual sender is "to" of the MDN
            vcDoc.setValue("InitASMessageID", asDoc.m_originalMessageId); //  Original message Id
            vcDoc.setValue("DispositionText", asDoc.m_disposition);
        } else {
            initDuns = asDoc.m_asFrom;
            vcDoc.setValue("InitASMessageID", asDoc.m_messageId); // MessageId of this message.
            
           // Non-AS1 messages take MDN_URI from the receipt delivery option, while AS1 uses
           // Disposition-Notification-To; when the chosen source is null, any earlier MDN_URI is
           // left as it was.
           if(!isAS1){
        	  if (asDoc.m_receiptDeliveryOption != null) { // ReceiptDeliveryOption to MDN_URI
        		  vcDoc.setValue("MDN_URI", asDoc.m_receiptDeliveryOption);
                  }
           }
           if (isAS1) {
            if (asDoc.m_dispositionNotificationTo != null) { // DispositionNotificationTo to MDN_URI
                vcDoc.setValue("MDN_URI", asDoc.m_dispositionNotificationTo);
            } 
           }
            // ReceiverDestinationType is copied into DestinationType only when DestinationType is
            // absent; an existing value is never replaced here.
            String destination  = vcDoc.getValue("DestinationType");
            
            if ( destination == null){
                destination = vcDoc.getValue("ReceiverDestinationType");
                if ( destination != null ){
                    vcDoc.setValue("DestinationType",destination);
                         m_logger.debug(sourceClass,sourceMethod,"Destination ="+destination);
                }
            }
        }
        m_logger.info(sourceClass, sourceMethod, "InitBusinessId=" + initDuns);
        m_logger.info(sourceClass, sourceMethod, "FromBusinessId=" + asDoc.m_asFrom);
        m_logger.info(sourceClass, sourceMethod, "ToBusinessId=" + asDoc.m_asTo);
        m_logger.info(sourceClass, sourceMethod, "MessageId=" + asDoc.m_messageId);
        m_logger.info(sourceClass, sourceMethod, "Date=" + asDoc.m_date);

        // Package partner IDs already on the document win; parsed IDs only fill gaps. The
        // initiator value, by contrast, is always written, even when null.
        String temp = vcDoc.getValue("PackageFromPartnerBusinessId");
        if (temp == null && asDoc.m_asFrom != null) {
            vcDoc.setValue("PackageFromPartnerBusinessId", asDoc.m_asFrom);
        }
        temp = vcDoc.getValue("PackageToPartnerBusinessId");
        if (temp == null && asDoc.m_asTo != null) {
            vcDoc.setValue("PackageToPartnerBusinessId", asDoc.m_asTo);
        }
        vcDoc.setValue("PackageInitPartnerBusinessId", initDuns);

        vcDoc.setValue("ASMessageId", asDoc.m_messageId);

        temp = asDoc.m_messageId;

        m_logger.info(sourceClass, sourceMethod, "VALUE OF ASMESSAGEID BEFORE FIX=" + temp);
        // without a message id, derive one from the original message id
        if (temp == null && asDoc.m_originalMessageId != null)
        {
            temp = "temp_" + asDoc.m_originalMessageId;
            vcDoc.setValue("ASMessageId", temp);
        } else {
            vcDoc.setValue("ASMessageId", asDoc.m_messageId);
        }
        m_logger.info(sourceClass, sourceMethod, "VALUE OF ASMESSAGEID AFTER FIX=" + temp);
 
        // Later steps retrieve the full parsed document through the ASDocObject key instead of
        // parsing the file again.
        vcDoc.setTempValue(ASUnPackaging.ASDOCOBJ, asDoc);

        // -1 marks an absent certificate or key; every other ID is stored as its decimal string.
        if (asDoc.m_signaturePublicCertId != -1) {
            vcDoc.setValue("SigningPublicCertId", Integer.toString(asDoc.m_signaturePublicCertId));
        }
        if (asDoc.m_signaturePrivateKeyId != -1) {
            vcDoc.setValue("SigningPrivateKeyId", Integer.toString(asDoc.m_signaturePrivateKeyId));
        }
        if (asDoc.m_encryptPublicCertId != -1) {
            vcDoc.setValue("EncryptionPublicCertId", Integer.toString(asDoc.m_encryptPublicCertId));
        }
        if (asDoc.m_encryptPrivateKeyId != -1) {
            vcDoc.setValue("EncryptionPrivateKeyId", Integer.toString(asDoc.m_encryptPrivateKeyId));
        }
        m_logger.debug(sourceClass, sourceMethod, "Doc-to-cert>>> asDoc.m_signaturePublicCertId="
                + asDoc.m_signaturePublicCertId + "; asDoc.m_signaturePrivateKeyId=" + asDoc.m_signaturePrivateKeyId
                + "; asDoc.m_encryptPublicCertId=" + asDoc.m_encryptPublicCertId + "; asDoc.m_encryptPrivateKeyId=" + asDoc.m_encryptPrivateKeyId);

        String contentType = asDoc.getContentType();
      if (contentType == null){
    	  m_logger.debug(sourceClass, sourceMethod, "asDoc.getContentType() >>contentType is null");
	}
     // A null parsed content type leaves the document's current one, such as an AS3 header value,
     // unchanged.
     if (contentType != null ){
  	   vcDoc.setContentType(asDoc.getContentType());
       m_logger.debug(sourceClass, sourceMethod, ">>set contentType on business document =" + contentType);
    }

        // Only partner-sent MDNs need their channel found, by original message ID and initiator
        // business ID. A missing destination name or a channel ID of 0 or less raises 240019;
        // otherwise DestinationType and ChannelId are overwritten.
        if (isMdn && !isFromSponsor) {
            StateHdrData stHdrData = new StateHdrData();
            stHdrData.setWorkType("AS");
            stHdrData.setProcInstanceId(asDoc.m_originalMessageId);
            stHdrData.setInitBusId(initDuns);

            // find the destination name by orignial Message ID & sender DUNS combination.
            ASGetChannelDB getChannel = new ASGetChannelDB(m_retryWait);
            getChannel.setStateHdrData(stHdrData);
            getChannel.select(cn);

            if (stHdrData.getDestName() == null || stHdrData.getChannelId() <= 0) {
                throw new BcgException(
                        "Can't find channel ID and destination name"
                        + " for the original AS message for this MDN", null, null, "240019");
            } else {
                vcDoc.setValue("DestinationType", stHdrData.getDestName());
                vcDoc.setValue("ChannelId", String.valueOf(stHdrData.getChannelId()));
            }
        }

        // The MDN state is set for every MDN, sponsor-generated or not, and after the channel
        // lookup, so a lookup failure leaves it unset.
        if (isMdn) {
            setInboundMDNState(asDoc, vcDoc, msgVec);
        }

        m_logger.debug(sourceClass, sourceMethod, "exiting setASDocInfo");
    }

    /**
     * Reads DispositionText, which setASDocInfo writes just before calling this, so it must not
     * run earlier. The error event goes straight to VMSLog, not into msgVec.
     */
    private void setInboundMDNState(ASDocBase asDoc, BusinessDocument vcDoc, Vector msgVec) {
        final String sourceMethod = "setInboundMDNState";
        m_logger.debug(sourceClass, sourceMethod, "Entering setInboundMDNState");
        String disposition = vcDoc.getValue("DispositionText");
        // A positive disposition sets state "5", logged as Processed; a null or any other
        // disposition sets "4", logged as DispositionError, and raises event 240617.
        if (disposition != null && isPositiveMDN(disposition)) {
            m_logger.debug(sourceClass, sourceMethod, "Setting MDN State to Processed");
            vcDoc.setValue("MDN_STATE_KEY", "5");
        } else {
            m_logger.debug(sourceClass, sourceMethod, "Setting MDN State to DispositionError");
            vcDoc.setValue("MDN_STATE_KEY", "4");
            Message newMessage = new Message
                    ("240617", "In Process", "Error");
            newMessage.setValue("MessageName", "MDN with error disposition");
            newMessage.setDocumentValues(vcDoc);
            newMessage.setValue("BusinessId1", asDoc.m_asFrom);
            newMessage.setValue("BusinessId2", asDoc.m_asTo);
            String messageID = vcDoc.getValue("InitASMessageID");
            String referenceID = vcDoc.getVUID();
            // Example: disposition D, VUID V and message ID M give "D|V|M"; a null disposition
            // appears as the text "null".
            newMessage.setValue("ArgumentString", disposition + "|" + referenceID + "|" + messageID);
            Integer partnerId1 = null;
            // A blank or missing sender business ID skips the database lookup and leaves
            // PartnerId1 null.
            if (asDoc.m_asFrom == null || asDoc.m_asFrom.trim().equals("")) {
                m_logger.error(sourceClass, sourceMethod, "setInboundMDNState: ERROR: AS Document has no source business id. Cannot set PARTNERID1 on event message. \nASDoc=\n" + asDoc);
            } else {
                m_logger.debug(sourceClass, sourceMethod, "looking up partner id based on business id:" + asDoc.m_asFrom);
                partnerId1 = findPartnerIdByBusinessId(asDoc.m_asFrom);
            }
            newMessage.setValue("PartnerId1",
                    (partnerId1 == null) ? null : partnerId1.toString());

            VMSLog vmsLog = new VMSLog(sourceClass);
            vmsLog.log("setInboundMDNState", newMessage);
        }
        m_logger.debug(sourceClass, sourceMethod, "Exiting setInboundMDNState");
    }

    /**
     * This metthod checks the disposition string to see whether the disposition is
     * "processed" or not.
     * @param disposition
     * @return true if the string contains "processed" and
     *         contains neither "error" nor "warning"
     */
    private boolean isPositiveMDN(String disposition) {
        final String sourceMethod = "isPositiveMDN";
        m_logger.debug(sourceClass, sourceMethod, "isPositiveMDN Entered");
        if (disposition != null) {
            String disposition_lower = disposition.toLowerCase();
            final String MDN_DISPOSITION_PROCESSED_LOWER = "processed";
            final String ERROR_LOWER = "error";
            final String WARNING_LOWER = "warning";

            // These are plain substring tests, so any occurrence of "error" or "warning" anywhere
            // in the text makes the result false.
            int startIndexForProcessedString = disposition_lower.indexOf(MDN_DISPOSITION_PROCESSED_LOWER);
            int startIndexErrorString = disposition_lower.indexOf(ERROR_LOWER);
            int startIndexWarningString = disposition_lower.indexOf(WARNING_LOWER);

            // Matching ignores case. "automatic-action/MDN-sent-automatically; processed" passes.
            // The same text ending "processed/warning: x" fails. A string that begins with
            // "processed" passes too.
            if ((startIndexForProcessedString >= 0) && (startIndexErrorString < 0) && (startIndexWarningString < 0)) {
                m_logger.debug(sourceClass, sourceMethod, "isPositiveMDN returning true");
                return true;
            } else {
                m_logger.debug(sourceClass, sourceMethod, "isPositiveMDN returning false");
                return false;
            }
        } else {
            m_logger.debug(sourceClass, sourceMethod, "isPositiveMDN disposition null , returning false");
            return false;
        }
    }

    /**
     * Look through the BUSINESSIDENTIFIERS table to find a partner id that matches a given
     * business id.
     * @param businessId
     * @return Integer partnerId
     */
    private Integer findPartnerIdByBusinessId(String businessId) {
        // A null business ID returns null without touching the database.
        if (businessId == null) {
            return null;
        }

        final String sourceMethod = "findPartnerIdByBusinessId";

        Integer partnerId = null;

        m_logger.debug(sourceClass, sourceMethod,
                "calling PR_BUSIDENTIFIERS_BUSINESSID (" + businessId + ")");

        CallableStatementWrapper st = null;
        try {
            st = DBManager.getStatement("PR_BUSIDENTIFIERS_BUSINESSID", 1, 0, 1);
            st.setString(1, businessId);
            st.execute();
            // Only return code 0 with at least one row yields an ID, taken from the first row.
            // Every other outcome, exceptions included, is logged and returns null instead of
            // throwing.
            int returnCode = st.getReturnCode();
            if (returnCode == 0) {
                ResultSet rs = st.getResultSet();
                if (rs != null && rs.next()) {
                    partnerId = new Integer(rs.getInt("PARTNERID"));
                } else {
                    m_logger.error(sourceClass, sourceMethod, "ERROR: PR_BUSIDENTIFIERS_BUSINESSID return no "
                            + "results for BUSINESSID=" + businessId);
                }
            } else {
                m_logger.error(sourceClass, sourceMethod, "ERROR: Proc return code=" + returnCode
                        + " for proc PR_BUSIDENTIFIERS_BUSINESSID with "
                        + "BUSINESSID=" + businessId);
            }
        } catch (Exception e) {
            m_logger.error(sourceClass, sourceMethod, "ERROR: Exception from database:" + e);
        } finally {
            // The statement is closed on every path, including after a database exception.
            if (st != null) {
                st.closeNoException();
            }
        }
        m_logger.debug(sourceClass, sourceMethod,
                "PR_BUSIDENTIFIERS_BUSINESSID returning partnerId=" + partnerId);

        return partnerId;
    }

    /**
     * Writes the parsed bytes to VUID.ascontent in the InProcessDirectory and points the document
     * at that file; write failures propagate to the caller.
     */
    private void setClearContentFile(ASDocBase asDoc, BusinessDocument vcDoc) throws Exception {
        final String sourceMethod = "setClearContentFile";
        StringBuffer nameBuf = new StringBuffer(vcDoc.getVUID());
        nameBuf.append(EXT_ASCONTENT);
        File clearContentFile = new File(
                (File) vcDoc.getObject("InProcessDirectory"), nameBuf.toString());
        m_logger.error(sourceClass, sourceMethod, "clearContentFile =" + clearContentFile.getAbsolutePath());

        Util.writeToFileFromData(clearContentFile, asDoc.m_data);
        vcDoc.setLocation(clearContentFile);
    }

    /**
     * Parses the stored bytes as a MIME message and returns its content as a stream. It also
     * records the payload content type on asDoc. Any failure, including content that is not an
     * InputStream, is logged and returns null.
     */
    private InputStream mimeUnwrap(ASDocBase asDoc) {
        final String sourceMethod = "mimeUnwrap";
        MimeMessage mimeMessage = null;
        InputStream inputs = null;
        try {
            mimeMessage = new MimeMessage(null, Util.getInputStreamFromData(asDoc.m_data));
            inputs = (InputStream) mimeMessage.getContent();
            asDoc.m_payloadContentType = mimeMessage.getContentType();
            m_logger.debug(sourceClass, sourceMethod, "m_payloadContentType =" + asDoc.m_payloadContentType);
        } catch (Exception ex) {
            m_logger.debug(sourceClass, sourceMethod, "Exception: " + ex.getMessage());
        }
        return inputs;
    } 

    /**
     * Precondition: emailID is not null; both callers check this first.
     */
    private String getBusinessIdByEmail(String emailID) {
        final String sourceMethod = "getBusinessIdByEmail";
        m_logger.debug(sourceClass, sourceMethod, "entering getBusinessIdByEmail");
        CallableStatementWrapper st = null;
        String busId = null;

        // strip off the leading "<" and trailing ">", that may be part of certain email addresses
        int startIndex = emailID.indexOf("<");
        int endIndex = emailID.indexOf(">", startIndex + 1);
        if (startIndex != -1 && endIndex > startIndex) {
            emailID = emailID.substring(startIndex + 1, endIndex);
        }

        // strip off leading and trailing whitespace
        emailID = emailID.trim();
        // An address that is blank after trimming returns null without a database call.
        if (emailID.length() == 0) {
            return busId;
        }

        m_logger.debug(sourceClass, sourceMethod, "Email = " + emailID);
        try {
            // returns the BUSINESSID assigned to the given (lowercased) email
            st = DBManager.getStatement("PR_BUSIDENTIFIER_EMAILS_AH1", 0, 0, 1);
            // The address is lowercased, so lookups ignore the case of the header value.
            st.setString(1, emailID.toLowerCase());

            st.execute();
            // A nonzero return code is turned into an SQLException, which the catch below logs
            // before returning null.
            if (st.getReturnCode() != 0) {
                throw new SQLException("PR_BUSIDENTIFIER_EMAILS_AH1 failed with error = "
                        + st.getReturnCode());
            }
            ResultSet rset = st.getResultSet();
            if (rset != null) {
                // Only the first row is read; a missing row logs a warning and returns null.
                if (rset.next()) {
                    busId = rset.getString("BUSINESSID");
                    m_logger.debug(sourceClass, sourceMethod, " successfully retrived busId " + busId);
                } else {
                    m_logger.warning(sourceClass, sourceMethod, " There is no BusinessId for the email  " + emailID);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            m_logger.error(sourceClass, sourceMethod, exp.getMessage());
            return busId;
        } finally {
            if (st != null) {
                st.closeNoException();
            }
        }
        return busId;

    }
}
