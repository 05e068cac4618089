package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.ProtocolAttrTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolExpressionInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.util.MessageResources;

/**
 * Helpers for the protocol actions. They build and merge attribute expression maps from the
 * attribute-type list, request parameters and the session's "systemattrs" and "customattrs" maps.
 */
public class ProtocolActionUtility {

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Keys below 1000 are system attributes and keys at or above it are user-defined.
	 * buildExpressionMap relies on this split to decide where a key's attribute type id comes
	 * from.
	 */
	public static final int userDefinedAttrTypeSequenceBase = 1000;
	
	public ProtocolActionUtility() {
		super();
	}

	/**
	 * Returns sorted list of system defined attributes (based on sequence number).
	 * Sequence number type codes must be less than the value of userDefinedAttrTypeSequenceBase.
	**/

	public TreeMap buildSystemAttrMap( ClientInfo clientInfo, String lfOptions ) throws Exception {

		//
		// if protocol family option is anything other than 0, there is no ValidationRoot
		// (ValidationRoot is only valid for protocol family option=0)
		//
		boolean omitValidationRoot = false;
		
		// Any value other than exactly "0" omits ValidationRoot, including "00" and " 0". A null
		// lfOptions throws NullPointerException.
		if ( ! lfOptions.equals("0")) {
			omitValidationRoot = true;	
		}
		
        TreeMap systemAttrMap = new TreeMap();
        ProtocolUI pui = new ProtocolUI();

		//
		// get a list of all possible Protocol (system defined) Attribute Types
		// (this represents the list of attributes we present
		// to the user on the screen)
		//

        List attTypeList = pui.getAttributeTypeList(clientInfo);
        
		//
		// we only want the valid system-defined ones (that is, those with a
		// sequence number not equal to -1).  Sequence numbers less than 1000
		// are reserved for system defined attr type codes.
		//

        Iterator iter = attTypeList.iterator();
		// Fetched once and given to every entry as its starting return type.
		Integer defaultRetTypeCode = pui.getDefaultReturnTypeId(clientInfo);

		while (iter.hasNext()) {
			
			ProtocolAttrTypeInfo pati = (ProtocolAttrTypeInfo)iter.next();
			
			// This keeps only sequence numbers from 0 to 999, plus negatives other than -1.
			if (pati.getSequenceNbr() != -1           //  weed out user-defined attr types
				&&
				pati.getSequenceNbr() < userDefinedAttrTypeSequenceBase
				) {

				//
				// unless we're dealing with protocol option 0, we have to omit validation root (don't show it to user either)
				//
				
				if ( !(omitValidationRoot) ||  !(pati.getAttrTypeName_NLSKey().equals("ValidationRoot")) ) {
			
					ProtocolExpressionInfo pei = new ProtocolExpressionInfo();
					pei.setAttributeName(pati.getAttrTypeName());
					pei.setAttributeId(pati.getAttrTypeId());
					pei.setAttributeTypeId(pati.getAttrTypeId());
					pei.setReturnTypeCode(defaultRetTypeCode);
					// Keying by sequence number makes the TreeMap iterate in screen order. Two
					// types with the same sequence number leave only the later one in the map.
					systemAttrMap.put(new Integer(pati.getSequenceNbr()), pei);
				
				}
			}

		} // while

		return systemAttrMap;

	}

	/**
	 * Returns a Protocol name with its version appended in parentheses.
	 *
	 */
	
	public String getProtocolNameVersion( ClientInfo clientInfo, Integer pId ) throws Exception {      
			
		RoutingObjectMgmtUI rui = new RoutingObjectMgmtUI();			
		
		RoutingObjectInfo roi = rui.findRoutingObject(clientInfo, pId);
		
		// A name "X" with version "2" gives "X (2)".
		return roi.getRoutingObjName() + " (" + roi.getRoutingObjVer() + ")";

	}

	/**
	 * Maps "name (version)" of every child routing object, found under any reference of the
	 * protocol, to its id. Children with the same name and version keep the last id seen. The
	 * HashMap keeps no order.
	 */
	public Map getDocFlows( ClientInfo clientInfo, Integer protocolId ) throws Exception {
		RoutingObjectMgmtUI rui = new RoutingObjectMgmtUI();
		HashMap retMap = new HashMap();
		List protocolRefs = rui.findRoutingObjectRefs(clientInfo, protocolId);
		Iterator iter = protocolRefs.iterator();
		while (iter.hasNext()) {
			RoutingObjectRefDInfo roi = (RoutingObjectRefDInfo)iter.next();

			Integer refId = roi.getRoutingObjRefId();
			List kids = rui.findRoutingRefChildren(clientInfo, refId);
			Iterator iter2 = kids.iterator();
			while (iter2.hasNext()) {
				RoutingObjectRefDInfo roi2 = (RoutingObjectRefDInfo)iter2.next();
				Integer roId = roi2.getRoutingObjId();
				String roNameVer = roi2.getRoutingObjName() + " (" + roi2.getRoutingObjVer() + ")";
				retMap.put(roNameVer,roId);
			}
		}
		return retMap;
	}
	
	/**
	 * Builds a map containing final expression info
	 * for all attributes (both system and user-defined attributes).
	 * 
	 * This map is built from submitted expressions in the request (we get all parameters that begin
	 * with either SYSTEMATTR_ or CUSTOMATTR_).
	 * 
	 * The map key of system-defined attributes is the same as ProtocolAttrType.id.
	 * The map key of user-defined attributes is derived from the attribute id selected from pull-down.
	 * The expression, namespace, and attribute type return code are matched up to the key of the map.
	 * 
	 * Note that some of the information is missing at this point.  This method leaves some of the
	 * ProtocolExpressionInfo objects in the map as "incomplete".
	 */

	public HashMap buildExpressionMap(ClientInfo clientInfo, HttpServletRequest request, Map origAttrMap) throws Exception {
		
	 	// Markers are found anywhere in the parameter name. For example,
	 	// "SYSTEMATTR_Expression_12" and "CUSTOMATTR_Type_12" both feed key "12".
	 	String expMarker = "ATTR_Expression_";
	 	String nsMarker = "ATTR_Namespace_";
	 	String typeMarker = "ATTR_Type_";
	 	
		HashMap expressionMap = new HashMap();
		String expressionStr = null;
		String namespaceStr = null;
		String typeCodeStr = null;

		//
		// this attribute return type is just a default (in case
		// it isn't already set by the user).
		//
		
        ProtocolUI pui = new ProtocolUI();
		Integer defaultReturnTypeCode = pui.getDefaultReturnTypeId(clientInfo);

        Enumeration enumWPG = request.getParameterNames();

		while (enumWPG.hasMoreElements()) {
			
			expressionStr = null;
			namespaceStr = null;
			typeCodeStr = null;
			
			String nextname = (String) enumWPG.nextElement();

			// The only way we can distinguish system-defined from user-defined attributes is by the naming
			// syntax we gave them on the form.  System-defined attributes begin with SYSTEMATTR_.
			// User-defined attributes begin with CUSTOMATTR_.

			if (!(nextname.startsWith("SYSTEMATTR_") || nextname.startsWith("CUSTOMATTR_"))) {
				continue;  		// not an attribute (this might be a page control field or something else)
			}

			String nextv = request.getParameter(nextname);

			String expressionKey = null;
			int locator = -1;
			
			// A prefixed name with none of the three markers leaves expressionKey null. The
			// Integer conversions below then throw NumberFormatException and the whole build
			// fails.
			if ( (locator = nextname.indexOf(expMarker)) != -1 ) {
				expressionKey = nextname.substring(locator+expMarker.length());
				expressionStr = nextv;
			}

			else if ( (locator = nextname.indexOf(nsMarker)) != -1) {
				expressionKey = nextname.substring(locator+nsMarker.length());
				namespaceStr = nextv;
			}

			else if ( (locator = nextname.indexOf(typeMarker)) != -1) {
				expressionKey = nextname.substring(locator+typeMarker.length());
				typeCodeStr = nextv;
			}

			//
			// now try to find the protocol expression info object
			// in our map, creating it with the default return type if absent
			//
			
			ProtocolExpressionInfo pei = (ProtocolExpressionInfo)expressionMap.get(expressionKey);
				
			// The expression, namespace and type fields for one key arrive as separate parameters
			// in any order. Whichever comes first creates the entry, and later ones fill it in.
			if (pei == null) {			
				pei = new ProtocolExpressionInfo();
				pei.setReturnTypeCode(defaultReturnTypeCode);
				expressionMap.put(expressionKey,pei);
			}
						
			//
			// each parameter carries exactly one of expression, namespace, or type code
			// for this pei (protocol expression info) object.
			//

			if (expressionStr != null) {
				pei.setExpression(expressionStr);				
			}
			
			else if (namespaceStr != null) {
				pei.setNamespace(namespaceStr);					
			}

			else if (typeCodeStr != null) {
				// A non-numeric type value throws NumberFormatException.
				pei.setReturnTypeCode(new Integer(typeCodeStr));
			}

			//
			// at this point, our map can either have incomplete or complete entries.
			// Copy the timestamp and attribute type id from the original map when available.
			//
			
			if (origAttrMap != null) {
				// origAttrMap is keyed by Integer while request keys are strings. The copy repeats
				// for each of a key's parameters with the same values.
				ProtocolExpressionInfo origPei = (ProtocolExpressionInfo)origAttrMap.get(new Integer(expressionKey));
				if (origPei != null) {
					pei.setTimestamp(origPei.getTimestamp());
					pei.setAttributeTypeId(origPei.getAttributeTypeId());
				}				
			}
			
			//
			// for keys at or above userDefinedAttrTypeSequenceBase whose attribute type id is
			// still unresolved (-1), the type id comes from the matching SYSTEMID_ field.
			//
			
			int intKey = (new Integer(expressionKey)).intValue();
			
			// A null attribute type id takes the else branch, and the key itself becomes the
			// attribute id.
			if (intKey >= ProtocolActionUtility.userDefinedAttrTypeSequenceBase
				&&
				(pei.getAttributeTypeId() != null && pei.getAttributeTypeId().intValue() == -1)  
				) {

			    // A missing SYSTEMID_ field for such a key throws NumberFormatException.
			    String userAttrTypeId = request.getParameter("SYSTEMID_" + expressionKey);      
				pei.setAttributeTypeId(new Integer(userAttrTypeId));
				pei.setAttributeId(pei.getAttributeTypeId());

			} else {
								
				pei.setAttributeId(new Integer(expressionKey));				
				
			}

		} // end while

		return expressionMap;
	}




	/**
	 * Returns a sorted system attribute map built from attrMap, as follows:
	 *   (String)key =  the original Integer key converted to a string.
	 *   (ProtocolExpressionInfo)value =  the original entry, with its attribute id set to its attribute type id.
	*/


	public TreeMap buildSystemAttrMap(ClientInfo clientInfo, Map attrMap) throws Exception {

		TreeMap tm = new TreeMap();

   		Set keySet = attrMap.keySet();
    	Iterator keys = keySet.iterator();

    	while (keys.hasNext()) {
    		 			 	
    		Integer key = (Integer)keys.next();
    		ProtocolExpressionInfo pei = (ProtocolExpressionInfo)attrMap.get(key);
			
			// This changes the entries of attrMap in place. The returned map shares the same
			// objects.
			pei.setAttributeId(pei.getAttributeTypeId());
			// String keys sort as text, not as numbers, so "10" comes before "9" and "1000" before
			// "2".
			tm.put(key.toString(), pei);
	    }	
	    
		return tm;
	}





	/** 
	 * Sets the attribute name of pei to the NLS description of its matching attribute type.
	**/


	public void fillInfo(ClientInfo clientInfo, ProtocolExpressionInfo pei) throws Exception {

        ProtocolUI pui = new ProtocolUI();      
		List types = pui.getAttributeTypeList(clientInfo);
		
		Iterator typeList = types.iterator();
	    
		while (typeList.hasNext()) {
			
			ProtocolAttrTypeInfo pati = (ProtocolAttrTypeInfo)typeList.next();
				    	
			// Every matching type overwrites the name, so the last match wins. No match leaves the
			// name unchanged. A null attribute type id on pei throws NullPointerException.
			if (pati.getAttrTypeId().intValue() == pei.getAttributeTypeId().intValue()) {
				pei.setAttributeName(pati.getAttrTypeName_NLSDesc());
			}
		}
	}


	/**
	 * Returns one more than the largest key in h, but never less than 20001.
	**/

	public Integer getSimulatedAttrId(Map h) {

		// Keys {5, 20003} give 20004. An empty map, or one whose keys are all at most 20000, gives
		// 20001. Keys must be Integers.
		int maxValue = 20000;
		Set keys = h.keySet();
		Iterator iter = keys.iterator();

		while (iter.hasNext()) {
		
			Integer nextValue = (Integer)iter.next();
			
			if (nextValue.intValue() > maxValue) {
				maxValue = nextValue.intValue();
			}
		}

		return new Integer(maxValue+1);
	}

		

	/**
	 * Looks at each field on the web page to find attribute info.
	**/



  	public void pushRequestParamsToSessionTables(HttpServletRequest request) {

  		HttpSession session = request.getSession();
        ClientInfo clientInfo = (ClientInfo) session.getAttribute("clInfo");
        ProtocolUI pui = new ProtocolUI();

	    // Entries are looked up by Integer sequence number, the key form built by
	    // buildSystemAttrMap(ClientInfo, String).
	    Map s = (Map) session.getAttribute("systemattrs");

	    List types = null;
	    
	    try {
	    	types = pui.getAttributeTypeList(clientInfo);
	    } catch (Exception e) {	
	    	throw new RuntimeException(e);
	    }
	    
	    Iterator typeList = types.iterator();

    	while (typeList.hasNext()) {
    	
            ProtocolAttrTypeInfo pati = (ProtocolAttrTypeInfo) typeList.next();

            Integer typeId = pati.getAttrTypeId();

            // The SYSTEMID_ value is the suffix of that type's expression, namespace and type
            // fields. Types without this field on the page are left untouched.
            String attrStr = request.getParameter("SYSTEMID_" + typeId.toString());

            if (attrStr != null) {

				ProtocolExpressionInfo pei = (ProtocolExpressionInfo)s.get(new Integer(pati.getSequenceNbr()));

            	String exprStr = request.getParameter("SYSTEMATTR_Expression_" + attrStr);
            	// Unlike the user-defined pass below, these setters run even when a field is
            	// absent, storing null.
            	pei.setExpression(exprStr);             	

            	String nsStr = request.getParameter("SYSTEMATTR_Namespace_" + attrStr);
            	pei.setNamespace(nsStr);

            	String typeStr = request.getParameter("SYSTEMATTR_Type_" + attrStr);
            	// A missing or non-numeric type field throws NumberFormatException.
            	pei.setReturnTypeCode(new Integer(typeStr));
            	
		    }
        }        

        //
        // now do user-defined attributes
        //
		
		Map custAttrHashMap = (Map) session.getAttribute("customattrs");
		
		if (custAttrHashMap != null) {
		
			Iterator keyIter = custAttrHashMap.keySet().iterator();
					
			while (keyIter.hasNext()) {
			
				Integer key = (Integer)keyIter.next();
				ProtocolExpressionInfo pei = (ProtocolExpressionInfo)custAttrHashMap.get(key);
					
				// User-defined entries are also read from SYSTEMATTR_ field names. Only fields
				// present in the request overwrite values.
				String exprStr = request.getParameter("SYSTEMATTR_Expression_" + key);
				
				if (exprStr != null) {
	            	pei.setExpression(exprStr);             	             		
				}

				String nsStr = request.getParameter("SYSTEMATTR_Namespace_" + key);
				if (nsStr != null) {
					pei.setNamespace(nsStr);
				}

				String typeStr = request.getParameter("SYSTEMATTR_Type_" + key);
				if (typeStr != null) {
					pei.setReturnTypeCode(new Integer(typeStr));
				}	    	
			}

			session.setAttribute("customattrs", custAttrHashMap);

		}
	}   
   
  
    public String getLfOptionDescription(ClientInfo clientInfo, String optionCode) {

    	MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
    	String lfOption = null;
    	
		// A non-numeric code throws NumberFormatException. Codes 0 to 2 use their own message key.
		// Any other number, such as "5", gets the option 0 text.
		int optionCodeInt = new Integer(optionCode).intValue();

		switch( optionCodeInt ) {
			case 0:
			case 1:
			case 2:
	    			// Going through Integer normalises the code, so "01" looks up
	    			// "protocol.family.option1".
	    			lfOption = resources.getMessage(clientInfo.getLocale(), "protocol.family.option" + (new Integer(optionCode)).toString() );
	    			break;
			default:
	    			lfOption = resources.getMessage(clientInfo.getLocale(), "protocol.family.option0" );
    			
		} // switch
		
		return lfOption;
	} 
    

    public String getLfOptionShortDescription(ClientInfo clientInfo, String optionCode) {

    	MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
    	String lfOption = null;
    	
		// Same scheme as getLfOptionDescription, using the "protocol.family.option.desc" keys.
		int optionCodeInt = new Integer(optionCode).intValue();

		switch( optionCodeInt ) {
			case 0:
			case 1:
			case 2:
	    			lfOption = resources.getMessage(clientInfo.getLocale(), "protocol.family.option.desc" + (new Integer(optionCode)).toString() );
	    			break;
			default:
	    			lfOption = resources.getMessage(clientInfo.getLocale(), "protocol.family.option.desc0" );
    			
		} // switch
		
		return lfOption;
		
	} 
    
}
