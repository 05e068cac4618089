package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleEJB.ftpuser.FTPStatisticsInfo;
import com.ibm.bcg.consoleUI.action.ActionConstants;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FTPUserUI;
import com.ibm.bcg.consoleUI.forms.FTPStatisticsForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The FTPStatisticsResetAction class extends from
 * VCBaseAction to reset and retrieve the FTP Server statistics
 * 
 * @see com.ibm.bcg.consoleUI.action.VCBaseAction
 */
public final class FTPStatisticsResetAction extends VCBaseAction implements ActionConstants 
{

	public static final String copyright = "Licensed Materials - Property of Acme " +
	        ", 5724-L68, 5724-L69. (C) Copyright Acme Ltd. 2008- All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure " +
			"restricted by GSA ADP Schedule Contract with Acme Ltd."; 
	
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,HttpServletRequest request,
			 HttpServletResponse response,
			 ClientInfo clientInfo) throws IOException,ServletException {
		
	
		FTPStatisticsForm ftpStatsForm = (FTPStatisticsForm) form;
		FTPUserUI ftpuserui = new FTPUserUI();
		FTPStatisticsInfo info = new FTPStatisticsInfo();
		
		// Only a mode of "reset", trimmed and matched ignoring case, triggers a reset; resetFlag
		// is set only then.
		try{
				
			// if user click reset button then get the mode value and 
			// call resetStatistics method.
			if(( ftpStatsForm.getMode() != null ) && (ftpStatsForm.getMode().trim().equalsIgnoreCase("reset"))){

				// reset FTP Server statistics
				DataMapper.object2Object(ftpStatsForm, info);
				// The reset runs before the retrieval so the statistics shown are those after the
				// reset.
				Integer successFlag = ftpuserui.resetStatistics(clientInfo);
				request.setAttribute("resetFlag", successFlag);
			}
			
			//retrieve FTP Server statistics
			info  = ftpuserui.getFTPStatistics(clientInfo);
			// if retrived value is -1 then set success flag as '-1'
			if((info != null)  && (info.getServer_start_time() != null) && 
			   !(info.getServer_start_time()).trim().equals("-1")){
				// The form is filled only when a start time is present and is not "-1"; otherwise
				// it keeps its submitted values and successFlag is -1.
				DataMapper.object2Object(info,ftpStatsForm);
				request.setAttribute("successFlag",new Integer(0));
			}else{
				// if return value is not valid
				request.setAttribute("successFlag",new Integer(-1));
			}
			
			
		}catch(Exception exp){
			exp.printStackTrace();
			// An exception from the reset itself also skips the retrieval, and then no resetFlag
			// is set.
			request.setAttribute("successFlag",new Integer(-1));
		}
		return mapping.findForward("success");
		
}
	
	
}
