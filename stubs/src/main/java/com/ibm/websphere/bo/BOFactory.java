/*
 * Stand-in for com.ibm.websphere.bo.BOFactory (WebSphere Process Server's business object
 * factory, not served). The work is handed to the served SDO implementation (EclipseLink SDO).
 * The host deploys a module's business object schemas; here a type not yet known is defined from
 * the schema bo/<type name>.xsd on the class path when it is first created.
 */
package com.ibm.websphere.bo;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;
import commonj.sdo.helper.XSDHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BOFactory {

	public synchronized DataObject create(String uri, String typeName) {
		if (TypeHelper.INSTANCE.getType(uri, typeName) == null) {
			URL schema = Thread.currentThread().getContextClassLoader().getResource("bo/" + typeName + ".xsd");
			if (schema == null)
				throw new IllegalArgumentException("No business object definition for {" + uri + "}" + typeName);
			try (InputStream in = schema.openStream()) {
				XSDHelper.INSTANCE.define(in, schema.toString());
			} catch (IOException e) {
				throw new IllegalArgumentException("Cannot read " + schema, e);
			}
		}
		return DataFactory.INSTANCE.create(uri, typeName);
	}
}
