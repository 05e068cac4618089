/*
 * The instance is built on the first getInstance and kept for the life of the JVM, so later
 * changes in the database aren't seen through it. If DatabasePropertiesUtil gives no instance, or
 * its read throws FtpException, the error is logged and the empty Properties stays. Every lookup
 * then returns null instead of failing.
 */
package com.ibm.bcg.ftpserver.common.db;

import com.ibm.bcg.ftpserver.mgmt.DatabasePropertiesUtil;

import java.util.Properties;

import org.apache.ftpserver.ftplet.FtpException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The FTP server's system properties held in the database (component 5), read once.
 */
public class FtpDbProperties {

    private static final Logger log = LoggerFactory.getLogger(FtpDbProperties.class.getName());

    private static FtpDbProperties instance = null;

    private Properties properties = new Properties();

    private FtpDbProperties() {
        DatabasePropertiesUtil util = DatabasePropertiesUtil.getInstance();
        try {
            if (util != null) {
                properties = util.getFTPProperties();
            }
        } catch (FtpException ex) {
            log.error("Unable to read the FTP properties from the database.", ex);
        }
    }

    /**
     * Synchronized so that threads racing on the first call build and share a single instance.
     */
    public static synchronized FtpDbProperties getInstance() {
        if (instance == null) {
            instance = new FtpDbProperties();
        }
        return instance;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
