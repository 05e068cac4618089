/*
 * Deletes one archive criteria row, identified by the paramId request parameter, through
 * ArchiverUI, then forwards to archiver-config-show.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.archiver.ArchiveCriteriaInfo;
import com.ibm.bcg.consoleEJB.archiver.ArchiverInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.forms.ArchiverCriteriaForm;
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

public class ArchiverCriteriaDeleteAction extends VCBaseAction
{
   public static final String copyright = 
      "Licensed Material - Property of IBM , 5724-L68, 5724-L69. " + 
      " (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users " +
      "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
      "Schedule Contract with IBM Corp.";
         
   /**
    * Returns archiver-config-show whether or not the delete succeeded; errors are only logged.
    */
   public ActionForward vcPerform( 
      ActionMapping mapping, 
      ActionForm form, 
      HttpServletRequest request, 
      HttpServletResponse response,
      ClientInfo clientInfo )
      throws IOException, ServletException
   {

   	Logger logger = LoggerFactory.getLoggerInstance();
   	// The forward is never changed, so a failed delete sends the user to the same page as a
   	// successful one.
   	String forward = "archiver-config-show";
   	   
      try {
      	ArchiveCriteriaInfo paramInfo = new ArchiveCriteriaInfo();
      	String paramId=request.getParameter("paramId");
      	
      	ArchiverCriteriaForm archiverForm = (ArchiverCriteriaForm)form;
         
      	ArchiverInfo info = null;
        ResultsList list = null;
        List paramsList = null;
		
	   	logger.log(getClass(),1,"Parameter Id in ArchiverCriteriaDeleteAction"+ paramId);
	   	
	   	// A missing or non-numeric paramId makes this constructor throw NumberFormatException,
	   	// which the catch below logs, so nothing is deleted.
	   	paramInfo.setParameterId(new Integer(paramId));
		     
		ArchiverUI archiverUI = new ArchiverUI();
	   	// Only the parameter id is set on the criteria object, so the delete is keyed by that id
	   	// alone.
	   	archiverUI.deleteArchiveCriteria(clientInfo, paramInfo);	
	   	logger.log(getClass(),1,"Succesfully deleted Parameter Id in ArchiverCriteriaDeleteAction"+ paramId);
	   	
         
      }
      catch (Exception e) {
         logger.log(this.getClass(), 1, "An Exception occurred in ArchiverCriteriaDeleteAction: "  + e );
         e.printStackTrace();
      }

      return (mapping.findForward(forward));
      
      
   }
   
   
}
