package com.ibm.bcg.consoleEJB.locale;

/**
 * Constants of the console's locale area, shared by its beans and screens.
 */
public interface LocaleConstants {
}
