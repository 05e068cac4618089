/*
 * Builds the "where used" listing for one map. From the mapId request parameter it finds the
 * routing objects that use the map and gathers each one's routing object refs. It then turns every
 * ref into a display path by walking up its parent chain. Each path is an HTML string of localized
 * level labels, codes and versions joined by arrow images, and the list of paths is put on the
 * request. The session results list is reset to empty on each call, and every outcome, including
 * errors, forwards to "whereused-map".
 */
package com.ibm.bcg.consoleUI.action.maps;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class ValidationMapWhereusedAction extends VCBaseAction {

	public static final String copyright =
            "Licensed Materials - Property of IBM , 5724-L68, 5724-L69."+
            " (C) Copyright IBM Corp. 2008- All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or " +
            "disclosure restricted by GSA ADP Schedule Contract " +
            "with IBM Corp.";


	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded, or <code>null</code> if the response
	 * has already been completed.
	 */
	@Override
	public ActionForward vcPerform(	ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
		                            HttpServletResponse response,
		                            ClientInfo clientInfo)
		throws IOException, ServletException   {

		  try {

			System.out.println("ValidationMapWhereusedAction.vcPerform called");

			MapsUI ui = new MapsUI();
			ManageMapsForm ManageMapform = (ManageMapsForm)form;
			HttpSession session = request.getSession();
			// The session entry is replaced with an empty Vector before any lookup, so it is empty
			// whenever the lookup fails or finds nothing.
			session.setAttribute("mapsWhereusedResultsList", new Vector());

			// Without a mapId parameter nothing is looked up. A non-numeric value makes parseInt
			// throw, and the catch below prints it before the same forward.
			if(request.getParameter("mapId") != null) {

                List routingObjRefNames = new ArrayList();

                HashMap capabilityNameMap = null;

        		int Id = Integer.parseInt(request.getParameter("mapId"));
        		Integer tempId = new Integer(Id);
        		// From the mapId, get back all the associated
        		// routing object ids
                List mapsWhereusedRoutingObjIdList =
                           ui.SelectRoutingObjectIds(clientInfo,tempId);

                // The above list should contain one or more routingObjectIds.
                // Collect the routing object refs of each of them.
                List routingObjRefList = new ArrayList();
            	List tempList = null;
            	RoutingObjectMgmtUI routingObjMgmtUI = new RoutingObjectMgmtUI();
                List routingRefIdList = null;
                RoutingObjectRefDInfo  rorefdInfo = null;
        		Integer  routingRefId = null;
            	// Refs from every routing object are appended in order to one flat list; a routing
            	// object with no refs adds nothing.
            	for (int i=0; i < mapsWhereusedRoutingObjIdList.size(); i++) {

            	   // For each routingObject, get back the corresponding routingObjRefs.
            	   routingRefIdList = routingObjMgmtUI.findRoutingObjectRefs(clientInfo,
            			   (Integer)mapsWhereusedRoutingObjIdList.get(i));

                   routingObjRefList.addAll(routingRefIdList);
            	}

            	// Level labels come from the Struts default message bundle and are resolved in the
            	// client's locale inside the loop.
            	MessageResources resources = LocaleUtils.getMessageResources(
                        "org.apache.struts.action.MESSAGE");

            	// For each routingObjRef, walk up the chain of parents
            	// and build a display string of the whole path.
            	for (int loop=0; loop < routingObjRefList.size(); loop++) {
            	   // Only the ref id is taken from each listed element; the record for each level
            	   // is fetched again by id while climbing.
            	   rorefdInfo = (RoutingObjectRefDInfo)routingObjRefList.get(loop);
            	   Integer refid = rorefdInfo.getRoutingObjRefId();
            	   String mapAssociationString = "";

            	   String levelDetail = null;

            	   // Each pass prepends the current level, so the finished string reads from the
            	   // top ancestor down to this ref. For a level-3 ref P(1) under protocol X(2)
            	   // under package K(3), the passes give "proc:P(1)", then "proto:X(2) >
            	   // proc:P(1)", then "pkg:K(3) > proto:X(2) > proc:P(1)", where ">" is the arrow
            	   // image markup and the labels come from the bundle. The loop ends at a ref with
            	   // no parent id.
            	   while (refid != null) {
            		   RoutingObjectRefInfo roObjRefInfo = routingObjMgmtUI.findRoutingObjectRef(clientInfo, refid);

                       if (roObjRefInfo.getRoutingObjLevel() == 1) {
                    	   levelDetail = resources.getMessage(clientInfo.getLocale(), "document.label.package", null);
                    	   levelDetail = levelDetail + ":";
                       }
                       else if (roObjRefInfo.getRoutingObjLevel() == 2) {
                    	   levelDetail = resources.getMessage(clientInfo.getLocale(), "document.label.protocol", null);
                    	   levelDetail = levelDetail + ":";
                       }
                       else if (roObjRefInfo.getRoutingObjLevel() == 3) {
                    	   levelDetail = resources.getMessage(clientInfo.getLocale(), "document.label.processCd", null);
                    	   levelDetail = levelDetail + ":";
                       }
                       else {
                    	   // Levels other than 1, 2 and 3 show only code and version, with no
                    	   // label.
                    	   levelDetail = "";
                       }

                       mapAssociationString  = levelDetail + roObjRefInfo.getRoutingObjCd() + "(" + roObjRefInfo.getRoutingObjVer() + ")" + mapAssociationString;

                       refid = roObjRefInfo.getRoutingObjRefParentId();

                       // The arrow is prepended only when a parent follows, so the finished string
                       // never starts with an arrow.
                       if (refid != null) {
                            mapAssociationString  = "&nbsp;<img src='" + request.getContextPath()+"/images/arrowheadright2.gif' alt='' >&nbsp;"+mapAssociationString;
                       }
             	   }

            	   routingObjRefNames.add(mapAssociationString);
            	}

            	// The request attribute is set only when at least one path was built; otherwise it
            	// stays unset.
            	if (!routingObjRefNames.isEmpty()) {
        		  request.setAttribute("mapsWhereusedResultslist",
                                                  routingObjRefNames);
            	}



			   return mapping.findForward("whereused-map");

			}
        } catch (Exception e) {
            // The error is printed and control falls through to the same forward as success.
            e.printStackTrace();
        }

		return mapping.findForward("whereused-map");

	}

}
