/*
 * Plugs RNPassThruPackaging into the workflow as a handler that applies only when both the source
 * and the target protocol names are "RosettaNet". init must run before process, because it creates
 * the packaging object and stores the context that each process call passes along; until then both
 * fields are null.
 */
package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.BusinessDocument;

public class RNPassThruPackagingHandler implements BusinessProcessHandlerInterface {

    public static final String copyright = "Licensed Material - Property of Examplesoft , "
        			+ "5724-E75,5724-E87,5724-L68,5724-L69.  "
                    + "(C) Copyright Examplesoft 2001,2004 - All Rights Reserved. "
                    + "The source code for this program is not published or otherwise"
                    + "divested of its trade secrets, irrespective of what has been"
                    + "deposited with the U.S. Copyright Office. ";

    private RNPassThruPackaging passThruPackaging = null;
    private Context context = null;

    @Override
	public void init(Context context, Config config) {
        passThruPackaging = new RNPassThruPackaging();
        this.context = context;
    }

    @Override
	public boolean applies(BusinessDocumentInterface bDoc) {
        BusinessDocument vcDoc = (BusinessDocument)bDoc;
        String frProtocol = vcDoc.getValue("FromProtocolName");
        String toProtocol = vcDoc.getValue("ToProtocolName");
        // compareTo returning 0 means an exact, case-sensitive match, so "rosettanet" on either
        // side makes the handler not apply.
        if (frProtocol.compareTo("RosettaNet")==0 &&
              toProtocol.compareTo("RosettaNet")==0)
            return true;
        else
            return false;
    }

    @Override
	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc) {
        // The context saved in init is reused for every document this handler processes.
        return passThruPackaging.process(context, bDoc);
    }
}
