/*
 * Stand-in for the ConnectionManager of Apache FtpServer from before 1.0.0-M2 (no served version
 * has it): the open connections of every listener of a served 1.0.0-M3 server context.
 */
package org.apache.ftpserver.listener;

import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.interfaces.FtpIoSession;
import org.apache.ftpserver.interfaces.FtpServerContext;

public class ConnectionManager {

    private final FtpServerContext context;

    public ConnectionManager(FtpServerContext context) {
        this.context = context;
    }

    public List<Connection> getAllConnections() {
        List<Connection> connections = new ArrayList<Connection>();
        for (Listener listener : context.getListeners().values()) {
            if (listener.isStopped()) {
                continue;
            }
            for (FtpIoSession session : listener.getActiveSessions()) {
                connections.add(new Connection(session));
            }
        }
        return connections;
    }

    /** The connection with this id, or null when none is open. */
    public Connection getConnection(String connectionId) {
        for (Connection connection : getAllConnections()) {
            if (connection.getConnectionId().equals(connectionId)) {
                return connection;
            }
        }
        return null;
    }

    public void closeConnection(Connection connection) {
        connection.close();
    }
}
