/*
 * Stand-in for the PropertiesConfiguration of Apache FtpServer from before 1.0.0-M2 (no served
 * version has it): a Configuration over a java.util.Properties (the ftpd.properties keys).
 */
package org.apache.ftpserver.config;

import java.util.Properties;

import org.apache.ftpserver.ftplet.Configuration;

public class PropertiesConfiguration implements Configuration {

    private final Properties properties;

    public PropertiesConfiguration(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key, String defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : value.trim();
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }
}
