/*
 * Builds the optional AddressList section: a wrapper map containing one collection item map for
 * partner addresses. The item carries the address, its type name with NLS key and description,
 * four phone numbers and the partner login name. Each of these is a scalar whose element and field
 * names are the same string.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class PartnerAddressInfoElements {
    public final String copyright = "Licensed Material - Property of Example " +
								", 5724-E75, 5724-E87. " +
								"(C) Copyright Example Corp. " +
								"2001,2005 - All Rights " +
								"Reserved. US Government " +
								"Users Restricted Rights " +
								"- Use, duplication or " +
								"disclosure restricted by " +
								"GSA ADP Schedule Contract " +
								"with Example Corp.";

	/**
	 * Uses AddressList for both the wrapper element and the item's collection field name, matching
	 * the pattern of the other list sections.
	 */
	public static ElementFieldMap getAddressInfoList() {
		ElementFieldMap map = new ElementFieldMap();
		map.setElementName("AddressList");
		map.setOptional(true);
		map.addElement(getPartnerAddressInfoMapElement("AddressList"));
		return map;
	}

	/**
	 * Returns a new item map on each call. Only the collection field name comes from the caller;
	 * the element name, class name and collection and optional flags are fixed.
	 */
	public static ElementFieldMap getPartnerAddressInfoMapElement(String collectionFieldName) {
		ElementFieldMap address = new ElementFieldMap();
		address.setElementName("PartnerAddressInfo");
		address.setClassname("com.ibm.bcg.consoleEJB.partner.PartnerAddressInfo");
		address.setCollectionFieldName(collectionFieldName);
		address.setCollection(true);
		address.setOptional(true);

		ElementFieldMap address1 = new ElementFieldMap();
		address1.setElementName("Address");
		address1.setFieldName("Address");
		address.addElement(address1);

		ElementFieldMap addressTypeName = new ElementFieldMap();
		addressTypeName.setElementName("AddressTypeName");
		addressTypeName.setFieldName("AddressTypeName");
		address.addElement(addressTypeName);

		ElementFieldMap addressTypeName_NLSKey = new ElementFieldMap();
		addressTypeName_NLSKey.setElementName("AddressTypeName_NLSKey");
		addressTypeName_NLSKey.setFieldName("AddressTypeName_NLSKey");
		address.addElement(addressTypeName_NLSKey);

		ElementFieldMap addressTypeName_NLSDesc = new ElementFieldMap();
		addressTypeName_NLSDesc.setElementName("AddressTypeName_NLSDesc");
		addressTypeName_NLSDesc.setFieldName("AddressTypeName_NLSDesc");
		address.addElement(addressTypeName_NLSDesc);

		// The four phone entries, like every scalar here, are not marked optional; in this class
		// only the wrapper and item maps carry that flag.
		ElementFieldMap phoneBus = new ElementFieldMap();
		phoneBus.setElementName("PhoneBus");
		phoneBus.setFieldName("PhoneBus");
		address.addElement(phoneBus);

		ElementFieldMap phoneMbl = new ElementFieldMap();
		phoneMbl.setElementName("PhoneMbl");
		phoneMbl.setFieldName("PhoneMbl");
		address.addElement(phoneMbl);

		ElementFieldMap phonePgr = new ElementFieldMap();
		phonePgr.setElementName("PhonePgr");
		phonePgr.setFieldName("PhonePgr");
		address.addElement(phonePgr);

		ElementFieldMap phoneFax = new ElementFieldMap();
		phoneFax.setElementName("PhoneFax");
		phoneFax.setFieldName("PhoneFax");
		address.addElement(phoneFax);

		ElementFieldMap partnerLoginName = new ElementFieldMap();
		partnerLoginName.setElementName("PartnerLoginName");
		partnerLoginName.setFieldName("PartnerLoginName");
		address.addElement(partnerLoginName);

		return address;
	}
}
