/*
 * Supplies configuration values to the EDI layer from the "ediconfig" resource bundle, which a
 * synchronized init() loads lazily the first time it is needed. getAltProperty looks a property up
 * in the router's properties first. When that gives null or throws, it falls back to a second
 * bundle whose name is itself read from ediconfig under the given file key. If the entry is
 * missing there, it is rethrown only when the caller marks it required; otherwise null is
 * returned.
 */
package com.ibm.bcg.edi.common.config;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.edi.common.config.AbsConfig;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BCGEDIConfig implements AbsConfig {

    private ResourceBundle wdiconfig = null;
    private BCGUtil bcgutil = new BCGUtil();
    private static final String CID = BCGEDIConfig.class.getName();

    public BCGEDIConfig() throws MissingResourceException {
        if (wdiconfig == null) {
            init();
        }
    }

    public String getConfigEntry(String key) throws MissingResourceException,
            NullPointerException {
        bcgutil.trace("Debug", CID, "getConfigEntry() :entry");
        if (wdiconfig == null) {
            init();
        }
        // ResourceBundle.getString throws MissingResourceException for an unknown key and
        // NullPointerException for a null key, which is why both appear in the throws clause.
        String configEntry = wdiconfig.getString(key);
        bcgutil.trace("Debug", CID, "getConfigEntry() :exit");
        return configEntry;
    }

    private synchronized void init() {
        if (wdiconfig == null) {
            wdiconfig = ResourceBundle.getBundle("ediconfig");
        }
    }

    public String getAltProperty(String fileKey, String propName, boolean required)
            throws MissingResourceException, NullPointerException {
        bcgutil.trace("Debug", CID, "getAltProperty() :entry");
        String propVal = null;
        String altConfigName = "";
        try {
            // Any exception here, including one from getInstance, is only traced, so the bundle
            // fallback below still runs.
            propVal = RouterProperty.getInstance().getProp(propName);
        } catch (Exception e) {
            bcgutil.trace("Debug", CID, "Exception occurred while trying to fetch Propvalue for :"
                    + propName, e);
        }
        if (propVal == null) {
            bcgutil.trace("Debug", CID, "Unable to Fetch PropValue for Property :" + propName
                    + " From RouterProperty");
            bcgutil.trace("Debug", CID, "Trying to fetch from ediparams.properties");
            try {
                altConfigName = getConfigEntry(fileKey);
                ResourceBundle dbConfig = ResourceBundle.getBundle(altConfigName);
                propVal = dbConfig.getString(propName);
            } catch (MissingResourceException re) {
                if (required) {
                    throw new MissingResourceException(re.toString(), re.getClassName(),
                            re.getKey());
                }
            }
        }

        bcgutil.trace("Debug", CID, "getAltProperty() :exit");
        return propVal;
    }
}
