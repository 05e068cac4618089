// Stand-in for the EDI translator runtime's enveloping exception (com.ibm.edi.envdenv.EVException).
package com.ibm.edi.envdenv;

public class EVException extends Exception {
	public EVException(String message) {
		super(message);
	}
}
