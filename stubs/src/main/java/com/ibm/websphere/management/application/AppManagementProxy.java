// Stand-in for WebSphere's com.ibm.websphere.management.application.AppManagementProxy. The stand-in
// server keeps each application expanded under <websphere.root>/apps/<name>; install, update and
// export work on those folders, and each update task is reported, after the call returns, as
// "websphere.admin.appmgmt" notifications of the AppManagement MBean.
package com.ibm.websphere.management.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.StandInServer;
import com.ibm.websphere.management.exception.AdminException;

/**
 * Unlike WebSphere, which deploys applications into the cell's configuration, this stub keeps each
 * as a plain folder: an "app" update deletes it and unzips the archive, and export zips it again.
 */
public class AppManagementProxy {

	/**
	 * Unlike WebSphere, whose method builds a proxy that forwards each call through the client to
	 * the remote AppManagement MBean, this stub returns the in-process object, so calls skip JMX
	 * entirely.
	 */
	public static AppManagement getJMXProxyForClient(AdminClient client) {
		return client.getServer().getAppManagement();
	}

	/** The AppManagement of the stand-in server; its notifications go out through emitter. */
	public static AppManagement createLocal(final StandInServer server, final NotificationBroadcasterSupport emitter,
			final ObjectName source) {
		return new AppManagement() {
			private long sequence;

			private void notify(String task, String status, String message) {
				Notification n = new Notification(AppNotification.NOTIFICATION_TYPE, source, ++sequence, message);
				n.setUserData(new AppNotification(task, status, message, new Properties()));
				emitter.sendNotification(n);
			}

			private File appDir(String appName) throws AdminException {
				File dir = new File(server.getAppsDir(), appName);
				if (!dir.isDirectory())
					throw new AdminException("Application " + appName + " is not installed");
				return dir;
			}

			public Vector listApplications(String scope, Hashtable prefs, String workspaceId) throws AdminException {
				if (scope != null && scope.contains("node=")) {
					String node = scope.substring(scope.indexOf("node=") + 5).split(",")[0];
					if (!server.getNodes().contains(node))
						throw new AdminException("Node " + node + " is not in cell " + server.getCell());
				}
				String[] names = server.getAppsDir().list();
				Arrays.sort(names);
				return new Vector(Arrays.asList(names));
			}

			/** contenttype "app": the whole application (installed anew); otherwise one file at contentURI. */
			public void updateApplication(String appName, String contentURI, String pathToContents, String operation,
					Hashtable prefs, String workspaceId) throws AdminException {
				File contents = new File(pathToContents);
				try {
					if (prefs != null && "app".equals(prefs.get("contenttype"))) {
						if (!contents.isFile())
							throw new IOException(pathToContents + " does not exist");
						File dir = new File(server.getAppsDir(), appName);
						delete(dir);
						notify("UninstallApplication", AppNotification.STATUS_COMPLETED, appName + " uninstalled");
						unzip(contents, dir);
						notify("InstallApplication", AppNotification.STATUS_COMPLETED, appName + " installed");
					} else {
						File target = new File(appDir(appName), contentURI);
						if ("delete".equals(operation)) {
							Files.deleteIfExists(target.toPath());
						} else {
							target.getParentFile().mkdirs();
							Files.copy(contents.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
						}
					}
					notify("UpdateApplication", AppNotification.STATUS_COMPLETED, appName + " updated");
				} catch (Exception e) {
					notify("UninstallApplication", AppNotification.STATUS_FAILED, e.getMessage());
					notify("UpdateApplication", AppNotification.STATUS_FAILED, e.getMessage());
					throw new AdminException("Update of " + appName + " failed: " + e.getMessage());
				}
			}

			public void exportApplication(String appName, String destination, Hashtable prefs, String workspaceId)
					throws AdminException {
				File dir = appDir(appName);
				try {
					new File(destination).getAbsoluteFile().getParentFile().mkdirs();
					try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destination))) {
						zip(dir, "", out);
					}
				} catch (IOException e) {
					throw new AdminException("Export of " + appName + " failed: " + e.getMessage());
				}
			}

			public byte[] getApplicationContents(String appName, String fileURI, Hashtable prefs, String workspaceId)
					throws AdminException {
				File file = new File(appDir(appName), fileURI);
				try {
					return Files.readAllBytes(file.toPath());
				} catch (IOException e) {
					throw new AdminException("No file " + fileURI + " in application " + appName);
				}
			}
		};
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	private static void unzip(File archive, File dir) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(archive))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				File out = new File(dir, e.getName());
				if (e.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		dir.mkdirs();
	}

	private static void zip(File dir, String prefix, ZipOutputStream out) throws IOException {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				zip(f, prefix + f.getName() + "/", out);
			} else {
				out.putNextEntry(new ZipEntry(prefix + f.getName()));
				try (InputStream in = new FileInputStream(f)) {
					in.transferTo(out);
				}
				out.closeEntry();
			}
		}
	}
}
