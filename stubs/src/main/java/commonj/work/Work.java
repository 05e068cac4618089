/*
 * Stand-in for commonj.work.Work (the CommonJ Work Manager API as WebSphere ships it, not
 * served): a unit of work that a WorkManager runs on its own thread.
 */
package commonj.work;

public interface Work extends Runnable {

    /** True for work that runs long (a service loop) rather than a short task. */
    boolean isDaemon();

    /** Asks the running work to end soon. */
    void release();
}
