package com.ibm.bcg.consoleUI.locale;

import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import org.apache.struts.util.PropertyMessageResources;

/**
 * Message resources whose lookups read the caches LocaleUtils builds from the locale document
 * root, not a set loaded per instance.
 */
public class ConsoleMessageResources extends PropertyMessageResources {
	private Logger logger;
	public ConsoleMessageResources(ConsoleMessageResourcesFactory factory, String config) {

		this( factory, config, false );

    }
	public ConsoleMessageResources(ConsoleMessageResourcesFactory factory, String config, boolean returnNull) {
		super(factory,config,returnNull);
		this.factory = factory;
		this.config = config;
		this.returnNull = returnNull;
		// The maps LocaleUtils refills (and empties, for the formats) on each reload.
		locales = LocaleUtils.getLocales();
		messages = LocaleUtils.getMessages();
		formats = LocaleUtils.getFormats();
		logger = LoggerFactory.getLoggerInstance();
	}
	/**
	 * LocaleUtils caches the root bundles' messages under their bare keys and the others under
	 * "<locale>.<key>"; Struts asks for the root under the empty locale key.
	 */
	protected String messageKey(String localeKey, String key) {
		return localeKey == null || localeKey.length() == 0 ? key : super.messageKey(localeKey, key);
	}
	private void debug(String msg) {
        	logger.log(this.getClass(),4,msg);
    	}
}
