package com.ibm.bcg.ediint;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * Workflow handler that sends AS-bound documents to ASPackaging.
 */
public class ASPackagingHandler implements BusinessProcessHandlerInterface
{
    public static final String copyright =
    "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
    "(C) Copyright Example Vendor 2001,2007 - All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure " +
    "restricted by GSA ADP Schedule Contract with Example Vendor.";
    private static final String sourceClass = ASPackagingHandler.class.getName();
    private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);
    private Context context;

    /**
     * Initializes the handler with the server context.
     * @param context  BCG Server context
     * @param config   Config object
     */
    public void init(Context context, Config config)
    {
        // The context is kept for process(). Calling process() before init() passes a null
        // context.
        this.context = context;
    }

    /**
     * Checks whether the document's target packaging is AS
     * (AS1/AS2/AS3).
     *
     * @param bDoc    Business doc
     *
     * @return    true if the to-packaging is AS
     */
    public boolean applies(BusinessDocumentInterface bDoc)
    {
        String sourceMethod = "applies";
        String frPackaging = (String)bDoc.getAttribute("FromPackagingName");
        String toPackaging = (String)bDoc.getAttribute("ToPackagingName");
        // The handler applies only when ToPackagingName is exactly "AS", matched case-sensitively.
        // FromPackagingName is read only for logging.
        if (toPackaging != null && toPackaging.compareTo("AS") == 0)
        {
            if (LOGGER.isLoggable(sourceClass, 4))
            {
                LOGGER.debug(sourceClass, sourceMethod, "frPackaging="+frPackaging+"; toPackaging="+toPackaging);
                LOGGER.debug(sourceClass, sourceMethod, "AS1/AS2/AS3 Packaging");
            }
            return true;
        }
        return false;
    }

    /**
     * Performs AS packaging on the document.
     *
     * @param bDoc    Business doc
     *
     * @return  Business document
     */
    public BusinessDocumentInterface process(BusinessDocumentInterface bDoc)
    {
        // A new ASPackaging is created for each document, so no packaging state carries over
        // between documents.
        ASPackaging ASpackaging = new ASPackaging();
        return ASpackaging.process(context, bDoc);
    }
}
