/*
 * Offers XML translation as a business process by extending WDITranslator and passing process and
 * reset straight to the parent, so it behaves exactly as the parent does.
 */
package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

/**
 * 
 * @see com.ibm.bcg.edi.business.process.WDITranslator
 */
public class XMLTranslator extends WDITranslator implements
BusinessProcessInterface {

    public static final String copyright = "Licensed Material - Property of Example Vendor ,5724-L68,5724-L69  (C) Copyright Example Vendor 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Default constructor
     */
    public XMLTranslator() {
        super();
    }

    /**
     * 
     * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface
     *      #process(Context, BusinessDocumentInterface)
     */
    @Override
    public BusinessDocumentInterface process(
            Context context,
            BusinessDocumentInterface atrxBDO) {
        // Returns whatever the parent returns, with the context and document passed through
        // unchanged.
        return super.process(context, atrxBDO);
    }

    /**
     * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface#reset()
     */
    @Override
    public boolean reset() {
        // The parent's reset result is returned as is.
        return super.reset();
    }

}
