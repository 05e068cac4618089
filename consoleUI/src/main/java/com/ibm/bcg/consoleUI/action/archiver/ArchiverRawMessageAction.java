/*
 * Shows an archived message in readable form. It loads the raw bytes for the vuid request
 * parameter, decodes them with the requested or detected encoding, pretty-prints XML, escapes the
 * text for HTML and stores it in the session as "message". Transport headers from the message
 * metadata are rendered the same way into "httpHeader", and a PKCS7 content type sets isDecrypted
 * on the request. The list of selectable encodings is rebuilt from a server attribute on every
 * call. Errors are only printed, and the raw message view is the forward in every case.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.documents.DocumentActionUtility;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.ArchiverRestoreForm;
import com.ibm.bcg.consoleUI.util.XMLPresenter;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import sun.io.CharacterEncoding;

public class ArchiverRawMessageAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of Example Vendor "
			+ "5724-E75,5724-E87,5724-L68,5724-L69 (C) Copyright Example Vendor 2001,2005,2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Vendor.";

	public ArchiverRawMessageAction() {
		super();
	}

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response, ClientInfo clientInfo) throws java.io.IOException, ServletException {
		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			HttpSession session = request.getSession();
			ArchiverUI archiverUI = new ArchiverUI();
			ArchiverRestoreForm restoreForm = (ArchiverRestoreForm) form;
			// The header is cleared on every call so an earlier message's header never shows. The
			// message itself is cleared only once a vuid is given, so a call without vuid leaves
			// the previous message in the session.
			session.removeAttribute("httpHeader");
			List encodingTypesList = getEncodingTypes(clientInfo);
			session.setAttribute("encodingTypes", encodingTypesList);
			String subVol = request.getParameter("subVol");
			logger.log(this.getClass(), 4, "subVol " + subVol);
			if (request.getParameter("vuid") != null) {
				session.removeAttribute("message");
				String vuid = request.getParameter("vuid");
				restoreForm.setFromVuid(vuid);
				Hashtable rawMessageTable = archiverUI.getArchiverRawMsgTable(clientInfo, subVol, vuid);
				byte[] rawMsg = (byte[]) rawMessageTable.get("rawMessage");
				// The table holds the bytes under rawMessage and a Boolean under
				// messageTruncatedFlg, which is auto-unboxed here.
				boolean truncated = (Boolean) rawMessageTable.get("messageTruncatedFlg");
				DocumentActionUtility utility = new DocumentActionUtility();
				StringBuffer messageBuffer = new StringBuffer();
				String encoding = request.getParameter("encoding");
				int processedLength = 0;

				// An encoding parameter in the request overrides detection from the message bytes.
				if (encoding == null || encoding.length() == 0) {
					encoding = utility.determineDocumentEncoding(rawMsg, processedLength);
				}
				logger.log(this.getClass(), 4, "encoding: " + encoding);
				String part;
				// If the JVM does not support the name, decoding is retried once with UTF8, and
				// that fallback name is what the form later reports.
				try {
					part = new String(rawMsg, processedLength, rawMsg.length - processedLength, encoding);
				} catch (UnsupportedEncodingException uee) {
					encoding = "UTF8";
					logger.log(this.getClass(), 4, "Unsupported encoding, defaulting to " + encoding);
					part = new String(rawMsg, processedLength, rawMsg.length - processedLength, encoding);
				}
				messageBuffer.append(part);
				processedLength += part.getBytes(encoding).length + 1;
				logger.log(this.getClass(), 4, "encoded bytes: " + part.getBytes(encoding).length);
				String message = messageBuffer.toString();

				// An occurrence of "?xml" anywhere in the text, not only at the start, sends the
				// message through the XML formatter.
				if (message.indexOf("?xml") != -1) {
					message = XMLPresenter.format(message, 3);
				}

				message = makeHTMLCompatible(message);
				// The note is appended after escaping so its <br> stays markup instead of being
				// escaped into text.
				if (truncated)
					message += "<br> ---------------- Message truncated to 100KB ----------------";
				session.setAttribute("message", message);
				restoreForm.setEncoding(encoding);
				logger.log(this.getClass(), 4, "**********  Going after the httpHeader.....");
				HashMap header = BCGBDOMetaDataXML.deserializeFromDB(vuid).getTransportHeaders();
				String httpHeader = "";
				// The header block is stored only when the rendered text has a colon after its
				// first character. This fails when every key is null or blank and the text is
				// empty.
				if (header != null && header.size() > 0) {
					httpHeader = convertMaptoString(header, encoding);
					if (httpHeader.indexOf(":") > 0) {
						httpHeader = makeHTMLCompatible(httpHeader);
						logger.log(this.getClass(), 4, "**********  httpHeader found:  " + httpHeader);
						session.setAttribute("httpHeader", httpHeader);
					}
				}
				// Looked up by the exact key "Content-Type"; the HashMap does not match a key with
				// different casing.
				String contentType = header != null ? (String) header.get("Content-Type") : null;
				if (contentType != null && contentType.indexOf("application/pkcs7-mime") != -1) {
					request.setAttribute("isDecrypted", "yes");
				}
				session.setAttribute("vuid", vuid);
				session.setAttribute("subVol", subVol);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapping.findForward("archiver-raw-message-view");
	}

	/**
	 * Maps each configured name to its JVM alias through sun.io.CharacterEncoding and drops names
	 * with no alias. The TreeSet then sorts the aliases and merges names that share an alias into
	 * one entry. Any exception propagates to vcPerform, which then stops before the vuid is read.
	 */
	private List getEncodingTypes(ClientInfo clientInfo) throws Exception {
		Hashtable aliasTable = new Hashtable(512);
		// retrive encodings list from server and updating the encoding list
		// drop down option
		SystemAdminUI saui = new SystemAdminUI();
		String source = saui.getAttributeValue(clientInfo, "bcg.console.file.encodings", null);
		// The regex class "[|]" splits on a literal pipe; a bare | would mean regex alternation.
		String[] splits = source.split("[|]");
		for (int idx = 0; idx < splits.length; idx++) {
			String alias = CharacterEncoding.aliasName(splits[idx]);
			if (alias != null) {
				aliasTable.put(splits[idx], alias);
			}
		}
		// sort the avilable aka list
		TreeSet valuesTS = new TreeSet(aliasTable.values());
		Iterator iter = valuesTS.iterator();
		Vector encodingTypesVector = new Vector();
		while (iter.hasNext()) {
			String s = iter.next().toString();
			if (!encodingTypesVector.contains(s)) {
				encodingTypesVector.add(s);
			}
		}
		return encodingTypesVector;
	}

	/**
	 * Only '<', '>', newline and tab are changed; each tab becomes one &nbsp;.
	 */
	private String makeHTMLCompatible(String inString) {
		logger.log(this.getClass(), 4, "makeHTMLCompatible() begin....");
		// For example "a<b>\n\tc" becomes "a&lt;b&gt;<br>&nbsp;c". '&', quotes and carriage
		// returns pass through unchanged.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < inString.length(); i++) {
			switch (inString.charAt(i)) {
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '\n':
				buf.append("<br>");
				break;
			case '\t':
				buf.append("&nbsp;");
				break;
			default:
				buf.append(inString.charAt(i));
			}
		}
		return buf.toString();
	}

	/**
	 * Writes one "key : value" line per non-blank key in the HashMap's iteration order, so the
	 * order of headers on screen is not fixed. For example, Content-Type mapped to text/xml gives
	 * "Content-Type : text/xml\n". Each value is turned into bytes with the platform default
	 * charset and then decoded with the message encoding.
	 */
	private String convertMaptoString(HashMap header, String encoding) throws UnsupportedEncodingException {
		StringBuffer headerStr = new StringBuffer();
		Set keySet = header.keySet();
		Iterator iter = keySet.iterator();

		while (iter.hasNext()) {
			String key = (String) iter.next();
			if (key != null && key.trim().length() > 0)
				headerStr.append(key).append(" : ").append(
						(new String((((String) header.get(key)).getBytes()), encoding))).append("\n");
		}
		return headerStr.toString();
	}
}
