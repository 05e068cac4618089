/*
 * Fills the session lists behind the send-file page. It loads destination types, resolves the
 * sending partner (a delegated partner first, then the client's own) and writes it into the form.
 * A request with populateDocumentType=true only reloads document types for the partner already
 * chosen on the form. Any other request loads the partners the sender can reach, selects the first
 * one and loads its document types. Empty lists add error messages, and the errors are saved even
 * after a logged exception, before forwarding to "sendfile".
 */
package com.ibm.bcg.consoleUI.action.inoutbox;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.InOutBoxUI;
import com.ibm.bcg.consoleUI.forms.InOutBoxForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SendFileInit extends VCBaseAction {

   public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

   @Override
   public ActionForward vcPerform(ActionMapping mapping,
         ActionForm form,
         HttpServletRequest request,
         HttpServletResponse response,
         ClientInfo clientInfo) throws IOException, ServletException {

       HttpSession session            = request.getSession();
       InOutBoxForm inoutboxForm      = (InOutBoxForm) form;
       InOutBoxUI inoutBoxUI          = new InOutBoxUI();
       ActionErrors errors      = new ActionErrors();
       
       try {
    	   // Only the document type list is cleared here. sentToPartnerList is replaced only on
    	   // the non-populate path, so a populate request keeps the partner list from an earlier
    	   // request.
    	   session.removeAttribute("sentDocumentTypeList");
    	   // initialize the destination types list in the session
    	   ActionLists.getDestinationTypeList(clientInfo, session);
    	   
    	   Integer partnerId;
    	   DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
    	   if (delegatedClientInfo != null){
    		   PartnerInfo partnerInfo = delegatedClientInfo.getPartnerInfo();
    		   partnerId  = partnerInfo.getPartnerId();
    	   } else {
    		   partnerId  = clientInfo.getPartnerId();
    	   	} 
    	   // The form's setter takes text, so the Integer is turned into a string; a null partner
    	   // ID would become "null".
    	   inoutboxForm.setSentByPartnerId(""+partnerId);
    	   
    	   String populateDocumentType = request.getParameter("populateDocumentType");
    	   if (populateDocumentType !=null && populateDocumentType.equals("true")){
    		   String sentToPartnerId= inoutboxForm.getSentToPartnerId();
    		   // Integer.parseInt throws NumberFormatException for a missing or non-numeric
    		   // sentToPartnerId. The catch below only logs it, so the page is shown without a
    		   // document type list.
    		   List sentDocumentTypeList = inoutBoxUI.getChannelRelatedDocumentType(clientInfo, partnerId, Integer.parseInt(sentToPartnerId));
    		   session.setAttribute("sentDocumentTypeList", sentDocumentTypeList);
    		   if (sentDocumentTypeList.size()==0){
    			   errors.add("sentDocumentTypeListError", new ActionError("sendfile.error.nodocumenttype"));
    		   } 
    	   } else {
    		   List sentToPartnerList = inoutBoxUI.getChannelRelatedPartners(clientInfo, partnerId); 
    		   session.setAttribute("sentToPartnerList", sentToPartnerList);
    		   // The first partner in the returned list becomes the default selection, so the
    		   // document types loaded next match the partner the form now holds.
    		   if (sentToPartnerList.size() > 0){
    			   
    			   PartnerInfo partnerInfo= (PartnerInfo) sentToPartnerList.get(0);
    			   inoutboxForm.setSentToPartnerId(""+partnerInfo.getPartnerId());
    			   
    			   List sentDocumentTypeList = inoutBoxUI.getChannelRelatedDocumentType(clientInfo, partnerId, partnerInfo.getPartnerId());
    			   session.setAttribute("sentDocumentTypeList", sentDocumentTypeList);
    			   if (sentDocumentTypeList.size()==0){
        			   errors.add("sentDocumentTypeListError", new ActionError("sendfile.error.nodocumenttype"));
    			   }
    		   } else {
    			   // With no reachable partners no document types are loaded, so the list removed
    			   // above stays absent.
    			   errors.add("sentToPartnerListError", new ActionError("sendfile.error.nopartner")); 
    		   }   
    	   } 

       } catch(Exception e) {
          // The exception is logged and not rethrown, so errors added before the failure are still
          // saved and the page still forwards.
          logger.log(this.getClass(), 4, e);
       }
       saveErrors(request, errors);
       
       return mapping.findForward("sendfile");
    }

}
