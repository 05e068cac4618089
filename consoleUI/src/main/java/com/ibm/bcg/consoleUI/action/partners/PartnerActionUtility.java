package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo;
import com.ibm.bcg.consoleEJB.partner.EmailIdInfo;
import com.ibm.bcg.consoleEJB.partner.IpAddressInfo;
import com.ibm.bcg.consoleEJB.partner.IpDestTypeInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.forms.FormConstants;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;
import com.ibm.bcg.util.IPV6AddressParser;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.beans.PartnersUI;

/**
 * Class containing utility methods used by several Partner Actions
 * 
 */
public final class PartnerActionUtility implements PartnerConstants, FormConstants {

	public static final String copyright = "Licensed Material - "
			+ "Property of Example Corp , 5724-E75, 5724-E87"
			+ " , 5724-L68, 5724-L69."
			+ " (C) Copyright Example Corp. 2001,2007"
			+ " - All Rights Reserved."
			+ " US Government Users Restricted Rights - Use, duplication or"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Updates the arraylists for the User trasnactions depending upon the User
	 * role.
	 */
	public void updatePartnerLists(ClientInfo clientInfo,
			HttpServletRequest request, HttpSession session) throws Exception {
		try {
			/* --------------------------- Partner Details ----------------- */
			ActionLists.getPartnerList(clientInfo, session);
			ActionLists.getPartnerTypeList(clientInfo, session);
			ActionLists.getBusinessIdTypeList(clientInfo, session);	
			ActionLists.getDestinationTypeList(clientInfo, session);
			ActionLists.getBusinessIdTypeList(clientInfo, session);
			ActionLists.getPartnerClassificationList(clientInfo, session);
			
		} catch (Exception e) {
			throw e;
		}
	}

	/* ------------------------------------------------------------------
	 * Methods to determine which PartnerId to use depending on the UserRole
	 * ------------------------------------------------------------------ */

	/*
	 * This method will check the logged user role and DelegatedClientInfo
	 * object to determine what partnerId we should return. The partnerId can
	 * come from the DelegatedClientInfo, from clientInfo or from the
	 * http.request.getParameter.
	 */

	public Integer getPartnerId(ClientInfo clientInfo,
			HttpServletRequest request, HttpSession session) {
		//If we have a delegatedClientInfo object in session and its
		//partner is the same as the Logged User then remove the delegatedClientInfo
		//and all delegatedPartner information from the session. This could happen when
		//the user enters other delegation items and then
		//decides to go back to his own items.
		if (session.getAttribute("delegatedClientInfo") != null) {
			DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session
					.getAttribute("delegatedClientInfo");
			if (delegatedClientInfo.getPartnerId().equals(
					clientInfo.getPartnerId())) {
				session.removeAttribute("delegatedClientInfo");
			}
		}

		/* If previous check did not remove the delegatedClientInfo */
		/* object then we should evaluate the role and other information
		 * before returning a value*/
		/* Role is Hub User */
		if (clientInfo.getRole().equals("Hub User")
				|| clientInfo.getRole().equals("Hub Owner")) {
			//Hub Users and Hub Owners will always see their own Data
			return clientInfo.getPartnerId();
		} else { 
			// Role is is Partner
			// Check if partnerId is a parameter in the request
			if (request.getParameter("partnerId") != null
					&& !request.getParameter("partnerId").equals("")
					&& !request.getParameter("partnerId").equals("null")) {
				return new Integer(request.getParameter("partnerId"));
			} 
			if (session.getAttribute("delegatedClientInfo") != null) {
				// If there is a Delegated Partner then return its partnerId.
				DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session
						.getAttribute("delegatedClientInfo");
				return delegatedClientInfo.getPartnerId();
			} else {
				// Return the partnerId of the user.
				return clientInfo.getPartnerId();
			}
		}

	}
	
/*
 * This method will check the logged user role and DelegatedClientInfo
 * object to determine if he is a hub user (directly or delegating). 
 */
	public Integer getHubPartnerId(ClientInfo clientInfo,
			HttpServletRequest request, HttpSession session) {

		/* If is a Hub User then his partner is the ClientInfo.getPartnerId()*/
		if (clientInfo.getRole().equals("Hub User")) {
			return clientInfo.getPartnerId();
		}
		/*If is not a Hub User check if he is delegating a partner. If so then
		 * set the partner the is delegating.*/
		if (session.getAttribute("delegatedClientInfo") != null) {
			DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session
					.getAttribute("delegatedClientInfo");
			return delegatedClientInfo.getPartnerId();
		}
		//Check for a partnerId from the request
		if (request.getParameter("partnerId") != null
				&& !request.getParameter("partnerId").equals("")
				&& !request.getParameter("partnerId").equals("null")) {
			return new Integer(request.getParameter("partnerId"));
		}
		//At the end just return the PartnerId of the logged user.
		return clientInfo.getPartnerId();
	}	
	
	/**
	 * Called by Add and Update methods to format the businessId entered by the
	 * user. Takes an array of businessIdTypes and an array of buisnessIds
	 */
	public List formatBusinessId(HttpServletRequest request,
			HttpSession session, Integer partnerId) throws Exception {
		try {
			Vector bizIds = new Vector();
			if (request.getParameter("businessIdType") != null) {
				String[] businessIdType = request
						.getParameterValues("businessIdType");
				String[] businessId = request.getParameterValues("businessId");
				for (int idx = 0; idx < businessIdType.length; idx++) {
					// Add this record if required
					if (request.getParameter("delete|" + businessId[idx] 
						+ "|" + businessIdType[idx]) == null
							&& !businessIdType[idx].equals("")
							&& !businessId[idx].trim().equals("")) {

						if ((businessIdType[idx].equals("1")) 
								|| (businessIdType[idx].equals("2"))) {
							String[] multipleBusinessId = businessId[idx]
									.split(";");
							for (int midx = 0; midx < multipleBusinessId.length; midx++) {
								if (!multipleBusinessId[midx].trim()
										.equals("")) {
									BusinessIdInfo info = new BusinessIdInfo();
									info.setBusinessId(multipleBusinessId[midx]
											.trim());
									info.setPartnerId(partnerId);
									info
											.setBusinessIdType(getBusinessIdType(
													new Integer(
															businessIdType[idx]),
													session));
									bizIds.add(info);
								}
							}
						} else {
							BusinessIdInfo info = new BusinessIdInfo();
							info.setBusinessId(businessId[idx]);
							info.setPartnerId(partnerId);
							info.setBusinessIdType(getBusinessIdType(new Integer(
									businessIdType[idx]), session));
							bizIds.add(info);

						}

					}
				}
			}
			return bizIds;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Called by Add and Update methods to format the Ip Address entered by the
	 * user. Takes an array of ipAddresss and an array of ipDestType
	 */
	public List formatIpAddress(HttpServletRequest request,
			HttpSession session, Integer partnerId) throws Exception {
		Logger logger = LoggerFactory.getLoggerInstance();
		try {
			Vector ipAddresses = new Vector();
			FormDataValidator validator = new FormDataValidator();
			IPV6AddressParser ipv6addParser = new IPV6AddressParser();

			if (request.getParameter("ipAddress") != null) {
				String[] ipAddress = request.getParameterValues("ipAddress");
				String[] ipDestTypeId = request.getParameterValues("ipDestType");
				for (int idx = 0; idx < ipAddress.length; idx++) {

					// Skip this record if it is marked for deletion
					// or it is equal to ""
					if (request.getParameter("delete|" + ipAddress[idx]) == null
							&& !ipAddress[idx].equals("")) {
						IpAddressInfo info = new IpAddressInfo();
						info.setPartnerId(partnerId);
						//If the address is an IPV6 address
						//it must be validated and normalized.
						if(ipv6addParser.isIPV6(ipAddress[idx] + ""))
						{
							if (!validator.isValidIpv6address(ipAddress[idx]))
							{
								logger.log(this.getClass(), 1,
								"Not a valid IPV6 Address format");
								throw new Exception("Not valid ipv6address");
							}
							else
							{
								//Normalizes address and sets it into info
								info.setIpAddress(ipv6addParser
										.getNormalizeFormat(ipAddress[idx]));
								logger
						.log(this.getClass(), 4,
						"*** PartnerActionUtility:formatIpAddress:Normalized IPV6address is "
						+ info.getIpAddress());
							}
						}
						else //Not an IPV6 address put as it came from the user
						{
						info.setIpAddress(ipAddress[idx]);
						}
						//Set the DestinationType of this Address
						IpDestTypeInfo ipDestTypeInfo = new IpDestTypeInfo();
						Integer destTypeId = new Integer(ipDestTypeId[idx]);
						ipDestTypeInfo.setDestType(getDestinationType(
								destTypeId, session));
						info.addDestinationType(ipDestTypeInfo);
						//Add this partnerIp to the vector
						ipAddresses.add(info);
					}
				}
			}
			return ipAddresses;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Validates the businessIds in the bizIds list
	 * 
	 * @param bizIds
	 */
	public List validateBusinessId(Vector bizIds, HttpSession session) {
		Logger logger = LoggerFactory.getLoggerInstance();
		FormDataValidator validator = new FormDataValidator();
		String rule = "";
		String valError = "";
		Vector validatedList = new Vector();

		for (int i=0;i<bizIds.size();i++) {
			BusinessIdInfo info = (BusinessIdInfo) bizIds.get(i); 
			
			/*Check if this biz id is duplicated in validatedList, 
			 * which is a list of previously validated items. */
			for (int j = 0; j < validatedList.size(); j++) {
				BusinessIdInfo valInfo = (BusinessIdInfo) validatedList.get(j);
				//Remove leading and trailing spaces so they are not
				//counted as different biz ids
				if (valInfo.getBusinessId().trim().equals(
						info.getBusinessId().trim())) {
					logger
							.log(this.getClass(),
									4,
									"*** In validateBusinessId() -- Validation Error: duplicate");
					info
							.setValidationError("partner.error.businessId.duplicate");
				}
			}

			// Get the rule
			rule = info.getBusinessIdType().getValidationRule();
			logger
					.log(this.getClass(),
							4,
							"*** In validateBusinessId() -- Validation Rule for "
									+ info.getBusinessIdType()
											.getBusinessIdName() + "=" + rule);
			// If there is a rule then validate data
			if (rule != null && !rule.equals("")) {
				if (rule.indexOf("numeric") != -1) {
                    // if we have a comma or a dot in any of the values of this 
                    // field, we return an error
                    if (info.getBusinessId().indexOf(",") != -1 
                    		|| info.getBusinessId().indexOf(".") != -1) {
                        valError = "string_not_numeric";
                    
                    } else {
                        valError = validator.validate(info
                                .getBusinessId(), rule);
                    }
				} else {
					// validate value against rule
					valError = validator.validate(info
							.getBusinessId(), rule);
				}

				// if there is validation Error then add it to busId
				if (!valError.equals("")) {
					logger
							.log(this.getClass(),
									4,
									"*** In validateBusinessId() -- Validation Error: "
											+ valError);
					info.setValidationError("partner.error.businessId."
							+ info.getBusinessIdType().getBusinessIdName()
							+ "." + valError);
				}
			}
			// Add this bizId in the validatedList
			validatedList.add(info);
		}
		return validatedList;

	}

	/**
	 * Receives a list of BusinessIdInfo objects and returns true if at least
	 * one of them has a validation error.
	 * 
	 * @param bizIds
	 *            <List of BusinessIdInfo objects>
	 * @return boolean
	 */
	public boolean hasBusinessIdValidationError(Vector bizIds) {
		for (int idx = 0; idx < bizIds.size(); idx++) {
			BusinessIdInfo info = (BusinessIdInfo) bizIds.get(idx);
			if (!info.getValidationError().equals("")) {
				return true;
			}
		}
		return false;
	}

	private DestinationTypeInfo getDestinationType(Integer ipDestTypeId,
			HttpSession session) {
		DestinationTypeInfo info = new DestinationTypeInfo();
		Vector list = (Vector) session.getAttribute("destinationTypes");
		for (int idx = 0; idx < list.size(); idx++) {
			info = (DestinationTypeInfo) list.get(idx);
			if (info.getDestinationTypeId().equals(ipDestTypeId)) {
				return info;
			}
		}
		return info;
	}

	private BusinessIdTypeInfo getBusinessIdType(Integer businessIdType,
			HttpSession session) {
		BusinessIdTypeInfo bizType = new BusinessIdTypeInfo();
		Vector list = (Vector) session.getAttribute("businessIdTypeList");
		for (int idx = 0; idx < list.size(); idx++) {
			bizType = (BusinessIdTypeInfo) list.get(idx);
			if (bizType.getBusinessIdTypeId().intValue() == businessIdType
					.intValue()) {
				return bizType;
			}
		}
		return bizType;
	}

	/**
	 * Gets the exception from the VCBaseException and places it in the returned
	 * ActionErrors object.
	 * 
	 * @param vcbe the VCBaseException
	 * @param errors the ActionErrors object to which the exception's errors will be added
	 * @return the ActionErrors object with the new errors added to it
	 */
	public ActionErrors getErrorMsg(VCBaseException vcbe, ActionErrors errors) {
		Integer eventCd = vcbe.getEvent().getEventCode();
		if (eventCd == null) return errors;

		switch (eventCd.intValue()) {
			case 101002:
				errors.add("partnerExists", new ActionError(
						"partner.error.partnerExists", vcbe.getEvent()
								.argString));
				break;
			case 101004:
				errors.add("hubSponsorExists", new ActionError(
						"partner.error.hubOwnerExists"));
				break;
			case 101005:
				errors.add("hubProviderExists", new ActionError(
						"partner.error.hubProviderExists"));
				break;
			case 104007:
				errors.add("businessIdExists", new ActionError(
						"partner.error.businessIdExists", vcbe.getEvent()
								.argString));
				break;
			default:
				errors.add("partner.error.general", new ActionError(
						"partner.error.save"));
				break;
		}
		return errors;
	}

	/**
	 * Builds the PagingInfo object filling in search criteria and sort and size
	 * options
	 * 
	 * @param form
	 * @return PagingInfo
	 */
	public PagingInfo buildPagingObject(PartnerForm form) {
		PagingInfo pagingInfo = new PagingInfo(1, 3);

		// Build the search column for the Name
		String temp = form.getPartnerName();
		if (temp != null && !temp.equals("")) {
			temp = temp.replace('*', '%');
		}
		SearchColInfo info = new SearchColInfo("partnerName", temp);
		//Set Token for Criteria
		pagingInfo.searchCols[0] = info;
		// Build the search column for the Business Id Type
		info = new SearchColInfo("businessIdType", form.getBusinessIdType());
		// Set the Business Id Type criteria
		pagingInfo.searchCols[1] = info;

		// Build the search column for the Business Id
		temp = form.getBusinessId();
		if (!temp.equals("")) {
			temp = temp.replace('*', '%');
		}
		info = new SearchColInfo("businessId", temp);
		// SetToken for criteria
		pagingInfo.searchCols[2] = info;


		// Default Sorting Parameters
		SortColInfo sort = new SortColInfo("Upper(partnerName)", "ASC");
		pagingInfo.sortCols[0] = sort;

		// Default Paging Parameters
		pagingInfo.pageSizeNbr = 2000;

		pagingInfo.jumpPageNbr = 0;

		pagingInfo.pageNbr = 0;
		return pagingInfo;
	}
	
	public List formatEmailId(HttpServletRequest request,
			HttpSession session, List bizIds) throws Exception {
		try {
			Vector emailIds = new Vector();
			if (request.getParameter("emailBuzIdInfo")!= null) {
				String[] businessId = request
						.getParameterValues("emailBuzIdInfo");
				String[] emailIdentifierId = request
						.getParameterValues("emailIdentifierId");
				String[] buzIdentifierId = request
						.getParameterValues("busIdentifierId");
				String[] emailId = request.getParameterValues("emailId");
				for (int idx = 0; idx < businessId.length; idx++) {
					// Add this record if required
					if (request.getParameter("delete|" + emailId[idx] + "|" +
							businessId[idx]) == null
							&& !businessId[idx].equals("")
							&& !emailId[idx].trim().equals("")) {
						EmailIdInfo emailInfo = new EmailIdInfo();
						emailInfo.setEmailId(emailId[idx]);
						Iterator bizIter = bizIds.iterator();
						if(buzIdentifierId[idx]==null ||
								(buzIdentifierId[idx]!=null &&
								 buzIdentifierId[idx].trim().equals("")))
						{
							emailInfo.setBusIdentifierId(new Integer(0));
							emailInfo.setEmailIdentifierId(new Integer(0));
							
						} else {
							emailInfo.setBusIdentifierId(new Integer(buzIdentifierId[idx]));
							emailInfo.setEmailIdentifierId(new Integer(emailIdentifierId[idx]));
						}
						while (bizIter.hasNext()) {
							BusinessIdInfo bizInfo = (BusinessIdInfo) bizIter
									.next();
							if (bizInfo.getBusinessId().trim().equals(
									businessId[idx].trim())) {
								emailInfo.setEmailBuzIdInfo(bizInfo);
								emailInfo.setPartnerId(bizInfo.getPartnerId());
							}
						}
						emailIds.add(emailInfo);
					}
				}
			}
			return emailIds;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Validates the emailIds in the email list
	 * 
	 * @param emailIds
	 */
	public List validateEmailId(Vector emailIds, Vector allEmailIds, 
			HttpSession session) {
		Logger logger = LoggerFactory.getLoggerInstance();
		FormDataValidator validator = new FormDataValidator();
		String rule = "";
		String valError = "";
		Vector validatedList = new Vector();

		for (int i=0;i<emailIds.size();i++) {
			EmailIdInfo info = (EmailIdInfo) emailIds.get(i); 
			
			/*Check if this email id is duplicated in validatedList, 
			 * which is a list of previously validated items. */
			for (int j = 0; j < validatedList.size(); j++) {
				EmailIdInfo valInfo = (EmailIdInfo) validatedList.get(j);
				//Remove leading and trailing spaces so they are not
				//counted as different email ids
				if (j == 0) info.setValidationError("");
				if((valInfo.getEmailIdentifierId()!=null  &&
				info.getEmailIdentifierId()!=null &&
				valInfo.getEmailIdentifierId().intValue()!= 
				info.getEmailIdentifierId().intValue())|| 
				(i != j && valInfo.getEmailIdentifierId().intValue() == 0 
				 && info.getEmailIdentifierId().intValue() == 0)){
					if(valInfo.getEmailId().trim().equals(
							info.getEmailId().trim())) {
						logger
						.log(this.getClass(),
								4,
								"*** In validateEmailId() -- Validation Error: duplicate");
						info
						.setValidationError("partner.error.emailId.duplicate");
					}
				}
			}
			
			/*Check if this email id is duplicated in the list of allEmailIds */
			for (int j = 0; j < allEmailIds.size(); j++) {
				EmailIdInfo valInfo = (EmailIdInfo) allEmailIds.get(j);
				if((valInfo.getEmailIdentifierId()!=null &&
						info.getEmailIdentifierId()!=null  &&
						valInfo.getEmailIdentifierId().intValue()!=
					 info.getEmailIdentifierId().intValue())){ 
					if (valInfo.getEmailId().trim().equals(
										info.getEmailId().trim())) {
						logger
								.log(this.getClass(),
									4,
								"*** In validateEmailId() -- Validation Error: duplicate");
					
				info.setValidationError("partner.error.emailId.duplicate");
				}
				}
			}	

			// Get the rule
			rule = "email";
			logger
					.log(this.getClass(),
							4,
							"*** In validateBusinessId() -- Validation Rule =" + rule);
			// If there is a rule then validate data
			if (rule != null && !rule.equals("")) {
					// validate value against rule
					valError = validator.validate(info
							.getEmailId(), rule);

				// if there is validation Error then add it to the email id
				if (!valError.equals("")) {
					logger.log(this.getClass(),
									4,
									"*** In validateEmailId() -- Validation Error: "
											+ valError);
					info.setValidationError("user.error.email."
							+ valError);
				}
			}
			// Add this email id in the validatedList
			validatedList.add(info);
		}
		return validatedList;

	}
	public boolean hasEmailIdValidationError(Vector emailIds) {
		for (int idx = 0; idx < emailIds.size(); idx++) {
			EmailIdInfo info = (EmailIdInfo) emailIds.get(idx);
			if (!info.getValidationError().equals("")) {
				return true;
			}
		}
		return false;
	}


	public PartnerInfo getDefaultInternalPartner(ClientInfo clientInfo) {
		PartnerForm partnerForm = new PartnerForm();
		PartnerInfo defaultPartnerInfo = null;
		PartnerInfo partnerInfo = null;
		List partnersList = null;
		Iterator partnerListIter = null;

		partnerForm.reset();
		partnerForm.setPartnerType("Internal Partner");
		PagingInfo pagingInfo = buildPagingObject(partnerForm);
		PartnersUI partnerUI = new PartnersUI();

		try {
			partnersList = partnerUI.getPartners(clientInfo, pagingInfo).getResults();
			partnerListIter = (partnersList != null) ? partnersList.iterator() : null;

		    while (partnerListIter != null && partnerListIter.hasNext()) {
			    partnerInfo = (PartnerInfo) partnerListIter.next();
			    if (partnerInfo.getDefaultInternalFlg()) {
				    if (partnerInfo != null) {
					    defaultPartnerInfo = partnerUI.getPartner(clientInfo, partnerInfo.getPartnerId());
				    }
			    }
		    }
			return defaultPartnerInfo;

		} catch (Exception exp) {
			return null;
		}

	}
}
