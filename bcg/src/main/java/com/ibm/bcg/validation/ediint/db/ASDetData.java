/*
 * Holds one detail record's values as public mutable fields, with no behaviour beyond a multi-line
 * text dump for logging.
 */
package com.ibm.bcg.validation.ediint.db;

import java.sql.Timestamp;

public class ASDetData {

    public static final String copyright = "Licensed Material - Property of Northwind Systems , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Northwind Systems 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

    /**
     * Both int ids start at 0 and every object field starts at null, so anything not set is shown
     * as 0 or null.
     */
    public int m_asStateDtlId        = 0;
    public int m_stateHdrId          = 0;
    public String m_packagingName    = null;     
    public String m_packagingVersion = null;     
    public String m_frBusinessId     = null;     
    public String m_toBusinessId     = null;     
    public String m_msgSentStatus    = null;     
    public String m_targetUri        = null;
    public String m_msgDigest        = null;     
    public String m_micAlgorithm     = null;     
    public String m_messageId        = null;     
    /**
     * Printed with Timestamp's own toString format when non-null.
     */
    public Timestamp m_docTimestamp  = null;  
    public String m_disposition      = null;     
    public String m_inboundVuid      = null;  
    public String m_outboundVuid     = null; 
    public String m_reponseServletUrl   = null;
    
    /*
     * Constructor
     */
    public ASDetData() {
    }
    
    /**
     * Builds one line per field, each ending in a newline; the first line carries the "ASMessage>"
     * label and the detail id together. Null fields are printed as the text "null" by string
     * concatenation rather than failing, so this is safe to call on a partly filled record. For
     * example, a fresh instance prints "m_asStateDtlId:0" on its first line and every String field
     * shows "null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ASMessage>" + "m_asStateDtlId:" + m_asStateDtlId + "\n");
        sb.append("m_stateHdrId            :" + m_stateHdrId + "\n");
        sb.append("m_packagingName         :" + m_packagingName + "\n");
        sb.append("m_packagingVersion      :" + m_packagingVersion + "\n");
        sb.append("m_frBusinessId          :" + m_frBusinessId + "\n");
        sb.append("m_toBusinessId          :" + m_toBusinessId + "\n");
        sb.append("m_msgSentStatus         :" + m_msgSentStatus + "\n");
        sb.append("m_targetUri             :" + m_targetUri + "\n");        
        sb.append("m_msgDigest             :" + m_msgDigest + "\n");
        sb.append("m_micAlgorithm          :" + m_micAlgorithm + "\n");
        sb.append("m_messageId             :" + m_messageId + "\n");
        sb.append("m_docTimestamp          :" + m_docTimestamp + "\n");
        sb.append("m_disposition           :" + m_disposition + "\n");
        sb.append("m_inboundVuid           :" + m_inboundVuid + "\n");
        sb.append("m_outboundVuid          :" + m_outboundVuid + "\n");
        sb.append("m_reponseServletUrl     :" + m_reponseServletUrl + "\n");
        return(sb.toString());
    }
    
} /* ASDetData */
