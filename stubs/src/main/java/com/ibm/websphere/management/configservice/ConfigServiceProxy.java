// Stand-in for WebSphere's com.ibm.websphere.management.configservice.ConfigServiceProxy: the
// configuration of the stand-in server's cell (one cell; its nodes; server "server1" or the
// configured process on the server's node, a "nodeagent" on each other node). Changes made through
// the stand-in take effect at once, so save and discard have nothing pending.
package com.ibm.websphere.management.configservice;

import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;
import javax.management.QueryExp;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.StandInServer;

public class ConfigServiceProxy implements ConfigService {
	private final StandInServer server;

	public ConfigServiceProxy(AdminClient client) {
		this.server = client.getServer();
	}

	/** Every configuration object as { type, name, node (for servers) }. */
	private List objects() {
		List all = new ArrayList();
		all.add(new String[] { "Cell", server.getCell(), null });
		List nodes = server.getNodes();
		for (int i = 0; i < nodes.size(); i++) {
			String node = (String) nodes.get(i);
			all.add(new String[] { "Node", node, null });
			all.add(new String[] { "Server", i == 0 ? server.getProcess() : "nodeagent", node });
		}
		return all;
	}

	public ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query) {
		String type = pattern.getKeyProperty("type");
		String name = pattern.getKeyProperty("name") == null ? null : ConfigServiceHelper.getDisplayName(pattern);
		String scopeNode = scope != null && "Node".equals(scope.getKeyProperty("type"))
				? ConfigServiceHelper.getDisplayName(scope) : null;
		List found = new ArrayList();
		for (Object o : objects()) {
			String[] obj = (String[]) o;
			if (obj[0].equals(type) && (name == null || name.equals(obj[1]))
					&& (scopeNode == null || scopeNode.equals(obj[2]) || scopeNode.equals(obj[1])))
				found.add(ConfigServiceHelper.createObjectName(null, obj[0], obj[1]));
		}
		return (ObjectName[]) found.toArray(new ObjectName[found.size()]);
	}

	/** Containment paths such as "Node=node1:Server=nodeagent". */
	public ObjectName[] resolve(Session session, String containmentPath) {
		ObjectName scope = null;
		ObjectName[] found = new ObjectName[0];
		for (String step : containmentPath.split(":")) {
			String[] typeName = step.split("=", 2);
			found = queryConfigObjects(session, scope, ConfigServiceHelper.createObjectName(null, typeName[0],
					typeName.length > 1 && typeName[1].length() > 0 ? typeName[1] : null), null);
			if (found.length == 0)
				return found;
			scope = found[0];
		}
		return found;
	}

	public void save(Session session, boolean overwriteOnConflict) {
	}

	public void discard(Session session) {
	}
}
