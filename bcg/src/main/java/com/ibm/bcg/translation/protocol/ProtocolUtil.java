package com.ibm.bcg.translation.protocol;

import java.io.File;

/******************************************************************************
 * 
 * 
 * This class is for constructing translation class names and temporary file names.
 * 
 * 
 *  
 *****************************************************************************/

public class ProtocolUtil {
    public static final String  copyright =
            "Licensed Material - Property of Exemplar Systems "
            + ", 5724-E75,5724-E87,5724-L68,5724-L69. "
            + " (C) Copyright Exemplar Systems Ltd. 2001,2004 - All Rights Reserved. The source "
            + "code for this program is not published or otherwise" + "divested of its trade secrets, " + "irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    /** string to add to generated class name of protocol translation class */
    private static final String TO = "To";
    /** string to add to generated class name of protocol translation class */
    private static final String PROTOCOL = "Protocol";
    /** string to add to generated class name of protocol translation class */
    private static final String PROCESS = "Process";
    
    private static final String PROTOCOL_XLATE_NAMESUBSTR = "xsl_xml";
    
    /**
     * TMP_SFX suffix of temporary file names
    */

    private static final String TMP_SFX = "_prot" + ".tmp";

    /**
     * buildClassName This method returns the translation class name.
     * 
     * @param	fromProtocol			The name of the protocol of the fromProtocol document.
     * @param	fromProtocolVers		The name of the protocol version of the fromProtocol document.
     * @param	fromProcess				The name of the process of the fromProtocol document.						
     * @param	fromProcessVers			The name of the process version of the fromProtocol document.						
     * @param	toProtocol				The name of the protocol of the toProtocol document.
     * @param	toProtocolVers			The name of the protocol version of the toProtocol document.
     * @param	toProcess				The name of the process of the toProtocol document.						
     * @param	toProcessVers			The name of the process version of the toProtocol document.						
	 * 
	 * @return	java.lang.String.	The constructed class name.
     */
    public static String buildClassName(String fromProtocol, String fromProtocolVers, String fromProcess, String fromProcessVers, String toProtocol, String toProtocolVers, String toProcess, String toProcessVers) {

        // Protocol and process names keep their case and only have '-' replaced. Versions are
        // uppercased and only have '.' replaced. A null argument throws NullPointerException. For
        // example, from "RNIF" "v02.00" "3A4" "v1.1" to "XML" "1.0" "PO-Req" "2.0" gives
        // "RNIFToXML.ProtocolV02_00To1_0.ProcessV1_1To2_0.3A4ToPO_Req".
        StringBuffer strBuff = new StringBuffer();

        strBuff.append(fromProtocol.replace('-', '_'));
        strBuff.append(TO);
        strBuff.append(toProtocol.replace('-', '_'));
        strBuff.append('.');

        strBuff.append(PROTOCOL);
    	strBuff.append(fromProtocolVers.toUpperCase().replace('.', '_'));
    	strBuff.append(TO);
    	strBuff.append(toProtocolVers.toUpperCase().replace('.', '_'));
        strBuff.append('.');
            
    	strBuff.append(PROCESS);
    	strBuff.append(fromProcessVers.toUpperCase().replace('.', '_'));
    	strBuff.append(TO);
    	strBuff.append(toProcessVers.toUpperCase().replace('.', '_'));
        strBuff.append('.');

        strBuff.append(fromProcess.replace('-', '_'));
        strBuff.append(TO);
        strBuff.append(toProcess.replace('-', '_'));

        return strBuff.toString();
    }

    /**
     * genName This method generates a name for protocol service processing.
     * 
     * @param	dir				Not used.
     * @param	vuid			The business document unique id.
     * 
     * @return	java.lang.String.	The generated name.
     */
    public static String genName(String dir, String vuid) {

        // dir is ignored. A vuid of "abc" gives "abc_prot.tmp", and a null vuid gives
        // "null_prot.tmp".
        StringBuffer nameBuf = new StringBuffer();
        nameBuf.append(vuid).append(TMP_SFX);

        return nameBuf.toString();
    }
    
    /**
     * newFile This method generates a temporary name for protocol service processing.
     * 
     * @param	dir			The directory of the VCDoc object.
     * @param	vuid		The business document unique id.
     * 
     * @return	java.io.File.	The generated temporary file name.
     */
    public static File newFile(File dir, String vuid) {

        // Uses the same name rule as genName, so the two results match for one vuid. Unlike
        // genName, a null vuid throws NullPointerException here.
        StringBuffer nameBuf = new StringBuffer(vuid);
        nameBuf.append(TMP_SFX);
        return new File(dir, nameBuf.toString());
    }
}
