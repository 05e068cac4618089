/*
 * Builds, on each call, a fresh tree of ElementFieldMap nodes that ties nested XML element names
 * to field names and classnames for partner data. getPartnerInfoList is the root builder and calls
 * getPartnerInfoMapElement. That method pulls in the business ID, IP address and partner type
 * builders, and the IP branch reaches down to getDestinationTypeMap. No state is shared: every
 * method creates its nodes with new, so two calls return independent trees. Nested classed nodes
 * follow one pattern: an optional wrapper element with no field name holds one child whose
 * collection or field name repeats the wrapper's element name.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class PartnerInfoElements {
   /**
    * Fixed notice text held as an instance field, so the static builders below cannot read it; it
    * exists only on objects created with new PartnerInfoElements().
    */
   public final String copyright =
		"Licensed Material - Property of Northwind Systems , 5724-E75, 5724-E87. "
            +"(C) Copyright Northwind Systems 2001,2005 - All Rights Reserved. "
            +"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems";

    /**
     * Returns the root: an optional partnerList element with no field name or classname, whose
     * only child is the repeating PartnerInfo node.
     */
    public static ElementFieldMap getPartnerInfoList() {

        ElementFieldMap partnerInfoList = new ElementFieldMap();
        partnerInfoList.setElementName("partnerList");
        // Every wrapper element in this class is marked optional this way: partnerList,
        // BusinessIdList, IpAddressList, PartnerTypeInfo, BusinessIdType, DestinationTypes and
        // DestType.
        partnerInfoList.setOptional(true);
        // Passing "partnerList" gives the PartnerInfo node a collection field name equal to its
        // wrapper's element name, the same pairing used for BusinessIdList, IpAddressList and
        // DestinationTypes; renaming one side without the other breaks that match.
        partnerInfoList.addElement(getPartnerInfoMapElement("partnerList"));

        return partnerInfoList;

    }

    /**
     * Builds the repeating PartnerInfo node under the given collection field name and attaches two
     * kinds of children: plain leaves whose element and field name are the same string, and three
     * optional wrappers (BusinessIdList, IpAddressList, PartnerTypeInfo) that each hold a subtree
     * from another builder. Being public, it can be called with any collection field name;
     * getPartnerInfoList passes "partnerList".
     */
    public static ElementFieldMap getPartnerInfoMapElement(String collectionFieldName) {

        ElementFieldMap PartnerInfo = new ElementFieldMap();
        PartnerInfo.setElementName("PartnerInfo");
        PartnerInfo.setClassname("com.ibm.bcg.consoleEJB.partner.PartnerInfo");
        // The caller's name is stored as a collection field name, not a field name; only the leaf
        // children below use setFieldName.
        PartnerInfo.setCollectionFieldName(collectionFieldName);
        // Collection and optional are both set here, as on every other repeating classed node in
        // this class (BusinessIdInfo, IpAddressInfo, IpDestTypeInfo).
        PartnerInfo.setCollection(true);
        PartnerInfo.setOptional(true);

        // Leaf children set only an element name and a field name; this local is called
        // PartnerLoginName, but both its element and its field are PartnerLogin.
        ElementFieldMap PartnerLoginName = new ElementFieldMap();
        PartnerLoginName.setElementName("PartnerLogin");
        PartnerLoginName.setFieldName("PartnerLogin");
        PartnerInfo.addElement(PartnerLoginName);
        ElementFieldMap PartnerName = new ElementFieldMap();
        PartnerName.setElementName("PartnerName");
        PartnerName.setFieldName("PartnerName");
        PartnerInfo.addElement(PartnerName);
        ElementFieldMap LanguageLocale = new ElementFieldMap();
        LanguageLocale.setElementName("LanguageLocale");
        LanguageLocale.setFieldName("LanguageLocale");
        PartnerInfo.addElement(LanguageLocale);
        ElementFieldMap FormatLocale = new ElementFieldMap();
        FormatLocale.setElementName("FormatLocale");
        FormatLocale.setFieldName("FormatLocale");
        PartnerInfo.addElement(FormatLocale);
        ElementFieldMap TimeZone = new ElementFieldMap();
        TimeZone.setElementName("TimeZone");
        TimeZone.setFieldName("TimeZone");
        PartnerInfo.addElement(TimeZone);
        // Wrapper with no field name and no classname; it only groups the repeating BusinessIdInfo
        // entries from getBusinessIdListMapElement, which receive "BusinessIdList" as their
        // collection field name.
        ElementFieldMap BusinessIdListElementMap = new ElementFieldMap();
        BusinessIdListElementMap.setElementName("BusinessIdList");
        BusinessIdListElementMap.setOptional(true);
        BusinessIdListElementMap.addElement(getBusinessIdListMapElement("BusinessIdList"));
        PartnerInfo.addElement(BusinessIdListElementMap);
        // This is the deepest branch: IpAddressList holds IpAddressInfo, whose DestinationTypes
        // wrapper holds IpDestTypeInfo, whose DestType wrapper holds one DestinationTypeInfo. Its
        // leaves sit eight levels below partnerList.
        ElementFieldMap IpAddressElementMap = new ElementFieldMap();
        IpAddressElementMap.setElementName("IpAddressList");
        IpAddressElementMap.setOptional(true);
        IpAddressElementMap.addElement(getIpAddressListMapElement("IpAddressList"));
        PartnerInfo.addElement(IpAddressElementMap);
        ElementFieldMap PartnerType = new ElementFieldMap();
        PartnerType.setElementName("PartnerType");
        PartnerType.setFieldName("PartnerType");
        PartnerInfo.addElement(PartnerType);
        ElementFieldMap Locale = new ElementFieldMap();
        Locale.setElementName("Locale");
        Locale.setFieldName("Locale");
        PartnerInfo.addElement(Locale);
        ElementFieldMap Enabled = new ElementFieldMap();
        Enabled.setElementName("Enabled");
        Enabled.setFieldName("Enabled");
        PartnerInfo.addElement(Enabled);
        ElementFieldMap Role = new ElementFieldMap();
        Role.setElementName("Role");
        Role.setFieldName("Role");
        PartnerInfo.addElement(Role);
        ElementFieldMap UpdateBusIdListFlag = new ElementFieldMap();
        UpdateBusIdListFlag.setElementName("UpdateBusIdListFlag");
        UpdateBusIdListFlag.setFieldName("UpdateBusIdListFlag");
        PartnerInfo.addElement(UpdateBusIdListFlag);
        ElementFieldMap UpdateIpAddressListFlag = new ElementFieldMap();
        UpdateIpAddressListFlag.setElementName("UpdateIpAddressListFlag");
        UpdateIpAddressListFlag.setFieldName("UpdateIpAddressListFlag");
        PartnerInfo.addElement(UpdateIpAddressListFlag);
        ElementFieldMap Password = new ElementFieldMap();
        Password.setElementName("Password");
        Password.setFieldName("Password");
        PartnerInfo.addElement(Password);
        ElementFieldMap CompanyUrl = new ElementFieldMap();
        CompanyUrl.setElementName("CompanyUrl");
        CompanyUrl.setFieldName("CompanyUrl");
        PartnerInfo.addElement(CompanyUrl);
        ElementFieldMap ClassificationId = new ElementFieldMap();
        ClassificationId.setElementName("ClassificationId");
        ClassificationId.setFieldName("ClassificationId");
        PartnerInfo.addElement(ClassificationId);
        ElementFieldMap ClassificationName = new ElementFieldMap();
        ClassificationName.setElementName("ClassificationName");
        ClassificationName.setFieldName("ClassificationName");
        PartnerInfo.addElement(ClassificationName);
        ElementFieldMap DirectoryEnabledFlg = new ElementFieldMap();
        DirectoryEnabledFlg.setElementName("DirectoryEnabledFlg");
        DirectoryEnabledFlg.setFieldName("DirectoryEnabledFlg");
        PartnerInfo.addElement(DirectoryEnabledFlg);
        // Unlike the two list wrappers above, this wrapper holds a single PartnerTypeInfo object
        // set by field name rather than a collection, and the wrapper and the inner node share the
        // element name PartnerTypeInfo.
        ElementFieldMap PartnerTypeInfo = new ElementFieldMap();
        PartnerTypeInfo.setElementName("PartnerTypeInfo");
        PartnerTypeInfo.setOptional(true);
        PartnerTypeInfo.addElement(getPartnerTypeInfoElement("PartnerTypeInfo"));
        PartnerInfo.addElement(PartnerTypeInfo);
        // PartnerType and its NLS key and description also appear as leaves of the nested
        // PartnerTypeInfo node, so the same element names exist at two depths of the tree.
        ElementFieldMap PartnerType_NLSKey = new ElementFieldMap();
        PartnerType_NLSKey.setElementName("PartnerType_NLSKey");
        PartnerType_NLSKey.setFieldName("PartnerType_NLSKey");
        PartnerInfo.addElement(PartnerType_NLSKey);
        ElementFieldMap PartnerType_NLSDesc = new ElementFieldMap();
        PartnerType_NLSDesc.setElementName("PartnerType_NLSDesc");
        PartnerType_NLSDesc.setFieldName("PartnerType_NLSDesc");
        PartnerInfo.addElement(PartnerType_NLSDesc);
        ElementFieldMap ClassificationName_NLSKey = new ElementFieldMap();
        ClassificationName_NLSKey.setElementName("ClassificationName_NLSKey");
        ClassificationName_NLSKey.setFieldName("ClassificationName_NLSKey");
        PartnerInfo.addElement(ClassificationName_NLSKey);
        ElementFieldMap ClassificationName_NLSDesc = new ElementFieldMap();
        ClassificationName_NLSDesc.setElementName("ClassificationName_NLSDesc");
        ClassificationName_NLSDesc.setFieldName("ClassificationName_NLSDesc");
        PartnerInfo.addElement(ClassificationName_NLSDesc);
        ElementFieldMap PartnerAdminUser = new ElementFieldMap();
        PartnerAdminUser.setElementName("PartnerAdminUser");
        PartnerAdminUser.setFieldName("PartnerAdminUser");
        PartnerInfo.addElement(PartnerAdminUser);
        // DefaultInternalFlg is the only leaf of PartnerInfo marked optional; every other leaf
        // here sets just its element and field name.
        ElementFieldMap DefaultInternalFlg = new ElementFieldMap();
        DefaultInternalFlg.setElementName("DefaultInternalFlg");
        DefaultInternalFlg.setFieldName("DefaultInternalFlg");
        DefaultInternalFlg.setOptional(true);
        PartnerInfo.addElement(DefaultInternalFlg);

        return PartnerInfo;
    }

    /**
     * Builds the repeating BusinessIdInfo node: a BusinessId leaf, an optional BusinessIdType
     * wrapper holding one BusinessIdTypeInfo object, and two notification flag leaves. Being
     * protected, it is reachable from this class, its subclasses and its package;
     * getPartnerInfoMapElement calls it with "BusinessIdList".
     */
    protected static ElementFieldMap getBusinessIdListMapElement(String collectionFieldName) {

        ElementFieldMap BusinessIdInfo = new ElementFieldMap();
        BusinessIdInfo.setElementName("BusinessIdInfo");
        BusinessIdInfo.setClassname("com.ibm.bcg.consoleEJB.partner.BusinessIdInfo");
        // The value received is the element name of the wrapper that will hold this node,
        // "BusinessIdList" when called from getPartnerInfoMapElement.
        BusinessIdInfo.setCollectionFieldName(collectionFieldName);
        BusinessIdInfo.setCollection(true);
        BusinessIdInfo.setOptional(true);

        ElementFieldMap BusinessId = new ElementFieldMap();
        BusinessId.setElementName("BusinessId");
        BusinessId.setFieldName("BusinessId");
        BusinessIdInfo.addElement(BusinessId);
        // The local is named DestType, but the element it builds is the BusinessIdType wrapper;
        // its child is attached by field name "BusinessIdType" rather than as a collection.
        ElementFieldMap DestType = new ElementFieldMap();
        DestType.setElementName("BusinessIdType");
        DestType.setOptional(true);
        DestType.addElement(getBusinessIdTypeMapCollection("BusinessIdType"));
        BusinessIdInfo.addElement(DestType);
        ElementFieldMap No0A1NotificationFlg = new ElementFieldMap();
        No0A1NotificationFlg.setElementName("No0A1NotificationFlg");
        No0A1NotificationFlg.setFieldName("No0A1NotificationFlg");
        BusinessIdInfo.addElement(No0A1NotificationFlg);
        ElementFieldMap NoBackEndNotificationFlg = new ElementFieldMap();
        NoBackEndNotificationFlg.setElementName("NoBackEndNotificationFlg");
        NoBackEndNotificationFlg.setFieldName("NoBackEndNotificationFlg");
        BusinessIdInfo.addElement(NoBackEndNotificationFlg);

        return BusinessIdInfo;
    }

    /**
     * Although the method name says Collection and the parameter is called collectionFieldName,
     * this builds a single BusinessIdTypeInfo node: the argument goes to setFieldName, and neither
     * setCollection nor setOptional is called. Its seven leaves cover the ID name, its
     * description, the validation rule, and the NLS key and description of both the name and the
     * rule.
     */
    protected static ElementFieldMap getBusinessIdTypeMapCollection(String collectionFieldName) {

        ElementFieldMap BusinessIdTypeInfo = new ElementFieldMap();
        BusinessIdTypeInfo.setClassname("com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo");
        BusinessIdTypeInfo.setElementName("BusinessIdTypeInfo");
        // The argument becomes a plain field name; getBusinessIdListMapElement passes
        // "BusinessIdType", the same string as the wrapper's element name.
        BusinessIdTypeInfo.setFieldName(collectionFieldName);

        ElementFieldMap BusinessIdName = new ElementFieldMap();
        BusinessIdName.setElementName("BusinessIdName");
        BusinessIdName.setFieldName("BusinessIdName");
        BusinessIdTypeInfo.addElement(BusinessIdName);
        ElementFieldMap BusinessIdDesc = new ElementFieldMap();
        BusinessIdDesc.setElementName("BusinessIdDesc");
        BusinessIdDesc.setFieldName("BusinessIdDesc");
        BusinessIdTypeInfo.addElement(BusinessIdDesc);
        ElementFieldMap BusinessIdName_NLSDesc = new ElementFieldMap();
        BusinessIdName_NLSDesc.setElementName("BusinessIdName_NLSDesc");
        BusinessIdName_NLSDesc.setFieldName("BusinessIdName_NLSDesc");
        BusinessIdTypeInfo.addElement(BusinessIdName_NLSDesc);
        ElementFieldMap BusinessIdName_NLSKey = new ElementFieldMap();
        BusinessIdName_NLSKey.setElementName("BusinessIdName_NLSKey");
        BusinessIdName_NLSKey.setFieldName("BusinessIdName_NLSKey");
        BusinessIdTypeInfo.addElement(BusinessIdName_NLSKey);
        ElementFieldMap ValidationRule = new ElementFieldMap();
        ValidationRule.setElementName("ValidationRule");
        ValidationRule.setFieldName("ValidationRule");
        BusinessIdTypeInfo.addElement(ValidationRule);
        ElementFieldMap ValidationRule_NLSDesc = new ElementFieldMap();
        ValidationRule_NLSDesc.setElementName("ValidationRule_NLSDesc");
        ValidationRule_NLSDesc.setFieldName("ValidationRule_NLSDesc");
        BusinessIdTypeInfo.addElement(ValidationRule_NLSDesc);
        ElementFieldMap ValidationRule_NLSKey = new ElementFieldMap();
        ValidationRule_NLSKey.setElementName("ValidationRule_NLSKey");
        ValidationRule_NLSKey.setFieldName("ValidationRule_NLSKey");
        BusinessIdTypeInfo.addElement(ValidationRule_NLSKey);

        return BusinessIdTypeInfo;

    }

    /**
     * Builds the repeating IpAddressInfo node with an IpAddress leaf and an optional
     * DestinationTypes wrapper, whose element name is passed down as the collection field name of
     * the IpDestTypeInfo entries it holds.
     */
    protected static ElementFieldMap getIpAddressListMapElement(String collectionFieldName) {

        ElementFieldMap IpAddressInfo = new ElementFieldMap();
        IpAddressInfo.setElementName("IpAddressInfo");
        IpAddressInfo.setClassname("com.ibm.bcg.consoleEJB.partner.IpAddressInfo");
        IpAddressInfo.setCollectionFieldName(collectionFieldName);
        IpAddressInfo.setCollection(true);
        IpAddressInfo.setOptional(true);

        ElementFieldMap IpAddress = new ElementFieldMap();
        IpAddress.setElementName("IpAddress");
        IpAddress.setFieldName("IpAddress");
        IpAddressInfo.addElement(IpAddress);
        ElementFieldMap DestinationTypes = new ElementFieldMap();
        DestinationTypes.setElementName("DestinationTypes");
        DestinationTypes.setOptional(true);
        DestinationTypes.addElement(getIpDestTypeInfoMapElement("DestinationTypes"));
        IpAddressInfo.addElement(DestinationTypes);

        return IpAddressInfo;
    }

    /**
     * Builds the repeating IpDestTypeInfo node. It has no leaves of its own; its only child is an
     * optional DestType wrapper around one DestinationTypeInfo node from getDestinationTypeMap.
     */
    protected static ElementFieldMap getIpDestTypeInfoMapElement(String collectionFieldName) {

        ElementFieldMap IpDestTypeInfo = new ElementFieldMap();
        IpDestTypeInfo.setElementName("IpDestTypeInfo");
        IpDestTypeInfo.setClassname("com.ibm.bcg.consoleEJB.partner.IpDestTypeInfo");
        IpDestTypeInfo.setCollectionFieldName(collectionFieldName);
        IpDestTypeInfo.setCollection(true);
        IpDestTypeInfo.setOptional(true);
        ElementFieldMap DestType = new ElementFieldMap();
        DestType.setElementName("DestType");
        DestType.setOptional(true);
        // "DestType" here becomes DestinationTypeInfo's field name, matching the element name
        // given to the wrapper two lines up.
        DestType.addElement(getDestinationTypeMap("DestType"));
        IpDestTypeInfo.addElement(DestType);

        return IpDestTypeInfo;
    }

    /**
     * Builds the single PartnerTypeInfo node. As in getBusinessIdTypeMapCollection, the parameter
     * is applied with setFieldName, and the node is flagged neither collection nor optional. Its
     * six leaves hold the partner type, its NLS description and key, and the type, operator and
     * owner flags.
     */
    protected static ElementFieldMap getPartnerTypeInfoElement(String collectionFieldName) {

        ElementFieldMap PartnerTypeInfo = new ElementFieldMap();
        PartnerTypeInfo.setElementName("PartnerTypeInfo");
        PartnerTypeInfo.setClassname("com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo");
        // getPartnerInfoMapElement passes "PartnerTypeInfo", so this node's element name and field
        // name are the same string.
        PartnerTypeInfo.setFieldName(collectionFieldName);
        ElementFieldMap PartnerType = new ElementFieldMap();
        PartnerType.setElementName("PartnerType");
        PartnerType.setFieldName("PartnerType");
        PartnerTypeInfo.addElement(PartnerType);
        ElementFieldMap TypeFlg = new ElementFieldMap();
        TypeFlg.setElementName("TypeFlg");
        TypeFlg.setFieldName("TypeFlg");
        PartnerTypeInfo.addElement(TypeFlg);
        ElementFieldMap PartnerType_NLSDesc = new ElementFieldMap();
        PartnerType_NLSDesc.setElementName("PartnerType_NLSDesc");
        PartnerType_NLSDesc.setFieldName("PartnerType_NLSDesc");
        PartnerTypeInfo.addElement(PartnerType_NLSDesc);
        ElementFieldMap PartnerType_NLSKey = new ElementFieldMap();
        PartnerType_NLSKey.setElementName("PartnerType_NLSKey");
        PartnerType_NLSKey.setFieldName("PartnerType_NLSKey");
        PartnerTypeInfo.addElement(PartnerType_NLSKey);
        ElementFieldMap OperatorFlg = new ElementFieldMap();
        OperatorFlg.setElementName("OperatorFlg");
        OperatorFlg.setFieldName("OperatorFlg");
        PartnerTypeInfo.addElement(OperatorFlg);
        ElementFieldMap OwnerFlg = new ElementFieldMap();
        OwnerFlg.setElementName("OwnerFlg");
        OwnerFlg.setFieldName("OwnerFlg");
        PartnerTypeInfo.addElement(OwnerFlg);

        return PartnerTypeInfo;
    }

    /**
     * Builds a single DestinationTypeInfo node, classed from the destType package rather than the
     * partner one, with the caller's argument as its field name; getIpDestTypeInfoMapElement
     * passes "DestType". Its six leaves cover the default and directory flags, the destination
     * type name and key, and the name's NLS description and key.
     */
    protected static ElementFieldMap getDestinationTypeMap(String FieldName) {
        
    	ElementFieldMap DestinationTypeInfo = new ElementFieldMap();
        
    	DestinationTypeInfo.setClassname("com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo");
        
    	DestinationTypeInfo.setElementName("DestinationTypeInfo");
        
    	DestinationTypeInfo.setFieldName(FieldName);
        
    	ElementFieldMap DefaultFlg = new ElementFieldMap();
        
    	DefaultFlg.setElementName("DefaultFlg");
        
    	DefaultFlg.setFieldName("DefaultFlg");
        
    	DestinationTypeInfo.addElement(DefaultFlg);
        
    	ElementFieldMap DirectoryFlg = new ElementFieldMap();
        
    	DirectoryFlg.setElementName("DirectoryFlg");
        
    	DirectoryFlg.setFieldName("DirectoryFlg");
        
    	DestinationTypeInfo.addElement(DirectoryFlg);
        
    	ElementFieldMap DestinationTypeName = new ElementFieldMap();
        
    	DestinationTypeName.setElementName("DestinationTypeName");
        
    	DestinationTypeName.setFieldName("DestinationTypeName");
        
    	DestinationTypeInfo.addElement(DestinationTypeName);
        
    	ElementFieldMap DestinationTypeKey = new ElementFieldMap();
        
    	DestinationTypeKey.setElementName("DestinationTypeKey");
        
    	DestinationTypeKey.setFieldName("DestinationTypeKey");
        
    	DestinationTypeInfo.addElement(DestinationTypeKey);
        
    	ElementFieldMap DestinationTypeName_NLSDesc = new ElementFieldMap();
        
    	DestinationTypeName_NLSDesc.setElementName("DestinationTypeName_NLSDesc");
        
    	DestinationTypeName_NLSDesc.setFieldName("DestinationTypeName_NLSDesc");
        
    	DestinationTypeInfo.addElement(DestinationTypeName_NLSDesc);
        
    	ElementFieldMap DestinationTypeName_NLSKey = new ElementFieldMap();
        
    	DestinationTypeName_NLSKey.setElementName("DestinationTypeName_NLSKey");
        
    	DestinationTypeName_NLSKey.setFieldName("DestinationTypeName_NLSKey");
        
    	DestinationTypeInfo.addElement(DestinationTypeName_NLSKey);
        
    	// A new node is returned on each call, so every IpDestTypeInfo subtree built above gets
    	// its own DestinationTypeInfo instance.
    	return DestinationTypeInfo;

    }
    
}
