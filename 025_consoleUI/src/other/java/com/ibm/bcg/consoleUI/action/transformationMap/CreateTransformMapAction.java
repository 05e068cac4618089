/*
 * Handles an upload that creates a new transform map. vcPerform refreshes the initiator and
 * recipient trees in the session and rejects a file name for which findTransformMapByFilename
 * already returns a map. It then builds a TransformMapInfo whose map bytes come from one of two
 * places: for names that Util.isWTXMapExtention accepts, from a file stored under the configured
 * bcg.wtx.mapLocation folder; otherwise, from the raw upload. The map is created with the form's
 * initiator and recipient context ids. Errors are saved as Struts ActionErrors, chkError publishes
 * the success message, and every path forwards to create-transform-map.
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
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class CreateTransformMapAction extends VCBaseAction {

public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87,5724-L68,5724-L69. (C) Copyright Example Corp. 2001,2003,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public ActionForward vcPerform (
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
		throws IOException, ServletException {
			
			ActionErrors errors = new ActionErrors();
			try {
				// Blank values are set first so the page finds these attributes even when chkError
				// adds no success message.
				request.setAttribute("fileCreated","");
				request.setAttribute("fileCreatedName","");
				request.setAttribute("description","");
				ValidInteractMgmtUI ui = new ValidInteractMgmtUI();
				TransformMapInfo info = new TransformMapInfo();
				TransformationMapsForm theForm = (TransformationMapsForm) form;
				RoutingObjectActionUtility roUtil = new RoutingObjectActionUtility();
			
				theForm.showResults = false;
				HttpSession session = request.getSession();
				String fileName = null;
				
				java.util.List initiator = roUtil.getTopLevel(clientInfo);
				java.util.List receiver = roUtil.getTopLevel(clientInfo);
				session.setAttribute("InitiatorTree",initiator);
				session.setAttribute("RecipientTree",receiver);				
			
				// The name "_reset_" clears the form and, through the check below, skips creation
				// entirely.
				if (theForm.name.equals ("_reset_")) {
					theForm.setDescription("");
					theForm.reset();
				}
				// Stays true unless createTransformMap is reached, so chkError shows success only
				// for a created map.
				boolean isError = true;
				if (theForm.map != null && !theForm.name.equals ("_reset_")) {
					if (theForm.map.getFileName() != null && !theForm.map.getFileName().equals("")) {
						boolean wtxErrorFlag=false;
						fileName = VCBaseForm.convertISO88591ToUTF8(theForm.map.getFileName());
						
						TransformMapInfo tmpMapInfo = new TransformMapInfo();
						tmpMapInfo = ui.findTransformMapByFilename(clientInfo, fileName);
						// A null id means no map with this file name exists yet; any existing map
						// blocks creation with fileAlreadyExists.
						if(tmpMapInfo.getTransformMapId() == null){
							info.setTransformMapFilename(fileName);
							info.setTransformMapDesc(theForm.description);
							if ((fileName!=null) && Util.isWTXMapExtention(fileName)) {
							 	ConsoleProperties cp = ConsoleProperties.getInstance();
								String mapLocation = cp.getProp("bcg.wtx.mapLocation");
								
								InputStream fis = theForm.map.getInputStream();
								// An upload stream reporting no available bytes is treated as an
								// empty or unreadable file.
								if(fis.available()==0){
									fis.close();
									isError = true;
									errors.add("fileNotAccessible", new ActionError("maps.create.error.fileNotAccessible"));
									saveErrors(request, errors);
									wtxErrorFlag=true;
								}
								else{							
									if (!isInsideFolder(mapLocation, fileName)) {
										fis.close();
										isError = true;
										errors.add("fileNotAccessible", new ActionError("maps.create.error.fileNotAccessible"));
										saveErrors(request, errors);
										wtxErrorFlag=true;
									} else {
										// Only the name returned by storeWTXMap is kept as the map
										// bytes; the file content itself stays in the map folder.
										String mapfileName = Util.storeWTXMap(mapLocation, fileName, fis);
										info.setMap(mapfileName.getBytes());
									}
								}
							}	
							else{
								// Other files are stored inline, so an empty upload is rejected
								// rather than saved as a zero-length map.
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
								// Integer.valueOf throws on a non-numeric context id; the outer
								// catch then reports the general error.
								info.setFrRoutingObjRefId(Integer.valueOf(theForm.getIcontext()));
								info.setToRoutingObjRefId(Integer.valueOf(theForm.getRcontext()));
							
								ui.createTransformMap(clientInfo, info);
								theForm.setName (info.getTransformMapFilename() );
								isError = false;
							}
						}else{
							theForm.setDescription("");
							errors.add("fileAlreadyExists", new ActionError("maps.create.error.fileAlreadyExists"));
							saveErrors(request, errors);
						}
					}
				}	
				theForm.setName("");
				chkError( request, clientInfo , theForm , fileName , isError );
			} 
			catch (Exception e) {
				errors.add("general", new ActionError("maps.create.error.general"));
				saveErrors(request, errors);
			}			
			return mapping.findForward ("create-transform-map");
	}
	private static void chkError( 
		HttpServletRequest request,
		ClientInfo clientInfo,		
		TransformationMapsForm theForm,
		String fileName,
		boolean isError)
	{
		
		// On success the localized upload message and the converted file name go to the request
		// for the page.
		if( !isError ) {
			MessageResources messages = LocaleUtils.getMessageResources(Globals.MESSAGES_KEY);
			String message = messages.getMessage(clientInfo.getLocale(), "manageMaps.message.fileUploaded");
				request.setAttribute("fileCreated",message);
				request.setAttribute("fileCreatedName",fileName);
				theForm.setDescription("");
		}
		return;
	}

	private static boolean isInsideFolder(String base, String name) throws IOException {
		// Resolves name against the canonical base folder and walks up the resolved file's
		// ancestors looking for the base. For base /maps, the name a.mmc resolves under /maps and
		// passes. The name ../a.mmc resolves to /a.mmc, whose only ancestor / never equals /maps,
		// so it fails. A null base is treated as the empty path.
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

}
