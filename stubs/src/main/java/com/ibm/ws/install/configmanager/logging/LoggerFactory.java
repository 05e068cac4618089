// Stand-in for the update installer's com.ibm.ws.install.configmanager.logging.LoggerFactory: one
// java.util.logging logger per action class.
package com.ibm.ws.install.configmanager.logging;

import java.util.logging.Logger;

public class LoggerFactory {
	public static Logger createLogger(Class owner) {
		return Logger.getLogger(owner.getName());
	}
}
