package com.ibm.bcg.install.database;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Saves the URI of a media store in LG_MEDIA over a connection owned by the caller. Errors are
 * printed, never thrown.
 */
public class LG_MediaTable
{
	private Connection conn = null;
	PrintStream outStream = System.out;
	PrintStream errStream = System.err;

	public LG_MediaTable(Connection cn)
	{
		conn = cn;
	}

	public void setStreams(PrintStream out, PrintStream err)
	{
		if (out != null) outStream = out;
		if (err != null) errStream = err;
	}

	/** Sets the URI of the media store, adding its row if there is none yet. */
	public boolean saveRecord(int mediaId, String uri)
	{
		try (PreparedStatement upd = conn.prepareStatement("update LG_MEDIA set URI=? where MEDIAID=?")) {
			upd.setString(1, uri);
			upd.setInt(2, mediaId);
			if (upd.executeUpdate() == 0) {
				try (PreparedStatement ins = conn.prepareStatement("insert into LG_MEDIA (MEDIAID, URI) values (?, ?)")) {
					ins.setInt(1, mediaId);
					ins.setString(2, uri);
					ins.executeUpdate();
				}
			}
			return true;
		} catch (SQLException e) {
			errStream.println("SQL Exception SQL Error code=" + e.getErrorCode() + " SQL State=" + e.getSQLState()
				+ " message=" + e.getMessage() + " caught in " + this + " saveRecord(" + mediaId + ")");
			return false;
		}
	}
}
