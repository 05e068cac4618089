// Stand-in for the EDI translator runtime's component base (com.ibm.edi.common.component): terminals and logging.
package com.ibm.edi.common.component;

import java.util.HashMap;
import java.util.Map;

import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.logging.LogEntry;
import com.ibm.edi.common.logging.AbsLoggerTracer;
import com.ibm.edi.common.config.AbsConfigFactory;

/** A component with input, output, error and further named terminals. */
public abstract class AbsComponent {
	private final Map<String, Terminal> terminals = new HashMap<String, Terminal>();

	public Terminal getTerminal(String name) {
		return terminals.computeIfAbsent(name, n -> new Terminal(n, this));
	}

	/** Runs the component on one posted document; a failure goes to the error terminal. */
	void run(Object input) {
		try {
			process((AbsDocument) input);
		} catch (Exception e) {
			error(input, "EM0001", new Object[] { getClass().getSimpleName(), String.valueOf(e) });
		}
	}

	protected abstract void process(AbsDocument doc) throws Exception;

	protected void post(String terminal, Object o) {
		getTerminal(terminal).add(o);
	}

	/** Logs the message through the host's logger and puts the document on the error terminal. */
	protected void error(Object doc, String msgId, Object[] inserts) {
		log(LogEntry.SEV_ERROR, msgId, inserts);
		post("error", doc == null ? msgId : doc);
	}

	protected void log(int severity, String msgId, Object[] inserts) {
		AbsLoggerTracer lt = AbsConfigFactory.getLoggerTracer();
		LogEntry entry = new LogEntry(msgId, inserts, severity, getClass().getName(), "process");
		if (lt != null) lt.logMessage(entry);
		else com.ibm.edi.common.logging.WDITrace.trace(msgId + " " + java.util.Arrays.toString(inserts));
	}
}
