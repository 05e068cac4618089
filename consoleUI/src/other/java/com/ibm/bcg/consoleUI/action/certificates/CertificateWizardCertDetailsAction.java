/*
 * Runs one step of the certificate upload wizard, chosen by which submit button the request
 * carries. Next and finish both copy the keystore fields from the wizard form into a
 * CertificateInfo and parse it through CertificateUI. Next then stores preview data in the
 * session, while finish validates and uploads the certificates. Any failure is turned into a
 * Struts error message and sends the user back to the keystore location tab, and cancel goes there
 * without processing.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.util.BcgException;
import com.ibm.security.pkcsutil.PKCSException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.UnrecoverableKeyException;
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
import org.apache.struts.util.MessageResources;

/**
 * <p>
 * This Class provides the custom processing which is needed for displaying the
 * next and finish button on the Create certificate Wizard
 * </p>
 */
public class CertificateWizardCertDetailsAction extends VCBaseAction {

  public final static String copyright =
      "Licensed Materials - Property of Examplesoft , 5724-L68,5724-L69. "
          + "(C) Copyright Examplesoft Corp. 2008 - All Rights Reserved. US Government Users Restricted "
          + "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
          + "Contract with Examplesoft Corp.";

  /**
   * The button checks run in order, so a request carrying both next and finish is treated as next.
   * A request with none of the three parameters does no work and keeps the default forward with
   * the wizard tab unchanged.
   */
  public ActionForward vcPerform(ActionMapping mapping,
                                 ActionForm aform,
                                 HttpServletRequest request,
                                 HttpServletResponse response,
                                 ClientInfo clientInfo) throws java.io.IOException,
      ServletException {
    HttpSession session = request.getSession();
    CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
    ActionErrors errors = new ActionErrors();
    CertificateInfo certInfo = new CertificateInfo();
    CertificateUI certificateUI = new CertificateUI();
    // All localized labels used while building descriptions and summaries are read from this
    // single default Struts bundle.
    MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");

    String forward = "certificate-wizard-module";
    try {
      // The parameter must carry the literal value "next"; a next parameter with any other value
      // falls through to the later checks.
      if ("next".equals(request.getParameter("next"))) {
        nextFinishAction(request, clientInfo, session, certificateWizardForm,
                         certInfo, certificateUI, resources,
                         1);
        // The tab is set only after nextFinishAction returns normally; if it throws, the catch
        // blocks set the location tab instead.
        certificateWizardForm.setWizardTab("WIZARD_CERT_DETAILS");

      } else if ("finish".equals(request.getParameter("finish"))) {
        nextFinishAction(request, clientInfo, session, certificateWizardForm,
                         certInfo, certificateUI, resources,
                         2);
        certificateWizardForm.setWizardTab("WIZARD_FINISH");
      } else if (request.getParameter("cancel") != null) {
        forward = "certificate-wizard-location";
      }

    } catch (VCBaseException ve) {
      // The wrapped cause picks the user message; a BcgException message is passed raw as a
      // request attribute rather than saved as an ActionError.
      Throwable ie = ve.getOriginalException();
      if (ie instanceof BcgException) {
        request.setAttribute("validateSelfSignedError", ie.getMessage());
      } else if (ie instanceof IOException && ie.getMessage() != null) {
        // The IOException message text is matched in order and the first match wins, so "Unable to
        // verify MAC" and "password was incorrect" both yield the incorrect password error.
        if ((ie.getMessage()).indexOf("Unable to verify MAC") != -1) {
          logger.log(this.getClass(), 1, "Incorrect key store password was supplied");   
          errors.add("inCorrectPass", new ActionError(
              "certificate.error.incorrectpass"));
          saveErrors(request, errors);
        } else if ((ie.getMessage())
            .indexOf("Private key decryption error") != -1) {

          logger.log(this.getClass(), 1,
              "The private key could not be decrypted because of the use of Strong Cyrpto.");
          // The exception's localized text is passed as the message argument, so the shown error
          // includes the library's own detail.
          errors.add("unSupportedKeySize", new ActionError(
              "certificate.error.largekeysize", ie.getLocalizedMessage()));
          saveErrors(request, errors);
        } else if ((ie.getMessage()).indexOf("password was incorrect") != -1) {
          logger.log(this.getClass(), 1, "Incorrect key store password was supplied");
          errors.add("inCorrectPass", new ActionError(
              "certificate.error.incorrectpass"));
          saveErrors(request, errors);
        } else {
          logger.log(this.getClass(), 4, ie);
          errors.add("certificateCreateError", new ActionError(
              "certificate.error.create"));
          saveErrors(request, errors);
        }
      } else if (ie instanceof UnrecoverableKeyException
          || ie instanceof PKCSException) {
        logger.log(this.getClass(), 1, "Incorrect Password was supplied for the private key ");
        errors.add("inCorrectPass", new ActionError(
            "certificate.error.incorrectpass"));
        saveErrors(request, errors);
      } else {
        logger.log(this.getClass(), 4, ie);
        errors.add("certificateCreateError", new ActionError(
            "certificate.error.create"));
        saveErrors(request, errors);
      }
      // Every VCBaseException path, whichever message was saved, ends on the keystore location
      // tab.
      forward = "certificate-wizard-location";
      certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
    } catch (Exception e) {
      logger.log(this.getClass(), 4, e);
      errors.add("certificateCreateError", new ActionError(
          "certificate.error.create"));
      saveErrors(request, errors);
      forward = "certificate-wizard-location";
      certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
    }
    return mapping.findForward(forward);
  }

  /**
   * An actionId of 1 builds the preview for next and 2 validates and uploads for finish; any other
   * value only parses the keystore.
   */
  private void nextFinishAction(HttpServletRequest request,
                                ClientInfo clientInfo, HttpSession session,
                                CertificateWizardForm certificateWizardForm,
                                CertificateInfo certInfo,
                                CertificateUI certificateUI,
                                MessageResources resources, int actionId)
      throws FileNotFoundException, IOException, Exception {
    List setMgmtList;
    CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
    certInfo.setKeyStore(certificateWizardForm.getKeystoreLoc().getFileData());
    certInfo.setKeystorePassword(certificateWizardForm.getKeystorePassword());
    certInfo.setKeystoreType(certificateWizardForm.getKeystoreType());
    certInfo.setEndEntityCert(certificateWizardForm.getEndEntityCert());
    certInfo.setCaCertAliasList(certificateWizardForm.getCaCertAliasList());
    // When the flag is set, the private key is assumed to share the keystore password, and the
    // separate end entity password field is ignored.
    if (certificateWizardForm.getEndEntityPasswordFlg()) {
      certInfo.setEndEntityPassword(certificateWizardForm.getKeystorePassword());
    } else {
      certInfo.setEndEntityPassword(certificateWizardForm.getEndEntityPassword());
    }
    // parseKeystore returns the CertificateInfo that is used from here on, so the partner type and
    // description must be set after this call or they would be lost.
    certInfo = certificateUI.parseKeystore(clientInfo, certInfo);
    certInfo.setHubOperatorPartnerTypeId(certificateWizardForm.getHubOperatorPartnerTypeId());
    // The two labels are joined with one space, for example "Root certificate" and "Certificate"
    // give "Root certificate Certificate".
    String RootCertDesc = resources.getMessage(clientInfo.getLocale(), "certificate-detail.label.rootCertificate", null)
        + " " + resources.getMessage(clientInfo.getLocale(), "certificate-upload.text.certificate", null);
    certInfo.setRootIntermediateDesc(RootCertDesc);
    if (actionId == 1) {
      // Both labels are trimmed so stray spaces do not reach the summary. With labels "Common
      // Name" and "Serial", CN "host1" and serial "42", the summary is "Common Name=host1;
      // Serial=42".
      String CNStr = resources.getMessage(clientInfo.getLocale(), "certificate-detail.label.commonname", null).trim();
      String serialNbrStr = resources.getMessage(clientInfo.getLocale(), "certificate-detail.label.serial", null).trim();
      // An empty end entity alias means no leaf certificate was chosen, so no summary is stored; a
      // null alias would throw here.
      if (!(certificateWizardForm.getEndEntityCert()).equals("")) {
        String leafCertInfo = CNStr + "=" + certInfo.getCN() + "; " + serialNbrStr
            + "=" + certInfo.getSerialNbr();
       
        session.setAttribute("leafCertInfo", leafCertInfo);
      }
      certificateUtility.validateRootCerts(request, session, clientInfo,
                                             certificateWizardForm, certInfo,
                                             CNStr, serialNbrStr);
      // Only hub operator uploads load the partner set list, and the partner id must be set before
      // the lookup.
      if (certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOperator")) {
        certInfo.setPartnerId(certificateWizardForm.getPartnerId());
        setMgmtList = certificateUI.getCertTypePartnerSets(clientInfo, certInfo,
                                                           0);
        session.setAttribute("updateSetListOperator", setMgmtList);
      }
      // Stored last so the session copy includes the partner id set for hub operators.
      session.setAttribute("certificateInfo", certInfo);
    } else if (actionId == 2) {
      // Finish passes null labels, so validation does not need the common name and serial labels
      // here.
      certificateUtility.validateRootCerts(request, session, clientInfo,
                                             certificateWizardForm, certInfo,
                                             null, null);
      // The upload result replaces certInfo, so setLogMsgs builds its log messages from the
      // uploaded certificate data.
      certInfo = certificateUI.uploadCertificates(clientInfo, certInfo, false);
      certificateUtility.setLogMsgs(clientInfo, certificateWizardForm, certInfo, null, null);

    }

  }
}
