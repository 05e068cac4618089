package com.ibm.bcg.consoleEJB.docPackaging;

/**
 * Constants of the console's document packaging (AS) viewer area, shared by its back end and the screens that implement it.
 */
public interface DocPkgConstants {

}
