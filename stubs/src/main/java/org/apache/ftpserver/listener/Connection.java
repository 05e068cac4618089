/*
 * Stand-in for the Connection type of Apache FtpServer from before 1.0.0-M2 (no served version has
 * it): one client connection, handed on to the served 1.0.0-M3 FtpIoSession.
 */
package org.apache.ftpserver.listener;

import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.interfaces.FtpIoSession;

public class Connection {

    private final FtpIoSession ioSession;

    Connection(FtpIoSession ioSession) {
        this.ioSession = ioSession;
    }

    public FtpSession getSession() {
        return ioSession.getFtpletSession();
    }

    /** The id of the session, unique within the server. */
    public String getConnectionId() {
        return String.valueOf(ioSession.getId());
    }

    void close() {
        ioSession.close(true).awaitUninterruptibly();
    }
}
