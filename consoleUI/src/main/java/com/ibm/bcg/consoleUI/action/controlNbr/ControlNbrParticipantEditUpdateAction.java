package com.ibm.bcg.consoleUI.action.controlNbr;

import com.ibm.bcg.consoleEJB.controlNumber.ParticipantControlInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ControlNumberUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.ControlNbrForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Saves the edited control numbers for one participant and then shows the same edit page again.
 */
public final class ControlNbrParticipantEditUpdateAction extends VCBaseAction {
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
    public ActionForward vcPerform( ActionMapping mapping, ActionForm form, 
        HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException
    {
        try{
            logger.log(ControlNbrParticipantEditUpdateAction.class, 4, "---| ControlNbrParticipantEditUpdateAction |---");

            request.getSession();
            ControlNbrForm controlNbrForm = (ControlNbrForm)form;

	       // retrieve the mask values they may have chosen from the radio button select list
           if (controlNbrForm.getGroupNbrRadio().equals("mask")) {
	             controlNbrForm.setGroupControlNbr(controlNbrForm.getGroupControlNbrTxt());
           }	
           // A radio value other than "mask", including a differently cased one, leaves the
           // control number as submitted. A null radio value throws and ends in the save error.
           if (controlNbrForm.getTransactionNbrRadio().equals("mask")) {
	             controlNbrForm.setTransactionControlNbr(controlNbrForm.getTransactionControlNbrTxt());
           }

            // The mask values must already be copied in here, or the update would store the plain
            // control number fields instead.
            Integer partnerId = new Integer(controlNbrForm.getParticipantId());

            PartnersUI partnersUI = new PartnersUI();
            partnersUI.getPartner(clientInfo, partnerId);

            ControlNumberUI controlNumberUI = new ControlNumberUI();
            ParticipantControlInfo pci = controlNumberUI.selectParticipantControlInfo(clientInfo, partnerId);
            // Form values are laid over the stored record rather than a new object. Any field the
            // copy leaves untouched keeps its stored value.
            DataMapper.object2Object(controlNbrForm,pci);

            // The record returned by the update replaces pci and is copied back, so the page shows
            // what the update returned.
            pci = controlNumberUI.updateParticipantControlInfo(clientInfo, pci);
            DataMapper.object2Object(pci, controlNbrForm);

        }catch(Exception e){
            e.printStackTrace();
            // Any failure, including in the lookup or the copy, adds one saveError message with an
            // empty argument. The page is then shown with the form as submitted.
            ActionErrors errors = new ActionErrors();
            errors.add("saveError", new ActionError("control-nbr-module.error.saveError", ""));
            saveErrors(request, errors);
        }

        return (mapping.findForward("control-nbr-participant-edit"));
    }

}
