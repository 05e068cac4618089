/*
 * Turns an outbound document into an ebMS message file and records what reliable delivery needs.
 * process first builds the SOAP envelope through EBMSSoapMessage. For business documents it then
 * optionally compresses, signs and encrypts through EBMSCompress, EBMSSign and EBMSEncrypt, and
 * writes the SOAP part and the payloads as one multipart/related MIME file with its own leading
 * header block. The document state doubles as the error channel: most failing steps set it to
 * Failed, and later steps read it to skip work or to set the Conversation Failed status. Business
 * documents then get a reliable-messaging row from a stored procedure, and business responses take
 * the parent's response URL for a synchronous reply.
 */
package com.ibm.bcg.ebms.pkg;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.EBMSSoapMessage;
import com.ibm.bcg.server.RtrAttachment;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.EBMSCompress;
import com.ibm.bcg.util.EBMSEncrypt;
import com.ibm.bcg.util.EBMSSign;
import com.ibm.bcg.util.EBMSUtil;
import com.ibm.bcg.util.MimeDataSourceImpl;
import com.ibm.bcg.util.Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * Packaging encapsulates the ebMS headers (definition) and also forms the business data. The Packaging
 * refers to the mime package of soap, business document
 */
public class EBMSPackaging implements BusinessProcessInterface {
	public static final String Copyright = "Acme Confidential OCO Source Materials 5724-L68, 5724-L69" +
	"(C) Copyright Acme Corp. 2007 - All Rights Reserved." +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office.";

	private static final String sourceClass = EBMSPackaging.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

    
	private final String RM_STOREPROC_I = "BP_RM_STATE_HDRI_AH2";
	private final String RM_STOREPROC_U = "BP_RM_STATE_HDRU_AH1";
	/**
	 * Content types that mark an attachment file as already holding a complete MIME body part;
	 * such files are parsed back as parts rather than wrapped in a new one.
	 */
	private final String SMIMECONTENTTYPE ="application/pkcs7-mime";
	private final String COMPRESSCONTENTTYPE = "application/gzip";
	/**
	 * Router settings; stays null when loading fails in the constructor, and writeMessageToFile
	 * then falls back to a 20 MB limit.
	 */
	RouterProperty rp = null;
	
	
	public EBMSPackaging() {
		super();
    	String sourceMethod = "EBMSPackaging";
    	
	    // A load failure is only logged so the packager can still be built; later code checks rp
	    // for null.
	    try {
			rp = RouterProperty.getInstance();
		} catch (Exception ioe) {
			logger.debug(sourceClass, sourceMethod, "Unable to load properties file!!");
		}

	}

	/**
	 * Packages the document into an ebMS mime message
	 * @param vcDoc businessDocument
	 * @param transConn database connection
	 * @return Returns the BusinessDocument 
	 */
	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)

{
	    // Every path hands back the same vcDoc, and callers learn the outcome from its state and
	    // from values such as NextStatus and OutboundTransportHeaders; the checked exceptions met
	    // along the way are caught and logged here.
	    String sourceMethod = "process";
	    
	    Vector payloadList = null;
	    byte[] soapMessage = null;

	    logger.entry(sourceClass, sourceMethod, "Entering");
        boolean isSignReqd = false;

        // A null document is logged and returned as null; nothing else runs.
        if(vcDoc == null) {
        	logger.error(sourceClass, sourceMethod, "Business Document is null");
        	return vcDoc;
        }
        
        // If this document is for sync reply in case of business document
        checkForSync(vcDoc);
        
        // Check for the type of document
	    String docType = vcDoc.getValue("GlobalBusinessActionCode");
        
	    // The comparison ignores case, and null or any action code other than the six control
	    // messages counts as a business document. This flag gates the payload attachment,
	    // compression, encryption, payload parts and RM logging.
	    boolean isBusinessDoc = isBusinessDocument(docType);
        
        logger.debug(sourceClass, sourceMethod, "Document type is"+docType);
        

        // Creating the Ping Message here
		if("Ping".equalsIgnoreCase(docType)){
        	logger.debug(sourceClass, sourceMethod, "Going to generate a Ping messgae for Ping message");
            
			// For a Ping the SOAP envelope is written over the document file itself; a write
			// failure returns at once and leaves the document state unchanged, so none of the
			// later steps run.
			EBMSSoapMessage pingMsg = new EBMSSoapMessage(vcDoc);
			byte[] pingByte = null;
			
			try{
				pingByte = pingMsg.createSoapMessage();
			    Util.writeFile(vcDoc.getDocument(), pingByte);
	        }
			catch(Exception e1)
			{ 
				logger.error(sourceClass, sourceMethod, "Error in writing file to filesystem", e1.fillInStackTrace());	
				
				return vcDoc;	
			}
	    	logger.debug(sourceClass, sourceMethod, "Ping Message generated successfully");
		}
				
		//Creating the status Request Message here
		if("StatusRequest".equalsIgnoreCase(docType)){
        	logger.debug(sourceClass, sourceMethod, "Going to generate a Soap messgae for StatusRequest message");
            
			// Handled like Ping: the envelope overwrites the document file, and a write failure
			// returns at once with the state unchanged.
			EBMSSoapMessage soapMsg = new EBMSSoapMessage(vcDoc);
			byte[] soapbyte = null;
			
			try{
				soapbyte = soapMsg.createSoapMessage();
			    Util.writeFile(vcDoc.getDocument(), soapbyte);
	        }
			catch(Exception e1)
			{ 
				logger.error(sourceClass, sourceMethod, "Error in writing file to filesystem", e1.fillInStackTrace());	
				
				return vcDoc;	
			}
	    	logger.debug(sourceClass, sourceMethod, "Status Request Message generated successfully");
		}
			
		// If it is a business document then get all the parameter from the BDO and generate the soap message properly
	    if(isBusinessDoc){
	    	// populate the attachment list from BDO document type
	    	if(vcDoc.getDocument() != null){
	    		
	    		logger.debug(sourceClass, sourceMethod, "Some document is present on BDO");
	    		
	    		// The BDO's own file becomes the first payload, with its MIME metadata taken from
	    		// document values; the SOAP envelope then takes over the document slot below.
	    		RtrAttachment attach = new RtrAttachment();
	    		
	    		attach.setFile(vcDoc.getDocument());
	    		
	    		// use the Content-Type value if it is set, else the content type of the document
		    	vcDoc.getValue("FromProtocolName");
							    	
		    	// An explicit Content-Type value wins over the document's own content type.
		    	if(vcDoc.getValue("Content-Type")!=null)
					attach.setContentType(vcDoc.getValue("Content-Type"));
		    	else
		    		attach.setContentType(vcDoc.getContentType());
		    	
	    		attach.setURI(vcDoc.getValue("Content-ID"));
	    		attach.setEncoding(vcDoc.getValue("encoding"));
	    		attach.setRole(vcDoc.getValue("TempPayloadRole"));
	    		attach.setRoleSchema(vcDoc.getValue("TempPayloadSchema"));
	    		attach.setRoleSchemaVersion(vcDoc.getValue("TempPayloadSchemaVersion"));
	    		attach.setDescription(vcDoc.getValue("Tempdescription"));
	    		
	    		// add as the first attachment
	    		vcDoc.addFirstAttachment(attach);	    		
	    	}
	    	// The document will store the location of the soap message
	    	//  and store it in the the parent directory of the location of the attachment
	    	vcDoc.setDocument(new File(vcDoc.getLocation().getParent(), vcDoc.getVUID()+".ebmssoap"));
	    	// From here on getDocument points at <VUID>.ebmssoap beside the original location, for
	    	// example <dir>/ABC.ebmssoap for VUID ABC; writeMessageToFile later overwrites that
	    	// same file with the full MIME message.
	    	logger.debug(sourceClass, sourceMethod, "location of Soap message is"+ vcDoc.getDocument().getAbsolutePath());
	        
	    	/*
	    	 * Creating the outbound Message here itself
	    	 */
	    	
	        EBMSSoapMessage message = new EBMSSoapMessage(vcDoc);
	        soapMessage = null;
	        // A failed envelope sets the state to Failed and queues event 210007. The Failed state
	        // then blocks signing, compression, encryption and the SOAP part below.
	        try{
	        	soapMessage = message.createSoapMessage();
	        	
	        	/*
	        	 * Writing the Soap Message back to File System
	        	 */
	        	Util.writeFile(vcDoc.getDocument(), soapMessage);
	        }
	        catch(Exception e1){	        	
	        	logger.error(sourceClass, sourceMethod, "unable to create soapMessage", e1.fillInStackTrace());
	        	vcDoc.setDocumentState("Failed");
	        	String args = "Failed to create the Soap Message" + e1.getMessage();
	        	logEvent( vcDoc, "210007", "Error", args, e1, sourceMethod);
	        }	        	
	    }
   	
    	logger.debug(sourceClass, sourceMethod, "DSIG value is "+ vcDoc.getValue("TODigitalSignatureRequired"));
    	logger.debug(sourceClass, sourceMethod, "ACK Signature Requested is "+ vcDoc.getValue("signed"));
		
        // Either the partner's signature flag or a signed-ack request turns signing on. A failed
        // document or a MessageError is never signed.
        if((("y".equalsIgnoreCase(vcDoc.getValue("TODigitalSignatureRequired"))) || "true".equalsIgnoreCase(vcDoc.getValue("signed"))) 
    	&& (!("Failed".equals(vcDoc.getDocumentState())) )  && (!"MessageError".equalsIgnoreCase(docType)))
        {
    		   isSignReqd = true;
    	}
    	 
    	logger.debug(sourceClass, sourceMethod, "Signature is required" + isSignReqd);
    	 
        String compressReqd  = vcDoc.getValue("TObcg.ro.ebxml.COMPRESSIONREQUIRED");
    	 boolean isCompressed = false;
    	 boolean isEncryption = false;
    	 
    	 // This iterator is taken before compression and signing run, and the gzip rewrite loop
    	 // below reuses it.
    	 ListIterator attachments = vcDoc.getAttachments();
    	 logger.debug(sourceClass, sourceMethod, "attachment is not null" + (attachments != null));
    	
    	 // Compression and encryption only apply to business documents that are not Failed and
    	 // have at least one attachment. The y checks ignore case, so Y enables them too.
    	 if( "y".equalsIgnoreCase(compressReqd) && isBusinessDoc && !vcDoc.getDocumentState().equals("Failed") && attachments != null && attachments.hasNext()){
             logger.debug(sourceClass, sourceMethod, "Compression is Required");
    		 isCompressed = true;	    			
    	 }
    	 
    	 if(!vcDoc.getDocumentState().equals("Failed") && "y".equalsIgnoreCase(vcDoc.getValue("TObcg.ro.ebxml.ENCRYPTIONREQUIRED")) && isBusinessDoc && attachments != null && attachments.hasNext()) {
             logger.debug(sourceClass, sourceMethod, "Encryption is Required"); 
    		 isEncryption = true;
    	 }
    	
    	 
    	 //signing before the compressing.
    	 boolean signBeforeCompress = false;
    	 if(signBeforeCompress) {
    		 logger.debug(sourceClass, sourceMethod, "Signature is required before compression");
    		 if(isSignReqd) {
    			 new EBMSSign().signMessage(vcDoc);
    		 }
    		 if(isCompressed) {
    			 new EBMSCompress().compress(vcDoc);
             }
             //TODO: compression after signing
             //TODO: encryption after signing.
    	 } else { //compressing before the signing
    		 
    		 // The order here is compress, then sign, then wrap each gzip attachment as a MIME
    		 // part; encryption follows after this block.
    		 logger.debug(sourceClass, sourceMethod, "if required, compression will be done before signing");
    		 // * compress the document if it is required
         	// * and then sign the message
         	 
	   	     if(isCompressed) {
	   			new EBMSCompress().compress(vcDoc);
	        }
	    
	        // perform signature on the document
	        if(isSignReqd) {
				new EBMSSign().signMessage(vcDoc);
			}
	    
	        // if message is compressed then need to create mime message
	    
	        if(isCompressed) {

	        logger.debug(sourceClass, sourceMethod, "going to create mime bosy part for compressed data ");
				/* iterate all of the attachments and create a mime body part
				 * for each compressed one
				 */				
				AttachmentInterface compAttach = null;
				// Only attachments whose content type contains application/gzip are rewritten; the
				// others pass through untouched.
				while (attachments.hasNext()) {
				    logger.debug(sourceClass, sourceMethod, "found some attachments ");
					    compAttach = (AttachmentInterface)attachments.next();
						
						String orgContentType = null;
						MimeBodyPart mpCompress = null;						
						String compressedAttachContentType = compAttach.getContentType();
						if (compressedAttachContentType.indexOf(COMPRESSCONTENTTYPE) != -1) {
							    // The text before the first semicolon is kept as
							    // OriginalContentType. For a content type of
							    // text/xml;application/gzip it is text/xml, and with no semicolon
							    // it stays null.
							    int endIndex = compressedAttachContentType.indexOf(';');
							    if(endIndex != -1){
							    	orgContentType = compressedAttachContentType.substring(0,endIndex);
							    }
																		    
							    // set the compressed message content type to "application/gzip"
							    compAttach.setContentType(COMPRESSCONTENTTYPE);

							    FileOutputStream fout = null;
							    try {
							    	String contentId = compAttach.getURI();
							    	contentId = EBMSUtil.transformContentID(contentId);
							    	
									// The whole compressed file is read into memory. The file is
									// then replaced in place by a body part carrying these headers
									// plus that data, so it now holds a MIME part rather than raw
									// gzip bytes.
									byte[] data = Util.readFile(compAttach.getFile());
								    logger.debug(sourceClass, sourceMethod, "Size of data before compressing is "+data.length);							    								    
								    // set all the headers
								    InternetHeaders ih = new InternetHeaders ();
								    // Content-Type is built explicitly as application/gzip, and
								    // Content-ID is the attachment URI after transformContentID.
								    ContentType comct = new ContentType ();
								    comct.setPrimaryType("application");
								    comct.setSubType("gzip");
								    ih.addHeader ("Content-ID", contentId);
								    ih.addHeader ("Content-Type", comct.toString ());								
				                    ih.addHeader ("Content-Description", "This is the compressed data");
				                    ih.addHeader ("OriginalContentType", orgContentType);
								    
				                    logger.debug(sourceClass, sourceMethod, "Added all the headers to the mime message");	
								    
				                    // form a mime body part
				                    mpCompress = new MimeBodyPart(ih,data);										                    
				                    
				                    // write the compressed message body part to the file directly
				                    fout = new FileOutputStream(compAttach.getFile());
				                    mpCompress.writeTo(fout);
								    
				                    logger.debug(sourceClass, sourceMethod, "written the data to fileoutput stream");
	
								    
								} catch (IOException e1) {
										// A read or MIME error marks the document Failed, but the
										// loop still goes on to the next attachment.
										logger.error(sourceClass, sourceMethod, "unable to read the compressed data", e1.fillInStackTrace());
										e1.printStackTrace();
										vcDoc.setDocumentState("Failed");
							    } catch (MessagingException e) {
								    logger.error(sourceClass, sourceMethod, "Messaging Exception ", e.fillInStackTrace());
								    vcDoc.setDocumentState("Failed");
		
							    }
								finally
								{
									if(fout!=null)
									{
										try
										{
											fout.close();
										}
										catch (IOException e2) {
											logger.error(sourceClass, sourceMethod, "unable to close output stream "+e2.getMessage());
										}
									}
								}
							    
						} // contentType     		 
		    		
				}    
	        } // end of compressed message parts
    	 }
    	// End of Compression
    
         logger.debug(sourceClass, sourceMethod, "BDO is"+ vcDoc.toString());        
         
        // * do the encryption if it is required
        
        if(isEncryption) {
        	logger.debug(sourceClass, sourceMethod, "Encryption is also required: going to encrypt it");
        	// Encryption runs after compression and signing, so it sees the document as those
        	// steps left it.
        	EBMSEncrypt encrypt = new EBMSEncrypt();
        	
			encrypt.doEncryption(vcDoc);
             logger.debug(sourceClass, sourceMethod, "BDO after encryption is"+vcDoc.toString());         

        }
        // now lets package the data in one file
        MimeBodyPart mpSoapmsg  = null;											
        String contentType = null;;
        String contentID = null;
        // mmp collects the SOAP part first and then each payload. partsSize adds up their sizes so
        // writeMessageToFile can choose between memory and a temporary file.
        MimeMultipart mmp = new MimeMultipart();
        
        long partsSize = 0;
        
        // A failed document gets no SOAP part, but the payload parts and the file write below
        // still run.
        if(!vcDoc.getDocumentState().equals("Failed")){
        	
        	// * writing the soap message
             logger.debug(sourceClass, sourceMethod, "Going to add Soapmessage to Mime Message");
            
            // The SOAP part's Content-ID records which steps ran. A compressed and signed message
            // with FromIPAddress h gets <ebmsCompressedSignedSoapPayload@h>; with no FromIPAddress
            // a fixed default host is used.
            StringBuffer sb = new StringBuffer("<ebms");
            mpSoapmsg = null;
            InternetHeaders ih = new InternetHeaders ();
            ContentType comct = new ContentType ();
            	
            /* first get the IP address of the partner
             * this will uniquely identity the soap-message
             */
             String frPartnerAddr = vcDoc.getValue("FromIPAddress");
             
			if(isCompressed){
			   sb.append("Compressed");
			}
			if(isSignReqd) {
				sb.append("Signed");
			}
			if(isEncryption){
				sb.append("Encrypted");
			}
			sb.append("SoapPayload@");
			if(frPartnerAddr!=null) {
			   sb.append(frPartnerAddr);
			} else {
			  sb.append("gateway.example");
			}
			sb.append(">"); 
                
	        logger.debug(sourceClass, sourceMethod, "Content type for Soap message is "+sb.toString());
	
	                byte[] soapBytes = null; 
	                try{
	                	// The envelope written earlier is read back from the document file and
	                	// wrapped as a text/xml part with charset UTF-8.
	                	soapBytes = Util.readFile(vcDoc.getDocument());		                    
	
		                // * the mime message will be of type text/xml
	                	comct.setPrimaryType("text");
		    			comct.setSubType("xml");
		    			comct.setParameter("charset", "UTF-8");
	    			    ih.addHeader ("Content-Type", comct.toString ());
		    			ih.addHeader ("Content-ID", sb.toString());
		    			
		    			mpSoapmsg = new MimeBodyPart(ih, soapBytes);
		    			mmp.addBodyPart(mpSoapmsg);
 
		    			// The part's content size is added to the running total.
		    			partsSize += mpSoapmsg.getSize();
	                
	                }
		             catch(IOException e){
		    			String args = "Unable to read the SoapMessage from File System";
		    			logger.error(sourceClass, sourceMethod, args, e.fillInStackTrace());
		    			vcDoc.setDocumentState("Failed");
		    		}
		    		 catch (MessagingException e) {
		    		    String args = "Unable to create MimeMessage for the Soap message";
		    			logger.error(sourceClass, sourceMethod, args, e.fillInStackTrace());
		    			vcDoc.setDocumentState("Failed");
		    		 }
                
            } // end of soap message
   
    	// add the payloads of a business document as further body parts
        ListIterator payloads = vcDoc.getAttachments();
        // A fresh iterator is needed because the compression loop may have consumed the earlier
        // one.
        if(isBusinessDoc && payloads != null) {
        	// Each generated file is registered as a temp file: the SOAP/MIME file and each
        	// attachment file other than the original business file the BDO came with.
        	vcDoc.addTempFile(vcDoc.getDocument().getAbsolutePath());	// keep track of complete file as well
        	logger.debug(sourceClass, sourceMethod, "going to create a mime message");
        	String orgFileAbsPath = vcDoc.getOriginalFile().getAbsolutePath();
        	while(payloads.hasNext()) {
	
        		AttachmentInterface attach = (AttachmentInterface)payloads.next();
        		if(!orgFileAbsPath.equals(attach.getFile().getAbsolutePath()))
							vcDoc.addTempFile(attach.getFile().getAbsolutePath());
	
        		contentID = attach.getURI();
        		// The same transformContentID is used as in the gzip rewrite, so both paths give
        		// Content-IDs in the same form.
        		contentID = EBMSUtil.transformContentID(contentID);
	
        		contentType = attach.getContentType();
	
        		// content will be the stream of bytes
        		byte[] data = null;
	                String desc = attach.getDescription();
	                // The file length is counted, not the encoded part size, so the total only
	                // estimates the final size.
	                partsSize += attach.getFile().length();
	                
	                MimeBodyPart mbp = null;
	                // S/MIME and gzip payloads, and any payload whose description is
	                // XMLEncryption, already hold a full MIME part in their files, so they are
	                // parsed as they are. Any other payload is streamed from its file through a
	                // DataHandler, with its Content-ID and Content-Type set.
	                if(contentType.equals(SMIMECONTENTTYPE) || contentType.equals(COMPRESSCONTENTTYPE) || "XMLEncryption".equalsIgnoreCase(desc) ) {
	                	// this data is already in the mime format so no need to
	                	// create a new body part
	                	// simply get the mime body part and add it directly
	                	logger.debug(sourceClass, sourceMethod, "data is either encrypted or compressed or both");
	                	FileInputStream fin = null;
	                	try {                 	  
		                    fin = new FileInputStream(attach.getFile().getAbsolutePath());
		                    mbp = new MimeBodyPart(fin);		                    
		                    fin.close();
		                    
	                	} catch (FileNotFoundException e1) {
	                		logger.error(sourceClass, sourceMethod, "FileNotFoundException ", e1.fillInStackTrace());
	                    	vcDoc.setDocumentState("Failed");            		
	                	} catch (MessagingException e) {
	                		logger.error(sourceClass, sourceMethod, "MessagingException ", e.fillInStackTrace());	 
	                    	vcDoc.setDocumentState("Failed");
	
	                	} catch (IOException e) {
	                		logger.error(sourceClass, sourceMethod, "IOException ", e.fillInStackTrace());
	                    	vcDoc.setDocumentState("Failed");
	                	} finally {
	                		if (fin != null) {
	                			try {
	                				fin.close();
	                			} catch (IOException e2) {
	                				logger.error(sourceClass, sourceMethod, "unable to close input stream "+e2.getMessage());
	                			}
	                		}
	                	}
	                  
	                } else {
	                	logger.debug(sourceClass, sourceMethod, "data is neither encrypted nor compressed");
	
	                	try {
	                		mbp = new MimeBodyPart();
	                
	                		// using the DataSourceInterface to wrap
	                		// the attachment into DataSource
	                		DataSource dsi = new MimeDataSourceImpl(attach.getFile(), contentType);
	                
	                		DataHandler dh = new DataHandler(dsi);
	                		mbp.setDataHandler(dh);
	                    
	                		if(contentID != null) mbp.setContentID(contentID);
	                		// Content-Type is taken back from the data source rather than from the
	                		// raw attachment value.
	                		if(contentType != null) mbp.setHeader("Content-Type", dsi.getContentType());
	                
	                	}
	                	catch (MessagingException e) {
	                		logger.error(sourceClass, sourceMethod, "MessagingException ", e.fillInStackTrace());
	                		vcDoc.setDocumentState("Failed");
	                	}
	                }
	                try {
	                	// mbp stays null when building the part failed, so that payload is left
	                	// out and the state is already Failed.
	                	if(mbp != null) mmp.addBodyPart(mbp);
	                }
	                catch (MessagingException e) {
	                	logger.error(sourceClass, sourceMethod, "MessagingException ", e.fillInStackTrace());
	                	vcDoc.setDocumentState("Failed");
	                }
	                
        	}
        
        }
	
        // The MIME file is written even for a failed document; the transport headers are filled in
        // only when the write succeeds.
        try {
        	
        	logger.debug(sourceClass, sourceMethod, "Setting the Content-Type as multipart/related");
        	
                
	    	// * now form the one single mime message
			writeMessageToFile(mmp, vcDoc.getDocument(), partsSize);
					
			// Existing OutboundTransportHeaders are kept and extended with the ebXML SOAPAction,
			// the output file name and the partner details.
			HashMap headers = (HashMap)vcDoc.getObject("OutboundTransportHeaders");
			if(headers == null) headers = new HashMap();					
			headers.put("SOAPAction", "\"ebXML\"");
			headers.put("x-aux-in-file-name", vcDoc.getValue("x-out-filename"));
			
			
			/* The ResponseURL is set only if it is present on the document
			 */
			if(vcDoc.getValue("ResponseURL")!= null)
				headers.put("ResponseURL", vcDoc.getValue("ResponseURL"));
							
			headers.put("FromIPAddress", vcDoc.getValue("FromIPAddress"));
			headers.put("SendingPartnerId", vcDoc.getValue("FromPartnerBusinessId"));
			headers.put("ReceivingPartnerId", vcDoc.getValue("ToPartnerBusinessId"));
				
		    	
			vcDoc.setValue("OutboundTransportHeaders",headers);

        	
        }catch (FileNotFoundException e) {
        	logger.error(sourceClass, sourceMethod, "FileNotFoundException ", e.fillInStackTrace());
        	vcDoc.setDocumentState("Failed");            		
    	} catch (IOException e) {
    		logger.error(sourceClass, sourceMethod, "IOException ", e.fillInStackTrace());	 
        	vcDoc.setDocumentState("Failed");
        	
    	} catch (MessagingException e) {
    		logger.error(sourceClass, sourceMethod, "MessagingException ", e.fillInStackTrace());
        	vcDoc.setDocumentState("Failed");
        }

		// Reliable messaging is only logged for business documents whose
		// acknowledgement request is not set as NEVER
		String ackReq = vcDoc.getValue("TObcg.ro.ebxml.ACKREQUESTED");
		// A missing ACKREQUESTED value also skips the RM row. Non-business documents reach none of
		// these branches, so their NextStatus is left alone unless they failed.
		if(!vcDoc.getDocumentState().equals("Failed") && isBusinessDoc  && ackReq != null && ackReq.indexOf("NEVER")==-1) 
		{

		/*
		 * Now Log the Reliable Messaging attributes in the database
		 */

			logger.debug(sourceClass, sourceMethod, "Going to log ReliableMessaging Attributes");
			
			// Only the text true, in any case, marks a reintroduction. The update then records one
			// retry and does not call setNextStatus.
			String reintro = vcDoc.getValue("DocReintroduced");
			if(reintro != null && reintro.equalsIgnoreCase("true"))
			{
				/* Document is reintroduced, so update the RM tables
				 */			
				logger.debug(sourceClass, sourceMethod, "Document is reintroduced: going to update the RM tables");
				logReliableMessagingAttributes(vcDoc, RM_STOREPROC_U, transConn, true);
			} else
			{
				// Set the NextStatus for the tracking
				setNextStatus(vcDoc);
				
				logger.debug(sourceClass, sourceMethod, "Going to insert into RM table");
				logReliableMessagingAttributes(vcDoc, RM_STOREPROC_I, transConn, false);
			}
		
		} else if(isBusinessDoc)
		{
			// Set the NextStatus for the tracking
			setNextStatus(vcDoc);
		}
		
		// Failed overrides whatever setNextStatus chose, including a failure raised while the RM
		// row was being logged.
		if(vcDoc.getDocumentState().equals("Failed")) {
			logger.debug(sourceClass, sourceMethod, "document failed so updating the status code");
			vcDoc.setValue("NextStatus", "Conversation Failed");
		}
		
		// If processed document is a business response then send it directly
		String parentMessageId = vcDoc.getValue("BusinessResponseParentId");
		// BusinessResponseParentId marks a business response. syncBusResp runs even when the
		// document has failed.
		if(parentMessageId != null)
		{
			logger.debug(sourceClass, sourceMethod, " This is a business response ");
			syncBusResp(vcDoc, parentMessageId, transConn);
		}
		
		logger.exit(sourceClass, sourceMethod, "Exiting: BDO State is"+vcDoc.getDocumentState());
		return vcDoc;

	}
	
	/**
	 * Set the required parameters to make a business response as a sync
	 * @param vcDoc
	 * @param parentMessageId
	 * @param transConn
	 */
	private void syncBusResp(BusinessDocument vcDoc, String parentMessageId, Connection transConn)
	{
		// Looks up the parent exchange by ProcessId and parent message id. Only when the first row
		// has a RESPONSEURL are the sync-reply values set, pointing the reply at that URL with
		// ReplyToMessageId set to the parent's VUID. These values are set after the message file
		// and transport headers were built.
		String sourceMethod = "syncBusResp";
		logger.entry(sourceClass, sourceMethod, "--Entering--");
		
		// get the parent document and make sure that it needs a reply
		CallableStatementWrapper st = null;
		ResultSet rs1 = null;
		try {
				st = DBManager.getStatement("LG_B2BPROCESS_HDRS_AH2", 1, 0, 2, transConn);
				st.setString(1,vcDoc.getValue("ProcessId"));
				st.setString(2,parentMessageId);
				st.execute();
				rs1 = st.getResultSet();
				logger.debug(sourceClass, sourceMethod, "Return code is"+st.getReturnCode());
				// Only the first row of the result is read.
				if( rs1 != null && rs1.next()) {
					logger.debug(sourceClass, sourceMethod, " Found something in Resultset ");
					String respURL = rs1.getString("RESPONSEURL");
					if(respURL!=null)
					{
						String parentVUID = rs1.getString("PARENTVUID");
						vcDoc.setValue("RequiredsyncReply", "true");
						vcDoc.setValue("SyncResponse", "true");
						vcDoc.setValue("ResponseURL", respURL);
						vcDoc.setValue("ReplyToMessageId", parentVUID);
						vcDoc.setValue("HeadersInData", "true");
					}
				}
				
		}catch (InstantiationException e) {
			// Database errors are only logged; the document state stays as it was and no sync
			// values are set.
			logger.error(sourceClass, sourceMethod, " InstantiationException Occured ", e.fillInStackTrace());
		} catch (IllegalAccessException e) {
			logger.error(sourceClass, sourceMethod, " IllegalAccessException Occured ", e.fillInStackTrace());
		}catch (SQLException e) {
			logger.error(sourceClass, sourceMethod, " SQLException Occured ", e.fillInStackTrace());
		}finally{
			try {
				if(rs1 != null){
					rs1.close();
				}
				if(st != null) {
					st.closeNoException();
				}
			} catch (SQLException e) {
				logger.error(sourceClass, sourceMethod, "Exception occured while closing the result set ", e.fillInStackTrace());
			}
			
		}
		logger.exit(sourceClass, sourceMethod, "--Exiting--");
		
	}
	
	/**
	 * Checks for the content Types
	 * To check whether the given content type is present in the list received
	 * @param conType
	 * @param ConList
	 * @return true if the content type is found in the list
	 */
	private boolean isContentPresent(String conType, String ConList)
	{
	  	String sourceMethod = "isContentPresent";
	  	boolean retValue = false;
	  	
	  	logger.entry(sourceClass, sourceMethod, "Entering: Content Type is"+conType);
	  	logger.debug(sourceClass, sourceMethod, "Entering: Content List is"+ConList);
	  	
	  	if(conType == null || ConList == null)
	  		return retValue;
	  	
	  	if(ConList.indexOf(conType) != -1)
	  	{
	  		logger.debug(sourceClass, sourceMethod, "Found the content-type in Content List");
	  		retValue = true;
	  	}
	  	
	  	logger.exit(sourceClass, sourceMethod, "Exiting: "+retValue);
	  	
	  	return retValue;
	}
	
	/**
	 * Binds 29 parameters from document values, calls the named stored procedure and commits. The
	 * return code is only logged, while any exception marks the document Failed. When conn is null
	 * the method opens its own connection and closes it at the end; a passed-in connection stays
	 * open for the caller but is still committed here.
	 */
	private void logReliableMessagingAttributes( BusinessDocument vcDoc, String storedProcName, Connection conn, boolean isReintroduced)
	{
	    	String sourceMethod = "logReliableMessagingAttributes";
			// Seven days in milliseconds, 604800000, used when PERSISTDURATION is missing or not a
			// number.
			long persistDuration = 7 * 24 * 60 * 60 * 1000L;	// 7 days
			
		logger.entry(sourceClass, sourceMethod, "Entering: "+vcDoc);
		Connection ownConn = null;
	
		String rcvDOCTS = vcDoc.getValue("ReceivedDocumentTimestamp");	

		CallableStatementWrapper st = null;
	
		try
		{
			if(conn == null)
			{
		    	logger.debug(sourceClass, sourceMethod, "Connection is null: going to get the connection");
		    	conn = getConnection();
		    	ownConn = conn;
			}
		    // The procedure name decides between insert and update; the bindings below must follow
		    // the procedure's 29 inputs in order.
		    st = DBManager.getStatement(storedProcName, 1, 0, 29, conn);
	
				st.setString(1,vcDoc.getValue("ProcessId"));
				st.setString(2,vcDoc.getValue("InitiatingPartnerBusinessId"));
				st.setString(3,vcDoc.getValue("FromPartnerBusinessId"));
				st.setString(4,vcDoc.getValue("ToPartnerBusinessId"));
				// A missing CPAId is bound as SQL NULL; the other string values are passed exactly
				// as read.
				if(vcDoc.getValue("CPAId")!=null)
					st.setString(5,vcDoc.getValue("CPAId"));
				else
					st.setNull(5, java.sql.Types.VARCHAR);
				st.setString(6,vcDoc.getValue("FromProtocolName"));
				st.setString(7,vcDoc.getValue("FromProtocolVersion"));
				st.setString(8,vcDoc.getValue("FromProcessCode"));
				st.setString(9,vcDoc.getValue("FromProcessVersion"));
				st.setString(10,vcDoc.getValue("ToProtocolName"));
				st.setString(11,vcDoc.getValue("ToProtocolVersion"));
				st.setString(12,vcDoc.getValue("ToProcessCode"));
				st.setString(13,vcDoc.getValue("ToProcessVersion"));
				st.setString(14,vcDoc.getValue("DestinationType"));
				st.setString(15, vcDoc.getValue("DocumentId"));
		
				if(vcDoc.getValue("SequenceNumber") != null)
				{
			    	logger.debug(sourceClass, sourceMethod, "Sequence Number of the message is "+vcDoc.getValue("SequenceNumber"));
			    	try
			    	{
						// A non-numeric SequenceNumber is bound as SQL NULL and does not fail the
						// row.
						st.setInt( 16, Integer.parseInt( vcDoc.getValue("SequenceNumber")));
			    	}
			    	catch (Exception e)
			    	{
			    		st.setNull(16, Types.INTEGER);
			    		logger.error(sourceClass, sourceMethod, "Format of Sequence Number is wrong");
			    	}
				}
				else
				{
			    	logger.debug(sourceClass, sourceMethod, "Sequence Number is null");
					
					st.setNull( 16, java.sql.Types.INTEGER);
				}
		
				// Convert the time to live to an absolute time
				String time = vcDoc.getValue("TimeToLive");
				// With no TimeToLive the expiry defaults to the current time plus 604800000 ms.
				long timeToLive = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L;
				if(time != null)
				{
					// here we will get the time in milliseconds by converting the time from form
					timeToLive = Util.getTimeInMillis(time);
				}
				else
					logger.error(sourceClass, sourceMethod, "Time to Live is Null");
		
				// We need to set this TTL always
				Timestamp ts1 = new Timestamp(timeToLive) ;
				st.setTimestamp(17, ts1);
		
				// keep the TTL timestamp on the document as well
				vcDoc.setValue("TimeToLiveTimeStamp",ts1);
							
				logger.debug(sourceClass, sourceMethod, "Persist Duration is "+vcDoc.getValue("FRbcg.ro.ebxml.PERSISTDURATION"));
				
				try
				{
				// PERSISTDURATION is read as minutes: a value of 30 gives 30 * 60 * 1000 = 1800000
				// ms, which is bound directly as a Timestamp.
				persistDuration = Long.parseLong(vcDoc.getValue("FRbcg.ro.ebxml.PERSISTDURATION")) * 60 * 1000;
				}catch(NumberFormatException e)
				{
					logger.error(sourceClass, sourceMethod, "NumberFormatException occured because persist duration is not given properly");
				}
				st.setTimestamp(18, new Timestamp(persistDuration) );
				// The retry count bound in parameter 19 is 1 for a reintroduced document and 0
				// otherwise.
				if(isReintroduced)
				{
					logger.debug(sourceClass, sourceMethod, "Document is reintroduced, retry count is updated by 1");
					st.setInt(19 , 1);
				}
				else
				{
					logger.debug(sourceClass, sourceMethod, "Document is first time document, retry count is updated by 0");
					st.setInt(19 , 0);			
				}
				if(vcDoc.getValue("TORetryCount") != null )
				{
					// A non-numeric TORetryCount is not caught here; it reaches the general catch
					// below, which marks the document Failed.
					st.setInt(20 , Integer.parseInt( vcDoc.getValue("TORetryCount")));
			    	logger.debug(sourceClass, sourceMethod, "TO Retry Count  is "+vcDoc.getValue("TORetryCount"));
				}
				else{
					st.setInt(20 , 0);		
			    	logger.debug(sourceClass, sourceMethod, "TO Retry Count  is 0");
				}
		
				if(vcDoc.getValue("TObcg.ro.ebxml.RETRYINTERVAL") != null )
				{
					try	{
			    	// A missing or non-numeric RETRYINTERVAL binds 270 instead.
			    	int retInterval = Integer.parseInt(vcDoc.getValue("TObcg.ro.ebxml.RETRYINTERVAL"));
						st.setInt(21 , retInterval);
						logger.debug(sourceClass, sourceMethod, "Retry Interval is "+retInterval);
					}catch(NumberFormatException e){
						logger.error(sourceClass, sourceMethod, "Number Format Exception for Retry Interval" + e.getMessage());
						logger.debug(sourceClass, sourceMethod, "So, taking the retry interval of 270 sec"+e.getMessage());
						st.setInt(21 , 270);
					}
				}
				else{
					logger.error(sourceClass, sourceMethod, "Retry Interval is not set");
					logger.debug(sourceClass, sourceMethod, "So, taking the retry interval of 270 sec");
					st.setInt(21 , 270);	// default is 270 seconds
				}
				st.setInt(22 , 1);
		
				logger.debug(sourceClass, sourceMethod, "changing state of ackstatus");
						 					
				// set the acknowledgement status
				st.setInt(23 , 3);
		
				st.setNull(24, java.sql.Types.INTEGER);
		
				// The non-repudiation flag is 1 for y in any case and 0 otherwise.
				String nonRepRequired = vcDoc.getValue("TONonRepudiationOfReceipt");
				if("y".equalsIgnoreCase(nonRepRequired))
				{
					st.setInt(25 , 1);	
				}
				else{
					st.setInt(25 , 0);	
				}
				Timestamp rcvTS = null;
		
				if(rcvDOCTS != null)
				{
					logger.debug(sourceClass, sourceMethod, "Received Document Time Stamp is not null");
					// ReceivedDocumentTimestamp is read as epoch milliseconds; a non-numeric value
					// reaches the general catch and fails the document.
					rcvTS = new Timestamp(Long.parseLong(rcvDOCTS));
				}
		
				else
				{
					logger.debug(sourceClass, sourceMethod, "Received Document Time Stamp is null");
					rcvTS = new Timestamp(System.currentTimeMillis());
				}
		
				// The received time, the VUID and the parent UUID are bound only on insert; the
				// update binds NULL for each of them.
				if(!isReintroduced)
				{
					st.setTimestamp(26, rcvTS);
		    		st.setString(27, vcDoc.getVUID());
				}
				else
				{
					st.setNull(26, Types.TIMESTAMP);
		    		st.setNull(27, Types.VARCHAR);
				}
				st.setString(28, "ebms");
		
				if(!isReintroduced)
					st.setString(29, vcDoc.getDocumentParentUUID());
				else
					st.setNull(29, Types.VARCHAR);
		
				st.execute();
		
				int returnCode = st.getReturnCode();
		
				// The commit happens before the return code is checked, so a non-zero code is
				// logged but does not fail the document.
				conn.commit();
				switch (returnCode) {
						case 0 :
						logger.debug(sourceClass, sourceMethod, "Message logged/updated successfully in database: ReturnCode is"+returnCode);
						break;
						case 1 :
						logger.debug(sourceClass, sourceMethod, "Malformed value of some attributes: message not stored in the database: ReturnCode is"+returnCode);
						break;						

						case 2 :
						logger.debug(sourceClass, sourceMethod, "Trying to store a duplicate row in the DB table"+returnCode);
						break;						

						case 3 :
						logger.debug(sourceClass, sourceMethod, "No Data Found: Return Code is "+returnCode);
						break;						

					    case 4 :
					    logger.debug(sourceClass, sourceMethod, "No Data Found"+returnCode);
					    break;						

						default:
					    logger.debug(sourceClass, sourceMethod, "Unknown Error from DB: ReturnCode is "+returnCode);
					    break;
				}
		
		
				if(returnCode != 0)
					logger.error(sourceClass, sourceMethod, "unable to log message in database for Ack Retrying: Database return code is  "+returnCode);
	
		}catch (SQLException e) {
		    	// Stack traces are printed only when the logger's level 4 check passes; the
		    	// document is failed either way.
		    	if( logger.isLoggable(sourceClass, 4))
		    	{
				    logger.error(sourceClass, sourceMethod, "unable to log reliableMessaging attributes"+ e);
		    		e.printStackTrace();
		    	}
	
				vcDoc.setDocumentState("Failed");
		
			} catch (InstantiationException e) {
		    	if( logger.isLoggable(sourceClass, 4))
		    	{
				    logger.error(sourceClass, sourceMethod, "unable to log reliableMessaging attributes"+ e);
		    		e.printStackTrace();
		    	}
	
				vcDoc.setDocumentState("Failed");
		
			} catch (IllegalAccessException e) {
			String args =  "unable to log Reliable Messaging attributes because of IllegalAccessException"+ e.getMessage();
				logger.error(sourceClass, sourceMethod, args+e);
		    	if( logger.isLoggable(sourceClass, 4))
				    e.printStackTrace();
				vcDoc.setDocumentState("Failed");
		
			} catch (Exception e) {
		    logger.error(sourceClass, sourceMethod, "unable to log reliableMessaging attributes"+ e);
		    e.printStackTrace();
		
				vcDoc.setDocumentState("Failed");
	
		
	    } finally {
				// The statement is always closed; the connection is closed only when this method
				// opened it.
				if (st != null) {
					st.closeNoException();
				}
				if (ownConn != null) {
					try {
						ownConn.close();
					} catch (SQLException e) {
						logger.error(sourceClass, sourceMethod, "unable to close the connection "+e.getMessage());
					}
				}
				}
		
	    	logger.exit(sourceClass, sourceMethod, "Exiting"+ vcDoc);
		
			}
	
	/**
	 * Get the database connection
	 * @return Connection
	 * @throws SQLException
	 */
	
	private Connection getConnection() throws SQLException {
    	// A null from DBManager is turned into an SQLException so callers see one kind of failure;
    	// the exception is logged and then rethrown.
    	String sourceMethod = "getConnection";

    	Connection conn = null;

    	logger.entry(sourceClass, sourceMethod, "Entering");
    	try {
			conn = DBManager.getConnection();

			if (conn == null) {
	    		throw new SQLException("null returned");
			}
    	} catch (SQLException e) {
        		logger.error(sourceClass, sourceMethod, "failed to get db connection because: "
					+ e.toString());
        		throw e;
    	}
    	
    	logger.exit(sourceClass, sourceMethod, "Exiting: Connection is"+conn);
    	return conn;
	}
		
	/** 
	 * Resets this process
	 * @return always false
	 */
	public boolean reset()

{
		// No per-document state is kept in fields, so there is nothing to reset.
		return false;
	}

	/*
	 * Checks whether the given document is business document or single business document 
	 */
	private boolean isBusinessDocument(String docType) {
		// The comparison ignores case, and null or any unknown action code yields true. The log
		// calls name this method getDocType.
		String sourceMethod = "getDocType";
		logger.entry(sourceClass, sourceMethod, "Entering: Input Parameters are"+docType);
		
		boolean b = false;
		if(!("Ping".equalsIgnoreCase(docType) || 
			"Pong".equalsIgnoreCase(docType) || 
			"Acknowledgment".equalsIgnoreCase(docType) ||
			"StatusRequest".equalsIgnoreCase(docType) ||
			"StatusResponse".equalsIgnoreCase(docType) ||
			"MessageError".equalsIgnoreCase(docType)
		   ))
			b = true;
		
		logger.exit(sourceClass, sourceMethod, "Exiting: Return Value is"+b);	
		
		return b;
	}
	
	/**
	 * Writes the multipart twice. The first pass measures its exact byte length. The second writes
	 * it to location after a header block holding MIME-Version, Content-Length, SOAPAction and a
	 * multipart/related Content-Type that reuses the multipart's own boundary. The measuring pass
	 * buffers in memory when partsSize is within the limit; otherwise it writes to a temporary
	 * file named tempEBMS beside location, which is deleted afterwards.
	 */
	private void writeMessageToFile(MimeMultipart multipart, File location, long partsSize) throws IOException, MessagingException {
		String sourceMethod = "writeMessageToFile";
		logger.entry(sourceClass, sourceMethod, "Entering");
		
		
		int startIndex = -1;
		long size = 0;
		String strMaxFileSize = (rp != null) ? rp.getPropWithDefault("bcg.ebms.MaxFileSize", "20") : "20";
		// The limit is in megabytes: the default 20 gives 20 * 1024 * 1024 = 20971520 bytes. A
		// non-numeric property value throws NumberFormatException out of this method.
		int maxFileSize = Integer.parseInt(strMaxFileSize.trim())*1024*1024;
		
		if(partsSize <= maxFileSize)
		{				
			logger.debug(sourceClass, sourceMethod, "going to write in ByteArray");
			
			ByteArrayOutputStream baot = new ByteArrayOutputStream();						
			// Only the size is kept; the buffered bytes are dropped.
			multipart.writeTo(baot);			
			size = baot.size();
		} else {
			logger.debug(sourceClass, sourceMethod, "going to write in FileOutputStream");
			FileOutputStream fos = null;
			File f = null;
			try {
				f = new File(location.getParent(),"tempEBMS");
				fos = new FileOutputStream(f);
				try {
					multipart.writeTo(fos);
					fos.flush();
				} finally {
					fos.close();
				}
				size = f.length();
			} 
			finally {
				fos = null;								
				f.delete();
				f = null;
			}
		}
			
		// Content-Length counts only the multipart body, not the header block written in front of
		// it.
		String cntStr = "Content-Length: "+size;
		logger.debug(sourceClass, sourceMethod, cntStr);
		
		String mimeConType = multipart.getContentType();
		startIndex = mimeConType.indexOf("boundary");
		// Everything from the word boundary onward is copied, so the header carries the same
		// boundary parameter the body is written with.
		String boundary = mimeConType.substring(startIndex);
		ContentType ct = new ContentType();
		ct.setPrimaryType("multipart");
		ct.setSubType("related");		
		String ebmsMimeHeaders = 
				"MIME-Version: 1.0\r\n"+
				cntStr+"\r\n"+
				"SOAPAction: \"ebXML\""+"\r\n"+
				"Content-Type"+": "+ct.toString()+";"+
				" "+
				"type=\"text/xml\";"+
				" "+
				boundary.trim()+"\r\n"+				
				"\r\n";										
				
		BufferedOutputStream fout = null;
		try {
			// This overwrites location, replacing the SOAP envelope file with the complete
			// message.
			fout = new BufferedOutputStream(new FileOutputStream(location));
			fout.write(ebmsMimeHeaders.getBytes());
			multipart.writeTo(fout);
			fout.flush();
		} 
		finally{
			if(fout!=null){
				try
				{
					fout.close();
					fout = null;
				}
				catch (IOException e) {
					logger.error(sourceClass, sourceMethod, "unable to close output stream "+e.getMessage());
				}
			}
		}
		logger.exit(sourceClass, sourceMethod, "Exiting: after writing the ebms message");
	}
	
	/*
	 * This code is for Sync Reply.
	 * We need to check whether the sync reply is set for that document.
	 */
	private void checkForSync(BusinessDocument vcDoc)
	{
		String sourceMethod = "checkForSync"; 
		logger.entry(sourceClass, sourceMethod, "Entering-");
		
		String syncType = vcDoc.getValue("TObcg.ro.ebxml.SYNCREPLYMODE");
		// Any SYNCREPLYMODE value that does not contain NONE turns on RequiredsyncReply and
		// GetSynchronousResponse, and the check is case-sensitive. A missing value leaves both
		// unset.
		if(syncType !=null && syncType.indexOf("NONE") == -1)
		{
			logger.debug(sourceClass, sourceMethod, "setting the sync reply as true");
			vcDoc.setValue("RequiredsyncReply", "true");
			vcDoc.setValue("GetSynchronousResponse", "true");		
		}
		logger.exit(sourceClass, sourceMethod, "Exiting--");		
	}
	
	/**
	 * Sets the next status of the vcDoc
	 * If the next status is there then we add Waiting to that status
	 * Otherwise conversation completed is set
	 *
	 */
	private void setNextStatus(BusinessDocument vcDoc)
	{
		String nextStatus = null;
		String sourceMethod = "setNextStatus";
		logger.entry(sourceClass, sourceMethod, "--entering--");
	
		nextStatus = EBMSUtil.getNextStatus(vcDoc, true);
		// For example, a next status of Ack gives Waiting for Ack.
		if(nextStatus==null || nextStatus.length() == 0)
		{
			logger.debug(sourceClass, sourceMethod, "next status is null or empty");
			vcDoc.setValue("NextStatus", "Conversation Completed");
		}
		else
		{
			logger.debug(sourceClass, sourceMethod, "Next Status is found from DB");
			vcDoc.setValue("NextStatus", "Waiting for "+nextStatus);
		}
				
		logger.exit(sourceClass, sourceMethod,"next status returned from db is "+ nextStatus);		
	}

	private void logEvent( BusinessDocument vcDoc, String eventCode, String faultType, 
	String args, Throwable t, String sourceMethod ) {	    
		// Only eventCode, the document's VUID, args and the throwable go into the event, which is
		// queued on the document rather than logged here.
		String[] logArgs = {args};
		EventInfo enf = new EventInfo(eventCode, vcDoc.getVUID(), logArgs, t);
		vcDoc.addEvents(new EventInfo[] {enf});
	}
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
    	// Entry point for the workflow framework. bDoc must be a BusinessDocument, or the cast
    	// throws ClassCastException. The connection from DBConnection may be null, and RM logging
    	// then opens its own.
    	Connection connection = (Connection) context.getContext("DBConnection");
		return process((BusinessDocument) bDoc, connection);
	}
}
