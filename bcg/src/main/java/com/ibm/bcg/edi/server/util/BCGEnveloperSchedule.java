package com.ibm.bcg.edi.server.util;

/**
 * When the EDI enveloper runs: every frequency milliseconds, or at hours:minutes on the given
 * days of week or days of month (the bcg.enveloper.edi.schedule.* system properties).
 */
public class BCGEnveloperSchedule {

    public String weekDays;

    public String hours;

    public String minutes;

    public String monthDays;

    public int frequency;
}
