/*
 * Looks up per-receiver synchronous limits in the receiver exit cache held by the admin cache
 * manager: a cap on connections and a timeout. Both methods follow the same chain. The transport
 * ID picks a ReceiverConfig from the cache's transport map, the receiver configuration ID picks a
 * Config from that transport's target map, and one named attribute is parsed as an int. A missing
 * level or an unparseable value gives the matching class default, so a number is returned whenever
 * the cache lookup itself succeeds.
 */
package com.ibm.bcg.server.receiver.util;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.receiver.ReceiverExitCache;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility methods required by the Receiver module
 */
public class ReceiverUtil {

    /*
     * if, there is an error in the timeout value defined in the exit Default time out is 5 minutes
     */
    public static int DEFAULT_MAX_TIMEOUT = 5 * 60 * 1000;
    /*
     * Default maximum synchronous connections : 100
     */
    public static int DEFAULT_MAX_SYNC_CONNS = 100;
    private static final String sourceClass = ReceiverUtil.class.getName();
    private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Gets the maximum synchronous connections for the corresponding transportID and
     * where the transport configID is defined as MAXSYNCSIMULCONNECTION
     *
     * @param tranID Transport ID
     * @param receiverConfigID Transport configuration ID
     * @return Value of MAXSYNCSIMULCONNECTION defined for the Receiver
     */
    public static int getMaxSyncConnections(String tranID, String receiverConfigID) {

        String sourceMethod = "getMaxSyncConnections";
        BCGCacheMgr cacheMgr = null;
        cacheMgr = BCGAdminServiceFactory.getCacheManager();

        // The cache is fetched by a fixed key and cast, so anything other than a ReceiverExitCache
        // stored under that key raises ClassCastException.
        ReceiverExitCache receiverCache = (ReceiverExitCache) (cacheMgr.getCache("104011"));
        HashMap transportConfigs = receiverCache.getTransportConfigs();

        m_logger.debug(sourceClass, sourceMethod, "tranID :  " + tranID);

        // An unknown transport ID leaves transportConfig null, which skips every check and falls
        // through to the default.
        ReceiverConfig transportConfig = (ReceiverConfig) transportConfigs.get(tranID);

        if (transportConfig != null) {
            Map targetConfigs = transportConfig.getTargetConfigsMap();
            m_logger.debug(sourceClass, sourceMethod, "receiverConfigID : " + receiverConfigID);
            Config conf = (Config) targetConfigs.get(receiverConfigID);
            m_logger.debug(sourceClass, sourceMethod, "conf : " + conf);
            if (conf != null) {
                // The value is read as an Object and parsed through its toString, so a stored
                // String "250" and an Integer 250 both yield 250.
                Object maxSyncConns = conf.getAttribute("MAXSYNCSIMULCONNECTION");
                m_logger.debug(sourceClass, sourceMethod, "maxSyncConns : " + maxSyncConns);
                if (maxSyncConns != null) {
                    int ret = 0;
                    try {
                        // parseInt accepts only an optional sign and digits, so " 250" with a
                        // space fails. No range check is made, so 0 or a negative value is
                        // returned as is.
                        ret = Integer.parseInt(maxSyncConns.toString());
                        return ret;
                    } catch (NumberFormatException e) {
                        // Example: an attribute of "abc" logs this error and returns the current
                        // DEFAULT_MAX_SYNC_CONNS, which is 100 from its initialiser.
                        m_logger.error(sourceClass, sourceMethod, "Invalid synchronous connections defined. Returning Default value");
                        return DEFAULT_MAX_SYNC_CONNS;
                    }
                }
            }
        }

        // Reached when the transport, the target config or the attribute is absent.
        return DEFAULT_MAX_SYNC_CONNS;
    }

    /*
     * For a specified receiver gets the MaxSyncTimeOut from the Exit
     */
    public static int getMaxSyncTimeOut(String tranID, String receiverConfigID) {

        String sourceMethod = "getMaxSyncTimeOut";
        BCGCacheMgr cacheMgr = null;
        cacheMgr = BCGAdminServiceFactory.getCacheManager();

        ReceiverExitCache receiverCache = (ReceiverExitCache) (cacheMgr.getCache("104011"));
        HashMap transportConfigs = receiverCache.getTransportConfigs();

        m_logger.debug(sourceClass, sourceMethod, "receiverConfigID : " + receiverConfigID);
        m_logger.debug(sourceClass, sourceMethod, "tranID : " + tranID);
        ReceiverConfig transportConfig = (ReceiverConfig) transportConfigs.get(tranID);

        if (transportConfig != null) {
            Map targetConfigs = transportConfig.getTargetConfigsMap();
            Config conf = (Config) targetConfigs.get(receiverConfigID);
            if (conf != null) {
                // Same lookup chain as getMaxSyncConnections; only the attribute name and the
                // fallback differ.
                Object maxTimeout = conf.getAttribute("MAXSYNCTIMEOUT");
                m_logger.debug(sourceClass, sourceMethod, "maxTimeout : " + maxTimeout);
                if (maxTimeout != null) {
                    int ret = 0;
                    try {
                        // Returned without unit conversion, so a configured value must use the
                        // same unit as DEFAULT_MAX_TIMEOUT, whose 5 * 60 * 1000 = 300000 gives the
                        // stated five minutes only if read as milliseconds.
                        ret = Integer.parseInt(maxTimeout.toString());
                        return ret;
                    } catch (NumberFormatException e) {
                        m_logger.error(sourceClass, sourceMethod, "Invalid synchronous timeout defined. Returning Default value");
                        return DEFAULT_MAX_TIMEOUT;
                    }
                }
            }
        }

        // Also the result when an unparseable value was logged above.
        return DEFAULT_MAX_TIMEOUT;
    }
}
