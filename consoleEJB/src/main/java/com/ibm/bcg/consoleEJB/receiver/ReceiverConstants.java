package com.ibm.bcg.consoleEJB.receiver;

/**
 * Constants of the console's receiver area, shared by its beans and screens.
 */
public interface ReceiverConstants {
}
