package com.ibm.edi.ftp.client;

/**
 * One server reply: the three-digit code and its text. Lines of a multi-line reply, and data lines
 * that followed the reply (a listing), are kept in the text, one per line.
 */
public class Reply {
	private final String code;
	private final StringBuffer text;

	public Reply(String code, String text) {
		this.code = code;
		this.text = new StringBuffer(text);
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text.toString();
	}

	void appendLine(String line) {
		text.append('\n').append(line);
	}
}
