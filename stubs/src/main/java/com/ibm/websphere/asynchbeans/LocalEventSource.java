/*
 * Part of the stand-in for WebSphere's asynch beans (host program, not served): an in-process
 * EventSource, bound by the gateway's start under java:comp/websphere/ApplicationNotificationService.
 * A trigger call runs synchronously on the calling thread, on each matching listener in the
 * order they were added; a listener's exception is printed and does not stop the others.
 */
package com.ibm.websphere.asynchbeans;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalEventSource implements EventSource {

    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public Object getEventTrigger(final Class listenerInterface) {
        InvocationHandler fire = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                for (Object listener : listeners) {
                    if (listenerInterface.isInstance(listener)) {
                        try {
                            method.invoke(listener, args);
                        } catch (InvocationTargetException e) {
                            e.getCause().printStackTrace();
                        }
                    }
                }
                return null;
            }
        };
        return Proxy.newProxyInstance(listenerInterface.getClassLoader(), new Class[] {listenerInterface}, fire);
    }
}
