/*
 * Stand-in for com.ibm.websphere.sca.ServiceManager (WebSphere Process Server's SCA service
 * locator, not served): hands out the host's business object services by their names,
 * "com/ibm/websphere/bo/BOFactory" and "com/ibm/websphere/bo/BOXMLSerializer".
 */
package com.ibm.websphere.sca;

import com.ibm.websphere.bo.BOFactory;
import com.ibm.websphere.bo.BOXMLSerializer;

public class ServiceManager {

	private static final BOFactory BO_FACTORY = new BOFactory();
	private static final BOXMLSerializer BO_XML_SERIALIZER = new BOXMLSerializer();

	public Object locateService(String name) {
		if ("com/ibm/websphere/bo/BOFactory".equals(name))
			return BO_FACTORY;
		if ("com/ibm/websphere/bo/BOXMLSerializer".equals(name))
			return BO_XML_SERIALIZER;
		throw new IllegalArgumentException("No service is bound under " + name);
	}
}
