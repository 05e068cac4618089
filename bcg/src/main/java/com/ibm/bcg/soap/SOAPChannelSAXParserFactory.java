package com.ibm.bcg.soap;

import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

/**
 * 
 * Pool of namespace-aware, non-validating SAXParserFactory instances.
 *
 */

public class SOAPChannelSAXParserFactory {
	// Maintain a vector of factory instances that are not in use so that the factory can be reused
	private static Vector freeInstances = new Vector();
	
	private SOAPChannelSAXParserFactory() {
		// Empty contructor
	}
	
	/**
	 * Locks on the class, as returnInstance does, so a borrowed factory is never handed to two
	 * callers.
	 */
	public synchronized static SAXParserFactory getSAXParserFactoryInstance() {
		SAXParserFactory instance = null;
		if (freeInstances.size() > 0) {
			// Reuse the oldest free instance of the factory that was put back
			instance = (SAXParserFactory)freeInstances.firstElement();
			freeInstances.removeElementAt(0);
		} else {
			// Create a new factory instance
			instance = SAXParserFactory.newInstance();
			// These settings are applied only when a factory is created; a returned factory is
			// reused exactly as the caller left it.
			instance.setValidating(false);
			instance.setNamespaceAware(true);
			setFeatureOff(instance, "http://xml.org/sax/features/external-general-entities");
			setFeatureOff(instance, "http://xml.org/sax/features/external-parameter-entities");
			setFeatureOff(instance, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		}
		return instance;
	}

	private static void setFeatureOff(SAXParserFactory instance, String feature) {
		try {
			// An unsupported feature is ignored so that creating a factory never fails here.
			instance.setFeature(feature, false);
		} catch (Exception e) {
			// Feature not supported by this parser implementation
		}
	}
	
	public synchronized static void returnInstance(SAXParserFactory instance) {
		// The pool has no size limit; a returned factory stays until someone borrows it again.
		freeInstances.add(instance);
		return;
	}
}
