// Stand-in for the EDI common library's object factory (com.ibm.edi.common.absfactory.AbsFactory).
package com.ibm.edi.common.absfactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.Channels;

import com.ibm.edi.common.absdatasrc.AbsChannel;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIChannel;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIFileChannel;

/** Creates data sources on streams and files. */
public class AbsFactory {

	/** A stream can only be read. */
	public AbsDataSrc createDataSrc(InputStream in) {
		return mode -> {
			if (mode != AbsChannel.ChannelMode.READ) throw new java.io.IOException("an input stream can only be read");
			return new WDIChannel(Channels.newChannel(in));
		};
	}

	/** WRITE creates or truncates the file. */
	public AbsDataSrc createDataSrc(File file) {
		return mode -> mode == AbsChannel.ChannelMode.READ
				? new WDIFileChannel(new FileInputStream(file).getChannel())
				: new WDIFileChannel(new FileOutputStream(file).getChannel());
	}
}
