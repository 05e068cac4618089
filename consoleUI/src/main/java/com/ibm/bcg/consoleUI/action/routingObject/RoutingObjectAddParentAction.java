/*
 * Adds parent contexts to a routing object and then refreshes the routing object views kept in the
 * session. The routing object id and the pipe-separated parent context ids are read from the form,
 * and the object is reloaded through RoutingObjectMgmtUI. Every context is validated in a first
 * pass before any reference is added, so an invalid context returns before anything changes. A
 * second pass calls addRoutingObjectRef once per entry. The context nodes and the top-level tree
 * are then reloaded into the session. Every path, including the error paths, forwards to
 * "routing-object-edit", and errors are saved on the request.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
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

/**
 * Implementation of <strong>Action </strong> that adds parent contexts to a routing object.
 */

public final class RoutingObjectAddParentAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM "
			+ ", 5724-E75, 5724-E87. (C) Copyright IBM Corp. "
			+ "2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp.";

	Logger logger = LoggerFactory.getLoggerInstance();

	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		
		String forward = "routing-object-edit";
		logger.log(this.getClass(), 4, "vcPerform() begin....");
		HttpSession session = request.getSession();
		RoutingObjectActionUtility utility =
			new RoutingObjectActionUtility();
		RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
		RoutingObjectForm roForm = (RoutingObjectForm) form;
	

		try {

			//get the routing object information from the form
			if (roForm.getRoutingObjId() != null
				&& !roForm.getRoutingObjId().equals("")) {

				//get the routing object from the ro form
				Integer routingObjId = new Integer(roForm.getRoutingObjId());
					
				// The raw context string is kept in a local before reset() and written back after
				// the form is refilled, so it survives the reload.
				String newContexts = roForm.getNewContexts();
				 
				
				roForm.reset();				
				RoutingObjectInfo info =
					uiBean.findRoutingObject(
										clientInfo,
										routingObjId);
				
				// Copies the loaded routing object's data onto the form, so the edit page shows
				// current values rather than the submitted ones.
				DataMapper.object2Object(info, roForm); 
				roForm.setNewContexts(newContexts);
				
				// The literal string "null" (not a Java null) means "no parent". If newContexts is
				// a Java null, equals throws, and the generic catch reports a general error.
				if (!newContexts.equals("null")) {
					// The ids are split on "|". For example, "12|null|15" gives three entries, and
					// only 12 and 15 are looked up and checked.
					String[] contexts =
						VCBaseForm.parse(newContexts, "|");
					for (int idx = 0; idx < contexts.length; idx++) {
						Integer roRefId = null;

						if (!contexts[idx].equals("null")) {
							roRefId =
								new Integer(contexts[idx]);
							RoutingObjectRefInfo refInfo =
								uiBean.findRoutingObjectRef(
														clientInfo,
														roRefId);

							// The first context whose type cannot be associated with this object
							// stops the request with a refError. Because this happens before the
							// adding loop, no reference from this submission has been added yet.
							if (!utility.isValidTypeAssociation(clientInfo, info, refInfo)) {

								logger.log(this.getClass(),
									   4,
									   "vcPerform() failed: Invalid Context....");
								ActionErrors errors = new ActionErrors();
								errors.add(
									"refError",
									new ActionError(
										"routing.object.error.refError"));
								saveErrors(request, errors);
								return (mapping.findForward(forward));								
								
							}
						}
					}
				}

				// With no parents chosen, one reference with a null parent is added.
				if (newContexts.equals("null")) {
					uiBean.addRoutingObjectRef(
						clientInfo,
						null,
						info.getRoutingObjId());
				} else {
					String[] contexts =
						VCBaseForm.parse(newContexts, "|");
					// Each entry adds one reference, and a "null" entry adds one with a null
					// parent. A non-numeric entry throws in the Integer constructor after earlier
					// entries in this loop have already been added, and it ends in the general
					// error.
					for (int idx = 0; idx < contexts.length; idx++) {
						Integer roRefId = null;

						if (!contexts[idx].equals("null")) {
							roRefId = new Integer(contexts[idx]);
						}

						logger.log(this.getClass(),
							   4,
							   "vcPerform() adding parent....");
						uiBean.addRoutingObjectRef(
								clientInfo,
								roRefId,
								info.getRoutingObjId());
						logger.log(this.getClass(),
							   4,
							   "vcPerform() parent added....");
					}
				}

				session.removeAttribute("NewContextTree");

				//finally refresh routing object, routing object contexts 
				//and routing object lists
				List contexts = utility.getRoutingContexts(
												clientInfo,
												routingObjId);
				// A null or empty context list stores an empty Vector, so the page always finds a
				// list. The form's roRefContexts is updated only when contexts exist.
				if (contexts != null && contexts.size() > 0){
					roForm.setRoRefContexts(contexts);
					session.setAttribute("RoutingObjectContextNodes", contexts);
				}				
				else
					session.setAttribute("RoutingObjectContextNodes", new Vector());
				
				// The top-level tree is reloaded so that the new parent links show in the
				// management tree.
				List rObjects = utility.getTopLevel(clientInfo);
				session.setAttribute("RoutingObjectTree", rObjects);
			
				session.removeAttribute("NewContextTree");
			}
		} catch (VCBaseException vbe) {
			// Every VCBaseException yields the general error. Some event codes add a more specific
			// one as well.
			ActionErrors errors = new ActionErrors();
			errors.add(
				"general",
				new ActionError("routing.object.error.general"));
			int eventCode = 0;
			// A missing event code is treated as 0, which matches no case, so only the general
			// error is shown.
			if (vbe.getEvent().getEventCode() != null) {
				eventCode = vbe.getEvent().getEventCode().intValue();
			}
			switch (eventCode) {
				case 106600 :
					errors.add(
						"lowerLevel",
						new ActionError("routing.object.error.lowerLevel"));
					break;
			}
			saveErrors(request, errors);
		} catch (Exception e) {
			// Any other failure, such as an id that cannot be parsed, is printed and logged and
			// then reported as the general error.
			e.printStackTrace();
			logger.log(
				this.getClass(),
				4,
				"RoutingObjectCreateAction failed: " + e.toString());
			ActionErrors errors = new ActionErrors();
			errors.add(
				"general",
				new ActionError("routing.object.error.general"));
			saveErrors(request, errors);
		}
		
		return (mapping.findForward(forward));
	}
}
