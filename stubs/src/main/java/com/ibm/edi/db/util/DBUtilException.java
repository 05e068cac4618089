// Stand-in for the EDI translator runtime's database exception (com.ibm.edi.db.util.DBUtilException).
package com.ibm.edi.db.util;

public class DBUtilException extends Exception {
	public DBUtilException(String message) {
		super(message);
	}
}
