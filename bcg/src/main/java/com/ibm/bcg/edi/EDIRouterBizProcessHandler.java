/*
 * Adapts an EDIRouterHandler to the BusinessProcessHandlerInterface: init creates the handler and
 * stores the context and config, then applies and process forward each document to it. init must
 * run before either method, as both read fields that it sets.
 */
package com.ibm.bcg.edi;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.DebugLogger;

public class EDIRouterBizProcessHandler implements BusinessProcessHandlerInterface {
	
	/*
	 * Delegates the business process decisions to an EDIRouterHandler,
	 * using the configuration passed in at init time.
	 */
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static String MODULE = EDIRouterBizProcessHandler.class.getName();
	/**
	 * Null until init runs, so calling applies or process first throws a NullPointerException.
	 */
	private EDIRouterHandler routerHandler;
	private Context context;
	private Config config;
	
	public void init(Context p_context, Config p_config) {
		String sourceMethod = "init";
		routerHandler = new EDIRouterHandler();
		context = p_context;
		// The cast assumes the Content-Types attribute holds a String and throws
		// ClassCastException for any other type.
		DebugLogger.debug(MODULE, sourceMethod , "EDIRouetr initializing config ="  +(String)p_config.getAttribute("Content-Types"));
		String unparsedString = (String)p_config.getAttribute("Content-Types");
		config = p_config;
	}

	public boolean applies(BusinessDocumentInterface p_bDoc) {
		// The document is cast to the server BusinessDocument, so other implementations of the
		// interface fail here.
		return routerHandler.applies((BusinessDocument)p_bDoc,config);
	}

	public BusinessDocumentInterface process(BusinessDocumentInterface p_bDoc) {
		// Routing gets the context saved in init, not the config.
		return routerHandler.process(context,p_bDoc);
	}

}
