/*
 * Saves a functional acknowledgement map's routing object associations from a list page, then
 * refreshes the session data that page reads. The form's checked ids and all listed ids are parsed
 * into integer sets, and the ids that were listed but not checked form the unchecked set. Both
 * sets go to assocFAMapFromListPage. The updated map, its linked routing object ids and the
 * top-level routing object tree are then stored in the session.
 */
package com.ibm.bcg.consoleUI.action.faMap;

import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeROInfo;
import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.FAMapMgmtUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * general functional acknowledgement map association with routeObject action class.
 */
public class FAMapRoutingObjAssocAction extends VCBaseAction {

	static final public String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001-2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm aForm,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		FAMapMgmtUI faMapUI = new FAMapMgmtUI();
		List rObjects = null;

		ManageMapsForm form = (ManageMapsForm) aForm;
		form.showResults = false;
		HttpSession session = request.getSession();

		try {
			FAMapInfo map = new FAMapInfo();
			List rObjectIds = new ArrayList();

			String[] checkedStringRoutingObjIDs = null;
			HashSet checkedRoutingObjIDsHash = new HashSet();
			if (form != null && form.getRoutingId() != null) {
				checkedStringRoutingObjIDs = form.getRoutingId();
				// Each id is parsed with Integer.parseInt, so a non-numeric id throws and ends up
				// in the catch as a ServletException.
				for (int i = 0; i < checkedStringRoutingObjIDs.length; i++) {
					checkedRoutingObjIDsHash.add(Integer.parseInt(checkedStringRoutingObjIDs[i]));
				}
			}

			String[] allStringRoutingObjIDs = null;
			HashSet allRoutingObjIDsHash = new HashSet();
			HashSet unCheckedRoutingObjIDsHash = null;
			if (form != null && form.getAllRoutingId() != null) {
				allStringRoutingObjIDs = form.getAllRoutingId();
				for (int i = 0; i < allStringRoutingObjIDs.length; i++) {
					allRoutingObjIDsHash.add(Integer.parseInt(allStringRoutingObjIDs[i]));
				}
			}

			// Removing the checked ids from the listed ones leaves the unchecked ones; for
			// example, listed {1,2,3} and checked {2} leave {1,3}.
			if (!checkedRoutingObjIDsHash.isEmpty()) {
				allRoutingObjIDsHash.removeAll(checkedRoutingObjIDsHash);
			}
			// This is the same set object as allRoutingObjIDsHash, not a copy.
			unCheckedRoutingObjIDsHash = allRoutingObjIDsHash;
			Integer mapId = new Integer(form.getId());
			// A form id of 0 means the page sent no map id, so the map stored in the session under
			// "update-famap" supplies it.
			if (mapId.intValue() == 0) {
				mapId = ((FAMapInfo) session.getAttribute("update-famap")).getMapId();
			}
			// The association runs first so that the map and link lookups below read the updated
			// state.
			faMapUI.assocFAMapFromListPage(clientInfo, mapId, checkedRoutingObjIDsHash, unCheckedRoutingObjIDsHash);
			map = faMapUI.findFAMap(clientInfo, mapId);
			rObjectIds = getRoutingObjIds(clientInfo, mapId, faMapUI);
			session.setAttribute("RoutingObjects", rObjectIds);

			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			rObjects = utility.getTopLevel(clientInfo);

			session.setAttribute("update-famap", map);
			session.setAttribute("RoutingObjectTree", rObjects);

			form.setRoutingId(null);
			form.setAllRoutingId(null);
			
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is wrapped, so a failure never reaches the success forward.
			throw new ServletException(e);
		}

		return mapping.findForward("success");
	}

	/**
	 * Collects the routing object id of each link for the map, skipping null and non-positive ids;
	 * links with ids 5, 0 and null give [5].
	 */
	private ArrayList getRoutingObjIds(ClientInfo clientInfo, Integer mapId, FAMapMgmtUI faMapUI) throws Exception {
		ArrayList roList = new ArrayList();
		List rObjects = faMapUI.findROLinks(clientInfo, mapId);
		Iterator roIter = rObjects.iterator();
		EnvelopeROInfo roInfo = null;
		while (roIter.hasNext()) {
			roInfo = (EnvelopeROInfo) roIter.next();
			if (roInfo.getRoId() != null && roInfo.getRoId().intValue() > 0) {
				roList.add(roInfo.getRoId());
			}
		}
		return roList;
	}
}
