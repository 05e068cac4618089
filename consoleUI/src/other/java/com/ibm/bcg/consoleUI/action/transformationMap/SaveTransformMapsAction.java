/*
 * Updates an existing transformation map chosen by the form's id, either replacing its file and
 * description or, when no file is uploaded, only its description. In readwrite display mode it
 * also re-associates the map with the initiator and recipient contexts from the form.
 * createReturnObj then rebuilds both routing trees for the map's contexts, stores them in the
 * session and switches the session to readonly mode. The session attributes displayMode, icontext
 * and rcontext are thus state that this request both reads and writes. Every outcome returns the
 * "update-transform-map" forward, with request attributes or saved errors telling success from
 * failure.
 */
package com.ibm.bcg.consoleUI.action.transformationMap;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.TransformationMapsForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;

import java.io.File;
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

/**
 * This action class is used to update Transformation map detail.
 * 
 */
public class SaveTransformMapsAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of Example , 5724-E75, 5724-E87,5724-L68,5724-L69. (C) Copyright Example Corp. 2001,2003,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * This vcPerform method is used to update the transformation map and the association to
	 * Initiator and recipient.
	 * 
	 */
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm aform, 
			HttpServletRequest request, HttpServletResponse response
			, ClientInfo clientInfo) throws IOException, ServletException {
		
		ActionErrors errors = new ActionErrors();
		try {
			request.setAttribute("fileUpdated", "");
			ValidInteractMgmtUI ui = new ValidInteractMgmtUI();
			TransformMapInfo info = new TransformMapInfo();
			TransformationMapsForm form = (TransformationMapsForm)aform;
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			ViewTransformMapAction viewForm = new ViewTransformMapAction();
			form.showResults = false;
			HttpSession session = request.getSession();

			String utf8Name = null;
			boolean isError = true;
			// An empty name means no map was selected; it ends in the fileNotFound error further
			// down.
			if (!form.name.equals("")) {
				info = ui.selectTransformMaps(clientInfo, new Integer(form.getId()));
				// A null result, a null id or an id of 0 all count as a map that no longer exists.
				if (info == null || info.getTransformMapId() == null || info.getTransformMapId() == 0) {
					errors.add("fileNotFound", new ActionError("transformationMaps.create.error.fileNotFound"));
					saveErrors(request, errors);
				} else {
					if (form.map != null && form.map.getFileName() != null && !form.map.getFileName().equals("")) {
						//Convert the file name to UTF-8 (from ISO-8859-1)
						utf8Name = VCBaseForm.convertISO88591ToUTF8(form.map.getFileName());

						TransformMapInfo mapCheck = new TransformMapInfo();
						mapCheck = ui.findTransformMapByFilename(clientInfo, utf8Name);
						// The new file name must not match a stored map; otherwise the map stays
						// as it was and fileAlreadyExists is reported.
						if (mapCheck.getTransformMapId() == null) {
							info.setTransformMapFilename(utf8Name);
							info.setTransformMapDesc(form.description);
							
                            if (utf8Name != null && Util.isWTXMapExtention(utf8Name))  {
                                ConsoleProperties prop = ConsoleProperties.getInstance();
                                String wtxMapLocation = prop.getProp("bcg.wtx.mapLocation");                                
                                // Throws when the name would resolve outside the configured map
                                // directory; the catch below reports this as the general error
                                // before anything is stored.
                                checkWTXMapName(wtxMapLocation, utf8Name);
                                String mapLocation = Util.storeWTXMap(wtxMapLocation, utf8Name, form.map.getInputStream());
                                info.setMap(mapLocation.getBytes());
                            }
                            else { 
							    info.setMap(form.map.getFileData());
                            }
							ui.updateTransformMap(clientInfo, info);
							
							form.setName(info.getTransformMapFilename());
							createRoutingRelation(clientInfo, ui, info, form, session);
							isError = false;
						} else {
							errors.add("fileAlreadyExists", new ActionError("maps.create.error.fileAlreadyExists"));
							saveErrors(request, errors);
						}
					} else {// just the description has changed
						
						// The file name and map data fetched for this map stay as they are; only
						// the description is replaced.
						info.setTransformMapDesc(form.description);
						ui.updateTransformMap(clientInfo, info);
						
						createRoutingRelation(clientInfo, ui, info, form, session);
						
					}
					// Runs after both update paths and leaves the session in readonly mode.
					createReturnObj(clientInfo, info, utility, viewForm, session);
					// Recomputed here so a description-only update, which saves no errors, also
					// counts as success; the file name shown below is then null.
					isError = errors.size() > 0;
				}
			} else {
				errors.add("fileNotFound", new ActionError("transformationMaps.create.error.fileNotFound"));
				saveErrors(request, errors);
			}
			if (!isError) {
				request.removeAttribute("fileUpdate");
				request.setAttribute("fileUpdated", "File updated :");
				request.setAttribute("fileUpdatedName", utf8Name);
			} else {
				return mapping.findForward("update-transform-map");
			}
		} catch (Exception e) {
			errors.add("general", new ActionError("maps.create.error.general"));
			saveErrors(request, errors);
		}
		return mapping.findForward("update-transform-map");
	}

	/**
	 * Same canonical-path check as on creation: with directory /maps, "sub/a.map" passes and
	 * "../a.map" resolves outside it and throws.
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

	private void createRoutingRelation(ClientInfo clientInfo, ValidInteractMgmtUI ui, TransformMapInfo info, TransformationMapsForm form, HttpSession session) throws Exception {
		// The association is rewritten only while the session is in readwrite mode; a missing
		// displayMode attribute throws here.
		if (session.getAttribute("displayMode").equals("readwrite")) {
			info.setFrRoutingObjRefId(Integer.valueOf(form.getIcontext()));
		    info.setToRoutingObjRefId(Integer.valueOf(form.getRcontext()));
			info.setTransformMapId(info.getTransformMapId());
			ui.assocTransformMapToRoutingObj(clientInfo, info);
		}
		
	}

	/**
	 * In readonly mode the contexts come from the session as numeric strings; otherwise they come
	 * from the map and are written back to the session so a later readonly request finds them.
	 */
	private static void createReturnObj(ClientInfo clientInfo, TransformMapInfo info, RoutingObjectActionUtility utility, ViewTransformMapAction viewForm, HttpSession session) throws Exception {
		Integer icontext = null;
		Integer rcontext = null;
		if (session.getAttribute("displayMode").equals("readonly")) {
			icontext = new Integer((String)session.getAttribute("icontext"));
			rcontext = new Integer((String)session.getAttribute("rcontext"));			
		} else {
			icontext = info.getFrRoutingObjRefId();
		    rcontext = info.getToRoutingObjRefId();
		    session.setAttribute("rcontext", String.valueOf(rcontext));
			session.setAttribute("icontext", String.valueOf(icontext));
		}
		
		List initiator = utility.getTopLevel(clientInfo);
		List receiver = utility.getTopLevel(clientInfo);
		List dfdMapI = new Vector();
		// Both trees are expanded to depth 7 before getTreeList searches them for the context, and
		// the lists it returns are what displayTree later receives.
		viewForm.expandTree(clientInfo, initiator, 7);
		dfdMapI = viewForm.getTreeList(initiator, dfdMapI, icontext, false);
		
		//remove the last element (icontext)
		if (dfdMapI.size() > 0) {
			dfdMapI.remove(dfdMapI.size() - 1);
		}
		
		List dfdMapR = new Vector();
		viewForm.expandTree(clientInfo, receiver, 7);
		dfdMapR = viewForm.getTreeList(receiver, dfdMapR, rcontext, false);
		
		//remove the last element (rcontext)
		if (dfdMapR.size() > 0) {
			dfdMapR.remove(dfdMapR.size() - 1);
		}
		
		// Fresh top-level lists are fetched and passed with the trimmed lists to displayTree; the
		// results replace both session trees.
		initiator = utility.getTopLevel(clientInfo);
		initiator = viewForm.displayTree(initiator, clientInfo, dfdMapI);
		receiver = utility.getTopLevel(clientInfo);
		receiver = viewForm.displayTree(receiver, clientInfo, dfdMapR);
		session.setAttribute("InitiatorTree", initiator);
		session.setAttribute("RecipientTree", receiver);
		// Forcing readonly here means the next save skips createRoutingRelation unless the mode is
		// set back to readwrite.
		session.setAttribute("displayMode", "readonly");
	}

	public SaveTransformMapsAction() {
		super();
	}
}
