package com.ibm.bcg.consoleEJB.document;

/**
 * Constants of the console's document viewer area, shared by its back end and the screens that implement it.
 */
public interface DocumentConstants {

}
