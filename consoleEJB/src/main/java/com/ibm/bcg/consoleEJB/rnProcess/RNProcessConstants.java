package com.ibm.bcg.consoleEJB.rnProcess;

/**
 * Constants of the console's rnProcess area, shared by its beans and screens.
 */
public interface RNProcessConstants {
}
