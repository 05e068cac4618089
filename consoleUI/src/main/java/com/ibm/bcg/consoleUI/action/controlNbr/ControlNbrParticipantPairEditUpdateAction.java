package com.ibm.bcg.consoleUI.action.controlNbr;

import com.ibm.bcg.consoleEJB.controlNumber.ParticipantPairControlInfo;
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
 * Saves the edited control numbers for one participant pair and then shows the pair edit page
 * again.
 */
public final class ControlNbrParticipantPairEditUpdateAction extends VCBaseAction {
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
            request.getSession();
            new PartnersUI();

            ControlNbrForm controlNbrForm = (ControlNbrForm)form;

	       // retrieve the mask values they may have chosen from the radio button select list
           if (controlNbrForm.getGroupNbrRadio().equals("mask")) {
				controlNbrForm.setGroupControlNbr(controlNbrForm.getGroupControlNbrTxt());
           }	
           // These mask overwrites must stay before the copy into ppci, or the chosen mask would
           // not be stored.
           if (controlNbrForm.getTransactionNbrRadio().equals("mask")) {
				controlNbrForm.setTransactionControlNbr(controlNbrForm.getTransactionControlNbrTxt());
           }

            Integer controlNumberId = new Integer(controlNbrForm.getControlNumberId());
            ControlNumberUI controlNumberUI = new ControlNumberUI();
            ParticipantPairControlInfo ppci = controlNumberUI.selectParticipantPairControlInfo(clientInfo, controlNumberId);

            // The form is copied onto the freshly selected record, so any field the copy leaves
            // untouched keeps its stored value.
            DataMapper.object2Object(controlNbrForm, ppci);

            // The returned record is copied back so the page reflects what the update returned.
            ppci = controlNumberUI.updateParticipantPairControlInfo(clientInfo, ppci);
            DataMapper.object2Object(ppci, controlNbrForm);

        }catch(Exception e){
            // On any failure a single saveError message with an empty argument is queued and the
            // edit page is still shown.
            e.printStackTrace();
            ActionErrors errors = new ActionErrors();
            errors.add("saveError", new ActionError("control-nbr-module.error.saveError", ""));
            saveErrors(request, errors);
        }

        return (mapping.findForward("control-nbr-participantPair-edit"));

    }

}
