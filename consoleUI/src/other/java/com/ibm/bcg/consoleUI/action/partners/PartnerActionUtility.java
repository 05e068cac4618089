/*
 * Turns partner maintenance form submissions into business id, IP address and email id objects,
 * validates them, and supports the partner pages with partner id lookup, error messages and search
 * paging. The format methods read parallel request parameter arrays row by row, skip rows marked
 * for deletion, and resolve type ids against lists held in the HTTP session under
 * "businessIdTypeList" and "destinationTypes", so those lists must be in the session before
 * formatting. The validate methods set an error key on each entry and return the entries in input
 * order, and the has...ValidationError methods then look for any non-empty key. formatEmailId
 * links each email to an entry from a business id list such as the one formatBusinessId returns,
 * so business ids are formatted first. buildPagingObject also drives the search in
 * getDefaultInternalPartner.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo;
import com.ibm.bcg.consoleEJB.partner.EmailIdInfo;
import com.ibm.bcg.consoleEJB.partner.IpAddressInfo;
import com.ibm.bcg.consoleEJB.partner.IpDestTypeInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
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

/**
 * This is a Util class that holds all the common functionality used by all classes under
 * com.ibm.bcg.consoleUI.action.partners
 */
public final class PartnerActionUtility implements PartnerConstants,FormConstants {
    
    public static final String copyright = 
        "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87 , 5724-L68, 5724-L69. " +
        "(C) Copyright Example Corp. 2001,2007,2008 - All Rights Reserved. US Government Users Restricted " +
        "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " + 
        "Contract with Example Corp.";
        
    /**
     * Loads the partner-related lists by calling ActionLists once per kind with the same client
     * and session; the request is not used. A failure in any call is rethrown as is, and the calls
     * after it are skipped.
     */
    public void updatePartnerLists(ClientInfo clientInfo, HttpServletRequest request, HttpSession session)
        throws Exception {
        try {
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
    
    /**
     * Get the Partner ID - since we link to PartnerMaint from multiple areas not
     * all of which have the partnerId as a request parameter, we have this little
     * method here to get it.  By default we get it from the request, but if it's not
     * available, we'll look for it in the session object.  This lets us see if we've
     * stored this object in the session object.
     */
    public Integer getPartnerId(ClientInfo clientInfo, HttpServletRequest request,
        HttpSession session) {
        
        // A delegation that points at the caller's own partner is removed from the session first,
        // so neither the fallback below nor later requests treat it as a delegation.
        if (session.getAttribute("delegatedClientInfo") != null) {
            DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo)session.
                getAttribute("delegatedClientInfo");
            if (delegatedClientInfo.getPartnerId().equals(clientInfo.getPartnerId())) {
                session.removeAttribute("delegatedClientInfo");
            }
        }
        
        // Hub users and hub owners always get their own partner id, whatever the request or
        // session hold.
        if (clientInfo.getRole().equals("Hub User") || clientInfo.getRole().equals("Hub Owner")) {
            return clientInfo.getPartnerId();
        } else {
            // For other roles a partnerId parameter wins when it is present and is neither "" nor
            // the literal "null". It must parse as an integer or new Integer throws
            // NumberFormatException. For example, partnerId=42 returns 42 even when a delegation
            // is in the session.
            if (request.getParameter("partnerId") != null &&
                    !request.getParameter("partnerId").equals("") && 
                    !request.getParameter("partnerId").equals("null")){
                return new Integer(request.getParameter("partnerId"));
            } else {
                // Without a usable parameter, a remaining delegation supplies the id, and
                // otherwise the client's own id is used.
                if (session.getAttribute("delegatedClientInfo") != null) {
                    DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo)session.
                        getAttribute("delegatedClientInfo");
    
                    return delegatedClientInfo.getPartnerId();
                } else return clientInfo.getPartnerId();
            }
        }
    }

    /**
     * Get the hub Partner ID.  Hub users get their own partner id; otherwise the
     * delegated client info in the session is used first, then the partnerId
     * request parameter, and finally the client's own partner id.
     */
    public Integer getHubPartnerId(ClientInfo clientInfo, HttpServletRequest request,
        HttpSession session) {
        // Only "Hub User" returns early here; a "Hub Owner" takes the same path as other roles.
        // Unlike getPartnerId, the delegation is checked before the request parameter and is never
        // removed.
        if (clientInfo.getRole().equals("Hub User")) {
            return clientInfo.getPartnerId();
        } else {
            if (session.getAttribute("delegatedClientInfo") != null) {
                DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo)session.
                    getAttribute("delegatedClientInfo");

                return delegatedClientInfo.getPartnerId();
            } else if (request.getParameter("partnerId") != null &&
                    !request.getParameter("partnerId").equals("") && 
                    !request.getParameter("partnerId").equals("null")){
                return new Integer(request.getParameter("partnerId"));
            } else return clientInfo.getPartnerId();
        }
    }

    /**
     * Format the businessIds into standard objects from the form data
     */
    
    public List formatBusinessId(HttpServletRequest request, HttpSession session, Integer partnerId)
    throws Exception {
        try {
            Vector bizIds = new Vector();
            BusinessIdInfo info;
    
                // We only do this if we have data to support it - this will get passed only if
                // we've got at least one row available.
            if (request.getParameter("businessIdType") != null) {
                // businessIdType and businessId are parallel arrays matched by index, so row idx
                // of one must line up with row idx of the other.
                String[] businessIdType = request.getParameterValues("businessIdType");
                String[] businessId = request.getParameterValues("businessId");
                        
                for (int idx=0; idx < businessIdType.length; idx++){
                    // A row is kept only when no "delete|id|type" parameter was sent for it and
                    // both its type and id are non-blank. For example, id ABC of type 3 is dropped
                    // when delete|ABC|3 was submitted; the key uses the id as sent, untrimmed.
                    if (request.getParameter("delete|" + businessId[idx] + "|" + businessIdType[idx]) == null 
                            && !businessIdType[idx].equals("") &&
                            !businessId[idx].trim().equals("")) {
                                
                        // Types 1 and 2 allow multiple ids separated by ';'
                        if (businessIdType[idx].equals("1") || businessIdType[idx].equals("2")) {
                            // For example, type 1 with "AB; ;CD" yields two entries, AB and CD:
                            // each piece is trimmed and blank pieces are skipped.
                            String[] multipleBusinessId = businessId[idx].split(";");
                            for (int midx = 0; midx < multipleBusinessId.length; midx++) {
                                if (!multipleBusinessId[midx].trim().equals("")) {
                                    info = new BusinessIdInfo();
                                    info.setBusinessId(multipleBusinessId[midx].trim());
                                    info.setPartnerId(partnerId);
                                    // The type id is parsed and resolved through the session list;
                                    // a non-numeric type throws NumberFormatException, which the
                                    // method rethrows.
                                    info.setBusinessIdType(getBusinessIdType(new Integer(businessIdType[idx]),session));
                                    bizIds.add(info);
                                }
                            }
                        } else {
                            // Other types keep the id exactly as entered, without trimming.
                            info = new BusinessIdInfo();
                            info.setBusinessId(businessId[idx]);
                            info.setPartnerId(partnerId);
                            info.setBusinessIdType(getBusinessIdType(new Integer(businessIdType[idx]),session));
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
     * Format the ipAddresses into standard objects from the form data
     */
    
    public List formatIpAddress(HttpServletRequest request, HttpSession session, Integer partnerId)
    throws Exception {
    	Logger logger = LoggerFactory.getLoggerInstance();
        try {
            Vector ipAddresses = new Vector();
            IpAddressInfo info;
            FormDataValidator validator = new FormDataValidator();
            
            IPV6AddressParser ipv6addParser = new IPV6AddressParser();
            
                // We only do this if we have data to support it - this will get passed only if
                // we've got at least one row available.
            if (request.getParameter("ipAddress") != null) {
                // ipAddress and ipDestType are parallel arrays; each kept address takes the
                // destination type at the same index.
                String[] ipAddress = request.getParameterValues("ipAddress");
                String[] ipDestTypeId = request.getParameterValues("ipDestType");
                        
                                
                for (int idx=0; idx < ipAddress.length; idx++){
                    // A row is skipped when "delete|address" was submitted for it or the address
                    // is empty.
                    if (request.getParameter("delete|" + ipAddress[idx]) == null 
                            && !ipAddress[idx].equals("")) {
                        info = new IpAddressInfo();
                        info.setPartnerId(partnerId);
                           
						// IPv6 addresses are validated and stored in the parser's normalized form,
						// so different spellings of one address are stored alike. One invalid IPv6
						// address aborts the whole call with an exception instead of skipping that
						// row.
						if (ipv6addParser.isIPV6(ipAddress[idx]+"")){

						    if (!validator.isValidIpv6address(ipAddress[idx])){
						         logger.log(this.getClass(),1,"Not a valid IPV6 Address format");
								 throw new Exception("Not valid ipv6address");
							}

							info.setIpAddress(ipv6addParser.getNormalizeFormat(ipAddress[idx]));
							logger.log(this.getClass(),4,"*** PartnerActionUtility:formatIpAddress:Normalized IPV6address is "+ info.getIpAddress());
						}else{
							// Addresses not detected as IPv6 are stored as entered, with no
							// validation here.
							info.setIpAddress(ipAddress[idx]);
						}
						
                        IpDestTypeInfo ipDestTypeInfo = new IpDestTypeInfo();
                        // The destination type id must be numeric; when no session entry matches,
                        // getDestinationType's fallback decides the type.
                        Integer destTypeId = new Integer(ipDestTypeId[idx]);
                        ipDestTypeInfo.setDestType(getDestinationType(destTypeId,session));
                        info.addDestinationType(ipDestTypeInfo);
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
     * Returns the same entry objects in input order, each given an error key or left as it was.
     * Duplicates are checked only against earlier entries, by trimmed id regardless of type, so in
     * the list A, B, A only the third is marked. A rule error set afterwards replaces a duplicate
     * key on the same entry.
     */
    public List validateBusinessId(Vector bizIds, HttpSession session) {
    	Logger logger = LoggerFactory.getLoggerInstance();
        FormDataValidator validator = new FormDataValidator();
        String rule = "";
        String valError = "";
        Vector validatedList = new Vector();
        
        for (int i=0; i < bizIds.size(); i++) {
            BusinessIdInfo info = (BusinessIdInfo)bizIds.get(i);
            // Validate for duplicates in the list
            for (int j=0; j < validatedList.size(); j++) {
                BusinessIdInfo valInfo = (BusinessIdInfo)validatedList.get(j);
                if (valInfo.getBusinessId().trim().equals(info.getBusinessId().trim())) {
                	logger.log(this.getClass(),4,"*** In validateBusinessId() -- Validation Error: duplicate");
                    info.setValidationError("partner.error.businessId.duplicate");
                }
            }
    
            // Validate against the type rule
            rule = info.getBusinessIdType().getValidationRule();
            // A null or empty rule skips the format check, leaving only the duplicate check for
            // that entry.
            logger.log(this.getClass(),4,"*** In validateBusinessId() -- Validation Rule for " + info.getBusinessIdType().getBusinessIdName() + "=" + rule);
            
            if (rule != null && !rule.equals("")) {
			    // Numeric rules reject any id containing ',' or '.' before the validator is
			    // called, so "1,000" or "12.5" gives string_not_numeric.
			    if (rule.indexOf("numeric") != -1){
                    if((info.getBusinessId().indexOf(",") == -1) && 
                       (info.getBusinessId().indexOf(".") == -1)) {
                       valError = validator.validate(info.getBusinessId(), rule);
                    }else{
                       valError = "string_not_numeric";
                    }
				}else{
					valError = validator.validate(info.getBusinessId(), rule);
                }
                
                if (!valError.equals("")) {
		            logger.log(this.getClass(),4,"*** In validateBusinessId() -- Validation Error: " + valError);
                    // The key joins the type name and the validator's code; for a type named X and
                    // code string_not_numeric it is partner.error.businessId.X.string_not_numeric.
                    info.setValidationError("partner.error.businessId." + info.getBusinessIdType().getBusinessIdName() + "." + valError);
                }
            }
            
            // Add this to the list
            validatedList.add(info);
        }
        
        // Return the big ole list.
        return validatedList;
    }
    
    
    /**
     * Check for the existence of a validation error in the vector
     * @param bizIds list of biz ids
     */
    
    public boolean hasBusinessIdValidationError(Vector bizIds) {
        // An entry counts as clean only when its error key is exactly empty; the first non-empty
        // key returns true.
        for (int idx=0; idx < bizIds.size(); idx++) {
            BusinessIdInfo info = (BusinessIdInfo)bizIds.get(idx);
            if (!info.getValidationError().equals("")) return true;
        }
        return false;
    }
    
    
    /**
     * Returns the session entry whose id equals ipDestTypeId. With no match it returns the last
     * entry scanned, or a new empty DestinationTypeInfo when the list is empty. A missing
     * "destinationTypes" attribute leaves list null, and size() throws NullPointerException.
     */
    private DestinationTypeInfo getDestinationType(Integer ipDestTypeId, HttpSession session) {
        DestinationTypeInfo info = new DestinationTypeInfo();
        Vector list = (Vector)session.getAttribute("destinationTypes");
        for (int idx=0; idx < list.size(); idx++) {
            info = (DestinationTypeInfo)list.get(idx);
            if (info.getDestinationTypeId().equals(ipDestTypeId)) {
                return info;
            }
        }
    
        return info;
    }
    
    /**
     * Same lookup over "businessIdTypeList", comparing int values: no match returns the last
     * entry, and an empty list returns a new empty BusinessIdTypeInfo.
     */
    private BusinessIdTypeInfo getBusinessIdType(Integer businessIdType, HttpSession session) {
        BusinessIdTypeInfo bizType = new BusinessIdTypeInfo();
        Vector list = (Vector)session.getAttribute("businessIdTypeList");
        for (int idx=0; idx < list.size(); idx++) {
            bizType = (BusinessIdTypeInfo)list.get(idx);
            if (bizType.getBusinessIdTypeId().intValue() == businessIdType.intValue()) {
                return bizType;
            }
        }
        return bizType;
    }

    /**
     * Parse the incoming VCBaseException and 
     * find the message to use for the situation.
     */
    public ActionErrors getErrorMsg(VCBaseException vcbe, ActionErrors errors) {
        // A null event code adds nothing, and the errors are returned unchanged.
        Integer eventCd = vcbe.getEvent().getEventCode();
        if (eventCd != null)
        {
            // Each known code adds one error under its own property, and codes 101002 and 104007
            // pass the event's argument string into the message. Any other code adds the generic
            // save error.
            switch (eventCd.intValue()) {
                case (101002) :
                   // Partner already exists
                   errors.add("partnerExists", 
                        new ActionError("partner.error.partnerExists", vcbe.getEvent().argString));
                   break;
                case (101004):
                   // Already a sponsor
                   errors.add("hubSponsorExists", 
                        new ActionError("partner.error.hubOwnerExists"));
                   break;
                case (101005)  :
                   // Already a provider
                   errors.add("hubProviderExists", 
                        new ActionError("partner.error.hubProviderExists"));
                    break;
                case (104007)  :
                   // Business Id Exists
                   errors.add("businessIdExists", 
                        new ActionError("partner.error.businessIdExists", vcbe.getEvent().argString));
                    break;
                default:
                    errors.add("partner.error.general",
                        new ActionError("partner.error.save"));
            }
        }
        // The same ActionErrors object that was passed in is returned, with at most one error
        // added.
        return errors;
    }


    /**
     * Build the paging Information object for this search
     */
    
    public PagingInfo buildPagingObject(PartnerForm form) {
        Logger logger = LoggerFactory.getLoggerInstance();
        PagingInfo pagingInfo;
        SearchColInfo info;
        
        // The search columns are filled by index: 0 partner name, 1 business id type, 2 business
        // id, 3 partner type.
        pagingInfo = new PagingInfo(1,4);
        // The partner name and business id must be non-null, or equals throws
        // NullPointerException. For example, "part*" becomes "part%".
        String temp = form.getPartnerName();
        //Reinstate the wildcard characters as use of the asterisk isn't a
        //supported feature of the system.
        if ( !temp.equals(""))
        temp = temp.replace('*','%');
        info = new SearchColInfo("partnerName", temp);
        pagingInfo.searchCols[0] = info;
        
        // The business id type is passed through unchanged, with no wildcard handling.
        info = new SearchColInfo("businessIdType", form.getBusinessIdType());
        pagingInfo.searchCols[1] = info;
        
        temp = form.getBusinessId();
        //Reinstate the wildcard characters as use of the asterisk isn't a
        //supported feature of the system.
        if ( !temp.equals(""))
        temp = temp.replace('*','%');        
        info = new SearchColInfo("businessId", temp);
        pagingInfo.searchCols[2] = info;
        
        temp = form.getPartnerType();
        logger.log(this.getClass(), 4," PartnerType in buildPaging Object ="+temp);
        // Partner type fills slot 3 only when it is non-empty; otherwise that slot keeps whatever
        // the PagingInfo constructor put there.
        if (temp != null && !temp.equals("")) {
            info = new SearchColInfo("partnerType", temp);
            pagingInfo.searchCols[3] = info;
        }
        
        // Sorting on the upper-cased name orders partners without regard to case.
        SortColInfo sort = new SortColInfo("Upper(partnerName)", "ASC");
        pagingInfo.sortCols[0] = sort;
        
        // Up to 2000 rows come back on page 0, so callers such as getDefaultInternalPartner get
        // every match in one result, up to that size.
        pagingInfo.pageSizeNbr = 2000;
        pagingInfo.jumpPageNbr = 0;
        pagingInfo.pageNbr = 0;
    
        return pagingInfo;
    }

    /**
     * Format the Email Ids from the form into real objects.
     */
    
    public List formatEmailId(HttpServletRequest request, HttpSession session, List bizIds)
    throws Exception {
        try {
            Vector emailIds = new Vector();
            EmailIdInfo emailInfo;
    
            
                // We only do this if we have data to support it - this will get passed only if
                // we've got at least one row available.
            if (request.getParameter("emailBuzIdInfo") != null) {
                // These four parameters are parallel arrays read by index; emailBuzIdInfo holds
                // the business id that each email belongs to.
                String[] businessId = request.getParameterValues("emailBuzIdInfo");
                String[] emailIdentifierId = request.getParameterValues("emailIdentifierId");
                String[] buzIdentifierId = request.getParameterValues("busIdentifierId");          
                String[] emailId = request.getParameterValues("emailId");
                        
                                
                for (int idx=0; idx < businessId.length; idx++){
                    // A row is kept unless "delete|email|businessId" was submitted for it, or its
                    // business id or trimmed email is empty.
                    if (request.getParameter("delete|" + emailId[idx] + "|" + businessId[idx]) == null 
                            && !businessId[idx].equals("") && !emailId[idx].trim().equals("")) {
                        emailInfo = new EmailIdInfo();
                        emailInfo.setEmailId(emailId[idx]);
                        Iterator bizIter = bizIds.iterator();
                        
                        
						// A blank business identifier id sets both identifier ids to 0; otherwise
						// both are parsed, so emailIdentifierId must then be numeric as well.
						// validateEmailId treats 0 specially when it looks for duplicates.
						if (buzIdentifierId[idx] == null || (buzIdentifierId[idx] != null && buzIdentifierId[idx].trim().equals(""))) {
							emailInfo.setBusIdentifierId(new Integer(0)); 
							emailInfo.setEmailIdentifierId(new Integer(0)); 
						}else{
							emailInfo.setBusIdentifierId(new Integer(buzIdentifierId[idx])); 
							emailInfo.setEmailIdentifierId(new Integer(emailIdentifierId[idx]));                	 
						}

                        // Links the email to the business id whose trimmed value matches. If
                        // several match, the last one wins; with no match the email gets no
                        // business id or partner id here.
                        while (bizIter.hasNext()) {
                            BusinessIdInfo bizInfo = (BusinessIdInfo)bizIter.next();
                            if (bizInfo.getBusinessId().trim().equals(businessId[idx].trim())) {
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
     * Marks duplicates within the form and against allEmailIds, then checks the email format,
     * returning the same entries in input order.
     */
    public List validateEmailId(Vector emailIds, Vector allEmailIds, HttpSession session) {
    	Logger logger = LoggerFactory.getLoggerInstance();
        FormDataValidator validator = new FormDataValidator();
        String rule = "";
        String valError = "";
        Vector validatedList = new Vector();
        
        for (int i=0; i < emailIds.size(); i++) {
            EmailIdInfo info = (EmailIdInfo)emailIds.get(i);
            // Validate for duplicates in the list
            for (int j=0; j < validatedList.size(); j++) {
                EmailIdInfo valInfo = (EmailIdInfo)validatedList.get(j);
	            // The entry's error is cleared before the comparison with the first earlier entry,
	            // so the duplicate result comes from this pass. The first entry has no earlier
	            // entries, so it is never cleared here.
	            if (j == 0) info.setValidationError("");
                // Two entries with the same trimmed email are duplicates when their identifier ids
                // differ or both are 0; since j stays below i, i != j always holds. For example,
                // two rows with id 0 and the same email mark the second, while rows with ids 5 and
                // 5 are not marked.
                if ((   (   valInfo.getEmailIdentifierId() != null && 
                            info.getEmailIdentifierId() != null &&
                            valInfo.getEmailIdentifierId().intValue() != info.getEmailIdentifierId().intValue()
                        )
                    || ( i != j && 
                         valInfo.getEmailIdentifierId().intValue() == 0 &&
                         info.getEmailIdentifierId().intValue() == 0))
                    && valInfo.getEmailId().trim().equals(info.getEmailId().trim())) {
                	logger.log(this.getClass(),4,"*** In validateEmailId() -- Validation Error: duplicate");
                    info.setValidationError("partner.error.emailId.duplicate");
                }
            }
            // Validate for duplicated from form against what is in the database
            for (int j=0; j < allEmailIds.size(); j++) {
                EmailIdInfo valInfo = (EmailIdInfo)allEmailIds.get(j);
                // Against allEmailIds, only a different non-null identifier id with the same
                // trimmed email counts, so an entry that matches its own stored record is not
                // marked.
                if (valInfo.getEmailIdentifierId() != null && 
                    info.getEmailIdentifierId() != null &&
                    valInfo.getEmailIdentifierId().intValue() != info.getEmailIdentifierId().intValue() &&
                    valInfo.getEmailId().trim().equals(info.getEmailId().trim())) {
                	logger.log(this.getClass(),4,"*** In validateEmailId() -- Validation Error: duplicate");
                    info.setValidationError("partner.error.emailId.duplicate");
                }
            }
    
            // Validate against the type rule
            rule = "email";
            logger.log(this.getClass(),4,"*** In validateBusinessId() -- Validation Rule =" + rule);
            if (rule != null && !rule.equals("")) {
                
                    // The fixed email rule always runs. A format error replaces any duplicate key
                    // set above and uses user.error.email followed by the validator's code.
                    valError = validator.validate(info.getEmailId(), rule);
                
                
                if (!valError.equals("")) {
		            logger.log(this.getClass(),4,"*** In validateEmailId() -- Validation Error: " + valError);
                    info.setValidationError("user.error.email." + valError);
                }
            }
            
            // Add this to the list
            validatedList.add(info);
        }
        
        // Return the big ole list.
        return validatedList;
    }
    
    /**
     * Check for the existence of a validation error in the vector
     * @param emailIds list of email ids
     */
    
    public boolean hasEmailIdValidationError(Vector emailIds) {
        // As with business ids, only an exactly empty key counts as clean, and the first other key
        // returns true.
        for (int idx=0; idx < emailIds.size(); idx++) {
            EmailIdInfo info = (EmailIdInfo)emailIds.get(idx);
            if (!info.getValidationError().equals("")) return true;
        }
        return false;
    }

	/**
	 * Searches all partners of type "Internal Partner" through buildPagingObject, within its
	 * 2000-row page, and loads the full record of a partner whose default internal flag is set.
	 */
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
					    // Each flagged partner is fetched in turn, so if several carry the flag,
					    // the last one is returned.
					    defaultPartnerInfo = partnerUI.getPartner(clientInfo, partnerInfo.getPartnerId());
				    }
			    }
		    }
			// Returns null when no partner is flagged or the search returns a null list.
			return defaultPartnerInfo;

		} catch (Exception exp) {
			// Any failure in the search or the fetch also gives null, so callers cannot tell an
			// error from the absence of a default partner.
			return null;
		}

	}
}
