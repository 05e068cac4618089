/*
 * Parses the XML source once, then evaluates each expression of the ExpressionMap against that
 * document with javax.xml.xpath, resolving prefixes through the Context. A source must be set
 * before execute. Setting a new source clears the cached Document, so the next execute parses
 * again. Results go into new Expression objects in a new map, and the input map is not modified.
 * The options value is only stored and returned.
 */
package com.ibm.bcg.util.xpath;

import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Evaluates a set of XPath expressions on one XML document (parsed once, namespace aware) and
 * returns them with their results; an expression that cannot be evaluated carries its error.
 */
public class Evaluator {

	private final int options;
	private InputSource source;
	private Context context = new Context();
	private ExpressionMap expressions = new ExpressionMap();
	private Document document;

	Evaluator(int options) {
		this.options = options;
	}

	public int getOptions() {
		return options;
	}

	public void setDocumentSource(InputSource source) {
		this.source = source;
		this.document = null;
	}

	public void setFilePathname(String pathname) {
		// Passes the path as a file URI system id, so the parser opens the file itself.
		setDocumentSource(new InputSource(new java.io.File(pathname).toURI().toString()));
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setExpressions(ExpressionMap expressions) {
		this.expressions = expressions;
	}

	public ExpressionMap execute() throws Exception {
		if (document == null) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// Turns off external DTD loading and external entities. If the factory does not
			// support one of these features, setFeature throws and execute fails before parsing.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// A parse failure propagates out of execute and leaves document null, so a later
			// execute tries again.
			document = dbf.newDocumentBuilder().parse(source);
		}
		XPath xpath = XPathFactory.newInstance().newXPath();
		// The Context is bound by reference, so bindings added to it later take effect on the next
		// execute.
		xpath.setNamespaceContext(context);
		ExpressionMap results = new ExpressionMap();
		// Walks the ids in insertion order, and addExpression keeps that order in the results.
		for (Iterator it = expressions.getStatementIterator(); it.hasNext();) {
			Expression in = expressions.getExpression((Integer) it.next());
			Expression out = new Expression();
			out.setStatement(in.getStatement());
			out.setReturnType(in.getReturnType());
			out.setAttributeId(in.getAttributeId());
			try {
				out.setObjectResult(xpath.evaluate(in.getStatement(), document, qname(in.getReturnType())));
			} catch (Exception e) {
				out.getErrors().add(e.toString());
			}
			results.addExpression(out);
		}
		return results;
	}

	/**
	 * A null or unrecognised code falls back to STRING; for example, a code of 9 yields
	 * XPathConstants.STRING.
	 */
	private static QName qname(Integer returnType) {
		switch (returnType == null ? Expression.STRING : returnType.intValue()) {
		case Expression.NUMBER:
			return XPathConstants.NUMBER;
		case Expression.BOOLEAN:
			return XPathConstants.BOOLEAN;
		case Expression.NODE:
			return XPathConstants.NODE;
		case Expression.NODESET:
			return XPathConstants.NODESET;
		default:
			return XPathConstants.STRING;
		}
	}
}
