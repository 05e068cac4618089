/*
 * Reads and writes partner contacts and lists contact types through stored procedures, turning
 * result rows into ContactInfo and ContactTypeInfo objects by the two column-to-field maps.
 * Search, save and notify-flag updates all pass their result through toContacts, which builds a
 * contact and a type object from each row and attaches the type to the contact. Save and notify
 * updates return the first contact the procedure hands back, or null when it returns none; delete
 * returns nothing.
 */
package com.ibm.bcg.consoleEJB.contact;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

/**
 * Data access of the partners' contacts (PR_CONTACT, the rows the alert engine mails while their
 * NOTIFYFLG is 1).
 */
public class ContactDB extends BaseDB implements Serializable {

    /**
     * Each entry maps a result column to a ContactInfo property with its SQL type; NOTIFYFLG fills
     * NotificationFlg and VISIBILITYFLG fills GlobalFlg, so column and property names differ
     * there.
     */
    private static final ColumnFieldMap[] CONTACT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CONTACTID", Types.INTEGER, "ContactId"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("PARTNERLOGIN", Types.VARCHAR, "PartnerLogin"),
        new ColumnFieldMap("NAME1", Types.VARCHAR, "Name1"),
        new ColumnFieldMap("NAME2", Types.VARCHAR, "Name2"),
        new ColumnFieldMap("NAME3", Types.VARCHAR, "Name3"),
        new ColumnFieldMap("TITLE", Types.VARCHAR, "Title"),
        new ColumnFieldMap("EMAIL", Types.VARCHAR, "Email"),
        new ColumnFieldMap("ADDRESS", Types.VARCHAR, "Address"),
        new ColumnFieldMap("PHONEBUS", Types.VARCHAR, "PhoneBus"),
        new ColumnFieldMap("PHONEMBL", Types.VARCHAR, "PhoneMbl"),
        new ColumnFieldMap("PHONEPGR", Types.VARCHAR, "PhonePgr"),
        new ColumnFieldMap("PHONEFAX", Types.VARCHAR, "PhoneFax"),
        new ColumnFieldMap("NOTIFYFLG", Types.INTEGER, "NotificationFlg"),
        new ColumnFieldMap("VISIBILITYFLG", Types.INTEGER, "GlobalFlg"),
        new ColumnFieldMap("LANGUAGELOCALE", Types.VARCHAR, "LanguageLocale"),
        new ColumnFieldMap("FORMATLOCALE", Types.VARCHAR, "FormatLocale"),
        new ColumnFieldMap("TIMEZONE", Types.VARCHAR, "TimeZone")
        };

    /**
     * Read from the same rows as the contact columns in toContacts, and on its own for the type
     * list in selectContactTypes.
     */
    private static final ColumnFieldMap[] CONTACT_TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CONTACTTYPEID", Types.INTEGER, "ContactTypeId"),
        new ColumnFieldMap("CONTACTTYPENAME", Types.VARCHAR, "ContactTypeName")
        };

    /**
     * @return the ContactInfos of the partner (only those notified of alerts for notifyOnly), or
     *         of the one contact of the id
     */
    public List selectContacts(ClientInfo clientInfo, Integer contactId, Integer partnerId, boolean notifyOnly)
        throws VCDatabaseException {
        // ContactMgmtService calls this with only contactId set or with only partnerId set, the
        // other one null. notifyOnly is wrapped as a Boolean but declared as an INTEGER parameter.
        CSParameter[] args = {
            new CSParameter("P_CONTACTID", contactId, Types.INTEGER),
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_NOTIFYONLY", Boolean.valueOf(notifyOnly), Types.INTEGER) };
        return toContacts(execProc(clientInfo, "PR_CONTACTS_SRCH", "selectContacts", args));
    }

    /**
     * Pairs the i-th contact with the i-th type object, both built from the same result rows, so
     * the two lists must line up by index.
     */
    private List toContacts(TabularDataSource tds) throws VCDatabaseException {
        List contacts = tds2InfoList(tds, "com.ibm.bcg.consoleEJB.contact.ContactInfo", CONTACT_COLUMN_FIELD_MAPPING);
        List types = tds2InfoList(tds, "com.ibm.bcg.consoleEJB.contact.ContactTypeInfo", CONTACT_TYPE_COLUMN_FIELD_MAPPING);
        for (int i = 0; i < contacts.size(); i++) {
            // A row whose CONTACTTYPEID is null gives the contact a null type rather than an empty
            // ContactTypeInfo; for example, CONTACTTYPEID 2 attaches the type with id 2, while no
            // type leaves getContactType() null.
            ContactTypeInfo type = (ContactTypeInfo) types.get(i);
            ((ContactInfo) contacts.get(i)).setContactType(type.getContactTypeId() == null ? null : type);
        }
        return contacts;
    }

    /**
     * Adds the contact (its contactId null) or stores its new values.
     */
    public ContactInfo saveContact(ClientInfo clientInfo, ContactInfo c) throws VCDatabaseException {
        // A null contact type sends a null P_CONTACTTYPEID instead of failing on
        // getContactTypeId(); every other field goes through as it is, nulls included.
        CSParameter[] args = {
            new CSParameter("P_CONTACTID", c.getContactId(), Types.INTEGER),
            new CSParameter("P_PARTNERID", c.getPartnerId(), Types.INTEGER),
            new CSParameter("P_CONTACTTYPEID", c.getContactType() == null ? null : c.getContactType().getContactTypeId(),
                Types.INTEGER),
            new CSParameter("P_NAME1", c.getName1(), Types.VARCHAR),
            new CSParameter("P_NAME2", c.getName2(), Types.VARCHAR),
            new CSParameter("P_NAME3", c.getName3(), Types.VARCHAR),
            new CSParameter("P_TITLE", c.getTitle(), Types.VARCHAR),
            new CSParameter("P_EMAIL", c.getEmail(), Types.VARCHAR),
            new CSParameter("P_ADDRESS", c.getAddress(), Types.VARCHAR),
            new CSParameter("P_PHONEBUS", c.getPhoneBus(), Types.VARCHAR),
            new CSParameter("P_PHONEMBL", c.getPhoneMbl(), Types.VARCHAR),
            new CSParameter("P_PHONEPGR", c.getPhonePgr(), Types.VARCHAR),
            new CSParameter("P_PHONEFAX", c.getPhoneFax(), Types.VARCHAR),
            new CSParameter("P_NOTIFYFLG", c.getNotificationFlg(), Types.INTEGER),
            new CSParameter("P_VISIBILITYFLG", c.getGlobalFlg(), Types.INTEGER),
            new CSParameter("P_LANGUAGELOCALE", c.getLanguageLocale(), Types.VARCHAR),
            new CSParameter("P_FORMATLOCALE", c.getFormatLocale(), Types.VARCHAR),
            new CSParameter("P_TIMEZONE", c.getTimeZone(), Types.VARCHAR) };
        // The returned contact is built from the procedure's result rows, not from c, so values
        // the database sets show up only in the returned object; an empty result yields null.
        List saved = toContacts(execProc(clientInfo, "PR_CONTACTIU", "saveContact", args));
        return saved.isEmpty() ? null : (ContactInfo) saved.get(0);
    }

    /**
     * Sets whether the alert engine mails the contact.
     */
    public ContactInfo updateNotify(ClientInfo clientInfo, Integer contactId, boolean notify) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_CONTACTID", contactId, Types.INTEGER),
            new CSParameter("P_NOTIFYFLG", Boolean.valueOf(notify), Types.INTEGER) };
        // As in saveContact, the updated contact comes back from the procedure's rows; no row
        // gives null.
        List saved = toContacts(execProc(clientInfo, "PR_CONTACTU_NOTIFY", "updateNotify", args));
        return saved.isEmpty() ? null : (ContactInfo) saved.get(0);
    }

    public void deleteContact(ClientInfo clientInfo, Integer contactId) throws VCDatabaseException {
        // Nothing is read from the procedure's result, so the method does not report whether a row
        // was removed.
        execProc(clientInfo, "PR_CONTACTD", "deleteContact",
            new CSParameter[] { new CSParameter("P_CONTACTID", contactId, Types.INTEGER) }, 0);
    }

    public List selectContactTypes(ClientInfo clientInfo) throws VCDatabaseException {
        // Copies the converted list into a new Vector, so the caller gets a Vector whatever list
        // type tds2InfoList returns.
        return new Vector(tds2InfoList(execProc(clientInfo, "PR_CONTACTTYPES_AH1", "selectContactTypes", new CSParameter[0]),
            "com.ibm.bcg.consoleEJB.contact.ContactTypeInfo", CONTACT_TYPE_COLUMN_FIELD_MAPPING));
    }
}
