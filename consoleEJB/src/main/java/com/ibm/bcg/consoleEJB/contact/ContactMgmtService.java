/*
 * Applies the business rules for contacts on top of ContactDB and builds the partner contact
 * report from PartnerDB and ContactDB. Create and update first check that the contact has a name,
 * and create also clears the id and defaults the notify flag. Enable and disable both go through
 * the single notify-flag update. The report takes a page of partners and fills one row per partner
 * with three further lookups.
 */
package com.ibm.bcg.consoleEJB.contact;

import com.ibm.bcg.consoleEJB.partner.PartnerDB;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;
import java.util.Vector;

/**
 * The business service of the partners' contacts (ContactMgmtBean -> ContactMgmtService ->
 * ContactDB). A disabled contact is one the alert engine no longer mails.
 */
public class ContactMgmtService extends ServiceBase {

    /** Event of a contact without a name. */
    public static final int CONTACT_NAME_REQUIRED = 106001;

    /**
     * One data access object each, created with the service and used by all of its methods.
     */
    private ContactDB contactDB = new ContactDB();

    private PartnerDB partnerDB = new PartnerDB();

    public ContactInfo findContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException {
        // Searches by id alone with notifyOnly false; only the first row is used, and no match
        // gives null.
        List contacts = contactDB.selectContacts(clientInfo, contactId, null, false);
        return contacts.isEmpty() ? null : (ContactInfo) contacts.get(0);
    }

    /**
     * @param enabledOnly only the contacts the alert engine mails
     * @param isAlerts whether the list is for alert subscriptions (the same contacts)
     */
    public List findPartnerContacts(ClientInfo clientInfo, Integer partnerId, boolean enabledOnly, boolean isAlerts)
        throws VCBaseException {
        // enabledOnly is passed straight through as the search's notifyOnly flag.
        return contactDB.selectContacts(clientInfo, null, partnerId, enabledOnly);
    }

    public ContactInfo createContact(ClientInfo clientInfo, ContactInfo contactInfo) throws VCBaseException {
        checkName(contactInfo);
        // Clearing the id makes saveContact treat the contact as new even if the caller sent an
        // id. The flag defaults to TRUE, so a new contact is notified unless set otherwise. Both
        // changes are made on the caller's object.
        contactInfo.setContactId(null);
        if (contactInfo.getNotificationFlg() == null) {
            contactInfo.setNotificationFlg(Boolean.TRUE);
        }
        ContactInfo created = contactDB.saveContact(clientInfo, contactInfo);
        logger.log(getClass(), 3, "createContact: " + created.getContactId() + " of partner " + created.getPartnerId());
        return created;
    }

    public ContactInfo updateContact(ClientInfo clientInfo, ContactInfo contactInfo) throws VCBaseException {
        // Updates re-run the name check but keep the id and flag as sent, so a null notify flag
        // goes to the database as null.
        checkName(contactInfo);
        return contactDB.saveContact(clientInfo, contactInfo);
    }

    /**
     * Needs a non-blank Name1 or Name2; Name3 is not considered. For example, Name1 "  " with
     * Name2 null fails with event code 106001, while Name1 null with Name2 "B" passes.
     */
    private static void checkName(ContactInfo contact) throws VCBaseException {
        if ((contact.getName1() == null || contact.getName1().trim().length() == 0)
            && (contact.getName2() == null || contact.getName2().trim().length() == 0)) {
            EventInfo event = new EventInfo();
            event.eventCode = Integer.valueOf(CONTACT_NAME_REQUIRED);
            throw new VCBaseException(event, "a contact needs a name");
        }
    }

    public ContactInfo enableContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException {
        return contactDB.updateNotify(clientInfo, contactId, true);
    }

    public ContactInfo disableContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException {
        return contactDB.updateNotify(clientInfo, contactId, false);
    }

    public void removeContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException {
        contactDB.deleteContact(clientInfo, contactId);
    }

    public List findContactTypeList(ClientInfo clientInfo) throws VCBaseException {
        return contactDB.selectContactTypes(clientInfo);
    }

    /**
     * @return a page of ContactReportInfos, one per partner that the paging's partner criteria
     *         match: the partner's classification, web site, business ids, addresses and contacts
     */
    public ResultsList findContactReport(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException {
        // Paging applies to partners: with no paging given, a PagingInfo(1, 3) is used, and the
        // result reuses the partners' paging info, so its totals count partners, not contacts.
        ResultsList partners = partnerDB.selectPartners(clientInfo, pagingInfo == null ? new PagingInfo(1, 3) : pagingInfo);
        List report = new Vector();
        for (int i = 0; i < partners.getResults().size(); i++) {
            PartnerInfo partner = (PartnerInfo) partners.getResults().get(i);
            ContactReportInfo row = new ContactReportInfo();
            row.setPartnerName(partner.getPartnerName());
            row.setClassificationName(partner.getClassificationName());
            row.setCompanyUrl(partner.getCompanyUrl());
            // Each partner adds three more database calls, so the cost of a page grows with its
            // partner count; addresses are fetched with a null third argument, and contacts
            // without the notify filter.
            row.setBusIdList(partnerDB.selectBusinessIds(clientInfo, partner.getPartnerId()));
            row.setAddressList(partnerDB.selectAddresses(clientInfo, partner.getPartnerId(), null));
            row.setContactList(contactDB.selectContacts(clientInfo, null, partner.getPartnerId(), false));
            report.add(row);
        }
        return new ResultsList(report, partners.getPagingInfo());
    }
}
