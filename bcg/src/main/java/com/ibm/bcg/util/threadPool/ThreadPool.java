/*
 * Keeps a pool of Worker threads inside this thread group. Workers are made by a public
 * no-argument constructor of a Worker class or by a WorkerConstructorIntf. Each worker thread
 * registers through addIdleWorker when it goes idle, which queues it on a bounded FIFO.
 * getInstance dequeues a worker for a caller, grows the pool toward the maximum when none is free,
 * and counts the worker as running until it goes idle again. changeWorkerCount resizes the pool
 * and stopAll tells every worker to stop.
 */
package com.ibm.bcg.util.threadPool;

import com.ibm.bcg.util.ObjectFifo;

import java.lang.reflect.Constructor;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 *
 * ThreadPool.java
 *
 * A ThreadPool provides a pool of background worker threads. The
 * workers are created either from a specific Worker class or through
 * a WorkerConstructorIntf.
 * <p>
 *
 */
public class ThreadPool extends ThreadGroup {

	public static final String copyright = "Licensed Material - Property of Acme "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  "
		+ "(C) Copyright Acme Corp. 2001,2004 - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";

	private static final Category logger =
		Category.getInstance(ThreadPool.class.getName());

	private int initialNumberOfThreads = 10;
	private int maxNumberOfThreads = 50;
	private int numOfWorkers = 0;
	/**
	 * Every worker the pool has created, idle or busy; getWorkerCount reports its size.
	 */
	private Vector workerList;
	/**
	 * Idle workers waiting to be handed out, bounded by maxNumberOfThreads.
	 */
	private ObjectFifo idleWorkerFifo;

	private Object runningWorkerLock = new Object();
	/**
	 * Workers handed out by getInstance that have not gone idle again; guarded by
	 * runningWorkerLock.
	 */
	private int runningWorker = 0;
	private long totalProcessed = 0;
	private volatile boolean started = false;
	private volatile boolean stopped = false;
	private boolean renameThread = true;
	private Class workerClass;
	private WorkerConstructorIntf workerCreator;
	private int nIdle = 1;

	public ThreadPool(
		int initialNumberOfThreads,
		int maxNumberOfThreads,
		Class workerClass)
		throws Exception {
		super("ThreadPool");
		System.out.println(">> ThreadPool()");
		initialize(initialNumberOfThreads, maxNumberOfThreads);
		this.workerClass = workerClass;
		workerCreator = null;
		numOfWorkers = initialNumberOfThreads;

		Worker w;
		Thread newthread;

		// Throws if the class lacks a public no-argument constructor, before any thread is
		// started.
		Constructor con = workerClass.getConstructor();

		// Create the desired number of workers for the pool
		for (int i = 0; i < numOfWorkers; i++) {
			w = (Worker) con.newInstance();

			workerList.addElement(w);

			// Create a thread using the worker and put the thread to work
			newthread = new Thread(this, w);
			// Threads belong to this group, so Worker.goingIdle finds the pool through
			// getThreadGroup and each new worker queues itself as idle.
			newthread.start();

		}
		System.out.println(">> ThreadPool()");
	}

	public ThreadPool(
		int initialNumberOfThreads,
		int maxNumberOfThreads,
		WorkerConstructorIntf workerConstructor)
		throws Exception {
		super("ThreadPool");
		System.out.println(">> ThreadPool()");
		initialize(initialNumberOfThreads, maxNumberOfThreads);
		workerCreator = workerConstructor;
		workerClass = null;
		numOfWorkers = initialNumberOfThreads;

		Worker w;
		Thread newthread;

		// Create the desired number of workers for the pool
		for (int i = 0; i < numOfWorkers; i++) {
			w = workerCreator.constructWorker();

			workerList.addElement(w);

			// Create a thread using the worker and put the thread to work
			newthread = new Thread(this, w);
			newthread.start();

		}
	}
	private void initialize(
		int initialNumberOfThreads,
		int maxNumberOfThreads) {
		System.out.println(">> initialize()");
		this.initialNumberOfThreads = initialNumberOfThreads;
		this.maxNumberOfThreads = maxNumberOfThreads;
		totalProcessed = 0;
		runningWorker = 0;
		stopped = false;
		renameThread = true;

		workerList = new Vector(maxNumberOfThreads);
		idleWorkerFifo = new ObjectFifo(maxNumberOfThreads);


	}

	public void setDebugRenameFlag(boolean flag) {
		renameThread = flag;
	}

	public boolean getDebugRenameFlag() {
		return renameThread;
	}

	/**
	 * Drains the idle queue first so no stopping worker can be handed out, then stops every listed
	 * worker. The 100 ms waits release this pool's monitor, so idle workers can call addIdleWorker
	 * meanwhile.
	 */
	public synchronized void stopAll() {
		debug(">> stopProcessing ThreadPool ");
		if (stopped) {
			debug("already stopped");
			return;
		}
		Object[] idleWorkers = null;

		idleWorkers = idleWorkerFifo.removeAll();

		int numIdle = idleWorkers.length;

		try {
			Worker worker;
			// set the stop flags
			for (int i = 0; i < numIdle; i++) {
				worker = (Worker) idleWorkers[i];
				worker.stopRunning();
				wait(100);
			}

			int workerCount = workerList.size();
			for (int i = 0; i < workerCount; i++) {
				worker = (Worker) workerList.get(i);
				worker.stopRunning();
				wait(100);
			}

			debug("all workers told to stop");
			debug("  -- runningWorker = " + runningWorker);
			workerList.removeAllElements();
			debug(" all workers removed");
		} catch (InterruptedException iexcept) {
			debug("stopProcessing() caught interrupt exception");
		}

		stopped = true;
		debug("<< stopProcessing ");
	}
	protected Worker removeIdleWorker() throws InterruptedException {
		debug(">> removeIdleWorker ");

		Worker worker = (Worker) idleWorkerFifo.dequeueObject();
		debug("<<  removeIdleWorker");
		return worker;
	}

	protected Worker removeIdleWorker(long timeout)
		throws InterruptedException {
		debug(">> removeIdleWorker ");

		Worker worker = (Worker) idleWorkerFifo.dequeueObject(timeout);
		debug("<<  removeIdleWorker");
		return worker;
	}

	public synchronized void addIdleWorker(Worker idleWorker) {
		if (idleWorker == null)
			return;

		// avoid adding myself more than once
		if (!idleWorkerFifo.contains(idleWorker)) {
			idleWorkerFifo.enqueueObject(idleWorker);

			synchronized (runningWorkerLock) {
				// Floored at zero because workers going idle at startup were never counted by
				// getInstance.
				if (runningWorker > 0)
					runningWorker--;
			}

			if (renameThread)
				synchronized (this) {
					// Runs on the worker's own thread via goingIdle; nIdle numbers each idle
					// period, for example <idle>1, <idle>2.
					Thread.currentThread().setName("<idle>" + (nIdle++));
				}
		}
	}

	/**
	 * Grows by starting new worker threads and shrinks by stopping only idle workers, so busy
	 * workers keep the pool above the target. Example: 12 workers, count 5 and 3 idle leaves 9
	 * workers. Counts below 1 become 1.
	 */
	public synchronized void changeWorkerCount(int count) throws Exception {
		stopped = false;
		int workListSize = workerList.size();
		numOfWorkers = count < 1 ? 1 : count;

		int extraWorkerCount;
		Worker worker;
		if (numOfWorkers > workListSize) {
			extraWorkerCount = numOfWorkers - workListSize;

			Constructor con = null;
			if (workerClass != null)
				con = workerClass.getConstructor();
			for (int i = 0; i < extraWorkerCount; i++) {
				if (con != null) {
					worker = (Worker) con.newInstance();
				} else {
					worker = workerCreator.constructWorker();
				}
				workerList.addElement(worker);

				Thread thread = new Thread(this, worker);
				thread.start();
			}
		} else if (numOfWorkers < workListSize) {

			// Stop idle workers until the surplus is gone
			extraWorkerCount = workListSize - numOfWorkers;

			while (idleWorkerFifo.size() > 0 && extraWorkerCount != 0) {
				try {
					// A short timeout so the loop stops instead of blocking when getInstance takes
					// the last idle worker meanwhile.
					worker = removeIdleWorker(10);
					if (worker == null)
						break;
					worker.stopRunning();
					// Removing the worker from the list makes getWorkerCount drop at once.
					workerList.removeElement(worker);
					extraWorkerCount--;
				} catch (InterruptedException ie) {
					return;
				}
			}

		}
	}

	public int getWorkerCount() {
		return workerList.size();
	}

	public synchronized boolean isIdle() {
		return (runningWorker == 0);
	}

	/**
	 * Removes a worker from the idle worker queue, growing
	 * the pool if no worker is idle, and then returns the
	 * worker so the caller can hand it its work
	 */
	public Worker getInstance(long maxWait) throws Exception {
		// A quick 10 ms attempt; the pool grows only if no worker is idle.
		Worker worker = removeIdleWorker(10);

		if (worker == null) {
			synchronized (this) {
				if (getWorkerCount() < maxNumberOfThreads) {
					// Grows by at most ten, capped at the maximum: 20 workers become 30, and 45
					// become 50 with a maximum of 50.
					changeWorkerCount(Math.min(getWorkerCount() + 10, maxNumberOfThreads));
				}
			}
			// New threads must first register as idle, so this waits up to maxWait and may return
			// null.
			worker = removeIdleWorker(maxWait);
		}

		if (worker != null) {
			synchronized (runningWorkerLock) {
				// Only a worker actually handed out is counted; addIdleWorker subtracts it when it
				// goes idle.
				runningWorker++;
			}
		}

		return worker;

	}

	protected void debug(String msg) {
		logger.debug(msg);
	}
}
