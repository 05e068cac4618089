package com.ibm.bcg.shared;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Splits a list of attributes into the attribute groups a screen shows as tabs.
 */
public class AttributeListToMapUtil {

	private AttributeListToMapUtil() {
	}

	/**
	 * @param groups the groups, each with a getGroupId()
	 * @param attributes the attributes; those of the class named are sorted into the groups by
	 *            their getGroupId(), others are left out
	 * @param attributeClassName the class of the attributes
	 * @return group id to the list of its attributes, in the order given; every group has a list
	 */
	public static HashMap getAttributeMap(List groups, List attributes, String attributeClassName) throws Exception {
		HashMap map = new HashMap();
		for (int i = 0; groups != null && i < groups.size(); i++) {
			Object group = groups.get(i);
			map.put(group.getClass().getMethod("getGroupId").invoke(group), new ArrayList());
		}
		Class attributeClass = Class.forName(attributeClassName, true, Thread.currentThread().getContextClassLoader() != null
				? Thread.currentThread().getContextClassLoader() : AttributeListToMapUtil.class.getClassLoader());
		Method groupId = attributeClass.getMethod("getGroupId");
		for (int i = 0; attributes != null && i < attributes.size(); i++) {
			Object attribute = attributes.get(i);
			if (attributeClass.isInstance(attribute)) {
				List group = (List) map.get(groupId.invoke(attribute));
				if (group != null) {
					group.add(attribute);
				}
			}
		}
		return map;
	}
}
