package com.ibm.bcg.server;

/**
 * An inbound unpackaging handler: says whether it unpackages a document and then unpackages it.
 */
public interface UnPackagingHandler extends BusinessProcess {

	boolean applies(BusinessDocument doc);

	Message[] getNewMessages();
}
