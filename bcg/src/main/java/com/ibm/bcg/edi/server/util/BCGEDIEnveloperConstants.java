package com.ibm.bcg.edi.server.util;

/**
 * Constants of the EDI enveloper: its lock component name and ages, and its default schedule.
 */
public interface BCGEDIEnveloperConstants {

    /** Component name of the enveloper's partner-pair locks (MessageLock). */
    public static final String COMPONENT = "EDIEnveloper";

    /** Maximum age of an enveloper lock, in milliseconds. */
    public static final long MAX_AGE = 10 * 60 * 1000L;

    /** Maximum age of a queued lock request, in milliseconds. */
    public static final long MAX_RSV_AGE = 10 * 60 * 1000L;

    /** Poll interval of the enveloper, in milliseconds, when no valid schedule is configured. */
    public static final int DEFAULT_FREQUENCY = 60 * 1000;
}
