package com.ibm.bcg.shared.handlerSelection;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Server side of the handler selection tag (consoleUI.tags.HandlerSelection). Each tag instance
 * "id" posts the handler keys of its lists in the order shown ("id_availableHandlers",
 * "id_configuredHandlers", joined by ";") and the session keys the lists are kept under
 * ("id_availableHandlerKey", "id_configuredHandlerKey"); "instanceNames" lists the instances, and
 * "selectedOrder" is the position of the handler last picked in its list.
 */
public class HandlerSelectionUtil {

	public static final String SEPARATOR = ";";

	private HandlerSelectionUtil() {
	}

	/**
	 * @return the value that stands for the handler in the tag's lists
	 */
	public static String getHandlerKey(HandlerInfo handlerInfo) {
		return String.valueOf(handlerInfo.getId());
	}

	/**
	 * @return the non-empty items of the separated text; none for null
	 */
	public static List splitItems(String items, String separator) {
		return splitItems(items, separator, false);
	}

	/**
	 * @param trim whether each item is trimmed (items blank after trimming are left out)
	 * @return the non-empty items of the separated text; none for null
	 */
	public static List splitItems(String items, String separator, boolean trim) {
		List result = new ArrayList();
		if (items == null) {
			return result;
		}
		StringTokenizer tokens = new StringTokenizer(items, separator);
		while (tokens.hasMoreTokens()) {
			String item = tokens.nextToken();
			if (trim) {
				item = item.trim();
			}
			if (item.length() > 0) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Brings the lists in the session into the order the user left them in on the page: a handler
	 * the user moved from one list to the other moves in the session too.
	 */
	public static void preserveOrder(HttpServletRequest request) {
		HttpSession session = request.getSession();
		List instances = splitItems(request.getParameter("instanceNames"), SEPARATOR, true);
		for (int i = 0; i < instances.size(); i++) {
			String instance = (String) instances.get(i);
			String configuredKey = request.getParameter(instance + "_configuredHandlerKey");
			String availableKey = request.getParameter(instance + "_availableHandlerKey");
			List configured = list(session, configuredKey);
			List available = list(session, availableKey);
			List pool = new ArrayList();
			if (configured != null) {
				pool.addAll(configured);
			}
			if (available != null) {
				pool.addAll(available);
			}
			String configuredOrder = request.getParameter(instance + "_configuredHandlers");
			if (configured != null && configuredOrder != null) {
				session.setAttribute(configuredKey, take(pool, configuredOrder));
			}
			String availableOrder = request.getParameter(instance + "_availableHandlers");
			if (available != null && availableOrder != null) {
				session.setAttribute(availableKey, take(pool, availableOrder));
			}
		}
	}

	/**
	 * @return the handler picked in the instance's lists: the one at the posted "selectedOrder"
	 *         when its key matches, else the first with the key, configured list first; null if
	 *         none has it
	 */
	public static HandlerInfo getHandler4(String handlerId, String instanceName, HttpServletRequest request) {
		HttpSession session = request.getSession();
		List[] lists = { list(session, request.getParameter(instanceName + "_configuredHandlerKey")),
				list(session, request.getParameter(instanceName + "_availableHandlerKey")) };
		int order = selectedOrder(request);
		for (int i = 0; i < lists.length; i++) {
			if (lists[i] != null && order >= 0 && order < lists[i].size()
					&& getHandlerKey((HandlerInfo) lists[i].get(order)).equals(handlerId)) {
				return (HandlerInfo) lists[i].get(order);
			}
		}
		for (int i = 0; i < lists.length; i++) {
			int at = indexOf(lists[i], handlerId);
			if (at >= 0) {
				return (HandlerInfo) lists[i].get(at);
			}
		}
		return null;
	}

	/**
	 * Puts the handler, with the attributes the user changed (the values the attributes page posts
	 * under each attribute's name), in the place of its entry in the list kept under sessionKey.
	 */
	public static void updateHandlerAttribute(HandlerInfo handlerInfo, String sessionKey, HttpServletRequest request) {
		List handlers = list(request.getSession(), sessionKey);
		if (handlers == null || handlerInfo == null) {
			return;
		}
		List attributes = handlerInfo.getChangedHandlerAttributes();
		for (int i = 0; attributes != null && i < attributes.size(); i++) {
			HandlerAttributes attribute = (HandlerAttributes) attributes.get(i);
			String value = request.getParameter(attribute.getName());
			if (value != null) {
				attribute.setValue(value);
			}
		}
		String key = getHandlerKey(handlerInfo);
		int order = selectedOrder(request);
		int at = order >= 0 && order < handlers.size() && getHandlerKey((HandlerInfo) handlers.get(order)).equals(key) ? order
				: indexOf(handlers, key);
		if (at >= 0) {
			handlers.set(at, handlerInfo);
		}
	}

	private static List list(HttpSession session, String key) {
		return key == null ? null : (List) session.getAttribute(key);
	}

	private static int selectedOrder(HttpServletRequest request) {
		try {
			return Integer.parseInt(request.getParameter("selectedOrder"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int indexOf(List handlers, String key) {
		for (int i = 0; handlers != null && i < handlers.size(); i++) {
			if (getHandlerKey((HandlerInfo) handlers.get(i)).equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Takes from the pool, in the given order, the first handler with each key.
	 */
	private static List take(List pool, String order) {
		List result = new ArrayList();
		List keys = splitItems(order, SEPARATOR, true);
		for (int i = 0; i < keys.size(); i++) {
			int at = indexOf(pool, (String) keys.get(i));
			if (at >= 0) {
				result.add(pool.remove(at));
			}
		}
		return result;
	}
}
