/*
 * Handles requests for the partner search pop-up. It records in the session whether the pop-up was
 * opened from the certificate wizard. When the request asks for a search, it runs a paged partner
 * query and puts the results on the partner form. Type lookup, paging and the query are handed to
 * PartnerActionUtility, PartnerNewIntrimAction and PartnersUI, and a not-found message goes into
 * the ActionErrors shared with vcPerform. Every outcome, including a failure, forwards to the same
 * pop-up page.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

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
 * This action searches partners for the partner search pop-up.
 * 
 */
public class PartnersSearchPopUp extends VCBaseAction {

    public static final String copyright =
        "Licensed Materials - Property of Example Corp , "
            + "5724-L68,5724-L69."
            + " (C) Copyright Example Corp. "
            + "2008 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * execute method
     * 
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @param clientInfo
     *            ClientInfo
     * @return forwarding page
     */
    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
        HttpSession session = request.getSession();
        ActionErrors errors = new ActionErrors();
        PartnerForm partnerForm = (PartnerForm) form;

        try {
            String callFrom = request.getParameter("callFrom");

            // Only the exact value CertificateWizard is kept. Any other value, or none, removes
            // the attribute, so a flag left from an earlier wizard opening does not carry over to
            // a later plain opening.
            if (callFrom != null && callFrom.equals("CertificateWizard")) {
                session.setAttribute("callFrom", callFrom);

            } else {
                session.removeAttribute("callFrom");
            }

            // The search runs whenever the searchpartners parameter is present, whatever its
            // value; without it the pop-up is shown without searching.
            if (request.getParameter("searchpartners") != null) {
                searchPartners(request, clientInfo, partnerForm, errors);
            }

        } catch (Exception e) {
            // Failures are logged and the pop-up page is still returned, with an error message
            // shown.
            logger.log(
                PartnersSearchPopUp.class,
                4,
                "Throwing new VCBaseException.... " + e);
            // Any exception from the search, including a NumberFormatException from a non-numeric
            // type id, ends here with one generic message instead of propagating.
            errors.add("error.label.message", new ActionError("error.label.message"));
            saveErrors(request, errors);
        }
        return (mapping.findForward("partnerserach-popup"));
    }

    /**
     * searches partner list based on the partner name, type and status.
     * 
     * @param request
     *            HttpServletRequest
     * @param clientInfo
     *            ClientInfo
     * @param partnerForm
     *            PartnerForm
     * @param errors
     *            ActionErrors
     * @throws Exception
     */
    private void searchPartners(
        HttpServletRequest request,
        ClientInfo clientInfo,
        PartnerForm partnerForm,
        ActionErrors errors)
        throws Exception {

        // Fills the form's search list from a paged query, or records a not-found message; when
        // the form has no partner name it does nothing at all.
        PartnersUI partnersUI = new PartnersUI();
        HttpSession session = request.getSession();
        PartnerNewIntrimAction partnerNewIntrimAction = new PartnerNewIntrimAction();
        List partnersList = null;

        // start search

        if (partnerForm.getPartnerName() != null) {
            PartnerActionUtility utility = new PartnerActionUtility();

            utility.updatePartnerLists(clientInfo, request, session);

            List list = (List) session.getAttribute("partnerTypeListOpener");

            Iterator partnerTypeIter = (list != null) ? list.iterator() : null;

            // The blank check keeps Integer.parseInt from seeing an empty id, and the loop does
            // not stop at a match, so every entry is compared. For example, an id of " 7 " trims
            // to 7 and matches only the type whose id is 7; that type's name is then passed with
            // the form to getEnUsPartnerType.
            while (partnerTypeIter != null
                && partnerForm.getPartnerTypeId() != null
                && !partnerForm.getPartnerTypeId().trim().equals("")
                && partnerTypeIter.hasNext()) {

                PartnerTypeInfo partnerTypeInfoObj =
                    (PartnerTypeInfo) partnerTypeIter.next();
                if (partnerTypeInfoObj.getPartnerTypeId().intValue() == Integer
                    .parseInt(partnerForm.getPartnerTypeId().trim())) {
                    partnerNewIntrimAction.getEnUsPartnerType(
                        clientInfo,
                        partnerTypeInfoObj.getPartnerType(),
                        partnerForm);
                }
            }

            PagingInfo pagingInfo = utility.buildPagingObject(partnerForm);

            partnersList =
                partnersUI.getPartners(clientInfo, pagingInfo).getResults();

            // A null result and an empty list are treated alike: the search list is left unset and
            // the not-found message is saved on the request.
            if (partnersList != null && partnersList.size() > 0) {

                partnerForm.setPartnerSearchList(partnersList);

            } else {

                errors.add(
                    "noPartnerNameFoundError",
                    new ActionError(
                        "certificate-wizard.error.partner-name"));

                saveErrors(request, errors);
            }
        }
        // end search
    }

}
