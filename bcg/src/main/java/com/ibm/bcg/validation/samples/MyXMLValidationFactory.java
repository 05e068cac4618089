package com.ibm.bcg.validation.samples;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

/**
 * Factory that hands out MyXMLValidation business processes.
 */
public class MyXMLValidationFactory implements BusinessProcessFactoryInterface {
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69."
            + "  (C) Copyright Examplesoft Corp. 2001,2004 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    private BusinessProcessInterface m_bp = new MyXMLValidation();

    /**
     * The returned bp itself is neither stored nor checked. Only the isValid flag matters.
     */
    public void returnInstance(BusinessProcessInterface bp, boolean isValid) {
        // An instance returned as invalid causes the held instance to be replaced.
        if (!isValid) {
            m_bp = new MyXMLValidation();
        }
    }

    /**
     * Replaces the held instance with a new one.
     */
    public boolean reset() {
        m_bp = new MyXMLValidation();
        return true;

    }

    /**
     * Returns a business process to this factory as valid.
     * 
     * @param bp
     *            This BusinessProcess must have been created by this factory
     */
    public void returnBusinessProcess(BusinessProcessInterface bp) {
        // Returning as valid leaves the held instance in place, so this call changes nothing.
        returnInstance(bp, true);
    }

    /**
     * This method conforms to the BusinessProcessFactory interface and returns
     * a new MyXMLValidation for the document.
     * 
     * @param bDoc
     *            This is for validating.
     */
    public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig, BusinessDocumentInterface bDoc) {
        // context and workflowConfig are ignored. Each call gets a fresh instance, or null for a
        // null document.
        return getInstance(bDoc);
    }

    /**
     * Returns a new MyXMLValidation, or null when vcDoc is null.
     */
    public BusinessProcessInterface getInstance(BusinessDocumentInterface vcDoc) {
        if (vcDoc == null) return null;
        return new MyXMLValidation();
    }
}
