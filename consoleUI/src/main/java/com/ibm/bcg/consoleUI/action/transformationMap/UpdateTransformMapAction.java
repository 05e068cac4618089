/*
 * Loads an existing transformation map for the edit page and prepares the initiator and recipient
 * routing-object trees in the session. vcPerform looks the map up by the mapId request parameter,
 * copies its name, description and id into the form, and passes the first association row to
 * createReturnObj. createReturnObj uses ViewTransformMapAction's expandTree, getTreeList and
 * displayTree to open both trees along the paths to the associated routing objects, and sets the
 * display mode. Every outcome, errors included, forwards to update-transform-map.
 */
package com.ibm.bcg.consoleUI.action.transformationMap;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.TransformationMapsForm;
import com.ibm.bcg.shared.ClientInfo;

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
 * This is a class to create the Trasform Map Form to edit an existing Transform Map.
 * 
 */


public class UpdateTransformMapAction extends VCBaseAction
{

	public static final String copyright =
		"Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

	public UpdateTransformMapAction()
	{
		super();
	}

	/**
	 * This method create the TransformForm Form
	 */
	public ActionForward vcPerform(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException
	{
		try
		{
			request.setAttribute("fileUpdated","");
			ValidInteractMgmtUI ui = new ValidInteractMgmtUI();
			TransformMapInfo info = new TransformMapInfo();
			TransformationMapsForm form = (TransformationMapsForm) actionForm;
			ViewTransformMapAction viewForm = new ViewTransformMapAction();
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			ActionErrors errors = new ActionErrors();
			form.showResults = false;
			
			HttpSession session = request.getSession();

			// Clearing these first means a request without mapId, an unknown map or a failure
			// leaves no trees or contexts from an earlier map in the session.
			session.setAttribute("InitiatorTree", null);
			session.setAttribute("RecipientTree", null);
			session.setAttribute("rcontext", null);
			session.setAttribute("icontext", null);
			
			if(request.getParameter("mapId") != null)
			{
				// A non-numeric mapId throws NumberFormatException. Like every failure here, it is
				// reported as an error, and the update page is still returned.
				Integer mapId = Integer.valueOf(request.getParameter("mapId"));
				info = ui.selectTransformMaps(clientInfo, mapId);
				
				// A null record or a map id of 0 counts as not found.
				if(info != null && info.getTransformMapId() != null && info.getTransformMapId().intValue() != 0)
				{
					//Transfer TransformMapInfo to form
					form.setName(info.getTransformMapFilename());
					form.setDescription(info.getTransformMapDesc());
					form.setId(info.getTransformMapId());
			
					// Stored before the association lookup; if anything later throws, the catch
					// block removes it again.
					session.setAttribute("UpdateTransformMapsForm", form);

					List list = ui.selectAssocTransformMapToRoutingObj(clientInfo,
															  info.getTransformMapId(),
															  info.getFrRoutingObjRefId(),
															  info.getToRoutingObjRefId());

					// Only the first association row is used; with no rows, null is passed and
					// createReturnObj takes its read-write branch.
					if (list.size() > 0)
						info = (TransformMapInfo)list.get(0);
					else
						info = null;
					
					createReturnObj(clientInfo, info, viewForm,
										  utility, session);
				}
				else  // file not found
				{
					errors.add("fileNotFound",new ActionError("transformationMaps.create.error.fileNotFound"));
					saveErrors(request, errors);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ActionErrors errors = new ActionErrors();
			errors.add("fileNotFound",new ActionError("transformationMaps.create.error.fileNotFound"));
			saveErrors(request, errors);
			request.getSession().removeAttribute("UpdateTransformMapsForm");
		}

		return mapping.findForward("update-transform-map");
	}
	
	/**
	 * With both routing-object ids of the association nonzero, opens the trees along the paths to
	 * them and marks them read-only; otherwise both trees show only the top level and are
	 * read-write.
	 */
	private static void createReturnObj(ClientInfo clientInfo, TransformMapInfo info,
										ViewTransformMapAction viewForm,
								  		RoutingObjectActionUtility utility, HttpSession session) throws Exception
	{
		if (info != null && info.getFrRoutingObjRefId() != null &&
			info.getFrRoutingObjRefId().intValue() != 0 &&
			info.getToRoutingObjRefId() != null &&
			info.getToRoutingObjRefId().intValue() != 0)
		{
			Integer icontext = info.getFrRoutingObjRefId();
			Integer rcontext = info.getToRoutingObjRefId();

            // The ids are stored as strings, not Integers.
            session.setAttribute("rcontext", String.valueOf(rcontext));
            session.setAttribute("icontext", String.valueOf(icontext));

		List initiator = utility.getTopLevel(clientInfo);
		List receiver = utility.getTopLevel(clientInfo);

		List dfdMapI = new Vector();
		// expandTree wraps each node with its children down to routing level 7 and replaces the
		// entries of the list it is given.
		initiator = viewForm.expandTree(clientInfo, initiator, 7);
		dfdMapI = viewForm.getTreeList(initiator, dfdMapI, icontext,false);

		// Drops the last entry, which for a found path is the Boolean false marker: for a tree A,
		// B, C with C as the target, getTreeList gives A, B, C, false, and this leaves A, B, C.
		if (dfdMapI.size() > 0)
			dfdMapI.remove(dfdMapI.size() -1);

		List dfdMapR = new Vector();
		receiver = viewForm.expandTree(clientInfo, receiver, 7);
		dfdMapR = viewForm.getTreeList(receiver, dfdMapR, rcontext,false);

		if (dfdMapR.size() > 0)
			dfdMapR.remove(dfdMapR.size() -1);

			// The expanded lists now hold wrappers, so fresh top-level lists are fetched and
			// displayTree opens only the nodes whose ids are on each path.
			initiator = utility.getTopLevel(clientInfo);
			initiator = viewForm.displayTree(initiator, clientInfo, dfdMapI);
			receiver = utility.getTopLevel(clientInfo);
			receiver = viewForm.displayTree(receiver, clientInfo, dfdMapR);

      		session.setAttribute("InitiatorTree", initiator);
			session.setAttribute("RecipientTree", receiver);
			session.setAttribute("displayMode", "readonly");
		}
		else
		{
        	// Without an association that names both routing objects, the trees stay unexpanded
        	// and editable.
        	List initiator = utility.getTopLevel(clientInfo);
        	List receiver = utility.getTopLevel(clientInfo);

        	session.setAttribute("InitiatorTree", initiator);
			session.setAttribute("RecipientTree", receiver);
			session.setAttribute("displayMode", "readwrite");
        }
    }
}
