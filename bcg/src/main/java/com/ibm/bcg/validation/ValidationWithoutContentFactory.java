/*
 * Chooses the validation business process for an incoming document by its source protocol and
 * version, after first forcing the document's RNIFTOVALIDATION value to FALSE. getInstance checks
 * the source protocol, the generated-document flag and the version. It then matches RosettaNet,
 * RNSC, XMLEvent and cXML, and otherwise falls back to detecting XML content. Every failure
 * records one error Message, which the finally block attaches to the document, and a null return
 * means no validator was chosen. getBusinessProcess and returnBusinessProcess cast and delegate to
 * getInstance and returnInstance, with no state kept between calls.
 */
package com.ibm.bcg.validation;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.RN11Validation;
import com.ibm.bcg.validation.rosettanet.RN20Validation;
import com.ibm.bcg.validation.rosettanet.RNSignal0A1Validation;
import com.ibm.bcg.validation.sponsor.RNSCValidation;
import com.ibm.bcg.validation.xml.DTDValidation;
import com.ibm.bcg.validation.xml.XMLValidation;

public class ValidationWithoutContentFactory implements BusinessProcessFactory
{
	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright Example Vendor 2001,2006 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";
	
	private static final String sourceClass = ValidationWithoutContentFactory.class.getName();
	/**
	 * One static logger shared by all instances, keyed by class name.
	 */
	private static BCGLogger m_logger= LoggerFactory.getLoggerInstance(sourceClass);
	
	public BusinessProcess getInstance (BusinessDocument vcDoc)
	{
		final String sourceMethod = "getInstance";
		
		if (vcDoc == null) return null;

		Message[] msgArray = new Message[1];
		Message msg = null;
		
		try // use finally block to set the vcDoc newMessages
		{
			String fromProtocol = vcDoc.getValue("FromProtocolName");
			String frProtocolVer = vcDoc.getValue("FromProtocolVersion");
			
			// reset RNIFTOVALIDATION to FALSE
			vcDoc.setValue("RNIFTOVALIDATION", "FALSE");
			m_logger.debug(sourceClass, sourceMethod, "RNIFTOVALIDATION is set to FALSE");
			
			// The reset above has already run, so even this error path leaves RNIFTOVALIDATION at
			// FALSE; the error is 230007 with ResourceId 320000.
			if (fromProtocol == null)
			{
				msg = Util.logError(vcDoc, "230007", "Failed", this.getClass().getName(), null);
				msg.setValue("ResourceId", "320000");
				return null;  
			}

			String vcGenFlg = vcDoc.getValue("x-VC-bcg-generated");
			String vcDocType = vcDoc.getValue("x-VC-vc-generated-doctype");

			// Generated documents are handled before the version check, so they need no
			// FromProtocolVersion; only RNSignal or RN0A1 doctypes, in any letter case, get signal
			// validation.
			if (vcGenFlg != null)
			{
				// VC generated document
				if ((vcDocType != null) && (vcDocType.equalsIgnoreCase("RNSignal") || vcDocType.equalsIgnoreCase("RN0A1")))
				{
					m_logger.debug(sourceClass, sourceMethod, "VC generated RosettaNet Signal/0A1 Validation");
					return new RNSignal0A1Validation();
				}
				// No validation required
				return new ValidationNoOp();
			}
			
			// ResourceId 300040 tells a missing version apart from a missing protocol.
			if (frProtocolVer == null)
			{
				msg = Util.logError(vcDoc, "230007", "Failed", this.getClass().getName(), null);
				msg.setValue("ResourceId", "300040");
				return null;  
			}
			
			// Protocol names are compared ignoring case but versions exactly, so RosettaNet "1.1"
			// picks RN11Validation while "1.10" falls through to the content check.
			if ((fromProtocol.equalsIgnoreCase("RosettaNet")) && (frProtocolVer.equals("1.1")))
			{
				return new RN11Validation();
			}
			
			else if ((fromProtocol.equalsIgnoreCase("RosettaNet")) && (frProtocolVer.equals("V02.00")))
			{
				return new RN20Validation();
			}
	
			else if (fromProtocol.equalsIgnoreCase("RNSC"))
			{
				return new RNSCValidation();
			}
			else if (fromProtocol.equalsIgnoreCase("XMLEvent"))
			{
				String frProcessCd = vcDoc.getValue("FromProcessCode");
				String frPartnerType = vcDoc.getValue("FrPartnerType");
				String initBusId = vcDoc.getValue("InitiatingPartnerBusinessId");
				String fromBusId = vcDoc.getValue("FromPartnerBusinessId");
				
				// RNSC validation applies only when the process code is exactly XMLEvent and both
				// partner ids are equal ignoring case. A null id on either side fails the test,
				// and the document continues to the content check.
				if ("XMLEvent".equals(frProcessCd) && initBusId != null && initBusId.equalsIgnoreCase(fromBusId)) 
				{
					return new RNSCValidation();
				}
			}
			
			else if (fromProtocol.equalsIgnoreCase("cXML"))
			{
				return new DTDValidation();
			}
			
			// Every source not returned above, Web Service included, reaches this content check:
			// XML content gets generic XML validation, and anything else is reported as
			// unsupported.
			String encoding = (String) vcDoc.getAttribute("InboundEncoding");
			if(Util.isXMLDocument(vcDoc.getLocation(),encoding))
			{
				return new XMLValidation();
			}
			
			else
			{	
				StringBuffer errMsg = new StringBuffer("Validation for ");
				errMsg.append(fromProtocol).append(" ver. ").append(frProtocolVer).append(" is currently not supported.");
				
				m_logger.debug(sourceClass, sourceMethod, errMsg.toString());

				// Protocol and version, joined by a pipe, become the error's extra detail, with
				// ResourceId 300041.
				msg = Util.logError(vcDoc, "230007", "Failed", this.getClass().getName(), fromProtocol + "|" + frProtocolVer);
				msg.setValue("ResourceId", "300041");
			}
			return null;
		}
		finally
		{
			// Runs on every exit, including exceptions, so a recorded error always reaches the
			// document as a one-element message array.
			if (msg != null)
			{
				msgArray[0] = msg;
				vcDoc.setNewMessages(msgArray);
			}
		}
	}
	
	/**
	 * Nothing is pooled, so returned processes are simply dropped.
	 */
	public void returnInstance (BusinessProcess bp, boolean isValid)
	{

	}
	
	public boolean reset()
	{
		return true;
	}

	public BusinessProcessInterface getBusinessProcess(Context context,
			Config workflowConfig, BusinessDocumentInterface bDoc) 
	{
		// The cast assumes a BusinessDocument; any other type throws ClassCastException.
		return getInstance((BusinessDocument)bDoc);
	}

	public void returnBusinessProcess(BusinessProcessInterface bp) 
	{
		returnInstance((BusinessProcess)bp, true);
		
	}	
}
