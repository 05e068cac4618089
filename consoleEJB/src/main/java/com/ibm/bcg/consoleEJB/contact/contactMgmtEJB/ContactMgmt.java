/*
 * Declares the remote operations on partner contacts: create, update, enable, disable, remove and
 * find a contact, list a partner's contacts or the contact types, and page through the contact
 * report. ContactMgmtHome.create() hands out this view, and ContactMgmtBean forwards each of these
 * nine methods to ContactMgmtService.
 */
package com.ibm.bcg.consoleEJB.contact.contactMgmtEJB;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the contact management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface ContactMgmt extends EJBObject {
    ContactInfo createContact(ClientInfo clientInfo, ContactInfo contactInfo) throws VCBaseException, RemoteException;

    ContactInfo disableContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException, RemoteException;

    ContactInfo enableContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException, RemoteException;

    ContactInfo findContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException, RemoteException;

    ResultsList findContactReport(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    List findContactTypeList(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * enabledOnly ends up as ContactDB's notifyOnly search flag.
     */
    List findPartnerContacts(ClientInfo clientInfo, Integer partnerId, boolean enabledOnly, boolean isAlerts) throws VCBaseException, RemoteException;

    void removeContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException, RemoteException;

    ContactInfo updateContact(ClientInfo clientInfo, ContactInfo contactInfo) throws VCBaseException, RemoteException;
}
