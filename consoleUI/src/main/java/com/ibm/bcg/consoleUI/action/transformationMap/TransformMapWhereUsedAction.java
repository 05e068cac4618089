/*
 * Reads the mapId request parameter, asks a ValidInteractMgmtUI bean for the components related to
 * that map, and stores the first two lists of the result as request attributes before switching
 * the form to read-only mode. Only after all of these steps succeed does it forward to
 * "whereused-transform-map"; any failure becomes a ServletException.
 */
package com.ibm.bcg.consoleUI.action.transformationMap;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.TransformationMapsForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists the interactions and channel connections that refer to a map and shows them read-only.
 */
public class TransformMapWhereUsedAction extends VCBaseAction {

    public static final String copyright =
        "Licensed Material - Property of Northwind Software , 5724-E75, 5724-E87. " +
        "(C) Copyright Northwind Software 2001,2003,2004 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication " +
        "or disclosure restricted by GSA ADP Schedule Contract with" +
        " Northwind Software."; 

    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
        try {
            // A new bean is created per request, so no state is shared between calls to this
            // action.
            ValidInteractMgmtUI transMapMgmtUI = new ValidInteractMgmtUI();
            TransformationMapsForm transmapsForm = (TransformationMapsForm) form;
            Integer mapId = Integer.valueOf(request.getParameter("mapId"));  
            
                // Element 0 becomes "Interactions" and element 1 "ChannelConnections";
                // TransformMapDeleteAction checks the same two elements.
                List connList = transMapMgmtUI.findRelatedComponents(clientInfo, mapId);
                // A result with fewer than two elements, or an element that is not a List, throws
                // here and ends in the ServletException below.
                request.setAttribute("Interactions", (List)connList.get(0));
                request.setAttribute("ChannelConnections", (List)connList.get(1));
                transmapsForm.setMode("readonly");

        } catch (Exception ex) {
            // A missing or non-numeric mapId is printed and passed on.
            ex.printStackTrace();
            throw new ServletException(ex);
        }
        // Reached only after both attributes and the read-only mode have been set.
        return mapping.findForward("whereused-transform-map");
    }

}
