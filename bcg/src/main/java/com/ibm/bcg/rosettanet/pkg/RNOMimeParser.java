/*
 * Unpacks a RosettaNet message read from a stream. RNIF 1.1 input carries a binary frame: a
 * four-byte version, a four-byte content length, the MIME content, a four-byte signature length
 * and the signature. RNIF 2.0 input is MIME, possibly after a few leading non-header lines.
 * parseRNO fills the frame fields, finds the top-level Content-Type and builds a MimeMultipart
 * that reads its data back through this object as its DataSource. postParse must follow; it
 * decrypts and decompresses parts, checks Content-Location headers and logs parts, as flags set by
 * parseRNO allow.
 */
package com.ibm.bcg.rosettanet.pkg;

import com.ibm.bcg.server.util.BinaryLib;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.CompressedDataUtilInterface;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.EncodingUtil;
import com.ibm.bcg.util.EncryptInfo;
import com.ibm.bcg.util.PKCS7Util;
import com.ibm.bcg.util.ProviderFactory;
import com.ibm.bcg.util.Util;
import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.QPDecoderStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.VcMimeBodyPart;

/**
 * This helper class helps understand the MimeMultipart object created from a
 * RosettaNet delivery.
 *
 * The constructor establishes a stream off which the object will be parsed.
 * parseRNO extracts the RosettaNet document and gets the mime parts into
 * MimeBodyParts for later externalization.
 *
 */

public class RNOMimeParser implements javax.activation.DataSource {
    public final static String      copyright  =
        "Licensed Materials - Property of IBM , 5724-E75, 5724-E87, 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2001, 2007, 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    // Module definition for tracing
    public final static String      MODULE     = "server.rosettanet";  //$NON-NLS-1$


    public static int ENCRYPTED_NONE = 1; 
    public static int ENCRYPTED_PAYLOAD = 2; 
    public static int ENCRYPTED_CONTAINER = 3; 
    public int encrypted = ENCRYPTED_NONE;  


    // internal data for Mime handling
    protected byte[]                m_Version                = null;              // 4 bytes
    // in byte
    protected byte[]                m_ContentLength          = null;              // 4 bytes
    // in NBO(Network
    // Format)
    protected byte[]                m_Content                = null;
    /**
     * Four-byte RNIF 1.1 signature length field, read only when the version is not V02.00;
     * m_nSignatureLength holds its decoded value.
     */
    protected byte[]                m_SignatureLength        = null;              // 4 bytes
    // in NBO(Network
    // Format)
    protected byte[]                m_DigitalSignature       = null;

    /**
     * Length of m_Content. It is decoded from the RNIF 1.1 header, or for V02.00 it is everything
     * left after the skipped leading lines; for multipart/signed input it becomes the length of
     * the signed first part.
     */
    protected long                  m_nContentLength         = 0;
    /**
     * Decoded signature length: from the header for RNIF 1.1, or the decoded second part's byte
     * count for multipart/signed V02.00 input; otherwise it keeps its earlier value, initially 0.
     */
    protected long                  m_nSignatureLength       = 0;
    /**
     * Either the literal V02.00, set for RNIF 2.0 input, or major.minor decoded from the RNIF 1.1
     * header. The part accessors compare against V02.00 to choose between the two part layouts; it
     * stays null until parseRNO runs.
     */
    protected String                m_RosettaNetVersion      = null;
    /**
     * Buffered wrapper over the caller's stream, so mark and reset work even when the source
     * stream lacks them.
     */
    protected BufferedInputStream   m_inputs                 = null;
    /**
     * Top-level Content-Type text found in m_Content; getContentType returns it so MimeMultipart
     * can find the boundary.
     */
    protected String                m_mimeContentType        = null;
    /**
     * Multipart the accessors read from. For V02.00 multipart/signed input it is replaced by the
     * multipart nested in the signed first part, and postParse may remove and insert parts in it.
     */
    protected MimeMultipart         m_mimeParser             = null;
    /**
     * Read from the router property bcg.rosettanet.strictBoundaryParse in the static block; in
     * this class it is only logged by the stream constructor.
     */
    private static boolean          m_StrictBoundaryParse    = true;

    /**
     * Fully qualified class name; it is used to look up the logger and is passed as the source
     * class in every log call.
     */
    private final static String     sourceClass                           = RNOMimeParser.class.getName();


    private static BCGLogger        m_logger                              = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Set to -1 by both decryption paths, and also -1 when nothing was decrypted.
     */
    private int encryptPublicCertId = -1;
    /**
     * Certificate id reported by PKCS7Util.getDecryptPublicCertId after a successful decrypt,
     * exposed through getEncryptPrivateKeyId; stays -1 when nothing was decrypted.
     */
    private int encryptPrivKeyId = -1;

    /**
     * Message of the exception that made decryption fail. A non-null value makes checkMimeHeaders
     * report a decryption error instead of a bad service header, and skip the service content
     * check.
     */
    private String m_payloadDecryptFailed = null;
    /**
     * The decryption exception itself. It is attached as the cause of the header check errors and
     * exposed through getPayloadDecryptException.
     */
    private Exception m_payloadDecryptExp = null;
    /**
     * Algorithm name from the decryption result; null when no part was decrypted.
     */
    private String encryptionAlgo = null; 

    /**
     * Set by parseRNO for V02.00 multipart/related and multipart/signed input; tells postParse to
     * run decryption and decompression.
     */
    private boolean bDecryptAndDecompress = false;
    /**
     * Set by parseRNO for every accepted V02.00 message, so only RNIF 2.0 input gets its
     * Content-Location headers checked.
     */
    private boolean bCheckMimeHeaders = false;
    /**
     * Set at the end of a successful parseRNO for either version, so that postParse logs the
     * parts.
     */
    private boolean bPrintDebugInfo = false;

    /**
     * Holds each Data returned by deCompress so that clearTempData can delete its temporary file
     * later.
     */
    private ArrayList tempDataList = new ArrayList(1); // decompressed temp data to delete in clearTempData
    
    static {
        // Runs once when the class loads; any failure reading the property leaves the default of
        // true.
        try {
            // Boolean.valueOf yields true only for the text true in any letter case, so any other
            // property value turns strict parsing off.
            m_StrictBoundaryParse = Boolean
                    .valueOf(RouterProperty.getInstance().getPropWithDefault(
                            "bcg.rosettanet.strictBoundaryParse", "true")).booleanValue(); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception ee) {
            // ignore errors
        }
    }

    /**
     * RNOMimeParser constructor
     *
     * @param inputs
     *                reference to InputStream off which data will be parsed
     */

    public RNOMimeParser(InputStream inputs) {
        final String sourceMethod = "RNOMimeParser";  //$NON-NLS-1$

        // Wrapping in BufferedInputStream guarantees mark and reset support, which the RNIF 2.0
        // header scan in parseRNO needs.
        m_inputs = new BufferedInputStream(inputs);
        // Marks the start of the document. parseRNO resets to this point after scanning the
        // leading lines, then skips forward to the first header.
        m_inputs.mark(64);
        m_logger.debug(sourceClass, sourceMethod, "strictBoundaryParse="+m_StrictBoundaryParse);

    }

    /**
     * RNOMimeParser constructor
     *
     * @param data
     *                byte[] from where the input stream will be constructed
     * 
     */

    public RNOMimeParser(byte[] data) {
        // Same wrapping and start mark as the stream constructor, here over the caller's array.
        m_inputs = new BufferedInputStream(new ByteArrayInputStream(data));
        m_inputs.mark(64);
    }

    /**
     * Returns the entire multileg MimeMultipart object. This method is meant
     * for powertools file access.
     *
     */
    public MimeMultipart getMimeMultipart() {
        // Null until parseRNO builds the multipart; after postParse it reflects any decrypted or
        // decompressed parts.
        return m_mimeParser;
    }

    /**
     * This method extracts the various parts of the RNO document into members
     * of this helper class
     *
     * @param isRNIF11
     *                flag indicating if the inputs data is RNIF1.1 or RNIF2.0.
     *
     * @return
     */
    public boolean parseRNO(boolean isRNIF11) throws Exception {
        // Consumes the stream; postParse and every accessor rely on the fields filled here.
        final String sourceMethod = "parseRNO"; //$NON-NLS-1$

        // Only RNIF 1.1 input carries the binary version and length fields, so the 2.0 branch
        // clears this flag.
        boolean hasBinaryHeader = true;
        // Cleared so a signature from an earlier call cannot remain when the new input carries
        // none.
        m_DigitalSignature = null;
        try {
            // process header
            long count = 0; // byte count for header length
            // All length checks below compare against this count of bytes available at the start,
            // taken as the size of the whole document.
            long size = m_inputs.available();

            if (!isRNIF11) {
                // RNIF2.0
                final int maxLines = 30;
                hasBinaryHeader = false;

                // skip leading lines until the first MIME header line
                m_RosettaNetVersion = "V02.00"; //$NON-NLS-1$
                // cnt counts the bytes of the current line, offset the bytes of all lines already
                // skipped, and lineCount the terminators seen so far.
                int cnt = 0;
                int b;
                int offset = 0;
                int lineCount = 0;
                StringBuffer sb = new StringBuffer();
                while ((b = m_inputs.read()) >= 0) {
                    cnt++;
                    sb.append((char) b);
                    // A line is judged when its terminator arrives. Example: for abc CR LF
                    // Content-Type: x CR, the line abc CR is skipped (offset 4) and the lone LF is
                    // skipped (offset 5). The next line holds a colon, so the stream is reset and
                    // 5 bytes are skipped.
                    if ((b == '\r') || (b == '\n')) {
                        lineCount++;
                        String line = sb.toString();
                        // The first line containing a colon is taken as the first MIME header; it
                        // and everything after it become the content.
                        if (line.indexOf(":") >= 0) { //$NON-NLS-1$
                            // found MIME header: go back to the start of
                            // the stream and skip the preceding lines
                            m_inputs.reset();
                            // Skipping from the reset point leaves the stream at that header line,
                            // and count records the skipped bytes for the size checks.
                            if (offset > 0) {
                                m_inputs.skip(offset);
                            }
                            count = offset;
                            break;
                        }
                        // When no header turns up within the line limit, the stream goes back to
                        // the start with count 0, so the whole input is treated as content.
                        if (lineCount >= maxLines) {
                            m_inputs.reset();
                            break;
                        }
                        offset += cnt;
                        cnt = 0;
                        sb.delete(0, sb.length());
                    }
                }
            } else {
                // count is still 0 here, so this check only demands room for the four version
                // bytes.
                if (count + 4 > size) {
                    throw new BcgException(
                            "The RNIF1.1 document's Content Length '" //$NON-NLS-1$
                                    + Long.toString(count + 4)
                                    + "' does not match the actual document size '" //$NON-NLS-1$
                                    + size + "'", //$NON-NLS-1$
                            Long.toString(count + 4) + "|" + size, //$NON-NLS-1$
                            null, "110151");
                }
                m_Version = new byte[4];
                m_inputs.read(m_Version);
                String vers = new String(m_Version);
                m_logger.debug(sourceClass, sourceMethod, "vers=" + vers);

                // The major version is byte 0 high and byte 1 low; the minor version is byte 3
                // high and byte 2 low. The masks stop sign extension of negative bytes. Example:
                // bytes 00 01 01 00 give major 1 and minor 1, so the version is 1.1.
                int majorVersion = (m_Version[1] & 0x000000FF)
                        | ((m_Version[0] << 8) & 0x0000FF00);
                int minorVersion = (m_Version[2] & 0x000000FF)
                        | ((m_Version[3] << 8) & 0x0000FF00);
                m_RosettaNetVersion = Integer.toString(majorVersion) + "." //$NON-NLS-1$
                        + Integer.toString(minorVersion);

                m_logger.info(sourceClass, sourceMethod,
                        "RNOMimeParser.parseRNO - m_RosettaNetVersion = " //$NON-NLS-1$
                                + m_RosettaNetVersion);

                // count now marks the end of the version field.
                count += 4;
            }

            m_logger.debug(sourceClass, sourceMethod, "RN-version=" //$NON-NLS-1$
                    + m_RosettaNetVersion);

            // now parse content length and content
            if (count + 4 > size) {
                throw new BcgException(
                        "The RosettaNet document's Content Length '" //$NON-NLS-1$
                                + Long.toString(count + 4)
                                + "' does not match the actual document size '" //$NON-NLS-1$
                                + size + "'", //$NON-NLS-1$
                        Long.toString(count + 4) + "|" + size, //$NON-NLS-1$
                        null, "110151");
            }
            if (hasBinaryHeader) {
                m_ContentLength = new byte[4];
                m_inputs.read(m_ContentLength);
                // Decoded by BinaryLib from the four header bytes, which the field comments give
                // as network byte order.
                m_nContentLength = BinaryLib.byteToLong(m_ContentLength);
                m_logger.info(sourceClass, sourceMethod,
                        "RNOMimeParser.parseRNO - m_nContentLength = " //$NON-NLS-1$
                                + m_nContentLength);

                count += 4;
            }
            if (m_RosettaNetVersion.equals("V02.00")) //$NON-NLS-1$
            {
                // RNIF 2.0 has no length field, so the content runs from the first header to the
                // end. Example: 1000 bytes with 2 skipped leading bytes give a content length of
                // 998.
                m_nContentLength = (size - count);
            }
            // Rejects a zero or negative length and one that reaches past the data. Example for
            // RNIF 1.1: with 500 bytes available, count 8 after version and length, and a declared
            // length of 600, 608 exceeds 500 and error 110151 is thrown.
            if ((m_nContentLength <= 0) || (count + m_nContentLength > size)) {
                throw new BcgException(
                        "The RosettaNet document's Content Length '" //$NON-NLS-1$
                                + Long.toString(m_nContentLength)
                                + "' does not match the actual document size '" //$NON-NLS-1$
                                + size + "'", //$NON-NLS-1$
                        Long.toString(m_nContentLength) + "|" + size, //$NON-NLS-1$
                        null, "110151");
            }

            // These bytes are what getInputStream later serves to MimeMultipart.
            m_Content = new byte[(int) m_nContentLength];
            m_inputs.read(m_Content);
            // Logs the entire content, decoded with the platform default charset.
            m_logger.debug(sourceClass, sourceMethod, new String(m_Content));
            count += m_nContentLength;
            // Only RNIF 1.1 has the signature length and signature fields after the content.
            if (!m_RosettaNetVersion.equals("V02.00")) { //$NON-NLS-1$
                if (count + 4 > size) {
                    throw new BcgException(
                            "The RosettaNet document's Signature length '" //$NON-NLS-1$
                                    + Long.toString(count + 4)
                                    + "' does not match the actual Signature length '" //$NON-NLS-1$
                                    + size + "'", //$NON-NLS-1$
                            Long.toString(count + 4) + "|" + size, //$NON-NLS-1$
                            null, "110152");
                }
                m_SignatureLength = new byte[4];
                m_inputs.read(m_SignatureLength);
                // Decoded the same way as the content length.
                m_nSignatureLength = BinaryLib.byteToLong(m_SignatureLength);
                m_logger.info(sourceClass, sourceMethod,
                        "RNOMimeParser.parseRNO - m_nSignatureLength = " //$NON-NLS-1$
                                + m_nSignatureLength);

                count += 4;
            }
            // The signature is read only when its length is positive; a zero length leaves
            // m_DigitalSignature null.
            if ((m_nSignatureLength > 0)
                    && (!m_RosettaNetVersion.equals("V02.00"))) { //$NON-NLS-1$
                // Example: with a size of 1200, count 1000 after the length field and a signature
                // length of 300, 1300 exceeds 1200, so error 110152 is thrown.
                if (count + m_nSignatureLength > size) {
                    throw new BcgException(
                            "The RosettaNet document's Signature length '" //$NON-NLS-1$
                                    + Long.toString(count + m_nSignatureLength)
                                    + "' does not match the actual Signature length '" //$NON-NLS-1$
                                    + size + "'", //$NON-NLS-1$
                            Long.toString(count + m_nSignatureLength) + "|"
                                    + size, null, "110152");
                }
                m_DigitalSignature = new byte[(int) m_nSignatureLength];
                m_inputs.read(m_DigitalSignature);

                count += m_nSignatureLength;
            } else if ((m_nSignatureLength > 0)
                    && (m_RosettaNetVersion.equals("V02.00"))) { //$NON-NLS-1$
            }

            // set mime types and get mime parts into MimeBodyParts
            m_mimeContentType = getContentType(m_Content);
            m_logger.info(sourceClass, sourceMethod,
                    "RNOMimeParser.parseRNO - m_mimeContentType = " //$NON-NLS-1$
                            + m_mimeContentType);

            // getContentType returns null when no Content-Type with a boundary can be cut out of
            // the content; this is reported as error 110153.
            if (m_mimeContentType == null) {
                throw new BcgException(
                        "RNOMimeParser.parseRNO - Invalid MIME message format from source", //$NON-NLS-1$
                        null, null, "110153"); //$NON-NLS-1$

            }
            // Trimmed, lower-cased copy used only for the prefix tests; the original text stays in
            // m_mimeContentType.
            String ct = m_mimeContentType.trim().toLowerCase();
            if (m_RosettaNetVersion.equals("V02.00")) { //$NON-NLS-1$
                if (ct.startsWith("multipart/related")) //$NON-NLS-1$
                {
                    // A MimeMultipart built on a DataSource parses lazily, on first access,
                    // reading this object's getInputStream and getContentType.
                    m_mimeParser = new MimeMultipart(this);
                    bDecryptAndDecompress = true;
                } else if (ct.startsWith("multipart/signed")) //$NON-NLS-1$
                {
                    // signed container
                    m_mimeParser = new MimeMultipart(this);
                    // Part 1 of the signed container is the signature. Reading it calls getCount,
                    // which parses the outer multipart now, before m_Content is replaced below.
                    m_logger.debug(sourceClass, sourceMethod, "get sig bytes");
                    m_DigitalSignature = getMimeBodyPartAsByteArray(1);
                    m_nSignatureLength = m_DigitalSignature.length;
                    m_logger.debug(sourceClass, sourceMethod, "sig length="
                            + m_nSignatureLength);

                    // An empty decoded signature stops parsing.
                    if (m_nSignatureLength == 0) {
                        throw new Exception(
                                "RNOMimeParser.parserRNO - signature couldn't be decoded"); //$NON-NLS-1$
                    }
                    // Part 0 is the signed data. writeTo emits its headers and body, and those
                    // bytes replace m_Content as the content the signature covers.
                    BodyPart myBP = m_mimeParser.getBodyPart(0);
                    ByteArrayOutputStream mybaos = new ByteArrayOutputStream();

                    myBP.writeTo(mybaos);
                    mybaos.flush();
                    m_Content = mybaos.toByteArray();
                    m_nContentLength = m_Content.length;

                    // From here on the accessors see the multipart nested inside the signed part;
                    // the cast requires that part to hold multipart content.
                    m_mimeParser = ((MimeMultipart) m_mimeParser
                            .getBodyPart(0).getContent());
                    bDecryptAndDecompress = true;
                } else {
                    // Any other top-level type is rejected for RNIF 2.0 as error 110154.
                    throw new BcgException(
                            "RNOMimeParser.parseRNO - Invalid MIME Content-Type from source:" //$NON-NLS-1$
                                    + m_mimeContentType, m_mimeContentType,
                            null, "110154");
                }
                bCheckMimeHeaders = true;
            } else {

                // RNIF 1.1 accepts only multipart/related and gets no decryption or header checks
                // in postParse.
                if (!ct.startsWith("multipart/related")) { //$NON-NLS-1$
                    throw new BcgException(
                            "RNOMimeParser.parseRNO - Invalid MIME Content-Type from source:" //$NON-NLS-1$
                                    + m_mimeContentType, m_mimeContentType,
                            null, "110154");
                }

                // let JavaMail do its job
                m_mimeParser = new MimeMultipart(this);
                // getCount inside this log call makes JavaMail parse the parts now, so a malformed
                // body fails inside parseRNO.
                m_logger.info(sourceClass, sourceMethod,
                        "RNOMimeParser.parseRNO - Number of mime body part = " //$NON-NLS-1$
                                + m_mimeParser.getCount());
            }

            bPrintDebugInfo = true;

        } catch (Exception ee) {
            // Logs the exception and rethrows the same one; the stack trace is printed only when
            // level 4 logging is on.
            m_logger.info(sourceClass, sourceMethod,
                    "RNOMimeParser.parseRNO - Exception : " + ee.toString()); //$NON-NLS-1$
            if (m_logger.isLoggable(sourceClass, 4)) {
                ee.printStackTrace();
            }
            throw ee;
        }
        return true;
    }
    
    /**
     * Runs only the steps parseRNO enabled, in this order: decryption and decompression first,
     * because the Content-Location checks and the logging must see the parts after decrypted parts
     * are spliced back in. Before parseRNO has run, no flag is set and nothing happens.
     */
    public boolean postParse() throws Exception {
        try {
            if ( bDecryptAndDecompress )
                decryptAndDecompress();
            if ( bCheckMimeHeaders )
                checkMimeHeaders();
            if ( bPrintDebugInfo )
                debugInfo();
        } catch (Exception ee) {
            // Prints the stack trace and rethrows the same exception unchanged.
            ee.printStackTrace();
            throw ee;
        }
        
        return true;
    }

    private void decryptAndDecompress() throws Exception {
        final String sourceMethod = "decryptAndDecompress"; //$NON-NLS-1$
        
        // On failure the message and exception are kept for checkMimeHeaders and the getters. The
        // error is rethrown wrapped, which ends postParse before the header checks.
        try {
            // smime encryption
            smimeDecryptAndDecompress();
        } catch (Exception ee) {
            m_payloadDecryptFailed = ee.getMessage();
            m_payloadDecryptExp = ee;
            throw new Exception(ee);
        }
        m_logger.info(sourceClass, sourceMethod,
                "RNOMimeParser.parseRNO - Number of mime body part = " //$NON-NLS-1$
                        + m_mimeParser.getCount());
    }

    private void checkMimeHeaders() throws Exception
    {
        final String sourceMethod = "checkMimeHeaders"; //$NON-NLS-1$
        // check required mime ids
        MimeBodyPart part = (MimeBodyPart) m_mimeParser.getBodyPart(0);
        // Each of the first four parts must carry the expected Content-Location, compared
        // case-insensitively, either bare or in double quotes. getHeader with a null delimiter
        // yields only the first value.
        String cloc = part.getHeader("Content-Location", null);
        m_logger.debug(sourceClass, sourceMethod,"Preamble Cloc: " + cloc);
        // Preamble check: a missing or different value throws 110155, with the decryption
        // exception, if any, as cause.
        if ((cloc == null)
                || ((!cloc.equalsIgnoreCase("RN-Preamble")) && (!cloc
                        .equalsIgnoreCase("\"RN-Preamble\""))))
            throw new BcgException(
                    "RNOMimeParser.parserRNO - Preamble content-location missing or invalid:" //$NON-NLS-1$
                            + cloc, cloc, null, "110155", m_payloadDecryptExp);

        // The second part must be the delivery header, or 110156 is thrown.
        part = (MimeBodyPart) m_mimeParser.getBodyPart(1);
        cloc = part.getHeader("Content-Location", null);

        m_logger.debug(sourceClass, sourceMethod,"Delivery Header Cloc: "
                + cloc);
        if ((cloc == null)
                || ((!cloc
                        .equalsIgnoreCase("RN-Delivery-Header")) && (!cloc
                        .equalsIgnoreCase("\"RN-Delivery-Header\""))))
            throw new BcgException(
                    "RNOMimeParser.parserRNO - DeliverHeader content-location missing or invalid:" //$NON-NLS-1$
                            + cloc, cloc, null, "110156", m_payloadDecryptExp);

        // The service header is expected as the third part for either version string.
        if (m_RosettaNetVersion.equals("V02.00")) { //$NON-NLS-1$
            part = (MimeBodyPart) m_mimeParser.getBodyPart(2);
        } else {
            part = (MimeBodyPart) m_mimeParser.getBodyPart(2);
        }
        cloc = part.getHeader("Content-Location", null);
        m_logger.debug(sourceClass, sourceMethod,
                "Service Header Cloc: " + cloc);
        if ((cloc == null) || ((!cloc.equalsIgnoreCase("RN-Service-Header")) && //$NON-NLS-1$
                (!cloc.equalsIgnoreCase("\"RN-Service-Header\"")))) { //$NON-NLS-1$
            m_logger.debug(sourceClass, sourceMethod,
                    "Invalid CLOC throwing exception");
            // When decryption had failed, the bad header is reported as decryption error 240411
            // with the recorded message, rather than as 110157.
            if(m_payloadDecryptFailed==null)
                throw new BcgException(
                        "RNOMimeParser.parserRNO - ServiceHeader content-location missing or invalid:" //$NON-NLS-1$
                                + cloc, cloc, null, "110157", m_payloadDecryptExp);
            else
                throw new BcgException(
                              "RNOMimeParser.parserRNO - Error decrypting payload + container", //$NON-NLS-1$
                              "UNP.MESG.DCRYPTERR|" + m_payloadDecryptFailed, null, "240411",  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                              m_payloadDecryptExp);
        }

        // The service content part is checked only when no decryption failure was recorded; a
        // mismatch throws 110158.
        if(m_payloadDecryptFailed==null){
            part = (MimeBodyPart) m_mimeParser.getBodyPart(3);
            cloc = part.getHeader("Content-Location", null);
            m_logger.debug(sourceClass, sourceMethod,
                    "Service Content Cloc: " + cloc);
            if ((cloc == null)
                    || ((!cloc
                            .equalsIgnoreCase("RN-Service-Content")) && (!cloc
                            .equalsIgnoreCase("\"RN-Service-Content\"")))) { //$NON-NLS-1$ //$NON-NLS-2$
                throw new BcgException(
                        "RNOMimeParser.parserRNO - ServiceContent content-location missing or invalid:" //$NON-NLS-1$
                                + cloc, cloc,
                                null, "110158");
            }
        }
    }

    private void debugInfo() throws MessagingException

    {
        final String sourceMethod = "debugInfo"; //$NON-NLS-1$
        
        // Level 4 is the same level the catch blocks use to print stack traces; below it this
        // method does nothing.
        if (m_logger.isLoggable(sourceClass, 4)) {
            // For each part, logs the content type, description, disposition and every header.
            for(int i=0; i < m_mimeParser.getCount(); i++)
            {
                m_logger.debug(sourceClass, sourceMethod,
                                "RNOMimeParser.parseRNO - Starting BodyPart = " + i); //$NON-NLS-1$

                MimeBodyPart part = (MimeBodyPart) m_mimeParser
                        .getBodyPart(i);
                m_logger.debug(sourceClass, sourceMethod, 
                        "RNOMimeParser.parseRNO - ContentType = " + part.getContentType()); //$NON-NLS-1$
                m_logger.debug(sourceClass, sourceMethod, 
                        "RNOMimeParser.parseRNO - Description = " + part.getDescription()); //$NON-NLS-1$
                m_logger.debug(sourceClass, sourceMethod, 
                        "RNOMimeParser.parseRNO - Disposition = " + part.getDisposition()); //$NON-NLS-1$

                Enumeration headers = part.getAllHeaders();

                while (headers.hasMoreElements()) {
                    Header header = (Header) headers.nextElement();

                    m_logger.debug(sourceClass, sourceMethod, 
                            "RNOMimeParser.parseRNO - " + header.getName() + " = " //$NON-NLS-1$
                            + header.getValue());
                }
                m_logger.debug(sourceClass, sourceMethod, 
                        "RNOMimeParser.parseRNO - End of BodyPart = " + i); //$NON-NLS-1$

            }
        }
    }
    /**
     * Must be set before postParse when parts may be encrypted. The business id is turned into a
     * partner id by Util.getPartnerId and passed, with the destination type, to
     * PKCS7Util.decryptBytes.
     */
    public void setDecryptionData(String toGblBusId, String destType){
        this.m_destinationType = destType;
        this.m_partnerBusinessID= toGblBusId;
    }

    /**
     * Null unless decryption threw.
     */
    public String getPayloadDecryptFailed(){
        return this.m_payloadDecryptFailed;
    }

    public Exception getPayloadDecryptException(){
        return this.m_payloadDecryptExp;
    }

    /**
     * Set through setDecryptionData; both fields are read only by the decryption paths.
     */
    public String m_partnerBusinessID = null;
    public String m_destinationType = null;
    private void smimeDecryptAndDecompress() throws Exception
    {

        final String sourceMethod = "smimeDecryptAndDecompress"; //$NON-NLS-1$
        PKCS7Util pkUtil = null; 
        Part part = null; 


        // The part tested depends on the part count. Exactly four parts means the service content
        // may be encrypted alone; exactly three means header and content are encrypted together in
        // the third part. Any other count means no decryption.
        m_logger.entry(sourceClass,sourceMethod,"before decrypt, body count="
                + m_mimeParser.getCount());

        if(m_mimeParser.getCount()==4)
        {
            part = m_mimeParser.getBodyPart(3);
            String contentType = part.getContentType();
            // Payload encryption needs a pkcs7-mime type that names enveloped-data somewhere after
            // its start.
            if(contentType.startsWith("application/pkcs7-mime") && contentType.indexOf("enveloped-data")>0)
            {

                this.encrypted=ENCRYPTED_PAYLOAD;

                // The cast expects base64 transfer encoding, for which JavaMail hands back its
                // decoder stream; readAllBytes yields the decoded PKCS7 bytes.
                BASE64DecoderStream bs = (BASE64DecoderStream) part.getContent(); 
                byte[] pc = bs.readAllBytes(); 
                bs.close(); 
                pkUtil = new PKCS7Util(); 
                String partnerId = Util.getPartnerId(m_partnerBusinessID);
                // Decrypts with the partner and destination given to setDecryptionData; eInfo
                // carries the plaintext and the algorithm name.
                EncryptInfo eInfo = pkUtil.decryptBytes(pc, partnerId, m_destinationType);

                byte[] output = eInfo.getData();
                this.encryptionAlgo = eInfo.getAlgoName();
                // Only the private key side is recorded; the public cert id is reset to -1.
                this.encryptPublicCertId = -1;
                this.encryptPrivKeyId = pkUtil.getDecryptPublicCertId();

                // The plaintext is a MIME message whose multipart holds the service content and
                // possibly further parts.
                MimeMultipart mmp1 = parseMultipart(output);

                // The encrypted part is removed first so that the decrypted parts can be inserted
                // from index 3 in its place. Example: a plaintext holding the content plus two
                // attachments yields six parts, with the attachments at 4 and 5.
                m_mimeParser.removeBodyPart(3);
                deCompressDecryptedParts( mmp1, 3);
                

            }else{
                // Four parts but no enveloped payload: only compressed parts are replaced.
                checkForDeCompression();
            }
        }else if(m_mimeParser.getCount()==3)
        {
            part =  m_mimeParser.getBodyPart(2);
            // Container encryption accepts any pkcs7-mime type on the third part.
            if(part.getContentType().startsWith("application/pkcs7-mime"))
            {

                this.encrypted=ENCRYPTED_CONTAINER;

                BASE64DecoderStream bs = (BASE64DecoderStream) part.getContent(); 
                byte[] pc = bs.readAllBytes(); 

                bs.close(); 
                pkUtil = new PKCS7Util();
                String partnerId = Util.getPartnerId(m_partnerBusinessID);
                EncryptInfo eInfo = pkUtil.decryptBytes(pc, partnerId, m_destinationType);

                byte[] output = eInfo.getData();
                this.encryptionAlgo = eInfo.getAlgoName();
                this.encryptPublicCertId = -1;
                this.encryptPrivKeyId = pkUtil.getDecryptPublicCertId();
                MimeMultipart mmp1 = parseMultipart(output);

                // The third part is replaced by the decrypted parts from index 2. Example:
                // preamble, delivery header and container become four parts when the container
                // holds the service header and the content.
                m_mimeParser.removeBodyPart(2);
                deCompressDecryptedParts( mmp1, 2);
            }
        }else{// no encryption
            // Any other count, including messages with plain attachments, gets only the
            // decompression pass.
            this.encrypted=ENCRYPTED_NONE;
            checkForDeCompression();
        }
        m_logger.exit(sourceClass,sourceMethod,"after decrypt,de-compress body count="
                + m_mimeParser.getCount());

    }

    private void deCompressDecryptedParts(MimeMultipart mmp, int relCounter)  throws MessagingException, BcgException 
    {
        final String sourceMethod = "deCompressDecryptedParts"; //$NON-NLS-1$
        
        m_logger.entry(sourceClass, sourceMethod, "Checking bodyParts for compression after decryption and before adding into multipart");
        // Each decrypted part, decompressed if needed, is inserted at i plus relCounter. Inserting
        // in ascending index order keeps the decrypted parts in their own order, starting at the
        // slot the encrypted part held.
        for ( int i = 0 ; i < mmp.getCount() ; i++ ) {
            BodyPart bodyPart = mmp.getBodyPart(i);
            if ( isCompressed(bodyPart.getContentType()) ) {
                m_logger.debug(sourceClass, sourceMethod, "Found body part compressed Content-Type: " + bodyPart.getContentType());
                BodyPart deCompressedBodyPart = deCompress(bodyPart);
                m_logger.debug(sourceClass, sourceMethod, "BodyPart successfully decompressed and its content-type is: " 
                        + deCompressedBodyPart.getContentType());
                bodyPart = deCompressedBodyPart;
            }

            m_mimeParser.addBodyPart(bodyPart,i+relCounter);
        }
        m_logger.exit(sourceClass, sourceMethod, "BodyParts successfully added to multipart after decomprssion check");
    }
    private void checkForDeCompression()  throws MessagingException, BcgException {
        final String sourceMethod = "checkForDeCompression"; //$NON-NLS-1$
        
        m_logger.entry(sourceClass, sourceMethod, "Checking bodyParts are compressed before adding into multipart");
        // getCount is reread on each pass but stays the same, since each compressed part is
        // swapped in place.
        for ( int i = 0 ; i < m_mimeParser.getCount() ; i++ ) {
            BodyPart bodyPart = m_mimeParser.getBodyPart(i); 
            if ( isCompressed(bodyPart.getContentType()) ) {
                m_logger.debug(sourceClass, sourceMethod, "Found body part compressed Content-Type: " + bodyPart.getContentType());
                BodyPart deCompressedBodyPart = deCompress(bodyPart);
                m_logger.debug(sourceClass, sourceMethod, "BodyPart successfully decompressed and its content-type is: " 
                        + deCompressedBodyPart.getContentType());
                
                // Removing and then inserting at the same index keeps the part order and the loop
                // index valid.
                m_mimeParser.removeBodyPart(i);
                m_mimeParser.addBodyPart(deCompressedBodyPart,i);
                m_logger.debug(sourceClass, sourceMethod, "BodyParts successfully added to multipart after decomprssing compressed bodyParts");
            }

            
        }
        
        m_logger.exit(sourceClass, sourceMethod, "Checking bodyParts are compressed before adding into multipart");
    }
    

    /**
     * Returns the Mime defined Content-Type of the entire message
     * 
     */
    public String getContentType() {
        // Returns the value parseRNO found, from which MimeMultipart reads the boundary; null
        // before parseRNO.
        return m_mimeContentType;
    }

    /**
     * Returns an input stream that reads that RNO document's content data
     *
     */
    public java.io.InputStream getInputStream() throws IOException {
        // A new stream over m_Content on each call, so the multipart can read the content as often
        // as it needs.
        if (m_Content != null) {
            return new ByteArrayInputStream(m_Content);
        }
        // Throws until parseRNO has read the content.
        throw new IOException("No InputStream"); //$NON-NLS-1$
    }

    /**
     * Implements abstract method getName() of class DataSource;
     *
     */
    public String getName() {
        // Falls back to Object.toString, as no name is kept.
        return this.toString();
    }

    /**
     * Implements abstract method getOutputStream() of class DataSource;
     *
     */
    public java.io.OutputStream getOutputStream() throws IOException {
        // The content is read-only, so any write request fails.
        throw new IOException("No OutputStream"); //$NON-NLS-1$
    }

    /*
     * Retrieves a MimeBody part as a byte array
     * 
     * @param the index of the Mimebodypart to be retrieved
     */
    public byte[] getMimeBodyPartAsByteArray(int index) throws Exception    {
        // Returns the part's decoded content bytes, or null when no multipart exists. The index is
        // checked only against the upper end.
        final String sourceMethod = "getMimeBodyPartAsByteArray"; //$NON-NLS-1$
        byte[] content = null;
        InputStream bais = null;
        if (m_mimeParser == null) {
            return null;
        }

        try {

            m_logger.debug(sourceClass, sourceMethod,
                    "getMimeBodyPart..  count=" + m_mimeParser.getCount() //$NON-NLS-1$
                            + "  index=" + index); //$NON-NLS-1$

            // Error 110159 for an index at or beyond the part count.
            if (m_mimeParser.getCount() <= index) {
                throw new BcgException(
                        "RNOMimeParser.getMimeBodyPartAsByteArray - index out of bound, index = " //$NON-NLS-1$
                                + index + ", total count = " //$NON-NLS-1$
                                + m_mimeParser.getCount(), Integer
                                .toString(index)
                                + "|"
                                + Integer.toString(m_mimeParser.getCount()),
                        null, "110159");
            }

            MimeBodyPart part = (MimeBodyPart) m_mimeParser.getBodyPart(index);
            // The type of the content object decides how its bytes are obtained. Base64 and
            // quoted-printable decoder streams are read directly; nested multiparts give their raw
            // content through VcMimeBodyPart; strings are encoded with the platform default
            // charset.
            Object partobj = part.getContent();

            if (partobj instanceof BASE64DecoderStream) {
                m_logger.debug(sourceClass, sourceMethod, 
                        "returning base64decoder stream"); //$NON-NLS-1$
                bais = (BASE64DecoderStream) partobj;
            } else if (partobj instanceof QPDecoderStream) {
                m_logger.debug(sourceClass, sourceMethod,
                        "returning quoted printable stream"); //$NON-NLS-1$
                bais = (QPDecoderStream) partobj;
            } else if (partobj instanceof MimeMultipart) {
                m_logger.debug(sourceClass, sourceMethod, 
                        "returning multipart stream"); //$NON-NLS-1$
                bais = new ByteArrayInputStream(
                        new VcMimeBodyPart(part).getRawContent());
            } else if (partobj instanceof String) {
                m_logger.debug(sourceClass, sourceMethod, "returning string"); //$NON-NLS-1$
                bais = new ByteArrayInputStream(
                        ((String) partobj).getBytes());
            } else {
                // Any other content must be a ByteArrayInputStream; another type makes the cast
                // throw, and the catch rethrows it.
                bais = (ByteArrayInputStream) part.getContent();
                m_logger.debug(sourceClass, sourceMethod, "returning :" //$NON-NLS-1$
                        + partobj.getClass().getName());
            }

            // read the whole stream in chunks
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            // Copies in 1024-byte chunks. Example: a 2500-byte part is read as 1024, 1024 and 452
            // bytes before -1 ends the loop.
            content = new byte[1024];
            int size;
            while ((size = bais.read(content)) != -1) {
                baos.write(content, 0, size);
            }
            content = baos.toByteArray();
            bais.close();
            m_logger.debug(sourceClass, sourceMethod,
                    "content length of mime part=" + content.length); //$NON-NLS-1$

            return content;
        } catch (Exception ee) {
            // Logs the exception and rethrows the original.
            m_logger.info(sourceClass, sourceMethod,
                    "RNOMimeParser.getMimeBodyPartAsByteArray - Exception:" //$NON-NLS-1$
                            + ee.toString());
            if (m_logger.isLoggable(sourceClass, 4)) {
                ee.printStackTrace();
            }
            throw ee;
        }
    }

    private InputStream getStreamForMarkNotSupported(InputStream temp) throws Exception {
        final String sourceMethod = "getStreamForMarkNotSupported"; //$NON-NLS-1$

        byte[] content = null;
        InputStream bais = null;
        ByteArrayOutputStream baos = null;

        try {
            m_logger.debug(sourceClass, sourceMethod, "Mark is not suppored so create an stream"); //$NON-NLS-1$
            // Buffers the whole stream in memory, 4 KB at a time, so that the returned
            // ByteArrayInputStream supports mark and reset.
            baos = new ByteArrayOutputStream(1024);
            content = new byte[4*1024];
            int size;
            while ((size = temp.read(content)) != -1) {
                baos.write(content, 0, size);
            }
            content = baos.toByteArray();
            bais = new ByteArrayInputStream(content);
            content = null;
        } catch (Exception ee) {
            throw ee;
        } finally {
            content = null;

            // The source stream is closed whether or not the copy succeeded; errors while closing
            // are ignored.
            try {
                if (temp != null)
                    temp.close();
            } catch (Exception eExc) {
                //Ignore
            }
            try {
                if (baos != null)
                    baos.close();
            } catch (Exception eExc) {
                //Ignore
            }

        }

        return bais;

    }

    /*
     * Retrieves a MimeBody part as a stream
     * 
     * @param the index of the Mimebodypart to be retrieved
     */
    protected InputStream getMimeBodyPartAsStream(int index) throws Exception    {
        // Returns a stream over the part's decoded content with mark support guaranteed, or null
        // when no multipart exists.
        final String sourceMethod = "getMimeBodyPartAsStream"; //$NON-NLS-1$
        byte[] content = null;
        InputStream temp = null;
        if (m_mimeParser == null) {
            return null;
        }

        try {

            m_logger.debug(sourceClass, sourceMethod,
                    "getMimeBodyPart..  count=" + m_mimeParser.getCount() //$NON-NLS-1$
                            + "  index=" + index); //$NON-NLS-1$

            if (m_mimeParser.getCount() <= index) {
                throw new BcgException(
                        "RNOMimeParser.getMimeBodyPartAsByteStream - index out of bound, index = " //$NON-NLS-1$
                                + index + ", total count = " //$NON-NLS-1$
                                + m_mimeParser.getCount(), Integer
                                .toString(index)
                                + "|"
                                + Integer.toString(m_mimeParser.getCount()),
                        null, "110159");
            }

            // JavaMail returns the part's decoded content stream here.
            temp = m_mimeParser.getBodyPart(index).getInputStream();
            
            // A stream that already supports mark is returned as is; any other is replaced by an
            // in-memory copy.
            if ( temp.markSupported()) {
                m_logger.info(sourceClass, sourceMethod, "Mark is suppored so must work fine"); //$NON-NLS-1$
            }
            else {
                temp = getStreamForMarkNotSupported(temp);
            }
            
            return temp;
        } catch (Exception ee) {
            m_logger.info(sourceClass, sourceMethod,
                    "RNOMimeParser.getMimeBodyPartAsByteArray - Exception:" //$NON-NLS-1$
                            + ee.toString());
            if (m_logger.isLoggable(sourceClass, 4)) {
                ee.printStackTrace();
            }
            throw ee;
        } 
    }
    /**
     * Retrieves a MimeBody part as a string
     * 
     * @param index
     *                index of the Mimebodypart to be retrieved
     */
    protected String getMimeBodyPartAsString(int index) throws Exception {
        // Decodes with the platform default charset; null when no multipart exists.
        byte[] barray = getMimeBodyPartAsByteArray(index);
        if (barray != null) {
            return new String(barray);
        }
        return null;
    }

    /**
     * Returns the Mimebodypart's  Content-Type field
     * 
     * @param index
     *                index of the Mimebodypart to be retrieved
     */
    protected String getMimeBodyPartContentType(int index) throws Exception {
        // getMimeBodyPart returns null for an index past the end, and that null is passed through.
        MimeBodyPart mbpart = getMimeBodyPart(index);
        if (mbpart == null) {
            return null;
        }
        // The | delimiter joins multiple Content-Type headers into one string; the result is null
        // when the header is absent.
        return mbpart.getHeader("Content-Type","|"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns the mimebodypart's Content-Type charset field
     * 
     * @param index
     *                index of the Mimebodypart to be retrieved
     */
    protected String getMimeBodyPartContentTypeCharset(int index) throws Exception {
        String ct = getMimeBodyPartContentType(index);
        if (ct == null) {
            return null;
        }
        // EncodingUtil extracts the charset from the Content-Type text.
        return EncodingUtil.getContentTypeCharset(ct,true);
    }

    /**
     * Returns the Content-Type charset of the preamble part
     * 
     */
    public String getPreambleCharset() {
        final String sourceMethod = "getPreambleCharset"; //$NON-NLS-1$
        try {
            // Part 0 is the preamble in both layouts; any exception is logged and turns into a
            // null result.
            return getMimeBodyPartContentTypeCharset(0);
        } catch (Exception eExc) {
            m_logger.error(sourceClass, sourceMethod, "Exception", eExc); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Returns the Content-Type charset of the service header part
     * 
     */
    public String getServiceHeaderCharset() {
        final String sourceMethod = "getServiceHeaderCharset"; //$NON-NLS-1$
        try {
            if (m_mimeParser == null) {
                return null;
            }
            // RNIF 1.1 has no delivery header, so the service header is part 1 there and part 2
            // for V02.00.
            if (!m_RosettaNetVersion.equals("V02.00")) //$NON-NLS-1$
            {
                return getMimeBodyPartContentTypeCharset(1);
            }
            return getMimeBodyPartContentTypeCharset(2);
        } catch (Exception eExc) {
            m_logger.error(sourceClass, sourceMethod, "Exception", eExc); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Returns the Content-Type charset of the delivery header part
     * 
     */
    public String getDeliveryHeaderCharset() {
        final String sourceMethod = "getDeliveryHeaderCharset"; //$NON-NLS-1$
        try {
            if (m_mimeParser == null) {
                return null;
            }
            // Only V02.00 messages have a delivery header, at part 1.
            if (!m_RosettaNetVersion.equals("V02.00")) //$NON-NLS-1$
            {
                return null;
            }
            return getMimeBodyPartContentTypeCharset(1);
        } catch (Exception eExc) {
            m_logger.error(sourceClass, sourceMethod, "Exception", eExc); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Returns the Content-Type charset of the service content part
     * 
     */
    public String getServiceContentCharset() {
        final String sourceMethod = "getServiceContentCharset"; //$NON-NLS-1$
        try {
            if (m_mimeParser == null) {
                return null;
            }
            // The service content is part 2 for RNIF 1.1 and part 3 for V02.00.
            if (!m_RosettaNetVersion.equals("V02.00")) //$NON-NLS-1$
            {
                return getMimeBodyPartContentTypeCharset(2);
            }
            return getMimeBodyPartContentTypeCharset(3);
        } catch (Exception eExc) {
            m_logger.error(sourceClass, sourceMethod, "Exception", eExc); //$NON-NLS-1$
        }

        return null;
    }

    /**
     * Returns the RosettaNet version field from the document
     *
     */
    public String getRosettaNetVersion() {
        return m_RosettaNetVersion;
    }

    /**
     * Returns the RosettaNet content length field from the document
     *
     */
    public long getContentLength() {
        return m_nContentLength;
    }

    /**
     * Returns the RNO document's content field
     * 
     */
    public byte[] getContent() {
        return m_Content;
    }

    /**
     * Returns the RosettaNet signature length field from the document
     *
     */
    public long getSignatureLength() {
        return m_nSignatureLength;
    }

    /**
     * Returns the digital signature group as a byte array
     *
     */
    public byte[] getSignature() {
        return m_DigitalSignature;
    }

    /**
     * Returns the Preamble message part as reported by the document's RN header
     *
     */
    public String getPreamble() throws Exception { 
        try {
            // Null before parseRNO. Any read failure becomes PreambleReadException, without the
            // original exception attached.
            if (m_mimeParser == null) {
                return null;
            }
            return getMimeBodyPartAsString(0);
        } catch (Exception eExc) {
            throw new PreambleReadException();
        }
    }

    /**
     * Returns the Preamble message part as reported by the document's RN header
     *
     */
    public byte[] getPreambleAsByteArray() throws Exception
    {
        try {
            // Same part and error handling as getPreamble, returning the decoded bytes.
            if (m_mimeParser == null) {
                return null;
            }
            return getMimeBodyPartAsByteArray(0);
        } catch (Exception eExc) {
            throw new PreambleReadException();
        }
    }

    /**
     * Returns the Service Header message part as reported by the document's RN
     * header
     *
     */
    public String getServiceHeader() throws Exception { 
        try {
            // The part index follows the version layout, as in getServiceHeaderCharset; failures
            // become ServiceHdrReadException.
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) //$NON-NLS-1$
            {
                return getMimeBodyPartAsString(1);
            }
            return getMimeBodyPartAsString(2);
        } catch (Exception eExc) {
            throw new ServiceHdrReadException();
        }
    }

    /**
     * Returns the Service Header message part as reported by the document's RN
     * header
     *
     */
    public byte[] getServiceHeaderAsByteArray() throws Exception
    {
        try {
            // Byte form of getServiceHeader, with the same indexes and exception.
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) //$NON-NLS-1$
            {
                return getMimeBodyPartAsByteArray(1);
            }
            return getMimeBodyPartAsByteArray(2);
        } catch (Exception eExc) {
            throw new ServiceHdrReadException();
        }
    }

    /**
     * Returns the Delivery Header message part as reported by the document's RN
     * header
     *
     */
    public String getDeliveryHeader() throws Exception
    {
        try {
            // Returns null for RNIF 1.1, which has no delivery header; failures become
            // DeliveryHdrReadException.
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) //$NON-NLS-1$
            {
                return null;
            }
            return getMimeBodyPartAsString(1);
        } catch (Exception eExc) {
            throw new DeliveryHdrReadException();
        }

    }

    /**
     * Returns the Delivery Header message part as reported by the document's RN
     * header
     *
     */
    public byte[] getDeliveryHeaderAsByteArray() throws Exception
    {
        try {
            // Byte form of getDeliveryHeader, with the same version check and exception.
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) //$NON-NLS-1$
            {
                return null;
            }
            return getMimeBodyPartAsByteArray(1);
        } catch (Exception eExc) {
            throw new DeliveryHdrReadException();
        }
    }

    /**
     * Returns the Service Content message part as reported by the document's RN
     * header
     *
     */
    public String getServiceContent() throws Exception { 
        try {
            // Part 2 for RNIF 1.1 and part 3 for V02.00; failures become
            // ServiceContentReadException.
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) //$NON-NLS-1$
            {
                return getMimeBodyPartAsString(2);
            }
            return getMimeBodyPartAsString(3);
        } catch (Exception eExc) {
            throw new ServiceContentReadException();
        }
    }

    /**
     * Returns the Service Content message part as reported by the document's RN
     * header
     *
     */
    public byte[] getServiceContentAsByteArray() throws Exception
    {
        try {
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) //$NON-NLS-1$
            {
                return getMimeBodyPartAsByteArray(2);
            }
            return getMimeBodyPartAsByteArray(3);
        } catch (Exception eExc) {
            throw new ServiceContentReadException();
        }
    }

    public InputStream getServiceContentAsStream() throws Exception {
        // Stream form of the service content with mark support; failures become
        // ServiceContentReadException.
        try {
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) //$NON-NLS-1$
            {
                return getMimeBodyPartAsStream(2);
            }
            return getMimeBodyPartAsStream(3);
        } catch (Exception eExc) {
            throw new ServiceContentReadException();
        }

    }
    
    /**
     * Returns the attachment count
     * 
     * @return int
     */
    public int getAttachmentCount() throws Exception {

        int cnt = 0;
        // RNIF 1.1 messages report no attachments.
        if (!m_RosettaNetVersion.equals("V02.00"))
        {
            return cnt; // attachments only allowed in V2.0
        }

        // Parts after the first four are attachments. Example: six parts give 2, and fewer than
        // four parts clamp to 0.
        cnt = getMimeBodyCount() - 4;
        if (cnt < 0) {
            cnt = 0;
        }
        return cnt;
    }

    /**
     * Returns the requested attachment as a String
     * 
     * @param index
     *                int
     */
    public String getAttachmentAsString(int index) throws Exception {
    
        // Attachment index 0 maps to part 4. An index outside 0 to count minus 1 gives null rather
        // than an error.
        if ((index < 0) || (index >= getAttachmentCount())) {
            return null;
        }
        return getMimeBodyPartAsString(index + 4);
    }

    /**
     * Returns the requested attachment as a byte array
     * 
     * @param index
     *                int
     */
    public byte[] getAttachmentAsByteArray(int index) throws Exception
    {

        // Same index mapping and range check as getAttachmentAsString, returning the decoded
        // bytes.
        if ((index < 0) || (index >= getAttachmentCount())) {
            return null;
        }
        return getMimeBodyPartAsByteArray(index + 4);
    }

    public InputStream getAttachmentAsStream(int index) throws Exception {
        // Decoded attachment as a stream with mark support, or null for an index out of range.
        if ((index < 0) || (index >= getAttachmentCount())) {
            return null;
        }
        return getMimeBodyPartAsStream(index + 4);
    }

    public byte[] getAttachmentAsRawBytes(int index) throws Exception
    {

        // Returns the attachment's raw content from VcMimeBodyPart, not the decoded bytes the
        // other attachment getters return.
        if ((index < 0) || (index >= getAttachmentCount())) {
            return null;
        }

        return new VcMimeBodyPart(
                (MimeBodyPart) m_mimeParser.getBodyPart(index + 4))
                .getRawContent();
    }
    
    /**
     * Returns the Additional Document's content id as a String
     * 
     * @param index
     *                int
     */
    public String getAttachmentContentId(int index) throws Exception {
        // There is no range check here: the part must exist and carry a Content-ID. The first and
        // last characters are cut off, so <abc@host> becomes abc@host.
        String rawid = ((MimeBodyPart) m_mimeParser.getBodyPart(index + 4))
                .getContentID();
        return rawid.substring(1, rawid.length() - 1);
    }

    /**
     * Returns the requested attachment's description
     * 
     * @param index
     *                int
     */
    public String getAttachmentDescription(int index) throws Exception {
        // Same range check as the other attachment getters; the text comes from the part's
        // Content-Description header.
        if ((index < 0) || (index >= getAttachmentCount())) {
            return null;
        }
        return ((MimeBodyPart) m_mimeParser.getBodyPart(index + 4))
                .getDescription();
    }

    /**
     * Returns the requested attachment's encoding
     * 
     * @param index
     *                int
     */
    public String getAttachmentEncoding(int index) throws Exception {

        // Returns the attachment's Content-Transfer-Encoding value, or null when the index is out
        // of range.
        if ((index < 0) || (index >= getAttachmentCount())) {
            return null;
        }
        return ((MimeBodyPart) m_mimeParser.getBodyPart(index + 4))
                .getEncoding();
    }

    /**
     * Returns the requested attachment's content type
     * 
     * @param index
     *                int
     */
    public String getAttachmentContentType(int index) throws Exception {
        // Returns the full Content-Type value, parameters included; JavaMail falls back to
        // text/plain when the header is missing.
        if ((index < 0) || (index >= getAttachmentCount())) {
            return null;
        }
        return ((MimeBodyPart) m_mimeParser.getBodyPart(index + 4))
                .getContentType();
    }
    
    /**
     * getcount from the mime multipart m_mimeParser object
     * 
     */
    
    public int getMimeBodyCount() throws Exception {
        // Zero before parseRNO builds the multipart.
        if (m_mimeParser == null)
            return 0;
        return m_mimeParser.getCount();
    }

    /**
     * Returns the MimeBody part  for the index
     * 
     * @param index
     *                index of the Mimebodypart to be retrieved
     */
    
    public MimeBodyPart getMimeBodyPart(int index) throws Exception {
        // Null when there is no multipart or the index is at or past the end; a negative index is
        // passed on to getBodyPart.
        if ((m_mimeParser != null) && (index < m_mimeParser.getCount())) {
            return (MimeBodyPart) m_mimeParser.getBodyPart(index);
        }
        return null;
    }

    /**
     * <p>
     * Inner private class to generate data source from a byte array. Not a
     * generic class.
     * 
     */

    private class ByteArrayDataSource implements DataSource {
        /**
         * Serves a fixed byte array with a given content type. Each getInputStream call returns a
         * fresh stream from the start, so the content can be read more than once.
         */
        byte[] m_bytes;
        /**
         * Default type, kept only by the no-argument constructor.
         */
        String m_contentType = "text/plain";

        private ByteArrayDataSource() {
        }

        ByteArrayDataSource(byte[] bytes, String ctype) {
            m_bytes = bytes;
            m_contentType = ctype;
        }

        public String getName() {
            return null;
        }

        public java.io.OutputStream getOutputStream() {
            return null;
        }

        public String getContentType() {
            return m_contentType;
        }

        public java.io.InputStream getInputStream() {
            return new ByteArrayInputStream(m_bytes);
        }
    }

    private class InputStreamDataSource implements DataSource {
        /**
         * Wraps one existing stream: getInputStream returns that same stream on every call, so its
         * content can be read only once.
         */
        InputStream m_is;
        String m_contentType = "text/plain";

        public InputStreamDataSource(InputStream is, String ctype) {
            m_is = is;
            m_contentType = ctype;
        }

        private InputStreamDataSource() {
        }

        public String getContentType() {
            return m_contentType;
        }

        public java.io.InputStream getInputStream() {
            return m_is;
        }

        public String getName() {
            return null;
        }

        public java.io.OutputStream getOutputStream() {
            return null;
        }
    }

    private MimeMultipart parseMultipart(byte[] msg) throws Exception {
        // MimeMessage parses the top-level headers to learn the Content-Type with its boundary.
        MimeMessage mm = new MimeMessage(Session.getDefaultInstance(
                new Properties(), null), new ByteArrayInputStream(msg));
        // MimeMultipart then reparses the whole byte array; the message headers fall before the
        // first boundary and are treated as preamble.
        ByteArrayDataSource ds = new ByteArrayDataSource(msg, mm
                .getContentType());
        return new MimeMultipart(ds);
    }

    private MimeMultipart parseMultipart(InputStream is) throws Exception {
        // Stream variant: MimeMessage reads from the same stream that the data source then hands
        // to MimeMultipart.
        MimeMessage mm = new MimeMessage(Session.getDefaultInstance(
                new Properties(), null), is);

        InputStreamDataSource ds = new InputStreamDataSource(is, mm
                .getContentType());
        return new MimeMultipart(ds);
    }

    /**
     * public class PreambleReadException preamble exception class
     * 
     * 
     */
    public class PreambleReadException extends RNPackagingException {
        public PreambleReadException() {
            // Records UNP.PRMB.READERR in the inherited stateEngExcString; the message text is
            // fixed and carries no cause.
            stateEngExcString = "UNP.PRMB.READERR"; //$NON-NLS-1$
        }

        public String toString() {
            return "Unable to extract preamble from Mime body";
        }
    }

    /**
     * public class DeliveryHdrReadException delivery header exception class
     * 
     * 
     */
    public class DeliveryHdrReadException extends RNPackagingException {
        public DeliveryHdrReadException() {
            // Records UNP.DHDR.READERR in the inherited stateEngExcString for a failed delivery
            // header read.
            stateEngExcString = "UNP.DHDR.READERR"; //$NON-NLS-1$
        }

        public String toString() {
            return "Unable to extract delivery header from Mime body";
        }
    }

    /**
     * service header exception class
     * 
     * 
     */

    public class ServiceHdrReadException extends RNPackagingException {
        public ServiceHdrReadException() {
            // Records UNP.SHDR.READERR in the inherited stateEngExcString for a failed service
            // header read.
            stateEngExcString = "UNP.SHDR.READERR"; //$NON-NLS-1$
        }

        public String toString() {
            return "Unable to extract service header from Mime body";
        }
    }

    /**
     * service content exception class
     * 
     * 
     */
    public class ServiceContentReadException extends RNPackagingException {
        public ServiceContentReadException() {
            // Records UNP.SCON.READERR in the inherited stateEngExcString for a failed service
            // content read.
            stateEngExcString = "UNP.SCON.READERR"; //$NON-NLS-1$
        }

        public String toString() {
            return "Unable to extract service content from Mime body";
        }
    }

    public int  getEncryptPublicCertId() {
        // This class only ever sets this value to -1.
        return this.encryptPublicCertId;
    }

    public int  getEncryptPrivateKeyId() {
        return this.encryptPrivKeyId;
    }

    public int getEncryptedCode(){ 
        // One of ENCRYPTED_NONE, ENCRYPTED_PAYLOAD or ENCRYPTED_CONTAINER; it reflects the message
        // only after postParse.
        return this.encrypted;
    }
    public String getEncryptionAlgo(){ 
        return this.encryptionAlgo;
    }
    /**
     * @param args
     */
    public static void main(String[] args) throws Exception {

        try {
            String fileName = null;
            boolean isRNIF11 = false;

            // -file takes the next argument as the path. -version takes the next argument and
            // selects RNIF 1.1 only for the text 1.1; anything else means 2.0.
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-file")) //$NON-NLS-1$
                {
                    fileName = args[++i];
                } else if (args[i].equalsIgnoreCase("-version")) //$NON-NLS-1$
                 {
                    isRNIF11 = args[++i].equalsIgnoreCase("1.1");//$NON-NLS-1$
                }
            }

            // Without -file the usage text is printed and the JVM exits.
            if (fileName == null) {
                System.out
                        .println("Usage java com.viacore.rosettanet.pkg.RNOMimeParser -file fileName -version (1.1 or 2.0, default is 2.0)"); //$NON-NLS-1$
                System.exit(0);
            }

            FileInputStream fileInput = new FileInputStream(fileName);

            RNOMimeParser parser = new RNOMimeParser(fileInput);

            // postParse is not called, so encrypted or compressed parts are printed as received
            // and the Content-Location headers go unchecked.
            if (parser.parseRNO(isRNIF11)) {
                System.out
                        .println("----------------------------------------------------------------------------------------"); //$NON-NLS-1$
                System.out.println("Preamble = " + parser.getPreamble()); //$NON-NLS-1$
                System.out
                        .println("----------------------------------------------------------------------------------------"); //$NON-NLS-1$
                System.out.println("ServiceHeader = " + parser.getServiceHeader()); //$NON-NLS-1$
                System.out
                        .println("----------------------------------------------------------------------------------------"); //$NON-NLS-1$
                // This call only prints the stream object; the content itself is printed byte by
                // byte from a second stream below.
                System.out.println("ServiceContent = " + parser.getServiceContentAsStream()); //$NON-NLS-1$
                InputStream is = parser.getServiceContentAsStream();
                int b;
                while ((b = is.read()) != -1)  {
                    System.out.print(new String(new byte[]{(byte)b}));
                }
                System.out.println(""); //$NON-NLS-1$
                System.out
                        .println("----------------------------------------------------------------------------------------"); //$NON-NLS-1$
                // Attachment 0 exists only for V02.00 messages with more than four parts;
                // otherwise null is printed.
                System.out.println("Attachment 0 = " + parser.getAttachmentAsString(0)); //$NON-NLS-1$
                System.out
                        .println("----------------------------------------------------------------------------------------"); //$NON-NLS-1$
                System.out.println("Signature = " + parser.getSignature()); //$NON-NLS-1$
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    /**
     * Cuts the top-level Content-Type value out of the raw content by text search rather than
     * header parsing. The value starts after CONTENT-TYPE: and ends where the boundary parameter
     * ends; null comes back whenever that cannot be found.
     */
    private String getContentType(byte[] content) {
        // getContentType using the indexOF Strategy
        final String sourceMethod = "getContentType"; //$NON-NLS-1$

        try {
            
            // Decoded with the platform charset. The search runs on an upper-cased copy so header
            // names match in any letter case, and its indexes are used on the original text.
            String contentTypeStr = new String(content);
            int indexOfContentType = contentTypeStr.toUpperCase().indexOf(
                    "CONTENT-TYPE:");
            int indexOfBoundary = contentTypeStr.toUpperCase().indexOf(
                    "BOUNDARY=");

            // The character right after the nine-character BOUNDARY= decides how the boundary
            // value ends.
            char charAfterEqual = contentTypeStr.charAt(indexOfBoundary + 9);

            m_logger.debug(sourceClass, sourceMethod, "Character at "
                    + (indexOfBoundary + 9) + " is " + charAfterEqual);

            // Quoted boundary: the value ends at the second double quote at or after BOUNDARY=,
            // which is the closing quote.
            if (charAfterEqual == '\"') {
                // if the terminating character is qoute

                int toIndexOf = contentTypeStr.indexOf("\"", contentTypeStr
                        .indexOf("\"", indexOfBoundary) + 1);

                m_logger.debug(sourceClass, sourceMethod, "indexOfContentType = "
                        + indexOfContentType + "toIndexOf = " + toIndexOf);

                // A missing Content-Type or closing quote is turned into a null result by the
                // catch below.
                if ((indexOfContentType == -1) || (toIndexOf == -1)) {
                    m_logger.debug(sourceClass, sourceMethod,
                                    "If it reached here, then throw an exception. Opening quotes present, but no closing quotes");

                    throw new Exception();
                }

                // Example: Content-Type: multipart/related; boundary="b1" followed by CRLF gives
                // multipart/related; boundary="b1", with the closing quote kept.
                String contentType = contentTypeStr.substring(
                        indexOfContentType + "CONTENT-TYPE:".length(),
                        toIndexOf + 1);

                m_logger.debug(sourceClass, sourceMethod,
                        "The content Type String = \"" + contentType.trim()
                                + "\"");
                return contentType.trim();

            }

            // terminating character is not quote, so check for space and
            // linefeed
            else {
                // Unquoted boundary: the value ends at the first space, CRLF or bare LF after it.
                int toIndexOf = contentTypeStr.indexOf(' ', indexOfBoundary + 9);
                int toIndexOf2 = -1;

                toIndexOf2 = contentTypeStr.indexOf("\r\n", indexOfBoundary + 9);
                int toIndexOf3 = -1;
                toIndexOf3 = contentTypeStr.indexOf("\n", indexOfBoundary + 9);

                m_logger.debug(sourceClass, sourceMethod,
                                "indexOfContentType = " + indexOfContentType
                                + "\ttoIndexOf = " + toIndexOf + "\ttoIndexOf2 = "
                                + toIndexOf2 + "\ttoIndexOf3 = " + toIndexOf3);

                // A CR always comes before its LF, so the CRLF index wins unless a bare LF appears
                // earlier.
                if (toIndexOf2 != -1) {// if it not equal to -1, then
                    // CRLFpresent
                    toIndexOf2 = (toIndexOf2 <= toIndexOf3) ? toIndexOf2
                            : toIndexOf3;
                } else {
                    toIndexOf2 = toIndexOf3;
                    // will have either LF, or -1
                }
                // Takes the smaller of the space and line break positions; a -1 from either search
                // is also smaller and leads to the null result.
                toIndexOf = (toIndexOf < toIndexOf2) ? toIndexOf : toIndexOf2;

                if ((indexOfContentType == -1) || (toIndexOf == -1)) {
                    m_logger.debug(sourceClass, sourceMethod,
                                    "Either the document doesnt have a content-type or it doesnt have a blank space/LF/CRLF, as the terminating character");
                    throw new Exception();
                }

                // The end index is included, so the terminating space or CR is taken along and
                // then removed by trim. Example: boundary=XYZ followed by CRLF yields
                // multipart/related; boundary=XYZ.
                String contentType = contentTypeStr.substring(
                        indexOfContentType + "CONTENT-TYPE:".length(),
                        toIndexOf + 1);
                m_logger.debug(sourceClass, sourceMethod,
                        "The content Type String = \"" + contentType.trim()
                                + "\"");
                return contentType.trim();

            }
        } catch (IndexOutOfBoundsException ioobe) {
            // charAt or substring outside the text, for example when BOUNDARY= sits at the very
            // end, also yields null.
            m_logger.debug(sourceClass, sourceMethod,
                    "String parsing failed, while determining the terminating character");
            return null;
        }

        catch (Exception ex) {
            m_logger.debug(sourceClass, sourceMethod,
                    "terminating character is not blank/quotes/LF/CRLF "
                            + ex.getMessage());
            return null;
        }

    } // end of getContentType

    private boolean isCompressed ( String contentType )
    {
        // A null content type counts as not compressed.
        boolean compressed = false;
        final String sourceMethod = "isCompressed"; //$NON-NLS-1$
        
        m_logger.entry(sourceClass, sourceMethod, "Content Type Provided: " + contentType);

        // Matches the text "smime-type=compressed-data", with or without space after the
        // semicolon, in any letter case, and not at the very start of the string.
        if ( (contentType != null) && (contentType.toLowerCase().indexOf("smime-type=compressed-data") > 0) ) {
            compressed = true;
        }

        m_logger.exit(sourceClass, sourceMethod, "isCompressed: " + compressed);
        return compressed;
    }
    
    private BodyPart deCompress(BodyPart bodyPart) throws BcgException{
        BodyPart deCompressedBodyPart = null;
        String deCompressedBodyPartContentType = null;
        final String sourceMethod = "deCompress"; //$NON-NLS-1$
        
        try {
            m_logger.entry(sourceClass, sourceMethod, "Decompressing Bodypart with content-type: " 
                            + bodyPart.getContentType());
            
            // The part's decoded stream is wrapped in Data and handed to the decompression
            // provider chosen by ProviderFactory.
            Data dataWrapper = new Data();
            InputStream compressedContentStream = bodyPart.getInputStream();
            m_logger.debug(sourceClass, sourceMethod, 
                            "Retrieved compressed stream from MimeBodyPart for decompression is not null: " 
                            + (compressedContentStream != null));
            
            dataWrapper.setInputStream(compressedContentStream);
            CompressedDataUtilInterface deCompressor = ProviderFactory.getCompressedDataUtilImplementation();
            Data deCompressedData = deCompressor.decodeAndDecompress(dataWrapper, null);
            // The result is recorded at once so that clearTempData can delete its file.
            tempDataList.add(deCompressedData);
            // The decompressed output is read back from the file the result reports, and it must
            // hold a full MIME body part, headers included.
            InputStream deCompressedStream = new FileInputStream(deCompressedData.getFile());
            try {
                m_logger.debug(sourceClass, sourceMethod, 
                                "Obtained De-Compressed Stream is not null: " + (deCompressedStream != null));
                
                // This MimeBodyPart constructor reads the headers and copies the body out of the
                // stream, so closing the file in the finally block keeps the part usable.
                deCompressedBodyPart = new MimeBodyPart (deCompressedStream);
            } finally {
                deCompressedStream.close();
            }
            deCompressedBodyPartContentType =  deCompressedBodyPart.getContentType();
        }
        catch ( Exception exp )
        {
            // Any failure is rethrown as a BcgException carrying only the message text.
            throw new BcgException(exp.getMessage(), null, null, null);
        }
        
        m_logger.exit(sourceClass, sourceMethod, "DeCompressed BodyPart Content-Type: " + deCompressedBodyPartContentType);
        return deCompressedBodyPart;
    }  
    
    public void clearTempData()
    {
        // Call once the parts are no longer read. It closes the part streams and deletes every
        // decompression temp file that deCompress recorded.
        final String sourceMethod = "clearTempData";
        m_logger.entry(sourceClass, sourceMethod, null);
         
        m_logger.debug(sourceClass, sourceMethod, "Closing inputStreams held by mimeParser");
        // close all inputstreams
        try {
            // Any exception, including one from a missing multipart, stops the closing loop but
            // not the temp file deletion below.
            int bodyCount = m_mimeParser.getCount();
            for (int i=0; i <bodyCount; i++)
            {
                InputStream is = m_mimeParser.getBodyPart(i).getInputStream();
                is.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            m_logger.debug(sourceClass, sourceMethod, "Exception while trying to close InputStream");
        }
        
        m_logger.debug(sourceClass, sourceMethod, "tempDataList size is " + tempDataList.size());
        // Each entry's file is deleted, but the entry stays in the list.
        Iterator iter = tempDataList.iterator();
        while (iter.hasNext())
        {
            Data tempData = (Data)iter.next();
            tempData.deleteTempFile();
        }
    }
}
