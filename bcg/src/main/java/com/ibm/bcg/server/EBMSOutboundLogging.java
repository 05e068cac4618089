/*
 * Runs an outbound ebMS check on a business document. The context form of process takes the
 * connection stored under "DBConnection" and passes it to the connection form. That form sorts the
 * document by its GlobalBusinessActionCode into signal messages and business documents, and gives
 * a failed document with no error vector a default error. It then settles and stores a CPA id and,
 * for business documents only, checks the CPA limit over that connection, marking the document
 * Failed when the check does not pass. It returns the same document object it received.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.EBMSUtil;

import java.sql.Connection;
import java.util.Vector;

public class EBMSOutboundLogging implements BusinessProcess {

	public static final String COPYRIGHT = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. "+
										    " (C) Copyright IBM Corp. 2008 - All Rights Reserved. The source code for this program is not published or otherwise"+
											"divested of its trade secrets, irrespective of what has been"+
											"deposited with the U.S. Copyright Office. ";
	private static final String 				 sourceClass = EBMSOutboundLogging.class.getName();
	private static final BCGLogger loggerinst =LoggerFactory.getLoggerInstance(sourceClass);
	
	String args = null;

	public BusinessDocument process(BusinessDocument vcDoc,Connection transConn) {

		final String sourceMethod= "process";
		loggerinst.entry(sourceClass, sourceMethod, "Entering process");
		
		String docType = vcDoc.getValue("GlobalBusinessActionCode");
		boolean isBusDOC = false;
		EBMSValidateMessage evmsg = new EBMSValidateMessage();
		isBusDOC = isBusinessDocument(docType);
		
		// A null document state counts as not failed, since equalsIgnoreCase on a literal returns
		// false for null.
		boolean isDocFailed = "Failed".equalsIgnoreCase(vcDoc.getDocumentState());
		Vector errorVector = vcDoc.getErrormessage();
		if (isDocFailed)
		{
			loggerinst.debug(sourceClass, sourceMethod, "Document is failed ");
			// Only a failed document with no error vector gets this placeholder error with
			// severity 1, so an error set by an earlier step is left as it is.
			if (errorVector == null)
			{
				loggerinst.debug(sourceClass, sourceMethod, "Document is failed in steps other then EBMSProtocolParse: "
							+"going to set a error vector on BDO");
		
				EBMSErrorMessage errorMessage = new EBMSErrorMessage();
				errorMessage.setErrorCode("Unknown");
				errorMessage.setErrorDescription("Message failed because of some configuration problems");
				errorMessage.setErrorLocation("Unknown");
				errorMessage.setErrorSeverity("1");
				vcDoc.setErrorMessage(errorMessage);
				vcDoc.setValue("errorSeverity", "1"); 
			}
		}
		
		String cpaId = vcDoc.getValue("CPAId");
		// The CPA id comes from the document first, then from a lookup on the from and to partner
		// ids, and is generated from the document only when both give null.
		if(cpaId == null) cpaId = EBMSUtil.getCPAID(vcDoc.getValue("FromPartnerId"), vcDoc.getValue("ToPartnerId"));
		if (cpaId == null)
			cpaId = EBMSUtil.generateCPAID(vcDoc);
		
		loggerinst.debug(sourceClass, sourceMethod, "CPA ID is " + cpaId);
		
		vcDoc.setValue("CPAId", cpaId);

		if (isBusDOC)
		{
			if (evmsg.checkCPALimit(vcDoc, transConn) == false)
			{
				vcDoc.setDocumentState("Failed");
				isDocFailed = true;
				loggerinst.debug(sourceClass, sourceMethod, "CPA Validation is Failed : going to set error on business document");
				
			}
			else
				loggerinst.debug(sourceClass, sourceMethod, "CPA is Valid.");
		}
		return vcDoc;
	}

	private boolean isBusinessDocument(String docType)
	{
		final String sourceMethod = "getDocType";
		loggerinst.entry(sourceClass, sourceMethod,  "Entering: Input Parameters are"+docType);
		boolean b = false;
		
		// Any code other than the six signal names, compared without case, counts as a business
		// document. A null code does too, since each equalsIgnoreCase here returns false for it.
		if ((!"Ping".equalsIgnoreCase(docType)) && (!"Pong".equalsIgnoreCase(docType)) && 
				(!"Acknowledgment".equalsIgnoreCase(docType)) && (!"StatusRequest".equalsIgnoreCase(docType)) && 
				(!"StatusResponse".equalsIgnoreCase(docType)) && (!"MessageError".equalsIgnoreCase(docType)))
		 
		{
			b = true;
		}
			
		loggerinst.exit(sourceClass, sourceMethod,  "Exiting: Return Value is"+b);
		return b;
	}
	
	public BusinessDocumentInterface process(Context context,BusinessDocumentInterface bDoc) 
	{
		Connection connection = (Connection) context.getContext("DBConnection");
		return process((BusinessDocument) bDoc, connection);
	}
	public boolean reset() {
		return false;
	}
}
