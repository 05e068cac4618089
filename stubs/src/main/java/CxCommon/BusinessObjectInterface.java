// Stand-in for the CrossWorlds business object (CxCommon.BusinessObjectInterface).
package CxCommon;

public interface BusinessObjectInterface {
	String getName();

	String getAppText();

	int getAttrCount();

	CxObjectAttr getAttrDesc(int position);

	CxObjectAttr getAttrDesc(String name);

	Object getAttrValue(int position);

	Object getAttrValue(String name);

	void setAttrValue(String name, Object value);

	void setAttrValue(int position, Object value);

	/** The object as text, for traces. */
	String dump();
}
