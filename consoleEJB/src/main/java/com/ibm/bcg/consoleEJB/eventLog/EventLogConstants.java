package com.ibm.bcg.consoleEJB.eventLog;

/**
 * Constants of the console's event viewer area, shared by its back end and the screens that implement it.
 */
public interface EventLogConstants {

}
