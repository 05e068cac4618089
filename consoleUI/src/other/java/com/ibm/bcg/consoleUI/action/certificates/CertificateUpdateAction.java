/*
 * Applies changes made on the certificate detail screen to a certificate reloaded from the server.
 * The request parameters choose one of three paths. statusChangeEnable only toggles the enable
 * flag and returns to the list. save validates the alias and writes form values back, with rules
 * that depend on the "HubOperator" partner key and on the operatorCertEditAll flag set by
 * CertificateEditAction. With neither parameter, the stored X.509 certificate is checked and the
 * result is put in the CertValidationFailed request attribute. Validation failures are saved to
 * the request as Struts ActionErrors. Any exception sends the user to certificate-module.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateConstants;
import com.ibm.bcg.consoleEJB.certificate.CertificateDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateMgmtService;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.cert.X509Cert;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.PKCS7Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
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
 * Action class that handles edit and status change requests for a certificate and submits the updated
 * data to the server
 */
public final class CertificateUpdateAction extends VCBaseAction implements CertificateConstants {
    /**
     * Copyright notice
     */
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-L68,5724-L69. "
            + "(C) Copyright Examplesoft Ltd. 2008 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    @Override
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException,
            ServletException {

        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log(this.getClass(), 4, "---| CertificateUpdateAction |---");
        logger.log(this.getClass(), 4, "vcPerform() begin......");

        // The forward is kept as a name and resolved once at the end, so each path only has to
        // change the string.
        String forward = "certificate-detail-screen";

        CertificateWizardForm certificateWizardForm = (CertificateWizardForm) form;

        ActionErrors errors = new ActionErrors();
        HttpSession session = request.getSession();
        try {

            CertificateUI certificateUI = new CertificateUI();
            CertificateInfo certInfo = null;

            // A form without certId throws here, and the catch sends the user to
            // certificate-module.
            Integer certificateId = new Integer(certificateWizardForm.getCertId().intValue());
            // retrieve the certificate
            certInfo = certificateUI.getCertificate(clientInfo, certificateId);


            // statusChangeEnable is tested before save, so a request carrying both parameters only
            // changes the status.
            if (request.getParameter("statusChangeEnable") != null) {
                // Boolean parsing gives true only for "true" in any letter case. Any other text,
                // such as "yes" or "1", disables the certificate.
                boolean statusChangeEnable = (new Boolean(request.getParameter("statusChangeEnable"))).booleanValue();
                // A default certificate cannot change its status here. An error is saved instead,
                // and the user still returns to the list.
                if (certInfo.getDefFlg() == false) {
                    certInfo.setEnableFlg(statusChangeEnable);
                    // The stored destination types are turned into id strings and set back with
                    // setDestType, so the update carries the certificate's current destinations.
                    Vector v = (Vector) certInfo.getDestTypes();
                    String[] destTypeArray = new String[v.size()];

                    Enumeration e;
                    int i = 0;
                    for (e = v.elements(); e.hasMoreElements();) {
                        CertificateDestTypeInfo cDTI = (CertificateDestTypeInfo) e.nextElement();
                        destTypeArray[i++] = cDTI.getDestTypeId().toString();
                        logger.log(this.getClass(), 4, "DESTTYPE ID >>>" + cDTI.getDestTypeId());
                    }
                    certInfo.setDestType(destTypeArray);
                    certInfo = certificateUI.setCertificate(clientInfo, certInfo);
                } else {
                    errors.add("certificateDefaultDisabledError", new ActionError(
                            "certificate-edit.error.certificate-default-disbaled"));
                    saveErrors(request, errors);
                }
                // This path always returns to the certificate list, with or without an error.
                forward = "certificate-list-action";
            } else if (request.getParameter("save") != null) {

                // The alias is searched within the certificate's own partner. A match with a
                // different id is a duplicate. If certificate 12 keeps its own alias, the search
                // finds 12 and no error is added.
                if (certificateWizardForm.getAlias() != null && !certificateWizardForm.getAlias().equals("")) {
                    CertificateInfo certInfoTemp = certificateUI.findCertificateByName(clientInfo, certInfo
                            .getPartnerId(), certificateWizardForm.getAlias());
                    if (certInfoTemp != null) {
                        if (certInfoTemp.getCertId().intValue() != certInfo.getCertId().intValue()) {
                            errors.add("certificateNameDuplicateError", new ActionError(
                                    "certificate-wizard.error.certificate-name-duplicate"));
                            saveErrors(request, errors);
                        }
                    }
                } else {
                    errors.add("certificateNameRequired", new ActionError("certificate-edit.error.certificate-name"));
                    saveErrors(request, errors);
                }

                // The hub operator path adds its own checks and may change usage flags and update
                // sets. All other partners can change only alias, description, enable flag and
                // destinations.
                if (certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOperator")) {
                    if (errors.empty()) {
                        // The extra field validation runs only when the operator may edit all
                        // fields. errors is then checked again, because that validation can add to
                        // it.
                        if (certificateWizardForm.isOperatorCertEditAll()) {
                            CertificateWizardCertDtlsSaveAction wizardSaveAction = new CertificateWizardCertDtlsSaveAction();
                            wizardSaveAction.validateHubOperatorFields(request, session, certificateWizardForm, errors);
                        }
                        if (errors.empty()) {
                            if (certificateWizardForm.isOperatorCertEditAll()) {
                                String updateSetId = certificateWizardForm.getUpdateSetId();

                                certInfo.setAlias(certificateWizardForm.getAlias());
                                certInfo.setDescription(certificateWizardForm.getDescription());

                                certInfo.setDigSigFlg(certificateWizardForm.getDigSigFlg());
                                certInfo.setEncryptFlg(certificateWizardForm.getEncryptFlg());
                                certInfo.setSSLFlg(certificateWizardForm.getSSLFlg());
                                certInfo.setRootCertFlg(certificateWizardForm.getRootCertFlg());
                                certInfo.setSSLServerFlg(certificateWizardForm.getSSLServerFlg());
                                certInfo.setFTPFlag(certificateWizardForm.getFTPFlag());
                                certInfo.setSFTPFlag(certificateWizardForm.getSFTPFlag());

                                certInfo.setEnableFlg(certificateWizardForm.getEnableFlg());
                                certInfo.setDestType(certificateWizardForm.getDestType());
                                certInfo.setPriSecFlag(new Integer (certificateWizardForm.getPriSecFlag()));

                                // Checking FTP or SFTP forces the SSL server flag on, even if it
                                // was left unchecked on the form.
                                if (certificateWizardForm.getFTPFlag() || certificateWizardForm.getSFTPFlag()) {
                                    certInfo.setSSLServerFlg(true);
                                }

                                // Update sets are processed when SSL or digital signature is set
                                // or a set id was chosen. For example, a certificate with only the
                                // encrypt flag and no chosen set goes to the plain setCertificate
                                // call below.
                                if (certInfo.getSSLFlg() || certInfo.getDigSigFlg() || (updateSetId != null && !updateSetId.equals(""))) {
                                    //One of the flags is true or an update set is given, so update the sets
                                    if (updateSetId != null && !updateSetId.equals("")) {
                                        certInfo.setSetId(Integer.valueOf(updateSetId));
                                    } else {
                                        // A null set id with SSL or digital signature set asks for
                                        // the certificate to be taken out of any set.
                                        certInfo.setSetId(null); // no set selected, remove it from a set if it was there
                                    }

                                    // The first element of the returned list is used as the
                                    // updated certificate. If the list is null or empty,
                                    // certificate.error.create is saved, and the form is still
                                    // filled from the certificate as it was sent.
                                    List certInfoSetMgmtInfoList = certificateUI.updateOperatorDefaultCertSets(clientInfo, certInfo);

                                    if (certInfoSetMgmtInfoList != null && certInfoSetMgmtInfoList.size() > 0) {
                                        certInfo = (CertificateInfo) certInfoSetMgmtInfoList.get(0);

                                      // The destination ids are rebuilt from the returned
                                      // certificate so the form shows what was stored. Example:
                                      // stored types 3 and 7 give {"3", "7"}.
                                      Vector v = (Vector) certInfo.getDestTypes();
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

                                    } else {
                                        errors.add("certificateCreateError", new ActionError("certificate.error.create"));
                                        saveErrors(request, errors);
                                    }

                                } else {
                                    //No flags set, so save info and return
                                    certInfo = certificateUI.setCertificate(clientInfo, certInfo);
                                }
                                // After the copy, readonly mode shows the saved values on the
                                // detail screen.
                                DataMapper.object2Object(certInfo, certificateWizardForm);
                                certificateWizardForm.setMode("readonly");
                            } else {
                                // In restricted mode, FTP, SFTP, encrypt or root certificates may
                                // change alias, description, enable flag, destinations and the FTP
                                // and SFTP flags. Certificates with only SSL or digital signature
                                // set go to the else branch, which changes the first four only.
                                if (certInfo.getFTPFlag() || certInfo.getSFTPFlag() || certInfo.getEncryptFlg() || certInfo.getRootCertFlg()) {
                                    // A default certificate may be edited but not disabled.
                                    if (certInfo.getDefFlg() == true && !certificateWizardForm.getEnableFlg()) {
                                        errors.add("certificateDefaultDisabledError", new ActionError(
                                                "certificate-edit.error.certificate-default-disbaled"));
                                        saveErrors(request, errors);
                                    } else {

                                        certInfo.setAlias(certificateWizardForm.getAlias());
                                        certInfo.setDescription(certificateWizardForm.getDescription());
                                        certInfo.setEnableFlg(certificateWizardForm.getEnableFlg());
                                        certInfo.setDestType(certificateWizardForm.getDestType());
                                        boolean certTypeFTPrSFTP = false;
                                        if (certInfo.getFTPFlag() || certInfo.getSFTPFlag()) {
                                            // The integer form fields decide the flags: 0 gives
                                            // false and any other value, such as 1, gives true.
                                            // The result is written to the form first and then
                                            // copied to the certificate.
                                            if (certificateWizardForm.getFTPFlagInt() == 0) {
                                                certificateWizardForm.setFTPFlag(false);
                                            } else {
                                                certificateWizardForm.setFTPFlag(true);
                                            }
                                            if (certificateWizardForm.getSFTPFlagInt() == 0) {
                                                certificateWizardForm.setSFTPFlag(false);
                                            } else {
                                                certificateWizardForm.setSFTPFlag(true);
                                            }
                                            certInfo.setFTPFlag(certificateWizardForm.getFTPFlag());
                                            certInfo.setSFTPFlag(certificateWizardForm.getSFTPFlag());
                                        }
                                        certInfo = certificateUI.setCertificate(clientInfo, certInfo);
                                        DataMapper.object2Object(certInfo, certificateWizardForm);
                                        certificateWizardForm.setMode("readonly");
                                    }
                                } else {
                                    certInfo.setAlias(certificateWizardForm.getAlias());
                                    certInfo.setDescription(certificateWizardForm.getDescription());
                                    certInfo.setEnableFlg(certificateWizardForm.getEnableFlg());
                                    certInfo.setDestType(certificateWizardForm.getDestType());

                                    certInfo = certificateUI.setCertificate(clientInfo, certInfo);

                                    DataMapper.object2Object(certInfo, certificateWizardForm);
                                    certificateWizardForm.setMode("readonly");
                                }
                            }
                        }  else {
                            // If hub operator validation fails, the certificate detail fields on
                            // the form are reset and nothing is saved.
                            certificateWizardForm.resetCertDtlsFields();
                            }
                    }
                } else {
                    if (errors.empty()) {
                            // For other partners, a default certificate still may not be disabled.
                            // The alias must be non-empty for the save to go ahead.
                            if (certInfo.getDefFlg() == true && !certificateWizardForm.getEnableFlg()) {
                                errors.add("certificateDefaultDisabledError", new ActionError(
                                        "certificate-edit.error.certificate-default-disbaled"));
                                saveErrors(request, errors);
                            } else if (certificateWizardForm.getAlias() != null
                                    && !certificateWizardForm.getAlias().equals("")) {
                                certInfo.setAlias(certificateWizardForm.getAlias());
                                certInfo.setDescription(certificateWizardForm.getDescription());
                                certInfo.setEnableFlg(certificateWizardForm.getEnableFlg());
                                certInfo.setDestType(certificateWizardForm.getDestType());
                                certInfo = certificateUI.setCertificate(clientInfo, certInfo);

                                DataMapper.object2Object(certInfo, certificateWizardForm);
                                certificateWizardForm.setMode("readonly");
                            } else {
                                errors.add("certificateNameRequired", new ActionError(
                                        "certificate-edit.error.certificate-name"));
                                saveErrors(request, errors);
                            }
                        }
                    }
 } else {
 	// With neither parameter, only certificates that have stored bytes are checked. The result is
 	// passed to the page through a request attribute.
 	if (certInfo.getCert() != null && certInfo.getCert().length > 0) {
 		logger.log(CertificateMgmtService.class, 4, "...we have a certificate!");
	 		X509Cert x509 = new X509Cert(new ByteArrayInputStream(certInfo.getCert()));
	 		X509Certificate sysX509 = x509.getX509Certificate();
	 		// The second argument is false. Any result other than -1 sets CertValidationFailed to
	 		// "true".
	 		int validity = PKCS7Util.checkCertificateValidity(sysX509, false);
	 		if (validity != -1)
	 		{
	 			request.setAttribute("CertValidationFailed", "true");
	 		} else
	 		{
	 			request.setAttribute("CertValidationFailed", "false");
	 		}
 		}
 }
        } catch (Exception e) {
            logger.log(this.getClass(), 4, e);
            // Any exception, including a failed server call, ends at the certificate module
            // instead of the detail screen.
            forward = "certificate-module";
        }

        // The name chosen above is resolved against the mapping's forwards only here.
        return (mapping.findForward(forward));
    }
}
