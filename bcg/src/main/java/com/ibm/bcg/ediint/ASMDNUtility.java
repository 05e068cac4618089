/*
 * Builds a message disposition notification (MDN) answering an inbound AS1, AS2 or AS3 message and
 * hands it to document processing. The constructor reads router properties once; generateMDN then
 * picks the inbound directory from the async flag and calls processMDN. processMDN refuses
 * sponsor-sent messages and MDNs, derives the AS version, fills an ASDocBean, builds the MIME
 * message (signed when requested) and serializes it. It then merges the MIME headers into a
 * routing header map and passes the bytes to a pooled DocumentProcessingImpl through sendToDPI.
 * persistPath is shared state: generateMDN sets it and sendToDPI reads it, so generateMDN is the
 * only entry point that leaves it set.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.ediint.doc.ASDocBean;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BCGByteArrayDataSource;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.DocumentProcessingImpl;
import com.ibm.bcg.util.PoolManager;
import com.ibm.bcg.util.ProviderFactory;
import com.ibm.bcg.util.SecurityProvider;
import com.ibm.bcg.util.SignatureGenerationResult;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.ediint.db.ASMsgDBLog;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Generates the MDN for an inbound AS message and introduces it
 * into document processing.
 */

public class ASMDNUtility
{
  /**
   * Router property key naming the directory recorded for MDNs sent asynchronously.
   */
  public static final String ASE_SIGNAL_PATH= "bcg.vms_inbound_directory.signal";
  /**
   * Router property key naming the directory recorded for MDNs returned synchronously on the
   * inbound connection.
   */
  public static final String ASE_SYNC_PATH= "bcg.vms_inbound_directory.synchronous";
  /**
   * Router property key for the Reporting-UA value; the constructor falls back to "WebSphere" when
   * it is not configured.
   */
  public static final String REPORTING_UA= "bcg.ediint.reportingUA";
  /**
   * Source of the inbound message's header, detail and status data; every MDN field is read from
   * it, so it must be non-null before generateMDN runs.
   */
  ASMsgDBLog asMsgLog= null;
  /**
   * Inbound business document, read for ChannelId, ReceiverDestinationType, FrPartnerType and
   * FRTimeToAcknowledge.
   */
  BusinessDocument bdo= null;
  /**
   * Set by generateMDN to signalPath or syncPath and sent by sendToDPI as the DAELocation header.
   */
  private String persistPath= null;
  private String signalPath= null;
  private String syncPath= null;
  private String reportUA= null;
  //local IP for DPI
  private String ip= null;
  
	/**
	 * Compared case-insensitively with "true" in buildHeaders to decide whether a TimeToAckExpiry
	 * header is added.
	 */
	private String fail_expired_signals ="false";
	

  /**
   * Class name passed to every logger call as the source class.
   */
  private static final String sourceClass= ASMDNUtility.class.getName();
  
  private static BCGLogger logger= 
    		LoggerFactory.getLoggerInstance(sourceClass);

  /**
   * Leaves asMsgLog and bdo null, so generateMDN on such an instance fails with a
   * NullPointerException and returns false without an event log.
   */
  public ASMDNUtility()
  {
  }

  /**
   * Captures the inbound log and document and reads all configuration once, so later property
   * changes do not reach an existing instance.
   */
  public ASMDNUtility(ASMsgDBLog asMsgLog, BusinessDocument bdo)
  {
    this.asMsgLog= asMsgLog;
    this.bdo= bdo;
    RouterProperty vcp= new RouterProperty();
    signalPath= vcp.getPropertyValue(ASE_SIGNAL_PATH);
    syncPath= vcp.getPropertyValue(ASE_SYNC_PATH);
    reportUA=
      vcp.getPropWithDefault(REPORTING_UA, "WebSphere");
    //get the fail_expired_signals param
	fail_expired_signals= vcp.getPropWithDefault("bcg.fail.expired_signals","false");

    //get local IP for DPI
    try
    {
      // Any lookup failure is swallowed and ip stays null, which makes processMDN and sendToDPI
      // omit the fromIP and receiverIP headers.
      ip= Util.getLocalHost().getHostAddress();
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * Returns true only when processMDN hands the MDN to document processing with return code 0;
   * every exception becomes false.
   */
  public boolean generateMDN()
  {
    boolean generated= false;
    String sourceMethod= "generateMDN";
    try
    {

		// Asynchronous MDNs are recorded under the signal directory and synchronous ones under the
		// synchronous directory.
		if (asMsgLog.getAsHdrData().m_isMdnAsync)
      {
        persistPath= signalPath;
      }
      else
      {
        persistPath= syncPath;
      }

      logger.debug(
        sourceClass,
        sourceMethod,
        "Generating MDN for docid = "
          + bdo.getDocumentUUID()
          + "async = "
          + asMsgLog.getAsHdrData().m_isMdnAsync);
      generated= this.processMDN();
    }
    catch (Exception ex)
    {
      // Every failure, including the sponsor and MDN-of-MDN refusals, is reported as false and its
      // event code, if any, is logged.
      generated= false;
      // Non-BcgException failures, such as a NullPointerException from missing data, are only
      // turned into false and produce no event.
      if (ex instanceof BcgException)
      {
        logBcgException(String.valueOf(bdo.getDocumentUUID()), null, ex);
      }
    }
    return generated;
  }

  /**
   * Builds the MDN for the AS message and introduces it into document processing.
   * Returns true if the MDN was handed over successfully.
   */
  private boolean processMDN() throws Exception
  {
    // Stays false when document processing returns a nonzero code, which is reported as a failure
    // without an exception.
    boolean generated= false;
    String sourceMethod= "processMdn";
    HashMap hdrs= null;
    byte[] content= null;
    Enumeration headers= null;

    //Check if message is sponsor generated and so MDN not required
    if (isFromSponsor())
    {
      // The sponsor check runs first, so a sponsor-sent MDN is reported with event 240037 rather
      // than 240038.
      throw new BcgException(
        "Trying to generate MDN for outbound doc",
        null,
        null,
        "240037");
    }

    if (isMdn())
    {
      throw new BcgException(
        "Trying to generate MDN for an MDN",
        null,
        null,
        "240038");
    }

    String vuidStr= null;

    // Any failure while building the MDN, including the 240039 packaging error thrown below, is
    // caught at the end of this block and rethrown as event 240040.
    try
    {
      //generate a new vuid for the MDN
      VUID vuid=
        new VUID();
      // The same VUID string feeds the MDN Message-ID and the VUID routing header that sendToDPI
      // adds.
      vuidStr= vuid.getMessageID();

      String targetURI= asMsgLog.getAsDetData().m_targetUri;
      String mdnMessageId= ASUtil.generateMessageId(vuidStr);

      String disposition= asMsgLog.getAsDetData().m_disposition;
      // A plain "processed" disposition, or none, is upgraded to a warning when the status data
      // has an error reason; for example the reason " bad segment " gives
      // "automatic-action/MDN-sent-automatically; processed/Warning: bad segment". With no reason
      // a null disposition stays null.
      if ((disposition == null)
        || (disposition
          .equals("automatic-action/MDN-sent-automatically; processed")))
      {
        String error= asMsgLog.getStHdrData().getErrorReason();
        if ((error != null) && (error.length() > 0))
        {
          error= error.trim();
          disposition = "automatic-action/MDN-sent-automatically; processed/Warning: " + error;
        }
      }

      //Determine the AS version of the MDN based on m_packaging.
      int asVersion= 0;
      boolean isAS1URI= false;
      boolean isAS3= false;
      // AS2 gives version 2, except for an asynchronous MDN whose target URI is an SMTP URI, which
      // is sent as AS1. AS1 gives 1 and AS3 gives 3; a null packaging name throws here and is
      // reported as 240040.
      if (asMsgLog.getAsDetData().m_packagingName.equalsIgnoreCase("AS2"))
      {
        if (asMsgLog.getAsHdrData().m_isMdnAsync)
        {
          isAS1URI= ASUtil.isSmtpUri(targetURI);
          if (isAS1URI)
          {
            asVersion= 1;
          }
          else
          {
            asVersion= 2;
          }
        }
        else
        {
          asVersion= 2;
        }
      }
      else if (asMsgLog.getAsDetData().m_packagingName.equalsIgnoreCase("AS1"))
      {
        asVersion= 1;
      }
      else if (asMsgLog.getAsDetData().m_packagingName.equalsIgnoreCase("AS3"))
      {
        asVersion= 3;
        isAS3= true;
      }
      else
      {
        throw new BcgException(
          "Illegal package name.  It must be AS1 or AS2 or AS3: "
            + asMsgLog.getAsDetData().m_packagingName,
          asMsgLog.getAsDetData().m_packagingName,
          null,
          "240039");
      }

      // Drives the packaging branch of buildHeaders: AS1 MDNs get partner routing headers instead
      // of synchronous response headers.
      boolean isAS1= (asVersion == 1);

      String mimeVersion= "1.0";
      String userAgent= reportUA;

      ASDocBean asDoc= new ASDocBean();
      asDoc.m_asVersion= asVersion;
      asDoc.m_messageId= mdnMessageId;
      // From and To are swapped relative to the inbound message because the MDN travels from its
      // receiver back to its sender.
      asDoc.m_asFrom= asMsgLog.getAsDetData().m_toBusinessId;
      asDoc.m_asTo= asMsgLog.getAsDetData().m_frBusinessId;
      if (asVersion == 3)
       asDoc.m_as3Version= asMsgLog.getAsDetData().m_packagingVersion;
      else
       asDoc.m_as2Version= asMsgLog.getAsDetData().m_packagingVersion;
      asDoc.m_mimeVersion= mimeVersion;
      asDoc.m_recipientAddress= targetURI;
      asDoc.m_reportingUA= userAgent;
      // Both recipient fields name the MDN sender, the party that received the original message.
      asDoc.m_originalRecipient= asDoc.m_asFrom;
      asDoc.m_finalRecipient= asDoc.m_asFrom;
      // The original message's id is taken from the process instance id and formatted into the
      // text and notification parts.
      asDoc.m_originalMessageId= asMsgLog.getStHdrData().getProcInstanceId();
      asDoc.m_disposition= disposition;
      asDoc.m_mic= asMsgLog.getAsDetData().m_msgDigest;
      asDoc.m_mdnMicAlg= asMsgLog.getAsHdrData().m_mdnSigAlgorithm;
      
      //channel data needed to sign the MDN
      
      if(asMsgLog.getAsHdrData().m_isMdnSigned){
        
      	// Channel id and destination type are read only when signing is requested; a non-numeric
      	// ChannelId throws NumberFormatException and the MDN fails with 240040.
      	int channelID = 0;
      	String strChnId = bdo.getValue("ChannelId");
      	String destType = bdo.getValue("ReceiverDestinationType");
      	if(strChnId!=null){
      		channelID = Integer.parseInt(strChnId);
      	}
      	asDoc.channelID = channelID;
      	asDoc.m_destType = destType;
      	
      }

      // Only AS3 sets m_date, and a non-null m_date is what makes addCommonHeaders write a Date
      // header.
      if (isAS3)
                asDoc.m_date = new java.util.Date();

      // The common headers are added after the body and content type are set, so they appear in
      // the serialized bytes written to baos.
      MimeMessage mimeMessage= generateMDNMimeMessage(asDoc, asMsgLog.getAsHdrData().m_isMdnSigned);
      mimeMessage.saveChanges();
      addCommonHeaders(mimeMessage, asDoc);
      ByteArrayOutputStream baos= new ByteArrayOutputStream();
      mimeMessage.writeTo(baos);
      content= baos.toByteArray();
      // Built after generateMDNMimeMessage because the signing step stores the certificate ids in
      // asDoc that buildHeaders reads.
      hdrs= buildHeaders(asDoc, isAS1, vuidStr, asMsgLog.getAsDetData().m_toBusinessId, asMsgLog.getAsDetData().m_frBusinessId);

      headers= mimeMessage.getAllHeaders();
      Header header;
      String name,value;
      // Every MIME header is copied into the routing map with CR and LF turned into spaces, so
      // folded values stay on one line; a repeated header name keeps only its last value.
      while (headers.hasMoreElements())
      {
       header= (Header)headers.nextElement();
       name=header.getName();
       value= header.getValue();
       //Replace carriage returns and line feeds with spaces
       value= value.replace('\r',' ');
       value= value.replace('\n',' ');
       hdrs.put(name, value);
      }
    }
    catch (Exception e)
    {
      logger.error(
        sourceClass,
        "processMdn",
        "MDN generation exception: " + e.getMessage());
      logger.error(sourceClass, "processMdn", DebugMgr.getStackTrace(e));
      throw new BcgException(
        "MDN generation exception: " + e.toString(),
        e.toString(),
        null,
        "240040");
    }

    //introduce the generated MDN into document processing
    int returnValue= 0;
    // Failures in this hand-over stage are logged and rethrown unchanged, not wrapped into an
    // event code.
    try
    {
      //Insert the receiver's IP address in the hash map.
      if (ip != null)
        hdrs.put("fromIP", ip);
      if (ip != null)
        hdrs.put("receiverIP", ip);
      //Insert the time/date in milliseconds
      String timestamp= String.valueOf(new Date().getTime());
      if (timestamp != null)
        hdrs.put("timestamp", timestamp);
      //Calulate the sizes
      int fileSize= content.length;
      // headerSize is 0, so MsgLengthIncHeaders equals the body length; an empty body adds neither
      // size header.
      int headerSize= 0;
      if (fileSize > 0)
      {
        hdrs.put("content-length", String.valueOf(fileSize));
        hdrs.put("MsgLengthIncHeaders", String.valueOf(fileSize + headerSize));
      }
      hdrs.put("ChannelId", bdo.getValue("ChannelId"));
      hdrs.put("ReceiverDestinationType", bdo.getValue("ReceiverDestinationType"));

      hdrs.put("isAcknowledgement", "true");
      logger.debug(sourceClass, "processMdn", "Setting isAck to true");
      // The transport header map is empty; all routing data travels in hdrs.
      returnValue= sendToDPI(vuidStr, content, new HashMap(), hdrs);
      logger.debug(
        sourceClass, 
        "processMdn", 
        "Return Value from DPI:" + returnValue);

    }
    catch (Exception e)
    {
      logger.error(
        sourceClass,
        "processMdn",
        "problem in introducing generated MDN..unable to write the MDN to queue."
          + "Exception="
          + e.getMessage());

      logger.error(sourceClass, "processMdn", DebugMgr.getStackTrace(e));
      throw e;
    }
    // A nonzero return code is logged and leaves generated false.
    if (returnValue != 0)
    {
      logger.error(
        sourceClass,
        "processMdn",
        "problem in introducing generated MDN..unable to write the MDN to queue");
    }
    else
    {
      generated= true;
    }

    //return whether the MDN was generated
    return generated;

  }

  /**
   * Builds a multipart/report with a human-readable text part and a
   * message/disposition-notification part, then wraps it in multipart/signed when signing is
   * requested and succeeds. Any signing failure or null signature result falls back to the
   * unsigned report, so the caller always gets a message unless building the parts themselves
   * fails.
   */
  private MimeMessage generateMDNMimeMessage(ASDocBean asDoc, boolean isSignRequired)
  throws Exception
  {
    Session session= null;
    String sourceMethod= "generateMDNMimeMessage";
    
    try
    { 
      // A null session is enough because the message is only assembled and serialized, never sent
      // through javax.mail here.
      MimeMessage mimeMessage= new MimeMessage(session);
      MimeMultipart m_mimeMultipart= new MimeMultipart("report");
      MimeBodyPart mp= new MimeBodyPart();
      // For example, a message id "abc" from "PartnerA" produces two lines naming the formatted id
      // and "From: PartnerA".
      String m_textContent=
        "This MDN response message is for:\r\n\r\n"
          + "Message id: "
          + ASUtil.formatMessageId(asDoc.m_originalMessageId)
          + "\r\n"
          + "From: "
          + asDoc.m_asTo
          + "\r\n";
      mp.setText(m_textContent);
      mp.setHeader("Content-Type", "text/plain");
      mp.setHeader("Content-Transfer-Encoding", "7bit");
      MimeBodyPart mp1= new MimeBodyPart();

      // Each notification field ends with CRLF; both recipient fields use the rfc822 address type
      // with the wrapped identifier.
      String m_textNotification=
        "Reporting-UA: "
          + asDoc.m_reportingUA
          + "\r\n"
          + "Original-Recipient"
          + ": rfc822; "
          + ASUtil.wrapIdentifier(asDoc.m_originalRecipient)
          + "\r\n"
          + "Final-Recipient"
          + ": rfc822; "
          + ASUtil.wrapIdentifier(asDoc.m_finalRecipient)
          + "\r\n"
          + "Original-Message-ID"
          + ": "
          + ASUtil.formatMessageId(asDoc.m_originalMessageId)
          + "\r\n"
          + "Disposition"
          + ": "
          + asDoc.m_disposition
          + "\r\n";

      // The Received-Content-MIC line is written only when the inbound message digest is known.
      if (asDoc.m_mic != null)
      {
        m_textNotification += "Received-Content-MIC" + ": " + asDoc.m_mic + "\r\n";
      }
      mp1.setText(m_textNotification);
      mp1.setHeader("Content-Type", "message/disposition-notification");
      mp1.setHeader("Content-Transfer-Encoding", "7bit");
      m_mimeMultipart.addBodyPart(mp);
      m_mimeMultipart.addBodyPart(mp1);
      
      boolean signed = false;
      
      //Sign back the MDN if isSignRequired is true
      try{
      	
      	// The report is placed in its own body part carrying Report-Type=disposition-notification,
      	// and exactly those serialized bytes are signed, so the part must not change after
      	// writeTo.
      	if(isSignRequired){
      		//Put the disposition-notification in a signed multipart.
      		MimeMultipart outerMimeMultipart= new MimeMultipart("signed");
        
      		MimeBodyPart mbp1= new MimeBodyPart();
      		mbp1.setContent(m_mimeMultipart);
        
      		String multipartCT= m_mimeMultipart.getContentType();
      		String[] paraString= {"Report-Type"};
      		String[] paravalue= {"disposition-notification"};
      		multipartCT= insertContentTypeParameters(multipartCT, paraString, paravalue);
      		mbp1.setHeader("Content-Type", multipartCT);
        
      		//serialize the part to be signed
      		ByteArrayOutputStream baos= new ByteArrayOutputStream();
      		mbp1.writeTo(baos);
        
      		Data m_signedData= new Data();
      		m_signedData.setByteArray(baos.toByteArray());

      		SecurityProvider sec= ProviderFactory.getProviderImplementation();
        
      		// The provider picks the signing key from the channel, destination type and document,
      		// using the MIC algorithm requested by the inbound message.
      		SignatureGenerationResult result= sec.generateSignatureForAck(m_signedData, asDoc.channelID, asDoc.m_destType,bdo,asDoc.m_mdnMicAlg);
        
      		if (result != null)
      		{
      			// Generate a MultiPart with signature
      			byte[] m_signature= result.getSignature();
      			// The public certificate id -1 keeps SigningPublicCertId out of the routing
      			// headers, while the private key id from the result is passed on as
      			// SigningPrivateKeyId.
      			asDoc.m_signaturePublicCertId= -1;
      			asDoc.m_signaturePrivateKeyId= result.getSignatureCertId();
        
      			MimeBodyPart mpsig= null;
        
      			// AS1 carries the signature base64 encoded through a data source; AS2 and AS3
      			// carry the raw signature bytes with binary transfer encoding.
      			if (asDoc.m_asVersion == 1)
      			{
      				DataSource ds=
      				new BCGByteArrayDataSource(
      						m_signature,
      						"application/pkcs7-signature; name=smime.p7s");
        
      				DataHandler dh= new DataHandler(ds);
        
      				mpsig= new MimeBodyPart();
      				mpsig.setDataHandler(dh);
      				mpsig.addHeader("Content-Transfer-Encoding", "base64");
      				mpsig.addHeader("Content-Type", "application/pkcs7-signature; name=smime.p7s");
      			}
        
      			else
      			{
      				InternetHeaders ih= new InternetHeaders();
      				ih.addHeader("Content-Transfer-Encoding", "binary");
      				ih.addHeader("Content-Type", "application/pkcs7-signature; name=smime.p7s");
      				mpsig= new MimeBodyPart(ih, m_signature);
        
      			}
        
      			outerMimeMultipart.addBodyPart(mbp1);
      			outerMimeMultipart.addBodyPart(mpsig);
        
      			mimeMessage.setContent(outerMimeMultipart);
      			String contentType= outerMimeMultipart.getContentType();
        
      			// The multipart/signed content type gains protocol and micalg, the latter echoing
      			// the algorithm used for the signature.
      			String[] paramStr= {"protocol", "micalg"};
      			String[] valueStr= {"application/pkcs7-signature", asDoc.m_mdnMicAlg};
        
      			contentType= insertContentTypeParameters(contentType, paramStr, valueStr);
      			mimeMessage.setHeader("Content-Type", contentType);
      			signed = true;
        
      		}else{
      			logger.debug(sourceClass, "generateMDNMimeMessage", "Signature result is null");
      		}
      		
      	} 
      } catch(Exception e){
      	 logger.error(sourceClass, "generateMDNMimeMessage", "Signed MDN could not be generated",e);
      }//end of signature block
      
      // Unsigned path: the report multipart becomes the message body with
      // Report-Type=disposition-notification added to its content type.
      if(!signed){
      	//if signature generation was not successful we send the unsigned MDN
      	mimeMessage.setContent(m_mimeMultipart);
      	String contentType = insertContentTypeParameters(
      			m_mimeMultipart.getContentType(),
      			new String[] { "Report-Type" },
      			new String[] { "disposition-notification" });
      	mimeMessage.setHeader("Content-Type", contentType);	
      }
      return mimeMessage;
    }
    catch (Exception e)
    {
      logger.error(
        sourceClass,
        "generateMDNMimeMessage",
        "Exception while generating MDN",
        e);
      throw e;
    }
  }

  /**
   * Parses the content type, sets parameters[i] to parametervalues[i] for each index, and returns
   * the result with line breaks flattened; parametervalues must be at least as long as parameters.
   * For example, "multipart/report; boundary=X" with Report-Type gains ";
   * Report-Type=disposition-notification". Parse errors become a BcgException without an event
   * code.
   */
  private String insertContentTypeParameters(
    String contentTypeString,
    String[] parameters,
    String[] parametervalues)
    throws BcgException
  {
    try
    {
      ContentType contentType=
        new ContentType(contentTypeString);
      for (int i= 0; i < parameters.length; i++)
      {
        contentType.setParameter(parameters[i], parametervalues[i]);
      }
      return trimContentType(contentType.toString());
    }
    catch (Exception e)
    {
      logger.error(
        sourceClass,
        "insertContentTypeParameters",
        "Error while generationg contentType",
        e);
      throw new BcgException(
        "Error while generationg contentType",
        null,
        null,
        null);
    }
  }

  /**
   * ContentType.toString can fold long values across lines; replacing CR and LF with spaces keeps
   * the value usable in a single setHeader call. Null is returned unchanged.
   */
  private String trimContentType(String contentType)
  {
    if (contentType == null)
      return null;

    contentType= contentType.replace('\r', ' ');
    contentType= contentType.replace('\n', ' ');
    return contentType;
  }

  /**
   * Sets the AS identity, Message-ID, MIME, recipient, subject and date headers on the already
   * built message. AS1 messages get no AS-From or AS-To headers here.
   */
  private void addCommonHeaders(MimeMessage m_mimeMessage, ASDocBean asDoc) throws Exception
  {
    String sourceMethod= "addCommonHeaders";

    if(asDoc.m_asVersion==3){
            m_mimeMessage.setHeader("AS3-From", ASUtil.wrapIdentifier(asDoc.m_asFrom));
            m_mimeMessage.setHeader("AS3-To", ASUtil.wrapIdentifier(asDoc.m_asTo));
            m_mimeMessage.setHeader("AS3-Version", asDoc.m_as3Version);
    }
    else if(asDoc.m_asVersion==2){
            m_mimeMessage.setHeader("AS2-From", ASUtil.wrapIdentifier(asDoc.m_asFrom));
            m_mimeMessage.setHeader("AS2-To", ASUtil.wrapIdentifier(asDoc.m_asTo));
            m_mimeMessage.setHeader("AS2-Version", asDoc.m_as2Version);
    }

    if (asDoc.m_messageId != null)
    {
      String mid= ASUtil.formatMessageId(asDoc.m_messageId);
      m_mimeMessage.setHeader("Message-ID", mid);
    }

    if (asDoc.m_mimeVersion != null)
    {
      m_mimeMessage.setHeader("Mime-Version", asDoc.m_mimeVersion);
    }

    // The recipient address is skipped when null or when it is the literal text "null", and is
    // otherwise MIME-encoded so non-ASCII characters survive.
    if ((asDoc.m_recipientAddress != null)
      && !asDoc.m_recipientAddress.equalsIgnoreCase("null"))
    {
      String encodedRecipientAddress= MimeUtility.encodeText(asDoc.m_recipientAddress);
      m_mimeMessage.setHeader("Recipient-Address", encodedRecipientAddress);
    }

    if (asDoc.m_from != null)
    {
      m_mimeMessage.setHeader("From", asDoc.m_from);
    }

    // Without an explicit subject, the subject becomes the wrapped, encoded MDN receiver, a
    // semicolon, then the wrapped, encoded MDN sender.
    if (asDoc.m_subject != null)
    {
     String encodedSubject= MimeUtility.encodeText(asDoc.m_subject);
     m_mimeMessage.setSubject(encodedSubject);
    }
    else if ((asDoc.m_asFrom != null) && (asDoc.m_asTo != null))
    {
     String encodedASTo= MimeUtility.encodeText(asDoc.m_asTo);
     String encodedASFr= MimeUtility.encodeText(asDoc.m_asFrom);
     m_mimeMessage.setSubject(ASUtil.wrapIdentifier(encodedASTo) + ";" + ASUtil.wrapIdentifier(encodedASFr));
    }

    // The format is RFC 822 style with English day and month names, fixed to GMT regardless of the
    // server's zone or locale.
    Date date= new Date();
    //RFC822 style date in GMT
    DateFormat formater= new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    formater.setTimeZone(TimeZone.getTimeZone("GMT"));
    String ts= formater.format(date);

    // m_date only switches the header on; the value written is the current time formatted above,
    // not m_date itself.
    if (asDoc.m_date != null)
    {
      m_mimeMessage.setHeader("Date", ts);
    }

    if (asDoc.isAS1)
    { 
     m_mimeMessage.setHeader("Content-Transfer-Encoding", "base64");
    }
  }

  /**
   * Returns true if the message is an MDN false otherwise. This can be found out by comparing
   * the initBusId and the frBusinessId.
   */
  private boolean isMdn()
  {
    String sourceMethod= "isMdn";
    String initBusId= asMsgLog.getStHdrData().getInitBusId();
    String fromBusId= asMsgLog.getAsDetData().m_frBusinessId;
    boolean isMdn;

    if (fromBusId.equalsIgnoreCase(initBusId))
    {
      logger.debug(sourceClass, "isMdn", "Message is not an MDN");
      isMdn= false;
    }
    else
    {
      logger.debug(sourceClass, "isMdn", "Message is an MDN");
      isMdn= true;
    }
    return isMdn;
  }

  /**
   * Returns true if the inbound message is from the sponsor otherwise false. This is found by
   * checking the FrPartnerType attribute in the BDO, which is 1 for the sponsor.
   */
  private boolean isFromSponsor()
  {
    boolean isFromSponsor= true;
    String sourceMethod= "isFromSponsor";
    String frPartnerType=
      (String) bdo.getAttribute("FrPartnerType");

    if ((frPartnerType != null) && (frPartnerType.compareTo("1") == 0))
    {
      logger.debug(sourceClass, "isFromSponsor", "From partner is sponsor");
      isFromSponsor= true;
    }
    else
    {
      logger.debug(sourceClass, "isFromSponsor", "To partner is sponsor");
      isFromSponsor= false;
    }

    return isFromSponsor;
  }

  /**
   * Helper method for logging the BcgExcepiton.
   */
  private void logBcgException(
    String vuid,
    String mdnMessageID,
    Exception ex)
  {
    String sourceMethod= "logBcgException";
    if (ex instanceof BcgException)
    {
      BcgException be= (BcgException) ex;

      String thisClassName= ASMDNUtility.class.getName();
      VMSLog bcgLogger= new VMSLog(thisClassName);
      String eventCode= be.getEventCode();
      if (eventCode != null)
      {
        logger.debug(sourceClass, "logBcgException", "be.getEventCode()!= null");
        Message newMessage=
          new Message(
            eventCode,
            "In Process",
            "Warning");

        //business Ids in the original order
        newMessage.setValue(
          "BusinessId1",
          asMsgLog.getAsDetData().m_toBusinessId);
        newMessage.setValue(
          "BusinessId2",
          asMsgLog.getAsDetData().m_frBusinessId);
        newMessage.setValue(
          "BusinessDocumentId",
          vuid);
        newMessage.setValue(
          "ParentBusinessDocumentId",
          vuid);

        //Extract the IP address
        String hostIP= null;
        try
        {
          hostIP= InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException uhe)
        {
          // A failed local host lookup still logs the event, with a placeholder host address.
          hostIP= "Unknown Host";
        }

        newMessage.setValue("HostIPAddress", hostIP);
        newMessage.setValue(
          "FaultType",
          "3");
        newMessage.setValue("ArgumentString", be.getArgs());
        newMessage.setValue(
          "InitBusinessId",
          asMsgLog.getStHdrData().getInitBusId());

        newMessage.setValue("InitASMessageId", mdnMessageID);
        bcgLogger.log(sourceMethod, newMessage);
      }
    }
    else
    {
      logger.debug(
        sourceClass,
        "logBcgException",
        "Exception is not BcgException, so not logging");
    }
  }
  
    /**
     * Builds the routing headers that tell document processing how to send the MDN. Signing ids
     * other than -1 are added, AS1 MDNs get partner routing, and synchronous non-AS1 MDNs get
     * reply-on-connection headers. An expiry is added when fail_expired_signals is on.
     */
    private HashMap buildHeaders(ASDocBean asDoc, boolean isAS1, String vuidStr, String fromBusId, String toBusId)
    { 
      String sourceMethod= "buildHeaders";
      HashMap hdrs= new HashMap(10);
      
      String strChnId = bdo.getValue("ChannelId");
      String destType = bdo.getValue("ReceiverDestinationType");
      
      //flag to differentiate the MDN from regular messages
      hdrs.put("x-VC-bcg-generated", "true");
      
      hdrs.put("ReceiverDestinationType", destType);
      hdrs.put("ChannelId", strChnId);

      // Only ids different from -1 are passed on; the signing step sets the public id to -1, so a
      // signed MDN carries just the private key id.
      if(asDoc.m_signaturePublicCertId!=-1){
        hdrs.put("SigningPublicCertId",Integer.toString(asDoc.m_signaturePublicCertId));
      } 
      if(asDoc.m_signaturePrivateKeyId!=-1){
        hdrs.put("SigningPrivateKeyId" ,Integer.toString(asDoc.m_signaturePrivateKeyId));
      }
      logger.debug(sourceClass, 
                   "buildHeaders", 
                   "Mdn-to-cert>>> asDoc.m_signaturePublicCertId=" +
                   asDoc.m_signaturePublicCertId + "; asDoc.m_signaturePrivateKeyId=" + asDoc.m_signaturePrivateKeyId);

      if (isAS1)
      {
        hdrs.put("FromPackagingName", "AS");
        hdrs.put("PackageFromPartnerBusinessId", fromBusId);
        hdrs.put("PackageToPartnerBusinessId", toBusId);
      }
      else
      {
        // A synchronous MDN is returned as the HTTP response to the inbound request, identified by
        // the inbound VUID and response servlet URL, with status 200.
        if (!asMsgLog.getAsHdrData().m_isMdnAsync)
        {
          hdrs.put("ReplyToMessageId", asMsgLog.getAsDetData().m_inboundVuid);
          hdrs.put("ResponseURL", asMsgLog.getAsDetData().m_reponseServletUrl);
          hdrs.put("SyncResponse", "true");
          hdrs.put("ResponseStatus", "200");
          //prepare the header in the http content
          hdrs.put("HeadersInData", "1");
        }
        //AS3: the file name set on outbound MDNs starts with MDN_
        if(asMsgLog.getAsDetData().m_packagingName.equalsIgnoreCase("AS3")){
                logger.debug(sourceClass, "buildHeaders", "Out file name set for MDN.");
                hdrs.put("x-out-filename", "MDN_");
   	}
      }
      //get the tta for the original message; convert to millis; use to determine expiry time; add expiry time for mdn if fail_expired_signals is on
		  
      if(fail_expired_signals.equalsIgnoreCase("true"))
       {
         logger.debug(sourceClass, "buildHeaders", "Add the request docs TPA Expiry to the header");
         if (bdo.getAttribute("FRTimeToAcknowledge")!=null)
           {
            try
            {
             int asTTA = Integer.parseInt((String) bdo.getAttribute("FRTimeToAcknowledge"));
             long asTTAInMillis = asTTA * 60L * 1000;//convert to millis
             long tpaExpiryDate =  System.currentTimeMillis() + asTTAInMillis ; 
             logger.debug(sourceClass, "buildHeaders", " MDN Expiry Time is: "+new Timestamp(tpaExpiryDate));
             // Stored as a Long, unlike the string values elsewhere in the map; a parse failure is
             // logged and leaves the header out without failing the MDN.
             hdrs.put("TimeToAckExpiry", new java.lang.Long(tpaExpiryDate));
            }
            catch(Exception excp)
            {
             logger.error(sourceClass,"buildHeaders", "Error while calculating MDN Expiry time."+excp.getMessage());
      						logger.error(sourceClass, "buildHeaders", DebugMgr.getStackTrace(excp));
            }
          }
       } 

      return hdrs;

    }    
  
  /**
   * Borrows a DocumentProcessingImpl from the pool, adds the VUID, IP, timestamp, location and
   * size headers to bcgHDR in place, and returns the processor's return code, where 0 means the
   * document was accepted.
   */
  private int sendToDPI(String vuidStr, byte[] contentBytes, HashMap transportHDR,
      HashMap bcgHDR) throws Exception {
    String sourceMethod = "sendToDPI (byte[],HashMap,HashMap)";
      logger.debug(sourceMethod, sourceClass, "entry");
   

    //Get an instance of the DocumentProcessingImpl object.
     DocumentProcessingImpl docProcessor = PoolManager.getDPIInstance();
      
      //Variable to hold the return code.
      int returnValue = 0;
    
      //Variable to hold the size of the file.
      int fileSize = contentBytes.length; 
      int headerSize = 0;
      
      //Insert the VUID.
      if (vuidStr != null) {
        bcgHDR.put("VUID", vuidStr);   
      }
      
      //Insert the receiver's IP address in the hash map.
      if (ip!= null)
        bcgHDR.put("fromIP", ip);
      if (ip!= null)
        bcgHDR.put("receiverIP", ip);

      //Insert the time/date in milliseconds
      String timestamp = String.valueOf(new Date().getTime());   
      if (timestamp != null) {
        bcgHDR.put("timestamp", timestamp);
      }

        // persistPath is the directory chosen in generateMDN; called any other way it would still
        // be null.
        bcgHDR.put("DAELocation", persistPath);

      //Calulate the sizes 
      if (fileSize > 0) {
        bcgHDR.put("content-length", String.valueOf(fileSize));
        bcgHDR.put("MsgLengthIncHeaders", String.valueOf(fileSize + headerSize));
      }

      //Inroduce the document in the DPI.
      try {
        // The finally block returns the pooled instance even when process throws, so a failed
        // hand-over cannot leak it.
        returnValue = docProcessor.process(contentBytes, transportHDR, bcgHDR);
      } finally {
        //Return the pool object
        PoolManager.returnDPIInstance(docProcessor);
      }
    
      logger.debug(sourceMethod, sourceClass, "exit"); 
      return returnValue;
  } 
  
}
