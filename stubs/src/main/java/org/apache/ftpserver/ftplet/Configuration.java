/*
 * Stand-in for the Configuration type of Apache FtpServer from before 1.0.0-M2 (no served version
 * has it): the server settings read by ConfigurableFtpServerContext and handed to each Component.
 */
package org.apache.ftpserver.ftplet;

public interface Configuration {

    /** The value of key, or defaultValue when it is not set. */
    String getString(String key, String defaultValue);

    /** The value of key as a number, or defaultValue when it is not set. */
    int getInt(String key, int defaultValue);
}
