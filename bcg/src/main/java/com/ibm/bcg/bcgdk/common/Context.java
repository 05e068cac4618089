package com.ibm.bcg.bcgdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The run-time objects a workflow step, handler, receiver or sender is given by its caller, by
 * name (for example "DBConnection" for the document manager's transaction connection, "GATEWAY"
 * for the delivery gateway).
 */
public class Context {

	private final Map contexts = new HashMap();

	public Object getContext(String name) {
		return contexts.get(name);
	}

	public void setContext(String name, Object value) {
		contexts.put(name, value);
	}
}
