// Stand-in for the CrossWorlds connector runtime's utilities (AppSide_Connector.JavaConnectorUtil). Business
// objects are made from the definitions in the integration server's repository, a host program that
// this gateway does not have, so making one is refused; containers and traces work.
package AppSide_Connector;

import java.util.logging.Logger;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectContainer;
import CxCommon.CxObjectContainerInterface;

public class JavaConnectorUtil {
	private static final Logger LOG = Logger.getLogger("AppSide_Connector");

	public static BusinessObjectInterface createBusinessObject(String typeName) throws Exception {
		throw new Exception("no business object repository on this host for " + typeName);
	}

	public static CxObjectContainerInterface createContainer(String typeName) {
		return new CxObjectContainer(typeName);
	}

	public static void traceWrite(int level, String text) {
		LOG.fine(level + " " + text);
	}
}
