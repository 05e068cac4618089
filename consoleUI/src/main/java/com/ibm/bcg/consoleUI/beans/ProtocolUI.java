/*
 * Gives the console protocol attribute types, value types, structure types, families and XML
 * formats by delegating to the inherited protocolMgmt manager. Each public method creates the
 * manager when the field is null, makes its call, closes it in a finally block, and rethrows any
 * exception unchanged. Lists and info objects are localized with the caller's ClientInfo before
 * return, while create, update and delete calls pass straight through. getCustomAttrTypeId builds
 * on getAttributeTypeList through getIdForName, creating an attribute type when its name is not
 * yet listed.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.protocol.ProtocolAttrTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolAttrValueTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolExpressionInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProtocolUI extends BaseUI {

	public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	public ProtocolUI()
	{
		super();
	}

	public List getAttributeTypeList(ClientInfo cInfo)
	throws Exception
	{
		List list;

		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			list = protocolMgmt.findAttributeTypeList(cInfo);
			localizeInfoDescription(cInfo, list);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

		// list is definitely assigned here because the catch always rethrows, so this return is
		// reached only when the try completed.
		return list;
	}

	public List getProtocolDefTypeList(ClientInfo cInfo)
	throws Exception
	{
		List list;

		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			list = protocolMgmt.findProtocolDefTypeList(cInfo);
			localizeInfoDescription(cInfo, list);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

		return list;
	}

	public List getProtocolAttValueTypeList(ClientInfo cInfo, boolean omitTagName)
	throws Exception
	{
		List list;

		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			list = protocolMgmt.findProtocolAttValueTypeList(cInfo);
			// Only the first entry whose NLS key is exactly TagName is removed, before
			// localizeInfoDescription runs. For example, [A, TagName, B] becomes [A, B].
			if (omitTagName) {
				for (int idx = 0; idx < list.size(); idx++) {
					if (((ProtocolAttrValueTypeInfo)list.get(idx)).getAttrValueTypeName_NLSKey().equals("TagName")) {
						// Breaking right after remove avoids reading the shifted index; any later
						// TagName entry stays in the list.
						list.remove(idx);
						break;
					}
				}
			}
			localizeInfoDescription(cInfo, list);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

		return list;
	}
		
	public List getStructureTypeList(ClientInfo cInfo)
	throws Exception
	{
		List list;

		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			list = protocolMgmt.findStructureTypeList(cInfo);
			localizeInfoDescription(cInfo, list);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

		return list;
	}

	public List getFamilyList(ClientInfo cInfo, String parentName, int familyType, int parentType, String parentGuid)
	throws Exception
	{
		List list;

		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			// The int family and parent types are boxed into Integer for the manager call.
			list = protocolMgmt.findFamilyList(cInfo, parentName, new Integer(familyType), new Integer(parentType), parentGuid);
			localizeInfoDescription(cInfo, list);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

		return list;
	}

	public ProtocolFamilyInfo getFamily(ClientInfo cInfo, Integer familyId)
	throws Exception
	{
		ProtocolFamilyInfo pfi;

		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			pfi = protocolMgmt.findFamily(cInfo, familyId);
			localizeInfoDescription(cInfo, pfi);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

		return pfi;
	}

	public XMLFormatInfo getXMLFormat(ClientInfo cInfo, String selectedFormatId)
	throws Exception
	{
		XMLFormatInfo xfi;

		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			xfi = protocolMgmt.findXMLFormat(cInfo, selectedFormatId);
			localizeInfoDescription(cInfo, xfi);
			// now we have to localize the attribute values
			HashMap map = (HashMap)xfi.getAttrMap();
			if (map != null) {
				Collection c = map.values();
				Iterator iter = c.iterator();
				while (iter.hasNext()) {
					Object o = iter.next();
					localizeInfoDescription(cInfo, o);
				}
			}
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

		return xfi;
	}

	public int createFamily(ClientInfo cInfo, ProtocolFamilyInfo pfi)
	throws Exception
	{
		int id;

		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			// Returns the id the manager reports for the new family; createFormat below does the
			// same for formats.
			id = protocolMgmt.createFamily(cInfo, pfi);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

		return id;
	}

	public void deleteFamily(ClientInfo cInfo, int selectedFamilyId)
	throws Exception
	{
		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			protocolMgmt.deleteFamily(cInfo, selectedFamilyId);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

	}

	public void updateFamily( ClientInfo cInfo, ProtocolFamilyInfo pfi)
	throws Exception
	{
		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			protocolMgmt.updateFamily(cInfo, pfi);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

	}

	public int createFormat( ClientInfo cInfo, XMLFormatInfo info)
	throws Exception
	{
		int id;

		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			id = protocolMgmt.createFormat(cInfo, info);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

		return id;
	}

	public void updateFormat( ClientInfo cInfo, XMLFormatInfo info)
	throws Exception
	{
		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			protocolMgmt.updateFormat(cInfo, info);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

	}


	public void deleteFormat( ClientInfo cInfo, String selectedFormatId)
	throws Exception
	{
		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			// The string id is parsed with new Integer, so a non-numeric value throws
			// NumberFormatException before the manager is called; the finally still closes the
			// manager.
			protocolMgmt.deleteFormat(cInfo, new Integer(selectedFormatId));
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

	}

	public Integer getCustomAttrTypeId(ClientInfo cInfo, String addAttr)
	throws Exception
	{
		Integer returnId = null;

		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			// getIdForName goes through getAttributeTypeList, which has its own init check and
			// calls close(protocolMgmt) in its finally. So the manager is closed by that nested
			// call before createAttributeType runs on the same field, and again by this method's
			// finally.
			returnId = getIdForName(cInfo, addAttr);
			if (returnId == null) {
				// When the name is not listed, a new attribute type carrying only the name is
				// created and the list is searched again. returnId stays null if the name is still
				// not found.
				ProtocolAttrTypeInfo pati = new ProtocolAttrTypeInfo();
				pati.setAttrTypeName(addAttr);
				protocolMgmt.createAttributeType(cInfo, pati);
				returnId = getIdForName(cInfo, addAttr);
			}
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}

		return returnId;

	}

	// returns the id of the attribute type with the given name, or null if there is none
	private Integer getIdForName(ClientInfo cInfo, String addAttr)
	throws Exception
	{
		Integer returnId = null;
		ProtocolAttrTypeInfo pati = null;
		// Each lookup fetches and localizes the whole attribute type list, then scans it in order;
		// the name comparison is case-sensitive and the first match wins.
		List typeList = getAttributeTypeList(cInfo);
		for (Iterator types = typeList.iterator(); types.hasNext();) {
			pati = (ProtocolAttrTypeInfo)types.next();
			if (pati.getAttrTypeName().equals(addAttr)) {
				returnId = pati.getAttrTypeId();
				break;
			}
		}
		return returnId;
	}

	public Integer addAttributeToFormat(ClientInfo cInfo, 
			ProtocolExpressionInfo pei, Integer formatId)
	throws Exception
	{
		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			// These attribute and default-type calls return the manager's result directly, without
			// localization.
			return protocolMgmt.addAttributeToFormat(cInfo, pei, formatId);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}
	}

	public ProtocolExpressionInfo getAttribute(ClientInfo cInfo, Integer attrId)
	throws Exception
	{
		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			return protocolMgmt.findAttribute(cInfo, attrId);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}
	}

	public void removeAttribute(ClientInfo cInfo, Integer attrId)
	throws Exception
	{
		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			protocolMgmt.deleteAttribute(cInfo, attrId);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}
	}

	public Integer getDefaultReturnTypeId(ClientInfo cInfo) throws Exception {
		try {
			if (protocolMgmt == null) {
				initProtocolMgmt();
			}

			return protocolMgmt.getDefaultReturnTypeId(cInfo);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(protocolMgmt);
		}
	}
}
