package com.ibm.edi.ftp.client.util;

import java.util.Arrays;

/** An FTP client failure: a message id and its inserts. */
public class WDIFTPException extends Exception {
	public WDIFTPException(String msgId, String[] inserts) {
		super(inserts == null ? msgId : msgId + " " + Arrays.toString(inserts));
	}

}
