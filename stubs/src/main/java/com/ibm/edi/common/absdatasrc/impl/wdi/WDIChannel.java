// Stand-in for the EDI common library's stream channel (com.ibm.edi.common.absdatasrc.impl.wdi.WDIChannel).
package com.ibm.edi.common.absdatasrc.impl.wdi;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import com.ibm.edi.common.absdatasrc.AbsChannel;

/** Hands reads and writes on to a java.nio channel. */
public class WDIChannel implements AbsChannel {
	private final java.nio.channels.Channel channel;

	public WDIChannel(java.nio.channels.Channel channel) {
		this.channel = channel;
	}

	public int read(ByteBuffer buf) throws IOException {
		if (!(channel instanceof ReadableByteChannel)) throw new IOException("channel not open for reading");
		return ((ReadableByteChannel) channel).read(buf);
	}

	public int write(ByteBuffer buf) throws IOException {
		if (!(channel instanceof WritableByteChannel)) throw new IOException("channel not open for writing");
		return ((WritableByteChannel) channel).write(buf);
	}

	public void close() throws IOException {
		channel.close();
	}
}
