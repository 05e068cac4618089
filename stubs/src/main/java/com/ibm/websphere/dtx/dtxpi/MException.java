// Stand-in for the WebSphere Transformation Extender API's exception (com.ibm.websphere.dtx.dtxpi.MException).
package com.ibm.websphere.dtx.dtxpi;

public class MException extends Exception {
	public MException(String message) {
		super(message);
	}
}
