// Stand-in for the EDI translator runtime's base exception (com.ibm.edi.common.absexception.AbsException).
package com.ibm.edi.common.absexception;

public class AbsException extends Exception {
	public AbsException(String message) {
		super(message);
	}

	public AbsException(String message, Throwable cause) {
		super(message, cause);
	}
}
