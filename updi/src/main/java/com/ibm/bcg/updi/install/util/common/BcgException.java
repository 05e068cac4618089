/*
 * A checked exception that can carry, besides its message, an argument string, an event code, a
 * resource id and a related Throwable; each is null unless one of the longer constructors sets it,
 * and the getters return them as stored.
 */
package com.ibm.bcg.updi.install.util.common;

/**
 * Purpose : Bcg Exceptions.
 */
@SuppressWarnings("serial")
public class BcgException extends Exception {
	public static final String copyright = "Licensed Materials - Property of Acme Systems , 5724-L68, 5724-L69. "
			+ "(C) Copyright Acme Systems 2009 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Systems";
	protected String m_args = null;

	protected String m_eventCode = null;

	protected String m_resourceId = null;

	protected Throwable m_th = null;

	public BcgException() {
		super();
	}

	public BcgException(final String message) {
		super(message);
	}

	public BcgException(final String message, final String args,
			final String eventCode, final String resourceId) {
		this(message);
		this.m_args = args;
		this.m_eventCode = eventCode;
		this.m_resourceId = resourceId;
	}

	/**
	 * The Throwable is stored only in m_th and returned by getException; these constructors do not
	 * pass it to the superclass as the cause.
	 */
	public BcgException(final String message, final String args,
			final String eventCode, final String resourceId, Throwable th) {
		this(message, args, eventCode, resourceId);
		this.m_th = th;
	}

	public String getArgs() {
		return this.m_args;
	}

	public String getEventCode() {
		return this.m_eventCode;
	}

	public String getResourceId() {
		return this.m_resourceId;
	}

	public Throwable getException() {
		return this.m_th;
	}
}
