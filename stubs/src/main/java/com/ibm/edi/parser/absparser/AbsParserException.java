// Stand-in for the EDI translator runtime's parser exception (com.ibm.edi.parser.absparser.AbsParserException).
package com.ibm.edi.parser.absparser;

import com.ibm.edi.common.absexception.AbsException;

public class AbsParserException extends AbsException {
	public AbsParserException(String message) {
		super(message);
	}

	public AbsParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
