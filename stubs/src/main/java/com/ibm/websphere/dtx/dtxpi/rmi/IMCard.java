// Stand-in for the WebSphere Transformation Extender RMI API's map card (com.ibm.websphere.dtx.dtxpi.rmi.IMCard).
package com.ibm.websphere.dtx.dtxpi.rmi;

public interface IMCard {
	IMAdapter getAdapter() throws Exception;

	String getTextProperty(int property, int index) throws Exception;
}
