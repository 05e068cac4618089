// Stand-in for the EDI translator runtime's validator (com.ibm.edi.validation.edi.EDIVal): checks the control
// structure of each transaction and makes the functional acknowledgement (X12 997, EDIFACT CONTRL) and the TA1.
package com.ibm.edi.validation.edi;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.AbsNode;
import com.ibm.edi.common.absdom.impl.wdi.WDIDocument;
import com.ibm.edi.common.component.AbsComponent;
import com.ibm.edi.common.component.StateInfoObject;
import com.ibm.edi.common.logging.LogEntry;
import com.ibm.edi.envdenv.EdiSyntax;

/**
 * Posted a transaction (from EDIDenv): checks that it starts with ST/UNH and ends with SE/UNT,
 * that the trailer's count and control number match, and takes the errors the de-enveloper
 * found (source.TRXERRORS). A valid transaction goes to "output", an invalid one to "error"
 * (NOVALIDATION=Y skips the checks). Each result is kept in the group state; at the group's end
 * (source.ENDGRP=Y) or on FLUSH the acknowledgement goes to "acknow", and at the interchange's
 * end a TA1 when ALLOWTA1GEN=Y and the X12 interchange asked for one (ISA14=1).
 */
public class EDIVal extends AbsComponent {
	private ValState state = new ValState();

	public StateInfoObject saveStateInfo() {
		return state;
	}

	public void restoreStateInfo(Object saved) {
		if (saved instanceof ValState) state = (ValState) saved;
	}

	protected void process(AbsDocument doc) throws Exception {
		MsgProperties p = doc.getMsgProperties();
		GroupState g = state.getGroupState();
		if ("Y".equals(p.getMsgProperty("FLUSH"))) {
			if (g.isOpen()) acknowledge(doc);
			return;
		}
		boolean edifact = "E".equals(p.getMsgProperty("ICHGSYNTAXID"));
		String group = edifact && p.getMsgProperty("source", "GRPCTLNUM").isEmpty() ? p.getMsgProperty("source", "ICHGCTLNUM")
				: p.getMsgProperty("source", "GRPCTLNUM");
		if (g.isOpen() && !group.equals(g.controlNumber)) acknowledge(doc);
		if (!g.isOpen()) {
			g.controlNumber = group;
			g.functionalId = p.getMsgProperty("source", "GRPFNCTLID");
			g.version = p.getMsgProperty("source", "GRPVER");
			state.getInterchangeState().controlNumber = p.getMsgProperty("source", "ICHGCTLNUM");
		}
		List<String> errors = "Y".equals(p.getMsgProperty("NOVALIDATION")) ? new ArrayList<String>() : check(doc);
		g.transactions.add(new String[] { doc.getMetaDocument(), p.getMsgProperty("source", "TRXCTLNUM"),
				errors.isEmpty() ? "A" : "R", String.join("; ", errors), errorCode(errors) });
		if (errors.isEmpty()) {
			getTerminal("output").postContent(doc);
		} else {
			error(doc, "EV0060", new Object[] { doc.getMetaDocument(), p.getMsgProperty("source", "TRXCTLNUM"), String.join("; ", errors) });
		}
		if ("Y".equals(p.getMsgProperty("source", "ENDGRP"))) acknowledge(doc);
		if ("Y".equals(p.getMsgProperty("source", "ENDENV")) && !edifact && "Y".equals(p.getMsgProperty("ALLOWTA1GEN"))
				&& "1".equals(p.getMsgProperty("source", "ICHGACKREQ")) && !state.getInterchangeState().ta1Done) {
			state.getInterchangeState().ta1Done = true;
			ta1(doc, p.getMsgProperty("source", "ENVERRORS").isEmpty());
		}
	}

	/** The control-structure errors of the transaction image. */
	private static List<String> check(AbsDocument doc) throws Exception {
		List<String> errors = new ArrayList<String>();
		String trxErrors = doc.getMsgProperty("source", "TRXERRORS");
		if (!trxErrors.isEmpty()) errors.add(trxErrors);
		if (doc.getSrcDataSrc() == null) {
			errors.add("no transaction image");
			return errors;
		}
		String text;
		try (InputStream in = doc.getSrcDataSrc().getInputStream()) {
			text = new String(in.readAllBytes(), doc.charset("source"));
		}
		doc.getSrcDataSrc().close();
		EdiSyntax syn = EdiSyntax.of(doc.getMsgProperties(), "source", EdiSyntax.detect(text));
		List<String[]> segs = syn.segments(text);
		if (segs.size() < 2) {
			errors.add("SEGMENT_COUNT: fewer than two segments");
			return errors;
		}
		String[] head = segs.get(0), trail = segs.get(segs.size() - 1);
		boolean x12 = head[0].equals("ST");
		if (!(x12 || head[0].equals("UNH")) || !trail[0].equals(x12 ? "SE" : "UNT")) {
			errors.add("MISSING_HEADER_OR_TRAILER: " + head[0] + "/" + trail[0]);
			return errors;
		}
		String count = trail.length > 1 ? trail[1] : "";
		if (!count.equals(String.valueOf(segs.size()))) errors.add("CONTROL_COUNT_DOES_NOT_MATCH_ACTUAL_COUNT: " + count + " <> " + segs.size());
		String hdrRef = head.length > (x12 ? 2 : 1) ? head[x12 ? 2 : 1] : "", trlRef = trail.length > 2 ? trail[2] : "";
		if (!hdrRef.equals(trlRef)) errors.add("CONTROL_REFERENCE_MISMATCH: " + hdrRef + " <> " + trlRef);
		return errors;
	}

	/** The X12 AK5 syntax error code: 4 count mismatch, 3 control number mismatch, 5 any other. */
	private static String errorCode(List<String> errors) {
		if (errors.isEmpty()) return "";
		String all = String.join(";", errors);
		if (all.contains("CONTROL_COUNT")) return "4";
		if (all.contains("CONTROL_REFERENCE")) return "3";
		if (all.contains("MISSING_HEADER_OR_TRAILER")) return "2";
		return "5";
	}

	/** Posts the acknowledgement of the open group on "acknow" and closes the group. */
	private void acknowledge(AbsDocument from) {
		GroupState g = state.getGroupState();
		MsgProperties p = from.getMsgProperties();
		boolean edifact = "E".equals(p.getMsgProperty("ICHGSYNTAXID"));
		if (!edifact && "FA".equals(g.functionalId)) {
			g.reset();
			return;
		}
		int accepted = 0;
		for (String[] t : g.transactions) if ("A".equals(t[2])) accepted++;
		int n = g.transactions.size();
		List<String[]> segs = new ArrayList<String[]>();
		String ref = String.format("%04d", ++state.getInterchangeState().faCount);
		if (edifact) {
			segs.add(new String[] { "UNH", ref, "CONTRL:D:3:UN" });
			segs.add(new String[] { "UCI", state.getInterchangeState().controlNumber,
					join(p.getMsgProperty("source", "ICHGSNDRID"), p.getMsgProperty("source", "ICHGSNDRQL")),
					join(p.getMsgProperty("source", "ICHGRCVRID"), p.getMsgProperty("source", "ICHGRCVRQL")), accepted == 0 ? "4" : "7" });
			for (String[] t : g.transactions) segs.add(new String[] { "UCM", t[1], t[0], "A".equals(t[2]) ? "7" : "4" });
			segs.add(new String[] { "UNT", String.valueOf(segs.size() + 1), ref });
		} else {
			segs.add(new String[] { "ST", "997", ref });
			segs.add(new String[] { "AK1", g.functionalId, g.controlNumber });
			for (String[] t : g.transactions) {
				segs.add(new String[] { "AK2", t[0], t[1] });
				segs.add("A".equals(t[2]) ? new String[] { "AK5", "A" } : new String[] { "AK5", "R", t[4] });
			}
			segs.add(new String[] { "AK9", accepted == n ? "A" : accepted == 0 ? "R" : "P", String.valueOf(n), String.valueOf(n), String.valueOf(accepted) });
			segs.add(new String[] { "SE", String.valueOf(segs.size() + 1), ref });
		}
		AbsDocument fa = newAck(from, edifact ? "CONTRL" : "997");
		fa.setMetaDictionary(from.getMetaDictionary());
		EdiSyntax.toTree(segs, fa.getRootNode().addChild("ediTrx", null));
		g.reset();
		getTerminal("acknow").postContent(fa);
		log(LogEntry.SEV_INFO, "EV0061", new Object[] { fa.getMetaDocument(), String.valueOf(n), String.valueOf(accepted) });
	}

	private void ta1(AbsDocument from, boolean accepted) {
		AbsDocument ta1 = newAck(from, "TA1");
		ta1.setMetaDictionary("&X44TA1");
		MsgProperties p = from.getMsgProperties();
		List<String[]> segs = new ArrayList<String[]>();
		segs.add(new String[] { "TA1", p.getMsgProperty("source", "ICHGCTLNUM"), p.getMsgProperty("source", "ICHGDATE"),
				p.getMsgProperty("source", "ICHGTIME"), accepted ? "A" : "R", accepted ? "000" : "024" });
		EdiSyntax.toTree(segs, ta1.getRootNode().addChild("ediTrx", null));
		getTerminal("acknow").postContent(ta1);
	}

	/** An acknowledgement written with the delimiters and charset of the document it answers. */
	private static AbsDocument newAck(AbsDocument from, String type) {
		AbsDocument ack = WDIDocument.getInstance();
		ack.setMetaSyntax("ediTrx");
		ack.setMetaDocument(type);
		MsgProperties p = from.getMsgProperties(), a = ack.getMsgProperties();
		EdiSyntax.of(p, "source", EdiSyntax.standard("E".equals(p.getMsgProperty("ICHGSYNTAXID")))).store(a, "target");
		a.setMsgProperty("target", "CHARSET", from.charset("source").name());
		a.setMsgProperty("ICHGSYNTAXID", p.getMsgProperty("ICHGSYNTAXID"));
		a.setMsgProperty("source", "ACKDATE", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
		return ack;
	}

	private static String join(String id, String qual) {
		return qual.isEmpty() ? id : id + ":" + qual;
	}
}
