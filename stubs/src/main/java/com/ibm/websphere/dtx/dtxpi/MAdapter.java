// Stand-in for the WebSphere Transformation Extender API's card adapter (com.ibm.websphere.dtx.dtxpi.MAdapter); see MMap.
package com.ibm.websphere.dtx.dtxpi;

public interface MAdapter {
	void setPropertiesXML(String xml) throws MException;

	void setTextProperty(int property, int index, String value) throws MException;
}
