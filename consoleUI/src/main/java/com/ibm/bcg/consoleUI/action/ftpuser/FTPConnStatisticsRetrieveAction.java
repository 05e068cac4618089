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
 * The FTPConnStatisticsRetrieveAction class extends from
 * VCBaseAction to retrieve all FTP connection statistics
 * 
 * @see com.ibm.bcg.consoleUI.action.VCBaseAction
 */
public final class FTPConnStatisticsRetrieveAction extends VCBaseAction implements ActionConstants
{ 

	public static final String copyright = "Licensed Materials - Property of Acme " +
	        ", 5724-L68, 5724-L69. (C) Copyright Acme Ltd. 2008- All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure " +
			"restricted by GSA ADP Schedule Contract with Acme Ltd."; 
	
	@Override
	public ActionForward vcPerform(ActionMapping mapping,
			 					   ActionForm form,HttpServletRequest request,
			 					   HttpServletResponse response,
			 					   ClientInfo clientInfo) throws IOException,ServletException {
	
		FTPConnStatisticsForm ftpconForm = (FTPConnStatisticsForm) form;
		FTPUserUI ftpuserui = new FTPUserUI();
		FTPConnStatisticsInfo info = new FTPConnStatisticsInfo();
		HttpSession session = request.getSession();
		// The list is dropped first so none from an earlier request survives; the paths below
		// store a new one, except the "-1" path, which leaves the attribute absent.
		session.removeAttribute("ftpConnectionList");
		
		try{
			// if user click disconnect button then get the tip value and 
			// call disconnectFTPServer method.
			String tips = request.getParameter("tips");
			// The disconnect runs before the retrieval so the list fetched afterwards already
			// reflects it. The tip is trimmed and matched ignoring case.
			if( (tips != null ) && (tips.trim().equalsIgnoreCase("disconnect"))){
				// disconnct a user from FTP Server
				DataMapper.object2Object(ftpconForm, info);
				Integer successFlag = ftpuserui.disconnectFTPServer(clientInfo, info);
				request.setAttribute("disconnectFlag", successFlag);
			}
			
			// retrive all connection list. A null list means the retrieval failed,
			// and a first element with login id '-1' marks an unavailable
			// connection, so check this condition while displaying to user
			List ftpConnecitonList  = ftpuserui.getFTPConnStatistics(clientInfo);
			
			// Three outcomes: a null list means failure, a first entry with login id "-1" means
			// unavailable, and anything else, an empty list included, is shown.
			if( (ftpConnecitonList != null)){ 
				//If return value is -1 then set only successFlag as -1
				if( ( !ftpConnecitonList.isEmpty() ) && 
					(((FTPConnStatisticsInfo)ftpConnecitonList.get(0)).getLoginId() != null)  && 
					(((FTPConnStatisticsInfo)ftpConnecitonList.get(0)).getLoginId()).trim().equals("-1")){
					request.setAttribute("successFlag",new Integer(-1));
				}else{
					session.setAttribute("ftpConnectionList", ftpConnecitonList);
					request.setAttribute("successFlag",new Integer(0));
				}
					
			}else{
				// An empty Vector is stored so the page still finds a list to iterate.
				session.setAttribute("ftpConnectionList", new Vector());
				request.setAttribute("successFlag",new Integer(-1));
			}
			
		}catch(Exception exp){
			// if exception caused set retrived value as -1
			request.setAttribute("successFlag",new Integer(-1));
			// If the disconnect itself threw, no disconnectFlag is set; a flag set before a later
			// failure stays on the request.
			session.setAttribute("ftpConnectionList", new Vector());
		}
	
		
		return mapping.findForward("success");
		
	}
	
}
