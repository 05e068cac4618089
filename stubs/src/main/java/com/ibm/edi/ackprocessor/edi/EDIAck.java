// Stand-in for the EDI translator runtime's acknowledgement reader (com.ibm.edi.ackprocessor.edi.EDIAck).
package com.ibm.edi.ackprocessor.edi;

import java.io.InputStream;
import java.util.List;

import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.AbsNode;
import com.ibm.edi.common.absdom.impl.wdi.WDIDocument;
import com.ibm.edi.common.component.AbsComponent;
import com.ibm.edi.envdenv.EdiSyntax;

/**
 * Reads an inbound X12 997/999, EDIFACT CONTRL or X12 TA1 into a tree of acknowledgement
 * records: under the root one node holding first the interchange record (INTACK for a TA1, else
 * ICHG), then GROUP_LOOP and TRX_LOOP nodes each holding a GROUP or TRX record. A record has the
 * children SYNTAX (X or E), CTRLNUM, ACTIONCODE and NOTECODE.
 */
public class EDIAck extends AbsComponent {

	public static boolean applies(AbsDocument doc) {
		String syntax = doc.getMsgProperty("ICHGSYNTAXID"), type = doc.getMetaDocument();
		if (type == null) return false;
		if ("E".equals(syntax)) return type.equals("CONTRL");
		return type.equals("997") || type.equals("999") || type.equals("TA1");
	}

	protected void process(AbsDocument doc) throws Exception {
		List<String[]> segs;
		AbsNode tree = doc.getRootNode().getFirstChild();
		if (doc.getSrcDataSrc() != null) {
			String text;
			try (InputStream in = doc.getSrcDataSrc().getInputStream()) {
				text = new String(in.readAllBytes(), doc.charset("source"));
			}
			doc.getSrcDataSrc().close();
			segs = EdiSyntax.of(doc.getMsgProperties(), "source", EdiSyntax.detect(text)).segments(text);
		} else if (tree != null) {
			segs = new java.util.ArrayList<String[]>();
			for (AbsNode s = tree.getFirstChild(); s != null; s = s.getNextSibling()) {
				List<String> v = new java.util.ArrayList<String>();
				v.add(s.getName());
				for (AbsNode e = s.getFirstChild(); e != null; e = e.getNextSibling()) v.add(String.valueOf(e.getValue()));
				segs.add(v.toArray(new String[0]));
			}
		} else {
			error(doc, "EV0090", new Object[] { "empty acknowledgement" });
			return;
		}
		AbsDocument out = WDIDocument.getInstance();
		out.setMetaDocument(doc.getMetaDocument());
		AbsNode ack = out.getRootNode().addChild("ACK", null);
		boolean edifact = segs.stream().anyMatch(s -> s[0].equals("UCI"));
		String syn = edifact ? "E" : "X";
		AbsNode ich = null;
		AbsNode group = null;
		for (String[] s : segs) {
			switch (s[0]) {
			case "TA1":
				record(ack.addChild("INTACK", null), syn, at(s, 1), at(s, 4), at(s, 5));
				break;
			case "UCI":
				ich = record(ack.addChild("ICHG", null), syn, at(s, 1), at(s, 4), at(s, 5));
				break;
			case "AK1":
				if (ich == null) ich = record(ack.addChild("ICHG", null), syn, null, null, null);
				group = record(ack.addChild("GROUP_LOOP", null).addChild("GROUP", null), syn, at(s, 2), null, null);
				break;
			case "AK9":
				if (group != null) set(group, "ACTIONCODE", at(s, 1));
				break;
			case "AK2":
			case "UCM":
				if (ich == null) ich = record(ack.addChild("ICHG", null), syn, null, null, null);
				AbsNode trx = record(ack.addChild("TRX_LOOP", null).addChild("TRX", null), syn, at(s, s[0].equals("AK2") ? 2 : 1),
						s[0].equals("UCM") ? at(s, 3) : null, s[0].equals("UCM") ? at(s, 4) : null);
				trx.setValue(s[0]);
				break;
			case "AK5":
			case "IK5":
				AbsNode last = ack.getChildren().get(ack.getChildren().size() - 1).getFirstChild();
				if ("TRX".equals(last.getName())) {
					set(last, "ACTIONCODE", at(s, 1));
					set(last, "NOTECODE", at(s, 2));
				}
				break;
			default:
				break;
			}
		}
		if (ack.getFirstChild() == null) {
			error(doc, "EV0090", new Object[] { "no acknowledgement segments in " + doc.getMetaDocument() });
			return;
		}
		getTerminal("output").postContent(out);
	}

	private static AbsNode record(AbsNode n, String syntax, String ctrl, String action, String note) {
		n.addChild("SYNTAX", syntax);
		n.addChild("CTRLNUM", ctrl);
		n.addChild("ACTIONCODE", action);
		n.addChild("NOTECODE", note);
		return n;
	}

	private static void set(AbsNode record, String name, String value) {
		record.findNode("child", 0, name).setValue(value);
	}

	private static String at(String[] s, int i) {
		return i < s.length && !s[i].isEmpty() ? s[i] : null;
	}
}
