// Stand-in for WebSphere's com.ibm.websphere.management.configservice.ConfigServiceHelper: names of
// configuration objects, in the stand-in's own form "config:type=<Type>,name=<display name>".
package com.ibm.websphere.management.configservice;

import javax.management.ObjectName;

public class ConfigServiceHelper {

	/** A pattern for objects of the type (and name, when given); the scope is given to the query. */
	public static ObjectName createObjectName(ObjectName scope, String type, String name) {
		try {
			return new ObjectName("config:type=" + type + (name == null ? ",*" : ",name=" + ObjectName.quote(name)));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String getDisplayName(ObjectName configObject) {
		String name = configObject.getKeyProperty("name");
		return name != null && name.startsWith("\"") ? ObjectName.unquote(name) : name;
	}
}
