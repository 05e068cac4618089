/*
 * Prepares the archiver configuration page on first entry, loading the ARCHIVER settings row onto
 * the ArchiverForm and the status of the RESTORE row as the form's restore status. Archive
 * criteria are fetched from page one, sorted by CREATEDATE descending, and the results and paging
 * state are stored in the session as paramsList and pagingInfo. An empty result is replaced by one
 * placeholder row. The form's schedule fields are then turned into the flags that select the
 * schedule controls, and the form is also placed on the request as ScheduleForm.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.archiver.ArchiveCriteriaInfo;
import com.ibm.bcg.consoleEJB.archiver.ArchiverInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.forms.ArchiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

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

public final class ArchiverConfigInitAction extends VCBaseAction
{
   public static final String copyright = 
      "Licensed Material - Property of IBM , 5724-L68, 5724-L69. " + 
      " (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users " +
      "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
      "Schedule Contract with IBM Corp.";
         
   /**
    * Returns the archiver-config forward on success and on failure alike; exceptions are logged
    * and not rethrown.
    */
   public ActionForward vcPerform (ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response,
      ClientInfo clientInfo)
      throws IOException, ServletException
      {

	   Logger logger = LoggerFactory.getLoggerInstance();
	   ArchiverForm archiverForm = (ArchiverForm)form;
	   String forward = "archiver-config";
	    
      ArchiverUI archiverUI = new ArchiverUI();

      ArchiverInfo info = null;
      ResultsList list = null;
      List paramsList = null;
      String configName = "ARCHIVER";
      ArchiverInfo restoreInfo=null;
      
      try {
      	
         HttpSession session = request.getSession();

         /////////////////////////////////////////////////////////
		   /////// Start of On-Load Select
		   ////////////////////////////////////////////////////////            
         session.removeAttribute("paramsList");
         // The session keys are cleared before any lookup, so a failure below leaves the page with
         // no stale criteria list or paging state.
         session.removeAttribute("pagingInfo");        

         // Do the Select
         info = archiverUI.selectArchiverSettings(
            clientInfo, configName);

         // When no ARCHIVER row exists, the form keeps its current values and its mode is not set
         // here.
         if (info != null ) {
            logger.log(getClass(), 4, "****   info is: "
               + info.toString());
            DataMapper.object2Object(info, archiverForm);
            archiverForm.setLastRunTimestamp(info.getLastRunTimestamp());
            archiverForm.setNextRunTimestamp(info.getNextRunTimestamp());
		      
            // A mode parameter other than login is used as given; a missing mode or login gives
            // readonly.
            if ( request.getParameter("mode")!= null && !request.getParameter("mode").equals("login")) {
               archiverForm.setMode(request.getParameter("mode"));
            } 
            else {
               archiverForm.setMode("readonly");	
            }
         }
         
         // The RESTORE row is read through the same settings call with a different config name.
         restoreInfo=archiverUI.selectArchiverSettings(
            clientInfo,"RESTORE"); 
            
            // Only the archiver status of the RESTORE row is copied, into the form's restore
            // status; without a row the restore status stays as it was.
            if (restoreInfo!=null){
       		    archiverForm.setRestoreStatus(restoreInfo.getArchiverStatus());
       		    logger.log(getClass(), 4, "****   restore info is: "
       		    				    + restoreInfo.getRestoreStatus());
       		} 
       	
         // The page number is forced to 1 and the jump page and scroller to 0, so entering the
         // page always shows the first page of criteria, whatever paging the form held.
         PagingInfo pagingInfo = archiverForm.buildPagingInfo("CREATEDATE", "DESC");
                  
         /* Start from page one */
         
		   pagingInfo.pageNbr = 1;
		   pagingInfo.jumpPageNbr= 0;
		   pagingInfo.scroller = 0;
		   list = archiverUI.selectArchiveCriteria(
		         clientInfo, pagingInfo);
		   
		 // A non-empty result replaces the locally built PagingInfo with the one returned
		 // alongside the list.
		 if (list != null && list.results != null 
		         && list.results.size() != 0) {
		         session.removeAttribute("pagingInfo");
		         paramsList = list.results;
		         pagingInfo = list.pagingInfo;
		         		         		         
		     } 
		     else {
		    	 // With no stored criteria, a single row with every id at -1 is shown;
		    	 // ArchiverCriteriaEditAction treats a -1 id as unset.
		    	 paramsList = new Vector();
		        
		         // no criteria stored: show a single default entry
		         ArchiveCriteriaInfo criteriaInfo = new ArchiveCriteriaInfo();
		         criteriaInfo.setFromPartnerId(new Integer(-1));
		         criteriaInfo.setPackageId(-1);
		         criteriaInfo.setProtocolID(-1);
		         criteriaInfo.setProcessID(-1);
		         		         
		         paramsList.add(criteriaInfo);
		         
		         session.removeAttribute("pagingInfo");
		         // The totals match the one placeholder row, so the pager reads page 1 of 1.
		         pagingInfo.totalPagesNbr = 1;
		         pagingInfo.totalRowsNbr = 1;
		     }
		     
      // Whichever PagingInfo was chosen above passes through the form before it is stored in the
      // session.
      pagingInfo = archiverForm.updatePagingInfo(pagingInfo);
		     
      session.setAttribute("paramsList", paramsList);
      session.setAttribute("pagingInfo", pagingInfo);
      archiverForm.setFromArchiver(true);
      // Any mode set above is overridden here, so the page is rendered read-only.
      archiverForm.setMode("readonly");
	   
	   // Convert the Day,Hour, Minute and Month to appropriate on page
       // Controls
       boolean schedularFlag = true;

       // If any of the value is not set this means
       // it is Simple, If set means Calendar Based
       if (!archiverForm.getDayOfWeek().equals("") 
            || !archiverForm.getDayOfMonth().equals("")
            || !archiverForm.getHourOpt().equals("") 
            || !archiverForm.getMinuteOpt().equals("")) {
           // A value in any of day of week, day of month, hour or minute marks the schedule as
           // calendar-based; if all four are empty the existing flags are kept.
           archiverForm.setCalendarBased(schedularFlag);
           archiverForm.setIntervalBased(!schedularFlag);
       }
       // If dayOfMonth is not equal to 0,* or empty
       // It means that Calender Based is Custom
       if (!archiverForm.getDayOfMonth().equals("") 
            && !archiverForm.getDayOfMonth().equals("0")
            && !archiverForm.getDayOfMonth().equals("*")) {
           // For example, day of month 10 sets custom and clears daily, while 0, * or empty change
           // neither flag.
           archiverForm.setCustom(schedularFlag);
           archiverForm.setDaily(!schedularFlag);
       }

       // If DayOfWeek is not equal to 0,* and Day of month is 0 or empty
       // It means that the Schedule is Weekly
       if (!archiverForm.getDayOfWeek().equals("") 
            && !archiverForm.getDayOfWeek().equals("0")
            && !archiverForm.getDayOfWeek().equals("*") 
            && (!archiverForm.isCustom())) {
            // Day of week 3 with day of month * sets weekly; with day of month 10, custom is
            // already set, so this branch is skipped.
            archiverForm.setWeekly(schedularFlag);
            archiverForm.setDaily(!schedularFlag);
       }

       // The form is also placed on the request under ScheduleForm.
       request.setAttribute("ScheduleForm", archiverForm);
	   
       /////////////////////////////////////////////////////////
       /////// End of On-Load Select
       ////////////////////////////////////////////////////////   
                 
      }
      catch (Exception e) {
         logger.log(this.getClass(), 1, 
            "An Exception occurred in ArchiverConfigInitAction: "  
            + e );
         // On failure the same configuration page is shown.
         forward = "archiver-config";
         e.printStackTrace(); 
      }

      return (mapping.findForward(forward));
      
      }
   
   
   }
