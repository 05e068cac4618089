package com.ibm.bcg.util;

public class EBMSConst {

    public static final String Copyright = "Example Confidential OCO Source Materials 5724-L68, 5724-L69" +
            "(C) Copyright Example Corp. 2006 - All Rights Reserved." +
            "The source code for this program is not published or otherwise" +
            "divested of its trade secrets, irrespective of what has been" +
            "deposited with the U.S. Copyright Office.";
    
    /**
	 * 1. Constants for the Event Log file
	 * Value for the Ack Reqd and Ack Signed attribute for an ebMS Message, 
	 * It is used for iternal Logging purpose.
	 */
	public static final String NEVER = "NEVER";
	public static final String TRUE = "true";
	public static final String ALWAYS = "ALWAYS";
	/**
	 * 2. New Status for ebMS messages.
	 */
	public static final String NSWAITINGFORACK  		= "Waiting For Ack";				//$NON-NLS-1$
	public static final String NSWAITINGFORRESPONSE 	= "Waiting For Response";			//$NON-NLS-1$
	public static final String NSCONVFAILED 			= "Conversation Failed";			//$NON-NLS-1$
	public static final String NSCONVCOMPLETED 			= "Conversation Completed";			//$NON-NLS-1$

	/**
	 * 3. constants for passing the data between task.
	 */
	public static final String NONE = "NONE";
	public static final String PERMESSAGE = "PERMESSAGE"; 
	public static final String MSHSIGNALSONLY = "MSHSIGNALSONLY";

	public static final String HEADERSEPERATOR   =    ":";			//$NON-NLS-1$
	/**
	 * values for the delivery semantic.
	 */

	public static final String NOTGUARANTEED ="NOTGUARANTEED";			//$NON-NLS-1$
	public static final String EBMSSOAPACTION="SOAPAction: \"ebXML\""; 		//$NON-NLS-1$

	/**
	 * Consants for Blocking Logic
	 */
	public static final String WAITFOR = "Waiting for ";

	//ServiceElement value.
	public static final String EBMS_SERVICE_VALUE = "urn:oasis:names:tc:ebxml-msg:service";	
	
	/**
	 * 4. To Store Column Names:
	 */
	public static final String ROLEHASHMAP = "RoleHM";							 //$NON-NLS-1$
	public static final String ROLESCHEMAHM = "RoleSchemaHM";					 //$NON-NLS-1$
	public static final String DESCRIPTIONHM = "DescriptionHM";					 //$NON-NLS-1$
	public static final String SCHEMAVERSIONHM = "SchemaVersionHM";				 //$NON-NLS-1$

	public static final String REFERENCEHM = "ReferenceHashMap";				 //$NON-NLS-1$
	
}
