// Stand-in for the EDI translator runtime's record-oriented-data scanner (com.ibm.edi.scanner.rod.RODScanner).
// The record definitions it scans with live in the translator's tables, which this host does not
// have, so a scanner cannot be made.
package com.ibm.edi.scanner.rod;

import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absexception.AbsException;
import com.ibm.edi.common.component.AbsComponent;

public class RODScanner extends AbsComponent {

	public RODScanner() throws AbsException {
		throw new AbsException("no ROD record definitions on this host");
	}

	protected void process(AbsDocument doc) {
		error(doc, "EV0096", new Object[] { doc.getMetaDocument(), "no ROD record definitions on this host" });
	}
}
