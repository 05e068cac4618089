/*
 * Builds the ElementFieldMap tree for contact records. getContactInfoList returns an optional
 * ContactList wrapper that holds one ContactInfo collection node, built by
 * getContactInfoMapElement. That node's leaves each pair an element name with the field of the
 * same name. Its last child, ContactType, nests a single ContactTypeInfo node from
 * getContactTypeMap rather than a collection. Every call creates new nodes, so trees from separate
 * calls share nothing.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * The descriptor for the ContactInfo class
 */
public class ContactInfoElements {
    /**
     * Instance field only; the static builders never read it.
     */
    public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * The wrapper has only an element name and the optional flag. The same literal, ContactList,
     * is also passed on as the child's collection field name.
     */
    public static ElementFieldMap getContactInfoList() {
        ElementFieldMap map = new ElementFieldMap();
        map.setElementName("ContactList");
        map.setOptional(true);
        map.addElement(getContactInfoMapElement("ContactList"));
        return map;
    }

    /**
     * The caller supplies the collection field name, while the element name ContactInfo and the
     * class name are fixed. Seventeen flat leaves follow, from Name1 through PartnerLogin, each
     * using the same string for element and field. The nested ContactType wrapper comes last.
     */
    public static ElementFieldMap getContactInfoMapElement(String collectionFieldName) {
        ElementFieldMap contact = new ElementFieldMap();
        contact.setElementName("ContactInfo");
        contact.setClassname("com.ibm.bcg.consoleEJB.contact.ContactInfo");
        contact.setCollectionFieldName(collectionFieldName);
        contact.setCollection(true);
        contact.setOptional(true);

        ElementFieldMap name1 = new ElementFieldMap();
        name1.setElementName("Name1");
        name1.setFieldName("Name1");
        contact.addElement(name1);

        ElementFieldMap name2 = new ElementFieldMap();
        name2.setElementName("Name2");
        name2.setFieldName("Name2");
        contact.addElement(name2);

        ElementFieldMap name3 = new ElementFieldMap();
        name3.setElementName("Name3");
        name3.setFieldName("Name3");
        contact.addElement(name3);

        ElementFieldMap title = new ElementFieldMap();
        title.setElementName("Title");
        title.setFieldName("Title");
        contact.addElement(title);

        ElementFieldMap email = new ElementFieldMap();
        email.setElementName("Email");
        email.setFieldName("Email");
        contact.addElement(email);

        ElementFieldMap address = new ElementFieldMap();
        address.setElementName("Address");
        address.setFieldName("Address");
        contact.addElement(address);

        ElementFieldMap phoneBus = new ElementFieldMap();
        phoneBus.setElementName("PhoneBus");
        phoneBus.setFieldName("PhoneBus");
        contact.addElement(phoneBus);

        ElementFieldMap phoneMbl = new ElementFieldMap();
        phoneMbl.setElementName("PhoneMbl");
        phoneMbl.setFieldName("PhoneMbl");
        contact.addElement(phoneMbl);

        ElementFieldMap phonePgr = new ElementFieldMap();
        phonePgr.setElementName("PhonePgr");
        phonePgr.setFieldName("PhonePgr");
        contact.addElement(phonePgr);

        ElementFieldMap phoneFax = new ElementFieldMap();
        phoneFax.setElementName("PhoneFax");
        phoneFax.setFieldName("PhoneFax");
        contact.addElement(phoneFax);

        ElementFieldMap notificationFlg = new ElementFieldMap();
        notificationFlg.setElementName("NotificationFlg");
        notificationFlg.setFieldName("NotificationFlg");
        contact.addElement(notificationFlg);

        ElementFieldMap globalFlg = new ElementFieldMap();
        globalFlg.setElementName("GlobalFlg");
        globalFlg.setFieldName("GlobalFlg");
        contact.addElement(globalFlg);

        ElementFieldMap subscriptionFlg = new ElementFieldMap();
        subscriptionFlg.setElementName("SubscriptionFlg");
        subscriptionFlg.setFieldName("SubscriptionFlg");
        contact.addElement(subscriptionFlg);

        ElementFieldMap languageLocale = new ElementFieldMap();
        languageLocale.setElementName("LanguageLocale");
        languageLocale.setFieldName("LanguageLocale");
        contact.addElement(languageLocale);

        ElementFieldMap formatLocale = new ElementFieldMap();
        formatLocale.setElementName("FormatLocale");
        formatLocale.setFieldName("FormatLocale");
        contact.addElement(formatLocale);

        ElementFieldMap timeZone = new ElementFieldMap();
        timeZone.setElementName("TimeZone");
        timeZone.setFieldName("TimeZone");
        contact.addElement(timeZone);

        ElementFieldMap partnerLogin = new ElementFieldMap();
        partnerLogin.setElementName("PartnerLogin");
        partnerLogin.setFieldName("PartnerLogin");
        contact.addElement(partnerLogin);

        // Optional wrapper that gets no field name, so the binding to the ContactType field sits
        // on the inner ContactTypeInfo node.
        ElementFieldMap contactType = new ElementFieldMap();
        contactType.setElementName("ContactType");
        contactType.setOptional(true);
        contactType.addElement(getContactTypeMap("ContactType"));
        contact.addElement(contactType);

        return contact;
    }

    /**
     * Despite the parameter's name, the argument goes to setFieldName, not setCollectionFieldName,
     * and no collection or optional flag is set here. This node therefore describes one
     * ContactTypeInfo object held in that field, and the flags keep whatever ElementFieldMap
     * defaults to. When called from getContactInfoMapElement, the field name is ContactType.
     */
    protected static ElementFieldMap getContactTypeMap(String collectionFieldName) {
        ElementFieldMap map = new ElementFieldMap();
        map.setClassname("com.ibm.bcg.consoleEJB.contact.ContactTypeInfo");
        map.setElementName("ContactTypeInfo");
        map.setFieldName(collectionFieldName);

        ElementFieldMap contactTypeName = new ElementFieldMap();
        contactTypeName.setElementName("ContactTypeName");
        contactTypeName.setFieldName("ContactTypeName");
        map.addElement(contactTypeName);

        ElementFieldMap contactTypeName_NLSKey = new ElementFieldMap();
        contactTypeName_NLSKey.setElementName("ContactTypeName_NLSKey");
        contactTypeName_NLSKey.setFieldName("ContactTypeName_NLSKey");
        map.addElement(contactTypeName_NLSKey);

        ElementFieldMap contactTypeName_NLSDesc = new ElementFieldMap();
        contactTypeName_NLSDesc.setElementName("ContactTypeName_NLSDesc");
        contactTypeName_NLSDesc.setFieldName("ContactTypeName_NLSDesc");
        map.addElement(contactTypeName_NLSDesc);

        return map;
    }

};
