/*
 * Handles the Struts request that disables a routing object and refreshes its entry in the
 * session's tree list. vcPerform builds the object's info from the form and tree, then checks for
 * B2B capability partners, transformation maps, valid interactions and archive criteria. When none
 * exist, or the request carries canDisable=yes, it disables the object by its routing object id,
 * reads a fresh copy by routing ref id and replaces that entry in the tree. Otherwise it sets
 * confirmation attributes on the request. Exceptions are logged and saved as Struts errors, and
 * the finally block returns a forward in every case.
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
 * Action for disabling a routing object
 */ 
public final class RoutingObjectDisableAction extends VCBaseAction{


    // Class Variables
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75," +
    "5724-E87,5724-L68,5724-L69. (C) Copyright IBM Corp. 2001,2003,2008 " +
    "- All Rights Reserved. US Government Users Restricted Rights - Use, " +
    "duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 

    //A logging object
    Logger logger = LoggerFactory.getLoggerInstance();

    /**
     * Individual Action method implementation.
     *
     *
     * @param form ActionForm (RoutingObjectForm)
     * @param request HttpServletRequest
     * @param response
     */
    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
        throws java.io.IOException, javax.servlet.ServletException {
        
        // Default forward, used only when the form has no routingRefId or an exception is thrown
        // before the action mapping is read.
        String forward = "routing-object-mgmt";
       
        // Log entry trace.
        this.logger.log(this.getClass(), 4, "vcPerform() begin....");
       
        try{
            HttpSession session = request.getSession();            
           	RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			/**	--- Get the Routing Object mgmt form from the request and call the
			*	--- disableRoutingObject() method. 
			**/
            RoutingObjectForm roForm = (RoutingObjectForm)form;
			ValidInteractMgmtUI validInteractUI = new ValidInteractMgmtUI();
            PagingInfo pages = new PagingInfo();
            List tree = new Vector();
            
			if (!roForm.getRoutingRefId().equals("")){
				// A non-empty action mapping replaces the forward for both the disable and the
				// confirmation outcome.
				if( !roForm.getActionMapping().equals("") ){
					forward = roForm.getActionMapping();
				}
				
				// -- the tree list parameter
				
				String listName= "RoutingObjectTree";
				
				if( !roForm.getActionMapping().equals("") ){
					forward = roForm.getActionMapping();
				}
				
				if (!roForm.getListName().equals("")){
					listName = roForm.getListName();
				}
				
				// A non-numeric id throws NumberFormatException, which the catch block handles; by
				// then the forward may already be the action mapping.
				Integer routingRefId = new Integer (roForm.getRoutingRefId()); 
				// Keeping the session's own List instance lets updateRoutingObjectInList work on
				// the list that the session holds.
				if (session.getAttribute(listName) != null){
					tree = (List) session.getAttribute(listName);
				}
				
				// The info is built before the checks because the disable call below needs its
				// routing object id rather than the ref id from the form.
				RoutingObjectRefInfo info = (RoutingObjectRefInfo) utility.getRoutingObjectFromForm(
					clientInfo, routingRefId, roForm, tree);
				
				// -- Gather b2b capability partners for this Routing object
                List b2bList = new Vector();
				b2bList = uiBean.SelectB2bCapabilityPartners(clientInfo, routingRefId);
				boolean b2bListEmpty = b2bList.isEmpty();
				
				// -- Gather Transformation maps for this routing object
				List transformationmapList = new Vector();
				transformationmapList = validInteractUI.SelectTransformMaps(clientInfo, routingRefId);
				boolean trMapEmpty = transformationmapList.isEmpty();
				
				/* --  Get existing Valid Interactions associated with the routing object
				 */
				if(request.getParameter("pageNbr") == null) {
					roForm.setPageSize("10");
				}
                pages = roForm.buildPagingInfo();
                ResultsList list = validInteractUI.SelectInteractions(clientInfo, pages, routingRefId);

                // The paging info is replaced by the one that the query returns.
                pages = list.pagingInfo;

				List InteractionList = list.results;
				boolean interactionListEmpty = InteractionList.isEmpty();

				// A case-insensitive "yes" confirms the disable, and a missing parameter leaves it
				// unconfirmed.
				String canDisable = request.getParameter("canDisable");

				com.ibm.bcg.consoleUI.beans.ArchiverUI archiverUI = new com.ibm.bcg.consoleUI.beans.ArchiverUI();

				// -- Gather all existing criteria for this Routing object 
				List criterialist = archiverUI.selectExistingCriteria(clientInfo, 1, routingRefId.intValue());
				boolean criteriaListEmpty = criterialist.isEmpty();
                // Dependents block the disable unless confirmation is present, the same rule the
                // delete action applies.
                if( (b2bListEmpty && trMapEmpty && interactionListEmpty && criteriaListEmpty) || ("yes".equalsIgnoreCase(canDisable)) ){
             
                	// The object is disabled by object id and then refetched by ref id, so the
                	// tree gets its state after the change rather than the info built from the
                	// form.
                	uiBean.disableRoutingObject(clientInfo, info.getRoutingObjId());
                	
                	/* get a fresh copy of the disabled routing object */
                	info = uiBean.findRoutingObjectRef(clientInfo, routingRefId);
                	
                	/* update in the list */
                	roForm.updateRoutingObjectInList(routingRefId, info, tree);
                    
                } else {
                    // Lets the rendered page send canDisable=yes with the id, so the next request
                    // takes the disable branch.
                    request.setAttribute("canDisable", "yes");
                    request.setAttribute("routingRefId", routingRefId);
					if( !roForm.getActionMapping().equals("") ){
						forward = roForm.getActionMapping();
					}
                }

            }
                      
        }  catch (Exception e) {
            ActionErrors errors = new ActionErrors();
            // The exception is logged with a fixed message and is then shown to the user as its
            // toString text.
            this.logger.log(this.getClass(), 1, "RoutingObjectUpdateAttributes failed", e);
            errors.add("error.label.message", new
                    ActionError(e.toString()));
            saveErrors(request, errors);
        }

        finally {
            
			// Because the method returns from finally, every outcome yields a forward, and a
			// Throwable that the catch block does not handle is discarded instead of propagating.
			return mapping.findForward(forward);
            
        }    
    }
    
}
