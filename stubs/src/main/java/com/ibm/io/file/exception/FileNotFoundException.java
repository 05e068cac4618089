// Stand-in for com.ibm.io.file.exception.FileNotFoundException (IBM's file I/O exception).
package com.ibm.io.file.exception;

public class FileNotFoundException extends RuntimeException {
	public FileNotFoundException(String message) {
		super(message);
	}
}
