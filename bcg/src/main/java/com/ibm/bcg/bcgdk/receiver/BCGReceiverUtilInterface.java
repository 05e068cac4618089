package com.ibm.bcg.bcgdk.receiver;

import java.io.File;

/**
 * Factory methods and directories for receivers, custom receivers included.
 */
public interface BCGReceiverUtilInterface {

	public ReceiverDocumentInterface createReceiverDocument();

	public ReceiverFrameworkInterface getReceiverFramework();

	public File getTempDir();

	public File getRejectDir();
}
