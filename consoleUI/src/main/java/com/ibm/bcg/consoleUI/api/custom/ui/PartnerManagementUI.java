/*
 * Translates web-service participant and business-id requests into calls on the partnerMgmt
 * service and maps the stored records back into API info objects. Request fields are copied only
 * when their WasSet flag is true, and enumeration strings are turned into stored values through
 * ApiEnumerations; the response mappers reverse that conversion. Update and add-business-id load
 * the stored partner first and change it in place, so fields the request leaves out keep their
 * stored values. Search pages through every partner, loads each full record by name and filters it
 * by exact name or by a prefix ending in "*". Failures are logged only when VERBOSE and then
 * rethrown; removal rethrows them as a localized message.
 */
package com.ibm.bcg.consoleUI.api.custom.ui;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.api.custom.info.BusinessIdApiInfo;
import com.ibm.bcg.consoleUI.api.custom.info.ParticipantInfo;
import com.ibm.bcg.consoleUI.api.utility.ApiEnumerations;
import com.ibm.bcg.consoleUI.api.utility.ApiUtility;
import com.ibm.bcg.consoleUI.beans.BaseUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.util.UiUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Web service API support for creating, updating and searching
 * participants and managing their business ids.
 *
 */
public class PartnerManagementUI extends BaseUI implements PartnerConstants  {
	private final static boolean debug = false;
	private final static String cn = PartnerManagementUI.class.getName();

    /**
     * Calls initPartnerMgmt only while partnerMgmt is null, so a service that is already set is
     * reused; every public method below depends on partnerMgmt being set.
     */
    public PartnerManagementUI() throws Exception {
        if (partnerMgmt == null) {
        	initPartnerMgmt();
        }
    }
    
	/**
	 * implements addParticipant API
	 * 
	 * @param clientInfo
	 * @param pInfo
	 * @return the created participant
	 * @throws Exception
	 */
	public ParticipantInfo participantCreate(ClientInfo clientInfo,
			ParticipantInfo pInfo) throws Exception {
		String mn = ":participantCreate(ClientInfo,ParticipantInfo): ";

		logger.log(this.getClass(), 4, "Entry: " + mn);
		// Starting from a fresh PartnerInfo means any field whose WasSet flag is false keeps the
		// PartnerInfo default, except parentPartnerId, which setUpPartnerInfo sets to 0 when it is
		// null.
		PartnerInfo info = new PartnerInfo();
		setUpPartnerInfo(info, pInfo);

		ParticipantInfo pcResp = null;
		try {
			// The record returned by createPartner replaces info, so the response is built from
			// what the service stored, not from the request.
			info = partnerMgmt.createPartner(clientInfo, info);
			pcResp = new ParticipantInfo();
			mapParticipantInfoResponse(pcResp, info);
			return pcResp;
		} catch (Exception e) {
			// problem creating participant, return exception string to caller
			if (VERBOSE) logger.log(this.getClass(), 1, mn + e);
			// The original exception is rethrown unchanged; logging happens only when VERBOSE is
			// on.
			throw e;
		}
	} /* participantCreate */



    /**
     * implements participantUpdate API
     *
     * @param clientInfo
     * @param puInfo
     * @return the updated participant
     * @throws Exception
     */
    public ParticipantInfo participantUpdate(ClientInfo clientInfo, ParticipantInfo puInfo) throws Exception {
        String mn = ":participantUpdate(ClientInfo,ParticipantInfo): ";

        logger.log(this.getClass(), 4, "Entry: " + mn);
        PartnerInfo info = null;

        ParticipantInfo puResp = null;
        try {
        	// need to get original partner information for partner
        	info = partnerMgmt.findByPartnerId(clientInfo, new Integer(puInfo.getPartnerId()));
        	
        	// set up PartnerInfo record
        	setUpPartnerInfo(info, puInfo);

              // update partner
            info = partnerMgmt.updatePartner(clientInfo, info);
            puResp = new ParticipantInfo();
            mapParticipantInfoResponse(puResp, info);
            return puResp;
        } catch (Exception e) {
            // problem updating participant, return exception string to caller
            if (VERBOSE) logger.log(this.getClass(), 1, mn + e);
            throw e;
        }
    } /* participantUpdate */



    /**
     * implements participantAddBusinessId API
     *
     * @param clientInfo
     * @param apiInfo
     * @return the added business id
     * @throws Exception
     */

    public BusinessIdApiInfo participantAddBusinessId(ClientInfo clientInfo,
    		BusinessIdApiInfo apiInfo) throws Exception {
        String mn = ":participantAddBusinessId(ClientInfo,BusinessIdAPIInfo): ";

        logger.log(this.getClass(), 4, "Entry: " + mn);
        BusinessIdApiInfo respInfo = null;
        try {
            // build and validate the business id
        	BusinessIdInfo bidInfo = setUpBusIdInfo(clientInfo,apiInfo);
        	// need to get original partner information
        	PartnerInfo info = partnerMgmt.findByPartnerId(clientInfo, new Integer(apiInfo.getPartnerId()));
        	
        	// set up new busId within Partner object and call updBusIds for partner
        	List busIdList = info.getBusinessIdList();
        	// A partner without a list gets a new Vector attached to it, so that the added id is
        	// part of the partner that updateBusinessIds receives.
        	if (busIdList == null) {
        		busIdList = new Vector();
        		info.setBusinessIdList(busIdList);
        	}
        	busIdList.add(bidInfo);
			// The whole partner with its appended id is passed in; the stored form of the new
			// entry is only available after the reload below.
			partnerMgmt.updateBusinessIds(clientInfo, info);

			// get busId just created and return it
			info = partnerMgmt.findByPartnerId(clientInfo, new Integer(apiInfo.getPartnerId()));
			busIdList = info.getBusinessIdList();
			Iterator lister = busIdList.iterator();
			String newBusId = apiInfo.getBusinessId();
			while ((lister != null) && lister.hasNext()) {
				BusinessIdInfo stored = (BusinessIdInfo) lister.next();
				if (stored.getBusinessId().equals(newBusId)) {
					bidInfo = stored;
					break;
				}
			}
			
            // mapBusIdResponse dereferences the business id type, so bidInfo must carry one.
            respInfo = mapBusIdResponse(bidInfo);
            return respInfo;
        } catch (Exception e) {
            // problem adding business id, return exception string to caller
            if (VERBOSE) logger.log(this.getClass(), 1, mn + e);
            throw e;
        }
    } /* participantAddBusinessId */


	/**
	 * implements participantSearch API
	 * This code quite inefficient - looping through all Partners
	 * and then getting each partner object from search in DB
	 * 
	 * @param clientInfo
	 * @param participantInfo
	 * @return list of matching participants
	 * @throws Exception
	 */

	public List participantSearch(ClientInfo clientInfo,
			ParticipantInfo participantInfo) throws Exception {
		String mn = ":participantSearch(ClientInfo,ParticipantInfo): ";

		logger.log(this.getClass(), 4, "Entry: " + mn);
		List respList = new Vector();
		PartnerInfo info = null;
		
		ParticipantInfo puResp = null;
		// A null name is treated as empty, and an empty name applies no filter at all.
		String searchPrefix = participantInfo.getPartnerName();
		if (searchPrefix == null)
			searchPrefix = "";
		
		boolean wildcardSearch = false;
		// Only a trailing asterisk marks a prefix search: "Acme*" becomes prefix "Acme" with
		// wildcardSearch on. A lone "*" becomes an empty prefix, which falls through to the
		// list-everything branch below.
		if (searchPrefix.endsWith("*")) {
			StringBuffer sb = new StringBuffer(searchPrefix);
			sb.setLength(searchPrefix.length() - 1);
			searchPrefix = sb.toString();
			wildcardSearch = true;
		}
		StringBuffer sb = null;
		try {
			PartnerInfo itr_info = null;
			// Ten partners are requested per page, sorted ascending by uppercased name.
			PagingInfo pagingInfo = new PagingInfo(0, 0);
			pagingInfo.pageSizeNbr = 10;
			pagingInfo.jumpPageNbr = 0;
			pagingInfo.pageNbr = 0;
			SortColInfo[] scInfo = { new SortColInfo(
					"Upper(partnerName)", "ASC" ) };
			pagingInfo.setSortColInfo(scInfo);

			int totalPages = 0;
			int totalRows = 0;
			// The page number is incremented before each call, so the first request asks for page
			// 1. Totals are taken only from the page-1 response. If it reports 3 total pages,
			// pages 1, 2 and 3 are fetched. If it reports 0, the loop still ends after its single
			// pass.
			do {
			    pagingInfo.pageNbr++;
				// The search hands back jumpPageNbr as 0, so the page asked for is the next page.
				pagingInfo.jumpPageNbr = pagingInfo.pageNbr;
				ResultsList partnersList = partnerMgmt.findPartners(clientInfo, pagingInfo);
				// The returned paging info replaces the request's, so the next pass increments the
				// page number that the service reported.
				pagingInfo = partnersList.pagingInfo;
				if (pagingInfo.pageNbr == 1) {
					totalPages = pagingInfo.getTotalPagesNbr();
					totalRows = pagingInfo.getTotalRowsNbr();
				}
				Iterator it = partnersList.results.iterator();
				while (it.hasNext()) {
					// partnername via search screen might have certain conditions
					itr_info = (PartnerInfo)it.next();
					// to get data object with all relevant data, need to issue
					// findByPartnerName
					info = partnerMgmt.findByPartnerName(clientInfo,
							itr_info.getPartnerName());
					// Matching is case-sensitive even though the sort ignores case: the prefix
					// "acme" does not match "Acme Corp".
					if (wildcardSearch &&
						(searchPrefix != null) &&
						(searchPrefix.length() != 0)) {
						if (info.getPartnerName().startsWith(searchPrefix)) {
							mapAndAddSearchResponse(respList, info);
						}
					} else if (!wildcardSearch &&
							(searchPrefix != null) &&
							(searchPrefix.length() != 0)) {
						if (info.getPartnerName().equals(searchPrefix)) {
							mapAndAddSearchResponse(respList, info);
						}
					} else {
						// no name search entered, just display everything
						mapAndAddSearchResponse(respList, info);
					}
                }
            } while (pagingInfo.pageNbr < totalPages);
            // Results keep the order in which the pages returned them.
            return respList;
        } catch (Exception e) {
            // problem searching participants, return exception string to caller
            if (VERBOSE) logger.log(this.getClass(), 1, mn + e);
            throw e;
        }
	} /* participantSearch */



    /**
     * implements removeBusinessId API
     *
     * @param clientInfo
     * @param apiInfo
     * @return the business id that was removed
     * @throws Exception
     */
    public BusinessIdApiInfo removeBusinessId(ClientInfo clientInfo,
    		BusinessIdApiInfo apiInfo) throws Exception {
        String mn = ":removeBusinessId(ClientInfo,BusinessIdAPIInfo): ";

        logger.log(this.getClass(), 4, "Entry: " + mn);
        BusinessIdInfo bidInfo = null;
        try {
        	// The same builder as for adding is used, so a flagged type with a failing business id
        	// stops the removal before removeBusinessId is called.
        	bidInfo = setUpBusIdInfo(clientInfo,apiInfo);
        	partnerMgmt.removeBusinessId(clientInfo, bidInfo);
            
            // The request object is returned unchanged as the response.
            return apiInfo;
		} catch (Exception e) {
            // Every failure, validation included, is replaced by one localized message, and the
            // original exception's message is dropped. With identifier 42, "{0}" in the message
            // becomes "42".
            String localizedError = ApiUtility.localizeString("publicapi.removebusid.error");
            // bidInfo is still null when building it failed
            String busIdentifierId = (bidInfo != null) ? String.valueOf(bidInfo.getBusIdentifierId())
            		: String.valueOf(apiInfo.getBusinessIdentifierId());
            localizedError = UiUtils.replaceSubString(busIdentifierId,
            											"{0}", localizedError);
            // problem removing business id, return exception string to caller
            if (VERBOSE) logger.log(this.getClass(), 1, mn + localizedError);
            throw new Exception(localizedError);
        }
    } /* removeBusinessId */

    
	/**
	 * Shared by create, where info is fresh, and update, where info is the stored record. Only
	 * flagged fields are written, and enumeration-typed fields are converted from their API
	 * strings to stored values.
	 */
	private void setUpPartnerInfo(PartnerInfo info, ParticipantInfo pInfo)
			throws Exception {
		String mn = ":setUpPartnerInfo(PartnerInfo,ParticipantInfo): ";
		logger.log(this.getClass(), 4, "Entry: " + mn);

		ApiEnumerations enums = ApiUtility.getEnumerations();
		// The API enumeration string is mapped to its stored value, which is then wrapped as the
		// Integer classification id.
		if (pInfo.classificationIdWasSet) {
			info.setClassificationId(new Integer(enums.getValueFromEnumeration(
					"participant.classificationIdType", pInfo
							.getClassificationId())));
		}
		if (pInfo.companyUrlWasSet) {
			info.setCompanyUrl(pInfo.getCompanyUrl());
		}
		if (pInfo.enabledWasSet) {
			// The status enumeration's stored value becomes the Boolean enabled flag.
			Boolean b = new Boolean(enums.getValueFromEnumeration(
					"participant.statusType", pInfo.getEnabled()));
			info.setEnabled(b);
		}
		if (pInfo.parentPartnerIdWasSet) {
			info.setParentPartnerId(new Integer(pInfo.getParentPartnerId()));
		} else if (info.getParentPartnerId() == null) {
			// When the request leaves the parent id unset and none is stored, it defaults to 0.
			// A stored parent is kept.
			info.setParentPartnerId(new Integer(0));
		}
		if (pInfo.partnerLoginWasSet) {
			info.setPartnerLogin(pInfo.getPartnerLogin());
		}
		if (pInfo.partnerNameWasSet) {
			info.setPartnerName(pInfo.getPartnerName());
		}
		if (pInfo.partnerTypeIdWasSet) {
			info.setPartnerTypeId(new Integer(enums.getValueFromEnumeration(
					"participant.participantTypeType", pInfo
							.getPartnerTypeId())));
		}
		if (pInfo.passwordWasSet) {
			info.setPassword(pInfo.getPassword());
		}
		// On update the loaded record already carries its id, so leaving this flag off keeps that
		// id.
		if (pInfo.partnerIdWasSet) {
			info.setPartnerId(new Integer(pInfo.getPartnerId()));
		}
	}

	/**
	 * Builds a BusinessIdInfo from the flagged request fields. When the type is flagged, it
	 * resolves the type and validates the business id against that type's rule. The validator
	 * reads getBusinessId even when businessIdWasSet is false.
	 */
	private BusinessIdInfo setUpBusIdInfo(ClientInfo clientInfo,
			BusinessIdApiInfo apiInfo) throws Exception {
		String mn = ":setUpBusIdInfo(BusinessIdInfo,BusinessIdApiInfo): ";
		logger.log(this.getClass(), 4, "Entry: " + mn);

		ApiEnumerations enums = ApiUtility.getEnumerations();
		FormDataValidator validator = new FormDataValidator();
		BusinessIdInfo bidInfo = new BusinessIdInfo();
		if (apiInfo.partnerIdWasSet) {
			bidInfo.setPartnerId(new Integer(apiInfo.getPartnerId()));
		}
		if (apiInfo.businessIdentifierIdWasSet) {
			bidInfo.setBusIdentifierId(new Integer(apiInfo
					.getBusinessIdentifierId()));
		}
		if (apiInfo.businessIdTypeWasSet) {
			// validate the business id first
			String validationError = null;
			BusinessIdTypeInfo type = null;
			// The type enumeration string is converted to the stored type id, which is then
			// matched against every known type.
			Integer businessTypeId = new Integer(enums
					.getValueFromEnumeration(
							"participant.businessIdTypeType", apiInfo
									.getBusinessIdType()));
			// need to get validationRule for BusinessIdInfo
			List types = partnerMgmt.findBusinessIdTypes(clientInfo);
			Iterator typeLister = types.iterator();
			String validationRule = null;
			while (typeLister.hasNext()) {
				BusinessIdTypeInfo candidate = (BusinessIdTypeInfo) typeLister.next();
				// The first type with an equal id wins. If none matches, type stays null, no rule
				// applies and the business id is left unvalidated with a null type.
				if (candidate.getBusinessIdTypeId().equals(businessTypeId)) {
					type = candidate;
					validationRule = type.getValidationRule();
					break;
				}
			}
			bidInfo.setBusinessIdType(type);
			// A type without a validation rule accepts any business id.
			if (validationRule != null) {
				validationError = validator.validate(clientInfo, apiInfo
								.getBusinessId(), validationRule);
			}
			// An empty validation result counts as a pass, the same as null.
			if ((validationError != null) && (!(validationError.length() == 0))) {
				// report a localized validation error
				String errorString = "Validation error for busId [" +
				apiInfo.getBusinessId() + "] found: " + validationError;
				logger.log(this.getClass(), 1, mn + errorString);
				// The message key is built from the request's type string and the validator's
				// result: type "X" with result "Y" gives "partner.error.businessId.X.Y".
				String errorKey = "partner.error.businessId." +
					apiInfo.getBusinessIdType() + "." + validationError;
				String localizedError = localizeString(clientInfo, errorKey);
				throw new Exception(localizedError);
			}
		}
		// The business id is set only after validation has passed, so a rejected id never reaches
		// bidInfo.
		if (apiInfo.businessIdWasSet) {
			bidInfo.setBusinessId(apiInfo.getBusinessId());
		}
		
		return bidInfo;
	}

	
    /**
     * Maps the stored type id back to its API enumeration string. It throws if bidInfo has no
     * business id type.
     */
    private BusinessIdApiInfo mapBusIdResponse(BusinessIdInfo bidInfo)
			throws Exception {
        String mn = ":mapBusIdResponse(Integer,Integer,String): ";
        logger.log(this.getClass(), 4, "Entry: " + mn);

        ApiEnumerations apiEnums = ApiUtility.getEnumerations();

        BusinessIdApiInfo retInfo = new BusinessIdApiInfo();
        retInfo.setBusinessId(bidInfo.getBusinessId());
        retInfo.setBusinessIdentifierId(bidInfo.getBusIdentifierId());
        String busIdTypeEnumString = apiEnums.getEnumerationStringFromValue(
        		"participant.businessIdTypeType",
                bidInfo.getBusinessIdType().getBusinessIdTypeId().toString());
        retInfo.setBusinessIdType(busIdTypeEnumString);
        retInfo.setPartnerId(bidInfo.getPartnerId());
        return retInfo;
    }

    /**
     * Fills puResp from a stored partner. The type and classification are mapped only when they
     * are non-null, but the enabled status is always mapped.
     */
    private void mapParticipantInfoResponse(ParticipantInfo puResp,
            PartnerInfo partnerInfo) throws Exception {
        String mn = ":mapResponse(ParticipantInfo,PartnerInfo): ";
        logger.log(this.getClass(), 4, "Entry: " + mn);

        ApiEnumerations apiEnums = ApiUtility.getEnumerations();

        puResp.setPartnerId(partnerInfo.getPartnerId());
        puResp.setPartnerLogin(partnerInfo.getPartnerLogin());
        puResp.setPartnerName(partnerInfo.getPartnerName());

        if (partnerInfo.getPartnerTypeId() != null) {
            puResp.setPartnerTypeId(apiEnums.getEnumerationStringFromValue("participant.participantTypeType",
                    partnerInfo.getPartnerTypeId().toString()));
        }
        if (partnerInfo.getClassificationId() != null) {
            puResp.setClassificationId(apiEnums.getEnumerationStringFromValue("participant.classificationIdType",
                    partnerInfo.getClassificationId().toString()));
        }

        // The flag is converted to its "true" or "false" string before being mapped to the status
        // enumeration string.
        Boolean b = new Boolean(partnerInfo.getEnabled());
        puResp.setEnabled(apiEnums.getEnumerationStringFromValue(
                "participant.statusType", b.toString()));
        puResp.setCompanyUrl(partnerInfo.getCompanyUrl());
    }

    /**
     * Each search match is mapped the same way as create and update responses, then appended to
     * respList.
     */
    private void mapAndAddSearchResponse(List respList,
            PartnerInfo info) throws Exception {

    	ParticipantInfo pResp = new ParticipantInfo();
    	mapParticipantInfoResponse(pResp, info);
        respList.add(pResp);
    }
}
