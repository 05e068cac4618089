/*
 * Shows the FTP or SFTP server statistics page and, when the form's mode is reset, resets the
 * counters first. The reset result goes to resetFlag. The statistics are fetched afterwards, so
 * the page shows the values after the reset. successFlag is 0 when statistics were copied into the
 * form, and -1 otherwise or on any exception.
 */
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
 * This is the action class, that processes the request for FTP Statistics page
 */

public final class FTPStatisticsResetAction extends VCBaseAction implements ActionConstants{	
	
  public static final String copyright = 
	    "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2008,2010- All Rights Reserved. US Government Users " +
	    "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	@Override
	public ActionForward vcPerform (ActionMapping mapping,
								  ActionForm form,
								  HttpServletRequest request,
								  HttpServletResponse response,
								  ClientInfo clientInfo)
			throws IOException,
				   ServletException {

		FTPStatisticsForm ftpStatsForm = (FTPStatisticsForm)form; 
		FTPUserUI ftpuserui = new FTPUserUI();
		FTPStatisticsInfo info = new FTPStatisticsInfo();
		
		try{
			
			String serverType; 
			// Server type 0 means FTP and every other value means SFTP, the same mapping the
			// connection statistics page uses.
			if(ftpStatsForm.getServerType() == 0)
				serverType = "FTP";
			else serverType = "SFTP";
			//fetch reset request and reset the statistics
			if(ftpStatsForm.getMode() != null && ftpStatsForm.getMode().trim().equalsIgnoreCase("reset"))  {
				DataMapper.object2Object(ftpStatsForm, info);
				Integer successFlag = ftpuserui.resetStatistics(clientInfo, serverType);
				request.setAttribute("resetFlag", successFlag);		
				
			}
			
			
			info = ftpuserui.getFTPStatistics(clientInfo, serverType);
				
			// A null result, a missing start time or a start time of "-1" counts as no statistics,
			// and the form keeps whatever values it already had.
			if(info != null && info.getServer_start_time() != null
				&& !info.getServer_start_time().trim().equals("-1")) {			  	
				DataMapper.object2Object(info, ftpStatsForm);
				request.setAttribute("successFlag", new Integer(0));
			}
			else 
				request.setAttribute("successFlag", new Integer(-1));
			
			
		}catch (Exception exp) {
			exp.printStackTrace();
									
			request.setAttribute("successFlag", new Integer(-1));
			
		}
		return mapping.findForward("success");
		    
	}
}
