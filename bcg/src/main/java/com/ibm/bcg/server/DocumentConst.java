package com.ibm.bcg.server;

/**
 * Constants of business documents: the DOC_STATUS codes of a WebBox (LG_MBOX) message.
 */
public class DocumentConst {

	public static final Integer WEB_BOX_INPROGRESS = Integer.valueOf(1);

	public static final Integer WEB_BOX_SUCCESS = Integer.valueOf(2);

	public static final Integer WEB_BOX_FAILURE = Integer.valueOf(3);

	private DocumentConst() {
	}
}
