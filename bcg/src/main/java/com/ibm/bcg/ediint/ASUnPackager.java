/*
 * Unpacks an inbound AS1, AS2 or AS3 document into its payload and AS metadata. The code works out
 * the AS variant and direction from document values, then either parses the stored file as a MIME
 * message (AS3 from a partner) or builds a MimeMessage from the document's header values and
 * content. It checks the sender and receiver identifiers against partner records and reads the
 * MIME headers into the per-document ASDocBean, then lets ASUnpackagingUtil do the protocol work.
 * setASDocInfo then copies the bean's results back onto the document as values. Any failure from
 * unpackaging becomes a Failed event message attached to the document, and a failure recorded in
 * the bean is rethrown only after the document has received its MDN data.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.ediint.doc.ASDocBean;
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
import com.ibm.bcg.util.BcgStreamDataSource;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.ediint.db.ASGetChannelDB;
import com.ibm.bcg.validation.ediint.db.ASGetPartnerDB;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * A BusinessProcess step whose only tunable is the retry wait, read once at construction.
 * Per-document data lives in the instance fields asDoc and cn, which each call to process
 * overwrites.
 */
public class ASUnPackager implements BusinessProcess {

    public final static String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2008 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

    /**
     * Used both as the logger name and as the source class passed to every log call and to
     * Util.logError.
     */
    private static final String sourceClass = ASUnPackager.class.getName();

    private static BCGLogger m_logger = LoggerFactory
            .getLoggerInstance(sourceClass);
    
    /**
     * Stays 0 if reading the properties fails with anything other than a NumberFormatException;
     * otherwise it holds the configured value or DEFL_RETRY_WAIT. Its only use is as the argument
     * to ASGetChannelDB when an inbound MDN's original channel is looked up.
     */
    private long m_retryWait = 0;
    
    /**
     * Stored by process(BusinessDocument, Connection) and read only by getChannel.select in
     * setASDocInfo. This class neither opens nor closes it, so it can be null when no inbound MDN
     * needs a channel lookup.
     */
    private Connection cn = null;

    /**
     * asDoc and cn are instance fields filled by each call. asDoc is replaced at the start of each
     * document, so its flags do not carry over, and one instance handles one document at a
     * time.
     */
    private ASDocBean asDoc = new ASDocBean();  //can be used for AS1 and AS2 

    /**
     * Temp-value key under which setASDocInfo stores the whole ASDocBean on the document for later
     * steps.
     */
    private static final String ASDOCOBJ = "ASDocObject";
    
    /**
     * Property key for the retry wait. A missing, blank or non-numeric value falls back to
     * DEFL_RETRY_WAIT.
     */
    private static final String RETRY_WAIT = "bcg.ediint.retryWaitTmMS";
    private static final long DEFL_RETRY_WAIT = 5000;
    
    public ASUnPackager() {
        String sourceMethod = "ASUnPackager";

        //Initialize variables 
        try {            
            //Get retry wait time from bcg properties file                
            RouterProperty vcProps = RouterProperty.getInstance();
            // getProp may return null. Trimming first means a value of only spaces counts as
            // missing and does not reach parseLong.
            String timeStr = vcProps.getProp(RETRY_WAIT);
            if (timeStr != null)
                timeStr = timeStr.trim();

            //Set the time to default if it is null
            if (timeStr == null || timeStr.length() == 0) {
                // Reached when the property is absent or blank; this is logged only at debug level
                // because it is an expected setup.
                m_retryWait = DEFL_RETRY_WAIT;

                //report "bcg.ediint.retryWaitTmMS" is not in the bcg properties file
                m_logger.debug(sourceClass, sourceMethod, RETRY_WAIT +
                        " is not in the bcg properties file");
            }
            else {
                // Accepts any value parseLong accepts, negatives included, so "-1" is stored as
                // is. A value such as "5s" throws NumberFormatException and is handled by the next
                // catch.
                m_retryWait = Long.parseLong(timeStr);
            }
            vcProps = null;
        }
        //Set the value to default if there is a format exception
        catch( NumberFormatException nfe) {
            // A malformed number gives the default rather than 0, unlike the general catch below.
            m_retryWait = DEFL_RETRY_WAIT;
            
            //Report "bcg.ediint.retryWaitTmMS" is not a long value in the bcg properties file.
            m_logger.error (sourceClass, sourceMethod, RETRY_WAIT + " is not a long value in the bcg properties file.  Using default value.", nfe);            
        }
        //Log any other exception such as IOException
        catch(Exception ioe) {
            // Nothing is assigned here, so m_retryWait keeps its initial 0, for example when
            // RouterProperty.getInstance itself throws.
            m_logger.error (sourceClass, sourceMethod, 
                    "Got exception getting the bcg properties.  Using default values.", ioe);
        }
        
        //Report the value of the retry wait time 
        m_logger.debug(sourceClass, sourceMethod, "m_retryWait = " + m_retryWait);
    }


    // This method is a no-op.
    public boolean reset() {
        // Always reports success and clears nothing. Per-document state is reset by replacing
        // asDoc at the start of process instead.
        return true;
    }

    /**
     * Adapter for the BusinessProcess contract: it takes the connection from the context and
     * delegates to the typed overload.
     */
    public BusinessDocumentInterface process(Context context,
            BusinessDocumentInterface bDoc) {

        // Whatever the context holds under "DBConnection" is cast to a Connection. A null value
        // only matters later, when an inbound MDN needs its channel looked up.
        java.sql.Connection cn = (java.sql.Connection) context.getContext("DBConnection");
        return process((BusinessDocument) bDoc, cn);
    }

    /**
     * Returns null for a null document and otherwise returns the document, never throwing from
     * unpackaging. Every Throwable from unpackage becomes an event message, and the collected
     * messages are attached in the finally block on every path after the null check.
     */
    public BusinessDocument process(BusinessDocument vcDoc, Connection cn) {

        String sourceMethod = "process";

        if (null == vcDoc) {
            return null;
        }
        // Collects event Messages from all stages: logged unpackaging exceptions, parser events,
        // and the catch-all event below. It is handed to the document once, in the finally block.
        Vector msgVec = new Vector();
        
        this.cn = cn;
        asDoc = new ASDocBean();

        try {
            //----------------------------------------
            // Begin unpackaging process.
            // Checks incoming package, processes it, and prepares it for later.
            //----------------------------------------
            try {
                // unpackage returns the same document it was given. If it throws, vcDoc keeps the
                // original reference, so the finally block still has a document to update.
                vcDoc = unpackage(vcDoc, msgVec);

            } catch (Throwable e) {
                // Catch-all event code 421 for anything escaping unpackage. This includes
                // exceptions that unpackage deliberately rethrows after logging their own event,
                // so such a document can end up with two messages: for example a parser event from
                // logParserExceptionEvents plus this 421 message.
                String evcd = "421";
                String args = e.getMessage();

                Message msg = Util.logError(vcDoc, EventUtil.genEventCd(evcd),
                        "Failed", sourceClass, args,
                        "3", e);

                msgVec.add(msg);
            }

            return vcDoc;
        } finally {
            // Runs on success and failure alike, so events logged before a throw still reach the
            // document. The array conversion keeps the order in which the messages were added.
            vcDoc.setNewMessages((Message[]) msgVec
                    .toArray(new Message[0]));
            // Temp files are removed only after all unpackaging and messages are done, because the
            // stages above still read the document's files.
            vcDoc.deleteTempFiles();
        }
    } // end process()

    private BusinessDocument unpackage(BusinessDocument vcDoc, Vector msgVec)
            throws Throwable {

        String sourceMethod = "unpackage";

        // The state object is captured up front so the BcgException handler below can mark the
        // document Failed without reaching back through vcDoc.
        DocumentState docState = vcDoc.getState();
        Message msg = null;
        m_logger.debug(sourceClass, sourceMethod, "Entering unpackage()");
        /**
         * If the document was created by an internal BCG component, mark
         * asDoc.isFromSponsor = true. If the document was received from an
         * external trading partner, mark asDoc.isFromSponsor = false.
         */
        String bcgGenerated = vcDoc.getValue("x-VC-bcg-generated");
        // Any non-null value counts, even "false". The same variable later decides whether the
        // acknowledgement-expiry check runs.
        if (bcgGenerated != null) {
            m_logger.debug(sourceClass, sourceMethod, "From partner is sponsor");
            asDoc.isFromSponsor = true;
        } else {
            m_logger.debug(sourceClass, sourceMethod, "To partner is sponsor");
            asDoc.isFromSponsor = false;
        }

        // A value of "AS" (any case) means the document arrived already tagged as AS. Only then
        // are the sync-response check and the AS1-versus-AS2 split done; otherwise the tag is set
        // and only AS2 can be detected.
        String hdr = vcDoc.getValue("FromPackagingName");
        m_logger.debug(sourceClass, sourceMethod, "FromPackagingName=" + hdr);
        if (hdr != null && hdr.equalsIgnoreCase("AS")) {

            // For sync responses make sure content is present.
            boolean syncASResp = Boolean.valueOf(
                    vcDoc.getValue("SyncResponse")).booleanValue();
            
            // Boolean.valueOf yields true only for "true" in any case, so a missing SyncResponse
            // value skips the check.
            if (syncASResp) { 
                File contentFile = vcDoc.getLocation();
                // An empty content file means the synchronous reply carried no acknowledgement.
                // This throw happens before the inner try blocks, so process reports it under the
                // catch-all event 421.
                if (contentFile.length() == 0) {
                    throw new BcgException(
                            "Synchronous acknowledgement is required but was not received in the sync response",
                            "Synchronous acknowledgement is required but was not received in the sync response",
                            "240017", null);
                }
            }

            // The absence of an AS2-From value is the only signal for AS1 here. Exactly one of
            // isAS1 or isAS2 is set on this branch.
            String from_hdr = vcDoc.getValue("AS2-From");
            if (from_hdr == null) {
                asDoc.isAS1 = true; //from partner is AS1.
            } else {
                asDoc.isAS2 = true; //from partner is AS2.
            }
            
        } else
        {
            // Tagging the document as AS here means a later pass through this step takes the
            // branch above. On this branch isAS1 is never set.
            vcDoc.setValue("FromPackagingName", "AS");

            String from_hdr = vcDoc.getValue("AS2-From");
            if (from_hdr != null) //if partner is not AS1, then it is AS2 
            {
                asDoc.isAS2 = true;
            }
        }

        // Is the package AS3
        asDoc.isAS3 = (vcDoc.getValue("AS3") != null);
        
        // Declared outside the try so that the finally block can close whichever stream either
        // branch opened.
        InputStream is = null;
        try
        {
            // The document's stored file: either a complete MIME message (AS3 from a partner) or
            // just the body, whose headers are held as document values.
            File inboundFile = vcDoc.getLocation();

            MimeMessage mimeMessage = null;
            
            // from partner is AS3 partner
            if (asDoc.isAS3 && !asDoc.isFromSponsor) {
                 
                    is = Util.getInputStream(inboundFile);

                    //no session needed for MimeMessage 
                    mimeMessage = new MimeMessage((javax.mail.Session) null, is);
                    
    
                    //set the content-type header before putting all the Mime headers in docheaders
                    vcDoc.setContentType(mimeMessage.getContentType());
                    // Message-ID comes from the parsed MIME headers before they are all copied
                    // over below.
                    vcDoc.setAttribute("Message-ID", mimeMessage.getMessageID());

                    vcDoc.setValue("FromPackagingName", "AS");
    
                    //now add all the mime headers of the mimeMessage to the document.
                    Enumeration headers = mimeMessage.getAllHeaders();
                    // Each MIME header is copied both as a document attribute and into the
                    // transport-header map, trimmed on both sides. When two headers share a name,
                    // the later one replaces the earlier in the map.
                    HashMap<String, String> transportHeaders = vcDoc.getTransportHeaders();
                    while (headers.hasMoreElements()) { 
                        Header header = (Header)headers.nextElement();
                        String key = header.getName();
                        String value = header.getValue();
                        vcDoc.setAttribute(key.trim(), value.trim());
                        transportHeaders.put(key.trim(), value.trim());
                    }
                    // The mutated map is set back explicitly so the document holds the updated
                    // header set.
                    vcDoc.setTransportHeaders(transportHeaders); 
    
                    // Runs only after every MIME header has been copied onto the document.
                    BCGBDOMetaDataXML.updateDocument(vcDoc);
    
                    // These values come from the MIME headers copied just above, not from anything
                    // set before parsing.
                    String senderId = vcDoc.getValue("AS3-From");
                    String receiverId = vcDoc.getValue("AS3-To");
    
                    // A missing AS3-From or AS3-To throws out of unpackage through the outer try,
                    // which has only a finally. process then logs it under event 421.
                    if (senderId == null)
                        throw new BcgException(
                                null,
                                "inbound document is missing mandatory header AS3-From",
                                null, null);
                    vcDoc.setValue("FromPartnerBusinessId", senderId);
    
                    if (receiverId == null)
                        throw new BcgException(
                                null,
                                "inbound document is missing mandatory header AS3-To",
                                null, null);
                    vcDoc.setValue("ToPartnerBusinessId", receiverId);
    
                    //clear out the file location and the drop box's partner login on the document
                    vcDoc.setAttribute("FtpFileLocation", null);
                    // Both attributes are cleared once the AS3 sender and receiver have been taken
                    // from the message itself.
                    vcDoc.setAttribute("FromPartnerLogin", null);
            }
            
            // from partner is not an AS3 partner, build the mime message from the document headers and content.
            else {
                Session session = null;
                // For AS1, AS2 and sponsor-generated AS3 documents, the MIME message is rebuilt
                // from document values onto an empty message, because the stored file holds only
                // the body. No session is needed because nothing is sent.
                mimeMessage = new MimeMessage(session);
                
                // Set AS HTTP Headers
                if (asDoc.isAS2) {
                    // AS2-specific headers are copied only when AS2-From was seen earlier.
                    // addNewMIMEHeader skips any header with no value on the document.
                    addNewMIMEHeader(mimeMessage, vcDoc, "AS2-From");
                    addNewMIMEHeader(mimeMessage, vcDoc, "AS2-To");
                    addNewMIMEHeader(mimeMessage, vcDoc, "AS2-Version");
                }
                
                addNewMIMEHeader(mimeMessage, vcDoc, "Date");
                addNewMIMEHeader(mimeMessage, vcDoc, "From");

                addNewMIMEHeader(mimeMessage, vcDoc, "Subject");

                // set content type
                 mimeMessage.setHeader("Content-Type",
                        vcDoc.getContentType());

                addNewMIMEHeader(mimeMessage, vcDoc, "Content-Disposition");

                // Receipt Deliver Options Header (AS2 Async MDN)
                addNewMIMEHeader(mimeMessage, vcDoc,
                        "Disposition-Notification-To");
                addNewMIMEHeader(mimeMessage, vcDoc,
                        "Disposition-Notification-Options");
                addNewMIMEHeader(mimeMessage, vcDoc, "Receipt-Delivery-Option");
                addNewMIMEHeader(mimeMessage, vcDoc, "Recipient-Address");

                // Copied from the document values like the other headers, not measured from the
                // content stream.
                addNewMIMEHeader(mimeMessage, vcDoc, "Content-Length");

                // set the data content from the inbound file stream
                is = Util.getInputStream(inboundFile);
                // Read before the data handler is attached but applied after it, so the explicit
                // header is the one left on the message.
                String contentTransferEncoding = vcDoc
                        .getValue("Content-Transfer-Encoding");

                // The data source takes its type from the Content-Type header set above, so that
                // header must be set before this line.
                DataSource ds = new BcgStreamDataSource(is, mimeMessage.getContentType());
                DataHandler dh = new DataHandler(ds);
                mimeMessage.setDataHandler(dh);

                if (contentTransferEncoding != null) {
                    mimeMessage.setHeader("Content-Transfer-Encoding",
                            contentTransferEncoding);
                } else {
                    // With no encoding on the document, the body is declared binary, meaning no
                    // transfer decoding is expected.
                    mimeMessage.setHeader("Content-Transfer-Encoding",
                            "binary");
                }

                // saveChanges updates the headers from the content and gives the message a
                // generated Message-ID.
                mimeMessage.saveChanges();

                // Re-applying the document's Message-ID after saveChanges replaces the generated
                // one. When the document has none, the generated ID stays and is what getHeaders
                // later reads.
                addNewMIMEHeader(mimeMessage, vcDoc, "Message-ID");
            } // end else not AS3

            
            
            /*
             * AS1 Message Identifiers are obtained from the document values,
             * AS2/AS3 Message Identifiers from the headers.
             */
            String asTo = null;
            String asFrom = null;
            // Only one branch runs. If no AS flag was set, both identifiers stay null, ASVersion
            // is not set, and validatePartnerID skips its checks.
            if (asDoc.isAS1) {
                asTo = vcDoc.getValue("PackageToPartnerBusinessId");
                asFrom = vcDoc.getValue("PackageFromPartnerBusinessId");
                // in case the asTo/asFrom are not set, look up the business
                // id from the email address.
                if (asTo == null) {
                    // The To value may have the form "Name <id>". getBusinessIdByEmail strips the
                    // brackets and returns null when no business ID matches.
                    String toId = vcDoc.getValue("To");
                    m_logger.debug(
                            sourceClass,
                            sourceMethod,
                            "asTo is not set. Try to get it from Email toId: "
                                    + toId);
                    
                    
                    if (toId != null) {
                        asTo = getBusinessIdByEmail(toId);
                    }
                    
                    m_logger
                            .debug(
                                    sourceClass,
                                    sourceMethod,
                                    "asTo is not set. Got the from business ID : "
                                            + asTo + " using email");
                }
                if (asFrom == null) {
                    // The From lookup mirrors the To lookup: either identifier can still be null
                    // afterwards, which makes validatePartnerID skip all checks.
                    String fromID = vcDoc.getValue("From");
                    m_logger.debug(
                                    sourceClass,
                                    sourceMethod,
                  "asFrom is not set. Try to get it from Email fromID: "
                                    + fromID);
                    if (fromID != null) {
                        asFrom = getBusinessIdByEmail(fromID);
                        
                    }
                    m_logger
                            .debug(
                                    sourceClass,
                                    sourceMethod,
                                    "asFrom is not set. Got the from business ID  "
                                            + asFrom + " using email");
                }

                // ASVersion records which header set supplied the identifiers: the package values
                // or email lookup for AS1, the AS2-/AS3- headers otherwise.
                vcDoc.setAttribute("ASVersion", "1");
            } else if (asDoc.isAS2) {
                // AS2 and AS3 identifiers come straight from the document values, unparsed.
                // validatePartnerID runs them through parseIdentifier.
                asTo = vcDoc.getValue("AS2-To");
                asFrom = vcDoc.getValue("AS2-From");
                vcDoc.setAttribute("ASVersion", "2");
            } 
            else if (asDoc.isAS3) {
                asTo = vcDoc.getValue("AS3-To");
                asFrom = vcDoc.getValue("AS3-From");
                vcDoc.setAttribute("ASVersion", "3");
            }
            
            // Runs before getHeaders(), which may overwrite m_asFrom and m_asTo with values parsed
            // from the headers. A partner's message to an unknown AS name fails as the unpackaging's
            // failures do: its MDN, when asked for, carries the error (and goes back from that name).
            try {
                // Only ASDocException is caught. Any other exception from the partner lookup
                // leaves unpackage and becomes a 421 event in process.
                validatePartnerID(asFrom, asTo);
            } catch (ASDocException e) {
                // A sponsor-generated document ignores the failure entirely. It continues with
                // whatever identifiers validatePartnerID stored before it threw.
                if (!asDoc.isFromSponsor) {
                    // Storing both values makes the document be marked for MDN processing further
                    // down, and makes the exception be rethrown after setASDocInfo has run.
                    asDoc.m_errorString = "processed/Error: unexpected-processing-error";
                    asDoc.m_exception = e;
                }
            }

            // Header parsing failures are thrown from here outside the BcgException handler below,
            // so they reach process and are reported as 421 events.
            getHeaders(asFrom, asTo, mimeMessage);
            
            // MDN Requested Flag
            asDoc.m_isMdnRequested = (asDoc.m_dispositionNotificationTo != null);

            //----------------------------------------
            // Begin AS unpackaging process.
            // Checks incoming package, processes it, and prepares it for later.
            try {
                // Sponsor-generated documents are still run through the protocol step, but their
                // content is never unwrapped or replaced.
                MimeMessage unpackedMimeMessage = ASUnpackagingUtil.doASUnpackaging(mimeMessage, vcDoc, asDoc);
                if (!asDoc.isFromSponsor) {
                    

                    // Extracts the payload from the unpacked message into a file. For an MDN the
                    // result is not used as content.
                    File finalOutput = ASUnpackagingUtil.mimeUnWrap(
                            unpackedMimeMessage, vcDoc, asDoc);

                    // An MDN does not replace the document content.
                    if (!asDoc.isMDN) {
                        // An MDN keeps its original location because it acknowledges a message
                        // rather than carrying a business payload.
                        vcDoc.setLocation(finalOutput);
                    }
                }
            } catch (BcgException e) {
                // Only BcgException and its subclasses are handled here, and the method then
                // continues. Other exceptions from the unpackaging utilities propagate to process.
                String evcd = "409"; // default eventCD.
                String args = null;

                if (e instanceof BcgException) {
                    args = e.getArgs();
                } else {
                    args = e.toString();
                }

                // Maps the exception class to an event code; the first matching test wins. For
                // example, an ASDocDecryptionError gives 417, an ASDocIntegrityCheckError gives
                // 418, and any BcgException not listed keeps the default 409.
                if (e instanceof ASDocAuthenticationWarning) {
                    evcd = "411";
                } 
                else if (e instanceof ASDocAuthenticationError) {
                    evcd = "411";
                } 
                else if (e instanceof ASDocDecryptionError) {
                    evcd = "417";
                } 
                else if (e instanceof ASDocIntegrityCheckError) {
                    evcd = "418";
                } 
                else if (e instanceof ASDocUnexpectedProcessingError) {
                    evcd = "421";
                } 
                else if (e instanceof ASDocUnsupportedFormatFailure) {
                    evcd = "419";
                } 
                else if (e instanceof ASDocUnsupportedMicAlgFailure) {
                    evcd = "420";
                } 
                else if (e instanceof ASDocInsufficientSecurityError) {
                    evcd = "424";
                }

                // The event is added to msgVec and the state set to Failed, but nothing is
                // rethrown. The code below still fills in the document values and may rethrow a
                // failure recorded in asDoc.
                msg = Util.logError(vcDoc, EventUtil.genEventCd(evcd),
                        "Failed", sourceClass, args,
                        "3", e);

                msgVec.add(msg);
                docState.setCurrentState("Failed");
                m_logger.error(sourceClass, sourceMethod, "Exception: "
                        + DebugMgr.getStackTrace(e));
            }
        }
        finally {
            // The stream is closed whether unpackaging succeeded or threw. A failure to close is
            // only logged so it cannot hide the original outcome.
            if (is!=null) 
                try { 
                    is.close();
                } 
            catch (IOException e) 
            {
                m_logger.error(sourceClass, sourceMethod, "Error while closing inputStream", e);
            }
        }

        // The file name found during unpackaging always replaces x-out-filename, but fills
        // x-aux-in-file-name only when that value is still empty.
        if (asDoc.m_fileName != null)
        {
            m_logger.debug(sourceClass, sourceMethod,
                    "Set the FileName : " + asDoc.m_fileName);
            vcDoc.setValue("x-out-filename",
                    asDoc.m_fileName);
            if (vcDoc.getValue("x-aux-in-file-name") == null)
                vcDoc.setValue("x-aux-in-file-name",
                        asDoc.m_fileName);
        }

        /**
         * If there is any failure earlier in the process, mark the document
         * so that it is still processed as an MDN.
         */
        if (asDoc.m_errorString != null) {
            // Any recorded error marks the document for MDN handling even though it failed,
            // including the unknown-partner case set from validatePartnerID.
            vcDoc.setValue("Document Failed but Process MDN", "true");

            // The response URL is moved to another key and the original cleared, so that value is
            // no longer under ResponseURL for later steps.
            String responseURL = vcDoc.getValue("ResponseURL");
            if (responseURL != null) {
                vcDoc.setValue("Response servlet URL for MDN", responseURL);
                vcDoc.setValue("ResponseURL", null);
            }
        }

        // In every rethrow path setASDocInfo runs first, so a failed document still carries
        // identifiers, message IDs and MDN state. Only the ASDocException paths also log the
        // exception's own event. The BcgException path relies on the event already logged during
        // unpackaging.
        if (asDoc.m_exception != null) {
            if (asDoc.m_exception instanceof ASDocException) {
                Throwable t = ((ASDocException) asDoc.m_exception)
                        .getException();
                // When the ASDocException wraps a BcgException, that inner exception is logged and
                // thrown instead of the wrapper, so its event code and args are used.
                if (t != null) {
                    if (t instanceof BcgException) {
                        BcgException be = (BcgException) t;

                        setASDocInfo(vcDoc, asDoc, msgVec);
                        logParserExceptionEvents(vcDoc, msgVec, be);
                        m_logger.debug(sourceClass, sourceMethod,
                                "throw bcg exception");
                        throw be;
                    }
                }
                // With no wrapped BcgException, the ASDocException itself is logged and thrown,
                // for example event 240016 for an unknown sender from validatePartnerID.
                BcgException be = (BcgException) asDoc.m_exception;

                setASDocInfo(vcDoc, asDoc, msgVec);
                logParserExceptionEvents(vcDoc, msgVec, be);
                m_logger.debug(sourceClass, sourceMethod,
                        "inside else throw bcg exception");
                throw be;
            } else if (asDoc.m_exception instanceof BcgException) {
                BcgException be = (BcgException) asDoc.m_exception;

                m_logger
                        .debug(sourceClass, sourceMethod,
                        "throw bcg exception.Event is logged in unpackage step.");
                setASDocInfo(vcDoc, asDoc, msgVec);
                throw be;
            }
        }

        // Success path. This call can still throw, for example 240019 when the original channel of
        // an inbound MDN is not found.
        setASDocInfo(vcDoc, asDoc, msgVec);
        
        // Only documents generated internally are checked against their acknowledgement deadline.
        if(bcgGenerated != null)
        {
        	// Fail the acknowledgment if its time to acknowledge has expired
        	String expiryTSString = (String)vcDoc.getAttribute("TimeToAckExpiry");
        	// -1 means no usable deadline. An unparsable TimeToAckExpiry also becomes -1, and the
        	// debug line then logs the epoch-based time for -1.
        	long expiryTS = -1;
        	if(expiryTSString != null){
        		try{
        			expiryTS = Long.parseLong(expiryTSString);        			
        		}
        		catch(NumberFormatException  numExcp){
        			expiryTS = -1;
        		}
        		m_logger.debug(sourceClass, sourceMethod, "get the expiry time" +  new Timestamp(expiryTS));
        		 
            	long currentTS = System.currentTimeMillis();
            	m_logger.debug(sourceClass, sourceMethod, "get the current time" +  new Timestamp(currentTS));

            	// Values are epoch milliseconds, and equal times count as expired. For example, an
            	// expiry of 1000 with a current time of 2000 fails; an expiry of 3000 does not.
            	if(expiryTS != -1 && expiryTS <= currentTS ){
            		BcgException bcgException = new BcgException("Acknowledgment has expired",
               				"Acknowledgment has expired", "410027", null);
           		    // This message goes onto the document state directly rather than into msgVec.
           		    // The thrown exception then reaches process, which adds its own 421 message as
           		    // well.
           		    Message mess = new Message("410027", "Failed", "Info");
           		    mess.setDocumentValues(vcDoc);
           		    mess.setValue("ArgumentString", " : Time to Acknowledge for the Message with Message ID " 
           		    		+ (String)vcDoc.getAttribute("InitASMessageID") + " has expired.");   		    
           		    vcDoc.getState().addMessage(mess); 
           		    vcDoc.getState().setCurrentState("Failed");
           		    // MDN state 7 is set before the throw so the value survives the failure.
           		    vcDoc.setValue("MDN_STATE_KEY", "7");
           		    throw bcgException;
            	}           	
        	}
        }        	
        m_logger.info(sourceClass, sourceMethod,
                "returning from unpackage method");
        
        
        return vcDoc;
    }

    /**
     * Returns null for a blank address, for no matching row, or for any database error, which is
     * logged but never thrown. Only the first matching row is used.
     */
    private String getBusinessIdByEmail(String emailID) {
        String sourceMethod = "getBusinessIdByEmail";

        m_logger.debug(sourceClass, sourceMethod,"entering getBusinessIdByEmail");
        
        
        CallableStatementWrapper st = null;
        
        String busId = null;
        // remove '<' and '>' from email ID if they were provided
        int startIndex = emailID.indexOf("<");
        // The '>' is looked for only after the '<'. For "X <Y>" the result is "Y". Input without a
        // '<', or with '<' but no later '>', is kept whole before trimming.
        int endIndex = emailID.indexOf(">", startIndex + 1);
        if (startIndex != -1 && endIndex > startIndex) {
            emailID = emailID.substring((startIndex + 1), endIndex);
        }
        emailID = emailID.trim();
        // A value that is empty after stripping and trimming returns null without calling the
        // database.
        if (emailID.length() == 0)
            return busId;
        m_logger.debug(sourceClass, sourceMethod,"Email = " + emailID);

        try {
            st = DBManager.getStatement("PR_BUSIDENTIFIER_EMAILS_AH1", 0, 0, 1);
            // The address is lowercased before the lookup, so "ABC" and "abc" query the same
            // value.
            st.setString(1, emailID.toLowerCase());
            st.execute();

            // A non-zero procedure return code is turned into an SQLException only so the catch
            // below logs it; the method still returns null.
            if (st.getReturnCode() != 0)
                throw new SQLException(
                        "PR_BUSIDENTIFIER_EMAILS_AH1 failed with error = "
                                + st.getReturnCode());

            ResultSet rset = st.getResultSet();
            // A null result set and an empty one both leave busId null; only the empty case logs a
            // warning.
            if (rset != null) {
                if (rset.next()) {
                    busId = rset.getString("BUSINESSID");

                    m_logger.debug(sourceClass, sourceMethod," successfully retrived busId "+busId);
                    
                } else {
                    
                    m_logger.warning(sourceClass, sourceMethod," There is no BusinessId for the email  " + emailID);
 
                    
                }
            }
        } catch (Exception exp) {

        	m_logger.error(sourceClass, sourceMethod, exp.getMessage(),
                    exp);
        	

        } finally {
            if (st != null) {
            	// The statement is closed on every path, including after a non-zero return code or
            	// a read failure.
            	st.closeNoException();
            }
        }
        return busId;
    }
    
    /**
     * Runs its checks only when both identifiers are present. Both are parsed and stored in asDoc
     * before the database lookup, so they stay set even when a check below throws.
     */
    private void validatePartnerID(String asFrom, String asTo) throws Exception {
        
        String sourceMethod = "validatePartnerID";
        
        if (asFrom != null && asTo != null) {
            m_logger.debug(sourceClass, sourceMethod,"asFrom and asTo not null");
            asDoc.m_asFrom = ASUtil.parseIdentifier(asFrom);
            asDoc.m_asTo = ASUtil.parseIdentifier(asTo);
            
            ASGetPartnerDB partnerDB = new ASGetPartnerDB();
            // The lookup reports a missing partner as the string "-1". A null ID is not treated as
            // missing and is copied into asDoc as null.
            partnerDB.get(asDoc.m_asFrom, asDoc.m_asTo);
            
            //If the trading partner of the source does not exist,
            //abort further processing with event 240016.
            if (partnerDB.fromPkgPartId != null 
                    && partnerDB.fromPkgPartId.equals("-1")) {
                
              String args = "From AS partner '" + asDoc.m_asFrom +
                  "' doesn't exist";
              
              ASDocException bcgException = new ASDocException(args, 
                      asDoc.m_asFrom, null, "240016");                

              // Throwing on the sender stops before the receiver is checked, so the receiver's
              // partner ID is never stored in that case.
              throw bcgException;
            } else {
              asDoc.m_fromPartnerId = partnerDB.fromPkgPartId;
            }
            
            //If the trading partner of the destination does not exist,
            //abort further processing with event 240017.
            if (partnerDB.toPkgPartId != null 
                    && partnerDB.toPkgPartId.equals("-1")) {
                
                String args = "To AS partner '" + asDoc.m_asTo +
                    "' doesn't exist";
                
                ASDocException bcgException = new ASDocException(args,
                        asDoc.m_asTo, null, "240017");
                
                throw bcgException;
            } else {              
                asDoc.m_toPartnerId = partnerDB.toPkgPartId;
            }
            
            // The comparison ignores case. Two different AS names that resolve to the same partner
            // ID, such as "12" and "12", fail with 240082, and the args join both names with '|'.
            if ( (partnerDB.fromPkgPartId != null && partnerDB.toPkgPartId != null)
                    && partnerDB.fromPkgPartId.equalsIgnoreCase(partnerDB.toPkgPartId)) {
                
                String args = "From AS partner'" + asDoc.m_asFrom +
                            "To AS partner" + asDoc.m_asTo + "map to same participant";
                
                ASDocException bcgException = new ASDocException(args, 
                        (asDoc.m_asFrom + '|' + asDoc.m_asTo),  null, "240082");

              //If source and destination map to the same participant,
              //abort with event 240082.
                
                throw bcgException;
            }
        } else {
            m_logger.debug(sourceClass, sourceMethod,"asFrom and asTo is null");
        }
    }

    /**
     * Adds an event only when the exception carries an event code. Exceptions without one produce
     * no message here and are reported only through the catch-all in process.
     */
    private void logParserExceptionEvents(BusinessDocument vcDoc, Vector msgVec,
            BcgException be) {
                
        String sourceMethod = "logParserExceptionEvents";
        
        if (be.getEventCode() != null) {
            
            m_logger.debug(sourceClass, sourceMethod,"be.getEventCode()!= null");
            Message msg = Util.logError(vcDoc, be.getEventCode(),
                    "Failed", sourceClass, be.getArgs(),
                    "3", be);
            msgVec.add(msg);
        }
    }

    /**
     * Copies the bean's results onto the document, fills some values only when they are missing,
     * stores the bean as a temp value, and for MDNs sets the MDN state. For an inbound MDN it also
     * restores the original message's destination and channel. It can throw, so callers run it
     * before any rethrow.
     */
    private void setASDocInfo(BusinessDocument vcDoc, ASDocBean asDoc, Vector msgVec) throws Throwable {

        String sourceMethod = "setASDocInfo";
        
        m_logger.debug(sourceClass, sourceMethod,"Inside setASDocInfo");
        
        String initDuns = null;

        if (asDoc.isMDN) {
            vcDoc.setValue("DocIsMDN", "true");
            // For an MDN the initiating business id is the receiver of the MDN
            initDuns = asDoc.m_asTo;
            vcDoc.setValue("InitASMessageID", asDoc.m_originalMessageId);
            vcDoc.setValue("DispositionText", asDoc.m_disposition);
        } else {
            initDuns = asDoc.m_asFrom;
            vcDoc.setValue("InitASMessageID", asDoc.m_messageId);

            // AS2 and AS3 documents return the MDN to the Receipt-Delivery-Option address, while
            // AS1 uses Disposition-Notification-To. When the relevant header is absent, MDN_URI is
            // left as it was.
            if (!asDoc.isAS1 && asDoc.m_receiptDeliveryOption != null) {
                vcDoc.setValue("MDN_URI", asDoc.m_receiptDeliveryOption);
            }
            if (asDoc.isAS1 && asDoc.m_dispositionNotificationTo != null) {
                vcDoc.setValue("MDN_URI", asDoc.m_dispositionNotificationTo);
            }

            // ReceiverDestinationType is only a fallback and is copied over only when
            // DestinationType is missing.
            String destination = vcDoc.getValue("DestinationType");
            if (destination == null) {
                destination = vcDoc.getValue("ReceiverDestinationType");
                if (destination != null) {
                    vcDoc.setValue("DestinationType", destination);
                    m_logger.debug(sourceClass, sourceMethod, "Destination =" + destination);
                }
            }
        }

        m_logger.info(sourceClass, sourceMethod, "InitBusinessId=" + initDuns);        
        m_logger.info(sourceClass, sourceMethod, "FromBusinessId=" + asDoc.m_asFrom);
        m_logger.info(sourceClass, sourceMethod, "ToBusinessId=" + asDoc.m_asTo);
        m_logger.info(sourceClass, sourceMethod, "MessageId=" + asDoc.m_messageId);
        m_logger.info(sourceClass, sourceMethod, "Date=" + asDoc.m_date);

        // Existing package business IDs are never overwritten; the bean's values only fill gaps.
        String temp = vcDoc.getValue("PackageFromPartnerBusinessId");
        if (temp == null && asDoc.m_asFrom != null)
            vcDoc.setValue("PackageFromPartnerBusinessId", asDoc.m_asFrom);

        temp = vcDoc.getValue("PackageToPartnerBusinessId");
        if (temp == null && asDoc.m_asTo != null)
            vcDoc.setValue("PackageToPartnerBusinessId", asDoc.m_asTo);

        // Set even when null. For example, a non-MDN with no sender identifier clears the
        // initiating ID.
        vcDoc.setValue("PackageInitPartnerBusinessId", initDuns);
        
        vcDoc.setValue("ASMessageId", asDoc.m_messageId);

        //populate asMessageId for ack message:
        // if there is no asDoc.m_messageId and asDoc.m_originalMessageId is not null,
        // populate asMessageId with a temp value as such: temp_originalMessageId
        temp = asDoc.m_messageId;
        m_logger.info(sourceClass, sourceMethod, "VALUE OF ASMESSAGEID BEFORE FIX=" + temp);
        
        // Makes sure an acknowledgement has an ASMessageId even without its own message ID. For
        // example, m_messageId null with an original ID of "abc" gives "temp_abc". With both null
        // the value is set to null.
        if (temp == null && asDoc.m_originalMessageId != null) {
          temp = "temp_" + asDoc.m_originalMessageId;
          vcDoc.setValue("ASMessageId", temp);
        } else {
          vcDoc.setValue("ASMessageId", asDoc.m_messageId);
        }
        m_logger.info(sourceClass, sourceMethod, "VALUE OF ASMESSAGEID AFTER FIX=" + temp);

        // Later steps can read every parsed field from this bean, not just the values copied onto
        // the document.
        vcDoc.setTempValue(ASDOCOBJ, asDoc);

        // -1 means no certificate or key was recorded during unpackaging. Other IDs are written as
        // decimal strings, for example 42 becomes "42".
        if (asDoc.m_signaturePublicCertId != -1)
            vcDoc.setValue("SigningPublicCertId",
                    Integer.toString(asDoc.m_signaturePublicCertId));
        if (asDoc.m_signaturePrivateKeyId != -1)
            vcDoc.setValue("SigningPrivateKeyId",
                    Integer.toString(asDoc.m_signaturePrivateKeyId));
        if (asDoc.m_encryptPublicCertId != -1)
            vcDoc.setValue("EncryptionPublicCertId",
                    Integer.toString(asDoc.m_encryptPublicCertId));
        if (asDoc.m_encryptPrivateKeyId != -1)
            vcDoc.setValue("EncryptionPrivateKeyId",
                    Integer.toString(asDoc.m_encryptPrivateKeyId));
        m_logger.debug(sourceClass, sourceMethod, "Doc-to-cert>>> " +
                               "asDoc.m_signaturePublicCertId=" + 
                                 asDoc.m_signaturePublicCertId + 
                               "; asDoc.m_signaturePrivateKeyId=" + 
                                 asDoc.m_signaturePrivateKeyId + 
                               "; asDoc.m_encryptPublicCertId=" + 
                                 asDoc.m_encryptPublicCertId + 
                               "; asDoc.m_encryptPrivateKeyId=" + 
                                 asDoc.m_encryptPrivateKeyId);
        
        String contentType = asDoc.m_contentType;

        if (contentType == null)
        	m_logger.debug(sourceClass, sourceMethod, "asDoc.getContentType() >>"
                                                        + "contentType is null");

        // The document's content type is replaced only when the MIME message reported one. A null
        // leaves the original type in place.
        if (contentType != null) {
            vcDoc.setContentType(asDoc.m_contentType);
            m_logger.debug(sourceClass, sourceMethod, ">>set contentType on business document =" + contentType);
        }

        // Only an MDN received from a partner needs the original message's route. The route is
        // looked up by the original message ID and the initiating business ID, using the stored
        // connection and the retry wait.
        if (asDoc.isMDN && !asDoc.isFromSponsor) {
            StateHdrData stHdrData = new StateHdrData();

            stHdrData.setWorkType("AS");
            stHdrData.setProcInstanceId(asDoc.m_originalMessageId);
            stHdrData.setInitBusId(initDuns);

            // Pass m_retryWait value to ASGetChannelDB constructor
            ASGetChannelDB getChannel = new ASGetChannelDB(m_retryWait);
            getChannel.setStateHdrData(stHdrData);
            getChannel.select(this.cn);

            // A missing destination name or a channel ID of 0 or less means the original message
            // is not found, and this throws 240019 out of unpackage.
            if (stHdrData.getDestName() == null || stHdrData.getChannelId() <= 0)
            {
                throw new BcgException(
                        "Can't find channel ID and destination name for the original AS message for this MDN",
                        null, null, "240019");
            }
            
            vcDoc.setValue("DestinationType", stHdrData.getDestName());
            // destination and channel of the original document
            vcDoc.setValue("ChannelId", String.valueOf(stHdrData.getChannelId()));
        }

        // Runs for every MDN, including sponsor-generated ones, after DispositionText has been set
        // above.
        if (asDoc.isMDN) {
            setInboundMDNState(asDoc, vcDoc, msgVec);
        }
        
        m_logger.debug(sourceClass, sourceMethod,"exiting setASDocInfo");
    } // end setASDocInfo()

    /**
     * Sets MDN_STATE_KEY to 5 for a positive disposition and to 4 otherwise. Depends on
     * setASDocInfo having copied the disposition onto the document. The error event is logged
     * directly through VMSLog, so msgVec is not used here.
     */
    private void setInboundMDNState(ASDocBean asDoc, BusinessDocument vcDoc, Vector msgVec) {
        String sourceMethod = "setInboundMDNState";

        m_logger.debug(sourceClass, sourceMethod,"Entering setInboundMDNState");
        String disposition = vcDoc.getValue("DispositionText");
        
        // A missing disposition is treated as an error disposition, so the state becomes 4.
        if (disposition != null && isPositiveMDN(disposition)) {
            m_logger.debug(sourceClass, sourceMethod,"Setting MDN State to Processed");
            vcDoc.setValue("MDN_STATE_KEY", "5");
        } else {
            m_logger.debug(sourceClass, sourceMethod,"Setting MDN State to DispositionError");
            vcDoc.setValue("MDN_STATE_KEY", "4");

            Message newMessage = null;

            newMessage = new Message("240617", "In Process",
              "Error");

            // MessageName
            newMessage.setValue("MessageName",
                    "MDN with error disposition");

            // DocValues
            newMessage.setDocumentValues(vcDoc);

            // BusinessId1
            newMessage.setValue("BusinessId1", asDoc.m_asFrom);
            // BusinessId2
            newMessage.setValue("BusinessId2", asDoc.m_asTo);

            //ArgumentString
            String messageID = vcDoc.getValue("InitASMessageID");

            String referenceID = vcDoc.getVUID();

            // Fields are separated by '|' as disposition, document VUID, initiating message ID. A
            // null disposition appears as the text "null".
            String argumentString = disposition + "|" + referenceID + "|"
                    + messageID;
            newMessage.setValue("ArgumentString", argumentString);

            Integer partnerId1 = null;
            if (asDoc.m_asFrom != null && !asDoc.m_asFrom.trim().equals("")) {
                //lookup partner id based on asdoc from business id
                m_logger.debug(sourceClass,sourceMethod,"looking up partner id based on business id:"+asDoc.m_asFrom);
                // The lookup returns null on any failure, in which case PartnerId1 is set to null.
                partnerId1 = findPartnerIdByBusinessId(asDoc.m_asFrom);
            } else {
                m_logger.error(sourceClass,sourceMethod,"AS Document has no source business id. Cannot set PARTNERID1 on event message. ");
            }
            
            newMessage.setValue("PartnerId1", partnerId1 == null ? null : partnerId1.toString());
                        

            new VMSLog(sourceClass).log(sourceMethod, newMessage);
        }

        m_logger.debug(sourceClass, sourceMethod,"Exiting setInboundMDNState");
    }

    /**
     * Positive means the text contains "processed" and neither "error" nor "warning", ignoring
     * case. For example "automatic-action/MDN-sent-automatically; processed" is positive, while
     * "processed/Warning: duplicate-document" and "processed/Error: unexpected-processing-error"
     * are not.
     */
    private boolean isPositiveMDN(String disposition) {

        String sourceMethod = "isPositiveMDN";
        
        m_logger.debug(sourceClass, sourceMethod,"isPositiveMDN Entered");
        if (disposition != null) {
            String disposition_lower = disposition.toLowerCase(); 
            
            String MDN_DISPOSITION_PROCESSED_LOWER = "processed";
            String ERROR_LOWER = "error";
            String WARNING_LOWER = "warning";
           
            // Plain substring searches, so the words match anywhere, including inside longer
            // tokens.
            int startIndexForProcessedString = disposition_lower
                    .indexOf(MDN_DISPOSITION_PROCESSED_LOWER);

            int startIndexErrorString = disposition_lower.indexOf(ERROR_LOWER);

            int startIndexWarningString = disposition_lower
                    .indexOf(WARNING_LOWER);

            // if string contains processed, but does not contain error or warning return true
            if (startIndexForProcessedString >= 0 && startIndexErrorString < 0
                    && startIndexWarningString < 0) {
                m_logger.debug(sourceClass, sourceMethod,"isPositiveMDN returning true");
                return true;
            } else {
                m_logger.debug(sourceClass, sourceMethod,"isPositiveMDN returning false");
                return false;
            }
        } else {
            m_logger.debug(sourceClass, sourceMethod,"isPositiveMDN disposition null , returning false");
            return false;
        }

    }

    /**
     * Fills the bean's header fields from the MIME message and settles the AS version and the two
     * identifiers. BcgExceptions pass through, and any other failure is replaced by a BcgException
     * with event 240409, which drops the original cause.
     */
    private void getHeaders(String asFrom, String asTo,
            MimeMessage m_mimeMessage) throws BcgException {
        String sourceMethod = "getHeaders";
        
        try {
            // Header values have a higher priority than the method
            // arguments, the arguments have a higher priority than Subject
            String temp;

            // The raw Message-ID goes through ASUtil.parseMessageId before it is stored.
            // getSentDate gives null when the Date header is missing or cannot be parsed.
            asDoc.m_messageId = ASUtil.parseMessageId(m_mimeMessage
                    .getMessageID());
            asDoc.m_date = m_mimeMessage.getSentDate();

            asDoc.m_from = m_mimeMessage.getHeader("From", null);//Type- Email
            
            asDoc.m_subject = m_mimeMessage.getSubject();
            asDoc.m_mimeVersion = m_mimeMessage.getHeader("Mime-Version", null);
            asDoc.m_contentType = m_mimeMessage.getContentType();
            asDoc.m_contentTransferEncoding = m_mimeMessage.getEncoding();
                        
            asDoc.m_contentDisposition = m_mimeMessage.getHeader("Content-Disposition", null);
            asDoc.m_recipientAddress = m_mimeMessage.getHeader("Recipient-Address", null);          
            asDoc.m_dispositionNotificationTo = m_mimeMessage.getHeader("Disposition-Notification-To", null);//optional header Type- Email
            asDoc.m_dispositionNotificationOptions = m_mimeMessage.getHeader("Disposition-Notification-Options", null);            
            asDoc.m_receiptDeliveryOption = m_mimeMessage.getHeader("Receipt-Delivery-Option", null);
            

            // AS3 messages take identifiers from the AS3- headers, and all others from the AS2-
            // headers. Header values replace what validatePartnerID stored only when the header is
            // present.
            if (asDoc.isAS3)
                temp = m_mimeMessage.getHeader("AS3-From", null);
            else
                temp = m_mimeMessage.getHeader("AS2-From", null);
            if (temp != null)
                asDoc.m_asFrom = ASUtil.parseIdentifier(temp);
            
            if (asDoc.isAS3)
                temp = m_mimeMessage.getHeader("AS3-To", null);
            else
                temp = m_mimeMessage.getHeader("AS2-To", null);  
            if (temp != null)
                asDoc.m_asTo = ASUtil.parseIdentifier(temp);

            if (asDoc.isAS3) {
                // For AS3 the version is fixed at 3 here, before the mandatory-Date check, so it
                // is already set if that check throws.
                asDoc.m_as3Version = m_mimeMessage.getHeader("AS3-Version", null);

                asDoc.m_asVersion = 3;
               
                // Date header field is mandatory for AS3
                if (asDoc.m_date == null)
                    throw new BcgException(
                            "inbound document is missing mandatory header Date",
                            "inbound document is missing mandatory header Date",
                            "240419", null);

                // A missing AS3-Version is treated as "1.1".
                if (asDoc.m_as3Version == null)
                	asDoc.m_as3Version = "1.1";
            } else { // not AS3
            	asDoc.m_as2Version = m_mimeMessage.getHeader("AS2-Version", null);
            }

            // m_asFrom and m_asTo may still hold values from validatePartnerID, so this passes
            // when either the headers or the earlier validation supplied both. If either is
            // missing, the message is treated as version 1 even when it is flagged AS2 or AS3.
            if (asDoc.m_asFrom != null && asDoc.m_asTo != null) {
                if (asDoc.isAS3)
                	asDoc.m_asVersion = 3;
                else if (asDoc.isAS2)
                	asDoc.m_asVersion = 2;
                else if (asDoc.isAS1)
                	asDoc.m_asVersion = 1;
            }
            else
            	asDoc.m_asVersion = 1;

            // For AS1 take the identifiers from the arguments or the Subject
            if (asDoc.m_asVersion == 1) {
                // The argument strings are stored unparsed and replace any header-derived values.
                // For example, AS1 IDs from the package values or email lookup win over the
                // Subject.
                if (asFrom != null && asTo != null) {
                	asDoc.m_asFrom = asFrom;
                	asDoc.m_asTo = asTo;
                } else {
                    // Subject format is "to;from". For "RCV ; SND" the receiver is "RCV" and the
                    // sender "SND", each trimmed and passed through parseIdentifier. A subject
                    // that starts with ';' or has none leaves both unchanged.
                    int semicolon = (asDoc.m_subject == null) ? -1 : asDoc.m_subject.indexOf(";");

                    // must have something on the left side of ";"
                    if (semicolon > 0) {
                    	asDoc.m_asTo = asDoc.m_subject.substring(0, semicolon);                    
                    	asDoc.m_asTo = asDoc.m_asTo.trim();
                    	asDoc.m_asTo = ASUtil.parseIdentifier(asDoc.m_asTo); 
                    	
                    	asDoc.m_asFrom = asDoc.m_subject.substring(semicolon + 1, asDoc.m_subject.length());
                    	asDoc.m_asFrom = asDoc.m_asFrom.trim();
                    	asDoc.m_asFrom = ASUtil.parseIdentifier(asDoc.m_asFrom);
                    }
                }
            }
            // The explicit return has no effect; the catch clauses below only decide which
            // exception type leaves the method.
            return;
        } catch (BcgException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new BcgException("Header parsing failed",
                    "Header parsing failed", "240409", null);
        }
    }
        
    /**
     * Returns null for a null ID, a non-zero procedure return code, no rows, or any exception.
     * Each of these except the null ID is logged, and none is thrown.
     */
    private Integer findPartnerIdByBusinessId(String businessId) {
        if (businessId == null) {
          return null;
        }
        String sourceMethod = "findPartnerIdByBusinessId";
        Integer partnerId = null;

        m_logger.debug(sourceClass, sourceMethod, "calling PR_BUSIDENTIFIERS_BUSINESSID ("
                + businessId + ")");
        
        CallableStatementWrapper st = null;
        try {

          st = DBManager.getStatement("PR_BUSIDENTIFIERS_BUSINESSID", 1, 0, 1);
          st.setString(1, businessId);
          st.execute();
          int returnCode = st.getReturnCode();

          if (returnCode == 0) {
            ResultSet rs = st.getResultSet();

            if (rs != null && rs.next()) {
              // Only the first row's PARTNERID is used, even if several rows match.
              partnerId = new Integer(rs.getInt("PARTNERID"));
            }
            else {
              m_logger.error(sourceClass, sourceMethod,
                      "PR_BUSIDENTIFIERS_BUSINESSID return no results for BUSINESSID="
                              + businessId);
            }
          } else {
            m_logger
                    .error(sourceClass, sourceMethod, "Proc return code="
                            + returnCode
                            + " for proc PR_BUSIDENTIFIERS_BUSINESSID with BUSINESSID="
                            + businessId);
          }
        } catch (Exception e) {
          m_logger.error(sourceClass, sourceMethod, "ERROR: Exception from database:"
                  + e);
        } finally {
          if (st != null) {
            // The statement is closed on every path, including when execution or reading fails.
            st.closeNoException();
          }
        }
        m_logger.debug(sourceClass, sourceMethod, "PR_BUSIDENTIFIERS_BUSINESSID returning partnerId="
                + partnerId);
        return partnerId;
    }
    
    /**
     * Copies one named value from the document to the message only when it is non-null. setHeader
     * replaces any header of that name already on the message.
     */
    private void addNewMIMEHeader(MimeMessage mimeMsg,
            BusinessDocument vcDoc, String headerName) throws Exception {
        String value = vcDoc.getValue(headerName);
        if (value != null) {
            mimeMsg.setHeader(headerName, value);
        }
    }

}
