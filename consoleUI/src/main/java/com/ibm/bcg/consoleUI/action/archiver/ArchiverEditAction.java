/*
 * Prepares the archiver schedule form for editing in read-write mode and forwards to the archiver
 * configuration view. It sets the copy flag from request parameters. It then turns the day, hour
 * and minute fields already on the form into the calendar, custom, weekly and daily flags that the
 * page reads. The form is exposed to the page as the ScheduleForm request attribute. Any exception
 * is logged and the same forward is used, so the page is shown even when preparation fails.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.archiver.ArchiverInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.forms.ArchiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ArchiverEditAction extends VCBaseAction{
	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-L68, 5724-L69.  "
			+ "(C) Copyright Example Vendor 2008 - All Rights Reserved. US Government Users Restricted Rights - " 
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	 @Override
	 public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
	            HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
	            throws IOException, ServletException {
		 	
	        Logger logger = LoggerFactory.getLoggerInstance();
	        String forward = "archiver-config";
	        ArchiverForm archiverForm = (ArchiverForm) form;
	        ArchiverInfo info = null;
	        ResultsList list = null;
	        List paramsList = null;
	        ArchiverUI archiverUI = new ArchiverUI();
	        
	        try{
	        	String showhideFlag=request.getParameter("showhideFlag");
	        	System.out.println("showhideFlag***"+showhideFlag);
	        	// The showhideFlag parameter wins over copyFlag: "show" gives 0 and "hide" gives
	        	// 1. Otherwise a copyFlag parameter with any value gives 0, and no copyFlag gives
	        	// 1.
	        	if(showhideFlag!=null && showhideFlag.equals("show"))
	        		archiverForm.setCopyFlag(0);
	        	else if(showhideFlag!=null && showhideFlag.equals("hide"))
	        		archiverForm.setCopyFlag(1);
	        	else if(request.getParameter("copyFlag")!=null)
		        		archiverForm.setCopyFlag(0);
		        	else
		        		archiverForm.setCopyFlag(1);

				System.out.println("copyFlag***" + request.getParameter("copyFlag"));

	        	archiverForm.setFromArchiver(true);
				boolean schedularFlag = true;
		        
		        // Any non-empty day, hour or minute field makes the schedule calendar based rather
		        // than interval based. When all four are empty, both flags keep whatever the form
		        // already held.
		        if(!archiverForm.getDayOfWeek().equals("") || !archiverForm.getDayOfMonth().equals("") || !archiverForm.getHourOpt().equals("") || !archiverForm.getMinuteOpt().equals("")){
		        	archiverForm.setCalendarBased(schedularFlag);
		        	archiverForm.setIntervalBased(!schedularFlag);
		        } 
			    // A specific day of month, meaning anything but empty, "0" or "*", makes the
			    // schedule custom. For example dayOfMonth "15" sets custom and clears daily.
			    if(!archiverForm.getDayOfMonth().equals("") && !archiverForm.getDayOfMonth().equals("0") && !archiverForm.getDayOfMonth().equals("*"))
			    {	
			     archiverForm.setCustom(schedularFlag);
				 archiverForm.setDaily(!schedularFlag);
			    }
			    // Weekly is chosen only when the day of week is specific and the form is not
			    // custom. So dayOfMonth "15" with dayOfWeek "2" stays custom, while dayOfMonth "*"
			    // with dayOfWeek "2" becomes weekly unless custom was already set on the form.
			    if(!archiverForm.getDayOfWeek().equals("") && !archiverForm.getDayOfWeek().equals("0") && !archiverForm.getDayOfWeek().equals("*") && !archiverForm.isCustom()){
			     archiverForm.setWeekly(schedularFlag);
				 archiverForm.setDaily(!schedularFlag);
			    }
		        
		        // The page reads the form under this attribute name, and both the request and the
		        // form carry read-write mode.
		        request.setAttribute("ScheduleForm",archiverForm);	
		        request.setAttribute("mode", "readwrite");
		        archiverForm.setMode("readwrite");
				
		        logger.log(this.getClass(),
		                4,"CopyFlag in ArchiverEditAction: "+archiverForm.getCopyFlag());
				
	        }catch (Exception e) {
	             logger.log(this.getClass(), 1,
	                "An Exception occurred in ArchiverConfigInitAction: " + e);
	            forward = "archiver-config";
	            e.printStackTrace();
	        }
	        return mapping.findForward(forward);
	    }	

}
