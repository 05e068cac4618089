/*
 * Saves an error flow from the ErrorFlowForm: a non-empty error flow id means an update, an empty
 * one a create. Both paths first find the partner by the name on the form and require its partner
 * type id to equal the one on the form, then reject a name already used by another error flow. A
 * create is also rejected when findConfiguredErrorFlowForPartner returns any entries. Each
 * rejection saves an ActionError and returns to error-flows-edit, a thrown exception does the same
 * with a save error, and success goes to error-flows-list-action.
 */
package com.ibm.bcg.consoleUI.action.errorflow;

import com.ibm.bcg.consoleEJB.errorflow.ErrorFlowInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ErrorFlowUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.ErrorFlowForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The ErrorFlowSaveAction is responsible for creating or updating the
 * ErrorFlow from the supplied form
 * 
 */
public final class ErrorFlowSaveAction extends VCBaseAction {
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

        ErrorFlowUI errorUI = new ErrorFlowUI();
        // Starts as the success target and is switched to error-flows-edit by every rejection, so
        // only a path that reaches updateErrorFlow or createErrorFlow keeps it.
        String forward = "error-flows-list-action";
        ActionErrors errors = new ActionErrors();
        ErrorFlowForm errorForm = (ErrorFlowForm) form;
        ErrorFlowInfo errorInfo = new ErrorFlowInfo();
        try {
            // Only the update path uses this flag; the create path tests the looked-up id
            // directly.
            boolean duplicateErrorFlowName = false;
            if (!((errorForm.getErrorFlowId() == null) || ((errorForm.getErrorFlowId()).equals("")))) {
                PartnerInfo partnerInfo = new PartnerInfo();
                PartnersUI partnersUI = new PartnersUI();
                partnerInfo.setPartnerName(errorForm.getPartnerName());
                partnerInfo = partnersUI.findPartnerByName(clientInfo, partnerInfo);
                if(partnerInfo != null){
                	// Type ids are compared as strings, so a stored type id of 3 matches a form
                	// value of 3 but not 03 or a padded value.
                	if(partnerInfo.getPartnerTypeId().toString().equals(errorForm.getPartnerTypeId())){
                		// The partner's id is put on the form before the mapping, so the saved
                		// flow points at the partner found by name, not at any id the form carried
                		// before.
                		errorForm.setInitPartnerId(partnerInfo.getPartnerId().toString());
                		Integer duplicateErrorId = null;
                		// With a null name no lookup is made and duplicateErrorId stays null, so
                		// the name check passes.
                		if(errorForm.getErrorflowName() != null){
                			ErrorFlowInfo tempInfo = new ErrorFlowInfo();
                			tempInfo = errorUI.findErrorFlowByName(clientInfo, errorForm.getErrorflowName());
                			duplicateErrorId = tempInfo.getErrorFlowId();
                		}                		
                		if(duplicateErrorId != null){
                			// Finding its own record is not a duplicate: editing flow 7 with a
                			// name that resolves to id 7 passes, while a name resolving to id 9 is
                			// rejected.
                			if(!duplicateErrorId.toString().equals(errorForm.getErrorFlowId())){
                				duplicateErrorFlowName  = true;
                			}
                		}
                		if(duplicateErrorFlowName){
                			errors
                            .add(
                                    "duplicateErrorFlowNameError",
                                    new ActionError(
                                            "error-flow-duplicate-name-message"));
                        saveErrors(request, errors);
                        forward = "error-flows-edit";
                		}else{
                			// The form is copied into the info only after all checks pass, so
                			// nothing is sent to updateErrorFlow on a rejection.
                			DataMapper.object2Object(errorForm, errorInfo);
                			errorInfo = errorUI.updateErrorFlow(clientInfo, errorInfo);
                		}
                	}else{
                		// Both partner failures, a type mismatch and no partner with that name,
                		// report the same message and clear the partner search list on the form.
                		errors
                        .add(
                                "noPartnerNameFoundError",
                                new ActionError(
                                        "certificate-wizard.error.partner-name"));
                    saveErrors(request, errors);
                     forward = "error-flows-edit";
                     errorForm.setPartnerSearchList(null);
                	}
                }else{
                	errors
                    .add(
                            "noPartnerNameFoundError",
                            new ActionError(
                                    "certificate-wizard.error.partner-name"));
                saveErrors(request, errors);
                forward = "error-flows-edit";
                errorForm.setPartnerSearchList(null);
                }
            }else{
            	PartnerInfo partnerInfo = new PartnerInfo();
                PartnersUI partnersUI = new PartnersUI();
                partnerInfo.setPartnerName(errorForm.getPartnerName());
                partnerInfo = partnersUI.findPartnerByName(clientInfo, partnerInfo);
                if(partnerInfo != null){
                	if(partnerInfo.getPartnerTypeId().toString().equals(errorForm.getPartnerTypeId())){
                		errorForm.setInitPartnerId(partnerInfo.getPartnerId().toString());
                		// Here the copy comes before the checks because
                		// findConfiguredErrorFlowForPartner is given the filled ErrorFlowInfo.
                		DataMapper.object2Object(errorForm, errorInfo);
                		List existingErrorlist = errorUI.findConfiguredErrorFlowForPartner(clientInfo, errorInfo);
                		// A null result counts as no existing configuration; one or more entries
                		// reject the create.
                		if(existingErrorlist != null && existingErrorlist.size() > 0){
                			errors
                            .add(
                                    "eventcodeForPartnerConfiguredError",
                                    new ActionError(
                                            "error-flow-module.error.partner-event-exists"));
                        saveErrors(request, errors);
                        forward = "error-flows-edit";
                		}else{
                			ErrorFlowInfo tempInfo = new ErrorFlowInfo();
                			if(errorForm.getErrorflowName() != null){
                				tempInfo = errorUI.findErrorFlowByName(clientInfo, errorForm.getErrorflowName());
                			}                		
                			// Any existing flow with this name blocks a create, since a new flow
                			// has no id of its own to match; with a null name the check runs
                			// against the fresh ErrorFlowInfo made above.
                			if(tempInfo.getErrorFlowId() != null){
                				errors
                                .add(
                                        "duplicateErrorFlowNameError",
                                        new ActionError(
                                                "error-flow-duplicate-name-message"));
                            saveErrors(request, errors);
                            forward = "error-flows-edit";
                			}else{
                				errorInfo = errorUI.createErrorFlow(clientInfo, errorInfo);
                			}              			
                		}
                	}else{
                		errors
                        .add(
                                "noPartnerNameFoundError",
                                new ActionError(
                                        "certificate-wizard.error.partner-name"));
                    saveErrors(request, errors);
                     forward = "error-flows-edit";
                     errorForm.setPartnerSearchList(null);
                	}
                }else{
                	errors
                    .add(
                            "noPartnerNameFoundError",
                            new ActionError(
                                    "certificate-wizard.error.partner-name"));
                saveErrors(request, errors);
                forward = "error-flows-edit";
                errorForm.setPartnerSearchList(null);
                }
            }              
        } catch (Exception e) {
        	// A thrown exception goes straight to the edit page with a save error, whatever
        	// forward had been chosen before it.
        	e.printStackTrace();
        	errors
            .add(
                    "failToSaveRecord",
                    new ActionError(
                            "error-flow-module.error.save"));
            saveErrors(request, errors);
            return (mapping.findForward("error-flows-edit"));            
        }
        return mapping.findForward(forward);
    }

}
