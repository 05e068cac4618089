/*
 * Builds new ElementFieldMap trees describing a partner list, nested up to eight levels deep:
 * partnerList, PartnerInfo, IpAddressList, IpAddressInfo, DestinationTypes, IpDestTypeInfo,
 * DestType and DestinationTypeInfo. getPartnerInfoList is the entry point.
 * getPartnerInfoMapElement maps the PartnerInfo fields and calls the protected helpers for
 * business ids, IP addresses and partner type. Repeating entries are marked as collections, with a
 * class name and a collection field name equal to their wrapper's element name. Single nested
 * objects get a plain field name instead. No state is shared, because every call constructs new
 * objects.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * List the XML elements representing a list of PartnerInfo elements.
 */

public class PartnerInfoElements {
	public final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";


	/**
	 * Returns an optional partnerList wrapper holding one PartnerInfo collection descriptor. For
	 * example, the child's collection field name is partnerList, which matches the wrapper.
	 */
	public static ElementFieldMap getPartnerInfoList( ) {
		ElementFieldMap map = new ElementFieldMap();
		map.setElementName("partnerList");
		map.setOptional( true );
		map.addElement( getPartnerInfoMapElement("partnerList"));
		return map; 
	}
	


	/**
	 * Maps PartnerInfo. Every leaf here is left non-optional, while the three containers
	 * (BusinessIdList, IpAddressList and PartnerTypeInfo) are marked optional. Children are
	 * appended in the order written.
	 */
	public static ElementFieldMap getPartnerInfoMapElement(String collectionFieldName  ) {
		ElementFieldMap partner = new ElementFieldMap();

		partner.setElementName( "PartnerInfo" );
		partner.setClassname("com.ibm.bcg.consoleEJB.partner.PartnerInfo" );
		partner.setCollectionFieldName(collectionFieldName);

		partner.setCollection( true );
		partner.setOptional( true );
		// Each leaf below keeps its element name and field name identical, so renaming either
		// string means changing both.
		ElementFieldMap partnerLogin = new ElementFieldMap();
		partnerLogin.setElementName("PartnerLogin");
		partnerLogin.setFieldName("PartnerLogin");
		partner.addElement(partnerLogin);
		
		ElementFieldMap partnerName = new ElementFieldMap();
		partnerName.setElementName("PartnerName");
		partnerName.setFieldName("PartnerName");
		partner.addElement(partnerName);
		
		ElementFieldMap langLocale = new ElementFieldMap();
		langLocale.setElementName("LanguageLocale");
		langLocale.setFieldName("LanguageLocale");
		partner.addElement(langLocale);
		
		ElementFieldMap formatLocale = new ElementFieldMap();
		formatLocale.setElementName("FormatLocale");
		formatLocale.setFieldName("FormatLocale");
		partner.addElement(formatLocale);
		
		ElementFieldMap timeZone = new ElementFieldMap();
		timeZone.setElementName("TimeZone");
		timeZone.setFieldName("TimeZone");
		partner.addElement(timeZone);
		
		// BusinessIdList and IpAddressList follow one pattern. Each is an optional wrapper with no
		// field name, and its only child is a collection keyed by the wrapper's own element name.
		ElementFieldMap busIdList = new ElementFieldMap();
		busIdList.setElementName("BusinessIdList");
		busIdList.setOptional(true);
		busIdList.addElement( getBusinessIdListMapElement("BusinessIdList"));
		partner.addElement(busIdList);
		
		ElementFieldMap ipAddressList = new ElementFieldMap();
		ipAddressList.setElementName("IpAddressList");
		ipAddressList.setOptional(true);
		ipAddressList.addElement( getIpAddressListMapElement("IpAddressList"));
		partner.addElement(ipAddressList);
		
		ElementFieldMap partnerType = new ElementFieldMap();
		partnerType.setElementName("PartnerType");
		partnerType.setFieldName("PartnerType");
		partner.addElement(partnerType);
		
		ElementFieldMap locale = new ElementFieldMap();
		locale.setElementName("Locale");
		locale.setFieldName("Locale");
		partner.addElement(locale);
		
		ElementFieldMap enabled = new ElementFieldMap();
		enabled.setElementName("Enabled");
		enabled.setFieldName("Enabled");
		partner.addElement(enabled);
		
		ElementFieldMap role = new ElementFieldMap();
		role.setElementName("Role");
		role.setFieldName("Role");
		partner.addElement(role);
		
		// The two update flags are plain leaves. Nothing in this builder links them to the
		// BusinessIdList and IpAddressList containers above.
		ElementFieldMap updateBusIdListFlag = new ElementFieldMap();
		updateBusIdListFlag.setElementName("UpdateBusIdListFlag");
		updateBusIdListFlag.setFieldName("UpdateBusIdListFlag");
		partner.addElement(updateBusIdListFlag);
		
		ElementFieldMap updateIpAddressListFlag = new ElementFieldMap();
		updateIpAddressListFlag.setElementName("UpdateIpAddressListFlag");
		updateIpAddressListFlag.setFieldName("UpdateIpAddressListFlag");
		partner.addElement(updateIpAddressListFlag);
		
		ElementFieldMap password = new ElementFieldMap();
		password.setElementName("Password");
		password.setFieldName("Password");
		partner.addElement(password);
		
		ElementFieldMap companyUrl = new ElementFieldMap();
		companyUrl.setElementName("CompanyUrl");
		companyUrl.setFieldName("CompanyUrl");
		partner.addElement(companyUrl);
		
		ElementFieldMap classificationId = new ElementFieldMap();
		classificationId.setElementName("ClassificationId");
		classificationId.setFieldName("ClassificationId");
		partner.addElement(classificationId);
		
		ElementFieldMap classificationName = new ElementFieldMap();
		classificationName.setElementName("ClassificationName");
		classificationName.setFieldName("ClassificationName");
		partner.addElement(classificationName);
		
		ElementFieldMap directoryEnabledFlg = new ElementFieldMap();
		directoryEnabledFlg.setElementName("DirectoryEnabledFlg");
		directoryEnabledFlg.setFieldName("DirectoryEnabledFlg");
		partner.addElement(directoryEnabledFlg);
		
		// The name PartnerTypeInfo appears twice: as this optional wrapper and as the element of
		// its child. getPartnerTypeInfoElement maps that child to a plain field rather than to a
		// collection.
		ElementFieldMap partnerTypeInfo = new ElementFieldMap();
		partnerTypeInfo.setElementName("PartnerTypeInfo");
		partnerTypeInfo.setOptional(true);
		partnerTypeInfo.addElement(getPartnerTypeInfoElement("PartnerTypeInfo"));
		partner.addElement(partnerTypeInfo);
		
		// PartnerType_NLSKey and PartnerType_NLSDesc are mapped here on PartnerInfo and again
		// inside PartnerTypeInfo. Each level gets its own descriptor objects.
		ElementFieldMap partnerType_NLSKey = new ElementFieldMap();
		partnerType_NLSKey.setElementName("PartnerType_NLSKey");
		partnerType_NLSKey.setFieldName("PartnerType_NLSKey");
		partner.addElement(partnerType_NLSKey);
		
		ElementFieldMap partnerType_NLSDesc = new ElementFieldMap();
		partnerType_NLSDesc.setElementName("PartnerType_NLSDesc");
		partnerType_NLSDesc.setFieldName("PartnerType_NLSDesc");
		partner.addElement(partnerType_NLSDesc);
		
		ElementFieldMap classificationName_NLSKey = new ElementFieldMap();
		classificationName_NLSKey.setElementName("ClassificationName_NLSKey");
		classificationName_NLSKey.setFieldName("ClassificationName_NLSKey");
		partner.addElement(classificationName_NLSKey);
		
		ElementFieldMap classificationName_NLSDesc = new ElementFieldMap();
		classificationName_NLSDesc.setElementName("ClassificationName_NLSDesc");
		classificationName_NLSDesc.setFieldName("ClassificationName_NLSDesc");
		partner.addElement(classificationName_NLSDesc);
		
		ElementFieldMap partnerAdminUser = new ElementFieldMap();
		partnerAdminUser.setElementName("PartnerAdminUser");
		partnerAdminUser.setFieldName("PartnerAdminUser");
		partner.addElement(partnerAdminUser);

		
		return partner;
	}

	
    /**
     * Builds the repeating BusinessIdInfo entry. Its children are the BusinessId leaf, an optional
     * BusinessIdType wrapper around one BusinessIdTypeInfo object, and two notification flag
     * leaves.
     */
    protected static ElementFieldMap getBusinessIdListMapElement(String collectionFieldName) {
        ElementFieldMap map = new ElementFieldMap();

        
        map.setElementName("BusinessIdInfo");
        map.setClassname("com.ibm.bcg.consoleEJB.partner.BusinessIdInfo");
        map.setCollectionFieldName(collectionFieldName);
        
        map.setCollection( true );
        map.setOptional( true );
        ElementFieldMap busId = new ElementFieldMap();
        busId.setElementName("BusinessId");
        busId.setFieldName("BusinessId");
        map.addElement(busId);
        ElementFieldMap destType = new ElementFieldMap();
        destType.setElementName("BusinessIdType");
        destType.setOptional(true);
        // Trace: the BusinessIdType wrapper holds a BusinessIdTypeInfo descriptor whose field name
        // is BusinessIdType, so the wrapper's element name and the child's field name match.
        destType.addElement(getBusinessIdTypeMapCollection("BusinessIdType"));
        map.addElement(destType);
        
        // Two notification flags follow. Both leaves keep identical element and field names, and
        // neither is marked optional.
        ElementFieldMap No0A1Flg= new ElementFieldMap();
        No0A1Flg.setElementName("No0A1NotificationFlg");
        No0A1Flg.setFieldName("No0A1NotificationFlg");
        map.addElement(No0A1Flg);
        
        ElementFieldMap NoBackEndNotificationFlg= new ElementFieldMap();
        NoBackEndNotificationFlg.setElementName("NoBackEndNotificationFlg");
        NoBackEndNotificationFlg.setFieldName("NoBackEndNotificationFlg");
        map.addElement(NoBackEndNotificationFlg);
        
        return map;
    }
    
	
    /**
     * Sets a plain field name through setFieldName, as getPartnerTypeInfoElement and
     * getDestinationTypeMap also do. It leaves the collection and optional flags unset. The only
     * caller passes BusinessIdType.
     */
    protected static ElementFieldMap getBusinessIdTypeMapCollection(String collectionFieldName) {
        ElementFieldMap map = new ElementFieldMap();

        map.setClassname("com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo");
        map.setElementName("BusinessIdTypeInfo");
        map.setFieldName(collectionFieldName);

        ElementFieldMap destTypeName = new ElementFieldMap();
        destTypeName.setElementName("BusinessIdName");
        destTypeName.setFieldName("BusinessIdName");
        map.addElement( destTypeName);
        
        ElementFieldMap destTypeDesc = new ElementFieldMap();
        destTypeDesc.setElementName("BusinessIdDesc");
        destTypeDesc.setFieldName("BusinessIdDesc");
        map.addElement( destTypeDesc);
        
        ElementFieldMap businessIdName_NLSDesc = new ElementFieldMap();
        businessIdName_NLSDesc.setElementName("BusinessIdName_NLSDesc");
        businessIdName_NLSDesc.setFieldName("BusinessIdName_NLSDesc");
        map.addElement( businessIdName_NLSDesc);
        
        ElementFieldMap businessIdName_NLSKey = new ElementFieldMap();
        businessIdName_NLSKey.setElementName("BusinessIdName_NLSKey");
        businessIdName_NLSKey.setFieldName("BusinessIdName_NLSKey");
        map.addElement( businessIdName_NLSKey);
        

        // The three validation rule leaves follow the same naming as the name and description
        // leaves above, and none of them is optional.
        ElementFieldMap ValidationRule= new ElementFieldMap();
        ValidationRule.setElementName("ValidationRule");
        ValidationRule.setFieldName("ValidationRule");
        map.addElement(ValidationRule);

        ElementFieldMap ValidationRule_NLSDesc= new ElementFieldMap();
        ValidationRule_NLSDesc.setElementName("ValidationRule_NLSDesc");
        ValidationRule_NLSDesc.setFieldName("ValidationRule_NLSDesc");
        map.addElement(ValidationRule_NLSDesc);
        
        ElementFieldMap ValidationRule_NLSKey= new ElementFieldMap();
        ValidationRule_NLSKey.setElementName("ValidationRule_NLSKey");
        ValidationRule_NLSKey.setFieldName("ValidationRule_NLSKey");
        map.addElement(ValidationRule_NLSKey);
        
        return map;
    }
    
    /**
     * Builds the repeating IpAddressInfo entry: an IpAddress leaf plus an optional
     * DestinationTypes wrapper, whose child is the IpDestTypeInfo collection keyed by
     * DestinationTypes.
     */
    protected static ElementFieldMap getIpAddressListMapElement(String collectionFieldName) {
        ElementFieldMap map = new ElementFieldMap();

        
        map.setElementName("IpAddressInfo");
        map.setClassname("com.ibm.bcg.consoleEJB.partner.IpAddressInfo");
        map.setCollectionFieldName(collectionFieldName);
        
        map.setCollection( true );
        map.setOptional( true );
        // The locals busId and destType reuse the names from getBusinessIdListMapElement. Here
        // they map IpAddress and the DestinationTypes wrapper.
        ElementFieldMap busId = new ElementFieldMap();
        busId.setElementName("IpAddress");
        busId.setFieldName("IpAddress");
        map.addElement(busId);
        ElementFieldMap destType = new ElementFieldMap();
        destType.setElementName("DestinationTypes");
        destType.setOptional(true);
        // Trace from the top: partnerList, PartnerInfo, IpAddressList, IpAddressInfo, then this
        // DestinationTypes wrapper. Its child is keyed by the collection field name
        // DestinationTypes.
        destType.addElement(getIpDestTypeInfoMapElement("DestinationTypes"));
        map.addElement(destType);
        

        
        return map;
    }
	
    /**
     * Builds the repeating IpDestTypeInfo entry, which has no leaves of its own. Its only child is
     * an optional DestType wrapper holding one DestinationTypeInfo object.
     */
    protected static ElementFieldMap getIpDestTypeInfoMapElement( String collectionFieldName  ) {
	      ElementFieldMap IpDestTypeInfo = new ElementFieldMap();

        
	      IpDestTypeInfo.setElementName("IpDestTypeInfo");
	      IpDestTypeInfo.setClassname("com.ibm.bcg.consoleEJB.partner.IpDestTypeInfo");
	      IpDestTypeInfo.setCollectionFieldName(collectionFieldName);
        
	      IpDestTypeInfo.setCollection( true );
	      IpDestTypeInfo.setOptional( true );
       

       

			ElementFieldMap destType = new ElementFieldMap();
			destType.setElementName("DestType");
			destType.setOptional(true);
			// getDestinationTypeMap receives DestType, the wrapper's element name, as its plain
			// field name.
			destType.addElement(getDestinationTypeMap("DestType"));
			IpDestTypeInfo.addElement(destType);

        
	      return IpDestTypeInfo;
    }

	
	/**
	 * Maps one PartnerTypeInfo object under a plain field name, with six leaves and none of them
	 * optional. The caller passes PartnerTypeInfo, so the element name and field name coincide
	 * here.
	 */
	protected static ElementFieldMap getPartnerTypeInfoElement( String collectionFieldName ) {
		ElementFieldMap partnerTypeInfo = new ElementFieldMap();
		
		partnerTypeInfo.setElementName( "PartnerTypeInfo" );
		partnerTypeInfo.setClassname( "com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo" );
		// Unlike the collection builders, this passes the argument to setFieldName, and it makes
		// no setCollection or setOptional call.
		partnerTypeInfo.setFieldName( collectionFieldName );
		
		ElementFieldMap partnerType = new ElementFieldMap();
		partnerType.setElementName( "PartnerType" );
		partnerType.setFieldName( "PartnerType" );
		partnerTypeInfo.addElement( partnerType );
		
		ElementFieldMap typeFlg = new ElementFieldMap();
		typeFlg.setElementName( "TypeFlg" );
		typeFlg.setFieldName( "TypeFlg" );
		partnerTypeInfo.addElement( typeFlg );
		
		ElementFieldMap partnerType_NLSDesc = new ElementFieldMap();
		partnerType_NLSDesc.setElementName( "PartnerType_NLSDesc" );
		partnerType_NLSDesc.setFieldName( "PartnerType_NLSDesc" );
		partnerTypeInfo.addElement( partnerType_NLSDesc );
		
		ElementFieldMap partnerType_NLSKey = new ElementFieldMap();
		partnerType_NLSKey.setElementName( "PartnerType_NLSKey" );
		partnerType_NLSKey.setFieldName( "PartnerType_NLSKey" );
		partnerTypeInfo.addElement( partnerType_NLSKey );
		
		ElementFieldMap operatorFlg = new ElementFieldMap();
		operatorFlg.setElementName( "OperatorFlg" );
		operatorFlg.setFieldName( "OperatorFlg" );
		partnerTypeInfo.addElement( operatorFlg );
		
		ElementFieldMap ownerFlg = new ElementFieldMap();
		ownerFlg.setElementName( "OwnerFlg" );
		ownerFlg.setFieldName( "OwnerFlg" );
		partnerTypeInfo.addElement( ownerFlg );
		
		return partnerTypeInfo;
	}
	
    /**
     * Maps one DestinationTypeInfo object. FieldName, which getIpDestTypeInfoMapElement passes as
     * DestType, becomes the plain field name, and no collection or optional flag is set.
     */
    protected static ElementFieldMap getDestinationTypeMap(String FieldName) {
        ElementFieldMap map = new ElementFieldMap();

        String className = "com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo";
            map.setClassname(className);
            map.setElementName("DestinationTypeInfo");
            map.setFieldName(FieldName);

        // All six leaves keep identical element and field names, and none is marked optional.
        ElementFieldMap DefaultFlg = new ElementFieldMap();
        DefaultFlg.setElementName("DefaultFlg");
        DefaultFlg.setFieldName("DefaultFlg");
        map.addElement( DefaultFlg);
        
        ElementFieldMap DirectoryFlg = new ElementFieldMap();
        DirectoryFlg.setElementName("DirectoryFlg");
        DirectoryFlg.setFieldName("DirectoryFlg");
        map.addElement( DirectoryFlg);
        
        ElementFieldMap DestinationTypeName = new ElementFieldMap();
        DestinationTypeName.setElementName("DestinationTypeName");
        DestinationTypeName.setFieldName("DestinationTypeName");
        map.addElement( DestinationTypeName);
        
        ElementFieldMap DestinationTypeKey = new ElementFieldMap();
        DestinationTypeKey.setElementName("DestinationTypeKey");
        DestinationTypeKey.setFieldName("DestinationTypeKey");
        map.addElement( DestinationTypeKey);
        
        ElementFieldMap DestinationTypeName_NLSDesc = new ElementFieldMap();
        DestinationTypeName_NLSDesc.setElementName("DestinationTypeName_NLSDesc");
        DestinationTypeName_NLSDesc.setFieldName("DestinationTypeName_NLSDesc");
        map.addElement( DestinationTypeName_NLSDesc);
        
        ElementFieldMap DestinationTypeName_NLSKey = new ElementFieldMap();
        DestinationTypeName_NLSKey.setElementName("DestinationTypeName_NLSKey");
        DestinationTypeName_NLSKey.setFieldName("DestinationTypeName_NLSKey");
        map.addElement( DestinationTypeName_NLSKey);
        
        return map;
    }
}
