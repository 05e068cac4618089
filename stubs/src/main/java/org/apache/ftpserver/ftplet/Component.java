/*
 * Stand-in for the Component type of Apache FtpServer from before 1.0.0-M2 (no served version has
 * it): a part of the server that ConfigurableFtpServerContext creates by class name and configures.
 */
package org.apache.ftpserver.ftplet;

public interface Component {

    void configure(Configuration config) throws FtpException;

    void dispose();
}
