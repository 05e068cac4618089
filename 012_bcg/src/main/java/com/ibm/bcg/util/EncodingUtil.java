package com.ibm.bcg.util;

import com.ibm.bcg.server.BusinessDocument;

/**
 * The character set a document came in with.
 */
public class EncodingUtil {

	/**
	 * The charset found when the document was unpackaged (InboundCharset), else the one its
	 * transport named (InboundTransportCharset), else the charset parameter of its content type;
	 * null when none is known.
	 */
	public static String getDocumentInboundCharset(BusinessDocument doc) {
		String charset = doc.getValue("InboundCharset");
		if (charset == null) {
			charset = doc.getValue("InboundTransportCharset");
		}
		if (charset == null && doc.getContentType() != null) {
			String[] params = doc.getContentType().split(";");
			for (int i = 1; i < params.length && charset == null; i++) {
				String param = params[i].trim();
				if (param.regionMatches(true, 0, "charset=", 0, 8)) {
					charset = param.substring(8).replace("\"", "").trim();
				}
			}
		}
		return charset;
	}
}
