/*
 * Stand-in for WebSphere's com.ibm.websphere.management.AdminService (host program, not
 * served): the server's local admin service over the JVM's platform MBeanServer.
 */
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.MBeanServerDelegate;
import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Unlike WebSphere's service, whose extended listeners can reach matching MBeans in other
 * processes of the cell, this stub works only on this JVM's platform MBeanServer, so only MBeans
 * registered here are heard.
 */
public class AdminService {

    private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();

    /**
     * Adds the listener to every MBean whose name matches the pattern, both those registered
     * now and those registered later.
     */
    public void addNotificationListenerExtended(final ObjectName pattern, final NotificationListener listener,
                                                final NotificationFilter filter, final Object handback)
            throws InstanceNotFoundException {
        NotificationListener onRegistration = new NotificationListener() {
            public void handleNotification(Notification n, Object hb) {
                if (n instanceof MBeanServerNotification
                        && MBeanServerNotification.REGISTRATION_NOTIFICATION.equals(n.getType())) {
                    ObjectName name = ((MBeanServerNotification) n).getMBeanName();
                    if (pattern.apply(name)) {
                        listen(name, listener, filter, handback);
                    }
                }
            }
        };
        server.addNotificationListener(MBeanServerDelegate.DELEGATE_NAME, onRegistration, null, null);
        for (ObjectName name : server.queryNames(pattern, null)) {
            listen(name, listener, filter, handback);
        }
    }

    private void listen(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback) {
        try {
            if (server.isInstanceOf(name, NotificationBroadcaster.class.getName())) {
                server.addNotificationListener(name, listener, filter, handback);
            }
        } catch (InstanceNotFoundException e) {
            // unregistered meanwhile: nothing to listen to
        }
    }
}
