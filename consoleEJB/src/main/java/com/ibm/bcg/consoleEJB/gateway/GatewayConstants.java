package com.ibm.bcg.consoleEJB.gateway;

/**
 * Constants of the console's gateway area, shared by its beans and screens.
 */
public interface GatewayConstants {
}
