/*
 * Stand-in for commonj.work.WorkItem (CommonJ Work Manager API, not served): the handle of a
 * scheduled Work, passed back to WorkManager.waitForAll.
 */
package commonj.work;

public interface WorkItem {
}
