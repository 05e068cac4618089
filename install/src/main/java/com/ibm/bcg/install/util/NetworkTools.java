package com.ibm.bcg.install.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network facts about this machine for the installer.
 */
public class NetworkTools
{
	/** The fully qualified name of this machine, or of the loopback address if it has none. */
	public String getFullHostName()
	{
		try {
			return InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException e) {
			return InetAddress.getLoopbackAddress().getCanonicalHostName();
		}
	}
}
