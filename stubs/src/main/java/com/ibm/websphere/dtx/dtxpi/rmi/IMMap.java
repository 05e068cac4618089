// Stand-in for the WebSphere Transformation Extender RMI API's map (com.ibm.websphere.dtx.dtxpi.rmi.IMMap).
package com.ibm.websphere.dtx.dtxpi.rmi;

public interface IMMap {
	IMCard getInputCardObject(int card) throws Exception;
	IMCard getOutputCardObject(int card) throws Exception;
	int getOutputCardCount() throws Exception;
	void run() throws Exception;
	int getIntegerProperty(int property, int index) throws Exception;
	String getTextProperty(int property, int index) throws Exception;
	void unload() throws Exception;
}
