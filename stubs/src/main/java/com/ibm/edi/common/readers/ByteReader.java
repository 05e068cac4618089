// Stand-in for the EDI common library's character reader (com.ibm.edi.common.readers.ByteReader).
package com.ibm.edi.common.readers;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one character at a time from bytes in a fixed-width encoding and keeps the bytes it
 * used. This base class reads single bytes (ASCII-compatible and EBCDIC data) and returns them
 * as they are.
 */
public class ByteReader {
	protected final InputStream in;
	protected final String encoding;
	private byte[] last = new byte[0];

	public ByteReader(InputStream in, String encoding) {
		this.in = in;
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}

	protected int width() {
		return 1;
	}

	/** The character's code, or -1 at the end of the data. */
	public int read() throws IOException {
		byte[] b = in.readNBytes(width());
		if (b.length < width()) {
			last = new byte[0];
			return -1;
		}
		last = b;
		return decode(b);
	}

	protected int decode(byte[] b) {
		return b[0] & 0xFF;
	}

	public byte[] getLastBytes() {
		return last;
	}

	/** Whether the bytes are this encoding's byte order mark. */
	public boolean isBOM(byte[] b) {
		return false;
	}

	public void close() throws IOException {
		in.close();
	}

	protected static boolean starts(byte[] b, int... mark) {
		if (b == null || b.length < mark.length) return false;
		for (int i = 0; i < mark.length; i++) if ((b[i] & 0xFF) != mark[i]) return false;
		return true;
	}
}
