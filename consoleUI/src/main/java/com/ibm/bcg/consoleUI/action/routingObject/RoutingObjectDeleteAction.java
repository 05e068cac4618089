/*
 * Handles the Struts request that deletes one routing object, named by the form's routingRefId.
 * vcPerform asks the UI beans for four kinds of dependents: B2B capability partners,
 * transformation maps, valid interactions and archive criteria. It removes the object at once when
 * none are found or when the request carries canDelete=yes. Otherwise it marks the request for
 * confirmation and forwards to the form's action mapping. Any exception becomes a Struts error
 * message and the current forward is kept.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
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
 * Action for deleting a routing object
 */ 
public final class RoutingObjectDeleteAction extends VCBaseAction{


    // Class Variables
    public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 

    /**
     * Deletes a routing object
     * 
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @param clientInfo ClientInfo
     * @return ActionForward
     * @throws IOException
     * @throws ServletException
     */
    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
        throws java.io.IOException, javax.servlet.ServletException {
        
        // Default forward, used after a successful delete, when no routingRefId is given, or when
        // an exception is caught.
        String forward = "RoutingObject";
       
        // Get handle of Logger from base class, and log entry trace.
        this.logger.log(this.getClass(), 4, "vcPerform() begin....");
       
        try{
            HttpSession session = request.getSession();            
           	RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			/**	--- Get the Routing Object mgmt form from the request and call the
			*	--- removeRoutingObject() method. 
			**/
            RoutingObjectForm roForm = (RoutingObjectForm)form;
            List tree = new Vector();
			ValidInteractMgmtUI validInteractUI = new ValidInteractMgmtUI();

            com.ibm.bcg.consoleUI.beans.ArchiverUI archiverUI = new com.ibm.bcg.consoleUI.beans.ArchiverUI();
            //-- create paging info bean
            PagingInfo pages = new PagingInfo();

			
			// An empty routingRefId skips all work and just forwards to "RoutingObject"; a null
			// one throws here and ends in the catch block.
			if (!roForm.getRoutingRefId().equals("")){
				// -- the tree list parameter
				
				String listName= "RoutingObjectTree";
				if (!roForm.getListName().equals("")){
					// For example, a form with listName "MyTree" reads the session attribute
					// "MyTree" instead of "RoutingObjectTree".
					listName = roForm.getListName();
				}
				
				// A non-numeric id such as "abc" throws NumberFormatException, which the catch
				// block reports as an error.
				Integer routingRefId = new Integer (roForm.getRoutingRefId()); 
				// Without that session attribute the tree stays the empty Vector created above.
				if (session.getAttribute(listName) != null){
					tree = (List) session.getAttribute(listName);
				}
				
				// -- Gather b2b capability partners for this Routing object
                List b2bList = new Vector();
				b2bList = uiBean.SelectB2bCapabilityPartners(clientInfo, routingRefId);
				boolean b2bListEmpty = b2bList.isEmpty();
				
				// -- Gather Transformation maps for this routing object
				List transformationmapList = new Vector();
				transformationmapList = validInteractUI.SelectTransformMaps(clientInfo, routingRefId);
				boolean trMapEmpty = transformationmapList.isEmpty();
				
				RoutingObjectRefInfo info = (RoutingObjectRefInfo) utility.getRoutingObjectFromForm(
					clientInfo, routingRefId, roForm, tree);
				
				// -- Get existing Valid Interactions associated with the routing object
                roForm.resetPagingInfo();
                // Paging is reset first so the query returns the first page, and an empty first
                // page means no interactions exist.
                pages = roForm.buildPagingInfo();
                ResultsList list = validInteractUI.SelectInteractions(clientInfo, pages, routingRefId);
                pages = list.pagingInfo;
				List InteractionList = list.results;
				boolean interactionListEmpty = InteractionList.isEmpty();
			
				// -- Gather all existing criteria for this Routing object 
				List criterialist = archiverUI.selectExistingCriteria(clientInfo, 1, routingRefId.intValue());
				boolean criteriaListEmpty = criterialist.isEmpty();
				
				// The comparison below ignores case, and a missing parameter counts as not
				// confirmed.
				String canDelete = request.getParameter("canDelete");
				
                // The delete runs when nothing depends on the object, or when confirmation is
                // present even though dependents exist.
                if( (b2bListEmpty && trMapEmpty && interactionListEmpty && criteriaListEmpty) || ("yes".equalsIgnoreCase(canDelete)) ){
                
					uiBean.removeRoutingObject(clientInfo, routingRefId);
                
				} else {
                
					// These attributes let the rendered page ask the user and send the id back
					// with canDelete=yes, which takes the delete branch on the next request.
					request.setAttribute("canDelete", "yes");
					request.setAttribute("routingRefId", routingRefId);

					if( !roForm.getActionMapping().equals("") ){
						// With an empty action mapping, the confirmation also uses the default
						// "RoutingObject" forward.
						forward = roForm.getActionMapping();
					}
                
                }

            }
                      
        }  catch (Exception e) {
            ActionErrors errors = new ActionErrors();
            // The exception text becomes the message under key "error.label.message"; this action
            // does not log it.
            errors.add("error.label.message", new
                    ActionError(e.toString()));
            saveErrors(request, errors);
        }

		return mapping.findForward(forward);
        
        
    }
    
}
