/*
 * Hands out one lazily created DestinationParseProcess kept in dpp, so every caller shares the
 * same object until it is replaced. An invalid return or a reset swaps in a fresh process. The
 * bcgdk entry points getBusinessProcess and returnBusinessProcess cast their arguments and
 * delegate to getInstance and returnInstance. A return through that path always counts as valid,
 * so it never replaces the held instance.
 */
package com.ibm.bcg.destination;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;

/**
 * Use this factory to return and reset {@link DestinationParseProcess} business
 * processes.
 */
public class DestinationParseFactory implements BusinessProcessFactory {

    public static final String copyright =
        "Licensed Material - Property of Acme Systems , 5724-E75,5724-E87,5724-L68,5724-L69.  "
        + "(C) Copyright Acme Systems 2001,2004 - All Rights Reserved. "
        + "The source code for this program is not published or otherwise"
        + "divested of its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";


    
        /**
         * Null only before the first getInstance call; after that it always holds a process,
         * because returnInstance and reset assign new objects and never clear it.
         */
        private DestinationParseProcess dpp = null;
    

    /*
     * @see com.ibm.bcg.server.BusinessProcessFactory#getInstance(com.ibm.bcg.server.BusinessDocument)
     */
    public BusinessProcess getInstance( BusinessDocument vcDoc )
        {
        // The document argument is not consulted, so repeated calls return the identical object
        // until returnInstance(…, false) or reset replaces it.
        if(dpp == null) 
            dpp = new DestinationParseProcess();
        return dpp;
        }

    /*
     * @see com.ibm.bcg.server.BusinessProcessFactory#returnInstance(com.ibm.bcg.server.BusinessProcess, boolean)
     */
    public void returnInstance( BusinessProcess bp, boolean isValid )
        {
        // Neither bp nor the returned object's state is used; a valid return keeps the current
        // instance, and only an invalid one makes later getInstance calls receive a new process.
        if( !isValid ) 
            dpp = new DestinationParseProcess();
        }

    /*
     * @see com.ibm.bcg.server.BusinessProcessFactory#reset()
     */
    public boolean reset()
        {
        // Always rebuilds unconditionally and reports success, so the next getInstance hands out
        // the new object.
        dpp = new DestinationParseProcess();
        return true;
        }

    public BusinessProcessInterface getBusinessProcess( Context context, Config workflowConfig, BusinessDocumentInterface bDoc )
        {
        return getInstance((BusinessDocument)bDoc);
        }

    public void returnBusinessProcess( BusinessProcessInterface bp )
        {
        returnInstance((BusinessProcess)bp, true);
        }
}
