/*
 * Exercises the scheduler's timing and task life cycle. The first test computes the expected next
 * fire time itself and compares it with CronTrigger's. The others start SchedulerMgr, create tasks
 * through the Receiver scheduler, and collect each run's TaskStatus from the handler in a bounded
 * queue. They wait on that queue up to ten seconds per run. The status numbers checked after
 * create, cancel and getStatus are the values these tests require.
 */
package com.ibm.bcg.util.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.util.Util;

import java.util.Calendar;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class SchedulerMgrTest {

    @Test
    void cronTriggerGivesTheNextRunAtTheHourAndMinute() throws Exception {
        // Example: at 10:03:27 this becomes 09:58:00 and then 09:58:00 the next day; at 00:02 it
        // becomes 23:57 of the day before and, after a day is added, 23:57 today, still the next
        // occurrence of that time.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MINUTE, -5);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // five minutes ago today, so the next run is tomorrow at that time
        expected.add(Calendar.DATE, 1);

        TaskInfo info = new TaskInfoImpl();
        // Hour and minute are passed as two strings, unlike the single number the other tests give
        // setRepeatInterval.
        info.setRepeatInterval(String.valueOf(expected.get(Calendar.HOUR_OF_DAY)),
                String.valueOf(expected.get(Calendar.MINUTE)));
        CronTrigger trigger = new CronTrigger();
        trigger.init("1", info);
        assertEquals(expected.getTimeInMillis(), trigger.getTimeOfNextFire());
    }

    @Test
    void scheduledTaskRunsRepeatedlyUntilCancelled() throws Exception {
        Scheduler scheduler = Util.getScheduler("Receiver");
        SchedulerMgr.getInstance().startScheduler();
        // The queue hands each run's status from the handler to the test, which blocks on poll; it
        // holds up to 10 statuses.
        final BlockingQueue<TaskStatus> runs = new ArrayBlockingQueue<TaskStatus>(10);
        TaskInfo info = scheduler.createTaskInfo();
        info.setTaskName("poll");
        info.setContext("gateway-7");
        info.setRepeatInterval(1000);
        // Two repeats are asked for, and both runs are awaited below.
        info.setNumberOfRepeats(2);
        info.setTaskHandler(new TaskHandler() {
            public void process(TaskStatus status) {
                runs.add(status);
            }
        });
        TaskStatus created = scheduler.create(info);
        assertEquals(4, created.getStatus());

        TaskStatus run = runs.poll(10, TimeUnit.SECONDS);
        assertEquals("poll", run.getTaskName());
        assertEquals("gateway-7", run.getContext());
        // The status passed to the handler carries the created task's name, context and id.
        assertEquals(created.getTaskId(), run.getTaskId());
        assertTrue(runs.poll(10, TimeUnit.SECONDS) != null, "second run");

        assertEquals(1, scheduler.cancel(created.getTaskId()).getStatus());
        assertEquals(-1, scheduler.getStatus(created.getTaskId()).getStatus());
    }

    @Test
    void taskWhoseHandlerThrowsRunsAgain() throws Exception {
        Scheduler scheduler = Util.getScheduler("Receiver");
        SchedulerMgr.getInstance().startScheduler();
        final BlockingQueue<TaskStatus> runs = new ArrayBlockingQueue<TaskStatus>(10);
        final AtomicBoolean failed = new AtomicBoolean();
        TaskInfo info = scheduler.createTaskInfo();
        info.setTaskName("poll");
        info.setRepeatInterval(1000);
        info.setNumberOfRepeats(2);
        info.setTaskHandler(new TaskHandler() {
            public void process(TaskStatus status) {
                runs.add(status);
                // compareAndSet succeeds only on the first call, so the handler throws once and
                // returns normally on every later run.
                if (failed.compareAndSet(false, true)) {
                    throw new IllegalStateException("poll failed");
                }
            }
        });
        TaskStatus created = scheduler.create(info);

        assertTrue(runs.poll(10, TimeUnit.SECONDS) != null, "first run");
        assertTrue(runs.poll(10, TimeUnit.SECONDS) != null, "runs again after a failed run");
        // The repeating task is cancelled at the end so it does not outlive the test.
        scheduler.cancel(created.getTaskId());
    }
}
