/*
 * Handles the upload of a new transformation map. It first stores two top-level routing-object
 * lists in the session, one for the initiator picker and one for the recipient picker. When the
 * form carries an uploaded file with a non-empty name and is not a reset request, it looks the
 * file name up among existing maps and creates the map only if no map holds that name. Success is
 * reported through request attributes set by chkError, while a duplicate name or any exception
 * becomes a Struts error. Every path forwards to "create-transform-map".
 */
package com.ibm.bcg.consoleUI.action.transformationMap;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.TransformationMapsForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;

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
import org.apache.struts.util.MessageResources;

public class CreateTransformMapAction extends VCBaseAction {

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
            // These attributes are blanked first so the page finds empty strings rather than
            // nothing when no map is created; chkError overwrites the first two only on success.
            request.setAttribute("fileCreated", "");
            request.setAttribute("fileCreatedName", "");
            request.setAttribute("description", "");
            ValidInteractMgmtUI transformMapMgmtUI = new ValidInteractMgmtUI();
            TransformMapInfo transmap = new TransformMapInfo();
            TransformationMapsForm mapsForm = (TransformationMapsForm) aform;
            RoutingObjectActionUtility obj = new RoutingObjectActionUtility();
            mapsForm.showResults = false;
            HttpSession session = request.getSession();
            String filename = null;
               
            // getTopLevel is called twice so that each session attribute holds a list from its own
            // call.
            List InitiatorTree = obj.getTopLevel(clientInfo);
            List RecipientTree = obj.getTopLevel(clientInfo);               
            session.setAttribute("InitiatorTree", InitiatorTree);
            session.setAttribute("RecipientTree", RecipientTree);                               
            // The name "_reset_" clears the form and also keeps the create branch below from
            // running. A null name throws here, and the catch turns that into the general error.
            if (mapsForm.name.equals("_reset_")) {
                mapsForm.setDescription("");
                mapsForm.reset();
            }

        	// Stays true unless the map is actually created; chkError reads it to decide whether
        	// to report success.
        	boolean isError2 = true;
        	
            // A file counts as chosen only when it is present and its name is neither null nor
            // empty.
            if (mapsForm.map != null
                && !mapsForm.name.equals("_reset_")
                && (mapsForm.map.getFileName() != null)
                && (!mapsForm.map.getFileName().equals(""))) {

                // The converted name is used for the duplicate lookup, as the stored file name and
                // in the success message, so all three see the same string.
                filename =
                    VCBaseForm.convertISO88591ToUTF8(
                        mapsForm.map.getFileName());
                TransformMapInfo checkExistingFile = new TransformMapInfo();
                checkExistingFile =
                    transformMapMgmtUI.findTransformMapByFilename(
                        clientInfo,
                        filename);
                // A null id from the lookup means no stored map uses this file name, so creation
                // may go ahead.
                if (checkExistingFile.getTransformMapId() == null) {
                    transmap.setTransformMapFilename(filename);
                    transmap.setTransformMapDesc(mapsForm.description);
                    transmap.setMap(mapsForm.map.getFileData());  
                    // The initiator and recipient context strings are parsed as integer ids. A
                    // non-numeric value throws before createTransformMap, so nothing is stored and
                    // the general error is shown.
                    transmap.setFrRoutingObjRefId(
                        Integer.valueOf(mapsForm.getIcontext()));
                    transmap.setToRoutingObjRefId(
                        Integer.valueOf(mapsForm.getRcontext()));                
                    transformMapMgmtUI.createTransformMap(clientInfo, transmap);
                    mapsForm.setName(transmap.getTransformMapFilename());
                    isError2=false;
                    
                } else {
                    mapsForm.setDescription("");
                    errors.add(
                        "fileAlreadyExists",
                        new ActionError("maps.create.error.fileAlreadyExists"));
                    saveErrors(request, errors);
                }
            }
            // The form name is cleared on every path that does not throw.
            mapsForm.setName("");
        	// The converted filename is passed along so the success message names the file as it
        	// was stored.
        	chkError(request, clientInfo, mapsForm, filename, isError2);
        } catch (Exception e) {
            // Any failure, including lookup, parsing or creation errors, ends here with the
            // general error and the same forward.
            errors.add(
                "general",
                new ActionError("maps.create.error.general"));
            saveErrors(request, errors);
        }
        return mapping.findForward("create-transform-map");
    }
    
	/**
	 * When creation succeeded, it fetches the localized "manageMaps.message.fileUploaded" text for
	 * the client's locale from the Struts message resources, places it and the file name on the
	 * request, and clears the description so the form comes back empty. When an error was recorded
	 * it does nothing, leaving the blank attributes set earlier.
	 */
	private static void chkError(HttpServletRequest request, ClientInfo clientInfo, TransformationMapsForm mapsForm, String filename,
			boolean isError2) {
		if (!isError2) {
            MessageResources messageResources =
	            LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
         	request.setAttribute("fileCreated", 
        	messageResources.getMessage(clientInfo.getLocale(),
                "manageMaps.message.fileUploaded"));
        	request.setAttribute("fileCreatedName", filename);
        	mapsForm.setDescription("");           
        }
	}

}
