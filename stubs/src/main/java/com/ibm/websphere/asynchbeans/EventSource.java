/*
 * Stand-in for WebSphere's com.ibm.websphere.asynchbeans.EventSource (host program, not
 * served): the application notification service. Listeners are registered objects; the
 * trigger for an interface calls a method on every listener implementing that interface.
 * LocalEventSource is the implementation that the gateway's start binds in JNDI.
 */
package com.ibm.websphere.asynchbeans;

public interface EventSource {

    void addListener(Object listener);

    void removeListener(Object listener);

    /** A proxy of the interface; each call on it is made on every listener implementing it. */
    Object getEventTrigger(Class listenerInterface);
}
