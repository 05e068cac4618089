// Stand-in for WebSphere's admin client interface com.ibm.websphere.management.AdminClient (the
// thin client that reaches a server's MBeans over its SOAP connector).
package com.ibm.websphere.management;

import java.util.Set;

import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;

public interface AdminClient {
	String CONNECTOR_HOST = "host";
	String CONNECTOR_PORT = "port";
	String CONNECTOR_TYPE = "type";
	String CONNECTOR_TYPE_SOAP = "SOAP";
	String CONNECTOR_SOAP_CONFIG = "com.ibm.SOAP.ConfigURL";
	String CONNECTOR_SECURITY_CONFIG = "com.ibm.CORBA.ConfigURL";
	String CONNECTOR_SECURITY_ENABLED = "securityEnabled";
	String SECURITY_ENABLED = "securityEnabled";

	Set queryNames(ObjectName name, QueryExp query) throws Exception;

	Object invoke(ObjectName name, String operation, Object[] params, String[] signature) throws Exception;

	ObjectName getServerMBean() throws Exception;

	void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter,
			Object handback) throws Exception;

	void removeNotificationListener(ObjectName name, NotificationListener listener) throws Exception;

	/** The stand-in server this client is connected to. */
	StandInServer getServer();
}
