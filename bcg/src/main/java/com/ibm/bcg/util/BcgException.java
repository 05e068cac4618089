package com.ibm.bcg.util;

/**
 * The gateway's checked exception. Besides the message it carries the event arguments (joined
 * with "|"), the event code and the resource id that the event log uses, and an optional nested
 * throwable.
 */
public class BcgException extends Exception {

	protected String m_args = null;

	protected String m_eventCode = null;

	protected String m_resourceId = null;

	protected Throwable m_th = null;

	public BcgException() {
		super();
	}

	public BcgException(String message) {
		super(message);
	}

	public BcgException(String message, String args, String eventCode, String resourceId) {
		super(message);
		m_args = args;
		m_eventCode = eventCode;
		m_resourceId = resourceId;
	}

	public BcgException(String message, String args, String eventCode, String resourceId, Throwable th) {
		super(message, th);
		m_args = args;
		m_eventCode = eventCode;
		m_resourceId = resourceId;
		m_th = th;
	}

	public String getArgs() {
		return m_args;
	}

	public String getEventCode() {
		return m_eventCode;
	}

	public String getResourceId() {
		return m_resourceId;
	}

	/** The nested throwable, or null. */
	public Throwable getException() {
		return m_th;
	}
}
