// Stand-in for WebSphere's admin API com.ibm.websphere.management.ObjectNameHelper: reads the key
// properties of a WebSphere MBean name.
package com.ibm.websphere.management;

import javax.management.ObjectName;

public class ObjectNameHelper {
	public static String getCellName(ObjectName name) {
		return name.getKeyProperty("cell");
	}

	public static String getNodeName(ObjectName name) {
		return name.getKeyProperty("node");
	}

	public static String getProcessName(ObjectName name) {
		return name.getKeyProperty("process");
	}
}
