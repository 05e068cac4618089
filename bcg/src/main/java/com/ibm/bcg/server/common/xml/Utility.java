package com.ibm.bcg.server.common.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Finds, fills and removes elements of a DOM tree by their qualified names.
 */
public class Utility {

	private Utility() {
	}

	/**
	 * Returns the element at path below the document element, e.g. "/a:B/a:C"; the last step
	 * takes the occurrence-th (from 1) element of that name. Returns null when there is none.
	 */
	public static Node getXMLNode(Node node, String path, int occurrence) {
		Node current = (node instanceof Document) ? ((Document) node).getDocumentElement() : node;
		String[] steps = path.split("/");
		for (int i = 0; i < steps.length && current != null; i++) {
			if (steps[i].length() > 0) {
				current = getChild(current, steps[i], (i == steps.length - 1) ? occurrence : 1);
			}
		}
		return current;
	}

	/** Sets the text of the first child element named name; null leaves it empty. */
	public static void setXMLNodeValue(Node parent, String name, String value) {
		Node child = getChild(parent, name, 1);
		if (child != null) {
			child.setTextContent(value == null ? "" : value);
		}
	}

	/** Removes the first child element named name. */
	public static void removeXMLNode(Node parent, String name) {
		Node child = getChild(parent, name, 1);
		if (child != null) {
			parent.removeChild(child);
		}
	}

	private static Node getChild(Node parent, String name, int occurrence) {
		int found = 0;
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())
					&& ++found == occurrence) {
				return child;
			}
		}
		return null;
	}
}
