// Stand-in for the CrossWorlds business-object attribute descriptor (CxCommon.CxObjectAttr), read from a
// business object of the integration server (see AppSide_Connector.JavaConnectorUtil).
package CxCommon;

/** An attribute of a business object definition: name, type, cardinality and application text. */
public interface CxObjectAttr {
	String getName();

	String getTypeName();

	boolean isObjectType();

	boolean isMultipleCard();

	String getAppText();
}
