/*
 * Handles a request to disable one routing object named by the routing ref id on a
 * RoutingObjectForm. It first looks for dependants of that id: B2B capability partners,
 * transformation maps and a page of interactions. If there are none, or the request carries
 * canDisable=yes, it disables the object, re-reads its reference info and passes it with the
 * session-held tree list to the form. Otherwise it marks the request with canDisable and the id
 * and forwards without disabling. Errors are logged and saved as Struts errors, and a forward is
 * returned in every case.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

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

/**
 * Action class to disable a routing object
 */
public final class RoutingObjectDisableAction extends VCBaseAction {
    
    public static final String copyright = "Licensed Material - Property of IBM " + ", 5724-E75,5724-E87,5724-L68,5724-L69" + ". (C) Copyright IBM Corp. 2001,2003,2008" + " - All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with IBM Corp.";    
    Logger logger = LoggerFactory.getLoggerInstance();
    @Override
    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
            throws IOException, ServletException
    {
        // Used when the form has no routing ref id or no action mapping. A non-empty action
        // mapping replaces it before any lookup runs, so even a later failure forwards there.
        String forward = "routing-object-mgmt";
        
        logger.log(this.getClass(), 4, "vcPerform() begin....");
        try {
            HttpSession session = request.getSession();
            RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();            
            RoutingObjectForm roForm = (RoutingObjectForm) form;
            ValidInteractMgmtUI validInteractUI = new ValidInteractMgmtUI();
            PagingInfo pages = new PagingInfo();
            
            // RoutingObject form will contain the routing id.
            
            List tree = new Vector();            
            // With an empty routing ref id no lookups run and the request goes straight to the
            // default forward.
            if (!roForm.getRoutingRefId().equals("")){                
                
                // set forward to actionMapping set on form
                if(!roForm.getActionMapping().equals("")){
                    forward = roForm.getActionMapping();
                }                
                
                
                // This is the session key of the tree list; a non-empty list name on the form
                // overrides this default.
                String listName = "RoutingObjectTree";
                if(!roForm.getActionMapping().equals("")){
                    forward = roForm.getActionMapping();
                }
                if(!roForm.getListName().equals("")){
                    listName = roForm.getListName();
                }
                
                // A non-numeric id such as "abc" throws NumberFormatException here. The catch
                // below saves it as an error and keeps the forward already chosen above.
                Integer routingRefId = new Integer(roForm.getRoutingRefId());
                // tree is the list object held in the session under that key, not a copy. When the
                // key is absent, the empty Vector is used instead.
                if (session.getAttribute(listName) != null) {
                    tree = (List) session.getAttribute(listName);
                }                 
                
                // build routing object to update form
                RoutingObjectRefInfo info = (RoutingObjectRefInfo) utility.getRoutingObjectFromForm(clientInfo, routingRefId, roForm,tree);
                
                
                // get b2bPartnerList
                List b2bList = new Vector();                    
                b2bList = uiBean.SelectB2bCapabilityPartners(clientInfo, routingRefId);
                boolean b2bListEmpty = b2bList.isEmpty();
                
                // get transformaiton map
                List transformationmapList = new Vector();                 
                transformationmapList = validInteractUI.SelectTransformMaps(clientInfo, routingRefId);
                boolean trMapEmpty = transformationmapList.isEmpty();
                
                
                // When the request has no pageNbr parameter, the page size is set to 10 before the
                // paging info is built, so the interaction query uses pages of 10.
                if (request.getParameter("pageNbr") == null) roForm.setPageSize("10");
                
                
                // get interaction
                pages = roForm.buildPagingInfo();
                ResultsList list = validInteractUI.SelectInteractions(clientInfo, pages, routingRefId);
                
                pages = list.pagingInfo;                
                List InteractionList = list.results;
                // Only the returned page of results is tested for emptiness.
                boolean interactionListEmpty =InteractionList.isEmpty();          
                
                String canDisable = request.getParameter("canDisable");
                
                // Disabling goes ahead when there are no partners, maps or interactions, or when
                // the caller sends canDisable=yes in any letter case, which skips the dependency
                // check. For example, with two partners found and no flag, the else branch runs
                // and nothing is changed.
                if ( (b2bListEmpty && trMapEmpty && interactionListEmpty) || ("yes".equalsIgnoreCase(canDisable) ) ) {
                    // Can disable  
                    uiBean.disableRoutingObject(clientInfo, info.getRoutingObjId());
                    // The disable call uses the object id from info, while the refresh and the
                    // tree update use the ref id. The re-read info replaces the one built from the
                    // form.
                    info = uiBean.findRoutingObjectRef(clientInfo, routingRefId);
                    roForm.updateRoutingObjectInList(routingRefId, info, tree);
                } else {
                    // forward back to the action specified in the form with a canDisable flag set
                    // Can't disable
                    
                    request.setAttribute("canDisable", "yes");
                    // These attributes go only with this request to the forwarded view. A later
                    // request that posts canDisable=yes takes the branch above.
                    request.setAttribute("routingRefId", routingRefId);
                    
                    if(!roForm.getActionMapping().equals("")){
                        forward = roForm.getActionMapping();
                    }                    
                }
            }
            
            
        } catch (Exception e) {
            
            ActionErrors errors = new ActionErrors();
            logger.log(this.getClass(), 1, "RoutingObjectUpdateAttributes failed", e);
            // e.toString() is passed to ActionError as its message key.
            errors.add("error.label.message", new ActionError(e.toString()));
            saveErrors(request, errors);
        } finally {
            // any other throwable is swallowed and the forward is still returned
            return mapping.findForward(forward);
        }
    }
    
}
