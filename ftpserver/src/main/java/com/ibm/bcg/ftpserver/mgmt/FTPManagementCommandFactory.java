/*
 * Names the management commands a client can send as the first word of its request line, and
 * declares the lookup from such a name to a command object. Each constant's value equals its own
 * name, and FTPManagementCommandFactoryImpl registers one command instance under each of these
 * keys.
 */
package com.ibm.bcg.ftpserver.mgmt;

public interface FTPManagementCommandFactory {
    public static final String copyright = "Licensed Materials - Property of IBM"
        + " , 5724-L68, 5724-L69."
        + " (C) Copyright IBM Corp. 2008 - All Rights Reserved."
        + " US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP "
        + "Schedule Contract with IBM Corp.";

    public static final String CONNS="CONNS";
    public static final String DISCON="DISCON";
    public static final String RESETSTATS="RESETSTATS";
    public static final String START="START";
    public static final String STOP="STOP";
    public static final String STATS="STATS";
    public static final String USERREFRESH="USERREFRESH";
    public static final String PROPREFRESH="PROPREFRESH";
    public static final String STOPMGMTSERVER="STOPMGMTSERVER";
    public static final String SECURITYINFOREFRESH="SECURITYINFOREFRESH";
    
    public FTPManagementCommand getCommand(String commandName);

}
