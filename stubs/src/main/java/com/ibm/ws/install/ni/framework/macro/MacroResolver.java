// Stand-in for the update installer's com.ibm.ws.install.ni.framework.macro.MacroResolver: resolves
// "$ITB:W{key}" (wizard/response-file values such as update.soapport) and "$ITB:P{bean.property}"
// (product bean values) from system properties named by the key; a macro without a value is
// returned unchanged, as the installer does.
package com.ibm.ws.install.ni.framework.macro;

import org.w3c.dom.Document;

import com.ibm.ws.install.ni.framework.plugin.NIFPlugin;

public class MacroResolver {
	public static String resolveMacro(String macro, NIFPlugin.InstallToolkitBridge bridge, Document definition) {
		int open = macro.indexOf('{');
		if (!macro.startsWith("$ITB:") || open < 0 || !macro.endsWith("}"))
			return macro;
		String value = System.getProperty(macro.substring(open + 1, macro.length() - 1));
		return value == null ? macro : value;
	}
}
