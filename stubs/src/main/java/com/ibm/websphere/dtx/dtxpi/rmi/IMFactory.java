// Stand-in for the WebSphere Transformation Extender RMI API's factory (com.ibm.websphere.dtx.dtxpi.rmi.IMFactory).
package com.ibm.websphere.dtx.dtxpi.rmi;

public interface IMFactory {
	IMMap loadMapFile(String mapName) throws Exception;
}
