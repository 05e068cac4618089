package com.ibm.bcg.edi.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;

/**
 * envelope returns the documents ready for delivery and may throw
 * EnveloperTerminateCalledException; terminate releases resources held while enveloping.
 */
public interface BCGEnveloperInterface {

    /**
     * Envelopes the documents for the given context.
     * @return array of Business Documents that are ready for delivery
     * @throws EnveloperTerminateCalledException 
     */
    public BusinessDocumentInterface[] envelope(Context context,Object obj) throws EnveloperTerminateCalledException;
    
    /**
     * Releases the resources held while enveloping.
     */
    public void terminate();
}
