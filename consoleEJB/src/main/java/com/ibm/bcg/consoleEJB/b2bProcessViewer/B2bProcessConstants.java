package com.ibm.bcg.consoleEJB.b2bProcessViewer;

/**
 * Constants of the console's B2B process viewer area, shared by its back end and the screens that implement it.
 */
public interface B2bProcessConstants {

}
