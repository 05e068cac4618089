/*
 * Shows the summary of one CPA chosen by the form's agreement id. It fetches an EbmsCpaInfo
 * through EbmsDocumentUI.getEbmsCpaSummary, stores it in the session as "ViewCpaSummary" and
 * forwards to "ebms-cpa-view". With no agreement id, or when the lookup throws, it falls back to
 * the "ebms-module" search page.
 */
package com.ibm.bcg.consoleUI.action.ebms;

import com.ibm.bcg.consoleEJB.ebms.EbmsCpaInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EbmsDocumentUI;
import com.ibm.bcg.consoleUI.forms.EbmsSearchForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  View a CPA summary
 *
 */
public class EbmsViewCpaAction extends VCBaseAction {
    public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68,5724-L69. " +
            "(C) Copyright Example Vendor 2007 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or disclosure " +
            "restricted by GSA ADP Schedule Contract with Example Vendor.";


    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                         ActionForm aform,
                                         HttpServletRequest request,
                                         HttpServletResponse response, ClientInfo clientInfo)
            throws IOException, ServletException {
		String forward = "ebms-module";
    	try {
        	EbmsDocumentUI ebmsDocumentUI = new EbmsDocumentUI();
        	EbmsSearchForm form = (EbmsSearchForm)aform;
            HttpSession session = request.getSession();
            // Removed first so a missing id or failed lookup never leaves an earlier CPA summary
            // in the session.
            session.removeAttribute("ViewCpaSummary");
            Integer agreementId = form.getAgreementId();
            // A null agreement id skips the lookup, and forward keeps its "ebms-module" default.
            if( agreementId != null){
             	EbmsCpaInfo info = ebmsDocumentUI.getEbmsCpaSummary(clientInfo, agreementId);
            	session.setAttribute("ViewCpaSummary",info );
            	// The forward changes only after the summary is stored. If getEbmsCpaSummary
            	// throws, the catch leaves forward as "ebms-module", so the view page never opens
            	// without its data.
            	forward = "ebms-cpa-view";
            }  
    	} catch (Exception e1) {
            // The exception is printed and swallowed; the user just lands back on the search page.
            e1.printStackTrace();
    	}
        return mapping.findForward(forward);
    }
}
