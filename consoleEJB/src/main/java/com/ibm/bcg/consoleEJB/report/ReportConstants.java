package com.ibm.bcg.consoleEJB.report;

/**
 * Constants of the console's report area, shared by its info beans (VolumeSummaryInfo) and the
 * report screens; the screens' constants come with the report area.
 */
public interface ReportConstants {
}
