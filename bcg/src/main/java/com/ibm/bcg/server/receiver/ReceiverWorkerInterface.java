/*
 * Declares the hooks a receiver worker exposes: receiver info access, plus pre-process, process
 * and post-process steps.
 */
package com.ibm.bcg.server.receiver;

public interface ReceiverWorkerInterface {
    
    public void setReceiverInfo(ReceiverInfo receiverInfo);
    public ReceiverInfo getReceiverInfo() ;
    
    public void postProcess() throws Exception;
    public void preProcess() throws Exception;
    public void process() throws Exception;
    
}
