package com.ibm.bcg.util.threadPool;

/**
 * Creates the workers of a ThreadPool when they need more than a no-arg constructor.
 */
public interface WorkerConstructorIntf
{
	public Worker constructWorker() throws Exception;
}
