package com.ibm.bcg.consoleEJB.transportType;

/**
 * Constants of the console's transportType area, shared by its beans and screens.
 */
public interface TransportTypeConstants {
}
