package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.Config;

/**
 * A channel-parse (routing) handler: says whether it recognises a document and then parses it.
 */
public interface RouterHandler extends BusinessProcess {

	boolean applies(BusinessDocument doc);

	boolean applies(BusinessDocument doc, Config config);

	Message[] getNewMessages();
}
