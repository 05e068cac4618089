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
	/**
	 * The charset parameter of a content type, without quotes; null when it has none. With
	 * javaName set, the charset is given by its Java name (UTF8 for utf-8), as the readers of
	 * the content want it; a charset Java does not know is then given as written.
	 */
	public static String getContentTypeCharset(String contentType, boolean javaName) {
		String[] params = contentType.split(";");
		for (int i = 1; i < params.length; i++) {
			String param = params[i].trim();
			if (param.regionMatches(true, 0, "charset=", 0, 8)) {
				String charset = param.substring(8).replace("\"", "").trim();
				if (javaName) {
					try {
						return new java.io.InputStreamReader(new java.io.ByteArrayInputStream(new byte[0]), charset).getEncoding();
					} catch (java.io.UnsupportedEncodingException e) {
						return charset;
					}
				}
				return charset;
			}
		}
		return null;
	}
}
