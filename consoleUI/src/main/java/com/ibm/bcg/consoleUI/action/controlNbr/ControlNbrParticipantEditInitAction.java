package com.ibm.bcg.consoleUI.action.controlNbr;

import com.ibm.bcg.consoleEJB.controlNumber.ParticipantControlInfo;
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Loads one participant's control number settings into the form and fills the group and
 * transaction mask lists before showing the participant edit page.
 */
public final class ControlNbrParticipantEditInitAction extends VCBaseAction implements ActionConstants {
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
        // Any failure is printed to the stack trace and passed on as a ServletException, so
        // the edit page is not shown with a cleared form.
        try{
            logger.log(ControlNbrParticipantEditInitAction.class, 4, "---| ControlNbrParticipantEditInitAction |---");


            // With no arguments, getSession creates a session if the request has none.
            request.getSession();
            ControlNbrForm controlNbrForm = (ControlNbrForm)form;
	        // The reset runs before the copy from pci so that the copied values are not cleared
	        // afterwards.
	        controlNbrForm.resetControlNumbers();

            Integer partnerId = new Integer(controlNbrForm.getParticipantId());

            PartnersUI partnersUI = new PartnersUI();
            partnersUI.getPartner(clientInfo, partnerId);

            ControlNumberUI controlNumberUI = new ControlNumberUI();
            ParticipantControlInfo pci = controlNumberUI.selectParticipantControlInfo(clientInfo, partnerId);
            DataMapper.object2Object(pci, controlNbrForm);

            // add masks into vector
            Vector groupValueList = new Vector();
            // Elements are added in array order, so the list order matches the constant.
            for (int i=0; i<CONTROLNUMBER_GROUP_MASK_VALUES.length; i++){
                groupValueList.add(CONTROLNUMBER_GROUP_MASK_VALUES[i]);            
            }
            controlNbrForm.setGroupMaskValueList(groupValueList);

            Vector transactionValueList = new Vector();
            for (int i=0; i<CONTROLNUMBER_TRANSACTION_MASK_VALUES.length; i++){
                transactionValueList.add(CONTROLNUMBER_TRANSACTION_MASK_VALUES[i]);            
            } 
            controlNbrForm.setTransactionMaskValueList(transactionValueList);

	        // The comparison is case-sensitive, and radio fields are adjusted only when the mode
	        // is not exactly "readonly". A null mode leaves the radio fields as they are.
	        if (controlNbrForm.getMode() != null && !controlNbrForm.getMode().equals("readonly")){
				controlNbrForm.fixRadioFields();
	        }
        }catch(Exception e){
            e.printStackTrace();
            throw new ServletException(e);
        }

        return (mapping.findForward("control-nbr-participant-edit"));
    }

}
