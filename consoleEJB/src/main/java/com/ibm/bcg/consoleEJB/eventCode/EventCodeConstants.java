package com.ibm.bcg.consoleEJB.eventCode;

/**
 * Constants of the console's event code area, shared by its back end and the screens that implement it.
 */
public interface EventCodeConstants {

}
