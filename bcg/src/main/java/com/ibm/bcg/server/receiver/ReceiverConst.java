/*
 * Holds the receivers' shared constants: property keys for directories, the database pool, FTP
 * scripting lock tuning, schedules and connection settings, plus numeric receiver categories,
 * transport type names and message codes.
 */
package com.ibm.bcg.server.receiver;

public class ReceiverConst {

    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft 2001,2004, 2007 - All Rights Reserved. The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    // Directories
    public static final String VMS_IN_DIR = "bcg.receiver.persistpath";
    /**
     * Together with VMS_IN_DIR these are property keys, not paths; ReceiverMgr.getProperties looks
     * each one up and turns a non-blank, trimmed value into a File.
     */
    public static final String VMS_REJECT_DIR = "bcg.vms_receiver_reject_dir";
    public static final String VMS_TMP_DIR = "bcg.vms_receiver_tmp_dir";

    /**
     * DBPOOL_NAME is a property key, while DEFAULT_DBPOOLNAME is a pool name value rather than a
     * key.
     */
    public static final String DBPOOL_NAME = "bcg.vms_receiver_dbPool";
    public static final String DEFAULT_DBPOOLNAME = "oracleThinPool";

    /**
     * Receiver categories are numbered 1 to 6; the type-name strings below are kept separately and
     * include secure POP3 and SFTP forms that have no number here.
     */
    public static final int POP3_RECEIVERS = 1;
    public static final int SMTP_DIR_RECEIVERS = 2;
    public static final int FTP_RECEIVERS = 3;
    public static final int FTP_DIR_RECEIVERS = 4;
    public static final int JMS_RECEIVERS = 5;
    public static final int DIRECTORY_RECEIVERS = 6;

    /**
     * Type names as plain strings; POP3 and FTP each have a plain form and a secure or SFTP form.
     */
    public static final String POP3_TYPE = "POP3";
    public static final String POP3S_TYPE = "POP3Secure";
    public static final String SMTP_DIR_TYPE = "SmtpDirectory";
    public static final String FTP_TYPE = "Ftp";
    public static final String SFTP_TYPE = "Sftp2.0";
    public static final String FTP_DIR_TYPE = "FtpDirectory";
    public static final String JMS_TYPE = "JMS";
    public static final String DIRECTORY_TYPE = "FileDirectory";

    /**
     * Numeric codes kept as strings for receiver errors, warnings, processing errors and errors
     * while sending a response.
     */
    public static final String RECEIVER_ERROR_CODE = "103203";
    public static final String RECEIVER_WARN_CODE = "103204";
    public static final String RECEIVER_PROCESS_ERROR = "103205";
    public static final String RECEIVER_ERROR_WHILE_SENDING_RESPONSE = "112011";

    // constants to set up the directory-level lock tuning options
    public static final String FTPSCRIPTINGLOCKRETRYINTERVAL = "bcg.target.transport.ftpscripting.lockretryinterval";
    public static final String FTPSCRIPTINGLOCKMAXRETRIES = "bcg.target.transport.ftpscripting.lockretries";
    public static final String FTPSCRIPTINGLOCKMAXQUEUEAGE = "bcg.target.transport.ftpscripting.maxqueueage";
    public static final String FTPSCRIPTINGLOCKMAXHOLDTIME = "bcg.target.transport.ftpscripting.maxlockholdtime";

    /**
     * Schedule property keys under the bcg.receiver. prefix, one each for hour, minute, day of
     * month and day of week.
     */
    public static final String HOUROPT = "bcg.receiver.HOUROPT";
    public static final String MINUTEOPT = "bcg.receiver.MINUTEOPT";
    public static final String DAYOFMONTH = "bcg.receiver.DAYOFMONTH";
    public static final String DAYOFWEEK = "bcg.receiver.DAYOFWEEK";

    /**
     * Connection and polling property keys, all under the bcg.receiver. prefix.
     */
    public static final String SERVERIP = "bcg.receiver.SERVERIP";
    public static final String USERID = "bcg.receiver.USERID";
    public static final String PASSWORD = "bcg.receiver.PASSWORD";
    public static final String OPTION = "bcg.receiver.Option";
    public static final String POLLINTERVAL = "bcg.receiver.POLLINTERVAL";

    /**
     * Unprefixed forms of the server, user, password and option keys above; POLLINTERVAL has no
     * counterpart here.
     */
    public static final String NSERVERIP = "BCGSERVERIP";
    public static final String NUSERID = "BCGUSERID";
    public static final String NPASSWORD = "BCGPASSWORD";
    public static final String NOPTION = "BCGOPTION";

}
