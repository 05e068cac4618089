/*
 * Adapts EAIPackaging to the business-process handler interface, casting each incoming document to
 * BusinessDocument before delegating. init must run first, because it creates the packaging
 * instance and keeps the context that process later hands over.
 */
package com.ibm.bcg.eai;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.BusinessDocument;

public class EAIPackagingHandler implements BusinessProcessHandlerInterface {
public static final String copyright = "Licensed Material - Property of " +
		"Northwind Labs , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
		"(C) Copyright Northwind Labs 2001,2004 - All Rights "+
		"Reserved. The source code for this program is not published or "+
		"otherwisedivested of its trade secrets, irrespective of what has "+
		"beendeposited with the U.S. Copyright Office. ";
		
private EAIPackaging packaging;
private Context context;

/**
 * Each init replaces the packaging instance, so messages held by a previous instance are lost.
 */
public void init(Context context, Config config) {
packaging = new EAIPackaging();
this.context = context;
}


public boolean applies(BusinessDocumentInterface bDoc) {
return packaging.applies((BusinessDocument)bDoc);
}


/**
 * Passes along the context stored by init, from which the packaging reads its database connection.
 */
public BusinessDocumentInterface process(BusinessDocumentInterface bDoc) {
return packaging.process(context, bDoc);
}


}
