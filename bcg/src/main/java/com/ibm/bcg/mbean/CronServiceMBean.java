package com.ibm.bcg.mbean;

import java.util.Date;

/**
 * This must be the interface the client works with.
 */
public interface CronServiceMBean extends ServiceMBean {

    Date getLastRun();
    Date getLastSuccess();
    Date getLastFailure();
    Date getNextRun();
    Long getExecutionTime();
    String getLastError();

    Long getRunInterval();
    void setRunInterval(Long newInterval) throws Exception;

    void runOnce();
    void clearError();
}
