/*
 * Stand-in for WebSphere's com.ibm.websphere.asynchbeans.WorkItem (host program, not served):
 * the handle of asynchronous work. The archiver only declares a collection of them; the work it
 * schedules goes through commonj.work.WorkManager.
 */
package com.ibm.websphere.asynchbeans;

public interface WorkItem {
}
