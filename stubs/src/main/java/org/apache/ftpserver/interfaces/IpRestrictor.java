/*
 * Stand-in for the IpRestrictor type of Apache FtpServer from before 1.0.0-M2 (no served version
 * has it): decides whether a client address may connect. ConfigurableFtpServerContext asks it for
 * each new connection. Permissions are rows of {pattern, Boolean allowed}.
 */
package org.apache.ftpserver.interfaces;

import java.net.InetAddress;

import org.apache.ftpserver.ftplet.FtpException;

public interface IpRestrictor {

    boolean hasPermission(InetAddress address) throws FtpException;

    Object[][] getPermissions() throws FtpException;

    void setPermissions(Object[][] permissions) throws FtpException;
}
