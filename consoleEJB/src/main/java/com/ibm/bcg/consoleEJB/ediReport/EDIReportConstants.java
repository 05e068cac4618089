package com.ibm.bcg.consoleEJB.ediReport;

/**
 * Constants of the console's EDI report area, shared by its back end and the screens that implement it.
 */
public interface EDIReportConstants {

}
