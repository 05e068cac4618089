/*
 * Stand-in for commonj.timers.Timer (CommonJ Timer API as WebSphere ships it, not served): a
 * scheduled timer.
 */
package commonj.timers;

public interface Timer {

    /** Stops further expirations; false when the timer had already ended or was cancelled. */
    boolean cancel();
}
