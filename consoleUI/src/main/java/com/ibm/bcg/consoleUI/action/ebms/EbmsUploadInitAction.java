/*
 * Prepares the CPA upload page. It resets the import form and puts the list of selectable ebMS
 * versions in the session as "ebmsVersionId", then returns "ebms-upload-module", the same forward
 * EbmsUploadAction returns. Exceptions are printed and swallowed, so the page is still shown,
 * possibly without the version list.
 */
package com.ibm.bcg.consoleUI.action.ebms;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.ImportCPAForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to upload ebXML CPA.
 *
 */

public final class EbmsUploadInitAction extends VCBaseAction {

    public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68,5724-L69. " +
            "(C) Copyright Example Vendor 2007 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or disclosure " +
            "restricted by GSA ADP Schedule Contract with Example Vendor.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                         ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response, ClientInfo clientInfo)
            throws IOException, ServletException {
        HttpSession session = request.getSession();
        ImportCPAForm importCPAForm = (ImportCPAForm) form;
        try {
            // initialize
            importCPAForm.reset();
        	Logger logger = LoggerFactory.getLoggerInstance ();
            logger.log(this.getClass(),4,"---| EbmsUploadInitAction |---");
            logger.log(this.getClass(),4,"vcPerform() begin.....");
            // Set EBMS version for selection
            List ebmsVersionId = new ArrayList();
        	// The list has one entry, so "2.0" is the only version the page can offer. The chosen
        	// value later reaches EbmsUploadAction through importCPAForm.getEbmsVersion.
        	ebmsVersionId.add("2.0");
			// Kept in the session rather than the request, so the list is still there when
			// EbmsUploadAction returns to the same page, since that action never sets it.
			session.setAttribute("ebmsVersionId", ebmsVersionId);
        } catch (Exception e) {
			e.printStackTrace();
        }
        return mapping.findForward("ebms-upload-module");
    }
}
