/*
 * Shows an archived message after PKCS7 decryption. Like the plain raw view, it loads the bytes
 * for the vuid parameter, then decodes, formats and escapes them into the session "message". It
 * also renders transport headers into "httpHeader" and publishes the encoding list. It then
 * decrypts the same raw bytes and replaces "message" with the escaped decrypted text, setting
 * isDecrypted to "no". If decryption throws, the formatted raw message and any "yes" flag remain,
 * because the catch only prints the error before the same view is forwarded.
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
import com.ibm.bcg.util.EncryptInfo;
import com.ibm.bcg.util.PKCS7Util;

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

public class ArchiverRawMessageDecryptAction extends VCBaseAction {
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		try {
			Logger logger = LoggerFactory.getLoggerInstance();

			HttpSession session = request.getSession();
			ArchiverUI archiverUI = new ArchiverUI();
			ArchiverRestoreForm restoreForm = (ArchiverRestoreForm) form;

			// Cleared first so a message or header from a previous message is not shown for this one.
			session.removeAttribute("message");
			session.removeAttribute("httpHeader");

			List encodingTypesList = getEncodingTypes(clientInfo);
			session.setAttribute("encodingTypes", encodingTypesList);
			// The raw message is always fetched with an empty sub-volume here; no subVol parameter
			// is read.
			String subvol = "";
			if (request.getParameter("vuid") != null) {

				String vuid = request.getParameter("vuid");
				restoreForm.setFromVuid(vuid);

				Hashtable rawMessageTable = archiverUI.getArchiverRawMsgTable(
						clientInfo, subvol, vuid);
				byte[] rawMsg = (byte[]) rawMessageTable.get("rawMessage");
				// Unboxed explicitly, so the table must hold a Boolean under this key.
				boolean truncated = ((Boolean) rawMessageTable
						.get("messageTruncatedFlg")).booleanValue();
				DocumentActionUtility utility = new DocumentActionUtility();
				StringBuffer messageBuffer = new StringBuffer();
				String encoding = request.getParameter("encoding");
				int processedLength = 0;

				if (encoding == null || encoding.length() == 0) {
					// No encoding in the request, so try to determine it
					encoding = utility.determineDocumentEncoding(rawMsg,
							processedLength);
				}
				logger.log(this.getClass(), 4, "encoding: "
						+ encoding);
				String part;
				// Unsupported names fall back to UTF8 once, and that fallback is also used below
				// to decode the decrypted bytes.
				try {
					part = new String(rawMsg, processedLength, rawMsg.length
							- processedLength, encoding);
				} catch (UnsupportedEncodingException uee) {
					encoding = "UTF8";
					logger.log(this.getClass(), 4,
							"Unsupported encoding, defaulting to " + encoding);
					part = new String(rawMsg, processedLength, rawMsg.length
							- processedLength, encoding);
				}
				messageBuffer.append(part);
				processedLength += part.getBytes(encoding).length + 1;
				logger.log(this.getClass(), 4,
						"encoded bytes: " + part.getBytes(encoding).length);
				String message = messageBuffer.toString();

				// Formatting and the truncation note apply only to the raw text. The decrypted
				// text that later replaces it gets neither.
				if (message.indexOf("?xml") != -1)
					message = XMLPresenter.format(message,
							3);

				message = makeHTMLCompatible(message);
				if (truncated)
					message += "<br> ---------------- Message truncated to 100KB ----------------";
				session.setAttribute("message", message);
				restoreForm.setEncoding(encoding);

				logger
						.log(this.getClass(), 4,
								"**********  Going after the httpHeader.....");
				HashMap header = BCGBDOMetaDataXML.deserializeFromDB(vuid)
						.getTransportHeaders();
				String httpHeader = "";
				if (header != null && header.size() > 0) {
					httpHeader = convertMaptoString(header, encoding);

					// The rule is the same as the raw view's: the rendered text needs a colon
					// after its first character, which fails when every key is null or blank.
					if (httpHeader.indexOf(":") > 0) {
						httpHeader = makeHTMLCompatible(httpHeader);
						logger.log(this.getClass(), 4,
								"**********  httpHeader found:  " + httpHeader);
						session.setAttribute("httpHeader", httpHeader);
					}
				}
				// A PKCS7 content type marks the request "yes" here; a successful decryption below
				// overwrites it with "no".
				String contentType = header != null ? (String) header.get("Content-Type") : null;
				if (contentType != null
						&& contentType.indexOf("application/pkcs7-mime") != -1) {
					request.setAttribute("isDecrypted", "yes");
				}
				PKCS7Util pkUtil = new PKCS7Util();
				logger
						.log(this.getClass(), 4,
								"********** just before decryption:  ");
				// Decryption works on the raw bytes, not on the decoded string, so the chosen
				// encoding only affects how the result is turned into text.
				EncryptInfo eInfo = pkUtil.decryptBytes(rawMsg, "21",
						"Production");
				// Decoded with the selected encoding.
				String decryptedContent = new String(eInfo.getData(), encoding);
				logger.log(this.getClass(), 4,
						"********** decrypted content length:  " + decryptedContent.length());
				// the decrypted content replaces the raw message shown
				session.setAttribute("message", makeHTMLCompatible(decryptedContent));
				// Reached only when decryption and decoding both succeed, and it overrides the
				// "yes" set above for PKCS7 content.
				request.setAttribute("isDecrypted", "no");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapping.findForward("archiver-raw-message-view");
	}

	/**
	 * Keeps only configured names that have a JVM alias, sorted, with names that share an alias
	 * merged into one entry. Any exception reaches vcPerform before the vuid is read, so no
	 * message is loaded.
	 */
	private List getEncodingTypes(ClientInfo clientInfo) throws Exception {
		Hashtable aliasTable = new Hashtable(512);
		// retrive encodings list from server and updating the encoding list
		// drop down option
		SystemAdminUI saui = new SystemAdminUI();
		String source = saui.getAttributeValue(clientInfo,
				"bcg.console.file.encodings", null);
		// "[|]" splits on a literal pipe character rather than acting as regex alternation.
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
	 * Escapes '<' and '>', turns each newline into <br> and each tab into one &nbsp;, and copies
	 * every other character, including '&', as is. For example "x\ty>" becomes "x&nbsp;y&gt;".
	 */
	private String makeHTMLCompatible(String inString) {
		logger.log(this.getClass(), 4,
				"makeHTMLCompatible() begin....");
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
	 * Builds one "key : value\n" line per non-blank key in HashMap iteration order. Each value is
	 * re-encoded with the platform default charset and decoded with the given encoding.
	 */
	private String convertMaptoString(HashMap header, String encoding)
			throws UnsupportedEncodingException {
		StringBuffer headerStr = new StringBuffer();
		Set keySet = header.keySet();
		Iterator iter = keySet.iterator();

		while (iter.hasNext()) {
			String key = (String) iter.next();
			if (key != null && key.trim().length() > 0)
				headerStr.append(key).append(" : ").append(
						(new String((((String) header.get(key)).getBytes()),
								encoding))).append("\n");
		}
		return headerStr.toString();
	}

}
