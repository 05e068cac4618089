/*
 * Stand-in for commonj.timers.TimerListener (CommonJ Timer API, not served): called on each
 * expiration of its timer.
 */
package commonj.timers;

public interface TimerListener {

    void timerExpired(Timer timer);
}
