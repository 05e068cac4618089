/*
 * Removes the map whose id comes in the mapId request parameter, then runs an unfiltered map
 * search so the manage page can list the maps that remain. The session attributes mapsResultsList
 * and pagingInfo are set to an empty list and a blank PagingInfo first, so a request with no
 * mapId, or one that fails, leaves no old list behind. The paging info returned by the search is
 * passed through the form before it is stored.
 */
package com.ibm.bcg.consoleUI.action.maps;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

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
 * Deletes a map file and refreshes the map list.
 */
public class DeleteMapsAction extends VCBaseAction {
   public static final String copyright = "Licensed Material - Property of IBM 5724-E75,5724-E87,5724-L68,5724-L69(C) Copyright IBM Corp. 2001,2005,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   public DeleteMapsAction() {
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
      // Any exception, such as a non-numeric mapId rejected by Integer.parseInt, is printed and
      // falls through to the add-map forward, with the session list already emptied.
      try {
         MapsUI mapsUI = new MapsUI();
         ManageMapsForm manageMapsForm = (ManageMapsForm) actionForm;
         manageMapsForm.showResults = false;
         HttpSession session = request.getSession();
         List searchResults = new Vector();
         session.setAttribute("mapsResultsList", searchResults);
         session.setAttribute("pagingInfo", new PagingInfo());

         // With no mapId nothing is deleted, and control goes straight to the add-map forward.
         if (request.getParameter("mapId") != null && mapsUI != null) {
            mapsUI.removeMap(
               Integer.parseInt(request.getParameter("mapId")),
               clientInfo);

            PagingInfo pagingInfo = new PagingInfo();
            manageMapsForm.showResults = true;
            // "%" is passed for both name and description, the same wildcard ManageMapsAction
            // turns '*' into, so no filter narrows the list; a new PagingInfo is used, not the
            // page the user was viewing.
            ResultsList resultsList =
               mapsUI.findMaps(clientInfo, pagingInfo, "%", "%");

            // Take the updated paging info from the ResultsList object.
            pagingInfo = resultsList.pagingInfo;
            List results = resultsList.results;

            // The form's updatePagingInfo result, not the object returned by the search, is what
            // goes into the session.
            pagingInfo = manageMapsForm.updatePagingInfo(pagingInfo);
            searchResults = results;
            session.setAttribute("mapsResultsList", searchResults);
            session.setAttribute("pagingInfo", pagingInfo);

            // Only a removal followed by a successful search reaches manage-maps.
            return mapping.findForward("manage-maps");

         }

      } catch (Exception e) {
         e.printStackTrace();
      }

      return mapping.findForward("add-map");
   }

}
