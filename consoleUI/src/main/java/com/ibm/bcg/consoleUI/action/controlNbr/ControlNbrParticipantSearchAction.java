/*
 * Runs a partner search for one of two lists on the control number page: "1" fills the
 * from-partner list and "2" fills the to-partner list. The form's search name becomes a paging
 * request for partnersUI, and the returned paging info sets the list's too-long flag. If that
 * side's EDI checkbox is on, partners are kept only when an enabled capability's routing object
 * has an attribute key starting with "bcg.ro.edi.". The resulting list is stored on the matching
 * side of the form. The request is then forwarded to whatever forward name the form holds, even
 * after a failure.
 */
package com.ibm.bcg.consoleUI.action.controlNbr;

import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.ControlNbrForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ControlNbrParticipantSearchAction extends VCBaseAction{
    public static final String copyright =
            "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
            "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or " +
            "disclosure restricted by GSA ADP Schedule Contract with " +
            "IBM Corp.";

    public ControlNbrParticipantSearchAction() {}

    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
    throws IOException, ServletException {

         try{
             PartnersUI partnersUI = new PartnersUI();
             // The form is cast once here and reused; the forward at the end casts the original
             // form argument again.
             ControlNbrForm controlNbrForm = (ControlNbrForm) form;
             //Checkbox helper methods
             controlNbrForm.setFromEdiCheckBox(controlNbrForm.isFromEdiCheckBoxHelper());
             controlNbrForm.setToEdiCheckBox(controlNbrForm.isToEdiCheckBoxHelper());
             PagingInfo pagingInfo = null;
             ResultsList resultsList = null;
             // Only one of the two branches below runs, and each one sets resultsList, so the
             // current search list number must be "1" or "2" for the later steps.
             if(controlNbrForm.getCurrentSearchListNumber().equals("1")){
               pagingInfo = controlNbrForm.buildPagingObject(controlNbrForm.getFromPartnerSearchName());
               resultsList = partnersUI.getPartners(clientInfo, pagingInfo);
               // The paging info returned with the results replaces the one that was sent, so the
               // page count below describes the actual search result.
               pagingInfo = resultsList.getPagingInfo();
               // A total of more than one page means the returned page does not hold every match,
               // so the list is flagged as too long; for example, 3 pages gives "true" and 1 page
               // gives "false".
               if(pagingInfo.getTotalPagesNbr() > 1)
                 controlNbrForm.setFromPartnerListTooLong("true");
               else
                 controlNbrForm.setFromPartnerListTooLong("false");
             }
             if(controlNbrForm.getCurrentSearchListNumber().equals("2")){
               pagingInfo = controlNbrForm.buildPagingObject(controlNbrForm.getToPartnerSearchName());
               resultsList = partnersUI.getPartners(clientInfo, pagingInfo);
               pagingInfo = resultsList.getPagingInfo();
               if(pagingInfo.getTotalPagesNbr() > 1)
                 controlNbrForm.setToPartnerListTooLong("true");
               else
                 controlNbrForm.setToPartnerListTooLong("false");
             }
             // Only the current page of partners is taken, so both the EDI filter and the stored
             // list cover that page alone.
             List partnerList = resultsList.getResults();
             List filteredPartnerList = new Vector();
             //If the user chose only partners with an edi capability then we filter the
             //partner list here to do that.
             if((controlNbrForm.getCurrentSearchListNumber().equals("1")&&controlNbrForm.isFromEdiCheckBox())||
                (controlNbrForm.getCurrentSearchListNumber().equals("2")&&controlNbrForm.isToEdiCheckBox())){
               CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
               RoutingObjectMgmtUI routingObjectMgmtUI = new RoutingObjectMgmtUI();
                // Each partner costs one capability lookup, plus one routing attribute lookup for
                // each of its enabled capabilities, until an EDI attribute is found.
                for(int pcount = 0; pcount < partnerList.size(); pcount++){
                  PartnerInfo partnerInfo = (PartnerInfo)partnerList.get(pcount);
                  List capabilityList = capabilityUI.findCapabilities(clientInfo,
                                                                      partnerInfo.getPartnerId());
                  for(int ccount = 0; ccount < capabilityList.size(); ccount++){
                    CapabilityInfo capabilityInfo = (CapabilityInfo)capabilityList.get(ccount);
                    // Disabled capabilities are skipped, so an EDI routing object on a disabled
                    // capability does not keep the partner.
                    if(capabilityInfo.getEnabledFlg()){
                      Integer roId = capabilityInfo.getRoutingObjRefId();
                      List roAttrList = routingObjectMgmtUI.findRoutingRefAttributeDefs(
                                                                  clientInfo, roId);
                      for(int rcount = 0; rcount < roAttrList.size(); rcount++){
                        ROAttrInfo roAttrInfo = (ROAttrInfo)roAttrList.get(rcount);
                        if(roAttrInfo.getROAttrDetailInfo().getAttributeKey().startsWith("bcg.ro.edi.")){
                          filteredPartnerList.add(partnerInfo);
                          // The break only leaves the attribute loop, and setting ccount to the
                          // list size also ends the capability loop, so each partner is added at
                          // most once.
                          ccount = capabilityList.size();
                          break;
                        }
                      }
                    }
                  }
                }
             }
             else   //The user did not choose to search for edi-only partners so we will not filter what they gave us
              filteredPartnerList = partnerList;
             // The list goes to the same side that was searched, so the other side's list on the
             // form stays as it was.
             if(controlNbrForm.getCurrentSearchListNumber().equals("1"))
               controlNbrForm.setFromPartnerList(filteredPartnerList);
             if(controlNbrForm.getCurrentSearchListNumber().equals("2"))
               controlNbrForm.setToPartnerList(filteredPartnerList);
         }catch(Exception e){
           // Any failure is only printed; the form keeps whatever was set before the error, and
           // the forward below still runs.
           e.printStackTrace();
         }
         // The forward name comes from the form rather than a fixed mapping, so the caller decides
         // which page shows the results.
         return( mapping.findForward(
                 ( (ControlNbrForm) form).getActionForward()
                 ));
    }

}
