/*
 * Sends the SFTP private key returned by getSFTPKey to the browser as an attachment named
 * sftp_private_key, writing the bytes straight to the response. It returns null, so Struts
 * forwards nowhere after the download.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.documents.DocumentActionUtility;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DownloadSFTPKeyAction extends VCBaseAction {

	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68,5724-L69. (C) Copyright Example Vendor 2010 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm actionForm,
					HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
	throws IOException, ServletException {
		
		// The stream is taken before the try so that the finally block can close it on both
		// success and failure.
		OutputStream out = response.getOutputStream();
		CertificateUI certificateUI = new CertificateUI();
		try {
			CertificateInfo keyInfo = certificateUI.getSFTPKey(clientInfo);

			response.setContentType("application/octet-stream;charset=UTF-8");

			DocumentActionUtility utility = new DocumentActionUtility();

			response.setHeader("Content-Disposition", "attachment; filename="
					+ utility.encodeFilenameForHTTP("sftp_private_key"));

			// The content length is the key's byte count and is set before any bytes are written.
			response.setContentLength(keyInfo.getPrivateKey().length);
			response.setStatus(HttpServletResponse.SC_OK);

			out.write(keyInfo.getPrivateKey());
			
		} catch(Exception e) {
			
			// Failures are printed and, if nothing has been sent yet, reported to the client
			// as a server error.
			e.printStackTrace();
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			
		} finally {
			
			out.close();
			
		}
		
		// Null tells Struts the response is already complete.
		return null;
		
	}
	
}
