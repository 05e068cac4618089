package com.ibm.bcg.consoleEJB.alertDef;

/**
 * Constants of the console's alert area, shared by its back end and the screens that implement it.
 */
public interface AlertConstants {

}
