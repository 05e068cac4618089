/*
 * Shows a routing object with its guideline maps and, depending on the altAction parameter, links
 * an existing map to it, stores a new version of a selected map, or hands off to the add-map
 * action. The routing object form is read from the session under "RoutingObjectForm" and stored
 * back there. The uploaded map file and its description come from the ManageMapsForm passed in.
 * The routing object is loaded and its guidelines refreshed before altAction is read, so the view
 * and the map actions both follow a fresh load.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RoutingObjectDuplicateMapAction extends VCBaseAction 
	implements RoutingObjectConstants {

	public static final String copyright =
		"Licensed Material - Property of Northwind Systems , 5724-E75, 5724-E87. " +
		"(C) Copyright Northwind Systems 2001,2003 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Northwind Systems.";
		

	@Override
	protected ActionForward vcPerform(ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response,
									ClientInfo clientInfo)
		throws IOException, ServletException {

		HttpSession session = request.getSession();
		MapsUI uiBean = new MapsUI();
		MapInfo info = new MapInfo();
		ManageMapsForm mapForm = (ManageMapsForm) form;
		
		RoutingObjectMgmtUI roBean = new RoutingObjectMgmtUI();
		RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
		RoutingObjectForm roForm = (RoutingObjectForm) 
			session.getAttribute("RoutingObjectForm");
		ActionErrors errors = new ActionErrors();
		// Three targets: the routing object view, the map page that shows errors, and the add-map
		// action.
		String forward = "routing-object-view-action";
		String error = "routing-object-map";
				String addMap = "routing-object-add-map-action";
	
		// One-element array because associateMaps takes an array of routing object ids; only the
		// selected one is passed.
		int[] routingIds = new int[1];
		if(request.getParameter("routingObjId") == null) {	// No RO was selected..skip & return...
			errors.add("noRoutingObject", new ActionError("maps.create.error.noRoutingObject"));	
			this.saveErrors(request, errors);		
			return mapping.findForward(forward);	// Display error
			}				

		// This line is outside the try, so a non-numeric value throws from parseInt and leaves the
		// method instead of reaching the error page.
		routingIds[0] = Integer.parseInt(request.getParameter("routingObjId"));
	
		try {
			// Remove the data from previous display if it exists	
			session.removeAttribute("RoutingObjectGuidelines");
			Integer routingObjId = new Integer(routingIds[0]);

			Object roInfo = roBean.findRoutingObject(clientInfo, routingObjId);
			DataMapper.object2Object(roInfo, roForm);	//	Populate the form with data from Info	
			roForm.setMode("readonly");	// Set mode for correct display
			// Clears contexts so the view does not show a context list left in the session form.
			roForm.setRoRefContexts(null);

			session.setAttribute("RoutingObjectForm", roForm);
			List guidelines = utility.getRoutingGuidelineMaps(clientInfo, routingObjId);	
									
			// Stored only when non-empty. Otherwise the attribute removed above stays absent, and
			// the page sees no attribute rather than an empty list.
			if (guidelines != null && guidelines.size() > 0) 
				session.setAttribute("RoutingObjectGuidelines", guidelines);

			// A null value or "0" only shows the view. "1" links a map, "2" stores a new version,
			// and "3" goes to add a map. Any other value, and "1" without an uploaded file name,
			// falls through to the view with no change.
			String altAction = request.getParameter("altAction");	
			if (altAction == null || altAction.equals("0"))
			{	return mapping.findForward(forward);}	// Display screen...
			else 	{	if (altAction.equals("1")	// Associate an existing map with this routing object...
					&& mapForm.map != null 
					&& !mapForm.map.getFileName().equals("")) {
							// The uploaded file name is converted from ISO-8859-1 to UTF-8 before
							// the lookup, because the map is found by its name.
							info = uiBean.getMap(VCBaseForm.convertISO88591ToUTF8(mapForm.getMap().getFileName()), clientInfo);	
							uiBean.associateMaps(clientInfo, new Integer(info.getId()), routingIds);
						}
					else if (altAction.equals("2")) // Add a new version to an existing Selected Map...
						{	info = uiBean.getMap(VCBaseForm.convertISO88591ToUTF8(mapForm.getMap().getFileName()) , clientInfo);	
						
							// Set the changed data values that we need to update
							info.name = VCBaseForm.convertISO88591ToUTF8(mapForm.getMap().getFileName());
							// The looked-up map keeps its id, while its name, content and
							// description are replaced by the upload's values before updateMap
							// stores it.
							info.doc = mapForm.getMap().getFileData();
							info.description = mapForm.getDescription();							
						// Update Changed data for the map selected
							uiBean.updateMap(info, clientInfo);	//	 Update DB with new info	
						}
					
					else if (altAction.equals("3")) // Add a new map
						{	return mapping.findForward(addMap);}
			
			}
	
			}catch (Exception e)	{
				// Any failure in loading, linking or updating goes to the map page with a general
				// error rather than to the view.
				e.printStackTrace();
				errors.add("general", new ActionError("maps.create.error.general"));
				this.saveErrors(request, errors);
				return mapping.findForward(error);	// Display error with form
			}	
			return mapping.findForward(forward);
		}	
	}
