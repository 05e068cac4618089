// Stand-in for the update installer's com.ibm.ws.install.configmanager.launcher.ArgumentValueFetcher: the
// arguments the installer hands to its config actions (installroot.path, package.name, package.type,
// ...). The stand-in takes them from system properties of the same name.
package com.ibm.ws.install.configmanager.launcher;

public class ArgumentValueFetcher {
	public static String getArgumentValue(String name) {
		return System.getProperty(name);
	}
}
