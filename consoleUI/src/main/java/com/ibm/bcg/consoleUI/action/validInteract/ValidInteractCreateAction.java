/*
 * Creates a valid interaction from the form's from/to routing-object ids, or loads an existing one
 * by id when an option is set. It then optionally replaces the interaction's workflows with the
 * selected one and attaches a selected transform map. Success forwards to "valid-interact-mgmt".
 * Any exception saves the "Duplicate" error and switches the forward to "valid-interact-edit". The
 * session's "MapLinks" entry is removed on every call, and the cached search results are removed
 * only when a map is attached.
 */
package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.ValidInteractForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ValidInteractCreateAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. "
            + "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted "
            + "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    Logger logger = LoggerFactory.getLoggerInstance();

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {
        String forward = "valid-interact-mgmt";
        String altForward = "valid-interact-alt";

        logger.log(this.getClass(), 4,
                "############## vcPerform() begin....");

        try {
            HttpSession session = request.getSession();
            new RoutingObjectActionUtility();
            new RoutingObjectMgmtUI();
            ValidInteractMgmtUI vimui = new ValidInteractMgmtUI();

            ValidInteractForm co = (ValidInteractForm) form;

            // Generalize form attribute names to/from
            co.setFrRoutingObjRefId(co.getIcontext());
            co.setToRoutingObjRefId(co.getRcontext());
            // This removal happens before any validation, even when the ids are empty and nothing
            // is created.
            session.removeAttribute("MapLinks");

            // When either id is empty nothing is created or linked, and the request simply
            // forwards to the management page.
            if (!co.getFrRoutingObjRefId().equals("")
                    && !co.getToRoutingObjRefId().equals("")) {
                // check for new interact
                logger
                        .log(this.getClass(), 4,
                                "############## vcPerform(): New Valid Interact....");
                ValidObjInteractInfo validInteractInfo2 = new ValidObjInteractInfo();
                // An empty option means create. Any other option value loads the interaction named
                // by validObjInteractId, which must parse as an integer or the catch block reports
                // the duplicate error.
                if (co.getOption().equals("")) {
                    logger
                            .log(this.getClass(), 4,
                                    "############## vcPerform(): New Valid Interact....");
                    // Create case
                    DataMapper.object2Object(co, validInteractInfo2);
                    // The create call returns the stored interaction, which carries its assigned
                    // id. Mapping it back puts the stored values on the form.
                    validInteractInfo2 = vimui.createValidObjectInteract(
                            clientInfo, validInteractInfo2);
                    DataMapper.object2Object(validInteractInfo2, co);
                } else {
                    logger
                            .log(this.getClass(), 4,
                                    "############## vcPerform(): Find Existing Valid Interact....");
                    Integer iref = (new Integer(co.getValidObjInteractId()));
                    validInteractInfo2 = vimui.findValidObjectInteract(
                            clientInfo, iref);
                }
                // relate any workflow information to valid interact
                if (!co.getWorkflowId().equals("")) {
                    logger.log(this.getClass(), 4,
                            "############## vcPerform(): Updating Workflow....");
                    Integer wfref = new Integer(co.getWorkflowId());
                    // This id comes from the created or the loaded interaction, whichever branch
                    // ran above.
                    Integer valid_interact_id = validInteractInfo2
                            .getValidObjInteractId();
                    // detach existing workflow(s) on interact
                    List wfList = vimui.findInteractWorkflows(clientInfo,
                            valid_interact_id);
                    WorkflowInfo wInfo = new WorkflowInfo();
                    // Each workflow found on the interaction is removed before the new one is
                    // added, so the selection replaces the existing links instead of joining them.
                    // For example, with workflows 3 and 4 linked and 5 chosen, the loop removes 3
                    // and then 4, and the call below adds 5.
                    for (int x = 0; x < wfList.size(); x++) {
                        wInfo = (WorkflowInfo) wfList.get(x);
                        vimui.removeInteractWorkflow(clientInfo,
                                valid_interact_id, wInfo.getWorkflowId());
                    }
                    // attach new
                    vimui.addInteractWorkflow(clientInfo, valid_interact_id,
                            wfref);
                }

                // relate any map information to valid interact
                if (!co.getTransformMapId().equals("")) {
                    // valueOf throws NumberFormatException for a non-numeric id, which takes the
                    // catch path.
                    Integer mapid = Integer.valueOf(co.getTransformMapId());
                    vimui.addInteractTransformMap(clientInfo, validInteractInfo2
                            .getValidObjInteractId(), mapid);
                    // Refresh the cached result list
                    session.removeAttribute("pagingInfo");
                    session.removeAttribute("ValidInteractResultsList");

                }

            }
        } catch (Exception e) {
            // Every exception, including parse failures and service errors, is reported with the
            // same "validinteract.error.duplicate" key. The real cause appears only in the level 1
            // log entry.
            ActionErrors errors = new ActionErrors();
            logger.log(this.getClass(), 1,
                    "getValidChannels() failed", e);
            errors.add("Duplicate", new ActionError(
                    "validinteract.error.duplicate"));
            saveErrors(request, errors);
            // Only the failure path changes the forward, so the user is sent back to the edit
            // page.
            forward = "valid-interact-edit";

        }
        return mapping.findForward(forward);
    }
}
