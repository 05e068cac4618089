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
 * 
 * FA Map RO Associate Action Class
 *
 */
public class FAMapRoutingObjAssocAction extends VCBaseAction {
	public static final String copyright =
	"Licensed Material - Property of Examplesoft " +
	", 5724-E75, 5724-E87. " +
	"(C) Copyright Examplesoft Ltd. 2001,2003,2004 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	/*
	 * The vcPerform method associates the selected routing objects
     * with the FA Map and reloads the map, its associated routing
     * objects and the routing object tree into session.
	 * 
	 * @param ActionMapping mapping
	 * @param ActionForm aForm
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @return ActionForward
	 */
	public ActionForward vcPerform(ActionMapping mapping,
                                                   ActionForm aForm ,
                                                   HttpServletRequest request,
                                                   HttpServletResponse response,
                                                   ClientInfo clientInfo)
                                                   throws IOException, ServletException {
          
		// Instance of FA Map MGMT UI
		FAMapMgmtUI faMapUI = new FAMapMgmtUI();

    ManageMapsForm form = (ManageMapsForm) aForm;
    form.showResults = false;
		// Instance of HttpSession
		HttpSession session = request.getSession();
	
		// Any failure is printed and rethrown as a ServletException. Session attributes set before
		// it stay, and no success forward is returned.
		try {
			// Intance of map info to obtain information from the DB
			FAMapInfo map = new FAMapInfo();
			//List of RO ids associated to the map
			List rObjectIds = new ArrayList();
			String[] strRoutingObjIDs = null;
			int[] routingObjIDs = null;
      
			//If RO's were selected on the form, create array of IDs for BO call
			if (form != null && form.getRoutingId() != null) {
				// Every selected id must parse as an int. One bad value throws before anything is
				// associated, and all reload steps below are skipped.
				strRoutingObjIDs = form.getRoutingId();
				routingObjIDs = new int[strRoutingObjIDs.length];
				for (int i = 0; i < strRoutingObjIDs.length; i++) {
					routingObjIDs[i] = Integer.parseInt(strRoutingObjIDs[i]);
				}
        //put 'em in the db
        faMapUI.assocFAMap(clientInfo, new Integer(form.getId()), routingObjIDs);
      }
      
      //Get the id and reselect the Routing Objects associated to this map
      // and make it availabel to the caller.
			// ID of the map from the form, or from the map in session if not set
      Integer mapId = new Integer(form.getId());
      // An id of 0 means the form holds no map. The map stored under update-famap by an earlier
      // pass is used instead. If that attribute is absent, this throws and the reload is skipped.
      if (mapId.intValue() == 0)
        mapId = ((FAMapInfo)session.getAttribute("update-famap")).getMapId();

      //Find FAMap with the id       
      map = faMapUI.findFAMap(clientInfo, mapId);
    
      //re-establish list of ROLinks on the page after assoc
      rObjectIds = getRoutingObjIds(clientInfo, mapId, faMapUI);
      // Only ids greater than zero are listed; see getRoutingObjIds.
      session.setAttribute("RoutingObjects", rObjectIds);
      
			//establish Routing Objects Tree
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
  			//Instance of List for Routing Objects
			//get top level routing objects and populate tree browser	        
			List rObjects = utility.getTopLevel(clientInfo);
	
			// Update the session
			session.setAttribute("update-famap", map);
			// The tree is rebuilt from the top level on every pass. The selection is cleared
			// afterwards, so the page starts with none.
			session.setAttribute("RoutingObjectTree", rObjects);
      //reset form
      form.setRoutingId(null);
		} catch (Exception e) {
			// write exception to log file
			e.printStackTrace();
			throw new ServletException(e);
		}
		
		// Forward
		return mapping.findForward("success");
	}

	/*
	 * The getRoutingObjIds method establishes what routing objects 
	 * are associated with a particular map. 
	 *  
	 * @param ClientInfo clientInfo
	 * @param Integer mapId
	 * @param FAMapMgmtUI faMapUI
	 * @return ArrayList
	   @throws Exception e 
	 */
	private ArrayList getRoutingObjIds(ClientInfo clientInfo, Integer mapId, FAMapMgmtUI faMapUI)
	throws Exception {
		ArrayList roList = new ArrayList();
		List rObjects = faMapUI.findROLinks(clientInfo, mapId);
		Iterator roIter = rObjects.iterator();
		EnvelopeROInfo roInfo = null;
		while (roIter.hasNext()) {
			roInfo = (EnvelopeROInfo)roIter.next();
			// Links with a null or non-positive id are skipped. For example, ids [3, 0, null, 7]
			// give [3, 7]. No links give an empty list.
			if ((roInfo.getRoId() == null) || (roInfo.getRoId().intValue() <= 0)) continue;
			roList.add(roInfo.getRoId());
		}
		return roList;
	}
}
