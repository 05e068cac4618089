/*
 * Property keys that StateEngine.getProperties reads through RouterProperty for thread count,
 * batch size, poll interval and state instance name, plus the AS work type.
 */
package com.ibm.bcg.server.asstate;

public interface ASStateConst {
	public final static String WORK_TYPE = "AS";

	/** AS Property attributes */
	final static String AS_THREAD_COUNT = "bcg.asstate.thread_count";
	/**
	 * A blank or missing value leaves the engine's current number unchanged; a non-numeric one
	 * makes parseInt throw.
	 */
	final static String AS_BATCH_SIZE = "bcg.asstate.batchSize";
	final static String AS_POLL_INTERVAL = "bcg.asstate.runinterval";
    final static String STATE_INST_NAME = "GlobalStateEngInstanceId";
}
