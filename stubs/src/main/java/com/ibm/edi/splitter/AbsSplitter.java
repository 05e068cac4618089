// Part of the stand-in for the EDI translator runtime's splitters (com.ibm.edi.splitter): the common base.
package com.ibm.edi.splitter;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import com.ibm.edi.common.absdom.AbsDocument;

/** Reads the document's source once, drops a byte order mark and hands out the pieces in order. */
public abstract class AbsSplitter {
	private final List<byte[]> pieces = new ArrayList<byte[]>();
	private byte[] bom;
	private int next;

	protected AbsSplitter(AbsDocument doc) throws SplitterException {
		byte[] data;
		try (InputStream in = doc.getSrcDataSrc().getInputStream()) {
			data = in.readAllBytes();
		} catch (Exception e) {
			throw new SplitterException("cannot read the input: " + e);
		}
		int skip = bomLength(data);
		bom = java.util.Arrays.copyOf(data, skip);
		String cs = doc.getMsgProperty("source", "CHARSET");
		Charset charset = Charset.forName(cs.isEmpty() ? "ISO-8859-1" : cs);
		String text = new String(data, skip, data.length - skip, charset);
		for (String piece : split(text)) pieces.add(piece.getBytes(charset));
	}

	private static int bomLength(byte[] b) {
		if (b.length >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) return 3;
		if (b.length >= 2 && ((b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF || (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE)) return 2;
		return 0;
	}

	protected abstract List<String> split(String text) throws SplitterException;

	public boolean hasMore() {
		return next < pieces.size();
	}

	/** The next piece; remove has no other meaning than taking it. */
	public ResultData getNext(boolean remove) {
		if (!hasMore()) return null;
		ResultData r = new ResultData(pieces.get(next), bom);
		if (remove) next++;
		return r;
	}
}
