/*
 * Forwards the connection wizard to its maps page. Apart from one log entry on entry, it reads
 * nothing from the form, request or session and changes nothing.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EDIConnectionWizardMapsAction extends VCBaseAction {
	
public final String copyright =   
"Licensed Material - Property of Acme Software , 5724-E75, 5724-E87. (C) Copyright Acme Software Corp. 2001,2005 - All Rights Reserved. "
+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Corp."; //$NON-NLS-1$ 


	@Override
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException 
	{ 
		// The try block holds only the logger lookup and the log call. An exception there is
		// printed, and the forward is still returned.
		try{
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4, "vcPerform() begin...." + getClass().getName()); //$NON-NLS-1$
	
		// Nothing to prepare; only forwards to the maps page
		
		}catch(Exception e){
			logger.log(getClass(), 1, "ERROR in" + getClass().getName() + ": " + e);
			e.printStackTrace();
		}
		
		// The maps page is reached only through this forward name, so the name must be defined in
		// the action mapping.
		return (mapping.findForward("ediConnectionWizardMapsActionForward"));
		
	}
	
}
