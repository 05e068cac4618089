// Stand-in for the EDI translator runtime's message properties (com.ibm.edi.common.MsgProperties).
package com.ibm.edi.common;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Name/value properties that travel with a document. A property in a folder is kept under
 * "folder.name"; a null value removes the property. The folder form answers "" for an absent
 * property, the plain form null.
 */
public class MsgProperties {
	private final Map<String, String> props = new LinkedHashMap<String, String>();

	public void setMsgProperty(String name, String value) {
		if (value == null) props.remove(name);
		else props.put(name, value);
	}

	public void setMsgProperty(String folder, String name, String value) {
		setMsgProperty(folder + "." + name, value);
	}

	public String getMsgProperty(String name) {
		return props.get(name);
	}

	public String getMsgProperty(String folder, String name) {
		String v = props.get(folder + "." + name);
		return v == null ? "" : v;
	}

	public Enumeration getKeyList() {
		return Collections.enumeration(new java.util.ArrayList<String>(props.keySet()));
	}

	public void copyAll(MsgProperties other) {
		if (other != null) props.putAll(other.props);
	}

	public String toString() {
		return props.toString();
	}
}
