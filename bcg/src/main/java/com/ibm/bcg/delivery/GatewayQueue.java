package com.ibm.bcg.delivery;

/**
 * All enqueuing of GatewayMessages is done through this interface.
 */

public interface GatewayQueue {
    public void enqueue(GatewayMessage msg) throws Exception; // put into queue

    /**
     * Declares Exception, like enqueue and release, so each queue change can fail and callers must
     * handle that.
     */
    public void dequeue(GatewayMessage msg) throws Exception; // take off queue

    public GatewayMessage[] getNextBatch(int maxMsgs) throws Exception;

    public void release(GatewayMessage msg) throws Exception; // mark as available for delivery

    public void activate();

    public void deactivate();

    public GatewayMessage[] list();

    public boolean isEmpty();

    /**
     * Unlike getCurrentCount, this declares a checked exception, so callers must handle failure.
     */
    public int getCount() throws Exception;

    public GatewayMessage getFirst();
    
    public GatewayMessage getLast(); 
    
    public boolean msgReadyToSend(GatewayMessage gm);

    public void enqueueResendQueue(GatewayMessage gwMsg);
    
    public boolean isBeingProcessedByOtherDM();
    
    public boolean removeDoc(GatewayMessage gwMsg) throws Exception;

    public void close();  
    
    public int getCurrentCount();
    
}
