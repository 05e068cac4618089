package com.ibm.bcg.server.receiver.preprocesshandler;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverPreProcessHandlerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;

/**
 * @hidden
 *
 * This handler removes the FromPackagingName attribute 
 * of the document when its value is "AS".
 *
 * This handler applies when SOAPAction contains "ebXML".
 *
 */

public class Pop3PreProcessHandler
	implements ReceiverPreProcessHandlerInterface {
	public static final String Copyright =
		"IBM Confidential OCO Source Materials 5724-L68, 5724-L69"
			+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved."
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office.";

	final String sourceClass=Pop3PreProcessHandler.class.getName();
	private final BCGLogger logger =
		LoggerFactory.getLoggerInstance(sourceClass);
	private Config conf = null;
	/** 
		init method - stores the handler configuration 
	 */

	public void init(Context handlerContext, Config handlerConfig)
		throws BCGReceiverException {

		conf = handlerConfig;

		return;
	};

	/** 
	* Method applies
	*  
	* @return true if the SOAPAction transport header contains ebXML
	* @throws BCGReceiverException
	* @hidden
	*/
	public boolean applies(ReceiverDocumentInterface request)
		throws BCGReceiverException {
		String sourceMethod="applies";
		HashMap transHdrs = null;
		String soapAction = null;
		boolean applies = false;
		logger.entry(sourceClass,sourceMethod,"This method will return true if soapAction is set as ebXML");
		// A null map leaves applies false.
		transHdrs = request.getTransportHeaders();
		
		if (transHdrs != null) {
			
			soapAction = (String) transHdrs.get("SOAPAction");
			logger.debug(sourceClass,sourceMethod,"SOAP Action is"+soapAction);
			// This is a case-sensitive substring test, so "urn:ebXML:x" qualifies but "EBXML" does
			// not.
			if ((soapAction != null) && (soapAction.indexOf("ebXML") != -1)) {
				logger.debug(sourceClass,sourceMethod,"Setting applies as true");
				applies = true;
			}
		}
		
		
		logger.exit(sourceClass,sourceMethod,"Returning applies = "+ soapAction+applies);
		return applies;
	}

	/** process method is called when the handler is applied to the request
		This handler removes the FromPackagingName attribute when its value is AS.
	 
	@hidden 
	@param request bcg receiver request
	@return ReceiverDocumentInterface array
	*/
	public ReceiverDocumentInterface[] process(ReceiverDocumentInterface request)
		throws BCGReceiverException {
		String sourceMethod="process";
		logger.entry(sourceClass,sourceMethod,"Entering--");
		HashMap bcgHdrs = null;
		String pkgName = null;
		
		// The removal acts on the map getAttributes returns, with no setAttribute call afterward.
		bcgHdrs = (HashMap)request.getAttributes();
		if(bcgHdrs != null)
		{
			logger.debug(sourceClass,sourceMethod,"bcgHdr is not null");
			pkgName =(String) bcgHdrs.get("FromPackagingName");
			// The comparison ignores case, so "as" or "As" is removed too; any other packaging
			// name stays.
			if(pkgName != null && pkgName.equalsIgnoreCase("AS"))
			{
				logger.debug(sourceClass,sourceMethod,"Package Name is "+pkgName);
				pkgName = (String) bcgHdrs.remove("FromPackagingName");
			}
			// When nothing was removed, this logs the retained value rather than null.
			logger.debug(sourceClass,sourceMethod,"PackageName removed is "+pkgName);
		}
			logger.exit(sourceClass,sourceMethod,"Exiting--");
			// The same request is always returned as a one-element array, even when no attributes
			// were found.
			return new ReceiverDocumentInterface[] { request };
	}
}
