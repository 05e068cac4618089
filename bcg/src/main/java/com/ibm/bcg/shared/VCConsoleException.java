package com.ibm.bcg.shared;

import com.ibm.bcg.shared.event.EventInfo;

/**
 * A back-end refusal that a console screen answers with its own message: the console code says
 * which one.
 */
public class VCConsoleException extends VCBaseException {

	/** A channel's gateway that is in production use cannot be removed. */
	public static final int CODE_CANT_DELETE_PRODUCTION_GATEWAY = 1;

	private final int consoleCode;

	public VCConsoleException(EventInfo event, int consoleCode) {
		super(event);
		this.consoleCode = consoleCode;
	}

	public int getConsoleCode() {
		return consoleCode;
	}
}
