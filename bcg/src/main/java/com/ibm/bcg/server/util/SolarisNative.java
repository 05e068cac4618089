package com.ibm.bcg.server.util;

/**
 * The MAC address and process id that go into a VUID on Solaris (BCGUtil); see LinuxNative.
 */
public class SolarisNative extends LinuxNative {
}
