/*
 * Loads the receiver "other" group of system properties into a SystemPropertiesForm for display.
 * vcPerform fetches the group through SystemAdminUI, resets the form and clears its changed-row
 * arrays. It then copies the loaded data in and decides between "readonly" and "readwrite" from
 * the "edit" parameter and the current mode.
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

public class AdminReceiverOthersViewAction
  extends VCBaseAction
{
    public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

  @Override
  public ActionForward vcPerform(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response,
    ClientInfo clientInfo)
    throws IOException, ServletException
  {

    try{
        
        SystemAdminUI systemAdminUI = new SystemAdminUI();
        SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
        
        // The load happens before reset, so an exception here leaves the form as it was.
        SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo,SystemAdminConstants.GROUP_RECEIVER_OTHER);
        // clear values left in the form by a previous submission
        systemPropertiesForm.reset();
        // The changed-row fields get empty arrays rather than null, so they report zero rows.
        String[] dummy = {};
        systemPropertiesForm.setChangedIds(dummy);
        systemPropertiesForm.setChangedValues(dummy);
        systemPropertiesForm.setRowTSAttr(dummy);      
        // Copying after reset keeps the loaded values from being cleared.
        DataMapper.object2Object(systemPropertyInfo,form);  
        
		 // Without an "edit" parameter the form is always readonly, whatever its mode was.
		 if (request.getParameter("edit") == null) {
	    	  systemPropertiesForm.setMode("readonly");
	    }
        
        	
	    // Only a mode equal to "readwrite", ignoring case, stays editable, and it is stored in
	    // lower case. Any other value becomes "readonly". A null mode throws a
	    // NullPointerException.
	    if(systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")){
	        systemPropertiesForm.setMode("readwrite");
        }
        else{
            systemPropertiesForm.setMode("readonly");
        }
    }catch(Exception e){
        // Exceptions are printed and passed on as a ServletException.
        e.printStackTrace();
        throw new ServletException(e);
    }
    return mapping.findForward("success");
  }

}
