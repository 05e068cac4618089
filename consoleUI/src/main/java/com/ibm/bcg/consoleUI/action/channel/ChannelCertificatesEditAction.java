/*
 * Edits which certificate sets a channel uses for SSL client, digital signature and encryption,
 * one choice per destination type. Without a save parameter it loads the selectable sets and the
 * current assignments and switches the form to read-write. With save it rebuilds the
 * per-destination-type list, overlays the posted values and stores them.
 * ChannelCertificatesViewAction.getDestTypeSetList builds the session list 'destTypeInfoList' that
 * generateSetDestTypeInfoObj then edits in place, so it must run first. Errors are reported on the
 * same channel certificate screen.
 */
package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class does the work to modify the certificates in channels
 */

public final class ChannelCertificatesEditAction extends VCBaseAction {

	/** defines the copyright for this module */
	public static final String copyright = "Licensed Materials - Property of IBM" + 
	" , 5724-L68,5724-L69. (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government " + 
	"Users Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with IBM Corp.";	
	Logger logger = LoggerFactory.getLoggerInstance(); //logger instantiation..

	public ChannelCertificatesEditAction() {
	}


	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) {
		String forward = "channel-certificate-screen";
		logger.log(this.getClass(), 4, "vcPerform() begin....");
		HttpSession session = request.getSession();
		ActionErrors errors = new ActionErrors();
		ChannelMgmtUI channelUI = new ChannelMgmtUI();
		CertificateUI certificateUI = new CertificateUI();
		ChannelMgmtForm channelMgmtForm = (ChannelMgmtForm)form;
		ChannelCertificatesViewAction channelCertificatesViewAction = new ChannelCertificatesViewAction(); 

		try{
			Integer channelId = new Integer(request.getParameter("channelId"));
			List destTypeInfoList = null;

			// Clears the previous merged list so that a failure below cannot leave stale
			// assignments for the page.
			session.removeAttribute("destTypeInfoList");

			// Save path: merges the channel's stored set rows with all destination types, applies
			// the posted choices and sends the list to be inserted.
			if(request.getParameter("save") != null){ // save the changes			
				destTypeInfoList = channelUI.findChannelSets(clientInfo, channelId);
				channelCertificatesViewAction.getDestTypeSetList(clientInfo, session, destTypeInfoList);
				List setDestTypeInfoList = generateSetDestTypeInfoObj(request, session, channelMgmtForm, channelId);				
				setDestTypeInfoList = channelUI.insertChannelCertificate(clientInfo, setDestTypeInfoList);

				// A null result from the insert is reported as an error. On success the saved
				// assignments are reloaded and merged again, and the screen returns to read-only.
				if(setDestTypeInfoList != null){
					// reload the saved certificates of the channel into session
					session.removeAttribute("destTypeInfoList");
					destTypeInfoList = channelUI.findChannelCertificates(clientInfo, channelId, null);
					channelCertificatesViewAction.getDestTypeSetList(clientInfo, session, destTypeInfoList); // stores the updated data in session
					channelMgmtForm.setMode("readonly");
				}
				else{
					errors.add("connectionSetManagementError",
							new ActionError("certificate-set.error.set-management-load-error"));
					saveErrors(request, errors);
				}
			}else{  // put the certificates in readwrite mode
				// get the list of certificate sets each for SSL, dig sig and encryption
				Integer partnerId = Integer.valueOf(channelMgmtForm.getInitiatingPartnerId());
				Integer rcvrPartnerId = Integer.valueOf(channelMgmtForm.getReceivingPartnerId());
				Integer certTypeId = 1;   // to get certType as ssl
				List sslSetsList = certificateUI.findPartnerCertSets(clientInfo, partnerId, certTypeId);
				session.setAttribute("sslSetsList", sslSetsList);
				certTypeId = 2;  // to get certType as digSig				
				List digSigSetsList = certificateUI.findPartnerCertSets(clientInfo, partnerId, certTypeId);
				session.setAttribute("digSigSetsList", digSigSetsList);
				certTypeId = 3;  // to get certType as encryptDecrypt			
				List encrytSetsList = certificateUI.findPartnerCertSets(clientInfo, rcvrPartnerId, certTypeId);
				session.setAttribute("encrytSetsList", encrytSetsList);

				// Loads the current assignments so the editable page starts from the stored
				// values.
				destTypeInfoList = channelUI.findChannelCertificates(clientInfo, channelId, null);
				channelCertificatesViewAction.getDestTypeSetList(clientInfo, session, destTypeInfoList);
				channelMgmtForm.setMode("readwrite");				
			}								
		}catch(Exception e){
			logger.log(this.getClass(), 1, "ChannelCertificatesEditAction failed", e);
			// The exception text itself is used as the ActionError key.
			errors.add("error.label.message",new ActionError(e.toString()));
			saveErrors(request, errors); //save any errors found.	
		}	

		return mapping.findForward(forward);   
	} 
	
	/**
	 * Applies the posted choices to every entry of the session list 'destTypeInfoList' and returns
	 * that same list, changed in place. Parameter names combine the certificate type with the
	 * destination type id: destTypeId 5 reads digSig_5, sslClient_5 and encryption_5. A missing or
	 * empty value sets that set id to null. A non-numeric value throws NumberFormatException,
	 * which vcPerform catches and reports.
	 */
	public List generateSetDestTypeInfoObj(HttpServletRequest request, HttpSession session,
			ChannelMgmtForm channelMgmtForm, Integer channelId){		
       
		List setDestTypeInfoList = (List) session.getAttribute("destTypeInfoList");
		
		for (int i = 0; i < setDestTypeInfoList.size(); i ++){
			SetDestTypeInfo setDestTypeInfo = (SetDestTypeInfo) setDestTypeInfoList.get(i);
			// Each entry is tagged with the channel id because merged entries are built from
			// destination types alone.
			setDestTypeInfo.setChannelId(channelId);
			String digSigVal = request.getParameter("digSig_" + setDestTypeInfo.getDestTypeId());
			String sslVal = request.getParameter("sslClient_" + setDestTypeInfo.getDestTypeId());
			String encryptVal = request.getParameter("encryption_" + setDestTypeInfo.getDestTypeId());
			if (digSigVal != null && !digSigVal.equals(""))
				setDestTypeInfo.setDigSigSetId(Integer.valueOf(digSigVal));
			else
				setDestTypeInfo.setDigSigSetId(null);
			if (sslVal != null && !sslVal.equals(""))
				setDestTypeInfo.setSslSetId(Integer.valueOf(sslVal));
			else
				setDestTypeInfo.setSslSetId(null);
			if (encryptVal != null && !encryptVal.equals(""))
				setDestTypeInfo.setEncryptSetId(Integer.valueOf(encryptVal));
			else
				setDestTypeInfo.setEncryptSetId(null);
			
		}
		
		return setDestTypeInfoList;		
		
	}

}
