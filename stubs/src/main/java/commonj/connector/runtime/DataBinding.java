/*
 * Stand-in for commonj.connector.runtime.DataBinding (the adapter foundation's data binding
 * contract that WebSphere Process Server calls, not served): the host hands a business object to
 * a binding, or takes the one the binding built from its transport data.
 */
package commonj.connector.runtime;

import commonj.sdo.DataObject;

public interface DataBinding {

	DataObject getDataObject() throws DataBindingException;

	void setDataObject(DataObject dataObject) throws DataBindingException;
}
