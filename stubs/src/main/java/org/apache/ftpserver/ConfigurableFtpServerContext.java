/*
 * Stand-in for the ConfigurableFtpServerContext of Apache FtpServer from before 1.0.0-M2 (no served
 * version has it): a server context built from a Configuration. The served 1.0.0-M3 context does
 * the work; these keys set it up:
 *   config.listeners.default.port            FTP port (default 21)
 *   config.listeners.default.server-address  address to listen on (default: all)
 *   config.user-manager.class                UserManager class
 *   config.ip-restrictor.class               IpRestrictor class, asked for each new connection
 * Each command a connection sends sets its last access time; the statistics count the connections.
 * Until it logs in, a connection gives its connection time as login time (callers read one for
 * every connection).
 * A named class is created with its public no-argument constructor, then configured: a Component
 * through configure(Configuration), any other class through its public configure() if it has one.
 */
package org.apache.ftpserver;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Date;

import org.apache.ftpserver.ftplet.Component;
import org.apache.ftpserver.ftplet.Configuration;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.interfaces.FtpIoSession;
import org.apache.ftpserver.interfaces.IpRestrictor;
import org.apache.ftpserver.interfaces.ServerFtpStatistics;
import org.apache.ftpserver.listener.ConnectionManager;
import org.apache.ftpserver.listener.nio.NioListener;

public class ConfigurableFtpServerContext extends DefaultFtpServerContext {

    private static final String LOGIN_TIME = "org.apache.ftpserver.login-time";

    private static final String COUNTED = "bcg.connection.counted";

    private final ConnectionManager connectionManager = new ConnectionManager(this);

    public ConfigurableFtpServerContext(Configuration config) throws Exception {
        NioListener listener = (NioListener) getListener("default");
        listener.setPort(config.getInt("config.listeners.default.port", 21));
        String address = config.getString("config.listeners.default.server-address", null);
        if (address != null) {
            listener.setServerAddress(InetAddress.getByName(address));
        }

        String userManager = config.getString("config.user-manager.class", null);
        if (userManager != null) {
            setUserManager((UserManager) createComponent(userManager, config));
        }

        String ipRestrictor = config.getString("config.ip-restrictor.class", null);
        final IpRestrictor restrictor = ipRestrictor == null ? null
                : (IpRestrictor) createComponent(ipRestrictor, config);
        listener.setHandler(new DefaultFtpHandler() {
            public void sessionOpened(FtpIoSession session) throws Exception {
                if (restrictor != null && !restrictor.hasPermission(session.getFtpletSession().getClientAddress())) {
                    session.close(true);
                    return;
                }
                session.updateLastAccessTime();
                session.setAttribute(LOGIN_TIME, new Date());
                session.setAttribute(COUNTED, Boolean.TRUE);
                ((ServerFtpStatistics) getFtpStatistics()).setOpenConnection(session);
                super.sessionOpened(session);
            }

            public void sessionClosed(FtpIoSession session) throws Exception {
                if (session.getAttribute(COUNTED) != null) {
                    ((ServerFtpStatistics) getFtpStatistics()).setCloseConnection(session);
                }
                super.sessionClosed(session);
            }

            public void messageReceived(FtpIoSession session, FtpRequest request) throws Exception {
                session.updateLastAccessTime();
                super.messageReceived(session, request);
            }
        });
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    private static Object createComponent(String className, Configuration config) throws Exception {
        Object component = Class.forName(className).getConstructor().newInstance();
        if (component instanceof Component) {
            ((Component) component).configure(config);
        } else {
            Method configure = null;
            try {
                configure = component.getClass().getMethod("configure");
            } catch (NoSuchMethodException none) {
                // nothing to configure
            }
            if (configure != null) {
                configure.invoke(component);
            }
        }
        return component;
    }
}
