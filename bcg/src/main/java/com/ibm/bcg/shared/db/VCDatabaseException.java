package com.ibm.bcg.shared.db;

import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

/**
 * A failed database call of the console back end; the event names the procedure and carries the
 * return code the procedure set, when it set one.
 */
public class VCDatabaseException extends VCBaseException {

	public VCDatabaseException(EventInfo event) {
		super(event);
	}

	public VCDatabaseException(EventInfo event, Throwable cause) {
		super(event, cause);
	}
}
