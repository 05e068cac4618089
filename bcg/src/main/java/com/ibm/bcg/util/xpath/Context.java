/*
 * Collects namespace prefix bindings in one map: addNamespace fills it, and the NamespaceContext
 * lookups read it. When a prefix is declared again, the later URI replaces the earlier one. An
 * unbound prefix resolves to XMLConstants.NULL_NS_URI rather than null.
 */
package com.ibm.bcg.util.xpath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * The namespace prefixes XPath statements may use. A declaration names one or more bindings,
 * separated by white space, each "xmlns:prefix=uri" or "prefix=uri" (the URI optionally quoted);
 * "xmlns=uri" binds the default prefix.
 */
public class Context implements NamespaceContext {

	private final Map prefixes = new HashMap();

	public void addNamespace(String declaration) {
		if (declaration == null) {
			return;
		}
		String[] bindings = declaration.trim().split("\\s+");
		for (int i = 0; i < bindings.length; i++) {
			int eq = bindings[i].indexOf('=');
			// A token with no '=' gives -1, and one that begins with it, such as "=urn:a", gives
			// 0; both are dropped.
			if (eq <= 0) {
				continue;
			}
			String prefix = bindings[i].substring(0, eq);
			if (prefix.equals("xmlns")) {
				prefix = XMLConstants.DEFAULT_NS_PREFIX;
			} else if (prefix.startsWith("xmlns:")) {
				// Removes the 6 characters of "xmlns:", so "xmlns:p=urn:a" binds p.
				prefix = prefix.substring(6);
			}
			// Strips at most one leading and one trailing quote, so "'urn:a'" becomes urn:a.
			String uri = bindings[i].substring(eq + 1).replaceAll("^[\"']|[\"']$", "");
			prefixes.put(prefix, uri);
		}
	}

	public String getNamespaceURI(String prefix) {
		String uri = (String) prefixes.get(prefix);
		return uri == null ? XMLConstants.NULL_NS_URI : uri;
	}

	public String getPrefix(String namespaceURI) {
		Iterator it = getPrefixes(namespaceURI);
		return it.hasNext() ? (String) it.next() : null;
	}

	/**
	 * Scans every binding in HashMap order, so getPrefix returns an unspecified one when several
	 * prefixes share a URI. A null URI matches none and yields an empty iterator.
	 */
	public Iterator getPrefixes(String namespaceURI) {
		List result = new ArrayList();
		for (Iterator it = prefixes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue().equals(namespaceURI)) {
				result.add(e.getKey());
			}
		}
		return result.iterator();
	}
}
