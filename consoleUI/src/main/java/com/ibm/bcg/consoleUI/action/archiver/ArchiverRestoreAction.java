/*
 * Handles the restore settings page in two modes taken from the form. In "restore" mode it copies
 * the form into an ArchiverRestoreInfo and reads the RESTORE settings for their row timestamp,
 * config ID and status. When no archive or restore is running and the form validates, it marks the
 * restore as in progress (9) and saves it through ArchiverUI.updateRestoreSettings. In "refresh"
 * mode it reloads the destinations and status from the RESTORE settings and the archiver status
 * from the ARCHIVER settings. Any other or null mode only sets the append flag, and every path
 * forwards to "archiver-restore".
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.archiver.ArchiverInfo;
import com.ibm.bcg.consoleEJB.archiver.ArchiverRestoreInfo;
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

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ArchiverRestoreAction  extends VCBaseAction {
	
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
			logger.log(getClass(), 4,"****   archiverForm:getMode " +
									archiverForm.getMode());
			
			// The append checkbox parameter is sent only when checked, so its presence with any
			// value gives 1 and its absence gives 0. This runs before the mode checks, so it
			// applies in every mode.
			if(request.getParameter("appendFlag")!=null)
				archiverForm.setAppendFlag(1);
			else      
				archiverForm.setAppendFlag(0);
			   
			/*when archiver form has mode as restore -> new retore config 
			 * values need to be saved*/
			if(archiverForm.getMode()!=null && archiverForm.getMode().equals("restore")){
				
				ArchiverRestoreInfo restoreInfo=new ArchiverRestoreInfo();
				restoreInfo.setDbDest(archiverForm.getDbDest());
				restoreInfo.setFileDest(archiverForm.getFileDest());
				restoreInfo.setStartDate(archiverForm.getStartDate());
				restoreInfo.setEndDate(archiverForm.getEndDate());
				restoreInfo.setAppendFlag(archiverForm.getAppendFlag());
				restoreInfo.setRowTS(archiverForm.getRowTS());
				restoreInfo.setConfigID(archiverForm.getConfigID());
				
				/*retrieve archiver status and set it again in restore for update login*/  
				ArchiverInfo info=new ArchiverInfo();
				info=archiverUI.selectArchiverSettings(clientInfo,configName);
				int status=0;
				if(info!=null){
					// The stored row timestamp and config ID replace the form's values, so the
					// update targets the current settings row. When no RESTORE settings exist, the
					// form values copied above are kept and status stays 0.
					restoreInfo.setRowTS(info.getRowTS());
					restoreInfo.setConfigID(info.getConfigID());
					status=info.getArchiverStatus();
				}
			
				ArchiverRestoreInfo updatedInfo=null;
				/*if archiver status is 2 (archiving in progress) or 9 (restoring in progress), 
				 restore cannot restore*/
				if(status!=2 && status !=9){
					ActionErrors errors=null;
					
					/*validated query page inputs*/
				    errors=archiverForm.validate(mapping, request);
					
					// Errors are saved to the request even when empty. The restore is marked 9 and
					// saved only when validation returns a non-null, empty set, so invalid input
					// leaves the stored settings untouched.
					saveErrors(request, errors);
					if(errors!=null && errors.isEmpty()){
						restoreInfo.setStatus(9); /*restoring in progress*/
						logger.log(getClass(), 4,"****   restoreInfo:getDbDest " + restoreInfo.getDbDest()+
								" restoreInfo:getFileDest " + restoreInfo.getFileDest() +
								"****   restoreInfo:getStartDate "+ restoreInfo.getStartDate()+
								"****   restoreInfo:getEndDate "+restoreInfo.getEndDate()+
								"****   restoreInfo:getAppendFlag "+restoreInfo.getAppendFlag());
					
						archiverForm.setStatus(9);/*restoring in progress*/
					
						updatedInfo=archiverUI.updateRestoreSettings(clientInfo,restoreInfo);	
					}
				}else
					archiverForm.setStatus(status);
			}else if(archiverForm.getMode()!=null && archiverForm.getMode().equals("refresh")){
				ArchiverInfo info=new ArchiverInfo();
				info=archiverUI.selectArchiverSettings(clientInfo,configName);
				if(info!=null){
					archiverForm.setFileDest(info.getFileDest());
					archiverForm.setDbDest(info.getDbDest());
					archiverForm.setArchiverStatus(info.getArchiverStatus());
				}
				// With no RESTORE settings, the status defaults to 0 and the form's destination
				// fields keep their submitted values.
				int status=info!=null ? info.getArchiverStatus() : 0;
				logger.log(getClass(), 4,"****in ArchiverRestoreInitAction " + status);
				archiverForm.setStatus(status);
				
				ArchiverInfo destInfo=new ArchiverInfo();
				// When the ARCHIVER row exists, its status overwrites the archiver status just
				// copied from RESTORE. The form's status field still holds the RESTORE value.
				destInfo=archiverUI.selectArchiverSettings(clientInfo,"ARCHIVER");
				if(destInfo!=null){
					archiverForm.setArchiverStatus(destInfo.getArchiverStatus());
				} 	
			}
				
		} catch (Exception e) {
			// Errors are only logged. The forward stays "archiver-restore", so the page redisplays
			// with whatever the form held when the failure happened.
			logger.log(getClass(), 1,"An Exception occurred in ArchiverRestoreAction: " + e);
			forward = "archiver-restore";
			e.printStackTrace();
		}
		
		return mapping.findForward(forward);
	}
}
