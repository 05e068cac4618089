package com.ibm.bcg.server;

/**
 * An outbound packaging handler: says whether it packages a document and then packages it.
 */
public interface PackagingHandler extends BusinessProcess {

	boolean applies(BusinessDocument doc);

	Message[] getNewMessages();
}
