/*
 * Supplies XMLTranslator instances to the workflow. Each getBusinessProcess call builds a new
 * translator, and returnBusinessProcess does nothing, so no instance is pooled or reused between
 * documents.
 */
package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

/**
 * 
 * Class for creating XMLTranslator objects.
 * 
 * @see BusinessProcessFactoryInterface
 */

public class XMLTranslatorFactory implements BusinessProcessFactoryInterface {
    public static final String copyright = "Licensed Material - Property of Example Vendor ,5724-L68,5724-L69  (C) Copyright Example Vendor 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Created with the factory and used only to trace each request.
     */
    private final BCGUtil bcgUtil = new BCGUtil();

    /**
     * 
     * Method for retrieving an instance of BusinessProcessInterface
     * 
     */
    public BusinessProcessInterface getBusinessProcess(Context context,
            Config config, BusinessDocumentInterface busDoc) {
        bcgUtil.trace("Debug", null,
                "Calling getBusinessProcess() on XMLTranslatorFactory.");
        // The context, config and document arguments are not read; every call returns a fresh
        // translator whatever the document is.
        return new XMLTranslator();
    }

    /**
     * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface
     *      #returnBusinessProcess(BusinessProcessInterface)
     */
    public void returnBusinessProcess(
            BusinessProcessInterface businessDocumentProcess) {
        // Returned instances are not pooled.
    }

}
