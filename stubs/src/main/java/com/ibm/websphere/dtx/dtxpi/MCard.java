// Stand-in for the WebSphere Transformation Extender API's map card (com.ibm.websphere.dtx.dtxpi.MCard); see MMap.
package com.ibm.websphere.dtx.dtxpi;

public interface MCard {
	MAdapter getAdapter() throws MException;

	String getTextProperty(int property, int index) throws MException;
}
