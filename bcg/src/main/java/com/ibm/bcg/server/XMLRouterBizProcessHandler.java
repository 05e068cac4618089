/*
 * Adapts XMLRouterHandler to the workflow handler interface, keeping the context and config from
 * init and passing them on: applies forwards the document with the stored config, process with the
 * stored context.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;

/**
 * Just a wrapper for the XMLRouterHandler processor
 */

public class XMLRouterBizProcessHandler implements BusinessProcessHandlerInterface
{

	public static final String copyright = "Licensed Material - Property of Example Vendor , "
		+"5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright "
		+"Example Vendor 2001,2004 - All Rights Reserved. "
		+"The source code for this program is not published or otherwise"
		+"divested of its trade secrets, irrespective of what has been"
		+"deposited with the U.S. Copyright Office. ";

	private XMLRouterHandler routerHandler;
	private Context context;
	private Config config;

	public void init(Context context, Config config)
	{
		// The router handler is created only here, so init must run before applies or process.
		routerHandler = new XMLRouterHandler();
		this.context = context;
		this.config = config;
	}

	public boolean applies(BusinessDocumentInterface bDoc)
	{
		// bDoc must be a BusinessDocument or the cast throws.
		return routerHandler.applies((BusinessDocument)bDoc, config);
	}

	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc)
	{
		return routerHandler.process(context, bDoc);
	}

}
