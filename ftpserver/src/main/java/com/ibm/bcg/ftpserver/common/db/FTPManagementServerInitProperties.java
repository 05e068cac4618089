package com.ibm.bcg.ftpserver.common.db;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The start-up settings of the FTP management server: its port, the files it writes and the
 * database it reads (keys bcg.config.db.*). They are read from the properties file named by the
 * system property <code>ftpmanagement.properties</code>, by default the file
 * <code>ftpmanagement.properties</code> on the class path.
 */
public class FTPManagementServerInitProperties {

    public static final String PREFIX = "bcg.config.ftpmanagement.";

    public static final String FILE_PROPERTY = "ftpmanagement.properties";

    private static FTPManagementServerInitProperties instance = null;

    private final HashMap properties = new HashMap();

    private FTPManagementServerInitProperties() throws IOException {
        String fileName = System.getProperty(FILE_PROPERTY);
        InputStream in = fileName != null ? new FileInputStream(fileName)
                : FTPManagementServerInitProperties.class.getResourceAsStream("/" + FILE_PROPERTY);
        if (in == null) {
            throw new IOException("No " + FILE_PROPERTY + " on the class path");
        }
        try {
            Properties props = new Properties();
            props.load(in);
            for (Map.Entry entry : props.entrySet()) {
                properties.put(entry.getKey(), ((String) entry.getValue()).trim());
            }
        } finally {
            in.close();
        }
    }

    public static synchronized FTPManagementServerInitProperties getInstance() {
        if (instance == null) {
            try {
                instance = new FTPManagementServerInitProperties();
            } catch (IOException ex) {
                throw new IllegalStateException("Unable to read the FTP management settings: " + ex.getMessage(), ex);
            }
        }
        return instance;
    }

    public synchronized String getProperty(String key) {
        return (String) properties.get(key);
    }

    /** A copy of all the settings. */
    public synchronized HashMap getProperties() {
        return new HashMap(properties);
    }

    /** Replaces the settings named in the map, in memory. */
    public synchronized void updateProperties(HashMap newProperties) {
        properties.putAll(newProperties);
    }
}
