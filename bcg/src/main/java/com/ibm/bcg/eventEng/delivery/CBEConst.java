package com.ibm.bcg.eventEng.delivery;

public class CBEConst{
	
		/**
	 * constants
	 */

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
			"(C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for " +
			"this program is not published or otherwise" +
			"divested of its trade secrets, irrespective of what has been" +
			"deposited with the U.S. Copyright Office. ";

	/**
	 * Namespace and schema location values, kept as plain strings; nothing in this class checks
	 * that they resolve.
	 */
	static final String CBE_NAMESPACE = "http://www.ibm.com/AC/commonbaseevent1_0_1";
	static final String XML_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
	static final String XML_SCHEMA_LOCATION = "http://www.ibm.com/AC/commonbaseevent1_0_1 commonbaseevent1_0_1.xsd";
	static final String XML_EVENTDELIVERY_NAMESPACE="http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi/eventdelivery"; 
	// component type is hard-coded

	static final String DEFAULT_COMPONENT_TYPE = "http:// www.ibm.com/namespaces/autonomic/WebAppServer_componentTypes/J2EE_Application";
	/**
	 * The text after '#' is a version label kept in the same string, so callers get both from one
	 * constant.
	 */
	static final  String PRODUCT_NAME = "WebSphere Business Integration Connect#4.2.2";
	static final String UNKNOWN = "Unknown";
	static final String OTHER_SITUATION = "OtherSituation";
	static final String EXTERNAL = "EXTERNAL";
	static final String INTERNAL = "INTERNAL";
	static final String SOURCE = "SOURCE";
	static final String TARGET = "TARGET";
	static final String SYSTEM = "SYSTEM";
	static final String EN_US = "en-US";
	static final String NO_VALUE = "noValue";
	static final String STRING = "string";
	
	/** 
	* extended Data element names
	**/
static final String BCG_EVENT = "BCG_EVENT";
/**
 * Each BCG_ name below is the same as its value, so a maintainer can search the code for either.
 */
static final String BCG_BUSINESSDOCUMENT = "BCG_BUSINESSDOCUMENT";
static final String BCG_EVENTCD = "BCG_EVENTCD";
static final String BCG_HOSTIPADDRESS = "BCG_HOSTIPADDRESS";
static final String BCG_PARTNERID1 ="BCG_PARTNERID1";
static final String BCG_PARTNERID2 ="BCG_PARTNERID2";
static final String BCG_STACKTRACE ="BCG_STACKTRACE";
static final String BCG_FRIPADDRESS ="BCG_FRIPADDRESS";
static final String BCG_PARENTBCGDOCID ="BCG_PARENTBCGDOCID";
static final String BCG_BCGDOCID ="BCG_BCGDOCID";
static final String BCG_USERID = "BCG_USERID";
static final String BCG_BUSINESSID1 = "BCG_BUSINESSID1";
static final String BCG_BUSINESSID2 = "BCG_BUSINESSID2";
static final String BCG_INITBUSINESSID = "BCG_INITBUSINESSID";
static final String BCG_INITMESSAGEID = "BCG_INITMESSAGEID";

/**
 * These are strings, not ints; callers that need a number must parse them.
 */
static final String TEN = "10";
static final String EIGHT = "8";
static final String THIRTY = "30";
static final String FIFTY = "50";
static final String BCG_CORRELATION_ENGINE_1 = "BCG_CORRELATION_ENGINE_1";
static final String BCG_0000 = "BCG_0000000000000000000000000000";
static final String CORRELATED = "Correlated";

/**
 * These element names are grouped apart from the earlier ones.
 */
static final String BCG_DOCLOCATION = "BCG_DOCLOCATION";
static final String BCG_DOCSTATE = "BCG_DOCSTATE";
static final String BCG_DOCRESTARTED = "BCG_DOCRESTARTED";

	
// Resource bundle names and text keys
static final String EVENT_BUNDLE = "event-text-resource.properties";
/**
 * EventMessageCache loads this file from the class path and returns it from getBundle for any name
 * other than EVENT_BUNDLE, including null.
 */
static final String GLOBAL_BUNDLE = "global-text-resource.properties";
static final String EVENT_TEXT = "event.text";
static final String GLOBAL_TEXT = "global.text";
/**
 * Separators for building or splitting keys and values.
 */
static final String DOT = ".";
static final String PIPE = "|";
	

}
