/*
 * Handles a request to delete one routing object named by the routing ref id on a
 * RoutingObjectForm. Before deleting, it looks up B2B capability partners, transformation maps and
 * a page of interactions for that id, resetting the form's paging first. If all three are empty,
 * or the request carries canDelete=yes, the object is removed and the default RoutingObject
 * forward is used. Otherwise the request gets canDelete and routingRefId attributes and goes to
 * the form's action mapping when one is set. Any exception becomes a saved Struts error.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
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
 * Action class to delete a routing object
 */
public final class RoutingObjectDeleteAction extends VCBaseAction {
    
    public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    @Override
    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
            throws IOException, ServletException
    {
        // This forward is kept on success and on any exception. Only the branch that blocks the
        // delete can replace it with the form's action mapping.
        String forward = "RoutingObject";
        
        logger.log(this.getClass(), 4, "vcPerform() begin....");
        try {
            HttpSession session = request.getSession();
            RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();            
            RoutingObjectForm roForm = (RoutingObjectForm) form;
            
            List tree = new Vector();  
            ValidInteractMgmtUI validInteractUI = new ValidInteractMgmtUI();
            PagingInfo pages = new PagingInfo();  
            
            // only proceed if have a routing ref id
            if (!roForm.getRoutingRefId().equals("")){
                
                // This is the session key of the tree list, overridden by a non-empty list name on
                // the form.
                String listName = "RoutingObjectTree";
                if(!roForm.getListName().equals("")){
                    listName = roForm.getListName();
                }
                // Non-numeric input such as "12a" throws here and ends in a saved error with the
                // RoutingObject forward.
                Integer routingRefId = new Integer(roForm.getRoutingRefId());                    
                // When the session holds nothing under that key, tree stays the empty Vector.
                if (session.getAttribute(listName) != null) {
                    tree = (List) session.getAttribute(listName);
                } 
                
                // get b2bPartnerList
                List b2bList = new Vector();                    
                b2bList = uiBean.SelectB2bCapabilityPartners(clientInfo, routingRefId);
                boolean b2bListEmpty = b2bList.isEmpty();
                
                // get transformaiton map
                List transformationmapList = new Vector();                 
                transformationmapList = validInteractUI.SelectTransformMaps(clientInfo, routingRefId);
                boolean trMapEmpty = transformationmapList.isEmpty();
                
                // build routing object to update form
                RoutingObjectRefInfo info = (RoutingObjectRefInfo) utility.getRoutingObjectFromForm(clientInfo, routingRefId, roForm,tree);
                
                // get interaction
                roForm.resetPagingInfo();
                // This is built right after resetPagingInfo, so unlike the disable flow, a pageNbr
                // sent by the caller does not shape the interaction check.
                pages = roForm.buildPagingInfo();
                ResultsList list = validInteractUI.SelectInteractions(clientInfo, pages, routingRefId);
                
                pages = list.pagingInfo;
                List InteractionList = list.results;
                // Only the returned page of results is tested for emptiness.
                boolean interactionListEmpty =InteractionList.isEmpty();          
                
                String canDelete = request.getParameter("canDelete");
                
                // canDelete=yes in any letter case bypasses the dependency check. For example, one
                // transformation map and no flag leads to the else branch, and nothing is removed.
                if ( (b2bListEmpty && trMapEmpty && interactionListEmpty) || ("yes".equalsIgnoreCase(canDelete) ) ) {
                    // Can delete
                    uiBean.removeRoutingObject(clientInfo, routingRefId); 
                    
                } else {
                    // forward back to the action specified in the form with a canDelete flag set
                    // Can't delete
                    
                    request.setAttribute("canDelete", "yes");
                    // These are set on the request only, so they reach the forwarded view but not
                    // later requests.
                    request.setAttribute("routingRefId", routingRefId);
                    
                    if(!roForm.getActionMapping().equals("")){
                        forward = roForm.getActionMapping();
                    }                    
                }
            }
            
            
        } catch (Exception e) {
            
            ActionErrors errors = new ActionErrors();
            // e.toString() is passed as the message key, and nothing is logged on this path.
            errors.add("error.label.message", new ActionError(e.toString()));
            saveErrors(request, errors);
        }
 
        return mapping.findForward(forward);
    }
}
