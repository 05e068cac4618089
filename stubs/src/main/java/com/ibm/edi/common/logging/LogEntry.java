// Stand-in for the EDI translator runtime's log record (com.ibm.edi.common.logging.LogEntry).
package com.ibm.edi.common.logging;

/** One logged message of a component: id, inserts, severity and where it came from. */
public class LogEntry {
	public static final int SEV_ERROR = 1;
	public static final int SEV_WARNING = 2;
	public static final int SEV_INFO = 3;

	private final String msgId;
	private final Object[] inserts;
	private final int severity;
	private final String className;
	private final String methodName;

	public LogEntry(String msgId, Object[] inserts, int severity, String className, String methodName) {
		this.msgId = msgId;
		this.inserts = inserts;
		this.severity = severity;
		this.className = className;
		this.methodName = methodName;
	}

	public String getMsgId() { return msgId; }
	public Object[] getInserts() { return inserts; }
	public int getSeverity() { return severity; }
	public int getLevel() { return severity; }
	public String getClassName() { return className; }
	public String getMethodName() { return methodName; }
}
