/*
 * Deletes the map named by the mapId request parameter and reloads the map list for the
 * "manage-maps" page. A map still used by routing objects is deleted only when the canDelete
 * parameter is "yes"; otherwise the request is marked for confirmation and nothing is removed. The
 * session results list and paging info are reset at the start. They stay empty when no mapId is
 * given or an error occurs, and control then goes to "add-map".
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

public class DeleteMapsAction extends VCBaseAction {

    public static final String copyright =
            "Licensed Material - Property of IBM " +
            "5724-E75,5724-E87,5724-L68,5724-L69" +
            "(C) Copyright IBM Corp. 2001-2008 - All Rights Reserved. " +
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
    public ActionForward vcPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response,
                                 ClientInfo clientInfo)
            throws IOException, ServletException   {
            try {
                MapsUI ui = new MapsUI();

                ManageMapsForm ManageMapform = (ManageMapsForm)form;
                // showResults stays false unless the map list is reloaded below.
                ManageMapform.showResults = false;
                HttpSession session = request.getSession();
                session.setAttribute("mapsResultsList", new Vector());
                session.setAttribute("pagingInfo", new PagingInfo());

                // With no mapId, nothing is deleted or reloaded and control goes to "add-map".
                if (request.getParameter("mapId") != null) {
                    System.out.println("Delete\n\n\n");

                    int Id = Integer.parseInt(request.getParameter("mapId"));
                    Integer tempId = new Integer(Id);
                    List roList = ui.SelectRoutingObjectIds(clientInfo, tempId);

                    // Only allow delete if the map is not in use, or if
                    // the user confirmed deleting it anyway.
                    String canDelete = request.getParameter("canDelete");

                    // A non-empty list means at least one routing object uses the map.
                    if (!roList.isEmpty() ) {

                        // canDelete is compared ignoring case, so "YES" also confirms the delete.
                        if ((canDelete != null) &&
                            (canDelete.equalsIgnoreCase("yes"))) {

                            ui.removeMap(
                                Integer.parseInt(request.getParameter("mapId")),
                                    clientInfo);

                        } else {

                            // No delete happens here. canDelete=yes and the mapId are placed on
                            // the request; a later request carrying them back takes the branch
                            // above and removes the map.
                            request.setAttribute("canDelete", "yes");
                            request.setAttribute("mapId", request.getParameter("mapId"));
                        }

                    } else {

                        if (roList.isEmpty()) {
                            System.out.println("The list is empty");
                        }

                        ui.removeMap(
                            Integer.parseInt(request.getParameter("mapId")),
                                clientInfo);
                    }

                    PagingInfo pages = new PagingInfo();
                    ManageMapform.showResults = true;
                    pages = ManageMapform.buildPagingInfo();
                    // The list is reloaded after both a delete and a confirmation prompt. It uses
                    // the paging built from the form and "%" for both search values, and the
                    // returned paging info is passed through the form's updatePagingInfo before
                    // both go into the session.
                    ResultsList list = ui.findMaps(clientInfo, pages, "%", "%");
                    pages = list.pagingInfo;

                    List maps = list.results;
                    pages = ManageMapform.updatePagingInfo(pages);
                    session.setAttribute("mapsResultsList", maps);
                    session.setAttribute("pagingInfo", pages);
                    return mapping.findForward("manage-maps");
                }
            } catch (Exception e) {
                // Any failure, such as a non-numeric mapId or an error from removeMap or findMaps,
                // is printed and ends at "add-map". The session then holds the empty results and
                // paging set at the start.
                e.printStackTrace();
            }
        return mapping.findForward("add-map");

    }



}
