// Stand-in for the EDI translator runtime's connection hook (com.ibm.edi.db.util.ConnectionManager), which the host implements.
package com.ibm.edi.db.util;

import java.sql.Connection;

public interface ConnectionManager {
	Connection getConnection() throws DBUtilException;
}
