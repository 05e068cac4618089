/*
 * Holds only compile-time constants: integer codes for document types and AS versions, HTTP/MIME
 * and AS2/AS3 header names, MDN (RFC3798) field names and disposition text fragments, S/MIME
 * content-type and disposition values, and size limits. The class has no state or behaviour, so
 * all logic that interprets these values lives with their callers. Many string values are built to
 * be joined by concatenation, which is why several of them end in a separator.
 */
package com.ibm.bcg.ediint;

/**
 * Title: AS1 and AS2 Core
 * 
 * Description: Defines all the static constants that are used by the
 * different classes within the ediint package.
 */

public class ASCore {

	public static final String copyright = "Licensed Material - Property of Acme Software "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  "
		+ "(C) Copyright Acme Software 2001,2004,2007 - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";

	// Different types of Documents
	public static final int DOCTYPE_PLAIN = 1;
	/**
	 * Each security combination has its own consecutive code rather than a bit flag, so codes
	 * cannot be OR-ed together: SIGNED | ENCRYPTED is 2 | 3 = 3, which is just ENCRYPTED.
	 */
	public static final int DOCTYPE_SIGNED = 2;
	public static final int DOCTYPE_ENCRYPTED = 3;
	public static final int DOCTYPE_SIGNED_ENCRYPTED = 4;
	public static final int DOCTYPE_SIGNED_COMPRESSED = 5;
	public static final int DOCTYPE_SIGNED_COMPRESSED_ENC = 6;
	public static final int DOCTYPE_PLAIN_MDN = 7;
	public static final int DOCTYPE_SIGNED_MDN = 8;

	/**
	 * AS_VERSION has the same value as AS_VERSION_2, so a test against either constant matches the
	 * same inputs.
	 */
	public static final int AS_VERSION = 2;	// Default one
	public static final int AS_VERSION_1 = 1;
	public static final int AS_VERSION_2 = 2;
	public static final int AS_VERSION_3 = 3;

	/**
	 * This value is the same text as AS2_VER_1_0 and AS3_VER_1_0, so comparing a string against
	 * one of them cannot tell which header it came from.
	 */
	public static final String MIME_VERSION_1 = "1.0";
	
	// User agent
	public static final String USER_AGENT = "WebSphere";
	/**
	 * Read from the JVM's line.separator property when the class loads, so it differs by platform
	 * ("\n" or "\r\n"), unlike MDN_MESSAGE_TEXT, which always uses "\r\n".
	 */
	public static final String NEWLINE = System.getProperty("line.separator");
	
	// AS2 From Header
	public static final String AS2_FROM = "AS2-From";
	
	// AS2 To Header
	public static final String AS2_TO = "AS2-To";
	
	// AS3 From Header
	public static final String AS3_FROM = "AS3-From";
	
	// AS3 To Header
	public static final String AS3_TO = "AS3-To";

	// AS3 Version Header
	public static final String AS3_VERSION = "AS3-Version";

	// AS2 Version Header
	public static final String AS2_VERSION = "AS2-Version";
	
	// Message-ID
    public static final String MESSAGE_ID = "Message-ID";
	
    	// Date
	public static final String DATE = "Date";
	

	/*
	 * (non-JDocs)
	 * Outer message headers. These headers have to be found in the
	 * MimeMessage or the mapped message.
	 */
	
	public static final String FROM = "From";
	
    public static final String SUBJECT = "Subject";
    
    public static final String MIME_VERSION = "Mime-Version";
	
	public static final String CONTENT_TYPE = "Content-Type";
	
	public static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding"; 
	
	public static final String CONTENT_DISPOSITION = "Content-Disposition";
	
	public static final String RECIPIENT_ADDRESS = "Recipient-Address";
	
	// AS2 Disposition headers
	public static final String DISPOSITION_NOTIFICATION_TO = "Disposition-Notification-To";
	
	/**
	 * Its value is the kind of text held in FULL_DISPOSITION_OPTIONS, which carries the
	 * signed-receipt-protocol and signed-receipt-micalg parameters named below.
	 */
	public static final String DISPOSITION_NOTIFICATION_OPTIONS = "Disposition-Notification-Options";
	
	public static final String RECEIPT_DELIVERY_OPTION = "Receipt-Delivery-Option";
	
	// Content Length Header
	public static final String CONTENT_LENGTH = "Content-Length";
	
	/*
	 * Recognized AS2 and AS3 Versions
	 */
	public static final String AS2_VER_1_0 = "1.0";
	public static final String AS2_VER_1_1 = "1.1";
	
	public static final String AS3_VER_1_0 = "1.0";
	public static final String AS3_VER_1_1 = "1.1";

	/**
	 * AS3_PKG_VER ("3.0") is separate from the AS3 header versions 1.0 and 1.1 above, so package
	 * and protocol versions must not be compared against each other.
	 */
	public static final String AS3_PKG_VER = "3.0";

	//  Delimiter
	public static final String DELIMITER = ":";
	
	/*
	 * Message Disposition Notification headers (RFC3798)
	 */
	public static final String REPORTING_UA = "Reporting-UA";
	
	public static final String ORIGINAL_RECIPIENT = "Original-Recipient";
	
	public static final String FINAL_RECIPIENT = "Final-Recipient";
	
	public static final String ORIGINAL_MESSAGE_ID = "Original-Message-ID";
	
	public static final String DISPOSITION = "Disposition";
	
	public static final String RECEIVED_CONTENT_MIC = "Received-Content-MIC";
	
	// Other MDN specific Message Text
    public static final String MDN_MESSAGE_TEXT = "This MDN response message is for:\r\n\r\n";
     
    // AS2 Content Types  
    public static final String MESSAGE_DISPOSITION_NOTIFICATION = "message/disposition-notification";
    
    public static final String MESSAGE_TEXT = "text/plain";
    
    /**
     * The string already includes the "Report-Type=" parameter name, so it can be appended as-is
     * to a content-type value.
     */
    public static final String REPORT_TYPE = "Report-Type=disposition-notification";
    
    /**
     * Ends with "; " so a disposition type can follow directly: MODE + MDN_DISPOSITION_PROCESSED
     * yields "automatic-action/MDN-sent-automatically; processed".
     */
    public static final String MDN_DISPOSITION_MODE = "automatic-action/MDN-sent-automatically; ";

    public static final String MDN_DISPOSITION_PROCESSED = "processed";
    
    /**
     * The error, warning and failed prefixes end with ": " so a DISP_ modifier can be appended:
     * "processed/Error: " + DISP_DECRYPTION_FAILED gives "processed/Error: decryption-failed".
     */
    public static final String MDN_DISPOSITION_ERROR = "processed/Error: ";
    
    public static final String MDN_DISPOSITION_WARNING = "processed/Warning: ";

    public static final String MDN_DISPOSITION_FAILED = "failed/Failure: ";

    /**
     * Signature, encrypted and compressed content types each carry a name parameter whose file
     * extension (.p7s, .p7m, .p7z) matches the filename in the paired disposition constant.
     */
    public static final String SIGNATURE_CONTENT_TYPE = "application/pkcs7-signature; name=smime.p7s";
    
    public static final String SIGNATURE_TRANSFER_ENCODING = "base64";
    
    public static final String SIGNATURE_CONTENT_DISPOSITION = "attachment; filename=smime.p7s";

    public static final String ENCRYPTED_CONTENT_TYPE = "application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m";
	
    public static final String ENCRYPTED_TRANSFER_ENCODING = "base64";
	
	public static final String ENCRYPTED_CONTENT_DISPOSITION = "attachment; filename=smime.p7m";
	
    public static final String COMPRESSED_CONTENT_TYPE = "application/pkcs7-mime; smime-type=compressed-data; name=smime.p7z";
	
    public static final String COMPRESSED_TRANSFER_ENCODING = "base64";
	
	public static final String COMPRESSED_CONTENT_DISPOSITION = "attachment; filename=smime.p7z";

	/*
	 * Other Content Headers specific to SMIME messages
	 */
	public static final String PROTOCOL = "protocol";
	
	/**
	 * APPLICATION_PKCS7_SIG is the full media type, while PKCS7_SIG is the bare subtype used
	 * inside disposition options.
	 */
	public static final String APPLICATION_PKCS7_SIG = "application/pkcs7-signature";
	
	public static final String PKCS7_SIG = "pkcs7-signature";
	
	public static final String MICALG = "micalg";
	
	/**
	 * The MIC algorithm names are lowercase, the form used for micalg parameter values.
	 */
	public static final String SHA1 = "sha1";
	
	public static final String MD5 = "md5";
	
	// Content Transfer Encoding 
	public static final String ENCODING_BINARY = "binary";

	public static final String ENCODING_7BIT = "7bit";
	
	public static final String ENCODING_8BIT = "8bit";

	public static final String ENCODING_BASE64 = "base64";
		
	// Disposition Options 
	public static final String SIGNED_RECEIPT_PROTOCOL = "signed-receipt-protocol";
	
	public static final String SIGNED_RECEIPT_MICALG = "signed-receipt-micalg";
	
	/**
	 * Ends with ", " so a MIC algorithm name can be appended: + SHA1 yields
	 * "...signed-receipt-micalg=optional, sha1".
	 */
	public static final String FULL_DISPOSITION_OPTIONS =
        "signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, "; 
        
	// MDN Dispositions 	
	public static final String DISP_AUTHENTICATION_FAILED = "authentication-failed";
	
	public static final String DISP_AUTHENTICATION_FAILED_CONT = "authentication-failed, processing continued";
	
	public static final String DISP_DECOMPRESSION_FAILED = "decompression-failed";
	
	public static final String DISP_DECRYPTION_FAILED = "decryption-failed";
	
	public static final String DISP_DUPLICATE_DOCUMENT = "duplicate-document";
	
	public static final String DISP_INSUFFICIENT_SECURITY = "insufficient-message-security";
	
	public static final String DISP_INTEGRITY_CHECK_FAILED = "integrity-check-failed";
	
	public static final String DISP_UNEXPECTED_ERROR = "unexpected-processing-error";
    
    public static final String DISP_UNSUPPORTED_FORMAT = "unsupported format";
    
    public static final String DISP_UNSUPPORTED_ALGORITHM = "unsupported MIC-algorithm";
    
    /**
     * The 998 figure appears only in this message text; no constant in this class stores it as a
     * number.
     */
    public static final String DISP_MESSAGE_ID_VALIDATION_FAILED = "message id length exceeding max supported 998 chars";
    
    public static final String DISP_UNSUPPORTED_VERSION = "Received Inbound AS document with unsupported version";
        
    public static final String VERSION_PREFIX = "1";
    
    public static final String DISP_HEADER_PARSING_FAILED = "Header parsing failed";
    
    // FTP MDN Address
    public static final String FTPPROTOCOL_START_STRING = "ftp://";
    
    public static final String DISP_UNSUPPORTED_PROTOCOL = "unsupported protcol : wrong values specified for FTP MDN Address";
    
    public static final String DISP_MANDATORY_HEADER = "inbound document is missing mandatory header ";
    
    /**
     * 1024000 equals 1000 × 1024.
     */
    public static final int MAX_DECODED_SIZE = 1024000;
    
    
    public static final String SYNCRESP_NOT_RECEIVED = "Synchronous acknowledgement is required but was not received in the sync response";
    
    public static final String AS_MDN_STATE_DISPERROR =  "240617";

}
