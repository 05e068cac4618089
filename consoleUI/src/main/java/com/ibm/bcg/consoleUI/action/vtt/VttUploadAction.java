package com.ibm.bcg.consoleUI.action.vtt;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.vtt.packaging.PackagingException;
import com.ibm.bcg.consoleUI.action.vtt.packaging.VTPFilePackager;
import com.ibm.bcg.consoleUI.beans.VttUI;
import com.ibm.bcg.consoleUI.forms.VttForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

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

/**
 * Package an uploaded VTT document.
 */
public final class VttUploadAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	String vtt_receiver_url;

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded.
	 * 
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @param clientInfo
	 * 
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	@Override
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		//
		//	---| local variables / declarations |---
		//
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "---| VttUploadAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");
		ActionErrors errors = new ActionErrors();
		HttpSession session = request.getSession();
		VttForm vttForm = (VttForm) form;
		String forward = "vtt-upload-success";
		
		try {
			// An upload without file data fails through the PackagingException path, so the user
			// returns to the upload screen with the "no doc" message key.
			if(!vttForm.hasFileData()) {
				logger.log(this.getClass(), 4, "---| VttUploadAction: No document found on upload. |---");
				throw new PackagingException("", "vtt-upload-screen.error.no.doc");
			}
			VTPFilePackager packager = new VTPFilePackager();
			// "vtp-response" is set by VttUploadInitAction when the upload answers an existing
			// process instance. Its presence alone selects response mode. If the other two
			// attributes are absent, toString throws and the generic error path is taken.
			boolean isResponse = session.getAttribute("vtp-response") != null;
			String procInstId = null;
			String initActivity = null;
			String initDuns = null;
			if (isResponse) {
				procInstId = session.getAttribute("vtp-response").toString();
				initActivity = session.getAttribute("vtp-init-activity").toString();
				initDuns = session.getAttribute("vtp-init-duns").toString();
			}
			String vuid = packager.pack(vttForm.getDoc().getFileData(), procInstId, initActivity);
			if (isResponse) {
				// The attributes are removed once the document is packed, so response mode applies to
				// one successful upload only. A later upload is packaged with null procInstId and
				// initActivity unless the init action runs again.
				session.removeAttribute("vtp-response");
				session.removeAttribute("vtp-init-activity");
				session.removeAttribute("vtp-init-duns");
				
				//
				//	if document is the response, then spoof an acknowledgement
				//
				VttUI vttUI = new VttUI();
			    // The acknowledgement is sent after packing, so a packing failure leaves the
			    // session attributes in place for a retry.
			    vttUI.spoofRequestAck(clientInfo, initDuns, procInstId);
			}
			// The success page reads the generated vuid from the session.
			request.getSession().setAttribute("vuid", vuid);
		} catch (PackagingException e) {
			e.printStackTrace();
			errors.add("vttPackagingError", new ActionError(e.getKey()));
			saveErrors(request, errors);
			return(mapping.findForward("vtt-upload"));
		} catch (Exception e) {
			e.printStackTrace();
			errors.add("genericUploadError", new ActionError("vtt-upload-screen.error.unknown"));
			saveErrors(request, errors);
			return(mapping.findForward("vtt-upload"));
		}
		
		return (mapping.findForward(forward));
	}
	

}
