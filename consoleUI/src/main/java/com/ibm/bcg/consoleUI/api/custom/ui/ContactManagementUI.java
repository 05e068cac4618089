package com.ibm.bcg.consoleUI.api.custom.ui;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.contact.ContactTypeInfo;
import com.ibm.bcg.consoleUI.api.custom.info.ContactApiInfo;
import com.ibm.bcg.consoleUI.api.utility.ApiEnumerations;
import com.ibm.bcg.consoleUI.api.utility.ApiUtility;
import com.ibm.bcg.consoleUI.beans.BaseUI;
import com.ibm.bcg.consoleUI.util.UiUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;

import java.util.Iterator;
import java.util.List;

/**
 * This is the UI class for the contact management UI facade.
 */
public class ContactManagementUI extends BaseUI {

	/**
	 * debug is a compile-time true, so every create or update call writes an entry line to
	 * standard output.
	 */
	private final static boolean debug = true;
	private final static String cn = ContactManagementUI.class.getName();


	/**
	 * Class constructor, simply initializes the contact manager if needed.
	 * @throws	Exception	if problems opening manager occur
	 */
	public ContactManagementUI() throws Exception {
		super();

		// Opens the contact manager only when the inherited field is still null, so an existing
		// one is reused rather than replaced.
		if (contactMgmt == null) {
			initContactMgmt();
		}
	}

	
	/**
	 * This method is used to create a contact.
	 */
	public ContactApiInfo contactCreate(
		ClientInfo clientInfo,
		ContactApiInfo apiInfo)
		throws Exception {

		String mn = ":contactCreate(ClientInfo,ContactApiInfo): ";
		logger.log(getClass(), 4, "Entry: " + mn);

		if (debug) {
			System.out.println("\n" + cn + mn + " entry");
		}
		
		
		ContactInfo contactInfo = null;
		ContactInfo retContactInfo = null;
		try {
			
			// A new ContactInfo keeps its own defaults for every field the request did not flag as
			// set.
			contactInfo = new ContactInfo();
			
			//apply the updates from the apiInfo onto the ContactInfo object
			updateContactInfo(clientInfo, apiInfo, contactInfo);
			
			//make the call
			retContactInfo = contactMgmt.createContact(clientInfo, contactInfo);
			
			//build the response
			apiInfo = mapContactResponseObject(retContactInfo);

			return apiInfo;
		} catch (Exception e) {
			// The exception is rethrown unchanged. VERBOSE only controls whether it is logged here
			// first.
			if (VERBOSE) {
				logger.log(getClass(), 1, mn + e);
			}
			throw e;
		}
	} 
 
	/**
	 * This method is used to update a contact.
	 */
	public ContactApiInfo contactUpdate(
		ClientInfo clientInfo,
		ContactApiInfo apiInfo)
		throws Exception {

		String mn = ":contactUpdate(ClientInfo,ContactApiInfo): ";
		logger.log(getClass(), 4, "Entry: " + mn);

		if (debug) {
			System.out.println("\n" + cn + mn + " entry");
		}
		
		
		ContactInfo contactInfo = null;
		ContactInfo retContactInfo = null;
		// The stored contact is fetched first so that fields not flagged as set in the request
		// keep their current values. A validation failure in updateContactInfo propagates before
		// updateContact is reached.
		try {
			
			//grab the currently configured Contact
			contactInfo = contactMgmt.findContact(clientInfo, new Integer(apiInfo.getContactId()));
			
			//apply the updates from the apiInfo onto the ContactInfo object
			updateContactInfo(clientInfo, apiInfo, contactInfo);
			
			//make the call
			retContactInfo = contactMgmt.updateContact(clientInfo, contactInfo);
			
			//build the response
			apiInfo = mapContactResponseObject(retContactInfo);
			
			return apiInfo;
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, mn + e);
			}
			throw e;
		}
	} 

	
	/**
	 * Internal method to build and populate the return contactApiInfo object from the contactInfo object.
	 */
	private ContactApiInfo mapContactResponseObject(ContactInfo newInfo) throws Exception {

		String mn = ": mapContactResponseObject(ContactInfo): ";
		ApiEnumerations apiEnums = ApiUtility.getEnumerations();
		
		//map the incoming contact object to a contactApiInfo
		ContactApiInfo cai = new ContactApiInfo();
		cai.setAddress(newInfo.getAddress());
		cai.setContactId(newInfo.getContactId());
		// The contact type id is mapped only when the type and its id exist and the id's text is
		// non-empty. Otherwise contactTypeId stays unset in the response.
		if (newInfo.getContactType() != null &&
			newInfo.getContactType().getContactTypeId() != null &&
			newInfo.getContactType().getContactTypeId().toString().length() != 0 ) {
			cai.setContactTypeId(apiEnums.getEnumerationStringFromValue("contact.contacttype",newInfo.getContactType().getContactTypeId().toString()));
		}
		cai.setEmail(newInfo.getEmail());
		cai.setFormatLocale(newInfo.getFormatLocale());
		// The boolean is turned into "true" or "false" and then into the enumeration string
		// registered for that value under contact.visibilityType.
		cai.setGlobalFlg(apiEnums.getEnumerationStringFromValue("contact.visibilityType",new Boolean(newInfo.getGlobalFlg()).toString()));
		cai.setLanguageLocale(newInfo.getLanguageLocale());
		cai.setName1(newInfo.getName1());
		cai.setName2(newInfo.getName2());
		cai.setName3(newInfo.getName3());
		cai.setNotificationFlg(apiEnums.getEnumerationStringFromValue("contact.statusType",new Boolean(newInfo.getNotificationFlg()).toString()));
		cai.setPartnerId(newInfo.getPartnerId());
		cai.setPhoneBus(newInfo.getPhoneBus());
		cai.setPhoneFax(newInfo.getPhoneFax());
		cai.setPhoneMbl(newInfo.getPhoneMbl());
		cai.setPhonePgr(newInfo.getPhonePgr());
		cai.setSubscriptionFlg(newInfo.getSubscriptionFlg());
		cai.setTimeStamp(newInfo.getTimeStamp());
		cai.setTimeZone(newInfo.getTimeZone());
		cai.setTitle(newInfo.getTitle());
		
		return cai;
	}
	
	/**
	 * Internal Method to update the contactInfo Object with the contactApiInfo entries.
	 */
	private void updateContactInfo(ClientInfo clientInfo, ContactApiInfo apiInfo, ContactInfo contactInfo) throws Exception {

		ApiEnumerations apiEnums = ApiUtility.getEnumerations();
		
		if (apiInfo.addressWasSet) contactInfo.setAddress(apiInfo.getAddress());
		if (apiInfo.contactIdWasSet) contactInfo.setContactId(new Integer(apiInfo.getContactId()));
		if (apiInfo.emailWasSet) contactInfo.setEmail(apiInfo.getEmail());
		
		// Validation runs before the setter, so a rejected locale never reaches contactInfo.
		// Fields copied earlier in this method are already applied.
		if (apiInfo.formatLocaleWasSet) {
			//validate that the formatLocale is in the configured list
			validateFormatLocale(clientInfo, apiInfo.getFormatLocale());
			contactInfo.setFormatLocale(apiInfo.getFormatLocale());
		}
		
		// new Boolean(String) yields true only for "true", ignoring case. Any other mapped value,
		// including null, sets the flag to false.
		if (apiInfo.globalFlgWasSet) {
			//convert the string to a boolean in preparation for setting
			Boolean b = new Boolean(apiEnums.getValueFromEnumeration("contact.visibilityType",apiInfo.getGlobalFlg()));		
			contactInfo.setGlobalFlg(b);
		}
		
		if (apiInfo.languageLocaleWasSet) {
			//validate that the languageLocale is in the configured list		
			validateLanguageLocale(clientInfo, apiInfo.getLanguageLocale());
			contactInfo.setLanguageLocale(apiInfo.getLanguageLocale());
		}
		
		if (apiInfo.name1WasSet) contactInfo.setName1(apiInfo.getName1());
		if (apiInfo.name2WasSet) contactInfo.setName2(apiInfo.getName2());
		if (apiInfo.name3WasSet) contactInfo.setName3(apiInfo.getName3());
		if (apiInfo.notificationFlgWasSet) {
			//convert the string to a boolean in preparation for setting
			Boolean b = new Boolean(apiEnums.getValueFromEnumeration("contact.statusType",apiInfo.getNotificationFlg()));		
			contactInfo.setNotificationFlg(b);
		}
		if (apiInfo.partnerIdWasSet) contactInfo.setPartnerId(new Integer(apiInfo.getPartnerId()));
		if (apiInfo.phoneBusWasSet) contactInfo.setPhoneBus(apiInfo.getPhoneBus());
		if (apiInfo.phoneFaxWasSet) contactInfo.setPhoneFax(apiInfo.getPhoneFax());
		if (apiInfo.phoneMblWasSet) contactInfo.setPhoneMbl(apiInfo.getPhoneMbl());
		if (apiInfo.phonePgrWasSet) contactInfo.setPhonePgr(apiInfo.getPhonePgr());
		if (apiInfo.subscriptionFlgWasSet) contactInfo.setSubscriptionFlg(apiInfo.getSubscriptionFlg());
		if (apiInfo.timeStampWasSet) contactInfo.setTimeStamp(apiInfo.getTimeStamp());
		if (apiInfo.timeZoneWasSet) {
			validateTimeZone(apiInfo.getTimeZone());
			contactInfo.setTimeZone(apiInfo.getTimeZone());
		}
		if (apiInfo.titleWasSet) contactInfo.setTitle(apiInfo.getTitle());

		// This replaces the whole contact type with a new object that carries only the id.
		if (apiInfo.contactTypeIdWasSet) {
			ContactTypeInfo ctInfo = new ContactTypeInfo();
			// The request's enumeration string is mapped to its stored value. new Integer throws
			// NumberFormatException if that value is not numeric.
			Integer ctId = new Integer(apiEnums.getValueFromEnumeration("contact.contacttype",apiInfo.getContactTypeId()));
			ctInfo.setContactTypeId(ctId);
			contactInfo.setContactType(ctInfo);
		}
		
	}
		

	
	/**
	 * Internal method to verify that the LanguageLocale requested is within the configured list of LanguageLocales for the given user.
	 * @exception Exception if not found in the list or other problems occur
	 */
	private void validateLanguageLocale(ClientInfo clientInfo, String localeString) throws Exception {
		List localeList = ApiUtility.getLanguageLocaleList(clientInfo);
		boolean useName = true;
		findInList (localeList, localeString, "publicapi.locale.error");
	}

	/**
	 * Internal method to verify that the requested locale is within the configured list of FormatLocales for the given user.
	 * @exception Exception if not found in the list or other problems occur
	 */
	private void validateFormatLocale(ClientInfo clientInfo, String localeString) throws Exception {
		List localeList = ApiUtility.getFormatLocaleList(clientInfo);
		boolean useName = true;
		findInList (localeList, localeString, "publicapi.locale.error");
	}
	
	/**
	 * Internal method to verify that the requested Timezone is within the list of time zones.  If
	 * not found in the list, this method will throw an exception with a message describing the problem.
	 * @exception Exception if not found in the list or other problems occur
	 */
	private void validateTimeZone(String requestedTZ) throws Exception {
		List tzList = ApiUtility.getTimeZoneLocaleList();
		boolean useName = false;
		findInList (tzList, requestedTZ, "publicapi.timezone.error");
	}

	/**
	 * Internal method to validate the supplied string matches the id of an entry within the list of NameIdAssoc.
	 * If not found, an exception is thrown, using the supplied i18n error resource key.
	 * @exception Exception if not found in the list or other problems occur
	 */
	private void findInList (List nameIdAssocList, String searchString, String errorKey) throws Exception {
		// The match is on getId only, using case-sensitive equals, and the loop stops at the first
		// match. An empty list always throws. A null searchString throws NullPointerException once
		// the list has an entry.
		Iterator lister = nameIdAssocList.iterator();
		boolean found = false;
		while (!found && lister.hasNext()) {
			NameIdAssoc nia = (NameIdAssoc) lister.next();
			if (searchString.equals(nia.getId())) {
				found = true;
			}
		}
		
		// The localized message is built from errorKey, with the requested value placed through
		// its {0} placeholder.
		if (!found) {
			String localizedError = ApiUtility.localizeString(errorKey);
			localizedError = UiUtils.replaceSubString(searchString,"{0}", localizedError);
			throw new Exception(localizedError);
		}
	}

}
