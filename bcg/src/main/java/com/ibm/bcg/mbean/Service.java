package com.ibm.bcg.mbean;

/**
 * Service interface that defines the life cycle of a dynamic bcg service
 */
public interface Service {

	/**
	 * Creates the service.
	 * 
	 * @throws Exception
	*/
	public void create() throws Exception;

	/**
	 * Starts the service.
	 * 
	 * @throws Exception
	*/
	public void start() throws Exception;

	/**
	 * Stops the service.
	*/
	public void stop();

	/**
	 * Destroys the service.
	*/
	public void destroy();
}
