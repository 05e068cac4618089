/*
 * Streams a raw archived message to the browser as a file download. The message is looked up
 * through ArchiverUI by the "vuid" and "subVol" values stored in the session. The bytes are
 * written straight to the response with an attachment header. A null forward is returned, so
 * Struts renders no page afterward. Any failure is rethrown as a ServletException.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Copy the vcm document to the response stream.
 * 
 */
public class ArchiverDocumentCopyAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM " + ", 5724-L68, 5724-L69. "
		+ " (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted "
		+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
	 * org.apache.struts.action.ActionForm,
	 * javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse,
	 * com.ibm.bcg.shared.ClientInfo)
	 */

	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
		boolean fileExist = false;
		OutputStream os = null;
		try {
			ArchiverUI archiverUI = new ArchiverUI();
			HttpSession session = request.getSession();
			String vuid = (String) session.getAttribute("vuid");
			String subVol = (String) session.getAttribute("subVol");
			// If "vuid" is missing from the session, string concatenation gives the name
			// "null.vcm".
			String fileName = vuid + ".vcm";
			byte rawMessage[] = archiverUI.findRawMsg(clientInfo, subVol, vuid);
			response.setContentType("application/octet-stream");
			// The content length is exactly the size of the byte array, so the browser knows when
			// the download is complete.
			response.setContentLength(rawMessage.length);
			response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
			response.setStatus(HttpServletResponse.SC_OK);
			os = response.getOutputStream();
			os.write(rawMessage);
			os.flush();
			os.close();
			// Clearing the reference after a successful close keeps the finally block from closing
			// the stream a second time.
			os = null;
		} catch (Exception e) {
			// unable to copy the file.
			throw new ServletException("Unable to copy the archived document.", e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				os = null;
			} catch (Exception exp) {
				// ignore
			}
		}
		// The response body has already been written, so no forward is returned.
		return null;
	}

}
