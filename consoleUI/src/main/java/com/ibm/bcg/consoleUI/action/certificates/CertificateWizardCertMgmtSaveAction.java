package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.icu.util.StringTokenizer;

import java.io.IOException;
import java.util.ArrayList;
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

public class CertificateWizardCertMgmtSaveAction extends VCBaseAction
{
	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68,5724-L69. (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm aform,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		HttpSession session = request.getSession();
		ActionErrors errors = new ActionErrors();
		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
		String forward = "certificate-wizard-module";
		
		try {
			if (request.getParameter("next") != null) {
				nextFinishAction(request, clientInfo, session, errors, certificateWizardForm);
			} else if (request.getParameter("finish") != null) {
				nextFinishAction(request, clientInfo, session, errors, certificateWizardForm);
				/**
				 * Pass the wizard form to create the certificate.
				 */				
				CertificateWizardCertDtlsSaveAction saveAction=new CertificateWizardCertDtlsSaveAction();
				// The certificate is created only when no finish errors are recorded. The check
				// below sends any non-null list, even an empty one, to chkTxErrors rather than to
				// the finish tab.
				if(certificateWizardForm.getFinishObjErrors()==null || certificateWizardForm.getFinishObjErrors().size()<=0){
					saveAction.finishTxn(clientInfo,certificateWizardForm);
				}
				if(certificateWizardForm.getFinishObjErrors()==null){
					certificateWizardForm.setWizardTab("WIZARD_FINISH");
				}else{
					saveAction.chkTxErrors(certificateWizardForm,request, errors, clientInfo, session);
				}
			}else if (request.getParameter("secondrycert") != null) {
				nextFinishAction(request, clientInfo, session, errors, certificateWizardForm);
				// The current values are saved above before the form switches to the secondary
				// certificate and clears its fields.
				certificateWizardForm.setLoadSecondry(true);
				certificateWizardForm.setPriSecFlag("2");
				certificateWizardForm.setSetFlg(false);
				certificateWizardForm.resetLoadSecondryFields();
				certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");// this would be a tab and we check for the attribute
																		// later on directly
			} else if (request.getParameter("cancel") != null) {
				// Only the parameter value "cancel" goes back to the location page. Any other
				// value stays on the wizard module.
				if ((request.getParameter("cancel").equals("cancel"))) {
					forward = "certificate-wizard-location";
				}
			} else if (request.getParameter("loadSetsbutton") != null) {
				loadPartnerPackageSets(clientInfo, session, certificateWizardForm);
				certificateWizardForm.setWizardTab("WIZARD_CONFIGURATION");
			}	
			
		} catch (Exception e) {
			// Any failure, including a NumberFormatException from a non-numeric id, ends up as the
			// generic create error on the location tab.
			logger.log(this.getClass(), 4, e);
			errors.add("certificateCreateError", new ActionError("certificate.error.create"));
			saveErrors(request, errors);
			forward = "certificate-wizard-location";
			certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
		}
		return mapping.findForward(forward);
	}
	
	/**
	 * Next or Finish actions in UI
	 * @param request
	 * @param clientInfo
	 * @param session
	 * @param errors
	 * @param certificateWizardForm
	 * @throws Exception
	 */
	private void nextFinishAction(HttpServletRequest request, ClientInfo clientInfo, HttpSession	session,ActionErrors errors, CertificateWizardForm certificateWizardForm) throws Exception
	{
		CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
 		CertificateUI certificateUI = new CertificateUI();
 		SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
		/** setting values in SetMgmtInfo Object as the input fields are not set. */
		if(!(certificateWizardForm.getFromPartnerId()==null) && !(certificateWizardForm.getFromPartnerId().equals("")))
		{
			setMgmtInfo.setFromPartnerId(Integer.valueOf(certificateWizardForm.getFromPartnerId()));
		}
		if(!(certificateWizardForm.getToPartnerId()==null)  && !(certificateWizardForm.getToPartnerId().equals("")))
		{
			setMgmtInfo.setToPartnerId(Integer.valueOf(certificateWizardForm.getToPartnerId()));
		}
		if(!(certificateWizardForm.getFromPackageId()==null)  && !(certificateWizardForm.getFromPackageId().equals("")))
		{
			setMgmtInfo.setFromPackageId(Integer.valueOf(certificateWizardForm.getFromPackageId()));
		}
		if(!(certificateWizardForm.getToPackageId()==null)  && !(certificateWizardForm.getToPackageId().equals("")))
		{
			setMgmtInfo.setToPackageId(Integer.valueOf(certificateWizardForm.getToPackageId()));
		}
		setMgmtInfo = certificateUI.getSetConfigInfo(clientInfo, setMgmtInfo);
 		certificateUtility.getDestTypeSetList(clientInfo,session,setMgmtInfo);
 		
 		List setDestTypeInfoList = certificateUtility.generateSetMgmtInfoObj(request,session,certificateWizardForm);
 		setMgmtInfo.setSetDestTypeInfo(setDestTypeInfoList);
 		/** Copy into a new object (setMgmtInfoTmp) before storing it in the form's map. */
 		SetMgmtInfo setMgmtInfoTmp = new SetMgmtInfo();
		DataMapper.object2Object(setMgmtInfo,setMgmtInfoTmp);		
		List returnList = validateIfAlreadyUpdated(certificateWizardForm); //This will provide the integer after which value to update
		// A match replaces the values stored under that index, so Next or Finish pressed again for
		// the same partners and packages overwrites one entry instead of adding another.
		if ((Boolean)returnList.get(0)) {
			/**
			 * Set Mgmt info is already generated for the same delimiters and needs to be updated with newer values.
			 */
			certificateWizardForm.setWizardSetMgmtValues(String.valueOf((Integer)returnList.get(1)), setMgmtInfoTmp);
		}else{
			// Set the delimiters to value and generate the set mgmt info.
			certificateWizardForm.setFrPartnerDelimiter(certificateWizardForm.getFrPartnerDelimiter()+String.valueOf(	setMgmtInfo.getFromPartnerId())+",");
			certificateWizardForm.setToPartnerDelimiter(certificateWizardForm.getToPartnerDelimiter()+String.valueOf(setMgmtInfo.getToPartnerId())+",");
			certificateWizardForm.setFrPackageDelimiter(certificateWizardForm.getFrPackageDelimiter()+String.valueOf(	setMgmtInfo.getFromPackageId())+",");
			certificateWizardForm.setToPackageDelimiter(certificateWizardForm.getToPackageDelimiter()+String.valueOf(	setMgmtInfo.getToPackageId())+",");
			// The current counter value is the key, and it is incremented only afterwards.
			// Swapping these two lines would break the link between token position and map key.
			certificateWizardForm.setWizardSetMgmtValues(String.valueOf(certificateWizardForm.getIncrementOperator()), setMgmtInfoTmp);
			certificateWizardForm.setIncrementOperator();	
		}			

		// Only Next loads the partner lists and moves to the configuration tab. Finish and the
		// secondary-certificate path save the values here and nothing more.
		if (request.getParameter("next") != null) {
			generateConfigManagementParams(clientInfo,session,certificateWizardForm);
			certificateWizardForm.setWizardTab("WIZARD_CONFIGURATION");
		}
				
	}
	
	
	public void generateConfigManagementParams(ClientInfo clientInfo, HttpSession	session, CertificateWizardForm certificateWizardForm) throws Exception{
		PartnersUI partnerUI = new PartnersUI();
		ActionLists.getPackagesByRoutingObjId(clientInfo, session);
		ActionLists.getPartnerTypeList(clientInfo,session);
		List partnertypeInfoList = (List)session.getAttribute("partnerTypeList");
		Integer internalPartnerTypeId = null;
		Integer externalPartnerTypeId = null;
		PartnerTypeInfo partnerTypeInfo;
		// If no entry has the key HubOwner or HubPartner, that id stays null and is passed to
		// getPartnersByType as null.
		for (int i = 0; i < partnertypeInfoList.size(); i++) {
			partnerTypeInfo = (PartnerTypeInfo)partnertypeInfoList.get(i);
			if (partnerTypeInfo.getPartnerType_NLSKey().equals("HubOwner")){
		  	 	internalPartnerTypeId = partnerTypeInfo.getPartnerTypeId();
		  	}else if(partnerTypeInfo.getPartnerType_NLSKey().equals("HubPartner")){
		  		externalPartnerTypeId = partnerTypeInfo.getPartnerTypeId();
	   		}
		}
		List internalPartnerList = null;
		List externalPartnerList = null;
		// Only the opposite side is loaded, and the other list is written to the session as null,
		// so a list left from an earlier request does not stay visible.
		if (certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOwner")){
			externalPartnerList = partnerUI.getPartnersByType(clientInfo, externalPartnerTypeId);
		}        
		else{
			internalPartnerList = partnerUI.getPartnersByType(clientInfo, internalPartnerTypeId);
		}
		session.setAttribute("internalPartnerList",internalPartnerList);
		session.setAttribute("externalPartnerList",externalPartnerList);	   
	}
	/**
	 * When a partner is changed the sets specific to that partner need to be shown and must remove the sets which are attached 
	 * to the other partners which are chosen previously in a group by case.
	 * For partner mgmt dest, they will be displayed for every destination until cleared so there will be no scenario of 
	 * loading them again and again in UI mostly.
	 * @param clientInfo
	 * @param session
	 * @param certificateWizardForm
	 * @throws Exception
	 */
	public void loadPartnerPackageSets(ClientInfo clientInfo, HttpSession session, CertificateWizardForm certificateWizardForm) throws Exception
	{			List sslSetsList = null;
    			List digSigSetsList = null;
		    	CertificateUI certificateUI = new CertificateUI();
		    	CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
		    	// Stale lists from a previously chosen partner are removed first. After that a
		    	// missing attribute means no sets were found, because empty lists are never
		    	// stored.
		    	session.removeAttribute("digSigSetsList");
		    	session.removeAttribute("sslSetsList");
		    	session.removeAttribute("encrytSetsList");
		    	session.removeAttribute("destinationTypesSetList");
	    		if (certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOwner")){
	        		Integer certTypeId = 1;
	        		// The from-partner id is parsed without a null or empty check here, so an
	        		// unset id throws and reaches the catch in vcPerform.
	        		sslSetsList = certificateUI.findPartnerCertSets(clientInfo,Integer.valueOf(certificateWizardForm.getFromPartnerId()), certTypeId);
	        		certTypeId = 2;
	        		digSigSetsList = certificateUI.findPartnerCertSets(clientInfo,Integer.valueOf(certificateWizardForm.getFromPartnerId()), certTypeId);
	            	if (sslSetsList!= null && sslSetsList.size() > 0){
	            		session.setAttribute("sslSetsList", sslSetsList);
	            	}            	
	            	if (digSigSetsList!= null && digSigSetsList.size() > 0){
	            		session.setAttribute("digSigSetsList", digSigSetsList);
	            	}
	        	}
	        	else {
	        		Integer certTypeId = 3;
	        		// This branch uses the to-partner id, while the HubOwner branch uses the
	        		// from-partner id.
	        		List encrytSetsList = certificateUI.findPartnerCertSets(clientInfo,Integer.valueOf(certificateWizardForm.getToPartnerId()), certTypeId);
	            	if (encrytSetsList!= null && encrytSetsList.size() > 0){
	            		session.setAttribute("encrytSetsList", encrytSetsList);
	            	}
	        	}
	    		List returnList = validateIfAlreadyUpdated(certificateWizardForm); //This will provide the integer after which value to update
	    		if ((Boolean)returnList.get(0)) {
					/**
					 * Set Mgmt info is already generated for the same delimiters and will use the details for display of destinationTypes.
					 */					
	    			HashMap prevvalues = certificateWizardForm.getWizardSetMgmtValues();
	    			// An earlier save for the same ids already holds the destination types, so
	    			// they are shown from the form without a new lookup.
	    			SetMgmtInfo setMgmtInfo =  (SetMgmtInfo)prevvalues.get(String.valueOf((Integer)returnList.get(1)));
	    			List setDestTypeInfoList = setMgmtInfo.getSetDestTypeInfo();
	    			session.setAttribute("destinationTypesSetList", setDestTypeInfoList);
	    		}else{
					/** setting fields manually in SetMgmtInfo Object as the input fields are not set. */
	    			SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
	    			if(!(certificateWizardForm.getFromPartnerId()==null) && !(certificateWizardForm.getFromPartnerId().equals("")))
	    			{
	    				setMgmtInfo.setFromPartnerId(Integer.valueOf(certificateWizardForm.getFromPartnerId()));
	    			}
	    			if(!(certificateWizardForm.getToPartnerId()==null)  && !(certificateWizardForm.getToPartnerId().equals("")))
	    			{
	    				setMgmtInfo.setToPartnerId(Integer.valueOf(certificateWizardForm.getToPartnerId()));
	    			}
	    			if(!(certificateWizardForm.getFromPackageId()==null)  && !(certificateWizardForm.getFromPackageId().equals("")))
	    			{
	    				setMgmtInfo.setFromPackageId(Integer.valueOf(certificateWizardForm.getFromPackageId()));
	    			}
	    			if(!(certificateWizardForm.getToPackageId()==null)  && !(certificateWizardForm.getToPackageId().equals("")))
	    			{
	    				setMgmtInfo.setToPackageId(Integer.valueOf(certificateWizardForm.getToPackageId()));
	    			}
	    			setMgmtInfo = certificateUI.getSetConfigInfo(clientInfo, setMgmtInfo);
	    	 		// The destination type set list is rebuilt from the server when no earlier
	    	 		// save matches.
	    	 		certificateUtility.getDestTypeSetList(clientInfo,session,setMgmtInfo);
	    		}			 	

	}
			
	
	/**
	 * Find whether previously the partner parameters are set or not ? if set, we find the index 
	 * after which the newly added configuration needs to be updated.
	 * @param certificateWizardForm
	 * @return a list holding a Boolean match flag, followed by the matching index when found
	 */
	public List validateIfAlreadyUpdated(CertificateWizardForm certificateWizardForm){
		List list = new ArrayList();
		// Four comma-separated strings run in parallel, and token i of each describes the
		// SetMgmtInfo stored under key String.valueOf(i). The result is [true, i] for the first
		// position where all four match the form's current ids, else [false].
		if (certificateWizardForm.getFrPartnerDelimiter()!= null && !(certificateWizardForm.getFrPackageDelimiter().equals(""))){
	 		// StringTokenizer skips empty tokens, so positions stay aligned only because every
	 		// save appends one token to each string, using the text "null" for an id that was not
	 		// set.
	 		StringTokenizer delimiterSrt = new StringTokenizer(certificateWizardForm.getFrPartnerDelimiter(),",");//for first field, chk that on if its null
	 		int inc=0;
	 		String value;
	 		String frPartnerId = certificateWizardForm.getFromPartnerId();
	 		while (delimiterSrt.hasMoreTokens()){
	 			value = delimiterSrt.nextToken();
	 			// A real stored from-partner token or a non-empty form from-partner id requires an
	 			// exact match. When both are empty, only the other three fields decide.
	 			if ((value != null && !(value.equals("")) && !(value.equals("null"))) || (frPartnerId != null && !(frPartnerId.equals("")))){
	 				if (frPartnerId != null && frPartnerId.equals(value)){
	 					if (checkAttributes(certificateWizardForm.getToPartnerDelimiter(),certificateWizardForm.getToPartnerId(),inc)){
	 						if (checkAttributes(certificateWizardForm.getFrPackageDelimiter(),certificateWizardForm.getFromPackageId(),inc)){
	 							if (checkAttributes(certificateWizardForm.getToPackageDelimiter(),certificateWizardForm.getToPackageId(),inc)){
	 								list.add(true);
		 							list.add(inc);
		 							return list;
		 						}
	 						}
	 					}
	 				}
	 				
	 			}
	 			else{
	 				if (checkAttributes(certificateWizardForm.getToPartnerDelimiter(),certificateWizardForm.getToPartnerId(),inc)){
	 					if (checkAttributes(certificateWizardForm.getFrPackageDelimiter(),certificateWizardForm.getFromPackageId(),inc)){
	 						if (checkAttributes(certificateWizardForm.getToPackageDelimiter(),certificateWizardForm.getToPackageId(),inc)){
	 							list.add(true);
	 							list.add(inc);
	 							return list;
	 						}
	 					}
	 				}
	 			}
	 			// The counter advances even after a failed match, so it always equals the position
	 			// of the current token.
	 			inc++;
	 		}
	 	
	 	}
		list.add(false);
		return list;
	}
	
	/**
	 * Check whether the substring in stringDelimiterVal and compareValue is the same at inc position,
	 * or both the substring in stringDelimiterVal and compareValue are empty.
	 * @param stringDelimiterValue
	 * @param compareValue
	 * @param inc
	 * @return true if the values at position inc match
	 */
	
	public boolean checkAttributes(String stringDelimiterValue,String compareValue, int inc){
		// For example, "3,null,8," at inc 1 with an empty compareValue gives true, and at inc 5
		// gives false because there are only three tokens.
		StringTokenizer delimiterSrt = new StringTokenizer(stringDelimiterValue,",");
 		String value;
 		int incTmp=0;
 		while (delimiterSrt.hasMoreTokens()){
 			value = delimiterSrt.nextToken();
 			if (incTmp == inc){
 				if ((value == null || value.equals("") || value.equals("null")) && (compareValue==null || compareValue.equals(""))){
 					return true; //empty
 				}
 				if (compareValue != null && compareValue.equals(value)){
 					return true;
 				}
 			} 
 			else if (incTmp > inc) return false;
 			incTmp++;
 		}
 		
		return false;
	}
	
	
}
