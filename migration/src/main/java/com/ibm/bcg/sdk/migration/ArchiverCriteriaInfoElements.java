/*
 * Builds the mapping tree that ties an XML list of archive criteria to ArchiveCriteriaInfo
 * objects. getArchiveCriteriaListMap makes an optional wrapper element and nests inside it the
 * repeating entry built by getArchiveCriteriaCollection, which adds one leaf per criterion field.
 * Each call constructs new ElementFieldMap instances, so calls share no state and may be made in
 * any order.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class ArchiverCriteriaInfoElements {

	/**
	 * The wrapper is given only an element name and the optional flag, with no field or class
	 * name; its single child carries the class name and the collection settings.
	 */
	public static ElementFieldMap getArchiveCriteriaListMap()
	{
		ElementFieldMap mapElement = new ElementFieldMap();
		mapElement.setElementName("ArchiverCriteriaList");
		mapElement.setOptional(true);
		mapElement.addElement(getArchiveCriteriaCollection());
		return mapElement;
	}
	
	public static ElementFieldMap getArchiveCriteriaCollection()
	{
		// Marked both as a collection and as optional, so the entry may repeat or be absent; its
		// collection field name is set separately from its element name.
		ElementFieldMap archiveCriteriaInfo = new ElementFieldMap();
		archiveCriteriaInfo.setElementName("ArchiveCriteriaInfo");
		archiveCriteriaInfo.setClassname("com.ibm.bcg.consoleEJB.archiver.ArchiveCriteriaInfo");
		archiveCriteriaInfo.setCollectionFieldName("ArchiveCriteriaList");
		archiveCriteriaInfo.setCollection(true);
		archiveCriteriaInfo.setOptional(true);

		// Each leaf below uses the same string as its element name and its field name, none is
		// marked optional, and they are added in the order shown.
		ElementFieldMap fromPartnerName = new ElementFieldMap();
		fromPartnerName.setElementName("FromPartnerName");
		fromPartnerName.setFieldName("FromPartnerName");
		archiveCriteriaInfo.addElement(fromPartnerName);
		
		ElementFieldMap packName = new ElementFieldMap();
		packName.setElementName("PackageName");
		packName.setFieldName("PackageName");
		archiveCriteriaInfo.addElement(packName);		
		
		ElementFieldMap packVersion = new ElementFieldMap();
		packVersion.setElementName("PackageVersion");
		packVersion.setFieldName("PackageVersion");
		archiveCriteriaInfo.addElement(packVersion);		
		
		ElementFieldMap protocolName = new ElementFieldMap();
		protocolName.setElementName("Protocol");
		protocolName.setFieldName("Protocol");
		archiveCriteriaInfo.addElement(protocolName);
		
		ElementFieldMap protocolVersion = new ElementFieldMap();
		protocolVersion.setElementName("ProtocolVersion");
		protocolVersion.setFieldName("ProtocolVersion");
		archiveCriteriaInfo.addElement(protocolVersion);	
				
		ElementFieldMap processName = new ElementFieldMap();
		processName.setElementName("Process");
		processName.setFieldName("Process");
		archiveCriteriaInfo.addElement(processName);	
					
		ElementFieldMap processVersion = new ElementFieldMap();
		processVersion.setElementName("ProcessVersion");
		processVersion.setFieldName("ProcessVersion");
		archiveCriteriaInfo.addElement(processVersion);
					
		return archiveCriteriaInfo;
	}
}
