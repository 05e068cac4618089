// Stand-in for the EDI common library's UCS-4 reader (com.ibm.edi.common.readers.UCS4ByteReader).
package com.ibm.edi.common.readers;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/** UCS-4 in the byte orders 1234 (BE), 4321 (LE), 2143 and 3412, four bytes a character. */
public class UCS4ByteReader extends ByteReader {
	private final int[] order;

	public UCS4ByteReader(InputStream in, String encoding) throws UnsupportedEncodingException {
		super(in, encoding);
		switch (encoding) {
		case "UCS-4BE": order = new int[] { 0, 1, 2, 3 }; break;
		case "UCS-4LE": order = new int[] { 3, 2, 1, 0 }; break;
		case "UCS-4-2143": order = new int[] { 1, 0, 3, 2 }; break;
		case "UCS-4-3412": order = new int[] { 2, 3, 0, 1 }; break;
		default: throw new UnsupportedEncodingException(encoding);
		}
	}

	protected int width() {
		return 4;
	}

	/** order[i] is where the i-th most significant byte stands. */
	protected int decode(byte[] b) {
		int v = 0;
		for (int i = 0; i < 4; i++) v = v << 8 | (b[order[i]] & 0xFF);
		return v;
	}

	public boolean isBOM(byte[] b) {
		return b != null && b.length >= 4 && decode(b) == 0xFEFF;
	}
}
