/*
 * Loads an existing transformation map for the view page and builds session trees of initiator and
 * recipient routing objects, opened along the paths to the map's associated routing objects.
 * vcPerform looks the map up by mapId, fills the form and, when the first association row has both
 * routing-object ids nonzero, calls createRoutingObj. For each side, createRoutingObj runs three
 * steps in order. expandTree builds a wrapped tree of the hierarchy, getTreeList walks it
 * depth-first to collect the ids on the path to the target, and displayTree opens just those ids
 * on a fresh top-level list.
 */
package com.ibm.bcg.consoleUI.action.transformationMap;

import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.capability.CapabilityActionUtility;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.consoleUI.forms.TransformationMapsForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ObjectListWrapper;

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
 * This is a class to create the Trasform Map Form to view an existing Transform Map.
 * 
 */

 

public class ViewTransformMapAction extends VCBaseAction
{

	public static final String copyright =
		"Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

	public ViewTransformMapAction()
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
			ValidInteractMgmtUI ui = new ValidInteractMgmtUI();
			TransformMapInfo info = new TransformMapInfo();
			TransformationMapsForm form = (TransformationMapsForm) actionForm;
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			ActionErrors errors = new ActionErrors();
			form.showResults = false;
			
			HttpSession session = request.getSession();

			// Cleared so that trees and contexts from an earlier map do not remain when this
			// request finds nothing.
			session.setAttribute("InitiatorTree", null);
			session.setAttribute("RecipientTree", null);
			session.setAttribute("rcontext", null);
			session.setAttribute("icontext", null);
			
			if(request.getParameter("mapId") != null)
			{
				// A non-numeric mapId throws NumberFormatException. It is reported as an error,
				// and the view page is still returned.
				Integer mapId = Integer.valueOf(request.getParameter("mapId"));
				info = ui.selectTransformMaps(clientInfo, mapId);
				
				// A null record or a map id of 0 counts as not found.
				if(info != null && info.getTransformMapId() != null && info.getTransformMapId().intValue() != 0)
				{
					//Transfer TransformMapInfo to form
					form.setName(info.getTransformMapFilename());
					form.setDescription(info.getTransformMapDesc());
					form.setId(info.getTransformMapId());
					
					List list = ui.selectAssocTransformMapToRoutingObj(clientInfo,
															  info.getTransformMapId(),
															  info.getFrRoutingObjRefId(),
															  info.getToRoutingObjRefId());

					// Only the first association row is used; with no rows, info becomes null and
					// the trees stay null.
					if (list.size() > 0)
						info = (TransformMapInfo)list.get(0);
					else
						info = null;
					
					// Both routing-object ids must be present and nonzero; otherwise no tree is
					// built.
					if (info != null && info.getFrRoutingObjRefId() != null &&
						info.getFrRoutingObjRefId().intValue() != 0 &&
						info.getToRoutingObjRefId() != null &&
						info.getToRoutingObjRefId().intValue() != 0)
					{
						createRoutingObj(clientInfo, info, utility, session);
					}
				}
				else  // file not found
				{
					errors.add("fileNotFound",new ActionError("transformationMaps.create.error.fileNotFound"));
					saveErrors(request, errors);
				}

				// Stored for a found map and for a not-found map alike; only an exception removes
				// it.
				session.setAttribute("ViewTransformMapsForm", form);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ActionErrors errors = new ActionErrors();
			errors.add("fileNotFound",new ActionError("transformationMaps.create.error.fileNotFound"));
			saveErrors(request, errors);
			request.getSession().removeAttribute("ViewTransformMapsForm");
		}

		return mapping.findForward("view-transform-map");
	}
	
	/**
	 * Stores both context ids as strings and builds the opened initiator and recipient trees into
	 * the session.
	 */
	private void createRoutingObj(ClientInfo clientInfo, TransformMapInfo info, RoutingObjectActionUtility utility, HttpSession session) throws Exception
	{
		Integer icontext = info.getFrRoutingObjRefId();
		Integer rcontext = info.getToRoutingObjRefId();

        session.setAttribute("rcontext", String.valueOf(rcontext));
        session.setAttribute("icontext", String.valueOf(icontext));

		List initiator = utility.getTopLevel(clientInfo);
		List receiver = utility.getTopLevel(clientInfo);

		List dfdMapI = new Vector();
		initiator = expandTree(clientInfo, initiator, 7);
		dfdMapI = getTreeList(initiator, dfdMapI, icontext,false);

		// Drops the trailing marker, then every other Boolean false. When the target has children,
		// getTreeList also puts a false after each leaf below it: target T with leaves L1 and L2
		// under A gives A, T, L1, false, L2, false, which becomes A, T, L1, L2. new Boolean(false)
		// equals any false Boolean, so each pass removes one until none is left.
		if (dfdMapI.size() > 0)
		{
			dfdMapI.remove(dfdMapI.size() -1);
			boolean recursive = true;
			while(recursive)
			{
				if(dfdMapI.contains(new Boolean(false)))
					dfdMapI.remove(new Boolean(false));
				else
					recursive = false;
			}
		}

		List dfdMapR = new Vector();
		receiver = expandTree(clientInfo, receiver, 7);
		dfdMapR = getTreeList(receiver, dfdMapR, rcontext,false);

		if (dfdMapR.size() > 0)
		{
			dfdMapR.remove(dfdMapR.size() -1);
			boolean recursive = true;
			while(recursive)
			{
				if(dfdMapR.contains(new Boolean(false)))
					dfdMapR.remove(new Boolean(false));
				else
					recursive = false;
			}
		}

        // expandTree replaced the entries of the earlier lists with wrappers, so displayTree gets
        // fresh top-level lists.
        initiator = utility.getTopLevel(clientInfo);
        initiator = displayTree(initiator, clientInfo, dfdMapI);
        receiver = utility.getTopLevel(clientInfo);
        receiver = displayTree(receiver, clientInfo, dfdMapR);

        session.setAttribute("InitiatorTree", initiator);
        session.setAttribute("RecipientTree", receiver);
	}

	/**
	 * Performs a DFS traverse that wraps each node with its children,
	 * expanding down to the given routing object level
	 */
	public List expandTree(ClientInfo clientInfo, List tree, int level)
	{
		try
		{
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			CapabilityActionUtility capUtility = new CapabilityActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			CapabilityMgmtUI capBean = new CapabilityMgmtUI();
			ObjectListWrapper olw = null;
			Object rObj = null;
			Integer routingRefId = null;
			RoutingObjectRefInfo refInfo = null;
			List children = new Vector();
			int roLevel = 0;

			// Each entry is replaced in place by an ObjectListWrapper holding the original object
			// and its children, so the caller's list is changed as well as returned.
			int size = tree.size();
			for (int idx = 0; idx < size; idx++)
			{
				rObj = tree.get(idx);
				olw = new ObjectListWrapper();
				children = new Vector();

				if (rObj instanceof RoutingObjectRefInfo)
				{
					routingRefId = ((RoutingObjectRefInfo) rObj).getRoutingObjRefId();
					roLevel = ((RoutingObjectRefInfo) rObj).getRoutingObjLevel();

					children = utility.getRoutingObjectChildren(clientInfo, routingRefId);
				}
				else if (rObj instanceof com.ibm.bcg.consoleEJB.capability.CapabilityInfo)
				{
					// A capability takes its level from its routing object reference, and its
					// child capabilities are merged with that routing object's children.
					routingRefId = ((CapabilityInfo) rObj).getRoutingObjRefId();
					refInfo = uiBean.findRoutingObjectRef(clientInfo, routingRefId);
					roLevel = refInfo.getRoutingObjLevel();

					List capabilities = capBean.findCapabilityChildren(clientInfo,
		 														       ((CapabilityInfo) rObj).getCapabilityId());

					children = utility.getRoutingObjectChildren(clientInfo, routingRefId);

					children = capUtility.combineCapabilitiesAndObjects(capabilities, children);
				}

				// With level 7, nodes below level 7 have their children wrapped recursively;
				// deeper nodes keep raw children, and an empty child list stops recursion.
				if (roLevel < level && children.size() > 0)
					children = expandTree(clientInfo, children, level);

				olw.setObj(rObj);
				olw.setItemList(children);
				tree.set(idx, olw);
			}
		}
		catch(Exception e)
		{
			// The failure is only printed; the returned tree may be only partly wrapped.
			e.printStackTrace();
		}

		return tree;
	}

	/**
	 * Walks a tree built by expandTree depth-first and returns in dfdMap the ids from the top down
	 * to the node whose id equals dfdId, followed by a Boolean false. Ids of subtrees without the
	 * target are removed on the way back. For top-level B with leaf X and D with leaf C, with
	 * target C, the result is D, C, false. flag carries down that an ancestor matched.
	 */
	public List getTreeList(List tree, List dfdMap, Integer dfdId, boolean flag)
	{
		Integer routingRefId = new Integer(0);
		Integer routingRefParentId = new Integer(0);
		List moreObjects = new Vector();
		boolean empty = false;

		int size = tree.size();
		for (int idx = 0; idx < size; idx++)
		{
			Object rObj = tree.get(idx);
			// Unwrapped entries only set the ids and add nothing to dfdMap.
			if (rObj instanceof RoutingObjectRefInfo)
			{
				routingRefId = ((RoutingObjectRefInfo) rObj).getRoutingObjRefId();
				routingRefParentId = ((RoutingObjectRefInfo) rObj).getRoutingObjRefParentId();

			}
			else if (rObj instanceof ObjectListWrapper)
			{
				Object owl = ((ObjectListWrapper) rObj).getObj();
				moreObjects = ((ObjectListWrapper) rObj).getItemList();

				empty = (moreObjects == null || moreObjects.size() == 0);

				// A wrapped capability is identified by its routing object reference id.
				if (owl instanceof CapabilityInfo)
					routingRefId = ((CapabilityInfo) owl).getRoutingObjRefId();
				else
				{
					routingRefId = ((RoutingObjectRefInfo) owl).getRoutingObjRefId();
					routingRefParentId = ((RoutingObjectRefInfo) owl).getRoutingObjRefParentId();
				}

				dfdMap.add(routingRefId);
				// Compared as strings, so equal values match even when they are different Integer
				// objects.
				if (routingRefId.toString().equals(dfdId.toString()))
					flag = true;

				if (!empty)
				{
					dfdMap = getTreeList(moreObjects, dfdMap, dfdId, flag);
					// A false at the end means the target was found below, so the path is returned
					// as it is; when the subtree did not hold the target, the last entry is this
					// node's own id and is removed.
					if (dfdMap.size() >0
						&& (dfdMap.get(dfdMap.size() -1) instanceof Boolean)
						&& !((Boolean)dfdMap.get(dfdMap.size() -1)).booleanValue())
						return dfdMap;
					else
						dfdMap.remove(dfdMap.size() -1);
				}
				else
				{
					// A leaf that is the target ends the path with the false marker and stops the
					// walk.
					if(routingRefId.toString().equals(dfdId.toString()))
					{
						dfdMap.add(new Boolean(false));
						return dfdMap;
					}

					// Passing the Integer selects List.remove(Object), so the entry equal to the
					// id is removed, not an index. Below a matched node each leaf is kept instead
					// and followed by a false.
					if(!flag)
						dfdMap.remove(routingRefId);
					else
						dfdMap.add(new Boolean(false));
				}
			}
		}

		return dfdMap;
	}

	/**
	 * For each id of dfdMap in path order, finds that routing object or capability in tree and
	 * wraps it with its children. A capability's children are combined with its child
	 * capabilities. The wrapper is put back into tree, so only nodes on the path are opened. Each
	 * entry is cast to Integer.
	 */
	public List displayTree(List tree, ClientInfo clientInfo, List dfdMap)
	{
		try
		{
			int size = dfdMap.size();
			for (int index = 0; index < size; index++)
			{
				RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
				CapabilityActionUtility capUtility = new CapabilityActionUtility();
				CapabilityMgmtUI capBean = new CapabilityMgmtUI();
				RoutingObjectForm roForm = new RoutingObjectForm();
				ObjectListWrapper olw = new ObjectListWrapper();

				Object info1 = utility.getRoutingObjectFromForm(clientInfo, (Integer) dfdMap.get(index), roForm, tree);
				List children = utility.getRoutingObjectChildren(clientInfo, (Integer) dfdMap.get(index));

				olw.setObj(info1);

				if (info1 instanceof CapabilityInfo)
				{
					Integer capabilityId = ((CapabilityInfo) info1).getCapabilityId();
					List capabilities = capBean.findCapabilityChildren(clientInfo, capabilityId);

					List combined = capUtility.combineCapabilitiesAndObjects(capabilities, children);
					olw.setItemList(combined);
				}
				else
					olw.setItemList(children);

				// Writes the wrapper into tree in place of the node with this id.
				roForm.updateRoutingObjectInList((Integer) dfdMap.get(index), olw, tree);
			}
		}
		catch (Exception e)
		{
			// Any failure stops the loop, and the tree is returned as far as it was opened.
			e.printStackTrace();
		}

		return tree;
	}
}
