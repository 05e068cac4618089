/*
 * Fills a SystemPropertiesForm with the common-group system properties fetched through
 * SystemAdminUI. It resets the form, replaces the changed-row arrays with empty ones and maps the
 * fetched data onto the form. It then leaves the mode as exactly "readonly" or "readwrite",
 * depending on the edit request parameter and the mode the form already carries.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.SystemPropertiesForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action class is responsible for getting details of admin properties for common.
 */
public class AdminCommonViewAction extends VCBaseAction
{
    public static final String copyright = "Licensed Materials - Property of Acme Systems , 5724-L68,5724-L69. (C) Copyright Acme Systems Inc. 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.";

    /**
     * Loads the common-group properties into the form and chooses the display mode; an exception
     * is printed and passed on as a ServletException.
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo objClientInfo)
            throws IOException, ServletException
    {
        try
        {

            SystemAdminUI objSystemAdminUI = new SystemAdminUI();


            SystemPropertiesForm objSystemPropertiesForm = (SystemPropertiesForm) form;

            SystemPropertyInfo objSystemPropertyInfo = objSystemAdminUI.getAdminProperties(objClientInfo, SystemAdminConstants.GROUP_COMMON);
            objSystemPropertiesForm.reset();

            // Empty arrays clear rows left by an earlier submit; the save action's loop over
            // changedIds then has nothing to build unless new rows are posted.
            String[] tempArr = new String[0];
            objSystemPropertiesForm.setChangedIds(tempArr);
            objSystemPropertiesForm.setChangedValues(tempArr);
            objSystemPropertiesForm.setRowTSAttr(tempArr);
            DataMapper.object2Object(objSystemPropertyInfo, form);


            // A request with no edit parameter always ends read-only.
            if (request.getParameter("edit") == null)
            {
                objSystemPropertiesForm.setMode("readonly");
            }

            // Anything but readwrite, compared case-insensitively, collapses to readonly:
            // "READWRITE" becomes "readwrite", "view" becomes "readonly". With an edit parameter
            // present, getMode() must be non-null here.
            if (objSystemPropertiesForm.getMode().equalsIgnoreCase("readwrite"))
            {
                objSystemPropertiesForm.setMode("readwrite");

            }
            else
            {
                objSystemPropertiesForm.setMode("readonly");

            }


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new ServletException(ex);
        }

        return mapping.findForward("success");

    }
}
