package com.ibm.bcg.consoleEJB.contact;

/**
 * Constants of the console's contact area, shared by its back end and the screens that implement it.
 */
public interface ContactConstants {

}
