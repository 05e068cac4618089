/*
 * Routes business documents to EBMS packaging. applies reports true only when the document's
 * ToPackagingName value equals EBMS, ignoring case. process hands the document, with the Context
 * saved by init, to a new EBMSPackaging and returns its result, so init must run before process or
 * a null context is passed on.
 */
package com.ibm.bcg.ebms.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

public class EBMSPackagingHandler implements BusinessProcessHandlerInterface
{

	public static final String Copyright = "IBM Confidential OCO Source Materials 5724-L68, " +
	"5724-L69(C) Copyright IBM Corp. 2007 - All Rights Reserved." +
	"The source code for this program is not published or " +
	"otherwisedivested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office.";

	private static final String sourceClass = EBMSPackagingHandler.class.getName(); 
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
		logger.entry(sourceClass, sourceMethod, "Entering");
		boolean applies = false;
		
		// The cast means any BusinessDocumentInterface that is not the server BusinessDocument
		// throws ClassCastException here.
		BusinessDocument vcDoc = (BusinessDocument)bDoc;
		String toPackage = vcDoc.getValue("ToPackagingName");
		logger.debug(sourceClass, sourceMethod, "ToPackage is " + toPackage);
		// Calling equalsIgnoreCase on the constant means a missing ToPackagingName (null) gives
		// false instead of throwing.
		if("EBMS".equalsIgnoreCase(toPackage))
			applies = true;
		
		logger.exit(sourceClass, sourceMethod, "Exiting: Applies = " + applies);
		return applies;
	}


	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc)
	{
		// A new EBMSPackaging is created for every document processed.
		return new EBMSPackaging().process(context, bDoc);
	}
}
