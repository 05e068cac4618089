/*
 * Handles a request to disable one capability named by id in the CapabilityForm. vcPerform
 * disables it through CapabilityMgmtUI and reloads it. It then lets CapabilityActionUtility copy
 * the capability's role and flags to the capabilities and options below it. Finally it refreshes
 * the routing object's entry in the session's "CapabilityTree" list. Any failure is logged and
 * rethrown as a ServletException.
 */
package com.ibm.bcg.consoleUI.action.capability;

import com.ibm.bcg.consoleEJB.capability.CapabilityConstants;
import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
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

public final class CapabilityDisableAction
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
    public static String SS_NAME = "$Workfile: CapabilityDisableAction.java $";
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
        // Stays on the management screen unless the session holds no tree.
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
            List tree = new Vector();
            String listName = "CapabilityTree";
            // An empty id changes nothing and returns the default forward. A null id throws here
            // and ends in the catch below, which passes the failure on.
            if (!capForm.getCapabilityId().equals("")) {
                // A non-numeric id throws NumberFormatException and fails the request through the
                // catch below.
                Integer capabilityId =
                    new Integer(capForm.getCapabilityId());
                uiBean.disableCapability(clientInfo, capabilityId);
                // Reloaded after the disable, so the stored record supplies the routing ref id and
                // the data written into the tree entry.
                CapabilityInfo info =
                    uiBean.findCapability(clientInfo, capabilityId);
                // Runs after disableCapability, because it reads the capability again by id and
                // copies its enabled, default and role values to every capability below it; at
                // routing levels under 3 it does nothing.
                c_utility.updateChildCapabilities(
                    clientInfo,
                    info.getCapabilityId());
                // Taken from the stored capability rather than the form, to find the tree entry to
                // refresh.
                Integer routingRefId = info.getRoutingObjRefId();

                if (session.getAttribute(listName) != null) {
                    tree = (List) session.getAttribute(listName);
                    roForm.updateRoutingObjectInList(
                        routingRefId,
                        info,
                        tree);
                    session.setAttribute(listName, tree);
                } else {
                    // Without a tree in the session, the list update is skipped and the
                    // "Capability" forward is used.
                    forward = "Capability";
                }
            }
        } catch (Exception e) {
            // Logged at level 4 with only the exception text, then wrapped so the request fails.
            logger.log(
                this.getClass(),
                4,
                "vcPerform() could not disable capability: " + e);
            throw new ServletException("Unable to disable capability", e);
        }

        return mapping.findForward(forward);
    }
}
