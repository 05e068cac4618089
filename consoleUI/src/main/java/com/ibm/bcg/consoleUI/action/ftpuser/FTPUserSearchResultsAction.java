/*
 * Runs an FTP user search and stores its results in the session for the results view. The previous
 * "ftpuserResultsList" and "pagingInfo" attributes are removed first. Then either the form is
 * reset, or the form's paging settings and the client info go to FTPUserUI.getFTPUserList and the
 * returned list and paging info are stored back. Every path, including a failed search, forwards
 * to "success".
 */
package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FTPUserUI;
import com.ibm.bcg.consoleUI.forms.FTPUserSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class FTPUserSearchResultsAction extends VCBaseAction
{
    /**
     * Indicates the app copyright.
     */
    public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";
    
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException
    {
        //get handles, necessary local variable inits
        FTPUserSearchForm ftpUserSearchForm = (FTPUserSearchForm)form;
        Logger logger = LoggerFactory.getLoggerInstance();
        HttpSession session = request.getSession();
        
        logger.log(getClass(),4,"vcPerform() begin......");

        // get new ftp user list
        try
        {
        	FTPUserUI ftpUserUI = new FTPUserUI();
			// Clearing comes before the search, so a reset or a search that throws leaves no
			// earlier results in the session.
			session.removeAttribute("ftpuserResultsList");
			session.removeAttribute("pagingInfo");
			
            if(request.getParameter("tips")!=null && request.getParameter("tips").trim().equalsIgnoreCase("reset"))
            {  // reset the view
            	ftpUserSearchForm.reset();
    	        return mapping.findForward("success" );
            }
            else
            {
            	// set up paging process and issue the request
            	PagingInfo pagingInfo = ftpUserSearchForm.buildPagingInfo();	
            	ResultsList responseResultsList = ftpUserUI.getFTPUserList(clientInfo,pagingInfo);  
            
            	// The paging info returned with the results replaces the one that was sent. It is
            	// then passed through updatePagingInfo, and that return value is what goes into
            	// the session.
            	pagingInfo = responseResultsList.pagingInfo;
            	List ftpUserResultsList = responseResultsList.results;
            	pagingInfo = ftpUserSearchForm.updatePagingInfo(pagingInfo);

            	
            	logger.log(getClass(),4,"putting the ftpUserResultsList in the session......");
            	session.setAttribute("ftpuserResultsList",ftpUserResultsList);
            	session.setAttribute("pagingInfo",pagingInfo);

            	// no ftpusers
            	if(ftpUserResultsList == null || ftpUserResultsList.size() <= 0)
           		{
           			// Reached for a null list as well as an empty one. This action sets the
           			// criteria flag only here and never clears it.
           			ftpUserSearchForm.setShowCriteria("show");
    	        }
    		}
    	}
    	catch(Exception exp)
    	{
    		// The exception is logged by its message and not rethrown, so the request still
    		// reaches the "success" forward with the session attributes already removed.
    		logger.log(getClass(),1,exp.getMessage());
    	}
    	return mapping.findForward("success" );
  
    }
}
