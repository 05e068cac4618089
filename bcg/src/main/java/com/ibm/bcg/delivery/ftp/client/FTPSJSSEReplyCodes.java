/*
 * Adds reply codes for the FTPS setup commands and a few file commands to the inherited
 * hstValidReplyCodes table, and looks codes up by command string. The static block runs the first
 * time the class is used, so the entries are in place before getValidReplyCodes answers its first
 * lookup.
 */
package com.ibm.bcg.delivery.ftp.client;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

public final class FTPSJSSEReplyCodes extends FTPReplyCodes
{
    public static final String copyright =
    "Licensed Materials - Property of Example , 5724-L68, 5724-L69. " +
    "(C) Copyright Example Corp. 2007 - All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
    "GSA ADP Schedule Contract with Example Corp.";

    public static String[] VALID_REPLY_AUTH = { "234", "334" };

    public static String[] VALID_REPLY_CODE_AUTH_TLS =
        { "234", "334" };

    public static String[] VALID_REPLY_PBSZ = { "200" };

    public static String[] VALID_REPLY_PROT_P =
        { "200" };
   	public static String[] VALID_REPLY_FOR_RNFR =
        { "226", "250", "350" };
    public static String[] VALID_REPLY_FOR_RNTO =
        { "226", "250", "350" };
    public static String[] VALID_REPLY_CWD =
        { "250" };
    public static String[] VALID_REPLY_DELETE =
        { "250" };


    /**
     * Both the bare verb and the full command are registered. The control socket's sendCommand
     * looks up by first word only, so for its traffic "AUTH", "PBSZ" and "PROT" are the keys used.
     * A put replaces any entry already stored under the same key.
     */
    static
    {
        hstValidReplyCodes.put("AUTH", VALID_REPLY_AUTH);
        hstValidReplyCodes.put("AUTH TLS", VALID_REPLY_CODE_AUTH_TLS);
        hstValidReplyCodes.put("PBSZ 0", VALID_REPLY_PBSZ);
        hstValidReplyCodes.put("PBSZ", VALID_REPLY_PBSZ);
        hstValidReplyCodes.put("PROT P", VALID_REPLY_PROT_P);
        hstValidReplyCodes.put("PROT", VALID_REPLY_PROT_P);
        hstValidReplyCodes.put("RNFR", VALID_REPLY_FOR_RNFR );
		hstValidReplyCodes.put("RNTO", VALID_REPLY_FOR_RNTO );
		hstValidReplyCodes.put("CWD", VALID_REPLY_CWD );
		hstValidReplyCodes.put("DELE", VALID_REPLY_DELETE );
    }
	private static final String sourceClass = FTPSJSSEReplyCodes.class.getName(); 
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
    
    /**
     * Returns the array stored under the exact string given, with no trimming or case change; a
     * string with no entry gives null.
     */
    public static String[] getValidReplyCodes(String cmd) throws BCGFTPException
    {
    	String sourceMethod = "getValidReplyCodes";
    	logger.debug( sourceClass, "getValidReplyCodes", ">>>>>>>>>>>>>> " +
    			(String []) hstValidReplyCodes.get( cmd ));
        return (String []) hstValidReplyCodes.get( cmd );
    }
}
