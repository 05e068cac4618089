/*
 * Handles a request to add a capability for one routing object ref of the current partner.
 * vcPerform builds the CapabilityInfo from the CapabilityForm, saves it and reloads it by the
 * returned id. It then has CapabilityActionUtility push the capability's role and flags down to
 * the capabilities and options below it. Finally it refreshes the matching entry in the
 * "CapabilityTree" list kept in the session. The forward name depends on whether that list is in
 * the session.
 */
package com.ibm.bcg.consoleUI.action.capability;

import com.ibm.bcg.consoleEJB.capability.CapabilityConstants;
import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.CapabilityForm;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class CapabilityAddAction
    extends VCBaseAction
    implements CapabilityConstants, RoutingObjectConstants {
    public static final String copyright =
        "Licensed Material - Property of ExampleCo "
            + ", 5724-E75, 5724-E87. "
            + "(C) Copyright ExampleCo 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with ExampleCo.";
    public static String SS_AUTHOR = "$Author: Jdoe $";
    public static String SS_DATE = "$Date: 10/10/03 7:54p $";
    public static String SS_NAME = "$Workfile: CapabilityAddAction.java $";
    public static String SS_VERSION = "$Revision: 4 $";

    Logger logger = LoggerFactory.getLoggerInstance();

    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
        // The default forward back to the management screen; it changes only when the session
        // holds no capability tree.
        String forward = "capability-mgmt-screen";

        logger.log(
            this.getClass(),
            4,
            "vcPerform() begin....");

        try {
            HttpSession session = request.getSession();
            // First get all intermediate beans we need...
            CapabilityForm capForm = (CapabilityForm) form;
            RoutingObjectForm roForm = new RoutingObjectForm();
            PartnerActionUtility partnerUtility = new PartnerActionUtility();
            RoutingObjectActionUtility utility =
                new RoutingObjectActionUtility();
            CapabilityActionUtility c_utility =
                new CapabilityActionUtility();
            CapabilityMgmtUI uiBean = new CapabilityMgmtUI();
            RoutingObjectMgmtUI roBean = new RoutingObjectMgmtUI();
            List tree = new Vector();
            String listName = "CapabilityTree";
            CapabilityInfo info = new CapabilityInfo();
            // The partner id comes from PartnerActionUtility, which is given the request and
            // session, not from the form.
            info.setPartnerId(
                partnerUtility.getPartnerId(clientInfo, request, session));
            // A non-numeric role code throws NumberFormatException here. That ends in the catch
            // below, which reports the failure.
            info.setRoleTypeCd(
                Integer.parseInt(capForm.getRoleTypeCd()));
            // The ref id is parsed from the form string; a non-numeric value throws
            // NumberFormatException as well and fails the request.
            info.setRoutingObjRefId(new Integer(capForm.getRoutingRefId()));
            // New capabilities start enabled, and this enabled state is what
            // updateChildCapabilities copies down to the children.
            info.setEnabledFlg(true);

            // addCapability returns the saved record; its capability id is needed for the reload
            // and the child update below.
            info = uiBean.addCapability(clientInfo, info);
            info = uiBean.findCapability(clientInfo, info.getCapabilityId());
            // Must run after the add, since it looks the capability up by id again and copies its
            // role and flags to every capability below it; at routing levels under 3 it changes
            // nothing.
            c_utility.updateChildCapabilities(clientInfo, info.getCapabilityId());
            // The tree entry is found by the form's ref id, the same id the new capability points
            // to.
            Integer routingRefId = new Integer(capForm.getRoutingRefId());
            if (session.getAttribute(listName) != null) {
                tree = (List) session.getAttribute(listName);
                roForm.updateRoutingObjectInList(
                    routingRefId,
                    info,
                    tree);
                session.setAttribute(listName, tree);
            } else {
                // Without a tree in the session, the list update is skipped and the "Capability"
                // forward is used instead.
                forward = "Capability";
            }

        } catch (Exception e) {
            // Any failure is printed and passed on, so the request does not end on the normal screen.
            e.printStackTrace();
            throw new ServletException("The capability could not be added.", e);
        }

        return mapping.findForward(forward);
    }
}
