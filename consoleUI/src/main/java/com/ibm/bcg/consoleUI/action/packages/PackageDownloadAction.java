/*
 * Sends a zip package of the routing objects picked on the package form back to the browser as a
 * file download. The reference ids from the form go into a list, RoutingObjectMgmtUI.downloadROPkg
 * builds the package from them, and its bytes are written straight to the HTTP response. On
 * success the response is complete and no Struts page is rendered. Any exception, including the
 * method's own failure marker, is turned into an error message and the user is returned to the
 * package-module page.
 */
package com.ibm.bcg.consoleUI.action.packages;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectPkgInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.documents.DocumentActionUtility;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.PackageForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PackageDownloadAction extends VCBaseAction {
	public final static String copyright ="Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. "
		+ "(C) Copyright Example Vendor Inc. 2001,2003 - All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Inc." ;
	
	//  error keys
	private static final String DOWNLOAD_FAILURE = "_download_failed_";

	/**
	 * Process an HTTP request for routing object download.
	 * 
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response, ClientInfo ci)
		throws IOException, ServletException {

		// make sure we have a valid session
		request.getSession();

		PackageForm packageForm = (PackageForm)form;

		try {
			// Execution statements
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(), 4, "---| PackageDownloadAction |---");
			logger.log(getClass(), 4, "vcPerform() begin.....");
			logger.log(getClass(), 4, "form=" + packageForm.toString());
	
		
			// reset message log displays
			packageForm.setUploadLog("");
	
			// Create UI bean
			RoutingObjectMgmtUI ro = new RoutingObjectMgmtUI();

			RoutingObjectPkgInfo roPkgInfo;
			
			// Stays null when the form holds no reference ids, and that null is passed on to
			// downloadROPkg unchanged.
			List refIdList = null;
			
			String[] refIds = packageForm.getReferenceId();
			if(refIds != null) {
				refIdList = new Vector();
				for(int i = 0; i < refIds.length; i++) {
					logger.log(getClass(), 4, "refIds["+i+"]="+refIds[i]);
					refIdList.add(refIds[i]);
				}
			}
			
			// Get packages from ejb layer...
			roPkgInfo = ro.downloadROPkg(ci, refIdList);

			logger.log(getClass(), 4, "info=" + roPkgInfo.toString());

			// Make sure valid info
			if (roPkgInfo.doc == null || !roPkgInfo.getState()) {
				// Throws with the DOWNLOAD_FAILURE key as its message so that the catch below can
				// tell this case apart from other exceptions and show the plain download error.
				throw new Exception(DOWNLOAD_FAILURE);
			}
	
			// The check ignores case, so "Pkg.ZIP" is kept as is, "export" becomes "export.zip"
			// and an empty name becomes ".zip" and then "pkgDownload.zip". A null file name throws
			// here and goes to the catch.
			boolean hasFileExt = packageForm.getFileName().toLowerCase().endsWith(".zip");
			if(!hasFileExt) {
				logger.log(getClass(), 4, "adding(.zip) extension to "+packageForm.getFileName());
				packageForm.setFileName(packageForm.getFileName()+".zip");
				if(packageForm.getFileName().equals(".zip"))
					packageForm.setFileName("pkgDownload"+packageForm.getFileName());
			}
			
			int status = HttpServletResponse.SC_OK;
			
			// write it to the response stream
			DocumentActionUtility docUtil = new DocumentActionUtility();
			// The headers and the length must be set before the output stream is written, because
			// once the body is sent the headers can no longer change.
			response.setContentType("application/octet-stream");
	
			response.setHeader("Content-Disposition", "attachment; filename="+docUtil.encodeFilenameForHTTP(packageForm.getFileName()));
			
			// The content length is the exact byte count of the package, so the browser knows when
			// the download is complete.
			response.setContentLength(roPkgInfo.doc.length);
			response.setStatus(status);
			OutputStream os = response.getOutputStream();
			os.write(roPkgInfo.doc);
			os.close();
			logger.log(getClass(), 4, "log:"+roPkgInfo.getLog());
			packageForm.setDownloadLog(roPkgInfo.getLog());
			
			packageForm.reset();
			
			// Returning null tells Struts the response has already been written, so no forward is
			// followed.
			return null;

		} 
		catch (Exception e) {
			e.printStackTrace();
			
			ActionErrors errors = new ActionErrors();
			// Only the method's own marker gets the message without arguments. Any other exception
			// passes its message text into the error message.
			if(DOWNLOAD_FAILURE.equals(e.getMessage()))
				errors.add("genericDownloadError", new ActionError("packageDownload.error.download"));
			else 
				errors.add("genericDownloadError", new ActionError("packageDownload.error.download_exception", e.getMessage()));
			
			saveErrors (request, errors);
		}
		// Reached only after an exception, so the page shows the saved errors.
		return mapping.findForward("package-module");
	}

}
