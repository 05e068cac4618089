package com.ibm.bcg.bcgdk.receiver;

import com.ibm.bcg.bcgdk.common.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The configuration of one receiver (one transport type): its attributes (CLASSNAME, TRANSPORTID,
 * global transport attributes ...) and the list of its target configurations.
 */
public class ReceiverConfig extends Config {

	private List targetConfigs;

	/**
	 * @param transportType the transport type, also the name of the configuration
	 * @param attributes the receiver attributes; kept, not copied. A null map starts empty.
	 * @param targetConfigs the target Configs; a null list starts empty.
	 */
	public ReceiverConfig(String transportType, Map attributes, List targetConfigs) {
		super(transportType, attributes);
		this.targetConfigs = (targetConfigs == null) ? new ArrayList() : targetConfigs;
	}

	public String getTransportType() {
		return getName();
	}

	public void setAtribute(String attrName, Object value) {
		setAttribute(attrName, value);
	}

	public Map getConfigs() {
		return getAttributes();
	}

	/** Replaces the receiver attributes by the given ones. */
	public void setConfigs(Map configs) {
		getAttributes().clear();
		if (configs != null)
			getAttributes().putAll(configs);
	}

	public List getTargetConfigs() {
		return targetConfigs;
	}

	public void setTargetConfigs(List targetConfigs) {
		this.targetConfigs = (targetConfigs == null) ? new ArrayList() : targetConfigs;
	}

	/** @return the target Configs by target name */
	public Map getTargetConfigsMap() {
		HashMap map = new HashMap();
		for (Iterator it = targetConfigs.iterator(); it.hasNext();) {
			Config target = (Config) it.next();
			map.put(target.getName(), target);
		}
		return map;
	}

	/** @return the target Config of that name, or null */
	public Config getTargetConfig(String targetName) {
		return (Config) getTargetConfigsMap().get(targetName);
	}
}
