// Stand-in for the EDI translator runtime's document (com.ibm.edi.common.absdom.AbsDocument).
package com.ibm.edi.common.absdom;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.parser.absparser.AbsParserException;
import com.ibm.edi.envdenv.EdiSyntax;

/**
 * A document moving between components: meta names (syntax, dictionary, document), message
 * properties, a source and a target data source, and a node tree. An EDI document's tree holds
 * one node per segment (named by its tag) with one child per element.
 */
public class AbsDocument {
	private String metaSyntax;
	private String metaDictionary;
	private String metaDocument;
	private MsgProperties msgProperties = new MsgProperties();
	private AbsDataSrc srcDataSrc;
	private AbsDataSrc trgDataSrc;
	private final AbsNode root = new AbsNode("root", null);

	public String getMetaSyntax() { return metaSyntax; }
	public void setMetaSyntax(String s) { metaSyntax = s; }
	public String getMetaDictionary() { return metaDictionary; }
	public void setMetaDictionary(String s) { metaDictionary = s; }
	public String getMetaDocument() { return metaDocument; }
	public void setMetaDocument(String s) { metaDocument = s; }

	public MsgProperties getMsgProperties() { return msgProperties; }
	public void setMsgProperties(MsgProperties p) { msgProperties = p; }

	public String getMsgProperty(String name) { return msgProperties.getMsgProperty(name); }
	public String getMsgProperty(String folder, String name) { return msgProperties.getMsgProperty(folder, name); }
	public void setMsgProperty(String name, String value) { msgProperties.setMsgProperty(name, value); }
	public void setMsgProperty(String folder, String name, String value) { msgProperties.setMsgProperty(folder, name, value); }

	public AbsDataSrc getSrcDataSrc() { return srcDataSrc; }
	public void setSrcDataSrc(AbsDataSrc ds) { srcDataSrc = ds; }
	public AbsDataSrc getTrgDataSrc() { return trgDataSrc; }
	public void setTrgDataSrc(AbsDataSrc ds) { trgDataSrc = ds; }

	public AbsNode getRootNode() { return root; }

	/** The charset of the given folder's CHARSET property, else ISO-8859-1. */
	public Charset charset(String folder) {
		String cs = msgProperties.getMsgProperty(folder, "CHARSET");
		return cs.length() == 0 ? Charset.forName("ISO-8859-1") : Charset.forName(cs);
	}

	/**
	 * Writes the document to its target: an EDI segment tree as EDI text with the target
	 * delimiters (else the source ones, else the standard's), anything else as a copy of the
	 * source bytes.
	 */
	public void serialize() throws AbsParserException {
		if (trgDataSrc == null) throw new AbsParserException("no target data source");
		try (OutputStream out = trgDataSrc.getOutputStream()) {
			AbsNode body = root.getFirstChild();
			if (body != null && body.getFirstChild() != null) {
				out.write(EdiSyntax.write(body, msgProperties).getBytes(charset("target")));
			} else if (srcDataSrc != null) {
				InputStream in = srcDataSrc.getInputStream();
				in.transferTo(out);
				srcDataSrc.close();
			} else {
				throw new AbsParserException("the document has no content");
			}
		} catch (AbsParserException e) {
			throw e;
		} catch (Exception e) {
			throw new AbsParserException("cannot serialize the document: " + e, e);
		}
	}
}
