/*
 * Drives the gateway queue search page through the form's mode value, taking one branch per
 * request and forwarding to the search module. The reset, showPartners and drillDown modes each
 * clear or fill session and form state and return early. Every other mode first puts the sort,
 * direction and partner lists into the session. The empty, showHide and dropDownListUpdate modes
 * then stop after building drop-down data. Search mode instead resolves the chosen partner and
 * gateway, queries the queued documents page by page, and stores the results, paging info, partner
 * name and gateway in the session; the stored gwInfo is what the gateway edit action reads.
 */
package com.ibm.bcg.consoleUI.action.queue;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayQueueUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.GatewayQueueDocumentSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.GQPagingInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class GatewayQueueSearchAction extends VCBaseAction implements ActionConstants {
    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. " + "(C) Copyright Example Corp. 2001,2007 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Example Corp.";

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

		HttpSession session = request.getSession();
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 4, "---| GatewayQueueSearchAction |---");
        logger.log(this.getClass(), 4, "vcPerform() begin.....");

        ActionErrors errors = new ActionErrors();
        GatewayQueueDocumentSearchForm gwQDocSearchForm =
            (GatewayQueueDocumentSearchForm) form;
        // search 
        List results = null;
        // This starts as an empty list so the variable is never null before search mode replaces
        // it with the query result.
        ResultsList queuedGwDocList = new ResultsList();
        
        GQPagingInfo pagingInfo = null;
        GatewayQueueUI gatewayQueueUI = new GatewayQueueUI();
        GatewayUI gatewayUI = new GatewayUI();
        PartnersUI partnersUI = new PartnersUI();
        
        try{
            
        //	Reset
            if (gwQDocSearchForm.getMode().equals("reset")){
            	
            	gwQDocSearchForm.reset();
                // Both attributes are nulled so no earlier search result or paging remains in the
                // session.
                session.setAttribute("ResultsGwDocQueueList", null);
                session.setAttribute("pagingInfo", null);
                return (mapping.findForward("gw-queue-search-module"));

            }// End of Reset.
                

            //	Show Partners pop up
            else if (gwQDocSearchForm.getMode().equals("showPartners")){

            	gwQDocSearchForm.setParticipantList(null);

            	  // With a null name field nothing is searched, and the participant list stays
            	  // null from the line above.
            	  if (gwQDocSearchForm.getParticipantNameTextField() != null){
            		  
                      //	search all potential Partners/Participants
                      if (gwQDocSearchForm.getParticipantNameTextField().equals(""))
                    	  gwQDocSearchForm.setParticipantNameTextField("*");
                      	
                      	PagingInfo pagingInfo2 = null;
                      	ResultsList partnersUIList = null;
                      	
                        // The form builds the request paging, and the paging returned with the
                        // partner results replaces it, so the page count checked below is the one
                        // the query reports.
                        pagingInfo2 = gwQDocSearchForm.buildPagingObject();
                        partnersUIList = partnersUI.getPartners(clientInfo, pagingInfo2);
                        pagingInfo2 = partnersUIList.getPagingInfo();
                    	// More than one page means the popup cannot show every match: three pages
                    	// of partners sets the too-long flag, while one page clears it.
                    	if (pagingInfo2.getTotalPagesNbr() > 1)
                    		gwQDocSearchForm.setParticipantListTooLong(true);
                    	else
                    		gwQDocSearchForm.setParticipantListTooLong(false);
                      
                        Vector temp2 = new Vector();	// collection to hold the PartnerInfo objects
                        // Copies the PartnerInfo objects of the returned page into the Vector that
                        // becomes the participant list.
                        for(int i = 0; i < partnersUIList.getResults().size(); i++){
                        	PartnerInfo pInfo = (PartnerInfo) partnersUIList.getResults().get(i);
                        	temp2.add(pInfo);
                        }
                      
                	// An empty result adds the no-partners error, which is saved just before the
                	// forward below; the empty Vector is still set on the form.
                	if (temp2.size() == 0)
                		errors.add("noPartnersFoundError", new ActionError("ediConnectionWizard.error.noPartnersFound"));

                      gwQDocSearchForm.setParticipantList(temp2);
                      
                      session.setAttribute("gatewaysByPartnerList", null);

                      gwQDocSearchForm.reset();
                      session.setAttribute("ResultsGwDocQueueList", null);

                      
                  }

                  if (errors.size() > 0)
                    saveErrors(request, errors);

                  return (mapping.findForward("gw-queue-search-module"));

            	
            } // End of Show Partners pop up. 
            
            // Load the gateways of the selected partner
            else if (gwQDocSearchForm.getMode().equals("drillDown")){

            	session.setAttribute("ResultsGwDocQueueList", null);
            	session.setAttribute("pagingInfo", null);

        		// The partner id must be numeric here: an empty or null value throws
        		// NumberFormatException, which the catch block reports.
        		ActionLists.getGatewaysByPartnerList(clientInfo, session, new Integer(gwQDocSearchForm.getPartnerId()));
        		return (mapping.findForward("gw-queue-search-module"));

            } // End of drill down for selected partner
            
            
            // The shared drop-down lists are reloaded into the session on every request that
            // reaches this point.
            ActionLists.getSortGatewayDocsQueueSummary(clientInfo, session);
            ActionLists.getSortDirList(clientInfo, session);
            ActionLists.getPartnerList(clientInfo, session);
            
            //	get a List of Gateways associated to the current Partner  
            if (!gwQDocSearchForm.getMode().equals("search")){
	        	//always refresh the list
	        	if (gwQDocSearchForm.getPartnerId() != null && gwQDocSearchForm.getPartnerId().length() > 0)
	        		ActionLists.getGatewaysByPartnerList(clientInfo, session, new Integer(gwQDocSearchForm.getPartnerId()));
	        	else
	        		ActionLists.getGatewaysByPartnerList(clientInfo, session, null);
            }
            
            // Mode is for building the drop down list
            if (gwQDocSearchForm.getMode().equals("") || gwQDocSearchForm.getMode().equals("showHide") || gwQDocSearchForm.getMode().equals("dropDownListUpdate")){
            				
                if (gwQDocSearchForm.getMode().equals("") || gwQDocSearchForm.getMode().equals("dropDownListUpdate")){
                    if (gwQDocSearchForm.getMode().equals("")){
                        gwQDocSearchForm.reset();
                    } // End of if Mode is "" 
                    
                    session.setAttribute("ResultsGwDocQueueList", null);
                    session.setAttribute("pagingInfo", null);
                }
                return (mapping.findForward("gw-queue-search-module"));
            } 
            
            
            // Look up the selected partner and gateway
            GatewayInfo gwInfo = null; 
            PartnerInfo pInfo = null; 
            
            // The partner and gateway are looked up only when their ids are non-empty; a
            // non-numeric id throws NumberFormatException, which the catch block reports.
            if (gwQDocSearchForm.getPartnerId() != null && gwQDocSearchForm.getPartnerId().length() > 0)
            	pInfo = partnersUI.getPartner(clientInfo, new Integer(gwQDocSearchForm.getPartnerId()));
            if (gwQDocSearchForm.getGatewayId() != null && gwQDocSearchForm.getGatewayId().length() > 0)
            	gwInfo = gatewayUI.getGateway(clientInfo, new Integer(gwQDocSearchForm.getGatewayId()));
            if (gwQDocSearchForm.getMode().equals("search")){

            	// The srch fields echo the criteria. A missing partner, gateway, vuid or document
            	// id becomes an empty string, and the vuid and document id are trimmed.
            	gwQDocSearchForm.setSrchPartnerName(pInfo == null? "" : pInfo.getPartnerName());
            	gwQDocSearchForm.setSrchGatewayName(gwInfo == null? "" : gwInfo.getGatewayName());
            	gwQDocSearchForm.setSrchVuid(gwQDocSearchForm.getVuid() == null? "" : gwQDocSearchForm.getVuid().trim());
            	gwQDocSearchForm.setSrchDocumentId(gwQDocSearchForm.getDocumentId() == null? "" : gwQDocSearchForm.getDocumentId().trim());

            	// The form builds the request paging. The query returns its own paging info, which
            	// replaces the request one and is what gets stored in the session.
            	pagingInfo = gwQDocSearchForm.buildPagingInfo();
                queuedGwDocList = gatewayQueueUI.getGatewayDocuments(clientInfo, pagingInfo);

                logger.log(this.getClass(), 4, "\n\n\n### paging before... " +pagingInfo.toString() +"\n\n\n");
                // The returned paging info is cast to GQPagingInfo; any other type throws
                // ClassCastException, which is caught below.
                pagingInfo = (GQPagingInfo) (Object) queuedGwDocList.getPagingInfo();
                logger.log(this.getClass(), 4, "\n\n\n### paging after... " +pagingInfo.toString() +"\n\n\n");
                results = queuedGwDocList.results;
                
                session.setAttribute("pagingInfo", pagingInfo);
                session.setAttribute("ResultsGwDocQueueList", results);
                session.setAttribute("pName", pInfo == null? "" : pInfo.getPartnerName());
                // gwInfo is null when no gateway id was given, and GatewayQueueGatewayEditAction
                // treats a null gwInfo as an error.
                session.setAttribute("gwInfo", gwInfo);
            }else{
                session.setAttribute("ResultsGwDocQueueList", null);
                session.setAttribute("pagingInfo", null);
            }

            // This leaves the form in the empty mode, which this action handles as a reset of the
            // form and the stored results if it comes back unchanged.
            gwQDocSearchForm.setMode("");

        } catch(Exception e){
            // Any exception from the lookups or the query becomes one queue search error, and
            // session attributes already set in this request keep their values.
            e.printStackTrace();
            errors.add("gatewayQueueErrorQueueSearch", new ActionError("gw-queue.error.queuesearch", e.getMessage()));
            saveErrors(request, errors);
        }
        
        return (mapping.findForward("gw-queue-search-module"));
	}
}
