/*
 * Handles edits and views of a single certificate on its detail screen. It loads the certificate
 * whose id is in the wizard form through CertificateUI and then takes one of three paths. With
 * "statusChangeEnable" it toggles the enable flag. With "save" it validates and stores the edited
 * form. With neither, it checks the stored certificate bytes and reports validity in a request
 * attribute. Saves for hub operator certificates can update certificate sets through
 * updateOperatorDefaultCertSets. Other saves copy a few form fields onto the loaded
 * CertificateInfo, persist it with setCertificate, map the stored result back onto the form and
 * switch the form to read-only.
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
 * Final Struts action with no instance fields, so one instance can serve concurrent requests; all
 * work is in the overridden vcPerform.
 */
public final class CertificateUpdateAction extends VCBaseAction implements CertificateConstants {

	public static final String copyright = "Licensed Material - Property of Examplesoft , "
			+ "5724-L68,5724-L69. "
			+ "(C) Copyright Examplesoft Corp. 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, "
			+ "duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Examplesoft Corp.";

    /**
     * Returns the forward chosen along the way: "certificate-detail-screen" for save and view,
     * "certificate-list-action" after a status toggle, and "certificate-module" when any exception
     * escapes the try block. Every error added to errors is stored on the request with saveErrors
     * at the point it is added.
     */
    @Override
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
                                    HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
        throws IOException, ServletException {
    
        Logger logger = LoggerFactory.getLoggerInstance();
        
        logger.log(this.getClass(), 4, "---| CertificateUpdateAction |---");
        logger.log(this.getClass(), 4, "vcPerform() begin......");

        // Default target, so a save that fails validation or a plain view re-displays the same
        // detail page with any saved errors.
        String forward                  = "certificate-detail-screen";
        CertificateWizardForm certificateWizardForm   = (CertificateWizardForm) form; 
        // One error collection is shared by every check in the save path; later steps test
        // errors.empty() so that any earlier failure stops the certificate from being persisted.
        ActionErrors errors             = new ActionErrors();

        HttpSession session             = request.getSession();
    
        try {        
            CertificateUI certificateUI  = new CertificateUI();
            
            // If the form carries no certificate id, intValue() throws NullPointerException, which
            // the catch block turns into the "certificate-module" forward.
            Integer certificateId = new Integer(certificateWizardForm.getCertId().intValue());
            CertificateInfo certInfo = certificateUI.getCertificate(clientInfo, certificateId);
            
            // The presence of the parameter selects this branch; Boolean.valueOf yields true only
            // for "true" in any case, so any other value disables the certificate.
            if (request.getParameter("statusChangeEnable") != null){
                boolean statusChangeEnable = Boolean.valueOf(request.getParameter("statusChangeEnable")).booleanValue();
     
                // Default certificates cannot be toggled here; an error is recorded instead, but
                // control still goes to the list.
                if(!certInfo.getDefFlg()){
                    certInfo.setEnableFlg(statusChangeEnable);
                    
                    // getDestTypes holds CertificateDestTypeInfo objects, while setDestType takes
                    // id strings, so the current types are converted before saving. For example,
                    // entries with ids 3 and 7 become {"3", "7"}, which keeps the stored
                    // destination types unchanged.
                    Vector v = (Vector)certInfo.getDestTypes();
                    String[] destTypeArray = new String[v.size()];
                    
                    int i = 0;
                    Enumeration e = v.elements();
                    
                    while (e.hasMoreElements()){
                        CertificateDestTypeInfo cDTI = (CertificateDestTypeInfo) e.nextElement();
                        destTypeArray[i++] = cDTI.getDestTypeId().toString();
                        logger.log(this.getClass(), 4, "DESTTYPE ID >>>" + cDTI.getDestTypeId());
                    }   
                    
                    certInfo.setDestType(destTypeArray);
                    certInfo = certificateUI.setCertificate(clientInfo, certInfo);
                }
                else{
                    errors.add("certificateDefaultDisabledError", new ActionError("certificate-edit.error.certificate-default-disbaled"));
                    saveErrors(request, errors);
                }
                // Set on both outcomes, so the list is shown whether or not the toggle was saved.
                forward = "certificate-list-action";
            }
            else if (request.getParameter("save") != null) {                                                
                // The alias is required. Another certificate of the same partner with this alias
                // counts as a duplicate only when its id differs, so re-saving a certificate under
                // its own name passes.
                if ((certificateWizardForm.getAlias() != null) && (!certificateWizardForm.getAlias().equals(""))){    
                    CertificateInfo certInfoTemp = certificateUI.findCertificateByName(clientInfo, certInfo.getPartnerId(), certificateWizardForm.getAlias());
                    if((certInfoTemp != null) && (certInfoTemp.getCertId().intValue() != certInfo.getCertId().intValue())){
                        errors.add("certificateNameDuplicateError", new ActionError("certificate-wizard.error.certificate-name-duplicate"));
                        saveErrors(request, errors);
                    }
                }
                else{
                    errors.add("certificateNameRequired", new ActionError("certificate-edit.error.certificate-name"));
                    saveErrors(request, errors);
                }    
    
                if(certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOperator")){
                
                    if(errors.empty()){     
                        // With full editing enabled, hub operator fields are validated by
                        // CertificateWizardCertDtlsSaveAction, which adds any failures to the
                        // shared errors.
                        if(certificateWizardForm.isOperatorCertEditAll())
                        {    
                            CertificateWizardCertDtlsSaveAction wizardSaveAction = new CertificateWizardCertDtlsSaveAction(); 
                            wizardSaveAction.validateHubOperatorFields(request, session, certificateWizardForm, errors); 
                        }
                        if(errors.empty()){                   
                            if(certificateWizardForm.isOperatorCertEditAll())
                            {                        
                                // A null or empty set id means no set was chosen. A non-numeric
                                // value makes Integer.valueOf throw, which ends in the
                                // "certificate-module" forward.
                                String updateSetId      = certificateWizardForm.getUpdateSetId();
                                certInfo.setAlias(certificateWizardForm.getAlias());
                                certInfo.setDescription(certificateWizardForm.getDescription());
                                certInfo.setDigSigFlg(certificateWizardForm.getDigSigFlg());
                                certInfo.setEncryptFlg(certificateWizardForm.getEncryptFlg());
                                certInfo.setSSLFlg(certificateWizardForm.getSSLFlg());
                                certInfo.setRootCertFlg(certificateWizardForm.getRootCertFlg());
                                certInfo.setSSLServerFlg(certificateWizardForm.getSSLServerFlg());
                                certInfo.setFTPFlag(certificateWizardForm.getFTPFlag());
                                certInfo.setEnableFlg(certificateWizardForm.getEnableFlg());
                                certInfo.setDestType(certificateWizardForm.getDestType());
                                certInfo.setPriSecFlag(new Integer(certificateWizardForm.getPriSecFlag()));
                        
                                if(certificateWizardForm.getFTPFlag())
                                    certificateWizardForm.setSSLServerFlg(certificateWizardForm.getFTPFlag());    
                                // For SSL or signing certificates, or when a set id was given, the
                                // set id is replaced by the submitted one or cleared to null;
                                // otherwise the loaded set id is kept.
                                if(certInfo.getSSLFlg() || certInfo.getDigSigFlg() || (updateSetId != null && !updateSetId.equals("")))
                                {  
                                    if(updateSetId != null && !updateSetId.equals("")){
                                        certInfo.setSetId(Integer.valueOf(updateSetId));
                                     }
                                     else{
                                         certInfo.setSetId(null);
                                     }
                                }
                                // This test is the exact negation of the one above. Certificates
                                // with no SSL or signing use and no set are saved directly, and
                                // all others go through the set-management update.
                                if((!certInfo.getSSLFlg() && !certInfo.getDigSigFlg()) && (updateSetId == null || updateSetId.equals("")))
                                {                       
                                    certInfo = certificateUI.setCertificate(clientInfo, certInfo);   
                                }
                                else
                                {    
                                    // The first element of the returned list is taken as the
                                    // updated certificate. A null or empty list is reported as a
                                    // create error, yet the form is still mapped from the unsaved
                                    // certInfo and set to read-only below.
                                    List certInfoSetMgmtInfoList = certificateUI.updateOperatorDefaultCertSets(clientInfo, certInfo); 
                                    if((certInfoSetMgmtInfoList != null) && (certInfoSetMgmtInfoList.size() > 0))
                                    {     
                                        certInfo = (CertificateInfo)certInfoSetMgmtInfoList.get(0);
                                        Vector v = (Vector)certInfo.getDestTypes();
                                        String[] destTypeArray = new String[v.size()];
                                        int i = 0;
                                        Enumeration e = v.elements();
                                        while (e.hasMoreElements()){
                                            CertificateDestTypeInfo cDTI = (CertificateDestTypeInfo) e.nextElement();
                                            destTypeArray[i++] = cDTI.getDestTypeId().toString();
                                            logger.log(this.getClass(), 4, "DESTTYPE ID >>>" + cDTI.getDestTypeId());
                                        }   
                                        // The form's destination types are refreshed as id strings
                                        // from the certificate returned by the set update.
                                        certificateWizardForm.setDestType(destTypeArray);
                                    }
                                    else{
                                        errors.add("certificateCreateError", new ActionError("certificate.error.create"));
                                        saveErrors(request, errors);
                                    }
                                }
                                // Copies the stored values back into the form so the read-only
                                // view shows what was persisted.
                                DataMapper.object2Object(certInfo, certificateWizardForm);
                                certificateWizardForm.setMode("readonly");
                            }
                            else if(certInfo.getFTPFlag() || certInfo.getEncryptFlg() || certInfo.getRootCertFlg())
                            {
                                if(certInfo.getDefFlg() && !certificateWizardForm.getEnableFlg())
                                {
                                    errors.add("certificateDefaultDisabledError", new ActionError("certificate-edit.error.certificate-default-disbaled"));     
                                    saveErrors(request, errors);            
                                }    
                                else
                                {
                                    certInfo.setAlias(certificateWizardForm.getAlias());
                                    certInfo.setDescription(certificateWizardForm.getDescription());
                                    certInfo.setEnableFlg(certificateWizardForm.getEnableFlg());
                                    certInfo.setDestType(certificateWizardForm.getDestType());                                                   
                                    certInfo = certificateUI.setCertificate(clientInfo, certInfo);
                                    DataMapper.object2Object(certInfo, certificateWizardForm);
                                    certificateWizardForm.setMode("readonly");                                    
                                }   
                            }
                            else
                            {                             
                                // The remaining usages under limited editing apply the same four
                                // fields without the default-certificate check.
                                certInfo.setAlias(certificateWizardForm.getAlias());
                                certInfo.setDescription(certificateWizardForm.getDescription());
                                certInfo.setEnableFlg(certificateWizardForm.getEnableFlg());
                                certInfo.setDestType(certificateWizardForm.getDestType());
                                certInfo = certificateUI.setCertificate(clientInfo, certInfo);                 
                                DataMapper.object2Object(certInfo, certificateWizardForm);
                                certificateWizardForm.setMode("readonly");
                            }
                        }
                        else
                            certificateWizardForm.resetCertDtlsFields();
                    }                    
                }    
                else                
                if(errors.empty()){
                    // Non-operator partners: a default certificate cannot be disabled, and the
                    // alias is checked once more before the same four-field update.
                    if(certInfo.getDefFlg() && !certificateWizardForm.getEnableFlg())
                    {
                        errors.add("certificateDefaultDisabledError", new ActionError("certificate-edit.error.certificate-default-disbaled"));     
                        saveErrors(request, errors);            
                    }
                    else  if ((certificateWizardForm.getAlias() != null) && (!certificateWizardForm.getAlias().equals(""))){
                        certInfo.setAlias(certificateWizardForm.getAlias());
                        certInfo.setDescription(certificateWizardForm.getDescription());
                        certInfo.setEnableFlg(certificateWizardForm.getEnableFlg());
                        certInfo.setDestType(certificateWizardForm.getDestType());
                        certInfo = certificateUI.setCertificate(clientInfo, certInfo);                 
                        DataMapper.object2Object(certInfo, certificateWizardForm);
                        certificateWizardForm.setMode("readonly");
                    }
                    else{
                        errors.add("certificateNameRequired",
                                new ActionError("certificate-edit.error.certificate-name"));
                        saveErrors(request, errors);
                    }
                }
            }
            else if (certInfo.getCert() != null && certInfo.getCert().length > 0){
                logger.log(CertificateMgmtService.class, 4, "...we have a certificate!");
                X509Cert x509 = new X509Cert(new ByteArrayInputStream(certInfo.getCert()));
                X509Certificate sysX509 = x509.getX509Certificate();
                int validity = PKCS7Util.checkCertificateValidity(sysX509, false); 
                // Only -1 from checkCertificateValidity counts as valid; any other result marks
                // the certificate as failed for the page.
                if (validity != -1){
                    request.setAttribute("CertValidationFailed", "true");
                } else {
                    request.setAttribute("CertValidationFailed", "false");
                }
            }
        }
        catch (Exception e) {            
            // Failures are logged rather than rethrown, so the user lands on the module page
            // instead of an error page.
            logger.log(this.getClass(), 4, e);
            forward = "certificate-module";
        }
        
        return (mapping.findForward(forward));
    }
}
