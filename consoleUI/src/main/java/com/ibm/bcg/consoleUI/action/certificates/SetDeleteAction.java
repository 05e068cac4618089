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
 * Deletes a certificate set. For non-operators, confirmation is requested first while the set is
 * still referenced.
 */
public class SetDeleteAction extends VCBaseAction {
    
    static public final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68,5724-L69. (C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * This is the main action called from the Struts framework.
     * 
     * @param mapping
     *            the ActionMapping used to select this instance.
     * @param request
     *            the HttpServletRequest we are processing.
     * @param response
     *            the HttpServletResponse we are creating.
     * @return the mapping forward for the web component
     * @throws IOException
     *             thrown if writing to the response fails.
     * @throws ServletException
     *             thrown if a general servlet error occurs.
     */
    
    public ActionForward vcPerform(ActionMapping mapping,
			                       ActionForm aform, 
								   HttpServletRequest request,
								   HttpServletResponse response,
								   ClientInfo clientInfo) throws IOException, ServletException {
    	CertificateUI certificateUI = new CertificateUI();
    	CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
    	HttpSession session = request.getSession();
        try {
        	
        	// setId must parse as a decimal integer. If it does not, the exception is logged and
        	// nothing is deleted.
        	Integer setId = Integer.valueOf(request.getParameter("setId"));
        	Integer partnerId;
        	
        	DelegatedClientInfo dci = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
        	// Without delegation the caller acts as hub operator, using its own partner id.
        	if (dci != null) {
        		PartnerInfo partnerinfo = dci.getPartnerInfo();
        		partnerId = partnerinfo.getPartnerId();
        		certificateWizardForm.setPartnerTypeNLS_KEY(partnerinfo.getPartnerType_NLSKey());
        	} else {
        		partnerId = clientInfo.getPartnerId();
        		certificateWizardForm.setPartnerTypeNLS_KEY("HubOperator");  

        	}
        	
        	if ( !certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOperator")){

        		if ( certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner") ){
        			// The search flag is set on the form before the paging info is built from it:
        			// "1" for hub partners, "0" for other types.
        			certificateWizardForm.setSearchFlg("1");
        		} else {
        			certificateWizardForm.setSearchFlg("0");// operator
        		}

        		List whereUsedLists;
        		ResultsList resultsList;
        		PagingInfo pagingInfo = certificateWizardForm.buildPagingInfo();
        		List setWhereUsedConfig = null;
        		List setWhereUsedConnections = null;
        		
        		//Destination Configuration
        		whereUsedLists = certificateUI.getWhereusedSetMgmt(clientInfo, pagingInfo);
        		// Only the first results list returned by the where-used query is used for
        		// destination configurations.
        		resultsList = (ResultsList) whereUsedLists.get(0);
        		setWhereUsedConfig = resultsList.results;
        		
        		//paging initialization for Connections
        		pagingInfo = certificateWizardForm.buildConnectionPagingInfo();
        		//To get Connections
        		resultsList = certificateUI.getWhereusedSetConnection(clientInfo, pagingInfo);
        		setWhereUsedConnections= resultsList.results;
        		
        		pagingInfo = certificateWizardForm.updateConnectionPagingInfo(pagingInfo);
        		// Because && binds tighter than ||, canDelete=Yes alone is enough to delete.
        		// Otherwise the set must be unused by both destination configurations and
        		// connections.
        		if ((setWhereUsedConfig.size() == 0) && (setWhereUsedConnections.size() == 0)|| "Yes".equalsIgnoreCase(request.getParameter("canDelete"))){
        			certificateUI.removeSetWithLnks(clientInfo, setId, partnerId, "1");
        		} else {
        			// Set is still in use: ask for confirmation before deleting
        			request.setAttribute("canDelete", "Yes");
        			// The set id is sent back with the prompt, so the confirming request can name
        			// the same set.
        			request.setAttribute("setId",setId);
        		}
        		
        	} else{
        		// operator	        			
    			certificateUI.removeSetWithLnks(clientInfo, setId, partnerId,"0");
  			}
        } catch (Exception e) {
            logger.log(this.getClass(), 4, e);
            throw new ServletException(e);
        }

        // Forwards to success whether the set was deleted or is awaiting confirmation; a failed
        // delete is thrown as a ServletException instead.
        return mapping.findForward("success");
    }

}
