/*
 * Prepares the archive criteria popup for a new entry: the partner name and id from the request
 * are copied onto the form, and partner, package, protocol and process lists are loaded into the
 * session. A package id of -1 forces the protocol id to -1 before processes are looked up. When
 * defaultFlag is true, the partner, package, protocol and process ids are reset to -1 after the
 * lists are loaded.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.ArchiverCriteriaForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ArchiverCriteriaInitAction extends VCBaseAction
{
   public static final String copyright = 
      "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
      "(C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users " +
      "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
      "Schedule Contract with IBM Corp.";
         
   /**
    * Errors are logged and swallowed; the popup forward is returned either way.
    */
   public ActionForward vcPerform( 
      ActionMapping mapping, 
      ActionForm form, 
      HttpServletRequest request, 
      HttpServletResponse response,
      ClientInfo clientInfo )
      throws IOException, ServletException
   {
         try {
            HttpSession session = request.getSession();
            ArchiverCriteriaForm archiverForm = (ArchiverCriteriaForm)form;
            
            //Set partner info to form:
            ActionLists.getPartnerList(clientInfo, session);
            // The partner name is copied even when the parameter is absent, which sets a null name
            // on the form.
            String partnerName = request.getParameter("partnerName");
            archiverForm.setFromPartner(partnerName);
            // The partner id is set only when present and must parse as an integer; otherwise the
            // catch below logs the failure.
            if (request.getParameter("partnerId") != null) {
               archiverForm.setFromPartnerId(new Integer(request.getParameter("partnerId")));
            } 
            
            logger.log(getClass(), 4, "**archiverForm.getFromPartner()"
                + archiverForm.getFromPartner()); 
            logger.log(getClass(), 4, "**archiverForm.getFromPartnerId()"
               + archiverForm.getFromPartnerId()); 

            
            //Retrieve package list and set for these:
            ActionLists.getPackages(  clientInfo, session );
            logger.log(getClass(), 4, "archiverForm.getPackageId()"
               + archiverForm.getPackageId()); 
            
            //get the protocol list:
            ActionLists.getProtocols(  clientInfo, session, archiverForm.getPackageId());
            logger.log(getClass(), 4, "archiverForm.getProtocol()"
               + archiverForm.getProtocolID()); 
            
            // With no package chosen (-1), the protocol is reset too, so the process list below is
            // looked up for protocol -1.
            if (archiverForm.getPackageId() != null && archiverForm.getPackageId().equals("-1")){
            	archiverForm.setProtocolID("-1");
            }
            
            //get the process list:
            ActionLists.getProcesses(  clientInfo, session, archiverForm.getProtocolID());
             
                     
            //determine if only default values populated for packageId / protocolId / processId:
            String defaultFlag = request.getParameter("defaultFlag");
            // The reset happens after the lists are loaded, so the lists reflect the ids the form
            // held before it; only the string true triggers it.
            if (defaultFlag != null && defaultFlag.equals("true")) {
               // ids to reset:            	
               archiverForm.setFromPartnerId(new Integer(-1));
               archiverForm.setPackageId("-1");
               archiverForm.setProtocolID("-1");
               archiverForm.setProcessID("-1");
               
            }
                               
          }
          catch (Exception e) {
          logger.log(this.getClass(), 1, "An Exception occurred in ArchiverCriteriaInitAction: "  + e );
          e.printStackTrace();            
         }
      
         // The popup is opened even if populating the lists failed.
         return (mapping.findForward("archivecriteria-popup"));
      
      
   }

}
