package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtSearchForm;
import com.ibm.bcg.consoleUI.forms.FormConstants;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action handles search requests for channels.
 */
public final class ChannelResultsAction extends VCBaseAction
    implements PartnerConstants, FormConstants {

    public final String copyright = 
                "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
                  "(C) Copyright IBM Corp. 2001,2005 - All Rights Reserved. " +
       "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
       "GSA ADP Schedule Contract with IBM Corp.";

    Logger logger = LoggerFactory.getLoggerInstance();

   /**
    * Process the specified HTTP request, and create the corresponding HTTP response 
    * (or forward to another web component that will create it). Return an ActionForward 
    * instance describing where and how control should be forwarded, or null if the response 
    * has already been completed.
    * @param mapping The ActionMapping used to select this instance
    * @param form The ActionForm bean for this request (if any)
    * @param request The HTTP request we are processing
    * @param response The HTTP response we are creating
    * @param clientInfo Information relating to the client that is making the request.
    * The clientInfo is populated in the VCBaseAction.perform().
    */

    public ActionForward vcPerform(      
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo) {

        // Errors are collected here but saved only when the search returns no rows.
        ActionErrors errors = new ActionErrors();   
        // This local logger hides the logger field for the rest of the method.
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 4, "vcPerform() begin....");

        try
        {
            HttpSession session = request.getSession();
            ChannelMgmtSearchForm mgmtForm = (ChannelMgmtSearchForm) form;
            ChannelMgmtUI channelUI = new ChannelMgmtUI();
            PartnersUI partnersUI = new PartnersUI();
            new PartnerActionUtility();
      
            // clean up session variables
            //No need for a msg here, just clean up the list 
            //from any previous searches.
            session.removeAttribute("validChannelList");
            // Results and paging from an earlier search are removed first, so a failed or empty
            // search never shows stale rows.
            session.removeAttribute("channelResultsList");
            session.removeAttribute("pagingInfo");
            
            // The routing attribute form is reset only when one is already held in the session.
            if (session.getAttribute("RoutingObjectAttributeForm") != null) {
                RoutingObjectAttributeForm roaForm = (RoutingObjectAttributeForm) session
                        .getAttribute("RoutingObjectAttributeForm");
                roaForm.reset();
            }

            /* The following code will check to see if businessIDs
             * were specified or not. If it was used, we will derive 
             * the partner IDs and use those instead of the business IDs 
             */
            // Check if the initiating partner was searched with by businessID
            if (mgmtForm.getSearchBy().equals("businessID")) {
                ResultsList results;
                List partners;
                PagingInfo pagingInfo;
                PartnerInfo partner;
                // An empty business ID skips the lookup, so the initiating partner keeps whatever
                // the form already holds.
                if (!mgmtForm.getFromBusinessID().equals("")) {
                    // The lookup asks for every partner with this business ID type and value,
                    // sorted by upper-cased partner name.
                    pagingInfo = 
                        buildPagingObject(mgmtForm.getFromBusinessIdType(),
                                mgmtForm.getFromBusinessID());
                    results = partnersUI.getPartners(clientInfo, pagingInfo);
                    partners = results.results;
                    // Only the first match is used. With the name sort, that is the alphabetically
                    // first partner, ignoring case.
                    if (partners.size() > 0) {
                        partner = (PartnerInfo) partners.get(0);
                        String[] partnerId = { partner.getPartnerId().toString() };
                        mgmtForm.setInitiatingPartner(partnerId);
                    } 
                    else {
                        // With no matching partner, "-1" replaces any earlier selection, so the
                        // form never keeps a stale partner ID.
                        String[] partnerId = { "-1" };
                        mgmtForm.setInitiatingPartner(partnerId);
                    }
                }
                // Check if the receiving partner was searched with by businessID
                if (!mgmtForm.getToBusinessID().equals("")) {
                    pagingInfo = 
                        buildPagingObject(mgmtForm.getToBusinessIdType(),
                                mgmtForm.getToBusinessID());    
                    results = partnersUI.getPartners(clientInfo, pagingInfo);
                    partners = results.results;
                    if (partners.size() > 0) {
                        partner = (PartnerInfo) partners.get(0);
                        String[] partnerId = { partner.getPartnerId().toString() };
                        mgmtForm.setReceivingPartner(partnerId);
                    } 
                    else {
                        String[] partnerId = { "-1" };
                        mgmtForm.setReceivingPartner(partnerId);
                    }
                }   
            }   
                                
            // build the paging info object
            PagingInfo pagingInfo = mgmtForm.buildPagingInfo();
            
            //send the search request to the session bean
            ResultsList list = channelUI.findChannels(clientInfo, pagingInfo);   
            // update paging info object with page and record count
            pagingInfo = list.pagingInfo;
            // get the list of channels.
            List results = list.results;

            // let the form manage the paging info object.
            // The user may select search criteria that does not return any results,
            // in such cases we still want to show the search criteria.  To do this we reset
            // the ShowCriteria variable to "show".
            pagingInfo = mgmtForm.updatePagingInfo(pagingInfo);
           
            // Results and paging info are stored only when rows came back; otherwise both stay
            // removed from the session.
            if( list.results.size() > 0 ) {
                session.setAttribute("channelResultsList", results);
                session.setAttribute("pagingInfo", pagingInfo);
            } 
            else {
                mgmtForm.setShowCriteria("show");
                errors.add("noRecordsFound", new ActionError("common.info.noRecordsFound"));
                saveErrors(request, errors);
            }
        } //end try block
        catch (Exception e) {
            // Any failure is only printed. The method still forwards to the search page, with the
            // session lists already cleared.
            e.printStackTrace();
        }
        return (mapping.findForward("channel-search"));
    }

       /**
        * This method builds the paging info object given the
        * business ID type and business ID that was used to
        * search for partners
        * @param businessIdType
        * @param businessID
        * @return PagingInfo
        */
       public PagingInfo buildPagingObject(String businessIdType, String businessID) {
            // The paging info must hold at least three search columns and one sort column, because
            // indexes 2 and 0 are written below. Search column 0 is not set here.
            PagingInfo pagingInfo = new PagingInfo(
                1, 3); 
            SearchColInfo info = new SearchColInfo(
                    "businessIdType", businessIdType);
            pagingInfo.searchCols[1] = info;
            info = new SearchColInfo("businessId", businessID);
            pagingInfo.searchCols[2] = info;
            SortColInfo sort = new SortColInfo("Upper(partnerName)", "ASC");
            pagingInfo.sortCols[0] = sort;
            // One page of up to 2000 partners, starting at page 0. The caller reads only the first
            // entry.
            pagingInfo.pageSizeNbr = 2000;
            pagingInfo.jumpPageNbr = 0;
            pagingInfo.pageNbr = 0;
            return pagingInfo;
       }
}    //end class ChannelResultsAction
