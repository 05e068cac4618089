/*
 * Prepares the partner list page by refreshing the partner lists and partner type list in the
 * session, then forwards to "partner-view".
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PartnerInitAction extends VCBaseAction implements PartnerConstants
{
    public static final String copyright = "Licensed Material - Property of Acme Software " +
        ", 5724-E75, 5724-E87." +
        " (C) Copyright Acme Software 2001,2003,2008 - All Rights Reserved. US Government Users Restricted " +
        "Rights - Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with Acme Software.";

    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
            throws IOException, ServletException
    {
        // Any failure while loading the lists is only printed; the forward to partner-view happens
        // either way.
        try{

            HttpSession session = request.getSession();
            PartnerActionUtility utility = new PartnerActionUtility();
             utility.updatePartnerLists(clientInfo, request, session);
            ActionLists.getPartnerTypeList(clientInfo, session);

        }catch(Exception e){e.printStackTrace();}
        return (mapping.findForward("partner-view"));

    }
}
