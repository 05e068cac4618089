/*
 * Prepares the update-maps page by loading the map named by the mapId request parameter. When the
 * map is found, its name, description and id are copied into the form, and the MapInfo itself is
 * kept in the session under UpdateMapsForm, the key SaveMapsAction also writes. An unknown id adds
 * a fileNotFound error. A missing mapId shows the page with the form untouched apart from
 * showResults. An exception, such as a mapId that is not a number, sends the user to
 * manage-maps-action instead.
 */
package com.ibm.bcg.consoleUI.action.maps;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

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
 * Loads a stored map file into the form so it can be updated.
 */
public class UpdateMapsAction extends VCBaseAction {
    public final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public UpdateMapsAction() {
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
                try {
                        
                            Logger logger = LoggerFactory.getLoggerInstance();
                            logger.log(this.getClass(), 4, "vcPerform called..." + this.getClass().getName());
                            
                    Integer mapId = null;
                    
                    // Set to "" so a page load for editing shows no update message.
                    request.setAttribute("fileUpdated","");

                    MapsUI mapsUI = new MapsUI();
                    MapInfo mapInfo = new MapInfo();
                    ManageMapsForm mapsForm = (ManageMapsForm) actionForm;
                    // Created inside the try block; errors are saved only in the not-found branch,
                    // so an exception adds no message.
                    ActionErrors errors = new ActionErrors();
                    
                    mapsForm.showResults = false;
                    HttpSession session = request.getSession();
                    
                    logger.log(this.getClass(),4,"form.map = " + mapsForm.map);

                    // Stays true both when mapId is absent and when the id is unknown; both cases
                    // reach update-maps with no form changes.
                    boolean bError = true;
                    logger.log(this.getClass(), 4, "Updating record\n\n\n");
                    
                    if (request.getParameter("mapId") != null) {
                        // A non-numeric mapId makes new Integer throw NumberFormatException, which
                        // the catch block turns into the manage-maps-action forward.
                        mapId = new Integer(request.getParameter("mapId"));
                        // getMap returns null when no map has this id, which leads to the else
                        // branch below.
                        mapInfo = mapsUI.getMap(clientInfo, mapId);

                        if (mapInfo != null) {
                            
                            mapsForm.setName(mapInfo.getName());
                            mapsForm.setDescription(mapInfo.getDescription());
                            // The id set here is what associateROToMapAction later reads with
                            // getId when it links routing objects to this map.
                            mapsForm.setId(mapInfo.getId());
                            session.setAttribute("UpdateMapsForm", mapInfo);
                            
                            bError = false;
                            logger.log(this.getClass(), 4, "UpdateMapsForm saved in session = ." + mapsForm.getName());
                            
                        } else {
                            logger.log(this.getClass(), 1, "Validation Map File Not Found");
                            
                            errors.add("fileNotFound", new ActionError("maps.create.error.fileNotFound"));
                            saveErrors(request, errors);
                            
                        }
                    }
                    
                    // The early return and the final return choose the same forward, so found and
                    // not-found cases end on the same page; only the saved error differs.
                    if (bError) {
                        return mapping.findForward("update-maps");
                    }
                 }
                  catch (Exception e) {
                    e.printStackTrace();                
                    // On any exception the user is sent to the manage-maps-action forward rather
                    // than the update page, and nothing is stored in the session.
                    return mapping.findForward("manage-maps-action");
                }
                
                return mapping.findForward("update-maps");
            }
    
}
