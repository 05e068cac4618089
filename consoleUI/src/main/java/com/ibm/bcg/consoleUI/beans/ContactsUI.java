/*
 * Each method makes exactly one contactMgmt call, and some of those calls have other names:
 * getContact uses findContact, setContact uses updateContact and deleteContact uses removeContact.
 * There is no catch and no logging. Any exception from initContactMgmt or the call reaches the
 * caller unchanged once finally has closed the handle. Every result is localized before it is
 * returned; deleteContact returns nothing.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

/**
 * UI bean for the contact screens: wraps contactMgmt. Each method gets the handle on first use,
 * localizes the description fields of what comes back and closes the handle afterwards.
 */
public class ContactsUI extends BaseUI {

	/**
	 * Returns one contact.
	 */
	public ContactInfo getContact(ClientInfo clientInfo, Integer contactId) throws Exception {
		// The handle must exist before findContact runs. close in finally runs after the return
		// value is ready, and also when the lookup throws.
		try {
			if (contactMgmt == null) {
				initContactMgmt();
			}
			ContactInfo contact = contactMgmt.findContact(clientInfo, contactId);
			localizeInfoDescription(clientInfo, contact);
			return contact;
		} finally {
			close(contactMgmt);
		}
	}

	/**
	 * Returns the contacts of a partner; isAlerts asks for the contacts that alerts may notify.
	 */
	public List getPartnerContacts(ClientInfo clientInfo, Integer partnerId, boolean enabledOnly,
			boolean isAlerts) throws Exception {
		try {
			if (contactMgmt == null) {
				initContactMgmt();
			}
			// enabledOnly and isAlerts pass to contactMgmt unchanged; this method applies no
			// filter of its own.
			List contacts = contactMgmt.findPartnerContacts(clientInfo, partnerId, enabledOnly, isAlerts);
			localizeInfoDescription(clientInfo, contacts);
			return contacts;
		} finally {
			close(contactMgmt);
		}
	}

	public ContactInfo createContact(ClientInfo clientInfo, ContactInfo contactInfo) throws Exception {
		try {
			if (contactMgmt == null) {
				initContactMgmt();
			}
			// The contact that createContact returns is localized and returned, not the
			// contactInfo argument.
			ContactInfo contact = contactMgmt.createContact(clientInfo, contactInfo);
			localizeInfoDescription(clientInfo, contact);
			return contact;
		} finally {
			close(contactMgmt);
		}
	}

	/**
	 * Saves the changes of an existing contact.
	 */
	public ContactInfo setContact(ClientInfo clientInfo, ContactInfo contactInfo) throws Exception {
		try {
			if (contactMgmt == null) {
				initContactMgmt();
			}
			ContactInfo contact = contactMgmt.updateContact(clientInfo, contactInfo);
			localizeInfoDescription(clientInfo, contact);
			return contact;
		} finally {
			close(contactMgmt);
		}
	}

	public void deleteContact(ClientInfo clientInfo, Integer contactId) throws Exception {
		try {
			if (contactMgmt == null) {
				initContactMgmt();
			}
			// removeContact gives nothing back, so nothing is localized.
			contactMgmt.removeContact(clientInfo, contactId);
		} finally {
			close(contactMgmt);
		}
	}

	public ContactInfo enableContact(ClientInfo clientInfo, Integer contactId) throws Exception {
		try {
			if (contactMgmt == null) {
				initContactMgmt();
			}
			// The contact that contactMgmt returns is localized the same way as a fetched one;
			// disableContact below works alike.
			ContactInfo contact = contactMgmt.enableContact(clientInfo, contactId);
			localizeInfoDescription(clientInfo, contact);
			return contact;
		} finally {
			close(contactMgmt);
		}
	}

	public ContactInfo disableContact(ClientInfo clientInfo, Integer contactId) throws Exception {
		try {
			if (contactMgmt == null) {
				initContactMgmt();
			}
			ContactInfo contact = contactMgmt.disableContact(clientInfo, contactId);
			localizeInfoDescription(clientInfo, contact);
			return contact;
		} finally {
			close(contactMgmt);
		}
	}

	/**
	 * One page of the contact report (contacts with their partner and business ids).
	 */
	public ResultsList getContactReport(ClientInfo clientInfo, PagingInfo pagingInfo) throws Exception {
		try {
			if (contactMgmt == null) {
				initContactMgmt();
			}
			// Only report.results is localized; the paging info inside the ResultsList is returned
			// untouched. A null report would throw NullPointerException here, and finally would
			// still close the handle.
			ResultsList report = contactMgmt.findContactReport(clientInfo, pagingInfo);
			localizeInfoDescription(clientInfo, report.results);
			return report;
		} finally {
			close(contactMgmt);
		}
	}

	public List getContactTypeList(ClientInfo clientInfo) throws Exception {
		try {
			if (contactMgmt == null) {
				initContactMgmt();
			}
			List types = contactMgmt.findContactTypeList(clientInfo);
			localizeInfoDescription(clientInfo, types);
			return types;
		} finally {
			close(contactMgmt);
		}
	}
}
