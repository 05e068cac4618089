package com.ibm.bcg.shared;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;

import java.sql.ResultSet;
import java.util.Properties;

/**
 * The console's settings: the system properties of the console component (1) and of all
 * components (0) in DB_SYSPROPERTIES, read once and kept until updateProperties reads them again.
 * setConsoleProperty sets a value for this console only, until the next read.
 */
public class ConsoleProperties {

	/** DB_SYSPROPERTIES component of the console. */
	public static final int CONSOLE_COMPONENT = 1;

	private static ConsoleProperties instance;

	private final Properties props;

	private ConsoleProperties(Properties props) {
		this.props = props;
	}

	public static synchronized ConsoleProperties getInstance() throws Exception {
		if (instance == null) {
			instance = new ConsoleProperties(load());
		}
		return instance;
	}

	/**
	 * Reads the properties from the database again, e.g. after an administrator changed them.
	 */
	public static synchronized void updateProperties() {
		try {
			instance = new ConsoleProperties(load());
		} catch (Exception e) {
			throw new IllegalStateException("The console properties cannot be read: " + e.getMessage(), e);
		}
	}

	public static synchronized void setConsoleProperty(String name, String value) {
		if (instance == null) {
			updateProperties();
		}
		instance.props.setProperty(name, value);
	}

	/**
	 * @return the property's value, null when it is not set
	 */
	public String getProp(String name) {
		return props.getProperty(name);
	}

	private static Properties load() throws Exception {
		Properties props = new Properties();
		CallableStatementWrapper st = DBManager.getStatement("DB_SYSPROPERTIESS_AH3", 1, 0, 2);
		try {
			st.setString(1, null);
			st.setInt(2, CONSOLE_COMPONENT);
			st.execute();
			if (st.getReturnCode() != 0) {
				throw new IllegalStateException("DB_SYSPROPERTIESS_AH3 returned " + st.getReturnCode());
			}
			// component 0 comes first, so the console's own values win
			ResultSet rs = st.getResultSet();
			while (rs != null && rs.next()) {
				if (rs.getString("PROPVALUE") != null) {
					props.setProperty(rs.getString("PROPNAME"), rs.getString("PROPVALUE"));
				}
			}
		} finally {
			st.close();
		}
		return props;
	}
}
