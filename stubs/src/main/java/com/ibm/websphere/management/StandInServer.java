// Part of the stand-in for WebSphere's admin API (com.ibm.websphere.management): the one server that
// the stand-in AdminClient reaches. It is no application server: it keeps the cell's applications as
// expanded folders under one directory, and serves the MBeans the update tools call (Server,
// AppManagement with its notifications, NodeSync) from a JMX MBeanServer of its own.
// Settings (system properties): websphere.soapport (default 8880), websphere.cell (bcgcell),
// websphere.node (bcgnode), websphere.process (server1), websphere.nodes (more nodes, comma-separated,
// each with a running node agent), websphere.root (default ${java.io.tmpdir}/websphere-standin).
package com.ibm.websphere.management;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.StandardEmitterMBean;
import javax.management.StandardMBean;

import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;

public class StandInServer {

	public interface ServerMBean {
		String getName();
	}

	public interface NodeSyncMBean {
		Boolean sync();
	}

	private static StandInServer instance;

	private final MBeanServer mbeanServer = MBeanServerFactory.newMBeanServer();
	private final String soapPort = System.getProperty("websphere.soapport", "8880");
	private final String cell = System.getProperty("websphere.cell", "bcgcell");
	private final String node = System.getProperty("websphere.node", "bcgnode");
	private final String process = System.getProperty("websphere.process", "server1");
	private final List nodes = new ArrayList();
	private final File appsDir = new File(System.getProperty("websphere.root",
			System.getProperty("java.io.tmpdir") + File.separator + "websphere-standin"), "apps");
	private final ObjectName serverMBean;
	private final AppManagement appManagement;

	private StandInServer() throws Exception {
		nodes.add(node);
		String more = System.getProperty("websphere.nodes", "");
		for (String n : more.split(",")) {
			if (n.trim().length() > 0 && !nodes.contains(n.trim()))
				nodes.add(n.trim());
		}
		appsDir.mkdirs();
		String scope = "cell=" + cell + ",node=" + node + ",process=" + process;
		serverMBean = new ObjectName("WebSphere:type=Server,name=" + process + "," + scope);
		final String name = process;
		mbeanServer.registerMBean(new StandardMBean(new ServerMBean() {
			public String getName() {
				return name;
			}
		}, ServerMBean.class), serverMBean);
		NotificationBroadcasterSupport emitter = new NotificationBroadcasterSupport(
				Executors.newSingleThreadExecutor(r -> {
					Thread t = new Thread(r, "AppManagement notifications");
					t.setDaemon(true);
					return t;
				}));
		appManagement = AppManagementProxy.createLocal(this, emitter,
				new ObjectName("WebSphere:type=AppManagement,name=AppManagement," + scope));
		mbeanServer.registerMBean(new StandardEmitterMBean(appManagement, AppManagement.class, emitter),
				new ObjectName("WebSphere:type=AppManagement,name=AppManagement," + scope));
		for (int i = 1; i < nodes.size(); i++) {
			mbeanServer.registerMBean(new StandardMBean(new NodeSyncMBean() {
				public Boolean sync() {
					return Boolean.TRUE;
				}
			}, NodeSyncMBean.class), new ObjectName("WebSphere:type=NodeSync,name=NodeSync,cell=" + cell
					+ ",node=" + nodes.get(i) + ",process=nodeagent"));
		}
	}

	/** The server listening on host:port, or null when none does. */
	static synchronized StandInServer reach(String host, String port) throws Exception {
		if (instance == null)
			instance = new StandInServer();
		boolean local = host == null || host.equals("localhost") || host.startsWith("127.")
				|| host.equals(java.net.InetAddress.getLocalHost().getHostName());
		return local && instance.soapPort.equals(port) ? instance : null;
	}

	public MBeanServer getMBeanServer() {
		return mbeanServer;
	}

	public ObjectName getServerMBean() {
		return serverMBean;
	}

	public AppManagement getAppManagement() {
		return appManagement;
	}

	public String getCell() {
		return cell;
	}

	/** This server's node first, then the managed nodes. */
	public List getNodes() {
		return nodes;
	}

	public String getProcess() {
		return process;
	}

	public File getAppsDir() {
		return appsDir;
	}
}
