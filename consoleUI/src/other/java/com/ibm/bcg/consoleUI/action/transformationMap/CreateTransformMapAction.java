/*
 * Handles the upload of a new transformation map. It stores both routing trees in the session,
 * rejects a file name already used by a stored map, and otherwise creates the map through
 * ValidInteractMgmtUI with the chosen initiator and recipient contexts. Files whose names pass
 * Util.isWTXMapExtention are stored under the bcg.wtx.mapLocation directory once checkWTXMapName
 * has accepted the name, and only the returned location is kept as map data. Every outcome returns
 * the "create-transform-map" forward, told apart by request attributes and saved errors.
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
import com.ibm.bcg.shared.ConsoleProperties;

import java.io.File;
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
public static final String copyright = "Licensed Material - Property of Example , 5724-E75, 5724-E87,5724-L68,5724-L69. (C) Copyright Example Corp. 2001,2003,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm aform, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
		ActionErrors errors = new ActionErrors();
		try {
			// These attributes start empty on each request; chkError fills them only after a map
			// was created.
			request.setAttribute("fileCreated", "");
			request.setAttribute("fileCreatedName", "");
			request.setAttribute("description", "");
			ValidInteractMgmtUI ui = new ValidInteractMgmtUI();
			TransformMapInfo info = new TransformMapInfo();
			TransformationMapsForm form = (TransformationMapsForm)aform;
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			form.showResults = false;
			HttpSession session = request.getSession();
			String utf8Name = null;
			List initiator = utility.getTopLevel(clientInfo);
			List receiver = utility.getTopLevel(clientInfo);
			session.setAttribute("InitiatorTree", initiator);
			session.setAttribute("RecipientTree", receiver);
			
			// The name "_reset_" marks a request that clears the form, and such a request also
			// skips the upload branch below.
			if (form.name.equals("_reset_")) {
				form.setDescription("");	//remove desc
				form.reset();
			}
			
			// Stays true unless the map is actually created, so a request without a file, with a
			// duplicate name or with a reset shows no upload message.
			boolean isError = true;
			if (form.map != null && !form.name.equals("_reset_") && form.map.getFileName() != null && !form.map.getFileName().equals("")) {
				//Convert the file name to UTF-8 (from ISO-8859-1)
				utf8Name = VCBaseForm.convertISO88591ToUTF8(form.map.getFileName());
				TransformMapInfo mapCheck = new TransformMapInfo();
				mapCheck = ui.findTransformMapByFilename(clientInfo, utf8Name);
				// A lookup result with a null id is taken to mean that no stored map has this file
				// name.
				if (mapCheck.getTransformMapId() == null) {
					info.setTransformMapFilename(utf8Name);
					info.setTransformMapDesc(form.description);
                    // WTX maps are stored on disk; only their location is kept as map data
                    if (utf8Name != null && Util.isWTXMapExtention(utf8Name))  {
                        ConsoleProperties prop = ConsoleProperties.getInstance();
                        String wtxMapLocation = prop.getProp("bcg.wtx.mapLocation");
                        checkWTXMapName(wtxMapLocation, utf8Name);
                        
                        String mapLocation = Util.storeWTXMap(wtxMapLocation, utf8Name, form.map.getInputStream());
                        info.setMap(mapLocation.getBytes());
                    }
                    else {
					    info.setMap(form.map.getFileData());
                    }
					// A non-numeric initiator or recipient context makes valueOf throw, and the
					// catch reports it as the general create error.
					info.setFrRoutingObjRefId(Integer.valueOf(form.getIcontext()));
				    info.setToRoutingObjRefId(Integer.valueOf(form.getRcontext()));
					ui.createTransformMap(clientInfo, info);
					form.setName(info.getTransformMapFilename());
					isError = false;
				} else {
					form.setDescription("");	//remove desc
					// Nothing is created; the saved error lets the page show why.
					errors.add("fileAlreadyExists", new ActionError("maps.create.error.fileAlreadyExists"));
					saveErrors(request, errors);
				}
			}
			
			form.setName("");	//remove file name
			
			chkError(request, clientInfo, form, utf8Name, isError);
		} catch (Exception e) {
			errors.add("general", new ActionError("maps.create.error.general"));
			saveErrors(request, errors);
		}
		return mapping.findForward("create-transform-map");
	}

	/**
	 * Resolves the configured directory and the file inside it to canonical paths and requires the
	 * file path to begin with the directory path plus a separator. With directory /maps, "a.map"
	 * gives /maps/a.map and passes, while "../b.map" gives /b.map and throws; the added separator
	 * keeps /maps2/c.map from matching /maps. A null location becomes the empty path, which
	 * resolves to the working directory.
	 */
	private static void checkWTXMapName(String wtxMapLocation, String fileName) throws IOException {
		File base = new File(wtxMapLocation == null ? "" : wtxMapLocation).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!target.getPath().startsWith(basePath)) {
			throw new IOException("Invalid map file name: " + fileName);
		}
	}

	/**
	 * Only after a successful create does it put the localized upload message and the UTF-8 file
	 * name on the request for the page.
	 */
	private static void chkError(HttpServletRequest request, ClientInfo clientInfo, TransformationMapsForm form, String utf8Name, boolean isError) {
		if (!isError) {
			org.apache.struts.util.MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
			request.setAttribute("fileCreated", resources.getMessage(clientInfo.getLocale(), "manageMaps.message.fileUploaded"));
			request.setAttribute("fileCreatedName", utf8Name);
			//Remove desc of next upload
			form.setDescription("");	//remove desc
		}
	}

	public CreateTransformMapAction() {
		super();
	}
}
