/*
 * Declares what a receiver calls on the framework for each received document. Pre-processing and
 * post-processing each return an array of documents, and the sync check returns a boolean. The
 * three process overloads take the request alone, the request with a response document, or the
 * request with a ResponseCorrelation. A receiver can also set a response status by document UUID,
 * send a correlated response back, and remove a receiver type.
 */
package com.ibm.bcg.bcgdk.receiver;

/**
 * The receiver framework as receivers see it: pre-process, sync check, process (asynchronous,
 * synchronous blocking, synchronous with a later response) and post-process a received document.
 */
public interface ReceiverFrameworkInterface {

	public ReceiverDocumentInterface[] preProcess(String receiverType, String target,
			ReceiverDocumentInterface request) throws BCGReceiverException;

	public boolean syncCheck(String receiverType, String target, ReceiverDocumentInterface request)
			throws BCGReceiverException;

	public void process(String receiverType, ReceiverDocumentInterface request)
			throws BCGReceiverException;

	public void process(String receiverType, ReceiverDocumentInterface request,
			ReceiverDocumentInterface response) throws BCGReceiverException;

	/**
	 * The ResponseCorrelation here is the same type that sendReponseToReceiver and
	 * ReceiverInterface.processResponse take, so it can carry reply details from the request to a
	 * later response.
	 */
	public void process(String receiverType, ReceiverDocumentInterface request,
			ResponseCorrelation responseCorr) throws BCGReceiverException;

	public ReceiverDocumentInterface[] postProcess(String receiverType, String target,
			ReceiverDocumentInterface request) throws BCGReceiverException;

	public void setResponseStatus(String documentUUID, boolean status, String statusMessage)
			throws BCGReceiverException;

	public void sendReponseToReceiver(String requestID, String receiverType,
			ResponseCorrelation correlation, ReceiverDocumentInterface response);

	public void remove(String receiverType) throws BCGReceiverException;
}
