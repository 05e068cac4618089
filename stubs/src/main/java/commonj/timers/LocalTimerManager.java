/*
 * Part of the stand-in for the CommonJ Timer API that WebSphere provides (not served): a
 * TimerManager over a java.util.concurrent ScheduledExecutorService. A listener's exception is
 * printed and the timer goes on.
 */
package commonj.timers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LocalTimerManager implements TimerManager {

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private static final class ScheduledTimer implements Timer {
        private volatile ScheduledFuture<?> future;

        public boolean cancel() {
            return future.cancel(false);
        }
    }

    public Timer scheduleAtFixedRate(final TimerListener listener, long delay, long period) {
        if (scheduler.isShutdown()) {
            throw new IllegalStateException("the timer manager is stopped");
        }
        final ScheduledTimer timer = new ScheduledTimer();
        synchronized (timer) {
            timer.future = scheduler.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    synchronized (timer) {
                        // waits until future is set
                    }
                    try {
                        listener.timerExpired(timer);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }, delay, period, TimeUnit.MILLISECONDS);
        }
        return timer;
    }

    public void stop() {
        scheduler.shutdownNow();
    }
}
