package com.ibm.bcg.shared;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;

/**
 * Changes to the console's settings in DB_SYSPROPERTIES.
 */
public class DBConsoleProperties {

	/** Whether the console logs users on through the container's (LDAP) authentication. */
	public static final String LDAP_CONTAINER_AUTH = "bcg.ldap.containerauth";

	/**
	 * Switches the console back to its own log-on, and reloads the console's settings.
	 */
	public void turnOffLdapAuthentication() throws Exception {
		CallableStatementWrapper st = DBManager.getStatement("DB_SYSPROPERTIESU", 0, 0, 5);
		try {
			st.setString(1, String.valueOf(ConsoleProperties.CONSOLE_COMPONENT));
			st.setString(2, LDAP_CONTAINER_AUTH);
			st.setString(3, "false");
			st.setString(4, null);
			st.setInt(5, 0);
			st.execute();
			// 4: the setting was already off
			if (st.getReturnCode() != 0 && st.getReturnCode() != 4) {
				throw new IllegalStateException("DB_SYSPROPERTIESU returned " + st.getReturnCode());
			}
		} finally {
			st.close();
		}
		ConsoleProperties.updateProperties();
	}
}
