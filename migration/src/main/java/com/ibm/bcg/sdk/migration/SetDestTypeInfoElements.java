/*
 * Builds a new ElementFieldMap tree describing a list of SetDestTypeInfo entries, each tied by
 * class name to a consoleEJB certificate SetDestTypeInfo class. getSetDestTypeInfoList wraps one
 * repeating entry under a SetDestTypeInfoList element. getSetDestTypeInfoMapElement builds that
 * entry and takes the collection name as a parameter, so the same entry can sit under a wrapper
 * with a different name. Every leaf pairs an element with a field of identical name, and no leaf
 * calls setOptional.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class SetDestTypeInfoElements {

	public final String copyright = "Licensed Material - Property of Acme Systems ,"
			+ " 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2005"
			+ " - All Rights Reserved." + " US Government Users Restricted"
			+ " Rights - Use, duplication or disclosure restricted"
			+ " by GSA ADP Schedule Contract with Acme Systems.";

	/**
	 * This method builds the SetDestTypeInfo Collection at the root level.
	 * 
	 * @return the SetDestTypeInfoList map
	 */
	public static ElementFieldMap getSetDestTypeInfoList() {

		ElementFieldMap setDestTypeList = new ElementFieldMap();
		setDestTypeList.setElementName("SetDestTypeInfoList");
		setDestTypeList.setOptional(true);
		// The wrapper passes its own element name, so the entry's collection field name equals
		// SetDestTypeInfoList; any other string would no longer match this wrapper.
		setDestTypeList
				.addElement(getSetDestTypeInfoMapElement("SetDestTypeInfoList"));

		return setDestTypeList;
	}

	/**
	 * Builds the SetDestTypeInfo collection element.
	 * 
	 * @param collectionName -
	 *            name of the collection field
	 * 
	 * @return the SetDestTypeInfo map
	 */
	public static ElementFieldMap getSetDestTypeInfoMapElement(
			String collectionName) {

		// collectionName is stored as given with no check, so a null or empty value reaches the
		// ElementFieldMap unchanged.
		ElementFieldMap setDestTypeInfo = new ElementFieldMap();
		setDestTypeInfo.setElementName("SetDestTypeInfo");
		// The class name is held as a string, so renaming or moving SetDestTypeInfo is not caught
		// by the compiler.
		setDestTypeInfo
				.setClassname("com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo");
		setDestTypeInfo.setCollectionFieldName(collectionName);
		setDestTypeInfo.setCollection(true);
		setDestTypeInfo.setOptional(true);

		// The leaves set only element and field names; unlike the enclosing entry, none is flagged
		// as a collection or optional.
		ElementFieldMap destTypeName = new ElementFieldMap();
		destTypeName.setElementName("DestTypeName");
		destTypeName.setFieldName("DestTypeName");
		setDestTypeInfo.addElement(destTypeName);

		// The NLS key and description leaves use DestTypeName with an underscore suffix for both
		// element and field names.
		ElementFieldMap destTypeNameNLSKey = new ElementFieldMap();
		destTypeNameNLSKey.setElementName("DestTypeName_NLSKey");
		destTypeNameNLSKey.setFieldName("DestTypeName_NLSKey");
		setDestTypeInfo.addElement(destTypeNameNLSKey);

		ElementFieldMap destTypeNameNLSDesc = new ElementFieldMap();
		destTypeNameNLSDesc.setElementName("DestTypeName_NLSDesc");
		destTypeNameNLSDesc.setFieldName("DestTypeName_NLSDesc");
		setDestTypeInfo.addElement(destTypeNameNLSDesc);

		// For each of Ssl, DigSig and Encrypt there is a set-name leaf here and a matching Flg
		// leaf below.
		ElementFieldMap sslSetName = new ElementFieldMap();
		sslSetName.setElementName("SslSetName");
		sslSetName.setFieldName("SslSetName");
		setDestTypeInfo.addElement(sslSetName);

		ElementFieldMap digSigSetName = new ElementFieldMap();
		digSigSetName.setElementName("DigSigSetName");
		digSigSetName.setFieldName("DigSigSetName");
		setDestTypeInfo.addElement(digSigSetName);

		ElementFieldMap encryptSetName = new ElementFieldMap();
		encryptSetName.setElementName("EncryptSetName");
		encryptSetName.setFieldName("EncryptSetName");
		setDestTypeInfo.addElement(encryptSetName);

		ElementFieldMap sslFlg = new ElementFieldMap();
		sslFlg.setElementName("SslFlg");
		sslFlg.setFieldName("SslFlg");
		setDestTypeInfo.addElement(sslFlg);

		ElementFieldMap digSigFlg = new ElementFieldMap();
		digSigFlg.setElementName("DigSigFlg");
		digSigFlg.setFieldName("DigSigFlg");
		setDestTypeInfo.addElement(digSigFlg);

		ElementFieldMap encryptFlg = new ElementFieldMap();
		encryptFlg.setElementName("EncryptFlg");
		encryptFlg.setFieldName("EncryptFlg");
		setDestTypeInfo.addElement(encryptFlg);

		// Partner and package names come in From/To pairs, partners first.
		ElementFieldMap fromPartnerName = new ElementFieldMap();
		fromPartnerName.setElementName("FromPartnerName");
		fromPartnerName.setFieldName("FromPartnerName");
		setDestTypeInfo.addElement(fromPartnerName);

		ElementFieldMap toPartnerName = new ElementFieldMap();
		toPartnerName.setElementName("ToPartnerName");
		toPartnerName.setFieldName("ToPartnerName");
		setDestTypeInfo.addElement(toPartnerName);

		ElementFieldMap fromPackageName = new ElementFieldMap();
		fromPackageName.setElementName("FromPackageName");
		fromPackageName.setFieldName("FromPackageName");
		setDestTypeInfo.addElement(fromPackageName);

		ElementFieldMap toPackageName = new ElementFieldMap();
		toPackageName.setElementName("ToPackageName");
		toPackageName.setFieldName("ToPackageName");
		setDestTypeInfo.addElement(toPackageName);

		// Returns the bare entry with no wrapper; at the root level getSetDestTypeInfoList
		// supplies one.
		return setDestTypeInfo;
	}

}
