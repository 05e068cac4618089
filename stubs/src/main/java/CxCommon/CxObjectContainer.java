// Stand-in for the CrossWorlds container of child business objects (CxCommon.CxObjectContainer).
package CxCommon;

import java.util.ArrayList;
import java.util.List;

/** The ordered children of a multiple-cardinality attribute, all of one business object type. */
public class CxObjectContainer implements CxObjectContainerInterface {
	private final String typeName;
	private final List<BusinessObjectInterface> objects = new ArrayList<BusinessObjectInterface>();

	public CxObjectContainer(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() { return typeName; }
	public int getObjectCount() { return objects.size(); }
	public BusinessObjectInterface getBusinessObject(int index) { return objects.get(index); }
	public void insertBusinessObject(BusinessObjectInterface bo) { objects.add(bo); }
}
