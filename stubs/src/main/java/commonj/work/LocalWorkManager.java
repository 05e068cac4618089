/*
 * Part of the stand-in for the CommonJ Work Manager API that WebSphere provides (not served):
 * a WorkManager over a java.util.concurrent thread pool, one thread for each running Work.
 * The gateway's start binds one under each JNDI name the code looks up, and calls shutdown
 * when it stops.
 */
package commonj.work;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LocalWorkManager implements WorkManager {

    private final ExecutorService threads = Executors.newCachedThreadPool();

    private final Set<Work> running = ConcurrentHashMap.newKeySet();

    private static final class Item implements WorkItem {
        private Future<?> future;
    }

    public WorkItem schedule(final Work work) throws WorkException {
        Item item = new Item();
        try {
            item.future = threads.submit(new Runnable() {
                public void run() {
                    running.add(work);
                    try {
                        work.run();
                    } finally {
                        running.remove(work);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            throw new WorkException("the work manager is shut down", e);
        }
        return item;
    }

    public boolean waitForAll(Collection workItems, long timeout) throws InterruptedException {
        long deadline = timeout == INDEFINITE ? Long.MAX_VALUE : System.currentTimeMillis() + timeout;
        for (Object o : workItems) {
            Future<?> future = ((Item) o).future;
            try {
                if (timeout == INDEFINITE) {
                    future.get();
                } else {
                    future.get(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                }
            } catch (TimeoutException e) {
                return false;
            } catch (ExecutionException e) {
                // the work ended by throwing: it has ended all the same
            }
        }
        return true;
    }

    /** Releases the running work and stops taking new work. */
    public void shutdown() {
        threads.shutdown();
        for (Work work : running) {
            work.release();
        }
    }
}
