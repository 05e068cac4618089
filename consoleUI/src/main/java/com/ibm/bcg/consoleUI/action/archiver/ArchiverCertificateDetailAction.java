/*
 * Loads one archived certificate, named by the certId request parameter, and copies its subject,
 * fingerprint, key and flag fields into the certificate wizard form for the detail page. Its
 * validity dates are formatted in the client's format locale and time zone. The partner type label
 * comes from the delegated client info in the session, or is "HubOperator" when there is none.
 * Without a certId the request goes to the restore list instead. The action runs through
 * VCBaseAction.perform, which supplies clientInfo, and any exception here is only logged, so the
 * chosen forward is still returned.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ArchiverCertificateDetailAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-L68,5724-L69. " +
                                           "(C) Copyright IBM Corp. 2008 - All Rights Reserved." +
                                           " US Government Users Restricted Rights - Use, duplication or disclosure restricted" +
                                           " by GSA ADP Schedule Contract with IBM Corp.";

    @Override
	protected ActionForward vcPerform(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response, ClientInfo clientInfo)
			throws IOException, ServletException {
		
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4, "---| CertificateEditAction |---" );
        logger.log(getClass(), 4, "vcPerform() begin......");
        
		// Default target; only a missing certId parameter changes it, so a failure while loading
		// still ends on the detail page.
		String forward = "archiver-certificate-detail";

		CertificateWizardForm certificateWizardForm = (CertificateWizardForm)form;
        HttpSession session = request.getSession();
        // Drops any "updateSetListOperator" value left in the session by earlier requests before
        // this page is built.
        session.removeAttribute("updateSetListOperator");
        
        try {
            // need to create a destination types list to populate gui list
            ActionLists.getDestinationTypeList(clientInfo, session);
        	DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo)session.getAttribute("delegatedClientInfo");
        	//sync partnerType
        	if (delegatedClientInfo!=null)
        	{
        		// A delegated client session takes its partner type NLS key from the delegated
        		// partner, not from the logged-in user.
        		PartnerInfo partnerinfo= delegatedClientInfo.getPartnerInfo();
            	certificateWizardForm.setPartnerTypeNLS_KEY(partnerinfo.getPartnerType_NLSKey());
       		
        	}else{
        		// default to hub operator
        		certificateWizardForm.setPartnerTypeNLS_KEY("HubOperator");
        	}
	        // The certId parameter decides the page: present loads the detail, absent falls
	        // through to the restore list forward.
	        if (request.getParameter("certId") != null) {
                logger.log(getClass(), 4, ">>> certId=" + request.getParameter("certId") );	            

		        // get the certificate object
		        ArchiverUI archiverUI = new ArchiverUI();
                // A non-numeric certId makes new Integer throw NumberFormatException, which the
                // catch below logs, leaving the form without certificate data.
                CertificateInfo certInfo = archiverUI.getCertificate(clientInfo, new Integer(request.getParameter("certId")));
                
                // format the validity dates in the client's locale and time zone
	            DateFormat s_formatter = DateFormat.getDateInstance(DateFormat.SHORT,clientInfo.getFormatLocale());
	            // The short formatter gives a date only and the long one gives date and time; both
	            // get the same client time zone so the four strings agree.
	            DateFormat l_formatter = DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.LONG,clientInfo.getFormatLocale());
				TimeZone timeZone = TimeZone.getTimeZone(clientInfo.getTimeZone());
				s_formatter.setTimeZone(timeZone);
				l_formatter.setTimeZone(timeZone);                
                certificateWizardForm.setStartDateShort(s_formatter.format(certInfo.getStartDate().getTimestamp()));
                certificateWizardForm.setEndDateShort(s_formatter.format(certInfo.getEndDate().getTimestamp()));
                certificateWizardForm.setStartDateLong(l_formatter.format(certInfo.getStartDate().getTimestamp()));
                certificateWizardForm.setEndDateLong(l_formatter.format(certInfo.getEndDate().getTimestamp()));
                logger.log(getClass(), 4, certificateWizardForm.getStartDateShort() + "\t" + certificateWizardForm.getEndDateShort() + "\t" + certificateWizardForm.getStartDateLong()  + "\t" + certificateWizardForm.getEndDateLong());
                

		        if (certInfo != null) {
		            certificateWizardForm.setC(certInfo.getC());
		        }
		        		        
		        // Each certificate field is copied one to one into the form; the form's existing
		        // values are replaced, not merged.
		        certificateWizardForm.setCertId(certInfo.getCertId());
		        certificateWizardForm.setAlias(certInfo.getAlias());
		        certificateWizardForm.setDefaultSettingFlg(certInfo.getDefFlg());
		        certificateWizardForm.setCN(certInfo.getCN());
		        certificateWizardForm.setL(certInfo.getL());
		        certificateWizardForm.setST(certInfo.getST());
		        certificateWizardForm.setO(certInfo.getO());
		        certificateWizardForm.setOU(certInfo.getOU());
		        certificateWizardForm.setC(certInfo.getC());
		        certificateWizardForm.setCertVersion(certInfo.getCertVersion());
		        certificateWizardForm.setFingerPrintAlgo(certInfo.getFingerPrintAlgo());
		        certificateWizardForm.setFingerPrint(certInfo.getFingerPrint());
		        certificateWizardForm.setSerialNbr(certInfo.getSerialNbr());
		        certificateWizardForm.setPublicKey(certInfo.getPublicKey());
		        certificateWizardForm.setSSLFlg(certInfo.getSSLFlg());
		        certificateWizardForm.setDigSigFlg(certInfo.getDigSigFlg());
		        certificateWizardForm.setEncryptFlg(certInfo.getEncryptFlg());
		        certificateWizardForm.setEnableFlg(certInfo.getEnableFlg());
		        certificateWizardForm.setRootCertFlg(certInfo.getRootCertFlg());
		        // Copies the certificate's password value into the form.
		        certificateWizardForm.setPassword(certInfo.getPassword());
	        } else {
	        	forward = "archiver-restore-list";
	        }
        
        } catch (Exception e) {
            // Exceptions are logged at the same level as trace messages and not rethrown, so
            // VCBaseAction never sees them.
            logger.log(getClass(), 4,e);
        }        		

		return (mapping.findForward(forward));
	}

}
