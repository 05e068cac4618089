package com.ibm.bcg.bcgdk.receiver;

import java.io.File;

/**
 * Static entry of the receiver utilities for receivers and custom receivers; the work is done by
 * BCGReceiverUtilImpl.
 */
public class BCGReceiverUtil {

	private static final BCGReceiverUtilInterface impl = new BCGReceiverUtilImpl();

	public static ReceiverDocumentInterface createReceiverDocument() {
		return impl.createReceiverDocument();
	}

	public static ReceiverFrameworkInterface getReceiverFramework() {
		return impl.getReceiverFramework();
	}

	public static File getTempDir() {
		return impl.getTempDir();
	}

	public static File getRejectDir() {
		return impl.getRejectDir();
	}
}
