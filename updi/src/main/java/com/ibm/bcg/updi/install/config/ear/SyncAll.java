/*
 * IJC action that synchronizes, from the deployment manager machine, each node that hosts a BCG
 * application. execute gets the node list from GetWPGNodes.getAllWPGnodes. For each node it builds
 * a SyncAllAPI on the local SOAP port, connects, calls syncNode and close, then turns the
 * resulting status into the shared SyncAllAPI.exitCode. The first node that fails to connect or
 * sync ends the action with false, and the nodes after it are not synchronized.
 */
package com.ibm.bcg.updi.install.config.ear;

import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.bcg.updi.install.util.resourcebundle.WPGUPDIResourceBundleUtils;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SyncAll implements IJC {
    public static final String copyright = "Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69. (C) Copyright Sample Vendor 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    public static String filepath = null;
    private final String S_EMPTY = "";
    public static Vector test = null;
    /**
     * Holds the result of getAllWPGnodes, which lists only nodes with a BCG application.
     */
    public ArrayList Nodesinacell = new ArrayList();
    private UserInfo userInput = null;

    private static final Logger LOGGER = LoggerFactory.createLogger(SyncAll.class);

    /**
     * Returns an empty string.
     */
    @Override
    public String getErrorOutput() {
        return S_EMPTY;
    }

    /**
     * Returns an empty string.
     */
    @Override
    public String getOutput() {
        return S_EMPTY;
    }

    /**
     * Executes the Sync Node action for all the WPG nodes. In order to sync each node method calls custom SyncAllAPI and gets the sync status of the node.
     * <p/>
     *
     * @return a boolean
     */
    @Override
    public boolean execute() {
        // The action runs only on a deployment manager machine with the EAR fix and not at another
        // location; otherwise it returns true so the install continues.
        if (!WPGPakFileInfo.hasearfix || !WPGServerType.dmgrmachine || WPGServerType.otherlocation)
            return true;
        else {
            userInput = UserInfo.getInstance();
            LOGGER.log(Level.FINE, "Going to Sync every node");
            String DMGRPort = userInput.getSoapPort();
            LOGGER.log(Level.FINE, "Going to sync every node using port " + DMGRPort);
            String nodetosync = "";
            try {
                Nodesinacell = GetWPGNodes.getAllWPGnodes();
                Iterator iter = Nodesinacell.iterator();
                if (Nodesinacell.size() != 0) {
                    while (iter.hasNext()) {
                        nodetosync = (String) iter.next();
                        LOGGER.log(Level.SEVERE, "Going to sync WPG node  - " + nodetosync);
                        // A new client for each node, so each sync gets its own connection,
                        // session and status flag.
                        SyncAllAPI jmxClient = new SyncAllAPI("localhost", DMGRPort);
                        // exitCode is static and init only ever sets it to -1, so it is reset
                        // first to keep a failure from an earlier node from carrying over.
                        SyncAllAPI.exitCode = 0;
                        jmxClient.init();
                        if (SyncAllAPI.exitCode != 0)
                        {
                        LOGGER.log(Level.SEVERE, "Got some exception while connecting to DMGR");
                        return false;
                        }
                        jmxClient.syncNode(nodetosync);
                        jmxClient.close();
                        // getStatus is read after close because discarding the session ANDs its
                        // own result into the flag, so a sync that worked but whose discard failed
                        // still maps to -1.
                        SyncAllAPI.exitCode =  jmxClient.getStatus() ? 0 : -1 ;
                        LOGGER.log(Level.SEVERE, "Exit code of getnode list is node list is "+ SyncAllAPI.exitCode);
                        if (SyncAllAPI.exitCode != 0) {
                        	LOGGER.log(Level.SEVERE, WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.error.Nodeisdown"));
                            return false;
                        }
                        LOGGER.log(Level.FINE, "SyncAllAPI has successfully " + "synchronised " + nodetosync);
                    }
                    return true;
                } else {
                    // An empty list, meaning no node has a BCG application, is treated as failure.
                    LOGGER.log(Level.SEVERE, " Nodelist in the cell is empty ");
                    return false;
                }

            } catch (Exception e) {
                // Errors while finding the nodes, such as a missing cell, end the action with
                // false.
                LOGGER.log(Level.SEVERE, "Exception occurred while synchronising nodes " + e.getMessage());
                return false;
            }
        }

    }
}
