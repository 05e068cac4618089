/*
 * Loads one error flow by the id on the ErrorFlowForm and fills the form for the edit page. The
 * form is reset and filled from the stored ErrorFlowInfo by DataMapper. It is then given display
 * values that the copy does not build: the event code text with its localized name, and the
 * partner's type id looked up through PartnersUI. The mode request parameter decides whether the
 * lists for editing are loaded, and a missing parameter means readonly. A missing id or any
 * exception sends the user back to the list without a message.
 */
package com.ibm.bcg.consoleUI.action.errorflow;

import com.ibm.bcg.consoleEJB.errorflow.ErrorFlowInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ErrorFlowUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.ErrorFlowForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * The ErrorFlowEditAction is responsible for retrieving the ErrorFlow
 * details for the supplied id
 * 
 */
public final class ErrorFlowEditAction extends VCBaseAction {
    public static final String copyright = "Licensed Materials - Property of Exemplar , 5724-L68, 5724-L69. "
            + "(C) Copyright Exemplar Ltd. 2008- All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule Contract with Exemplar Ltd.";

    /**
     * Action implementation
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {

        HttpSession session = request.getSession();
        ErrorFlowUI errorUI = new ErrorFlowUI();
        ErrorFlowForm errorFlowForm = (ErrorFlowForm) form;
        ErrorFlowInfo errorInfo = new ErrorFlowInfo();
        try {
            if ((errorFlowForm.getErrorFlowId() == null)
                    || (errorFlowForm.getErrorFlowId()).equals("")) {
                return mapping.findForward("error-flows-list");
            }
            logger.log(this.getClass(), 4, "errorFlowId = "
                    + errorFlowForm.getErrorFlowId());
            errorInfo = errorUI.findErrorFlow(clientInfo, errorFlowForm
                    .getErrorFlowId());

            PartnersUI partnersUI = new PartnersUI();
            errorFlowForm.reset();
            DataMapper.object2Object(errorInfo, errorFlowForm);
            
            MessageResources messageResources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");            
            // Combines the event code with the message for the event name key in the client's
            // locale; for example, a code detail of 100 and a message of Failed give 100-Failed.
            // It is set after the copy, so this text is what the form holds.
            String temp = errorInfo.getEventCodeDetail() + "-" + messageResources.getMessage(clientInfo.getLocale(), errorInfo.getEventNameKey(), null);
            errorFlowForm.setEventCodeDetail(temp);
            
            errorFlowForm.setPartnerName(errorInfo.getInitPartnerName());
            // The partner is looked up by its id to obtain its partner type, which the form keeps
            // as a string; ErrorFlowSaveAction later compares it with the type of the partner
            // found by name.
            PartnerInfo partnerInfo = partnersUI.getPartner(clientInfo,errorInfo.getInitPartnerId());
            errorFlowForm.setPartnerTypeId(partnerInfo.getPartnerTypeInfo().getPartnerTypeId().toString());
            
            if (request.getParameter("mode") != null) {
                errorFlowForm.setMode(request.getParameter("mode"));
            } else {
                errorFlowForm.setMode("readonly");
            }
           
            // Any mode other than readonly, including an empty one, loads the same contact type,
            // event code and web service lists as ErrorFlowCreateAction.
            if (!errorFlowForm.getMode().equals("readonly")) {
                ActionLists.getContactTypeList(clientInfo, session);
                ActionLists.getEventCodeFromSeverityErrorAndCritical(clientInfo, session); 
                errorFlowForm.setWsNameIdList(errorUI.findWebSericeOptions(clientInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return (mapping.findForward("error-flows-list"));
        }
        return mapping.findForward("error-flows-edit");
    }

}
