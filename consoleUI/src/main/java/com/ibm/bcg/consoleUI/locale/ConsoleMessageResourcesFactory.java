/*
 * Supplies Struts with ConsoleMessageResources, whose lookups read the message maps that
 * LocaleUtils fills and refreshes.
 */
package com.ibm.bcg.consoleUI.locale;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.PropertyMessageResourcesFactory;

public class ConsoleMessageResourcesFactory extends PropertyMessageResourcesFactory {
	public MessageResources createResources(String config) {
		// The two-argument constructor sets returnNull to false.
		return new ConsoleMessageResources(this,config);
	}
}
