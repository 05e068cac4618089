/*
 * Tests HandlerSelectionUtil against a request and session faked with dynamic proxies backed by
 * two maps: session holds the handler lists and params holds the posted values. Each test seeds
 * the maps, calls the utility, then reads the lists back from session.
 */
package com.ibm.bcg.shared.handlerSelection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/**
 * The handler lists of the selection tag, as the page posts them back.
 */
class HandlerSelectionUtilTest {

    /**
     * JUnit Jupiter creates a new test instance per test method, so these maps start empty in each
     * test.
     */
    private final Map session = new HashMap();

    private final Map params = new HashMap();

    private HttpServletRequest request() {
        // Any method other than getAttribute or setAttribute throws, so a test fails at once if
        // the utility calls something not stubbed here.
        final HttpSession httpSession = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpSession.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getAttribute")) {
                        return session.get(args[0]);
                    }
                    if (method.getName().equals("setAttribute")) {
                        return session.put(args[0], args[1]);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        // Each call builds new proxies over the same maps, so session writes made through one
        // request are seen through the next.
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("getParameter")) {
                        return params.get(args[0]);
                    }
                    if (method.getName().equals("getSession")) {
                        return httpSession;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    private static HandlerInfo handler(int id) {
        HandlerInfo info = new HandlerInfo();
        info.setId(Integer.valueOf(id));
        return info;
    }

    @Test
    void handlersMovedOnThePageMoveInTheSession() {
        HandlerInfo h1 = handler(1);
        HandlerInfo h2 = handler(2);
        HandlerInfo h3 = handler(3);
        session.put("avail", new ArrayList(Arrays.asList(new Object[] { h1, h2 })));
        session.put("conf", new ArrayList(Arrays.asList(new Object[] { h3 })));
        // The instance name becomes the parameter prefix, so "inbound" is looked up as
        // inbound_availableHandlerKey and similar keys.
        params.put("instanceNames", "inbound;");
        params.put("inbound_availableHandlerKey", "avail");
        params.put("inbound_configuredHandlerKey", "conf");
        params.put("inbound_availableHandlers", "1");
        // Posting id 2 under configured moves h2 out of avail; conf then reads h2 before h3, in
        // posted order.
        params.put("inbound_configuredHandlers", "2;3");
        HandlerSelectionUtil.preserveOrder(request());
        assertEquals(Arrays.asList(new Object[] { h1 }), session.get("avail"));
        List configured = (List) session.get("conf");
        assertSame(h2, configured.get(0));
        assertSame(h3, configured.get(1));
    }

    @Test
    void thePickedEntryIsFoundByItsPositionAmongRepeats() {
        // Both handlers have id 5, so only assertSame can tell them apart.
        HandlerInfo first = handler(5);
        HandlerInfo second = handler(5);
        session.put("conf", new ArrayList(Arrays.asList(new Object[] { first, handler(6), second })));
        params.put("inbound_configuredHandlerKey", "conf");
        params.put("inbound_availableHandlerKey", "null");
        // selectedOrder counts matches of id 5 from 1: "2" is the second match, at list index 2,
        // and "1" is the first, at index 0.
        params.put("selectedOrder", "2");
        assertSame(second, HandlerSelectionUtil.getHandler4("5", "inbound", request()));
        params.put("selectedOrder", "1");
        assertSame(first, HandlerSelectionUtil.getHandler4("5", "inbound", request()));

        HandlerInfo edited = handler(5);
        params.put("selectedOrder", "2");
        // Only index 2 is replaced; the first id-5 entry at index 0 stays in place.
        HandlerSelectionUtil.updateHandlerAttribute(edited, "conf", request());
        assertSame(edited, ((List) session.get("conf")).get(2));
        assertSame(first, ((List) session.get("conf")).get(0));
    }

    @Test
    void splittingSkipsEmptyItems() {
        // With trimming on, " a ; ;b;" gives a, an empty item, b and a trailing empty item; the
        // empty ones are dropped.
        assertEquals(Arrays.asList(new Object[] { "a", "b" }), HandlerSelectionUtil.splitItems(" a ; ;b;", ";", true));
        assertEquals(0, HandlerSelectionUtil.splitItems(null, ";").size());
    }
}
