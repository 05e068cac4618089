package com.ibm.edi.ftp.client;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parses the reply text collected by ClientImpl into a list of Reply, in order. */
public class ReplyProcessor {
	private static final Pattern REPLY = Pattern.compile("^(\\d{3})([ -]|$)(.*)$");

	public static ArrayList process(String replies) {
		ArrayList list = new ArrayList();
		Reply open = null;
		String openCode = null;
		for (String line : replies.split("\r?\n")) {
			if (line.length() == 0)
				continue;
			Matcher m = REPLY.matcher(line);
			if (open != null) {
				// a multi-line reply ends with its code followed by a space
				if (m.matches() && m.group(1).equals(openCode) && !m.group(2).equals("-")) {
					open.appendLine(m.group(3));
					open = null;
				} else {
					open.appendLine(line);
				}
			} else if (m.matches()) {
				Reply reply = new Reply(m.group(1), m.group(3));
				list.add(reply);
				if (m.group(2).equals("-")) {
					open = reply;
					openCode = m.group(1);
				}
			} else if (!list.isEmpty()) {
				// data read from a data connection (a listing) belongs to the reply before it
				((Reply) list.get(list.size() - 1)).appendLine(line);
			} else {
				list.add(new Reply(null, line));
			}
		}
		return list;
	}
}
