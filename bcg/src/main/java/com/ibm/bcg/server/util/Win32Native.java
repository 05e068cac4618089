package com.ibm.bcg.server.util;

/**
 * The MAC address and process id that go into a VUID on Windows (BCGUtil); see LinuxNative.
 */
public class Win32Native extends LinuxNative {
}
