// Stand-in for the EDI translator runtime's XML splitter (com.ibm.edi.splitter.xml.XMLSplitter).
package com.ibm.edi.splitter.xml;

import java.util.ArrayList;
import java.util.List;

import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.splitter.AbsSplitter;
import com.ibm.edi.splitter.SplitterException;

/** Splits a file of several XML documents at each XML declaration. */
public class XMLSplitter extends AbsSplitter {

	public XMLSplitter(AbsDocument doc) throws SplitterException {
		super(doc);
	}

	protected List<String> split(String text) {
		List<String> out = new ArrayList<String>();
		int start = text.indexOf("<?xml");
		if (start < 0) {
			if (!text.trim().isEmpty()) out.add(text);
			return out;
		}
		while (start >= 0) {
			int next = text.indexOf("<?xml", start + 5);
			out.add(next < 0 ? text.substring(start) : text.substring(start, next));
			start = next;
		}
		return out;
	}
}
