/*
 * Collects, for each node of the cell reached through the local SOAP admin port, the names of the
 * five BCG applications deployed at that node's scope. execute is the IJC entry point: it skips on
 * node machines, without the EAR fix or at another location, and otherwise calls
 * getAllApplications and stores the per-node strings in appsVector. getAllApplications takes node
 * names from GetNodesinCell.getnodes and asks AppManagement once per node. All of those queries
 * share one config session, which createSession sets and a finally block discards. The static
 * fields keep the results after the call for other classes to read.
 */
package com.ibm.bcg.updi.install.config.ear;

import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.websphere.management.exception.AdminException;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

public class GetApplicationsOnNode implements IJC {
    public static final String copyright = "Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69. (C) Copyright Sample Vendor 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    /**
     * Set by createSession and read by every query in getAllApplications; each call replaces it.
     */
    static Session session = null;
    /**
     * Last "node :apps" string built; after getAllApplications returns it holds the entry for the
     * final node.
     */
    public static String list = null;

    /**
     * Replaced by execute with the fresh result of getAllApplications, one entry per node.
     */
    public static Vector appsVector = new Vector();
    /**
     * Overwritten by getAllApplications with the list AppManagement returns when no target scope
     * is passed.
     */
    public static Vector NodesinCell = new Vector();
    /**
     * Matched BCG application names from every node; it is only added to, so a name deployed on
     * two nodes appears twice and repeated calls keep earlier names.
     */
    public static Vector WPGappsVector = new Vector();
    private static final Logger LOGGER = LoggerFactory.createLogger(GetApplicationsOnNode.class);

    public boolean execute() {
        // In the three skip cases the action returns true so the install continues without
        // querying the cell.
        if (WPGServerType.nodemachine || !WPGPakFileInfo.hasearfix || WPGServerType.otherlocation)
        {
            LOGGER.log(Level.FINE, "Skipping GetApplicationOnNodelist Action");
            return true;
        } else {
            try {
                LOGGER.log(Level.FINE, "Going to start GetApplicationOnNodelist Action");
                appsVector = getAllApplications();
                for (int i=0;i< appsVector.size();i++)
                {
                    LOGGER.log(Level.FINE, " Application list on each node is  "+appsVector.get(i));
                }
                // Every node yields an entry even when none of its applications match, so false
                // here means no node was found, not that no BCG application exists.
                if (appsVector.size()<=0)
                    return false;
                else
                    return true;
            } catch (Exception e) {
                // Any failure, including a connection error or the rethrown AdminException, makes
                // the action report false instead of propagating.
                LOGGER.log(Level.SEVERE, " Error occurred while getting the application list due to exception -- "+ e.getMessage());
                return false;
            }
        }
    }

    /**
     * Returns the output from the installation invocation.
     *
     * @return always returns null.
     */
    @Override
    public String getOutput() {
        return null;
    }

    /**
     * Returns the error output from the installation invocation.
     *
     * @return always returns null.
     */

    @Override
    public String getErrorOutput() {
        return null;
    }

    /**
     * Method that gets the WPG applications on every node in the cell
     *
     * @return Vector of "node :apps" entries
     * @throws Exception
     */

    public static Vector getAllApplications()
            throws Exception
    {
        LOGGER.log(Level.FINE, "Going to get applcations now ");
        // This local list shadows the static appsVector; execute stores the returned list into the
        // static field.
        Vector appsVector = new Vector();
        AdminClient adminClient = null;
        AppManagement appMgmt = null;
        ConfigService configService = null;

        Properties adminProps = new Properties();
        adminProps.setProperty("type", "SOAP");
        adminProps.setProperty("host", "localhost");
        // Connects over SOAP to the admin port held by UserInfo on this host.
        adminProps.setProperty("port", UserInfo.getInstance().getSoapPort());

        adminClient = AdminClientFactory.createAdminClient(adminProps);
        appMgmt = AppManagementProxy.getJMXProxyForClient(adminClient);
        configService = new ConfigServiceProxy(adminClient);
        // Must run before the queries below, which read the static session it sets.
        createSession();
        try {

        ObjectName cell = ConfigServiceHelper.createObjectName(null, "Cell",
                null);
        ObjectName[] matches = configService.queryConfigObjects(session, null,
                cell, null);
        // The first Cell object found is used; an empty result throws here, and the finally block
        // still discards the session.
        cell = matches[0];
        String cellName = ConfigServiceHelper.getDisplayName(cell);
        LOGGER.log(Level.FINE, "Cell name is - " +cellName);
        // getnodes returns its own static nodelist, so nodevector and GetNodesinCell.nodelist are
        // the same list and index i is valid for both.
        ArrayList nodevector = GetNodesinCell.getnodes();
        NodesinCell= appMgmt.listApplications(null, null, session.getSessionId());

        for (int i = 0; i < nodevector.size(); i++) {
            LOGGER.log(Level.FINE, "Going to get node list now ");
            try {
                StringBuffer targetScope = new StringBuffer();
                // A scope such as WebSphere:cell=c1,node=n1 limits the listing to applications
                // mapped to that node.
                targetScope.append("WebSphere:cell=").append(cellName).append(",node=").append(GetNodesinCell.nodelist.get(i));
                Vector tempVector = appMgmt.listApplications(targetScope.toString(),null,session.getSessionId());
                Iterator iter = tempVector.iterator();
                StringBuffer applist = new StringBuffer();

                while (iter.hasNext()){
                    String appName = (String)iter.next();
                    // The match ignores case, so bcgdocmgr is kept too; any other application name
                    // is skipped.
                    if (appName.equalsIgnoreCase("BCGDocMgr") ||
                            appName.equalsIgnoreCase("BCGReceiver") ||
                            appName.equalsIgnoreCase("BCGBPE") ||
                            appName.equalsIgnoreCase("BCGConsole") ||
                            appName.equalsIgnoreCase("BCGArchiver"))
                    {
                        applist.append(appName).append(" ");
                        WPGappsVector.add(appName);
                    }

                }
                // For node n1 with BCGDocMgr and BCGConsole this gives "n1 :BCGDocMgr BCGConsole "
                // with a trailing space; with no match it gives "n1 :".
                list = GetNodesinCell.nodelist.get(i)+" :"+applist;
            } catch (AdminException e) {
                e.printStackTrace();
                // Rethrowing ends the loop at the first failing node, so no partial list is
                // returned.
                throw e;
            }
            appsVector.add(list);
        }
        return appsVector;
        } finally {
            // Runs on both success and exception, so the session opened by createSession is
            // released either way.
            configService.discard(session);
        }

    }
    /**
     * This method creates a new session for the administration command.
     * <p>
     * @return Session
     **/
    private static Session createSession(){
        // The id joins the user name and the current time in milliseconds with no separator.
        session = new Session(System.getProperty("user.name")+System.currentTimeMillis(), true);
        return session;
    }
}
