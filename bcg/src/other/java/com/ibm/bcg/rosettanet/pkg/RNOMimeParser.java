/*
 * Parses a RosettaNet message, held in a stream or a byte array, into a MimeMultipart and exposes
 * its parts by role. parseRNO reads either the RNIF 1.1 binary framing or, for V02.00, skips
 * leading lines up to the first header line and treats the rest as MIME content. The RNIF 1.1
 * framing is a 4-byte version, a 4-byte content length, the content, a 4-byte signature length and
 * the signature. The class is its own DataSource: the MimeMultipart it builds reads m_Content
 * through getInputStream and takes its type from getContentType, so both fields must be set before
 * that multipart is created. For V02.00 it checks the Content-Location of the standard parts and
 * decrypts S/MIME payload or container parts in place. The getters, including the attachment
 * methods, read from what parseRNO builds and map each role to a part index that depends on the
 * version string.
 */
package com.ibm.bcg.rosettanet.pkg;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.EncodingUtil;
import com.ibm.bcg.util.EncryptInfo;
import com.ibm.bcg.util.PKCS7Util;
import com.sun.mail.util.BASE64DecoderStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.VcMimeBodyPart;

	/**
	 * RNOMimeParser encapsulates the full Mime capabilities for parsing a RNO
	 * message received from some partner or within the BCG itself.
	 * 
	 */
	 
public class RNOMimeParser implements DataSource {

    // Constants
    public static final String copyright = "Licensed Material - Property of Example Corp. - All Rights Reserved. ";

    public static final String MODULE = "server.rosettanet";
    /**
     * Codes kept in encrypted and returned by getEncryptedCode. ENCRYPTED_NONE means no S/MIME
     * part was decrypted. ENCRYPTED_PAYLOAD means only part 3, the service content, was decrypted.
     * ENCRYPTED_CONTAINER means part 2 held the service header and content together and was
     * decrypted.
     */
    public static int ENCRYPTED_NONE = 1;
    public static int ENCRYPTED_PAYLOAD = 2;
    public static int ENCRYPTED_CONTAINER = 3;
    /**
     * Starts as ENCRYPTED_NONE and only smimeDecrypt changes it; a part count of 3 or 4 without a
     * pkcs7-mime target part leaves the earlier value in place.
     */
    public int encrypted = ENCRYPTED_NONE;

    // Rosettanet version is usually the first four bytes in an RN message
    protected byte[] m_Version = null;

    // Content length is provided with next 4 bytes
    protected byte[] m_ContentLength = null;

    // MIME Encoded Content
    protected byte[] m_Content = null;

    // Length of Signature is provided with next 4 bytes
    protected byte[] m_SignatureLength = null;

    // Digital Signature based on ContentLength of message
    protected byte[] m_DigitalSignature = null;

    // Numeric versions of Content and Digital Signature sizes
    protected long m_nContentLength = 0;
    /**
     * On RNIF 1.1 this comes from the four bytes after the content; on V02.00 it stays 0 unless
     * the multipart/signed branch sets it from the decoded signature part.
     */
    protected long m_nSignatureLength = 0;

    // Rosettanet version (as appears in RN message)
    protected String m_RosettaNetVersion = null;

    // Input reader stream
    protected BufferedInputStream m_inputs = null;

    // mime message Content Type
    protected String m_mimeContentType = null;

    // MimeMultipart parser
    protected MimeMultipart m_mimeParser = null;

    // SMIME related settings
    private int encryptPublicCertId = -1;
    /**
     * Both ids stay -1 until smimeDecrypt decrypts a part; then encryptPrivKeyId takes
     * PKCS7Util.getDecryptPublicCertId() and encryptPublicCertId is set back to -1.
     */
    private int encryptPrivKeyId = -1;

    // Holds the failure message if the decryption of the payload fails
    private String m_payloadDecryptFailed = null;
    // Holds the failure exception if the decryption of the payload fails
    private Exception m_payloadDecryptExp = null;

    // Holds the encryption algorithm used to encrypt the document
    private String encryptionAlgo = null;

    // boolean to control boundary partsing behavior
    private static boolean m_StrictBoundaryParse = true;

    // Logger
    private final static String sourceClass = RNOMimeParser.class.getName();

    private static BCGLogger m_logger = LoggerFactory
            .getLoggerInstance(sourceClass);

    static {
        // Reads bcg.rosettanet.strictBoundaryParse once, when the class loads. Any failure from
        // RouterProperty is swallowed, leaving the field at true. Boolean.valueOf yields true only
        // for the text true in any letter case, so any other value, such as yes, turns the flag
        // off.
        try {
            RouterProperty routerProperty = RouterProperty.getInstance();
            String strictBoundaryParse = routerProperty.getPropWithDefault(
                    "bcg.rosettanet.strictBoundaryParse", "true");
            RNOMimeParser.m_StrictBoundaryParse = Boolean
                    .valueOf(strictBoundaryParse).booleanValue();
        } catch (Exception exc) {
            // do nothing - default setting is set
        }
    }

    /**
     * Wraps the stream and marks its start with a 64-byte read limit, so that parseRNO can reset
     * to the beginning after scanning leading lines on the V02.00 path. Nothing is read here; all
     * parsing happens in parseRNO.
     */
    public RNOMimeParser(InputStream inputs) {
        final String sourceMethod = "RNOMimeParser";
        m_inputs = new BufferedInputStream(inputs);
        m_inputs.mark(64);
        m_logger.debug(sourceClass, sourceMethod, "strictBoundaryParse="
                + RNOMimeParser.m_StrictBoundaryParse);
    }

    /**
     * Same setup as the stream constructor, without the debug log. ByteArrayInputStream reads the
     * given array directly, so available() in parseRNO starts at the array length.
     */
    public RNOMimeParser(byte[] data) {
        m_inputs = new BufferedInputStream(new ByteArrayInputStream(data));
        m_inputs.mark(64);
    }

    /**
     * Null until parseRNO builds it. For multipart/signed input it is the inner multipart of the
     * signed first part, and any parts decrypted by smimeDecrypt are spliced into it.
     */
    public MimeMultipart getMimeMultipart() {
        return m_mimeParser;
    }

    /**
     * Reads the framing and builds m_mimeParser; it returns true or throws, never false. isRNIF11
     * selects the binary framing; otherwise the version is fixed to V02.00 and every byte after
     * the skipped lines is content. count tracks the bytes consumed so far, and each length check
     * compares the end of the next read against size. Decryption failures are stored in
     * m_payloadDecryptFailed and m_payloadDecryptExp instead of being thrown, unless they leave
     * the service header missing.
     */
    public boolean parseRNO(boolean isRNIF11) throws Exception {
        
        final String sourceMethod = "parseRNO";
        boolean hasBinaryHeader = true;
        // Cleared on every call because on the V02.00 path only the multipart/signed branch
        // assigns it.
        m_DigitalSignature = null;

        try {

            long count = 0;
            // size is taken before any read and serves as the total message length in every check
            // below; for the byte-array constructor it equals the array length.
            long size = m_inputs.available();
            if (!isRNIF11) {

                // The V02.00 scan looks at up to 30 line endings for the first line containing a
                // colon, which is taken as the first MIME header.
                int maxLines = 30;
                hasBinaryHeader = false;
                m_RosettaNetVersion = "V02.00";

                int cnt = 0;
                int offset = 0;
                int lineCount = 0;
                StringBuffer sb = new StringBuffer();

                // A CR and an LF each end a line on their own, so CRLF counts as two lines, and
                // offset sums the bytes of the lines without a colon. For input starting with
                // \r\nContent-Type: ..., the lines \r and \n add 1 each to offset. The next line
                // holds a colon, so the stream is reset, 2 bytes are skipped, count becomes 2 and
                // the content starts at Content-Type.
                for (int b; (b = m_inputs.read()) >= 0;) {

                    cnt++;
                    sb.append((char) b);

                    if (b == 13 || b == 10) {

                        lineCount++;
                        String line = sb.toString();
                        if (line.indexOf(":") >= 0) {
                            // reset returns to the mark set in the constructor, and skipping
                            // offset bytes then lands on the first header line.
                            m_inputs.reset();
                            if (offset > 0)
                                m_inputs.skip(offset);
                            count = offset;
                            break;
                        } else if (lineCount >= maxLines) {
                            // With no header line within 30 line endings, the stream is reset and
                            // count stays 0, so the whole input is treated as content.
                            m_inputs.reset();
                            break;
                        }
                        offset += cnt;
                        cnt = 0;
                        sb.delete(0, sb.length());
                    }
                }
            } else {

                // count is still 0 here, so this rejects only input shorter than the 4-byte
                // version field.
                if ((count + 4) > size) {
                    throw new com.ibm.bcg.util.BcgException(
                            "The RNIF1.1 document's Content Length '"
                                    + Long.toString(count + 4)
                                    + "' does not match the actual document size '"
                                    + size + "'", Long.toString(count + 4)
                                    + "|" + size, null, "110151");
                }

                m_Version = new byte[4];
                m_inputs.read(m_Version);
                String vers = new String(m_Version);

                m_logger.debug(sourceClass, sourceMethod, "vers="+vers);
                // major is built from bytes 0 and 1 with byte 0 high, and minor from bytes 2 and 3
                // with byte 3 high. For bytes 00 01 01 00 both values are 1 and the version string
                // is 1.1. The string is always digits and a dot, so it never equals V02.00 and the
                // RNIF 1.1 branches below apply.
                int majorVersion = (m_Version[1] & 0xFF | m_Version[0] << 8 & 0xFF00);
                int minorVersion = (m_Version[2] & 0xFF | m_Version[3] << 8 & 0xFF00);
                m_RosettaNetVersion = Integer.toString(majorVersion) + "."
                        + Integer.toString(minorVersion);
                m_logger.info(sourceClass, sourceMethod,
                        "RNOMimeParser.parseRNO - m_RosettaNetVersion = "
                                + m_RosettaNetVersion);

                count += 4;
            }

            m_logger.debug(sourceClass, sourceMethod, "RN-version=" + m_RosettaNetVersion);
            
            // On RNIF 1.1 this guards the read of the 4-byte content length; on V02.00 it only
            // rejects input with fewer than 4 bytes after the skipped lines.
            if ((count + 4) > size) {
                throw new com.ibm.bcg.util.BcgException(
                        "The RosettaNet document's Content Length '"
                                + Long.toString(count + 4)
                                + "' does not match the actual document size '"
                                + size + "'", Long.toString(count + 4) + "|"
                                + size, null, "110151");
            }

            if (hasBinaryHeader) {
                // BinaryLib.byteToLong turns the four length bytes into m_nContentLength, and
                // count moves past them.
                m_ContentLength = new byte[4];
                m_inputs.read(m_ContentLength);
                m_nContentLength = com.ibm.bcg.server.util.BinaryLib
                        .byteToLong(m_ContentLength);

                m_logger.info(sourceClass, sourceMethod,
                        "RNOMimeParser.parseRNO - m_nContentLength = "
                                + m_nContentLength);

                count += 4;
            }

            // On V02.00 the content is everything after the skipped lines: for a 500-byte input
            // with count 2, m_nContentLength is 498.
            if (m_RosettaNetVersion.equals("V02.00"))
                m_nContentLength = size - count;

            // A length of 0 or less, or one ending beyond size, stops the parse before the content
            // buffer is allocated.
            if ((m_nContentLength <= 0) || (count + m_nContentLength > size)) {
                throw new com.ibm.bcg.util.BcgException(
                        "The RosettaNet document's Content Length '"
                                + Long.toString(count + 4)
                                + "' does not match the actual document size '"
                                + size + "'", Long.toString(count + 4) + "|"
                                + size, null, "110151");
            }

            m_Content = new byte[(int) m_nContentLength];
            m_inputs.read(m_Content);
            // Logs the whole content at debug level, decoded with the platform default charset.
            m_logger.debug(sourceClass, sourceMethod, new String(m_Content));
            count += m_nContentLength;

            // Only RNIF 1.1 has a 4-byte signature length after the content. For a content length
            // of 100, count goes from 8 to 108, and the length is read from bytes 108 to 111.
            if (!m_RosettaNetVersion.equals("V02.00")) {

                if ((count + 4) > size) {

                    throw new com.ibm.bcg.util.BcgException(
                            "The RosettaNet document's Signature length '"
                                    + Long.toString(count + 4)
                                    + "' does not match the actual Signature length '"
                                    + size + "'", Long.toString(count + 4)
                                    + "|" + size, null, "110152");

                }

                m_SignatureLength = new byte[4];
                m_inputs.read(m_SignatureLength);
                m_nSignatureLength = com.ibm.bcg.server.util.BinaryLib
                        .byteToLong(m_SignatureLength);
                m_logger.info(sourceClass, sourceMethod,
                        "RNOMimeParser.parseRNO - m_nSignatureLength = "
                                + m_nSignatureLength);
                count += 4;
            }

            // The signature bytes follow the length directly; a length of 0 means no signature,
            // and m_DigitalSignature stays null.
            if (m_nSignatureLength > 0 && !m_RosettaNetVersion.equals("V02.00")) {

                if ((count + m_nSignatureLength) > size) {
                    throw new com.ibm.bcg.util.BcgException(
                            "The RosettaNet document's Signature length '"
                                    + Long.toString(count + m_nSignatureLength)
                                    + "' does not match the actual Signature length '"
                                    + size + "'", Long
                                    .toString(count + m_nSignatureLength)
                                    + "|" + size, null, "110152");
                }

                m_DigitalSignature = new byte[(int) m_nSignatureLength];
                m_inputs.read(m_DigitalSignature);
                count += m_nSignatureLength;

            } else if (m_nSignatureLength > 0
                    && m_RosettaNetVersion.equals("V02.00")) {

                // ----------------------------
                // RNIF0200 signature body parts
                // ----------------------------
                //
                // ContentType: multipart/signed ...
                //
                // Content
                // ...(i.e. original message)...
                //
                // ContentType: application/pkcs7-signature ...
                //
                // Widget signature
            }
            // getContentType(byte[]) takes the Content-Type value, up to and including the
            // boundary parameter, from the raw content. It must be set before new
            // MimeMultipart(this), because MimeMultipart asks this DataSource for it.
            m_mimeContentType = getContentType(m_Content);
            m_logger.info(sourceClass, sourceMethod,
                    "RNOMimeParser.parseRNO - m_mimeContentType = "
                            + m_mimeContentType);

            // null means the content had no Content-Type header or no boundary value with a
            // recognizable end.
            if (m_mimeContentType == null) {

                throw new com.ibm.bcg.util.BcgException(
                        "RNOMimeParser.parseRNO - Invalid MIME message format from source",
                        null, null, "110153");
            }

            // Lower-cased only for the prefix checks; m_mimeContentType keeps its original text
            // for the DataSource.
            String ct = m_mimeContentType.trim().toLowerCase();
            if (!m_RosettaNetVersion.equals("V02.00")) {

                // RNIF 1.1 accepts only multipart/related; no per-part checks or decryption follow
                // on this path.
                if (!ct.startsWith("multipart/related")) {

                    throw new com.ibm.bcg.util.BcgException(
                            "RNOMimeParser.parseRNO - Invalid MIME Content-Type from source:"
                                    + m_mimeContentType, m_mimeContentType,
                            null, "110154");

                }
                // MimeMultipart(this) reads m_Content through getInputStream with
                // m_mimeContentType as its type. getCount makes it parse, so malformed MIME fails
                // here, inside the try.
                m_mimeParser = new MimeMultipart(this);
                m_logger.info(sourceClass, sourceMethod,
                        "RNOMimeParser.parseRNO - Number of mime body part = "
                                + m_mimeParser.getCount());
            } else {

                //check for both multipart/related and multipart/signed
                if (ct.startsWith("multipart/related")) {
                    // Unsigned V02.00: smimeDecrypt works on the outer multipart, and any failure
                    // it raises is kept so that the part checks below can report it.
                    m_mimeParser = new MimeMultipart(this);
                    try {
                        smimeDecrypt();
                    } catch (Exception ex) {
                        m_payloadDecryptFailed = ex.getMessage();
                        m_payloadDecryptExp = ex;
                    }
                    m_logger.info(sourceClass, sourceMethod,
                            "RNOMimeParser.parseRNO - Number of mime body part = "
                                    + m_mimeParser.getCount());
                } else if (ct.startsWith("multipart/signed")) {
                    // For multipart/signed, part 0 is the signed content, which is cast to a
                    // multipart further down, and part 1 is the signature.
                    m_mimeParser = new MimeMultipart(this);

                    // get the signature separately
                    m_logger.debug(sourceClass, sourceMethod, "get sig bytes");
                    // The signature goes through getMimeBodyPartAsByteArray, so a base64 part
                    // arrives as decoded bytes; an empty result stops the parse.
                    m_DigitalSignature = getMimeBodyPartAsByteArray(1);
                    m_nSignatureLength = m_DigitalSignature.length;
                    m_logger.debug(sourceClass, sourceMethod,
                            "sig length=" + m_nSignatureLength);

                    if (m_nSignatureLength == 0) {
                        throw new java.lang.Exception(
                                "RNOMimeParser.parserRNO - signature couldn't be decoded");
                    }

                    //if all the content has changed - redo content as all of the
                    //content prior to the signature (but after the boundary)
                    //so we don't get headers included.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The multipart is serialized again so that the bytes of its first part can be
                    // cut out of the output.
                    m_mimeParser.writeTo(baos);

                    // The bytes go through a String here and back through getBytes below, both in
                    // ISO-8859-1, which maps every byte to one character and back, so the result
                    // matches the serialized part byte for byte.
                    String cnt = baos.toString("ISO-8859-1");
                    // bound is the first serialized line, the opening delimiter such as --B.
                    String bound = cnt.substring(0, cnt.indexOf("\r"));

                    // The text starts after the first LF and ends two characters before the
                    // second-to-last delimiter, which drops its CRLF; the last occurrence of bound
                    // is the closing --B--. For --B\r\nH\r\n\r\nX\r\n--B\r\nS\r\n--B--\r\n, cnt
                    // becomes H\r\n\r\nX, which is the first part including its header lines.
                    cnt = cnt.substring(cnt.indexOf("\n") + 1,
                            cnt.lastIndexOf(bound, cnt.lastIndexOf(bound) - 2) - 2);
                    // A lone trailing CR left by the cut is removed.
                    if (cnt.endsWith("\r"))
                        cnt = cnt.substring(0, cnt.length() - 1);
                    baos = null;

                    // From here on, m_Content holds only the extracted part bytes and
                    // m_nContentLength their count, and getContent and getInputStream return them.
                    m_Content = cnt.getBytes("ISO-8859-1");
                    m_nContentLength = m_Content.length;

                    // From here on, m_mimeParser is the inner multipart, so the part indexes
                    // checked below and used by every getter refer to its parts, not to the signed
                    // envelope.
                    m_mimeParser = (MimeMultipart) ((MimeMultipart) m_mimeParser
                            .getBodyPart(0).getContent());
                    try {
                        smimeDecrypt(); //decrypt the payload
                    } catch (Exception ex) {
                        m_payloadDecryptFailed = ex.getMessage();
                        m_payloadDecryptExp = ex;
                    }

                } else {

                    throw new com.ibm.bcg.util.BcgException(
                            "RNOMimeParser.parseRNO - Invalid MIME Content-Type from source:"
                                    + m_mimeContentType, m_mimeContentType,
                            null, "110154");

                }

            // These checks run only on the V02.00 path. Parts 0 to 2 must carry the
            // Content-Location RN-Preamble, RN-Delivery-Header and RN-Service-Header, compared
            // ignoring case and accepted with or without surrounding quotes. Part 3 must carry
            // RN-Service-Content, but only when decryption did not fail.
            String cloc;
            MimeBodyPart part = (MimeBodyPart) m_mimeParser.getBodyPart(0);

            //
            // The first body part must be the RN-Preamble part
            //
            cloc = part.getHeader("Content-Location", null);
            if (cloc == null
                    || (!cloc.equalsIgnoreCase("RN-Preamble") && !cloc
                            .equalsIgnoreCase("\"RN-Preamble\""))) {

                throw new com.ibm.bcg.util.BcgException(
                        "RNOMimeParser.parserRNO - Preamble content-location missing or invalid:"
                                + cloc, cloc, null, "110155",
                        m_payloadDecryptExp);

            }

            // Logs the preamble, decoded through getMimeBodyPartAsByteArray and turned into text
            // with the platform default charset.
            m_logger.debug(sourceClass, sourceMethod, "preamble="
                    + (new String(getMimeBodyPartAsByteArray(0))));

            //
            // The second body part must be the Delivery Header (V02.00 only)
            //
            part = (MimeBodyPart) m_mimeParser.getBodyPart(1);
            cloc = part.getHeader("Content-Location", null);
            if (cloc == null
                    || (!cloc.equalsIgnoreCase("RN-Delivery-Header") && !cloc
                            .equalsIgnoreCase("\"RN-Delivery-Header\""))) {

                throw new com.ibm.bcg.util.BcgException(
                        "RNOMimeParser.parserRNO - DeliverHeader content-location missing or invalid:"
                                + cloc, cloc, null, "110156",
                        m_payloadDecryptExp);

            }

            //
            // The third body part must be the Service Header
            //
            part = (MimeBodyPart) m_mimeParser.getBodyPart(2);
            cloc = part.getHeader("Content-Location", null);
            if (cloc == null
                    || (!cloc.equalsIgnoreCase("RN-Service-Header") && !cloc
                            .equalsIgnoreCase("\"RN-Service-Header\""))) {

                // If the service header is missing after a failed decryption, the decryption error
                // is thrown instead, with the failure text after UNP.MESG.DCRYPTERR. A container
                // that could not be decrypted is left as the pkcs7 part at index 2, which has no
                // RN-Service-Header location.
                if (m_payloadDecryptFailed == null) {
                    throw new com.ibm.bcg.util.BcgException(
                            "RNOMimeParser.parserRNO - ServiceHeader content-location missing or invalid:"
                                    + cloc, cloc, null, "110157",
                            m_payloadDecryptExp);
                } else {
                    throw new com.ibm.bcg.util.BcgException(
                            "RNOMimeParser.parserRNO - Error decrypting payload + container",
                            "UNP.MESG.DCRYPTERR|" + m_payloadDecryptFailed,
                            null, "240411", m_payloadDecryptExp);
                }
            }

            //
            // The fourth body part must be the Service Content
            //
            if (m_payloadDecryptFailed == null) {
                // Skipped after a failed decryption, so a message whose encrypted payload could
                // not be decrypted still returns true; callers must check getPayloadDecryptFailed.
                part = (MimeBodyPart) m_mimeParser.getBodyPart(3);
                cloc = part.getHeader("Content-Location", null);
                if (cloc == null
                        || (!cloc.equalsIgnoreCase("RN-Service-Content") && !cloc
                                .equalsIgnoreCase("\"RN-Service-Content\""))) {

                    throw new com.ibm.bcg.util.BcgException(
                            "RNOMimeParser.parserRNO - ServiceContent content-location missing or invalid:"
                                    + cloc, cloc, null, "110158");

                }
            }
            }

            // Dumps each part's content type, description, disposition and all its headers, only
            // when the logger reports level 4 as loggable for this class.
            if (m_logger.isLoggable(sourceClass, 4)) {
                for (int i = 0; i < m_mimeParser.getCount(); i++) {
                    m_logger.debug(sourceClass, sourceMethod,
                            "RNOMimeParser.parseRNO - Starting BodyPart = "
                                    + i);
                    MimeBodyPart part = (MimeBodyPart) m_mimeParser.getBodyPart(i);
                    m_logger.debug(sourceClass, sourceMethod,
                            "RNOMimeParser.parseRNO - ContentType = "
                                    + part.getContentType());
                    m_logger.debug(sourceClass, sourceMethod,
                            "RNOMimeParser.parseRNO - Description = "
                                    + part.getDescription());
                    m_logger.debug(sourceClass, sourceMethod,
                            "RNOMimeParser.parseRNO - Disposition = "
                                    + part.getDisposition());
                    for (Enumeration headers = part.getAllHeaders(); headers
                            .hasMoreElements();) {
                        Header header = (Header) headers.nextElement();
                        m_logger.debug(sourceClass, sourceMethod,
                                "RNOMimeParser.parseRNO - "
                                        + header.getName() + " = "
                                        + header.getValue());
                    }
                    m_logger.debug(sourceClass, sourceMethod,
                            "RNOMimeParser.parseRNO - End of BodyPart = " + i);
                }
            }

            return true;

        } catch (Exception ex) {
            // Every failure, BcgException or otherwise, is logged at info level and rethrown
            // unchanged; the stack trace goes to standard error only when level 4 is loggable.
            m_logger
                    .info(sourceClass, sourceMethod,
                            "RNOMimeParser.parseRNO - Exception : "
                                    + ex.toString());
            if (m_logger.isLoggable(sourceClass, 4)) {
                ex.printStackTrace();
            }
            throw ex;
        }
    }

    /**
     * After parsing, if the decryption step failed if there was an encrypted
     * payload and the message is considered invalid, this will return the
     * errors text
     */
    public String getPayloadDecryptFailed() {
        return m_payloadDecryptFailed;
    }

    /**
     * Returns the exception behind getPayloadDecryptFailed, or null if smimeDecrypt did not throw.
     * The same exception is attached as the cause of the preamble, delivery header and service
     * header errors in parseRNO.
     */
    public Exception getPayloadDecryptException() {
        return m_payloadDecryptExp;
    }

    /**
     * Method smimeDecrypt. decrypt payload if there is one.
     */
    private void smimeDecrypt() throws Exception {
        // Chooses by part count. With 4 parts, the last part, the service content, may be
        // encrypted. With 3 parts, part 2 may be an encrypted container holding the service header
        // and content. The encrypted part's body is read in full and decrypted by PKCS7Util; the
        // result is parsed as a multipart whose parts are spliced in at the removed part's index,
        // in order. Any count other than 3 or 4 sets ENCRYPTED_NONE.
        final String sourceMethod = "smimeDecrypt";
        PKCS7Util pkUtil = null;
        Part part = null;

        m_logger.debug(sourceClass, sourceMethod,
                "before decrypt, body count=" + m_mimeParser.getCount());

        if (m_mimeParser.getCount() == 4) {

            // The part's Content-Type is matched case-sensitively against the prefix
            // application/pkcs7-mime.
            part = (Part) m_mimeParser.getBodyPart(3);
            //decrypt payload if payload is encrypted
            if (part.getContentType().startsWith("application/pkcs7-mime")) {

                encrypted = ENCRYPTED_PAYLOAD;

                // The cast expects JavaMail to return a base64 decoder stream for the part; any
                // other content type throws, and parseRNO records that as a decryption failure.
                BASE64DecoderStream bs = (BASE64DecoderStream) part
                        .getContent();
                byte[] pc = bs.readAllBytes();
                bs.close();

                pkUtil = new PKCS7Util();
                EncryptInfo eInfo = pkUtil.decryptBytes(pc);
                byte[] output = eInfo.getData();
                encryptionAlgo = eInfo.getAlgoName();
                encryptPublicCertId = -1;
                encryptPrivKeyId = pkUtil.getDecryptPublicCertId();

                // parseMultipart reads the Content-Type of the decrypted MIME entity and parses
                // its parts. Removing part 3 and inserting at i + 3 puts the decrypted parts after
                // the service header, so a payload that decrypts to 2 parts gives 5 parts in all,
                // the last counted as an attachment.
                MimeMultipart mmp = parseMultipart(output);
                m_mimeParser.removeBodyPart(3);

                for (int i = 0; i < mmp.getCount(); i++) {

                    m_mimeParser.addBodyPart(mmp.getBodyPart(i), i + 3);

                }
            }
        } else if (m_mimeParser.getCount() == 3) {

            part = (Part) m_mimeParser.getBodyPart(2);

            //decrypt service header and payload if rest of doc is encrypted
            if (part.getContentType().startsWith("application/pkcs7-mime")) {

                encrypted = ENCRYPTED_CONTAINER;

                BASE64DecoderStream bs = (BASE64DecoderStream) part
                        .getContent();
                byte[] pc = bs.readAllBytes();
                bs.close();

                pkUtil = new PKCS7Util();
                EncryptInfo eInfo = pkUtil.decryptBytes(pc);
                byte[] output = eInfo.getData();
                encryptionAlgo = eInfo.getAlgoName();

                encryptPublicCertId = -1;
                encryptPrivKeyId = pkUtil.getDecryptPublicCertId();

                // Part 2 is replaced in place: a container that decrypts to a service header and
                // service content becomes parts 2 and 3, for a count of 4, the same layout as an
                // unencrypted message.
                MimeMultipart mmp = parseMultipart(output);
                m_mimeParser.removeBodyPart(2);
                for (int i = 0; i < mmp.getCount(); i++) {
                    m_mimeParser.addBodyPart(mmp.getBodyPart(i), i + 2);
                }
            }
        } else {
            encrypted = ENCRYPTED_NONE;
        }

        m_logger.debug(sourceClass, sourceMethod,
                "after decrypt, body count=" + m_mimeParser.getCount());
    }

    /**
     * Part of DataSource: gives MimeMultipart(this) the value found by getContentType(byte[]); it
     * is null before parseRNO.
     */
    public String getContentType() {
        return m_mimeContentType;
    }

    /**
     * Each call returns a new stream positioned at the first byte of m_Content, so MimeMultipart
     * can read the data more than once; before parseRNO sets m_Content, it throws.
     */
    public InputStream getInputStream() throws IOException {
        if (m_Content != null) {
            return new ByteArrayInputStream(m_Content);
        } else {
            throw new IOException("No InputStream");
        }
    }

    /**
     * Uses Object.toString, so the name is the class name followed by a hash code.
     */
    public String getName() {
        return toString();
    }

    /**
     * This data source is read-only, so every request for an output stream fails.
     */
    public OutputStream getOutputStream() throws IOException {
        throw new IOException("No OutputStream");
    }

    /**
     * Returns the decoded bytes of part index, or null before parsing. Base64 and quoted-printable
     * parts are read through their decoder streams, and a nested multipart is read through
     * VcMimeBodyPart.getRawContent. Text content is re-encoded with the platform default charset
     * rather than the part's own charset.
     */
    protected byte[] getMimeBodyPartAsByteArray(int index) throws Exception {
        final String sourceMethod = "getMimeBodyPartAsByteArray";
        byte[] content = null;
        try {
            if (m_mimeParser == null) {

                return null;

            }
            m_logger.debug(sourceClass, sourceMethod,
                    "getMimeBodyPart..  count=" + m_mimeParser.getCount()
                            + "  index=" + index);
            if (m_mimeParser.getCount() < index) {

                throw new com.ibm.bcg.util.BcgException(
                        "RNOMimeParser.getMimeBodyPartAsByteArray - index out of bound, index = "
                                + index + ", total count = "
                                + m_mimeParser.getCount(), Integer
                                .toString(index)
                                + "|"
                                + Integer.toString(m_mimeParser.getCount()),
                        null, "110159");
            }

            javax.mail.internet.MimeBodyPart part = (javax.mail.internet.MimeBodyPart) m_mimeParser
                    .getBodyPart(index);
            Object partobj = part.getContent();
            InputStream tstream;
            if (partobj instanceof com.sun.mail.util.BASE64DecoderStream) {
                m_logger.debug(sourceClass, sourceMethod,
                        "returning base64decoder stream");
                tstream = (com.sun.mail.util.BASE64DecoderStream) partobj;
            } else if (partobj instanceof com.sun.mail.util.QPDecoderStream) {
                m_logger.debug(sourceClass, sourceMethod,
                        "returning quoted printable stream");
                tstream = (com.sun.mail.util.QPDecoderStream) partobj;
            } else if (partobj instanceof MimeMultipart) {
                m_logger.debug(sourceClass, sourceMethod,
                        "returning multipart stream");
                byte[] tempstream = new javax.mail.internet.VcMimeBodyPart(
                        part).getRawContent();
                tstream = new java.io.ByteArrayInputStream(tempstream);

            } else if (partobj instanceof String) {
                m_logger.debug(sourceClass, sourceMethod, "returning string");
                String temp = (String) partobj;
                tstream = new java.io.ByteArrayInputStream(temp.getBytes());

            } else {
                tstream = (ByteArrayInputStream) part.getContent();
                m_logger.debug(sourceClass, sourceMethod, "returning :"
                        + partobj.getClass().getName());
            }

            // The chosen stream is read in 1024-byte chunks into a growing buffer and then closed.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            int size = 0;

            content = new byte[1024];
            while ((size = tstream.read(content)) != -1) {
                baos.write(content, 0, size);
            }

            content = baos.toByteArray();

            tstream.close();
            m_logger.debug(sourceClass, sourceMethod,
                    "content length of mime part=" + content.length);
            return content;

        } catch (Exception ex) {
            m_logger.info(sourceClass, sourceMethod,
                    "RNOMimeParser.getMimeBodyPartAsByteArray - Exception:"
                            + ex.toString());

            if (m_logger.isLoggable(sourceClass, 4)) {
                ex.printStackTrace();
            }
            throw ex;
        }
    }

//This method takes an InputStream with no support for Mark and Reset and creates 
//another Inputstream by copying the contents from the passed Stream.
    private InputStream getStreamForMarkNotSupported(InputStream temp)
            throws Exception {
    	
        // Copies the whole stream into memory and returns a ByteArrayInputStream, which supports
        // mark and reset. The finally block closes the source stream whether or not the copy
        // succeeds and ignores close errors; closing a ByteArrayOutputStream has no effect.
        final String sourceMethod = "getStreamForMarkNotSupported";
        byte[] content = null;
        ByteArrayOutputStream baos = null;
        try {
            m_logger.debug(sourceClass, sourceMethod,
                    "Mark is not suppored so create an stream");
            baos = new ByteArrayOutputStream(1024);
            int size = 0;

            content = new byte[4096];
            while ((size = temp.read(content)) != -1) {
                baos.write(content, 0, size);
            }

            content = baos.toByteArray();
           
            ByteArrayInputStream ba = new ByteArrayInputStream(content);
            return ba;
        } catch (Exception ex) {
            throw ex;
        } finally {
            content = null;
            try {
				if (temp!= null)
					temp.close();
            } catch (Exception ex2) {
            	
            }
            try {
				if(baos != null)
					baos.close();
            } catch (Exception ex2) {
            	
            }
        }
    }

    /**
     * Returns the part's input stream, copied into memory only when it cannot mark and reset, so
     * every stream returned here supports mark and reset; before parsing it returns null.
     */
    protected InputStream getMimeBodyPartAsStream(int index) throws Exception {

        final String sourceMethod = "getMimeBodyPartAsStream";
        byte[] content = null;
        InputStream temp = null;
        try {
            if (m_mimeParser == null) {
                return null;
            }
            m_logger.debug(sourceClass, sourceMethod,
                    "getMimeBodyPart..  count=" + m_mimeParser.getCount()
                            + "  index=" + index);
            if (m_mimeParser.getCount() < index) {
                throw new com.ibm.bcg.util.BcgException(
                        "RNOMimeParser.getMimeBodyPartAsByteStream - index out of bound, index = "
                                + index + ", total count = "
                                + m_mimeParser.getCount(), Integer
                                .toString(index)
                                + "|"
                                + Integer.toString(m_mimeParser.getCount()),
                        null, "110159");
            }

            temp = m_mimeParser.getBodyPart(index)
                    .getInputStream();
            // get streams with working mark and reset functions
            if (temp.markSupported() == true) {
                m_logger.info(sourceClass, sourceMethod,
                        "Mark is suppored so must work fine");
            } else {
                temp = getStreamForMarkNotSupported(temp);
            }
            return temp;
        } catch (Exception ex) {
            m_logger.info(sourceClass, sourceMethod,
                    "RNOMimeParser.getMimeBodyPartAsByteArray - Exception:"
                            + ex.toString());

            if (m_logger.isLoggable(sourceClass, 4)) {
                ex.printStackTrace();
            }
            throw ex;
        }
    }

    /**
     * Builds the text with the platform default charset, not the part's charset; the charset
     * getters give callers the part's declared charset.
     */
    protected String getMimeBodyPartAsString(int index) throws Exception {
        byte[] barray = getMimeBodyPartAsByteArray(index);
        return (barray != null ? new String(barray) : null);
    }

    // Get the content type of the given mime body part
    protected String getMimeBodyPartContentType(int index) throws Exception {
        // getMimeBodyPart returns null before parsing and for an index at or past the count, so
        // this returns null in those cases instead of throwing.
        MimeBodyPart mbpart = getMimeBodyPart(index);
        if (mbpart == null) {
            return null;
        }
        // Multiple Content-Type header values come back joined with |.
        return mbpart.getHeader("Content-Type", "|");
    }

    protected String getMimeBodyPartContentTypeCharset(int index)
            throws Exception {
        String ct = getMimeBodyPartContentType(index);
        if (ct == null) {
            return null;
        }
        return EncodingUtil.getContentTypeCharset(ct, true);
    }

    /**
     * Errors are logged and turned into null, as in the other charset getters.
     */
    public String getPreambleCharset() {
        final String sourceMethod = "getPreambleCharset";
        try {
            String charset = getMimeBodyPartContentTypeCharset(0);
            return charset;

        } catch (Exception ex) {

            m_logger.error(sourceClass, sourceMethod, "Exception", ex);
        }
        return null;
    }

    public String getServiceHeaderCharset() {
        final String sourceMethod = "getServiceHeaderCharset";
        try {
            if (m_mimeParser == null) {
                return null;
            }

            String charset = null;
            // The service header is part 1 for RNIF 1.1 and part 2 for V02.00, where the delivery
            // header comes before it.
            if (!m_RosettaNetVersion.equals("V02.00")) {
                charset = getMimeBodyPartContentTypeCharset(1);
            } else {
                charset = getMimeBodyPartContentTypeCharset(2);
            }
            return charset;

        } catch (Exception ex) {

            m_logger.error(sourceClass, sourceMethod, "Exception", ex);
        }
        return null;
    }

    public String getDeliveryHeaderCharset() {
        final String sourceMethod = "getDeliveryHeaderCharset";
        try {
            if (m_mimeParser == null) {
                return null;
            }

            String charset = null;
            // Only V02.00 messages have a delivery header, and it is part 1.
            if (m_RosettaNetVersion.equals("V02.00")) {
                charset = getMimeBodyPartContentTypeCharset(1);
            } else {
                return null;
            }
            return charset;

        } catch (Exception ex) {

            m_logger.error(sourceClass, sourceMethod, "Exception", ex);
        }
        return null;
    }

    public String getServiceContentCharset() {
        final String sourceMethod = "getServiceContentCharset";

        try {
            if (m_mimeParser == null) {
                return null;
            }

            String charset = null;
            // The service content is part 2 for RNIF 1.1 and part 3 for V02.00.
            if (!m_RosettaNetVersion.equals("V02.00")) {
                charset = getMimeBodyPartContentTypeCharset(2);
            } else {
                charset = getMimeBodyPartContentTypeCharset(3);
            }
            return charset;

        } catch (Exception ex) {
            m_logger.error(sourceClass, sourceMethod, "Exception", ex);
        }
        return null;
    }

    /**
     * V02.00 for the line-based format, otherwise major.minor from the binary version bytes; null
     * before parseRNO.
     */
    public String getRosettaNetVersion() {
        return m_RosettaNetVersion;
    }

    /**
     * For multipart/signed input this is the length of the extracted first part, not of the whole
     * message content.
     */
    public long getContentLength() {
        return m_nContentLength;
    }

    public byte[] getContent() {
        return m_Content;
    }

    public long getSignatureLength() {
        return m_nSignatureLength;
    }

    /**
     * The raw bytes from the RNIF 1.1 frame or the decoded signature part of multipart/signed;
     * null when the message has no signature.
     */
    public byte[] getSignature() {
        return m_DigitalSignature;
    }

    /**
     * Any failure, including a bad part index, is replaced by PreambleReadException, and the
     * original exception is not passed on.
     */
    public String getPreamble() throws Exception {
        try {
            if (m_mimeParser == null) {
                return null;
            }
            return getMimeBodyPartAsString(0);
        } catch (Exception ex) {
            throw new PreambleReadException();
        }
    }

    public byte[] getPreambleAsByteArray() throws Exception {
        try {
            if (m_mimeParser == null) {
                return null;
            }
            return getMimeBodyPartAsByteArray(0);
        } catch (Exception ex) {
            throw new PreambleReadException();
        }
    }

    /**
     * Uses the same index mapping as getServiceHeaderCharset; any failure becomes
     * ServiceHdrReadException.
     */
    public String getServiceHeader() throws Exception {
        try {
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) {
                return getMimeBodyPartAsString(1);
            } else {
                return getMimeBodyPartAsString(2);
            }
        } catch (Exception ex) {
            throw new ServiceHdrReadException();
        }
    }

    public byte[] getServiceHeaderAsByteArray() throws Exception {
        try {
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) {
                return getMimeBodyPartAsByteArray(1);
            } else {
                return getMimeBodyPartAsByteArray(2);
            }
        } catch (Exception ex) {
            throw new ServiceHdrReadException();
        }
    }

    /**
     * Returns null for RNIF 1.1, which has no delivery header.
     */
    public String getDeliveryHeader() throws Exception {
        try {
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) {
                return null;
            } else {
                return getMimeBodyPartAsString(1);
            }
        } catch (Exception ex) {
            throw new DeliveryHdrReadException();
        }
    }

    public byte[] getDeliveryHeaderAsByteArray() throws Exception {
        try {
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) {
                return null;
            } else {
                return getMimeBodyPartAsByteArray(1);
            }
        } catch (Exception ex) {
            throw new DeliveryHdrReadException();
        }
    }

    /**
     * Part 2 for RNIF 1.1, part 3 for V02.00; any failure becomes ServiceContentReadException.
     */
    public String getServiceContent() throws Exception {
        try {
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) {
                return getMimeBodyPartAsString(2);
            } else {
                return getMimeBodyPartAsString(3);
            }
        } catch (Exception ex) {
            throw new ServiceContentReadException();
        }
    }

    public byte[] getServiceContentAsByteArray() throws Exception {
        try {
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) {
                return getMimeBodyPartAsByteArray(2);
            } else {
                return getMimeBodyPartAsByteArray(3);
            }
        } catch (Exception ex) {
            throw new ServiceContentReadException();
        }
    }

    /**
     * The returned stream supports mark and reset, because getMimeBodyPartAsStream copies streams
     * that do not.
     */
    public InputStream getServiceContentAsStream() throws Exception {
        try {
            if (m_mimeParser == null) {
                return null;
            }
            if (!m_RosettaNetVersion.equals("V02.00")) {
                return getMimeBodyPartAsStream(2);
            } else {
                return getMimeBodyPartAsStream(3);
            }
        } catch (Exception ex) {
            throw new ServiceContentReadException();
        }
    }

    // Attachment methods (RNIF 2.0 only)
    public int getAttachmentCount() throws Exception {
        // Attachments are the parts after the four standard V02.00 parts: 6 parts give 2
        // attachments, at parts 4 and 5, and fewer than 4 parts give 0. RNIF 1.1 always reports 0.
        if (!m_RosettaNetVersion.equals("V02.00")) {
            return 0;
        } else {
            int cnt = getMimeBodyCount() - 4;
            if (cnt < 0)
                cnt = 0;
            return cnt;
        }
    }

    public String getAttachmentAsString(int index) throws Exception {
        // An index out of range gives null instead of an exception, and attachment 0 is part 4.
        if ((index < 0) || (index >= getAttachmentCount()))
            return null;
        return getMimeBodyPartAsString(index + 4);
    }

    public byte[] getAttachmentAsByteArray(int index) throws Exception {
        if ((index < 0) || (index >= getAttachmentCount()))
            return null;
        return getMimeBodyPartAsByteArray(index + 4);
    }

    public InputStream getAttachmentAsStream(int index) throws Exception {
        if ((index < 0) || (index >= getAttachmentCount()))
            return null;
        return getMimeBodyPartAsStream(index + 4);
    }

    public byte[] getAttachmentAsRawBytes(int index) throws Exception {
        if ((index < 0) || (index >= getAttachmentCount()))
            return null;
        // Goes through VcMimeBodyPart.getRawContent instead of the decoding path used by
        // getAttachmentAsByteArray.
        return (new VcMimeBodyPart((MimeBodyPart) m_mimeParser
                .getBodyPart(index + 4))).getRawContent();
    }

    public String getAttachmentContentId(int index) throws Exception {
        // Drops the first and last characters of the Content-ID, so <abc@host> becomes abc@host.
        String rawid = ((MimeBodyPart) m_mimeParser.getBodyPart(index + 4))
                .getContentID();
        return rawid.substring(1, rawid.length() - 1);
    }

    public String getAttachmentDescription(int index) throws Exception {
        if ((index < 0) || (index >= getAttachmentCount()))
            return null;
        return ((MimeBodyPart) m_mimeParser.getBodyPart(index + 4))
                .getDescription();
    }

    public String getAttachmentEncoding(int index) throws Exception {
        if ((index < 0) || (index >= getAttachmentCount()))
            return null;
        return ((MimeBodyPart) m_mimeParser.getBodyPart(index + 4))
                .getEncoding();
    }

    public String getAttachmentContentType(int index) throws Exception {
        if ((index < 0) || (index >= getAttachmentCount()))
            return null;
        return ((MimeBodyPart) m_mimeParser.getBodyPart(index + 4))
                .getContentType();
    }

    /**
     * Zero before parseRNO; after decryption the count includes the spliced-in parts.
     */
    public int getMimeBodyCount() throws Exception {
        if (m_mimeParser == null) {
            return 0;
        }
        return m_mimeParser.getCount();
    }

    public MimeBodyPart getMimeBodyPart(int index) throws Exception {
        // Returns null before parsing and for an index at or past the part count.
        if (m_mimeParser == null || index >= m_mimeParser.getCount()) {
            return null;
        }
        MimeBodyPart bpart = (MimeBodyPart) m_mimeParser.getBodyPart(index);
        return bpart;
    }

    /**
     * DataSource over a byte array, used by parseMultipart. Each getInputStream call returns a new
     * stream starting at byte 0, so MimeMultipart can read the bytes again.
     */
    private class ByteArrayDataSource implements DataSource {

        byte[] m_bytes;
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

        public OutputStream getOutputStream() {
            return null;
        }

        public String getContentType() {
            return m_contentType;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(m_bytes);
        }
    }

    /**
     * DataSource that returns the same stream object on every getInputStream call, so its bytes
     * can be read only once.
     */
    private class InputStreamDataSource implements DataSource {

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

        public InputStream getInputStream() {
            return m_is;
        }

        public String getName() {
            return null;
        }

        public OutputStream getOutputStream() {
            return null;
        }

    }

    /**
     * Parses msg as a MimeMessage only to read its Content-Type header, then gives all the bytes,
     * headers included, to MimeMultipart with that type. The header lines come before the first
     * boundary, so they are not taken as a body part.
     */
    private MimeMultipart parseMultipart(byte[] msg) throws Exception {

        MimeMessage mm = new MimeMessage(Session.getDefaultInstance(
                new Properties(), null), new ByteArrayInputStream(msg));
        ByteArrayDataSource ds = new ByteArrayDataSource(msg, mm
                .getContentType());
        return new MimeMultipart(ds);
    }

    private MimeMultipart parseMultipart(InputStream is) throws Exception {

        // The MimeMessage constructor reads from is, and the same stream object then becomes the
        // multipart's data source.
        MimeMessage mm = new MimeMessage(Session.getDefaultInstance(
                new Properties(), null), is);
        InputStreamDataSource ds = new InputStreamDataSource(is, mm
                .getContentType());
        return new MimeMultipart(ds);
    }

    /**
     * Thrown by getPreamble and getPreambleAsByteArray. It sets stateEngExcString, a field
     * inherited from RNPackagingException, to UNP.PRMB.READERR.
     */
    public class PreambleReadException extends
            com.ibm.bcg.rosettanet.pkg.RNPackagingException {

        public PreambleReadException() {
            super();
            stateEngExcString = "UNP.PRMB.READERR";
        }

        public String toString() {
            return "Unable to extract preamble from Mime body";
        }
    }

    /**
     * Thrown by the delivery header getters, with stateEngExcString set to UNP.DHDR.READERR.
     */
    public class DeliveryHdrReadException extends
            com.ibm.bcg.rosettanet.pkg.RNPackagingException {

        public DeliveryHdrReadException() {
            super();
            stateEngExcString = "UNP.DHDR.READERR";
        }

        public String toString() {
            return "Unable to extract delivery header from Mime body";
        }
    }

    /**
     * Thrown by the service header getters, with stateEngExcString set to UNP.SHDR.READERR.
     */
    public class ServiceHdrReadException extends
            com.ibm.bcg.rosettanet.pkg.RNPackagingException {

        public ServiceHdrReadException() {
            super();
            stateEngExcString = "UNP.SHDR.READERR";
        }

        public String toString() {
            return "Unable to extract service header from Mime body";
        }
    }

    /**
     * Thrown by the service content getters, with stateEngExcString set to UNP.SCON.READERR.
     */
    public class ServiceContentReadException extends
            com.ibm.bcg.rosettanet.pkg.RNPackagingException {
        public ServiceContentReadException() {
            super();
            stateEngExcString = "UNP.SCON.READERR";
        }

        public String toString() {
            return "Unable to extract service content from Mime body";
        }
    }

    //SMIME related get/set
    public int getEncryptPublicCertId() {
        // smimeDecrypt sets this back to -1 on each decryption.
        return encryptPublicCertId;
    }

    /**
     * Holds the id from PKCS7Util.getDecryptPublicCertId() after a decryption, and -1 otherwise.
     */
    public int getEncryptPrivateKeyId() {
        return encryptPrivKeyId;
    }

    /**
     * Returns one of ENCRYPTED_NONE, ENCRYPTED_PAYLOAD or ENCRYPTED_CONTAINER.
     */
    public int getEncryptedCode() {
        return encrypted;
    }

    /**
     * The algorithm name from the EncryptInfo of the last decryption; null if nothing was
     * decrypted.
     */
    public String getEncryptionAlgo() {
        return encryptionAlgo;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Test method for verifying that parsing is working correctly
    ///////////////////////////////////////////////////////////////////////////////
    public static void main(String[] args) throws Exception {
        // Command-line check of parsing. -file names the input, and -version 1.1 selects the
        // binary RNIF 1.1 framing; any other version value, or none, parses the input as V02.00.
        try {

            String fileName = null;
            boolean isRNIF11 = false;
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-file")) {
                    // args[++i] takes the next argument as the value and skips it in the loop.
                    fileName = args[++i];
                } else if (args[i].equalsIgnoreCase("-version")) {
                    isRNIF11 = args[++i].equalsIgnoreCase("1.1");
                }
            }

            // Without -file, it prints the usage line and exits with status 0.
            if (fileName == null) {

                System.out
                        .println("Usage java com.viacore.rosettanet.pkg.RNOMimeParser -file fileName -version (1.1 or 2.0, default is 2.0)");
                System.exit(0);
            }

            FileInputStream fileInput = new FileInputStream(fileName);

            RNOMimeParser parser = new RNOMimeParser(fileInput);
            parser.parseRNO(isRNIF11);

            System.out
                    .println("----------------------------------------------------------------------------------------");
            System.out.println("Preamble = " + parser.getPreamble());
            System.out
                    .println("----------------------------------------------------------------------------------------");
            System.out
                    .println("ServiceHeader = " + parser.getServiceHeader());
            System.out
                    .println("----------------------------------------------------------------------------------------");
            // Prints the stream object itself, then reads a second stream for the same part one
            // byte at a time and prints each byte as a one-byte String.
            System.out.println("ServiceContent = "
                    + parser.getServiceContentAsStream());
            InputStream is = parser.getServiceContentAsStream();
            for (int b; (b = is.read()) != -1;) {
                System.out.print(new String(new byte[] { (byte) b }));
            }
            System.out.println("");

            System.out
                    .println("----------------------------------------------------------------------------------------");
            // Prints null when the message has no attachment.
            System.out.println("Attachment 0 = "
                    + parser.getAttachmentAsString(0));
            System.out
                    .println("----------------------------------------------------------------------------------------");
            // Prints the array reference, not the signature bytes.
            System.out.println("Signature = " + parser.getSignature());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the content, decoded with the platform default charset, for CONTENT-TYPE: and
     * BOUNDARY= without regard to letter case. It returns the trimmed text from after the header
     * name through the end of the boundary value. A quoted boundary ends at its closing quote, and
     * an unquoted one at the nearest space, CRLF or LF. Any failure is logged at debug level and
     * yields null.
     */
    private String getContentType(byte[] content) {

        final String sourceMethod = "getContentType";
        
        try {
            String contentTypeStr = new String(content);
            int indexOfContentType = contentTypeStr.toUpperCase().indexOf(
                    "CONTENT-TYPE:");
            int indexOfBoundary = contentTypeStr.toUpperCase().indexOf(
                    "BOUNDARY=");
            // The character just after BOUNDARY= decides whether the value is quoted.
            char charAfterEqual = contentTypeStr
                    .charAt(indexOfBoundary + "BOUNDARY=".length());
            m_logger.debug(sourceClass, sourceMethod, "Character at "
                    + (indexOfBoundary + "BOUNDARY=".length()) + " is " + charAfterEqual);
            if (charAfterEqual == '"') {

                // Finds the opening quote at or after BOUNDARY=, then the next quote, which closes
                // the value; the substring end toIndexOf + 1 keeps that quote. For Content-Type:
                // multipart/related; boundary="b1" the result is multipart/related; boundary="b1".
                int toIndexOf = contentTypeStr.indexOf("\"", contentTypeStr
                        .indexOf("\"", indexOfBoundary) + 1);
                m_logger.debug(sourceClass, sourceMethod,
                        "indexOfContentType = " + indexOfContentType
                                + "toIndexOf = " + toIndexOf);
                if ((indexOfContentType != -1) && (toIndexOf != -1)) {
                    String contentType = contentTypeStr.substring(
                            indexOfContentType + "CONTENT-TYPE:".length(),
                            toIndexOf + 1);
                    m_logger.debug(sourceClass, sourceMethod,
                            "The content Type String = \""
                                    + contentType.trim() + "\"");
                    return contentType.trim();
                } else {
                    m_logger
                            .debug(sourceClass, sourceMethod,
                                    "If it reached here, then throw an exception. Opening quotes present, but no closing quotes");
                    throw new Exception();
                }
            } else {
                // All three searches start at the value, so the first space, CRLF and LF after it
                // are the candidate ends.
                int toIndexOf = contentTypeStr.indexOf(' ', indexOfBoundary
                        + "BOUNDARY=".length());

                int toIndexOf2 = -1;
                toIndexOf2 = contentTypeStr.indexOf("\r\n",indexOfBoundary
                        + "BOUNDARY=".length());

                int toIndexOf3 = -1;
                toIndexOf3 = contentTypeStr.indexOf("\n",indexOfBoundary
                        + "BOUNDARY=".length());

                m_logger.debug(sourceClass, sourceMethod,
                        "indexOfContentType = " + indexOfContentType
                                + "\t" + "toIndexOf = " + toIndexOf + "\t" + "toIndexOf2 = "
                                + toIndexOf2 + "\t" + "toIndexOf3 = " + toIndexOf3);

                // The unquoted boundary value ends at the nearer of a space,
                // CRLF or LF.
                if (toIndexOf2 != -1) {
                    // CRLF and LF reduce to the earlier line break. With boundary=b1\r\n and a
                    // space later in the text, the CRLF is nearer, and the substring through its
                    // CR, once trimmed, is multipart/related; boundary=b1.
                    toIndexOf2 = (toIndexOf2 <= toIndexOf3) ? toIndexOf2
                            : toIndexOf3;
                } else {
                    // Without a CRLF, a bare LF ends the value.
                    toIndexOf2 = toIndexOf3;
                }
                toIndexOf = (toIndexOf < toIndexOf2) ? toIndexOf : toIndexOf2;

                if ((indexOfContentType != -1) && (toIndexOf != -1)) {
                    String contentType = contentTypeStr.substring(
                            indexOfContentType + "CONTENT-TYPE:".length(),
                            toIndexOf + 1);
                    m_logger.debug(sourceClass, sourceMethod,
                            "The content Type String = \""
                                    + contentType.trim() + "\"");
                    return contentType.trim();
                } else {
                    m_logger
                            .debug(sourceClass, sourceMethod,
                                    "Either the document doesnt have a content-type or it doesnt have a blank space/LF/CRLF, as the terminating character");
                    throw new Exception();
                }
            }
        } catch (IndexOutOfBoundsException ioobe) {
            // Index errors, as when BOUNDARY= sits at the very end of the text and charAt has no
            // character to read, also lead to a null result.
            m_logger
                    .debug(sourceClass, sourceMethod,
                            "String parsing failed, while determining the terminating character");
        } catch (Exception ex) {
            m_logger.debug(sourceClass, sourceMethod,
                    "terminating character is not blank/quotes/LF/CRLF "
                            + ex.getMessage());
        }

        // A null result reaches parseRNO, which rejects the message as an invalid MIME format.
        return null;

    }
}
