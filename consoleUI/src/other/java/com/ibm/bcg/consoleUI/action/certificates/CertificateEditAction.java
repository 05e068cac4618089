/*
 * Prepares the certificate wizard form for the certificate detail screen. It loads destination
 * types into the session and sets the form's partner type key from the delegated partner, or to
 * HubOperator. It then fetches the certificate, formats its validity dates for the client's locale
 * and time zone, and copies its destination type ids and fields into the form. Only when none of
 * the certificate's usage flags is set is everything editable, and only then are the partner's
 * certificate sets fetched into the session.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateConstants;
import com.ibm.bcg.consoleEJB.certificate.CertificateDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Title: CertificateEditAction.java
 * </p>
 * <p>
 * Description: This class prepare form bean which will be display on screen
 * after clicking 'Edit' link
 * </p>
 */

public final class CertificateEditAction extends VCBaseAction implements
		CertificateConstants {

	public static final String copyright = "Licensed Material - Property of Acme Software , 5724-L68,5724-L69. (C) Copyright "
			+ "Acme Software 2008 - All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Acme Software.";

	/**
	 * Fills the form for the detail screen from the certificate named by certId. Without certId it
	 * forwards to the certificate module instead. Exceptions are logged and also send the user to
	 * the certificate module.
	 */
	protected ActionForward vcPerform(

	ActionMapping mapping,

	ActionForm form,

	HttpServletRequest request,

	HttpServletResponse response,

	ClientInfo clientInfo)

	throws IOException, ServletException {

		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4,
				"---| CertificateEditAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		String forward = "certificate-detail-screen";

		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) form;
		HttpSession session = request.getSession();
		// This is cleared up front so a set list left from an earlier certificate never appears
		// for one whose usage flags block full editing.
		session.removeAttribute("updateSetListOperator");

		try {
			ActionLists.getDestinationTypeList(clientInfo, session);

			// Check if the hub operator user is looking at some else's
			// certificate
			DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session
					.getAttribute("delegatedClientInfo");
			if (delegatedClientInfo != null) {
				PartnerInfo partnerinfo = delegatedClientInfo.getPartnerInfo();
				certificateWizardForm.setPartnerTypeNLS_KEY(partnerinfo
						.getPartnerType_NLSKey());
			} else {
				// Without a delegated partner the form is marked HubOperator, the key
				// CertificateManagementAction checks before rebuilding set lists.
				certificateWizardForm.setPartnerTypeNLS_KEY("HubOperator");
			}

			if (request.getParameter("certId") != null) {
				logger.log(this.getClass(), 4, ">>> certId="
						+ request.getParameter("certId"));

				CertificateUI certificateUI = new CertificateUI();
				// A non-numeric certId makes new Integer throw NumberFormatException, which the
				// catch turns into the certificate-module forward.
				CertificateInfo info = certificateUI.getCertificate(clientInfo,
						new Integer(request.getParameter("certId")));

				DateFormat s_formatter;
				DateFormat l_formatter;
				// Both the short date and the long date-time use the client's format locale and
				// are converted to its time zone. The same instant can therefore show a different
				// calendar day for clients in different zones.
				s_formatter = DateFormat.getDateInstance(DateFormat.SHORT,
						clientInfo.getFormatLocale());
				l_formatter = DateFormat.getDateTimeInstance(
						DateFormat.LONG, DateFormat.LONG, clientInfo
								.getFormatLocale());
				TimeZone timeZone = TimeZone.getTimeZone(clientInfo
						.getTimeZone());
				s_formatter.setTimeZone(timeZone);
				l_formatter.setTimeZone(timeZone);
				certificateWizardForm.setStartDateShort(s_formatter
						.format(info.getStartDate().getTimestamp()));
				certificateWizardForm.setEndDateShort(s_formatter.format(info
						.getEndDate().getTimestamp()));
				certificateWizardForm.setStartDateLong(l_formatter
						.format(info.getStartDate().getTimestamp()));
				certificateWizardForm.setEndDateLong(l_formatter.format(info
						.getEndDate().getTimestamp()));
				logger
						.log(this.getClass(), 4,
								certificateWizardForm.getStartDateShort()
										+ "\t"
										+ certificateWizardForm
												.getEndDateShort() + "\t"
										+ certificateWizardForm
												.getStartDateLong() + "\t"
										+ certificateWizardForm
												.getEndDateLong());

				// Get the dest type
				// get the destTypes vector and make a String array		
				Vector v=(Vector)info.getDestTypes();
				// Copies each destination type id as a string, in Vector order. For example, ids 3
				// and 7 give {"3","7"}, and an empty Vector gives an empty array. The cast
				// requires getDestTypes to return a Vector of CertificateDestTypeInfo.
				String[] destTypeArray=new String[v.size()];
				int i=0;
				for ( Enumeration e=v.elements();e.hasMoreElements();)
				{
			    	CertificateDestTypeInfo cDTI=(CertificateDestTypeInfo) e.nextElement();		    	
			    	destTypeArray[i++]=cDTI.getDestTypeId().toString();
			    	logger.log(this.getClass(), 4,"DESTTYPE ID >>>" + cDTI.getDestTypeId());
			    }
				certificateWizardForm.setDestType(destTypeArray);
				
				// This copies the certificate's remaining fields into the form and runs after the
				// explicit date and destination type setters.
				DataMapper.object2Object(info, certificateWizardForm);

				//Everything is editable when none of the certificate's usage flags is set
				if(info.getSSLFlg()||info.getDigSigFlg()||info.getEncryptFlg()||info.getRootCertFlg()||info.getFTPFlag()){
					// Example: a certificate with only its SSL flag set gets operatorCertEditAll
					// false and no updateSetListOperator list.
					certificateWizardForm.setOperatorCertEditAll(false);
					session.removeAttribute("updateSetListOperator");
				}else{
					certificateWizardForm.setOperatorCertEditAll(true);
					
					//Fetching the partner's certificate sets for the edit screen
					CertificateInfo certInfo = new CertificateInfo() ;
					certInfo.setPartnerId(info.getPartnerId());
					List setMgmtList = certificateUI.getCertTypePartnerSets(clientInfo, certInfo, 0);
					session.setAttribute("updateSetListOperator",setMgmtList);
				}
			} else {
				forward = "certificate-module";
			}

		} catch (Exception e) {
			logger.log(this.getClass(), 4, e);
			forward = "certificate-module";
		}
		return mapping.findForward(forward);

	} // vcPerform

} // CertificateEditAction
