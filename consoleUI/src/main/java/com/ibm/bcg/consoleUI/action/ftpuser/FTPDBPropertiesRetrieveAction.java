/*
 * Loads the FTP database properties through FTPUserUI into the FTPDBPropertiesForm for display,
 * keeping the form's mode value across the load. A null result clears the form, and any failure
 * clears it and is rethrown as a ServletException, so the success forward is reached only when the
 * lookup returns.
 */
package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleEJB.ftpuser.FTPDBPropertiesInfo;
import com.ibm.bcg.consoleUI.action.ActionConstants;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FTPUserUI;
import com.ibm.bcg.consoleUI.forms.FTPDBPropertiesForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The FTPDBPropertiesRetrieveAction class extends from
 * VCBaseAction to retrieve all FTP database properties
 * 
 * @see com.ibm.bcg.consoleUI.action.VCBaseAction
 */
public final class FTPDBPropertiesRetrieveAction extends VCBaseAction implements  ActionConstants
{

	public static final String copyright = "Licensed Materials - Property of Acme " +
	        ", 5724-L68, 5724-L69. (C) Copyright Acme Ltd. 2008- All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure " +
			"restricted by GSA ADP Schedule Contract with Acme Ltd."; 
	
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,HttpServletRequest request,
			 HttpServletResponse response,
			 ClientInfo clientInfo) throws IOException,ServletException {
		
	
		FTPDBPropertiesForm ftpDBForm = (FTPDBPropertiesForm) form;
		FTPUserUI ftpuserui = new FTPUserUI();
		FTPDBPropertiesInfo info = new FTPDBPropertiesInfo();
		// The mode is read before the copy or reset because either may overwrite it; each
		// non-failing branch writes it back afterwards.
		String modeValue = ftpDBForm.getMode();
		
		// On an exception the form is reset and the error is passed on to the caller.
		try{
		
			info  = ftpuserui.getFTPDBProperties(clientInfo);
			if(info != null){
				// Copies the fetched properties onto the form; the mode written on the next line
				// replaces whatever the copy put there.
				DataMapper.object2Object(info, ftpDBForm);
				ftpDBForm.setMode(modeValue);
			}else{
				// When no properties come back the form is cleared, and the page still opens with
				// the mode it was asked for.
				ftpDBForm.reset();
				ftpDBForm.setMode(modeValue);
			}
		}catch(Exception exp){
			// if exception caused
			ftpDBForm.reset();
			throw new ServletException(exp);
		}
		
		return mapping.findForward("success");
		
}
	
	
}
