package com.ibm.bcg.bcgdk.receiver;

import com.ibm.bcg.bcgdk.common.Context;

/**
 * A receiver of one transport type, created by the receiver manager from the CLASSNAME of its
 * ReceiverConfig, initialized, registered and started.
 */
public interface ReceiverInterface {

	public void init(Context context, ReceiverConfig configuration) throws BCGReceiverException;

	public void refreshConfig(ReceiverConfig configuration) throws BCGReceiverException;

	public void startReceiving() throws BCGReceiverException;

	public void stopReceiving() throws BCGReceiverException;

	public void processResponse(ResponseCorrelation responseCorrelation,
			ReceiverDocumentInterface responseDocument) throws BCGReceiverException;
}
