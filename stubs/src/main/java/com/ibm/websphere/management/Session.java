// Stand-in for WebSphere's admin API com.ibm.websphere.management.Session: a named configuration workspace.
package com.ibm.websphere.management;

public class Session {
	private final String sessionId;

	public Session(String id, boolean shareWorkspace) {
		this.sessionId = id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String toString() {
		return sessionId;
	}
}
