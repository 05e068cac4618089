package com.ibm.bcg.consoleEJB.workflow;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Hides the mandatory handlers (HandlerInfo.isMandatory) of a workflow's handler lists from the
 * new and edit screens, and puts them back before the handlers are written. The handlers taken
 * out are kept in the session, each with its position in the list it came from.
 */
public class WorkflowFilter {

    /**
     * Session attribute holding the hidden handlers: a List of Object[] {Integer position,
     * HandlerInfo}.
     */
    public static final String MANDATORY_HANDLER_LIST = "WF_MANDATORY_HANDLER_LIST";

    private WorkflowFilter() {
    }

    /**
     * Takes the mandatory handlers out of the list; they replace those kept in the session (the
     * edit screen: the last list filtered is the workflow's own configured list).
     */
    public static void removeMandatoryHandler(List handlers, HttpSession session) {
        session.setAttribute(MANDATORY_HANDLER_LIST, remove(handlers, new ArrayList()));
    }

    /**
     * Takes the mandatory handlers out of the list and adds them to those kept in the session (the
     * new screen filters the copied and the available lists, and a new workflow gets the mandatory
     * handlers of both).
     */
    public static void removeMandatoryHandlerFromList(List handlers, HttpSession session) {
        List kept = (List) session.getAttribute(MANDATORY_HANDLER_LIST);
        session.setAttribute(MANDATORY_HANDLER_LIST, remove(handlers, kept == null ? new ArrayList() : kept));
    }

    /**
     * Puts the handlers kept in the session back into the list, each at its former position (or at
     * the end), unless the list already holds it.
     */
    public static void addMandatoryHandler(List handlers, HttpSession session) {
        List kept = (List) session.getAttribute(MANDATORY_HANDLER_LIST);
        if (handlers == null || kept == null) {
            return;
        }
        for (Iterator i = kept.iterator(); i.hasNext();) {
            Object[] entry = (Object[]) i.next();
            HandlerInfo handler = (HandlerInfo) entry[1];
            if (!handlers.contains(handler)) {
                handlers.add(Math.min(((Integer) entry[0]).intValue(), handlers.size()), handler);
            }
        }
    }

    private static List remove(List handlers, List kept) {
        if (handlers == null) {
            return kept;
        }
        for (int position = 0, index = 0; index < handlers.size(); position++) {
            HandlerInfo handler = (HandlerInfo) handlers.get(index);
            if (handler != null && handler.isMandatory()) {
                handlers.remove(index);
                if (!contains(kept, handler)) {
                    kept.add(new Object[] { Integer.valueOf(position), handler });
                }
            } else {
                index++;
            }
        }
        return kept;
    }

    private static boolean contains(List kept, HandlerInfo handler) {
        for (Iterator i = kept.iterator(); i.hasNext();) {
            if (handler.equals(((Object[]) i.next())[1])) {
                return true;
            }
        }
        return false;
    }
}
