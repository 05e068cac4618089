// Stand-in for the update installer's plug-in base class com.ibm.ws.install.ni.framework.plugin.NIFPlugin.
package com.ibm.ws.install.ni.framework.plugin;

import org.w3c.dom.Document;

public abstract class NIFPlugin {

	/** Stand-in for the installer's bridge to the install toolkit, handed to MacroResolver. */
	public static class InstallToolkitBridge {
	}

	private final InstallToolkitBridge bridge = new InstallToolkitBridge();
	private Document definition;

	public void init() {
	}

	protected String[] getOptionalParams() {
		return null;
	}

	protected String[] getRequiredParams() {
		return null;
	}

	public InstallToolkitBridge getInstallToolkitBridge() {
		return bridge;
	}

	public Document getPluginDefinitionDocument() {
		return definition;
	}
}
