package com.ibm.bcg.install.database;

import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads and saves install choices in DB_INSTALL_CFG over a connection owned by the caller.
 * Errors are printed, never thrown.
 */
public class InstallCfgTable
{
	private Connection conn = null;
	PrintStream outStream = System.out;
	PrintStream errStream = System.err;

	public InstallCfgTable(Connection cn)
	{
		conn = cn;
	}

	public void setStreams(PrintStream out, PrintStream err)
	{
		if (out != null) outStream = out;
		if (err != null) errStream = err;
	}

	/** The saved value of the component's bean property, or null if there is none. */
	public String fetchRecord(String component, String beanName, String propName)
	{
		String sql = "select PROPVALUE from DB_INSTALL_CFG where COMPONENT=? and BEANNAME=? and PROPNAME=?";
		try (PreparedStatement st = conn.prepareStatement(sql)) {
			st.setString(1, component);
			st.setString(2, beanName);
			st.setString(3, propName);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			errStream.println("SQL Exception SQL Error code=" + e.getErrorCode() + " SQL State=" + e.getSQLState()
				+ " message=" + e.getMessage() + " caught in " + this + " fetchRecord()");
			return null;
		}
	}

	/** Inserts the record, or replaces the saved value of the same bean property. */
	public boolean saveRecord(InstallCfgRecord rec)
	{
		try (CallableStatement st = conn.prepareCall("{call DB_INSTALL_CFG_Insert(?,?,?,?,?)}")) {
			st.setString(1, rec.getComponent());
			st.setString(2, rec.getLevel());
			st.setString(3, rec.getBeanName());
			st.setString(4, rec.getPropName());
			st.setString(5, rec.getPropValue());
			st.execute();
			return true;
		} catch (SQLException e) {
			errStream.println("SQL Exception SQL Error code=" + e.getErrorCode() + " SQL State=" + e.getSQLState()
				+ " message=" + e.getMessage() + " caught in " + this + " saveRecord(" + rec + ")");
			return false;
		}
	}
}
