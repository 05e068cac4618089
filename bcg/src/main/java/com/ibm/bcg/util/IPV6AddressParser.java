package com.ibm.bcg.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Recognises IPv6 addresses and URLs and writes IPv6 addresses in one normal form, so that two
 * spellings of one address compare equal.
 */
public class IPV6AddressParser {

	private URL url;

	/**
	 * True for a URL whose host is an IPv6 literal ("scheme://[...]") and for a bare address with
	 * a colon; false for other URLs and for IPv4 addresses and host names.
	 */
	public boolean isIPV6(String inURL) {
		if (inURL == null) {
			return false;
		}
		if (inURL.indexOf("://[") != -1) {
			return true;
		}
		return inURL.indexOf("://") == -1 && inURL.indexOf(':') != -1;
	}

	/**
	 * The address with "::" expanded to its zero groups, so that it has eight groups (seven and a
	 * trailing dotted IPv4 part for x:x:x:x:x:x:d.d.d.d). Addresses without "::" are returned as
	 * given; null stays null.
	 */
	public String getNormalizeFormat(String inNormalize) {
		if (inNormalize == null || inNormalize.indexOf("::") == -1) {
			return inNormalize;
		}
		int gap = inNormalize.indexOf("::");
		List head = groups(inNormalize.substring(0, gap));
		List tail = groups(inNormalize.substring(gap + 2));
		int wanted = inNormalize.indexOf('.') != -1 ? 7 : 8;
		StringBuffer sb = new StringBuffer();
		List all = new ArrayList(head);
		for (int i = head.size() + tail.size(); i < wanted; i++) {
			all.add("0");
		}
		all.addAll(tail);
		for (int i = 0; i < all.size(); i++) {
			sb.append(i == 0 ? "" : ":").append(all.get(i));
		}
		return sb.toString();
	}

	/**
	 * Reads a URL whose host is an IPv6 literal, such as ftp://[::1]:2121/in, taking the given
	 * port when the URL names none; getURL then returns it with the address in normal form.
	 */
	public void parsingIPV6(String inURL, int port) throws MalformedURLException {
		int close = inURL.indexOf(']');
		String host = getNormalizeFormat(inURL.substring(inURL.indexOf('[') + 1, close));
		String rest = inURL.substring(close + 1);
		if (rest.startsWith(":")) {
			int slash = rest.indexOf('/');
			port = Integer.parseInt(slash == -1 ? rest.substring(1) : rest.substring(1, slash));
			rest = slash == -1 ? "" : rest.substring(slash);
		}
		url = new URL(inURL.substring(0, inURL.indexOf("://")), "[" + host + "]", port, rest);
	}

	/** The URL read by the last parsingIPV6, or null. */
	public URL getURL() {
		return url;
	}

	private static List groups(String part) {
		return part.length() == 0 ? new ArrayList() : new ArrayList(Arrays.asList(part.split(":")));
	}
}
