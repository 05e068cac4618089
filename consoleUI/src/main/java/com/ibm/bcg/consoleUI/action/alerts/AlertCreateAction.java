package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.AlertForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AlertCreateAction extends VCBaseAction
{
    /** Copyright Information */
    public final static String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Prepares the alert form for creating an alert and forwards to the
     * detail page matching the requested alert type.
     *
     * @param mapping  The ActionMapping used to select this instance
     * @param form     ActionForm
     * @param request  The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @param clientInfo
     * @return the forward to the alert detail page
     * @exception IOException      if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                   ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
            throws IOException, ServletException
    {
        AlertForm alertForm = (AlertForm)form;
        HttpSession session = request.getSession();
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 4, "vcPerform() begin......");
        Integer inAlertType = null;
        String forwardTarget = "";

        try
        {
            // Start over with a clean form and default values: a form left
            // from an alert shown before would be saved over that alert
            alertForm.reset();
            alertForm.setEnabledFlg("true");
            alertForm.setVolumeType("1");

            alertForm.setMode("create");

            // See what alert type we have, and forward to the correct
            // detail page

            if (request.getParameter("alertType") == null)
            {
                throw new Exception("No AlertType supplied!");
            }
            else
            {
                alertForm.setAlertType(request.getParameter("alertType"));
            }
            inAlertType = new Integer(request.getParameter("alertType"));

            if (inAlertType.intValue() == 1)
            {
                ActionLists.getEventSeverityList(clientInfo, session);
                // With no severity chosen, all event codes are listed. Otherwise only the codes
                // for that severity are listed, so the severity must be numeric.
                if (alertForm.getSeverity().equals(""))
                {
                    ActionLists.getEventCodeList(clientInfo, session, true);
                }
                else
                {
                    ActionLists.getEventCodeBySeverityList(clientInfo, session, Integer.parseInt(alertForm.getSeverity()), true);
                }
                forwardTarget = "event-alert-detail";
            }

            if (inAlertType.intValue() == 2)
            {
                // Order matters: protocols depend on the chosen package and processes on the
                // chosen protocol. Each list is loaded for the form's current selection.
                ActionLists.getPackages(clientInfo, session);
                ActionLists.getProtocols(clientInfo, session, alertForm.getPackageId());
                ActionLists.getProcesses(clientInfo, session, alertForm.getProtocol());

                forwardTarget = "volume-alert-detail";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs even after a failure, so the previous name always equals the current name when the
        // page opens.
        alertForm.setPrevAlertName(alertForm.getAlertName());
        return mapping.findForward(forwardTarget);

    }
}
