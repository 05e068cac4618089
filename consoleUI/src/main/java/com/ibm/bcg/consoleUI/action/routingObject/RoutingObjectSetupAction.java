/*
 * Prepares the session for either setting up or cloning a routing-object reference context. It
 * first clears three session lists left by earlier requests. When the form carries a reference id,
 * it looks that reference up and reads a request parameter named after the id to choose a branch.
 * The clone branch stores the child references of this reference's parent and forwards to the
 * clone page. The setup branch stores the routing attributes and this reference's attribute
 * definitions and keeps the setup forward. Any exception is only logged, and whatever forward is
 * current at that point is returned.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class RoutingObjectSetupAction extends VCBaseAction {
    public static final String copyright =
            "Licensed Material - Property of Acme , 5724-E75, 5724-E87. (C) Copyright Acme Ltd. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

    Logger logger = LoggerFactory.getLoggerInstance();

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
            throws IOException, ServletException {
        // Default forward, kept when the reference id is empty or when an exception is thrown
        // before a branch assigns another one.
        String forward = "routing-object-setup";
        logger.log(this.getClass(), 4, "vcPerform() begin....");

        try {
            HttpSession session = request.getSession();
            RoutingObjectActionUtility roUtility = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI roUI = new RoutingObjectMgmtUI();
            RoutingObjectForm roForm = (RoutingObjectForm) form;

            // Clearing these first means an empty id or a failed lookup never leaves the page
            // showing lists from a previous request.
            session.removeAttribute("AttributeList");
            session.removeAttribute("RefAttribs");
            session.removeAttribute("ClonableContexts");

            // A null id would throw here; the catch below logs it and the default forward is used.
            if (!roForm.getRoutingRefId().equals("")) {
                // Non-numeric text such as "12a" makes this constructor throw
                // NumberFormatException, which is logged by the catch.
                Integer routingRefId = new Integer(roForm.getRoutingRefId());

                RoutingObjectRefInfo refInfo =
                        roUI.findRoutingObjectRef(clientInfo, routingRefId);

                // decide whether this context is to be cloned or set up
                String key = "setup_" + routingRefId.toString();
                // For id 42 the parameter read is "setup_42". Only the exact value "clone" selects
                // cloning; any other value, or no parameter, selects setup.
                String val = request.getParameter(key);

                if (val != null && val.equals("clone")) {
                    // Children of the parent are looked up by the reference's parent id and become
                    // the contexts offered for cloning.
                    List refChildren =
                            roUI.findRoutingRefChildren(clientInfo, refInfo
                                    .getRoutingObjRefParentId());
                    session.setAttribute("ClonableContexts", refChildren);
                    forward = "routing-object-clone";
                }
                else {
                    List attrList = roUI.findRoutingAttrs(clientInfo);
                    List refAttrList =
                            roUI.findRoutingRefAttributeDefs(clientInfo, routingRefId);

                    session.setAttribute("AttributeList", attrList);
                    session.setAttribute("RefAttribs", refAttrList);
                    forward = "routing-object-setup";
                }

            }

        }
        catch (Exception ex) {
            // No error is saved for the page, so the user reaches the chosen forward without
            // seeing this failure.
            logger.log(this.getClass(), 1, "vcPerform() failed: " + ex);
        }
        return (mapping.findForward(forward));
    }
}
