package com.ibm.bcg.translation.protocol.translators.xslt;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;

/**
 * This factory returns an instance of the XSLTranslationProcess.
 */
public class XSLTranslationFactory implements BusinessProcessFactory {
    public static final String copyright = 
    "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. "
    + " (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
    + "The source code for this program is not published or otherwise"
    + "divested of its trade secrets, irrespective of what has been"
    + "deposited with the U.S. Copyright Office. ";

    /**
     * One process instance is shared by every caller of getInstance. It is replaced only by reset
     * or by returning an instance marked invalid.
     */
    private BusinessProcess m_bp = new XSLTranslationProcess();

    /**
     *  Returns the shared XSLTranslationProcess instance.
     */ 
    public BusinessProcess getInstance(BusinessDocument vcDoc) {
        return m_bp;
    }

    /**
     *  Return the instance of the Translation process to the factory; an invalid instance is replaced.
     */
    public void returnInstance(BusinessProcess bp, boolean isValid) {
       // The returned instance itself is never stored. An invalid return discards the current
       // shared instance, whichever one was returned.
       if (!isValid) {
          m_bp = new XSLTranslationProcess();
       }
    }

    /**
     *  Replaces the shared Translation process with a new instance.
     */
    public boolean reset() {
        m_bp = new XSLTranslationProcess();
        return true;
    }

   /**
    *  Returns the shared process for the given document.
    */
   public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig, BusinessDocumentInterface bDoc) {
      // bDoc must be a BusinessDocument, or the cast throws ClassCastException.
      return getInstance((BusinessDocument) bDoc);
   }

   /**
    *  Returns the process to the factory as a valid instance.
    */
   public void returnBusinessProcess(BusinessProcessInterface bp) {
      returnInstance((BusinessProcess) bp, true);
   }

}
