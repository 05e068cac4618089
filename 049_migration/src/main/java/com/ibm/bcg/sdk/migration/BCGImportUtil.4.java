package com.ibm.bcg.sdk.migration;
import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolAttrTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolAttrValueTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolDefTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolExpressionInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo;
import com.ibm.bcg.consoleEJB.protocol.protocolMgmtEJB.ProtocolMgmt;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectPkgInfo;
import com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB.RoutingObjectMgmt;
import com.ibm.bcg.shared.ClientInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BCGImportUtil extends BCGMigrationUtil
{

	/**
	 * Paths are built by plain concatenation, so this value must end with a path separator. For
	 * example, "/maps/" gives "/maps/RoutingObjects/RoutingObjects.zip".
	 */
	String baseMapDirPath;

	private HashMap handlerHashMap;
	private HashMap handlerAttrHashMap;
	/**
	 * This flag controls both replacement in the routing object upload and reuse of existing
	 * protocol families.
	 */
	private boolean overwrite;

	private void processRoutingObjectList(ClientInfo clientInfo, String routingObjectFlag)
	{
		// Only the string "true", in any case, enables the upload; null or any other value returns
		// silently.
		if (routingObjectFlag == null || !"true".equalsIgnoreCase(routingObjectFlag))
        {
            return;
        }

		log(2, "processRoutingObjectList start");
		try {
			RoutingObjectMgmt mgmt = supplier.getRoutingObjectMgmtInstance();

			log(2, "basepath=" + baseMapDirPath);
			String zipFileName = baseMapDirPath + "RoutingObjects/RoutingObjects.zip";
			File zipFile= new File(zipFileName);
			if (zipFile.exists() && zipFile.canRead()==true){
				FileInputStream fis = new FileInputStream(zipFile);
				RoutingObjectPkgInfo roPkgInfo = new RoutingObjectPkgInfo();
				int zFileLength = (int)zipFile.length();
				roPkgInfo.doc = new byte[zFileLength];
				int zipLength = fis.read(roPkgInfo.doc);
				roPkgInfo.setDocSize(new Integer(zipLength));

				mgmt.uploadROPkg(clientInfo, zipFileName, roPkgInfo, null, true, overwrite);
				log(2, "uploaded Routing Object package:" + zipFileName);
			}
			else {
				// This throw is caught by this method's own handler. A missing or unreadable zip
				// is only logged, and the caller sees a normal return.
				throw new Exception("Failed to read file: " + zipFileName);
			}
		} catch (Exception e) {
			log(0, "Exception: Exception in processRoutingObjectList: "+e);
			log(e);
		}
		log(2, "processRoutingObjectList done.");
		return;
	}

	private void processProtocolFamilyList(ClientInfo clientInfo, List p_familyList)
	{
		if (p_familyList == null || p_familyList.size()==0)
        {
            return;
        }

		log(2, "processProtocolFamilyList start");
		try {
			ProtocolMgmt mgmt = supplier.getXMLFormatFamilyMgmtInstance();
			List existingFamilyList = mgmt.findFamilyList(clientInfo, "",null,null,null);
			// The capacity is size + 1 with a load factor of 1, so every entry fits without a
			// rehash.
			HashMap existingFamilyHashMap = new HashMap(existingFamilyList.size()+1,1);
			Iterator iter = existingFamilyList.iterator();
			while (iter.hasNext()) {
				ProtocolFamilyInfo info = (ProtocolFamilyInfo) iter.next();
				// The key is the family name followed directly by the type NLS key, so a family
				// matches only when both parts are equal.
				existingFamilyHashMap.put(info.getFamilyName() + info.getFamilyTypeName_NLSKey(), info);
			}

			List existingDefTypeList = mgmt.findProtocolDefTypeList(clientInfo);
			HashMap existingDefTypeHashMap = new HashMap(existingDefTypeList.size()+1,1);
			iter = existingDefTypeList.iterator();
			while (iter.hasNext()) {
				ProtocolDefTypeInfo info = (ProtocolDefTypeInfo) iter.next();
				existingDefTypeHashMap.put(info.getMethodTypeName_NLSKey(), info);
			}

			List existingReturnTypeList = mgmt.findProtocolAttValueTypeList(clientInfo);
			HashMap existingReturnTypeHashMap = new HashMap(existingReturnTypeList.size()+1,1);
			iter = existingReturnTypeList.iterator();
			while (iter.hasNext()) {
				ProtocolAttrValueTypeInfo info = (ProtocolAttrValueTypeInfo) iter.next();
				existingReturnTypeHashMap.put(info.getAttrValueTypeKey(), info);
			}

			RoutingObjectMgmt roMgmt = supplier.getRoutingObjectMgmtInstance();

			List existingROProtocolList = roMgmt.findRoutingObjectsByType(clientInfo, "Protocol");
			HashMap existingROProtocolHashMap = new HashMap(existingROProtocolList.size()+1,1);
			iter = existingROProtocolList.iterator();
			while (iter.hasNext()) {
				RoutingObjectInfo info = (RoutingObjectInfo) iter.next();
				// The key is the name, then the version in parentheses; name "X" with version
				// "1.0" gives "X (1.0)". Lookups by getProtocolName or getDocFlowNameVer match
				// only strings of that exact form.
				existingROProtocolHashMap.put(info.getRoutingObjName() + " (" + info.getRoutingObjVer()  + ")", info);
			}

			List existingRODocTypeList = roMgmt.findRoutingObjectsByType(clientInfo, "Process");
			HashMap existingRODocTypeHashMap = new HashMap(existingRODocTypeList.size()+1,1);
			iter = existingRODocTypeList.iterator();
			while (iter.hasNext()) {
				RoutingObjectInfo info = (RoutingObjectInfo) iter.next();
				existingRODocTypeHashMap.put(info.getRoutingObjName() + " (" + info.getRoutingObjVer()  + ")", info);
			}

			Iterator familyIter = p_familyList.iterator();
			while (familyIter.hasNext()) {
				ProtocolFamilyInfo p_familyInfo = (ProtocolFamilyInfo) familyIter.next();
				ProtocolFamilyInfo existingFamilyInfo = (ProtocolFamilyInfo) existingFamilyHashMap.get(p_familyInfo.getFamilyName() + p_familyInfo.getFamilyTypeName_NLSKey());
				if (existingFamilyInfo == null) {
					RoutingObjectInfo existingROProtocolInfo = (RoutingObjectInfo) existingROProtocolHashMap.get(p_familyInfo.getProtocolName());
					ProtocolDefTypeInfo existingDefTypeInfo = (ProtocolDefTypeInfo) existingDefTypeHashMap.get(p_familyInfo.getFamilyTypeName_NLSKey());
					if (existingROProtocolInfo == null) {
						log(0,"Exception in processProtocolFamilyList: Routing Object Protocol does not exist:" + p_familyInfo.getProtocolName());
						// This exception leaves the whole family loop and is caught below.
						// Families and formats created before it remain, and later families in the
						// list are not processed.
						throw new Exception();
					}
					p_familyInfo.setFamilyType(existingDefTypeInfo.getMethodTypeId());
					p_familyInfo.setProtocolId(existingROProtocolInfo.getRoutingObjId());
					int new_family_id = mgmt.createFamily(clientInfo, p_familyInfo);
					p_familyInfo.setFamilyId(new Integer(new_family_id));
					log(2, "created XML Protocol Family: " + p_familyInfo.getFamilyName());
					//process new formats
					if (p_familyInfo.getFormats() != null) {
						Iterator p_formatIter = p_familyInfo.getFormats().iterator();
						while (p_formatIter.hasNext())
						{
							// The attribute type map is rebuilt for each format because
							// setXMLFormatAttributeListIds may create new attribute types. A map
							// built once would not contain them.
							HashMap existingAttrTypeHashMap = getExistingAttrTypeHashMap(mgmt);
							XMLFormatInfo p_formatInfo = (XMLFormatInfo)p_formatIter.next();
							p_formatInfo.setFamilyId(p_familyInfo.getFamilyId());
							RoutingObjectInfo existingRODocTypeInfo = (RoutingObjectInfo) existingRODocTypeHashMap.get(p_formatInfo.getDocFlowNameVer());
							p_formatInfo.setDocFlowId(existingRODocTypeInfo.getRoutingObjId());
							setXMLFormatAttributeListIds(p_formatInfo, existingAttrTypeHashMap, existingReturnTypeHashMap, mgmt);
							mgmt.createFormat(clientInfo, p_formatInfo);
							log(3, "created XML Format: " + p_formatInfo.getSourceDocIdentifier() + ":" + p_formatInfo.getSourceDocVersion());
						}
					}

				} else {
					// When overwrite is false, an existing family and all of its imported formats
					// are skipped without a message.
					if (overwrite) {
						p_familyInfo.setFamilyId(existingFamilyInfo.getFamilyId());
						p_familyInfo.setTimestamp(existingFamilyInfo.getTimestamp());
						if (p_familyInfo.getProtocolName().equals(existingFamilyInfo.getProtocolName())){

							//process new formats
							if (p_familyInfo.getFormats() != null) {
								Iterator p_formatIter = p_familyInfo.getFormats().iterator();
								while (p_formatIter.hasNext()) {
									XMLFormatInfo p_formatInfo = (XMLFormatInfo)p_formatIter.next();
									// The family is fetched again for every format because the
									// delete and create calls below change its format list.
									// Matching against a copy taken earlier could miss a format or
									// pick up one already deleted.
									existingFamilyInfo = mgmt.findFamily(clientInfo, existingFamilyInfo.getFamilyId());
									// A format with the same source document identifier and
									// version is deleted first, so the import replaces it rather
									// than adding a duplicate.
									int existingFormatId = findExistingFormatId(p_formatInfo,existingFamilyInfo.getFormats());
									if (existingFormatId != -1) {
										mgmt.deleteFormat(clientInfo, existingFormatId);
										log(3, "deleted existing XML Format: " + p_formatInfo.getSourceDocIdentifier() + ":" + p_formatInfo.getSourceDocVersion());
									}
									p_formatInfo.setFamilyId(p_familyInfo.getFamilyId());
									RoutingObjectInfo existingRODocTypeInfo = (RoutingObjectInfo) existingRODocTypeHashMap.get(p_formatInfo.getDocFlowNameVer());
									p_formatInfo.setDocFlowId(existingRODocTypeInfo.getRoutingObjId());
									HashMap existingAttrTypeHashMap = getExistingAttrTypeHashMap(mgmt);
									setXMLFormatAttributeListIds(p_formatInfo, existingAttrTypeHashMap, existingReturnTypeHashMap, mgmt);
									mgmt.createFormat(clientInfo, p_formatInfo);
									log(3, "created XML Format: " + p_formatInfo.getSourceDocIdentifier() + ":" + p_formatInfo.getSourceDocVersion());
								}
							}
						} else {
							// The protocol name is appended to the imported family name; family
							// "F" with protocol "P" becomes "F P". The new name is not checked
							// against existingFamilyHashMap.
							p_familyInfo.setFamilyName(p_familyInfo.getFamilyName() + " " + p_familyInfo.getProtocolName());
							log(1, "WARNING: Existing XML Protocol Family was found containing an alternate Protocol. Renaming imported Family to: "+ p_familyInfo.getFamilyName());

							RoutingObjectInfo existingROProtocolInfo = (RoutingObjectInfo) existingROProtocolHashMap.get(p_familyInfo.getProtocolName());
							ProtocolDefTypeInfo existingDefTypeInfo = (ProtocolDefTypeInfo) existingDefTypeHashMap.get(p_familyInfo.getFamilyTypeName_NLSKey());
							if (existingROProtocolInfo == null) {
								log(0,"Exception in processProtocolFamilyList: Routing Object Protocol does not exist:" + p_familyInfo.getProtocolName());
								throw new Exception();
							}
							p_familyInfo.setFamilyType(existingDefTypeInfo.getMethodTypeId());
							p_familyInfo.setProtocolId(existingROProtocolInfo.getRoutingObjId());
							int new_family_id = mgmt.createFamily(clientInfo, p_familyInfo);
							p_familyInfo.setFamilyId(new Integer(new_family_id));
							log(2, "created XML Protocol Family: " + p_familyInfo.getFamilyName());
							//process new formats
							if (p_familyInfo.getFormats() != null) {
								Iterator p_formatIter = p_familyInfo.getFormats().iterator();
								while (p_formatIter.hasNext())
								{
									XMLFormatInfo p_formatInfo = (XMLFormatInfo)p_formatIter.next();
									p_formatInfo.setFamilyId(p_familyInfo.getFamilyId());
									RoutingObjectInfo existingRODocTypeInfo = (RoutingObjectInfo) existingRODocTypeHashMap.get(p_formatInfo.getDocFlowNameVer());
									p_formatInfo.setDocFlowId(existingRODocTypeInfo.getRoutingObjId());
									HashMap existingAttrTypeHashMap = getExistingAttrTypeHashMap(mgmt);
									setXMLFormatAttributeListIds(p_formatInfo, existingAttrTypeHashMap, existingReturnTypeHashMap, mgmt);
									mgmt.createFormat(clientInfo, p_formatInfo);
									log(3, "created XML Format: " + p_formatInfo.getSourceDocIdentifier() + ":" + p_formatInfo.getSourceDocVersion());
								}}
						}
					}
				}
			}
			log(2, "processProtocolFamilyList done.");

		} catch (Exception e) {
			log(0, "Exception: Exception in processProtocolFamilyList: "+e);
			log(e);
		}
		return;
	}

	private HashMap getExistingAttrTypeHashMap(ProtocolMgmt mgmt) throws Exception
	{
		// The clientInfo used here comes from the enclosing object, because this method takes no
		// client parameter.
		List existingAttrTypeList = mgmt.findAttributeTypeList(clientInfo);
		HashMap existingAttrTypeHashMap = new HashMap(existingAttrTypeList.size()+1,1);
		Iterator iter = existingAttrTypeList.iterator();
		while (iter.hasNext()) {
			ProtocolAttrTypeInfo info = (ProtocolAttrTypeInfo) iter.next();
			// A null NLS key or description becomes "" so that a null part does not appear as
			// "null" text in the key. Lines 261-262 apply the same rule, so key "K" with no
			// description is stored and looked up as "K" on both sides.
			if (info.getAttrTypeName_NLSKey()==null) info.setAttrTypeName_NLSKey("");
			if (info.getAttrTypeName_NLSDesc()==null) info.setAttrTypeName_NLSDesc("");
			existingAttrTypeHashMap.put(info.getAttrTypeName_NLSKey() + info.getAttrTypeName_NLSDesc(), info);
		}
		return existingAttrTypeHashMap;
	}

	/**
	 * Returns the id of the first format whose source document identifier and version both match.
	 * Returns -1 when there is no match or when either argument is null.
	 */
	private int findExistingFormatId(XMLFormatInfo p_info, List formatList)
	{
		if (formatList != null && p_info != null)
		{
			Iterator iter = formatList.iterator();
			while (iter.hasNext())
			{
				XMLFormatInfo l_info = (XMLFormatInfo)iter.next();
				if (p_info.getSourceDocIdentifier().equals(l_info.getSourceDocIdentifier())
					&& p_info.getSourceDocVersion().equals(l_info.getSourceDocVersion()))
				{
					return l_info.getFormatId();
				}
			}
			return -1;
		}
		return -1;
	}

	private void setXMLFormatAttributeListIds(XMLFormatInfo p_formatInfo, HashMap existingAttrTypeHashMap, HashMap existingReturnTypeHashMap, ProtocolMgmt mgmt) throws Exception
	{
		if (p_formatInfo.getAttrList() != null) {
			HashMap p_attrHashMap = new HashMap(p_formatInfo.getAttrList().size()+1,1);
			Iterator p_attrIter = p_formatInfo.getAttrList().iterator();
			while (p_attrIter.hasNext())
			{
				ProtocolExpressionInfo p_attrInfo = (ProtocolExpressionInfo)p_attrIter.next();
				if (p_attrInfo.getAttributeName_NLSKey() == null) p_attrInfo.setAttributeName_NLSKey("");
				if (p_attrInfo.getAttributeName_NLSDesc() == null) p_attrInfo.setAttributeName_NLSDesc("");
				ProtocolAttrValueTypeInfo existingReturnType = (ProtocolAttrValueTypeInfo) existingReturnTypeHashMap.get(p_attrInfo.getReturnTypeKey());
				p_attrInfo.setReturnTypeCode(existingReturnType.getAttrValueTypeId());

				ProtocolAttrTypeInfo existingAttrTypeInfo = (ProtocolAttrTypeInfo) existingAttrTypeHashMap.get(p_attrInfo.getAttributeName_NLSKey() + p_attrInfo.getAttributeName_NLSDesc());
				if (existingAttrTypeInfo == null)
				{
					ProtocolAttrTypeInfo attrTypeInfo = new ProtocolAttrTypeInfo();
					attrTypeInfo.setAttrTypeName(p_attrInfo.getAttributeName_NLSKey() + p_attrInfo.getAttributeName_NLSDesc());
					mgmt.createAttributeType(clientInfo, attrTypeInfo);
					// The map is reloaded after the create, so the new type's id is read back from
					// the server. Later attributes in the same format then see this type too.
					existingAttrTypeHashMap = getExistingAttrTypeHashMap(mgmt);
					ProtocolAttrTypeInfo newAttrTypeInfo = (ProtocolAttrTypeInfo) existingAttrTypeHashMap.get(p_attrInfo.getAttributeName_NLSKey() + p_attrInfo.getAttributeName_NLSDesc());
					p_attrInfo.setAttributeTypeId(newAttrTypeInfo.getAttrTypeId());
				} else {
					p_attrInfo.setAttributeTypeId(existingAttrTypeInfo.getAttrTypeId());
				}
				// Attributes are keyed by attribute type id, so a later attribute with the same
				// type id replaces an earlier one.
				p_attrHashMap.put(p_attrInfo.getAttributeTypeId().toString(), p_attrInfo);
			}
			p_formatInfo.setAttrMap(p_attrHashMap);
		}
	}

	private void setHandlerIdAndHandlerAttrId(List p_handlerList)
	{
		if (p_handlerList == null) return; // no handlers, so return.
		Iterator p_handlerIter = p_handlerList.iterator();
		while (p_handlerIter.hasNext())
		{
			HandlerInfo p_handlerInfo = (HandlerInfo) p_handlerIter.next();
			// Handlers are matched on component type followed by class name. Attributes use the
			// same key plus the attribute name.
			HandlerInfo existingHandlerInfo = (HandlerInfo) handlerHashMap.get(p_handlerInfo.getCompType() + p_handlerInfo.getHandlerClassName());
			if (existingHandlerInfo == null) {
				log(0,"ERROR- A Pre-requisite Handler does not exist. Handler Name="+p_handlerInfo.getHandlerClassName());
				// This return stops at the first unknown handler. Handlers earlier in the list
				// keep the ids already set, and later handlers are not processed.
				return;
			}
			p_handlerInfo.setId(existingHandlerInfo.getId());
			p_handlerInfo.setOriginalHandlerAttributes(existingHandlerInfo.getOriginalHandlerAttributes());

			Iterator p_handlerAttrListIter = p_handlerInfo.getChangedHandlerAttributes().iterator();
			while (p_handlerAttrListIter.hasNext())
			{
				HandlerAttributes p_handlerAttr = (HandlerAttributes)p_handlerAttrListIter.next();
				HandlerAttributes existingHandlerAttr = (HandlerAttributes) handlerAttrHashMap.get(p_handlerInfo.getCompType() + p_handlerInfo.getHandlerClassName() + p_handlerAttr.getName());
				p_handlerAttr.setId(existingHandlerAttr.getId());
			}
		}
	}

	private byte [] loadMapFromFile(String directoryAndFileName) throws Exception
	{
		// The argument is relative to baseMapDirPath. The whole file is read into one array sized
		// by available().
		File file= new File(baseMapDirPath + directoryAndFileName);
		if (file.exists() && file.canRead()==true) {
			FileInputStream fis = new FileInputStream(file);
			int size = fis.available();
			byte[] bytes = new byte[size];
			fis.read(bytes);
			fis.close();
			return bytes;
		} else {
			throw new Exception("Failed to read file: " + baseMapDirPath + directoryAndFileName);
		}
	}

}
