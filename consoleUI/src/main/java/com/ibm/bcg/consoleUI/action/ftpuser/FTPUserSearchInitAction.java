/*
 * Handles the entry to the FTP user search page. Every request forwards to "ftpUserSearch", and a
 * request whose tips parameter asks for a reset first clears the stored search state.
 */
package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.FTPUserSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class FTPUserSearchInitAction extends VCBaseAction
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

        
        // The value is trimmed and compared ignoring case, so " Reset " also matches. A missing
        // parameter fails the null check before trim() is reached.
        if(request.getParameter("tips")!=null && request.getParameter("tips").trim().equalsIgnoreCase("reset"))
        {  // reset the view
        	// These are the same two attribute names that the search results action sets, so the
        	// results list and its paging info are dropped together.
        	session.removeAttribute("ftpuserResultsList");
			session.removeAttribute("pagingInfo");
			ftpUserSearchForm.reset();
	        return mapping.findForward("ftpUserSearch" );
        }
        else
           return mapping.findForward("ftpUserSearch" );
    }
}
