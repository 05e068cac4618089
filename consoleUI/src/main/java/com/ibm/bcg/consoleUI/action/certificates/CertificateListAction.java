/*
 * Loads the certificates of the partner being viewed into the session and flags certificate types
 * that have a primary but no matching secondary. vcPerform stores an empty list under
 * "certificateList" first, then replaces it with the fetched list when that list is non-empty. It
 * then walks every certificate and each of its types, asking CertificateUI whether a primary and a
 * secondary exist. Digital signature and SSL are checked only when a hub provider acts for itself,
 * and encryption only otherwise. The destination type list is then refreshed, and the request
 * always forwards to "certificate-module".
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleUI.action.ActionConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
 * This class handles the fetching of certificates.
 * It puts the partner's certificates into the session so that
 * they can be displayed on the screen.
 */
public final class CertificateListAction extends VCBaseAction
{
    public static final String  copyright = "Licensed Material - Property of Sample Vendor , 5724-E75, 5724-E87. (C) Copyright Sample Vendor Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.";


    @Override
    public ActionForward vcPerform (ActionMapping mapping,
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    ClientInfo clientInfo) throws IOException, ServletException
    {

        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log(getClass(), 4, "---| CertificateListAction |---");
        logger.log(getClass(), 4, "vcPerform() begin......");

        // Starts empty so the session attribute set below never holds a list left over from an
        // earlier request.
        List certificateList = new Vector();
        CertificateUI certificateUI = new CertificateUI();
        HttpSession session = request.getSession();
        PartnerActionUtility partnerUtility = new PartnerActionUtility();

        // Initialize the Action Errors class
        ActionErrors errors = new ActionErrors();

        // Check if the Client is a Hub Provider or not
        boolean isHubProvider = ((clientInfo.getRole())
            .equals("Hub Provider")) ? true : false;

        // Check if a DelegatedBean is present, if yes then Self=False
        DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo)session.
            getAttribute("delegatedClientInfo");
        boolean isSelf = false;

        // With no delegated bean the client is acting for itself; with one, it is self only when
        // both partner ids match. For example, own id 1 and delegated id 7 gives isSelf false.
        if (delegatedClientInfo != null)  {
            isSelf = ((clientInfo.getPartnerId().equals(delegatedClientInfo.getPartnerId())) ?
                true : false);
        }
        else isSelf = true;

        try
        {
            CertificateForm certificateForm = (CertificateForm)form;
            certificateForm.reset();

            // Put here before the fetch, so that if the fetch throws or returns nothing, the page
            // still finds an empty list rather than a stale one.
            session.setAttribute ("certificateList", certificateList);

            // The partner whose certificates are listed comes from PartnerActionUtility, which is
            // given the client, the request and the session.
            Integer partnerId = partnerUtility.getPartnerId(clientInfo, request, session);
            certificateList = certificateUI.getPartnerCertificates(clientInfo, partnerId);

            // A null or empty result leaves the empty list stored above in the session.
            if (certificateList != null && certificateList.size() > 0)
            {
                session.setAttribute ("certificateList", certificateList);
            }

            /* Below code snippet is used to check if primary exist then secondary should exist or not
                - if primary cert exists for given digital signature then secondary cert should exist,
                similarly for SSL Authentication and for Normal Partner, for Encryption
                - if Primary does not exist, a Secondary is not required
                - For SSL the error is also reported when some destination types have
                no certificate (DestTypecertNotExists is not empty)
                */

            boolean setDigSigError = false;
            // These flags, like the digital signature one above, keep each error from being added
            // more than once when several certificates share a type.
            boolean setEncryptError = false;
            boolean setSSLError = false;
            ArrayList certTypes = null;

            Iterator iter = certificateList.iterator();
            while (iter.hasNext()) {
                CertificateInfo info = (CertificateInfo)iter.next();
                // Holds the Integer type codes of this certificate, so one certificate can be
                // checked under more than one type.
                certTypes = certificateUI.getCertificateTypes(info);
                Iterator certTypesIter = certTypes.iterator();
                while (certTypesIter.hasNext()) {
                    int certType = ((Integer)certTypesIter.next()).intValue();

                    // 1 = digital signature
                    if (isHubProvider && isSelf && certType == ActionConstants.DIGITAL_SIGNATURE_CERT && !setDigSigError)  {
                        // Checks the whole list, not just this certificate, with the current
                        // certificate and client as context; the result map holds a Boolean under
                        // "Exists".
                        HashMap primaryExistsMap = certificateUI.primaryExists(certificateList, ActionConstants.DIGITAL_SIGNATURE_CERT, info, clientInfo, false);
                        boolean primaryExists = ((Boolean)primaryExistsMap.get("Exists")).booleanValue();

                        if (primaryExists)  {   // exists
                            HashMap secondryExistsMap = certificateUI.secondaryExists(certificateList, ActionConstants.DIGITAL_SIGNATURE_CERT, info, clientInfo, false);
                            boolean secondryExists = ((Boolean)secondryExistsMap.get("Exists")).booleanValue();

                            // A missing secondary is reported only when a primary exists, because
                            // with no primary a secondary is not required.
                            if (!secondryExists)  { // does not exist
                                // show error alert
                                errors.add("digSigSecondaryExistance", new ActionError("certificate.info.digSigSecondary"));
                                // save errors
                                saveErrors(request, errors);
                                // Once set, later certificates skip the digital signature check
                                // entirely.
                                setDigSigError = true;
                            }

                        }

                    }

                    // 2 = encryption
                    if ((!isHubProvider || !isSelf) && certType == ActionConstants.ENCRYPTION_CERT && !setEncryptError)  {
                        // This condition is the exact complement of the hub-provider-self test. A
                        // hub provider acting for another partner, or any other role, gets only
                        // the encryption check, while a hub provider acting for itself gets only
                        // the digital signature and SSL checks.
                        HashMap primaryExistsMap = certificateUI.primaryExists(certificateList, ActionConstants.ENCRYPTION_CERT, info, clientInfo, false);
                        boolean primaryExists = ((Boolean)primaryExistsMap.get("Exists")).booleanValue();

                        if (primaryExists)  { // exists
                            HashMap secondryExistsMap = certificateUI.secondaryExists(certificateList, ActionConstants.ENCRYPTION_CERT, info, clientInfo, false);
                            boolean secondryExists = ((Boolean)secondryExistsMap.get("Exists")).booleanValue();

                            // saveErrors is called with the same growing errors object each time,
                            // so the request ends up holding every error added so far.
                            if (!secondryExists)  { // does not exist
                                // show error alert
                                errors.add("encryptSecondaryExistance", new ActionError("certificate.info.encryptSecondary"));
                                // save errors
                                saveErrors(request, errors);
                                setEncryptError = true;
                            }


                        }

                    }

                    // 3 = SSL authentication
                    if (isHubProvider && isSelf && certType == ActionConstants.SSL_CERT && !setSSLError)  {
                        HashMap primaryExistsMap = certificateUI.primaryExists(certificateList, ActionConstants.SSL_CERT, info, clientInfo, false);
                        boolean primaryExists = ((Boolean)primaryExistsMap.get("Exists")).booleanValue();

                        if (primaryExists)  {
                            HashMap secondryExistsMap = certificateUI.secondaryExists(certificateList, ActionConstants.SSL_CERT, info, clientInfo, false);
                            boolean secondryExists = ((Boolean)secondryExistsMap.get("Exists")).booleanValue();
                            // For SSL the secondary map also carries a Vector of destination types
                            // that have no certificate.
                            Vector destTypeCertNotExists = (Vector)secondryExistsMap.get("DestTypecertNotExists");

                            // The SSL error is raised even when a secondary exists, if any
                            // destination type is still listed as lacking a certificate.
                            if (!secondryExists || destTypeCertNotExists.size() > 0)  {
                                errors.add("SSLSecondaryExistance", new ActionError("certificate.info.SSLSecondary"));
                                // save errors
                                saveErrors(request, errors);
                                // Stops further SSL checks, so at most one SSL error is shown.
                                setSSLError = true;
                            }
                        }

                    }
                }//End While

            }//End While

            // Refresh the destination type list in the session.
            ActionLists.getDestinationTypeList(
                clientInfo,
                session);

        }
        catch (Exception e){
            // A failure is only printed, and no ActionError is added for it; any errors saved
            // before the exception stay on the request.
            e.printStackTrace();
        }


        // The forward is the same on success and on an exception, so the screen shows whatever
        // list the session holds.
        return (mapping.findForward("certificate-module"));

    }
}
