/*
 * Saves an edited partner from the partner form. It resolves the selected type and asks for
 * confirmation before this partner replaces another as default internal partner. It then validates
 * the form, business ids and e-mail ids, rejects a name held by a partner with a different login,
 * and stores the partner through PartnersUI. The id lists are staged in session attributes so the
 * edit page can redisplay them, then replaced with the stored values after a save. Every path
 * forwards to partner-edit; only a successful save sets read-only mode.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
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
import java.util.Iterator;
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

/**
 * Implementation of <strong>Action </strong> that saves an edited partner.
 */

public final class PartnerSaveAction extends VCBaseAction
    implements PartnerConstants {

    public static final String copyright =
        "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69"
            + " (C) Copyright Example Corp. 2001,2003"
            + ",2008 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Save an edited partner
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The ActionForm bean for this request (if any)
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * @param clientInfo
     *            client information of the current user
     */
    @Override
    protected ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

        // Extract attributes we will need
        ActionErrors errors = new ActionErrors();
        HttpSession session = request.getSession();
        String forward = "partner-edit";

        PartnerForm partnerForm = (PartnerForm) form;

        PartnerNewIntrimAction partnerNewIntrimAction = new PartnerNewIntrimAction();

        Logger logger = LoggerFactory.getLoggerInstance();
        EventInfo eventInfo = null;
        boolean disable = false;
        PartnerActionUtility utility = new PartnerActionUtility();

        // handle for default internal partner
        String isDefault = request.getParameter("isDefault");
        // Boolean(String) yields true only for "true" in any case, so a missing isDefault
        // parameter (null) or any other value clears the flag.
        partnerForm.setDefaultInternalFlg(new Boolean(isDefault));

        try {
            // fetch partner from form, user selection:
            PartnersUI partnersUI = new PartnersUI();
            utility.updatePartnerLists(
                clientInfo,
                request,
                session);

            List list = (List) session.getAttribute("partnerTypeList");
            Iterator partnerTypeIter = (list != null) ? list.iterator() : null;

            while (partnerTypeIter != null
                && partnerForm.getPartnerTypeId() != null
                && partnerTypeIter.hasNext()) {

                PartnerTypeInfo partnerTypeInfoObj = (PartnerTypeInfo) partnerTypeIter
                    .next();
                if (partnerTypeInfoObj.getPartnerTypeId().intValue() == Integer
                    .parseInt(partnerForm.getPartnerTypeId().trim())) {
                    partnerNewIntrimAction.getEnUsPartnerType(
                        clientInfo,
                        partnerTypeInfoObj.getPartnerType(),
                        partnerForm);
                }
            }

            // partner is external, set the default internal flag to false
            if (partnerForm.getPartnerType() != null
                && partnerForm.getPartnerType().trim().equals("External Partner")) {
                // The trimmed type name is compared exactly, so an external partner can never be
                // saved as the default internal partner, even when isDefault was true.
                partnerForm.setDefaultInternalFlg(false);
            }

            String overrideDefault = request.getParameter("override");
            PartnerInfo defaultInternalPartner = utility.getDefaultInternalPartner(clientInfo);
            // if the internal partner has been chosen as the default internal flag,
            // check if there is an existing default one, ask user for confirm
            if (partnerForm.getDefaultInternalFlg() && 
            	(overrideDefault == null || !overrideDefault.equalsIgnoreCase("Yes")) &&
            	defaultInternalPartner != null && !defaultInternalPartner.getPartnerLogin().equals(partnerForm.getPartnerLogin())) {
            	
            	// Confirmation path: nothing is validated or saved. The existing default's login
            	// is exposed to the page and the form reopens in read-write mode. Resubmitting
            	// with override=Yes (any case) passes this check, and it is skipped when the
            	// current default already has this partner's login.
            	request.setAttribute("defaultDefaultInternalPartnerLoginName", defaultInternalPartner
                        .getPartnerLogin());

                partnerForm.setMode("readwrite");
                return mapping.findForward(forward);
            }

            PartnerInfo partner = new PartnerInfo();
            // Form validation replaces the errors collection; any messages stop the save before
            // the stored partner is read.
            errors = partnerForm.vcValidate(request);

            if (!errors.empty()) {
                partnerForm.setMode("readwrite");
                saveErrors(request, errors);
                return mapping.findForward(forward);
            }

            Integer partnerId = new Integer(partnerForm.getPartnerId());

            // The stored partner is loaded so its current enabled state can be compared before the
            // form values overwrite it.
            partner = partnersUI.getPartner(clientInfo, partnerId);
            // disable is set only for a change from enabled to disabled: the form value is false
            // (any case) and the stored partner is enabled. A partner that was already disabled
            // logs nothing.
            if (partnerForm.getEnabled().equalsIgnoreCase("false")
                && partner.getEnabled()) {
                disable = true;
            }

            java.util.Vector bizIds = (java.util.Vector) utility
                .formatBusinessId(request, session, partnerId);

            // The id lists go into the session before validation, so the edit page can show what
            // was entered if a later check fails.
            session.setAttribute("businessIdList", bizIds);
            Vector ipAddresses = (Vector) utility.formatIpAddress(request,
                session, partnerId);

            session.setAttribute("ipAddressList", ipAddresses);
            Vector emailIds = (Vector) utility.formatEmailId(request, session,
                bizIds);
            session.setAttribute("emailIdList", emailIds);
            if (bizIds != null && bizIds.size() != 0) {
				// When validation reports errors, the vector it returned replaces the session copy
				// before returning, so the page shows that returned list.
				bizIds = (Vector) utility.validateBusinessId(
					bizIds,
					session);
				if (utility.hasBusinessIdValidationError(bizIds)) {
					session.setAttribute("businessIdList", bizIds);
					partnerForm.setMode("readWrite");
					errors.add(
                        "businessIdValidError",
                        new ActionError("partner.error.businessId.general"));
					saveErrors(request, errors);
					return mapping.findForward(forward);
				}
			}

			// Verify the e-mail address is unique across all partners
            if (emailIds != null && emailIds.size() != 0) {
                Vector completeEmailIds = (Vector) partnersUI.getEmailIdsByPartnerId(
                    clientInfo,
                    null);
                emailIds = (Vector) utility.validateEmailId(
                    emailIds,
                    completeEmailIds,
                    session);
                if (utility.hasEmailIdValidationError(emailIds)) {
                    session.setAttribute("emailIdList", emailIds);
                    partnerForm.setMode("readWrite");
                    errors.add(
                        "emailIdValidError",
                        new ActionError("partner.error.businessId.general"));
                    saveErrors(request, errors);
                    return mapping.findForward(forward);
                }
            }
            DataMapper.object2Object(partnerForm, partner);
            partner.setBusinessIdList(bizIds);
            partner.setIpAddressList(ipAddresses);
            partner.setEmailIdList(emailIds);
            // The billing id is the two form parts joined; for example, "12" and "34" give "1234".
            partner.setBillingId(partnerForm.getBillingId1()
                + partnerForm.getBillingId2());
            // checking duplicate by name in ui side
            PartnerInfo dupPartner = partnersUI.findPartnerByName(clientInfo,
                partner);
            // A match with the same login, compared trimmed and ignoring case, is this partner
            // itself and is allowed. For example, editing login acme1 and renaming it to a name
            // held by login acme2 is rejected. The thrown exception reaches the VCBaseException
            // catch below, which builds the message from the event code.
            if (dupPartner != null
                && (!dupPartner.getPartnerLogin().trim().equalsIgnoreCase(
                    partner.getPartnerLogin().trim()))) {
                eventInfo = new EventInfo();
                eventInfo.argString = partner.getPartnerName();
                eventInfo.eventCode = new Integer(101002);
                eventInfo.generatedBy = getClass().getName();
                eventInfo.partner1Id = clientInfo.getPartnerId();
                eventInfo.userId = clientInfo.getUserId();
                throw new VCBaseException(eventInfo);
            }
            // setPartner returns the stored partner, whose lists replace the session and form
            // copies below.
            partner = partnersUI.setPartner(clientInfo, partner);

            // update the ip address in session,
            // this will keep the format as the database values!
            ipAddresses = (Vector) partner.getIpAddressList();
            session.setAttribute("ipAddressList", ipAddresses);
            bizIds = (Vector) partner.getBusinessIdList();
            if (bizIds != null && bizIds.size() != 0) {
                // The returned business ids are checked again. If they carry validation errors,
                // the page reopens read-write without adding a new message, and the form is not
                // refreshed from the saved partner.
                if (utility.hasBusinessIdValidationError(bizIds)) {
                    session.setAttribute("businessIdList", bizIds);
                    partnerForm.setMode("readWrite");

                    return mapping.findForward(forward);
                }
            }
            session.setAttribute("businessIdList", bizIds);
            emailIds = (Vector) partner.getEmailIdList();
            // A null e-mail list is stored as an empty Vector, so after a save the session
            // attribute always holds a list.
            if (emailIds == null) {
                emailIds = new Vector();
            }
            session.setAttribute("emailIdList", emailIds);
            DataMapper.object2Object(partner, partnerForm);
            partnerForm.setBusinessIdList((Vector) partner.getBusinessIdList());
            partnerForm.setIpAddressList((Vector) partner.getIpAddressList());

            // The disable event is logged only after setPartner succeeds.
            if (disable) {
                eventInfo = new EventInfo();
                eventInfo.argString = partner.getPartnerName();
                eventInfo.eventCode = new Integer(104006);
                eventInfo.generatedBy = getClass().getName();
                eventInfo.partner1Id = clientInfo.getPartnerId();
                eventInfo.userId = clientInfo.getUserId();
                logger.log(getClass(), 3, eventInfo);
            }

            // Only a successful save removes the session's partner list and switches the form to
            // read-only.
            session.removeAttribute("partnersList");
            partnerForm.setMode("readonly");

        } catch (VCBaseException vcbe) {
            // getErrorMsg turns an exception that carries an event code into messages; without a
            // code, a generic save message is used.
            if (vcbe.getEvent() != null
                && vcbe.getEvent().getEventCode() != null) {
                errors = utility.getErrorMsg(vcbe, errors);
            } else {
                errors.add("partner.error.general", new ActionError(
                    "partner.error.save"));
            }
            saveErrors(request, errors);
            // If a problem was encountered, return to the normal input page
            partnerForm.setMode("readWrite");
            return mapping.findForward(forward);
        } catch (Exception e) {
            // Other failures, such as a non-numeric partner id or type id, get the generic save
            // message and fall through to the same edit forward.
            e.printStackTrace();
            errors.add("partner.error.general", new ActionError(
                "partner.error.save"));
            partnerForm.setMode("readWrite");
            saveErrors(request, errors);

        }
        return mapping.findForward(forward);
    }

}
