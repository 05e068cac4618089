// Stand-in for the EDI translator runtime's splitter exception (com.ibm.edi.splitter.SplitterException).
package com.ibm.edi.splitter;

public class SplitterException extends Exception {
	public SplitterException(String message) {
		super(message);
	}
}
