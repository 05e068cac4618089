// Stand-in for the update installer's config action interface com.ibm.ws.install.configmanager.ijc.IJC:
// the installer runs each configured action through execute().
package com.ibm.ws.install.configmanager.ijc;

public interface IJC {
	boolean execute();

	String getOutput();

	String getErrorOutput();
}
