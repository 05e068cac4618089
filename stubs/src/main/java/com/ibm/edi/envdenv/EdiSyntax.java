// Part of the stand-in for the EDI translator runtime's envelope/de-envelope package (com.ibm.edi.envdenv):
// the delimiters of X12 and EDIFACT text and the segment tree of a transaction.
package com.ibm.edi.envdenv;

import java.util.ArrayList;
import java.util.List;

import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdom.AbsNode;

/** Reads and writes the segments of EDI text with a set of delimiters. */
public final class EdiSyntax {
	/** Element, component, segment terminator, release (0 for none). */
	public final char elem, comp, seg, rel;
	/** A line break after each segment written (SEGOUTPUT Y). */
	public final boolean lines;

	public EdiSyntax(char elem, char comp, char seg, char rel) {
		this(elem, comp, seg, rel, false);
	}

	private EdiSyntax(char elem, char comp, char seg, char rel, boolean lines) {
		this.elem = elem;
		this.comp = comp;
		this.seg = seg;
		this.rel = rel;
		this.lines = lines;
	}

	public static EdiSyntax standard(boolean edifact) {
		return edifact ? new EdiSyntax('+', ':', '\'', '?') : new EdiSyntax('*', '>', '~', (char) 0);
	}

	/** Delimiters from the folder's EDIDEDLM, EDISEDLM, EDISEGDLM and EDIRLSCHAR properties, else from fallback; a segment a line with its SEGOUTPUT Y. */
	public static EdiSyntax of(MsgProperties p, String folder, EdiSyntax fallback) {
		return new EdiSyntax(ch(p.getMsgProperty(folder, "EDIDEDLM"), fallback.elem),
				ch(p.getMsgProperty(folder, "EDISEDLM"), fallback.comp),
				ch(p.getMsgProperty(folder, "EDISEGDLM"), fallback.seg),
				ch(p.getMsgProperty(folder, "EDIRLSCHAR"), fallback.rel), "Y".equalsIgnoreCase(p.getMsgProperty(folder, "SEGOUTPUT")));
	}

	private static char ch(String v, char dflt) {
		return v == null || v.length() == 0 ? dflt : v.charAt(0);
	}

	/** Stores these delimiters as the folder's properties. */
	public void store(MsgProperties p, String folder) {
		p.setMsgProperty(folder, "EDIDEDLM", String.valueOf(elem));
		p.setMsgProperty(folder, "EDISEDLM", String.valueOf(comp));
		p.setMsgProperty(folder, "EDISEGDLM", String.valueOf(seg));
		p.setMsgProperty(folder, "EDIRLSCHAR", rel == 0 ? null : String.valueOf(rel));
	}

	/** The delimiters of a transaction image (ST... or UNH...): the element one follows the tag, the terminator ends the text. */
	public static EdiSyntax detect(String text) {
		String t = text.trim();
		boolean edifact = t.startsWith("UNH") || t.startsWith("UNA") || t.startsWith("UNB");
		EdiSyntax std = standard(edifact);
		if (t.length() < 4) return std;
		char elem = t.charAt(t.startsWith("ST") ? 2 : 3);
		return new EdiSyntax(elem, std.comp, t.charAt(t.length() - 1), std.rel);
	}

	/** The segments of text, each as its tag followed by its elements (escaped characters kept with their release character). */
	public List<String[]> segments(String text) {
		List<String[]> out = new ArrayList<String[]>();
		List<String> fields = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (rel != 0 && c == rel && i + 1 < text.length()) {
				cur.append(c).append(text.charAt(++i));
			} else if (c == elem) {
				fields.add(cur.toString());
				cur.setLength(0);
			} else if (c == seg) {
				fields.add(cur.toString());
				cur.setLength(0);
				String tag = fields.get(0).trim();
				if (tag.length() > 0) {
					fields.set(0, tag);
					out.add(fields.toArray(new String[0]));
				}
				fields.clear();
			} else if ((c == '\r' || c == '\n') && cur.length() == 0 && fields.isEmpty()) {
				// line breaks between segments
			} else {
				cur.append(c);
			}
		}
		if (cur.toString().trim().length() > 0 || !fields.isEmpty()) {
			fields.add(cur.toString().trim());
			out.add(fields.toArray(new String[0]));
		}
		return out;
	}

	/** Adds one node per segment under parent, with a child per element named TAGnn. */
	public static void toTree(List<String[]> segs, AbsNode parent) {
		for (String[] s : segs) {
			AbsNode n = parent.addChild(s[0], null);
			for (int i = 1; i < s.length; i++) n.addChild(String.format("%s%02d", s[0], i), s[i]);
		}
	}

	/** The segments under body as EDI text, with the target, else the source, else the standard delimiters. */
	public static String write(AbsNode body, MsgProperties p) {
		String first = body.getFirstChild().getName();
		EdiSyntax d = of(p, "target", of(p, "source", standard(first.startsWith("UN"))));
		StringBuilder sb = new StringBuilder();
		for (AbsNode s = body.getFirstChild(); s != null; s = s.getNextSibling()) {
			List<String> vals = new ArrayList<String>();
			for (AbsNode e = s.getFirstChild(); e != null; e = e.getNextSibling()) vals.add(e.getValue() == null ? "" : e.getValue().toString());
			d.appendSegment(sb, s.getName(), vals.toArray(new String[0]));
		}
		return sb.toString();
	}

	/** Appends tag and elements (trailing empty ones dropped), the terminator and, with lines, a line break. */
	public void appendSegment(StringBuilder sb, String tag, String... vals) {
		int n = vals.length;
		while (n > 0 && (vals[n - 1] == null || vals[n - 1].length() == 0)) n--;
		sb.append(tag);
		for (int i = 0; i < n; i++) sb.append(elem).append(vals[i] == null ? "" : vals[i]);
		sb.append(seg);
		if (lines) sb.append('\n');
	}

	/** The transaction image of segs (tag and elements) in these delimiters. */
	public String text(List<String[]> segs) {
		StringBuilder sb = new StringBuilder();
		for (String[] s : segs) appendSegment(sb, s[0], java.util.Arrays.copyOfRange(s, 1, s.length));
		return sb.toString();
	}
}
