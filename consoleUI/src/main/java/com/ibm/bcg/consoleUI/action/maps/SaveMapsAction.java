/*
 * Saves a newly uploaded file over an existing map. The map to change is looked up by the name
 * held in the form. Its name, bytes and description are then replaced with the upload's
 * UTF-8-converted file name, the upload's data and the form's description, so the stored name can
 * change. A copy is put in the session under UpdateMapsForm, and MapsUI.updateMap writes the
 * change. Every path forwards to update-maps; problems are reported through Struts ActionErrors,
 * and the fileUpdated request attribute carries a message only when the update went through.
 */
package com.ibm.bcg.consoleUI.action.maps;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;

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
 * The SaveMapAction provides the business logic to save updated map files.
 */
public class SaveMapsAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** Creates a new instance of SaveMapsAction */
    public SaveMapsAction() {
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
    throws IOException, ServletException
    {
        ActionErrors errors = new ActionErrors();
        
        try {
            // Set to "" first, so every failure path leaves the page an empty message unless the
            // success branch replaces it.
            request.setAttribute("fileUpdated", "");
            
            MapsUI mapsUI = new MapsUI();
            MapInfo mapInfo = new MapInfo();
            ManageMapsForm mapsForm = (ManageMapsForm) actionForm;
            mapsForm.showResults = false;
            HttpSession session = request.getSession();
            // Stays true unless the update runs to the end; any error branch leaves it set.
            boolean bErrors = true;
            
            // Validate that the mapfile to save has been filled in.
            if (mapsForm.map != null
            && !mapsForm.map.getFileName().equals(""))
            {
                
                // Get the MapInfo from local DB.
                mapInfo = mapsUI.getMap(mapsForm.getName(), clientInfo);
                // The lookup uses the form's current name, not the uploaded file name; null means
                // no map of that name exists, which gives the fileNotFound error.
                if (mapInfo != null) {
                    // Convert the name to UTF8 for saving into database
                    String sTmp = VCBaseForm.convertISO88591ToUTF8(mapsForm.map.getFileName());
                    
                    MapInfo mapTmp = new MapInfo();
                    mapTmp = mapsUI.getMap(sTmp, clientInfo);
                    
                    mapInfo = mapsUI.getMap(mapsForm.getName(), clientInfo);
                    // Update the name to be UTF8
                    mapInfo.name = sTmp;
                    // Update the file.
                    mapInfo.doc = mapsForm.map.getFileData();

                    // Store description
                    mapInfo.description = mapsForm.description;
                    // The session copy is stored before updateMap, so it is present even if the
                    // database write throws.
                    session.setAttribute("UpdateMapsForm", mapInfo); // Save info for next screen

                    // Save to DB
                    mapsUI.updateMap(mapInfo,clientInfo);
                    bErrors = false;
                } else{
                    errors.add("fileNotFound", new ActionError("transformationMaps.create.error.fileNotFound"));
                    saveErrors(request, errors);
                }
                
            }
            else {
                // Reached when the form has no upload object or the upload has an empty file name.
                errors.add("pleaseSelectAFile", new ActionError("maps.create.error.pleaseSelectAFile"));
                saveErrors(request, errors);
            }
            
            if(bErrors)
            {
                // Success and error both forward to update-maps; they differ only in the saved
                // errors and the fileUpdated text.
                return mapping.findForward("update-maps");

            }else{
                // Reset the  action form pass through data.
                request.removeAttribute("fileUpdate");
                
                // Fixed text with an HTML line break; it replaces the "" set at the top only on
                // success.
                request.setAttribute("fileUpdated", "File updated.<br>");
                
            }
            
        } catch (Exception e) {
            // Any exception from the lookups, the name conversion or updateMap is reported under
            // the general error key, and fileUpdated keeps its "" value.
            errors.add("general", new ActionError("maps.create.error.general"));
            saveErrors(request, errors);
        }
            
        return mapping.findForward("update-maps");
    }
}
