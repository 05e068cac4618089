// Stand-in for the EDI translator runtime's data format exception (com.ibm.edi.splitter.InvalidDataFormatException).
package com.ibm.edi.splitter;

public class InvalidDataFormatException extends SplitterException {
	public InvalidDataFormatException(String message) {
		super(message);
	}
}
