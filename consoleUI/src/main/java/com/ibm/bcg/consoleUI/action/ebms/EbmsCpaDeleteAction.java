/*
 * Deletes the ebMS CPA whose agreement id is on the search form through
 * EbmsDocumentUI.removeEbmsCpa, then forwards to "success" in every case.
 */
package com.ibm.bcg.consoleUI.action.ebms;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EbmsDocumentUI;
import com.ibm.bcg.consoleUI.forms.EbmsSearchForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EbmsCpaDeleteAction extends VCBaseAction {
    
    public static final String copyright = "Licensed Materials - Property of Acme "
        + ", 5724-L68,5724-L69. (C) Copyright Acme Ltd. 2007 - All Rights Reserved. US Government Users "
        + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "
        + "with Acme Ltd.";

    public EbmsCpaDeleteAction() {
    }
    
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm aform, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        try {
            EbmsDocumentUI ebmsDocumentUI = new EbmsDocumentUI();

            EbmsSearchForm form = (EbmsSearchForm) aform;

            // The id comes straight from the form; no check is made here, so an absent id is
            // passed on to removeEbmsCpa as it is.
            Integer agreementId = form.getAgreementId();

            ebmsDocumentUI.removeEbmsCpa(clientInfo, agreementId);
        } catch (Exception e) {
            // A failed delete is only printed, so the user still reaches the success forward and
            // gets no error message.
            e.printStackTrace();
        }

        return mapping.findForward("success");
    }
}
