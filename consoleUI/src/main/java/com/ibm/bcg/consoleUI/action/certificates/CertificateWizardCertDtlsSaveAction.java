/*
 * Handles the certificate-details step of a Struts certificate wizard. vcPerform checks which
 * button was pressed: Cancel returns to the location step, while Next and Finish run
 * nextFinishAction. nextFinishAction validates the alias and usage fields, copies the form into
 * the CertificateInfo held in the session attribute "certificateInfo", files it in the form's
 * finish map under a key chosen by partner type, and picks the next wizard tab. On Finish,
 * finishTxn sends that map to the back end and turns the reply into log messages or an error map,
 * which chkTxErrors maps back onto the tab where the user must correct it. The steps share state
 * through the form (finish map, error key, set flag, wizard tab) and the session.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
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

/**
 * Reached through VCBaseAction, which passes the request together with the ClientInfo that every
 * back-end call below receives.
 */
public class CertificateWizardCertDtlsSaveAction extends VCBaseAction 
{
	public static final String copyright="Licensed Materials - Property of Acme , 5724-L68,5724-L69." +
	" (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - " +
	"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/* (non-Javadoc)
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
	 */
	@Override
	public ActionForward vcPerform(
			ActionMapping mapping, 
			final ActionForm aform,
			HttpServletRequest request, 
			HttpServletResponse response, 
			ClientInfo clientInfo) 
	throws IOException, ServletException 
	{
		//set the target depending on the button pushed (next vs finish or cancel etc.),
		//check if there are any sets that match the certificate type..
		//if there are then the next page is the set selection, if not then it is the finish page
		//if finish is pushed go to the finish page
		//if cancel then go back to the location page
	
		final HttpSession session=request.getSession();
		// The cast runs before the try, so a form of another type fails with ClassCastException
		// rather than with the generic create error handled below.
		final CertificateWizardForm certificateWizardForm=(CertificateWizardForm)aform;
		ActionErrors errors = new ActionErrors();
		
		CertificateUI certificateUI = new CertificateUI();
		// Next and Finish both return this forward and rely on the wizard tab set on the form to
		// choose the page. If no known button parameter is sent, this forward is returned with the
		// form unchanged.
		String forward="certificate-wizard-module";
		
	    try
	    {
	    	String partnerTypeNLS_KEY = certificateWizardForm.getPartnerTypeNLS_KEY();
	    	// "next" only has to be present, even if empty, while "finish" must be non-empty. When
	    	// both are sent, Next wins because it is tested first.
	    	if(request.getParameter("next")!=null)
	    	{
                nextFinishAction(request, clientInfo, session, certificateWizardForm, errors, certificateUI, partnerTypeNLS_KEY
	    			,1);//next page
	    	}
	    	else if(request.getParameter("finish")!=null && !request.getParameter("finish").equals(""))
	    	{
	    		nextFinishAction(request, clientInfo, session, certificateWizardForm, errors, certificateUI, partnerTypeNLS_KEY
	    				,2);//finish page
	    	}//end of else if
	    	else if(request.getParameter("cancel")!=null)
	    	{
	    		forward="certificate-wizard-location";//go back to the location page
	    	}
	    }//end of try
        catch(Exception e)
        {
        	// Any exception from validation, the back-end lookups or the finish transaction ends
        	// here. It is logged at level 4, a generic create error is queued, the location fields
        	// are cleared, and the wizard restarts at the location tab.
        	logger.log(this.getClass(),4,e);
        	errors.add("certificateCreateError", new ActionError("certificate.error.create"));
            saveErrors(request, errors);
            certificateWizardForm.resetLocationFields();
            forward="certificate-wizard-location";
            certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
        }
	    return mapping.findForward(forward);
	}//end of perform()
	
	
	/**
	 * @param request
	 * @param clientInfo
	 * @param session
	 * @param certificateWizardForm
	 * @param errors
	 * @param certificateUI
	 * @param partnerTypeNLS_KEY
	 * @param actionId
	 * @throws Exception
	 */
	private void nextFinishAction(HttpServletRequest request, ClientInfo clientInfo,
			HttpSession session, CertificateWizardForm certificateWizardForm,
			ActionErrors errors, CertificateUI certificateUI,
			String partnerTypeNLS_KEY,int actionId) throws Exception 
    {
		
		// An actionId of 1 means Next and 2 means Finish. Any other value only validates the form
		// and files the entry.
		CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
		// The list is cleared first so that a set list from an earlier submit is never shown
		// again. It is put back only when matching sets are found below.
		session.removeAttribute("updateSetList");//removing the update set list 
		//checking that the certificate name is given and not already used
		String certName = certificateWizardForm.getAlias();
		// A null or whitespace-only alias is an error. Otherwise the back end is asked whether
		// this partner already has a certificate with that name, and any match counts as a
		// duplicate. Either error ends in the details-tab branch at the bottom.
		if((certName != null) && !(certName.trim().equals("")))
		{
			CertificateInfo certInfoTemp = certificateUI.findCertificateByName
					(clientInfo,certificateWizardForm.getPartnerId(),certName);
			if (certInfoTemp != null) 
			{
				errors.add("certificateNameDuplicateError", new ActionError("certificate-wizard.error.certificate-name-duplicate"));
				saveErrors(request, errors);
			}
		}
		else
		{
			errors.add("certificateNameError", new ActionError("certificate-wizard.error.certificate-name"));
            saveErrors(request, errors);
		}
		// An empty error key means a normal pass. A non-empty key means the user is correcting an
		// entry the finish transaction rejected, so the usage checks are skipped and only the
		// alias and description are applied again below.
		if(certificateWizardForm.getErrorKey().equals(""))
		{
			// Only "HubOperator" gets the operator rules. Every other partner type goes through
			// validatePartnerFields, which itself tells "HubOwner" and "HubPartner" apart.
			if (partnerTypeNLS_KEY.equals("HubOperator")) 
			{
				validateHubOperatorFields(request, session, certificateWizardForm, errors);
			}
			else 
			{
				validatePartnerFields(request, certificateWizardForm, errors, partnerTypeNLS_KEY);
			}
		}
		if (errors.isEmpty()) 
		{
			CertificateInfo certInfo;
			if(certificateWizardForm.getErrorKey().equals(""))
			{
			// The CertificateInfo that an earlier wizard step left in the session is filled in
			// place from the form, and that same object is then stored in the finish map.
			certInfo=(CertificateInfo)session.getAttribute("certificateInfo");
			certInfo.setPartnerId(certificateWizardForm.getPartnerId());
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
			// The usage flag is a string such as "-1", "1" or "2". Parsing it here means a
			// non-numeric value throws NumberFormatException, which vcPerform turns into the
			// generic error.
			certInfo.setPriSecFlag(new Integer(certificateWizardForm.getPriSecFlag()));
			
			// A key from certificate files keeps the password it was read with. Of a keystore entry,
			// when the end-entity password flag is set, the keystore password is stored instead of
			// the end-entity password.
			if(certificateWizardForm.getOption()==1){
				certInfo.setPassword(certificateWizardForm.getPassword());
			}
			else if(certificateWizardForm.getEndEntityPasswordFlg()){
				certInfo.setPassword(certificateWizardForm.getKeystorePassword());
			}
			else{
				certInfo.setPassword(certificateWizardForm.getEndEntityPassword());
			}
			// Called only after every form field has been copied, so the root-certificate check
			// sees the final values. The two trailing arguments are passed as null.
			certificateUtility.validateRootCerts
			(request, session, clientInfo, certificateWizardForm, certInfo,null,null);	
			if (partnerTypeNLS_KEY.equals("HubOperator")) 
			{
				
				// For a hub operator, a certificate with neither SSL nor digital-signature use and
				// no update set chosen is filed as a plain "certificates" entry. Otherwise it goes
				// under "operatordefaultsets" with its set id, which is null when no set was
				// picked and is parsed from the string otherwise, so "42" becomes 42.
				String updateSetId=certificateWizardForm.getUpdateSetId();
				if(!certInfo.getSSLFlg() && !certInfo.getDigSigFlg() 
						&& (updateSetId==null || updateSetId.equals("")))
				{
					certificateWizardForm.setFinishObj("certificates", certInfo);
				}
				else
				{
					if(updateSetId==null || updateSetId.equals(""))
					{
						certInfo.setSetId(null);
					}
					else
					{
					certInfo.setSetId(Integer.valueOf(updateSetId));
					}
					certificateWizardForm.setFinishObj("operatordefaultsets", certInfo);
				}
			}
			else
			{
				// For partners, the secondary-load flag files the entry under
				// "secondrycertificate" instead of "certificates", and finishTxn and chkTxErrors
				// look it up by that key.
				if(certificateWizardForm.getLoadSecondry())
				{
					
					certificateWizardForm.setFinishObj("secondrycertificate",certInfo);
				}
				else
				{
					certificateWizardForm.setFinishObj("certificates", certInfo);
				}
				
			}//end of else
					
			}//end of if error key.equals ""
			
			else
			{
				// This is the correction path. The entry rejected by the last transaction is
				// fetched by the error key, given the new alias and description, and stored back,
				// and its pending error is removed. The key is then cleared so the next submit
				// takes the normal path.
				HashMap finishObj=certificateWizardForm.getFinishObj();
				certInfo=(CertificateInfo)finishObj.get(certificateWizardForm.getErrorKey());
				certInfo.setAlias(certificateWizardForm.getAlias());
				certInfo.setDescription(certificateWizardForm.getDescription());	
				certificateWizardForm.setFinishObj(certificateWizardForm.getErrorKey(),certInfo);				
				certificateWizardForm.removeFinishObjectErrors(certificateWizardForm.getErrorKey());
				certificateWizardForm.setErrorKey("");
			}
			//finish related code			
			if(errors.isEmpty())
			{
			certificateWizardForm.setCertId(certInfo.getCertId());
			if (actionId==1)
			{
				//we go over to the set page
				if(!certificateWizardForm.getSetFlg()) // if false
				{
					// On Next with no set step taken yet, the back end lists the sets that match
					// this certificate, and a non-empty list is kept in the session for the set
					// tab. If the list is null or empty, a primary certificate ("1") still goes to
					// the set tab with setFlg on and a no-set error. Any other usage skips to the
					// finish tab with an informational log message.
					List setMgmtList = certificateUI.getCertTypePartnerSets(clientInfo,certInfo,1);
					if(setMgmtList != null && setMgmtList.size()>0) {
						session.setAttribute("updateSetList",setMgmtList);
						certificateWizardForm.setWizardTab("WIZARD_SET");
					}
					else
					{
						if(certificateWizardForm.getPriSecFlag().equals("1"))
						{
						certificateWizardForm.setSetFlg(true);	
						errors.add("noSetAvailable", new ActionError("certificate-wizard.error.no-set-available"));
			            saveErrors(request, errors);
			            certificateWizardForm.setWizardTab("WIZARD_SET");
						}
						else
						{
							certificateWizardForm.setWizardTab("WIZARD_FINISH");
							certificateUtility.setLogMsgs(clientInfo,
									certificateWizardForm, null,"certificate-wizard.info.no-set-available-error",null);
						}
					}
					
				}//end of if setFlag is not true
				else // if true
				{
					// When setFlg is already true the set step has been entered before, so Next
					// returns to the set tab without querying the sets again.
					certificateWizardForm.setWizardTab("WIZARD_SET");
				}
			}//end of if action id is 1
			else if(actionId==2) //finish
			{
				// finishTxn runs only when no transaction errors are pending, so a non-empty error
				// map from an earlier attempt goes straight to chkTxErrors. finishTxn nulls the
				// map before calling the back end, so a null map afterwards means success.
				if (certificateWizardForm.getFinishObjErrors() == null 
						|| certificateWizardForm.getFinishObjErrors().size() <= 0) 
				{
					finishTxn(clientInfo, certificateWizardForm);	
				}
				if(certificateWizardForm.getFinishObjErrors() == null)//no error occurred
				{
					certificateWizardForm.setWizardTab("WIZARD_FINISH");	
				}
				else
				{
				    chkTxErrors(certificateWizardForm, request, errors,
							clientInfo, session);
				}
			}
			}//end of if errors empty
			else
			{
				if(!certificateWizardForm.getLoadSecondry())
				{
				certificateWizardForm.resetCertDtlsFields();
				}
				certificateWizardForm.setWizardTab("WIZARD_CERT_DETAILS");
			}
			
		}//end of errors empty() 
		else
		{
			// When validation fails, the details fields are cleared unless a secondary certificate
			// is being loaded, and the details tab is shown again with the queued errors.
			if(!certificateWizardForm.getLoadSecondry())
			{
			certificateWizardForm.resetCertDtlsFields();
			}
			certificateWizardForm.setWizardTab("WIZARD_CERT_DETAILS");
		}
	}//end of nextFinish action void

	
	
	

	/**
	 * Maps the errors of the finish transaction back to the wizard page to correct.
	 * 
	 * @param certificateWizardForm
	 * @param request
	 * @param errors
	 * @param clientInfo
	 * @param session
	 * @throws Exception
	 */
	public void chkTxErrors(CertificateWizardForm certificateWizardForm,
			HttpServletRequest request, ActionErrors errors,
			ClientInfo clientInfo, HttpSession session) throws Exception 
	{
		// Failure keys are tested in this order: certificates, secondrycertificate, createset,
		// updateset. Only the first key found is handled, and a map holding none of them leaves
		// the form as it is.
		HashMap txErrors=certificateWizardForm.getFinishObjErrors();
		HashMap txData=certificateWizardForm.getFinishObj();
		
		// A certificate failure is reported as a duplicate name. The entry is looked up under
		// "operatordefaultsets" first because the hub-operator path files its certificate there.
		// The error key records which entry the corrected alias and description must be written
		// back to.
		if(txErrors.containsKey("certificates"))//certificate failure
		{
			CertificateInfo certInfoTxdata = null;
			if(txData.containsKey("operatordefaultsets"))
			{
				certInfoTxdata = (CertificateInfo)txData.get("operatordefaultsets");
				certificateWizardForm.setErrorKey("operatordefaultsets");

			}
			else
			{
			certInfoTxdata = (CertificateInfo)txData.get("certificates");
			certificateWizardForm.setErrorKey("certificates");
			}
			errors.add("certificateNameDuplicateError", new ActionError("certificate-wizard.error.certificate-name-duplicate"));
            saveErrors(request, errors);
			certificateWizardForm.setAlias(certInfoTxdata.getAlias());
			certificateWizardForm.setDescription(certInfoTxdata.getDescription());
			certificateWizardForm.setWizardTab("WIZARD_CERT_DETAILS");
		}
		else if(txErrors.containsKey("secondrycertificate"))
		{
			CertificateInfo certInfoTxdata = null;
			if(txData.containsKey("secondrycertificate"))
			{
				// The stored secondary entry supplies the alias and description that are shown
				// again for correction, and the error key routes the next submit to it.
				certInfoTxdata = (CertificateInfo)txData.get("secondrycertificate");
			}
			errors.add("certificateNameDuplicateError", new ActionError("certificate-wizard.error.certificate-name-duplicate"));
		    saveErrors(request, errors);
			certificateWizardForm.setAlias(certInfoTxdata.getAlias());
			certificateWizardForm.setDescription(certInfoTxdata.getDescription());
		    certificateWizardForm.setErrorKey("secondrycertificate");
		    certificateWizardForm.setWizardTab("WIZARD_CERT_DETAILS");
		}
		else if(txErrors.containsKey("createset"))//set failure
		{
			// A set failure is reported as a duplicate set name. setFlg is turned on so that a
			// later Next goes back to the set tab without querying the sets again.
			certificateWizardForm.setErrorKey("createset");
			certificateWizardForm.setSetFlg(true);
			errors.add("setNameDuplicate", new ActionError("certificate-set.error.set-name-duplicate"));
			saveErrors(request, errors);
			certificateWizardForm.setWizardTab("WIZARD_SET");
			
		}
		else if(txErrors.containsKey("updateset"))//update set failure
		{
			// toFinishPage becomes true only when no matching sets remain and the certificate is
			// not primary. In that case the error key is left alone and the finish tab stays. In
			// every other case, including a finish map with no "updateset" entry, the key becomes
			// "updateset" and the set tab is shown.
			boolean toFinishPage = false;
			if(txData.containsKey("updateset"))
			{
			SetMgmtInfo setMgmtInfo=(SetMgmtInfo)txData.get("updateset");
			errors.add("updateSetDeleted",new ActionError("certificate-set.info.set-list-invalid-set",
					setMgmtInfo.getSetName()));
			saveErrors(request, errors);
			CertificateInfo certInfo = null;
			// The matching sets are fetched again for the "certificates" entry. The tab is then
			// chosen the same way as on the Next path of nextFinishAction.
			certInfo=(CertificateInfo)txData.get("certificates");
			CertificateUI certificateUI = new CertificateUI();
			List setMgmtList = certificateUI.getCertTypePartnerSets(clientInfo,certInfo,1);
			if(setMgmtList != null && setMgmtList.size()>0) 
			{
				session.setAttribute("updateSetList",setMgmtList);
				certificateWizardForm.setWizardTab("WIZARD_SET");
			}
			else
			{
				if(certificateWizardForm.getPriSecFlag().equals("1"))
				{
				certificateWizardForm.setSetFlg(true);	
				errors.add("noSetAvailable", new ActionError("certificate-wizard.error.no-set-available"));
	            saveErrors(request, errors);
	            certificateWizardForm.setWizardTab("WIZARD_SET");
				}
				else
				{
					toFinishPage = true;
					certificateWizardForm.setWizardTab("WIZARD_FINISH");
					CertificateUtilityAction certificateUtility = 
						new CertificateUtilityAction();
					certificateUtility.setLogMsgs(clientInfo,certificateWizardForm,null,
							"certificate-wizard.info.no-set-available-error",null);
				}
			}
			
			// finishTxn puts a fresh "certmgmt" entry into the map before each transaction, so
			// dropping the old one loses nothing.
			if(txData.containsKey("certmgmt"))//remove the arraylist for memory space
			{
				txData.remove("certmgmt");
			}
			certificateWizardForm.resetUpdateSetTxFailureAttr();
			}
		    if(!toFinishPage)
		    {
		    certificateWizardForm.setErrorKey("updateset");
		    certificateWizardForm.setWizardTab("WIZARD_SET");
		    }
		}
		
	}


	/**
	 * @param request
	 * @param session
	 * @param certificateWizardForm
	 * @param errors
	 */
	public void validateHubOperatorFields(HttpServletRequest request,
			HttpSession session, CertificateWizardForm certificateWizardForm,
			ActionErrors errors) 
	{
		// The checks run only when neither FTP nor root-certificate use is chosen. Without
		// encryption, the usage flag picks the rule: "-1" is a missing-usage error; "2" requires
		// an update set id when the session attribute "updateSetListOperator" holds sets and is an
		// error when it holds none; "1" requires digital signature or SSL use plus a destination
		// type. Any other value passes.
		String priSecFlag = certificateWizardForm.getPriSecFlag();
		String[] destType=certificateWizardForm.getDestType();
		boolean digSigFlag = certificateWizardForm.getDigSigFlg();
		boolean sslFlag = certificateWizardForm.getSSLFlg();
		boolean encryptFlag=certificateWizardForm.getEncryptFlg();
		boolean ftpFlag =certificateWizardForm.getFTPFlag();
		boolean rootFlg=certificateWizardForm.getRootCertFlg();
		
		if(ftpFlag)
		{
				// For operators, FTP use also sets the SSL server flag on the form, and
				// nextFinishAction later copies that flag into the certificate.
				certificateWizardForm.setSSLServerFlg(ftpFlag);
		}
		if(ftpFlag||rootFlg){}//if ftpFlag or rootFlg is selected SKIP validation.
		else
		{
			if(!encryptFlag)
			{
					if (priSecFlag.equals("-1")) 
					{
								errors.add("certificateUsageError", new ActionError("certificate-wizard.error.certificate-usage"));
					            saveErrors(request, errors);
					}
					else if (priSecFlag.equals("2")) 
					{
								String updateSetId=certificateWizardForm.getUpdateSetId();
								List updateSetList = (List)session.getAttribute("updateSetListOperator");
								if (updateSetList!= null && updateSetList.size()>0 ) 
								{
														if (updateSetId.equals("")) 
														{
															errors.add("setManagementError", new ActionError("certificate-wizard.error.setmanagement-update"));
												            saveErrors(request, errors);
														}
									
						         }
									else
									{
										errors.add("setManagementErrorNoSets", new ActionError("certificate-wizard.error.setmanagement-update-nosets"));
										saveErrors(request, errors);
									}

					}
							else if (priSecFlag.equals("1")) 
							{
								if (!digSigFlag && !sslFlag && !encryptFlag) 
								{
									errors.add("certTypeError", new ActionError("certificate.error.nocerttype"));
							        saveErrors(request, errors);
								}
								
								if (destType==null || destType.length==0) 
								{
									errors.add("destTypeError", new ActionError("certificate-wizard.error.destination-type"));
						            saveErrors(request, errors);
								}
							
							}
			}//if ! encryptflag
			else//encrypt flag enabled
			{
			// encrypt flag enabled then check if only destination type selected 
				if (destType==null || destType.length==0) 
				{
					// With encryption on, only a destination type is required, whatever the usage
					// flag holds.
					errors.add("destTypeError", new ActionError("certificate-wizard.error.destination-type"));
		            saveErrors(request, errors);
				}
			}			
	}//End of else - if root-flg has been selected.
	}

	/**
	 * @param request
	 * @param certificateWizardForm
	 * @param errors
	 * @param partnerTypeNLS_KEY 
	 */
	private void validatePartnerFields(HttpServletRequest request,
			CertificateWizardForm certificateWizardForm, ActionErrors errors,
			String partnerTypeNLS_KEY) 
	{
		String priSecFlag = certificateWizardForm.getPriSecFlag();
		String[] destType=certificateWizardForm.getDestType();
		boolean digSigFlag = certificateWizardForm.getDigSigFlg();
		boolean sslFlag = certificateWizardForm.getSSLFlg();
		boolean encryptFlag=certificateWizardForm.getEncryptFlg();
		boolean ftpFlag=certificateWizardForm.getFTPFlag();
		

		// For partners, FTP use sets the form's SSL flag rather than the SSL server flag, so an
		// FTP partner certificate is saved with SSL on. FTP use also skips every check below.
		if(ftpFlag)
		{
					certificateWizardForm.setSSLFlg(ftpFlag);
		}

		if(!ftpFlag)
		{
			// The checks form one chain, so at most one error is added. For example, a "HubOwner"
			// certificate with both SSL and encryption matches the usage branch, and its
			// destination type is never checked. Partner types other than "HubOwner" and
			// "HubPartner" only get the no-use check.
			if (!digSigFlag && !sslFlag && !encryptFlag) {
						errors.add("certTypeError", new ActionError("certificate.error.nocerttype"));
	                    saveErrors(request, errors);
				}
				//Usage required if SSL or digital signature and hubowner, or encryption and hubpartner
			else if (((digSigFlag || sslFlag) && partnerTypeNLS_KEY.equals("HubOwner")) ||
					(encryptFlag && partnerTypeNLS_KEY.equals("HubPartner")))
			{
							if (priSecFlag.equals("-1")) 
							{
							errors.add("certificateUsageError", new ActionError("certificate-wizard.error.certificate-usage"));
				                saveErrors(request, errors);
							}
			}
				//Destination type compulsory if encryption and hubowner, or SSL/digital signature and hubpartner
			else if ((encryptFlag && partnerTypeNLS_KEY.equals("HubOwner")) ||
						//hubowner and encryption flag validation
				((digSigFlag || sslFlag) && partnerTypeNLS_KEY.equals("HubPartner")))
						//hub partner and ssl or digsig flag validation
			{
				if (destType==null || destType.length==0) {
					errors.add("destTypeError", new ActionError("certificate-wizard.error.destination-type"));
		            saveErrors(request, errors);
				}
			}
	}//End of else - if ftp-flag
	}//End of Method

	
	/**
	 * 
	 * This method is responsible for finish transaction call
	 * 
	 * @param clientInfo
	 * @param certificateWizardForm
	 * @throws Exception
	 */
	public void finishTxn(ClientInfo clientInfo,CertificateWizardForm certificateWizardForm ) throws Exception
	{
		try
		{
			CertificateUI certificateUI = new CertificateUI();
			CertificateUtilityAction certificateUtility = 
				new CertificateUtilityAction();
			// Nulling the errors first means a null map after the call shows the back end reported
			// no errors, and nextFinishAction relies on this.
			certificateWizardForm.setFinishObjErrors(null);//because we are now calling a method for the transaction
			
			HashMap txData=certificateWizardForm.getFinishObj();
			// The wizard's set-management values go under "certmgmt" in the same map, so the
			// certificate entries and set choices reach the back end in one call.
			txData.put("certmgmt",certificateWizardForm.getWizardSetMgmtValues());
			HashMap returnLogMap=certificateUI.finishTransWizard(clientInfo,txData);
			
			// An "errors" entry replaces all logging. Its map becomes the form's finish errors,
			// keyed by the same names that chkTxErrors tests.
			if(returnLogMap.containsKey("errors"))
			{
				HashMap errors=(HashMap)returnLogMap.get("errors");
				certificateWizardForm.setFinishObjErrors(errors);
			}
			else
			{
			if(returnLogMap.containsKey("operatordefaultsets"))
			{
				// The value is a two-element list: index 0 holds the saved certificate and index 1
				// the sets it was placed in. One log line is added per set with its name and its
				// primary and secondary certificates, with "-" written for a null certificate.
				List certInfoSetMgmtInfoList=(List)returnLogMap.get("operatordefaultsets");
				CertificateInfo certInfo=(CertificateInfo)certInfoSetMgmtInfoList.get(0);
				List setMgmtInfoList=(List)certInfoSetMgmtInfoList.get(1);
				certificateUtility.setLogMsgs(clientInfo,certificateWizardForm, certInfo,null,null);
				String[] logArgs=null;
				for(int i=0;i<setMgmtInfoList.size();i++)
				{
					SetMgmtInfo setMgmtInfo=(SetMgmtInfo)setMgmtInfoList.get(i);
					String priCert=setMgmtInfo.getPrimaryCert() ;
					String secCert=setMgmtInfo.getSecondryCert();
					logArgs=new String[]{ setMgmtInfo.getSetName(),priCert==null ? "-"
							:priCert,secCert==null?"-" :secCert};
					certificateUtility.setLogMsgs(clientInfo,certificateWizardForm, null,
					"certificate-wizard.info.operator_set_updated",logArgs);
				}	
			}	
			// Every key present adds its own message, so one transaction can log several lines,
			// for example a certificate and a created set.
			if (returnLogMap.containsKey("certificates")) 
			{	
				CertificateInfo certInfo=(CertificateInfo)returnLogMap.get("certificates");	
				certificateUtility.setLogMsgs(clientInfo,certificateWizardForm, certInfo,null,null);
			}	
			if (returnLogMap.containsKey("createset")) 
			{
				SetMgmtInfo setMgmtInfo=(SetMgmtInfo)returnLogMap.get("createset");
				String priCert=setMgmtInfo.getPrimaryCert();
				String secCert=setMgmtInfo.getSecondryCert();
				String args[] = {
						setMgmtInfo.getSetName(), priCert == null ? "-" : priCert,
						secCert == null ? "-" : secCert	};
				certificateUtility.setLogMsgs(clientInfo,certificateWizardForm, null,
			    "certificate-wizard.info.set_created",args);
			}
			if (returnLogMap.containsKey("updateset")) 
			{
				SetMgmtInfo setMgmtInfo=(SetMgmtInfo)returnLogMap.get("updateset");
				String priCert=setMgmtInfo.getPrimaryCert();
				String secCert=setMgmtInfo.getSecondryCert();
				String args[] = {
						setMgmtInfo.getSetName(), priCert == null ? "-" : priCert,
						secCert == null ? "-" : secCert	};
				certificateUtility.setLogMsgs(clientInfo,certificateWizardForm, null,
			    "certificate-wizard.info.set_updated",args);
			}	
			
			
			if(returnLogMap.containsKey("secondrycertificate"))
			{
				
				CertificateInfo certInfo=(CertificateInfo)returnLogMap.get("secondrycertificate");
				certificateUtility.setLogMsgs(clientInfo,certificateWizardForm, certInfo,null,null);
			}			
			
			// An updated secondary set is logged with the same set-updated message as an ordinary
			// updated set.
			if(returnLogMap.containsKey("updatesecondryset"))
			{
				SetMgmtInfo setMgmtInfo=(SetMgmtInfo)returnLogMap.get("updatesecondryset");
				String priCert=setMgmtInfo.getPrimaryCert();
				String secCert=setMgmtInfo.getSecondryCert();
				String args[] = {
						setMgmtInfo.getSetName(), priCert == null ? "-" : priCert,
						secCert == null ? "-" : secCert	};
				certificateUtility.setLogMsgs(clientInfo,certificateWizardForm, null,
			    "certificate-wizard.info.set_updated",args);
				
			}
		}
		}//end of try
		catch(Exception e)
		{
			// The exception is rethrown unchanged, so vcPerform's handler turns it into the
			// generic create error and the location tab.
			throw e;
		}
	}//End of Finish Wizard Method

	

}
