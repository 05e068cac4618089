package com.ibm.bcg.consoleUI.action.maps;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action associates or disassociates a map file to routing objects.
 */
public class associateROToMapAction extends VCBaseAction {
   public final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   /** Creates a new instance of associateROToMapAction */
   public associateROToMapAction() {
      super();
   }

   /**
    * Called by the Struts controller servlet.
    */
   public ActionForward vcPerform(
      ActionMapping mapping,
      ActionForm actionForm,
      HttpServletRequest request,
      HttpServletResponse response,
      ClientInfo clientInfo)
      throws IOException, ServletException {
      String strAction = "associateRoutingObjectToMap";

      MapsUI mapsUI = new MapsUI();
      ManageMapsForm form = (ManageMapsForm) actionForm;
      form.showResults = false;
      HttpSession session = request.getSession();

      try {
         MapInfo mapInfo = new MapInfo();

         // Get the routingObjects from the form -- yes, its added to the form
         // via a hidden tag.
         List roList = new Vector();
         String[] sRoutingObjectIds = null;

         // These contantain the pre-converted and converted ids.
         int[] iRoutingObjectIds = null;

         // Associations are changed only when routing ids were posted. Otherwise the method just
         // refreshes the display.
         if (form != null && form.getRoutingId() != null) {
            sRoutingObjectIds = form.getRoutingId();
            iRoutingObjectIds = new int[sRoutingObjectIds.length];

            // Convert the routingObjectIds to integers.
            for (int i = 0; i < sRoutingObjectIds.length; i++) {
               // Every id must parse. One non-numeric id throws before associateMaps runs, so none
               // are associated.
               iRoutingObjectIds[i] =
                  Integer.parseInt(sRoutingObjectIds[i]);
            }

            // The association uses the form's map id, not the mapId request parameter.
            mapsUI.associateMaps(
               clientInfo,
               new Integer(form.getId()),
               iRoutingObjectIds);
         }

         Integer mapId = null;

               
               // The mapId parameter, when present, takes precedence over the form id for choosing
               // which map to redisplay.
               if (request.getParameter("mapId") != null) {
                  mapId = new Integer(request.getParameter("mapId"));

                  // Get the map back so that we can refresh the display.
                  mapInfo = mapsUI.getMap(clientInfo,mapId);
               } else {
                  mapId = new Integer(form.getId());
                  mapInfo = mapsUI.getMap(clientInfo,mapId);
               }

         // Get the routing objects.
         roList = mapsUI.SelectRoutingObjectIds(clientInfo, mapId);
         // Replaced on each call with the routing objects currently tied to this map.
         session.setAttribute("RoutingObjects", roList);

         RoutingObjectActionUtility utility =
            new RoutingObjectActionUtility();
         List ro = utility.getTopLevel(clientInfo);

         // Store the basic RO Tree for the browse/select display;
         session.setAttribute("RoutingObjectTree", ro);

         // Cleared so a later submit of the same form does not resend the ids just processed.
         form.setRoutingId(null);
         
         // This session key differs from the "UpdateMapsForm" key used by the update actions.
         session.setAttribute("update-map", mapInfo);
         return mapping.findForward("add-map");

      } catch (Exception e) {

         e.printStackTrace();

         // Failure is passed on so it is not shown as a successful save.
         throw new ServletException(e.getMessage(), e);
      }

   }

}
