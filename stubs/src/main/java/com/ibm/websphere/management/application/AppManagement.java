// Stand-in for WebSphere's application management interface
// com.ibm.websphere.management.application.AppManagement.
package com.ibm.websphere.management.application;

import java.util.Hashtable;
import java.util.Vector;

import com.ibm.websphere.management.exception.AdminException;

/**
 * Declares four of WebSphere's many AppManagement operations; installApplication and
 * uninstallApplication are absent.
 */
public interface AppManagement {
	Vector listApplications(String scope, Hashtable prefs, String workspaceId) throws AdminException;

	void updateApplication(String appName, String contentURI, String pathToContents, String operation,
			Hashtable prefs, String workspaceId) throws AdminException;

	void exportApplication(String appName, String destination, Hashtable prefs, String workspaceId)
			throws AdminException;

	byte[] getApplicationContents(String appName, String fileURI, Hashtable prefs, String workspaceId)
			throws AdminException;
}
