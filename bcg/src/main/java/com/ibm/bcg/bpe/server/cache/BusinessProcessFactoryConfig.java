/*
 * Exposes an inherited Config's step name and attribute map through config-named accessors, and
 * renders both as two labelled text lines.
 */
package com.ibm.bcg.bpe.server.cache;

import com.ibm.bcg.bcgdk.common.Config;

import java.util.Map;

public class BusinessProcessFactoryConfig extends Config {
	public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved. ";

	public BusinessProcessFactoryConfig(String stepName, Map configs) {
		super(stepName, configs);
	}

	public String getStepName() {
		return this.getName();
	}

	public Object getConfig(String name) {
		return this.getAttribute(name);
	}

	/**
	 * Being protected, this lets only subclasses and classes in this package change an attribute
	 * after construction.
	 */
	protected void setConfig(String name, Object value) {
		this.setAttribute(name, value);
	}

	public Map getConfigs() {
		return this.getAttributes();
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("    BusinessProcessFactoryConfig StepName: ");
		buffer.append(getStepName());
		buffer.append("\r\n");
		buffer.append("    BusinessProcessFactoryConfig Config:");
		// The map is appended through its own toString, and each line ends with CRLF.
		buffer.append(getConfigs());
		buffer.append("\r\n");
		return buffer.toString();
	}
}
