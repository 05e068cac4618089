/*
 * Handles cache-refresh messages by sending each attribute key of a Message to the cache it names.
 * The targets are the DAE property maps in DocumentManagerConfig, the destination caches in
 * PartnerDestinations, and EventAlertCache. After reloading DAE properties, it invokes
 * updateProperties on the matching DAE engine MBean through the WebSphere admin MBean server. Both
 * singletons are captured when this object is constructed.
 */
package com.ibm.bcg.server.cache.docmgr;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.cache.destinations.PartnerDestinations;
import com.ibm.bcg.server.cache.eventalert.EventAlertCache;
import com.ibm.websphere.management.AdminServiceFactory;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Category;

public class DocMgrConfigCache implements CacheInterface {
    private static final Category LOGGER = Category.getInstance(DocMgrConfigCache.class.getName());

    private DocumentManagerConfig daeConfig = null;

    private PartnerDestinations partnerDests = null;

    public DocMgrConfigCache() {
        daeConfig = DocumentManagerConfig.getInstance();
        partnerDests = PartnerDestinations.getInstance();
    }

    /**
     * Refreshes the caches named by the attributes of the given message.
     */
    public boolean refresh(Object obj) throws CacheException {
        // A null argument returns true without doing anything, and a non-Message returns false. An
        // exception in any handler stops the loop and returns false, while refreshes already done
        // for earlier keys stay in effect.
        boolean success = true;
        try {
            LOGGER.debug(">>> refresh()");
            if (obj != null) {
                if (!(obj instanceof Message)) {
                    return false;
                }
                Message msg = (Message) obj;
                // Keys are handled in the order the message yields them, and keys it does not
                // recognize are ignored. Each handler reads its values from other attributes of
                // the same message.
                for (Iterator iter = msg.getAttributes(); iter.hasNext();) {
                    String key = (String) iter.next();
                    LOGGER.debug("Key is:" + key);
                    if (key.equals("DAEInstanceType"))
                    // This will contain the type of DAEngine
                    {
                        String daeInstanceType = msg.getValue("DAEInstanceType");
                        updateDAEConfiguration(daeInstanceType);
                    } else if (key.equals("DocMgrDestType"))
                    // This will contain the Id of the Partner for which destinations need to be updated.
                    {
                        String partnerId = msg.getValue("DocMgrDestType");
                        updatePartnerDestsCache(partnerId);
                    } else if (key.equals("RECEIVEREXIT_TARGETID")) {
                        String transportId = msg.getValue("RECEIVEREXIT_TRANSPORTID");
                        String eventType = msg.getValue("VariableWorkFlowEventType");
                        // The URI destination cache is cleared only for transport id "9" together
                        // with a delete or modify event type, compared without regard to case. Any
                        // other combination leaves it untouched.
                        if (transportId.equals("9")
                                && (eventType.equalsIgnoreCase("VariableWorkFlowEventType_Delete") || eventType
                                        .equalsIgnoreCase("VariableWorkFlowEventType_Modify"))) {
                            partnerDests.updateRequestURIDestinationCache();
                        }
                    }
                    // Handle EventAlert
                    else if (key.equalsIgnoreCase("EVENT_ALERT_TYPE")
                            || key.equalsIgnoreCase("eventGeneral")) {
                        // Passes the whole message on. A message that carries both
                        // EVENT_ALERT_TYPE and eventGeneral refreshes EventAlertCache twice.
                        CacheInterface cacheObject = EventAlertCache.getInstance();
                        cacheObject.refresh(msg);
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.error("Error in refreshing the cache ", ex);
            success = false;
        }
        LOGGER.debug(">>> refresh() with success" + success);
        return success;
    }

    /**
     * Takes a comma-separated list of instance types. For "main,signal" it reloads the main map
     * and then the signal map, and the MBean name ends up as "Signal_Inbound". Tokens it does not
     * recognize are skipped.
     */
    private void updateDAEConfiguration(String daeInstanceType) {
        boolean notifyDAEInstance = false;
        String daeMBeanName = null;
        if (daeInstanceType != null) {
            StringTokenizer tokenize = new StringTokenizer(daeInstanceType, ",");
            while (tokenize.hasMoreElements()) {
                String daeInstance = tokenize.nextToken();
                if ((daeInstance).equalsIgnoreCase("main")) {
                    daeConfig.refreshRouterInCache();
                    notifyDAEInstance = true;
                    daeMBeanName = "Inbound";
                } else if (daeInstance.equalsIgnoreCase("signal")) {
                    daeConfig.refreshSignalInCache();
                    notifyDAEInstance = true;
                    daeMBeanName = "Signal_Inbound";
                } else if (daeInstance.equalsIgnoreCase("synchronous")) {
                    daeConfig.refreshSyncInCache();
                    notifyDAEInstance = true;
                    daeMBeanName = "Signal_Inbound";
                }
                LOGGER.debug("notifyDAEInstance:" + notifyDAEInstance);
                LOGGER.debug("daeMBeanName:" + daeMBeanName);
            }
            // Only one engine is notified per call, the one named by the last recognized token. If
            // no token matched, no engine is notified.
            if (notifyDAEInstance) {
                notifyDAEInstnace(daeMBeanName);
            }
        }
    }

    private void updatePartnerDestsCache(String partnerId) {
        partnerDests.updatePartnerDestinationsCache(partnerId);
    }

    private void updateRequestURICache() {
        partnerDests.updateRequestURIDestinationCache();
    }

    /**
     * Failures are logged and not thrown, so refresh still reports success when the engine could
     * not be reached.
     */
    public void notifyDAEInstnace(String daeMBeanName) {
        try {
            MBeanServer ms = AdminServiceFactory.getMBeanFactory().getMBeanServer();
            LOGGER.debug("Getting Instance of DAEngine " + daeMBeanName);
            ObjectName objectName =
                    new ObjectName("BCGInt:code=com.ibm.bcg.server.DAEngine,name=" + daeMBeanName
                            + ",type=Document Aquisition");
            // Empty parameter and signature arrays select the no-argument updateProperties
            // operation.
            Object[] params = {};
            String[] signature = {};

            LOGGER.debug("Invoking UpdateProperties on DAEInstance");
            ms.invoke(objectName, "updateProperties", params, signature);
            LOGGER.debug("Invoked UpdateProperties on DAEInstance");
        } catch (Exception e) {
            LOGGER.error("Error in nofiying the DAE Instnace " + daeMBeanName, e);
        }
    }
}
