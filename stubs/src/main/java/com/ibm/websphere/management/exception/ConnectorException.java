// Stand-in for WebSphere's admin client exception com.ibm.websphere.management.exception.ConnectorException:
// the admin client could not reach the server.
package com.ibm.websphere.management.exception;

public class ConnectorException extends Exception {
	public ConnectorException(String message) {
		super(message);
	}
}
