/*
 * Describes one RNIF version: its version string, namespace, usage code, and a table that maps
 * header and message part names to DTD names. Each getter is a lookup in dtdTable under one of the
 * name constants. The exception and receipt acknowledgment getters try the 1.1 spelling first and
 * fall back to the 2.0 spelling, so a table filled for either version answers the same call.
 */
package com.ibm.bcg.rosettanet.pipInfo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * RNIF representation
 *
 */
public class RNIF {

	public static final String copyright = "Licensed Material - Property of Example Vendor "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Example Vendor Inc. 2001,2004 - All Rights Reserved."
		+ " The source code for this program is not published or other"
		+ "wisedivested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";	
	
    // Here is a list of the header parts that can occur
    // with RNIF 1.1 documents
    public static final String PREAMBLE_HEADER      = "Preamble";
	public static final String SERVICE_HEADER       = "ServiceHeader";
	public static final String DELIVERY_HEADER      = "DeliveryHeader";
	
	/**
	 * The 1.1 and 2.0 names for the same part are spelled differently, which is why exceptions and
	 * receipt acknowledgments each have two keys.
	 */
	public static final String EXCEPTION_11 	    = "General Exception";
	public static final String EXCEPTION_20 	    = "Exception";
	public static final String RECEIPT_ACK_11       = "Receipt Acknowledge";
	public static final String RECEIPT_ACK_20       = "Receipt Acknowledgment";
	public static final String RECEIPT_ACK_EXCEPTION     = "Receipt Acknowledgement Exception";
	/**
	 * Acceptance acknowledgments have no second spelling, so only these exact keys are looked up.
	 */
	public static final String ACCEPTANCE_ACK      = "Acceptance Acknowledge";
	public static final String ACCEPTANCE_ACK_EXCEPTION  = "Acceptance Acknowledgement Exception";
	
    /** Version of RNIF (e.g. 1.1) **/
    public String     version           = "1.1";
    
    /** DTD Namespace in which all the RN headers are defined **/
    public String     namespace         = null;
    
    /** Usage Code of this RNIF document **/
    public String     usageCode         = RNText.DEFAULT_GLOBAL_USAGE_CODE;
    
    /** Stores mapping of action names with there associated DTD name **/
    public Hashtable dtdTable = new Hashtable();
    
    /**
     * Returns null when the name is not in the table; docName must not be null, because
     * Hashtable.get throws NullPointerException for a null key.
     */
    public String getDTDName(String docName) {
        return (String) dtdTable.get(docName);
    }
    
    public String getPreambleDTD() {
        return getDTDName(PREAMBLE_HEADER);
    }
    public String getServiceHeaderDTD() {
        return getDTDName(SERVICE_HEADER);
    }
    public String getDeliveryHeaderDTD() {
        return getDTDName(DELIVERY_HEADER);
    }
    public String getReceiptAckDTD() {
    	// If both keys are present, the 1.1 entry wins.
    	String dtdName = getDTDName(RECEIPT_ACK_11);
    	if ( dtdName == null ) {
    		dtdName = getDTDName(RECEIPT_ACK_20);
    	}
    	return dtdName;
    }
    public String getReceiptAckExceptionDTD() {
        return getDTDName(RECEIPT_ACK_EXCEPTION);
    }
    public String getAcceptanceAckExceptionDTD() {
        return getDTDName(ACCEPTANCE_ACK_EXCEPTION);
    }
    public String getAcceptanceAckDTD() {
        return getDTDName(ACCEPTANCE_ACK);
    }
    public String getExceptionDTD() {
    	String dtdName = getDTDName(EXCEPTION_11);
    	if ( dtdName == null ) 
    		dtdName = getDTDName(EXCEPTION_20);
    	return dtdName;
    }
    
    public String toString() {
        StringBuffer strBuff = new StringBuffer();
        
        strBuff.append("version = " + version + "\n");
        strBuff.append("namespace = " + namespace + "\n");
        strBuff.append("usageCode = " + usageCode + "\n");
        
        // Hashtable enumeration order is unspecified, so the DTD lines can appear in any order.
        Enumeration keys = dtdTable.keys();
        while ( keys.hasMoreElements() ) {
            String key = (String) keys.nextElement();
            strBuff.append(key + " = " + (String) dtdTable.get(key) + "\n");
        }
        
        return strBuff.toString();
    }
}
