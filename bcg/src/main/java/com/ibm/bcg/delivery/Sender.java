package com.ibm.bcg.delivery;

/**
 * Interface which defines StandardSender functions
 */
public interface Sender
{
	/**
     * Delivers the request to the respective Gateway Message Destination
     * @throws Exception
     */
    public void send() throws Exception;
    
   /**
    * Closes all the established connections
    */
    public void close();

}
