/*
 * Checks through ProxyConfigMgmt that renaming a proxy to a name another proxy holds is refused,
 * and that the stored name stays as it was. Test rows are named with the g11pt prefix. The cleanup
 * after each test deletes their attributes and then the proxies, using its own JNDI lookup of the
 * data source.
 */
package com.ibm.bcg.consoleEJB.proxyConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.proxyConfig.proxyConfigMgmtEJB.ProxyConfigMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules of the forward proxies' back end as the console reaches it (MgmtFactory ->
 * ProxyConfigMgmtBean -> ProxyConfigMgmtService -> ProxyConfigDB -> PR_PROXY): one proxy a name,
 * also when a proxy is renamed.
 */
class ProxyConfigMgmtTest {

    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void startHost() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @AfterEach
    void removeTestRows() throws Exception {
        // Looks up the data source by DBManager's JNDI name after bindDataSource has run.
        DataSource ds = (DataSource) new InitialContext().lookup(DBManager.DATASOURCE_JNDI_NAME);
        try (Connection c = ds.getConnection()) {
            // Attributes are found through their proxy's name, so they are deleted before the
            // proxies.
            c.createStatement().executeUpdate("DELETE FROM PR_PROXYATTR WHERE PROXYID IN (SELECT PROXYID FROM PR_PROXY WHERE PROXYNAME LIKE 'g11pt%')");
            c.createStatement().executeUpdate("DELETE FROM PR_PROXY WHERE PROXYNAME LIKE 'g11pt%'");
        }
    }

    private static ProxyConfigMgmt proxies() throws Exception {
        return (ProxyConfigMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.PROXYCONFIG_MGMT);
    }

    /**
     * Adds a proxy with only a name and transport id 2, and returns what addProxyConfig gives
     * back, which the test then renames and re-sends.
     */
    private static ProxyConfigInfo add(String name) throws Exception {
        ProxyConfigInfo info = new ProxyConfigInfo();
        info.setProxyName(name);
        info.setTransportId(Integer.valueOf(2));
        return proxies().addProxyConfig(ci, info);
    }

    @Test
    void renamingToATakenNameIsRefused() throws Exception {
        add("g11ptTaken");
        ProxyConfigInfo other = add("g11ptOther");
        other.setProxyName("g11ptTaken");
        // The rename to a taken name throws, and re-reading by id shows the old name kept.
        assertThrows(VCDatabaseProcException.class, () -> proxies().updateProxyConfig(ci, other));
        assertEquals("g11ptOther", proxies().findProxyConfig(ci, Integer.valueOf(other.getProxyConfigId())).getProxyName());
    }
}
