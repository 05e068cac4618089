package com.ibm.bcg.bcgdk.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A named set of configuration attributes, as handed to handlers, receivers and gateways.
 */
public class Config implements Serializable {

	private String name;

	private Map attributes;

	/**
	 * @param name the name of the configured item (handler id, step or target name)
	 * @param attributes its attributes; kept, not copied. A null map starts empty.
	 */
	public Config(String name, Map attributes) {
		this.name = name;
		this.attributes = (attributes == null) ? new HashMap() : attributes;
	}

	public String getName() {
		return name;
	}

	public Object getAttribute(String attrName) {
		return attributes.get(attrName);
	}

	public void setAttribute(String attrName, Object value) {
		attributes.put(attrName, value);
	}

	public Map getAttributes() {
		return attributes;
	}

	public String toString() {
		return name + " " + attributes;
	}
}
