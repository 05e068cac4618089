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
 * 
 * <p>
 * The AdminConsoleJmsViewAction loads the console JMS system
 * properties into the form for display.
 * </p>
 * 
 */


public class AdminConsoleJmsViewAction extends VCBaseAction 
{
    public static final String copyright = "Licensed Materials - Property of IBM"
        + " , 5724-L68,5724-L69. (C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users Restricted "
        + "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp." ;

    /**
     * <code>vcPerform</code> method is invoked when the
     * action is selected for invoking this command
     * 
     * @param mapping The ActionMapping used to select this instance.
     * @param form The ActionForm bean for this request.
     * @param request The HTTP request object.
     * @param response The HTTP response object to populate
     * @param clientInfo The client information of the caller
     * 
     * @return ActionForward A forwarding action or an ActionForward instance to control
     * which resource is executed to complete this request.
     */

    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    ClientInfo clientInfo) 
									throws IOException, ServletException 
    {
        try 
        {
            SystemAdminUI systemAdminUI = new SystemAdminUI();
            // getting System Administration Details
            SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
            // Loads only the console JMS group.
            SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_CONSOLE_JMS);
            // The reset and the empty arrays clear state left from an earlier submit. Empty arrays
            // are used rather than null, so a loop over them sees zero rows.
            systemPropertiesForm.reset();
            String dummy[] = {};
            systemPropertiesForm.setChangedIds(dummy);
            systemPropertiesForm.setChangedValues(dummy);
            systemPropertiesForm.setRowTSAttr(dummy);
            // The copy runs after the clears, so the form ends up holding the freshly loaded
            // values.
            DataMapper.object2Object(systemPropertyInfo, form);
            
            // Only the presence of the edit parameter is checked, not its value. Without it the
            // page always opens read-only.
            if (request.getParameter("edit") == null) {
            	systemPropertiesForm.setMode("readonly");
            }
            
            // When edit is present, the mode comes from the form. Any case of "readwrite" is
            // normalised to "readwrite", and every other value becomes "readonly".
            if (systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")) {
            	systemPropertiesForm.setMode("readwrite");
            } else {
            	systemPropertiesForm.setMode("readonly");
            }
        }
        catch(Exception e)
        {
            // Failures are printed and reported to the caller.
            e.printStackTrace();
            throw new ServletException(e);
        }
        // This forwards to "success" only when loading succeeded.
        return mapping.findForward("success");
    }
}
