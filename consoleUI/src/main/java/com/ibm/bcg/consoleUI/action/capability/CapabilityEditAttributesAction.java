/*
 * Prepares the session for the attributes screen of one capability. vcPerform first removes the
 * session attributes it fills. When the form has a capability id, it then loads the capability
 * chain, the partner's business ids, and the routing ref's attribute definitions merged with the
 * partner's stored values. It also loads the attribute groups with a per-group map, guidelines,
 * envelope profiles and FA maps, and puts each under a fixed session name. Removing before loading
 * keeps data from an earlier capability out of a later one. A return inside finally means the same
 * forward is always returned, even after a failure.
 */
package com.ibm.bcg.consoleUI.action.capability;

import com.ibm.bcg.consoleEJB.capability.CapabilityConstants;
import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrGroupInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
import com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI;
import com.ibm.bcg.consoleUI.beans.FAMapMgmtUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.shared.AttributeListToMapUtil;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class CapabilityEditAttributesAction
    extends VCBaseAction
    implements CapabilityConstants, RoutingObjectConstants {
    public static final String copyright =
        "Licensed Material - Property of ExampleCo 5724-E75,5724-E87,5724-L68,5724-L69 (C) Copyright ExampleCo 2001,2005,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo.";
    public static String SS_AUTHOR = "$Author: Jdoe $";
    public static String SS_DATE = "$Date: 10/10/03 7:54p $";
    public static String SS_NAME =
        "$Workfile: CapabilityEditAttributesAction.java $";
    public static String SS_VERSION = "$Revision: 4 $";
    Logger logger = LoggerFactory.getLoggerInstance();

    /**
     * This method loads the attributes of a Capability into the session for display.
     */
    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
        // The only forward used; no path changes it.
        String forward = "capability-attributes-screen";

        try {
            HttpSession session = request.getSession();
            RoutingObjectAttributeForm attribForm =
                (RoutingObjectAttributeForm) form;
            RoutingObjectActionUtility utility =
                new RoutingObjectActionUtility();
            PartnerActionUtility partnerUtility =
                new PartnerActionUtility();
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
            CapabilityMgmtUI capBean = new CapabilityMgmtUI();
            PartnersUI partnerBean = new PartnersUI();

            // create lists
            ActionLists.getDestinationTypeList(clientInfo, session);
            // Cleared first so that, when no id is given or a later step fails, no value from a
            // previously shown capability remains under these names.
            session.removeAttribute("routingObjAttrGroup");
            session.removeAttribute("routingObjAttrMap");
            session.removeAttribute("routingAttributes");
            session.removeAttribute("CapabilityInfo");
            session.removeAttribute("RoutingObjectGuidelines");
            session.removeAttribute("RoutingObjectEnvelopes");
            session.removeAttribute("RoutingObjectFAMaps");
            session.removeAttribute("BusinessIds");
            // call find...
            if (attribForm.getCapabilityId() != null
                && !attribForm.getCapabilityId().equals("")) {
                // A non-numeric id throws NumberFormatException, which the catch only logs.
                Integer capabilityId =
                    new Integer(attribForm.getCapabilityId());
                CapabilityDInfo info =
                    capBean.findCapabilityChain(clientInfo, capabilityId);
                Integer routingRefId = info.getRoutingObjRefId();
                // The partner comes from the request and session, not from the capability record.
                Integer partnerId =
                    partnerUtility.getPartnerId(clientInfo, request, session);
                // Left null, so the values lookup below is made with only the ref and the partner.
                Integer channelId = null;
                Integer destTypeId = null;
                PartnerInfo partner =
                    partnerBean.getPartner(clientInfo, partnerId);
                List businessIds = partner.getBusinessIdList();

                List definitions =
                    uiBean.findRoutingRefAttributeDefs(
                        clientInfo,
                        routingRefId);

                List values =
                    uiBean.findRoutingRefAttributeValues(
                        clientInfo,
                        routingRefId,
                        partnerId,
                        channelId,
                        destTypeId);
                // Definitions are replaced by the list merged from the definitions and stored
                // values for this ref; it is stored as "routingAttributes" and may be replaced
                // below by one group's list.
                definitions =
                    utility.combineRoutingAttributeLists(
                        definitions,
                        values,
                        routingRefId);

                session.setAttribute("routingAttributes", definitions);
                session.setAttribute("CapabilityInfo", info);
                session.setAttribute("BusinessIds", businessIds);
                session.setAttribute(
                    "FromB2BCapabilitiyScreen",
                    "true");

                List roGroups = uiBean.getROAttrGroups(clientInfo);
                ROAttrGroupInfo roGroupInfo = null;
                for (int i = 0; i < roGroups.size(); i++) {
                    roGroupInfo = (ROAttrGroupInfo) roGroups.get(i);
                }

                // Groups the merged attributes by attribute group; the keys of the map are read
                // back below as group ids.
                HashMap routingAttrMap =
                    AttributeListToMapUtil.getAttributeMap(
                        roGroups,
                        definitions,
                        "com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo");

                // With at least one group, "routingAttributes" is overwritten with the first
                // group's list, so the page opens on that group. Example: groups with ids 5 and 7
                // give routingAttributes the map entry for 5, while the full merged list stays
                // only inside the map. With no groups, the whole merged list stays in
                // "routingAttributes".
                if (roGroups.size() > 0) {

                    session.setAttribute("routingObjAttrGroup", roGroups);
                    session.setAttribute("routingObjAttrMap", routingAttrMap);

                    //Set the first group's attributes in the page
                    ROAttrGroupInfo roFirstGroup =
                        (ROAttrGroupInfo) roGroups.get(0);
                    Integer firstGroupId = roFirstGroup.getGroupId();
                    List roAttrList =
                        (List) routingAttrMap.get(firstGroupId);
                    session.setAttribute("routingAttributes", roAttrList);
                }

                // Guidelines, envelopes and FA maps are set only when their list is non-empty, so
                // a missing attribute means none were found.
                List guidelines =
                    utility.getRoutingRefGuidelineMaps(
                        clientInfo,
                        routingRefId);
                if (guidelines != null && guidelines.size() > 0) {
                    session.setAttribute(
                        "RoutingObjectGuidelines",
                        guidelines);
                }

                EnvelopeProfileMgmtUI envelopeUI =
                    new EnvelopeProfileMgmtUI();
                // This lookup uses neither the capability nor the partner, only clientInfo and a
                // null argument.
                List envelopes =
                    envelopeUI.findEnvelopeProfiles(clientInfo, null);
                if (envelopes != null && envelopes.size() > 0) {
                    session.setAttribute(
                        "RoutingObjectEnvelopes",
                        envelopes);
                }

                FAMapMgmtUI faMapUI = new FAMapMgmtUI();
                RoutingObjectRefInfo refInfo =
                    uiBean.findRoutingObjectRef(clientInfo, routingRefId);
                // FA maps are looked up by the routing object id of the ref, not by the ref id
                // itself, which is why the ref is fetched first.
                List faMaps =
                    faMapUI.findFAMaps(clientInfo, refInfo.getRoutingObjId());
                if (faMaps != null && faMaps.size() > 0) {
                    session.setAttribute("RoutingObjectFAMaps", faMaps);
                }
            }

        } catch (Exception e) {
            // Errors are only logged at level 1; the return in finally then sends the screen with
            // whatever attributes were set before the failure.
            logger.log(
                this.getClass(),
                1,
                "CapabilityEditAttributesAction failed",
                e);
        } finally {
            return mapping.findForward(forward);
        }
    }
}
