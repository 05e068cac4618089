/*
 * Handles the create-certificate-set page by branching on which request parameter is present.
 * loadcertificates refreshes the primary and secondary certificate lists for the chosen types.
 * save validates the form, rejects a name the partner already uses, then builds a SetMgmtInfo and
 * creates it. cancel forwards to the set list. The lists live in the session under primaryCertList
 * and secondryCertList so the combo boxes survive a round trip. On errors the wizard tab stays on
 * SET_CREATE for a retry, while a successful create switches to a read-only view.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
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

public class SetCreateSaveAction extends VCBaseAction {
    
    static public final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68,5724-L69. (C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public ActionForward vcPerform(ActionMapping mapping,
			                       ActionForm aform, 
								   HttpServletRequest request,
								   HttpServletResponse response,
								   ClientInfo clientInfo) throws IOException, ServletException {
    	
    	HttpSession session = request.getSession();
        CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
        ActionErrors errors = new ActionErrors();
        CertificateUI certificateUI = new CertificateUI();
        CertificateInfo certInfo = new CertificateInfo();
        // Default forward, changed only by the cancel branch. Load, save, failure and a request
        // with none of the three parameters all return to the set edit module.
        String forward = "certificate-set-edit-module";
        
        
        try{
        	String[] certTypes = certificateWizardForm.getCertTypes();
        	if( request.getParameter("loadcertificates")!= null ){
            	// With no type chosen nothing can be looked up, so only the error is saved and any
            	// lists already in the session stay as they were.
            	if( certTypes == null ){
            		errors.add("certificateTypeError", new ActionError("certificate-set.error.certificate-type"));
            		saveErrors(request, errors);
            	} else { 
            		
            		getCertificateLists( clientInfo, session, certificateWizardForm, certificateUI, certInfo, certTypes);
            	} 

            	certificateWizardForm.setWizardTab("SET_CREATE");
        	} else if (request.getParameter("save")!= null ){

        		validateSetFields( certificateWizardForm, errors, request);
        		if ( errors.isEmpty()){
        			// The name is trimmed both here and when stored, so "A " and "A" count as the
        			// same set. A non-null result carrying a set id means the partner already has
        			// a set of that name.
        			SetMgmtInfo setMgmtInfoTmp = certificateUI.getSetInfoByName( clientInfo, 
        					certificateWizardForm.getPartnerId(), certificateWizardForm.getSetName().trim());
        			
        			if ( setMgmtInfoTmp != null && setMgmtInfoTmp.getSetId() != null ){
           				errors.add("setNameDuplicate", new ActionError("certificate-set.error.set-name-duplicate"));
        				saveErrors(request, errors);
        				certificateWizardForm.setWizardTab( "SET_CREATE" );

        			} else {
                        SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
                        setMgmtInfo.setPartnerId( certificateWizardForm.getPartnerId() );
                        setMgmtInfo.setSetName( certificateWizardForm.getSetName().trim() );
                        setMgmtInfo.setSetDesc( certificateWizardForm.getSetDesc() );
                        setMgmtInfo.setEnableFlg( certificateWizardForm.getEnableFlg() );

                        // certTypes is non-null here because validateSetFields adds an error when
                        // it is null. Values other than 1, 2 and 3 set no flag.
                        for( int i=0; i< certTypes.length; i++){
                        	if( certTypes[i].equals("1")){
                        		setMgmtInfo.setDigSigFlg(true);
                        	}else if ( certTypes[i].equals("2")){
                        		setMgmtInfo.setSSLFlg(true);
                        	}else if ( certTypes[i].equals("3")){
                        		setMgmtInfo.setEncryptFlg(true);
                        	}        		
                        }
                        
                        // Empty selections are left unset rather than stored as empty strings.
                        // validateSetFields nulls both values when the primaryCert parameter is
                        // absent, so they are skipped then too.
                        if( certificateWizardForm.getPrimaryCert() != null && !certificateWizardForm.getPrimaryCert().equals("")){
                            setMgmtInfo.setPrimaryCert( certificateWizardForm.getPrimaryCert() );
                        }
                        if( certificateWizardForm.getSecondryCert() != null && !certificateWizardForm.getSecondryCert().equals("")){
                            setMgmtInfo.setSecondryCert( certificateWizardForm.getSecondryCert() );
                        }
                        
                        setMgmtInfo = certificateUI.createSet(clientInfo, setMgmtInfo);
                        // A null result from createSet is treated as failure. Otherwise the
                        // returned set is copied onto the form by DataMapper for the read-only
                        // view.
                        if ( setMgmtInfo != null ){
                        	DataMapper.object2Object(setMgmtInfo, certificateWizardForm );
                        	certificateWizardForm.setWizardTab( "SET_VIEW_EDIT" );
                        	certificateWizardForm.setMode("readonly");
                        } else {
                			errors.add("setCreateError", new ActionError("certificate-set.error.set-create-error"));
                			saveErrors(request, errors);
                        	certificateWizardForm.setWizardTab( "SET_CREATE" );

                        }
        			} 
        		} else {
        			// Error Handled
                	if( certTypes == null ){
                		// After a validation error the lists are rebuilt from the still-selected
                		// types, or dropped when no type is selected, so the combo boxes match the
                		// form.
                		session.removeAttribute("primaryCertList");
                		session.removeAttribute("secondryCertList");
                		
                	} else { 
                		getCertificateLists( clientInfo, session, certificateWizardForm, certificateUI, certInfo, certTypes);
                	}
                		// Something went wrong, so return back to create again
                		certificateWizardForm.setWizardTab("SET_CREATE");    			
        		}  
        	} else if ( request.getParameter("cancel")!= null ){
        		forward = "certificate-set-list";
        	}

        }catch(Exception e){
        	// Any exception, including one from the lookups, ends as the generic create error on
        	// whichever tab was last set.
        	logger.log(this.getClass(), 4,  e);
			errors.add("setCreateError", new ActionError("certificate-set.error.set-create-error"));
			saveErrors(request, errors);
        }// end catch
      

        return mapping.findForward( forward);
    }

    /**
	 * Loads the primary and secondary certificates matching the selected
	 * certificate types into the session.
	 */
	private void getCertificateLists(ClientInfo clientInfo, HttpSession session,
			CertificateWizardForm certificateWizardForm,
			CertificateUI certificateUI, CertificateInfo certInfo,
			String[] certTypes)throws Exception {
		// certInfo is the fresh object built in vcPerform, and this method only ever turns its
		// type flags on.
		certInfo.setPartnerId( certificateWizardForm.getPartnerId());
		// The same query object is run twice: first with PriSecFlag 1 for the primary list, then
		// with 2 for the secondary list, so both lists share the type flags set in the loop.
		certInfo.setPriSecFlag( new Integer(1));
		for( int i=0; i< certTypes.length; i++){
			if ( certTypes[i].equals("2")){
				certInfo.setSSLFlg(new Boolean(true));
			} else if ( certTypes[i].equals("1")){
				certInfo.setDigSigFlg(new Boolean(true));
			}else {
				certInfo.setEncryptFlg(new Boolean(true));
			}
		}

		List primaryCertList = certificateUI.findCertTypeCertificates(clientInfo, certInfo);
		certInfo.setPriSecFlag( new Integer(2));
		List secondryCertList = certificateUI.findCertTypeCertificates(clientInfo, certInfo);

		// For displaying in primary/secondry combo boxes
		session.setAttribute("primaryCertList", primaryCertList);
		session.setAttribute("secondryCertList", secondryCertList);
	}

    /**
	 * Checks the set name, the primary/secondary certificate choice and the
	 * certificate types, adding an error for each invalid field.
	 */
	private void validateSetFields( CertificateWizardForm certificateWizardForm,
			ActionErrors errors, HttpServletRequest request) {
		
		String setName = certificateWizardForm.getSetName();
		String primaryCert = certificateWizardForm.getPrimaryCert();
		String secondryCert = certificateWizardForm.getSecondryCert();
		String[] certTypes = certificateWizardForm.getCertTypes();
		
		// Each check adds its own error key, so several errors can be reported together.
		// saveErrors is called again after each add with the same growing collection.
		if(setName == null || setName.trim().equals("")){
			errors.add("setNameError", new ActionError("certificate-set.error.set-name"));
			saveErrors(request, errors);
		}
		// When the primaryCert parameter is present, both form values are compared with empty
		// strings, so a secondary chosen without a primary is rejected. A pair that is empty on
		// both sides passes.
		if ( request.getParameter("primaryCert") != null ) {
			if ( primaryCert.equals("") && !secondryCert.equals("") ){
				errors.add("secondryWithoutPrimaryCertError", new ActionError("certificate-set.error.secondry-without-primary"));
				saveErrors(request, errors);
			}
		} else {
			// Default certificates
			certificateWizardForm.setPrimaryCert( null);
			certificateWizardForm.setSecondryCert( null);
		}

    	if( certTypes == null ){
    		errors.add("certificateTypeError", new ActionError("certificate-set.error.certificate-type"));
    		saveErrors(request, errors);
    	}  		
	}
}
