/*
 * Decides whether a document goes through BackendChannelParse, then runs it there. applies accepts
 * a document if any one of three things holds: it has an x-aux-protocol value, it is marked
 * BCG_Generated true, or it carries a request message id transport header under the dashed or the
 * underscored name. process passes the document and the Context stored by init to a new
 * BackendChannelParse. init therefore has to run first, because that parse reads the DBConnection
 * from the context.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;

public class BackendChannelParseHandler implements
		BusinessProcessHandlerInterface {

	
	public static final String Copyright = "IBM Confidential OCO Source Materials 5724-L68, " +
	"5724-L69(C) Copyright IBM Corp. 2007 - All Rights Reserved." +
	"The source code for this program is not published or " +
	"otherwisedivested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office.";

	private static final String sourceClass = BackendChannelParseHandler.class.getName(); 
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
	private Context context;

	
	public void init(Context context, Config config)
	{
		String sourceMethod = "init";
		logger.entry(sourceClass, sourceMethod, "Entering");
		this.context=context;
		logger.exit(sourceClass, sourceMethod, "Exiting");
	}

	public boolean applies(BusinessDocumentInterface bDoc)
	{
		String sourceMethod = "applies";
		boolean applies = false;
		logger.entry(sourceClass, sourceMethod, "Entering");
		BusinessDocument vcDoc = (BusinessDocument)bDoc;
		String protocol = vcDoc.getValue("x-aux-protocol");
		logger.debug(sourceClass, sourceMethod, "Protocol is "+protocol);
		
	
 			String isInternallyGen = vcDoc.getValue("BCG_Generated");
			logger.debug(sourceClass, sourceMethod, "Internally generated " + isInternallyGen);
			HashMap transHdrs = vcDoc.getTransportHeaders(); // this is to get the business response message id
	  		logger.debug(sourceClass, sourceMethod, "Transport Headers are "+ transHdrs);
	   		// Stays null when the document has no transport headers, so that test alone cannot
	   		// make the document apply.
	   		String isBusResp = null;
	   		if(transHdrs != null)
	   		{
	   			isBusResp = (String)transHdrs.get("x-aux-request-msg-id");
				// Falls back to x_aux_request_msg_id, the same header name with every dash turned
				// into an underscore.
				if(isBusResp == null)
	    			isBusResp = (String)transHdrs.get("x-aux-request-msg-id".replace("-", "_"));
	   		}
			logger.debug(sourceClass, sourceMethod, "Business Response Message ID " + isBusResp);	
  		
  		
		
		// Any one of the three signals is enough; the order of the checks decides only which
		// branch sets the flag, never the result.
		if(protocol != null)
			applies = true;
		else if(isInternallyGen != null && isInternallyGen.equalsIgnoreCase("true"))
			applies = true;
		else if(isBusResp != null)
			applies = true;

		
		
		logger.exit(sourceClass, sourceMethod, "Exiting: Applies Value is" + applies);
		return applies;
	}


	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc)
	{
		return new BackendChannelParse().process(context,bDoc);
	}
}
