/*
 * Prepares the restore page on entry. It reads the ARCHIVER settings for the file and database
 * destinations and the archiver status, then reads the RESTORE settings for the row timestamp,
 * config ID and restore status, and writes these onto the ArchiverRestoreForm. It then clears the
 * append flag and calls the form's reset. ArchiverRestoreAction later copies the rowTS and
 * configID set here when it saves a restore. Success and failure both forward to
 * "archiver-restore".
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.archiver.ArchiverInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.forms.ArchiverRestoreForm;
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

public class ArchiverRestoreInitAction extends VCBaseAction {
	
	public static final String copyright = 
		"Licensed Material - Property of Example Vendor , 5724-L68, 5724-L69."
  + "  (C) Copyright Example Vendor Ltd. 2008 - All Rights Reserved. US "
  + "Government Users Restricted Rights - Use, duplication or "
  + "disclosure restricted by GSA ADP Schedule Contract with "
  + "Example Vendor Ltd.";

	
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response, 
			ClientInfo clientInfo) throws IOException, ServletException  {
		final Logger logger = LoggerFactory.getLoggerInstance();
		ArchiverRestoreForm archiverForm = (ArchiverRestoreForm)form;
		String forward="archiver-restore";
		ArchiverUI archiverUI = new ArchiverUI();
		request.getSession();
		String configName="RESTORE";

		try {
			logger.log(getClass(), 4,"****in ArchiverRestoreInitAction ");   
			
			/*retrieve destination file and db location*/
			ArchiverInfo destInfo=new ArchiverInfo();
			// A null result leaves the destination fields and archiver status as the form already
			// had them.
			destInfo=archiverUI.selectArchiverSettings(clientInfo,"ARCHIVER");
			if(destInfo!=null){
				archiverForm.setFileDest(destInfo.getFileDest());
				archiverForm.setDbDest(destInfo.getDbDest());
				archiverForm.setArchiverStatus(destInfo.getArchiverStatus());
			}
			
			/*retrieve archiver config archiver status*/
			ArchiverInfo info=new ArchiverInfo();
			info=archiverUI.selectArchiverSettings(clientInfo,configName);
			if(info!=null){
				archiverForm.setRowTS(info.getRowTS());
				archiverForm.setConfigID(info.getConfigID());
			}
			
			// Missing RESTORE settings give status 0, the same default that ArchiverRestoreAction
			// uses.
			int status=info!=null ? info.getArchiverStatus() : 0;
		
			logger.log(getClass(), 4,"****in ArchiverRestoreInitAction " + status);
			archiverForm.setStatus(status);
			
			archiverForm.setAppendFlag(0);
			
			// reset is called after every setter above, so anything it clears overrides the values
			// just loaded.
			archiverForm.reset();
		} catch (Exception e) {
			logger.log(getClass(), 1,"An Exception occurred in ArchiverRestoreInitAction: " + e);
			forward = "archiver-restore";
			e.printStackTrace();
		}
		
		return mapping.findForward(forward);
	}

}
