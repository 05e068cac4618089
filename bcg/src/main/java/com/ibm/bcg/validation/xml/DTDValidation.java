/*
 * Validates an XML document file against the DTD named by the document's guideline map, and turns
 * the problems it finds into error Messages attached to the document. The TransformedDoc flag
 * chooses between the From and To process code and version. It also decides whether each parser
 * error is logged separately or only as a summary. If no guideline map is found, a 110121 error is
 * recorded and no parsing takes place. Exceptions become a 230004 message, and the finally block
 * always attaches the collected messages before the document is returned.
 */
package com.ibm.bcg.validation.xml;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.ValidationUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Vector;

public class DTDValidation implements BusinessProcess {

	public static final String copyright = "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. "
			+ "(C) Copyright Examplesoft Inc. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Examplesoft Inc.";
	
	private static final String MODULE = DTDValidation.class.getName();

	public DTDValidation()
	{
		
	}

	public BusinessDocument process(BusinessDocument doc, Connection trans_conn)
	{
		final String sourceMethod = "process";
		
		// A null document is returned as it is, and no messages are attached.
		if(doc == null)
		{
			return doc;
		}
		
		Vector msgVec = new Vector();
		InputStream is = null;
		try
		{	
			// check doc loaction
			if (DebugLogger.isDebugEnabled(MODULE)) 
			{
				DebugLogger.debug(MODULE, sourceMethod, "process - file=" + doc.getLocation().getCanonicalPath());
			}
			
			// check if it is source document or transformed document
			boolean transformedDoc = false;
			// Only a case-insensitive "true" marks the document as transformed; a missing value or
			// any other value means it is a source document.
			String transformedValue = doc.getValue("TransformedDoc");
			if (transformedValue != null && transformedValue.equalsIgnoreCase("true")) 
			{
				transformedDoc = true;
			}

			String processCode = null;
			String processVer = null;
			// processCode and processVer are only written to the debug log.
			if (transformedDoc == false)
			{
				processCode = doc.getValue("FromProcessCode");
				processVer = doc.getValue("FromProcessVersion");
			} 
			else
			{
				processCode = doc.getValue("ToProcessCode");
				processVer = doc.getValue("ToProcessVersion");
			}
	
			// look up the guideline map of the document
			String grammerName = ValidationUtil.getDocumentGuidelineMap(doc);
	
			if (DebugLogger.isDebugEnabled(MODULE)) 
			{
				DebugLogger.debug(MODULE, sourceMethod,
					"transformedDoc=" +transformedDoc+ ", processCode=" +processCode+ ", processVer=" + processVer +", grammerName=" + grammerName);
			}
			
			//streaming the file to XML Parser
			Vector errorList = new Vector();
			// The missing-map error still goes through the logging loop below, so it yields a
			// 230001 message and a 230010 message.
			if (grammerName == null) 
			{
				DebugLogger.error(MODULE, sourceMethod, "GuidelineMap didn't defined in BusinessDocument");
				errorList.add(new EventDesc("110121", "DTDValidation"));
			}
			else
			{
				XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser(); 			
				is = new FileInputStream(doc.getLocation());
				boolean goodParse = xmlParser.DTDValidation(is, true, grammerName);
				if (!goodParse) 
				{
					// The default empty list is replaced by the parser's errors only when the
					// parse fails.
					errorList = xmlParser.getErrorList();
				}
			}			
	
			//log error messages
			if (errorList != null && errorList.size() > 0) 
			{
				String textId = null;
	
				// The transformed-document resource id is applied only to the summary message, not
				// to individual errors.
				if (transformedDoc)
				{
					textId = "110124";
				} 
				else 
				{
					textId = null;
				}
	
				EventDesc edesc = null;
	
				for (int iter = 0; iter < errorList.size(); iter++) 
				{
					edesc = (EventDesc)errorList.elementAt(iter);
					if (DebugLogger.isDebugEnabled(MODULE)) 
					{
						DebugLogger.debug(MODULE, sourceMethod, edesc.getEventText());
					}
	
					// For a source document with 3 parser errors, this loop adds three 230001
					// messages, and the summary adds a fourth, 230010. A transformed document gets
					// only the summary.
					if(transformedDoc==false)
					{
						Message msg = Util.logError(doc,"230001", "Failed", MODULE,	edesc.getPipedArgString());
						msg.setValue("ResourceId", edesc.getTextId());
						msgVec.add(msg);
					}
				}
				Message msg = Util.logError(doc,"230010", "Failed", MODULE,"");
				if (textId != null) 
				{
					msg.setValue("ResourceId", textId);
				}
				msgVec.add(msg);
			}
		}
		catch (Exception e) 
		{
			DebugLogger.error(MODULE, sourceMethod, sourceMethod + DebugLogger.getStackTrace(e));
			Message msg = Util.logError(doc, "230004","Failed", MODULE, e.toString(), "3",e);
			msgVec.add(msg);

		}
		finally
		{ 
			// Errors raised while closing the stream are ignored, so the messages are still
			// attached.
			try{if(is != null) is.close();} catch(Exception e) { }
			// Because the return is inside finally, the document comes back with its messages on
			// every path after the null check, including after an exception.
			doc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));
			return doc;
		}
	}
	
	/**
	 * No state is held between documents, so reset always reports success.
	 */
	public boolean reset()
	{
		return true;
	}

	// entry point taking the database connection from the context
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {

		// The database connection is taken from the context under the key "DBConnection".
		Connection connection = (Connection)context.getContext("DBConnection");
		return process((BusinessDocument)bDoc, connection);
			
	}
	
}
