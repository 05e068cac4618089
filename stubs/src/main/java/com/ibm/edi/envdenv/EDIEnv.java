// Stand-in for the EDI translator runtime's enveloper (com.ibm.edi.envdenv.EDIEnv): puts outbound X12 or
// EDIFACT transactions into interchanges with the next control numbers.
package com.ibm.edi.envdenv;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.impl.wdi.WDIDocument;
import com.ibm.edi.common.component.AbsComponent;
import com.ibm.edi.common.config.AbsConfigFactory;

/**
 * Each transaction posted on "input" joins the open interchange; FORCEFLUSH=Y closes the open
 * one first, FLUSH=Y (a document without image) only closes it. A closed interchange goes to
 * "output" with its image as source and, under "target", DIDOCID (its control number), the group
 * and transaction numbers of its transactions in posting order (GRPCTLNUM, TRXCTLNUM, comma
 * separated), the sender and receiver, date and time, and the next numbers (ICHGCTLNUMMED,
 * GRPCTLNUMMED, TRXCTLNUMMED). The numbers come from a transaction's ...MED properties, through
 * the host's ICntlNums (ediruntime.properties key cntlNums), and go on counting otherwise. The
 * header elements ISA01-04, ISA11, ISA14, GS07, UNB0101 and UNB0102 are the envelope profile's
 * ("envprof") where it sets them.
 */
public class EDIEnv extends AbsComponent {
	private static final Map<String, String> FUNCTIONAL_IDS = new LinkedHashMap<String, String>();
	static {
		String[] ids = { "810", "IN", "820", "RA", "824", "AG", "830", "PS", "832", "SC", "846", "IB", "850", "PO", "855", "PR",
				"856", "SH", "860", "PC", "862", "SS", "865", "CA", "940", "OW", "945", "SW", "997", "FA", "999", "FA", "204", "SM",
				"214", "QM", "990", "GF" };
		for (int i = 0; i < ids.length; i += 2) FUNCTIONAL_IDS.put(ids[i], ids[i + 1]);
	}

	private long ich = 1, grp = 1, trx = 1;
	private AbsDocument first;
	private EdiSyntax syntax;
	private boolean edifact;
	/** Per group key (functional id and version): the transaction images. */
	private final Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
	/** Group key and transaction number of each transaction, in posting order. */
	private final List<String[]> posted = new ArrayList<String[]>();

	protected void process(AbsDocument doc) throws Exception {
		MsgProperties p = doc.getMsgProperties();
		if ("Y".equals(p.getMsgProperty("FORCEFLUSH")) || "Y".equals(p.getMsgProperty("FLUSH"))) close();
		if ("Y".equals(p.getMsgProperty("FLUSH")) && doc.getSrcDataSrc() == null) return;
		String text;
		try (InputStream in = doc.getSrcDataSrc().getInputStream()) {
			text = new String(in.readAllBytes(), charset(p)).trim();
		}
		doc.getSrcDataSrc().close();
		EdiSyntax own = EdiSyntax.detect(text);
		List<String[]> segs = own.segments(text);
		if (segs.size() < 2 || !(segs.get(0)[0].equals("ST") || segs.get(0)[0].equals("UNH"))) {
			error(doc, "EV0070", new Object[] { doc.getMetaDocument(), "not an X12 or EDIFACT transaction" });
			return;
		}
		if (first == null) open(doc);
		String number = edifact ? String.valueOf(trx++) : String.format("%04d", trx++);
		String[] head = segs.get(0), trail = segs.get(segs.size() - 1);
		head[edifact ? 1 : 2] = number;
		if (trail.length > 2) trail[2] = number;
		String key = edifact ? "" : functionalId(head[1]) + "*" + version(doc.getMetaDictionary());
		groups.computeIfAbsent(key, k -> new ArrayList<String>()).add(syntax.text(segs));
		posted.add(new String[] { key, number });
	}

	private void open(AbsDocument doc) throws EVException {
		MsgProperties p = doc.getMsgProperties();
		first = doc;
		edifact = p.getMsgProperty("target", "ENVTYPE").startsWith("E");
		syntax = EdiSyntax.of(p, "target", EdiSyntax.standard(edifact));
		CntlNums nums = new CntlNums(or(p.getMsgProperty("target", "ICHGCTLNUMMED"), ich), or(p.getMsgProperty("target", "GRPCTLNUMMED"), grp),
				or(p.getMsgProperty("target", "TRXCTLNUMMED"), trx));
		ICntlNums hook = (ICntlNums) AbsConfigFactory.newPlugin("cntlNums");
		if (hook != null) nums = hook.getCntlNums(p.getMsgProperty("target", "ICHGSNDRID"), p.getMsgProperty("target", "ICHGRCVRID"),
				p.getMsgProperty("target", "ICHGRCVRQL"), doc.getMetaDocument(), nums);
		ich = Long.parseLong(nums.getInterchangeControlNumber().trim());
		grp = Long.parseLong(nums.getGroupControlNumber().trim());
		trx = Long.parseLong(nums.getTransactionControlNumber().trim());
	}

	private static String or(String v, Object dflt) {
		return v.trim().isEmpty() ? String.valueOf(dflt) : v;
	}

	private void close() throws EVException {
		if (first == null) return;
		MsgProperties p = first.getMsgProperties();
		Date now = new Date();
		String date = new SimpleDateFormat(edifact ? "yyMMdd" : "yyyyMMdd").format(now), time = new SimpleDateFormat("HHmm").format(now);
		String ichNum = edifact ? String.valueOf(ich) : String.format("%09d", ich);
		ich++;
		String sid = p.getMsgProperty("target", "ICHGSNDRID"), sq = p.getMsgProperty("target", "ICHGSNDRQL");
		String rid = p.getMsgProperty("target", "ICHGRCVRID"), rq = p.getMsgProperty("target", "ICHGRCVRQL");
		String usage = p.getMsgProperty("target", "ICHGUSGIND").isEmpty() ? "P" : p.getMsgProperty("target", "ICHGUSGIND");
		StringBuilder sb = new StringBuilder();
		Map<String, String> groupNums = new LinkedHashMap<String, String>();
		if (edifact) {
			sb.append("UNA").append(syntax.comp).append(syntax.elem).append(".").append(syntax.rel == 0 ? '?' : syntax.rel).append(' ').append(syntax.seg).append(syntax.lines ? "\n" : "");
			syntax.appendSegment(sb, "UNB", prof(p, "UNB0101", "UNOA") + syntax.comp + prof(p, "UNB0102", "3"), sid + (sq.isEmpty() ? "" : syntax.comp + sq),
					rid + (rq.isEmpty() ? "" : syntax.comp + rq), date + syntax.comp + time, ichNum, "", "", "", "", "", "T".equals(usage) ? "1" : "");
			int n = 0;
			for (String t : groups.get("")) {
				sb.append(t);
				n++;
			}
			groupNums.put("", "");
			syntax.appendSegment(sb, "UNZ", String.valueOf(n), ichNum);
		} else {
			String ver = groups.keySet().iterator().next().split("\\*")[1];
			syntax.appendSegment(sb, "ISA", prof(p, "ISA01", "00"), pad(prof(p, "ISA02", ""), 10), prof(p, "ISA03", "00"),
					pad(prof(p, "ISA04", ""), 10), pad(sq.isEmpty() ? "ZZ" : sq, 2), pad(sid, 15),
					pad(rq.isEmpty() ? "ZZ" : rq, 2), pad(rid, 15), date.substring(2), time, prof(p, "ISA11", "U"), ver.substring(0, 5), ichNum, prof(p, "ISA14", "0"), usage,
					String.valueOf(syntax.comp));
			for (Map.Entry<String, List<String>> g : groups.entrySet()) {
				String[] k = g.getKey().split("\\*");
				String gn = String.valueOf(grp++);
				groupNums.put(g.getKey(), gn);
				syntax.appendSegment(sb, "GS", k[0], p.getMsgProperty("target", "GRPAPPSNDRID").isEmpty() ? sid : p.getMsgProperty("target", "GRPAPPSNDRID"),
						p.getMsgProperty("target", "GRPAPPRCVRID").isEmpty() ? rid : p.getMsgProperty("target", "GRPAPPRCVRID"), date, time, gn, prof(p, "GS07", "X"), k[1]);
				for (String t : g.getValue()) sb.append(t);
				syntax.appendSegment(sb, "GE", String.valueOf(g.getValue().size()), gn);
			}
			syntax.appendSegment(sb, "IEA", String.valueOf(groups.size()), ichNum);
		}
		List<String> gl = new ArrayList<String>(), tl = new ArrayList<String>();
		for (String[] t : posted) {
			gl.add(groupNums.get(t[0]));
			tl.add(t[1]);
		}
		AbsDocument out = WDIDocument.getInstance();
		out.setMetaSyntax("ediIchg");
		MsgProperties o = out.getMsgProperties();
		o.copyAll(p);
		o.setMsgProperty("target", "DIDOCID", ichNum);
		o.setMsgProperty("target", "GRPCTLNUM", String.join(",", gl));
		o.setMsgProperty("target", "TRXCTLNUM", String.join(",", tl));
		o.setMsgProperty("target", "ICHGDATE", date);
		o.setMsgProperty("target", "ICHGTIME", time);
		o.setMsgProperty("target", "ICHGUSGIND", usage);
		o.setMsgProperty("target", "ICHGSNDRID", sid);
		o.setMsgProperty("target", "ICHGSNDRQL", sq);
		o.setMsgProperty("target", "ICHGRCVRID", rid);
		o.setMsgProperty("target", "ICHGRCVRQL", rq);
		o.setMsgProperty("target", "CHARSET", charset(p).name());
		CntlNums next = new CntlNums(String.valueOf(ich), String.valueOf(grp), String.valueOf(trx));
		o.setMsgProperty("target", "ICHGCTLNUMMED", next.getInterchangeControlNumber());
		o.setMsgProperty("target", "GRPCTLNUMMED", next.getGroupControlNumber());
		o.setMsgProperty("target", "TRXCTLNUMMED", next.getTransactionControlNumber());
		ICntlNums hook = (ICntlNums) AbsConfigFactory.newPlugin("cntlNums");
		if (hook != null) hook.setCntlNums(sid, rid, rq, first.getMetaDocument(), next);
		out.setSrcDataSrc(new WDIDataSrc(sb.toString().getBytes(charset(p))));
		first = null;
		groups.clear();
		posted.clear();
		getTerminal("output").postContent(out);
	}

	/** The envelope profile's value of a header element, or dflt where the profile sets none. */
	private static String prof(MsgProperties p, String element, String dflt) {
		return or(p.getMsgProperty("envprof", element), dflt);
	}

	private static Charset charset(MsgProperties p) {
		String cs = p.getMsgProperty("target", "CHARSET");
		return Charset.forName(cs.isEmpty() ? "ISO-8859-1" : cs);
	}

	private static String functionalId(String setId) {
		String id = FUNCTIONAL_IDS.get(setId);
		return id == null ? "ZZ" : id;
	}

	/** The X12 version of a dictionary name: X12V4R1 gives 004010. */
	private static String version(String dictionary) {
		Matcher m = Pattern.compile("X12V(\\d+)R(\\d+)").matcher(dictionary == null ? "" : dictionary);
		return m.find() ? String.format("%03d%02d0", Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))) : "004010";
	}

	private static String pad(String s, int n) {
		return String.format("%-" + n + "s", s);
	}
}
