/*
 * Gathers shared constants for RosettaNet packaging: default authority, usage code and RNIF
 * version, retry and timing values, the date stamp format, XML and DOCTYPE fragments, parser
 * feature URIs and MIME part labels. All except NEWLINE and XMLIndent are compile-time constants,
 * so other classes inline them and must be recompiled when they change.
 */
package com.ibm.bcg.rosettanet.pipInfo;

/**
 * Contains variables which are used in all RosettaNet conversion operations.
 *
 */
public class RNText {

	public static final String copyright = "Licensed Material - Property of Example Vendor "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Example Vendor Inc. 2001,2004 - All Rights Reserved."
		+ " The source code for this program is not published or other"
		+ "wisedivested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";	
	
	/** All wrappers should use "RosettaNet" as the globalAdministeringAuthorityCode **/	
	public static final String GLOBAL_ADMIN_AUTHORITY_CODE = "RosettaNet";
		
    /** When wrapping, the usageCode is a global constant **/
    public static final String DEFAULT_GLOBAL_USAGE_CODE = "Test";
    
    /** RNIF    Version Constants **/
    public static final String DEFAULT_RNIF_VERSION  = "1.1";
    
    /** Retry count  **/
    public static final int DEFAULT_RETRY_COUNT		 = 3;
    
    /** Time ack default  */
    public static final long DEFAULT_TIME_TO_ACK 	 = 2 * 60 * 60;// 2 hours in seconds
    /**
     * Timing defaults are in seconds: 2*60*60 = 7200 for both acknowledgments, and 24*60*60 =
     * 86400 for performing.
     */
    public static final long DEFAULT_TIME_TO_ACK_ACCEPTANCE = 2 * 60 * 60;// 2 hours in seconds
    public static final long DEFAULT_TIME_TO_PERFORM = 1 * 24 * 60 * 60;// 1 day in seconds
    
    /** DateTime Stamp Format **/
    public static final String DateTimeStampFormat   = "yyyyMMdd'T'HHmmss.SSS'Z'";
    /**
     * In DateTimeStampFormat, T and Z are quoted literals, so a formatter using it must also be
     * set to this zone for the trailing Z to hold.
     */
    public static final String GMT_TimeZone          = "GMT";
    
    // RNA specific section
    public static final String DOCTYPE_START  = "<!DOCTYPE ";
    /**
     * Joining DOCTYPE_START, a root name, DOCTYPE_SYSTEM, QUOTE, a DTD name, QUOTE and CLOSE_TAG
     * gives a line of the form <!DOCTYPE root SYSTEM "dtd">.
     */
    public static final String DOCTYPE_SYSTEM = " SYSTEM ";
    public static final String CLOSE_TAG      = ">";
    public static final String OPEN_TAG       = "<";    
    public static final String OPEN_END_TAG   = "</";    
    public static final String CLOSE_END_TAG  = "/>";    
    public static final String QUOTE          = "\"";
    public static final String SLASH          = "/";
    
    //Newline
    public static final String NEWLINE  = System.getProperty("line.separator");
    
    // SAX parser feature names
    public static final String SaxValidation = "http://xml.org/sax/features/validation";
    /**
     * SaxSchema and XmlLoadExternalDTD are Apache parser features, while SaxValidation and
     * SaxNamespace are standard SAX features.
     */
    public static final String SaxSchema     = "http://apache.org/xml/features/validation/schema";
    public static final String SaxNamespace  = "http://xml.org/sax/features/namespaces";
    public static final String XmlLoadExternalDTD  = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
    
    public static final String XMLHeader      = "<?xml version=\"1.0\" ?>";
    /**
     * Differs from XMLHeader only by declaring UTF-8 encoding.
     */
    public static final String XMLHeader_UTF8 = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    
    // <rntp:PackagingText <b>xml:lang</b>="EN-US" 
    public static final String XMLLANG       = "xml:lang";
    public static final String DEFAULT_XMLLANG = "EN";
    
    // These are the constants used for creating the Multipart message
    public static final String RNO_MULTIPART_SUBTYPE = "related" ;
    public static final String RNO_CONTENT_TYPE      = "Content-Type" ;
    public static final String RNO_APPLICATION_XML   = "Application/XML" ;
    
    /**
     * Completed by a quoted subtype; with RNO_SERVICE_HEADER it reads Application/XML;
     * RNSubType="service-header".
     */
    public static final String RNO_CONTENT_TYPE_HEADER = 
        RNO_APPLICATION_XML + "; RNSubType=" ; 
    
    public static final String RNO_PREAMBLE_HEADER =  QUOTE 
        + "preamble-header"   + QUOTE ;
    
    public static final String RNO_SERVICE_HEADER  =  QUOTE 
        + "service-header"    + QUOTE ;
    
    public static final String RNO_SERVICE_CONTENT =  QUOTE 
        + "service-content" + QUOTE;
    
    public static final String RNO_PREAMBLE_DESC          = 
        "This is the Preamble Header part of the business message" ;
    
    public static final String RNO_SERVICE_HEADER_DESC    = 
        "This is the Service Header part of the business message" ;
    
    public static final String RNO_SERVICE_CONTENT_DESC   = 
        "This is the Service Content part of the business message" ;
    
    public static final String RNO_ROSETTANET_DESC        = 
        "This is the RosettaNet business message" ;
    
    public static final String RNO_MIME_VERSION           = 
        "MIME-Version: 1.0" ;
    
    public static final String RNO_TYPE                   = 
        QUOTE + "Application/x-RosettaNet" + QUOTE ;
    
    /**
     * Not final, so any class can change the indent for every user at runtime.
     */
    public static String XMLIndent = "    ";
    
    public static final String RECEIPT_ACK = "Receipt Ack";
}
