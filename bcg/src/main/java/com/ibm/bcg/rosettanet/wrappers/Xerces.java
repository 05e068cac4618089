/*
 * Adapts the Xerces DOMParser to ParserWrapper, with the instance acting as the parser's entity
 * resolver and error handler. parse clears the collected errors and keeps the resulting document
 * for getDocumentInfo. parseFromDB reads a template from disk or, by file name, from XSDCache, and
 * sets fromTemplate for that parse so resolveEntity can leave on-disk DTD references to the
 * parser. setFeature records whether validation is on, which decides how a DTD found nowhere is
 * handled.
 */
package com.ibm.bcg.rosettanet.wrappers;

import com.ibm.bcg.validation.xml.XSDCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * ParserWrapper over the Xerces DOM parser. DTDs named by system id are read from the DTD
 * directory when it holds them, else from the database by file name; when neither has it, a
 * document that is not validated is parsed without it. Validation errors are collected and
 * reported by getDocumentInfo.
 */
public class Xerces implements ParserWrapper, EntityResolver, ErrorHandler
{
	/**
	 * One parser per wrapper, reused for every parse; the feature and property settings stay in
	 * force across calls.
	 */
	private final DOMParser parser = new DOMParser();
	private String dtdDir;
	private Document document;
	/**
	 * Validation errors from the latest parse, as "line N: message" strings.
	 */
	private final List errors = new ArrayList();
	private boolean validating;
	/**
	 * True only while parseTemplate runs; resolveEntity reads it.
	 */
	private boolean fromTemplate;

	private static final String VALIDATION = "http://xml.org/sax/features/validation";

	public Xerces()
	{
		parser.setEntityResolver(this);
		parser.setErrorHandler(this);
	}

	public void setFeature(String featureId, boolean state) throws SAXException
	{
		parser.setFeature(featureId, state);
		// The validation state is mirrored here because resolveEntity cannot ask the parser for
		// it.
		if (VALIDATION.equals(featureId))
			validating = state;
	}

	public void setProperty(String propertyId, Object value) throws SAXException
	{
		parser.setProperty(propertyId, value);
	}

	public void setDTDDir(String dtdDir)
	{
		this.dtdDir = dtdDir;
	}

	public Document parse(InputSource source) throws Exception
	{
		// Errors are per parse, so a second parse does not report the first one's errors.
		errors.clear();
		parser.parse(source);
		document = parser.getDocument();
		return document;
	}

	public Document parseFromDB(String template) throws Exception
	{
		File file = new File(template);
		if (file.isFile()) {
			InputSource source = new InputSource(file.toURI().toString());
			return parseTemplate(source);
		}
		// Only the last path component is used as the database key, so "/t/a.xml" and "a.xml" find
		// the same entry.
		byte[] data = XSDCache.getInstance().getXSD(file.getName(), null);
		if (data == null) {
			throw new FileNotFoundException("template " + template + " is neither a file nor in the database");
		}
		InputSource source = new InputSource(new ByteArrayInputStream(data));
		// Giving the bytes the template's file URI lets relative references inside it resolve
		// against the template's directory.
		source.setSystemId(file.toURI().toString());
		return parseTemplate(source);
	}

	private Document parseTemplate(InputSource source) throws Exception
	{
		fromTemplate = true;
		try {
			return parse(source);
		} finally {
			// Reset in finally so a failed template parse does not leave later, ordinary parses
			// skipping the DTD lookup.
			fromTemplate = false;
		}
	}

	public String getDocumentInfo()
	{
		String root = document == null || document.getDocumentElement() == null ? null
				: document.getDocumentElement().getNodeName();
		// For example, "root=Pip3A4" with no errors, or "root=null" before any document has been
		// parsed.
		return "root=" + root + (errors.isEmpty() ? "" : "; errors=" + errors);
	}

	public InputSource resolveEntity(String publicId, String systemId)
	{
		if (systemId == null) {
			return null;
		}
		// Takes the text after the last '/' or '\', so "file:/d/x\\y.dtd" gives "y.dtd"; with no
		// separator both indexes are -1 and the whole id is kept.
		String name = systemId.substring(Math.max(systemId.lastIndexOf('/'), systemId.lastIndexOf('\\')) + 1);
		if (dtdDir != null && new File(dtdDir, name).isFile()) {
			return new InputSource(new File(dtdDir, name).toURI().toString());
		}
		// Returning null makes the parser open the system id itself, which works only because the
		// file exists.
		if (fromTemplate && systemId.startsWith("file:") && new File(systemId.substring(5)).isFile()) {
			return null;
		}
		byte[] data = XSDCache.getInstance().getXSD(name, null);
		if (data == null) {
			// a document that is not validated parses without the DTD it names
			data = validating ? null : new byte[0];
		}
		// Still null only while validating, so the parser tries the system id itself.
		if (data == null) {
			return null;
		}
		InputSource source = new InputSource(new ByteArrayInputStream(data));
		source.setSystemId(systemId);
		return source;
	}

	public void warning(SAXParseException e)
	{
	}

	public void error(SAXParseException e)
	{
		// Recorded rather than thrown, so parsing continues and all errors are listed.
		errors.add("line " + e.getLineNumber() + ": " + e.getMessage());
	}

	public void fatalError(SAXParseException e) throws SAXException
	{
		// Rethrowing ends the parse; parse then propagates it and document keeps its previous
		// value.
		throw e;
	}
}
