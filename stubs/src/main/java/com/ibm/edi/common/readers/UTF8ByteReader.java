// Stand-in for the EDI common library's UTF-8 reader (com.ibm.edi.common.readers.UTF8ByteReader).
package com.ibm.edi.common.readers;

import java.io.InputStream;

public class UTF8ByteReader extends ByteReader {

	public UTF8ByteReader(InputStream in) {
		super(in, "UTF-8");
	}

	public boolean isBOM(byte[] b) {
		return starts(b, 0xEF, 0xBB, 0xBF);
	}
}
