/*
 * Fills the archive criteria popup for editing an existing row. Partner, package, protocol and
 * process lists are loaded into the session. The protocol and process chosen in the request are
 * then matched by display name against those lists to find their ids. Ids equal to -1 are blanked,
 * the form is put in edit mode, and the row's paramId and rowTS are copied onto the form before
 * forwarding to archivecriteria-popup.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.ArchiverCriteriaForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;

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

public class ArchiverCriteriaEditAction extends VCBaseAction
{
   public static final String copyright = 
      "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
      "(C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users " +
      "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
      "Schedule Contract with IBM Corp.";
         
   /**
    * Any exception is logged and rethrown as a ServletException, unlike the other archiver
    * actions, which swallow errors.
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
         
         //Populate the appropriate lists:
         ActionLists.getPartnerList(clientInfo, session);
         // The protocol and process lists are looked up with the package and protocol ids the form
         // holds at this point, before any request value below is applied.
         ActionLists.getPackages(  clientInfo, session);
         ActionLists.getProtocols(  clientInfo, session,archiverForm.getPackageId());
         ActionLists.getProcesses(  clientInfo, session, archiverForm.getProtocolID());
         
         //Set the partner values passed with the request:
         if (request.getParameter("partnerId") != null && !request.getParameter("partnerId").equals("-1")) {
         	// A partnerId of -1 is ignored; any other value must parse as an integer, and the
         	// partner name is copied with it.
         	archiverForm.setFromPartnerId(new Integer(request.getParameter("partnerId")));
         	archiverForm.setFromPartner(request.getParameter("partnerName"));
         }
         
         RoutingObjectMgmtUI rObjMgmtBean = new RoutingObjectMgmtUI();
         List pkgInfoList = null;
         RoutingObjectRefDInfo pkgRoinfo = null;
         
         // A package id of -1 leaves the form's package id unchanged.
         String packageId = request.getParameter("packageId");
         if (packageId != null  && !packageId.equals("-1"))
         	archiverForm.setPackageId(request.getParameter("packageId"));
                  
         String protocolId = request.getParameter("protocolId");
	     // The request carries protocol name and version, not an id; the id is found by matching
	     // the display name built below against protocolList.
	     if (protocolId != null  && !protocolId.equals("-1")) 
	     {
	             //get the protocolID:
	             
	           Vector rObjects = (Vector)session.getAttribute("protocolList");
		       // If the session has no protocolList, this size call throws, and the catch turns
		       // that into a ServletException.
		       logger.log(getClass(), 4, "*vector size" + rObjects.size());
		  
			   String protocolNameAndVersion = null;
			   
			   for (int idx=0; idx < rObjects.size(); idx++) {
				     NameIdAssoc nameId = (NameIdAssoc) rObjects.get(idx);
				     logger.log(getClass(), 4, "protocol " 
				    	+ "nameId.getName()" + nameId.getName() + "here");
				     logger.log(getClass(), 4, "nameId.getId()" + nameId.getId());
				   
				     // With protocol X and protocolVersion 1.0 the name is "X: X (1.0)"; the first
				     // list entry with exactly that name supplies the id, and with no match
				     // protocolID keeps its previous value.
				     protocolNameAndVersion = request.getParameter("protocol") + ": " +
				          request.getParameter("protocol") + " (" +
				          request.getParameter("protocolVersion") + ")";
				   
				     logger.log(getClass(), 4, "protocolNameAndVersion" 
				         + protocolNameAndVersion + "here");
				     
				     if (nameId.getName().equals(protocolNameAndVersion)) {
				         archiverForm.setProtocolID(nameId.getId().toString());
				         break;
				     } //if
				     
			    }//end-for
	    
	           
	     }//if
	                  
	     
	  
	          String processId = request.getParameter("processId");
	          // The process id is resolved the same way, against processCdList, using the process
	          // and processVersion parameters.
	          if(processId != null && !processId.equals("-1") ){
	       
	       logger.log(getClass(), 4, "**processId" + processId);
	       
	          Vector rObjects = (Vector)session.getAttribute("processCdList");
	          logger.log(getClass(), 4, "*vector size" + rObjects.size());
	          
		       String processNameAndVersion = null;
	       
		          for( int idx=0; idx < rObjects.size(); idx++ )
		           {
		            NameIdAssoc nameId = (NameIdAssoc) rObjects.get(idx);
			            logger.log(getClass(), 4, "process "
			                + "nameId.getName()" + nameId.getName() + "here");
			            logger.log(getClass(), 4, "nameId.getId()" + nameId.getId());
		            
				        // Process Y, version 2.0 gives "Y: Y (2.0)"; an entry must match exactly
				        // for its id to be used.
				        processNameAndVersion = request.getParameter("process") + ": " +
						           request.getParameter("process") + " (" +
						           request.getParameter("processVersion") + ")";
				        logger.log(getClass(), 4, "processNameAndVersion" + processNameAndVersion + "here");
				        		            
				        if ( nameId.getName().equals(processNameAndVersion) ){
				         archiverForm.setProcessID(nameId.getId().toString());
				         break;
				         
				        } //end-if
		            
		           } //end-for
		          
		    } //end-if
	      
	          // Ids still at -1 become empty strings, so the placeholder value from the
	          // configuration page is not shown as an id.
	          if ( archiverForm.getPackageId().equals("-1") ) {
	           archiverForm.setPackageId("");
	          }
	          if ( archiverForm.getProtocolID().equals("-1") ){
	          archiverForm.setProtocolID("");
	     }
	          if ( archiverForm.getProcessID().equals("-1")){
	          archiverForm.setProcessID("");
	     	}
         
         //set the form mode:
         archiverForm.setMode( "edit" );
         logger.log(getClass(), 4, "**fromPartnerId" 
               + request.getParameter("partnerId") + "packageId" 
               + packageId + "protocolId" 
               + protocolId + "processId" + processId);
         
         
         logger.log(getClass(), 4, "fromPartnerId" 
               + archiverForm.getFromPartnerId() + "packageId" 
               + archiverForm.getPackageId() + "protocolId" 
               + archiverForm.getProtocolID() + "processId" 
               + archiverForm.getProcessID());
         
         // paramId and rowTS identify the row being edited. Each must parse as an integer when
         // present, otherwise the request fails.
         if (request.getParameter("paramId") != null)
        	 	archiverForm.setParameterId(new Integer(request.getParameter("paramId")));
         
         if (request.getParameter("rowTS") != null)
        	 	archiverForm.setRowTS(new Integer(request.getParameter("rowTS")));
         
         
         
      }
      catch (Exception e) {
         logger.log(this.getClass(), 1, "An Exception occurred in ArchiverCriteriaEditAction: "  + e );
         e.printStackTrace();            
         // Wrapping the exception makes a bad paramId, rowTS or partnerId fail the request instead
         // of opening the popup.
         throw new ServletException(e);
      }

      // Every successful path opens the archivecriteria-popup view.
      return (mapping.findForward("archivecriteria-popup"));
      
      
   }

}
