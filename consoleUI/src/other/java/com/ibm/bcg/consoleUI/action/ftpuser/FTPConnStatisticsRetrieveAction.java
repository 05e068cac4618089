/*
 * Serves the connection statistics page for either the FTP or the SFTP server, and can disconnect
 * selected connections first. A disconnect request copies the form into a statistics info object
 * for the bean and records the bean's result as disconnectFlag. The connection list is fetched
 * afterwards, so it reflects the disconnect. The outcome reaches the page through the successFlag
 * request attribute and the ftpConnectionList session attribute, and the success forward is taken
 * in every case.
 */
package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleEJB.ftpuser.FTPConnStatisticsInfo;
import com.ibm.bcg.consoleUI.action.ActionConstants;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FTPUserUI;
import com.ibm.bcg.consoleUI.forms.FTPConnStatisticsForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This is the action class, that processes the request for FTP Connection Statistics page
 */

public final class FTPConnStatisticsRetrieveAction extends VCBaseAction implements ActionConstants{	 
	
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

		FTPConnStatisticsForm ftpconForm = (FTPConnStatisticsForm)form; 		
		FTPUserUI ftpuserui = new FTPUserUI();
		FTPConnStatisticsInfo info = new FTPConnStatisticsInfo();
		HttpSession session = request.getSession();
		// Removing the old list first keeps a stale list off the page on the -2 path, which does
		// not store a new one.
		session.removeAttribute("ftpConnectionList");
		try{
			String serverType; 
			// Server type 0 selects FTP; any other value, not only 1, selects SFTP.
			if(ftpconForm.getServerType() == 0)
				serverType = "FTP";
			else serverType = "SFTP";
			
			//fetch disconnect request and disconnect the selected connections
			String tips = request.getParameter("tips");
			// The tips parameter is matched after trimming and without regard to case, so "
			// Disconnect " also triggers a disconnect.
			if(tips != null && tips.trim().equalsIgnoreCase("disconnect"))  {
				DataMapper.object2Object(ftpconForm, info);
				Integer successFlag = ftpuserui.disconnectFTPServer(clientInfo, info, serverType);
				request.setAttribute("disconnectFlag", successFlag);				
			}
			
			
		  List ftpConnecitonList = ftpuserui.getFTPConnStatistics(clientInfo, serverType);
		    		  	
			// Flags are 0 with the list stored, which includes an empty list; -2 for the marker
			// entry; and -1 with an empty Vector stored when the bean returns null or anything
			// throws.
			if(ftpConnecitonList != null) {			  	
			  	/* A first entry with loginId -1 is a marker rather than a real connection;
			  	 * it is reported with flag -2 instead of showing the list.
			  	 */
				if(ftpConnecitonList.isEmpty() || ((FTPConnStatisticsInfo)ftpConnecitonList.get(0)).getLoginId() == null || !((FTPConnStatisticsInfo)ftpConnecitonList.get(0)).getLoginId().trim().equals("-1")) {
					session.setAttribute("ftpConnectionList", ftpConnecitonList);
					request.setAttribute("successFlag", new Integer(0));
				}
				else 
				  request.setAttribute("successFlag", new Integer(-2));

			}else {
				session.setAttribute("ftpConnectionList", new Vector());
				request.setAttribute("successFlag", new Integer(-1)); 
			}
				
		}
		catch (Exception exp) {
			request.setAttribute("successFlag", new Integer(-1));
			session.setAttribute("ftpConnectionList", new Vector());
		}
		
		return mapping.findForward("success");
		    
	}
}
