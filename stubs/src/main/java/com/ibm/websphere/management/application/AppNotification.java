// Stand-in for WebSphere's com.ibm.websphere.management.application.AppNotification: the user data of
// the "websphere.admin.appmgmt" notifications that report an application task.
package com.ibm.websphere.management.application;

import java.io.Serializable;
import java.util.Properties;

public class AppNotification implements Serializable {
	public static final String NOTIFICATION_TYPE = "websphere.admin.appmgmt";
	public static final String STATUS_COMPLETED = "Completed";
	public static final String STATUS_FAILED = "Failed";

	public String taskName;
	public String taskStatus;
	public String message;
	public Properties props;

	public AppNotification(String taskName, String taskStatus, String message, Properties props) {
		this.taskName = taskName;
		this.taskStatus = taskStatus;
		this.message = message;
		this.props = props;
	}
}
