/*
 * Deletes one certificate, chosen by the certId request parameter, unless it is still in use and
 * the request carries no confirmation. CertificateUI handles both the where-used query and the
 * delete. Any failure is only logged, and every path forwards to success.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CertificateDeleteAction extends VCBaseAction {

	public static final String copyright="Licensed Materials - Property of Acme Software , 5724-L68,5724-L69. (C) Copyright Acme Software 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
			
		CertificateUI certificateUI = new CertificateUI();			
			
		try {
			// A missing or non-numeric certId makes Integer.valueOf throw NumberFormatException.
			// The catch below logs it, so nothing is deleted and the page still forwards to
			// success.
			Integer certId = Integer.valueOf(request.getParameter("certId"));
			
			// A certificate that is in use is only deleted after confirmation
			List certWhereUsed = certificateUI.getWhereusedCert(clientInfo,certId);
			if(certWhereUsed.size()==0||"Yes".equalsIgnoreCase(request.getParameter("canDelete"))){
				certificateUI.deleteCertificate(clientInfo,certId);
			}else{
				// Nothing is deleted on this path. The page reached through success gets these two
				// attributes instead, with certId holding the already parsed Integer.
				request.setAttribute("canDelete","Yes");
				request.setAttribute("certId",certId);
			}
		} catch (Exception e) {
			logger.log(this.getClass(), 4, e);
			e.printStackTrace();
		}
		return mapping.findForward("success");
	}
}
