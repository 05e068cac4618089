package com.ibm.bcg.consoleEJB.routingObject;

/**
 * Constants of the console's routingObject area, shared by its beans and screens.
 */
public interface RoutingObjectConstants {
}
