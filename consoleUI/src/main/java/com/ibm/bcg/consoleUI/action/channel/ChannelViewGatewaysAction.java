package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class handles request to view channel gateways
 */


public final class ChannelViewGatewaysAction extends VCBaseAction {



    public static final java.lang.String copyright =
        "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. "
            + "(C) Copyright Examplesoft Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, "
            + "duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with Examplesoft Corp.";

   

    /**
     * Process the specified HTTP request. Only logs the call and touches
     * the session; no forward is returned.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The optional ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @param clientInfo The client making the request
     *
     * @return always <code>null</code>
     */

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) {
       
        new ActionErrors();
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(),
        4, "vcPerform() begin....");
        try {
            request.getSession();

        }
        catch (Exception e) {
            // Exceptions go to standard error, not the logger, and the method still returns null.
            e.printStackTrace();
        }

        // Struts treats a null forward as a response already complete. Nothing is written to the
        // response here, so no page is forwarded to.
        return null;
    }
}
