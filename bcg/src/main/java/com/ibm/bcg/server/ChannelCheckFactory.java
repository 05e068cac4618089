/*
 * Hands out one shared CachedChannelProcess for every request, created lazily on first use; the
 * document passed in is not looked at. The shared instance is replaced in only two cases: reset is
 * called, or an instance is returned with isValid false. getBusinessProcess and
 * returnBusinessProcess simply delegate to the instance-level methods. Because
 * returnBusinessProcess always reports the instance as valid, that path keeps the cached instance.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

public class ChannelCheckFactory implements BusinessProcessFactory {

    public static final String copyright =
        "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. "
        + " (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code "
        +
        "for this program is not published or otherwise"
        + "divested of its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";

    /**
     * Null until the first getInstance call or reset; after that it holds the instance given to
     * every caller.
     */
    private BusinessProcess ccp = null;

    public BusinessProcess getInstance(BusinessDocument vcDoc) {
        if (ccp == null) {
            ccp = new CachedChannelProcess();
        }
        return ccp;
    }

    /**
     * The bp argument is ignored, so an invalid return replaces the cached instance even if a
     * different object was returned.
     */
    public void returnInstance(BusinessProcess bp, boolean isValid) {
        if (!isValid) {
            ccp = new CachedChannelProcess();
        }
    }

    public boolean reset() {
        ccp = new CachedChannelProcess();
        return true;
    }

    /**
     * Method getBusinessProcess
     *
     * @param    context             a  Context
     * @param    bDoc                a  BusinessDocumentInterface
     *
     * @return   a BusinessProcessInterface
     *
     */
    public BusinessProcessInterface getBusinessProcess(Context context,
        Config workflowConfig,
        BusinessDocumentInterface bDoc) {
        return getInstance((BusinessDocument) bDoc);
    }

    /**
     * Method returnBusinessProcess
     *
     * @param    bp                  a  BusinessProcessInterface
     *
     */
    public void returnBusinessProcess(BusinessProcessInterface bp) {
        // This passes true, so returning through this method never replaces the cached instance.
        returnInstance((BusinessProcess) bp, true);
    }

}
