// Stand-in for WebSphere's admin client factory com.ibm.websphere.management.AdminClientFactory: connects
// to the stand-in server (StandInServer) when host and port are the ones it listens on.
package com.ibm.websphere.management;

import java.util.Properties;
import java.util.Set;

import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;

import com.ibm.websphere.management.exception.ConnectorException;

/**
 * Unlike WebSphere, which connects over the network, this stub ignores type and security settings
 * and serves only the in-process StandInServer, for a local host and its SOAP port, else throwing
 * ConnectorException.
 */
public class AdminClientFactory {

	public static AdminClient createAdminClient(Properties props) throws ConnectorException {
		String host = props.getProperty(AdminClient.CONNECTOR_HOST, "localhost");
		String port = props.getProperty(AdminClient.CONNECTOR_PORT);
		final StandInServer server;
		try {
			server = StandInServer.reach(host, port);
		} catch (Exception e) {
			throw new ConnectorException(e.toString());
		}
		if (server == null)
			throw new ConnectorException("Could not connect to " + props.getProperty(AdminClient.CONNECTOR_TYPE)
					+ " connector at " + host + ":" + port);
		return new AdminClient() {
			public Set queryNames(ObjectName name, QueryExp query) {
				return server.getMBeanServer().queryNames(name, query);
			}

			public Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
					throws Exception {
				return server.getMBeanServer().invoke(name, operation, params, signature);
			}

			public ObjectName getServerMBean() {
				return server.getServerMBean();
			}

			public void addNotificationListener(ObjectName name, NotificationListener listener,
					NotificationFilter filter, Object handback) throws Exception {
				server.getMBeanServer().addNotificationListener(name, listener, filter, handback);
			}

			public void removeNotificationListener(ObjectName name, NotificationListener listener)
					throws Exception {
				server.getMBeanServer().removeNotificationListener(name, listener);
			}

			public StandInServer getServer() {
				return server;
			}
		};
	}
}
