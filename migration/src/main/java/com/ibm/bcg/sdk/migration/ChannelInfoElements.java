/*
 * Builds the ElementFieldMap tree for channel entries. An optional connectionList wrapper holds a
 * ChannelInfo collection. Each entry nests a ChannelGatewayInfo collection, a certificate-set
 * collection from SetDestTypeInfoElements, and read-only attribute lists from
 * CapabilityInfoElements. Only getConnectionListMap is callable outside the class; it reaches the
 * two private builders in a fixed chain. Each call creates new nodes here, and the collection
 * field names are hard-coded rather than passed in.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class ChannelInfoElements {

	public final String copyright = "Licensed Material - Property of IBM , " +
	         		"5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2005 - All Rights Reserved. " +
	         		"US Government Users Restricted Rights - Use, duplication or disclosure " +
	         		"restricted by GSA ADP Schedule Contract with IBM Corp.";

	
	/**
	 * Entry point. The element name connectionList matches the collection field name hard-coded in
	 * getChannelInfoCollection.
	 */
	protected static ElementFieldMap getConnectionListMap() {
		ElementFieldMap elemConn = new ElementFieldMap();
		elemConn.setElementName("connectionList");
		elemConn.setOptional(true);		
	
		elemConn.addElement(getChannelInfoCollection());

		return elemConn;
	}
	
	private static ElementFieldMap getChannelInfoCollection() {
		ElementFieldMap elemChan = new ElementFieldMap();
		elemChan.setClassname("com.ibm.bcg.consoleEJB.channel.ChannelInfo");
		elemChan.setElementName("ChannelInfo");
		elemChan.setCollection(true);
		elemChan.setOptional(true);
		// Hard-coded here, whereas the certificate builders take the collection field name as a
		// parameter.
		elemChan.setCollectionFieldName("connectionList");
		
        ElementFieldMap elemEnab = new ElementFieldMap();
        elemEnab.setElementName("Enabled");
        elemEnab.setFieldName("Enabled");
        elemChan.addElement(elemEnab);

        ElementFieldMap elemmulti = new ElementFieldMap();
        elemmulti.setElementName("MulticastFlg");
        elemmulti.setFieldName("MulticastFlg");
        elemChan.addElement(elemmulti);

		// ChannelGatewayList is an optional container with no field name. Its child collection
		// node carries the collection field name channelGatewayList, which differs only in the
		// case of the first letter.
		ElementFieldMap elemgway = new ElementFieldMap();
		elemgway.setElementName("ChannelGatewayList");
		elemgway.setOptional(true);

		elemgway.addElement(getChannelGatewayInfoCollection());
        elemChan.addElement(elemgway);
        
        // Certificate sets reuse the SetDestTypeInfoElements builder that CertificateInfoElements
        // also uses, here with collection field name CertificateSetList.
        ElementFieldMap CertificateSetList = new ElementFieldMap();
        CertificateSetList.setElementName("CertificateSetList");
        CertificateSetList.setOptional(true);
        CertificateSetList.addElement(SetDestTypeInfoElements.getSetDestTypeInfoMapElement("CertificateSetList"));
        elemChan.addElement(CertificateSetList);
       
        
        ElementFieldMap FromCapabilityKey = new ElementFieldMap();
        FromCapabilityKey.setElementName("FromCapabilityKey");
        FromCapabilityKey.setFieldName("FromCapabilityKey");
        elemChan.addElement(FromCapabilityKey);

        ElementFieldMap FromPartnerName = new ElementFieldMap();
        FromPartnerName.setElementName("FromPartnerName");
        FromPartnerName.setFieldName("FromPartnerName");
        elemChan.addElement(FromPartnerName);

        // For channel-level read-only attributes, the wrapper element name and the collection
        // field name passed to CapabilityInfoElements are the same string.
        ElementFieldMap FromROAttrList = new ElementFieldMap();
        FromROAttrList.setElementName("FromROAttrList");
        FromROAttrList.setOptional(true);
        FromROAttrList.addElement(CapabilityInfoElements.getROAttrInfoCollection("FromROAttrList"));
        elemChan.addElement(FromROAttrList);

        ElementFieldMap ProfileName = new ElementFieldMap();
        ProfileName.setElementName("ProfileName");
        ProfileName.setFieldName("ProfileName");
        elemChan.addElement(ProfileName);

        ElementFieldMap ToCapabilityKey = new ElementFieldMap();
        ToCapabilityKey.setElementName("ToCapabilityKey");
        ToCapabilityKey.setFieldName("ToCapabilityKey");
        elemChan.addElement(ToCapabilityKey);

        ElementFieldMap ToPartnerName = new ElementFieldMap();
        ToPartnerName.setElementName("ToPartnerName");
        ToPartnerName.setFieldName("ToPartnerName");
        elemChan.addElement(ToPartnerName);

        ElementFieldMap ToROAttrList = new ElementFieldMap();
        ToROAttrList.setElementName("ToROAttrList");
        ToROAttrList.setOptional(true);
        ToROAttrList.addElement(CapabilityInfoElements.getROAttrInfoCollection("ToROAttrList"));
        elemChan.addElement(ToROAttrList);

        ElementFieldMap TransformationMapName = new ElementFieldMap();
        TransformationMapName.setElementName("TransformationMapName");
        TransformationMapName.setFieldName("TransformationMapName");
        elemChan.addElement(TransformationMapName);

        ElementFieldMap WorkflowName = new ElementFieldMap();
        WorkflowName.setElementName("WorkflowName");
        WorkflowName.setFieldName("WorkflowName");
        elemChan.addElement(WorkflowName);


		return elemChan;
	}

	/**
	 * Called only from getChannelInfoCollection, so it is built once per ChannelInfo tree.
	 */
	private static ElementFieldMap getChannelGatewayInfoCollection() {
		ElementFieldMap elemChan = new ElementFieldMap();
		elemChan.setClassname("com.ibm.bcg.consoleEJB.channel.ChannelGatewayInfo");
		elemChan.setElementName("ChannelGatewayInfo");
		elemChan.setCollection(true);
		elemChan.setOptional(true);
		elemChan.setCollectionFieldName("channelGatewayList");
		
		ElementFieldMap DestTypeName = new ElementFieldMap();
		DestTypeName.setElementName("DestTypeName");
		DestTypeName.setFieldName("DestTypeName");
		elemChan.addElement(DestTypeName);
		
		ElementFieldMap FromGatewayName = new ElementFieldMap();
		FromGatewayName.setElementName("FromGatewayName");
		FromGatewayName.setFieldName("FromGatewayName");
		elemChan.addElement(FromGatewayName);
		
		ElementFieldMap ToGatewayName = new ElementFieldMap();
		ToGatewayName.setElementName("ToGatewayName");
		ToGatewayName.setFieldName("ToGatewayName");
		elemChan.addElement(ToGatewayName);
		
		// The element names here are FromDestTypeROAttrList and ToDestTypeROAttrList. The
		// collection field names passed on are FromROAttrList and ToROAttrList, the same as at
		// channel level.
		ElementFieldMap FromROAttrList = new ElementFieldMap();
		FromROAttrList.setElementName("FromDestTypeROAttrList");
		FromROAttrList.setOptional(true);
		FromROAttrList.addElement(CapabilityInfoElements.getROAttrInfoCollection("FromROAttrList"));
		elemChan.addElement(FromROAttrList);
		
		ElementFieldMap ToROAttrList = new ElementFieldMap();
		ToROAttrList.setElementName("ToDestTypeROAttrList");
		ToROAttrList.setOptional(true);
		ToROAttrList.addElement(CapabilityInfoElements.getROAttrInfoCollection("ToROAttrList"));
		elemChan.addElement(ToROAttrList);
		
		return elemChan;
	}
	
}
