package com.ibm.bcg.consoleUI.action.controlNbr;

import com.ibm.bcg.consoleEJB.controlNumber.ParticipantPairControlInfo;
import com.ibm.bcg.consoleUI.action.ActionConstants;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ControlNumberUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.ControlNbrForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Loads one participant pair's control number settings, found by control number id, into the form
 * and fills the mask lists before showing the pair edit page.
 */
public final class ControlNbrParticipantPairEditInitAction extends VCBaseAction implements ActionConstants {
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
            request.getSession();

            new PartnersUI();

            ControlNbrForm controlNbrForm = (ControlNbrForm)form;	   
            // The reset runs before the copy from ppci so that the copied values are not cleared
            // afterwards.
            controlNbrForm.resetControlNumbers();      
            // The pair record is keyed by control number id, not by participant id as on the
            // single participant page.
            Integer controlNumberId = new Integer(controlNbrForm.getControlNumberId());
            ControlNumberUI controlNumberUI = new ControlNumberUI();
            ParticipantPairControlInfo ppci = controlNumberUI.selectParticipantPairControlInfo(clientInfo, controlNumberId);
            DataMapper.object2Object(ppci, controlNbrForm);

            // add masks into vector
            Vector groupValueList = new Vector();
            for (int i=0; i<CONTROLNUMBER_GROUP_MASK_VALUES.length; i++){
                groupValueList.add(CONTROLNUMBER_GROUP_MASK_VALUES[i]);            
            }
            controlNbrForm.setGroupMaskValueList(groupValueList);
            // Writes the full group mask list to standard output on every request.
            System.out.println("groupValueList"+groupValueList);

            Vector transactionValueList = new Vector();
            for (int i=0; i<CONTROLNUMBER_TRANSACTION_MASK_VALUES.length; i++){
                transactionValueList.add(CONTROLNUMBER_TRANSACTION_MASK_VALUES[i]);            
            } 
            controlNbrForm.setTransactionMaskValueList(transactionValueList);
            	
		    // The comparison is case-sensitive, and a null mode throws into the catch, which prints
		    // it and shows its message.
		    if (!controlNbrForm.getMode().equals("readonly")){
			    controlNbrForm.fixRadioFields();
		    }
        }catch(Exception e){
            e.printStackTrace();
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.label.message", e.toString()));
            saveErrors(request, errors);
        }

        // This forward is reached whether or not loading succeeded.
        return (mapping.findForward("control-nbr-participantPair-edit"));
    }

}
