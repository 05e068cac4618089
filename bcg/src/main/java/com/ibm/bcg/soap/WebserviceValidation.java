/*
 * Validates an incoming SOAP document against the SOAP 1.1 schema grammar set in the router
 * properties, and records the outcome as messages on the business document. If the document is
 * marked MIME-wrapped, its SOAP envelope is first copied out of the multipart file into a
 * temporary file. The envelope is then read twice: once to build a SOAPInfo, and once as the
 * stream handed to SOAPUtility.validate inside a SchemaInfo. Responses that are SOAP faults, or
 * whose response validation is switched off, return early without validation. Every exit path goes
 * through the finally block, which attaches the collected messages, closes the streams and deletes
 * the temporary file.
 */
package com.ibm.bcg.soap;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.MimeUtility;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.soap.SOAPInfo;
import com.ibm.bcg.util.soap.SOAPUtility;
import com.ibm.bcg.util.soap.SchemaInfo;
import com.ibm.bcg.validation.soap.WebserviceValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Vector;

/**
* This class provides functionality validating Webservice Document using SOAP schema and grammar.
*/

public class WebserviceValidation implements BusinessProcess {

    /**
     * Globally used source class String
     */
    private static final String sourceClass = WebserviceValidation.class.getName();
	public static final String copyright = 

	"Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
	"(C) Copyright Example Vendor Inc. 2001,2007 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";

    /**
     * Globally use <code>BCGLogger</code> instance.
     */
    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Uses the runtime class, so a subclass reports its own name in the messages logged below.
	 */
	protected  String thisClassName = getClass().getName();

    /**
    * Extracts SOAP Header and Body information and performs validation for Document type with SOAP
    * schema and grammer.<br><br>
    * @param vcDoc contains the business document that needs to be validated. 
    * @param transConn database connection if required by specified modules.
	*
    * @return Returns the processed <code>BusinessDocument</code>, carrying the messages describing the
	*         processing of this document.
	*
	* @see com.ibm.bcg.server.BusinessDocument 
	* @see com.ibm.bcg.server.Message 	
    */

	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {

        // These locals are declared outside the try so that the finally block can close the
        // streams and delete the temporary file on every path, including the early returns.
        String sourceMethod = "process";
		boolean mimeWrapped = false;
		FileInputStream soapEnvFIS = null;
		File documentFile = null;
		InputStream envIS = null;
		String tempFileName = null;
		java.io.File envFile = null; 
		FileOutputStream envFOS = null;
		Vector msgVec = new Vector(); 
		
		try {

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod, 
                                        "WebserviceValidation.process() - Enter");
			}

			if (m_logger.isLoggable(sourceClass, 4)) {
			    m_logger.debug(sourceClass, sourceMethod,
					    "WebserviceValidation.process() - vcDoc.getLocation() = " + vcDoc.getLocation().toString());
			}

			if (m_logger.isLoggable(sourceClass, 4)) {
			    m_logger.debug(sourceClass, sourceMethod,
					    "WebserviceValidation.process() - vcDoc.getOriginalFile() = " + vcDoc.getOriginalFile().toString());
			}

			documentFile = vcDoc.getDocument();

            // Only a value equal to TRUE, ignoring case, marks the document as MIME-wrapped; an
            // absent or any other value means the document file is the SOAP envelope itself.
            String mimeAttrib = (String) vcDoc.getAttribute("bcg.soap.DocumentMimeWrapped");

			if (mimeAttrib != null && mimeAttrib.equalsIgnoreCase("TRUE")) {

				mimeWrapped = true;	

			} else {

				mimeWrapped = false;
			}

			if (mimeWrapped) {

				//Get the SOAP Envelope from the BusinessDocument.
				envIS = MimeUtility.extractSOAPEnvelope(vcDoc);
                                                                                                      
				byte b[] = new byte[1024];
                                                                                                      
				// The relative name resolves against the process working directory and embeds the
				// VUID to keep documents apart; for example, VUID abc gives SOAPTempabc$$$.
				tempFileName = "SOAPTemp" + vcDoc.getVUID() + "$$$";
				envFile = new File(tempFileName);
				documentFile = envFile;

				envFOS = new FileOutputStream(envFile);

				int numRead;
				// Copies the extracted envelope into the temporary file in 1024-byte chunks until
				// read returns -1.
				while ((numRead = envIS.read(b)) != -1) {
                                                                                                      
					envFOS.write(b, 0, numRead);
				}

				// Reads the envelope back from the temporary copy rather than from the MIME
				// stream, which has already been consumed.
				soapEnvFIS = new FileInputStream(tempFileName);

		    } else { 
				soapEnvFIS = new FileInputStream(vcDoc.getDocument());
			}

			//Get the Router SOAP Information

			SOAPInfo soapInfo = WebserviceValidator.getSOAPInfo(soapEnvFIS);
			// getSOAPInfo has consumed this stream, so a new stream is opened below before
			// validation.
			soapEnvFIS.close();

			String VUID = vcDoc.getVUID();
                    	String respVal = null;

			String replyToMessageId = (String)vcDoc.getAttribute("ReplyToMessageId");
                    	// A document counts as a response only when ReplyToMessageId is present
                    	// and differs from its own VUID, ignoring case; for any other document
                    	// both skip checks are bypassed.
                    	if ( replyToMessageId != null && !VUID.equalsIgnoreCase(replyToMessageId) ) {
				respVal = (String) vcDoc.getAttribute("FRbcg.soap.ResponseValidation"); 

				// A SOAP fault response is returned without validation; the finally block still
				// runs, so the document gets an empty message array and the temporary file is
				// deleted.
				if(SOAPUtility.isSOAPFault(soapInfo)){
					m_logger.debug(sourceClass, sourceMethod, "WebserviceValidation.process() " +
                                                  "- This is SOAP Fault document." +
                                                  "No Validation will be done.");
					if (m_logger.isLoggable(sourceClass, 4)) {
						m_logger.debug(sourceClass, sourceMethod, "WebserviceValidation.process() - Exit");
					}
					return vcDoc;
				}
                    		else if((respVal != null) && (respVal.equalsIgnoreCase("NO") || respVal.equalsIgnoreCase("N"))) { 

                        	     m_logger.debug(sourceClass, sourceMethod, "WebserviceValidation.process() -" +
                                                  "This is Response Doc and Response validation set to No." +
                                                  "Hence no validation will be done");
				     if (m_logger.isLoggable(sourceClass, 4)) {
				     	m_logger.debug(sourceClass, sourceMethod, "WebserviceValidation.process() - Exit");
				     }
                        	     return vcDoc;
                    		}
	    		}

			// tempFileName is set only on the MIME-wrapped path, so this picks the extracted
			// envelope there and the original document file otherwise.
			if (tempFileName != null) {
		    		soapEnvFIS = new FileInputStream(tempFileName);
			} else {
		    		soapEnvFIS = new FileInputStream(vcDoc.getDocument());
			}
    			//Format the Router Schema Information
			SchemaInfo schemaInfo = new SchemaInfo();
			String contentVal = null;
			  
			contentVal = (String) vcDoc.getAttribute("FRbcg.soap.ContentValidation");
            // Only N, in any case, disables content validation here; unlike the response setting
            // above, NO leaves it on.
            if (contentVal != null ) {
         		if (contentVal.equalsIgnoreCase("N")) {
		           schemaInfo.setContentValidation(false); 
         		}
			}
			m_logger.debug(sourceClass, sourceMethod, "WebserviceValidation.process() - vcDoc.getAttribute(DocumentConst.FR_CONTENT_VALIDATION)="+contentVal);

			// The SchemaInfo takes the open stream; it is closed in the finally block, not by this
			// method's normal path.
			schemaInfo.setStream(soapEnvFIS);   
			String charSet = (String) vcDoc.getAttribute("InboundCharset");
   
			// The encoding comes from the parsed SOAP information together with the inbound
			// charset attribute, which may be null.
			String encoding = SOAPUtility.getDocumentEncoding(soapInfo, charSet);

			RouterProperty routerProps = RouterProperty.getInstance();

			// The namespace and grammar are always read from the SOAP 1.1 property keys, whatever
			// version the envelope declares.
			String nameSpace =
			    routerProps.getPropertyValue("bcg.soap.SOAP1_1Namespace");
			String grammar =
			    routerProps.getPropertyValue("bcg.soap.SOAP1_1Grammar");

			if (m_logger.isLoggable(sourceClass, 4)) {
			    m_logger.debug(sourceClass, sourceMethod,
					   "WebserviceValidation.process() - " +
					   "From RouterProperty: " +
					   "nameSpace =" + nameSpace +
					   ", grammar =" + grammar);
					}


			// Marks the validation as schema-based rather than DTD-based.
			schemaInfo.setDtdBased(false);
			schemaInfo.setNameSpace(nameSpace);
			schemaInfo.setEncoding(encoding);
			schemaInfo.setGrammarName(grammar);

			StringBuffer errorReason = new StringBuffer(); 
			// Elements of the returned list are either plain Strings or EventDesc objects; null or
			// an empty list is treated as success.
			Vector errorList = SOAPUtility.validate(schemaInfo);

		
			if (errorList != null && errorList.size() > 0) {
			
				String textId = null;
				textId = "110121";
				if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod,"WebserviceValidation.process() " +
							"- Validation errors : ");
				}

				//Write each error to logs.
				EventDesc edesc = null;
				String msg1 = null;
				StringBuffer valError = new StringBuffer();
				// Each error becomes its own 230001 message; an EventDesc supplies both the
				// argument text and a ResourceId, while a plain String supplies only the text and
				// leaves ResourceId null.
				for (int i = 0; i < errorList.size(); i++) {
					edesc = null;msg1 = null;
					Object obj = errorList.elementAt(i);
					if (obj instanceof String)
					{
					   msg1=(String)obj;
					}
				       else
					edesc = (EventDesc)obj;
					Message msg = Util.logError(vcDoc, "230001", "Failed",
								      thisClassName, 
									(edesc == null ?
									msg1 :
									edesc.getPipedArgString()));
					msg.setValue("ResourceId",
							(edesc == null) ? 
								null: 
								edesc.getTextId());
					msgVec.add(msg);
				   if(edesc == null){
					errorReason.append(msg1);
				   }else{
					errorReason.append(edesc.getPipedArgString());
				   }
				   errorReason.append("\r\n");
				  valError.append(edesc == null ? msg1 : edesc.getPipedArgString());
				}
				// After the per-error messages, one summary 230010 message with resource id 110121
				// marks the overall failure.
				Message msg2 = Util.logError(vcDoc, "230010", "Failed",
							   thisClassName, 
							   "The Soap message failed validation");
				if (textId != null) {
					msg2.setValue("ResourceId",
							textId);
				}
				msgVec.add(msg2);
				// The error texts are appended with no separator; for example, errors A and B give
				// SOAP Validation Failure.\r\nAB.
				vcDoc.setAttribute("bcg.soap.PayloadValidationFailure","SOAP Validation Failure.\r\n" + valError.toString());
			    	vcDoc.setDocumentState("Failed");
			} else {

				if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod,
						"WebserviceValidation.process() - No validation errors.");
				}
				// On success a single 230005 informational message is recorded, with the argument
				// string Validation Successful.
				Message msg = Util.logInfo(vcDoc, "230005", thisClassName);
				 msg.setValue("ArgumentString",
                                               "Validation Successful");
				msgVec.add(msg);
			}

			// The finally block closes these streams again and ignores any IOException from that
			// second close.
			if (envIS != null) {
				envIS.close();
			}

			if (envFOS != null) {
				envFOS.close();
			}

		} catch (BcgException e) {
			DebugLogger.warn(sourceClass, sourceMethod, "process :: " + e.getMessage());  
			Message msg = Util.logError(vcDoc, "230004", "Failed",
					     thisClassName, e.toString(), "3", e);
			msgVec.add(msg);
			vcDoc.setDocumentState("Failed");
		} catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod, "Exception:" + DebugMgr.getStackTrace(e));
			Message msg = Util.logError(vcDoc, "230004", "Failed",
					     thisClassName, e.toString(), "3", e);
			msgVec.add(msg);
			vcDoc.setDocumentState("Failed");
		} finally {
			// Runs on every path, so the early returns and exceptions also install whatever
			// messages were collected up to that point.
			vcDoc.setNewMessages((Message[])msgVec.toArray(new Message[0]));
			try {
				if (soapEnvFIS != null) {
					soapEnvFIS.close();
				}
			} catch (java.io.IOException ioe) {
			}
			try {
				if (envIS != null) {
					envIS.close();
				}
			} catch (java.io.IOException ioe) {
			}
			try {
				if (envFOS != null) {
					envFOS.close();
				}
			} catch (java.io.IOException ioe) {
			}
			// The temporary envelope copy exists only on the MIME-wrapped path and is removed
			// after the streams are closed.
			if (envFile != null && envFile.exists()) {
				envFile.delete();
			}
		}
		
		if (m_logger.isLoggable(sourceClass, 4)) {
         		 m_logger.debug(sourceClass, sourceMethod, "WebserviceValidation.process() - Exit");
    		}

	return vcDoc;	
	}

         /**
         * This method is called to reset the resources used by this class implementation. In this
         * case we do nothing for reset since we do not allocate any resources.
         */
        public boolean reset() {
                // This class holds no per-document state between calls, so there is nothing to
                // reset.
                return true;
        }

    /**
     * Processes the business document using the database connection held by the context.
     *
     * @param context include object resource(s) such as input stream and output stream, listeners etc.
     * @param bDoc the business document object to be processed.
     *
     * @return Returns the output object that was created by this process.
     */

    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {

        // The connection is looked up under the key DBConnection; bDoc must be a BusinessDocument,
        // or the cast throws ClassCastException.
        Connection connection = (Connection) context.getContext("DBConnection");

        return process((BusinessDocument) bDoc, connection);
    }
}
