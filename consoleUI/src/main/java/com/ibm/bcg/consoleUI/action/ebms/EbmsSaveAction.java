/*
 * Handles the second step of a CPA import, after the user has chosen partners for an uploaded CPA.
 * On the first submit vcPerform takes the upload info kept in the session under EBMSUPLOADINFO. It
 * lets validateFileds check the choices and copy the chosen partner names into that info, then
 * looks for an agreement already linking the two partners. If one exists it parks the upload info
 * under EBMSUPLOADINFOTEMP and sets cpaExists, so the next submit skips validation and imports it;
 * otherwise uploadCPA imports at once. Errors from every step are saved on the request, and the
 * same "ebms-upload-module" forward is returned.
 */
package com.ibm.bcg.consoleUI.action.ebms;

import com.ibm.bcg.consoleEJB.ebms.EBMSUploadInfo;
import com.ibm.bcg.consoleEJB.ebms.EbmsCpaInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EbmsDocumentUI;
import com.ibm.bcg.consoleUI.forms.ImportCPAForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Saves an uploaded CPA once its partners have been selected.
 */
public final class EbmsSaveAction extends VCBaseAction {

    public static final String copyright = "Licensed Materials - Property of Acme "
        + ", 5724-L68,5724-L69. (C) Copyright Acme Ltd. 2007 - All Rights Reserved. US Government Users "
        + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "
        + "with Acme Ltd.";

    /**
     * Validates the partner selection and imports the CPA kept in the session.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance of Struts Actions.
     * @param form
     *            The ActionForm instance describing the ImportCPAForm.
     * @param request
     *            The HTTP request we are processing.
     * @param response
     *            The HTTP response we are creating.
     * @param clientInfo
     *            the client information
     * @exception IOException
     *                if an input/output error occurs.
     * @exception ServletException
     *                if a servlet exception occurs.
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(ActionMapping,ActionForm,HttpServletRequest, HttpServletResponse, ClientInfo)
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
        HttpSession session = request.getSession();
        ImportCPAForm importCPAForm = (ImportCPAForm) form;
        ActionErrors errors = new ActionErrors();
        EBMSUploadInfo ebmsUploadInfo = null;
        boolean valid = true;
        EbmsDocumentUI ebmsDocumentUI = new EbmsDocumentUI();
        EbmsCpaInfo ebmsCpaInfo = null;

        try {
            // cpaExists is false on a normal submit and true only after a prior submit found an
            // existing agreement for the same partners.
            if (!importCPAForm.isCpaExists()) {

                ebmsUploadInfo = (EBMSUploadInfo) session.getAttribute("EBMSUPLOADINFO");
                // valid starts true and validateFileds can only clear it. Partner names it copies
                // into the session's upload info stay there even when validation fails.
                valid = validateFileds(importCPAForm, errors, ebmsUploadInfo, valid);
                if (!valid) {
                    request.setAttribute("partnerselection", "true");
                } else {
                    ebmsCpaInfo = ebmsDocumentUI.getCPAPartnerAgreement(clientInfo, ebmsUploadInfo.getPartnerA(),
                            ebmsUploadInfo.getPartnerB());
                    importCPAForm.setCpaExists(false);

                    // An agreement counts as existing only when its id is present and positive; a
                    // returned info with id 0 or null is treated as none, and the CPA is imported
                    // straight away.
                    if (ebmsCpaInfo != null && ebmsCpaInfo.getAgreementId() != null && ebmsCpaInfo.getAgreementId().intValue() > 0) {
                        request.setAttribute("partnerselection", "true");
                        importCPAForm.setCpaExists(true);
                        // Kept under a second key so the confirming submit, which takes the else
                        // branch below, finds the already validated partner names.
                        session.setAttribute("EBMSUPLOADINFOTEMP", ebmsUploadInfo);

                    } else {
                        ebmsUploadInfo = uploadCPA(clientInfo, importCPAForm, ebmsUploadInfo, ebmsDocumentUI, errors);

                    }
                }
            } else {
                // Confirming submit: the stored info is imported without validating again, and
                // cpaExists is cleared first so a later submit starts from the first step.
                ebmsUploadInfo = (EBMSUploadInfo) session.getAttribute("EBMSUPLOADINFOTEMP");
                importCPAForm.setCpaExists(false);
                ebmsUploadInfo = uploadCPA(clientInfo, importCPAForm, ebmsUploadInfo, ebmsDocumentUI, errors);
            }

        } catch (Exception e) {
            // Covers failures from validation too, such as an unparsable partner type suffix, as
            // well as from the import; all of them show the same generic upload failure.
            logger.log(this.getClass(), 4, "error loading file!");
            errors.add("uploadFailed", new ActionError("packageUpload.error.failedState"));
            e.printStackTrace();
        }

        // Saved on every path, so the view receives validation errors, import log messages or the
        // failure message through the same request.
        saveErrors(request, errors);

        return mapping.findForward("ebms-upload-module");
    }

    /**
     * Marks the internal partner, imports the CPA and reports the outcome. The side is picked by
     * comparing the form's internal partner with the form's partner A name, but the value stored
     * is the upload info's partner A or B, which validateFileds may have replaced with an existing
     * partner. The receiver list and certificates are handled only when the import succeeded.
     * setLogMsgs always runs, turning the result into entries in errors.
     */
    private EBMSUploadInfo uploadCPA(ClientInfo clientInfo, ImportCPAForm importCPAForm, EBMSUploadInfo ebmsUploadInfo,
            EbmsDocumentUI ebmsDocumentUI, ActionErrors errors) throws Exception {

        // An EbmsUploadAction instance is created only to reuse its setLogMsgs, fed with this
        // action's logger and the Struts message resources.
        EbmsUploadAction ebmsUploadAction = new EbmsUploadAction();
        EbmsUploadUtilityAction ebmsUploadUtility = new EbmsUploadUtilityAction();
        MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");

        if (importCPAForm.getInternalPartner().equals(importCPAForm.getPartnerA())) {
            ebmsUploadInfo.setInternalPartner(ebmsUploadInfo.getPartnerA());
        } else {
            ebmsUploadInfo.setInternalPartner(ebmsUploadInfo.getPartnerB());
        }

        try {

            ebmsUploadInfo = ebmsDocumentUI.uploadCPA(clientInfo, ebmsUploadInfo);
            if (ebmsUploadInfo.isImportSuccess()) {
                ebmsUploadInfo = ebmsUploadUtility.logReceiverTODOList(ebmsUploadInfo);
                ebmsUploadInfo = ebmsUploadUtility.uploadCPACertificates(clientInfo, ebmsUploadInfo);

            }

            ebmsUploadAction.setLogMsgs(clientInfo, importCPAForm, errors, ebmsUploadInfo, logger, resources);
        } catch (Exception e) {
            throw e;
        }

        return ebmsUploadInfo;
    }

    /**
     * Checks the partner choices and copies the chosen names into ebmsUploadInfo, returning valid,
     * which can only go from true to false. On each side, a partner matched by the upload takes
     * its existing name. Otherwise the form's existing flag decides: null requires a pick from the
     * existing list, "" means no option was chosen, "yes" requires an existing pick, and any other
     * value takes the new name entered for that side. Each failed check adds its error and carries
     * on, so all problems are reported together.
     */
    private boolean validateFileds(ImportCPAForm importCPAForm, ActionErrors errors, EBMSUploadInfo ebmsUploadInfo,
            boolean valid) {
        if (!ebmsUploadInfo.isPartnerAMatching()) {
            if (importCPAForm.getExistingA() != null) {
                if (importCPAForm.getExistingA().equals("")) {
                    valid = false;
                    errors.add("selectParticipantOptionErrorA", new ActionError(
                            "ebms-cpaimport.error.select_participant_option"));
                } else if (importCPAForm.getExistingA().equals("yes")) {
                    if (importCPAForm.getExistingPartnerA().equals("")) {
                        valid = false;
                        errors.add("selectParticipantErrorA",
                                new ActionError("ebms-cpaimport.error.select_participant"));
                    } else {
                        // Existing picks have the form name#type, and the part before the first
                        // '#' is the partner name: "Alpha#2" gives "Alpha". A pick without '#'
                        // makes substring throw, which vcPerform reports as the generic failure.
                        ebmsUploadInfo.setPartnerA(importCPAForm.getExistingPartnerA().substring(0,
                                importCPAForm.getExistingPartnerA().indexOf('#')));
                    }
                } else {
                    // Choosing a new partner clears the existing pick, so the type checks at the
                    // end do not apply to this side.
                    importCPAForm.setExistingPartnerA("");

                    ebmsUploadInfo.setPartnerA(importCPAForm.getPartnerA());

                }
            } else {
                if (importCPAForm.getExistingPartnerA().equals("")) {
                    valid = false;
                    errors.add("selectParticipantErrorA", new ActionError("ebms-cpaimport.error.select_participant"));
                } else {
                    ebmsUploadInfo.setPartnerA(importCPAForm.getExistingPartnerA().substring(0,
                            importCPAForm.getExistingPartnerA().indexOf('#')));
                }
            }
        } else {
            ebmsUploadInfo.setPartnerA(ebmsUploadInfo.getExistingPartnerA());
        }

        // Side B follows exactly the same rules as side A.
        if (!ebmsUploadInfo.isPartnerBMatching()) {
            if (importCPAForm.getExistingB() != null) {
                if (importCPAForm.getExistingB().equals("")) {
                    valid = false;
                    errors.add("selectParticipantOptionErrorB", new ActionError(
                            "ebms-cpaimport.error.select_participant_option"));
                } else if (importCPAForm.getExistingB().equals("yes")) {
                    if (importCPAForm.getExistingPartnerB().equals("")) {
                        valid = false;
                        errors.add("selectParticipantErrorB",
                                new ActionError("ebms-cpaimport.error.select_participant"));
                    } else {
                        ebmsUploadInfo.setPartnerB(importCPAForm.getExistingPartnerB().substring(0,
                                importCPAForm.getExistingPartnerB().indexOf('#')));
                    }
                } else {
                    importCPAForm.setExistingPartnerB("");

                    ebmsUploadInfo.setPartnerB(importCPAForm.getPartnerB());

                }
            } else {
                if (importCPAForm.getExistingPartnerB().equals("")) {
                    valid = false;
                    errors.add("selectParticipantErrorB", new ActionError("ebms-cpaimport.error.select_participant"));
                } else {
                    ebmsUploadInfo.setPartnerB(importCPAForm.getExistingPartnerB().substring(0,
                            importCPAForm.getExistingPartnerB().indexOf('#')));
                }
            }
        } else {
            ebmsUploadInfo.setPartnerB(ebmsUploadInfo.getExistingPartnerB());
        }

        // Compared after both names are resolved, so a new name on one side that equals an
        // existing pick on the other is caught too.
        if (ebmsUploadInfo.getPartnerA().equals(ebmsUploadInfo.getPartnerB())) {
            valid = false;
            errors.add("participantSameError", new ActionError("ebms-cpaimport.error.partners_same", ebmsUploadInfo
                    .getPartnerA()));
        }

        // An internal partner must be chosen. internalPartnerTemp, held in the upload info, names
        // the side that must be internal; if it equals neither resolved name, any choice is
        // accepted.
        if (importCPAForm.getInternalPartner() != null && !importCPAForm.getInternalPartner().equals("")) {
            if (ebmsUploadInfo.getInternalPartnerTemp().equals(ebmsUploadInfo.getPartnerA())) {
                if (!importCPAForm.getInternalPartner().equals(ebmsUploadInfo.getPartnerA())) {

                    valid = false;
                    errors.add("internalParticipantError", new ActionError(
                            "ebms-cpaimport.error.internal_participant", ebmsUploadInfo.getInternalPartnerTemp()));
                    errors.add("internalParticipantError", new ActionError("HubOwner"));
                }
            } else {
                if (ebmsUploadInfo.getInternalPartnerTemp().equals(ebmsUploadInfo.getPartnerB())) {
                    if (!importCPAForm.getInternalPartner().equals(ebmsUploadInfo.getPartnerB())) {

                        valid = false;
                        errors.add("internalParticipantError", new ActionError(
                                "ebms-cpaimport.error.internal_participant", ebmsUploadInfo.getInternalPartnerTemp()));
                        errors.add("internalParticipantError", new ActionError("HubOwner"));
                    }
                }
            }

        } else {
            valid = false;
            errors.add("internalParticipantError", new ActionError("ebms-cpaimport.error.select_internal"));
        }

        // The type checks run only when everything else passed. For an existing pick whose type
        // suffix is 3, the internal partner must equal that side's partner name in the form: with
        // form partner A "Alpha", pick "Alpha#3" and internal partner "Beta", the internal
        // participant error is added.
        if (valid) {
            if (!importCPAForm.getExistingPartnerA().equals("")) {

                String existingPartTemp = importCPAForm.getExistingPartnerA();
                // indexOf("#") > 0 skips picks with no '#' or with '#' first; a non-numeric suffix
                // makes parseInt throw, which vcPerform reports as the generic failure.
                if (existingPartTemp.indexOf("#") > 0) {

                    String partnertype = importCPAForm.getExistingPartnerA().substring(
                            importCPAForm.getExistingPartnerA().indexOf('#') + 1);

                    int partnerAType = Integer.parseInt(partnertype);
                    if (partnerAType == 3) {
                        //we have to check for internal Hub also
                        if (!importCPAForm.getInternalPartner().equals(importCPAForm.getPartnerA())) {

                            valid = false;
                            errors.add("internalParticipantError", new ActionError(
                                    "ebms-cpaimport.error.internal_participant", importCPAForm.getPartnerA()));
                            errors.add("internalParticipantError", new ActionError("HubOwner"));
                        }

                    }

                }
            }

            if (!importCPAForm.getExistingPartnerB().equals("")) {
                String existingPartTemp = importCPAForm.getExistingPartnerB();
                if (existingPartTemp.indexOf("#") > 0) {
                    String partnertype = importCPAForm.getExistingPartnerB().substring(
                            importCPAForm.getExistingPartnerB().indexOf('#') + 1);

                    int partnerBType = new Integer(partnertype).intValue();

                    if (partnerBType == 3) {
                        if (!importCPAForm.getInternalPartner().equals(importCPAForm.getPartnerB())) {

                            valid = false;
                            errors.add("internalParticipantError", new ActionError(
                                    "ebms-cpaimport.error.internal_participant", importCPAForm.getPartnerB()));
                            errors.add("internalParticipantError", new ActionError("HubOwner"));
                        }

                    }
                }

            }

        }

        return valid;

    }
}
