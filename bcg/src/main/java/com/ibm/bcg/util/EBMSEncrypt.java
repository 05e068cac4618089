package com.ibm.bcg.util;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ListIterator;

import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;

import com.ibm.misc.BASE64Encoder;

public class EBMSEncrypt {

    public static final String Copyright = "Example Confidential OCO Source Materials 5724-L68, 5724-L69" +
            "(C) Copyright Example Corp. 2007 - All Rights Reserved." +
            "The source code for this program is not published or otherwise" +
            "divested of its trade secrets, irrespective of what has been" +
            "deposited with the U.S. Copyright Office.";

    private static final String sourceClass = EBMSEncrypt.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	//this the content type header to be attached to the content while using SMIME encryption.
    private final String SMIMECONTENTTYPE = "application/pkcs7-mime";

    /**
	 * Encrypts every attachment whose content type is listed in the
	 * encryption MIME constituent, using SMIME or XML encryption.
	 *
	 * @param vcDoc the business document
	 */

	public void doEncryption(BusinessDocument vcDoc) {
	    String sourceMethod =  "doEncryption";
        logger.entry(sourceClass, sourceMethod, "going to encrypt");
		String toPartnerID = vcDoc.getValue("ToPartnerId");

		ListIterator attachments = vcDoc.getAttachments();

		//local variables
		boolean smime = false;
		boolean xmlencryption = false;
		boolean isEncPresent = false;

		String fromPartnerName = null;
		String fromPartnerWebSite = null;
		String hubName = null;
				
		//get the encryption protocol from vcDoc
        //a missing or unsupported protocol fails the document
		String encProtocol = vcDoc.getValue("TObcg.ro.ebxml.ENCRYPTIONPROTOCOL");
		logger.debug(sourceClass, sourceMethod, "Encryption Protocol is " + encProtocol);
		String encConstituent = vcDoc.getValue("TObcg.ro.ebxml.ENCMIMECONSTITUENT");		
		String encAlg = vcDoc.getValue("TObcg.ro.ebxml.ENCRYPTIONALGORITHM");
		if(encProtocol != null && encProtocol.indexOf("SMIME") != -1)
		{
		    smime = true;
		}else
		{
		    if((encProtocol != null) && (encProtocol.indexOf("XMLENCRYPTION") != -1))
		    {
		    	xmlencryption = true;
		    }
			else
			{
				logger.error(sourceClass, sourceMethod, "Encryption protocol not supported " + encProtocol);
				vcDoc.setDocumentState("Failed");
				return;
	        }			
		}
		logger.debug(sourceClass, sourceMethod, "Encryption is required going to encrypt the message");
		while(attachments.hasNext())
		{
		    logger.debug(sourceClass, sourceMethod, "Some attachments exists");
		    AttachmentInterface attach = (AttachmentInterface)attachments.next();
		    
		    logger.debug(sourceClass, sourceMethod, "Need to do Encryption also");
		    String contentType = attach.getContentType();
            isEncPresent = EBMSSecurityUtil.isContentPresent(contentType, encConstituent);
  
            byte[] bfencData = null;
            MimeBodyPart mpenc = null;
			if(isEncPresent)
			{
			    vcDoc.addTempFile(attach.getFile().getAbsolutePath());
				logger.debug(sourceClass, sourceMethod, "going to encrypt the message");
				if(smime)
				{
					try {
                        /* reads the whole payload into memory */
					    bfencData = Util.readFile(attach.getFile());
					}catch (IOException e) {
					    String args = "Error while reading the file";
					    logger.error(sourceClass, sourceMethod, args,e.fillInStackTrace());
						vcDoc.setDocumentState("Failed");
						logEvent(vcDoc, "410025", "Error", args, e, sourceMethod);
						return;
					}
					try
					{
					    //get the content ID of the message
                        String contentId = attach.getURI();
						contentId = EBMSUtil.transformContentID(contentId);
						mpenc = doSMIMEEncryption(bfencData,toPartnerID,encAlg,contentId,attach.getContentType(),vcDoc);
                                				
					}catch (BcgException e1) {
					    String args = "Error while Encrypting the document"+ ": PKCS7 error";
						logger.error(sourceClass, sourceMethod, args,e1.fillInStackTrace());
						vcDoc.setDocumentState("Failed");
						String eventCode = e1.getEventCode();
						if (eventCode !=null){
							logEvent(vcDoc,eventCode, null, e1.getArgs(), e1, sourceMethod);
				         } else{
							logEvent(vcDoc,"240611", null, e1.getMessage(), e1, sourceMethod);
				         }
						return;
					}catch(MessagingException e1)
					{
                        String args =  "Messaing Exception while creating MimeBodyPart";
                        logger.error(sourceClass, sourceMethod, args,e1.fillInStackTrace());
                        vcDoc.setDocumentState("Failed");
                        logEvent(vcDoc, "410025", "Error", args, e1, sourceMethod);
						return;
					}
                    logger.debug(sourceClass, sourceMethod, "after doing encryption");                    
                    attach.setContentType(SMIMECONTENTTYPE);
                    attach.setDescription("smime-type:enveloped-data");                    

				}
				else if(xmlencryption)
				{					
					try
					{
					    String contentId = attach.getURI();
						contentId = EBMSUtil.transformContentID(contentId);
						mpenc = doXMLEncryption(attach.getFile(),toPartnerID,encAlg,contentId,attach.getContentType(),vcDoc.getValue("ReceiverDestinationType"), vcDoc.getValue("TObcg.ro.certsetidencryption"));
								logger.debug(sourceClass, sourceMethod, "after doing encryption");
                                
                                attach.setContentType("text/xml");
                                attach.setDescription("XMLEncryption");
					}catch(BcgException e)
					{
						//log the event and set the status to failed.
						logger.debug(sourceClass, sourceMethod, "Going to log event and failing the bdo");
						vcDoc.setDocumentState("Failed");
						logEvent(vcDoc, "240611", null, e.getMessage(), e, sourceMethod);
					}
				}
				//write the encrypted part to a .enc file next to the payload
				BufferedOutputStream fout = null;
				try {
                    File fenc = new File(attach.getFile().getAbsoluteFile()+".enc");
                    fout = new BufferedOutputStream(new FileOutputStream(fenc));
                    
					if(mpenc != null)
					{
						logger.debug(sourceClass, sourceMethod, "going to write the encrypted file to file system");
						mpenc.writeTo(fout);
                        attach.setFile(fenc);
					}
                    fout.close();
				} catch (IOException e) {
					logger.error(sourceClass,sourceMethod,"error in writing the file to filesystem",e.fillInStackTrace());
					vcDoc.setDocumentState("Failed");
				} catch (MessagingException e) {
					logger.error(sourceClass, sourceMethod, "Messaging Exception",e.fillInStackTrace());	
					vcDoc.setDocumentState("Failed");
				} finally {
					if (fout != null) {
						try {
							fout.close();
						} catch (IOException ce) {
							logger.error(sourceClass,sourceMethod,"error in writing the file to filesystem",ce.fillInStackTrace());
						}
					}
				}
				
                
			}			    
            
		  }
		
		logger.exit(sourceClass, sourceMethod,"Exiting");
		return ;
	}

	private MimeBodyPart doSMIMEEncryption(byte[] data,String toPartnerID,String encAlg, String contentID,String orgContentType,BusinessDocument doc)throws BcgException,MessagingException {	
	    String sourceMethod =  "doSMIMEEncryption"; 
        EncryptInfo encInfo = null;		
		PKCS7Util pkcsUtil = new PKCS7Util();
		int encAlgValue = -1;

		byte[] encData = null;
		//Output streams
        ByteArrayOutputStream baot = new ByteArrayOutputStream();
		//MIME body parts
		MimeBodyPart mpEnc;
		logger.entry(sourceClass, sourceMethod, "Input params are: toPartnerID " + toPartnerID + ": encAlgorithm"
                + encAlg + ":  contentID" + contentID);		
		
		/** determine the encryption algo to be applied;
		 * -1 if it is not specified or not recognised
		 */
		encAlgValue = mapEncryptionAlgo(encAlg);
		
		//doing PKCS.7 encryption.
		String certSetName = doc.getValue("TObcg.ro.certsetidencryption");
		String destType = doc.getValue("ReceiverDestinationType");
		logger.debug(sourceClass, sourceMethod, "Cert Name = " + certSetName + " destType = " + destType);
		encInfo = pkcsUtil.encryptBytesS(data, toPartnerID, encAlgValue, 0,certSetName, null);
		encData =  encInfo.getData();
				
		//headers of the encrypted body part
		InternetHeaders ih = new InternetHeaders();
			ContentType encct = new ContentType();
			encct.setPrimaryType("application");
			encct.setSubType("pkcs7-mime");
			
			encct.setParameter("smime-type","enveloped-data");
			encct.setParameter("name","smime.p7m");
			ih.addHeader("Content-ID", contentID); 
            ih.addHeader("Content-Type",encct.toString());
		
			ih.addHeader("Content-Transfer-Encoding", "base64");
			ih.addHeader("Content-Disposition","attachment; filename=smime.p7m");
			ih.addHeader("Content-Description","This is the Encrypted data");
			ih.addHeader("OriginalContentType",orgContentType);
			logger.debug(sourceClass,sourceMethod,"Added all the headers to the mime message");
			mpEnc = new MimeBodyPart(ih,new BASE64Encoder().encode(encData).getBytes());
		
			logger.exit(sourceClass,sourceMethod,"Closing the File output stream");
		return mpEnc;
	}

	/**	To map the EBMS_ENCRYPTALGORITHM value to the PKCS7Util encryption algorithm.
	 * @param encAlg This parameter is the EBMS_EncryptionAlgorithm value
	 * @return int This method returns an interger value represinting the encryption algorith defined in PKCS7Util
	 */
	private int mapEncryptionAlgo(String encAlg)
	{
	    String sourceMethod = "mapEncryptionAlgo";
        int encAlgvalue =-1 ; 
        logger.entry(sourceClass, sourceMethod,"Encryption Algorithm is "+ encAlg);

		// no algorithm specified: -1 is returned
		if(encAlg == null)
		{
		    return encAlgvalue;
		}
		
		String encAlgName = encAlg;
		
		// getting the substring after the last "." in the Algorithm name
		int iLastDot=0; 
		iLastDot = encAlg.lastIndexOf(".");
		try
		{
		    encAlgName = encAlg.substring(iLastDot+1);
			logger.debug(sourceClass, sourceMethod,"Encryption algo name: " + encAlgName);
		}catch(IndexOutOfBoundsException ioe) {
			logger.error(sourceClass, sourceMethod, "Encryption algo name cannot be determined.");
		}
		if (encAlgName.startsWith("DESEDE") || encAlgName.startsWith("3DES")) { //$NON-NLS-1$ //$NON-NLS-2$
		    encAlgvalue = 2;		
		    logger.debug(sourceClass, sourceMethod,"Encryption algorithm is set to ENCRYPT_ALG_3DES");
		}else if (encAlgName.startsWith("DES")) { //$NON-NLS-1$
		    encAlgvalue = 1;
		    logger.debug(sourceClass, sourceMethod,"Encryption algorithm is set to ENCRYPT_ALG_DES");		    
		}else if (encAlgName.startsWith("RC2")) { //$NON-NLS-1$
		    encAlgvalue = 3;
		    logger.debug(sourceClass, sourceMethod,"Encryption algorithm is set to ENCRYPT_ALG_RC2");
		}else if(encAlgName.startsWith("AES")){
			encAlgvalue = 4;
			logger.debug(sourceClass, sourceMethod,"Encryption algorithm is set to ENCRYPT_ALG_AES");
		}
		// a value still -1 means the algorithm was not recognised
		logger.exit(sourceClass, sourceMethod,"Encryption Algorithm Value is "+ encAlgvalue);
		return encAlgvalue;
	}
	
	/**
	 * @param location file holding the payload
	 * @param toPartnerID
	 * @param encAlg
	 * @param contentID
	 * @param orgContentType
	 * @param destType
	 * @param certificateSetName
	 * @return the body part with the encrypted XML
	 * @throws BcgException
	 */
	private MimeBodyPart doXMLEncryption(File location,String toPartnerID,String encAlg, String contentID,String orgContentType, String destType, String certificateSetName) throws BcgException {
	    String sourceMethod = "doXMLEncryption";
        MimeBodyPart mpbp = null;
        ByteArrayOutputStream baot = null;
		logger.entry(sourceClass, sourceMethod,"Payload to be encrypted is"+contentID);
		try{
			logger.entry(sourceClass,sourceMethod,"Input params are: toPartnerID "+toPartnerID+": encAlgorithm"+encAlg+":  contentID"+contentID);		
			BCGXMLEncryption xmlenc = new BCGXMLEncryption(location);
			baot = xmlenc.encryptMessage(toPartnerID,null,null,null,encAlg,destType, certificateSetName);						
		}catch(BcgException e)
		{
				throw e;
		}
	
		//headers
		InternetHeaders ih = new InternetHeaders();
			ContentType encct = new ContentType();
			encct.setPrimaryType("text");
			encct.setSubType("xml");
			ih.addHeader("Content-Type",encct.toString());
			ih.addHeader("Content-ID",contentID);
			ih.addHeader("Content-Description","This is the Encrypted data");
			ih.addHeader("OriginalContentType",orgContentType);
			logger.debug(sourceClass,sourceMethod,"Added all the headers to the mime message");
			//creating mime body part using the byte array off encrypted content
			MimeBodyPart mpEnc = null;
			
			try
			{
				mpEnc = new MimeBodyPart(ih,baot.toByteArray());
			}catch(MessagingException e1)
			{
			    logger.error(sourceClass, sourceMethod,"Messaging Exception while creating Mime Body Part"+e1.fillInStackTrace());
				throw new BcgException("Messaging Exception while creating Mime Body Part for XML encrypted data",null,null,null);

			}
			logger.exit(sourceClass, sourceMethod,"--Exiting");
			return mpEnc;		
	
	}

    /**
     * Adds an event with the given code to the business document.
     *	
     * @param vcDoc The business document
     * @param eventCode  the event code - unique
     * @param faultType {see BCGDK}
     * @param args  any arguments
     * @param t For exceptions
     * @param sourceMethod  the method name from where you are logging 
     */
    private void logEvent(BusinessDocument vcDoc, String eventCode, String faultType, String args, Throwable t, String sourceMethod) {
        String[] logArgs = { args };
        EventInfo enf = new EventInfo(eventCode, vcDoc.getVUID(), vcDoc.getDocumentParentUUID(), logArgs );
        vcDoc.addEvents(new EventInfo[] { enf });
    }
}
