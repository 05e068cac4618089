package com.ibm.bcg.util.threadPool;

import com.ibm.bcg.server.VMSLog;

import org.apache.log4j.Category;

/**
 *
 *	These are the worker objects owned by a thread pool object.
 * <p>
 *
 */

public abstract class Worker implements Runnable {

	public static final String copyright = "Licensed Material - Property of Acme "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  "
		+ "(C) Copyright Acme Corp. 2001,2004 - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";

	private static final Category logger =
		Category.getInstance(Worker.class.getName());

	// Worker clients can see these; they should manage themselves
	protected volatile boolean continueWork;
	protected volatile boolean continueRunning;

	// only the worker itself sets idle, since going idle also
	// registers it with the thread pool
	private volatile boolean idle;

	// guards the idle flag while the worker waits for work
	private final Object idleLock = new Object();

	private String workerNum = "-1";
	protected Thread thread;
	protected long lastWorkedAt;

	public Worker() {
		System.out.println(">> Worker ()");
		idle = false;
		continueWork = true;
		continueRunning = true;
	}

	/**
	 * Provides way for clients to ask a worker to become active.
	 *
	 */
	public void startWork() {
		debug(">> startWork");
		continueWork = true;

		synchronized (idleLock) {
			idle = false;
			idleLock.notify();
		}
		debug("<< startWork");
	}

	/**
	 * Method to indicate that processing should stop.
	 *
	 */
	public void stopWork() {
		debug(">> stopWork() ");
		//  Set the variable to cause the processing loop to not continue
		continueWork = false;

		debug("set continueWork to false");
		lastWorkedAt = System.currentTimeMillis();
		debug("<< stopWork() ");
	}

	/**
	 * Method to tell this Worker to stop working and stay idle
	 *
	 */
	public void stopRunning() {
		debug("inside >> stopRunning() ");
		//  Set the variable to cause the processing loop to not continue
		continueWork = false;
		debug(" set continueWork to false and idle to true");
		idle = true;
		debug("<< stopRunning() ");
	}

	/** getlastWorkedAt
	 * get the last time that the worker thread worked at
	 * does not imply a worker is idle, and may not even be yours...
	 * @return the time last worked at
	 */

	public long getLastWorkedAt() {
		return lastWorkedAt;
	}

	public String getThreadName() {
		if (thread != null) {
			return thread.getName();
		}
		return "<no name>";
	}
	/**
	 * Each pass registers the worker as idle and waits until startWork clears idle, then processes
	 * while continueWork and hasWork hold. The timed wait inside a loop re-checks idle, so
	 * spurious or missed wakeups are harmless.
	 */
	public void run() {

		System.out.println(">> run");
		thread = Thread.currentThread();
		try {

			while (continueRunning) {
				// if idle, waiting for work
				try {
					synchronized (idleLock) {
						// goingIdle runs under idleLock. Once added to the pool, the worker can be
						// handed out at once. Holding the lock keeps startWork from clearing idle
						// before goingIdle sets it, which would otherwise be overwritten.
						goingIdle();
						while (idle) {
							idleLock.wait(1000);
						}
					}
					// yep, I've got something to do!

					thread.setName(getWorkerName());

					try {
						while (continueWork && hasWork()) {
							try {
								debug(">> doWork()");
								doWork();
								debug("<< doWork()");
							}
							// if interrupted while working, likely just
							// stopping for some reason...cycle around
							catch (InterruptedException ie) {
								info(
									"Interrupted in doWork, continueWork = "
										+ continueWork);
							}
						}

					}
					// Don't fail for errors in individual work
					catch (Exception we) {
						error("Error in  : " + VMSLog.getStackTrace(we));
					}

				}
				// if interrupted while idle, likely just
				// stopping for some reason...cycle around
				catch (InterruptedException ie) {
					info("Interrupted in doWork, idle = " + idle);
				} catch (Exception e) {
					error("Error in  : " + VMSLog.getStackTrace(e));
				}

			}
		}
		finally {
			// Runs once when the loop ends, including when an Error escapes.
			cleanup();
		}

	}

	// Registers this worker as idle with the pool that owns its thread
	public void goingIdle() {

		// Registers only on the change to idle, so repeated passes do not re-enqueue. The cast
		// needs the thread to belong to a ThreadPool group.
		if (!idle) {
			((ThreadPool) Thread.currentThread().getThreadGroup()).addIdleWorker(
				this);
			idle = true;
		}

	}
	// subclasses must implement these
	protected abstract boolean hasWork() throws InterruptedException, Exception;
	protected abstract void doWork() throws InterruptedException;
	protected abstract void cleanup();
	public abstract void setWorkerName(String s);
	public abstract String getWorkerName();

	protected void debug(String msg) {
		logger().debug(msg);
	}

	protected void info(String msg) {
		logger().info(msg);
	}

	protected void warn(String msg) {
		logger().warn(msg);
	}

	protected void error(String msg) {
		logger().error(msg);
	}

	protected Category logger() {
		return logger;
	}

}
