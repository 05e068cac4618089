/*
 * Reads an XML document with a SAX parser and returns the text of elements at requested absolute
 * slash paths, along with the root element's namespace, local name and qualified name, and the
 * DOCTYPE system id. findNodes or any root getter runs parseDoc, which feeds the shared input to
 * the parser with this object as content and lexical handler. The startElement, characters and
 * endElement callbacks keep the current path and the set of matching path indexes, and fill found.
 * The parse ends early by throwing StopParseException, either once every path is processed or at
 * the root when no paths were requested. Later calls re-open the file or reset the stream and
 * parse again.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.util.RouterProperty;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class SaxPath  extends DefaultHandler implements LexicalHandler {
    public final static String copyright = 
						"Licensed Material - Property of ExampleCo , " + 
						"5724-E75,5724-E87,5724-L68,5724-L69. " + 
				      " (C) Copyright ExampleCo 2001,2004 - All Rights Reserved. " + 
				      "The source code for this program is not published or otherwise" + 
                    "divested of its trade secrets, irrespective of what has been" + 
                    "deposited with the U.S. Copyright Office. " + 
                    "";
    
	static private String thisClassName = SaxPath.class.getName() ;
	static private Category m_logger = Category.getInstance(thisClassName);
	
	SAXParser parser = null;
	File subjectFile;
	InputSource input = null;
	String[] paths;
	String[] found = null;
	boolean[] processed = null;
	/**
	 * Slash-joined local names of the open elements, for example "/Order/Item" inside Item,
	 * compared case-insensitively against paths.
	 */
	String curpath = "";
	String dtdString = null;
	String rootNamespace = null;
	String rootName;
	String rootQName;
	InputStream subjectStream = null;
	String elemValue = null;
	/**
	 * Set only after a parse ends normally or by StopParseException; the getters use it to avoid
	 * parsing again.
	 */
	boolean parsed = false;
	/**
	 * True until the first startElement records the root's names.
	 */
	boolean start = true;
	String encoding = null;

	// setchar[0] holds the number of matched path indexes stored after it
	int[] setchar = new int[100];

	/**
	* Parser factory and per-thread parser caching.
	*/
	private static final boolean AUSP_CACHE_FACTORY = true;
	private static final boolean AUSP_CACHE_PARSER = true;

	private static SAXParserFactory cachedPF = null;
	static {
		cachedPF = SAXParserFactory.newInstance();
		cachedPF.setValidating(false);
		cachedPF.setNamespaceAware(true);
	}

	/**
	 * Holds one parser per thread; getParser is static synchronized and re-points the cached
	 * parser's lexical handler at each new client.
	 */
	private static ThreadLocal parserCache = new ThreadLocal();

	private static synchronized SAXParser getParser(SaxPath client)
		throws Exception {
		SAXParser p = (SAXParser) parserCache.get();
		if (p != null) {
			try {
				p.setProperty(
					"http://xml.org/sax/properties/lexical-handler",
					client);
			} catch (Exception ex) {
				// If the cached parser rejects the property, it is dropped and a new one is built
				// below.
				ex.printStackTrace();
				p = null;
			}
		}
		if (p == null) {
			p = cachedPF.newSAXParser();

			// register the client as lexical handler
			p.setProperty(
				"http://xml.org/sax/properties/lexical-handler",
				client);
			parserCache.set(p);
		}
		return p;
	}

	/**
	 * @param infile
	 * @throws Exception
	 */
	public SaxPath(File infile) throws Exception {
		this(infile,null);
	}
	
	public SaxPath(File infile, String encoding) throws Exception {
		setchar[0] = 0;
		parser = getParser(this);
		this.encoding = encoding;
		subjectFile = infile;
		input = new InputSource(new FileInputStream(infile));
		// A null or blank encoding leaves detection to the parser.
		if (encoding != null && encoding.trim().length() > 0)
			input.setEncoding(encoding);
	}
	
    public SaxPath(InputStream inputStream) throws Exception {
        this(inputStream, null);
    }

    public SaxPath(InputStream inputStream, String encoding) throws Exception {
        setchar[0] = 0;
        parser = getParser(this);
        this.encoding = encoding;
        subjectStream = inputStream;
        input = new InputSource(inputStream);
        if (encoding != null && encoding.trim().length() > 0)
            input.setEncoding(encoding);
    } // end of the constructor taking an InputStream
		
	/**
	 * pathList is an array of String paths delimited by forward slash
	 * (no trailing slash). The returned array corresponds to pathList:
	 * for each path it holds the value of the node matching the path,
	 * or null if the path does not exist or the value is blank.
	 *
	 * The path tag names are matched case insensitive.
	 * @param pathList paths to look for
	 * @return values found for the paths, or null if pathList is null or empty.
	 * @throws Exception when parse or IO problems occur.
	 */
	public String[] findNodes(Object[] pathList) throws Exception {
		if (pathList == null || pathList.length == 0) {
			return null;
		}
		validatePathList(pathList);
		paths = new String[pathList.length];
		found = new String[pathList.length];
		processed = new boolean[pathList.length];
		for (int i = 0; i < processed.length; i++) {
			processed[i] = false;
		}
		for (int i = 0; i < pathList.length; i++) {
			// Paths are trimmed here just as validatePath saw them, so the two always agree.
			paths[i] = pathList[i].toString().trim();
		}
		parseDoc();
		return found;
	}

	/**
	 * Return doctype system id; if none found null is returned.
	 * @return doctype system id.
	 * @throws Exception
	 */
	public String getDocType() throws Exception {
		// Before findNodes, paths is null, so this parse stops at the root element after its names
		// and any DOCTYPE are recorded.
		if (dtdString == null && !parsed) {
			parseDoc();
		}
		return dtdString;
	}

	/**
	 * Return Xml Namespace of the root node.
	 * @return String
	 * @exception Exception
	 */
	public String getRootNamespace() throws Exception {
		if (rootNamespace == null && !parsed) {
			parseDoc();
		}
		return rootNamespace;
	}

	/**
	 * Return root node name
	 */
	public String getRootNodeName() throws Exception {
		if (rootName == null && !parsed) {
			parseDoc();
		}
		return rootName;
	}

	public String getRootNodeQName() throws Exception {
		if (rootQName == null && !parsed) {
			parseDoc();
		}
		return rootQName;
	}

	private void parseDoc() throws Exception {

		// re-open the input if the document was parsed before
		if (parsed) {
			if (subjectFile != null)
				input = new InputSource(new FileInputStream(subjectFile));
			else {
				// Re-reading a stream depends on reset() rewinding it to the start; a stream that
				// cannot reset makes this throw.
				subjectStream.reset();
				input = new InputSource(subjectStream);
			}
			if (encoding != null && encoding.trim().length() > 0)
				input.setEncoding(encoding);
		}
		start = true;
		curpath = "";
		setchar[0] = 0;
		try {
			parser.parse(input, this);
		}
		catch (StopParseException spe) {
			m_logger.debug(spe);
		}
		parsed = true;
	}

	private void validatePathList(Object[] pathList) throws Exception {
		if (pathList == null) {
			throw new Exception("null path list");
		}
		if (pathList.length == 0) {
			throw new Exception("0 length path list");
		}
		for (int i = 0; i < pathList.length; i++) {
			validatePath(pathList[i].toString().trim());
		}
	}
	private void validatePath(String path) throws Exception {
		// Examples: "/" fails as truncated, "a/b" as relative, "/a//b" or "/a b" as invalid; "/a"
		// passes.
		if (path.length() < 2) {
			throw new BcgException("truncated path:" + path, path, null, "110201");
		}
		if (!path.startsWith("/")) {
			throw new BcgException(
						"relative paths not allowed: " + path, path, null, "110202");
		}
		if (path.indexOf("//") != -1 || path.indexOf(" ") != -1) {
			throw new BcgException(
						 "invalid path:" + path, path, null,"110203");
		}
	}
	private boolean allProcessed() {
		for (int i = 0; i < processed.length; i++) {
			if (processed[i] == false) {
				return false;
			}
		}
		return true;
	}

	public InputSource resolveEntity(String publicID, String systemID) {
		// Every external entity, including an external DTD, is given a one-space document in its
		// place, so the parser reads nothing beyond the input.
		return new InputSource(new ByteArrayInputStream(" ".getBytes()));
	}

	public void characters(char[] ch, int start, int length)
		throws SAXException {
		if (paths == null) {
			return;
		}
		// Text is gathered only while the innermost open element matches a path; the parser may
		// split one text node over several calls, hence the concatenation.
		if (setchar[0] != 0) {
			if (elemValue == null) {
				elemValue = new String(ch, start, length);
			}
			else {
				elemValue +=
					new String(ch, start, length);
			}
		}
	}

	public void endDocument() throws SAXException {
	}

	public void endElement(String uri, String localName, String qName)
		throws SAXException {

		if (paths == null) {
			return;
		}
		if (setchar[0] != 0) {
			for (int i = 0; i < setchar[0]; i++) {
				// Every matching index gets the same value, so duplicate paths both receive it. A
				// later element on the same path overwrites an earlier one unless the parse
				// already stopped, and whitespace-only text becomes null.
				found[setchar[i+1]] = elemValue;
				if (found[setchar[i+1]] != null && found[setchar[i+1]].trim().equals("")) {
					found[setchar[i+1]] = null;
				}
				processed[setchar[i+1]] = true;
				m_logger.debug("setting "+setchar[i+1]+" processed");
			}
			// Example: paths {"/Order/Id","/Order/Item"} over
			// <Order><Id>7</Id><Item>x</Item><Item>y</Item></Order> stops after the first Item
			// with {"7","x"}.
			if (allProcessed()) {
				throw new StopParseException(
					this,
					"all paths processed");
			}
			setchar[0] = 0;
		}
		elemValue = null;
		// Drops the last "/name" segment, returning curpath to the parent's path.
		curpath = curpath.substring(0, curpath.lastIndexOf('/'));
	}

	public void startElement(
		String uri,
		String localName,
		String qName,
		Attributes attributes)
		throws SAXException {
		if (start) {
			start = false;
			rootNamespace = uri;
			rootName = localName;
			rootQName = qName;
		}
		if (paths == null) {
			// With no requested paths, only the root's names are needed, so the parse ends at the
			// first element.
			throw new StopParseException(this, "no paths requested, stopping");
		}
		elemValue = null;
		// A child start clears its parent's match and text, so a matched element containing child
		// elements is never recorded.
		setchar[0] = 0;
		curpath = curpath + "/" + localName;
		// if this is the located element
		for (int i = 0; i < paths.length; i++) {
			if (curpath.equalsIgnoreCase(paths[i])) {
				// setchar[0] is the count and indexes follow it, so with 100 slots at most 99
				// paths can match a single element.
				setchar[setchar[0]+1] = i;
				setchar[0]++;
			}
		}
		if (setchar[0] != 0) {
			return;
		}
		setchar[0] = 0;

	}

	public void startDTD(String name, String publicID, String systemID) {
		// Stays null when the document has no DOCTYPE.
		dtdString = systemID;
	}

	public void endDTD() {
	}
	public void startEntity(String name) {
	}
	public void endEntity(String name) {
	}
	public void comment(char[] ch, int start, int length) {
	}
	public void endCDATA() {
	}
	public void startCDATA() {
	}

	// test main driver
	public static void main(String[] args) throws Exception {
		try {
			RouterProperty.getInstance();
			if (args.length <= 0) {
				System
					.out
					.println(
						"Usage: java com.ibm.bcg.util.SaxPath -i xmlFile -e encoding -p path1 -p path2....");
				System.exit(0);
			}
			else {
				String xmlFile = null;
				String encoding = null;
				Vector<String> pathList = new Vector<String>();
				for(int i = 0; i<args.length; i++) {
					if(args[i].equalsIgnoreCase("-i")) {
						// Each flag consumes the following argument; a flag given last with no
						// value ends in an out-of-range index, which the catch below prints.
						xmlFile = args[++i];
					} else if(args[i].equalsIgnoreCase("-e")) {
						encoding = args[++i];
					} else if(args[i].equalsIgnoreCase("-p")) {
						pathList.add(args[++i]);
					}
				}
				SaxPath sp = new SaxPath(new File(xmlFile), encoding);
				String[] maps = null;
				if(pathList.size()>0) {
					maps = new String[pathList.size()];
					for(int i=0; i<pathList.size(); i++)
						maps[i] = pathList.elementAt(i);
				}
				String[] nodes = null;
				if(maps != null)
					nodes = sp.findNodes(maps);
				System.out.println("rootTag=" + sp.getRootNodeName());
				System.out.println("rootTagQName=" + sp.getRootNodeQName());
				System.out.println("dtd=" + sp.getDocType());
				System.out.println("namespace=" + sp.getRootNamespace());
				for(int i=0; nodes!= null && i<nodes.length; i++) {
					System.out.println("node="+nodes[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

     // thrown to stop the parse once no more work is left
     private static class StopParseException extends org.xml.sax.SAXException {
        /**
         * The handler that raised the stop.
         */
        private final SaxPath owner;
        public StopParseException(
            SaxPath owner,
            String msg) {
            super(msg);
            this.owner = owner;
        }
    }
}
