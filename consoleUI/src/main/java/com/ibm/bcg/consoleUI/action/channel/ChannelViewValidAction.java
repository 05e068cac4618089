package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class handles View Valid Channels
 *
 * @version $Revision: 6 $
 */


public final class ChannelViewValidAction extends VCBaseAction {


    public static final java.lang.String copyright =
        "Licensed Material - Property of Examplesoft "
            + ", 5724-E75, 5724-E87."
            + " (C) Copyright Examplesoft Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, "
            + "duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with Examplesoft Corp.";

    public static String SS_AUTHOR = "$Author: Jdoe $";
    public static String SS_DATE = "$Date: 10/10/03 7:54p $";
    public static String SS_NAME = "$Workfile: ChannelViewValidAction.java $";
    public static String SS_VERSION = "$Revision: 6 $";

    Logger logger = LoggerFactory.getLoggerInstance();

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The optional ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @param clientInfo The client making the request
     *
     * @return the forward to the channel management screen
     */

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) {
       
        // Every path ends at this forward, because the finally block returns it even after an
        // exception.
        String forward = "channel-mgmt-screen";
        
        logger.log(this.getClass(),
        4, "vcPerform() begin....");

        try {
            HttpSession session = request.getSession();

            ChannelMgmtForm mgmtForm = (ChannelMgmtForm) form;
            new ChannelMgmtUI();
            new ChannelActionUtility();
            GatewayUI gatewayUI = new GatewayUI();
           
            // Cleared first so a failure below leaves no stale lists. Gateway lists are set again
            // only when non-empty, so an absent attribute means no default gateways.
            // channelResultsList is not set here, so earlier search results are dropped.
            session.removeAttribute("validChannelList");
            session.removeAttribute("channelResultsList");
            session.removeAttribute("initGateways");
            session.removeAttribute("recGateways");
            session.removeAttribute("likeChannels");

            // Resets the attribute form held in the session, so opening a channel's attributes
            // from this list starts from the form's reset state.
            if (session.getAttribute("RoutingObjectAttributeForm") != null) {
                RoutingObjectAttributeForm roaForm = (RoutingObjectAttributeForm) session.getAttribute(
                "RoutingObjectAttributeForm");
                roaForm.reset();
            }

            // Both partner ids must be numeric. A blank or non-numeric value throws
            // NumberFormatException, which is logged, and the screen shows with the lists cleared
            // above.
            Integer initPartner = new Integer(mgmtForm.getInitiatingPartnerId());
            Integer recPartner = new Integer(mgmtForm.getReceivingPartnerId());
            

            List results = ChannelActionUtility
              .findValidChannels(clientInfo, initPartner, recPartner);
            // The like-channel map is built from the same results list, so both session attributes
            // describe the same channels.
            HashMap likeChannels = 
                ChannelActionUtility.getLikeChannels(clientInfo,results);
           

            session.setAttribute("validChannelList", results);
            session.setAttribute("likeChannels",likeChannels);
            List initGateways = gatewayUI.findDefaultGateways(clientInfo
              , initPartner);
            List recGateways = gatewayUI.findDefaultGateways(clientInfo
              ,recPartner);
            if (initGateways.size() > 0)
              session.setAttribute("initGateways",initGateways);
            if (recGateways.size() > 0)
              session.setAttribute("recGateways",recGateways);

            }
        
            

        catch (Exception e) {
            // Errors are only logged; no ActionErrors are saved, so the screen shows no message.
            logger.log(this.getClass(),
            1, "getValidChannels() failed", e);
            
        }finally{
        	return mapping.findForward(forward);
        }
    }
}
