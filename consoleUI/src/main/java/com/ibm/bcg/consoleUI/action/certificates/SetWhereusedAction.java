/*
 * Finds where a certificate set is in use, by connections or by certificate management
 * configuration, and leaves the result lists and paging state in the HTTP session for the
 * where-used page. The first request comes from the set list with setId and setName parameters.
 * Later requests carry optionChanged and reuse the set id already on the form, so the form must
 * persist between them. Connection lookups run here and configuration lookups go to
 * SetEditSaveAction; both write session attributes that this action reads back. Errors fall back
 * to the set list.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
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
 * The class fetches the where used information for the input set
 */
public class SetWhereusedAction extends VCBaseAction {

	/** defines the copyright for this module */
	public static final String copyright = "Licensed Materials - Property of IBM" + 
	" , 5724-L68,5724-L69. (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government " + 
	"Users Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with IBM Corp.";	
	/**
	 * get the where used information for the input set
	 */
	public ActionForward vcPerform(ActionMapping mapping, ActionForm aform, 
			HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
	throws IOException, ServletException{		
		HttpSession session = request.getSession();
		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
		CertificateUI certificateUI = new CertificateUI();
		SetEditSaveAction setEditSaveAction = new SetEditSaveAction();
		String forward = "certificate-set-whereused";		
		List connectionList = null;
		List managementList = null; 

		try {
			// Drops results from any earlier where-used request so that only lists produced by
			// this request reach the page.
			session.removeAttribute("whereUsedConnection");
			session.removeAttribute("whereUsedSetMgmt");
			session.removeAttribute("pagingInfo");

			String optionChanged = request.getParameter("optionChanged");
			Integer setId = null;

			// Option switch: the form is not reset here, so the set id and name kept from the
			// initial request are reused.
			if(optionChanged != null){ // user has requested either the connection info or the config info				
				String whereUsedOption = request.getParameter("whereUsedOption");
				certificateWizardForm.setWhereUsedOption(whereUsedOption);
				setId = certificateWizardForm.getSetId();		    				
			} else{  // request from the set management screen : This is the initial request
				// Initial entry: a missing or non-numeric setId parameter throws, and the catch
				// sends the user back to the set list.
				certificateWizardForm.reset();
				setId = new Integer(request.getParameter("setId"));				
				certificateWizardForm.setSetName(request.getParameter("setName"));
			}

			if(setId != null){				
				certificateWizardForm.setSetId(setId);
				DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
				if(delegatedClientInfo != null){
					PartnerInfo partnerinfo = delegatedClientInfo.getPartnerInfo();
					certificateWizardForm.setPartnerTypeNLS_KEY(partnerinfo.getPartnerType_NLSKey());
					certificateWizardForm.setPartnerId(partnerinfo.getPartnerId());
				}else{
					certificateWizardForm.setPartnerTypeNLS_KEY("HubOperator");
				}
				// An explicit option runs only the matching lookup. Any other option value runs
				// neither lookup.
				if(certificateWizardForm.getWhereUsedOption() != null){
					if(certificateWizardForm.getWhereUsedOption().equals("Connection")){												
						generateWhereusedConnectionInfo(clientInfo, session, certificateWizardForm, certificateUI);
					}
					if(certificateWizardForm.getWhereUsedOption().equals("CertificateManagement")){
						setEditSaveAction.generateWhereusedConfigInfo(clientInfo, session, certificateWizardForm, certificateUI);
					}					
				}else{
					// With no option chosen, connections are checked first and the option is
					// picked from what is found. For example, 0 connections and 3 configuration
					// entries give CertificateManagement, and 0 and 0 give Both. Two connections
					// give Connection without querying configuration.
					generateWhereusedConnectionInfo(clientInfo, session, certificateWizardForm, certificateUI);
					connectionList = (List) session.getAttribute("whereUsedConnection");				
					if(connectionList.size() <= 0){ // currently not being used by any connection
						setEditSaveAction.generateWhereusedConfigInfo(clientInfo, session, certificateWizardForm, certificateUI);
						managementList = (List) session.getAttribute("whereUsedSetMgmt");
						if(managementList.size() <= 0){ // currently not being used by any connection or certificate management
							certificateWizardForm.setWhereUsedOption("Both");							
						}else{
							certificateWizardForm.setWhereUsedOption("CertificateManagement");												
						}
					}else{
						certificateWizardForm.setWhereUsedOption("Connection");
					}
				}								
			}else{
				forward = "certificate-set";
			}
		}catch (Exception e) {	
			logger.log(this.getClass(), 4, e);
			forward = "certificate-set";
		}
		return mapping.findForward(forward);	
	}


	/**
	 * Runs one paged query for the set's connection usage. The form builds the paging request, and
	 * the returned ResultsList carries both the rows and the paging state. The form then adjusts
	 * that state before both go into the session for the page and for vcPerform to read back.
	 */
	private void generateWhereusedConnectionInfo(ClientInfo clientInfo, HttpSession session, CertificateWizardForm certificateWizardForm, CertificateUI certificateUI)
	throws Exception {
		PagingInfo pagingInfo = 	certificateWizardForm.buildConnectionPagingInfo();
		ResultsList list = certificateUI.getWhereusedSetConnection(clientInfo, pagingInfo);		
		pagingInfo = list.pagingInfo;
		List setWhereUsedConnections = list.results;			

		pagingInfo = certificateWizardForm.updateConnectionPagingInfo(pagingInfo);
		session.setAttribute("whereUsedConnection", setWhereUsedConnections);
		session.setAttribute("pagingInfo", pagingInfo);
	}

}
