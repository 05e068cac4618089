package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is a parser for RosettaNet message structure. It will check if an XML document meets the requirement of RosettaNet
 * message structure. It will break down the document into 4 sections. 
 */
public class RNParts extends DefaultHandler {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private static final String sourceClass = RNParts.class.getName();

	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	private static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

	private static final String RNPARTS_ROOTNODE = "RNParts";

	private static final String PREAMBLE_NODE = "Preamble";

	private static final String DLVHDR_NODE = "DeliveryHeader";

	private static final String SRVCHDR_NODE = "ServiceHeader";

	private static final String SRVCCONT_NODE = "ServiceContent";

	private static final int BUFFER_SIZE = 2048;

	private XMLReader parser = null;

	private StringBuffer m_preamble = new StringBuffer();

	private StringBuffer m_deliverycHdr = new StringBuffer();

	private StringBuffer m_srvcHdr = new StringBuffer();

	private StringBuffer m_srvcCont = new StringBuffer();

	private StringBuffer m_errStr = new StringBuffer();

	private boolean m_errFound = false;

	private StringBuffer m_rnPartXML = null;

	// used when parsing the input doc to remember the positions within the
	// located elements
	private String m_currentNode = null;

	/**
	 * Constructor
	 * 
	 */
	public RNParts() throws Exception {
		RouterProperty.getInstance();
		// Needs the Xerces SAX parser on the classpath; if the class is missing, the constructor
		// throws.
		parser = (XMLReader) Class.forName(DEFAULT_PARSER_NAME).newInstance();
		parser.setErrorHandler(this);
		parser.setContentHandler(this);
		// To disable DTD validation
		parser.setFeature("http://xml.org/sax/features/validation", false);
		parser.setFeature("http://apache.org/xml/features/validation/schema", false);
		// Disable namespace processing
		parser.setFeature("http://xml.org/sax/features/namespaces", false);
		// Do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
	}

	/**
	 * @param file
	 * @return
	 */
	public boolean parse(File file) {
		final String sourceMethod = "parse";
		// parse(InputStream) calls init() again; both calls only reset state, so the second one is
		// harmless.
		init();
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				return parse(fis);
			} finally {
				try {
					fis.close();
				} catch (IOException ioe) {
				}
			}
		} catch (FileNotFoundException fnfe) {
			m_errFound = true;
			m_errStr.append(fnfe.getMessage()).append(".\n");
			m_logger.fatal(sourceClass, sourceMethod, "RNParts parse got FileNotFoundException: " + fnfe.getMessage(), fnfe);
		}
		return !m_errFound;
	}

	/**
	 * @param doc
	 * @return
	 */
	public boolean parse(StringBuffer doc) {
		return parse(doc.toString());
	}

	/**
	 * @param doc
	 * @return
	 */
	public boolean parse(String doc) {
		init();
		// Keeps the input text so toString() returns it instead of building the XML from the
		// parts.
		m_rnPartXML = new StringBuffer(doc); 
		InputSource is = new InputSource(new StringReader(doc));
		return parse(is);
	}

	/**
	 * @param docIS
	 * @return
	 */
	public boolean parse(InputStream docIS) {
		init();
		return parse(new InputSource(docIS));
	}

	/**
	 * @param is
	 * @return
	 */
	private boolean parse(InputSource is) {
		final String sourceMethod = "parse";
		try {
			parser.parse(is);
		} catch (IOException ioe) {
			m_errFound = true;
			m_errStr.append(ioe.getMessage()).append(".\n");
			m_logger.fatal(sourceClass, sourceMethod, "RNParts parse got IOException: " + ioe.getMessage(), ioe);
		} catch (SAXException saxe) {
			// Only the flag is set here; no message text is added at this point.
			m_errFound = true;
		}

		// These checks run even after a parse exception, so a broken document reports both the
		// parse error and every required part that was not collected.
		if (m_preamble.length() == 0) {
			m_errFound = true;
			m_errStr.append("Missing ").append(PREAMBLE_NODE).append(" element.\n");
		}
		// the delivery header is optional
		if (m_srvcHdr.length() == 0) {
			m_errFound = true;
			m_errStr.append("Missing ").append(SRVCHDR_NODE).append(" element.\n");
		}
		if (m_srvcCont.length() == 0) {
			m_errFound = true;
			m_errStr.append("Missing ").append(SRVCCONT_NODE).append(" element.\n");

		}
		return !m_errFound;
	}

	/**
	 * @return the preamble of the message document as a StringBuffer.
	 */
	public StringBuffer getPreamble() {
		return m_preamble;
	}

	/**
	 * @return the service header of the message document as a StringBuffer.
	 */
	public StringBuffer getServiceHeader() {
		return m_srvcHdr;
	}

	/**
	 * @return the service content of the message document as a Stringbuffer.
	 */
	public StringBuffer getServiceContent() {
		return m_srvcCont;
	}

	/**
	 * @return the delivery header as a StringBuffer.
	 */
	public StringBuffer getDeliveryHeader() {
		return m_deliverycHdr;
	}

	/**
	 * @return any errors as a string.
	 */
	public String getErrors() {
		return m_errStr.toString();
	}

	// The setters allow copies of the parts to be set when they are retrieved from the vcdoc

	/**
	 * @param preamble
	 */
	public void setPreamble(StringBuffer preamble) {
		setPreamble(preamble.toString());
	}

	/**
	 * @param deliverHdr
	 */
	public void setDeliveryHeader(StringBuffer deliverHdr) {
		setDeliveryHeader(deliverHdr.toString());
	}

	/**
	 * @param srvcHdr
	 */
	public void setServiceHeader(StringBuffer srvcHdr) {
		setServiceHeader(srvcHdr.toString());
	}

	/**
	 * @param srvcCont
	 */
	public void setServiceContent(StringBuffer srvcCont) {
		setServiceContent(srvcCont.toString());
	}

	/**
	 * @param preamble
	 */
	public void setPreamble(String preamble) {
		// The buffer is cleared and refilled rather than replaced, so a StringBuffer already
		// returned by a getter shows the new content.
		m_preamble.setLength(0);
		m_preamble.insert(0, preamble);
		m_rnPartXML = null;
	}

	/**
	 * @param deliverHdr
	 */
	public void setDeliveryHeader(String deliverHdr) {
		m_deliverycHdr.setLength(0);
		m_deliverycHdr.insert(0, deliverHdr);
		m_rnPartXML = null;
	}

	/**
	 * @param srvcHdr
	 */
	public void setServiceHeader(String srvcHdr) {
		m_srvcHdr.setLength(0);
		m_srvcHdr.insert(0, srvcHdr);
		m_rnPartXML = null;
	}

	/**
	 * @param srvcCont
	 */
	public void setServiceContent(String srvcCont) {
		m_srvcCont.setLength(0);
		m_srvcCont.insert(0, srvcCont);
		m_rnPartXML = null;
	}

	/**
	 * Initiate the variables that will be used
	 */
	private void init() {
		m_errFound = false;
		m_preamble.setLength(0);
		m_deliverycHdr.setLength(0);
		m_srvcHdr.setLength(0);
		m_srvcCont.setLength(0);
		m_errStr.setLength(0);
		m_currentNode = null;
		m_rnPartXML = null;
	}

	private static String escapeCData(StringBuffer part) {
		return part.toString().replace("]]>", "]]]]><![CDATA[>");
	}

	public String toString() {
		// Built only when no text is held yet. After that the stored text is returned until a
		// new parse or a setter clears it.
		if (m_rnPartXML == null) {
			m_rnPartXML = new StringBuffer();
			m_rnPartXML.append("<?xml version=\"1.0\" ?>\n<RNParts>\n");
			if (m_preamble.length() > 0) {
				m_rnPartXML.append("<Preamble><![CDATA[").append(escapeCData(m_preamble)).append("]]></Preamble>\n");
			} else {
				// An empty Preamble or ServiceHeader is written as an empty element with no
				// newline. An empty DeliveryHeader is left out entirely, because it is optional.
				m_rnPartXML.append("<Preamble/>");
			}
			if (m_deliverycHdr.length() > 0) {
				m_rnPartXML.append("<DeliveryHeader><![CDATA[").append(escapeCData(m_deliverycHdr)).append("]]></DeliveryHeader>\n");
			}
			if (m_srvcHdr.length() > 0) {
				m_rnPartXML.append("<ServiceHeader><![CDATA[").append(escapeCData(m_srvcHdr)).append("]]></ServiceHeader>\n");
			} else {
				m_rnPartXML.append("<ServiceHeader/>");
			}
			if (m_srvcCont.length() > 0) {
				m_rnPartXML.append("<ServiceContent><![CDATA[").append(escapeCData(m_srvcCont)).append("]]></ServiceContent>\n");
			} else {
				m_rnPartXML.append("<ServiceContent/>");
			}

			m_rnPartXML.append("</RNParts>\n");
		}
		return m_rnPartXML.toString();
	}

	/**
	 * Callback method is called at the beginning of the document.
	 */
	public void startDocument() {
	}

	/**
	 * Callback method is called at the end of the document.
	 */
	public void endDocument() {
	}

	/**
	 * Callback method is called at the beginning of each element.
	 * 
	 * @param uri
	 * @param name
	 * @param qName
	 * @param atts
	 */
	public void startElement(String uri, String name, String qName, Attributes atts) {
		// With namespace processing off, uri is always empty and the element name is in qName, so
		// the first branch is the one normally taken.
		if ("".equals(uri))
			m_currentNode = qName;
		else
			m_currentNode = name;

		// Any element other than the root and the four part names is an error. Clearing
		// m_currentNode drops its text, and since endElement also clears it, text in a part that
		// follows a nested child is dropped too.
		if (!m_currentNode.equals(RNPARTS_ROOTNODE) && !m_currentNode.equals(PREAMBLE_NODE) && !m_currentNode.equals(DLVHDR_NODE)
				&& !m_currentNode.equals(SRVCHDR_NODE) && !m_currentNode.equals(SRVCCONT_NODE)) {
			m_errFound = true;
			m_errStr.append(m_currentNode).append(" is not a valid element in the RNParts schema.\n");
			m_currentNode = null;
		}

	}

	/**
	 * Callback method is called for the character data of an element.
	 * 
	 * @param ch
	 * @param start
	 * @param length
	 */
	public void characters(char ch[], int start, int length) {
		if (null == m_currentNode)
			return;

		// SAX may deliver one element's text in several calls, so each part appends rather than
		// replaces.
		if (m_currentNode.equals(PREAMBLE_NODE)) {
			m_preamble.append(ch, start, length);
		} else if (m_currentNode.equals(DLVHDR_NODE)) {
			m_deliverycHdr.append(ch, start, length);
		} else if (m_currentNode.equals(SRVCHDR_NODE)) {
			m_srvcHdr.append(ch, start, length);
		} else if (m_currentNode.equals(SRVCCONT_NODE)) {
			m_srvcCont.append(ch, start, length);
		}

	}

	/**
	 * Callback method is called at the end of each element.
	 * 
	 * @param uri
	 * @param name
	 * @param qName
	 */
	public void endElement(String uri, String name, String qName) {
		m_currentNode = null;
	}

	/**
	 * Warning.
	 */
	public void warning(SAXParseException ex) {
		final String sourceMethod = "warning";
		// 4 is the debug level
		if( m_logger.isLoggable(sourceClass, 4))
			m_logger.debug(sourceClass, sourceMethod, "[Warning] " + getLocationString(ex) + ": " + ex.getMessage());
	}

	/**
	 * Error.
	 */
	public void error(SAXParseException ex) {
		final String sourceMethod = "error";
		m_errFound = true;
		m_errStr.append(getLocationString(ex)).append(": ").append(ex.getMessage()).append("\n");
		m_logger.debug(sourceClass, sourceMethod,"[Error] " + m_errStr.toString());
	}

	/**
	 * Fatal error.
	 */
	public void fatalError(SAXParseException ex) throws SAXException {
		final String sourceMethod = "fatalError";
		m_errFound = true;
		m_errStr.append(getLocationString(ex)).append(": ").append(ex.getMessage()).append("\n");
		m_logger.debug(sourceClass, sourceMethod, "[Fatal Error] " + m_errStr.toString());
	}

	/**
	 * Returns a string of the location.
	 */
	private String getLocationString(SAXParseException ex) {
		StringBuffer str = new StringBuffer();

		// Only the last path segment of the system id is kept; "file:/tmp/in/doc.xml" at line 3,
		// column 7 gives "doc.xml:3:7", and with no system id it gives "3:7".
		String systemId = ex.getSystemId();
		if (systemId != null && systemId.trim().length() > 0) {
			int index = systemId.lastIndexOf('/');
			if (index != -1)
				systemId = systemId.substring(index + 1);
			str.append(systemId);
			str.append(':');
		}
		str.append(ex.getLineNumber());
		str.append(':');
		str.append(ex.getColumnNumber());

		return str.toString();

	}

	/**
	 * Main runner
	 * 
	 * @param args
	 *            the command line arguments.
	 */
	public static void main(String[] args) {
		try {
			RNParts ft = new RNParts();
			// args[0] must name the file. The parts are printed even when parsing failed, so they
			// may be empty or partial.
			if (!ft.parse(new File(args[0]))) {
				System.out.println("Got error");
				System.out.println(ft.getErrors());
			}
			System.out.println("---------------- PREAMBLE -------------------");
			System.out.println(ft.getPreamble());
			System.out.println("---------------- DELIVERY HDR -------------------");
			System.out.println(ft.getDeliveryHeader());
			System.out.println("---------------- SRVC HDR -------------------");
			System.out.println(ft.getServiceHeader());
			System.out.println("---------------- SRVC CONTENT -------------------");
			System.out.println(ft.getServiceContent());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
