/*
 * Routes documents into RosettaNet packaging. init builds the RNOPackaging and keeps the Context.
 * applies picks the documents to handle, and process hands each one to that packaging with the
 * stored Context, so init must run before process.
 */
package com.ibm.bcg.rosettanet.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.BusinessDocument;

public class RNOPackagingHandler implements BusinessProcessHandlerInterface
{
   public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
    private RNOPackaging packaging;
    private Context context;

    public void init(Context context, Config config)
    {
        packaging = new RNOPackaging();
        this.context = context;
    }

    /**
     * Both protocol names must match exactly, case included, so only traffic going from some other
     * protocol to RosettaNet gets true; RosettaNet on both sides gets false.
     */
    public boolean applies(BusinessDocumentInterface	bDoc)
    {		
		BusinessDocument vcDoc = (BusinessDocument)bDoc;
		String frProtocol = vcDoc.getValue("FromProtocolName");
		String toProtocol = vcDoc.getValue("ToProtocolName");		
		if (frProtocol.compareTo("RosettaNet") != 0 
			&& toProtocol.compareTo("RosettaNet") == 0)
			return true;
		return false;
    }

    public BusinessDocumentInterface process(BusinessDocumentInterface bDoc)
    {
    	return packaging.process(context, bDoc);
    }
}
