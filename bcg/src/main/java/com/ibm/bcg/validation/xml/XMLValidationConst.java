/*
 * String constants shared by the XML validation code: a logging category name, the key of the
 * schema-root property, and the separator, underscore and .xsd fragments.
 */
package com.ibm.bcg.validation.xml;

public class XMLValidationConst {

	public static final String copyright= 
		"Licensed Material - Property of Example Vendor "+
		", 5724-E75,5724-E87,5724-L68,5724-L69.  "+
		"(C) Copyright Example Vendor Inc. 2001,2004 - All Rights Reserved. "+
		"The source code for this program is not published or otherwise"+
		"divested of its trade secrets, irrespective of what has "
		+"beendeposited with the U.S. Copyright Office. ";
	
	public static final String LOG4J_CATEGORY_NAME = "com.ibm.bcg.server.BPEEngine";
	
	public  static final String  SCHEMA_ROOT_PATH_PROPERTY = "bcg.validation.ValidationEng.SchemaRoot";
	public static final String SLASH = "/";  // can either be  "\\" or "/"
	public static final String DOT_SLASH = "./"; 
	public static final String UNDERLINE ="_";
	public static final String DOT_XSD =".xsd";
	
	/**
	 * Lower-case "xml" token with no leading dot, unlike DOT_XSD.
	 */
	public static final String XML = "xml";
	
	
}
