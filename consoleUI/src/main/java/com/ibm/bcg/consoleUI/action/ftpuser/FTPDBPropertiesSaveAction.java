/*
 * Writes the FTP database properties entered on the FTPDBPropertiesForm through FTPUserUI and
 * reports the outcome as a request attribute. The form's mode becomes readonly after an update
 * call that returns, and readwrite when the copy or the update throws, after the exception is
 * logged; either way the action forwards to success.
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
 * The FTPDBPropertiesSaveAction class extends from
 * VCBaseAction to update properties values to database
 * 
 * @see com.ibm.bcg.consoleUI.action.VCBaseAction
 */
public final class FTPDBPropertiesSaveAction extends VCBaseAction implements  ActionConstants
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
		// Creates the session if none exists yet; the returned session is not used here.
		request.getSession();
		
		Integer successFlag = null;
		try{
			// update value to database
			DataMapper.object2Object(ftpDBForm, info);
			// The returned flag is stored unchanged under the key 'sucessFlag', spelled that way,
			// so any page reading the result must use that exact key.
			successFlag = ftpuserui.updateFTPDBProperties(clientInfo,info);
			request.setAttribute("sucessFlag", successFlag);
			ftpDBForm.setMode("readonly");
		}catch(Exception exp){
			// if exception caused
			logger.log(this.getClass(), 4, exp);
			ftpDBForm.setMode("readwrite");
			// On failure the same key holds -1, the value the other actions in this package also
			// use for a failed call.
			request.setAttribute("sucessFlag", new Integer(-1));
		}
		return mapping.findForward("success");
		
}
	
	
}
