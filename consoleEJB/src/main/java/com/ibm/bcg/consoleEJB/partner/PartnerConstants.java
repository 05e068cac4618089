package com.ibm.bcg.consoleEJB.partner;

/**
 * Constants of the console's partner area, shared by its beans and screens.
 */
public interface PartnerConstants {
}
