// Stand-in for the CrossWorlds container of child business objects (CxCommon.CxObjectContainerInterface).
package CxCommon;

public interface CxObjectContainerInterface {
	int getObjectCount();

	BusinessObjectInterface getBusinessObject(int index);

	void insertBusinessObject(BusinessObjectInterface bo);
}
