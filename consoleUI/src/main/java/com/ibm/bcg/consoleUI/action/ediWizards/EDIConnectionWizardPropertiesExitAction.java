/*
 * Handles leaving the EDI connection wizard's properties page. When saveGatewaysForPartner is set,
 * it copies the posted gateway choices into the form for that partner and checks target
 * delimiters. It then returns to currentPage with errors or forwards to the page named by the
 * forward parameter. It reads the destination type list that EDIConnectionWizardPropertiesAction
 * stored in the session, so that action must have run earlier in the same session. checkEDIParams
 * is public and static and is shared with that action.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.EDIConnectionWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EDIConnectionWizardPropertiesExitAction extends VCBaseAction {
	public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/* (non-Javadoc)
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
	 */
	@Override
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response,
		ClientInfo clientInfo) throws IOException, ServletException {
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(),
			4, "vcPerform() begin...." + this.getClass().getName());
		try {
			HttpSession session = request.getSession();
			EDIConnectionWizardForm ediConnectionWizardForm =
				(EDIConnectionWizardForm) form;
            //check to see if we need to validate fields and save gateways...
            ActionErrors errors = new ActionErrors();
			//save the gateways selected for the partner into the form
            if ((request.getParameter("saveGatewaysForPartner") != null) &&
                (!request.getParameter("saveGatewaysForPartner").equals(""))) {
                Vector selectedGatewayList = new Vector();
                // This list is set by EDIConnectionWizardPropertiesAction. If it is absent, this
                // is null and the loop throws; the catch below then reports the failure instead of
                // forwarding on.
                List filteredDestTypes = (List) session.getAttribute(
                    "EDIWIZARD_SESSION_GW_DEST_TYPES");
                for (int i = 0; i < filteredDestTypes.size(); i++) {
                    int destId = ((com.ibm.bcg.consoleEJB.destType.
                        DestinationTypeInfo) filteredDestTypes.
                        get(i)).getDestinationTypeId();
                    String gwId = request.getParameter("gateway_type_" + destId);
                    if (gwId != null) {
                        selectedGatewayList.add(new com.ibm.bcg.shared.NameIdAssoc(destId + "", gwId));
                    }
                }
                //add gateways to form.
                int partnerNumber = Integer.parseInt(request.
                    getParameter("saveGatewaysForPartner"));
                // Only the value 1 selects participant 1; any other parsed number writes the
                // participant 2 list.
                if (partnerNumber == 1) {
                    //source, inbound, save gw list
                    ediConnectionWizardForm.setParticipant1SelectedGatewayIdList(selectedGatewayList);
                } else {
                    //target, outbound save gw list
                    ediConnectionWizardForm.setParticipant2SelectedGatewayIdList(selectedGatewayList);
                }
                //check params from UI
                if (partnerNumber == 2) {
                    //outbound
                    if (ediConnectionWizardForm.getSelectedTargetSyntaxId().
                        equals(EDIWizardsUIConstants.EDI_SYNTAX)) {
                        // Only the target side is validated on exit, and only for the EDI_SYNTAX
                        // target syntax; source delimiters are not checked here.
                        String sd = ediConnectionWizardForm.getParticipant2SegmentDelimiter();
                        String dd = ediConnectionWizardForm.getParticipant2DataDelimiter();
                        String sed = ediConnectionWizardForm.getParticipant2SubelementDelimiter();
                        String rc = ediConnectionWizardForm.getParticipant2RepeatingCharacter();
                        checkEDIParams(sd, dd, sed, rc, errors);
                    }
                }
                // With errors the user stays on currentPage, although the gateway list has already
                // been stored in the form.
                if (errors.size() > 0) {
                    saveErrors(request, errors);
                    return mapping.findForward(request.getParameter("currentPage"));
                }
            }
		} catch (Exception e) {
			// Errors are logged and printed, then rethrown so the user is not forwarded on as if
			// the save succeeded.
			logger.log(
				this.getClass(),
				1,
				"error in EDIConnectionWizardPropertiesExitAction:" + e);
			e.printStackTrace();
			throw new ServletException(e);
		}
		// Without saveGatewaysForPartner nothing is saved or checked, and the request goes
		// straight to the page named by the forward parameter.
		return mapping.findForward(request.getParameter("forward"));
	}

    //adds an error for each delimiter that is not empty and equals another delimiter
    public static void checkEDIParams(String sd, String dd, String sed, String rc, ActionErrors errors) {
        // Compares all six pairs of the four values, and a pair counts only when its first value
        // is non-empty. Every value in a counted pair gets one error, each under its own property
        // but with the same message key. For example, sd="~", dd="*", sed="~", rc="" flags sd and
        // sed, adding two errors. sd, dd and sed must be non-null because equals is called on
        // them; rc is only ever an argument, so a null rc never matches.
        boolean sdE = false;
        boolean ddE = false;
        boolean sedE = false;
        boolean rcE = false;
        if (sd.equals(dd) && !sd.equals("")) { sdE = true; ddE = true; }
        if (sd.equals(sed) && !sd.equals("")) { sdE = true; sedE = true; }
        if (sd.equals(rc) && !sd.equals("")) { sdE = true; rcE = true; }
        if (dd.equals(sed) && !dd.equals("")) { ddE = true; sedE = true; }
        if (dd.equals(rc) && !dd.equals("")) { ddE = true; rcE = true; }
        if (sed.equals(rc) && !sed.equals("")) { sedE = true; rcE = true; }
        if (sdE) errors.add("segDelimNotUnique", new ActionError("ediConnectionWizard.error.nonUniqueDelimiter"));
        if (ddE) errors.add("dataDelimNotUnique", new ActionError("ediConnectionWizard.error.nonUniqueDelimiter"));
        if (sedE) errors.add("subDelimNotUnique", new ActionError("ediConnectionWizard.error.nonUniqueDelimiter"));
        if (rcE) errors.add("repCharNotUnique", new ActionError("ediConnectionWizard.error.nonUniqueDelimiter"));
    }

}
