package com.ibm.bcg.consoleUI.util;

import com.ibm.bcg.shared.ClientInfo;

import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

/**
 * String and session helpers shared by the console's actions, tags and API beans.
 */
public final class UiUtils {

	private UiUtils() {
	}

	/**
	 * Splits a string at any of the delimiter characters; empty pieces are skipped, so
	 * "/console/locale/css/a.css" split at "/" gives {"console", "locale", "css", "a.css"}.
	 */
	public static String[] parse(String in, String delimiters) {
		StringTokenizer st = new StringTokenizer(in, delimiters);
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = st.nextToken();
		}
		return tokens;
	}

	/**
	 * Replaces every occurrence of toReplace in source with replacement, e.g.
	 * replaceSubString("X", "{0}", "id {0} unknown") gives "id X unknown".
	 */
	public static String replaceSubString(String replacement, String toReplace, String source) {
		if (source == null || toReplace == null || toReplace.length() == 0) {
			return source;
		}
		StringBuffer buf = new StringBuffer();
		int from = 0;
		int idx;
		while ((idx = source.indexOf(toReplace, from)) != -1) {
			buf.append(source, from, idx).append(replacement);
			from = idx + toReplace.length();
		}
		buf.append(source.substring(from));
		return buf.toString();
	}

	/**
	 * True when the user logged on in this session has the role ("Hub Provider", "Hub Owner" ...).
	 */
	public static boolean isClientInRole(HttpSession session, String role) {
		ClientInfo clientInfo = (ClientInfo) session.getAttribute("clientInfo");
		return clientInfo != null && role.equals(clientInfo.getRole());
	}
}
