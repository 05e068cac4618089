/*
 * Stand-in for commonj.work.WorkManager (CommonJ Work Manager API, not served): runs Work
 * asynchronously. LocalWorkManager is the implementation that the gateway's start binds in JNDI.
 */
package commonj.work;

import java.util.Collection;

public interface WorkManager {

    /** waitForAll timeout: wait until every item has ended. */
    long INDEFINITE = Long.MAX_VALUE;

    WorkItem schedule(Work work) throws WorkException;

    /** True when every WorkItem of the collection has ended within the timeout (milliseconds). */
    boolean waitForAll(Collection workItems, long timeout) throws InterruptedException;
}
