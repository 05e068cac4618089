// Stand-in for the WebSphere Transformation Extender RMI API's card adapter (com.ibm.websphere.dtx.dtxpi.rmi.IMAdapter).
package com.ibm.websphere.dtx.dtxpi.rmi;

public interface IMAdapter {
	void setPropertiesXML(String xml) throws Exception;

	void setTextProperty(int property, int index, String value) throws Exception;
}
