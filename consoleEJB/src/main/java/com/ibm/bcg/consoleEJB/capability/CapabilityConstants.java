package com.ibm.bcg.consoleEJB.capability;

/**
 * Constants of the console's partner capability area, shared by its back end and the screens that implement it.
 */
public interface CapabilityConstants {

}
