/*
 * Helper methods for the certificate wizard actions that pass data through session attributes.
 * getDestTypeSetList stores "destinationTypesSetList", which merges every destination type with
 * the set assignments of a SetMgmtInfo. generateSetMgmtInfoObj later reads that same list back and
 * overwrites its set ids from request parameters, so it needs getDestTypeSetList to have run
 * earlier in the session. setLogMsgs renders message keys through Struts MessageResources into the
 * form's upload log. validateRootCerts uses setLogMsgs to report CA certificates that are already
 * stored as root certificates.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.util.MessageResources;

/**
 * Has no instance state beyond the constant, so callers can create instances freely.
 */
public class CertificateUtilityAction {

    public static final String copyright = "Licensed Material - Property of Examplesoft , "
            + "5724-L68,5724-L69. "
            + "(C) Copyright Examplesoft Corp. 2008 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, "
            + "duplication or disclosure restricted by GSA "
            + "ADP Schedule Contract with Examplesoft Corp.";

    /**
     * Builds one SetDestTypeInfo per known destination type. The set ids, names and validity flags
     * are copied from the first SetMgmtInfo entry with the same destination type id. Partner and
     * package names are copied from every entry scanned until that match, so they come from the
     * matching entry, or from the last entry when none match. For example, with entries for types
     * 2 and 5, type 9 gets type 5's names and no set ids. A null setMgmtInfo yields types with
     * names only.
     */
    public void getDestTypeSetList(ClientInfo clientInfo, HttpSession session, SetMgmtInfo setMgmtInfo){
        
        List setDestTypeInfoList = null;
        if(setMgmtInfo != null)
            setDestTypeInfoList = setMgmtInfo.getSetDestTypeInfo();
        // Called first because the loop reads the list from the "destinationTypes" session
        // attribute afterwards.
        ActionLists.getDestinationTypeList(clientInfo, session);
        List destTypes = (List) session.getAttribute("destinationTypes");
        Vector mergeList = new Vector();
        
        for(int i = 0; i <destTypes.size(); i++){
            DestinationTypeInfo dtInfo = (DestinationTypeInfo)destTypes.get(i);
            SetDestTypeInfo info = new SetDestTypeInfo();
            info.setDestTypeId(dtInfo.getDestinationTypeId());
            info.setDestTypeName(dtInfo.getDestinationTypeName());
            if(setDestTypeInfoList != null){
                for(int j = 0 ; j< setDestTypeInfoList.size(); j++){
                    SetDestTypeInfo tempInfo = (SetDestTypeInfo)setDestTypeInfoList.get(j);
                    info.setFromPartnerName(tempInfo.getFromPartnerName());
                    info.setToPartnerName(tempInfo.getToPartnerName());
                    info.setFromPackageName(tempInfo.getFromPackageName());
                    info.setToPackageName(tempInfo.getToPackageName());
                    if(tempInfo.getDestTypeId().equals(info.getDestTypeId())){
                        info.setSslSetId(tempInfo.getSslSetId());
                        info.setSslSetName(tempInfo.getSslSetName());
                        info.setValidFlgSSL(tempInfo.getValidFlgSSL());
                        info.setDigSigSetId(tempInfo.getDigSigSetId());
                        info.setDigSigSetName(tempInfo.getDigSigSetName());
                        info.setValidFlgSigning(tempInfo.getValidFlgSigning());
                        info.setEncryptSetId(tempInfo.getEncryptSetId());
                        info.setEncryptSetName(tempInfo.getEncryptSetName());
                        info.setValidFlgEncrypt(tempInfo.getValidFlgEncrypt());
                        break;
                    }
                }
            }
            mergeList.add(info);
        }
        // Overwrites any earlier merged list; generateSetMgmtInfoObj reads this attribute.
        session.setAttribute("destinationTypesSetList", mergeList);
    }
    
    /**
     * Mutates the session's merged list in place and returns that same list. Parameters are named
     * by prefix plus destination type id. For example, "sslClient_4"="12" sets SSL set 12 on type
     * 4, and a missing or empty value clears it to null. HubOperator updates all three sets,
     * HubOwner only signing and SSL, HubPartner only encryption, and other partner types leave the
     * list as it was. A non-numeric value throws NumberFormatException.
     */
    public List generateSetMgmtInfoObj(HttpServletRequest request, HttpSession session, CertificateWizardForm certificateWizardForm){
        List setDestTypeInfoList =  (List) session.getAttribute("destinationTypesSetList");
        
        for(int i = 0; i <setDestTypeInfoList.size(); i++){
            SetDestTypeInfo setDestTypeInfo = (SetDestTypeInfo)setDestTypeInfoList.get(i);
            
            String digSigVal = request.getParameter("digSig_" + setDestTypeInfo.getDestTypeId());
            String sslVal    = request.getParameter("sslClient_" + setDestTypeInfo.getDestTypeId());
            String encryptVal = request.getParameter("encryption_" + setDestTypeInfo.getDestTypeId());
            
            if(certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOperator") || certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOwner")){
                if(digSigVal != null && !digSigVal.equals("")){
                    setDestTypeInfo.setDigSigSetId(Integer.valueOf(digSigVal));
                }
                else{
                    setDestTypeInfo.setDigSigSetId(null);
                }
               
                if(sslVal != null && !sslVal.equals("")){
                    setDestTypeInfo.setSslSetId(Integer.valueOf(sslVal));
                }
                else{
                    setDestTypeInfo.setSslSetId(null);
                }
            }
            if(certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOperator") || certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner")){
                if(encryptVal != null && !encryptVal.equals("")){
                    setDestTypeInfo.setEncryptSetId(Integer.valueOf(encryptVal));
                }
                else{
                    setDestTypeInfo.setEncryptSetId(null);
                }
            }
            
        }
        return setDestTypeInfoList;
    }
    
    /**
     * Renders messages in the user's locale, one per line. Each msgLog entry is a Vector whose
     * first element is the key and whose last element is the String[] arguments. A null certInfo
     * or null keyStr skips that part.
     */
    public void setLogMsgs(
        ClientInfo clientInfo, 
        CertificateWizardForm certWizardForm, 
        CertificateInfo certInfo,
        String keyStr,
        String[] keyStringArgs){
    
        MessageResources resources =
        LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
        StringBuffer logs = new StringBuffer();
        logs.append(certWizardForm.getUploadLog());
        if(certInfo != null){
            Enumeration e = certInfo.getMsgLog().elements();
            while(e.hasMoreElements()){
                Vector logMsg = (Vector) e.nextElement();
                String key = (String) logMsg.firstElement();
                String[] args = (String[]) logMsg.lastElement();
                String message =
                    resources.getMessage(clientInfo.getLocale(), key, args) + "\n";
                logs.append(message);
            }
        }
        if(keyStr != null){
            String message = resources.getMessage(clientInfo.getLocale(), keyStr, keyStringArgs) + "\n";
            logs.append(message);      
        }
        certWizardForm.appendUploadLog(logs.toString());
        logs.setLength(0);
    }
    
    /**
     * Removes from certInfo's CA list any certificate whose fingerprint matches a stored root
     * certificate, and logs the alias of the stored one. Every CA entry is summarised as "CN
     * label=name; serial label=number", with " - Exists" appended for duplicates, in reverse list
     * order. When the CA list is null, the session attribute is left untouched.
     */
    public void validateRootCerts(HttpServletRequest request,
                                     HttpSession session, 
                                     ClientInfo clientInfo,
                                     CertificateWizardForm certificateWizardForm,
                                     CertificateInfo certInfo,
                                     String CNStr,
                                     String serialNbrStr)throws Exception{

        CertificateUI certificateUI = new CertificateUI();
        CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
        List trustedList = certInfo.getCaCertificateList();
        if (trustedList != null){
            // Fetched once before the loop, since every CA entry is compared against the same root
            // list.
            List rootcertList = certificateUI.selectRootCertificates(clientInfo, null);
            List trustedCertInfoList = new ArrayList();
            // Iterates from the end so that remove(i) shifts only entries already visited.
            for(int i=trustedList.size() - 1; i>=0; i--)
            {
                CertificateInfo tempInfo = (CertificateInfo)trustedList.get(i);
                boolean exists = false;
                CertificateInfo certInfoTmp = null;
                if(rootcertList.size() > 0)
                {
                    for(int j=0; j<rootcertList.size(); j++)
                    {
                        certInfoTmp = (CertificateInfo)rootcertList.get(j);
                        if(certInfoTmp.getFingerPrint().compareTo(tempInfo.getFingerPrint()) == 0)
                        {
                            exists = true;
                            break;
                        }
                    }
                }
                if(exists)
                {
                    trustedList.remove(i);
                    String[] logArgs = {tempInfo.getCN(),tempInfo.getSerialNbr(),certInfoTmp.getAlias()};
                    certificateUtility.setLogMsgs(
                            clientInfo,
                            certificateWizardForm,
                            null,
                            "certificate-wizard.info.root_cert_exists", logArgs);
                    trustedCertInfoList.add(CNStr + "=" + tempInfo.getCN() + "; " + serialNbrStr + "=" + tempInfo.getSerialNbr() + " - Exists");    
                }
                else
                    trustedCertInfoList.add(CNStr + "=" + tempInfo.getCN() + "; " + serialNbrStr + "=" + tempInfo.getSerialNbr());    
            }  
            session.setAttribute("trustedCertInfoList", trustedCertInfoList);
        }
    }
 
}
