/*
 * Routes documents whose WorkFlowDefinition value is NoWorkFlow, in any letter case, to a
 * NullPackaging step. init builds the delegate and stores the context. process forwards each
 * document with that context, so init has to be called first.
 */
package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.BusinessDocument;

public class NullPackagingHandler implements BusinessProcessHandlerInterface {

	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private NullPackaging nullPackaging;
	
	private Context context;

	public void init(Context context, Config config) {
		nullPackaging = new NullPackaging();
		this.context = context;
	}
	
	public boolean applies(BusinessDocumentInterface bDoc){
		// applies to documents whose workflow definition is NoWorkFlow
		BusinessDocument vcDoc = (BusinessDocument) bDoc;
		// A missing value gives false before equalsIgnoreCase is reached. For example,
		// "noworkflow" and "NOWORKFLOW" both match, while "NoWorkflowX" does not.
		boolean isMDNDoc = vcDoc.getValue("WorkFlowDefinition") != null
				&& "NoWorkFlow".equalsIgnoreCase(vcDoc.getValue("WorkFlowDefinition"));

		if (isMDNDoc){
				
		   return true;
		}
		return false;
	}
	
	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc){
		return nullPackaging.process(context, bDoc);
	}
}
