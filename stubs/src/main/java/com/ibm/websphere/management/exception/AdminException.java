// Stand-in for WebSphere's admin API exception com.ibm.websphere.management.exception.AdminException.
package com.ibm.websphere.management.exception;

public class AdminException extends Exception {
	public AdminException(String message) {
		super(message);
	}
}
