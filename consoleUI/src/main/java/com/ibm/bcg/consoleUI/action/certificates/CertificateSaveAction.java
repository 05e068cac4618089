package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateConstants;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
 * This class handles the saving of certificates to the system.
 * <p/>
 * The certificate held in the session is checked against the partner's
 * existing certificates for its primary/secondary preference before it
 * is created in the database.
 */
public final class CertificateSaveAction extends VCBaseAction implements CertificateConstants {
    public static final String copyright = "Licensed Material - Property of Sample Vendor , 5724-E75, 5724-E87. (C) Copyright Sample Vendor Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.";

    /**
     * Override the vcPerform method to implement Action specific event handling capabilities
     *
     * @param mapping    the action mapping
     * @param form       the certificate form
     * @param request    the servlet request
     * @param response   the servlet response
     * @param clientInfo the logged in client
     *
     * @return ActionForward
     *
     * @exception IOException      Exception
     * @exception ServletException Exception
     */
    @Override
    protected ActionForward vcPerform(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {
        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log(getClass(), 4, "---| CertificateSaveAction |---");
        logger.log(getClass(), 4, "vcPerform() begin......");

        ActionErrors errors = new ActionErrors();
        HttpSession session = request.getSession();
        // This is the screen after a successful save. The failure paths replace it.
        String nextScreen = "certificate-detail-screen";
        CertificateForm certificateForm = (CertificateForm) form;
        PartnerActionUtility partnerUtility = new PartnerActionUtility();

        EventInfo eventInfo = null;
        boolean persist = true;

        ArrayList certTypes = null;

        try {
            CertificateUI certificateUI = new CertificateUI();
            CertificateInfo info = new CertificateInfo();
            // If nothing is stored under this name, the first flag check throws and the catch
            // below sends the user to the module screen.
            info = (CertificateInfo) session.getAttribute("CertificateInfoObj");

            Integer partnerId = partnerUtility.getPartnerId(clientInfo, request, session);

            boolean isHubProvider = ((clientInfo.getRole()).equals("Hub Provider")) ? true : false;

            // Here self means that the partner resolved from the request and session is the
            // client's own partner.
            boolean isSelf = (clientInfo.getPartnerId().equals(partnerId)) ? true : false;

            boolean checkUsage = false;
            // Digital signature or SSL needs a primary/secondary check for a hub provider acting
            // for itself. Encryption needs it for everyone else.
            if (isHubProvider && isSelf) {
                if (info.getDigSigFlg() || info.getSSLFlg()) {
                    checkUsage = true;
                }
            } else {
                if (info.getEncryptFlg()) {
                    checkUsage = true;
                }
            }

            // Only enabled, non-root certificates with a checked usage go through the preference
            // rules. A disabled one is just cleared to -1.
            if (checkUsage) {
                if (info.getEnableFlg()) {
                    // Root certificates skip the primary/secondary checks. A root certificate with
                    // any preference other than -1 is reset and disabled in the else branch.
                    if (!(info.getRootCertFlg())) {
                        // get the List of certs from the DataBase
                        // and then check if a Primary has already been created
                        // if a primary has already been created, then this has to be either the same
                        // record which was opened - or a duplicate has been created for the same
                        // Serial Number

                        certTypes = certificateUI.getCertificateTypes(info);
                        Iterator certTypesIter = certTypes.iterator();
                        List certificateList = certificateUI.getPartnerCertificates(clientInfo, partnerId);

                        while (certTypesIter.hasNext()) {
                            int certType = ((Integer) certTypesIter.next()).intValue();

                            HashMap primaryExistsMap = certificateUI.primaryExists(certificateList, certType, info, clientInfo, false);
                            boolean primaryExists = ((Boolean) primaryExistsMap.get("Exists")).booleanValue();

                            // Marking this certificate primary (1) changes its preference for the
                            // remaining types in this loop. For example, with types 1 and 3, no
                            // primary for 1 but one for 3: type 3 then sees a primary request and
                            // the certificate is disabled.
                            if (!primaryExists) {
                                /*
                                * This would mean that a primary cert for this type does not exist
                                * so the current one is marked as the first cert
                                */
                                info.setPriSecFlag(new Integer(1));
                                errors.add("firstCert",
                                        new ActionError("certificate.info.firstcert", certificateUI.getCertType(certType, clientInfo)));
                                saveErrors(request, errors);
                            } else {
                                /*
                                 * Some Primary Cert exists for this Cert Type, now
                                 * if a Primary Cert is being created, then report an error..
                                 * no more than one primary for the same cert type,
                                 * irrespective of the Cert Data/Serial Nbr
                                 *
                                 * If a Secondary is being attempted, then we need to check
                                 * if there exists a primary with the SAME serial nbr
                                 * and if so report an error
                                 */

                                // -1 = no preference
                                if (info.getPriSecFlag().intValue() != -1) {
                                    // 1 = primary
                                    if (info.getPriSecFlag().intValue() == 1) {
                                        if (primaryExists) {
                                            errors.add("primaryCertAlreadyExists",
                                                    new ActionError("certificate.error.primaryexists", certificateUI.getCertType(certType, clientInfo)));
                                            saveErrors(request, errors);
                                            // The certificate is still saved below, only disabled.
                                            // The check after this branch then clears its
                                            // preference to -1.
                                            info.setEnableFlg(false);

                                            logger.log(getClass(), 1, "Attempt to create a duplicate Primary Certificate");
                                        }
                                    // 2 = secondary
                                    } else if (info.getPriSecFlag().intValue() == 2) {
                                        List primaryCertList = certificateUI.getPrimaryCert(certificateList, certType, info);
                                        CertificateInfo primaryCert = null;

                                        // A secondary needs a primary of this type with a
                                        // different serial number. A matching serial stops the
                                        // save.
                                        if (primaryCertList != null && primaryCertList.size() > 0) {
                                            Iterator iter = primaryCertList.iterator();
                                            boolean dupCert = false;
                                            while (iter.hasNext()) {
                                                primaryCert = (CertificateInfo) iter.next();

                                                if (primaryCert.getSerialNbr().equals(info.getSerialNbr())) {
                                                    dupCert = true;
                                                    break;
                                                }
                                            }

                                            if (dupCert) {//A primary with the same serial nbr already exists
                                                errors.add("duplicateCertBySerialNbr", new ActionError("certificate.error.dupcert"));
                                                saveErrors(request, errors);
                                                // Both early returns skip the save and leave
                                                // CertificateInfoObj in the session.
                                                nextScreen = "certificate-create-screen";
                                                certificateForm.setMode("create");
                                                return mapping.findForward(nextScreen);
                                            }

                                        } else {
                                            errors.add("secondaryWithoutPrimary", new ActionError("certificate.error.secondarywithoutprimary"));
                                            saveErrors(request, errors);

                                            logger.log(this.getClass(), 1, "Attempt to set a secondary without a primary");
                                            nextScreen = "certificate-create-screen";
                                            certificateForm.setMode("create");
                                            return mapping.findForward(nextScreen);
                                        }

                                        // Check if a Secondary already exists for the same cert type,
                                        // only one secondary per primary allowed
                                        HashMap secondryExistsMap = certificateUI.secondaryExists(certificateList, certType, info, clientInfo, false);
                                        boolean secondryExists = ((Boolean) secondryExistsMap.get("Exists")).booleanValue();

                                        if (secondryExists) {
                                            // Unlike the returns above, a certificate that would
                                            // be a second secondary is still saved, only disabled.
                                            info.setEnableFlg(false);
                                            errors.add("secondaryCertAlreadyExists",
                                                    new ActionError("certificate.error.secondaryexists", certificateUI.getCertType(certType, clientInfo)));
                                            saveErrors(request, errors);
                                            logger.log(getClass(), 1, "Attempt to create a duplicate Secondary Certificate");
                                        }
                                    }//end of setting primary or secondary
                                } else {
                                    /*
                                    * You are not allowed to Proceed with no Preference
                                    * Disable the Enable flag, report an error
                                    */
                                    errors.add("nopreferable", new ActionError("certificate.error.noprefernce"));
                                    saveErrors(request, errors);
                                    info.setEnableFlg(false);
                                    info.setPriSecFlag(new Integer(-1));
                                    logger.log(getClass(), 1, "Attempt to enable a No Preference certificate");
                                }
                            }
                        }//End While
                    } else if (info.getPriSecFlag().intValue() != -1) {
                        /*
                                 * You are not allowed to set a Root certificate as primary
                                 * or Secondary, so its no preference, Disable the Enable Flg
                                 * and report an error
                        */
                        info.setPriSecFlag(new Integer(-1));
                        info.setEnableFlg(false);
                        errors.add("rootcertnoprisec", new ActionError("certificate.error.rootcertnoprisec"));
                        saveErrors(request, errors);
                        logger.log(getClass(), 1, "Attempt to set a Root Certificate as a Primary or Secondary.");
                    }

                } else {
                    // A disabled certificate carries no primary/secondary preference
                    info.setPriSecFlag(new Integer(-1));
                }
            } else {
                // A certificate without a checked usage gets 0 when enabled and -1 when disabled,
                // whatever preference was chosen.
                if (info.getEnableFlg()) {
                    info.setPriSecFlag(new Integer(0));
                } else {
                    info.setPriSecFlag(new Integer(-1));
                }
            }

            // A disabled certificate is always stored with -1. This also clears the 1 or 2 left by
            // the duplicate primary and duplicate secondary paths.
            if (!info.getEnableFlg()) {
                info.setPriSecFlag(new Integer(-1));
            }

            // The returned object, not the one taken from the session, is copied into the form.
            info = certificateUI.createCertificate(clientInfo, info);

            certificateForm.setMode("readonly");
            // The session object is removed only after a successful save. On any exception above
            // it stays in the session.
            session.removeAttribute("CertificateInfoObj");
            DataMapper.object2Object(info, certificateForm);
        } catch (Exception e) {
            // Errors already saved on the request remain, and the user goes to the module screen
            // instead of the detail screen.
            e.printStackTrace(); 
            logger.log(getClass(), 1, "Certificate save failed: " + e);
            errors.add("certificateCreateError", new ActionError("certificate.error.create"));
            saveErrors(request, errors);
            nextScreen = "certificate-module";
        }


        return mapping.findForward(nextScreen);
    }
}
