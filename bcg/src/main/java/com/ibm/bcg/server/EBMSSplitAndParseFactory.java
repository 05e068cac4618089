/*
 * Supplies EBMSSplitAndParse steps to the workflow: getBusinessProcess ignores its context, config
 * and document and builds a new instance on every call.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

public class EBMSSplitAndParseFactory implements BusinessProcessFactoryInterface
{
    /* The Copyright */
    public static final String Copyright = "IBM Confidential OCO Source Materials 5724-L68, 5724-L69" +
    "(C) Copyright IBM Corp. 2007 - All Rights Reserved." +
    "The source code for this program is not published or otherwise" +
    "divested of its trade secrets, irrespective of what has been" +
    "deposited with the U.S. Copyright Office.";
	
	public EBMSSplitAndParseFactory()  
	{
	}

    public BusinessProcessInterface getBusinessProcess(Context context, Config config, BusinessDocumentInterface bDoc)
    {
        return new EBMSSplitAndParse();
    }

    /**
     * Takes back a step handed out by getBusinessProcess and does nothing with it, so no instance
     * is pooled or reused.
     */
    public void returnBusinessProcess(BusinessProcessInterface bp)
    {
    }
}
