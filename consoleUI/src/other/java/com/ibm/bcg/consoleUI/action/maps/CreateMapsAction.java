/*
 * Adds a new map file uploaded through the form. When the converted file name is not yet known to
 * MapsUI and the content is non-empty, it stores a MapInfo with the form's description and common
 * flag. It then sets request attributes announcing the upload. A missing file, an existing name,
 * empty content or any exception yields a Struts error instead, and every path ends at
 * "create-map".
 */
package com.ibm.bcg.consoleUI.action.maps;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class CreateMapsAction extends VCBaseAction {
		
	public static final String copyright = "Licensed Material - Property of Example Corp " 
										   + "5724-E75,5724-E87,5724-L68,5724-L69"
	+ "(C) Copyright Example Corp. 2001,2005,2007 - All Rights Reserved"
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
			request.setAttribute("fileCreated","");
			request.setAttribute("fileCreatedName", "");
			MapsUI mapsUI = new MapsUI();
			MapInfo info = new MapInfo();
			ManageMapsForm theForm = (ManageMapsForm) actionForm;
			theForm.showResults = false;
			request.getSession();
			String theName = null;
			boolean doRender = true;
		
			// A null map or the form name "_reset_" skips upload handling entirely, and the page
			// is just rendered again with the name cleared.
			if (theForm.map != null && !theForm.name.equals("_reset_")) {
				if (theForm.map.getFileName() != null && !theForm.map.getFileName().equals("")) {
					// The name is converted from ISO-8859-1 to UTF-8 before both the duplicate
					// check and the insert, so both use the same form of the name.
					theName = VCBaseForm.convertISO88591ToUTF8(theForm.map.getFileName());
					MapInfo check = mapsUI.getMap(theName, clientInfo);
					if (check == null) {
						info.name = theName;
						info.doc = theForm.map.getFileData();	
						// Zero-length file data is treated as an unreadable file and nothing is
						// stored.
						if (info.doc.length == 0) {
								doRender = true;
								errors.add("fileNotAccessible", new ActionError("maps.create.error.fileNotAccessible"));
								saveErrors(request, errors);
						} else {
							info.description = theForm.description; // may be null
							info.isCommon = theForm.isCommon;

		    		    	// Add the map to the database
							mapsUI.addMap(clientInfo, info);
							theForm.setName(info.getName());
							doRender = false;
						}
					} else {
						theForm.setDescription(""); // clear the description
						doRender = true;
						errors.add("fileAlreadyExists", new ActionError("maps.create.error.fileAlreadyExists"));
						saveErrors(request, errors);
					}
				} else {
					doRender = true;
					errors.add("pleaseSelectAFile", new ActionError("maps.create.error.pleaseSelectAFile"));
					saveErrors(request, errors);
				}
			} 

			// The form name is cleared on every path; the success message uses the local theName
			// instead.
			theForm.setName("");

			// Render the JSP
			if (doRender) {
				return mapping.findForward("create-map");
			}
		
			// Render the JSP
			if (!doRender) {
				// The success text comes from the default Struts message bundle in the client's
				// locale.
				MessageResources mr = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
				request.setAttribute("fileCreated", mr.getMessage(clientInfo.getLocale(), "manageMaps.message.fileUploaded"));
				request.setAttribute("fileCreatedName", theName);
				theForm.setDescription(""); // clear the description
			}

		} catch (Exception e) {
			// Any exception, including a failed addMap, is shown as a general error and the create
			// page is still rendered.
			errors.add("general", new ActionError("maps.create.error.general"));
			saveErrors(request, errors);	
		}		
		
		return mapping.findForward("create-map");
	}
}
