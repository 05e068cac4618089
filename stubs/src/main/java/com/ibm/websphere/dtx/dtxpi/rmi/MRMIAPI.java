// Stand-in for the WebSphere Transformation Extender RMI API's entry point (com.ibm.websphere.dtx.dtxpi.rmi.MRMIAPI).
// The WTX RMI server is the product's own engine, which no registry serves: a connection is refused.
package com.ibm.websphere.dtx.dtxpi.rmi;

import com.ibm.websphere.dtx.dtxpi.MException;

public class MRMIAPI {

	public static IMFactory getFactory(String host, int port) throws MException {
		throw new MException("no WTX RMI server on this host (" + host + ":" + port + ")");
	}
}
