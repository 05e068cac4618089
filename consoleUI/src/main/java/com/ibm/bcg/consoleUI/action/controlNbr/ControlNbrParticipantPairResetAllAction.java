package com.ibm.bcg.consoleUI.action.controlNbr;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ControlNumberUI;
import com.ibm.bcg.consoleUI.forms.ControlNbrForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Resets the stored control numbers of one participant pair, chosen by the control number id held
 * in the form, and returns to the pair search page.
 */
public final class ControlNbrParticipantPairResetAllAction extends VCBaseAction {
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
            logger.log(ControlNbrParticipantPairResetAllAction.class, 4, "---| ControlNbrParticipantPairResetAllAction |---");
            request.getSession();
            ControlNbrForm controlNbrForm = (ControlNbrForm)form;

            // The pair is picked only by control number id. No from or to participant is checked
            // here.
            Integer controlNumberId = new Integer(controlNbrForm.getControlNumberId());
            ControlNumberUI controlNumberUI = new ControlNumberUI();

            // reset the values for this partner pair
            controlNumberUI.resetParticipantPairControlInfo(clientInfo, controlNumberId);

        }catch(Exception e){
            // A failed reset is printed and passed on, so the search page is not shown as if it
            // had succeeded.
            e.printStackTrace();
            throw new ServletException(e);
        }

        // This forward is reached only when the reset succeeded.
        return (mapping.findForward("control-nbr-participantPair-search"));
    }

}
