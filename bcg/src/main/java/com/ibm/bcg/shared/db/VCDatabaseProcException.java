package com.ibm.bcg.shared.db;

import com.ibm.bcg.shared.event.EventInfo;

/**
 * A stored procedure refused the call: getType is the return code it set, e.g. 2 when the row
 * to create already exists.
 */
public class VCDatabaseProcException extends VCDatabaseException {

	private final int type;

	public VCDatabaseProcException(EventInfo event, int type) {
		super(event);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
