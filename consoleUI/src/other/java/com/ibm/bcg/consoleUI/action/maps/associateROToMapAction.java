/*
 * Saves a map's routing-object associations from a list page: the checked ids and all ids shown
 * are parsed from the form, the unchecked set is derived as all minus checked, and both sets go to
 * MapsUI.associateMapsFromListPage under the form's map id. It then reloads the map, its
 * routing-object ids and the top-level routing tree into the session and forwards to "add-map".
 * Any failure is rethrown as a ServletException.
 */
package com.ibm.bcg.consoleUI.action.maps;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class associateROToMapAction extends VCBaseAction {

	public final String copyright = "Licensed Material - Property of Acme"
			+ " , 5724-E75, 5724-E87. (C) Copyright Acme Inc. 2001,2005 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Acme Inc.";

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm aForm,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {

		String strAction = "associateRoutingObjectToMap";

		MapsUI mapsUI = new MapsUI();
		ManageMapsForm form = (ManageMapsForm) aForm;
		// Results are turned off before any other work, so they stay off even when the save fails.
		form.showResults = false;
		HttpSession session = request.getSession();

		try {

			MapInfo map = new MapInfo();

			List allMapRoutingObjectList = new Vector();

			String routingId[] = null;

			// Ids are stored as Integers so they can be compared against the set of all listed ids
			// below.
			HashSet routingIdHashSet = new HashSet();
			// A non-numeric id throws, which skips the update and reports the failure.
			if (form != null && form.getRoutingId() != null) {
				routingId = form.getRoutingId();
				for (int i = 0; i < routingId.length; i++)
					routingIdHashSet.add(Integer.parseInt(routingId[i]));
			}

			String allRoutingId[] = null;

			HashSet allRoutingIdHashSet = new HashSet();
			HashSet unCheckedroutingIdHashSet = null;
			if (form != null && form.getAllRoutingId() != null) {
				allRoutingId = form.getAllRoutingId();
				for (int i = 0; i < allRoutingId.length; i++)
					allRoutingIdHashSet.add(Integer.parseInt(allRoutingId[i]));
			}
			// Example: all {1, 2, 3} and checked {2} leave unchecked {1, 3}; when nothing is
			// checked, every listed id counts as unchecked.
			if (!routingIdHashSet.isEmpty()) {
				allRoutingIdHashSet.removeAll(routingIdHashSet);
			}
			// This is the same set object, not a copy, so allRoutingIdHashSet now holds only the
			// unchecked ids.
			unCheckedroutingIdHashSet = allRoutingIdHashSet;

			mapsUI.associateMapsFromListPage(clientInfo, new Integer(form
					.getId()), routingIdHashSet, unCheckedroutingIdHashSet);

			Integer mapId = null;
			// The mapId request parameter, when present, selects which map is reloaded, while the
			// association above always used the form's id.
			if (request.getParameter("mapId") != null) {
				mapId = new Integer(request.getParameter("mapId"));
				map = mapsUI.getMap(clientInfo, mapId);

			} else {
				mapId = new Integer(form.getId());
				map = mapsUI.getMap(clientInfo, mapId);
			}

			allMapRoutingObjectList = mapsUI.SelectRoutingObjectIds(clientInfo,
					mapId);
			session.setAttribute("RoutingObjects", allMapRoutingObjectList);

			RoutingObjectActionUtility routingObjectUtils = new RoutingObjectActionUtility();

			// Get top level
			List routingList = routingObjectUtils.getTopLevel(clientInfo);

			session.setAttribute("RoutingObjectTree", routingList);

			// The id arrays are cleared only on success; after an exception the form still holds
			// the submitted ids.
			form.setRoutingId(null);
			form.setAllRoutingId(null);
			session.setAttribute("update-map", map);
			return mapping.findForward("add-map");

		} catch (Exception e) {
			e.printStackTrace();
			// Failure is passed on so it is not shown as a successful save.
			throw new ServletException(e.getMessage(), e);
		}

	}

}
