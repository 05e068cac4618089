package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.BusinessIdExclusiveForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PartnerBusinessIdListAction extends VCBaseAction 
	implements PartnerConstants {

	public static final String copyright = "Licensed Material - "
	+ "Property of Example Corp , 5724-E75, 5724-E87. "
	+ "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. "
	+ "US Government Users Restricted Rights - "
	+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
	+ "Contract with Example Corp.";
	
	/*
	 * Gets the list of excluded businessIds for a partnerId, puts them in
	 * the form bean, and forwards to the edit page.
	 */
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping, 
		ActionForm form, 
		HttpServletRequest request, 
		HttpServletResponse response, 
		ClientInfo clientInfo) throws IOException, ServletException {

		Logger logger = LoggerFactory.getLoggerInstance(); 
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		try {
			request.getSession();
			
			PartnersUI partnersUI = new PartnersUI();
			
			// Retrieve the partnerId from the form.
			BusinessIdExclusiveForm businessIdExclusiveForm = (BusinessIdExclusiveForm) form;

			String partnerId = businessIdExclusiveForm.getPartnerId();
			
			// Get the list of excluded business Ids for this partner.
			List excludedBizIdList = partnersUI.getExcludedBizIdList(clientInfo,
					new Integer(partnerId));
			
			/* Save this list to ActionForm */
			businessIdExclusiveForm.setExclusionList(excludedBizIdList);

		} catch (Exception e) {

			logger.log(this.getClass(), 1, e);

			e.printStackTrace();
		}
		return mapping.findForward("partner-businessid-edit");
	}



}
