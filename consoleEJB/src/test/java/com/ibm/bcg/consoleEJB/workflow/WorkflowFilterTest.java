/*
 * Unit test of WorkflowFilter's static methods, which remove mandatory handlers from lists and
 * later put them back. The HttpSession passed to both calls carries the removed handlers from one
 * call to the next. session() builds a map-backed proxy that supports only setAttribute and
 * getAttribute, so any other session call made by WorkflowFilter fails the test with
 * UnsupportedOperationException.
 */
package com.ibm.bcg.consoleEJB.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/**
 * The workflow screens hide mandatory handlers and put them back before the handlers are written
 * (WorkflowEditAction/WorkflowSaveAction and WorkflowNewAction/WorkflowCreateAction).
 */
class WorkflowFilterTest {

    private static HttpSession session() {
        // Each test builds its own session, so no stored handlers carry over between tests.
        Map<String, Object> attributes = new HashMap<>();
        return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] { HttpSession.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "setAttribute":
                        // Returns the previous value, as Map.put does; getAttribute on an unset
                        // key returns null.
                        return attributes.put((String) args[0], args[1]);
                    case "getAttribute":
                        return attributes.get(args[0]);
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    private static HandlerInfo handler(int id, boolean mandatory) {
        HandlerInfo info = new HandlerInfo();
        info.setId(id);
        info.setMandatory(mandatory);
        return info;
    }

    private static List<Integer> ids(List<?> handlers) {
        List<Integer> ids = new ArrayList<>();
        for (Object h : handlers) {
            ids.add(((HandlerInfo) h).getId());
        }
        return ids;
    }

    @Test
    void editHidesTheWorkflowsMandatoryHandlersAndSavePutsThemBackInPlace() {
        HttpSession session = session();
        // Mutable lists are required because the filter removes entries in place; List.of would
        // reject that.
        List<Object> available = new ArrayList<>(List.of(handler(9, true), handler(5, false)));
        List<Object> configured = new ArrayList<>(List.of(handler(1, false), handler(2, true), handler(3, false), handler(4, true)));
        WorkflowFilter.removeMandatoryHandler(available, session);
        // Filtering configured second means the session keeps its mandatory handlers 2 and 4,
        // replacing 9 from available.
        WorkflowFilter.removeMandatoryHandler(configured, session);
        assertEquals(List.of(5), ids(available));
        assertEquals(List.of(1, 3), ids(configured));

        configured.add(handler(5, false));
        // Handlers 2 and 4 return to their old positions 1 and 3, and handler 5, added while they
        // were hidden, ends up last.
        WorkflowFilter.addMandatoryHandler(configured, session);
        // only the workflow's own mandatory handlers (the last list filtered) come back
        assertEquals(List.of(1, 2, 3, 4, 5), ids(configured));
        // A second restore must not duplicate handlers, so saving twice gives the same list.
        WorkflowFilter.addMandatoryHandler(configured, session);
        assertEquals(List.of(1, 2, 3, 4, 5), ids(configured));
    }

    @Test
    void aNewWorkflowGetsTheMandatoryHandlersOfBothLists() {
        HttpSession session = session();
        List<Object> copied = new ArrayList<>(List.of(handler(2, true), handler(3, false)));
        List<Object> available = new ArrayList<>(List.of(handler(7, false), handler(8, true), handler(2, true)));
        WorkflowFilter.removeMandatoryHandlerFromList(copied, session);
        // Unlike removeMandatoryHandler, this variant adds to what the session already holds:
        // handler 2 from copied stays, and 8 is added.
        WorkflowFilter.removeMandatoryHandlerFromList(available, session);
        assertEquals(List.of(3), ids(copied));
        assertEquals(List.of(7), ids(available));

        List<Object> selected = new ArrayList<>(List.of(handler(3, false)));
        WorkflowFilter.addMandatoryHandler(selected, session);
        // Restored handlers go first, in the order they were removed (2, then 8), and handler 2,
        // which was in both lists, appears once; the user's handler 3 follows.
        assertEquals(List.of(2, 8, 3), ids(selected));
    }
}
