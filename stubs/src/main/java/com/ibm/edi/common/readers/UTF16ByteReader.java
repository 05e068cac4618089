// Stand-in for the EDI common library's UTF-16 reader (com.ibm.edi.common.readers.UTF16ByteReader).
package com.ibm.edi.common.readers;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/** UTF-16BE or UTF-16LE, two bytes a character. */
public class UTF16ByteReader extends ByteReader {
	private final boolean little;

	public UTF16ByteReader(InputStream in, String encoding) throws UnsupportedEncodingException {
		super(in, encoding);
		if (!encoding.equals("UTF-16BE") && !encoding.equals("UTF-16LE")) throw new UnsupportedEncodingException(encoding);
		little = encoding.endsWith("LE");
	}

	protected int width() {
		return 2;
	}

	protected int decode(byte[] b) {
		return little ? (b[0] & 0xFF) | (b[1] & 0xFF) << 8 : (b[0] & 0xFF) << 8 | (b[1] & 0xFF);
	}

	public boolean isBOM(byte[] b) {
		return little ? starts(b, 0xFF, 0xFE) : starts(b, 0xFE, 0xFF);
	}
}
