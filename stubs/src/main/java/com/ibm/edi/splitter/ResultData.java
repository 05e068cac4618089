// Stand-in for the EDI translator runtime's splitter result (com.ibm.edi.splitter.ResultData).
package com.ibm.edi.splitter;

import java.nio.ByteBuffer;

/** The bytes of one split document, and the byte order mark of the input, if it had one. */
public class ResultData {
	private final byte[] bytes;
	private final ByteBuffer bom;

	public ResultData(byte[] bytes, byte[] bom) {
		this.bytes = bytes;
		this.bom = bom == null || bom.length == 0 ? null : ByteBuffer.wrap(bom);
	}

	public byte[] getBytes() {
		return bytes;
	}

	public ByteBuffer getBOM() {
		return bom;
	}
}
