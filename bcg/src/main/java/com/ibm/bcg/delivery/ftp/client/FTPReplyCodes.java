package com.ibm.bcg.delivery.ftp.client;

import java.util.Hashtable;

/**
 * Maps an FTP command verb to the reply codes accepted as success for that command.
 */
public class FTPReplyCodes {
  
    /**
     * 220: service ready for new user
     * 331: user name okay, need password
     * 230: user logged in, proceed
     * 232: user logged in, authorized by security data exchange
     */
    public static String[] VALID_REPLY_USER = {"220", "331", "230", "232"};
    /**
     * 230: user logged in, proceed
     * 202: command not implemented, superfluous at this site
     */
    public static String[] VALID_REPLY_PASSWD = {"230", "202"};
    /**
     * 226: closing data connection
     * 250: Requested file action okay, completed
     */
    public static String[] VALID_REPLY_CTRL = {"226", "250"};
    /**
     * 125: data connection already open; transfer starting
     * 150: File status okay; about to open data connection
     */
    public static String[] VALID_REPLY_APPE_STOR = {"125", "150"};
    public static String[] VALID_REPLY_TYPE = {"200"};
    /**
     * 120: service ready in nnn minutes
     * 220: service ready for new user
     */
    public static String[] VALID_REPLY_CONNECT = {"120", "220"};
    public static String[] VALID_REPLY_PORT = {"200"};
    public static String[] VALID_REPLY_PASV = {"227"};
    /**
     * 221: service closing control connection
     * 226: closing data connection
     */
    public static String[] VALID_REPLY_CLOSE = {"221", "226","500"};
    public static String[] VALID_REPLY_CWD = {"250"};
    public static String[] VALID_REPLY_RNFR = {"350"};
    public static String[] VALID_REPLY_RNTO = {"250"};
    public static String[] VALID_REPLY_DELE = {"250"};
    /**
     * 229: Extended Passive Mode ready
     */
    public static String[] VALID_REPLY_EPSV = {"229"};
    public static String[] VALID_REPLY_EPRT = {"200"};
    
    
    /**
     * Shared static table. Hashtable is synchronized, so add and lookup from several threads do
     * not corrupt it. Keys are matched exactly as put.
     */
    public static Hashtable hstValidReplyCodes = new Hashtable ();
    
    static {
        hstValidReplyCodes.put("USER", VALID_REPLY_USER);
        hstValidReplyCodes.put("PASS", VALID_REPLY_PASSWD);
        hstValidReplyCodes.put("APPE", VALID_REPLY_APPE_STOR);
        // APPE and STOR share one public array, so changing an element affects both commands.
        hstValidReplyCodes.put("STOR", VALID_REPLY_APPE_STOR);
        hstValidReplyCodes.put("TYPE", VALID_REPLY_TYPE);
        hstValidReplyCodes.put("PASV", VALID_REPLY_PASV);
        hstValidReplyCodes.put("PORT", VALID_REPLY_PORT);
        hstValidReplyCodes.put("RNFR", VALID_REPLY_RNFR);
        hstValidReplyCodes.put("RNTO", VALID_REPLY_RNTO);
        hstValidReplyCodes.put("CWD", VALID_REPLY_CWD);
        hstValidReplyCodes.put("DELE", VALID_REPLY_DELE);
        hstValidReplyCodes.put("QUIT", VALID_REPLY_CLOSE);
        hstValidReplyCodes.put("EPRT", VALID_REPLY_EPRT);
        hstValidReplyCodes.put("EPSV", VALID_REPLY_EPSV);
    }
    
    /**
     * Replaces any existing entry for the same command. A null command or array makes Hashtable
     * throw NullPointerException.
     */
    protected static void add (String command, String replyCodes[]) throws BCGFTPException {
        hstValidReplyCodes.put (command, replyCodes);
    }
        
    /**
     * Returns null for a verb with no entry, e.g. "LIST". Lookup is case-sensitive, so "user" also
     * returns null; callers must handle null.
     */
    public static String[] getValidReplyCodes (String command) throws BCGFTPException {
        return ((String[]) hstValidReplyCodes.get (command));
    }
}
