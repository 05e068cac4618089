// Stand-in for the EDI translator runtime's helpers (com.ibm.edi.common.GlobalUtils).
package com.ibm.edi.common;

import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.AbsNode;
import com.ibm.edi.common.logging.WDITrace;

/** Traces a document: its meta names, properties and node tree. */
public class GlobalUtils {

	public static void traceAbsDoc(AbsDocument doc, String title) {
		StringBuilder sb = new StringBuilder(title).append(": ").append(doc.getMetaSyntax()).append('/')
				.append(doc.getMetaDictionary()).append('/').append(doc.getMetaDocument()).append(' ')
				.append(doc.getMsgProperties()).append('\n');
		tree(doc.getRootNode(), 0, sb);
		WDITrace.trace(sb.toString());
	}

	private static void tree(AbsNode n, int depth, StringBuilder sb) {
		for (AbsNode c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			sb.append("  ".repeat(depth)).append(c.getName());
			if (c.getValue() != null) sb.append('=').append(c.getValue());
			sb.append('\n');
			tree(c, depth + 1, sb);
		}
	}
}
