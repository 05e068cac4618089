/*
 * Reads the names of all nodes in the cell from the configuration service, reached through the
 * local SOAP admin port. getnodes opens a config session via createSession, finds the cell, lists
 * the Node objects under it and fills the static nodelist. It returns that same list, so every
 * caller shares one list object.
 */
package com.ibm.bcg.updi.install.config.ear;

import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

public class GetNodesinCell {
    public static final String copyright = "Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69. (C) Copyright Sample Vendor 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    /**
     * Written by createSession and used by both queries in getnodes.
     */
    static Session session = null;
    /**
     * Shared result list; each getnodes call clears and refills it, which also changes any
     * reference a caller kept from an earlier call.
     */
    static ArrayList nodelist = new ArrayList();

    private static final Logger LOGGER = LoggerFactory.createLogger(GetNodesinCell.class);

    /**
     ** Method that gets all the nodes
     *
     * @return list of node names
     * @throws Exception
     */

    @SuppressWarnings("unchecked")
    public static ArrayList getnodes() throws Exception {

        AdminClient adminClient = null;
        AppManagement appMgmt = null;
        ConfigService configService = null;
        LOGGER.log(Level.FINE, "started admin client");

        Properties adminProps = new java.util.Properties();
        adminProps.setProperty("type", "SOAP");
        adminProps.setProperty("host", "localhost");
        adminProps.setProperty("port", UserInfo.getInstance().getSoapPort());


        adminClient = AdminClientFactory.createAdminClient(adminProps);
        appMgmt = AppManagementProxy.getJMXProxyForClient(adminClient);
        configService = new ConfigServiceProxy(adminClient);
        // Sets the static session that the queries below depend on.
        createSession();

        ObjectName cell = ConfigServiceHelper.createObjectName(null, "Cell",
                null);
        ObjectName[] matches = configService.queryConfigObjects(session, null,
                cell, null);
        // The first Cell match is taken; no match throws ArrayIndexOutOfBoundsException to the
        // caller.
        cell = matches[0];
        String cellName = ConfigServiceHelper.getDisplayName(cell);
        LOGGER.log(Level.FINE, "cellname is"+cellName);

        ObjectName nodes = ConfigServiceHelper.createObjectName(null, "Node",
                null);
        // Passing the cell object as the scope restricts the query to Node objects contained in
        // that cell.
        ObjectName[] nodesfound = configService.queryConfigObjects(session,
                cell, nodes, null);
        // Cleared so that names from an earlier call do not remain; duplicate names are not
        // filtered.
        nodelist.clear();
        for (int i = 0; i < nodesfound.length; i++) {

            ObjectName node = nodesfound[i];
            String nodeName = ConfigServiceHelper.getDisplayName(node);
            LOGGER.log(Level.FINE, "node name"+nodeName);

            nodelist.add(nodeName);
        }
        // Ends the config session before the shared list is returned.
        configService.discard(session);
        return nodelist;
    }

    /**
     * This method creates a new session for the administration command.
     *
     * @return Session
     */
    private static Session createSession(){
        // The id joins the user name and the current time in milliseconds with no separator.
        session = new Session(System.getProperty("user.name") + System.currentTimeMillis(), true);
        return session;
    }
}
