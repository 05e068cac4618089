/*
 * Detects whether an incoming business document is a MIME multipart message and splits it into one
 * file-backed attachment per body part. The class is stateful. applies inspects the declared
 * content type, a few headers and the file's leading bytes, and may replace m_contentType with a
 * Content-Type read from the file. process then opens the document file and hands this object to
 * JavaMail as the DataSource, so getContentType and getInputStream feed the parser from those two
 * fields. applies must therefore run before process on the same instance, with reset clearing the
 * fields between documents. Error messages gathered by process are published through
 * getNewMessages, which the Context overload copies onto the returned document.
 */
package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.RtrAttachment;
import com.ibm.bcg.server.UnPackagingHandler;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.Vector;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MimeMultipartUnpackaging 
    implements UnPackagingHandler, DataSource 
{
   static
    public final String copyright =
        "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
    /** MODULE - the name of the class */
    private static String MODULE  = MimeMultipartUnpackaging.class.getName();
    private static final String MULTIPART = "multipart";
    private static final String BOUNDARY = "boundary";

    /**
     * Error code passed to Util.logError when unpacking fails.
     */
    private static final String ERR_UNPACKAGE = "210014";

    /**
     * Joins folded header lines when a multi-line Content-Type header is rebuilt.
     */
    private static final String CRLF = "\r\n";

    /**
     * Messages from the last process call on a non-null document, rebuilt in its finally block;
     * null after reset until then.
     */
    Message[] newMessages = null;
    /**
     * Set by applies and possibly by process, and returned to JavaMail through getContentType.
     */
    String m_contentType = null;
    /**
     * Open only during process. JavaMail reads it through getInputStream while building the
     * MimeMultipart, and process closes and clears it.
     */
    InputStream m_inputStream = null;

    /**
     * Number of lines getMimeMultipartContentType scans for a Content-Type header; folded
     * continuation lines are read inside the loop and do not count.
     */
    private static final int NUMLINES_TEST = 20;

    /**
     * Compared against lowercased text, so the case of the header name does not matter.
     */
    private static final String RFC2045_CT = "content-type";
    
    public MimeMultipartUnpackaging() {
    }
    
    /**
     * Rejects, in this order: a null document, a RosettaNet agent content type, any SOAPAction
     * attribute, an x-rn-version of RosettaNet/V02.00, a declared type without multipart, and a
     * file with no content-type text in its first 8192 bytes. It then accepts a declared multipart
     * type with a boundary parameter. When no type was declared, it accepts a multipart
     * Content-Type found in the file. In both cases the file must not look like ebXML.
     */
    public boolean applies(BusinessDocument doc) {
        String sourceMethod = "applies";
        if (doc == null)
            return false;

        // Side effect: stores the declared type for process and the DataSource methods, even when
        // this method then returns false.
        m_contentType = doc.getContentType();

        if (DebugLogger.isDebugEnabled(MODULE)) {
            DebugLogger.debug(MODULE, sourceMethod,
                              "applices, doc has m_contentType="+ m_contentType);
        }

        //If the protocol is ROSETTANET V1.1, then don't handle it
        if (m_contentType != null && m_contentType.indexOf("application/x-rosettanet-agent") >= 0)
            return false;

        //If a SOAPAction header is present then leave it to another packager
        if(doc.getValue("SOAPAction") != null)
                return false;

        //If the protocol is ROSETTANET V2.0 then don't handle it.
        String hdr = doc.getValue("x-rn-version");
        if (hdr != null && hdr.indexOf("RosettaNet/V02.00") >= 0)
            return false;

        String ctype = m_contentType;

        // Lowercased copy used only for the tests below; m_contentType keeps the original case for
        // the parser.
        if (ctype != null) ctype = ctype.toLowerCase();

        // A null declared type is not rejected here; it falls through to the file scan below.
        if (ctype != null && ctype.indexOf(MULTIPART) < 0) // does not contain multipart
            return false;

        if(!isContentTypeHdrPresent(doc)) {
            return false;
        }

        // The file is scanned only when no type was declared, so a declared type is never
        // replaced.
        String mp_ctype = null;
        if (ctype == null) {
                mp_ctype = MimeMultipartUnpackaging.getMimeMultipartContentType(doc.getLocation());
        }

        //ebXML documents are not handled here
        boolean isebMS = checkForEBMS(doc);

        // Both accepting branches still reject ebXML. A declared type such as multipart/mixed with
        // no boundary parameter falls through to false.
        if (mp_ctype != null) {
            m_contentType = mp_ctype;
            return !isebMS;
        } else if (ctype != null && ctype.startsWith("multipart")
                    && ctype.indexOf(BOUNDARY) >= 0) {
            return !isebMS;
        }

        return false;
    }

    /**
     * Reads up to the first 8192 bytes of the document file and reports whether content-type
     * appears anywhere in them, in any case; an unreadable file counts as absent. The bytes are
     * decoded with the platform default charset, and positions the read did not fill stay zero.
     */
    private boolean isContentTypeHdrPresent(BusinessDocumentInterface bDoc) {

        String sourceMethod = "isContentTypeHdrPresent";

        byte[] fewBytes = new byte[8192];
        FileInputStream possibleMimeFile = null;

        try {

            possibleMimeFile = new FileInputStream(bDoc.getDocument());
            // A single read may return fewer than 8192 bytes; only what it returns can match.
            possibleMimeFile.read(fewBytes);

        } catch (Exception ex) {

            DebugLogger.debug(MODULE, sourceMethod, "File not found for parsing for MIME Multipart");
            return false;

        } finally {
            try {
                if (possibleMimeFile != null)
                    possibleMimeFile.close();
            }
            catch (Exception ex) {
                DebugLogger.debug(MODULE, sourceMethod, ex.getMessage());
            }
        }

        String verifyString = new String(fewBytes);
        if (verifyString != null) {

            // The match is against "content-type" in any case, anywhere in those bytes.
            if (verifyString.toLowerCase().indexOf(RFC2045_CT) < 0) {

                DebugLogger.debug(MODULE, sourceMethod, "content type header  not found while parsing for MIME Multipart");
                return false;
            } else {
                DebugLogger.debug(MODULE, sourceMethod, "content type header found while parsing for MIME Multipart");
                return true;
            }
        }

        return false;

    }

    /**
     * Opens the document file and parses it through this DataSource when a content type is known,
     * or otherwise as a complete MIME message whose own headers give the type. Each body part is
     * copied to a sibling file named VUID-index.body, for example 12345678-0.body for the first
     * part, and added to the document as an attachment. The document itself is returned in every
     * case. Any failure is logged, recorded as an error message and ends the loop, leaving parts
     * already written attached.
     */
    public BusinessDocument process(BusinessDocument doc, Connection transConn) {
        String sourceMethod = "process";
        if (doc == null)
            return null;

        // parse the Multipart mime
		
        Vector msgVec = new Vector();
        Message msg = null;
        try {
            if (DebugLogger.isDebugEnabled(MODULE)) {
                DebugLogger.debug(MODULE, sourceMethod, "unpackaing file="
                                  + doc.getLocation().getCanonicalPath());
            }

            m_inputStream = new FileInputStream(doc.getLocation());

            MimeMultipart mmpart = null;
            if (m_contentType != null) {
                //create a MimeMultipart by using this DataSource
                if (DebugLogger.isDebugEnabled(MODULE)) {
                        DebugLogger.debug(MODULE, sourceMethod, "Use the doc contentType to parse the MimeMultipart");
                }

                // The parser pulls the type and bytes from getContentType and getInputStream, so
                // m_inputStream must be opened first.
                mmpart = new MimeMultipart(this);
            } else {
                //create a MimeMessage to parse the document

                if (DebugLogger.isDebugEnabled(MODULE)) {
                        DebugLogger.debug(MODULE, sourceMethod, "Use the MimeMessage to parse the document");
                }

                
                // Null session: the message is parsed straight from the file stream.
                MimeMessage mmessage = new MimeMessage(null, m_inputStream);
                // Stored so getContentType later reports the type taken from the file's own
                // headers.
                m_contentType = mmessage.getContentType();

                if (DebugLogger.isDebugEnabled(MODULE)) {
                    DebugLogger.debug(MODULE, sourceMethod, "m_contentType=" + m_contentType);
                }

                //extract the Content from MimeMessage

                Object content = mmessage.getContent();
                // A non-multipart or empty message is left untouched and reported only by a
                // warning, with no error message.
                if (content != null) {

                    DebugLogger.debug(MODULE, sourceMethod, "className=" + content.getClass().getName());
                    if (content instanceof MimeMultipart)
                        mmpart = (MimeMultipart)content;
                    else {
                            DebugLogger.warn(MODULE, sourceMethod, "The MIME message does not contain Multipart object");
                        return doc;
                    }
                } else {
                        DebugLogger.warn(MODULE, sourceMethod, "There is no content in the MIME message");
                    return doc;
                }
            }

            //handle each MimeBodyPart from the MimeMultipart
            int bodyCount = mmpart.getCount();

            if (DebugLogger.isDebugEnabled(MODULE)) {
                DebugLogger.debug(MODULE, sourceMethod, "after unpackaing, bodyCount=" + bodyCount);
            }

            // One buffer is reused for every part.
            byte[] data = new byte[4096];
            for (int i = 0; i < bodyCount; i++) {
                if (DebugLogger.isDebugEnabled(MODULE)) {
                    DebugLogger.debug(MODULE, sourceMethod, "processing BodyPart index="
                                      + i);
                }
                InputStream partInputs = null;
                OutputStream partOutputs = null;
                try {
                    BodyPart bodyPart = mmpart.getBodyPart(i);
              
                    //describe the body part as an attachment
                    RtrAttachment at = new RtrAttachment();
                    at.setContentType(bodyPart.getContentType());
                    at.setDescription(bodyPart.getDescription());

                    if (bodyPart instanceof MimeBodyPart) {
                            String encoding = ((MimeBodyPart)bodyPart).getEncoding();

                            if (DebugLogger.isDebugEnabled(MODULE)) {
                                    DebugLogger.debug(MODULE, sourceMethod, "encoding=" + encoding);
                            }

                            partInputs = bodyPart.getInputStream();

                            // The attachment URI is cid: plus the part's Content-ID; other
                            // BodyPart types get no URI.
                            at.setURI("cid:"+((MimeBodyPart)bodyPart).getContentID()) ;
                    } else {
                            partInputs = bodyPart.getInputStream();
                    }		

                    //write the inputs to a file
                    File attFile = new File(doc.getLocation().getParent(),
                                            doc.getVUID() + "-" + i + ".body");
                    if (DebugLogger.isDebugEnabled(MODULE)) {
                        DebugLogger.debug(MODULE, sourceMethod, "Bodypart file name=" +
                                          attFile.getCanonicalPath());

                    }

                    partOutputs = new FileOutputStream(attFile);

                    int numRead = 0;
                    // Copies until read reports end of stream. For a MimeBodyPart, JavaMail's
                    // getInputStream yields the content with its transfer encoding removed.
                    while ((numRead = partInputs.read(data)) > 0)
                        partOutputs.write(data, 0, numRead);

                    // Closed and nulled before the attachment is registered, so the file is
                    // complete and the finally block does not close it twice.
                    partOutputs.close();
                    partOutputs = null;

                    at.setFile(attFile);
                    doc.addAttachment(at);
                } catch (Exception e) {
                        DebugLogger.error(MODULE, sourceMethod,
                                "exception while write Bodypart to file", e);
                    // Rethrown so the outer handler records the failure and stops processing
                    // further parts.
                    throw e;
                } finally {
                    try {
                        if (partInputs != null)
                            partInputs.close();
                        if (partOutputs != null)
                            partOutputs.close();
                    } catch (Exception e) {}
                }
            }
        } catch (Exception e) {
                DebugLogger.error(MODULE, sourceMethod,
                        "exception while processing Multipart", e);
            // Util.logError builds the message. It is collected rather than thrown, and the partly
            // processed document is returned.
            msg =
                    Util.logError(doc, ERR_UNPACKAGE, "Failed", MODULE, e.toString(),
                    "1", e);
            msgVec.add(msg);
            return doc;
        } finally {
            try {
                if (m_inputStream != null)
                    m_inputStream.close();
            } catch (Exception e) {}
            m_inputStream = null;
            // Runs on every exit path after the null check, so getNewMessages reflects this call:
            // empty on success, one message on failure.
            newMessages = (Message[])msgVec.toArray(new Message[0]);
        }
        return doc;
    }

    public Message[] getNewMessages() {
        return newMessages;
    }

    /**
     * Call between documents, since applies and process leave type and stream state on the
     * instance.
     */
    public boolean reset() {
        newMessages = null;
        m_contentType = null;
        m_inputStream = null;

        return true;
    }

    //DataSource methods
    public String getContentType() {
        // DataSource view for JavaMail: the type found by applies or process.
        String sourceMethod = "getContentType";

        if (DebugLogger.isDebugEnabled(MODULE)) {
            DebugLogger.debug(MODULE, sourceMethod, "getContentType() called");
        }

        return m_contentType;
    }

    public InputStream getInputStream() {
        String sourceMethod = "getInputStream";

        if (DebugLogger.isDebugEnabled(MODULE)) {
            DebugLogger.debug(MODULE, sourceMethod, "getInputStream() called");
        }

        // Returns the same stream on every call. It is the one process opened, or null outside
        // process.
        return m_inputStream;
    }

    public String getName() {
        String sourceMethod = "getName";

        if (DebugLogger.isDebugEnabled(MODULE)) {
            DebugLogger.debug(MODULE, sourceMethod, "getName() called");
        }

        // No name is offered to JavaMail.
        return null;
    }

    public OutputStream getOutputStream() {
        String sourceMethod = "getOutputStream";

        if (DebugLogger.isDebugEnabled(MODULE)) {
            DebugLogger.debug(MODULE, sourceMethod, "getOutputStream() called");
        }

        // Output is not supported; null is returned.
        return null;
    }

    //Reads the multipart Content-Type header from the first lines of the file

    static public String getMimeMultipartContentType(File f) {
        // Scans up to NUMLINES_TEST lines for a line starting with content-type, appends any
        // folded continuation lines, and parses the value after the first colon. For example,
        // Content-Type: multipart/related; followed by a tab-indented boundary="b1" line yields
        // both pieces joined by CRLF. Only the first such header is considered. A non-multipart
        // type, a missing boundary, or any parse or read error returns null.
        String sourceMethod = "getMimeMultipartContentType";
        InputStream inputs = null;
        String rc = null;

        BufferedReader br = null;
        try {
            inputs = new FileInputStream(f);
            br = new BufferedReader(new InputStreamReader(inputs));

            String line = null;
            //search the header part in the file
            for (int i = 0; i < NUMLINES_TEST; i++) {
                line = br.readLine();

                if (line == null) // End of file
                    break;

                //find the Content-Type header and then split it
                if (line.toLowerCase().startsWith(RFC2045_CT)) {
                    //There may be multiple lines for this header
                    String nextline = null;
                    // The line that ends the fold is consumed and dropped; this does not matter
                    // because the method stops after this header.
                    while ((nextline = br.readLine()) != null) {
                        //Folding whitespace
                        if (nextline.startsWith(" ") ||
                            nextline.startsWith("\t"))
                            line += CRLF + nextline;
                        else
                            break;
                    }

                    if (DebugLogger.isDebugEnabled(MODULE)) {
                        DebugLogger.debug(MODULE, sourceMethod, "line="+line);
                    }
                    //remove the content-type name
                    int id = line.indexOf(":");

                    // Without a colon the whole line, header name included, is handed to the
                    // parser.
                    if (id >= 0) line = line.substring(id + 1);

                    //parse the content type
                    ContentType ct = new ContentType(line);
                    String primaryType = ct.getPrimaryType();
                    String boundary = ct.getParameter(BOUNDARY);

                    if (DebugLogger.isDebugEnabled(MODULE)) {
                        DebugLogger.debug(MODULE, sourceMethod, "primaryType=" + primaryType + ", boundayr=" + boundary);
                    }

                    // The boundary check is a substring test on the header text, not on the parsed
                    // parameter.
                    if (primaryType.equalsIgnoreCase(MULTIPART) &&
                        line.toLowerCase().indexOf(BOUNDARY) > 0) {
                        rc = line;
                        break;
                    } else {
                        rc = null;
                        break;
                    }
                }
            }
        } catch (Exception e) {
                    DebugLogger.error(MODULE, sourceMethod, sourceMethod, e);
        } finally {
            try {
                // Closing the reader also closes the file stream; the second close is then a
                // no-op.
                if (br != null)
                    br.close();
            } catch (Exception e) {}
            try {
                if (inputs != null)
                    inputs.close();
            } catch (Exception e) {}
        }
        if (DebugLogger.isDebugEnabled(MODULE)) {
            DebugLogger.debug(MODULE, sourceMethod, sourceMethod + rc);
        }

        return rc;
    }


   /**
    *This method determines if the document is ebXML, a apache SOAP,XML Document
    *
    *@param doc, the document in BCG format
    *
    *@return boolean, if the document is ebXML or not
    **/

    public boolean checkForEBMS(BusinessDocument doc ) {

        // Reports ebXML when the first 8192 bytes, uppercased, contain both SOAPACTION and EBXML
        // anywhere. A read failure is only logged; the zero-filled buffer then matches neither,
        // and the result is false.
        String sourceMethod = "checkForEBMS";
        DebugLogger.debug(MODULE, sourceMethod, "Entering ");
        boolean applies = false;

        byte[] fewBytes = new byte[8192];
        FileInputStream possibleebXMLFile = null;
        try {

            possibleebXMLFile = new FileInputStream(doc.getDocument());
            possibleebXMLFile.read(fewBytes);

        } catch (FileNotFoundException e) {
                DebugLogger.error(MODULE, sourceMethod, "FileNotFoundException", e
                        .fillInStackTrace());
        } catch (IOException e) {
                DebugLogger.error(MODULE, sourceMethod, "FileNotFoundException", e
                        .fillInStackTrace());
        } finally {
            if (possibleebXMLFile != null) {
                try {
                    possibleebXMLFile.close();
                } catch (IOException e1) {
                    DebugLogger.error(MODULE, sourceMethod,"error in closing the file connection", e1.fillInStackTrace());

                }
            }
            possibleebXMLFile = null;

        }

        String verifyString = new String(fewBytes).toUpperCase();
        if (verifyString != null){
            DebugLogger.debug(MODULE, sourceMethod, "VerifyString is not null ");
            if (verifyString.indexOf("SOAPACTION") != -1 && verifyString.indexOf("EBXML") != -1) {
                    DebugLogger.debug(MODULE, sourceMethod, "its a ebXML document");
                applies = true;
            }
        }

        DebugLogger.debug(MODULE, sourceMethod, "Applies value is "+applies);
        return applies;

    }

    /** Test harness */
    public static void main(String[] args) {
        // Command-line driver: takes -file and an optional -type, runs applies and then process
        // once, and prints the document and any error messages. Without -file it prints the usage
        // text and exits.
        try {
            String ctype = null;
            File file = null;

            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-file")) {
                    file = new File(args[++i]);
                } else if (args[i].equalsIgnoreCase("-type")) {
                    ctype = args[++i];
                }
            }
            if (file == null) {
                System.out.println("Usage: java com.ibm.bcg.server.pkg.MimeMultipartUnpackaging [options]");
                System.out.println("\t   -file\t\tThe input file");
                System.out.println("       -type\t\tthe content type with boundary");
                System.exit(0);
            }

            System.out.println("ctype=" + ctype);

            // Fixed VUID, so part files are written beside the input as 12345678-0.body,
            // 12345678-1.body and so on.
            BusinessDocument doc = new BusinessDocument("12345678", file);

            if (ctype != null)
                doc.setContentType(ctype);

            MimeMultipartUnpackaging mmup = new MimeMultipartUnpackaging();
            Message[] msgs = null;

            if (mmup.applies(doc)) {
                doc = mmup.process(doc, null);

                msgs = mmup.getNewMessages();
            }

            //print out the new document and all the new Messages
            System.out.println("----------------------------------------------");
            System.out.println("new document=" + doc);
            for (int i = 0; msgs != null && i < msgs.length; i++) {
                System.out.println("----------------------------------------------");
                System.out.println("Message[" + i + "]=" + msgs[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Expects a java.sql.Connection under DBConnection in the context and a BusinessDocument as
     * bDoc. It copies this instance's messages onto the returned document, so a failure reaches
     * the caller as well as the log.
     */
    public BusinessDocumentInterface process(
        Context context,
        BusinessDocumentInterface bDoc) {

        Connection connection = (Connection)context.getContext("DBConnection");

        BusinessDocument sourceBD = (BusinessDocument)bDoc;
        BusinessDocument bd = process(sourceBD, connection);

        bd.setNewMessages(getNewMessages());

        return bd;
    }
}
