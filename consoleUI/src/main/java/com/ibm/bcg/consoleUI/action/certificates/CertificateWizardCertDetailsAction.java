package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.openpgp.OpenPGPCertificate;
import com.ibm.bcg.openpgp.info.OpenPGPPublicKeyInfo;
import com.ibm.bcg.openpgp.info.OpenPGPSignatureInfo;
import com.ibm.bcg.openpgp.info.OpenPGPUserIdInfo;
import com.ibm.bcg.security.plugin.BCGSecurityPluginFactory;
import com.ibm.bcg.security.plugin.CertificationPlugin;
import com.ibm.bcg.security.plugin.CertificationPluginException;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.OpenPGPUtil;
import com.ibm.bcg.util.WBICCertificateUtilities;
import com.ibm.icu.text.DateFormat;
import com.ibm.security.pkcsutil.PKCSException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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
 * Validates the end entity certificate selected from the keystore in the
 * certificate wizard and, on finish, uploads the certificates
 */
public class CertificateWizardCertDetailsAction extends VCBaseAction {

    public static final String copyright = "Licensed Materials - Property of Acme Holdings , 5724-L68,5724-L69. (C) Copyright Acme Holdings 2008,2011 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.";
    
    // Handles the next, finish and cancel options of the wizard
    // after the keystore location has been entered
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm aform,
            HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
                     throws IOException, ServletException {

        HttpSession session = request.getSession();
        CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
        ActionErrors errors = new ActionErrors();

        // This action is 
        // 1. To authenticate user entered information
        // 2. If success, go back to wizard finish to install the certificate or certificates
        // 3. If failure, get back to wizard location page to re-enter the keystore information
        CertificateInfo info = new CertificateInfo();
        CertificateUI certificateUI = new CertificateUI();
        // This is the default Struts message resources key, so labels come from the application's
        // main bundle.
        MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
        // Next and finish stay on the wizard module page even when errors are collected. Only
        // cancel or an exception switches to the location page.
        String forward = "certificate-wizard-module";
        try {
             // User select next option
            if (request.getParameter("next").equals("next")) {
                // Just validate the varous key store password and try to list
                // all aliases and add them the list for set manipulation later
                // on
                nextFinishAction(request, clientInfo, session, errors, certificateWizardForm, info,
                        certificateUI, resources, 1);

                // nextFinishAction reports validation failures only by adding to errors. An empty
                // errors list means every check passed.
                if (errors.isEmpty()) {
                    certificateWizardForm.setWizardTab("WIZARD_CERT_DETAILS");
                } else {
                    certificateWizardForm.setWizardTab("WIZARD_ENDENTITY");
                }
            // User select finish option
            } else if (request.getParameter("finish").equals("finish")) {
                // Now populate the certificate details that uniquely selcts
                // the certificate from the keystore. When installing the
                // certificate
                // information here.. and success, upload and install the
                // certificate
                // to database
                nextFinishAction(request, clientInfo, session, errors, certificateWizardForm, info,
                        certificateUI, resources, 2);
                // no errors - proceed to next page
                if (errors.isEmpty()) {
                    certificateWizardForm.setWizardTab("WIZARD_FINISH");
                }
                // errors, go back and resubmit
                else {
                    certificateWizardForm.setWizardTab("WIZARD_ENDENTITY");
                }
            // Exit pressed
            } else if (request.getParameter("cancel") != null) {
                // Cancel changes only the forward; the wizard tab is left untouched.
                forward = "certificate-wizard-location";
            }
        } catch (VCBaseException ve) {
            // handle the error case here when the keystore
            // could not be processed
            Throwable ie = ve.getOriginalException();

            // Reported through a request attribute, not through ActionErrors.
            if (ie instanceof BcgException) {
                request.setAttribute("validateSelfSignedError", ie.getMessage());
            } else if (ie instanceof IOException && ie.getMessage() != null) {
                // Keystore failures are told apart only by these message fragments. A message that
                // matches none of them falls to the generic create error.
                if (ie.getMessage().indexOf("Unable to verify MAC") != -1) {
                    logger.log(this.getClass(), 1,
                            "Incorrect key store password was supplied");
                    // A wrong keystore password, a wrong private key password and an unrecoverable
                    // key all show the same incorrect-password message.
                    errors.add("inCorrectPass", new ActionError("certificate.error.incorrectpass"));
                    saveErrors(request, errors);
                } else if (ie.getMessage().indexOf("Private key decryption error") != -1) {
                    logger
                            .log(this.getClass(), 1,
                                    "The private key could not be decrypted because of the use of Strong Cyrpto." );
                    // The localized exception text is passed to the message as its argument.
                    errors.add("unSupportedKeySize", new ActionError(
                            "certificate.error.largekeysize",
                            ie.getLocalizedMessage()));
                    saveErrors(request, errors);
                } else if (ie.getMessage().indexOf("password was incorrect") != -1) {
                    logger.log(this.getClass(), 1,
                            "Incorrect key store password was supplied");
                    errors.add("inCorrectPass", new ActionError("certificate.error.incorrectpass"));
                    saveErrors(request, errors);
                } else {
                    logger.log(this.getClass(), 4, ie);
                    errors.add("certificateCreateError", new ActionError("certificate.error.create"));
                    saveErrors(request, errors);
                }
            } else if ((ie instanceof UnrecoverableKeyException) || (ie instanceof PKCSException)) {
                logger.log(this.getClass(), 1,
                        "Incorrect Password was supplied for the private key ");
                errors.add("inCorrectPass", new ActionError("certificate.error.incorrectpass"));
                saveErrors(request, errors);
            }else {
                logger.log(this.getClass(), 4, ie);
                errors.add("certificateCreateError", new ActionError("certificate.error.create"));
                saveErrors(request, errors);
            }
            // Every keystore processing failure sends the user back to re-enter the keystore
            // location.
            forward = "certificate-wizard-location";
            certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");

        } catch(CertificationPluginException cpe)
        {
            //Do nothing , error already set during the exception , just go back the screen
        }
        catch (Exception e) {
            logger.log(this.getClass(), 4, e);
            errors.add("certificateCreateError", new ActionError("certificate.error.create"));
            saveErrors(request, errors);
            forward = "certificate-wizard-location";
            certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
        }

        // at the end, go to dicided locations
        return mapping.findForward(forward);
    }

    // Parse the keystore to get the endentity cert details and
    // install
    // the certificate chain when finish action is performed with all the
    // assoicated endentity ,
    // trustentityass certificates
    private void nextFinishAction(HttpServletRequest request, ClientInfo clientInfo,
            HttpSession session, ActionErrors errors,
            CertificateWizardForm certificateWizardForm, CertificateInfo certInfo,
            CertificateUI certificateUI, MessageResources resources, int actionId)
            throws FileNotFoundException, IOException, Exception{

        CertificateUtilityAction certificateUtility = new CertificateUtilityAction();

        // carry over cert selection and store passwords
        // from previous operation
        certInfo.setKeyStore(certificateWizardForm.getKeystoreLoc().getFileData());
        // The keystore password is always carried over. For OpenPGP, the end entity password comes
        // from the subkey or top-level key password instead.
        certInfo.setKeystorePassword(certificateWizardForm.getKeystorePassword());
        certInfo.setKeystoreType(certificateWizardForm.getKeystoreType());
        certInfo.setCaCertAliasList(certificateWizardForm.getCaCertAliasList());

        OpenPGPCertificate openPGPCert = null;
        OpenPGPPublicKeyInfo openPGPPublicKeyInfo = null;

        // Any type other than OpenPGP, compared ignoring case, is parsed as a keystore with an end
        // entity alias.
        if ( !certificateWizardForm.getKeystoreType().equalsIgnoreCase("OpenPGP") ) {

            certInfo.setEndEntityCert(certificateWizardForm.getEndEntityCert());

            // parse selected certificate
            if (certificateWizardForm.getEndEntityPasswordFlg()) {
                // The flag means the end entity private key shares the keystore password.
                certInfo.setEndEntityPassword(certificateWizardForm.getKeystorePassword());
            } else {
                certInfo.setEndEntityPassword(certificateWizardForm.getEndEntityPassword());
            }

            // get all the entities for display
            // populate certInfo with cert details
            certInfo = certificateUI.parseKeystore(clientInfo, certInfo);

            // Check the certificate validity date range
            Date cDate = new Date();
            DateFormat l_formatter = DateFormat.getDateTimeInstance(
                    DateFormat.LONG, DateFormat.LONG, clientInfo
                            .getFormatLocale());

            DateFormat formatD = DateFormat.getDateInstance(
                    DateFormat.LONG, clientInfo.getFormatLocale());

            // The end date is formatted with the long date-time pattern and parsed back with the
            // date-only pattern, so eDate is the start of the expiry day in the client's format
            // locale. From then on, the certificate counts as expired for the whole of that day. A
            // parse failure reaches the generic Exception handler in vcPerform.
            Date eDate = formatD.parse(l_formatter.format(certInfo
                    .getEndDate().getTimestamp()));

            // An expired certificate adds an error, and the root description is then never set.
            // Because errors is no longer empty, nothing after the type branches runs.
            if (cDate.after(eDate)) {
                errors.add("certificateExpired", new ActionError(
                        "certificate-wizard.error.endentity-certexpired"));
                saveErrors(request, errors);
            } else {

                String rootCertDesc = resources.getMessage(clientInfo.getLocale(), 
                        "certificate-detail.label.rootCertificate", null) + " "
                        + resources.getMessage(clientInfo.getLocale(), 
                        "certificate-upload.text.certificate", null);
                certInfo.setRootIntermediateDesc(rootCertDesc);
            }
        } else {

            // Get the selected certificates object from the session and
            // populate the private key password if any to certInfo

            HashMap topLevelkeyPGPMap = (HashMap)session.getAttribute("topLevelkeyPGPMap");
            HashMap subkeyPGPMap = (HashMap)session.getAttribute("certificationsubkeysPGPMap");

            String selectedCertificationKey = certificateWizardForm.getEndEntityCert();
            String selectedSubKey = certificateWizardForm.getSubkeyCert();

            OpenPGPSignatureInfo[] openPGPCertSignInfoList = null;

            // The selcted end enity can be subkey or top level key only
            
            if(selectedSubKey != null && !selectedSubKey.equals("")){
                // The selected name must be a key of the map stored in the session by an earlier
                // wizard step. A missing map or entry throws a NullPointerException, handled as a
                // generic error.
                openPGPCert =  (OpenPGPCertificate)subkeyPGPMap.get(selectedSubKey);
                openPGPPublicKeyInfo =openPGPCert.getSubKeyPublicKeyInfo();
                certInfo.setEndEntityPassword(certificateWizardForm.getSubkeyPassword());
            }
            else{
                
                // With no subkey selected, the end entity is the top-level key. Only it
                // contributes user id signatures to the usage check.
                openPGPCert =  (OpenPGPCertificate)topLevelkeyPGPMap.get(selectedCertificationKey);
                openPGPPublicKeyInfo =openPGPCert.getTopLevelPublicKeyInfo();
                certInfo.setEndEntityPassword(certificateWizardForm.getToplevelkeyPassword());

                OpenPGPUserIdInfo openPGPUserIdInfo = openPGPCert.getUserIdInfo();
                if(openPGPUserIdInfo != null){
                    openPGPCertSignInfoList = openPGPUserIdInfo.getSignatureInfos();
                }
            }

            // From here the key id, as a string, identifies the end entity in certInfo in place of
            // the form's selection.
            certInfo.setEndEntityCert(openPGPPublicKeyInfo.getKeyId() + "");
            
            //Check the key usage flags of the user id and key signatures

            List openPGPCertSignList = new ArrayList();
            // The list holds whole signature arrays. User id signatures come first and exist only
            // for a top-level key; key signatures follow.
            if(openPGPCertSignInfoList != null) openPGPCertSignList.add(openPGPCertSignInfoList);

            OpenPGPSignatureInfo[] openPGPKeySignatureInfoList = openPGPPublicKeyInfo.getSignatureInfos();
            if(openPGPKeySignatureInfoList != null) openPGPCertSignList.add(openPGPKeySignatureInfoList);

            
            for(int i=0; i<openPGPCertSignList.size();i++){
                
                OpenPGPSignatureInfo[] signInfoList = (OpenPGPSignatureInfo[] )openPGPCertSignList.get(i);
                for(int j=0;j<signInfoList.length;j++){
                    OpenPGPSignatureInfo openPGPSignInfo = signInfoList[j];
                    int keyUsage = openPGPSignInfo.getKeyFlags();
                    // Only a flags value of exactly 3 triggers this; it is not a bit test. Per the
                    // log text, such a key has no encryption usage. As a secondary certificate it
                    // is rejected; as a primary, it turns off PGP encryption on the form.
                    if(keyUsage == 3){
                        if(certificateWizardForm.getLoadSecondry()){
                            logger.log(this.getClass(), 1, "The selected key cannot be loaded as secondry certificate as it does not have the usage of encryption and primary is of type encryption");
                            errors.add("encryptUsageError", new ActionError("certificate-wizard.error.openpgp_key_encrypt_usage_error"));
                            saveErrors(request, errors);
                        }else{
                            certificateWizardForm.setPGPKeyEncyptDisabled(true);
                        }
                        // This leaves only the current signature array. The next array in
                        // openPGPCertSignList is still scanned, so the error can be added once per
                        // array.
                        break;
                    }
                }
            }

            // Check the certificate validity dates
            Date eDate = openPGPPublicKeyInfo.getKeyExpirationTime();
            Date cDate = new Date();

            if (cDate.after(eDate)) {
                errors.add("certificateExpired", new ActionError(
                        "certificate-wizard.error.endentity-certexpired"));
                saveErrors(request, errors);
            } else {
                
                // The uploaded keystore bytes are read again from the form for the certification
                // plugin.
                byte[] storeData = certificateWizardForm.getKeystoreLoc().getFileData();
                
                //the private key is read only for partner types other than hub partner
                
                if(certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner"))
                {
                    //for hub partner - no private key is needed
                    BCGSecurityPluginFactory.getCertificationPlugin((byte) 1,storeData,true);
                }else
                {
                    //for Hub operator and operator - private key is needed 
                    CertificationPlugin openPGPCertPlugin = BCGSecurityPluginFactory.getCertificationPlugin((byte) 1,storeData,false);
                    try
                    {
                        // The private key is extracted with the end entity password and stored in
                        // PKCS8 form protected by that same password.
                        PrivateKey privateKey = openPGPCertPlugin.getPrivateKey(openPGPPublicKeyInfo.getKeyId(),certInfo.getEndEntityPassword().toCharArray());
                        certInfo.setPrivateKey(WBICCertificateUtilities.createPKCS8PrivateKey(privateKey,certInfo.getEndEntityPassword().toCharArray()));
                    }
                    catch(CertificationPluginException cpe)
                    {
                        logger.log(this.getClass(), 1,
                        "Incorrect Password was supplied for the private key ");
                        errors.add("inCorrectPass", new ActionError("certificate.error.incorrectpass"));
                        saveErrors(request, errors);
                        // Rethrown after the error is saved. vcPerform's
                        // CertificationPluginException handler does nothing, so the forward stays
                        // on the wizard module and the wizard tab is left as it was.
                        throw cpe;
                    }                    
                }
                

                //set the certificate as encode string - it can be either top level of subkey
                //openPGPCert already has the seleted certificate  - top level or subkey as parsed above

                certInfo.setCert(OpenPGPUtil.encodeCertificate(openPGPCert));
            }
        }
        // at this point, we have all the data, depending on whether its a successful
        // install or not - do what is needed
        if (errors.isEmpty()) {
            
            //add hub operator partner type id as a determiner of partner type
            certInfo.setHubOperatorPartnerTypeId(certificateWizardForm.getHubOperatorPartnerTypeId());
            // here we will display the details if the user wants it, otherwise
            // just validate the certificates and upload
            if (actionId == 1) {
                // next
                String CNStr = resources.getMessage(clientInfo.getLocale(), 
                        "certificate-detail.label.commonname", null).trim();
                String serialNbrStr = resources.getMessage(clientInfo.getLocale(),
                        "certificate-detail.label.serial", null).trim();
                String keyIDStr = resources.getMessage(clientInfo.getLocale(),
                "certificate-details.pgp.key.keyid", null).trim();
                
                // This tests the form's selection, not certInfo. For OpenPGP, certInfo already
                // holds the key id.
                if (!certificateWizardForm.getEndEntityCert().equals("")) {

                    // setup a string with the certificate info to be able to work with it
                    // in later wizard pages

                    if ( !certificateWizardForm.getKeystoreType().equalsIgnoreCase("OpenPGP") ) {
                        String leafCertInfo = CNStr + "=" + certInfo.getCN() + "; "
                                + serialNbrStr + "=" + certInfo.getSerialNbr();
                        session.setAttribute("leafCertInfo", leafCertInfo);

                    } else {
                        // openPGPPublicKeyInfo is set only in the OpenPGP branch, which matches
                        // this condition.
                        String pgpCertInfo = keyIDStr + "=" +  openPGPPublicKeyInfo.getKeyId(); 
                        session.setAttribute("pgpCertInfo", pgpCertInfo);
                    }
                }

                // get list of root certificates
                // return possible errors with the certs

                if ( !certificateWizardForm.getKeystoreType().equalsIgnoreCase("OpenPGP") ) {
                    // On next, root validation runs only for non-OpenPGP keystores. On finish, it
                    // runs for every type, with no label strings.
                    certificateUtility.validateRootCerts(request, session, clientInfo,
                            certificateWizardForm, certInfo, CNStr, serialNbrStr);
                }
                
                // The partner id must be set on certInfo before the partner sets are read for a
                // hub operator.
                if(certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOperator"))
                {
                    //Need to read the partner sets for installing this as a new certificate.
                    certInfo.setPartnerId(certificateWizardForm.getPartnerId());
                    List setMgmtList = certificateUI.getCertTypePartnerSets(clientInfo,
                            certInfo, 0);
                    session.setAttribute("updateSetListOperator", setMgmtList);
                }
                //Store the certificate Info in session
                session.setAttribute("certificateInfo", certInfo);
            } else if (actionId == 2) {
                // finish
                // validate certs so we can install associations
                certificateUtility.validateRootCerts(request, session, clientInfo,
                        certificateWizardForm, certInfo, null, null);

                // Reassigned so that setLogMsgs sees the certificate info returned by the upload.
                certInfo = certificateUI.uploadCertificates(clientInfo, certInfo, false);

                certificateUtility.setLogMsgs(clientInfo, certificateWizardForm, certInfo, null,
                        null);
            } 
        } // else do nothing... There is an error, no need to proceed
    }
}
