package com.ibm.bcg.consoleEJB.maps;

/**
 * Constants of the console's maps area, shared by its beans and screens.
 */
public interface MapsConstants {
}
