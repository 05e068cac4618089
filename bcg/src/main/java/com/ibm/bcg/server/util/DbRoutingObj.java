/*
 * Holds two things: fixed string keys that name routing-object attributes and related lookup
 * criteria, and a small record for one routing object. The record's six public fields are set
 * directly by callers. toString gives a one-line dump for logging or debugging.
 */
package com.ibm.bcg.server.util;

/**
 * This class contains various static values that can be used by a server component
 * to obtain information from a repository based on a number of criteria.
 */
public class DbRoutingObj {

public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	// All possible attribute names that can exist in the AttrName 
	// to be used to identify the particular attribute.
	public static final String ROUTINGOBJID = "RoutingObjId";
	public static final String ROUTINGOBJNAME = "RoutingObjName";
	public static final String ROUTINGOBJCD = "RoutingObjCd";
	public static final String ROUTINGOBJVER = "RoutingObjVer";
	public static final String ROUTINGOBJTYPEKEY = "RoutingObjTypeKey";
	public static final String REFROUTINGOBJID = "RefRoutingObjId";
	
	public static final String PROTOCOL = "Protocol";
	public static final String PROCESS = "Process";
	public static final String ACTIVITY = "Activity";
	public static final String ACTION = "Action";
	
	public static final String PROCESSTYPEKEY = "ProcessTypeKey";
	public static final String PROCESSTYPEVALUE = "ProcessTypeValue";
	
	public static final String STRUCTURETYPEKEY = "StructureTypeKey";
	/**
	 * Unlike the key names around it, this constant holds a lowercase value, xml, rather than an
	 * attribute name.
	 */
	public static final String XML_STRUCTURE = "xml";

	public static final String METHODTYPEKEY = "MethodTypeKey";
	
	public static final String IDENTIFIERVALUE = "IdentifierValue";
	
	public static final String PROTOCOLDEFID = "ProtocolDefId";
	
	public static final String ATTRTVALUETYPE = "AttrValueType";
	public static final String ATTRTYPEVALUE = "AttrTypeValue";
	public static final String ATTRTYPEKEY = "AttrTypeKey";

	public static final String ROUTINGOBJREFID = "RoutingObjRefId";
	public static final String ROUTINGOBJPARENTREFID = "RoutingObjParentRefId";
	
	/**
	 * The stored texts are shorter than the constant names: ACTION_ROUTINGOBJID is ActionObjId,
	 * not ActionRoutingObjId, so any code matching on text must use these values.
	 */
	public static final String ACTION_ROUTINGOBJID = "ActionObjId";
	public static final String ACTIVITY_ROUTINGOBJID = "ActivityObjId";
	public static final String PROCESS_ROUTINGOBJID = "ProcessObjId";

	public static final String METADEFKEY="MetaDefKey";
	public static final String METADEFVALUE="MetaDefValue";



	/**
	 * All six fields are public, can be changed, and start as null, so readers must handle unset
	 * values. id and refId are boxed Integers so they can hold null.
	 */
	public Integer id = null;
	public String name = null;
	public String code = null;
	public String version = null;
	public String typeKey = null;
	public Integer refId = null;

	
	/**
	 * String concatenation prints unset fields as the text null. For example, id 5 and name A with
	 * the rest unset gives "id=5, name=A, code=null, version=null, typeKey=null, refId=null".
	 */
	public String toString() {
		return new String("id=" + this.id + ", name=" + this.name + ", code=" + this.code + ", version=" + this.version + ", typeKey=" + this.typeKey + ", refId=" + this.refId);		
	}
}
