/*
 * Stand-in for commonj.timers.TimerManager (CommonJ Timer API, not served): schedules timers.
 * LocalTimerManager is the implementation that the gateway's start binds in JNDI.
 */
package commonj.timers;

public interface TimerManager {

    /** Expires after delay milliseconds, then every period milliseconds counted from the first. */
    Timer scheduleAtFixedRate(TimerListener listener, long delay, long period);

    /** Cancels every timer; no timer can be scheduled afterwards. */
    void stop();
}
