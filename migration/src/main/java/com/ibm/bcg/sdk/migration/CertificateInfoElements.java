/*
 * Builds trees of ElementFieldMap nodes that pair element names with field names for certificate
 * entries, certificate-set entries and set-management-config entries. Each public list method
 * creates one optional wrapper node. It adds a single collection node from a per-type builder and
 * passes the wrapper's own element name as that node's collection field name. The per-type
 * builders add one child node per field in a fixed sequence of addElement calls. They nest
 * getTimeWrapperMap for date values and getCertificationDestinationTypeInfoMapCollection for
 * destination types. Every builder in this class creates new nodes on each call and keeps no
 * static state.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class CertificateInfoElements {

    /**
     * Instance field, not static, so it exists only on an instance of the class; none of the
     * static builders read it.
     */
    public final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
    		"(C) Copyright IBM Corp. 2001,2005 - All Rights Reserved. " +
    		"US Government Users Restricted Rights - Use, duplication or disclosure " +
    		"restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * Returns an optional certificateList node holding the CertificateInfo collection node. The
	 * same string certificateList is used as the wrapper's element name and as the child's
	 * collection field name, so the two stay equal.
	 */
	public static ElementFieldMap getCertificateInfoList() {
		
		ElementFieldMap mainelem = new ElementFieldMap();
		mainelem.setElementName("certificateList");
		mainelem.setOptional(true);

		mainelem.addElement( getCertificateInfoMapElement("certificateList"));
		
		return mainelem;
	}
	
	/**
	 * Same shape as getCertificateInfoList, but the collection node comes from
	 * SetDestTypeInfoElements rather than from a builder in this class. The string
	 * setMgmtConfigList serves as both the wrapper element name and the collection field name.
	 */
	public static ElementFieldMap getSetMgmtConfigInfoList() {
		
		ElementFieldMap mainelem = new ElementFieldMap();
		mainelem.setElementName("setMgmtConfigList");
		mainelem.setOptional(true);

		mainelem.addElement( SetDestTypeInfoElements.getSetDestTypeInfoMapElement("setMgmtConfigList"));
		
		return mainelem;
	}
	
	/**
	 * Wraps the SetMgmtInfo collection from getCertificateSetInfoMapElement in an optional
	 * certificateSetList node, passing certificateSetList down as the collection field name.
	 */
	public static ElementFieldMap getCertificateSetInfoList() {
		
		ElementFieldMap mainelem = new ElementFieldMap();
		mainelem.setElementName("certificateSetList");
		mainelem.setOptional(true);

		mainelem.addElement( getCertificateSetInfoMapElement("certificateSetList"));
		
		return mainelem;
	}


    /**
     * SetMgmtInfo map.
     */
    public static ElementFieldMap getCertificateSetInfoMapElement(String collectionFieldName) {
    	// Root node for set entries: it records the SetMgmtInfo class name and the caller's
    	// collection field name, and is flagged as both a collection and optional. Its children
    	// are added below in the order of the addElement calls.
    	ElementFieldMap elemMap = new ElementFieldMap();
    	
    	elemMap.setElementName("SetMgmtInfo");
        elemMap.setClassname("com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo");
        elemMap.setCollectionFieldName(collectionFieldName);
        elemMap.setCollection(true);
        elemMap.setOptional(true);
        
        // Plain fields follow. Each child uses the same string for element name and field name, so
        // element PartnerLoginName pairs with field PartnerLoginName. None of them calls
        // setOptional.
        ElementFieldMap elemPartnerLoginName = new ElementFieldMap();
        elemPartnerLoginName.setElementName("PartnerLoginName");
        elemPartnerLoginName.setFieldName("PartnerLoginName");
        elemMap.addElement(elemPartnerLoginName);
 
        ElementFieldMap elemSetName = new ElementFieldMap();
        elemSetName.setElementName("SetName");
        elemSetName.setFieldName("SetName");
        elemMap.addElement(elemSetName);
        
        ElementFieldMap elemSetDesc = new ElementFieldMap();
        elemSetDesc.setElementName("SetDesc");
        elemSetDesc.setFieldName("SetDesc");
        elemMap.addElement(elemSetDesc);
        
        ElementFieldMap elemPrimaryAlias = new ElementFieldMap();
        elemPrimaryAlias.setElementName("PrimaryCert");
        elemPrimaryAlias.setFieldName("PrimaryCert");
        elemMap.addElement(elemPrimaryAlias);
        
        ElementFieldMap elemSecondryAlias = new ElementFieldMap();
        elemSecondryAlias.setElementName("SecondryCert");
        elemSecondryAlias.setFieldName("SecondryCert");
        elemMap.addElement(elemSecondryAlias);
        
        // Three flag fields with the same names reappear in the CertificateInfo map (DigSigFlg,
        // EncryptFlg, SSLFlg), each built as a separate node.
        ElementFieldMap elemDigSigFlg = new ElementFieldMap();
        elemDigSigFlg.setElementName("DigSigFlg");
        elemDigSigFlg.setFieldName("DigSigFlg");
        elemMap.addElement(elemDigSigFlg);
    
        ElementFieldMap elemEncryptFlg = new ElementFieldMap();
        elemEncryptFlg.setElementName("EncryptFlg");
        elemEncryptFlg.setFieldName("EncryptFlg");
        elemMap.addElement(elemEncryptFlg);
    
        ElementFieldMap elemSSLFlg = new ElementFieldMap();
        elemSSLFlg.setElementName("SSLFlg");
        elemSSLFlg.setFieldName("SSLFlg");
        elemMap.addElement(elemSSLFlg);

        ElementFieldMap elemFromPartner = new ElementFieldMap();
        elemFromPartner.setElementName("FromPartner");                                                    
        elemFromPartner.setFieldName("FromPartner");
        elemMap.addElement(elemFromPartner);   

       ElementFieldMap elemToPartner = new ElementFieldMap();
       elemToPartner.setElementName("ToPartner");
       elemToPartner.setFieldName("ToPartner");
       elemMap.addElement(elemToPartner);

       ElementFieldMap elemFromPackage = new ElementFieldMap();
       elemFromPackage.setElementName("FromPackage");
       elemFromPackage.setFieldName("FromPackage");
       elemMap.addElement(elemFromPackage);

       ElementFieldMap elemToPackage = new ElementFieldMap();
       elemToPackage.setElementName("ToPackage");
       elemToPackage.setFieldName("ToPackage");
       elemMap.addElement(elemToPackage);
       
       ElementFieldMap elemEnableFlg = new ElementFieldMap();
       elemEnableFlg.setElementName("EnableFlg");
       elemEnableFlg.setFieldName("EnableFlg");
       elemMap.addElement(elemEnableFlg);
       
       ElementFieldMap elemDefaultFlg = new ElementFieldMap();
       elemDefaultFlg.setElementName("DefaultFlg");
       elemDefaultFlg.setFieldName("DefaultFlg");
       elemMap.addElement(elemDefaultFlg);
       
       // Date values use a nested form. The outer PrimaryValidTo node is optional and gets no
       // field name. Its TimestampWrapper child from getTimeWrapperMap carries the field name
       // instead. The resulting path is PrimaryValidTo, then TimestampWrapper (field
       // PrimaryValidTo), then TimeStamp_0, Locale_0 and TimeZone_0.
       ElementFieldMap elemPrimaryValidTo = new ElementFieldMap();
       elemPrimaryValidTo.setElementName("PrimaryValidTo");
       elemPrimaryValidTo.setOptional(true);
       elemPrimaryValidTo.addElement(getTimeWrapperMap("PrimaryValidTo"));
       elemMap.addElement(elemPrimaryValidTo);

       // Same nesting as PrimaryValidTo, with SecondryValidTo passed down as the wrapper's field
       // name.
       ElementFieldMap elemSecondryValidTo = new ElementFieldMap();
       elemSecondryValidTo.setElementName("SecondryValidTo");
       elemSecondryValidTo.setOptional(true);
       elemSecondryValidTo.addElement(getTimeWrapperMap("SecondryValidTo"));
       elemMap.addElement(elemSecondryValidTo);
       
       // The three destination-type fields here are plain element-to-field pairs. The
       // CertificateInfo map instead holds destination types as a nested CertificateDestTypeInfo
       // collection.
       ElementFieldMap elemDestTypeSSL = new ElementFieldMap();
       elemDestTypeSSL.setElementName("DestTypeSSL");
       elemDestTypeSSL.setFieldName("DestTypeSSL");
       elemMap.addElement(elemDestTypeSSL);
       
       ElementFieldMap elemDestTypeSigning = new ElementFieldMap();
       elemDestTypeSigning.setElementName("DestTypeSigning");
       elemDestTypeSigning.setFieldName("DestTypeSigning");
       elemMap.addElement(elemDestTypeSigning);
       
       ElementFieldMap elemDestTypeEncryption = new ElementFieldMap();
       elemDestTypeEncryption.setElementName("DestTypeEncryption");
       elemDestTypeEncryption.setFieldName("DestTypeEncryption");
       elemMap.addElement(elemDestTypeEncryption);
	
        return elemMap;
    }
	
	
    /**
     * CertificateInfo MAp.
     */
    public static ElementFieldMap getCertificateInfoMapElement(String colectionFieldName) {
        // Root node for certificate entries: class CertificateInfo, collection field name from the
        // caller (certificateList when reached through getCertificateInfoList), flagged as a
        // collection and optional.
        ElementFieldMap elemMap = new ElementFieldMap();
        elemMap.setElementName("CertificateInfo");
        elemMap.setClassname("com.ibm.bcg.consoleEJB.certificate.CertificateInfo");
        elemMap.setCollectionFieldName(colectionFieldName);
        elemMap.setCollection(true);
        elemMap.setOptional(true);

        
        ElementFieldMap elemPartnerLoginName = new ElementFieldMap();
        elemPartnerLoginName.setElementName("PartnerLoginName");
        elemPartnerLoginName.setFieldName("PartnerLoginName");
        elemMap.addElement(elemPartnerLoginName);
 
        ElementFieldMap elemDescription = new ElementFieldMap();
        elemDescription.setElementName("Description");
        elemDescription.setFieldName("Description");
        elemMap.addElement(elemDescription);
        
        ElementFieldMap elemAlias = new ElementFieldMap();
        elemAlias.setElementName("Alias");
        elemAlias.setFieldName("Alias");
        elemMap.addElement(elemAlias);
        
        ElementFieldMap elemDefFlg = new ElementFieldMap();
        elemDefFlg.setElementName("DefFlg");
        elemDefFlg.setFieldName("DefFlg");
        elemMap.addElement(elemDefFlg);
        
        // Subject name parts CN, L, ST, O, OU and C each map to a field of the same name. The
        // Issuer-prefixed group further down follows the same pattern.
        ElementFieldMap elemCN = new ElementFieldMap();
        elemCN.setElementName("CN");
        elemCN.setFieldName("CN");
        elemMap.addElement(elemCN);
 
        ElementFieldMap elemL = new ElementFieldMap();
        elemL.setElementName("L");
        elemL.setFieldName("L");
        elemMap.addElement(elemL);
        
        ElementFieldMap elemST = new ElementFieldMap();
        elemST.setElementName("ST");
        elemST.setFieldName("ST");
        elemMap.addElement(elemST);
        
        ElementFieldMap elemO = new ElementFieldMap();
        elemO.setElementName("O");
        elemO.setFieldName("O");
        elemMap.addElement(elemO);
        
        ElementFieldMap elemOU = new ElementFieldMap();
        elemOU.setElementName("OU");
        elemOU.setFieldName("OU");
        elemMap.addElement(elemOU);
 
        ElementFieldMap elemC = new ElementFieldMap();
        elemC.setElementName("C");
        elemC.setFieldName("C");
        elemMap.addElement(elemC);

        // StartDate, EndDate and RevokedDate use the wrapped form: an optional outer element with
        // no field name and a TimestampWrapper child carrying the field name. For example, EndDate
        // holds TimestampWrapper (field EndDate), which holds TimeStamp_0 (field TimeStamp).
        ElementFieldMap elemStartDate = new ElementFieldMap();
        elemStartDate.setElementName("StartDate");
        elemStartDate.setOptional(true);
        elemStartDate.addElement(getTimeWrapperMap("StartDate"));
        elemMap.addElement(elemStartDate);

        ElementFieldMap elemEndDate = new ElementFieldMap();
        elemEndDate.setElementName("EndDate");
        elemEndDate.setOptional(true);
        elemEndDate.addElement(getTimeWrapperMap("EndDate"));
        elemMap.addElement(elemEndDate);

        ElementFieldMap elemCertVersion = new ElementFieldMap();
        elemCertVersion.setElementName("CertVersion");
        elemCertVersion.setFieldName("CertVersion");
        elemMap.addElement(elemCertVersion);

        ElementFieldMap elemFingerPrintAlgo = new ElementFieldMap();
        elemFingerPrintAlgo.setElementName("FingerPrintAlgo");                                                    
        elemFingerPrintAlgo.setFieldName("FingerPrintAlgo");
        elemMap.addElement(elemFingerPrintAlgo);   

        ElementFieldMap elemFingerPrint = new ElementFieldMap();
        elemFingerPrint.setElementName("FingerPrint");
        elemFingerPrint.setFieldName("FingerPrint");
        elemMap.addElement(elemFingerPrint);

        ElementFieldMap elemSerialNbr = new ElementFieldMap();
        elemSerialNbr.setElementName("SerialNbr");
        elemSerialNbr.setFieldName("SerialNbr");
        elemMap.addElement(elemSerialNbr);
        
        ElementFieldMap elemPublicKey = new ElementFieldMap();
        elemPublicKey.setElementName("PublicKey");
        elemPublicKey.setFieldName("PublicKey");
        elemMap.addElement(elemPublicKey);
        
        ElementFieldMap elemRevokedFlg = new ElementFieldMap();
        elemRevokedFlg.setElementName("RevokedFlg");
        elemRevokedFlg.setFieldName("RevokedFlg");
        elemMap.addElement(elemRevokedFlg);
        
        ElementFieldMap elemRevokedDate = new ElementFieldMap();
        elemRevokedDate.setElementName("RevokedDate");
        elemRevokedDate.setOptional(true);
        elemRevokedDate.addElement(getTimeWrapperMap("RevokedDate"));
        elemMap.addElement(elemRevokedDate);
        
        ElementFieldMap elemCert = new ElementFieldMap();
        elemCert.setElementName("Cert");
        elemCert.setFieldName("Cert");
        elemMap.addElement(elemCert);

        ElementFieldMap elemPrivateKey = new ElementFieldMap();
        elemPrivateKey.setElementName("PrivateKey");
        elemPrivateKey.setFieldName("PrivateKey");
        elemMap.addElement(elemPrivateKey);
        
        // TimeStamp, CreateDate and UpdateDate are mapped as plain fields, not through
        // getTimeWrapperMap, so they have no wrapper node or _0 children.
        ElementFieldMap elemTimeStamp = new ElementFieldMap();
        elemTimeStamp.setElementName("TimeStamp");
        elemTimeStamp.setFieldName("TimeStamp");
        elemMap.addElement(elemTimeStamp);
        
        ElementFieldMap elemCreateDate = new ElementFieldMap();
        elemCreateDate.setElementName("CreateDate");
        elemCreateDate.setFieldName("CreateDate");
        elemMap.addElement(elemCreateDate);
        
        ElementFieldMap elemUpdateDate = new ElementFieldMap();
        elemUpdateDate.setElementName("UpdateDate");
        elemUpdateDate.setFieldName("UpdateDate");
        elemMap.addElement(elemUpdateDate);
        
        ElementFieldMap elemdigSigFlg = new ElementFieldMap();
        elemdigSigFlg.setElementName("DigSigFlg");
        elemdigSigFlg.setFieldName("DigSigFlg");
        elemMap.addElement(elemdigSigFlg);
        
        ElementFieldMap elemEncryptFlg = new ElementFieldMap();
        elemEncryptFlg.setElementName("EncryptFlg");
        elemEncryptFlg.setFieldName("EncryptFlg");
        elemMap.addElement(elemEncryptFlg);
        
        ElementFieldMap elemSSLFlg = new ElementFieldMap();
        elemSSLFlg.setElementName("SSLFlg");
        elemSSLFlg.setFieldName("SSLFlg");
        elemMap.addElement(elemSSLFlg);
		
        // Element name differs from the field it maps to
        ElementFieldMap elemDestType_cert = new ElementFieldMap();
        // One of only two plain fields in this map marked optional, the other being Password. The
        // element name DestType_cert pairs with field DestType.
        elemDestType_cert.setElementName("DestType_cert");
        elemDestType_cert.setOptional(true);
        elemDestType_cert.setFieldName("DestType");
        elemMap.addElement(elemDestType_cert);
        
        // The DestTypeList node has no field name and holds a nested CertificateDestTypeInfo
        // collection. That collection's field name is DestTypes, not DestTypeList, so the element
        // name and collection field name differ here, unlike the list wrappers at the top of the
        // class.
        ElementFieldMap elemDestTypeList = new ElementFieldMap();
        elemDestTypeList.setElementName("DestTypeList");
        elemDestTypeList.setOptional(true);
        elemDestTypeList.addElement(getCertificationDestinationTypeInfoMapCollection("DestTypes"));
        elemMap.addElement(elemDestTypeList);
        
		ElementFieldMap elemEnableFlg = new ElementFieldMap();
		elemEnableFlg.setElementName("EnableFlg");
		elemEnableFlg.setFieldName("EnableFlg");
		elemMap.addElement(elemEnableFlg);
		
		ElementFieldMap elemRootCertFlg = new ElementFieldMap();
		elemRootCertFlg.setElementName("RootCertFlg");
		elemRootCertFlg.setFieldName("RootCertFlg");
		elemMap.addElement(elemRootCertFlg);
		
        // PassCipher and Password are separate mappings, and only Password is marked optional.
        ElementFieldMap elemPassCipher = new ElementFieldMap();
        elemPassCipher.setElementName("PassCipher");
        elemPassCipher.setFieldName("PassCipher");
        elemMap.addElement(elemPassCipher);
		
		ElementFieldMap elemPassword = new ElementFieldMap();
		elemPassword.setOptional(true);
		elemPassword.setElementName("Password");
		elemPassword.setFieldName("Password");
		elemMap.addElement(elemPassword);
		
		ElementFieldMap elemPriSecFlag = new ElementFieldMap();
		elemPriSecFlag.setElementName("PriSecFlag");
		elemPriSecFlag.setFieldName("PriSecFlag");
		elemMap.addElement(elemPriSecFlag);
		
		ElementFieldMap elemRootIntermediateDesc = new ElementFieldMap();
		elemRootIntermediateDesc.setElementName("RootIntermediateDesc");
		elemRootIntermediateDesc.setFieldName("RootIntermediateDesc");
		elemMap.addElement(elemRootIntermediateDesc);
		
		// Issuer-prefixed fields use the same one-to-one pattern as the subject parts CN through C
		// above, with an Issuer prefix on both element and field name.
		ElementFieldMap elemIssuerCN = new ElementFieldMap();
		elemIssuerCN.setElementName("IssuerCN");
		elemIssuerCN.setFieldName("IssuerCN");
		elemMap.addElement(elemIssuerCN);
		
		ElementFieldMap elemIssuerL = new ElementFieldMap();
		elemIssuerL.setElementName("IssuerL");
		elemIssuerL.setFieldName("IssuerL");
		elemMap.addElement(elemIssuerL);
		
		ElementFieldMap elemIssuerST = new ElementFieldMap();
		elemIssuerST.setElementName("IssuerST");
		elemIssuerST.setFieldName("IssuerST");
		elemMap.addElement(elemIssuerST);
		
        ElementFieldMap elemIssuerO = new ElementFieldMap();
        elemIssuerO.setElementName("IssuerO");
        elemIssuerO.setFieldName("IssuerO");
        elemMap.addElement(elemIssuerO);
        
        ElementFieldMap elemIssuerOU = new ElementFieldMap();
        elemIssuerOU.setElementName("IssuerOU");
        elemIssuerOU.setFieldName("IssuerOU");
        elemMap.addElement(elemIssuerOU);
        
        ElementFieldMap elemIssuerC = new ElementFieldMap();
        elemIssuerC.setElementName("IssuerC");
        elemIssuerC.setFieldName("IssuerC");
        elemMap.addElement(elemIssuerC);
        
        // SetName is also mapped in the SetMgmtInfo builder, so both entry types have a field of
        // this name.
        ElementFieldMap elemSetName = new ElementFieldMap();
        elemSetName.setElementName("SetName");
        elemSetName.setFieldName("SetName");
        elemMap.addElement(elemSetName);
        
        ElementFieldMap elemSSLServerFlg = new ElementFieldMap();
		elemSSLServerFlg.setElementName("SSLServerFlg");
		elemSSLServerFlg.setFieldName("SSLServerFlg");
		elemMap.addElement(elemSSLServerFlg);
		
		ElementFieldMap elemFTPFlag = new ElementFieldMap();
		elemFTPFlag.setElementName("FTPFlag");
		elemFTPFlag.setFieldName("FTPFlag");
		elemMap.addElement(elemFTPFlag);
		
        return elemMap;
    }
    
    /**
     * Builds the CertificateDestTypeInfo collection node nested under DestTypeList; it is
     * protected, so same-package code such as other element builders can also call it. Its four
     * children are plain one-to-one fields, none marked optional, while the collection node itself
     * is optional.
     */
    protected static ElementFieldMap getCertificationDestinationTypeInfoMapCollection(String colectionFieldName) {
        ElementFieldMap elemMap = new ElementFieldMap();
        elemMap.setElementName("CertificateDestTypeInfo");
        elemMap.setClassname("com.ibm.bcg.consoleEJB.certificate.CertificateDestTypeInfo");
        elemMap.setCollectionFieldName(colectionFieldName);
        elemMap.setCollection(true);
        elemMap.setOptional(true);

        ElementFieldMap elemDestTypeName = new ElementFieldMap();
        elemDestTypeName.setElementName("DestTypeName");
        elemDestTypeName.setFieldName("DestTypeName");
        elemMap.addElement(elemDestTypeName);

        ElementFieldMap elemCreateDate = new ElementFieldMap();
        elemCreateDate.setElementName("CreateDate");
        elemCreateDate.setFieldName("CreateDate");
        elemMap.addElement(elemCreateDate);
        
        ElementFieldMap elemDestTypeName_NLSKey = new ElementFieldMap();
        elemDestTypeName_NLSKey.setElementName("DestTypeName_NLSKey");
        elemDestTypeName_NLSKey.setFieldName("DestTypeName_NLSKey");
        elemMap.addElement(elemDestTypeName_NLSKey);
        
        ElementFieldMap elemDestTypeName_NLSDesc = new ElementFieldMap();
        elemDestTypeName_NLSDesc.setElementName("DestTypeName_NLSDesc");
        elemDestTypeName_NLSDesc.setFieldName("DestTypeName_NLSDesc");
        elemMap.addElement(elemDestTypeName_NLSDesc);
        
        return elemMap;
    }
    
    /**
     * Builds the TimestampWrapper node used for every wrapped date element in this class. The
     * parameter goes to setFieldName, not setCollectionFieldName, and the node is not flagged as a
     * collection. For example, getTimeWrapperMap("RevokedDate") yields an optional node with class
     * TimestampWrapper and field RevokedDate.
     */
    protected static ElementFieldMap getTimeWrapperMap(String colectionFieldName) {
    	ElementFieldMap elemMap = new ElementFieldMap();
    	elemMap.setClassname("com.ibm.bcg.shared.db.TimestampWrapper");
		elemMap.setElementName("TimestampWrapper");
		elemMap.setFieldName(colectionFieldName);
		elemMap.setOptional(true);
		
        // Child element names carry a _0 suffix that the field names lack, so element TimeStamp_0
        // maps to field TimeStamp, Locale_0 to Locale and TimeZone_0 to TimeZone. All three
        // children are optional.
        ElementFieldMap elemTimeStamp = new ElementFieldMap();
        elemTimeStamp.setOptional(true);
        elemTimeStamp.setElementName("TimeStamp_0");
        elemTimeStamp.setFieldName("TimeStamp");
        elemMap.addElement(elemTimeStamp);
        
        ElementFieldMap elemLocale = new ElementFieldMap();
        elemLocale.setOptional(true);
        elemLocale.setElementName("Locale_0");
        elemLocale.setFieldName("Locale");
        elemMap.addElement(elemLocale);
        
        ElementFieldMap elemTimeZone = new ElementFieldMap();
        elemTimeZone.setOptional(true);
        elemTimeZone.setElementName("TimeZone_0");
        elemTimeZone.setFieldName("TimeZone");
        elemMap.addElement(elemTimeZone);
        
    	return elemMap;
    }
    
}
