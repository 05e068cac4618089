package com.ibm.bcg.edi.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.edi.server.cache.BCGEDIEnveloperConfig;
import com.ibm.bcg.edi.server.util.BCGEDITransactionSet;

/**
 * The enveloping component that BCGEDIEnveloper loads by name: it puts a set of outbound EDI
 * transactions into interchanges.
 */
public interface EDIEnveloperComponentInterface {

	EDIEnveloperComponentInterface getInstance(Context context, BCGEDIEnveloperConfig config);

	void init(Context context, BCGEDIEnveloperConfig config);

	BusinessDocumentInterface[] envelope(Context context, BCGEDIEnveloperConfig config,
			BCGEDITransactionSet transactionSet) throws EnveloperTerminateCalledException,
			EnvelopingFailedException;

	void terminate(Context context);
}
