/*
 * Uploads a map file, stores it and associates it with one routing object, then reloads that
 * object read-only for the edit page. The routing object id comes from the request, the routing
 * object form from the session, and the upload from the map form. The guideline map list for the
 * object is refreshed in the session before the upload is checked, so the error pages also see it.
 * A missing file, an existing map with the same name and database failures each save a message and
 * return an error forward instead of the edit forward.
 */
package com.ibm.bcg.consoleUI.action.routingObject;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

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

/**
  * 	Adds a Map to a Routing Object
  * 
  */
public class RoutingObjectAddMapAction extends VCBaseAction
{

    public static final String copyright = "Licensed Material - Property of Northwind , 5724-E75, 5724-E87. "
        + "(C) Copyright Northwind Corp. 2001,2003 - All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
        + "by GSA ADP Schedule Contract with Northwind Corp.";

    /**
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
     */
    @Override
    protected ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException
    {
        HttpSession session = request.getSession();
        MapsUI uiBean = new MapsUI();
        MapInfo info = new MapInfo();
        ManageMapsForm mapForm = (ManageMapsForm)form;
        RoutingObjectMgmtUI roBean = new RoutingObjectMgmtUI();
        RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
        RoutingObjectForm roForm = (RoutingObjectForm) session.getAttribute("RoutingObjectForm");
        ActionErrors errors = new ActionErrors();
        String forward = "routing-object-edit";
        String error = "routing-object-map";
        String duplicate = "routing-object-duplicate-map";

        // The association call takes an array of routing object ids, and here the array holds
        // exactly one.
        int[] routingIds = new int[1];
        // A missing id returns the edit forward with a message, not the error forward. An empty or
        // non-numeric id makes parseInt throw outside the try, so that exception leaves this
        // method.
        if ((request.getParameter("routingObjId") == null))
        {

            errors.add("noRoutingObject", new ActionError("maps.create.error.noRoutingObject"));
            saveErrors(request, errors);
            return mapping.findForward(forward);
        }
        else
        {
            routingIds[0] = Integer.parseInt(request.getParameter("routingObjId"));
        }

        try
        {
            // Remove Old Guideline MapsList from Session
            session.removeAttribute("RoutingObjectGuidelines");
            // Get list of guideline maps for this Routing Object
            Integer routingObjId = new Integer(routingIds[0]);
            // The old list is removed first and only a non-empty list is stored, so no list stays
            // in the session when this object has none.
            List guidelines = utility.getRoutingGuidelineMaps(clientInfo, routingObjId);
            if (guidelines != null && guidelines.size() > 0)
            {
                session.setAttribute("RoutingObjectGuidelines", guidelines);
            }

            // A missing upload or an empty file name stops the request here, before any database
            // write.
            if ((mapForm.map == null) || (mapForm.map.getFileName().equals("")))
            {
                errors.add("pleaseSelectAFile", new ActionError("maps.create.error.pleaseSelectAFile"));
                saveErrors(request, errors);
                return mapping.findForward(error);
            }

            // The file name is converted the same way for this check, for the stored name and for
            // the re-read below, so all three use one key.
            MapInfo mapExists = uiBean.getMap(VCBaseForm.convertISO88591ToUTF8(mapForm.getMap().getFileName()), clientInfo);

            //check to see if the file exists in the db
            if (mapExists != null)
            {
                errors.add("fileAlreadyExists", new ActionError("maps.create.error.fileAlreadyExists"));
                saveErrors(request, errors);
                return mapping.findForward(duplicate);
            }

            info.name = VCBaseForm.convertISO88591ToUTF8(mapForm.getMap().getFileName());
            info.doc = mapForm.map.getFileData();
            info.description = mapForm.description;
            info.isCommon = mapForm.isCommon;

            // The id is not taken from this call. The map is read back by name below, and the
            // check above makes that name unique at this point.
            uiBean.addMap(clientInfo, info);
            // get the id of the map that was just added to the db
            info = uiBean.getMap(VCBaseForm.convertISO88591ToUTF8(mapForm.getMap().getFileName()), clientInfo);

            //associate the map and routing object

            uiBean.associateMaps(clientInfo, new Integer(info.getId()), routingIds);
            // The routing object form is read from the session. If it is absent, this line throws
            // after the map has been stored and associated, and the general error is shown.
            roForm.setRoutingObjId(request.getParameter("routingObjId"));
            roForm = utility.getRoutingObject(mapping, roForm, request, response, clientInfo);
            roForm.setMode("readonly");

        }
        catch (VCDatabaseProcException e)
        {
            e.printStackTrace();
            // Type 2 gets the same already-exists message as the lookup check above, and every
            // other type gets the general message.
            if (e.getType() == 2)
            {
                errors.add("general", new ActionError("maps.create.error.fileAlreadyExists"));

            }
            else
            {
                errors.add("general", new ActionError("maps.create.error.general"));

            }
            saveErrors(request, errors);
            return mapping.findForward(error);
        }
        catch (Exception e)
        {
            // Any other failure, including one after the map was stored, returns the error forward
            // with the general message.
            e.printStackTrace();
            errors.add("general", new ActionError("maps.create.error.general"));
            saveErrors(request, errors);
            return mapping.findForward(error);

        }

        return (mapping.findForward(forward));

    }

}
