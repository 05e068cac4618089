/*
 * Keeps an in-memory list of validation rules loaded from validationMap.xml, found through the
 * system class loader, and answers rule lookups from it. matchRule first asks isModified whether
 * the file's timestamp has moved, reloads through readMapFile if so, then scans the rules in file
 * order. The rule list, file handle and last-read timestamp are static, so all callers share them.
 * readMapFile is synchronized on the class, while m_mutex guards only reading and replacing the
 * list reference.
 */
package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Loads validation rules from the map file and finds the rule matching a message.
 */
public class ValidationMap {
	public static final String copyright =
		"Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright Example Corp. 2001,2006 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";
	/**
	 * Keeps the map file name.
	 */
	protected static final String MAPFILE = "validationMap.xml";
	/**
	 * Keeps rule list
	 */
	protected static Vector m_ruleList = null;
	/**
	 * Stores map file handle.
	 */
	protected static File m_mapFile = null;
	/**
	 * Keeps initial last modified date of the map file
	 */
	protected static long m_lastModified = 0;

	/**
	 * Guards the m_ruleList reference, not the list contents; a reload builds a new Vector and
	 * swaps it in, so a reader can keep iterating its snapshot meanwhile.
	 */
	protected static Object m_mutex = new Object();
	/**
	 * Class name used when logging
	 */
	private static final String sourceClass = ValidationMap.class.getName();
	protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Match rule to find the validation rule which should be used for validation
	 */
	public static FromToDunsRuleData matchRule(String pcode,
		String pversion,
		String proot,
		String fromDuns,
		String toDuns,
		String destType) {
		String sourceMethod = "matchRule";
		try {
			if (m_logger.isLoggable(sourceClass,4)) {
				m_logger.debug(
					sourceClass,sourceMethod,
					"ValidationMap.matchRule() - pcode="
						+ pcode
						+ ",pversion="
						+ pversion
						+ "proot="
						+ proot
						+ "fromDuns="
						+ fromDuns
						+ ",toDuns="
						+ toDuns
						+ ",destType="
						+ destType);
			}

			// isModified runs without a lock, so several threads may call readMapFile together;
			// the class lock plus the timestamp recheck inside it means only the first one parses
			// the file.
			if (isModified()) {
				if (!readMapFile())
					throw new Exception("Unable to read valiation map file");
			}

			Vector rlist = null;
			synchronized (m_mutex) {
				rlist = m_ruleList;
			}

			int i = 0;
			FromToDunsRuleData data = null;
			// The first rule whose matchRule accepts the inputs wins, so rule order in the map
			// file decides precedence; entries of any other type are skipped, and a null or empty
			// list yields null.
			while ((rlist != null) && (i < rlist.size())) {
				Object obj = rlist.elementAt(i);
				if (obj instanceof FromToDunsRuleData) {
					if (((FromToDunsRuleData) obj).matchRule(
						pcode,
						pversion,
						proot,
						fromDuns,
						toDuns,
						destType)) {
						data = (FromToDunsRuleData) obj;
						break;
					}
				}
				i++;
			}
			if (m_logger.isLoggable(sourceClass,4)) {
				m_logger.debug(
					sourceClass,sourceMethod,
					"ValidationMap.matchRule() - found data="
						+ data);
			}
			return data;
		} catch (Exception e) {
			m_logger.error(
				sourceClass,sourceMethod,
				"ValidationMap.matchRule() - Exception:"
					+ DebugMgr.getStackTrace(e));
			// A failed reload also lands here, so callers get null both for "no rule matched" and
			// for "map file unreadable".
			return null;
		}
	}

	/**
	 * Returns true when map file was modified
	 */
	protected static boolean isModified() {
		String sourceMethod = "isModified";
		// Before the first successful read, m_mapFile is null or m_lastModified is 0, which forces
		// a load.
		if ((m_mapFile == null) || (m_lastModified == 0)) {
			return true;
		} else {
			if (m_logger.isLoggable(sourceClass,4)) {
				m_logger.debug(
					sourceClass,sourceMethod,
					"ValidationMap.isModified() - m_mapFile.lastModified()="
						+ m_mapFile.lastModified()
						+ ", m_lastModified="
						+ m_lastModified);
			}
			// Only a strictly newer timestamp triggers a reload; File.lastModified returns 0 for a
			// missing file, so deleting the map keeps the last loaded rules.
			return (m_mapFile.lastModified() > m_lastModified);
		}
	}

	/**
	 * Reads and parses map file.
	 *
	 * @return true if the map file was read, false otherwise
	 */
	protected static synchronized boolean readMapFile() {
		String sourceMethod = "readMapFile";
		try {
			// Another thread may already have reloaded while this one waited for the lock; an
			// unchanged timestamp means the current list is current.
			if ((m_mapFile != null)
				&& (m_lastModified == m_mapFile.lastModified())) {
				return true;
			}

			if (m_mapFile == null) {
				try {
					// File(URI) accepts only file: URIs, so a map file packaged inside a jar fails
					// here; m_mapFile then stays null and the next lookup tries again.
					URL url =
						ClassLoader.getSystemClassLoader().getResource(
							MAPFILE);

					if (url == null) {
						throw new Exception(
							"Failed to get map file=" + MAPFILE);
					}

					m_mapFile = new File(url.toURI());
				} catch (Exception e) {
					m_logger.error(
						sourceClass,sourceMethod,
						"ValidationMap.readMapFile() - Exception:"
							+ DebugMgr.getStackTrace(e));
					return false;
				}
			}

			if (m_logger.isLoggable(sourceClass,4)) {
				m_logger.debug(
					sourceClass,sourceMethod,
					"ValidationMap.readMapFile() - reading and parsing map file="
						+ m_mapFile.getCanonicalFile());
			}

			InputStream inputs = new FileInputStream(m_mapFile);
			InputSource inputsrc = new InputSource(inputs);
			DOMParser domParser = new DOMParser();
			// Do not resolve external entities
			domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Parse the source XML document
			try {
				domParser.parse(inputsrc);
			} finally {
				inputs.close();
			}

			// Get a reference to the DOM object
			Document document = domParser.getDocument();
			inputsrc = null;
			inputs.close();

			Node rootNode = null;
			Vector rlist = new Vector();
			// The document element is taken as root, so a leading comment, processing instruction
			// or document type declaration is skipped.
			rootNode = document.getDocumentElement();
			if (rootNode != null) {
				// Only direct children of the document element named fromToDunsRule become rules;
				// whitespace text, comments and other elements are ignored.
				Node child = rootNode.getFirstChild();
				while (child != null) {
					String nodeName = child.getNodeName();
					if (nodeName.equals("fromToDunsRule")) {
						parseFromToDunsRule(child, rlist);
					}
					child = child.getNextSibling();
				}
			}

			// The new list is published before the timestamp is saved; if parsing throws, neither
			// changes, so the old rules stay in use and the next call retries.
			synchronized (m_mutex) {
				m_ruleList = rlist;
			}
			m_lastModified = m_mapFile.lastModified();
			if (m_logger.isLoggable(sourceClass,4)) {
				m_logger.debug(
					sourceClass,sourceMethod,
					"ValidationMap.readMapFile() - Done reading map file="
						+ m_mapFile.getCanonicalFile());
			}
			return true;
		} catch (Exception e) {
			m_logger.error(
				sourceClass,sourceMethod,
				"ValidationMap.readMapFile() - Exception:"
					+ DebugMgr.getStackTrace(e));
			return false;
		}
	}

	/**
	 * Parses fromToDunsRule node.
	 */
	protected static void parseFromToDunsRule(Node anode, Vector alist) {
		String sourceMethod = "parseFromToDunsRule";		
		// Each child's value is its first child's node value, its text for a simple element, or
		// null when empty; a repeated name, useSchema, pipCode, pipVer or rootTag element
		// overwrites the earlier one.
		FromToDunsRuleData data = new FromToDunsRuleData();

		Node child = anode.getFirstChild();
		String childName = null;
		String nodeValue = null;
		while (child != null) {
			childName = child.getNodeName();
			if (child.getFirstChild() != null) {
				nodeValue = child.getFirstChild().getNodeValue();
			} else {
				nodeValue = null;
			}
			if (childName.equals("name")) {
				data.name = nodeValue;
			} else if (childName.equals("useSchema")) {
				data.useSchema = nodeValue;
			} else if (childName.equals("extraValidation")) {
				// Only "yes" or "true", in any case, set extraValidation; any other text or an
				// empty element leaves the field untouched.
				if ((nodeValue != null)
					&& (nodeValue.equalsIgnoreCase("yes")
						|| nodeValue.equalsIgnoreCase("true"))) {
					data.extraValidation = true;
				}
			} else if (childName.equals("pipCode")) {
				data.pipCode = nodeValue;
			} else if (childName.equals("pipVer")) {
				data.pipVer = nodeValue;
			} else if (childName.equals("rootTag")) {
				data.rootTag = nodeValue;
			} else if (childName.equals("duns")) {
				// get from, to and dest attributes
				NamedNodeMap nodeMap = child.getAttributes();
				String fduns = null;
				String tduns = null;
				String dest = null;

				if (nodeMap != null) {
					Node attrNode = nodeMap.getNamedItem("from");
					if (attrNode != null) {
						fduns = attrNode.getNodeValue();
					}
					attrNode = nodeMap.getNamedItem("to");
					if (attrNode != null) {
						tduns = attrNode.getNodeValue();
					}
					attrNode = nodeMap.getNamedItem("dest");
					if (attrNode != null) {
						dest = attrNode.getNodeValue();
					}
				}
				// duns may repeat; each occurrence adds one from/to/dest entry, with null for any
				// absent attribute, e.g. <duns from="A"/> adds (A, null, null).
				data.addFromToDunsToDunsMap(fduns, tduns, dest);
			}
			child = child.getNextSibling();
		}
		if (m_logger.isLoggable(sourceClass,4)) {
			m_logger.debug(
				sourceClass,sourceMethod,"ValidationMap.parseFromToDunsRule() - data="
					+ data);
		}
		// The rule is added even when fields are missing, and keeps its position so matchRule's
		// first-match order follows the file.
		alist.add(data);
	}
}
