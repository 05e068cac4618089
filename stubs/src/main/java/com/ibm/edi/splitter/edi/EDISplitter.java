// Stand-in for the EDI translator runtime's EDI splitter (com.ibm.edi.splitter.edi.EDISplitter).
package com.ibm.edi.splitter.edi;

import java.util.ArrayList;
import java.util.List;

import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.splitter.AbsSplitter;
import com.ibm.edi.splitter.InvalidDataFormatException;
import com.ibm.edi.splitter.SplitterException;

/**
 * Splits a file into its interchanges: X12 (ISA ... IEA, the terminator is the character after
 * ISA16), EDIFACT (optional UNA, UNB ... UNZ) and UCS (BG ... EG).
 */
public class EDISplitter extends AbsSplitter {

	public EDISplitter(AbsDocument doc) throws SplitterException {
		super(doc);
	}

	protected List<String> split(String text) throws SplitterException {
		List<String> out = new ArrayList<String>();
		int pos = 0;
		while (true) {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
			if (pos >= text.length()) break;
			char term;
			String trailer;
			if (text.startsWith("ISA", pos) && text.length() > pos + 105) {
				term = text.charAt(pos + 105);
				trailer = "IEA";
			} else if (text.startsWith("UNA", pos) && text.length() > pos + 8) {
				term = text.charAt(pos + 8);
				trailer = "UNZ";
			} else if (text.startsWith("UNB", pos)) {
				term = '\'';
				trailer = "UNZ";
			} else if (text.startsWith("BG", pos)) {
				term = '~';
				trailer = "EG";
			} else {
				throw new InvalidDataFormatException("no interchange header at offset " + pos);
			}
			int end = pos;
			while (true) {
				int t = text.indexOf(term, end);
				if (t < 0) throw new InvalidDataFormatException("interchange at offset " + pos + " has no " + trailer);
				String seg = text.substring(end, t).trim();
				end = t + 1;
				if (seg.startsWith(trailer)) break;
			}
			while (end < text.length() && (text.charAt(end) == '\r' || text.charAt(end) == '\n')) end++;
			out.add(text.substring(pos, end));
			pos = end;
		}
		return out;
	}
}
