/*
 * Fetches a map through MapsUI using the "mapId" request parameter, stores its document as a
 * string in the session attribute "MapData", and forwards to the "routing-object-view-map" page. A
 * null result or any failure leaves "MapData" absent, and the page is still shown.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Loads the map named by the "mapId" request parameter and stores its
 * document text in the session for viewing.
 */

public class RoutingObjectViewMapAction extends VCBaseAction implements
        RoutingObjectConstants {

    public static final String copyright = "Licensed Material - Property of IBM 5724-E75,5724-E87,5724-L68,5724-L69"
            + ". (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government "
            + "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
            + "Schedule Contract with IBM Corp.";

    @Override
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {
        HttpSession session = request.getSession();

        MapsUI uiBean = new MapsUI();
        MapInfo info = new MapInfo();
        ManageMapsForm mapForm = (ManageMapsForm) form;
        String forward = "routing-object-view-map";

        try {

            // Removing the old entry first means a failed or empty lookup cannot leave the
            // previous map's text for the page to show.
            session.removeAttribute("MapData");

            // The parameter is passed on unchanged, so a request without "mapId" hands null to
            // getMap.
            info = uiBean.getMap(request.getParameter("mapId"), clientInfo);

            if (info != null) {
                String mapString = new String(info.doc);

                session.setAttribute("MapData", mapString);
            }
        } catch (Exception e) {
            // The exception is only printed, and the forward below still runs.
            e.printStackTrace();
        }

        return mapping.findForward(forward);
    }
}
