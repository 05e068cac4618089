/*
 * Replaces the file of an existing map. It finds the map named by the form, and checks that the
 * uploaded file's UTF-8 name is unused or belongs to that same map id. It then updates the stored
 * map's name, content and description through MapsUI.updateMap, also placing the MapInfo in the
 * session as "UpdateMapsForm". No file, a missing original map, empty content, a name clash or any
 * exception each yield a Struts error. All outcomes forward to "update-maps", and only success
 * adds a "fileUpdated" message.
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

public class SaveMapsAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of Example Corp "
	    + ", 5724-E75, 5724-E87. "
        + "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved"
		+ ". US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";


	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm actionForm,
			    				   HttpServletRequest request, 
								   HttpServletResponse response, 
								   ClientInfo clientInfo)
			throws IOException, ServletException {

		ActionErrors errors = new ActionErrors();
		try {
			// Starting up
			request.setAttribute("fileUpdated","");
			MapsUI mapsUI = new MapsUI();
			MapInfo info = new MapInfo();
			ManageMapsForm theForm = (ManageMapsForm) actionForm;
			theForm.showResults = false;

			HttpSession session  = request.getSession();

			boolean doRender = true;
			
			// A null upload or an empty file name asks the user to pick a file. A non-null upload
			// with a null file name throws and is reported as a general error.
			if (theForm.map == null 
			    || theForm.map.getFileName().equals("")) {
				doRender = true;
		        errors.add("pleaseSelectAFile",
		        				new ActionError("maps.create.error.pleaseSelectAFile"));
		        saveErrors(request, errors);	
			} else {
				// Retrieve where name = theForm.getName()
				MapInfo theMap = mapsUI.getMap(theForm.getName(), clientInfo);
				if (theMap == null) {
						doRender = true;	
						errors.add("fileNotFound", 
		        				  	new ActionError("transformationMaps.create.error.fileNotFound"));
		        		saveErrors(request, errors);	
				} else {
					String name = VCBaseForm.convertISO88591ToUTF8(theForm.map.getFileName());
					
					// 1. Check if a different map with same name exists.
					// 2. If yes, ignore. else update DB.
					MapInfo temp = new MapInfo();
					temp = mapsUI.getMap(name, clientInfo);					

					// When editing a map and uploading "a.xml", the update proceeds if no map is
					// named "a.xml" or if that map has the form's id; otherwise
					// "fileAlreadyExists" is reported.
					if (temp == null || (temp != null && temp.getId() == theForm.getId())) {
						// Include utf8 file names
						
						info = mapsUI.getMap(theForm.getName(), clientInfo);
						info.name = name;

							info.doc = theForm.map.getFileData();	
					
							// Empty file content is rejected before anything is written.
							if (info.doc.length == 0) {
								doRender = true;
								errors.add("fileNotAccessible", new ActionError("maps.create.error.fileNotAccessible"));
								saveErrors(request, errors);
							} else {
								info.description = theForm.description; // may be null

	    				            			// Save these details to the UpdateMapsForm used to collect the details on the update screen
								session.setAttribute("UpdateMapsForm", info);                

						    	// Update the map in the database
						 	 	mapsUI.updateMap(info, clientInfo);

								doRender = false;
							}
					} else {
						doRender = true;   

						errors.add("fileAlreadyExists", 
		        						new ActionError("maps.create.error.fileAlreadyExists"));
  		        				
		        		saveErrors(request, errors);
					}
		        }		
			}

			// Render the JSP
			if (doRender) {
			    return mapping.findForward("update-maps");
			}

			// Render the JSP
			if (!doRender) {
				request.removeAttribute("fileUpdate");						
		    	// Only the success path reaches this, setting a message that contains an HTML line
		    	// break.
		    	request.setAttribute("fileUpdated", "File updated.<br>");
			}
		} catch(Exception e) {
			// Any exception, including a failed update, becomes a general error on the update
			// page.
			errors.add("general",
		        			new ActionError("maps.create.error.general"));
			saveErrors(request, errors);	
		}
		return mapping.findForward("update-maps");

	}

}
