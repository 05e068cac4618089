/*
 * Saves the IP restriction rows: formatIpPattern parses the posted rows and drops deleted or blank
 * ones, and updateRestrictIPPatternList stores them. The list it returns becomes the session's
 * "ipRestrictorList", and the form goes back to "readonly". A "saveFlag" request attribute tells
 * the page the save went through.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.IPRestrictorInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.IPRestrictorForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class IPRestrictorSaveAction extends VCBaseAction {
  public static final String copyright = "Licensed Materials - Property of IBM"
      + " , 5724-L68, 5724-L69."
      + " (C) Copyright IBM Corp. 2008-"
      + " All Rights Reserved."
      + " US Government Users Restricted Rights - Use, duplication or"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM"
      + " Corp.";

	/**
	 * Constructor for IPRestrictorSaveAction.
	 */
	public IPRestrictorSaveAction() {
		super();
	}
		
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
				
			new ActionErrors();
			HttpSession session = request.getSession();
			IPRestrictorForm ipForm = (IPRestrictorForm)form;
			SystemAdminUI systemUI = new SystemAdminUI();  
			
			try{
				
				List systemAdmins = formatIpPattern(request, session);
				// The returned list replaces the posted one, so the page shows what the update
				// gave back rather than the submitted rows.
				systemAdmins = systemUI.updateRestrictIPPatternList(clientInfo, systemAdmins);

				 
				ipForm.setMode("readonly");           
				session.setAttribute("ipRestrictorList", systemAdmins);

			} catch(Exception exp) {
				throw new ServletException(exp);
			} 
				
			// This flag is set only when the save completed; a failed save throws before reaching
			// it.
			request.setAttribute("saveFlag", "true");
			return mapping.findForward("success");

	}

     /**
      * Parses the same parallel arrays as the change action but leaves out rows ticked for
      * deletion as well as rows with an empty pattern, then renumbers the rest. When "ipPattern"
      * is absent an empty list is returned and passed on to the update. Non-numeric order, id or
      * timestamp values throw NumberFormatException, which vcPerform wraps in a ServletException.
      */
     public List formatIpPattern(HttpServletRequest request, HttpSession session)
            throws Exception{
            LoggerFactory.getLoggerInstance();
            try {
                Vector ipPatterns = new Vector();
                new FormDataValidator();
                
                if (request.getParameter("ipPattern") != null) {
                    String[] ipPattern = request.getParameterValues("ipPattern");
                    String[] ipPatternId = request.getParameterValues("ipRestrictId");
                    String[] ipPatternOrder = request.getParameterValues("ipPatternOrder");
                    String[] rowTS = request.getParameterValues("rowTS");
                    
                    for (int idx = 0; idx < ipPattern.length; idx++) {
                    	// The delete checkbox is checked before the blank test, and both use the
                    	// row's posted order, e.g. "delete|1".
                    	if (request.getParameter("delete|" + ipPatternOrder[idx]) == null){
							if (!(ipPattern[idx]).equals("")) {
								IPRestrictorInfo info = new IPRestrictorInfo();
								info.setIpPattern(ipPattern[idx]);
								String permission =  request.getParameter("permission|" + ipPatternOrder[idx]);
								info.setPermission((permission != null && permission.trim().equalsIgnoreCase("on") ? new Integer(1) : new Integer(0)));
								info.setIpPatternOrder(new Integer(ipPatternOrder[idx]));
								info.setIpRestrictId((ipPatternId[idx] != null)? new Integer(ipPatternId[idx].trim()) : new Integer(0));
								info.setRowTS((rowTS[idx]!=null)? new Integer(rowTS[idx].trim()).intValue() : 0);
								ipPatterns.add(info);
							}
                        }
                    }
                    // Renumbering closes the gaps left by dropped rows: orders 0, 1, 2 with row 1
                    // deleted become 0, 1.
                    for (int idx = 0; idx <ipPatterns.size(); idx++) {
                        IPRestrictorInfo info = (IPRestrictorInfo) ipPatterns.get(idx);
                        info.setIpPatternOrder(new Integer(idx));
                        ipPatterns.set(idx, info);
                    }
                }
                return ipPatterns;
            } catch (Exception e) {
                throw e;
            }
        }

}
