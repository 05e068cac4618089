/*
 * Saves an edited routing object and then rebuilds its read-only view. Form values are mapped onto
 * a new RoutingObjectInfo and sent to RoutingObjectMgmtUI for update. For a level-1 object,
 * content filters are then built from the checked "contentFilters" values and the form's filter
 * type and action, and stored through ContentFilterUI. The returned info is mapped back into the
 * form, which is switched to readonly. The object's context nodes and the top-level tree are then
 * refreshed in the session. Failures are saved as an ActionError, and the same edit forward is
 * returned in every case.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.ContentFilterInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContentFilterUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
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

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class RoutingObjectUpdateAction extends VCBaseAction implements
        RoutingObjectConstants {
    public static final String copyright =
            "Licensed Material - Property of Acme 5724-E75,5724-E87,5724-L68,5724-L69"
                    +
                    "(C) Copyright Acme Ltd. 2001,2005,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

    Logger logger = LoggerFactory.getLoggerInstance();

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
            throws IOException, ServletException {
        ActionErrors errors;
        // This forward is never reassigned, so success and failure both go to the edit page; the
        // form's mode is what differs.
        String forward = "routing-object-edit";
        logger.log(this.getClass(), 4, "vcPerform() begin....");

        try {
            HttpSession session = request.getSession();
            RoutingObjectActionUtility roUtility = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI roUI = new RoutingObjectMgmtUI();
            ContentFilterUI contentFilterUI = new ContentFilterUI();
            RoutingObjectForm roForm = (RoutingObjectForm) form;

            if (!roForm.getRoutingObjId().equals("")) {
                // Cleared before the update so an object without contexts, or a failed request,
                // shows no stale nodes.
                session.removeAttribute("RoutingObjectContextNodes");
                request.getParameterNames();

                // Parsed before anything is saved, so a non-numeric id fails before the update
                // call.
                Integer routingObjId = new Integer(roForm.getRoutingObjId());
                RoutingObjectInfo roInfo = new RoutingObjectInfo();

                DataMapper.object2Object(roForm, roInfo);
                // From here on the returned info, not the submitted one, drives the filter
                // handling and the form contents.
                roInfo = roUI.updateRoutingObject(clientInfo, roInfo);
                String[] filterTypes = request.getParameterValues("contentFilters");
                // Only level-1 objects get content filters. For other levels filterTypes keeps the
                // submitted values, possibly null, and is placed on the form below.
                if (roInfo.getRoutingObjLevel() == 1) {

                    // Both values are parsed after the update has already been applied, so a bad
                    // number here leaves the object updated but no filters stored.
                    int filterType = Integer.parseInt(roForm.getFilterType());
                    int filterAction = Integer.parseInt(roForm.getFilterAction());
                    List contentFilters = new Vector();
                    // No checked types means every type: the wildcard "*" is used and the action
                    // is forced to 1, so the else branch below runs.
                    if (filterTypes == null || filterTypes.length == 0) {
                        filterTypes = new String[1];
                        filterTypes[0] = "*";
                        filterAction = 1;
                    }

                    // Action 2 keeps one filter per checked type. For example, types {"A","B"}
                    // give two ContentFilterInfo entries that share the object id and filter type.
                    // Any other action collapses the list to a single "*" filter.
                    if (filterAction == 2) {
                        if (filterTypes != null && filterTypes.length > 0) {
                            for (int j = 0; j < filterTypes.length; j++) {
                                ContentFilterInfo contentFilter = new ContentFilterInfo();
                                contentFilter.setContentType(filterTypes[j]);
                                contentFilter.setRoutingObjId(routingObjId);
                                contentFilter.setFilterType(filterType);
                                contentFilters.add(contentFilter);
                            }
                        }
                    }
                    else {
                        // Replaced so the form shown afterwards reflects the single wildcard
                        // rather than the submitted checks.
                        filterTypes = new String[1];
                        filterTypes[0] = "*";

                        ContentFilterInfo contentFilter = new ContentFilterInfo();
                        contentFilter.setContentType("*");
                        contentFilter.setRoutingObjId(routingObjId);
                        contentFilter.setFilterType(filterType);
                        contentFilters.add(contentFilter);
                    }

                    // store the content filters and post the event
                    contentFilterUI.insertFilterListAndPostEvent(clientInfo,
                            contentFilters, filterType, roInfo);
                }

                // Contexts are reset to null and are set again below only when some are found.
                DataMapper.object2Object(roInfo, roForm);
                roForm.setMode("readonly");
                roForm.setRoRefContexts(null);
                // The form shows exactly the types that were stored: either the checked list or
                // {"*"}.
                roForm.setContentFilters(filterTypes);

                List contextNodes = roUtility.getRoutingContexts(clientInfo, routingObjId);

                // The session attribute is set only for a non-empty list; otherwise it stays
                // removed from the start of this method.
                if (contextNodes != null && contextNodes.size() > 0) {
                    roForm.setRoRefContexts(contextNodes);

                    session.setAttribute("RoutingObjectContextNodes", contextNodes);
                }

                // The top-level tree in the session is refreshed so it reflects the updated
                // object.
                List rObjects = roUtility.getTopLevel(clientInfo);
                session.setAttribute("RoutingObjectTree", rObjects);

                // remove all variables referencing update sets
                session.removeAttribute("NewContextTree");
            }
        }
        catch (Exception ex) {
            // A general error is saved so it shows on the edit page.
            errors = new ActionErrors();
            logger.log(this.getClass(), 1,
                    "RoutingObjectUpdateAttributes failed", ex);
            // The same key serves as property and message key, and ex.toString() fills the message
            // argument.
            errors.add("error.label.message", new ActionError("error.label.message", ex.toString()));
            this.saveErrors(request, errors);

        }
        finally {
            // The forward is returned from finally, so it is reached whether the try completed or
            // the catch ran.
            return (mapping.findForward(forward));
        }
    }

}
