// Stand-in for the EDI translator runtime's record-oriented-data splitter (com.ibm.edi.splitter.rod.RODSplitter).
// The record definitions that say where a ROD document ends live in the translator's tables, which
// this host does not have, so a file is one document.
package com.ibm.edi.splitter.rod;

import java.util.ArrayList;
import java.util.List;

import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.splitter.AbsSplitter;
import com.ibm.edi.splitter.SplitterException;

public class RODSplitter extends AbsSplitter {

	public RODSplitter(AbsDocument doc) throws SplitterException {
		super(doc);
	}

	protected List<String> split(String text) {
		List<String> out = new ArrayList<String>();
		if (!text.isEmpty()) out.add(text);
		return out;
	}
}
