// Stand-in for the EDI translator runtime's XML encoding detector (com.ibm.edi.splitter.xml.XMLDecoder).
package com.ibm.edi.splitter.xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.ibm.edi.common.readers.ByteReader;
import com.ibm.edi.common.readers.UCS4ByteReader;
import com.ibm.edi.common.readers.UTF16ByteReader;
import com.ibm.edi.common.readers.UTF8ByteReader;

/** Detects the encoding of an XML document from its first bytes (XML 1.0 appendix F). */
public class XMLDecoder {

	/** A reader for the detected encoding, past a byte order mark when skipBOM; null if none fits. */
	public ByteReader getReader(InputStream raw, boolean skipBOM) throws IOException {
		InputStream in = new BufferedInputStream(raw);
		in.mark(4);
		byte[] b = in.readNBytes(4);
		in.reset();
		int b0 = b.length > 0 ? b[0] & 0xFF : -1, b1 = b.length > 1 ? b[1] & 0xFF : -1;
		int b2 = b.length > 2 ? b[2] & 0xFF : -1, b3 = b.length > 3 ? b[3] & 0xFF : -1;
		ByteReader r;
		int bom = 0;
		if (b0 == 0 && b1 == 0 && (b2 == 0xFE && b3 == 0xFF || b2 == 0 && b3 == 0x3C)) { r = new UCS4ByteReader(in, "UCS-4BE"); bom = b2 == 0xFE ? 4 : 0; }
		else if ((b0 == 0xFF && b1 == 0xFE && b2 == 0 && b3 == 0) || (b0 == 0x3C && b1 == 0 && b2 == 0 && b3 == 0)) { r = new UCS4ByteReader(in, "UCS-4LE"); bom = b0 == 0xFF ? 4 : 0; }
		else if (b0 == 0xFE && b1 == 0xFF) { r = new UTF16ByteReader(in, "UTF-16BE"); bom = 2; }
		else if (b0 == 0xFF && b1 == 0xFE) { r = new UTF16ByteReader(in, "UTF-16LE"); bom = 2; }
		else if (b0 == 0 && b1 == 0x3C) r = new UTF16ByteReader(in, "UTF-16BE");
		else if (b0 == 0x3C && b1 == 0) r = new UTF16ByteReader(in, "UTF-16LE");
		else if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) { r = new UTF8ByteReader(in); bom = 3; }
		else if (b0 == 0x4C && b1 == 0x6F) r = new ByteReader(in, "EBCDIC");
		else if (b0 == -1) return null;
		else r = new UTF8ByteReader(in);
		if (skipBOM && bom > 0) in.skip(bom);
		return r;
	}
}
