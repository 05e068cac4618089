/*
 * Chooses the validation business process for an outgoing document by its destination protocol,
 * returning a no-op process, DTD validation, XML validation, or null when none applies.
 * getInstance reads ToProtocolName, ToProtocolVersion and FromProtocolName from the document. On
 * failure it builds an error Message, which the finally block attaches to the document as its new
 * messages. getBusinessProcess and returnBusinessProcess cast their arguments and delegate to
 * getInstance and returnInstance, and no state is kept between calls.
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
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.xml.DTDValidation;
import com.ibm.bcg.validation.xml.XMLValidation;

public class OutboundValidationFactory implements BusinessProcessFactory 
{
	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. " +
			"(C) Copyright Example Vendor 2006 - All Rights Reserved. " + "US Government Users Restricted Rights " +
			"- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor";

	/**
	 * Class name, used both as the debug logger module key and as the error source.
	 */
	private static final String MODULE = OutboundValidationFactory.class.getName();

	/**
	 * A null document returns null with no message; every other null return records an error
	 * first.
	 */
	public BusinessProcess getInstance(BusinessDocument vcDoc)
	{
		final String sourceMethod = "getInstance";
		if (vcDoc == null)
		{
			return null;
		}

		Message[] msgArray = new Message[1];
		Message msg = null;
		
		try // use finally block to set the vcDoc newMessages
		{
			String toProtocol = vcDoc.getValue("ToProtocolName");
			String toProtocolVer = vcDoc.getValue("ToProtocolVersion");
			String fromProtocol = vcDoc.getValue("FromProtocolName");
			
			if (DebugLogger.isDebugEnabled(MODULE))
				DebugLogger.debug(MODULE, sourceMethod, "getInstance() - toProtocol=" + toProtocol + ", toProtocolVer=" + toProtocolVer + ", fromProtocol=" + fromProtocol);
			
			// Without a destination protocol nothing can be chosen, so error 230007 with
			// ResourceId 320000 is recorded.
			if (toProtocol == null)
			{
				msg = Util.logError(vcDoc, "230007", "Failed", MODULE, null);
				msg.setValue("ResourceId", "320000");
				return null;
			}

			// bcg generated doc
			String vcGenFlag = vcDoc.getValue("x-VC-bcg-generated");
			// Any non-null generated flag, even an empty one, skips validation entirely.
			if (vcGenFlag != null)
			{
				if (DebugLogger.isDebugEnabled(MODULE))
					DebugLogger.debug(MODULE, sourceMethod, "Bcg generated document, return NoOp process");
				return new ValidationNoOp();
			}

			// Protocol names are matched case-sensitively here, so "rosettanet" misses this branch
			// and falls through to the content check.
			if (toProtocol.equals("RosettaNet"))
			{
				if (DebugLogger.isDebugEnabled(MODULE))
					DebugLogger.debug(MODULE, sourceMethod, "Its to RosettaNet, return NoOp process");
				return new ValidationNoOp();
			}
			else if (toProtocol.equals("cXML"))
			{
				// Example: cXML to cXML gets no validation, while RosettaNet to cXML gets DTD
				// validation.
				if (toProtocol.equals(fromProtocol))
				{
					return new ValidationNoOp();
				}
				else
				{
					return new DTDValidation();
				}
			}
			// Any other destination is validated as XML only if Util.isXMLDocument, reading the
			// content at the document location with the inbound encoding, recognises it as XML.
			String encoding = (String) vcDoc.getAttribute("InboundEncoding");
			if(Util.isXMLDocument(vcDoc.getLocation(),encoding))
			{
				return new XMLValidation();
			}
			else
			{
				StringBuffer errMsg = new StringBuffer("Validation for ");
				errMsg.append(toProtocol).append(" ver. ").append(toProtocolVer).append(" is currently not supported.");
				
				if (DebugLogger.isDebugEnabled(MODULE))
					DebugLogger.debug(MODULE, sourceMethod, errMsg.toString());

				// Protocol and version are joined by a pipe as the error's extra detail, for
				// example X and 2 give "X|2".
				msg = Util.logError(vcDoc, "230007", "Failed", MODULE, toProtocol + "|" + toProtocolVer);
				msg.setValue("ResourceId", "300041");
			}
			return null;
		}
		finally
		{
			// Runs on every exit, including early returns and exceptions, so a recorded error
			// reaches the document; setNewMessages takes an array, hence the one-element wrapper.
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
	public void returnInstance(BusinessProcess bp, boolean isValid)
	{
	}
	
	public boolean reset() 
	{
		return true;
	}

	public BusinessProcessInterface getBusinessProcess(
			Context context,
			Config workflowConfig,
			BusinessDocumentInterface bDoc) 
	{
		// The cast assumes the framework passes a BusinessDocument; any other type throws
		// ClassCastException.
		return getInstance((BusinessDocument)bDoc);
	}

	public void returnBusinessProcess(BusinessProcessInterface bp) 
	{
		returnInstance((BusinessProcess)bp, true);
	}



}
