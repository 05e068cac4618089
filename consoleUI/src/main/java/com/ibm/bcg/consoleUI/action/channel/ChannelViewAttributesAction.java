/*
 * Loads what the channel attributes screen shows for one channel and one side of it, and puts it
 * in the HTTP session. The channel id comes from the form or the request, and the role code picks
 * the initiating or receiving capability. From that capability's routing object come its ancestors
 * and children, the attribute summary, the partner's business ids, the guidelines, the envelopes
 * and the FA maps, fetched through the UI beans and utilities and stored under fixed session keys.
 * Every path, including errors, forwards to "channel-attributes-screen".
 */
package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI;
import com.ibm.bcg.consoleUI.beans.FAMapMgmtUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class handles request to view channel attributes
 */


public final class ChannelViewAttributesAction extends VCBaseAction {



    public static final java.lang.String copyright =
        "Licensed Material - Property of Examplesoft "
            + "5724-E75,5724-E87,5724-L68,5724-L69"
            + " (C) Copyright Examplesoft Corp. 2001,2005,2007 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, "
            + "duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with Examplesoft Corp.";

    /**
     * Shared logger, used at level 4 for the entry trace and level 1 for unexpected failures.
     */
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
     * @return the forward to the channel attributes screen
     */

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) {
      
          String forward = "channel-attributes-screen";
      
          logger.log(this.getClass(),
          4, "vcPerform() begin....");

        
        try {
            HttpSession session = request.getSession();
         

            RoutingObjectAttributeForm attribForm =
                (RoutingObjectAttributeForm) form;
            RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            ChannelActionUtility channelUtility = new ChannelActionUtility();
            ChannelMgmtUI channelUI = new ChannelMgmtUI();
            new RoutingObjectMgmtUI();
            PartnersUI partnerBean = new PartnersUI();
          
            Integer profileId = null;
            ConnectionProfileMgmtUI connProfileUI = new ConnectionProfileMgmtUI();
          

            // Store the destination Types for this clientInfo
            ActionLists.getDestinationTypeList(clientInfo, session);

            // Cleared on every request, so the screen never starts with a routing reference picked
            // earlier.
            attribForm.setRoutingRefId("");

            
            // Channel data is loaded only when a channel id is present in the form or as a request
            // parameter; otherwise only the destination type list above is refreshed.
            if (!attribForm.getChannelId().equals("") || request.getParameter("channelId") != null) {

                ChannelDInfo info;
                Integer channelId = null;
                Integer partnerId = null;
                Integer destTypeId = null;

                // Get Connection Profile name and add to session
                session.removeAttribute("connProfileName");

                // The form value wins over the request parameter: with form "" and parameter "42",
                // channelId becomes 42. A non-numeric id throws NumberFormatException, which the
                // generic catch reports.
                if (!attribForm.getChannelId().equals("")) {
                    channelId = new Integer(attribForm.getChannelId());
                }
                else{
                	channelId = new Integer(request.getParameter("channelId"));
                }

                info = channelUI.findChannel(clientInfo, channelId);

                profileId = info.getProfileId();

                // A null or 0 profile id means the channel has no connection profile, so
                // "connProfileName" stays removed.
                if (profileId != null && profileId.intValue() != 0) {
                    ConnectionProfileInfo connProfileInfo =
                        connProfileUI.findConnectionProfile(
                            clientInfo,
                            profileId);
                    if (connProfileInfo != null) {
                        session.setAttribute(
                            "connProfileName",
                            connProfileInfo.getProfileName());
                    }
                }

                // Old keys are removed before refilling so a previously viewed channel's data does
                // not remain. Guidelines, envelopes and FA maps are set below only when non-empty,
                // so this removal is what leaves them absent when empty.
                session.removeAttribute("routingObjAttrGroup");
                session.removeAttribute("routingObjAttrMap");
                session.removeAttribute("channelInfo");
                session.removeAttribute("channelCapabilities");
                session.removeAttribute("routingAttributes");
                session.removeAttribute("RoutingObjectGuidelines");
                session.removeAttribute("RoutingObjectEnvelopes");
                session.removeAttribute("RoutingObjectFAMaps");
                session.removeAttribute("channelSummary");

                CapabilityDInfo capability = null;
                Vector routingRefs = new Vector();
                List children;
                RoutingObjectRefDInfo refInfo, parent;
                List summary;

                // Passed to the attribute summary as 1 for the initiating side and 2 for the
                // receiving side.
                int role = 0;

                // Select the capability for the requested role
                // (1 = initiating, otherwise receiving)

                if (attribForm.getRoleCd().equals("1")) {
                    // Role code "1" selects the from capability; any other value, including an
                    // empty one, selects the to capability with role 2.
                    capability = info.getFromCapability();
                    partnerId = capability.getPartnerId();
                    role = 1;
                }
                else {
                    capability = info.getToCapability();
                    partnerId = capability.getPartnerId();
                    role = 2;
                }

                refInfo = capability.getRoutingObjectRefDInfo();

                // Only the ancestors and the children end up in routingRefs; refInfo itself is not
                // inserted by this method.
                parent = refInfo.getRoutingObjRefParent();

                // Walk up the parent chain, putting each parent in front
                while (parent != null) {

                    // Inserting at index 0 puts the topmost ancestor first: for ref C with parent
                    // B whose parent is A, the list becomes [A, B].
                    routingRefs.add(0, parent);
                    parent = parent.getRoutingObjRefParent();

                }

                // An absent or empty destination type leaves destTypeId null for the summary call.
                if ((attribForm.getDestTypeId() != null)
                    && !attribForm.getDestTypeId().equals("")) {
                    destTypeId = new Integer(attribForm.getDestTypeId());
                }

                // Get the children routing objects
                children = utility.getAllChildren(clientInfo, refInfo);

                // Children follow the ancestors, so the stored list runs from the top of the chain
                // down.
                routingRefs.addAll(children);

                session.setAttribute("channelCapabilities", routingRefs);

                // Get the child capabilities for this channel
                info = ChannelActionUtility.getChildCapabilities(clientInfo, info);

                // info is replaced by the copy that getChildCapabilities returns, and that copy is
                // what both the session and the summary receive.
                session.setAttribute("channelInfo", info);

                // Get summary of attribute values
                summary =
                    channelUtility.getAttributeSummary(
                        clientInfo,
                        partnerId,
                        info,
                        destTypeId,
                        role);
                // The summary is built from the partner id and the role of the chosen side, so the
                // initiating and receiving views differ.
                session.setAttribute("channelSummary", summary);

                // Get partner information
                PartnerInfo partner = partnerBean.getPartner(clientInfo, partnerId);

                List businessIds = partner.getBusinessIdList();

                // Unlike the keys cleared above, "BusinessIds" is only overwritten, never removed
                // here.
                session.setAttribute("BusinessIds", businessIds);

                // get the routing guidelines
               List guidelines =
                    utility.getRoutingGuidelineMaps(
                        clientInfo,
                        refInfo.getRoutingObjId());

                // Guidelines and FA maps are looked up by the routing object id of the chosen
                // capability.
                if (guidelines != null && guidelines.size() > 0) {
                    session.setAttribute("RoutingObjectGuidelines",guidelines);
                }
                // get the envelopes

                EnvelopeProfileMgmtUI envelopeUI = new EnvelopeProfileMgmtUI();

                // Envelope profiles are not looked up by this channel's routing object, unlike the
                // guidelines and FA maps.
                List envelopes = envelopeUI.findEnvelopeProfiles(clientInfo, null);

                
                if (envelopes != null && envelopes.size() > 0)
                    session.setAttribute("RoutingObjectEnvelopes",envelopes);

                // get the fa maps
                
                FAMapMgmtUI faMapUI = new FAMapMgmtUI();

                List faMaps =
                    faMapUI.findFAMaps(clientInfo, refInfo.getRoutingObjId());

                if (faMaps != null && faMaps.size() > 0){
                    session.setAttribute("RoutingObjectFAMaps",faMaps);
                }
            }
        }
        catch (VCBaseException e) {
            // Business exceptions are shown to the user under "error.label.message" without being
            // logged; the generic catch below also logs at level 1.
            ActionErrors errors = new ActionErrors();
            errors.add(
                "error.label.message",
                new ActionError(e.toString()));
            saveErrors(request, errors);
            return mapping.findForward(forward);

        }
        catch (Exception e) {
            ActionErrors errors = new ActionErrors();
            logger.log(this.getClass(), 
                    1, 
                    "ChannelEditAttributesAction failed", 
                    e);

            errors.add(
                    "error.label.message",
                    new ActionError(e.toString()));
            saveErrors(request, errors);
            return mapping.findForward(forward);
        }
        finally{
        	// A return in finally decides the method's result whatever the try or catch blocks
        	// did, so the caller always gets the channel attributes screen.
        	return mapping.findForward(forward);
        }
        
    }

}
