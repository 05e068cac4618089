// Stand-in for the EDI translator runtime's map translator (com.ibm.edi.translator.TranslatorComponent).
// Compiled translation maps have no public runtime: a document that already is an EDI segment tree
// (an acknowledgement made by EDIVal, whose FA map would only give it its standard form) goes through
// unchanged; any other document cannot be translated on this host and goes to "error".
package com.ibm.edi.translator;

import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.AbsNode;
import com.ibm.edi.common.component.AbsComponent;

public class TranslatorComponent extends AbsComponent {
	/** A pass-through keeps no state between documents. */
	public void restoreStateInfo(Object saved) {
	}

	protected void process(AbsDocument doc) {
		AbsNode body = doc.getRootNode().getFirstChild();
		if (body != null && body.getFirstChild() != null) {
			getTerminal("output").postContent(doc);
		} else {
			error(doc, "EV0080", new Object[] { doc.getMsgProperty("MAPNAME"), doc.getMetaDocument() });
		}
	}
}
