/*
 * Updates an existing map picked by the form's id. It re-reads the map, and when a new file was
 * uploaded, replaces the file unless another map already uses that file name. It always saves the
 * description, and in "readwrite" display mode it re-links the map to the initiator and recipient
 * routing objects chosen on the form. It then rebuilds both routing-object trees in the session,
 * showing the paths to the map's routing objects, and switches "displayMode" to "readonly". The
 * session attributes "displayMode", "icontext" and "rcontext" carry state between requests. All
 * paths forward to "update-transform-map"; success also sets request attributes naming the updated
 * file.
 */
package com.ibm.bcg.consoleUI.action.transformationMap;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.TransformationMapsForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SaveTransformMapsAction extends VCBaseAction {

    public static final String copyright =
        "Licensed Material - Property of Northwind Software , 5724-E75, 5724-E87. " +
        "(C) Copyright Northwind Software 2001,2003 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication " +
        "or disclosure restricted by GSA ADP Schedule Contract with" +
        " Northwind Software."; 

    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm aform,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
        ActionErrors errors = new ActionErrors();
        try {
            // Blanked so the page sees an empty string whenever the update does not succeed.
            request.setAttribute("fileUpdated", "");
            ValidInteractMgmtUI transformMapMgmtUI = new ValidInteractMgmtUI();
            TransformMapInfo transmap = new TransformMapInfo();
            TransformationMapsForm mapsForm = (TransformationMapsForm) aform;
            RoutingObjectActionUtility obj = new RoutingObjectActionUtility();
            ViewTransformMapAction vobj = new ViewTransformMapAction();            
            mapsForm.showResults = false;
            HttpSession session = request.getSession();
            String filename = null;
            // Set to false only after a successful file replacement, and later recomputed from the
            // error count for any found map.
            boolean isError = true;
            // An empty form name is treated as no map selected and reported as file not found.
            if (!mapsForm.name.equals("")) {
                // The form id is parsed with new Integer; a non-numeric id throws and the general
                // error is shown.
                transmap =
                    transformMapMgmtUI.selectTransformMaps(
                        clientInfo,
                        new Integer(mapsForm.getId()));
                // A missing map, a null id or an id of 0 all count as not found.
                if (transmap != null
                    && transmap.getTransformMapId() != null
                    && transmap.getTransformMapId().intValue() != 0) {
                    // With a new upload, the file name, description and content are all replaced;
                    // without one, only the description is saved.
                    if (mapsForm.map != null
                        && mapsForm.map.getFileName() != null
                        && !mapsForm.map.getFileName().equals("")) {

                        filename =
                            VCBaseForm.convertISO88591ToUTF8(
                                mapsForm.map.getFileName());
                        TransformMapInfo checkExistingFile =
                            new TransformMapInfo();
                        checkExistingFile =
                            transformMapMgmtUI.findTransformMapByFilename(
                                clientInfo,
                                filename);
                        // A file name may be reused only by the map being updated; another map
                        // holding it blocks replacing the file.
                        if (checkExistingFile.getTransformMapId() == null
                            || checkExistingFile.getTransformMapId().equals(transmap.getTransformMapId())) {
                            transmap.setTransformMapFilename(filename);
                            transmap.setTransformMapDesc(mapsForm.description);
                            transmap.setMap(mapsForm.map.getFileData());
                            // The map row is updated before the routing relation is written, and
                            // createRoutingRelation uses the same transmap object.
                            transformMapMgmtUI.updateTransformMap(
                                clientInfo,
                                transmap);
                            mapsForm.setName(
                                transmap.getTransformMapFilename());
                              createRoutingRelation(clientInfo, transformMapMgmtUI,
					    		transmap, mapsForm, session);
                            isError = false;
                        } else {
                            errors.add(
                                "fileAlreadyExists",
                                new ActionError(
                                    "maps.create.error.fileAlreadyExists"));
                            saveErrors(request, errors);
                        }
                    } 
                    else {
                        // The stored file name and content are kept. Because filename stays null
                        // on this path, "fileUpdatedName" is set to null on success.
                        transmap.setTransformMapDesc(mapsForm.description);
                        transformMapMgmtUI.updateTransformMap(
                            clientInfo,
                            transmap);
                        createRoutingRelation(clientInfo, transformMapMgmtUI,
							transmap, mapsForm, session);
                    }
                    
                     // Runs for any found map, including after the duplicate-filename error, which
                     // keeps the flag below set.
                     createReturnObj(clientInfo, transmap, obj,
							                vobj, session);
                     
                      // Only the duplicate-name error can have been added at this point, so a
                      // description-only update also ends with isError false.
                      isError = errors.size() > 0;
				
                } else {
                    errors.add(
                        "fileNotFound",
                        new ActionError(
                            "transformationMaps.create.error.fileNotFound"));
                    saveErrors(request, errors);
                }
            } else {
                errors.add(
                    "fileNotFound",
                    new ActionError(
                        "transformationMaps.create.error.fileNotFound"));
                saveErrors(request, errors);
            }
           
            // The error path returns early with the same forward, skipping the success attributes.
            if (isError) {
                return mapping.findForward("update-transform-map");
            } else {                
                request.removeAttribute("fileUpdate");
                // This text is a fixed literal and is not looked up in the message resources.
                request.setAttribute("fileUpdated", "File updated :");
                request.setAttribute("fileUpdatedName", filename);
            }
        } catch (Exception e) {
            // Any exception, including a failed id parse or a missing session attribute, is
            // reported as the general error.
            errors.add(
                "general",
                new ActionError("maps.create.error.general"));
            saveErrors(request, errors);
        }
        return mapping.findForward("update-transform-map");
    }

    /**
     * Only in "readwrite" mode does it parse the form's initiator and recipient contexts as
     * integer ids, store them on the map and ask the bean to associate the map with those routing
     * objects. In "readonly" mode the existing links stay as they are. If "displayMode" is absent
     * from the session, the equals call throws and the caller shows the general error.
     */
    private void createRoutingRelation(ClientInfo clientInfo,
	ValidInteractMgmtUI transformMapMgmtUI, TransformMapInfo transmap, TransformationMapsForm mapsForm, HttpSession session) throws Exception {
		if (session.getAttribute("displayMode").equals("readwrite")) {
				transmap.setFrRoutingObjRefId(
					Integer.valueOf(mapsForm.getIcontext()));
				
				 transmap.setToRoutingObjRefId(
					Integer.valueOf(mapsForm.getRcontext()));

				transmap.setTransformMapId(transmap.getTransformMapId());
				transformMapMgmtUI.assocTransformMapToRoutingObj(clientInfo, transmap);
				
			
		}
	} 

     /**
      * Works out which initiator and recipient routing-object ids to highlight, finds the path to
      * each in a fully expanded tree, and stores freshly rendered trees showing those paths in the
      * session. It then sets "readonly", so on the next save createRoutingRelation is skipped and
      * this method reads the ids back from the session instead of from the map.
      */
     private static void createReturnObj(
			ClientInfo clientInfo,
			TransformMapInfo transmap,
			RoutingObjectActionUtility obj, ViewTransformMapAction vobj, HttpSession session) 
                 throws Exception {
		Integer myiContext = null;
		Integer myrContext = null;
		// In "readonly" mode the ids come from the session strings written by an earlier
		// "readwrite" pass. A null or non-numeric value makes new Integer throw.
		if (session.getAttribute("displayMode").equals("readonly")) {
			myiContext =
				new Integer((String) session.getAttribute("icontext"));
			myrContext =
				new Integer((String) session.getAttribute("rcontext"));
		} else {
			// In "readwrite" mode createRoutingRelation has just copied the form's ids onto
			// transmap. They are saved in the session as strings for the next "readonly" pass.
			myiContext = transmap.getFrRoutingObjRefId();
			myrContext = transmap.getToRoutingObjRefId();
			session.setAttribute("rcontext", String.valueOf(myrContext));
			session.setAttribute("icontext", String.valueOf(myiContext));
		}
		List InitiatorTree = obj.getTopLevel(clientInfo);
		List RecipientTree = obj.getTopLevel(clientInfo);
		List dfdMapI = new Vector();
		// Each search runs on its own freshly fetched list, which is expanded before getTreeList
		// collects entries toward the chosen context id.
		vobj.expandTree(clientInfo,InitiatorTree, 7);
		dfdMapI = vobj.getTreeList(InitiatorTree, dfdMapI, myiContext, false);
		// The last collected entry is dropped, and only when the list is non-empty. For example,
		// three entries become two, while an empty list stays empty.
		if (dfdMapI.size() > 0)
			dfdMapI.remove(dfdMapI.size() - 1);
		List dfdMapR = new Vector();

		vobj.expandTree(clientInfo,RecipientTree, 7);
		dfdMapR = vobj.getTreeList(RecipientTree, dfdMapR, myrContext, false);

		if (dfdMapR.size() > 0)
			dfdMapR.remove(dfdMapR.size() - 1);

		// Rebuild both trees, showing the selected paths
		InitiatorTree = obj.getTopLevel(clientInfo);
		// displayTree receives a new top-level list rather than the expanded one, together with
		// the trimmed path list.
		InitiatorTree = vobj.displayTree(InitiatorTree,clientInfo, dfdMapI); 
        RecipientTree = obj.getTopLevel(clientInfo);
		RecipientTree = vobj.displayTree(RecipientTree,clientInfo, dfdMapR);

		session.setAttribute("InitiatorTree", InitiatorTree);
		session.setAttribute("RecipientTree", RecipientTree);
		// From now on, saves from this session do not re-link routing objects until "displayMode"
		// is set back to "readwrite" elsewhere.
		session.setAttribute("displayMode", "readonly");
		
}    
	
   
}
