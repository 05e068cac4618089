package com.ibm.bcg.server.util;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The MAC address and process id that go into a VUID on Linux (BCGUtil). Java reads both itself:
 * the hardware address of the first network interface that has one, and this process's id.
 * SolarisNative and Win32Native are the same on their platforms.
 */
public class LinuxNative {

	private static byte[] mac = null;
	private static int pid = (int) ProcessHandle.current().pid();

	static {
		try {
			for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements() && mac == null;) {
				byte[] hw = ((NetworkInterface) e.nextElement()).getHardwareAddress();
				if (hw != null && hw.length > 0)
					mac = hw;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** @return the MAC address in upper-case hex, "" when no interface has one */
	public static String getMAC() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; mac != null && i < mac.length; i++)
			sb.append(Character.toUpperCase(Character.forDigit((mac[i] >> 4) & 0xf, 16)))
					.append(Character.toUpperCase(Character.forDigit(mac[i] & 0xf, 16)));
		return sb.toString();
	}

	public static int getPid() {
		return pid;
	}
}
