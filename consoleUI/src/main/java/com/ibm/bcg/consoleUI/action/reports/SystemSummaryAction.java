/*
 * Struts action for the System Summary screen. It delegates all counting to
 * ReportActionUtility.getSystemSummary, which writes the event, process and document counts into
 * the submitted form, and then forwards to the system summary view.
 */
package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.FormConstants;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * SystemSummaryAction, extends VCBaseAction
 *
 * Fills the System Summary screen.
 */
public final class SystemSummaryAction
    extends VCBaseAction
    implements
        ReportConstants,
        FormConstants,
        DocumentConstants,
        EventLogConstants,
        EventCodeConstants {
  
    public static final String copyright
    = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * vcPerform
     * 
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse.
     * @throws IOException
     * @throws ServletException
     */
    @Override
    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
        throws IOException, ServletException {
        
        try {
        	// getSession() creates a session if the request has none; getSystemSummary also reads
        	// the session to store the refresh rate list.
        	request.getSession();
            
            // A new utility instance is created per request; it holds no fields, so nothing is
            // shared between requests.
            ReportActionUtility reportUtility = new ReportActionUtility();
            reportUtility.getSystemSummary(mapping, form, request, response, clientInfo);
        }
        catch (Exception e) {
            // Any failure is passed on as a ServletException, so the screen is not shown with
            // partial counts.
            throw new ServletException(e);
        }
        
        // This forward is reached only after every count has been set, because any exception
        // leaves the method through the catch above.
        return mapping.findForward("system-summary-screen");
    }

}
