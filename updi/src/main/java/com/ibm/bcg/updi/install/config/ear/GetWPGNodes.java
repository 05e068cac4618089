/*
 * Finds which nodes of the cell have at least one BCG application deployed; SyncAll uses the
 * result. getAllWPGnodes first takes every node name from GetNodesinCell.getnodes. It then opens
 * its own admin client and config session, resolves the cell name, and asks AppManagement for the
 * applications at each node's scope. Each node whose list holds BCGDocMgr, BCGReceiver, BCGBPE,
 * BCGConsole or BCGArchiver is added once, trimmed, and the session is discarded before returning.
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
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

public class GetWPGNodes  {
    public static final String copyright = "Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69. (C) Copyright Sample Vendor 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    public GetWPGNodes()
    {
    }
    /**
     * Set by createSession; its id is passed to each listApplications call.
     */
    static Session session = null;
    static ArrayList nodelist = new ArrayList();
    private static final Logger LOGGER = LoggerFactory.createLogger(GetWPGNodes.class);

    public static ArrayList getAllWPGnodes() throws Exception
    {
        // This is the shared GetNodesinCell list; another getnodes call during the loop would
        // clear it.
        ArrayList Nodesinacell = GetNodesinCell.getnodes();
        LOGGER.log(Level.FINE, "going to get all WPG nodes now ");
        ArrayList WPGNodes = new ArrayList();
        AdminClient adminClient = null;
        AppManagement appMgmt = null;
        ConfigService configService = null;

        Properties adminProps = new Properties();
        adminProps.setProperty("type", "SOAP");
        adminProps.setProperty("host", "localhost");
        adminProps.setProperty("port", UserInfo.getInstance().getSoapPort());


        adminClient = AdminClientFactory.createAdminClient(adminProps);
        appMgmt = AppManagementProxy.getJMXProxyForClient(adminClient);
        configService = new ConfigServiceProxy(adminClient);
        createSession();

        ObjectName cell = ConfigServiceHelper.createObjectName(null, "Cell",
                null);
        ObjectName[] matches = configService.queryConfigObjects(session, null,
                cell, null);
        // The first Cell found supplies the cell name for every target scope below.
        cell = matches[0];
        String cellName = ConfigServiceHelper.getDisplayName(cell);
        ObjectName nodes = ConfigServiceHelper.createObjectName(null, "Node",
                null);

        for (int i = 0; i < Nodesinacell.size(); i++) {
            LOGGER.log(Level.FINE, "Getting nodes from the node list");
            // The element's string form serves as the node name in the scope and, trimmed, in the
            // result.
            String nodename = Nodesinacell.get(i).toString();
            if (nodename == null)
                LOGGER.log(Level.SEVERE, " ERROR : *******Please provide ; after the node name in the response file******");
            else
                LOGGER.log(Level.FINE, "Node name is"+nodename);
            StringBuffer targetScope = new StringBuffer();
            targetScope.append("WebSphere:cell=").append(cellName).append(",node=").append(nodename);
            // Starts empty, so if the listing below fails the node simply has no applications and
            // is skipped.
            Vector applistVector = new Vector();
            try
            {
                applistVector = appMgmt.listApplications(targetScope.toString(), null, session.getSessionId());
            }
            catch(Exception e)
            {
            	// A wrong node name or an unreachable node is only logged, and the loop goes on
            	// with the next node.
            	LOGGER.log(Level.SEVERE,"ERROR : ******* Unable to get application list from the node named - "+ nodename +",Please check if the node name is correct");
            }
            // contains is case-sensitive here, unlike the equalsIgnoreCase test in
            // GetApplicationsOnNode; the check on the trimmed name keeps each node only once even
            // if it is listed twice.
            if ((applistVector.contains("BCGDocMgr") ||
                    applistVector.contains("BCGReceiver") ||
                    applistVector.contains("BCGBPE") ||
                    applistVector.contains("BCGConsole") ||
                    applistVector.contains("BCGArchiver")) && !(WPGNodes.contains(nodename.trim())))
            {
                LOGGER.log(Level.FINE, "node name which is being added in WPG nodes group is : "+ nodename);
                WPGNodes.add(nodename.trim());
            }
        }
        // Releases the session from createSession; listing errors are caught per node, so they do
        // not skip this step.
        configService.discard(session);
        return WPGNodes;
    }

    /**
     * This method creates a new session for the administration command.
     *
     * @return Session
     */
    private static Session createSession(){
        // The id joins the user name and the current time in milliseconds with no separator.
        session = new Session(System.getProperty("user.name")+System.currentTimeMillis(),true);
        return session;
    }

}
