/*
 * Saves edits to an existing transform map chosen by the form id. vcPerform loads the map; when a
 * new file is uploaded, it applies the same name-conflict, empty-file and map-folder checks as
 * creation before calling updateTransformMap, and without a file only the description is updated.
 * createRoutingRelation then associates the map with the form's initiator and recipient contexts
 * when the session displayMode is readwrite. createReturnObj rebuilds both routing trees for the
 * selected contexts and switches the session to readonly. Failures are saved as ActionErrors, and
 * every path forwards to update-transform-map.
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
import java.io.InputStream;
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

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87,5724-L68,5724-L69. (C) Copyright Example Corp. 2001,2003,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public ActionForward vcPerform (
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
		throws IOException, ServletException {

			ActionErrors errors = new ActionErrors();
			TransformMapInfo info;
			try {
				request.setAttribute("fileUpdated", "");
				ValidInteractMgmtUI ui = new ValidInteractMgmtUI();
				info = new TransformMapInfo();
				TransformationMapsForm theForm = (TransformationMapsForm) form;
				RoutingObjectActionUtility roUtil = new RoutingObjectActionUtility();
				ViewTransformMapAction vtmAction = new ViewTransformMapAction();
			
				theForm.showResults = false;
				HttpSession session = request.getSession();
				String fileName = null;
				
				boolean isError = true;
				// An empty form name means no map is being edited, so fileNotFound is reported
				// without any service call.
				if (!theForm.name.equals (""))	{

					info = ui.selectTransformMaps(clientInfo, new Integer(theForm.getId()));
					// A missing result, a null id or id 0 all count as the map not existing.
					if (info == null || info.getTransformMapId() == null || info.getTransformMapId().intValue() == 0) {
						errors.add("fileNotFound", new ActionError("transformationMaps.create.error.fileNotFound"));
						saveErrors(request, errors);
					} else {
						if (theForm.map != null && theForm.map.getFileName() != null && !theForm.map.getFileName().equals("")) {
							boolean wtxErrorFlag=false;
							fileName = VCBaseForm.convertISO88591ToUTF8(theForm.map.getFileName());		

							TransformMapInfo tmpMapInfo = new TransformMapInfo();
							tmpMapInfo = ui.findTransformMapByFilename(clientInfo, fileName);
							// The new file name may belong to no map or to this same map. Editing
							// map 5 and re-uploading its own file name finds id 5 and continues; a
							// name owned by map 7 gives fileAlreadyExists.
							if (tmpMapInfo.getTransformMapId() == null || (tmpMapInfo.getTransformMapId() != null && tmpMapInfo.getTransformMapId().intValue() == theForm.getId())){
								info.setTransformMapFilename(fileName);
								info.setTransformMapDesc(theForm.description);
								if ((fileName!=null) && Util.isWTXMapExtention(fileName)) {
								 	ConsoleProperties cp = ConsoleProperties.getInstance();
									String mapLocation = cp.getProp("bcg.wtx.mapLocation");
									InputStream fis = theForm.map.getInputStream();
									// The finally block closes the upload stream on every branch,
									// including when storeWTXMap throws.
									try {
									if(fis.available()==0){
										isError = true;
										errors.add("fileNotAccessible", new ActionError("maps.create.error.fileNotAccessible"));
										saveErrors(request, errors);
										wtxErrorFlag=true;	
									}
									else{						
										if (!isInsideFolder(mapLocation, fileName)) {
											isError = true;
											errors.add("fileNotAccessible", new ActionError("maps.create.error.fileNotAccessible"));
											saveErrors(request, errors);
											wtxErrorFlag=true;
										} else {
											String mapfileName = Util.storeWTXMap(mapLocation, fileName, fis);
											info.setMap(mapfileName.getBytes());
										}
									}
									} finally {
										fis.close();
									}
								}	
								else{
									byte[] binaryData = theForm.map.getFileData();
									if(binaryData.length == 0){
										isError = true;
										errors.add("fileNotAccessible", new ActionError("maps.create.error.fileNotAccessible"));
										saveErrors(request, errors);
										wtxErrorFlag=true;
									}
									else{
										info.setMap(binaryData);
									}
								}
							
								if(wtxErrorFlag==false){
									// The update and the routing association are separate service
									// calls, made in this order.
									ui.updateTransformMap(clientInfo, info);
									theForm.setName (info.getTransformMapFilename() );
									createRoutingRelation(clientInfo, ui, info, theForm, session);
									isError = false;
								}
							}else{
								errors.add("fileAlreadyExists", new ActionError("maps.create.error.fileAlreadyExists"));
								saveErrors(request, errors);									
							}
						} else {
							// Without a new upload the loaded info keeps its stored file name and
							// map, and only the description changes.
							info.setTransformMapDesc (theForm.description);
							ui.updateTransformMap(clientInfo, info);
							createRoutingRelation(clientInfo, ui, info, theForm, session);
							isError = false;
						}	
						// Runs whenever the map exists, even after an upload error, so the trees
						// and displayMode are refreshed on both outcomes; in readwrite mode it
						// uses the context ids that createRoutingRelation has just copied into
						// info from the form.
						createReturnObj(clientInfo, info, roUtil, vtmAction, session);
					}
				} else {
					errors.add("fileNotFound", new ActionError("transformationMaps.create.error.fileNotFound"));
					saveErrors(request, errors);						
				}	
				// Errors return without the success attributes; on success fileUpdatedName is null
				// when only the description changed.
				if(isError){
					return mapping.findForward ("update-transform-map");
				} else {
					request.removeAttribute("fileUpdate");
					request.setAttribute("fileUpdated","File updated :");
					request.setAttribute("fileUpdatedName",fileName);
				}	
			} 
			catch (Exception e) {
				errors.add("general", new ActionError("maps.create.error.general"));
				saveErrors(request, errors);
			}			
			return mapping.findForward ("update-transform-map");
	}	

private static boolean isInsideFolder(String base, String name) throws IOException {
			// Same containment check as in creation: the uploaded name, resolved against the
			// canonical map folder, must have that folder among its ancestors.
			File baseDir = new File(base == null ? "" : base).getCanonicalFile();
			File parent = new File(baseDir, name).getCanonicalFile().getParentFile();
			while (parent != null) {
				if (parent.equals(baseDir)) {
					return true;
				}
				parent = parent.getParentFile();
			}
			return false;
		}

private void createRoutingRelation(ClientInfo clientInfo, ValidInteractMgmtUI ui, TransformMapInfo info, 
			TransformationMapsForm theForm, HttpSession session) throws Exception{
			// displayMode must be present in the session; a missing value throws, which vcPerform
			// turns into the general error.
			Object displaymode = session.getAttribute("displayMode");
			if (displaymode.equals("readwrite")) {
				info.setFrRoutingObjRefId(Integer.valueOf(theForm.getIcontext()));
				info.setToRoutingObjRefId(Integer.valueOf(theForm.getRcontext()));
				info.setTransformMapId(info.getTransformMapId());
				ui.assocTransformMapToRoutingObj(clientInfo, info);
			}
		}

private static void createReturnObj(ClientInfo clientInfo, TransformMapInfo info, RoutingObjectActionUtility roUtil,
				ViewTransformMapAction vtmAction, HttpSession session) throws Exception{
			java.lang.Integer icontext = null;
			java.lang.Integer rcontext = null;
			// In readonly mode the contexts come from the session strings. Otherwise they come
			// from info and are written back to the session, so the next readonly pass finds them.
			Object displaymode = session.getAttribute("displayMode");
			if (displaymode.equals("readonly")) {
				icontext = new java.lang.Integer((String)session.getAttribute("icontext"));
				rcontext = new java.lang.Integer((String)session.getAttribute("rcontext"));
			} else {
				icontext = info.getFrRoutingObjRefId();
				rcontext = info.getToRoutingObjRefId();
				session.setAttribute("rcontext",String.valueOf(rcontext));
				session.setAttribute("icontext",String.valueOf(icontext));
			}
			java.util.List initiator = roUtil.getTopLevel(clientInfo);
			java.util.List receiver = roUtil.getTopLevel(clientInfo);
			java.util.List dfdMapI = new Vector();
			java.util.List dfdMapR = new Vector();
		
			// The initiator tree is expanded and getTreeList collects entries for icontext into
			// dfdMapI; the last collected entry is then dropped before the list is used, and an
			// empty list is left as is.
			vtmAction.expandTree( clientInfo , initiator , 7 );
			dfdMapI =
				vtmAction.getTreeList (
					initiator,
					dfdMapI,
					icontext,
					false );
					
					if ( dfdMapI.size() > 0 )
								dfdMapI
									.remove( (dfdMapI.size() - 1) );
			// The recipient tree goes through the same steps with rcontext.
			vtmAction.expandTree( clientInfo , receiver , 7 );
			dfdMapR =
				vtmAction.getTreeList (
					receiver,
					dfdMapR,
					rcontext,
					false );
					
					if ( dfdMapR.size() > 0 )
								dfdMapR
									.remove( (dfdMapR.size() - 1) );
			
				
			// Fresh top-level lists are fetched for display, so the expanded lists above serve
			// only to build dfdMapI and dfdMapR.
			initiator = roUtil.getTopLevel(clientInfo);
			initiator = vtmAction.displayTree( initiator , clientInfo , dfdMapI );
			
			receiver = roUtil.getTopLevel(clientInfo);
			receiver = vtmAction.displayTree( receiver , clientInfo , dfdMapR );		
			
			session.setAttribute("InitiatorTree",initiator);
			session.setAttribute("RecipientTree",receiver);
			// Switching to readonly makes the next save read contexts from the session and skip
			// createRoutingRelation.
			session.setAttribute("displayMode","readonly");

	}
}
