package com.ibm.bcg.shared;

import com.ibm.bcg.shared.event.EventInfo;

/**
 * The console back end's checked exception. It carries the event that describes the failure, which
 * callers read with getEvent (event code, argument string).
 */
public class VCBaseException extends Exception {

	private EventInfo event;

	public VCBaseException(EventInfo event) {
		super(event == null ? null : event.argString);
		this.event = event;
	}

	public VCBaseException(EventInfo event, Throwable cause) {
		super(event == null || event.argString == null ? String.valueOf(cause) : event.argString, cause);
		this.event = event;
	}

	public VCBaseException(EventInfo event, String message) {
		super(message);
		this.event = event;
	}

	public EventInfo getEvent() {
		return event;
	}

	/**
	 * @return the exception this one was raised for, or null
	 */
	public Throwable getOriginalException() {
		return getCause();
	}
}
