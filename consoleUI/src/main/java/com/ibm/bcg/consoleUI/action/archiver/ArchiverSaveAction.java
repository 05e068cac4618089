/*
 * Saves the archiver schedule. DataMapper.object2Object copies the ArchiverForm into an
 * ArchiverInfo, the scheduler type is derived from which day fields are filled, and fields that do
 * not belong to that type are blanked. The record is then stored through
 * ArchiverUI.updateArchiverSettings with status 1 and an event text. On success it forwards to
 * "archiver-config-show". On failure it saves an error in the request, sets the form back to
 * "readWrite" mode and returns to "archiver-config" with the form exposed as "ScheduleForm".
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

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ArchiverSaveAction extends VCBaseAction{

	public static final String copyright = 
		"Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87."
  + " (C) Copyright Example Vendor Ltd. 2008 - All Rights Reserved. "
  + "US Government Users Restricted Rights - Use, duplication or "
  + "disclosure restricted by GSA ADP Schedule Contract with "
  + "Example Vendor Ltd.";
	
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response, 
			ClientInfo clientInfo) throws IOException, ServletException  {
		final Logger logger = LoggerFactory.getLoggerInstance();
		String forward="archiver-config-show";
		ArchiverForm archiverForm = null;
		
 		try {
 			request.getSession();
 			ArchiverUI archiverUI = new ArchiverUI();
 			
 			archiverForm = (ArchiverForm)form;
 			
 			ArchiverInfo info = new ArchiverInfo();
 			
 			logger.log(getClass(), 4,"IN ArchiverSaveAction");
 			
 			DataMapper.object2Object(archiverForm, info);
 			
 			/*for setting scheduler type*/
 			if(( (info.getDayOfMonth() != null && !info.getDayOfMonth().equals("null") 
 					&& !info.getDayOfMonth().equals(null) 
 					&& !info.getDayOfMonth().equals("") 
 					&& info.getDayOfMonth()!= "")
 				|| 
 					(info.getDayOfWeek() != null && !info.getDayOfWeek().equals("null") 
 						&& !info.getDayOfWeek().equals(null) && !info.getDayOfWeek().equals("") 
 						&& info.getDayOfWeek()!= "")))
 			    	
 				if( (info.getDayOfMonth() != null && !info.getDayOfMonth().equals("null") 
 					&& !info.getDayOfMonth().equals(null) 
 					&& !info.getDayOfMonth().equals("") 
 					&& info.getDayOfMonth()!= "")) 
 					info.setSchedulerType(2);/* Monthly*/
 				else
 					info.setSchedulerType(1); /* Weekly*/
 			else
 				info.setSchedulerType(0); /* Daily*/
 			
 			// Turns an unset day of month, including the text "null", into the empty string, so
 			// the stored value is never null.
 			if((info.getDayOfMonth() == null 	|| info.getDayOfMonth().equals("null") 
 					|| info.getDayOfMonth().equals(null) 
 					|| info.getDayOfMonth().equals("") 
 					|| info.getDayOfMonth()== ""))
 	    		info.setDayOfMonth("");
 			
			logger.log(getClass(), 4,"IN getSchedulerType" + info.getSchedulerType());
			/*reset other fields not to be updated for this scheduler type*/
			if(info.getSchedulerType()==0){ 
				info.setDayOfWeek("");
				info.setDayOfMonth("");
			}
			
			/* if WEEKLY ,  reset DAY Of MONTH */
			if(info.getSchedulerType()==1)
				info.setDayOfMonth("");
			 	
			// Same normalisation for day of week, so both day fields leave here as either a real
			// value or "".
			if((info.getDayOfWeek() == null 
					|| info.getDayOfWeek().equals("null") 
					|| info.getDayOfWeek().equals(null) 
					|| info.getDayOfWeek().equals("") 
					|| info.getDayOfWeek() == ""))
		    	info.setDayOfWeek("");
			 
			// Every successful save marks the configuration as modified (1), whatever its earlier
			// status.
			info.setArchiverStatus(1);/*setting 1 - configuration modified */
			info.setEventString("Archiver configuration modified");
			
			/*update values - schedule in db*/
			archiverUI.updateArchiverSettings(clientInfo,info);
			
			
        }catch(Exception e) {
   
			e.printStackTrace();
			// Any failure, whether in the mapping or the update, adds a single
			// "archiver.error.save" message and redisplays the editable config page instead of the
			// read-only view.
			ActionErrors errors = new ActionErrors();
			errors.add("archiver.error.save", new ActionError("archiver.error.save"));
			
			archiverForm.setMode("readWrite");
			 
			saveErrors(request, errors);
			forward="archiver-config";
			request.setAttribute("ScheduleForm",archiverForm);   
		}
		
		return mapping.findForward(forward);
	}
}
