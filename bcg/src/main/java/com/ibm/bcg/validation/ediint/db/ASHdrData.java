/*
 * Holds one header record's id, four boolean flags and a signature algorithm name as public
 * fields, plus a text dump for logging.
 */
package com.ibm.bcg.validation.ediint.db;

public class ASHdrData {

    public static final String copyright = "Licensed Material - Property of Northwind Systems , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Northwind Systems 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

    /**
     * Defaults are 0, false for every flag, and null for the algorithm name.
     */
    public int m_stateHdrId           = 0;
    public boolean m_isMdnRequired = false;
    public boolean m_isMdnSigned = false;
    public boolean m_isMdnAsync  = false;
    public boolean m_isCompressed  = false;
    public String m_mdnSigAlgorithm = null;


    /*
     * Constructor
     */
    public ASHdrData() {
    }
    
    /**
     * Emits one newline-terminated line per field, with the "ASHdrData>" label joined to the
     * header id on the first line; booleans print as "true" or "false" and a null algorithm prints
     * as "null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ASHdrData>" + "m_stateHdrId:" + m_stateHdrId + "\n");
        sb.append("m_isMdnRequired       :" + m_isMdnRequired + "\n");
        sb.append("m_isMdnSigned         :" + m_isMdnSigned + "\n");
        sb.append("m_isMdnAsync          :" + m_isMdnAsync + "\n");
        sb.append("m_isCompressed        :" + m_isCompressed + "\n");
        sb.append("m_mdnSigAlgorithm     :" + m_mdnSigAlgorithm + "\n");
        return(sb.toString());
    }
    
} /* ASHdrData */
