/*
 * Contract for a sender that is initialised once with a context and configuration, then sends
 * single documents or arrays of them, returning a SenderResult per call, and can cancel.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.server.SenderResult;

public interface BatchSenderInterface
{
    public void init(Context ctx,Config config) throws BCGSenderException ;
    public SenderResult send(BusinessDocumentInterface msg);
    public SenderResult cancel();
    public SenderResult[] send(BusinessDocumentInterface[] documents)throws BCGSenderException;
}
