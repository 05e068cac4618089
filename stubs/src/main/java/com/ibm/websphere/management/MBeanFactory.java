/*
 * Stand-in for WebSphere's com.ibm.websphere.management.MBeanFactory (host program, not
 * served): hands out the server's MBeanServer, here the JVM's platform MBeanServer.
 */
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

public class MBeanFactory {

    public MBeanServer getMBeanServer() {
        return ManagementFactory.getPlatformMBeanServer();
    }
}
