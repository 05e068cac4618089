// Stand-in for the EDI common library's file channel (com.ibm.edi.common.absdatasrc.impl.wdi.WDIFileChannel).
package com.ibm.edi.common.absdatasrc.impl.wdi;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import com.ibm.edi.common.absdatasrc.AbsNioChannel;

/** A WDIChannel on a file, with a read/write position. */
public class WDIFileChannel extends WDIChannel implements AbsNioChannel {
	private final FileChannel file;
	private Charset charset = Charset.forName("ISO-8859-1");

	public WDIFileChannel(FileChannel channel) {
		super(channel);
		this.file = channel;
	}

	public long getPosition() throws IOException {
		return file.position();
	}

	public void setPosition(long position) throws IOException {
		file.position(position);
	}

	public void setCharset(String name) {
		charset = Charset.forName(name);
	}

	/** Decodes up to buf.length characters from the position on; the position moves past their bytes. */
	public int read(char[] buf) throws IOException {
		long start = file.position();
		ByteBuffer bytes = ByteBuffer.allocate((int) Math.ceil(buf.length * charset.newEncoder().maxBytesPerChar()));
		if (file.read(bytes) <= 0) return -1;
		bytes.flip();
		CharsetDecoder dec = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		CharBuffer chars = CharBuffer.wrap(buf);
		dec.decode(bytes, chars, false);
		file.position(start + bytes.position());
		return chars.position();
	}
}
