// Stand-in for the WebSphere Transformation Extender API's map (com.ibm.websphere.dtx.dtxpi.MMap). Compiled
// WTX maps run only in the product's native engine, which no registry serves: the API initializes, and
// loading a map is refused.
package com.ibm.websphere.dtx.dtxpi;

public class MMap {

	public static void initializeAPI(String config) throws MException {
	}

	public MMap(String mapName) throws MException {
		throw new MException("no WTX engine on this host to load the map " + mapName);
	}

	public MCard getInputCardObject(int card) throws MException { throw new MException("no map loaded"); }
	public MCard getOutputCardObject(int card) throws MException { throw new MException("no map loaded"); }
	public int getOutputCardCount() throws MException { throw new MException("no map loaded"); }
	public void run() throws MException { throw new MException("no map loaded"); }
	public int getIntegerProperty(int property, int index) throws MException { throw new MException("no map loaded"); }
	public String getTextProperty(int property, int index) throws MException { throw new MException("no map loaded"); }
	public void unload() throws MException { throw new MException("no map loaded"); }
}
