package com.ibm.bcg.ediint.doc;

import java.io.ByteArrayOutputStream;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * The MDN report wrapped in a multipart/signed with the report part and the signature. Its
 * document type code is 8.
 */
public class ASDocMdnSigned extends ASDocMdn implements IASDoc {

  public static final String copyright = 
    "Licensed Material - Property of Northwind Systems , "
      + "5724-E75,5724-E87,5724-L68,5724-L69.  "
      + "(C) Copyright Northwind Systems 2001,2006 - All Rights Reserved. "
      + "The source code for this program is not published or otherwise"
      + "divested of its trade secrets, irrespective of what has been"
      + "deposited with the U.S. Copyright Office. ";
  
  protected MimeMultipart m_mimeMultipart2 = null;

  //------------------------------------------------------------------
  // Constructors
  public ASDocMdnSigned()	throws Exception {
    m_asDocType = 8;
    init();
  } // ASDocMdnSigned
  

  public ASDocMdnSigned(MimeMessage mimeMessage) 	throws Exception {
    this();
    
    // Keep the given message
    m_mimeMessage = mimeMessage;
  } // ASDocMdnSigned
  

  public ASDocMdnSigned(
    ASDocBase asDoc, 
    String messageId, // This MUST be a new one, and different from the original's message ID.
    String mimeVersion,
    String recipientAddress, // This is the recipient address in MIME headers
    String disposition,
    String reportingUA
  ) throws Exception {
    super(asDoc,
        messageId, 
        mimeVersion,
        recipientAddress, 
        disposition,
        reportingUA);
    init();
  } // ASDocMdnSigned
  
  //------------------------------------------------------------------
  /**
   * 
   * This constructor omits the message contents and takes the values
   * of the original AS document one by one.
   */
  public ASDocMdnSigned(
    int asVersion, 
    String asTo,
    String asFrom,
    String as2Version,
    String originalMessageId,
    String mic,
    String messageId, // This MUST be a new one, and different from the original's message ID.
    String mimeVersion,
    String recipientAddress, // This is the recipient address in MIME headers
    String disposition,
    String reportingUA,
    String mdnMicAlg
  )	throws Exception
  {
    super(asVersion, asTo, asFrom, as2Version, originalMessageId, mic,
            messageId, mimeVersion, recipientAddress, disposition,
            reportingUA, mdnMicAlg);	
    init();
  } // ASDocMdnSigned

  //------------------------------------------------------------------
  // Overrides the method with the same name in ASDocBase.
  // For AS1 the signed content is BASE64 encoded.
  //
  protected void setEncoding() throws Exception 
  {
    // Other versions leave the signature encoding unchanged.
    if (m_asVersion == 1)
      m_contentEncodingForSignature = "base64";
  } // setEncoding
  
  //------------------------------------------------------------------
  private void init()
  {
    m_asDocType = 8;
    
  } // init
  
  //------------------------------------------------------------------
  public void generateMime() throws Exception {
    // The report multipart is built first because addContent wraps it. The second setContent
    // replaces the message body with the signed multipart.
    setEncoding();
    create();
    addHeaders();
    addMultiparts();
    setContent(m_mimeMultipart);

    addMultiparts2();
    setContent(m_mimeMultipart2);
  } // generateMime
  
  public byte[] generateContent() throws Exception
  {
    // Save data in memory
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // This returns the signed multipart, not the bare report.
    m_mimeMultipart2.writeTo(baos);
    byte[] content = baos.toByteArray();
    return content;
  }
  
  //------------------------------------------------------------------
  protected void addMultiparts2() throws Exception {
		m_mimeMultipart2 = new MimeMultipart("signed");
		ContentType ct = new ContentType(m_mimeMultipart2.getContentType());
		ct.setParameter("protocol", "application/pkcs7-signature");
		ct.setParameter("micalg", m_mdnMicAlg);

    // This replaces the multipart/report Content-Type set in addMultiparts.
    m_mimeMessage.setHeader("Content-Type", ct.toString());

    // addContent fills m_signedContent from the wrapped report, so it runs before addSignature.
    addContent();
    addSignature(m_mimeMultipart2, m_mdnMicAlg);
  } // addMultiparts2


  //------------------------------------------------------------------

  protected void addContent() throws Exception
  {
    MimeBodyPart mp = new MimeBodyPart();

    mp.setContent(m_mimeMultipart);

    // Report-Type is added again on the inner part so that it matches the report's own
    // Content-Type.
    mp.setHeader("Content-Type",
    addReportType(m_mimeMultipart.getContentType()));

    // Add to signed multipart
    m_mimeMultipart2.addBodyPart(mp);

    // Get the byte representation of this multipart
    ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
    // m_signedContent is the part's exact bytes, including its headers.
    mp.writeTo(byteArray);
    m_signedContent = byteArray.toByteArray();
  } // addContent


  //------------------------------------------------------------------
  protected void writeTo() throws Exception
  {
    // AS1 writes the headers as JavaMail folds them.
    if(m_asVersion == 1)
    {
      ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
      // The mimeMessage contains only the headers now.
      m_mimeMessage.writeTo(byteArray);
      // m_messageContent holds the message content
      byteArray.write(m_messageContent);
      m_rawMessage = byteArray.toByteArray();
    }
    else if(m_asVersion == 2 || m_asVersion == 3 )
    {
      // AS2/AS3 put Content-Type on one line. Each CR and LF becomes a space, so "a;\r\n\tb" turns
      // into "a;  \tb".
      ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
      String value = null;
      // Write the Content-Type header on a single line
      String[] valueList = m_mimeMessage.getHeader("Content-Type");
      // Content-Type must already be set, as generateMime does. Only the first value is used.
      value = valueList[0];
      value = value.replace((char)13, (char)32); //CR
      value = value.replace((char)10, (char)32); //NL
      String contentType = "Content-Type: " + value + "\r\n";
      byteArray.write(contentType.getBytes());

      String ignore = "Content-Type";
      String[] ignoreList = {ignore};
      // Content-Type was written above, so skip it here.
      m_mimeMessage.writeTo(byteArray, ignoreList);
      // m_messageContent holds the message content
      byteArray.write(m_messageContent);
      m_rawMessage = byteArray.toByteArray();
    }
    else
      throw new Exception("It is not specified whether it is AS1 or AS2 or AS3");
  }
  
  //------------------------------------------------------------------


}
