/*
 * Handles the request that saves an edited partner. It validates the submitted PartnerForm, then
 * uses PartnerActionUtility to gather and check the partner's business IDs, IP addresses and email
 * IDs. It copies the form onto the stored PartnerInfo and saves it through PartnersUI. The three
 * lists are kept in session under businessIdList, ipAddressList and emailIdList, first as entered
 * and then as returned by the save. Every path forwards to partner-edit: on error the form is left
 * editable, and on success it switches to readonly.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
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

/**
 * Saves partner details
 *
 */
public final class PartnerSaveAction extends VCBaseAction implements PartnerConstants {
    public static final String copyright =
        "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. "
            + "(C) Copyright Examplesoft Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

    /**
     * Returns partner-edit on every path. Validation failures return early with errors saved on
     * the request. A VCBaseException is turned into messages, and any other exception falls
     * through to the last forward with a generic save error.
     */
    @Override
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response, ClientInfo clientInfo)
        throws IOException, ServletException {
        ActionErrors errors = new ActionErrors();
        HttpSession session = request.getSession();
        String forward = "partner-edit";
        PartnerForm partnerForm = (PartnerForm) form;
        Logger logger = LoggerFactory.getLoggerInstance();
        EventInfo eventInfo = null;
        boolean disable = false;
        PartnerActionUtility utility = new PartnerActionUtility();
        try {
            PartnersUI partnersUI = new PartnersUI();
            PartnerInfo partner = new PartnerInfo();
            // Form-level validation runs before any backend call, so a failing form reads and
            // writes nothing and the page stays editable.
            errors = partnerForm.vcValidate(request);
            if (!errors.isEmpty()) {
                partnerForm.setMode("readwrite");
                saveErrors(request, errors);
                return mapping.findForward(forward);
            }
            // partnerId arrives as a string; a non-numeric value throws NumberFormatException,
            // which the generic catch below reports as a save error.
            Integer partnerId = new Integer(partnerForm.getPartnerId());
            // The stored partner is loaded so its enabled flag can be compared with the submitted
            // one, and so the form values are later copied onto this loaded object.
            partner = partnersUI.getPartner(clientInfo, partnerId);
            //this is important in order to know if we should send a partner disabled event
            if (partnerForm.getEnabled().equalsIgnoreCase("false") && partner.getEnabled())
                disable = true;
            //get business id list
            Vector bizIds = (Vector) utility.formatBusinessId(request, session, partnerId);
            // The lists go into session before validation, so the page can redisplay what the user
            // entered even when a later check fails.
            session.setAttribute("businessIdList", bizIds);

            //get ip addresses
            Vector ipAddresses = (Vector) utility.formatIpAddress(request, session, partnerId);
            session.setAttribute("ipAddressList", ipAddresses);

            // get email ids
            Vector emailIds = (Vector) utility.formatEmailId(request, session, bizIds);
            // The email list is built from bizIds, not partnerId, so the business IDs must be
            // formatted before the email IDs.
            session.setAttribute("emailIdList", emailIds);

            // validate business ids
            if (bizIds != null && bizIds.size() != 0) {
                // The list returned by validateBusinessId is the one hasBusinessIdValidationError
                // inspects and the one stored back in session for redisplay.
                bizIds = (Vector) utility.validateBusinessId(bizIds, session);
                if (utility.hasBusinessIdValidationError(bizIds)) {
                    session.setAttribute("businessIdList", bizIds);
                    partnerForm.setMode("readWrite");
                    errors.add("businessIdValidError", new ActionError("partner.error.businessId.general"));
                    saveErrors(request, errors);
                    return mapping.findForward(forward);
                }
            }

            // validate email ids against all existing email ids
            if (emailIds != null && emailIds.size() != 0) {
                Vector completeEmailIds = (Vector) partnersUI.getEmailIdsByPartnerId(clientInfo, null);
                emailIds = (Vector) utility.validateEmailId(emailIds, completeEmailIds, session);
                if (utility.hasEmailIdValidationError(emailIds)) {
                    session.setAttribute("emailIdList", emailIds);
                    partnerForm.setMode("readWrite");
                    errors.add("emailIdValidError", new ActionError("partner.error.businessId.general"));
                    saveErrors(request, errors);
                    return mapping.findForward(forward);
                }
            }
            // The form values are copied onto the loaded partner first, and then the three lists
            // are set explicitly from the checked vectors.
            DataMapper.object2Object(partnerForm, partner);
            partner.setBusinessIdList(bizIds);
            partner.setIpAddressList(ipAddresses);
            partner.setEmailIdList(emailIds);

            // build billingId from its two form fields
            partner.setBillingId(partnerForm.getBillingId1() + partnerForm.getBillingId2());
            // check if partner name already exist
            PartnerInfo dupPartner = partnersUI.findPartnerByName(clientInfo, partner);
            // A partner found by name counts as a duplicate only when its login differs after
            // trimming, ignoring case. For example, logins " abc " and "ABC" are treated as the
            // same partner, so saving it is allowed. A real duplicate throws a VCBaseException
            // carrying event 101002, which the first catch below handles.
            if (dupPartner != null
                && !dupPartner.getPartnerLogin().trim().equalsIgnoreCase(partner.getPartnerLogin().trim())) {
                eventInfo = new EventInfo();
                eventInfo.argString = partner.getPartnerName();
                eventInfo.eventCode = new Integer(101002);
                eventInfo.generatedBy = this.getClass().getName();
                eventInfo.partner1Id = clientInfo.getPartnerId();
                eventInfo.userId = clientInfo.getUserId();
                throw new VCBaseException(eventInfo);

            }
            // setPartner returns the partner as stored, so the lists shown afterwards come from
            // this result, not from the submitted input.
            partner = partnersUI.setPartner(clientInfo, partner);
            // resetting the values with what has been saved in the database
            ipAddresses = partner.getIpAddressList();
            session.setAttribute("ipAddressList", ipAddresses);
            bizIds = (Vector) partner.getBusinessIdList();
            // Saved business IDs can still carry validation errors, and then the page stays
            // editable. Unlike the earlier check, no ActionError is added on this path.
            if (bizIds != null && bizIds.size() != 0) {
                if (utility.hasBusinessIdValidationError(bizIds)) {
                    session.setAttribute("businessIdList", bizIds);
                    partnerForm.setMode("readWrite");
                    return mapping.findForward(forward);
                }
            }
            session.setAttribute("businessIdList", bizIds);
            emailIds = partner.getEmailIdList();
            // A null email list is replaced with an empty Vector, so after a successful save the
            // session always holds a list.
            if (emailIds == null)
                emailIds = new Vector();
            session.setAttribute("emailIdList", emailIds);
            // The saved partner is copied back into the form so that the readonly page shows the
            // values that were stored.
            DataMapper.object2Object(partner, partnerForm);
            partnerForm.setBusinessIdList((Vector) partner.getBusinessIdList());
            partnerForm.setIpAddressList(partner.getIpAddressList());
            // disable was set before the save, when the form asked for enabled=false while the
            // stored partner was enabled. The event is logged only once setPartner has returned.
            if (disable) {
                eventInfo = new EventInfo();
                eventInfo.argString = partner.getPartnerName();
                eventInfo.eventCode = new Integer(104006);
                eventInfo.generatedBy = this.getClass().getName();
                eventInfo.partner1Id = clientInfo.getPartnerId();
                eventInfo.userId = clientInfo.getUserId();
                logger.log(this.getClass(), 3, eventInfo);
            }
            // partnersList is removed from session only on success; the error paths leave it in
            // place.
            session.removeAttribute("partnersList");
            partnerForm.setMode("readonly");
        } catch (VCBaseException vcbe) {
            // An exception that carries an event code, such as the duplicate-name one thrown
            // above, is translated by getErrorMsg. Any other one gets the generic save message.
            if (vcbe.getEvent() != null && vcbe.getEvent().getEventCode() != null) {
                errors = utility.getErrorMsg(vcbe, errors);
            } else {
                errors.add("partner.error.general", new ActionError("partner.error.save"));
            }
            saveErrors(request, errors);
            partnerForm.setMode("readWrite");
            return mapping.findForward(forward);
        } catch (Exception e) {
            e.printStackTrace();
            errors.add("partner.error.general", new ActionError("partner.error.save"));
            partnerForm.setMode("readWrite");
            saveErrors(request, errors);
        }
        return mapping.findForward(forward);
    }
}
