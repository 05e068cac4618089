// Stand-in for the EDI translator runtime's component terminal (com.ibm.edi.common.component.Terminal).
package com.ibm.edi.common.component;

import java.util.ArrayList;
import java.util.List;

/**
 * A named queue of a component. Posting to the component's input terminal runs the component,
 * which posts its results to its other terminals; the caller then extracts them in order.
 */
public class Terminal {
	private final String name;
	private final AbsComponent owner;
	private final List<Object> content = new ArrayList<Object>();

	Terminal(String name, AbsComponent owner) {
		this.name = name;
		this.owner = owner;
	}

	public void postContent(Object o) {
		if (owner != null && "input".equals(name)) owner.run(o);
		else content.add(o);
	}

	void add(Object o) {
		content.add(o);
	}

	/** Removes and returns the oldest content, or null when there is none. */
	public Object extractContent() {
		return content.isEmpty() ? null : content.remove(0);
	}

	/** The queued content (read only), or null when there is none. */
	public List getContent() {
		return content.isEmpty() ? null : java.util.Collections.unmodifiableList(content);
	}
}
