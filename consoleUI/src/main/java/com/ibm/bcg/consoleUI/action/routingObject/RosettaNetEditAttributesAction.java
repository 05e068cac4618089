package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RosettaNetMgmtUI;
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

/**
 * Loads attribute and attribute values for a routing object
 * when a routing profile is selected from the list.
 * 
 */
public final class RosettaNetEditAttributesAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material"
			+ " - Property of Examplesoft "
			+ "5724-E75,5724-E87,5724-L68,5724-L69 "
			+ "(C) Copyright Examplesoft Inc. 2001,2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Inc.";

	// Logger
	Logger logger = LoggerFactory.getLoggerInstance();

    /**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded.
	 * 
	 * @param form
	 *            The ActionForm only of type RoutingObjectForm
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTPresponse we are creating
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet exception occurs
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
        String forward = "routing-object-rn";
		
        logger.log(this.getClass(), 4, "vcPerform() begin....");

		// The return in finally discards any throwable, including ones not caught below, so the
		// request always forwards to the RosettaNet screen.
		try {
			HttpSession session = request.getSession();

			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			RosettaNetMgmtUI rnBean = new RosettaNetMgmtUI();
		
			RoutingObjectForm roForm = (RoutingObjectForm) form;

           // Routing object types are loaded into the session before either branch runs.
           ActionLists.getRoutingObjectTypes(clientInfo, session);
			
			// A non-empty routingObjId reloads the whole form from the stored routing object and
			// makes it read-only. Otherwise the submitted form is used as it is.
			if((request.getParameter("routingObjId") != null) && (!request.getParameter("routingObjId").equals(""))) {
				roForm.setRoutingObjId(request.getParameter("routingObjId"));
				// Show the details screen as read only
				roForm = utility.getRoutingObject(mapping, roForm, request,response, clientInfo);
				roForm.setMode("readonly");
			}

			// An empty routing ref skips attribute loading and leaves any earlier RosettaNet
			// attributes in the session. A non-numeric one throws below.
			if(!(roForm.getRoutingRefId().equals(""))) {
				
				// Clean up any previous attributes
				session.removeAttribute("RosettaNetAttributes");
				
				// Fetch the multi-hierarchy ref tree node here...
				Integer routingRefId = new Integer(roForm.getRoutingRefId());
				RoutingObjectRefDInfo info = uiBean.findRoutingObjectRefChain(clientInfo, routingRefId);
				
				// When no ids come back, the attributes stay removed from the session. The same
				// three ids go to both the lookup and the combine, in the order 2, 1, 0.
				Integer[] objectId = utility.getRosettaNetRoutingObjectIds(info);
				if(objectId != null) {
					// Process the ROSettaNet Attributes...
					// Get the RosettaNet Attribute values
					List values = rnBean.findRNPipMetaAttrs(clientInfo, objectId[2], objectId[1], objectId[0]);
					// Get the RosettaNet Attribute Definition Names and ...
					List defs = rnBean.findRNPipMetaDefs(clientInfo);

						// Definitions and values are merged into the single list that the tab
						// change action edits.
						List rnAttributes = utility.combineRosettaNetAttributeLists(defs, values, objectId[2], objectId[1], objectId[0]);			
						session.setAttribute("RosettaNetAttributes", rnAttributes);
				}
			}
            
		}
		 catch (Exception e) {
            // The error is logged at level 1, and the finally block still forwards.
            logger.log(this.getClass(), 1, e);
         }
	    finally {
		// always forward, also when an error was thrown
		return (mapping.findForward(forward));
		 }
	}
}
