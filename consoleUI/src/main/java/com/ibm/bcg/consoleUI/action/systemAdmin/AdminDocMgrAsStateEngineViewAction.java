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
 * Loads the SystemAdminConstants.GROUP_DOCMGR_ASSTATE property group into a SystemPropertiesForm
 * for display, read only unless edit mode is kept.
 */
public class AdminDocMgrAsStateEngineViewAction extends VCBaseAction {

    public static final String copyright =
        "Licensed Materials - Property of IBM , 5724-L68,5724-L69. "
            + "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
            + "Schedule Contract with IBM Corp.";

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it). Return
     * an <code>ActionForward</code> instance describing where and how control
     * should be forwarded.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The ActionForm bean (or null) for this request (if any)
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * @param clientInfo
     *            Client ClientInfo object.
     * 
     * @exception IOException
     *                if an input/output error occurs
     */
      public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException,
        ServletException {

        try {
            SystemAdminUI systemAdminUI = new SystemAdminUI();

            // setup an object to contain the data we retrieve
            SystemPropertiesForm systemPropertiesForm =
                (SystemPropertiesForm) form;
           
            String policyGroup = SystemAdminConstants.GROUP_DOCMGR_ASSTATE;
            
            // Get the properties of this group
            SystemPropertyInfo systemPropertyInfo =
                systemAdminUI.getAdminProperties(clientInfo, policyGroup);            

            // reset() runs before the loaded values are mapped in, so whatever it clears cannot
            // overwrite them.
            systemPropertiesForm.reset();

            //Reset the arrays to empty arrays,
            //else the last changed IDs in this form will cause
            // the 'Save' action to occur.
      
            String[] dummy = new String[0];
            systemPropertiesForm.setChangedIds(dummy);
            systemPropertiesForm.setChangedValues(dummy);
            systemPropertiesForm.setRowTSAttr(dummy);
        
            //Convert the DataInfo object to the Form Object  
            DataMapper.object2Object(systemPropertyInfo, form);
                     
            // the "edit" request parameter allows edit mode
            String mode = request.getParameter("edit");
                      
            // A missing "edit" parameter always forces read only. When it is present, with any
            // value, the form's existing mode stays "readwrite" only if it equals that ignoring
            // case; any other value becomes "readonly". For example, edit=1 with mode "ReadWrite"
            // gives "readwrite", and without edit it gives "readonly". A null mode with "edit"
            // present throws and is caught below.
            if (mode == null ) {
                systemPropertiesForm.setMode("readonly");
            }

            // make the form read only by default.
            if (systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")) {
                systemPropertiesForm.setMode("readwrite");
            } else {
                systemPropertiesForm.setMode("readonly");
            }           
        } catch (Exception ex) {
            // Failures are printed and passed on, so no partly filled form is shown.
            ex.printStackTrace();
            throw new ServletException(ex);
        }

        // Forward control to the 'success' URI
        return mapping.findForward("success");
    }
	
}
