// Stand-in for the EDI common library's file channel (com.ibm.edi.common.absdatasrc.impl.wdi.WDIFileChannel).
package com.ibm.edi.common.absdatasrc.impl.wdi;

import java.nio.channels.FileChannel;

/** A WDIChannel on a file. */
public class WDIFileChannel extends WDIChannel {

	public WDIFileChannel(FileChannel channel) {
		super(channel);
	}
}
