/*
 * Decides whether to remove the map named by the "mapId" request parameter. findRelatedComponents
 * returns a list whose first two entries are themselves lists, and removal goes ahead only when
 * both are empty or the request carries canDelete=Yes. Otherwise it places the flag and the id on
 * the request.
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
 * Deletes a map when nothing refers to it or the user has confirmed; otherwise it asks for
 * confirmation. Forwards to "success" unless the request fails.
 */
public class TransformMapDeleteAction extends VCBaseAction {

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
            ValidInteractMgmtUI transMapMgmtUI = new ValidInteractMgmtUI();
            TransformationMapsForm transmapsForm = (TransformationMapsForm) form;
            // A missing or non-numeric "mapId" throws here and is rethrown as a ServletException.
            Integer mapId = Integer.valueOf(request.getParameter("mapId"));  
                List connList = transMapMgmtUI.findRelatedComponents(clientInfo, mapId);
                // For example, with lists of sizes 0 and 2 and no "canDelete" parameter, the map
                // is kept and the flags are set. Any case of "yes" counts as confirmation.
                if ((((List)connList.get(0)).size() < 1 && (((List)connList.get(1)).size() < 1)) ||
                	"Yes".equalsIgnoreCase(request.getParameter("canDelete"))){
                    transMapMgmtUI.removeTransformMap(clientInfo, mapId);
                }else {
                    // TransformMapListAction re-puts these same request attributes when it finds
                    // "canDelete" set to Yes.
                    request.setAttribute("canDelete", "Yes");
                    request.setAttribute("mapId", mapId);
                }

        } catch (Exception ex) {
            // Failures are printed and passed on; there is no forward to "success".
            ex.printStackTrace();
            throw new ServletException(ex);
        }
        return mapping.findForward("success");
    }

}
