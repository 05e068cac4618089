// Stand-in for the EDI translator runtime's logging hook (com.ibm.edi.common.logging.AbsLoggerTracer), which the host implements.
package com.ibm.edi.common.logging;

public interface AbsLoggerTracer {
	void logMessage(LogEntry entry);
}
