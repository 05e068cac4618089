/*
 * Changes the archiver task status to the numeric "status" request parameter and saves it through
 * ArchiverUI. The posted ArchiverForm is copied into a fresh ArchiverInfo, then the status and,
 * for known codes, an event text are set on it before the update. The forward is
 * "archiver-config-show" on success and on failure alike.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.archiver.ArchiverInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.forms.ArchiverForm;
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

public class ArchiverChangeStatusAction extends  VCBaseAction {
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
    "(C) Copyright IBM Corp. 2008 - All Rights Reserved." +
    " US Government Users Restricted Rights - Use, duplication or disclosure restricted" +
    " by GSA ADP Schedule Contract with IBM Corp.";
    
	@Override	
	public ActionForward vcPerform( ActionMapping mapping,
                                    ActionForm    form,
                                    HttpServletRequest   request,
                                    HttpServletResponse  response,
                                     ClientInfo clientInfo)
         throws IOException, ServletException {	
        Logger logger = LoggerFactory.getLoggerInstance();
	    String forward = "archiver-config-show";
        
		try {		
            request.getSession();
            ArchiverUI archiverUI = new ArchiverUI();
            ArchiverForm archiverForm = (ArchiverForm) form;
            ArchiverInfo archiverInfo = new ArchiverInfo();   
            
            // Form values are copied first so the status set below takes precedence over anything
            // the copy put in archiverInfo.
            DataMapper.object2Object(archiverForm, archiverInfo);   
                       
            String status = request.getParameter("status");
            
            // A missing or non-numeric status makes new Integer throw NumberFormatException, so no
            // update is sent and the catch below runs.
            int archiverStatus = new Integer(status).intValue();
            
            
            archiverInfo.setArchiverStatus(archiverStatus);
            logger.log(getClass(), 4, "setting status in ArchiverChangeStatusAction...." + archiverStatus);
            
            // Only codes 2, 5, 3 and 1 get an event text here; any other code is saved without one
            // being set by this method.
            if (archiverStatus == 2)                
                archiverInfo.setEventString("Archiver task status set to running");
            else if (archiverStatus == 5)
                archiverInfo.setEventString("Archiver task status set to disabling");
            else if (archiverStatus == 3)
                archiverInfo.setEventString("Archiver task status set to stopping");                
            else if (archiverStatus == 1)
                archiverInfo.setEventString("Archiver task enabled or resumed and status set to being scheduled");                
                        
            archiverUI.updateArchiverSettings(clientInfo, archiverInfo);    
        } catch (Exception e) {
		   logger.log(getClass(), 1, "An Exception occurred in ArchiverChangeStatusAction: " + e);	
		   // Failures return to the same config page, so the user sees no separate error view.
		   forward = "archiver-config-show";
           e.printStackTrace(); 
		}
		return (mapping.findForward(forward));
	}     
}
