/*
 * Fills the certificate detail screen for the certificate named by the certId request parameter.
 * It first clears wizard data left in the session and loads the destination type list. It then
 * sets the partner type key on the CertificateWizardForm and fetches the certificate through
 * CertificateUI. Dates, destination type ids and the other properties are copied into the form,
 * and OpenPGP key details are filled by CertificateWizardEndEntityAction. The certificate's usage
 * flags decide whether the operator may edit all fields. When none of those flags is set, the
 * partner's update sets are stored in the session under updateSetListOperator.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateConstants;
import com.ibm.bcg.consoleEJB.certificate.CertificateDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.openpgp.OpenPGPCertificate;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.OpenPGPUtil;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to display data of a certificate selected from the list of certificates.
 */
public final class CertificateEditAction extends VCBaseAction implements CertificateConstants {
    /**
     * Copyright notice
     */
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-L68,5724-L69. "
            + "(C) Copyright Examplesoft Ltd. 2008 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    /**
     * Loads the certificate named by the certId request parameter into the form for the detail
     * screen. Without certId it forwards to certificate-module instead. Any exception is
     * logged, and the user is also sent to certificate-module.
     */
    @Override
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException,
            ServletException {

        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log(this.getClass(), 4, "---| CertificateEditAction |---");
        logger.log(this.getClass(), 4, "vcPerform() begin......");

        // This is the default target. It is replaced by certificate-module when certId is absent
        // or when any exception is thrown.
        ActionForward forward = mapping.findForward("certificate-detail-screen");

        CertificateWizardForm certificateWizardForm = (CertificateWizardForm) form;

        // With no argument, getSession creates a session if the request has none, so the removals
        // below always have a session to act on.
        HttpSession session = request.getSession();
        // clear cert wizard form listOperator for next session START
        session.removeAttribute("updateSetListOperator");
        // CertificatePGPImage looks up user attributes in this map by userAttrId. Removing it here
        // drops entries from an earlier view before any new key details are assigned.
        session.removeAttribute("userAttrInfoMap");
        // clear cert wizard form listOperator for next session END

        try {
            // The session is passed in and the return value is not used.
            ActionLists.getDestinationTypeList(clientInfo, session);

            // here fill the partner type NLS key
            DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
            // With no delegatedClientInfo in the session, the user is treated as the hub operator.
            // CertificateUpdateAction checks for the "HubOperator" key to choose its save rules.
            if (delegatedClientInfo != null) {
                PartnerInfo partnerinfo = delegatedClientInfo.getPartnerInfo();
                certificateWizardForm.setPartnerTypeNLS_KEY(partnerinfo.getPartnerType_NLSKey());
            } else {
                certificateWizardForm.setPartnerTypeNLS_KEY("HubOperator");
            }

            // A request without certId fills nothing and goes to the certificate module.
            if (request.getParameter("certId") != null) {
                logger.log(this.getClass(), 4, ">>> certId=" + request.getParameter("certId"));

                CertificateUI certificateUI = new CertificateUI();
                // A certId that is not numeric throws NumberFormatException here. The catch below
                // logs it and sends the user back to the certificate module.
                CertificateInfo info = certificateUI.getCertificate(clientInfo, new Integer(request.getParameter("certId")));

                // Both formatters use the client's format locale and time zone. A timestamp near
                // midnight can therefore show a different day than it would in the server's zone.
                DateFormat s_formatter = DateFormat.getDateInstance(DateFormat.SHORT, clientInfo.getFormatLocale());
                DateFormat l_formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, clientInfo
                        .getFormatLocale());
                TimeZone timeZone = TimeZone.getTimeZone (clientInfo.getTimeZone());
                s_formatter.setTimeZone(timeZone);
                l_formatter.setTimeZone(timeZone);

                // A certificate with a null start or end date throws here, and the catch below
                // sends the user to certificate-module.
                certificateWizardForm.setStartDateShort(s_formatter.format(info.getStartDate().getTimestamp()));
                certificateWizardForm.setEndDateShort(s_formatter.format(info.getEndDate().getTimestamp()));
                certificateWizardForm.setStartDateLong(l_formatter.format(info.getStartDate().getTimestamp()));
                certificateWizardForm.setEndDateLong(l_formatter.format(info.getEndDate().getTimestamp()));

                logger.log(this.getClass(), 4, certificateWizardForm.getStartDateShort() + "\t"
                    + certificateWizardForm.getEndDateShort() + "\t" + certificateWizardForm.getStartDateLong() + "\t"
                    + certificateWizardForm.getEndDateLong());
                // The cast requires getDestTypes to return a Vector; any other type throws
                // ClassCastException, which is caught below. The array has one slot per
                // destination type. For example, types with ids 3 and 7 give {"3", "7"}; an empty
                // Vector gives an empty array.
                Vector v = (Vector) info.getDestTypes();
        String[] destTypeArray = new String[v.size()];

                Enumeration e;
                int i = 0;
        for ( e = v.elements(); e.hasMoreElements(); )
                {
                   CertificateDestTypeInfo cDTI = (CertificateDestTypeInfo)e.nextElement();
                   destTypeArray[i++] = cDTI.getDestTypeId().toString();
                   logger.log(this.getClass(),4,"DESTTYPE ID >>>"+cDTI.getDestTypeId());
                }
                certificateWizardForm.setDestType(destTypeArray);

                // DataMapper copies the certificate's remaining properties onto the form after the
                // dates and destination types are set.
                DataMapper.object2Object(info, certificateWizardForm);

                // The algorithm name is compared ignoring case, so "BCG.OpenPGP" also counts as an
                // OpenPGP certificate.
                if (info.getFingerPrintAlgo() != null && info.getFingerPrintAlgo().equalsIgnoreCase("bcg.openpgp")) {
                    String viewDtlsKeytype = "";
                    OpenPGPCertificate openPGPCert = OpenPGPUtil.decodeCertificate(info.getCert());
                    // If the certificate has no subkey public key info, "toplevelkey" is passed;
                    // otherwise an empty string is passed.
                    if (openPGPCert.getSubKeyPublicKeyInfo() == null) {
                        viewDtlsKeytype = "toplevelkey";
                    }
                    CertificateWizardEndEntityAction certWizEndEntityAction = new CertificateWizardEndEntityAction();
                    certWizEndEntityAction.assignKeyDetails(session, clientInfo, certificateWizardForm, viewDtlsKeytype, openPGPCert, true);
                }

                // If any of these six usage flags is set, the operator may edit only part of the
                // certificate. A certificate whose only flag is SSLServerFlg is not in this list,
                // so it still gets full editing.
                if ((info.getSSLFlg() || info.getDigSigFlg() || info.getEncryptFlg() || info.getRootCertFlg() || info.getFTPFlag() || info
                        .getSFTPFlag())) {
                    certificateWizardForm.setOperatorCertEditAll(false);
                    // In restricted mode no update sets are offered, so any list left from an
                    // earlier certificate is removed.
                    session.removeAttribute("updateSetListOperator");
                } else {
                    certificateWizardForm.setOperatorCertEditAll(true);

                    // A new CertificateInfo that carries only the partner id is the query key for
                    // that partner's sets; the third argument is 0.
                    CertificateInfo certInfo = new CertificateInfo();
                    certInfo.setPartnerId(info.getPartnerId());

                    //get list of update set objects to display
                    List setMgmtList = certificateUI.getCertTypePartnerSets(clientInfo, certInfo, 0);
                    session.setAttribute("updateSetListOperator", setMgmtList);
                }

            } else {
                forward = mapping.findForward("certificate-module");
            }

        } catch (Exception e) {
            // Errors are not passed to the user. The partly filled detail screen is not shown.
            logger.log(this.getClass(), 4, e);
            // Any failure, including a bad certId or a failed fetch, ends at the certificate
            // module.
            forward = mapping.findForward("certificate-module");
        }

        return (forward);
    }

}
