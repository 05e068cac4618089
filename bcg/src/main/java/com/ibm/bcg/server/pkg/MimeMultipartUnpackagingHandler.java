/*
 * Adapts a MimeMultipartUnpackaging step to the workflow handler interface. init creates the
 * delegate and keeps the context. applies casts the document to BusinessDocument and asks the
 * delegate whether it applies. process hands the document and the stored context to the delegate.
 * init must run before applies or process, because both use the fields it sets.
 */
package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.BusinessDocument;

public class MimeMultipartUnpackagingHandler implements BusinessProcessHandlerInterface {

	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private MimeMultipartUnpackaging unPackaging;
	
	private Context context;

	public void init(Context context, Config config) {
		unPackaging = new MimeMultipartUnpackaging();
		this.context = context;
	}
	
	public boolean applies(BusinessDocumentInterface bDoc){
		return unPackaging.applies((BusinessDocument)bDoc);
	}
	
	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc){
		return unPackaging.process(context, bDoc);
	}
}
