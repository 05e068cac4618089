/*
 * Supplies RNProcessLogging business processes to the server, one new instance for each non-null
 * document. Two entry pairs exist: getInstance/returnInstance on the server types, and
 * getBusinessProcess/returnBusinessProcess on the interface types, which cast their arguments and
 * delegate to the first pair. Nothing is pooled or kept between calls, so returned processes are
 * simply dropped.
 */
package com.ibm.bcg.rosettanet.passthru;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * <p>
 * Factory that creates the business process logging RNO events for
 * RosettaNet pass-through.
 * <p>
 *
 *
 */
public class ProcessLoggingFactory implements BusinessProcessFactory
{

    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

    private static final String sourceClass = ProcessLoggingFactory.class.getName();
    // Creates an instance of the logger
    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    public ProcessLoggingFactory()
    {
        String sourceMethod = "ProcessLoggingFactory";
        try{
            // The RouterProperty instance is fetched and its reference discarded at once; any
            // Exception is printed rather than thrown, so a failure here does not stop
            // construction.
            RouterProperty vp = RouterProperty.getInstance();
            vp = null;
            if (m_logger.isLoggable(sourceClass, 4))
                m_logger.debug(sourceClass, sourceMethod, "ProcessLoggingFactory()");
            }
        catch (Exception e)
          {
            e.printStackTrace();
          }
    }

    public BusinessProcess getInstance(BusinessDocument vcDoc)
    {
        String sourceMethod = "getInstance";
        if (m_logger.isLoggable(sourceClass, 4))
            m_logger.debug(sourceClass, sourceMethod, "getInstance()");

        if (vcDoc == null)
            return null;

        // A fresh process per call, never cached.
        return new RNProcessLogging();
    }

    /**
     * Empty because instances are not pooled; isValid is ignored.
     */
    public void returnInstance(BusinessProcess bp, boolean isValid)
    {
    }

    /**
     * Returns true without clearing anything, as the factory holds no per-document state.
     */
    public boolean reset()
    {
        // Do we have any class variables? Get rid of them if we can
        return true;
    }

    public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig,
                                                       BusinessDocumentInterface bDoc) {

        // A bDoc that is not a BusinessDocument throws ClassCastException; a null bDoc passes the
        // cast and yields null.
        return getInstance((BusinessDocument) bDoc);
    }

    public void returnBusinessProcess(BusinessProcessInterface bp) {

        // The isValid flag is always passed as true.
        returnInstance((BusinessProcess) bp, true);
    }
}
