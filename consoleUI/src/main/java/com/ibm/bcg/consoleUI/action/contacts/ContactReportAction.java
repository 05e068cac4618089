package com.ibm.bcg.consoleUI.action.contacts;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This is a Struts 'Action' Controller class that controls all requests for contact reports.
 * 
 * 
 */
public final class ContactReportAction extends VCBaseAction implements ContactConstants {

    /** Constructor */
    public ContactReportAction() {
        super();
    }

    public static final String copyright = "Licensed Material - Property of Northwind , 5724-E75, 5724-E87. (C) Copyright Northwind Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";

    /**
     * Execute Method - Standard Struts 'execute' method.
     * 
     */
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        // Forwards to "contact-report" when the lookup succeeds; a failed lookup is passed on
        // to the caller.
        String forward = "contact-report";

        try {
            ContactActionUtility utility = new ContactActionUtility();
            // ContactExportAction runs this same lookup before writing its CSV.
            utility.getContactReport(mapping, form, request, response, clientInfo);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
        }

        return mapping.findForward(forward);
    }
}
