/*
 * Holds three lazily loaded maps of DAE system properties, one each for the main, signal and
 * synchronous instance types. Each map is filled from the DB_SYSPROPERTIESS_AH1 query for its
 * property group. Reads go through getPropertyFromCache, which loads a map on first use. The
 * refresh methods reload a map on demand. A failed load leaves the map null, so the next read
 * queries again. One instance is shared through getInstance.
 */
package com.ibm.bcg.server.cache.docmgr;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * Caches the DAE system properties for each DAE instance type.
 */
public class DocumentManagerConfig {
    private static final Category LOGGER = Category.getInstance(DocumentManagerConfig.class.getName());

    private HashMap routerInCache = null;

    private HashMap syncInCache = null;

    private HashMap signalInCache = null;

    private static DocumentManagerConfig dmConfig = null;

    private DocumentManagerConfig() {
    }

    /**
     * Creates the singleton, if necessary and returns it
     * 
     * @return its only instance
     */
    public static synchronized DocumentManagerConfig getInstance() {
        if (dmConfig == null)
            dmConfig = new DocumentManagerConfig();

        return dmConfig;
    }

    /**
     * Loads the map only while the field is null. A load that fails returns null, so every read
     * retries the query until one succeeds.
     */
    private String getPropertyFromRouterInCache(String propName) {
        if (routerInCache == null) {
            routerInCache = getDAEProperties("bcg.dae.main");
        }
        return routerInCache == null ? null : (String) routerInCache.get(propName);
    }

    private String getPropertyFromSignalInCache(String propName) {
        if (signalInCache == null) {
            signalInCache = getDAEProperties("bcg.dae.signal");
        }
        return signalInCache == null ? null : (String) signalInCache.get(propName);
    }

    private String getPropertyFromSyncInCache(String propName) {
        if (syncInCache == null) {
            syncInCache = getDAEProperties("bcg.dae.synchronous");
        }
        return syncInCache == null ? null : (String) syncInCache.get(propName);
    }

    /**
     * Matches the instance type without regard to case, so "Signal" reads the signal map. An
     * unrecognized type returns null without running any query.
     */
    public String getPropertyFromCache(String propName, String instanceType) {
        String propVal = null;
        if (instanceType.equalsIgnoreCase("main")) {
            propVal = getPropertyFromRouterInCache(propName);
        } else if (instanceType.equalsIgnoreCase("signal")) {
            propVal = getPropertyFromSignalInCache(propName);
        } else if (instanceType.equalsIgnoreCase("synchronous")) {
            propVal = getPropertyFromSyncInCache(propName);
        }
        return propVal;
    }

    /**
     * A document manager property as the document manager's configuration cache (310021, loaded
     * from the system properties) holds it; null when that cache is not loaded or lacks it.
     */
    public String getPropertyFromDocMgrCache(String propName) {
        Object cache = com.ibm.bcg.server.admin.BCGAdminServiceFactory.getCacheManager().getCache("310021");
        return cache instanceof DocMgrConfigCache ? ((DocMgrConfigCache) cache).getProperty(propName) : null;
    }

    /**
     * Replaces the whole map at once. If the reload fails, the field becomes null and the next
     * read loads it again lazily.
     */
    public void refreshRouterInCache() {
        routerInCache = getDAEProperties("bcg.dae.main");
    }

    public void refreshSignalInCache() {
        signalInCache = getDAEProperties("bcg.dae.signal");
    }

    public void refreshSyncInCache() {
        syncInCache = getDAEProperties("bcg.dae.synchronous");
    }

    /**
     * Runs the query for one property group and maps each PROPNAME to its PROPVALUE. It returns
     * null on a non-zero return code, on a missing result set or on any exception. An exception is
     * logged first.
     */
    private HashMap getDAEProperties(String propName) {
        String propValue = null;
        ResultSet rs = null;
        CallableStatementWrapper st = null;
        HashMap tmpProp = null;
        try {
            LOGGER.debug("Loading DAE properties:  " + propName);
            st = DBManager.getStatement("DB_SYSPROPERTIESS_AH1", 1, 0, 1);
            st.setString(1, propName);
            st.execute();

            int returnCode = st.getReturnCode();

            if (returnCode != 0) {
                return null;
            }

            rs = st.getResultSet();
            if (rs != null) {
                tmpProp = new HashMap();
                while (rs.next()) {
                    // If PROPNAME occurs more than once, the value from the later row replaces the
                    // earlier one.
                    tmpProp.put(rs.getString("PROPNAME"), rs.getString("PROPVALUE"));
                }
            }

        } catch (Exception e) {
            LOGGER.error("Error in getting property value ", e);
            return null;
        } finally {
            // Runs on every path, including the early returns, so the statement is always closed.
            // A close failure is only logged as a warning.
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e1) {
                LOGGER.warn("Error in closing resources in getDBPropertyValue");
            }
        }
        return tmpProp;
    }
}
