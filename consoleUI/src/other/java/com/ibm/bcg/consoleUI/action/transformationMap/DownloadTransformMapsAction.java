/*
 * Streams one stored transformation map, chosen by the mapId request parameter, back to the
 * browser as an attachment. Maps whose file name passes Util.isWTXMapExtention hold a file path as
 * their data, so the file at that path is copied to the response; other maps send their stored
 * bytes directly. The action writes the response itself and returns null, so Struts forwards
 * nowhere.
 */
package com.ibm.bcg.consoleUI.action.transformationMap;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.documents.DocumentActionUtility;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.TransformationMapsForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DownloadTransformMapsAction extends VCBaseAction {
public static final String copyright = "Licensed Material - Property of Example , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm aform, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
		// The stream is taken before the try so the finally block can close it whether the
		// download succeeds or fails.
		OutputStream out = response.getOutputStream();
		try {
			ValidInteractMgmtUI ui = new ValidInteractMgmtUI();
			TransformationMapsForm form = (TransformationMapsForm)aform;
			form.showResults = false;
			request.getSession();
			// A missing or non-numeric mapId throws. The catch then sends an error status.
			Integer mapId = Integer.valueOf(request.getParameter("mapId"));
			TransformMapInfo info = ui.selectTransformMaps(clientInfo, mapId);
			response.setContentType("application/octet-stream;charset=UTF-8");
			/*
			 * Encode the file name based on browser and set it into the Response header.
			 */
			DocumentActionUtility utility = new DocumentActionUtility();
			response.setHeader("Content-Disposition", "attachment; filename=" 
            		+ utility.encodeFilenameForHTTP(info.getTransformMapFilename()));			
			response.setStatus(HttpServletResponse.SC_OK);
            if (info.getTransformMapFilename() != null && Util.isWTXMapExtention(info.getTransformMapFilename())) {
                // The stored bytes are turned back into a path string with the platform default
                // charset.
                File mapFile = new File(new String(info.getMap()));
                long contentLength = com.ibm.bcg.util.Util.writeToStreamFromFile(out, mapFile);
                // The length is known only after copying, and setContentLength takes an int, so
                // sizes of Integer.MAX_VALUE or more get no length header.
                if (contentLength < Integer.MAX_VALUE) {
                    response.setContentLength((int) contentLength);
                }
            }
            else {
                response.setContentLength(info.getMap().length);
                out.write(info.getMap()); 
            }            
		} catch (Exception e) {
            e.printStackTrace();            
            // While nothing is committed, the partial headers and buffer are discarded and a bare
            // 500 status is sent; once bytes have gone out the status can no longer change, so the
            // failure is rethrown instead.
            if (!response.isCommitted()) {
                response.reset();
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return null;
            }
            throw new ServletException(e);
		} finally { 
            out.close();
        }
		return null;
	}

	public DownloadTransformMapsAction() {
		super();
	}
}
