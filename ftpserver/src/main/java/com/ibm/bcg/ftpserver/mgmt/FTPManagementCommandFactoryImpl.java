/*
 * Builds one instance of each management command class at construction and keys it by the
 * factory's name constants. getCommand then resolves a client-supplied name case-insensitively by
 * upper-casing it before the lookup.
 */
package com.ibm.bcg.ftpserver.mgmt;

import com.ibm.bcg.ftpserver.mgmt.command.CONNS;
import com.ibm.bcg.ftpserver.mgmt.command.DISCON;
import com.ibm.bcg.ftpserver.mgmt.command.PROPREFRESH;
import com.ibm.bcg.ftpserver.mgmt.command.RESETSTATS;
import com.ibm.bcg.ftpserver.mgmt.command.SECURITYINFOREFRESH;
import com.ibm.bcg.ftpserver.mgmt.command.START;
import com.ibm.bcg.ftpserver.mgmt.command.STATS;
import com.ibm.bcg.ftpserver.mgmt.command.STOP;
import com.ibm.bcg.ftpserver.mgmt.command.STOPMGMTSERVER;
import com.ibm.bcg.ftpserver.mgmt.command.USERREFRESH;

import java.util.HashMap;

public class FTPManagementCommandFactoryImpl implements
        FTPManagementCommandFactory {
    public static final String copyright = "Licensed Materials - Property of IBM"
        + " , 5724-L68, 5724-L69."
        + " (C) Copyright IBM Corp. 2008 - All Rights Reserved."
        + " US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP "
        + "Schedule Contract with IBM Corp.";

    private HashMap commandMap = new HashMap();
    
    /**
     * All ten commands are created eagerly, and the same objects serve every request, so any state
     * a command keeps persists between calls.
     */
    public FTPManagementCommandFactoryImpl(){
        commandMap.put(CONNS,new CONNS());
        commandMap.put(DISCON,new DISCON());
        commandMap.put(RESETSTATS,new RESETSTATS());
        commandMap.put(START,new START());
        commandMap.put(STOP,new STOP());
        commandMap.put(STATS,new STATS());
        commandMap.put(USERREFRESH,new USERREFRESH());
        commandMap.put(PROPREFRESH,new PROPREFRESH());
        commandMap.put(STOPMGMTSERVER,new STOPMGMTSERVER());
        commandMap.put(SECURITYINFOREFRESH,new SECURITYINFOREFRESH());
    }

    /* (non-Javadoc)
     * @see com.ibm.bcg.ftpserver.mgmt.FTPManagementCommandFactory#getCommand(java.lang.String)
     */
    public FTPManagementCommand getCommand(String commandName) 
    {
        // "stop" and "Stop" both resolve to STOP. An unknown name returns null, which the server
        // answers with COMMAND_FAILURE. A null name throws NullPointerException, which the
        // server's catch also turns into a failure reply.
        return (FTPManagementCommand)commandMap.get(commandName.toUpperCase());
    }
}
