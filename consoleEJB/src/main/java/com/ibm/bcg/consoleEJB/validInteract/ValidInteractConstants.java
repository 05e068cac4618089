package com.ibm.bcg.consoleEJB.validInteract;



/**
 * Constants of the console's validInteract area, shared by its beans and screens.
 */
public interface ValidInteractConstants {

    public static final String[] WTX_MAP_EXTN = { "mmc" };
}
