// Stand-in for the EDI translator runtime's de-enveloper (com.ibm.edi.envdenv.EDIDenv). The interchange is
// read and its control structure checked by StAEDI (io.xlate:staedi).
package com.ibm.edi.envdenv;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.impl.wdi.WDIDocument;
import com.ibm.edi.common.component.AbsComponent;
import com.ibm.edi.common.logging.LogEntry;

import io.xlate.edi.stream.EDIInputFactory;
import io.xlate.edi.stream.EDIStreamConstants;
import io.xlate.edi.stream.EDIStreamEvent;
import io.xlate.edi.stream.EDIStreamReader;
import io.xlate.edi.stream.Location;

/**
 * Splits an X12 or EDIFACT interchange (posted on "input") into one document per transaction on
 * "output", each with its image, its envelope values under the "source" folder (ICHGCTLNUM,
 * GRPCTLNUM, TRXCTLNUM, sender and receiver ids, BEGENV/ENDENV, BEGGRP/ENDGRP, delimiters, and
 * the control-structure errors StAEDI found, TRXERRORS). An X12 TA1 becomes a document with
 * only a segment tree. An unreadable interchange goes to "error".
 */
public class EDIDenv extends AbsComponent {

	protected void process(AbsDocument ich) throws Exception {
		MsgProperties in = ich.getMsgProperties();
		String charset = ich.charset("source").name();
		byte[] data;
		try (InputStream is = ich.getSrcDataSrc().getInputStream()) {
			data = is.readAllBytes();
		}
		List<AbsDocument> out = new ArrayList<AbsDocument>();
		MsgProperties env = new MsgProperties();
		env.setMsgProperty("source", "CHARSET", charset);
		List<String[]> trx = null;
		List<String> trxErrors = new ArrayList<String>();
		List<String> envErrors = new ArrayList<String>();
		EdiSyntax syntax = null;
		String dictionary = null;
		boolean edifact = false;
		int groupStart = 0;
		List<String> fields = null;
		EDIInputFactory factory = EDIInputFactory.newFactory();
		// the envelopes' code lists are the partners' (an EDIFACT UNB id qualifier ZZ, mutually defined)
		factory.setProperty(EDIInputFactory.EDI_VALIDATE_CONTROL_CODE_VALUES, false);
		try (EDIStreamReader r = factory.createEDIStreamReader(new ByteArrayInputStream(data), charset)) {
			while (r.hasNext()) {
				EDIStreamEvent ev = r.next();
				Location loc = r.getLocation();
				switch (ev) {
				case START_INTERCHANGE:
					edifact = EDIStreamConstants.Standards.EDIFACT.equals(r.getStandard());
					break;
				case START_SEGMENT:
					if (syntax == null) {
						Map<String, Character> d = r.getDelimiters();
						Character rel = d.get(EDIStreamConstants.Delimiters.RELEASE);
						syntax = new EdiSyntax(d.get(EDIStreamConstants.Delimiters.DATA_ELEMENT),
								d.get(EDIStreamConstants.Delimiters.COMPONENT_ELEMENT),
								d.get(EDIStreamConstants.Delimiters.SEGMENT), rel == null ? 0 : rel);
						syntax.store(env, "source");
					}
					fields = new ArrayList<String>();
					fields.add(r.getText());
					break;
				case ELEMENT_DATA:
					put(fields, loc, r.getText(), syntax);
					break;
				case SEGMENT_ERROR:
				case ELEMENT_DATA_ERROR:
				case ELEMENT_OCCURRENCE_ERROR:
					String err = r.getErrorType() + " at " + loc.getSegmentTag() + " " + Math.max(loc.getElementPosition(), 0);
					(trx != null ? trxErrors : envErrors).add(err);
					break;
				case END_SEGMENT:
					String[] seg = fields.toArray(new String[0]);
					String tag = seg[0];
					if (tag.equals("ISA") || tag.equals("UNB")) {
						interchange(env, seg, edifact, syntax);
					} else if (tag.equals("GS") || tag.equals("UNG")) {
						groupStart = out.size();
						env.setMsgProperty("source", "GRPCTLNUM", at(seg, edifact ? 5 : 6));
						env.setMsgProperty("source", "GRPFNCTLID", at(seg, 1));
						env.setMsgProperty("source", "GRPAPPSNDRID", at(seg, 2));
						env.setMsgProperty("source", "GRPAPPRCVRID", at(seg, 3));
						if (!edifact) {
							env.setMsgProperty("source", "GRPVER", at(seg, 8));
							dictionary = dictionary(at(seg, 8));
						}
					} else if (tag.equals("ST") || tag.equals("UNH")) {
						trx = new ArrayList<String[]>();
						trxErrors = new ArrayList<String>();
						trx.add(seg);
					} else if (tag.equals("SE") || tag.equals("UNT")) {
						trx.add(seg);
						out.add(transaction(env, trx, trxErrors, syntax, edifact, dictionary));
						trx = null;
					} else if (tag.equals("GE") || tag.equals("UNE")) {
						mark(out, groupStart, "BEGGRP", "ENDGRP", java.util.Collections.<String>emptyList());
					} else if (tag.equals("TA1") && trx == null) {
						AbsDocument ta1 = WDIDocument.getInstance();
						ta1.setMetaSyntax("ediTrx");
						ta1.setMetaDictionary("&X44TA1");
						ta1.setMetaDocument("TA1");
						ta1.getMsgProperties().copyAll(env);
						List<String[]> one = new ArrayList<String[]>();
						one.add(seg);
						EdiSyntax.toTree(one, ta1.getRootNode().addChild("ediTrx", null));
						out.add(ta1);
					} else if (trx != null) {
						trx.add(seg);
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			error(ich, "EV0058", new Object[] { String.valueOf(e.getMessage()) });
			return;
		}
		if (out.isEmpty()) {
			error(ich, "EV0058", new Object[] { "no transaction in the interchange" });
			return;
		}
		if (!"Y".equals(out.get(0).getMsgProperty("source.BEGGRP"))) {
			mark(out, 0, "BEGGRP", "ENDGRP", java.util.Collections.<String>emptyList());
		}
		mark(out, 0, "BEGENV", "ENDENV", envErrors);
		for (AbsDocument d : out) {
			d.getMsgProperties().setMsgProperty("ALLOWTA1GEN", in.getMsgProperty("ALLOWTA1GEN"));
			d.getMsgProperties().setMsgProperty("source", "PROCDUPENV", in.getMsgProperty("source.PROCDUPENV"));
			getTerminal("output").postContent(d);
		}
		if (!envErrors.isEmpty()) log(LogEntry.SEV_WARNING, "EV0059", new Object[] { String.join("; ", envErrors) });
	}

	/** Flags the first and last document from start on (Y, the others N), and adds the envelope errors to the last. */
	private static void mark(List<AbsDocument> out, int start, String beg, String end, List<String> errors) {
		if (start >= out.size()) return;
		for (int i = start; i < out.size(); i++) {
			out.get(i).setMsgProperty("source", beg, "N");
			out.get(i).setMsgProperty("source", end, "N");
		}
		out.get(start).setMsgProperty("source", beg, "Y");
		AbsDocument last = out.get(out.size() - 1);
		last.setMsgProperty("source", end, "Y");
		if (!errors.isEmpty()) last.setMsgProperty("source", "ENVERRORS", String.join("; ", errors));
	}

	private static void interchange(MsgProperties env, String[] seg, boolean edifact, EdiSyntax syntax) {
		if (edifact) {
			String[] s = comps(at(seg, 2), syntax), r = comps(at(seg, 3), syntax), dt = comps(at(seg, 4), syntax);
			env.setMsgProperty("ICHGSYNTAXID", "E");
			env.setMsgProperty("source", "ICHGSNDRID", s[0]);
			env.setMsgProperty("source", "ICHGSNDRQL", s.length > 1 ? s[1] : "");
			env.setMsgProperty("source", "ICHGRCVRID", r[0]);
			env.setMsgProperty("source", "ICHGRCVRQL", r.length > 1 ? r[1] : "");
			env.setMsgProperty("source", "ICHGDATE", dt[0]);
			env.setMsgProperty("source", "ICHGTIME", dt.length > 1 ? dt[1] : "");
			env.setMsgProperty("source", "ICHGCTLNUM", at(seg, 5));
			env.setMsgProperty("source", "ICHGUSGIND", "1".equals(at(seg, 11)) ? "T" : "P");
			env.setMsgProperty("source", "ICHGACKREQ", at(seg, 9));
		} else {
			env.setMsgProperty("ICHGSYNTAXID", "X");
			env.setMsgProperty("source", "ICHGSNDRQL", at(seg, 5).trim());
			env.setMsgProperty("source", "ICHGSNDRID", at(seg, 6).trim());
			env.setMsgProperty("source", "ICHGRCVRQL", at(seg, 7).trim());
			env.setMsgProperty("source", "ICHGRCVRID", at(seg, 8).trim());
			env.setMsgProperty("source", "ICHGDATE", at(seg, 9));
			env.setMsgProperty("source", "ICHGTIME", at(seg, 10));
			env.setMsgProperty("source", "ICHGVER", at(seg, 12));
			env.setMsgProperty("source", "ICHGCTLNUM", at(seg, 13));
			env.setMsgProperty("source", "ICHGACKREQ", at(seg, 14));
			env.setMsgProperty("source", "ICHGUSGIND", at(seg, 15));
		}
	}

	private static AbsDocument transaction(MsgProperties env, List<String[]> trx, List<String> errors, EdiSyntax syntax,
			boolean edifact, String dictionary) {
		AbsDocument d = WDIDocument.getInstance();
		d.getMsgProperties().copyAll(env);
		String[] head = trx.get(0);
		d.setMetaSyntax("ediTrx");
		if (edifact) {
			String[] id = comps(at(head, 2), syntax);
			d.setMetaDocument(id[0]);
			d.setMetaDictionary("UN" + (id.length > 2 ? id[1] + id[2] : ""));
		} else {
			d.setMetaDocument(at(head, 1));
			d.setMetaDictionary(dictionary == null ? "X12" : dictionary);
		}
		d.setMsgProperty("source", "TRXCTLNUM", at(head, edifact ? 1 : 2));
		d.setMsgProperty("source", "TRXSETID", d.getMetaDocument());
		if (!errors.isEmpty()) d.setMsgProperty("source", "TRXERRORS", String.join("; ", errors));
		d.setSrcDataSrc(new WDIDataSrc(syntax.text(trx).getBytes(java.nio.charset.Charset.forName(env.getMsgProperty("source", "CHARSET")))));
		return d;
	}

	/** X12 version 004010 gives the dictionary X12V4R1. */
	static String dictionary(String version) {
		if (version == null || version.length() < 6 || !version.substring(0, 6).matches("\\d{6}")) return "X12";
		return "X12V" + Integer.parseInt(version.substring(0, 3)) + "R" + Integer.parseInt(version.substring(3, 5));
	}

	/** Puts a value read by StAEDI at its element, repetition and component place in the segment. */
	private static void put(List<String> fields, Location loc, String text, EdiSyntax syntax) {
		int el = loc.getElementPosition();
		while (fields.size() <= el) fields.add("");
		String cur = fields.get(el);
		int comp = loc.getComponentPosition();
		if (comp > 1) {
			int have = cur.isEmpty() ? 1 : cur.split(java.util.regex.Pattern.quote(String.valueOf(syntax.comp)), -1).length;
			StringBuilder sb = new StringBuilder(cur);
			for (int i = have; i < comp; i++) sb.append(syntax.comp);
			fields.set(el, sb.append(escape(text, syntax)).toString());
		} else if (cur.isEmpty()) {
			fields.set(el, escape(text, syntax));
		} else {
			fields.set(el, cur + escape(text, syntax));
		}
	}

	private static String escape(String text, EdiSyntax s) {
		if (s.rel == 0) return text;
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == s.elem || c == s.comp || c == s.seg || c == s.rel) sb.append(s.rel);
			sb.append(c);
		}
		return sb.toString();
	}

	private static String at(String[] seg, int i) {
		return i < seg.length ? seg[i] : "";
	}

	private static String[] comps(String v, EdiSyntax s) {
		return v.split(java.util.regex.Pattern.quote(String.valueOf(s.comp)), -1);
	}
}
