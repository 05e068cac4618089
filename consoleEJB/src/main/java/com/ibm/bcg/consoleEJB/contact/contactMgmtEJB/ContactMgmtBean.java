/*
 * Serves the contact session bean's remote methods by handing each call, arguments unchanged, to a
 * ContactMgmtService and returning its result. Validation, defaults and the report paging live in
 * that service. No method here catches anything, so a VCBaseException such as the missing-name
 * event reaches the caller as thrown.
 */
package com.ibm.bcg.consoleEJB.contact.contactMgmtEJB;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.contact.ContactMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the contact area: forwards every call to one ContactMgmtService.
 */
public class ContactMgmtBean extends SessionBeanBase {

    /**
     * Returned by getModule, the SessionBeanBase hook this class overrides.
     */
    private final static String MODULE = "adminConsole.ContactBean";

    /**
     * Created with the bean instance and shared by all its methods; caller data travels only in
     * the arguments.
     */
    private ContactMgmtService contactMgmtService = new ContactMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The service clears the id and may set the notify flag on the bean's deserialized copy of
     * contactInfo; over a remote call the client's own object stays as it was.
     */
    public ContactInfo createContact(ClientInfo clientInfo, ContactInfo contactInfo) throws VCBaseException, RemoteException {
        return contactMgmtService.createContact(clientInfo, contactInfo);
    }

    public ContactInfo disableContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException, RemoteException {
        return contactMgmtService.disableContact(clientInfo, contactId);
    }

    public ContactInfo enableContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException, RemoteException {
        return contactMgmtService.enableContact(clientInfo, contactId);
    }

    public ContactInfo findContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException, RemoteException {
        return contactMgmtService.findContact(clientInfo, contactId);
    }

    /**
     * A null pagingInfo is passed on as null; the service then falls back to its own default page.
     */
    public ResultsList findContactReport(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return contactMgmtService.findContactReport(clientInfo, pagingInfo);
    }

    public List findContactTypeList(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return contactMgmtService.findContactTypeList(clientInfo);
    }

    public List findPartnerContacts(ClientInfo clientInfo, Integer partnerId, boolean enabledOnly, boolean isAlerts) throws VCBaseException, RemoteException {
        return contactMgmtService.findPartnerContacts(clientInfo, partnerId, enabledOnly, isAlerts);
    }

    public void removeContact(ClientInfo clientInfo, Integer contactId) throws VCBaseException, RemoteException {
        contactMgmtService.removeContact(clientInfo, contactId);
    }

    public ContactInfo updateContact(ClientInfo clientInfo, ContactInfo contactInfo) throws VCBaseException, RemoteException {
        return contactMgmtService.updateContact(clientInfo, contactInfo);
    }
}
