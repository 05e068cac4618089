package com.ibm.bcg.consoleUI.action.controlNbr;

import com.ibm.bcg.consoleEJB.controlNumber.ParticipantPairControlInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ControlNumberUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.ControlNbrForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Runs a paged participant pair search for the selected from and to partners. It adds partner
 * names to each result and keeps the page data in the session.
 */
public final class ControlNbrParticipantPairSearchResultsAction extends VCBaseAction {
  public static final String copyright = "Licensed Material - Property of Example Vendor, 5724-E75, 5724-E87. (C) Copyright Example Vendor 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    

    /**
     * This is the main action called from the struts framework.
     *
     * @param mapping - The ActionMapping used to select this instance.
     * @param form    - The ActionForm for this request.
     * @param request - The HTTP Request we are processing.
     * @param response- The HTTP Response we are processing.
     * @return destination - The ActionForward instance describing where and how control should be forwarded.
     * @throws IOException,ServletException - if an input/output error occurs.
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException
    {
        try{
            HttpSession session = request.getSession();
            
            PartnersUI partnersUI = new PartnersUI();

		    ControlNbrForm controlNbrForm = (ControlNbrForm)form;
            // A null selection throws on the equals check below. The catch then skips the search
            // entirely.
            String fromP = controlNbrForm.getFromPartnerSelection();
            String toP = controlNbrForm.getToPartnerSelection();

            // "-1" means no partner selected
            if (fromP.equals("-1")) {
                fromP = "";
            }

            // "-1" is turned into an empty string on each side independently. Choosing only a from
            // partner gives ("42", "").
            if (toP.equals("-1")) {
                toP = "";
            }

            // put together the paging object using the selected partners
            PagingInfo pagingInfo = controlNbrForm.buildParticipantPairResultsPagingObject(fromP, toP);
            // The paging info returned with the results replaces the request's own before the form
            // updates it.
            ControlNumberUI controlNumberUI = new ControlNumberUI();
            ResultsList resultsList = controlNumberUI.selectParticipantPairControlInfoList(clientInfo, pagingInfo);

            // retrieve the paging info & result list
            pagingInfo = resultsList.getPagingInfo();
            List participantPairInfoList = resultsList.getResults();

            // update the paging info and keep it in the session
            pagingInfo = controlNbrForm.updatePagingInfo(pagingInfo);
            // pagingInfo is stored before names are looked up. A failure in the loop leaves the
            // new paging info next to the list from an earlier search.
            session.setAttribute("pagingInfo", pagingInfo);

            // for each ppci, retrieve the participant names using the participant ids
            for (int i = 0; i < participantPairInfoList.size(); i++) {

               // Every list element must be a ParticipantPairControlInfo, or the cast throws and
               // the list is not stored.
               ParticipantPairControlInfo ppci = (ParticipantPairControlInfo) participantPairInfoList.get(i);

               // Null entries stay in the list without names.
               if (ppci != null) {
                  Integer toId = ppci.getToParticipantId();
                  Integer fromId = ppci.getFromParticipantId();
                  // Two partner lookups per row, so a page of 20 pairs makes 40 calls. getPartner
                  // must not return null for either id.
                  String toName = partnersUI.getPartner(clientInfo, toId).getPartnerName();
                  String fromName = partnersUI.getPartner(clientInfo, fromId).getPartnerName();
                  ppci.setToParticipantName(toName);
                  ppci.setFromParticipantName(fromName);                     
               }
            }

            // keep the list in the session
            session.setAttribute("participantPairInfoList", participantPairInfoList);

        }catch(Exception e){
            // Any failure is only printed, and the results page still opens with whatever the
            // session already held.
            e.printStackTrace();
        }
		
        return (mapping.findForward("control-nbr-participantPair-search-results"));
    }

}
