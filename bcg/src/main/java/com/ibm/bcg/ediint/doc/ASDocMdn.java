/*
 * Builds an AS message disposition notification (MDN) as a MimeMessage whose body is a
 * multipart/report with two parts: a readable text part and a message/disposition-notification
 * part. The constructors copy addressing and the original message's id, MIC and MIC algorithm into
 * inherited fields. They swap sender and recipient so the receipt goes back to the original
 * sender. generate() runs a fixed sequence: create an empty message, add common headers, build the
 * report parts, serialize them into m_data with a Content-Length, then rewrite Content-Type.
 * parseNotification() reads the notification fields back out of m_textNotification.
 */
package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.ediint.ASCore;
import com.ibm.bcg.ediint.ASUtil;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Provides functionality to generate MDNs
 */
public class ASDocMdn extends ASDocBase implements IASDoc {

    public static final String copyright = "Licensed Material - Property of Acme , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
            "(C) Copyright Acme Corp. 2001,2006,2008 - All Rights Reserved. " +
            "The source code for this program is not published or otherwise" + "divested of its trade secrets, " +
            "irrespective of what has been" + "deposited with the U.S. Copyright Office. ";

    /**
     * Report multipart built by addMultiparts(); it stays null until generate() runs, and
     * setContentType() and subclasses read it afterwards.
     */
    protected MimeMultipart m_mimeMultipart = null;


    public ASDocMdn() throws Exception {
        super();

        m_asDocType = ASCore.DOCTYPE_PLAIN_MDN;
    }


    /**
     * Wraps an existing message, such as a received MDN to be parsed; apart from the document
     * type, no fields are filled from it here.
     */
    public ASDocMdn(MimeMessage mimeMessage) throws Exception {
        this();

        m_mimeMessage = mimeMessage;
        m_data = new Data();
    }

    /**
     * The direction is reversed: if asDoc went from A to B, this MDN goes from B to A, and both
     * Original-Recipient and Final-Recipient become B. asVersion decides which single version
     * field is copied, AS2 or AS3. The MIC is copied only when asDoc has one; otherwise the
     * inherited value stays.
     */
    public ASDocMdn(ASDocBase asDoc, String messageId, String mimeVersion,
             String recipientAddress, String disposition, String reportingUA) throws Exception {
        this();

        m_asVersion = asDoc.m_asVersion;
        m_messageId = messageId;
        m_asFrom = asDoc.m_asTo;
        m_asTo = asDoc.m_asFrom;
        if (m_asVersion == 3)
            m_as3Version = asDoc.m_as3Version;
        else
            m_as2Version = asDoc.m_as2Version;

        m_mimeVersion = mimeVersion;
        m_recipientAddress = recipientAddress;
        m_reportingUA = reportingUA;
        m_originalRecipient = m_asFrom;
        m_finalRecipient = m_asFrom;
        m_originalMessageId = asDoc.m_messageId;
        m_disposition = disposition;
        if (asDoc.m_mic != null)
            m_mic = asDoc.m_mic;
        m_mdnMicAlg = asDoc.m_mdnMicAlg;

        m_data = new Data();
    }

    /**
     * asTo and asFrom describe the original message and are swapped as in the other constructor;
     * as2Version is stored in m_as3Version when asVersion is 3.
     */
    public ASDocMdn(int asVersion, String asTo, String asFrom, String as2Version,
             String originalMessageId, String mic, String messageId, String mimeVersion,
             String recipientAddress, String disposition, String reportingUA
            , String mdnMicAlg) throws Exception {
        this();

        m_asVersion = asVersion;
        m_messageId = messageId;
        m_asFrom = asTo;
        m_asTo = asFrom;
        if (asVersion == 3)
            m_as3Version = as2Version;
        else
            m_as2Version = as2Version;

        m_mimeVersion = mimeVersion;
        m_recipientAddress = recipientAddress;
        m_reportingUA = reportingUA;
        m_originalRecipient = m_asFrom;
        m_finalRecipient = m_asFrom;
        m_originalMessageId = originalMessageId;
        m_disposition = disposition;
        m_mic = mic;
        m_mdnMicAlg = mdnMicAlg;

        m_data = new Data();

    }

    @Override
    public MimeMessage generate() throws Exception {
        // Order matters: create() makes m_mimeMessage, which addHeaders() and addMultiparts()
        // write to, and setContent() needs the multipart built by addMultiparts().
        setEncoding();
        create();
        addHeaders();
        addMultiparts();

        setContent(m_mimeMultipart);
        // must be called since after setContent() method invocation
        // the content type may be changed
        setContentType();

        return m_mimeMessage;
    }

    @Override
    public void setContent(MimeMultipart mimeMultipart) throws Exception {
    	// Serializes the multipart once and keeps those bytes in m_data for generateContent().
    	// Content-Length is set to their count, which covers the parts and boundary lines but not
    	// the message headers. Failures are printed and rethrown, and the buffer is closed either
    	// way.
    	long contentLength = 0;
    	String sourceMethod = "setContent";
    	ByteArrayOutputStream byteArrayStream = null;
    	try{
    		 byteArrayStream = new ByteArrayOutputStream();
	    	 mimeMultipart.writeTo(byteArrayStream);
	         byte[] messageContent = byteArrayStream.toByteArray();
	         m_data.setByteArray(messageContent);
	         
	         if(messageContent!=null)
	        	 contentLength = messageContent.length;
	         else
	        	 contentLength = 0;
	         
	        m_mimeMessage.setContent(mimeMultipart);
	        m_mimeMessage.setHeader("Content-Length", new Long(contentLength).toString());
    	}catch(Exception ex){
    		ex.printStackTrace();
    		throw ex;
    	}
    	finally{
    		Util.closeOutputStreamNoException( byteArrayStream );
    	}
    }

    /**
     * Needs generate() to have run first. It writes the whole message, headers and body, appends
     * the m_data bytes, stores the combined bytes back in m_data and returns a copy of them.
     */
    public byte[] generateContent() throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        m_mimeMessage.writeTo(baos);
        baos.write(m_data.getByteArray());
        m_data.setByteArray(baos.toByteArray());
        return baos.toByteArray();
    }

    @Override
    protected void create() throws Exception {
    	createMimeUsingByteArray();
    }
    
    private void createMimeUsingByteArray() throws Exception {
    	String sourceMethod = "createMimeUsingByteArray";
    	// Two CRLFs: the first ends the header line and the second is the blank line that closes
    	// the header section, so the parsed message has an empty body.
    	byte[] crlf = {0x0d,0x0a};
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Build a minimal multipart/report message, then drop its Content-Type header
        baos.write("Content-Type: multipart/report".getBytes());
        baos.write(crlf);
        baos.write(crlf);
        byte[] ba = baos.toByteArray();
        ByteArrayInputStream contentInputs = new ByteArrayInputStream(ba);
        m_mimeMessage = new MimeMessage(null, contentInputs);
        contentInputs.close();
        contentInputs = null;
        ba = null;
        m_mimeMessage.removeHeader("Content-Type");
    }

    
    protected void setContentType() throws MessagingException, Exception {
        m_mimeMessage.setHeader("Content-Type",
                                addReportType(m_mimeMultipart.getContentType()));
    }

    protected void addHeaders() throws Exception {
        addCommonHeaders();
    }

    protected void addMultiparts() throws Exception {
        m_mimeMultipart = new MimeMultipart("report");
        // Sets the report type before the parts are added; generate() sets it again after
        // setContent().
        m_mimeMessage.setHeader("Content-Type",
                                addReportType(m_mimeMultipart.getContentType()));

        addText();
        addNotification();
    }

    protected void addText() throws Exception {
        MimeBodyPart mp = new MimeBodyPart();
        // The part is filled from m_textContent, so generateText() must run first;
        // addNotification() follows the same rule with generateNotificationText().
        generateText();
        mp.setText(m_textContent);
        mp.setHeader("Content-Type", "text/plain");
        mp.setHeader("Content-Transfer-Encoding",
                     "7bit");
        m_mimeMultipart.addBodyPart(mp);
    }

    protected void generateText() throws Exception {
        m_textContent = "This MDN response message is for:\r\n\r\n" +
                        "Message id: " + ASUtil.formatMessageId(m_originalMessageId) +
                        "\r\n" +
                        "From: " + m_asTo + "\r\n";
    }

    protected void addNotification() throws Exception {
        MimeBodyPart mp = new MimeBodyPart();
        generateNotificationText();
        mp.setText(m_textNotification);
        mp.setHeader("Content-Type", "message/disposition-notification");
        mp.setHeader("Content-Transfer-Encoding",
                     "7bit");
        m_mimeMultipart.addBodyPart(mp);
    }

    /**
     * Each field line ends in CRLF; Received-Content-MIC is added only when m_mic is non-null, so
     * an MDN without a MIC has five lines.
     */
    protected void generateNotificationText() throws Exception {
        m_textNotification =
                "Reporting-UA" + ": " + m_reportingUA + "\r\n" +
                "Original-Recipient" + ": rfc822; " + ASUtil.wrapIdentifier(m_originalRecipient) +
                "\r\n" +
                "Final-Recipient" + ": rfc822; " + ASUtil.wrapIdentifier(m_finalRecipient) + "\r\n" +
                "Original-Message-ID" + ": " + ASUtil.formatMessageId(m_originalMessageId) +
                "\r\n" +
                "Disposition" + ": " + m_disposition + "\r\n";

        if (m_mic != null) {
            m_textNotification = m_textNotification +
                                 "Received-Content-MIC" + ": " + m_mic + "\r\n";
        }
    }

    /* We need to pull out these fields from the m_textNotification:
     * 	Reporting-UA
     *  Original-Recipient
     * 	Final-Recipient
     * 	Original-Message-Id
     *  Disposition
     *  Received-Content-MIC 
     */
    @Override
    public void parseNotification() throws Exception {
        // m_textNotification must be non-null. It is parsed as a header block, and parsing stops
        // at a blank line or at the end of input. With a null delimiter, getHeader returns only
        // the first value of a repeated field, and absent fields become null. Recipient values
        // keep the "rfc822; " prefix that generateNotificationText() wrote.
        ByteArrayInputStream contentInputs = new ByteArrayInputStream(m_textNotification.getBytes());
        InternetHeaders headers = new InternetHeaders(contentInputs);
        m_reportingUA = headers.getHeader("Reporting-UA", null);
        m_originalRecipient = headers.getHeader("Original-Recipient", null);
        m_finalRecipient = headers.getHeader("Final-Recipient", null);
        m_originalMessageId = ASUtil.parseMessageId(headers.getHeader("Original-Message-ID", null));
        m_disposition = headers.getHeader("Disposition", null);
        m_mic = headers.getHeader("Received-Content-MIC", null);
    }

    /**
     * contentType must contain a semicolon, which MimeMultipart's type has through its boundary
     * parameter. For example, "multipart/report; boundary=x" splits into "multipart/report" and ";
     * boundary=x", giving "multipart/report; Report-Type=disposition-notification; boundary=x".
     */
    protected String addReportType(String contentType) throws Exception {

        if (contentType == null)
            return null;

        int index = contentType.indexOf(";");
        String before = contentType.substring(0, index);
        String after = contentType.substring(index);
        // Replace CR and LF with spaces
        after = after.replace('\r', ' ');
        after = after.replace('\n', ' ');
        return before + "; " + "Report-Type=disposition-notification" + after;


    }
}
